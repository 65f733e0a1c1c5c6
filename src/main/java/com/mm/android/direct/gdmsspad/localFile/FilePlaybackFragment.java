/*
 * Plays one local video file in a single-cell PlayWindow through a FilePlayManager and keeps the
 * controls, seek bar and time labels in step with it. onCreate reads the file path and name from
 * the arguments. onCreateView wires the window and manager to this fragment, and onViewCreated
 * posts startPlay. The manager reports back through the FilePlayCallback methods, which post UI
 * changes onto mHandler. Seek bar progress is a count of seconds after mBeginTime. Because of
 * that, progress updates, drag previews and seeks are ignored until onFileTime has supplied both
 * file bounds.
 */
package com.mm.android.direct.gdmsspad.localFile;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.Api.Time;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.playack.FilePlayCallback;
import com.mm.buss.playack.FilePlayManager;
import com.mm.buss.playcontrol.PlayerManager;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.controller.player.BasePlayerFragment;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.StringUtility;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.progressbar.timebar.ClipRect;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.List;

public class FilePlaybackFragment extends BasePlayerFragment implements FilePlayCallback,SeekBar.OnSeekBarChangeListener{

	@InjectView(R.id.title_left)
	private ImageView mTitleLeft;
	@InjectView(R.id.title_center)
	private TextView mTitleCenter;
	@InjectView(R.id.player)
	private PlayWindow mPlayWindow;
	@InjectView(R.id.seekbar_bar)
	private SeekBar mSeekBar;
	@InjectView(R.id.control_view)
	private View mControlView;
	// 语音
	@InjectView(R.id.sound_btn)
	private ImageView mSoundBtn;
	// 播放按钮
	@InjectView(R.id.play_btn)
	private ImageView mPlayBtn;
	@InjectView(R.id.frame_btn)
	private ImageView mFrameBtn;
	@InjectView(R.id.fish_btn)
	private ImageView mFishEyeBtn;
	@InjectView(R.id.snapshot_btn)
	private ImageView mSnapshotBtn;
	@InjectView(R.id.slower_btn)
	private ImageView mSlowerBtn;
	@InjectView(R.id.faster_btn)
	private ImageView mFasterBtn;

	@InjectView(R.id.begin_time)
	private TextView mBeginTimeText;
	@InjectView(R.id.end_time)
	private TextView mEndTimeText;
	/**
	 * Built in code rather than injected; it is shown inside mPopWindow above the seek bar while
	 * the user drags, and updateProgress also writes the playing time into it.
	 */
	private TextView mCurTimeView;

	private FilePlayManager mFilePlayManager;

	/**
	 * Stays null until onFileTime; every handler that converts between seconds and seek bar
	 * progress returns early or skips its work while this or mEndTime is null.
	 */
	private Time mBeginTime;

	private Time mEndTime;

	/**
	 * Loaded from the "captureMode" preference (default 0) and passed unchanged to capture on
	 * every snapshot.
	 */
	private int mCaptureMode = 0; // 抓拍模式
	/**
	 * Rewritten by getSurfaceSize and onConfigurationChanged; setConfiguration reads it only after
	 * getSurfaceSize has refreshed it.
	 */
	private boolean mIsPortrait;

	private String mFilePath;
	private String mFileName;
	private PopupWindow mPopWindow;

