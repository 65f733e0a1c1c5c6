/*
 * Runs a screen that plays back recorded video: a multi-cell PlayWindow shows the streams, a
 * DateSeekBar time bar shows the recorded clips and current position of the selected cell, and the
 * bottom menu sends speed, pause, frame, snapshot, record, audio and fisheye commands to a
 * PlaybackManager for the selected window index. The manager reports back through the
 * PlaybackCallback methods and posts messages that handleMessege turns into time bar and play
 * button updates. Setup runs in order: onCreate calls initDate, which creates the manager and
 * reads the arguments, then onCreateView builds the views, and initPlayView hands the window to
 * that manager. When the "isPushEvent" argument is true, the window has one cell, the split and
 * close-all controls are hidden, and the channel from the arguments opens directly instead of
 * through the device list.
 */
package com.mm.android.direct.gdmsspad.playback;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.NET_TIME;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.Time;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.DeviceListActivity;
import com.mm.android.direct.gdmsspad.GuindManager;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.localFile.LocalFileManager;
import com.mm.android.direct.gdmsspad.localFile.LocalFilePicFragment;
import com.mm.android.direct.gdmsspad.localFile.task.QueryFilesTask;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.buss.playack.PlaybackCallback;
import com.mm.buss.playack.PlaybackManager;
import com.mm.buss.playack.PlaybackWinCell;
import com.mm.buss.playcontrol.PlayerManager;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.controller.player.BasePlayerFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.TimeUtils;
import com.mm.progressbar.timebar.ClipRect;
import com.mm.progressbar.timebar.DateSeekBar;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;
import com.mm.uc.WindowPolicy;
import com.mm.widgets.pagetips.PageTips;

import java.util.ArrayList;
import java.util.Date;

