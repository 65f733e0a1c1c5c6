/*
 * Pages through a list of photos full screen, taking the paths, starting index and orientation
 * from the arguments and showing "current/total" in the title. The static instance is set in
 * onCreate and cleared in onDestroy. The title back button and the back key both finish the
 * hosting activity with result 0. Orientation is reported to the hosting activity at start and on
 * every configuration change.
 */
package com.mm.android.direct.gdmsspad.localFile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.localFile.adapter.PhotoViewPagerAdapter;
import com.mm.android.direct.gdmsspad.widget.devTitle.DeviceManagerTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.common.baseClass.BaseFragment;
import com.mm.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class LocalFilePicReviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private DeviceManagerTitle mTitle;
	public static LocalFilePicReviewFragment instance = null;

	private JazzyViewPager mViewpager;
	private PhotoViewPagerAdapter mAdapter;

	private int mTempPosition;
	private ArrayList<String> mFilePaths = new ArrayList<String>();

	

	/**
	 * Needs non-null arguments. The index is clamped to the last path: index 5 with 3 paths
	 * becomes 2, and with no paths it becomes -1, while updateTitle still shows "0/0".
	 */
	private void initDate() {

		mTempPosition = getArguments().getInt("index", 0);
		mFilePaths = getArguments().getStringArrayList("paths");
		sendMsgToActivity(getArguments().getBoolean("is_port"));
		
		if (mFilePaths == null) {
			mFilePaths = new ArrayList<String>();
		}

		if (mTempPosition >= mFilePaths.size()) {
			mTempPosition = mFilePaths.size() - 1;
		}

	}
	
	private void initTitle(View parent){
		View view = parent.findViewById(R.id.title_layout);
		mTitle = new DeviceManagerTitle(view);
		mTitle.setLeftIcon(R.drawable.common_title_back);
		mTitle.setLeftVisibility(View.VISIBLE);
		mTitle.setLeftListener(new TitleClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mTitle.setRightVisibility(View.GONE);
		mTitle.setRightExVisibility(View.GONE);
		updateTitle();
	}

	/**
	 * The adapter is built over mFilePaths before setCurrentItem, so initDate must already have
	 * filled both the list and the position.
	 */
	private void initViewElement(View parent) {

		initTitle(parent);
		
		mViewpager = (JazzyViewPager) parent.findViewById(R.id.viewpager);
		mViewpager.setFadeEnabled(true);
		mViewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
		mAdapter = new PhotoViewPagerAdapter(getActivity(), mFilePaths, mViewpager);
		mViewpager.setAdapter(mAdapter);
		mViewpager.setOnPageChangeListener(this);
		mViewpager.setCurrentItem(mTempPosition);
		
	}
		

	@Override
	public void handleMessege(Message msg) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			sendMsgToActivity(true);
		} else {
			sendMsgToActivity(false);
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	
	/**
	 * The message is routed through sendToActivity to the R.id.main_fragment container.
	 */
	private void sendMsgToActivity(boolean is_port){
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_port", is_port);

		// 31: orientation change message for the hosting activity
		sendToActivity(31, bundle, R.id.main_fragment);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.localfile_pic_review_fragment, container, false);
		setOnBackKeyLister(new onKeyDownLister() {
	
			@Override
			public boolean onBackPressed() {
				goBack();
				return true;
			}
		});
		
		// initDate runs first because the title and pager read mFilePaths and mTempPosition.
		initDate();
		initViewElement(view);

		return view;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		System.gc();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setOnBackKeyLister(null);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Keeps the stored position in step with swipes so the title counter follows the visible
		// page.
		mTempPosition = position;
		
		updateTitle();

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Position 0 of 3 paths shows "1/3". An empty or null list shows "0/0".
	 */
	private void updateTitle() {
		
		String str = "0/0";
		
		if (mFilePaths==null||mFilePaths.size()==0) {
			str = "0/0";
		}else{
			str = (mTempPosition+1)+"/"+mFilePaths.size();
		}
		
		mTitle.setTitleText(str);
	}

	public void goBack() {
		this.getActivity().setResult(0);
		this.getActivity().finish();
		System.gc();
	}

}
