/*
 * Shows locally stored videos and photos on two tabs by swapping a video fragment and a photo
 * fragment into the right_fragment container. When the tab view is created, it reads path lists
 * from LocalFileManager. Missing video data is refreshed synchronously, and missing photo data is
 * queried with a background QueryFilesTask. It then builds both child fragments from those lists
 * and shows the video one first. The tab handlers set mNeedGoPhoto so the query callback knows
 * whether to switch to photos when it finishes.
 */
package com.mm.android.direct.gdmsspad.localFile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.localFile.task.QueryFilesTask;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.common.baseClass.BaseTabFragment;

import java.util.ArrayList;

public class LocalFileFragment extends BaseTabFragment {
	/**
	 * Static handle set in onResume and cleared in onDestroy, so it refers to this fragment only
	 * between those calls.
	 */
	public static LocalFileFragment instance = null;
	private Fragment picFragment;
	private ArrayList<String> mPhotos;
	private ArrayList<String> mPhotoThumbs;
	private ArrayList<String> mThumbs;
	private ArrayList<String> mVideos;
	private Fragment videoFragment;
	/**
	 * True after the photo tab was last chosen; the photo query callback reads it to decide
	 * whether to show the photo fragment.
	 */
	private boolean mNeedGoPhoto = false;

	private boolean mIsQueryData = false;

	private void hindMainMenu() {
		FragmentActivity activity = getActivity();
		if ((activity != null) && (activity instanceof MainActivity)) {
			((MainActivity) activity).hideMainMenu();
		}
	}

	/**
	 * Loads the path lists and builds both child fragments; it must run before
	 * switchContent(videoFragment) in onCreateTabView, which needs videoFragment to exist.
	 */
	private void initDate() {

		mThumbs = LocalFileManager.get(getActivity()).getVideoThumbPaths();
		mVideos = LocalFileManager.get(getActivity()).getVideoPicPaths();

		// A null list or an empty thumb list triggers a synchronous update, followed by a second
		// read of both video lists.
		if (mThumbs == null || mVideos == null || mThumbs.size() == 0) {
			LocalFileManager.get(getActivity()).updateVideoData();
			mThumbs = LocalFileManager.get(getActivity()).getVideoThumbPaths();
			mVideos = LocalFileManager.get(getActivity()).getVideoPicPaths();
		}

		mPhotos = LocalFileManager.get(getActivity()).getPhotoPaths();
		mPhotoThumbs = LocalFileManager.get(getActivity()).getPhotoThumbsPath();

		if (mPhotos == null || mPhotoThumbs == null || mPhotos.size() == 0
				|| mPhotoThumbs.size() == 0) {
			// Photo paths are queried asynchronously, while the fragments below are created at
			// once from whatever lists exist at this moment.
			new QueryFilesTask(LocalFileManager.get(getActivity()), "photo",
					new QueryFilesTask.OnFilePathsUpdated() {
						@Override
						public void onFilePathUpdated() {
							// Cleared before the isAdded check, so the flag resets even when the
							// fragment is no longer attached.
							mIsQueryData = false;
							// The callback may arrive after the fragment has left its activity,
							// when getActivity() cannot serve the manager lookup.
							if (!isAdded()) {
								return;
							}
							mPhotos = LocalFileManager.get(getActivity())
									.getPhotoPaths();
							mPhotoThumbs = LocalFileManager.get(getActivity())
									.getPhotoThumbsPath();
							if (mNeedGoPhoto) {
								switchContent(picFragment);
							}
						}
					}).execute(new Integer[0]);
		}
		videoFragment = LocalFileVideoFragment.createInstance(getActivity(),
				mVideos, mThumbs);
		picFragment = LocalFilePicFragment.createInstance(getActivity(),
				mPhotos, mPhotoThumbs);

	}

	private void initTitle() {
		title_left = ((ImageView) rootView.findViewById(R.id.title_left));
		title_left.setImageResource(R.drawable.common_title_menu);
		title_right = ((ImageView) rootView.findViewById(R.id.title_right));
		title_right.setImageResource(R.drawable.common_title_edit);
		tab_One = ((ImageView) rootView.findViewById(R.id.tag_video));
		tab_Two = ((ImageView) rootView.findViewById(R.id.tag_photo));
	}

	private void initViewElement(View paramView) {
		initTitle();
	}

	/**
	 * Resets the title bar to its menu and edit icons before replacing the child fragment in
	 * right_fragment.
	 */
	private void switchContent(Fragment paramFragment) {
		title_left.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.title_left_ex).setVisibility(View.GONE);
		title_right.setImageResource(R.drawable.common_title_edit);
		FragmentTransaction localFragmentTransaction = this.getChildFragmentManager().beginTransaction();
		localFragmentTransaction.replace(R.id.right_fragment, paramFragment);
		// commitAllowingStateLoss lets the switch go through from the async callback even after
		// the activity has saved its state.
		localFragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void handleMessege(Message paramMessage) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the result carries request code 113, the child fragment currently in right_fragment
		// leaves edit mode if it is in it.
		if (requestCode == 113) {
			Fragment mFragment = (Fragment) getChildFragmentManager()
					.findFragmentById(R.id.right_fragment);
			if (mFragment != null && mFragment instanceof LocalFilePicFragment) {
				if (((LocalFilePicFragment) mFragment).getEditMode()) {
					((LocalFilePicFragment) mFragment).setEditMode(false);
				}
			}
			if (mFragment != null && mFragment instanceof LocalFileVideoFragment) {
				if (((LocalFileVideoFragment) mFragment).getEditMode()) {
					((LocalFileVideoFragment) mFragment).setEditMode(false);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateTabView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		rootView = paramLayoutInflater.inflate(
				R.layout.localfile_fragment_layout, paramViewGroup, false);
		initDate();
		initViewElement(rootView);
		this.switchContent(videoFragment);
		((MainActivity) getActivity()).hideTitle();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance != null) {
			instance = null;
		}
		System.gc();
	}

	@Override
	public void onDestroyView() {
		((MainActivity) getActivity()).showTitle();
		super.onDestroyView();
	}

	protected void onLeftButtonClick(View paramView) {
		FragmentActivity activity = getActivity();
		if ((activity != null) && (activity instanceof MainActivity)) {
			((MainActivity) activity).onTitleLeftClick(paramView);
		}
		return;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (instance == null) {
			instance = this;
		}
	}

	protected void onRightButtonClick(View paramView) {
		hindMainMenu();
	}

	protected void showOneFragment(View paramView) {
		// isFastDoubleClick, keyed by the view id, filters out rapid repeated taps.
		if (!UIUtility.isFastDoubleClick(paramView.getId())) {
			hindMainMenu();
			this.mNeedGoPhoto = false;
			this.switchContent(this.videoFragment);
		}
	}

	protected void showTwoFragment(View paramView) {
		if (!UIUtility.isFastDoubleClick(paramView.getId())) {
			hindMainMenu();
			this.mNeedGoPhoto = true;
			// While mIsQueryData is set, the switch is left to the query callback, which checks
			// mNeedGoPhoto before switching.
			if (!mIsQueryData) {
				switchContent(picFragment);
			}
		}
	}

}
