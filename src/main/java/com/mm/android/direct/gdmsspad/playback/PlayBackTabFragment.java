/*
 * Hosts the playback tab, which switches between two child screens in the fragment_content area.
 * The tab view is inflated and the main activity's title is hidden; onDetach shows that title
 * again. Choosing tab one or two replaces the child with a new PlaybackFragment or
 * PlaybackImageFragment. currentFragment tracks that child so activity results can be forwarded to
 * it.
 */
package com.mm.android.direct.gdmsspad.playback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseTabFragment;

public class PlayBackTabFragment extends BaseTabFragment
{
	private Fragment currentFragment;
	private MainActivity activity;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// currentFragment is set only by showOneFragment or showTwoFragment, so a child must have
		// been shown before a result arrives.
		currentFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected View onCreateTabView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate((R.layout.playback_tab_layout), container, false);
		initTitle();
		
		// Only works when the host is MainActivity; the reference is kept for onDetach and the
		// left title button.
		activity = (MainActivity) getActivity();
		activity.hideTitle();
		
		return rootView;
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		// Restores the title that was hidden in onCreateTabView, using the activity stored there.
		activity.showTitle();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onRightButtonClick(View v)
	{
		
	}

	@Override
	protected void onLeftButtonClick(View v)
	{
		activity.onTitleLeftClick(v);
	}
	
	@Override
	protected void showOneFragment(View v)
	{
		// A fresh instance is created on every switch, and replace removes the previous child, so
		// its state is not kept.
		currentFragment =  new PlaybackFragment();
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_content, currentFragment);
		transaction.commit();
	}
	
	@Override
	protected void showTwoFragment(View v)
	{
		currentFragment = new PlaybackImageFragment();
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_content, currentFragment);
		transaction.commit();
	}
	
	private void initTitle()
	{
		// Fills the title and tab view fields, which are not declared here, from the inflated
		// layout, so it must run after rootView is set.
		title_left = (ImageView) rootView.findViewById(R.id.title_left);
		title_right = (ImageView) rootView.findViewById(R.id.title_right);
		// Hidden to match onRightButtonClick, which does nothing.
		title_right.setVisibility(View.GONE);
		tab_One = (ImageView) rootView.findViewById(R.id.tag_video);
		tab_Two = (ImageView) rootView.findViewById(R.id.tag_photo);
	}

	@Override
	public void handleMessege(Message msg)
	{
		
	}

	
}
