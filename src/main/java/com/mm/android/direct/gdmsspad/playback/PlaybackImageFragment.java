/*
 * Shows the pictures a PlaybackPictureManager downloads for one channel and time range, one at a
 * time, in a zoomable view, with a portrait and a landscape control bar. A session starts either
 * from arguments flagged isPushEvent or from the device list activity's result, and both paths end
 * in openPlaybackPictures. That call needs the manager created in onCreate and the views bound in
 * onCreateView. Manager callbacks reach the UI either through runOnUiThread or as numbered
 * messages, which handleMessege turns into close (a full reset) or stop (keeps the bundle so the
 * range can be refreshed). The flags mIsOpened, mIsRefresh and mBundle decide what the centre icon
 * and the bar buttons do, and mCurrentCtrl always points at the bar for the current orientation.
 */
package com.mm.android.direct.gdmsspad.playback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.NET_TIME;
import com.mm.Api.Time;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.DeviceListActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.localFile.LocalFilePicFragment;
import com.mm.android.direct.gdmsspad.localFile.ui.PlayBackControlBar;
import com.mm.android.direct.gdmsspad.push.PushEventsTabFragment;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.buss.picture.PlaybackPictureCallBack;
import com.mm.buss.picture.PlaybackPictureManager;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.utility.FlurryUtility;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.FileUtils;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.TimeUtils;
import com.mm.widgets.gestureview.GestureImageView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 云回放图片
 */