public class PlaybackFragment extends BasePlayerFragment implements
		PlaybackCallback, View.OnClickListener, DateSeekBar.OnDateSeekBarChangeListener,
		BaseFragment.onKeyDownLister {
	public static final int MAX_WIN_COUNT = 16;
	/**
	 * Set to the running fragment in initDate and reset to null in exit, so it points at a live
	 * playback screen only between those two calls.
	 */
	public static PlaybackFragment instance = null;
	private PlayWindow mPlayWindow;
	private PageTips mPageTips;
	private ImageView mLandMenuSplit;
	/**
	 * Injected through the annotation, then looked up again in initHorMenu, which gives it this
	 * fragment's onClick listener; the injected tag holds the view id that onSpeedClick reads.
	 */
	@InjectView(value = R.id.playback_slower_btn, tag = R.id.playback_slower_btn, flurryId = "playback_softkey_slow_n")
	private ImageView mLandMenuSlow;
	private ImageView mLandMenuPlay;
	private ImageView mLandMenuCloseAll;
	@InjectView(value = R.id.playback_faster_btn, tag = R.id.playback_faster_btn, flurryId = "playback_softkey_fast_n")
	private ImageView mLandMenuFast;
	@InjectView(value = R.id.playback_frame_btn, flurryId = "playback_body_next_n")
	private ImageView mLandMenuFrame;
	@InjectView(value = R.id.playback_audio_btn, flurryId = "playback_softkey_audiooff_n")
	private ImageView mLandMenuSound;
	@InjectView(value = R.id.playback_record_btn, flurryId = "playback_softkey_record_n")
	private ImageView mLandMenuRecord;
	@InjectView(value = R.id.playback_snapshot_btn, flurryId = "playback_softkey_snapshot_n")
	private ImageView mLandMenuSnap;
	private ImageView mLandMenuSplit4;
	private ImageView mLandMenuSplit6;
	private ImageView mLandMenuSplit9;
	private ImageView mLandMenuSplit16;
	@InjectView(value = R.id.playback_fish_btn, flurryId = "playback_softkey_fisheye_n")
	private ImageView mLandMenuFish;
	private PopupWindow mPopSplitView;
	private PopupWindow mPopDeleteView;
	private PlaybackManager mPlayBackManager;
	/**
	 * Loaded from the "captureMode" key of the "dss_config" preferences, defaulting to 0, and
	 * passed unchanged to every capture call.
	 */
	private int mCaptureMode = 0;
	private DateSeekBar mSeekBar;
	private View mTimeBarParent;
	/**
	 * Blocks a second device list while one is already open; onControlClick sets it and
	 * onActivityResult clears it for request 100.
	 */
	private boolean mIsShowDeviceList = false;
	private HorizontalScrollView mMenuView;
	private View mBottomMenuView;
	/**
	 * getSurfaceSize rewrites this from the display size on every layout pass, and
	 * onConfigurationChanged also sets it, so the two always agree by the time setConfiguration
	 * lays out views.
	 */
	private boolean mIsPortrait;
	private boolean mIsPushEvent;
	private GuindManager mGuindManager;

	/**
	 * Maps a record type to a fill colour for the time bar. Type -1 uses a lighter gray in
	 * portrait and gray in landscape, 0 is green, 1 red and 2 yellow. Any other value keeps the
	 * gray default; for example, type 5 gives gray100.
	 */
	private int getSeekBarFillColor(int recordType, boolean isPortrait) {
		int colorId = R.color.colour_video_gray100_n;
		switch (recordType) {
		case -1:
			if (isPortrait) {
				colorId = R.color.colour_video_lightgray100_n;
			} else {
				colorId = R.color.colour_video_gray100_n;
			}
			break;
		case 0:
			colorId = R.color.colour_video_green100_n;
			break;
		case 1:
			colorId = R.color.colour_video_red100_n;
			break;
		case 2:
			colorId = R.color.colour_video_yellow100_n;
		}
		return getResources().getColor(colorId);
	}

	private void dismissPopWindow(PopupWindow popupwindow) {
		if ((popupwindow != null) && (popupwindow.isShowing())) {
			popupwindow.dismiss();
		}
	}

	/**
	 * Value 1 returns early and leaves the icon as it is. Values 6, 9 and 16 pick their own icons,
	 * and 4 or any unlisted value falls through to the four-window icon.
	 */
	private void setSpliteImg(int num) {
		int resId = R.drawable.livepreview_menu_window4;
		switch (num) {
		case 1:
			// single window mode keeps the current split icon
			return;
		case 6:
			resId = R.drawable.livepreview_menu_window6;
			break;
		case 9:
			resId = R.drawable.livepreview_menu_window9;
			break;
		case 16:
			resId = R.drawable.livepreview_menu_window16;
			break;
		}

		this.mLandMenuSplit.setImageResource(resId);
	}

	/**
	 * Picking the split that is already active only closes the popup. A new cell count re-splits
	 * the window, refreshes the page tips, then rebuilds the manager's window components for that
	 * count on the page that is now current.
	 */
	private void setSplitMode(int num) {
		dismissPopWindow(this.mPopSplitView);
		setSpliteImg(num);
		if (this.mPlayWindow.getPageCellNumber() != num) {
			this.mPlayWindow.setSplitMode(num);
			setPageTips();
			this.mPlayBackManager.initWindowComponent(num,
					this.mPlayWindow.getCurrentPage());
		}
	}

	/**
	 * Raises the split popup above the bottom menu, shifted left by half its own width so it
	 * centres on the button, and 4 pixels higher.
	 */
	private void onSplitClick(View v) {
		this.mLandMenuSplit.setSelected(true);
		showAsPullUp(this.mPopSplitView, v, this.mBottomMenuView,
				-this.mPopSplitView.getWidth() / 2, -4);
	}

	/**
	 * Reads the view tag as an Integer, so both speed buttons need an integer tag, which the
	 * InjectView annotations supply. Only the faster button passes true; the slower button and any
	 * other tag pass false.
	 */
	@InjectClickListener(id2 = 2131231097, value = 2131231099)
	private void onSpeedClick(View v) {
		int id = ((Integer) v.getTag()).intValue();

		boolean fastPlay = id == R.id.playback_faster_btn;
		this.mPlayBackManager.setSpeed(this.mPlayWindow.getSelectedWindowIndex(), fastPlay);
	}

	@InjectClickListener(2131231095)
	private void onSnapClick(View v) {
		if (this.mPlayBackManager != null) {
			this.mPlayBackManager.capture(this.mCaptureMode,
					this.mPlayWindow.getSelectedWindowIndex());
		}
	}

	@InjectClickListener(2131231096)
	private void onRecordClick(View v) {
		this.mPlayBackManager.recordFun();
	}

	@InjectClickListener(2131231101)
	private void onAudioClick(View v) {
		this.mPlayBackManager.audioFun(this.mPlayWindow
				.getSelectedWindowIndex());
	}

	@InjectClickListener(2131231100)
	private void onFrameClick(View v) {
		this.mPlayBackManager.playOneFrame(this.mPlayWindow
				.getSelectedWindowIndex());
	}

	@InjectClickListener(2131231102)
	private void onFishEyeClick(View view) {
		if (this.mPlayBackManager.isFishEyeMode()) {
			this.mPlayBackManager.exitFishEyeMode(true);
		} else {
			this.mPlayBackManager.enterFishMode();
		}
	}

	private void onPlayOrPausClick(View view) {
		this.mPlayBackManager.switchPlayOrPaus(this.mPlayWindow
				.getSelectedWindowIndex());
	}

	/**
	 * The time bar is cleared as well, because once every window is closed no cell is left to
	 * describe.
	 */
	private void onCloseAllClick() {
		this.mPlayBackManager.closeAll();
		clearTimeBar();
	}

	/**
	 * Page numbers shown are 1-based: current page 0 out of 4 pages shows tip 1 of 4. The tips are
	 * hidden when there is only a single page.
	 */
	private void setPageTips() {
		if (this.mPageTips != null) {
			int pageIndex = this.mPlayWindow.getCurrentPage() + 1;
			int pageCount = this.mPlayWindow.getPageCount();
			this.mPageTips.setCurrentTip(pageCount, pageIndex);

			if (pageCount == 1)
				this.mPageTips.setVisibility(View.GONE);
			else
				this.mPageTips.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used for status callbacks, which may arrive for any window: status 0 shows the pause icon, 1
	 * to 4 show the play icon, and any other value leaves the icon unchanged.
	 */
	private void updatePlayBtnAsync(int playerStatus) {
		switch (playerStatus) {
		case 0:
			this.mLandMenuPlay.setImageResource(R.drawable.playback_menu_pause);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			this.mLandMenuPlay.setImageResource(R.drawable.playback_menu_play);
		}
		
	}

	/**
	 * Ignores windows other than the selected one, so the shared play button always reflects the
	 * selected cell's status as read from the PlayWindow.
	 */
	private void updatePlayBtn(int winIndex) {
		if (winIndex == this.mPlayWindow.getSelectedWindowIndex())
			if (this.mPlayWindow.getPlayerStatus(winIndex) == 0)
				this.mLandMenuPlay
						.setImageResource(R.drawable.playback_menu_pause);
			else
				this.mLandMenuPlay
						.setImageResource(R.drawable.playback_menu_play);
	}

	/**
	 * The empty BitmapDrawable background, together with outside touch and focus, lets a tap
	 * outside the split popup dismiss it. On dismiss, the split button is unselected and the
	 * activity's popup backdrop, shown by showAsPullUp, is hidden again.
	 */
	private void initSplitView(View view) {
		View mSplitGroup = View.inflate(getActivity(),
				R.layout.livepreview_choose_split_layout, null);

		this.mPopSplitView = new PopupWindow(
				mSplitGroup,
				getResources().getDimensionPixelOffset(
						R.dimen.popup_up_split_width), getResources()
						.getDimensionPixelOffset(R.dimen.popup_up_split_height));

		this.mPopSplitView.setBackgroundDrawable(new BitmapDrawable());
		this.mPopSplitView.setOutsideTouchable(true);
		this.mPopSplitView.setFocusable(true);
		this.mPopSplitView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				PlaybackFragment.this.mLandMenuSplit.setSelected(false);
				MainActivity.instance.hindPopBg();
			}
		});
		this.mLandMenuSplit4 = ((ImageView) mSplitGroup
				.findViewById(R.id.livepreview_foursplit_btn));
		this.mLandMenuSplit4.setOnClickListener(this);
		this.mLandMenuSplit6 = ((ImageView) mSplitGroup
				.findViewById(R.id.livepreview_sixsplit_btn));
		this.mLandMenuSplit6.setOnClickListener(this);
		this.mLandMenuSplit9 = ((ImageView) mSplitGroup
				.findViewById(R.id.livepreview_ninesplit_btn));
		this.mLandMenuSplit9.setOnClickListener(this);
		this.mLandMenuSplit16 = ((ImageView) mSplitGroup
				.findViewById(R.id.livepreview_sixteensplit_btn));
		this.mLandMenuSplit16.setOnClickListener(this);
	}

	/**
	 * Full-width, wrap-height popup used as a drop target while dragging a window. The content
	 * view's selected state means the drag is over it, and dismissing the popup resets that state
	 * so the next drag starts unselected.
	 */
	private void initDeleteView() {
		View mDeleteView = View.inflate(getActivity(),
				R.layout.delete_window_popupwindow_layout, null);
		this.mPopDeleteView = new PopupWindow(mDeleteView, -1, -2);
		this.mPopDeleteView
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						PlaybackFragment.this.mPopDeleteView.getContentView()
								.setSelected(false);
					}
				});
	}

	/**
	 * These four buttons are wired to this fragment's onClick. In push mode, the parents of the
	 * split and close-all buttons are hidden, so the single cell can be neither re-split nor
	 * closed from the menu.
	 */
	private void initHorMenu(View view) {
		this.mBottomMenuView = view.findViewById(R.id.playback_bottom_menu_layut);
		this.mMenuView = ((HorizontalScrollView) this.mBottomMenuView
				.findViewById(R.id.hscroll_layout));
		this.mLandMenuSplit = (ImageView) view
				.findViewById(R.id.playback_split_btn);
		this.mLandMenuSlow = (ImageView) view
				.findViewById(R.id.playback_slower_btn);
		this.mLandMenuPlay = (ImageView) view
				.findViewById(R.id.playback_stop_btn);
		this.mLandMenuCloseAll = (ImageView) view
				.findViewById(R.id.playback_closeall_btn);
		initSplitView(view);

		this.mLandMenuSplit.setOnClickListener(this);
		this.mLandMenuSlow.setOnClickListener(this);
		this.mLandMenuPlay.setOnClickListener(this);
		this.mLandMenuCloseAll.setOnClickListener(this);
		if (this.mIsPushEvent) {
			((View) this.mLandMenuSplit.getParent()).setVisibility(View.GONE);
			((View) this.mLandMenuCloseAll.getParent())
					.setVisibility(View.GONE);
		} 
	}

	/**
	 * Passes the channels already open and a "playback_single" type. Request code 100 is matched
	 * in onActivityResult, which opens the chosen channel.
	 */
	private void openDeviceList() {
		ArrayList<Integer> openedChannels = this.mPlayBackManager
				.getOpenedChannels();
		Intent deviceList = new Intent();
		deviceList.putIntegerArrayListExtra("openChannels", openedChannels);
		deviceList.putExtra("type", "playback_single");
		deviceList.setClass(getActivity(), DeviceListActivity.class);
		startActivityForResult(deviceList, 100);
	}

	/**
	 * Also refreshes mIsPortrait, treating a square display as portrait. In portrait, the surface
	 * is the available width by a 13:10 ratio; for example, width 1300 gives height 1000. Push
	 * mode first subtracts its left margin from the width. In landscape, both values are -1, which
	 * RelativeLayout treats as match parent.
	 */
	private int[] getSurfaceSize() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		this.mIsPortrait = (width <= display.getHeight());

		int[] size = new int[2];
		if (this.mIsPushEvent) {
			if (this.mIsPortrait) {
				size[0] = (width - getResources().getDimensionPixelOffset(
						R.dimen.push_mode_margin_left));
				size[1] = (size[0] * 10 / 13);
			} else {
				size[0] = -1;
				size[1] = -1;
			}
		} else if (this.mIsPortrait) {
			size[0] = width;
			size[1] = (size[0] * 10 / 13);
		} else {
			size[0] = -1;
			size[1] = -1;
		}
		return size;
	}

	/**
	 * Half of the vertical space left after the status bar, title, surface, cloud panel and bottom
	 * menu, clamped to 0. For example, (2000 - 50 - 100 - 1000 - 300 - 150) / 2 = 200.
	 */
	private int getPortraitEmptyHeight(int surfaceHeight) {
		int height = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();

		int bottomHeight = getResources().getDimensionPixelOffset(
				R.dimen.common_bottom_menu_height);
		int cloudPannelHeight = getResources().getDimensionPixelOffset(
				R.dimen.portrait_cloud_pannel_height);
		int barHeight = getResources().getDimensionPixelOffset(
				R.dimen.common_title_height);

		int emptyHeight = (height - UIUtility
				.getStatusBarHeight(getActivity()) - barHeight - surfaceHeight
				- cloudPannelHeight - bottomHeight) / 2;
		return emptyHeight < 0 ? 0 : emptyHeight;
	}

	/**
	 * Orientation comes from mIsPortrait as getSurfaceSize recomputes it, not from the argument.
	 * Needs mTimeBarParent, mPlayWindow, mPageTips and mSeekBar, so it must run after their init
	 * methods.
	 */
	private void setConfiguration(boolean isPortrait) {
		dismissPopWindow(this.mPopSplitView);
		int[] surfaceSize = getSurfaceSize();
		if (this.mIsPortrait) {
			int height = getPortraitEmptyHeight(surfaceSize[1]);
			RelativeLayout.LayoutParams timeBarParam = new RelativeLayout.LayoutParams(
					-1, getResources().getDimensionPixelOffset(
							R.dimen.portrait_cloud_pannel_height));
			// RelativeLayout rule 2 (ABOVE) keeps the time bar directly above the bottom menu.
			timeBarParam.addRule(2, R.id.playback_bottom_menu_layut);
			this.mTimeBarParent.setLayoutParams(timeBarParam);

			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					surfaceSize[0], surfaceSize[1]);
			// Rule 13 (CENTER_IN_PARENT) centres the fixed-size surface in the leftover space.
			rl.addRule(13);
			this.mPlayWindow.setLayoutParams(rl);
			this.mPlayWindow.requestLayout();

			RelativeLayout.LayoutParams pageTipsParam = new RelativeLayout.LayoutParams(
					-2, -2);
			pageTipsParam.addRule(14);

			// Tips sit 12dp below the play window when the gap can hold them plus that margin.
			// Otherwise they are pinned to the bottom, lifted by the gap plus 27dp.
			if (height > this.mPageTips.getViewHeight() + UIUtility.dip2px(getActivity(), 12.0F)) {
				pageTipsParam.addRule(3, R.id.playback_window);
				pageTipsParam.setMargins(0, UIUtility.dip2px(getActivity(), 12.0F),
						0, 0);
			} else {
				pageTipsParam.addRule(12);
				pageTipsParam.setMargins(0, 0, 0,
						height + UIUtility.dip2px(getActivity(), 27.0F));
			}
			this.mPageTips.setLayoutParams(pageTipsParam);

			this.mSeekBar.setOrientation(0);
			this.mSeekBar.setFillBgColor(getResources().getColor(
					R.color.colour_timebg_darkgray100_n));
			this.mSeekBar.setThumbColor(getResources().getColor(
					R.color.colour_timescale_lightblack100_n));
			this.mSeekBar.setScaleTextColrt(getResources().getColor(
					R.color.colour_timescale_lightblack100_n));
			this.mSeekBar.setDateTextColor(getResources().getColor(
					R.color.colour_timescale_lightblack100_n));
		} else {
			RelativeLayout.LayoutParams timeBarParams = new RelativeLayout.LayoutParams(
					-1, getResources().getDimensionPixelOffset(
							R.dimen.landscape_timebar_pannel_height));
			timeBarParams.addRule(2, R.id.playback_bottom_menu_layut);
			this.mTimeBarParent.setLayoutParams(timeBarParams);

			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					-1, -1);
			this.mPlayWindow.setLayoutParams(rl);
			this.mPlayWindow.requestLayout();

			RelativeLayout.LayoutParams pageTipsParams = new RelativeLayout.LayoutParams(
					-2, -2);
			pageTipsParams.addRule(14);
			pageTipsParams.addRule(12);
			pageTipsParams.setMargins(0, 0, 0,  UIUtility.dip2px(getActivity(), 27.0F));
			this.mPageTips.setLayoutParams(pageTipsParams);

			this.mSeekBar.setOrientation(1);
			this.mSeekBar.setFillBgColor(getResources().getColor(
					R.color.colour_timebg_lightblack100_n));
			this.mSeekBar.setThumbColor(getResources().getColor(
					R.color.colour_timescale_white100_n));
			this.mSeekBar.setScaleTextColrt(getResources().getColor(
					R.color.colour_timescale_white100_n));
			this.mSeekBar.setDateTextColor(getResources().getColor(
					R.color.colour_timescale_white100_n));
		}

		// Redraws the time bar for the selected window so its colours and fill match the new
		// orientation.
		upDateTimeBar(this.mPlayWindow.getSelectedWindowIndex());
	}

	private void initPageTips(View view) {
		this.mPageTips = ((PageTips) view.findViewById(R.id.playback_pageTips));
		this.mPageTips.setMaxConntInDrawType(1);
		this.mPageTips.setCurrentTip(1, 1);
	}

	/**
	 * Must run after initDate, because it hands the window to mPlayBackManager. The window is
	 * initialised for one cell in push mode and sixteen otherwise, and cell 0 starts selected.
	 */
	private void initPlayView(View view) {
		this.mPlayWindow = ((PlayWindow) view.findViewById(R.id.playback_window));
		this.mPlayWindow.setToolbarHeight(getResources().getDimensionPixelOffset(
				R.dimen.common_window_toolbar_height));
		this.mPlayWindow.setWindowPolicy(new WindowPolicy() {
			public boolean isShowSwapWindowColor() {
				return true;
			}

		});
		if (this.mIsPushEvent){
			this.mPlayWindow.init(1, 1, 0);
		}else{
			this.mPlayWindow.init(16, 4, 0);
		}
		this.mPlayWindow.setCellSelected(0);
		this.mPlayWindow.setWindowListener(this);
		this.mPlayWindow.addStrategy(1002, 0, 102);
		this.mPlayWindow.addStrategy(1002, 1, 106);
		this.mPlayWindow.addStrategy(1003, 0, 103);
		this.mPlayWindow.addStrategy(1000, 0, 102);
		this.mPlayWindow.addStrategy(1000, 1, 106);
		this.mPlayWindow.addStrategy(1001, 0, 103);
		this.mPlayWindow.addStrategy(1004, 0, 102);
		this.mPlayWindow.addStrategy(1004, 1, 106);
		this.mPlayWindow.addStrategy(1005, 0, 103);
		this.mPlayBackManager.setPlayWindow(this.mPlayWindow);
	}

	/**
	 * The time bar starts on window 0 with its start date at midnight of the current local day,
	 * until a playing cell supplies its own start date.
	 */
	private void initTimeBar(View view) {
		this.mTimeBarParent = view.findViewById(R.id.playback_timebar_layut);
		this.mSeekBar = ((DateSeekBar) view.findViewById(R.id.timeBar));
		this.mSeekBar.setWinIndex(0);
		Date startDate = new Date(System.currentTimeMillis());
		startDate.setHours(0);
		startDate.setMinutes(0);
		startDate.setSeconds(0);
		this.mSeekBar.setStartDate(startDate);
		this.mSeekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * Must run in onCreate before any view setup, because every init method after it uses
	 * mPlayBackManager.
	 */
	private void initDate() {
		instance = this;
		// keep the screen on while playing back
		getActivity().getWindow().setFlags(128, 128);

		this.mCaptureMode = getActivity().getSharedPreferences("dss_config", 0)
				.getInt("captureMode", 0);
		this.mPlayBackManager = new PlaybackManager(getActivity());
		this.mPlayBackManager.setHandler(this.mHandler);
		this.mPlayBackManager.setCallBack(this);

		final Bundle extra = getArguments();
		if (extra != null) {
			this.mIsPushEvent = extra.getBoolean("isPushEvent", false);
			if (this.mIsPushEvent){
				// Posted instead of called directly: openChannel reads mPlayWindow, which is only
				// set once onCreateView has run initPlayView.
				this.mHandler.post(new Runnable() {
					public void run() {
						PlaybackFragment.this.openChannel(extra);
					}
				});
			}
		}
		// Push mode registers no back-key listener, and exit clears this one.
		if(!this.mIsPushEvent)
			setOnBackKeyLister(this);
	}

	/**
	 * Changes the activity's shared title bar, so the title layout must already be in the
	 * activity.
	 */
	private void initTitle() {
		View title = getActivity().findViewById(R.id.title_layout);
		ImageView right_ex = (ImageView) title.findViewById(R.id.title_right);
		right_ex.setVisibility(View.INVISIBLE);
		ImageView right = (ImageView) title.findViewById(R.id.title_right_ex);
		right.setVisibility(View.INVISIBLE);
		TextView text = (TextView) title.findViewById(R.id.title_center);
		text.setText(R.string.fun_playback);
	}

	/**
	 * setConfiguration goes last because it lays out views that the earlier init calls look up.
	 */
	private void initViewElement(View view) {
		if (!this.mIsPushEvent)
			initTitle();
		initPlayView(view);
		initHorMenu(view);
		initTimeBar(view);
		initPageTips(view);
		initDeleteView();
		setConfiguration(this.mIsPortrait);
	}

	/**
	 * Shows a progress icon on the selected cell, then asks the manager to play it. A missing
	 * channelId or recordType defaults to -1, and both times must match the "yyyy-MM-dd HH:mm:ss"
	 * pattern.
	 */
	private void openChannel(Bundle extra) {
		this.mPlayBackManager.setIconMode(PlayerManager.WIN_STATES.PROGRESS,
				this.mPlayWindow.getSelectedWindowIndex(), "");
		int channelId = extra.getInt("channelId", -1);
		String strStartTime = extra.getString("startTime");
		String strStopTime = extra.getString("endTime");
		NET_TIME startTime = TimeUtils.String2NetTime(strStartTime,
				"yyyy-MM-dd HH:mm:ss");
		NET_TIME stopTime = TimeUtils.String2NetTime(strStopTime,
				"yyyy-MM-dd HH:mm:ss");
		int recordType = extra.getInt("recordType", -1);
		this.mPlayBackManager.addChannel(this.mPlayWindow.getSelectedWindowIndex(),
				channelId, startTime, stopTime, recordType);
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	protected View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.playback_fragment_layout, container, false);
	}

	/**
	 * Orientation 2 is landscape and 1 is portrait; any other value keeps the previous flag.
	 * Layout is redone before super handles the change.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == 2)
			this.mIsPortrait = false;
		else if (newConfig.orientation == 1) {
			this.mIsPortrait = true;
		}
		setConfiguration(this.mIsPortrait);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Acts only on cells of the current page: page 1 with four cells visits positions 4 to 7,
	 * mapped to window indexes. A cell still querying records is closed and reset to an empty
	 * (push) or normal icon. A playing cell has its recording stopped first, then is stopped.
	 */
	public void onStop() {
		super.onStop();
		if ((getActivity() == null) || (this.mPlayBackManager == null))
			return;
		dismissPopWindow(this.mPopSplitView);
		this.mPlayBackManager.stopSnapShoting();
		int pageIndex = this.mPlayWindow.getCurrentPage();
		int start = pageIndex * this.mPlayWindow.getPageCellNumber();
		for (int index = start; index < start
				+ this.mPlayWindow.getPageCellNumber(); index++) {
			int winIndex = this.mPlayWindow.getWinIndex(index);
			if (this.mPlayBackManager.isQueryRecord(winIndex)) {
				this.mPlayBackManager.closeWindow(winIndex, "");
				if (this.mIsPushEvent) {
					this.mPlayBackManager.setIconMode(PlayerManager.WIN_STATES.NONE, winIndex, "");
				} else {
					this.mPlayBackManager.setIconMode(PlayerManager.WIN_STATES.NORMAL, winIndex, "");
				}
			} else if (this.mPlayWindow.isCameraExist(winIndex)) {
				if (this.mPlayWindow.isRecording(winIndex)) {
					this.mPlayBackManager.stopRecord(winIndex);
				}
				this.mPlayBackManager.stopWindow(winIndex, null);
			}
		}
		this.mPlayBackManager.exitFishEyeMode(false);
	}

	/**
	 * Returns true only in push mode.
	 */
	public boolean onWindowLongPressed(int num) {
		return this.mIsPushEvent;
	}

	public void onCreate(Bundle savedInstanceState) {
		LogHelper.d("playback", toString() + " :onCreate", null);
		super.onCreate(savedInstanceState);
		initDate();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogHelper.d("playback", toString() + " :onCreateView", null);
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initViewElement(view);
		MusicTool musicTool = new MusicTool(getActivity());
		musicTool.SetRes(0, R.raw.capture);
		this.mPlayBackManager.setCaptureMusicTool(musicTool);
		this.mGuindManager = GuindManager.instance(getActivity());
		return view;

	}

	public void onSaveInstanceState(Bundle outState) {
		LogHelper.d("playback", toString() + " :onSaveInstanceState", null);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns at once if no view was ever built. The callback and window listener are detached
	 * before closeAll, so closing windows no longer calls back here. Pending handler runnables are
	 * removed so queued time bar updates cannot touch released views.
	 */
	public void exit() {
		if (this.mPlayWindow == null)
			return;
		LogHelper.d("playback",
				this.mPlayBackManager.toString() + " :onDestroy", null);
		getActivity().getWindow().clearFlags(128);

		this.mPlayBackManager.setCallBack(null);
		this.mPlayWindow.setWindowListener(null);
		this.mPlayBackManager.closeAll();
		this.mPlayBackManager.unInit();
		instance = null;
		DBHelper.instance().close();
		setOnBackKeyLister(null);
		this.mHandler.removeCallbacksAndMessages(null);
		System.gc();
	}

	public void onDestroy() {
		LogHelper.d("playback", toString() + " :onDestroy", null);
		super.onDestroy();
		exit();
	}

	/**
	 * Centres the popup's arrow on the button and places the popup's bottom at the parent's top
	 * plus offsetY. A button scrolled partly off the left edge first scrolls the menu into view
	 * and is treated as x = 0.
	 */
	public void showAsPullUp(PopupWindow popupwindow, View btn,
			View parentView, int offsetX, int offsetY) {
		int[] iPos = new int[2];

		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		View view = popupwindow.getContentView().findViewById(R.id.poptriangle);
		int[] imagesizes = getImageSize(R.drawable.common_body_poptriangle_bg);

		int[] btnPos = new int[2];
		btn.getLocationOnScreen(btnPos);

		int[] viewPos = new int[2];
		parentView.getLocationOnScreen(viewPos);
		if (btnPos[0] < 0) {
			int scrollX = this.mMenuView.getScrollX();
			this.mMenuView.smoothScrollTo(scrollX + btnPos[0], 0);
			btnPos[0] = 0;
		}

		iPos[0] = (btnPos[0] + btn.getWidth() / 2);
		iPos[1] = viewPos[1];

		popupwindow.showAtLocation(btn, 0, iPos[0] + offsetX, iPos[1]
				- popupwindow.getHeight() + offsetY);
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// Arrow margin with popup width 400 and arrow width 20 on a 1000-pixel screen: centre 100
		// gives 100 - 10 = 90, centre 950 gives 400 - 50 - 10 = 340, and any other centre gives
		// 200 - 10 = 190.
		if (iPos[0] < popupwindow.getWidth() / 2) {
			params.leftMargin = (iPos[0] - imagesizes[0] / 2);
		} else if (width - iPos[0] < popupwindow.getWidth() / 2) {
			params.leftMargin = (popupwindow.getWidth() - (width - iPos[0]) - imagesizes[0] / 2);
		} else {
			params.leftMargin = (popupwindow.getWidth() / 2 - imagesizes[0] / 2);
		}
		view.setLayoutParams(params);
		MainActivity.getInstance().showPopBg();
	}

	/**
	 * Posted to mHandler so it also works when called from callbacks; the play button is reset to
	 * the play icon together with the bar.
	 */
	private void clearTimeBar() {
		if (this.mSeekBar != null)
			this.mHandler.post(new Runnable() {
				public void run() {
					PlaybackFragment.this.mSeekBar.clear();
					PlaybackFragment.this.mLandMenuPlay
							.setImageResource(R.drawable.playback_menu_play);
				}

			});
	}

	/**
	 * Skips windows that are not selected and skips while the user is pressing the bar, so a drag
	 * is not overwritten. An empty cell, or one with no "winCell" flag, clears the bar. Otherwise
	 * the clip slices, start date, zoom scale, position and record-type colour are all applied in
	 * one posted runnable.
	 */
	private void upDateTimeBar(final int winIndex) {
		if ((winIndex != this.mPlayWindow.getSelectedWindowIndex())
				|| (this.mSeekBar == null) || (this.mSeekBar.isPressed())) {
			return;
		}
		if (!this.mPlayWindow.isCameraExist(winIndex)) {
			this.mSeekBar.setWinIndex(winIndex);
			clearTimeBar();
			return;
		}
		if (this.mPlayWindow.getFlag(winIndex, "winCell") != null) {
			final PlaybackWinCell windoWinCell = (PlaybackWinCell) this.mPlayWindow
					.getFlag(winIndex, "winCell");
			if (windoWinCell == null) {
				this.mSeekBar.setWinIndex(winIndex);
				clearTimeBar();
				return;
			}
			this.mHandler.post(new Runnable() {
				public void run() {
					ArrayList<ClipRect> rects = PlaybackFragment.this.mPlayBackManager
							.getTimeSlices(windoWinCell.getRecordfiles(),
									windoWinCell.getStartDate());
					PlaybackFragment.this.mSeekBar.setWinIndex(winIndex);
					PlaybackFragment.this.mSeekBar.setStartDate(windoWinCell
							.getStartDate());
					PlaybackFragment.this.mSeekBar.setClipRects(rects);
					PlaybackFragment.this.mSeekBar.setScale(windoWinCell
							.getmCurScale());
					PlaybackFragment.this.mSeekBar.setProgress(windoWinCell
							.getCurPos());
					PlaybackFragment.this.mSeekBar.setFillColoe(PlaybackFragment.this.getSeekBarFillColor(
									windoWinCell.getRecordType(),
									PlaybackFragment.this.mIsPortrait));
				}

			});
		} else {
			clearTimeBar();
		}
	}

	/**
	 * Request 100 comes from openDeviceList. The flag is cleared for any result, so a cancelled
	 * list can be reopened. Result 100 opens the returned channel, after first sending message 40
	 * to the activity when the playback guide is enabled.
	 */
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 100) {
			this.mIsShowDeviceList = false;

			if (resultCode == 100) {
				if ((this.mGuindManager != null)
						&& (this.mGuindManager.getPlaybackGuideEnable()))
					sendToActivity(40, null, 0);
				openChannel(data.getExtras());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Repeated taps on the same id are dropped by the fast double-click check. The slower and
	 * faster buttons share onSpeedClick, which tells them apart by tag.
	 */
	public void onClick(View view) {
		int id = view.getId();
		if (UIUtility.isFastDoubleClick(id))
			return;
		switch (id) {
		case R.id.livepreview_sixteensplit_btn:
			setSplitMode(16);
			break;
		case R.id.playback_audio_btn:
			onAudioClick(view);
			break;
		case R.id.livepreview_ninesplit_btn:
			setSplitMode(9);
			break;
		case R.id.playback_fish_btn:
			onFishEyeClick(view);
			break;
		case R.id.playback_frame_btn:
			onFrameClick(view);
			break;
		case R.id.playback_snapshot_btn:
			onSnapClick(view);
			break;
		case R.id.playback_faster_btn:
			onSpeedClick(view);
			break;
		case R.id.playback_record_btn:
			onRecordClick(view);
			break;
		case R.id.playback_slower_btn:
			onSpeedClick(view);
			break;
		case R.id.livepreview_sixsplit_btn:
			setSplitMode(6);
			break;
		case R.id.livepreview_foursplit_btn:
			setSplitMode(4);
			break;
		case R.id.playback_stop_btn:
			onPlayOrPausClick(view);
			break;
		case R.id.playback_split_btn:
			onSplitClick(view);
			break;
		case R.id.playback_closeall_btn:
			onCloseAllClick();
		}
	}

	/**
	 * Fisheye mode is left unless a window is maximised. Components are rebuilt for the new page;
	 * then, on that page, the play button follows the selected cell and cells still querying
	 * records show a progress icon.
	 */
	public void onPageChange(int index, int count, int totalPage) {
		if (index != count) {
			this.mPlayBackManager.stopSnapShoting();
		}

		setPageTips();

		if (!this.mPlayWindow.isWindowMaximized()) {
			this.mPlayBackManager.exitFishEyeMode(false);
		}
		this.mPlayBackManager.initWindowComponent(
				this.mPlayWindow.getPageCellNumber(), index);

		// Cell positions on the page run from index times the cells per page; for example, page 2
		// with 4 cells covers 8 to 11.
		int start = index * this.mPlayWindow.getPageCellNumber();
		for (int i = start; i < start + this.mPlayWindow.getPageCellNumber(); i++) {
			int winIndex = this.mPlayWindow.getWinIndex(i);
			if (winIndex == this.mPlayWindow.getSelectedWindowIndex()) {
				updatePlayBtn(winIndex);
			}
			if (this.mPlayBackManager.isQueryRecord(winIndex))
				this.mPlayBackManager.setIconMode(PlayerManager.WIN_STATES.PROGRESS, winIndex,
						"");
		}
	}

	/**
	 * Only in normal mode, and only for a cell that has a camera or a pending query, the delete
	 * popup appears over the top edge of the play window by offsetting it upward by the window's
	 * height.
	 */
	public void onMoveWindowBegin(int num) {
		if ((!this.mIsPushEvent)
				&& ((this.mPlayWindow.isCameraExist(num)) || (this.mPlayBackManager
						.isQueryRecord(num)))) {
			this.mPopDeleteView.showAsDropDown(this.mPlayWindow, 0,
					-this.mPlayWindow.getHeight());
		}
	}

	/**
	 * The window is closed only when the drag ends while the delete popup is selected, and true is
	 * returned only then. The popup is dismissed on every path.
	 */
	public boolean onMoveWindowEnd(int num, float x, float y) {
		boolean result = false;
		if ((this.mPlayBackManager == null) || (getActivity().isFinishing())) {
			dismissPopWindow(this.mPopDeleteView);
			return false;
		}
		if ((!this.mPlayWindow.isCameraExist(num))
				&& (!this.mPlayBackManager.isQueryRecord(num))) {
			dismissPopWindow(this.mPopDeleteView);
		} else {
			if ((this.mPopDeleteView != null)
					&& (this.mPopDeleteView.getContentView().isSelected())) {
				dismissPopWindow(this.mPopDeleteView);
				this.mPlayBackManager.closeWindow(num, "");
				result = true;
			} else {
				dismissPopWindow(this.mPopDeleteView);
			}
		}
		return result;
	}

	/**
	 * The drop area counts as hit while the pointer's screen y is within the popup's height of the
	 * play window's top edge.
	 */
	public void onMovingWindow(int num, float x, float y) {
		int[] iPos = new int[2];
		this.mPlayWindow.getLocationOnScreen(iPos);
		if (y <= iPos[1] + this.mPopDeleteView.getContentView().getHeight())
			this.mPopDeleteView.getContentView().setSelected(true);
		else
			this.mPopDeleteView.getContentView().setSelected(false);
	}

	/**
	 * Open shows the device list at most once at a time and never in push mode. Reflash restarts
	 * the cell asynchronously. Replay goes through the same play/pause toggle as the menu button.
	 */
	public void onControlClick(int winIndex, IWindowListener.ControlType controlType) {
		if (controlType == IWindowListener.ControlType.Control_Open) {
			if ((this.mIsPushEvent) || (this.mIsShowDeviceList)) {
				return;
			}
			this.mIsShowDeviceList = true;
			openDeviceList();
		} else if (controlType == IWindowListener.ControlType.Control_Reflash) {
			this.mPlayWindow.playAsync(winIndex);
		} else if (controlType == IWindowListener.ControlType.Control_Replay) {
			onPlayOrPausClick(this.mLandMenuPlay);
		}
	}

	public boolean onEvent(IWindowListener.EventType eventType, String param1, String params2) {
		if (eventType == IWindowListener.EventType.Event_Remove_All_Camera) {
			setPageTips();
		}
		return false;
	}

	/**
	 * A zoomed cell is reset to scale 1, its EPTZ toolbar button stops flashing, and true is
	 * returned. An unzoomed cell returns false, except in push mode.
	 */
	public boolean onWindowDBClick(int winIndex, int eventId) {
		boolean result = true;
		if (this.mPlayWindow.getScale(winIndex) > 1.0F) {
			this.mPlayWindow.setIdentity(winIndex);
			this.mPlayWindow.stopToolbarBtnFlash(winIndex,
					this.mPlayBackManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
					IWindowComponent.FlashMode.Normal);
		} else {
			if (!this.mIsPushEvent)
				result = false;
		}
		return result;
	}

	public void onPlayStatusChanged(int winIndex, int playerStatus) {
		updatePlayBtnAsync(playerStatus);
	}

	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Ignored while the fragment is not visible. Message 106 comes from onRecordResult and 107
	 * from onRecordStop: a successful recording start on the selected cell locks the time bar, and
	 * the stop unlocks it. 102 and 104 refresh the time bar and play button after the manager
	 * reports, 103 resets fisheye, speed icon and zoom flash, and 108 only refreshes the time bar.
	 */
	public void handleMessege(Message msg) {
		if (!isVisible()) {
			return;
		}
		Bundle bundl = msg.getData();
		final int index = msg.getData().getInt("num");
		String message = msg.getData().getString("textName");
		try {
			switch (msg.what) {
			case 106:
				boolean result = bundl.getBoolean("result", false);
				if (!result) {
					showToast(msg.getData().getString("errorString"));
				} else {
					if (index == this.mPlayWindow.getSelectedWindowIndex()) {
						this.mSeekBar.setCanTouch(false);
					}
				}
				break;
			case 107:
				showToast(message);
				if (index == this.mPlayWindow.getSelectedWindowIndex()) {
					this.mSeekBar.setCanTouch(true);
				}
				break;
			case 102:
				this.mPlayBackManager.playSuccess(index, message);
				upDateTimeBar(index);
				updatePlayBtn(index);
				break;
			case 103:
				this.mPlayBackManager.exitFishEyeMode(true);
				this.mPlayBackManager.playFaild(index, message);
				this.mPlayBackManager.upDateSpeedIcon(index,
						this.mPlayBackManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED),
						1.0F);
				this.mPlayWindow.stopToolbarBtnFlash(index, this.mPlayBackManager
						.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
						IWindowComponent.FlashMode.Normal);
				updatePlayBtn(index);
				break;
			case 104:
				upDateTimeBar(index);
				updatePlayBtn(index);
				break;
			case 108:
				upDateTimeBar(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}

	/**
	 * The translated error text is shown by closeWindow; in push mode, the cell's icon is then
	 * cleared to none.
	 */
	public void onQueryReordFaild(int index, int errorCode) {
		String error = ErrorHelper.getError(errorCode, getActivity());
		this.mPlayBackManager.closeWindow(index, error);
		if (this.mIsPushEvent)
			this.mPlayBackManager.setIconMode(PlayerManager.WIN_STATES.NONE, index, null);
	}

	public void onAudioChange(boolean isAudioOn) {
		this.mLandMenuSound.setSelected(isAudioOn);
	}

	/**
	 * -1 forces a clear whatever cell is selected; any other index clears only when that cell is
	 * selected.
	 */
	public void onClearTimeBar(int winIndex) {
		if (winIndex == -1 || winIndex == this.mPlayWindow.getSelectedWindowIndex()) {
			clearTimeBar();
		}
	}

	/**
	 * The pressed flag is released so upDateTimeBar is not blocked by a drag on the old cell. The
	 * bar is locked while the newly selected cell records, and audio and the play button follow
	 * the new selection.
	 */
	public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {

		if (newWinIndex != oldWinIndex) {
			this.mSeekBar.setPressed(false);
			if (!this.mPlayWindow.isCameraExist(newWinIndex)) {
				this.mSeekBar.setWinIndex(newWinIndex);
				clearTimeBar();
			} else {
				if (this.mPlayWindow.isRecording(this.mPlayWindow
						.getSelectedWindowIndex())) {
					this.mSeekBar.setCanTouch(false);
				} else {
					this.mSeekBar.setCanTouch(true);
				}
				upDateTimeBar(newWinIndex);
			}
			this.mPlayBackManager.openAudio(newWinIndex);
			updatePlayBtn(newWinIndex);
		}
	}

	/**
	 * Hands the result to the UI thread as message 106. On success, it also starts a query of
	 * local "video" files.
	 */
	public void onRecordResult(int winIndex, boolean result, String errorMsg) {
		Bundle bundle = new Bundle();
		bundle.putInt("num", winIndex);
		bundle.putBoolean("result", result);
		bundle.putSerializable("errorString", errorMsg);
		postMessage(106, bundle);

		if (result)
			new QueryFilesTask(LocalFileManager.get(getActivity()), "video", null)
					.execute(new Integer[0]);
	}

	public void onRecordStop(int winIndex, int reason) {
		getString(R.string.pb_record_finish);
		// Reason 0 reports a normal finish; any other reason reports a full SD card.
		postHandle(winIndex, reason == 0 ? getString(R.string.pb_record_finish)
				: getString(R.string.common_msg_sdcard_full), 107);
	}

	/**
	 * Only the selected cell, and only while the bar is not being dragged, moves the time bar. The
	 * position comes from the cell's getCurPos, not from the time argument.
	 */
	public void onPlayerTime(final int winIndex, Time time) {
		if (!this.mSeekBar.isPressed()
				&& winIndex == this.mPlayWindow.getSelectedWindowIndex()) {
			this.mHandler.post(new Runnable() {
				public void run() {
					PlaybackWinCell windoWinCell = (PlaybackWinCell) PlaybackFragment.this.mPlayWindow
							.getFlag(winIndex, "winCell");
					if (windoWinCell != null) {
						PlaybackFragment.this.mSeekBar.setProgress(windoWinCell
								.getCurPos());
					}
				}
			});
		}
	}

	public void onProgressChanged(DateSeekBar view, float progress,
			float Threshold) {
	}

	public void onStartTrackingTouch(DateSeekBar view, float progress,
			float Threshold) {
	}

	/**
	 * Converts the release point into a seek time through the manager. -1 means no usable time, so
	 * the thumb snaps back to the cell's current position instead of seeking.
	 */
	public void onStopTrackingTouch(DateSeekBar view, long progress, int winIndex) {
		if (this.mPlayWindow.isCameraExist(winIndex)) {
			PlaybackWinCell windoWinCell = (PlaybackWinCell) this.mPlayWindow
					.getFlag(winIndex, "winCell");
			if (windoWinCell != null) {
				long time = this.mPlayBackManager.getSeekTime(progress, windoWinCell);
				if (time == -1L)
					view.setProgress(windoWinCell.getCurPos());
				else
					this.mPlayBackManager.seek(winIndex, time);
			}
		}
	}

	/**
	 * Runs on the UI thread and looks only at cells on the current page. Each camera whose
	 * deviceID, parsed as an int, equals loginID is stopped with a message made of the
	 * disconnected label, the device name and the channel name, provided both the device and the
	 * channel are found.
	 */
	public void onDisConnect(String DVRSerial, int reconnectType, final int loginID) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				int start = PlaybackFragment.this.mPlayWindow.getCurrentPage()
						* PlaybackFragment.this.mPlayWindow.getPageCellNumber();
				for (int i = start; i < start
						+ PlaybackFragment.this.mPlayWindow.getPageCellNumber(); i++) {
					int winIndex = PlaybackFragment.this.mPlayWindow.getWinIndex(i);
					DirectBaseCamera camera = (DirectBaseCamera) PlaybackFragment.this.mPlayWindow.getCamera(winIndex);
					// only windows showing the disconnected device are stopped
					if ((camera == null)
							|| (loginID != Integer.parseInt(camera.loginParam.deviceID)))
					{
						continue;
					}
					Device device = DeviceManager.instance().getDeviceByID(
							loginID);
					if (device != null) {
						Channel channel = ChannelManager.instance().getChannelByDIDAndNum(
								loginID, camera.channel);
						if (channel != null) {
							String content = PlaybackFragment.this.getActivity().getString(
									R.string.dev_state_disconnected)
									+ " - "
									+ device.getDeviceName()
									+ " - "
									+ channel.getName();
							PlaybackFragment.this.mPlayBackManager.stopWindow(winIndex,
									content);
							PlaybackFragment.this.mPlayBackManager.exitFishEyeMode(true);
						}
					}
				}
			}
		});
	}

	/**
	 * Scale at or below 1 stops the EPTZ button flashing; any larger scale starts it. Nothing
	 * happens while there is no manager.
	 */
	public void onEZooming(int winIndex, float oldE) {
		if (this.mPlayBackManager != null)
			if (oldE <= 1) {
				this.mPlayWindow.stopToolbarBtnFlash(winIndex, this.mPlayBackManager
						.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
			} else
				this.mPlayWindow.startToolbarBtnFlash(winIndex, this.mPlayBackManager
						.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
	}

	/**
	 * Stores the new time bar zoom on the selected cell, so upDateTimeBar restores it through
	 * getmCurScale when that cell is shown again.
	 */
	public void onStopZoom(DateSeekBar seekBar, float oE) {
		int windonsIndex = this.mPlayWindow.getSelectedWindowIndex();

		if (this.mPlayWindow.isCameraExist(windonsIndex)) {
			PlaybackWinCell windoWinCell = (PlaybackWinCell) this.mPlayWindow
					.getFlag(windonsIndex, "winCell");
			if (windoWinCell != null) {
				windoWinCell.setmCurScale(oE);
			}
		}
	}

	public void notifyFishBtn(boolean isFishMode) {
		this.mLandMenuFish.setSelected(isFishMode);
	}

	/**
	 * A successful snapshot marks the local picture list as needing a refresh; a failure changes
	 * nothing.
	 */
	public void onSnapResult(boolean result, String strErrorMessage) {
		if (result) {
			LocalFilePicFragment.mIsNeedRefresh = true;
		}
	}
}
