/*
 * Hosts a DeviceChannelListFragment in tree mode 4, seeded with the channel ids already in a
 * favorite group, and relays the confirmed selection and the dialog's dismissal to a
 * FavTreePopListener. Confirming forwards the ids and then dismisses, so a dismiss notification
 * follows every confirm.
 */
package com.mm.android.direct.gdmsspad.favorite;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.list.BaseListFragment;
import com.mm.android.direct.gdmsspad.list.DeviceChannelListFragment;
import com.mm.android.direct.gdmsspad.list.ListFragmentManager;

import java.util.ArrayList;

public class FavTreeDialogFragment extends DialogFragment implements BaseListFragment.onConfirmListener
{
	private ArrayList<Integer> mFavoriteList;
	private FavTreePopListener mListener;
	private FragmentActivity mActivity;

	/**
	 * Used when the system recreates the fragment. mActivity then stays null until onCreate fills
	 * it from getActivity, and the favorite list starts empty.
	 */
	public FavTreeDialogFragment()
	{
		mListener = null;
		mFavoriteList = new ArrayList<Integer>();
	}

	public FavTreeDialogFragment(FragmentActivity $Activity, ArrayList<Integer> $FavoriteList)
	{
		mListener = null;
		mFavoriteList = new ArrayList<Integer>();
		mActivity = $Activity;
		mFavoriteList = $FavoriteList;
	}

	@Override
	public void onConfirmClick(ArrayList<Integer> $SelectedChannels)
	{
		if (mListener != null)
		{
			mListener.onConfirmClick($SelectedChannels);
		}
		// Dismissing triggers onDismiss, which calls the listener's onDismiss and then drops the
		// listener.
		dismissAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (mActivity == null)
		{
			mActivity = getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View $Dialog = inflater.inflate(R.layout.favorite_device_tree_layout, container, false);

		// Seeds the shared list data source with the group's current channel ids before the list
		// fragment is attached; the list reports its result back through onConfirmClick.
		ListFragmentManager.getInstance(mActivity).initDataSource(mFavoriteList);
		DeviceChannelListFragment $ListContentFragment = new DeviceChannelListFragment();
		$ListContentFragment.setTreeType(4);
		$ListContentFragment.setonConfirmListener(this);

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fav_tree, $ListContentFragment);
		transaction.commitAllowingStateLoss();
		return $Dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		if (mListener != null)
		{
			mListener.onDismiss();
		}
		// Once the listener is dropped, later confirm or dismiss calls reach no caller.
		mListener = null;
	}

	public void setFavTreePopListener(FavTreePopListener favTreePopListener)
	{
		mListener = favTreePopListener;
	}

	public interface FavTreePopListener
	{
		void onConfirmClick(ArrayList<Integer> $SelectedChannels);

		void onDismiss();
	}
}