public class PlaybackImageFragment extends BaseFragment implements
		PlaybackPictureCallBack, PlayBackControlBar.ControlListener, BaseFragment.onKeyDownLister {

	private static final String TAG = "PlaybackPicture";
	/**
	 * Base file path handed to the manager for downloads; close and exit delete every file under
	 * it.
	 */
	private static final String TEMP_PATH = SDCardUtil.getSDCardPath()
			+ "/snapshot/playback/";
	/**
	 * Request code for the device list; onActivityResult also requires the result code to equal
	 * it.
	 */
	private static final int OPENDEVICE = 100;

	private GestureImageView mImageView;
	private ImageView mControlView;
	private ImageView mEPTZView;
	private TextView mTextView;
	private PlayBackControlBar mLandCtrl;
	/**
	 * Bar chosen by setConfiguration for the current orientation; it is first set in
	 * initViewElement, before any open or callback reads it.
	 */
	private PlayBackControlBar mCurrentCtrl;
	private PlayBackControlBar mPortCtrl;
	private Activity mActivity;
	private RelativeLayout mPlayWindowAndToolBar;

	private Bundle mBundle;
	/**
	 * Prevents launching the device list twice; cleared when any activity result returns or on
	 * close.
	 */
	private boolean mIsOpenDialog = false;
	private boolean mIsPushEvent = false;
	private boolean mIsPortrait = false;
	// 操作异常之后允许刷新
	private boolean mIsRefresh = false;
	// 是否已经调用图片下载方法
	private boolean mIsOpened = false;
	private Bitmap mBitmap;
	private PlaybackPictureManager mManager = null;
	/**
	 * Range reported by setProgressTime; while both are set, openPlaybackPictures reuses them
	 * instead of parsing the bundle's strings.
	 */
	private NET_TIME mStartTimeStore = null;
	private NET_TIME mEndTimeStore = null;

	/**
	 * Keeps the arguments as the session bundle, but only push-event arguments start downloading
	 * at once; otherwise the user picks a channel through the centre icon.
	 */
	private void checkPush(Bundle mBundle2) {
		mIsPushEvent = mBundle2.getBoolean("isPushEvent", false);
		mBundle = mBundle2;
		if (mIsPushEvent) {
			openPlaybackPictures(mBundle2);
		}
	}

	/**
	 * Full reset: unlike stop, it drops the bundle and stored times, so the next centre-icon tap
	 * opens the device list instead of refreshing.
	 */
	private void close() {
		mManager.close();
		mIsOpenDialog = false;
		mIsOpened = false;
		mIsRefresh = false;
		mBundle = null;
		mStartTimeStore = null;
		mEndTimeStore = null;
		setRequest(false);
		resetUI(false);
		hindProgressDialog();
		FileUtils.deleteFilesOfDirectory(TEMP_PATH);
	}

	public static PlaybackImageFragment crateInstance(Bundle bundle) {
		PlaybackImageFragment playBackFragment = new PlaybackImageFragment();
		playBackFragment.setArguments(bundle);
		return playBackFragment;
	}

	/**
	 * Teardown for onDestroyView: stops downloads, removes temp files and the back-key listener,
	 * then uninitialises the manager.
	 */
	private void exit() {
		mStartTimeStore = null;
		mEndTimeStore = null;
		setRequest(false);
		hindProgressDialog();
		mManager.stopDownLoadAndShowPictures();
		FileUtils.deleteFilesOfDirectory(TEMP_PATH);
		setOnBackKeyLister(null);
		mManager.unInit();
	}

	/**
	 * Sets mIsPortrait as a side effect (width <= height, so a square counts as portrait), which
	 * setConfiguration reads right after. Portrait gives the width (less a margin in push mode)
	 * with height at 10/13 of it, e.g. 1300 px wide gives 1000 px high; landscape gives -1 for
	 * both, MATCH_PARENT in layout params.
	 */
	private int[] getSurfaceSize() {
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		mIsPortrait = (width > height) ? false : true;
		int[] size = new int[2];
		if (mIsPushEvent) {
			if (mIsPortrait) {
				int dp30 = getResources().getDimensionPixelOffset(
						R.dimen.push_mode_margin_left);
				size[0] = width - dp30;
				size[1] = size[0] * 10 / 13;
			} else {
				size[0] = -1;
				size[1] = -1;
			}
		} else {
			if (mIsPortrait) {
				size[0] = width;
				size[1] = width * 10 / 13;
			} else {
				size[0] = -1;
				size[1] = -1;
			}
		}
		return size;
	}

	/**
	 * Runs in onCreate, so the manager exists before any view listener or argument check can use
	 * it.
	 */
	private void initData() {
		mActivity = getActivity();
		mManager = new PlaybackPictureManager();
		MusicTool mt = new MusicTool(mActivity);
		mt.SetRes(0, R.raw.capture);
		mManager.setCaptureMusicTool(mt);
		mManager.setCallback(this);
		mManager.setBaseFilePath(TEMP_PATH);
	}

	private void initViewElement(View view) {
		mPlayWindowAndToolBar = (RelativeLayout) view
				.findViewById(R.id.play_window_and_toolbar);
		mImageView = (GestureImageView) view.findViewById(R.id.play_window);
		mImageView.setScaleType(GestureImageView.ScaleType.full);
		mControlView = (ImageView) view.findViewById(R.id.control_view);
		mTextView = (TextView) view.findViewById(R.id.playback_image_text);
		mEPTZView = (ImageView) view.findViewById(R.id.toolbar_eptz);
		mPortCtrl = (PlayBackControlBar) view
				.findViewById(R.id.playback_image_ctrl_bar_port);
		mLandCtrl = (PlayBackControlBar) view
				.findViewById(R.id.playback_image_ctrl_bar_land);
		resetUI(false);

		// Centre icon: after an error or finished playback it reopens the same bundle; with no
		// session it opens the device list; while pictures are showing it does nothing.
		mControlView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsRefresh) {
					openPlaybackPictures(mBundle);
				} else if (!mIsOpened) {
					openDeviceList();
				}
			}
		});

		mImageView.setOnEZoomListener(new GestureImageView.onEZoomListener() {

			@Override
			public void onEPTZing(float scale) {
				// The EPTZ icon is highlighted only while zoomed in past the original scale.
				if (scale > 1.0) {
					mEPTZView
							.setImageResource(R.drawable.livepreview_body_eptz_h);
				} else {
					mEPTZView
							.setImageResource(R.drawable.livepreview_body_eptz_n);
				}
			}
		});
		// 添加双击事件
		mImageView
				.setOnGestureDoubleClickListener(new GestureImageView.onGestureDoubleClickListener() {

					@Override
					public void onGestureDoubleClick(View view) {
						LogHelper.d(TAG, "双击事件", null);
						mEPTZView
								.setImageResource(R.drawable.livepreview_body_eptz_n);
					}
				});

		// Runs last so both bars are found and cleared before one becomes the current bar.
		setConfiguration();
	}

	private void onCloseClick() {
		// A close with no bundle is ignored, since nothing was opened.
		if (mManager != null && mBundle != null) {
			close();
		}
	}

	private void onPlayOrPauseClick() {
		// Acts only after startShowPicture marked the session opened; after a stop it restarts the
		// download instead of toggling playback.
		if (mManager != null && mIsOpened) {
			if (mIsRefresh) {
				openPlaybackPictures(mBundle);
			} else {
				mManager.playOrPause();
			}
		}
	}

	private void onSnapClick() {
		FlurryUtility.logEvent(mActivity, String.valueOf("image_playback_softkey_snapshot_n"));
		// mBitmap is non-null only while a picture is shown, so there is something to save.
		if (mBitmap != null && mIsOpened) {
			if (mManager.savePicture()) {
				LocalFilePicFragment.mIsNeedRefresh = true;
			} else {
				showToast(R.string.preview_snapshot_failed);
			}
		}
	}

	private void openDeviceList() {
		if (!mIsOpenDialog) {
			// openChannels 已打开的通道列表
			ArrayList<Integer> openChannels = new ArrayList<Integer>();
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra("openChannels", openChannels);
			intent.putExtra("type", "picture");
			intent.setClass(mActivity, DeviceListActivity.class);
			// When nested, the request goes through the parent fragment.
			if (getParentFragment() == null) {
				startActivityForResult(intent, OPENDEVICE);
			} else {
				getParentFragment().startActivityForResult(intent, OPENDEVICE);
			}
			mIsOpenDialog = true;
		}
	}

	/**
	 * Wraps the text under "textName", the key handleMessege reads back.
	 */
	private void postMessage(int messageId, String name) {
		Bundle data = new Bundle();
		data.putString("textName", name);
		postMessage(messageId, data);
	}

	private void resert() {
		mCurrentCtrl.clear();
	}

	/**
	 * Always recycles the shown bitmap first. havaData true rewinds progress but keeps the time
	 * slices and title, as after a stop; false clears both bars and the title. In push mode the
	 * refresh icon shows only while a bundle exists, otherwise it is hidden; in normal mode
	 * refresh shows with data, open-video without.
	 */
	private void resetUI(boolean havaData) {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (havaData) {
			mPortCtrl.setTimeProgress(0);
			mLandCtrl.setTimeProgress(0);
		} else {
			mPortCtrl.clear();
			mLandCtrl.clear();
		}
		mImageView.setBitmap(null);
		if (mIsPushEvent) {
			if (mBundle == null) {
				setCenterIcon(0);
			} else {
				setCenterIcon(R.drawable.livepreview_body_refresh_n);
			}
		} else {
			if (havaData) {
				setCenterIcon(R.drawable.livepreview_body_refresh_n);
			} else {
				setCenterIcon(R.drawable.livepreview_body_openvideo_n);
			}
		}
		mImageView.setBackgroundResource(R.drawable.livepreview_body_windowbg_h);
		mEPTZView.setImageResource(R.drawable.livepreview_body_eptz_n);
		if (!havaData) {
			mTextView.setText("");
		}
		// Button index 2 is play/pause, as in onButtonClick, reset to its play image.
		mPortCtrl.setBtnBackground(2, R.drawable.playback_menu_play);
		mLandCtrl.setBtnBackground(2, R.drawable.playback_menu_play);
	}

	/**
	 * Shows the bar for the current orientation, makes this its listener, copies state from the
	 * previous bar, then sizes the play window; only portrait centres it.
	 */
	private void setConfiguration() {
		int[] size = getSurfaceSize();
		if (mIsPortrait) {
			mPortCtrl.setVisibility(View.VISIBLE);
			mLandCtrl.setVisibility(View.GONE);
			mPortCtrl.setControlListener(PlaybackImageFragment.this);
			syncControlBar(mPortCtrl);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size[0], size[1]);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mPlayWindowAndToolBar.setLayoutParams(lp);
		} else {
			mPortCtrl.setVisibility(View.GONE);
			mLandCtrl.setVisibility(View.VISIBLE);
			mLandCtrl.setControlListener(PlaybackImageFragment.this);
			syncControlBar(mLandCtrl);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size[0], size[1]);
			mPlayWindowAndToolBar.setLayoutParams(lp);
		}
	}

	/**
	 * Only a PushEventsTabFragment parent is told; true is sent when a download starts and false
	 * when it starts showing, fails or stops.
	 */
	private void setRequest(boolean isRequest) {
		if (getParentFragment() instanceof PushEventsTabFragment) {
			((PushEventsTabFragment) getParentFragment())
					.setRequest(isRequest);
		}
	}

	/**
	 * Decodes at half resolution, but if either side comes out under 400 px it decodes again at
	 * full size, e.g. a 1280x720 file decodes to 640x360 and is reloaded at 1280x720. On
	 * OutOfMemoryError it retries at quarter size; a null decode or any other exception shows a
	 * placeholder and returns false.
	 */
	private boolean showBitmap(String path) {
		boolean result = true;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 图片大小会缩小一半用于显示，以解决oom
		options.inSampleSize = 2;
		try {
			setCenterIcon(0);
			mBitmap = BitmapFactory.decodeFile(path, options);
			if (mBitmap != null) {
				int width = mBitmap.getWidth();
				int height = mBitmap.getHeight();
				// 容错机制，如果设置后的宽或者高小于400，说明显示手机上不清楚，则换回原始的，oom也就只能抛到上面呗
				if (width < 400 || height < 400) {
					mBitmap.recycle();
					mBitmap = BitmapFactory.decodeFile(path, null);
				}
				mImageView.setBitmap(mBitmap);
			} else {
				mImageView.setBitmap(null);
				mImageView
						.setBackgroundResource(R.drawable.livepreview_body_windowbg_h);
				setCenterIcon(R.drawable.common_body_noprojects_n);
				result = false;
			}
		} catch (OutOfMemoryError e) {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
			// 出现OOM异常使用更大的inSampleSize
			options.inSampleSize = 4;
			mBitmap = BitmapFactory.decodeFile(path, options);
			mImageView.setBitmap(mBitmap);
			e.printStackTrace();
		} catch (Exception e) {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
			mImageView.setImageResource(R.drawable.icon);
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Stops downloading but keeps the bundle and time range, and sets mIsRefresh so the centre
	 * icon or play button reopens the same range.
	 */
	private void stop() {
		if (mManager != null) {
			mManager.stopDownLoadAndShowPictures();
		}
		mIsRefresh = true;
		setRequest(false);
		resetUI(true);
		hindProgressDialog();
	}

	/**
	 * The first call has no previous bar, so no state is copied.
	 */
	private void syncControlBar(PlayBackControlBar controlBar) {
		if (mCurrentCtrl != null) {
			controlBar.syncState(mCurrentCtrl);
		}
		mCurrentCtrl = controlBar;
	}

	@Override
	public void changeProgress(final int time, final NET_TIME timeStamp) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 如果当前进度条处于拖动状态，则不更新进度条
				if (!mCurrentCtrl.isDragging()) {
					mCurrentCtrl.setTime(TimeUtils.NetTimeToCalendar(timeStamp));
				}
			}
		});
	}

	@Override
	public void handleMessege(Message msg) {
		// Ignored while not visible. 0 (from startShowPicture) shows the title; 1 and 4 close the
		// session; 2, 3 and 5 stop it so it can be retried; 4 and 5 put their text in the title
		// instead of a toast.
		if (isVisible()) {
			Bundle data = msg.getData();
			String name = data.getString("textName");
			switch (msg.what) {
			case 0:
				setCenterIcon(0);
				mTextView.setText(name);
				mIsRefresh = false;
				break;
			case 1:
				showToast(name);
				close();
				break;
			case 2:
				showToast(name);
				stop();
				break;
			case 3:
				showToast(name);
				stop();
				break;
			case 4:
				close();
				mTextView.setText(name);
				break;
			case 5:
				stop();
				mTextView.setText(name);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void notifyError(int errorCode) {
		hindProgressDialog();
		setRequest(false);
		String error;
		// Codes 1, 2 and 4 map to fixed texts and double as message ids; any other code takes its
		// text from ErrorHelper and is sent as 3, so it ends in stop.
		switch (errorCode) {
		case 1:
			error = getString(R.string.pb_no_record);
			break;
		case 2:
			error = getString(R.string.local_file_clould_download_failed);
			break;
		case 4:
			error = getString(R.string.push_chn_not_exist);
			break;
		default:
			error = ErrorHelper.getError(errorCode, mActivity);
			errorCode = 3;
			break;
		}
		postMessage(errorCode, error);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mIsOpenDialog = false;
		// Extras that are null or empty are ignored.
		if (requestCode == OPENDEVICE && resultCode == OPENDEVICE) {
			Bundle bundle = data.getExtras();
			if (bundle != null && !bundle.isEmpty()) {
				mBundle = bundle;
				openPlaybackPictures(bundle);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Never consumes the back key.
		return false;
	}

	@Override
	public void onButtonClick(int melt) {
		// Bar indices: 0 snapshot, 2 play/pause, 5 close; others are ignored.
		switch (melt) {
		case 0:
			onSnapClick();
			break;
		case 2:
			onPlayOrPauseClick();
			break;
		case 5:
			onCloseClick();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mEPTZView.setImageResource(R.drawable.livepreview_body_eptz_n);
		setConfiguration();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.playback_image_fragment_layout, null);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View onCreateView = super.onCreateView(inflater, container,
				savedInstanceState);
		// Views are bound before checkPush, because a push event opens pictures at once and
		// touches the control bars.
		initViewElement(onCreateView);
		Bundle bundle = getArguments();
		if (bundle != null) {
			checkPush(bundle);
		}
		// The back-key listener is set only outside push mode; exit removes it.
		if (!mIsPushEvent) {
			setOnBackKeyLister(this);
		}
		return onCreateView;
	}

	@Override
	public void onDestroyView() {
		LogHelper.d(TAG, toString() + ":onDestroyView", null);
		exit();
		super.onDestroyView();
	}

	@Override
	public void onDisConnect(String deviceSN, int nChannel, int time) {
		postMessage(5, getString(R.string.dev_state_disconnected));
	}

	@Override
	public void onFinish() {
		// After 300 ms the last picture is cleared and the session becomes refreshable, keeping
		// the time slices.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mIsRefresh = true;
				resetUI(true);
			}
		}, 300);
	}

	/**
	 * Turns the bar percentage into an absolute time and seeks with its toSeconds value, not an
	 * offset from the range start.
	 */
	@Override
	public void onSeekBarStop(float percent) {
		if (mManager != null && mIsOpened) {
			Calendar calendar = mCurrentCtrl.getTime(percent);
			Calendar startCalendar = mCurrentCtrl.getBeginTime();
			Time calendarToSeek = new Time(calendar);
			Time begCalendarToSeek = new Time(startCalendar);
			int timeToSeek = (int) (calendarToSeek.toSeconds() - begCalendarToSeek
					.toSeconds());
			mManager.seekBar((int) calendarToSeek.toSeconds());
		}
	}

	@Override
	public void onStartSeek() {
	}

	@Override
	public void onStop() {
		// Only an opened session is stopped; its bundle is kept so the user can refresh on return.
		if (mIsOpened) {
			stop();
		}
		super.onStop();
	}

	@Override
	public void onplayStateChange(final boolean isPlaying) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 设置播放暂停按钮
				if (isPlaying) {
					// Both bars are updated so the hidden one is correct after rotation.
					mPortCtrl.setBtnBackground(2,
							R.drawable.playback_menu_pause);
					mLandCtrl.setBtnBackground(2,
							R.drawable.playback_menu_pause);
				} else {
					mPortCtrl
							.setBtnBackground(2,
									R.drawable.playback_menu_play);
					mLandCtrl
							.setBtnBackground(2,
									R.drawable.playback_menu_play);
				}
			}
		});
	}

	/**
	 * Flags the request and clears the current bar before resolving channelId (default -1) to a
	 * device; an unknown device only shows a toast. Times come from "yyyy-MM-dd HH:mm" strings
	 * unless setProgressTime stored a range, so a refresh reuses the range the manager reported.
	 * Sets one slice on both bars, shows the wait dialog and starts the download; startShowPicture
	 * or notifyError later hides the dialog.
	 */
	protected void openPlaybackPictures(Bundle bundle) {
		setRequest(true);
		resert();
		LogHelper.d(TAG, "statrt download:", null);
		int mChannelId = bundle.getInt("channelId", -1);
		Device device = DeviceManager.instance().getDeviceByChannelID(mChannelId);
		int mChannelNum = bundle.getInt("channelNum", 0);
		if (device == null) {
			showToast(R.string.push_chn_not_exist);
		} else {
			String timeString = bundle.getString("startTime");
			String timeFormat = "yyyy-MM-dd HH:mm";
			String timeString2 = bundle.getString("endTime");
			// 云录像文件起始时间
			NET_TIME startTime;
			// 云录像文件结束时间
			NET_TIME endTime;
			if (mStartTimeStore != null && mEndTimeStore != null) {
				startTime = mStartTimeStore;
				endTime = mEndTimeStore;
			} else {
				startTime = TimeUtils.String2NetTime(timeString, timeFormat);
				endTime = TimeUtils.String2NetTime(timeString2, timeFormat);
			}
			ArrayList<Pair<Calendar, Calendar>> arrayList = new ArrayList<Pair<Calendar, Calendar>>();
			arrayList.add(new Pair<Calendar, Calendar>(TimeUtils
					.NetTimeToCalendar(startTime), TimeUtils
					.NetTimeToCalendar(endTime)));
			if (arrayList != null) {
				mLandCtrl.setTimeSlices(arrayList);
				mPortCtrl.setTimeSlices(arrayList);
			}
			showProgressDialog(getString(R.string.common_msg_wait), false);
			mManager.playPictures(device, mChannelNum, startTime,
					endTime);
		}
	}

	/**
	 * Zero hides the icon; any other id shows that drawable.
	 */
	public void setCenterIcon(int resId) {
		if (resId == 0) {
			mControlView.setVisibility(View.GONE);
		} else {
			mControlView.setVisibility(View.VISIBLE);
			mControlView.setImageResource(resId);
		}
	}

	/**
	 * Only the first pair is used; it is stored before the UI post so a later refresh reuses it.
	 */
	@Override
	public void setProgressTime(final ArrayList<Pair<NET_TIME, NET_TIME>> timeArray) {
		mStartTimeStore = timeArray.get(0).first;
		mEndTimeStore = timeArray.get(0).second;
		Calendar startCalendar = TimeUtils.NetTimeToCalendar(mStartTimeStore);
		Calendar endCalendar = TimeUtils.NetTimeToCalendar(mEndTimeStore);
		final ArrayList<Pair<Calendar, Calendar>> arrayList = new ArrayList<Pair<Calendar, Calendar>>();
		arrayList.add(new Pair<Calendar, Calendar>(startCalendar, endCalendar));
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (timeArray != null) {
					mLandCtrl.setTimeSlices(arrayList);
					mPortCtrl.setTimeSlices(arrayList);
				}
			}
		});
	}

	@Override
	public void showPicture(final String path) {
		// Decoding runs on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showBitmap(path);
			}
		});
	}

	@Override
	public void startShowPicture(Device device, int chl) {
		hindProgressDialog();
		setRequest(false);
		Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(),
				chl);
		if (channel != null) {
			mIsOpened = true;
			postMessage(0, device.getDeviceName() + '-' + channel.getName());

		}
	}
}