	/**
	 * Posted to mHandler, so the reset runs on the handler's thread even when a playback callback
	 * triggers it; unlike resetSeekBar it also clears both time labels.
	 */
	private void clearSeekBar() {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				// 滑动条
				mSeekBar.setProgress(0);
				// 时间
				mBeginTimeText.setText("00:00:00");
				mEndTimeText.setText("00:00:00");
				mSeekBar.invalidate();
			}
		};
		mHandler.post(action);

	}
	/**
	 * Side effect: sets mIsPortrait, and a square display counts as portrait. In portrait the
	 * height is capped both by the space left under the bars and by a 10:13 ratio of the width; in
	 * landscape it is just the remaining space.
	 */
	private int[] getSurfaceSize(){
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		mIsPortrait = width <= height ? true : false;
		int[] size = new int[2];
		if(mIsPortrait){
			int value = height - getResources().getDimensionPixelSize(R.dimen.common_title_height) -
					getResources().getDimensionPixelSize(R.dimen.portrait_cloud_pannel_height) -
					getResources().getDimensionPixelSize(R.dimen.common_bottom_menu_height)- UIUtility.getStatusBarHeight(getActivity());
			// Integer division, e.g. width 800 gives 8000 / 13 = 615 px.
			int surfaceHeight = width * 10 / 13;
			size[0] = width;
			size[1] = Math.min(value, surfaceHeight);
		}else {
			size[0] = width;
			size[1] = height - getResources().getDimensionPixelSize(R.dimen.common_title_height) -
					getResources().getDimensionPixelSize(R.dimen.landscape_timebar_pannel_height) -
					getResources().getDimensionPixelSize(R.dimen.common_bottom_menu_height)- UIUtility.getStatusBarHeight(getActivity());
		}
		return size;
	}

	/**
	 * Runs from onCreate, before any view exists, and expects an arguments bundle. A missing
	 * "path" leaves mFilePath null, which startPlay turns into an error message.
	 */
	private void initDate(){
		//系统常亮  
		this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		mCaptureMode = getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE).getInt("captureMode", 0);
		mFilePath = getArguments().getString("path");
		mFileName = getArguments().getString("name");
	}
	
	private void initMenu(View view) {
	}
	private void initPlayView(View view) {
		// Lifecycle and seek code address cell 0 directly, while button handlers ask the window
		// for its selected index.
		mPlayWindow.init(1, 1, 0);
		mPlayWindow.setCellSelected(0);
		mPlayWindow.setUIControlMode(0, 1);

		// Detached again in onDestroy, together with the manager's callback.
		mPlayWindow.setWindowListener(this);
		
		// The manager needs the window, handler and callback before startPlay runs, so this must
		// precede onViewCreated.
		mFilePlayManager = new FilePlayManager(getActivity());
		mFilePlayManager.setPlayWindow(mPlayWindow);
		mFilePlayManager.setHandler(mHandler);
		mFilePlayManager.setCallBack(this);
		final MusicTool tool = new MusicTool(getActivity());
		tool.SetRes(0, R.raw.capture);
		mFilePlayManager.setCaptureMusicTool(tool);
	}

	private void initTimeBar(View view) {
		// measure(0, 0) uses unspecified specs, so getMeasuredWidth/Height are already valid when
		// onProgressChanged positions the popup before it has ever been shown.
		mCurTimeView = new TextView(getActivity());
		mCurTimeView.setBackgroundResource(R.drawable.localfile_body_timebg_n);
		mCurTimeView.setGravity(Gravity.CENTER);
		mCurTimeView.setText("00:00:00");
		mCurTimeView.setTextColor(Color.WHITE);
		mCurTimeView.measure(0, 0);

		LinearLayout l = new LinearLayout(getActivity());
		l.setGravity(Gravity.CENTER);
		l.addView(mCurTimeView);

		mPopWindow = new PopupWindow(l, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopWindow.setOutsideTouchable(true);
		mSeekBar.setOnSeekBarChangeListener(this);
	}
	
	private void initTitle(View view) {
		// title
		mTitleCenter.setText(StringUtility.removeColon(getString(R.string.remote_chn_video)));
		mTitleLeft.setImageResource(R.drawable.common_title_back);
	}
	
	/**
	 * initPlayView must run before initTimeBar and setConfiguration, which rely on the views and
	 * manager it sets up.
	 */
	private void initViewElement(View view) {
		initTitle(view);
		initPlayView(view);
		initMenu(view);
		initTimeBar(view);
		// The argument is not read; setConfiguration recomputes orientation from the display
		// through getSurfaceSize.
		setConfiguration(mIsPortrait);
	}
	@InjectClickListener(R.id.sound_btn)
	private void onAudioClick(View v){
		mFilePlayManager.audioFun(mPlayWindow.getSelectedWindowIndex());
	}

	@InjectClickListener(R.id.fish_btn)
	private void onFishClick(View v){
		if (mFilePlayManager.isFishEyeMode()) {
			mFilePlayManager.exitFishEyeMode(false);
		}else {
			mFilePlayManager.enterFishMode();
		}
	}
	
	@InjectClickListener(R.id.frame_btn)
	private void onFrameClick(View v){
		mFilePlayManager.playOneFrame(mPlayWindow.getSelectedWindowIndex());
	}
	
	@InjectClickListener(R.id.play_btn)
	private void onPlayOrPausClick(View v){
		mFilePlayManager.switchPlayOrPaus(mPlayWindow.getSelectedWindowIndex());
	}
	
	@InjectClickListener(R.id.snapshot_btn)
	private void onSnapClick(View v){
		// The only button handler that checks the manager for null.
		if (mFilePlayManager != null){
			mFilePlayManager.capture(mCaptureMode, mPlayWindow.getSelectedWindowIndex());
		}
	}
	/**
	 * Shared by both speed buttons; the faster button passes true and the slower one false.
	 */
	@InjectClickListener(id2 = R.id.faster_btn, value = R.id.slower_btn)
	private void onSpeedClick(View v){
		int selectIndex = mPlayWindow.getSelectedWindowIndex();
		boolean isSpeeding = v.getId() == R.id.faster_btn ? true : false;
		mFilePlayManager.setSpeed(selectIndex,isSpeeding);
		
	}
	
	@InjectClickListener(R.id.title_left)
	private void onTitleLeftClick(View v){
		// Returns RESULT_CANCELED to the calling activity before closing it.
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
	}
	
	/**
	 * Zeroes progress only and leaves the begin/end labels in place; used for message 104.
	 */
	private void resetSeekBar() {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				 mSeekBar.setProgress(0);
			}
		};
		mHandler.post(action);
	}

	/**
	 * The portrait parameter is unused. The window gets the size from getSurfaceSize, and the
	 * control panel height follows the refreshed orientation.
	 */
	private void setConfiguration(boolean portrait) {
	    int[] size = getSurfaceSize();
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);
	    params.addRule(RelativeLayout.CENTER_IN_PARENT);
	    mPlayWindow.setLayoutParams(params);
	    LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mControlView.getLayoutParams();
	    // getSurfaceSize() has just refreshed mIsPortrait from the display size
        if (mIsPortrait) {
            para.height = (int) getResources().getDimensionPixelOffset(R.dimen.portrait_cloud_pannel_height);
        } else {
            para.height = (int) getResources().getDimensionPixelOffset(R.dimen.landscape_timebar_pannel_height);
        }

        mControlView.setLayoutParams(para);
    }
	
	/**
	 * A result of 1 means success and is posted with the file name as code 102. Anything else,
	 * including the -1 left when the path is null, is posted as 103 with ErrorHelper's text. Both
	 * codes are handled in handleMessege.
	 */
	private void startPlay() {
		int result = -1;
		if (mFilePath != null){
			result = mFilePlayManager.playFile(mFilePath);
		}
		// Keeps the posted name non-null.
		mFileName = (mFileName == null ? "" : mFileName);
		if(result == 1){
			this.postHandle(0, mFileName, 102);
		}else{
			this.postHandle(0, ErrorHelper.getError(result, getActivity()), 103);
		}
	}

	/**
	 * progress is seconds from the file start, e.g. begin 36000 s plus 90 gives 36090 s for the
	 * preview label.
	 */
	private void updateCurTime(long progress) {
		long progressTime = progress;
		long curTotalSecond = mBeginTime.toSeconds() + progressTime;
		Time curtime = new Time(curTotalSecond);
		mCurTimeView.setText(curtime.toShortString());
	}

	/**
	 * Status 0 is treated as playing, so the pause icon is shown; every other status shows the
	 * play icon.
	 */
	private void updatePlayBtn(int index){
		if (mPlayWindow.getPlayerStatus(index) == 0) {
			mPlayBtn.setImageResource(R.drawable.playback_menu_pause);
		}else{
			mPlayBtn.setImageResource(R.drawable.playback_menu_play);
		}
	}
	/**
	 * Status values outside 0 to 4 leave the icon as it is.
	 */
	private void updatePlayBtnAsync(int status){	
		switch (status) {
		case 0: // 播放中，显示暂停按钮
			mPlayBtn.setImageResource(R.drawable.playback_menu_pause);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			mPlayBtn.setImageResource(R.drawable.playback_menu_play);
			break;
		default:
			break;
		}
	}

	/**
	 * Converts absolute time to progress, e.g. begin 36000 s and time 36125 s give 125, then sets
	 * the bar and label on the handler thread.
	 */
	private void updateProgress(final Time time) {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				long seconds = time.toSeconds();
				LogHelper.d("FilePlay", "mBeginTime:" + mBeginTime.toString() + "===========", null);
				int value = (int) (seconds - mBeginTime.toSeconds());
				List<ClipRect> list = new ArrayList<ClipRect>();
				list.add(new ClipRect(0, value));
				mSeekBar.setProgress(value);
				mCurTimeView.setText(time.toShortString());
			}

		};
		mHandler.post(action);
	}

	/**
	 * The maximum is set immediately while the labels are posted; e.g. bounds 36000 s and 39600 s
	 * give max 3600.
	 */
	private void updateTime(Time begineTime, Time end) {
		long total = end.toSeconds() - begineTime.toSeconds();
		final String sTime = begineTime.toShortString();
		final String eTime = end.toShortString();
		mSeekBar.setMax((int) total);
		Runnable action = new Runnable() {
			@Override
			public void run() {
				mSeekBar.setProgress(0);
				mBeginTimeText.setText(sTime);
				mEndTimeText.setText(eTime);
				mSeekBar.invalidate();
			}
		};
		mHandler.post(action);
	}

	@Override
	public void handleMessege(Message msg) {
		// Messages that arrive while the fragment is hidden, or that carry no data, are dropped.
		// Exceptions from the cases are only printed.
		if(!this.isVisible()){
			return;
		}
		Bundle data = msg.getData();
		if(data == null){
			return;
		}
		int num = data.getInt("num");
		String textName = data.getString("textName");
		try {
			switch (msg.what) {
			case 103:
				mFilePlayManager.playFaild(num, textName);
				updatePlayBtn(num);
				break;
			case 102:
				mFilePlayManager.playSuccess(num, textName);
				updatePlayBtn(num);
				break;
			// Code 104 rewinds the bar but keeps the labels.
			case 104:
				resetSeekBar();
				updatePlayBtn(num);
				break;
			default:
				break;
			}
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void notifyFishBtn(boolean status) {
		mFishEyeBtn.setSelected(status);
	}

	@Override
	public void onAudioChange(boolean audiostatus) {
		mSoundBtn.setSelected(audiostatus);		
	}

	@Override
	public void onClearTimeBar(int orientation) {
		clearSeekBar();		
	}
	


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any other orientation value keeps the previous flag, and getSurfaceSize recomputes it
		// anyway.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIsPortrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	mIsPortrait = true;
        }
		setConfiguration(mIsPortrait);
	}


	@Override
	public void onControlClick(int index, IWindowListener.ControlType type) {
		// Refresh restarts the cell asynchronously; Replay acts exactly like pressing the play
		// button.
		if(type == IWindowListener.ControlType.Control_Reflash){
			mPlayWindow.playAsync(index);
		}else if(type == IWindowListener.ControlType.Control_Replay){
			onPlayOrPausClick(mPlayBtn);
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDate();
	}
	
	
	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the fragment's layout without attaching it to the container.
		return inflater.inflate(R.layout.localfile_video_review_fragment, container, false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The injected view fields are used here, so this runs only after the base class has
		// created the view.
		initViewElement(view);
		return view;		
	}


	@Override
	public void onDestroy() {
		// The callback and listener are detached before closeAll, and the screen flag is cleared
		// before the activity may go away.
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mFilePlayManager.setCallBack(null);
		mPlayWindow.setWindowListener(null);
		mFilePlayManager.closeAll();
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onEZooming(int handle, float zoom) {
		if (mFilePlayManager != null) {
			// A zoom above 1 flashes the EPTZ toolbar button; returning to 1 or below stops the
			// flashing.
			if (zoom <= 1) {
				mPlayWindow.stopToolbarBtnFlash(handle, mFilePlayManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
						IWindowComponent.FlashMode.Normal);

			} else {
				mPlayWindow.startToolbarBtnFlash(handle, mFilePlayManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
						IWindowComponent.FlashMode.Normal);
			}		
		}
	}

	@Override
	public void onFileTime(int num, Time begineTime, Time end) {
		LogHelper.d("FilePlay", "begineTime:" + begineTime.toString() + "  endTime:" + end.toString(), null);
		// Setting both bounds enables the progress, drag and seek handlers.
		mBeginTime = begineTime;
		mEndTime = end;
		updateTime(mBeginTime, mEndTime);
	}

	@Override
	public void onPlayStatusChanged(int index, int status) {
		updatePlayBtnAsync(status);
	}

	@Override
	public void onPlayerTime(int num, Time time) {
		LogHelper.d("FilePlay", "time:" + time.toString(), null);
		// Time ticks that arrive before the file bounds are known are discarded.
		if (mBeginTime == null || mEndTime == null) {
			return;
		}
		updateProgress(time);		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int process,
			boolean fromUser) {
		// Only user drags move the popup; programmatic setProgress calls return here.
		if (!fromUser) {
			return;
		}
		if (mBeginTime == null || mEndTime == null) {
			return;
		}
		int index = process;	
		
		// The slider drawable's intrinsic width is used as the thumb width in the offset below.
		int bugHeight = getResources().getDrawable(R.drawable.localfile_body_slider_n).getIntrinsicWidth();
		int total = (int) (mEndTime.toSeconds() - mBeginTime.toSeconds());		
		// Centers the popup over the thumb. E.g. bar 500, thumb 20, total 100, index 50, popup 80:
		// 480*50/100 - 40 + 10 = 210.
		int x = (seekBar.getWidth() - bugHeight) * index / total - mCurTimeView.getMeasuredWidth() / 2 + bugHeight / 2;
		// showAsDropDown anchors below the bar, so the negative offset lifts the popup above it.
		int y = -seekBar.getHeight() - mCurTimeView.getMeasuredHeight();
		
		// An already visible popup is moved rather than shown again.
		if (mPopWindow.isShowing()) {
			mPopWindow.update(seekBar, x, y, -1, -1);
		}else {			
			mPopWindow.showAsDropDown(seekBar, x, y);
		}
		updateCurTime(index);
	}



	@Override
	public void onSnapResult(boolean success, String path) {
		if (success) {
			// A static flag tells LocalFilePicFragment to reload its picture list.
			LocalFilePicFragment.mIsNeedRefresh = true;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Resumes cell 0 only when a camera exists there and its status is 2; onStop pauses it
		// only while status is 0.
		if(mPlayWindow.isCameraExist(0)){
			if (2 == mPlayWindow.getPlayerStatus(0) ) {
				mPlayWindow.resume(0);
				mPlayBtn.setImageResource(R.drawable.playback_menu_pause);
			}
		}
	
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {	
		
	}

	@Override
	public void onStop() {	
		super.onStop();
		// Leaving the screen stops any recording, pauses active playback and leaves fish-eye mode
		// on cell 0.
		if (mPlayWindow.isRecording(0)) {
			mFilePlayManager.stopRecord(0);
		}
		if (mPlayWindow.getPlayerStatus(0) == 0) {
			mPlayWindow.pause(0);
		}
		mFilePlayManager.exitFishEyeMode(false);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mPopWindow.dismiss();
		if (mBeginTime != null && mEndTime != null) {
			// Seeks to an absolute second, e.g. begin 36000 plus progress 125 gives 36125; with no
			// file bounds the popup is only dismissed.
			long time = mBeginTime.toSeconds() + seekBar.getProgress();
			mFilePlayManager.seek(0, time);
		}		
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Posting defers playback until the view has finished being created.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				startPlay();
			}
		});
	}

	@Override
	public boolean onWindowDBClick(int index,int flag) {
		boolean ret = false;
		// A double click on a zoomed cell resets its scale, stops the EPTZ flash and returns true;
		// otherwise it returns false.
		if (mPlayWindow.getScale(index)  > 1) {

			mPlayWindow.setIdentity(index);
			mPlayWindow.stopToolbarBtnFlash(index,mFilePlayManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
			ret = true;
		}
		return ret;
	}


}
