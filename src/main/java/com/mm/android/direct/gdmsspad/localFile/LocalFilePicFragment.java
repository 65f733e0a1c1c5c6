/*
 * Shows cached photos in a sticky grid and drives open, delete and share for the selection through
 * the shared LocalFileManager instance. A grid position is used both on the adapter and on the
 * manager's photo list, and the adapter's selection BitSet indexes the manager's lists, so both
 * must hold the same order. Opening a photo starts BaseSingleFragmentActivity hosting
 * LocalFilePicReviewFragment with the photo's date group and its index in that group. The grid
 * uses 4 columns in portrait and 6 in landscape.
 */
package com.mm.android.direct.gdmsspad.localFile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.localFile.adapter.StickyPhotoAdapter;
import com.mm.common.baseClass.BaseSingleFragmentActivity;

import java.util.ArrayList;

public class LocalFilePicFragment extends GridBaseFragment {

	public static boolean mIsNeedRefresh = false;
	private boolean is_port = false;

	/**
	 * The lists are stored as given and become the adapter data in onCreate. Without a listener,
	 * onActivityCreated installs one that only toggles edit mode.
	 */
	public static LocalFilePicFragment createInstance(Context context, ArrayList<String> data, ArrayList<String> thumbData) {
		LocalFilePicFragment fragment = new LocalFilePicFragment();
		fragment.mInputData = data;
		fragment.mInputThumbData = thumbData;

		return fragment;
	}

	public static LocalFilePicFragment createInstance(Context context, ArrayList<String> data, ArrayList<String> thumbData,
			GridViewEventListener listener) {
		LocalFilePicFragment fragment = new LocalFilePicFragment();
		fragment.mInputData = data;
		fragment.mInputThumbData = thumbData;

		fragment.setGridViewEventListener(listener);

		return fragment;
	}

	/**
	 * Linear search by equals, returning -1 when the path is absent.
	 */
	private int getIndex(String path, ArrayList<String> mPathList) {
		for (int i = 0; i < mPathList.size(); i++) {
			if (path.equals(mPathList.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The photo path comes from the manager and the date key from the adapter at the same
	 * position. The path's index inside that date group becomes the pager's starting page. When
	 * the path is not in the group, nothing is launched.
	 */
	@Override
	protected void gotoDetail(int pos) {
		String path = LocalFileManager.get(getActivity()).getPhotoPath(pos);
		String pathDate = mAdapter.getPathDate(pos);
		
		ArrayList<String> mList = LocalFileManager.get(getActivity()).getPhotoSelectPaths(pathDate);
		
		int index = getIndex(path, mList);
		
		if (index>=0) {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("paths", mList);
			bundle.putInt("index", index);
			bundle.putBoolean("is_port", is_port);
			bundle.putString("className", LocalFilePicReviewFragment.class.getName());

			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(getActivity(), BaseSingleFragmentActivity.class);
			startActivityForResult(intent, 0);
		}
		
	}

	@Override
	public void handleMessege(Message msg) {


	}

	/**
	 * Both lists come from the same BitSet and so share the same reverse order, which lets
	 * deletePhotos pair each photo with its thumbnail by index. The selection is cleared
	 * afterwards because the set bits would otherwise point at shifted positions.
	 */
	@Override
	public void onActionDelete() {
		ArrayList<String> mList = LocalFileManager.get(getActivity()).getSelectedPhotos(mAdapter.getSelectSet());
		ArrayList<String> mBitmaps = LocalFileManager.get(getActivity()).getSelectedPhotoThumbs(mAdapter.getSelectSet());

		if (mList == null || mList.size() == 0) {
			return;
		}

		LocalFileManager.get(getActivity()).deletePhotos(mList, mBitmaps);
		
		
		mAdapter.changeAllSelect(false);
		mAdapter.notifyDataSetChanged();

		if (getEditMode()) {
			setEditMode(false);
		}
	}


	/**
	 * Returns true only when at least one photo is selected.
	 */
	@Override
	public boolean onActionJudge() {
		ArrayList<String> mList = LocalFileManager.get(getActivity()).getSelectedPhotos(mAdapter.getSelectSet());

		if (mList == null || mList.size() == 0) {
			return false;
		}
		return true;
	}

	@Override
	public void onActionShare() {
		super.onActionShare();
		ArrayList<Uri> imageUris = new ArrayList<Uri>();

		ArrayList<String> mList = LocalFileManager.get(getActivity()).getSelectedPhotos(mAdapter.getSelectSet());

		if (mList == null || mList.size() == 0) {
			return;
		}

		for (String item : mList) {
			imageUris.add(Uri.parse("file://" + item));
		}

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		shareIntent.setType("image/*");
		startActivity(shareIntent);

		if (getEditMode()) {
			setEditMode(false);
		}

	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		mActionBar.setItemVisibility(0, View.VISIBLE);
		mActionBar.setItemVisibility(2, View.GONE);

		// At creation the orientation is inferred by comparing display height with width. Later
		// changes use the reported orientation in onConfigurationChanged.
		if (getActivity().getWindowManager().getDefaultDisplay().getHeight() > getActivity().getWindowManager().getDefaultDisplay().getWidth()) {
			mGrid.setNumColumns(4);
			is_port = true;
		} else {
			is_port = false;
			mGrid.setNumColumns(6);
		}

		if (mListener == null) {

			setGridViewEventListener(new GridViewEventListener() {

				@Override
				public void onChangeEditMode(boolean isEdit) {

					setEditMode(isEdit);

				}

			});
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mGrid.setNumColumns(4);
			is_port = true;
		} else {
			mGrid.setNumColumns(6);
			is_port = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores the lists from saved state when createInstance did not supply them, using the
		// keys written in onSaveInstanceState.
		if (mInputData == null && savedInstanceState != null) {

			mInputData = savedInstanceState.getStringArrayList("input");
			mInputThumbData = savedInstanceState.getStringArrayList("inputThumb");

		}

		// The static flag is consumed once: the next creation reloads the cached photo lists and
		// resets it.
		if (mIsNeedRefresh) {
			// 刷新缓存路径
			LocalFileManager.get(getActivity()).updatePhotoData();
			mIsNeedRefresh = false;
		}

		// An adapter is bound only when both lists and an activity are present, so a fragment
		// without data shows no grid content.
		if ((mInputData != null) && (mInputThumbData != null) && getActivity() != null) {
			StickyPhotoAdapter adapter = new StickyPhotoAdapter(getActivity(), mInputData, mInputThumbData);

			bindAdapter(adapter);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putStringArrayList("input", mInputData);
		outState.putStringArrayList("inputThumb", mInputThumbData);
	}


}
