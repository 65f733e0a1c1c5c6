/*
 * Drives the tablet live-preview screen. It lays out a multi-cell PlayWindow, a bottom menu strip,
 * pop-up pickers and a PTZ rudder, and hands menu presses and window gestures to a
 * LivePreviewManager, which does the playing, recording, capture and talk. Results come back
 * asynchronously through the implemented callback interfaces and through handleMessege, which
 * checks visibility and the current view page before touching the UI. Call order matters: onCreate
 * runs initData, which builds the manager and reads the push and fast-preview arguments before
 * onCreateView builds views that depend on mIsPushEvent and mPrePlaybackRes. In full-screen
 * landscape a background thread hides the menu strip after three idle seconds; it shares
 * mbHideHorMenu, mShowSecond and mHideMenuThread with the UI thread.
 */
package com.mm.android.direct.gdmsspad.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.DeviceListActivity;
import com.mm.android.direct.gdmsspad.DeviceTalkActivity;
import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.FavListPopWindow;
import com.mm.android.direct.gdmsspad.GuindManager;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.list.ListFragmentManager;
import com.mm.android.direct.gdmsspad.list.ListViewWidget;
import com.mm.android.direct.gdmsspad.localFile.LocalFileManager;
import com.mm.android.direct.gdmsspad.localFile.LocalFilePicFragment;
import com.mm.android.direct.gdmsspad.localFile.task.QueryFilesTask;
import com.mm.android.direct.gdmsspad.localSetting.LocalSettingManager;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.android.direct.gdmsspad.widget.contrast.Contrast;
import com.mm.android.direct.gdmsspad.widget.rudder.CloudFunPan;
import com.mm.android.direct.gdmsspad.widget.rudder.Rudder;
import com.mm.buss.alarmout.AlarmOutModule;
import com.mm.buss.alarmout.QueryAlarmOutStateTask;
import com.mm.buss.color.ColorModule;
import com.mm.buss.color.QueryVideoColorTask;
import com.mm.buss.color.SetVideoColorTask;
import com.mm.buss.encode.EncodeManager;
import com.mm.buss.playcontrol.PlayerManager;
import com.mm.buss.preview.LivePreviewManager;
import com.mm.buss.preview.PreviewCallback;
import com.mm.buss.push.PushHelper;
import com.mm.buss.talk.TalkModule;
import com.mm.buss.talk.TalkOutParam;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.controller.player.BasePlayerFragment;
import com.mm.db.AlarmChannel;
import com.mm.db.AlarmChannelManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.PushManager;
import com.mm.db.ViewChannel;
import com.mm.db.ViewManager;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.SDCardUtil;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.params.EncodeCapabilities;
import com.mm.params.IN_StartTalkParam;
import com.mm.params.IN_StopTalkParam;
import com.mm.params.VideoStandar;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;
import com.mm.uc.WindowPolicy;
import com.mm.widgets.pagetips.PageTips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment is its own listener for clicks, colour seek and reset, the back key, preview
 * events, talk results, the alarm-out query, the colour query and set, and the encode config. The
 * manager and the module singletons therefore call back into this instance until exit clears those
 * registrations.
 */
public class LivePreviewFragment extends BasePlayerFragment implements View.OnClickListener, Contrast.OnSeekChangeListener, Contrast.OnResetListener, BaseFragment.onKeyDownLister, PreviewCallback, TalkModule.TalkCallBack, QueryAlarmOutStateTask.OnQueryAlarmOutStateListener, QueryVideoColorTask.QueryVideoColorListener, SetVideoColorTask.SetVideoColorListener, EncodeManager.EncodeCallback {
    private static final String TAG = "LivePreview";
    /**
     * Assigned in initData and set back to null in exit, so it refers to a live fragment only
     * between onCreate and onDestroy.
     */
    public static LivePreviewFragment instance = null;
    private Activity mActivity;
    private View mRootView;
    private View mListViewLy;
    private ListViewWidget mListView;
    /**
     * Each annotated menu button is bound from its layout id by the injection framework. onClick
     * switches on these same ids to reach the matching handler.
     */
    @InjectView(flurryId = "livepreview_softkey_foursplit_n", value = R.id.livepreview_split_btn)
    private ImageView mMenuSplit;
    /**
     * Its icon switches between the open-all and close-all images: open-all when type-2 views
     * exist after a close-all, close-all once anything is played.
     */
    @InjectView(flurryId = "livepreview_softkey_closeall_n", value = R.id.livepreview_closeall_btn)
    private ImageView mMemorySwitch;
    @InjectView(flurryId = "livepreview_softkey_snapshot_n", value = R.id.livepreview_snapshot_btn)
    private ImageView mMenuSnap;// 抓拍
    @InjectView(flurryId = "livepreview_softkey_record_n", value = R.id.livepreview_record_btn)
    private ImageView mMenuRecord;// 录像
    @InjectView(flurryId = "livepreview_softkey_realtimefive_n", value = R.id.livepreview_realtime_btn)
    private ImageView mMenuRealTime;// 即时回放
    @InjectView(flurryId = "livepreview_softkey_ptz_n", value = R.id.livepreview_ptz_btn)
    private ImageView mMenuCloud;// 云台
    @InjectView(flurryId = "livepreview_softkey_fisheye_n", value = R.id.livepreview_fish_btn)
    private ImageView mMenuFish;// 鱼眼
    @InjectView(flurryId = "livepreview_softkey_audiooff_n", value = R.id.livepreview_audio_btn)
    private ImageView mMenuSound;// 声音
    @InjectView(flurryId = "livepreview_softkey_talkoff_n", value = R.id.livepreview_talk_btn)
    private ImageView mMenuTalk;// 对讲
    @InjectView(flurryId = "livepreview_softkey_alarmout_n", value = R.id.livepreview_alarmout_btn)
    private ImageView mMenuAlarm;// 报警
    @InjectView(flurryId = "livepreview_softkey_imageadjustment_n", value = R.id.livepreview_imageadjustment_btn)
    private ImageView mMenuColor;// 颜色
    @InjectView(flurryId = "livepreview_softkey_favorite_n", value = R.id.livepreview_favorite_btn)
    private ImageView mMenuFavorite;// 收藏夹
    @InjectView(flurryId = "livepreview_softkey_encoding_n", value = R.id.livepreview_encoding_btn)
    private ImageView mMenuStream;// 码流
    /**
     * Container of the PTZ menu button. setConfiguration hides it in portrait, where the rudder
     * panel is always shown instead.
     */
    private View mMenuCloudLy;
    private ImageView mMenuSplit4;
    private ImageView mMenuSplit6;
    private ImageView mMenuSplit9;
    private ImageView mMenuSplit16;
    /**
     * The four pull-up popups below are built once in the init methods and shown through
     * showAsPullUp. Each one's dismiss listener clears its button's selected state and restarts
     * the menu auto-hide timer.
     */
    private PopupWindow mPopFavoriteView;
    private PopupWindow mPopSplitView;
    private PopupWindow mPopStreamView;
    private PopupWindow mPopContrastView;
    /**
     * Drop target shown across the top of the play window while a cell is dragged. Its content
     * view's selected flag records whether the finger is over it, and onMoveWindowEnd reads that
     * flag.
     */
    private PopupWindow mPopDeleteView;
    private ImageView mStreamHDMenu;
    private ImageView mStreamSDMenu;
    private Contrast mContrast;
    private ImageView mMenuFullScreen;
    private TextView mTitleCenter;
    private RelativeLayout mTitleView;
    private Rudder mCloudRudder;
    private CloudFunPan mCloudFunView;
    private LinearLayout mBottomMenuView;
    private HorizontalScrollView mMenuView;
    private LivePreviewManager mPreviewManager;
    private GuindManager mGuindManager;// 新手引导
    private FavListPopWindow mPopFavListView;

    private PlayWindow mPlayWindow;
    private PageTips mPageTips;

    /**
     * Page counters fed to mPageTips. setPageTips stores a 1-based page number here, while
     * onPageChange stores the play window's raw page.
     */
    private int mCurrentPage=0;// 当前页
    private int mTotalPages=1;// 总页数
    /**
     * Cells per page, taken from the play window in onPageChange.
     */
    private int mPageCellnum =0;

    private String mPushMsg = null;// 推送信息

    /**
     * Set by checkPush: 4 for a normal start, or the "pushType" argument (default 2) when launched
     * from a push.
     */
    private int mFragmentMode = 4;// 当前窗格模式
    /**
     * Capture mode and PTZ step are read from LocalSettingManager in initData. The step is cast to
     * a byte for every PTZ command.
     */
    private int mCaptureMode = 0;// 抓拍方式
    private int mPTZStep = 5;// 云台步长
    /**
     * initData maps the saved setting index 0..11 to 5..60 in steps of 5, with 15 for any other
     * index; the matching icon id goes into mPrePlaybackRes.
     */
    private int mPrePlaybackTime = 15;// 即时回放时间
    private int mPrePlaybackRes;// 即时回放图片
    /**
     * Idle-second counter for the menu auto-hide. HideHorMenuThread increments it once per loop
     * and hides the menu at 3; user activity sets it back to 0.
     */
    private int mShowSecond = 0;// 隐藏横向菜单
    /**
     * -1 until openStreamCustom stores 2 (HD) or 3 (SD). onGetEncodeConfig forwards it to the
     * custom stream screen.
     */
    private int mStreamType = -1;// 码流
    /**
     * startHideHorMenu starts a new thread only while this is null. stopHideHorMenu drops the
     * reference and clears mbHideHorMenu, which ends the running loop.
     */
    private HideHorMenuThread mHideMenuThread = null;// 是否隐藏横向菜单线程
    private Animation mHideHorMenuAnimation;// slide_top_to_bottom
    private Animation mShowHorMenuAnimation;// slide_bottom_to_top
    private Animation mHideListViewAnimation;// menu_slide_left
    private Animation mShowListViewAnimation;// menu_slide_right
    /**
     * Last rudder direction sent as a start command. A change of direction first sends a stop for
     * this one; Unkown_Value means nothing is moving.
     */
    private IWindowListener.Direction mPTZPreDirection = IWindowListener.Direction.Unkown_Value;
    /**
     * Selected window index, updated by onSelectWinIndexChange, onPageChange and onSplitNumber.
     * PTZ, capture, stream switching, alarm and colour actions target it.
     */
    private int mCurrentIndex;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Computed by getSurfaceSize. In landscape outside full screen these hold MATCH_PARENT rather
     * than a pixel size.
     */
    private int mSurfaceRootWidth;
    private int mSurfaceRootHeight;
    /**
     * getScreenSize derives this from the display (width greater than height means landscape);
     * onConfigurationChanged then sets it from the new orientation.
     */
    private boolean mIsPortrait = true;// 是否为竖屏
    /**
     * Set from the arguments in checkPush. Push mode uses a single cell, skips the title bar,
     * hides several menu entries, and blocks the device list, long-press talk and double-tap split
     * changes.
     */
    private boolean mIsPushEvent = false;// 是否推送触发启动
    private boolean mIsShowDeviceList = false;// 是否显示设备列表
    private boolean mIsCloudMode = false;// 是否为云台模式
    private boolean mIsFullMode = false;// 是否为全屏模式
    /**
     * Blocks a second DialogActivity or talk screen from opening while one is up. onActivityResult
     * clears it for any result.
     */
    private boolean mIsOpenDialog = false;// 是否打开对话框
    private boolean mbHideHorMenu = false;// 是否隐藏菜单
    /**
     * Lets onStart skip replaying the page on the fragment's first start.
     */
    private boolean mIsFirst = true;
    /**
     * Set when the audio button ends a talk session. onStopTalkResult then switches audio on for
     * the selected window and clears it.
     */
    private boolean mIsOpenAudio = false;
    /**
     * Last colour configuration read from the device. The seek and reset handlers change its first
     * stuColor entry in place and send the whole object back.
     */
    private AV_CFG_ChannelVideoColor mVideoColorInfo;
    /**
     * Guards gotoGuide so the guide request goes to the activity at most once.
     */
    private Boolean mIsShowGuid = true;// 是否第一次进入

    private RelativeLayout mPortraitCloud;
    private RelativeLayout mPlayWindowParent;
    private View mPushDividerView;
    /**
     * Snapshot directory on the SD card. CHNPICTURE_THM is its hidden .chnthumb subfolder, handed
     * to the manager as the channel thumbnail path.
     */
    private static final String PICTUREPATH = SDCardUtil.getSDCardPath()+"/snapshot/"; // 图片存储路径
    private static final String CHNPICTURE_THM = PICTUREPATH + ".chnthumb/"; // 设备截图存放路径

    /**
     * 打开添加收藏对话框
     */
    private void addViewCollection() {
        // Request code 103 routes the result to the onActivityResult branch that saves the entered
        // view name. The favourite button stays selected until that branch clears it.
        if (!mIsOpenDialog) {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.setClass(mActivity, DialogActivity.class);
            startActivityForResult(intent, 103);

            mMenuFavorite.setSelected(true);
            mIsOpenDialog = true;
        }
    }

    /**
     * 改变码流类型
     *
     * @param windowIndex
     * @param streamType
     * @param v
     */
    private void changeStreamType(int windowIndex, int streamType, View v) {
        // Only acts when the camera's stream type differs from the requested one, so choosing the
        // current quality again does not restart playback. HD passes 2 and SD passes 3 (see
        // initStreamView).
        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(windowIndex);
        if (camera != null) {
            if (camera.getStreamType() != streamType) {
                mStreamHDMenu.setSelected(false);
                mStreamSDMenu.setSelected(false);
                // Only the tapped quality button ends up selected.
                v.setSelected(true);
                camera.setStreamType(streamType);
                // Stops the window, re-adds the updated camera and plays it again, so the window
                // reconnects using the new stream type.
                mPlayWindow.stop(windowIndex);
                mPlayWindow.addCamera(windowIndex, camera);
                mPlayWindow.playAsync(windowIndex);
                // In view mode the view channel also records the new stream, so a saved view
                // replays at the chosen quality.
                if (mPreviewManager.isViewMode()) {
                    ViewChannel viewChannel = mPreviewManager.getViewChannelByIndex(windowIndex);
                    if (viewChannel != null) {
                        viewChannel.setStream(streamType);
                    }
                }
                mPreviewManager.saveAllPlayers_pad(false);
            }
        }

    }

    /**
     * 改变菜单
     *
     * @param isPlayback
     * @param winIndex
     */
    private void changleMenuState(boolean isPlayback, int winIndex) {
        // During playback, if this window is both the playback window and the selected one, the
        // real-time button becomes a cancel button (selected and enabled) and the stream, alarm,
        // colour and fish-eye buttons are disabled. Any other window in playback gets the opposite
        // state.
        if (isPlayback) {
            if (mPreviewManager.getPlaybackIndex() == winIndex && mCurrentIndex == winIndex) {
                mMenuRealTime.setSelected(true);
                // 取消即时回放按钮不可用
                UIUtility.setEnabled(mMenuRealTime, true);
                UIUtility.setEnabled(mMenuStream, false);
                UIUtility.setEnabled(mMenuAlarm, false);
                UIUtility.setEnabled(mMenuColor, false);
                UIUtility.setEnabled(mMenuFish, false);
            } else {
                mMenuRealTime.setSelected(false);
                UIUtility.setEnabled(mMenuRealTime, false);

                UIUtility.setEnabled(mMenuStream, true);
                UIUtility.setEnabled(mMenuAlarm, true);
                UIUtility.setEnabled(mMenuColor, true);
                UIUtility.setEnabled(mMenuFish, true);
            }
        } else {
            // Outside playback every button is enabled again, except that the real-time button
            // stays as fish-eye mode left it.
            mMenuRealTime.setSelected(false);
            if (!mPreviewManager.isFishEyeMode()) {
                UIUtility.setEnabled(mMenuRealTime, true);
            }
            UIUtility.setEnabled(mMenuStream, true);
            UIUtility.setEnabled(mMenuAlarm, true);
            UIUtility.setEnabled(mMenuColor, true);
            UIUtility.setEnabled(mMenuFish, true);
        }
    }

    /**
     * 快速预览
     *
     * @param bundle
     */
    private void checkFastPreview(Bundle bundle) {
        // Fast preview passes its channel list under "channelIds". Playing is posted to mHandler
        // so it runs on a later pass of the message loop instead of inside the caller; an empty or
        // missing list does nothing.
        final ArrayList<Integer> channelIds = bundle.getIntegerArrayList("channelIds");
        if (channelIds != null && !channelIds.isEmpty()) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mPreviewManager.playChannels(channelIds);
                }
            });
        }
    }

    /**
     * 检查是否是推送登录
     *
     * @param bundle
     */
    private void checkPush(Bundle bundle) {
        // Must run before initViewElement, because the play window size, title bar and menu
        // entries all branch on mIsPushEvent.
        mIsPushEvent = bundle.getBoolean("isPushEvent", false);
        if (mIsPushEvent) {
            mPushMsg = bundle.getString("msg");
            mFragmentMode = bundle.getInt("pushType", 2);
            LogHelper.d("pushType", "pushType:" + mFragmentMode, null);
            // The push message is parsed later by openPushRealPlay, which also runs through the
            // handler queue.
            mHandler.post(new Runnable() {// 发送到消息队列，稍后再播放监视
                        @Override
                        public void run() {
                            openPushRealPlay();
                        }
                    });
        } else {
            mFragmentMode = 4;// 正常登录
        }
        // The manager is told the launch mode in both cases, including a normal start.
        mPreviewManager.initPushData(mIsPushEvent, false, null, null);
    }

    /**
     * 检查是否为再次推送
     */
    private void checkRepush() {
        // The flag is read before it is marked as noticed, so it reflects the state from before
        // this call. The dialog also requires PushManager to hold records.
        boolean isNoticeOk = PushHelper.instance().isNoticeRePush(mActivity);
        PushHelper.instance().setHasNoticedRePush(mActivity);
        if (isNoticeOk && PushManager.instance().hasRecord()) {
            showRePushDialog();
        }
    }

    /**
     * 控制云台
     *
     * @param direction
     * @param isEnd
     */
    private void controlPTZ(IWindowListener.Direction direction, boolean isEnd) {
        // Each direction maps to a command code for the manager: Up 0, Down 1, Left 2, Right 3;
        // diagonals use 32 to 35 and pass the step in both byte arguments. isEnd true sends the
        // stop for that motion. Unkown_Value falls through to default and sends nothing, which
        // matters because the rudder listener also stops the previous direction when that was
        // Unkown_Value.
        switch (direction) {
        case Up:// 上
            mPreviewManager.onPTZControl(mCurrentIndex, 0, (byte) 0, (byte) mPTZStep, isEnd);
            break;
        case Down:// 下
            mPreviewManager.onPTZControl(mCurrentIndex, 1, (byte) 0, (byte) mPTZStep, isEnd);
            break;
        case Left:// 左
            mPreviewManager.onPTZControl(mCurrentIndex, 2, (byte) 0, (byte) mPTZStep, isEnd);
            break;

        case Right:// 右
            mPreviewManager.onPTZControl(mCurrentIndex, 3, (byte) 0, (byte) mPTZStep, isEnd);
            break;

        case Left_up:// 左上
            mPreviewManager.onPTZControl(mCurrentIndex, 32, (byte) mPTZStep, (byte) mPTZStep, isEnd);

            break;
        case Left_down:// 左下
            mPreviewManager.onPTZControl(mCurrentIndex, 34, (byte) mPTZStep, (byte) mPTZStep, isEnd);

            break;
        case Right_up:// 右上
            mPreviewManager.onPTZControl(mCurrentIndex, 33, (byte) mPTZStep, (byte) mPTZStep, isEnd);

            break;
        case Right_down:// 右下
            mPreviewManager.onPTZControl(mCurrentIndex, 35, (byte) mPTZStep, (byte) mPTZStep, isEnd);
            break;
        default:
            break;
        }
    }

    /**
     * Close All PopWindows
     */
    private void dismissAllPopWindows() {
        // The delete drop zone is not included; onMoveWindowEnd dismisses it.
        dismissPopWindow(mPopSplitView);
        dismissPopWindow(mPopFavoriteView);
        dismissPopWindow(mPopStreamView);
        dismissPopWindow(mPopContrastView);
    }

    /**
     * 关闭弹出窗口
     *
     * @param popWin
     */
    private void dismissPopWindow(PopupWindow popWin) {
        // Null check covers popups that were never created.
        if (popWin != null && popWin.isShowing()) {
            popWin.dismiss();
        }
    }

    /**
     * Does nothing unless PTZ mode is on. Otherwise it hides the rudder and function panel and
     * deselects the PTZ button.
     */
    private void exitPTZMode() {
        if (mIsCloudMode) {
            mMenuCloud.setSelected(false);
            mCloudRudder.setVisibility(View.GONE);
            mCloudFunView.setVisibility(View.GONE);
            mIsCloudMode = false;
        }
    }

    /**
     * 获得空余的高度
     *
     * @param playWinHeight
     * @return
     */
    private int getPortraitEmptyHeight(int playWinHeight) {
        // Half the vertical space left in portrait after the status bar, title, play window, PTZ
        // panel and bottom menu. For example 1280 - 50 - 96 - 600 - 300 - 100 = 134, halved to 67.
        // A negative result is clamped to 0.
        int portraitEmptyHeight = (mScreenHeight - UIUtility.getStatusBarHeight(getActivity())
                - getResources().getDimensionPixelOffset(R.dimen.common_title_height) - playWinHeight
                - getResources().getDimensionPixelOffset(R.dimen.portrait_cloud_pannel_height) - getResources()
                .getDimensionPixelOffset(R.dimen.common_bottom_menu_height)) / 2;
        return portraitEmptyHeight < 0 ? 0 : portraitEmptyHeight;
    }

    /**
     * 测定屏幕宽高
     */
    private void getScreenSize() {
        // Reads the raw display size. Equal width and height count as portrait.
        Display localDisplay = mActivity.getWindowManager().getDefaultDisplay();
        mScreenWidth = localDisplay.getWidth();
        mScreenHeight = localDisplay.getHeight();
        mIsPortrait = mScreenWidth > mScreenHeight ? false : true;
    }

    /**
     * 测定视频框宽高
     */
    private void getSurfaceSize() {
        // Full screen takes the whole display. Portrait keeps a 13:10 box: an 800 px wide screen
        // gives a height of 800 * 10 / 13 = 615 after integer division. Push portrait first
        // subtracts its left margin from the width. Landscape leaves both as MATCH_PARENT.
        if (mIsFullMode) {// 全屏
            mSurfaceRootWidth = mScreenWidth;
            mSurfaceRootHeight = mScreenHeight;
        } else {
            if (mIsPushEvent) {
                if (mIsPortrait) {
                    mSurfaceRootWidth = mScreenWidth - getResources().getDimensionPixelOffset(R.dimen.push_mode_margin_left);
                    mSurfaceRootHeight = mSurfaceRootWidth * 10 / 13;
                } else {
                    mSurfaceRootWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    mSurfaceRootHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                if (mIsPortrait) {// 宽高1.3
                    mSurfaceRootHeight = mScreenWidth * 10 / 13;
                    mSurfaceRootWidth = mScreenWidth;
                } else {
                    mSurfaceRootHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                    mSurfaceRootWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
        }
    }

    /**
     * Sends the guide request (what 39) to the activity only once, and only when a GuindManager
     * exists.
     */
    private void gotoGuide() {
        synchronized (mIsShowGuid) {
            if (mGuindManager != null) {
                if (mIsShowGuid) {
                    mIsShowGuid = false;
                    sendToActivity(39, null, 0);
                }
            }
        }
    }

    /**
     * 初始化云台视图
     *
     * @param view
     */
    private void initCloudView(View view) {
        // The rudder reports Unkown_Value when released. That sends a stop for the previous
        // direction and forgets it.
        mCloudRudder = (Rudder) view.findViewById(R.id.rudder);
        mCloudRudder.setRudderListener(new Rudder.RudderListener() {

            @Override
            public void onSteeringWheelChanged(int action, IWindowListener.Direction direction) {
                if (direction == IWindowListener.Direction.Unkown_Value) {
                    controlPTZ(mPTZPreDirection, true);
                    mPTZPreDirection = IWindowListener.Direction.Unkown_Value;
                } else if (direction != mPTZPreDirection) {
                    mPlayWindow.notifyPTZEvent(mCurrentIndex, direction);
                    controlPTZ(mPTZPreDirection, true);
                    mPTZPreDirection = direction;
                    controlPTZ(mPTZPreDirection, false);
                }

            }
        });
        mCloudFunView = (CloudFunPan) view.findViewById(R.id.cloud_fun_layout);
        mCloudFunView.setOnPTZControlClickListener(new CloudFunPan.OnPTZControlClickListener() {

            @Override
            public void onLocateConfirmClick(int wallIndex) {
                // Locate uses command 10 and carries wallIndex in the second byte argument.
                mPreviewManager.onPTZControl(mCurrentIndex, 10, (byte) 0, (byte) wallIndex, false);
            }

            @Override
            public void onControlClick(CloudFunPan.PTZCtrlType ctrlType) {
                // Starts at 4, which stays the command for any type not listed (including zoom
                // increase). This call uses the four-argument overload, with no start/stop flag.
                int command = 4;
                switch (ctrlType) {
                case ZOOM_DECREASE:
                    command = 5;
                    break;
                case FOCUS_INCREASE:// 焦距＋
                    command = 6;
                    break;
                case FOCUS_DECREASE:// 焦距－
                    command = 7;
                    break;
                case APERTURE_INCREASE:// 光圈＋
                    command = 8;
                    break;
                case APRETURE_DECREASE:// 光圈－
                    command = 9;
                    break;

                default:
                    break;
                }
                mPreviewManager.onPTZControl(mCurrentIndex, command, (byte) 0, (byte) mPTZStep);
            }
        });

        // The two zoom buttons get press-and-hold behaviour with commands 4 and 5 through
        // CloudClickListener.
        ImageView zoomOut = (ImageView) mCloudFunView.findViewById(R.id.cloud_zoom_out_height);
        ImageView zoomIn = (ImageView) mCloudFunView.findViewById(R.id.cloud_zoom_in_height);
        zoomOut.setOnTouchListener(new CloudClickListener(4));
        zoomIn.setOnTouchListener(new CloudClickListener(5));
    }

    /**
     * Hold-to-move touch handler. ACTION_DOWN sends the command with isEnd false; UP, CANCEL and
     * OUTSIDE send the same command with isEnd true. It targets the play window's selected index
     * at touch time, not mCurrentIndex.
     */
    private class CloudClickListener implements View.OnTouchListener {
        private int mCommand;

        public CloudClickListener(int command) {
            mCommand = command;
        }

        public boolean onTouch(View v, MotionEvent event) {
            int winIndex = mPlayWindow.getSelectedWindowIndex();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                LogHelper.d("cloud", "ACTION_DOWN" + mCommand, null);
                mPreviewManager.onPTZControl(winIndex, mCommand, (byte) 0, (byte) mPTZStep, false);
                break;
            case MotionEvent.ACTION_MOVE:
                LogHelper.d("cloud", "ACTION_MOVE" + mCommand, null);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                LogHelper.d("cloud", "ACTION_UP" + mCommand, null);
                mPreviewManager.onPTZControl(winIndex, mCommand, (byte) 0, (byte) mPTZStep, true);
                break;
            }
            // Returning true consumes the down event, so the later move and up events keep coming
            // to this listener and the stop command is sent.
            return true;
        }
    }

    /**
     * The colour popup's Contrast widget reports seek release and reset back to this fragment.
     * Dismissing the popup deselects the colour button, restarts the hide timer and removes the
     * dimmed background.
     */
    private void initConstratView(View view) {
        View contrastView = View.inflate(mActivity, R.layout.livepreview_choose_color_layout, null);
        mContrast = (Contrast) contrastView.findViewById(R.id.contrast);
        mContrast.setParentView(view);
        mContrast.setOnSeekChangeListener(this);
        mContrast.setOnResetListener(this);
        mPopContrastView = new PopupWindow(contrastView,
                getResources().getDimensionPixelOffset(R.dimen.popup_contrast_width),
                getResources().getDimensionPixelOffset(R.dimen.popup_contrast_height));
        mPopContrastView.setBackgroundDrawable(new BitmapDrawable());
        mPopContrastView.setOutsideTouchable(true);
        mPopContrastView.setFocusable(true);
        mPopContrastView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMenuColor.setSelected(false);
                startHideHorMenu();
                MainActivity.getInstance().hindPopBg();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Order matters: the manager gets its callback, handler and thumbnail path before anything
        // uses it, and the arguments are read last because checkPush and checkFastPreview both
        // call into the manager.
        mCurrentIndex = 0;
        instance = this;
        mActivity = getActivity();
        mPreviewManager = new LivePreviewManager(mActivity);
        mPreviewManager.setCallBack(this);
        mPreviewManager.setHandler(mHandler);
        mPreviewManager.setThumbCapturePath(CHNPICTURE_THM);
        mGuindManager = GuindManager.instance(mActivity);
        // The keep-screen-on flag set here is cleared in exit.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mHideHorMenuAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.slide_top_to_bottom);
        mShowHorMenuAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.slide_bottom_to_top);
        mHideListViewAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.menu_slide_left);
        mShowListViewAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.menu_slide_right);
        // Screen size must be known before initViewElement sizes the play window.
        getScreenSize();
        LocalSettingManager settingManager = LocalSettingManager.instance(mActivity.getSharedPreferences("dss_config", 0),
                mActivity.getSharedPreferences("dss_password", 0));
        mCaptureMode = settingManager.getCaptureMode();
        mPTZStep = settingManager.getPTZStep();

        // Example: setting 3 gives 20 and the realtime20 icon. An unexpected setting falls back to
        // 15.
        switch (settingManager.getRealTime()) {
        case 0:
            mPrePlaybackTime = 5;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime5;
            break;
        case 1:
            mPrePlaybackTime = 10;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime10;
            break;
        case 2:
            mPrePlaybackTime = 15;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime15;
            break;
        case 3:
            mPrePlaybackTime = 20;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime20;
            break;
        case 4:
            mPrePlaybackTime = 25;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime25;
            break;
        case 5:
            mPrePlaybackTime = 30;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime30;
            break;
        case 6:
            mPrePlaybackTime = 35;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime35;
            break;
        case 7:
            mPrePlaybackTime = 40;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime40;
            break;
        case 8:
            mPrePlaybackTime = 45;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime45;
            break;
        case 9:
            mPrePlaybackTime = 50;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime50;
            break;
        case 10:
            mPrePlaybackTime = 55;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime55;
            break;
        case 11:
            mPrePlaybackTime = 60;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime60;
            break;
        default:
            mPrePlaybackTime = 15;
            mPrePlaybackRes = R.drawable.livepreview_menu_realtime15;
            break;
        }

        // Loads the capture sound into slot 0 for the manager to play on snapshot.
        MusicTool musicTool = new MusicTool(mActivity);
        musicTool.SetRes(0, R.raw.capture);
        mPreviewManager.setCaptureMusicTool(musicTool);
        checkRepush();
        Bundle bundle = getArguments();
        if (bundle != null) {
            checkPush(bundle);
            checkFastPreview(bundle);
        }
    }

    /**
     * The delete zone has no background or focus settings, unlike the pull-up popups. Its dismiss
     * listener clears the selected flag so the next drag starts unselected.
     */
    private void initDeleteView() {
        View deleteView = View.inflate(mActivity, R.layout.delete_window_popupwindow_layout, null);
        mPopDeleteView = new PopupWindow(deleteView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopDeleteView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopDeleteView.getContentView().setSelected(false);
            }
        });
    }

    private void initFavoriteView(View view) {
        View favoriteView = View.inflate(mActivity, R.layout.livepreview_choose_favorite_layout, null);
        mPopFavoriteView = new PopupWindow(favoriteView,
                getResources().getDimensionPixelOffset(R.dimen.popup_up_favorite_width),
                getResources().getDimensionPixelOffset(R.dimen.popup_up_favorite_height));
        mPopFavoriteView.setBackgroundDrawable(new BitmapDrawable());
        mPopFavoriteView.setOutsideTouchable(true);
        mPopFavoriteView.setFocusable(true);
        mPopFavoriteView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMenuFavorite.setSelected(false);
                startHideHorMenu();
                MainActivity.getInstance().hindPopBg();

            }
        });
        // Favouriting a channel needs a channel in the current window. It opens a FavListPopWindow
        // for that channel id.
        ImageView fav_Chn_btn = (ImageView) favoriteView.findViewById(R.id.livepreview_favchn_btn);
        fav_Chn_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Channel winChannel = mPreviewManager.getChannelByCurWindow();
                if (winChannel != null) {
                    mPopFavListView = new FavListPopWindow(mActivity, winChannel.getId());
                    mPopFavListView.setFavListPopListener(new FavListPopWindow.FavListPopListener() {

                        @Override
                        public void onDismiss() {
                            MainActivity.getInstance().hindPopBg();
                            mMenuFavorite.setSelected(false);
                        }

                        @Override
                        public void onClick(Group group) {
                        }
                    });
                    // Both orientations pass the longer screen side halved first, then the
                    // shorter: 1280x800 gives 640 and 400 either way. The small popup is only
                    // replaced by the list when showPopWindow reports it was shown.
                    if (mPopFavListView.showPopWindow(mRootView, (mIsPortrait ? mScreenHeight / 2 : mScreenWidth / 2),
                            (mIsPortrait ? mScreenWidth / 2 : mScreenHeight / 2), 0, 0)) {
                        mPopFavoriteView.dismiss();
                        MainActivity.getInstance().showPopBg();
                        mMenuFavorite.setSelected(true);
                    }
                }

            }
        });
        ImageView fav_view_btn = (ImageView) favoriteView.findViewById(R.id.livepreview_favview_btn);
        fav_view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving a view needs at least one player on the current page. The popup closes
                // before the name dialog opens.
                if (mPreviewManager.hasPlayerInCurrentPage()) {
                    mPopFavoriteView.dismiss();
                    addViewCollection();
                }
            }
        });
    }

    /**
     * Builds the popups, then sets the real-time icon chosen in initData. The close-all icon
     * switches to open-all when type-2 views exist.
     */
    private void initHorMenu(View view) {
        mBottomMenuView = (LinearLayout) view.findViewById(R.id.preview_bottom_menu_layout);
        mMenuView = (HorizontalScrollView) mBottomMenuView.findViewById(R.id.hscroll_layout);
        initSplitView(view);
        initStreamView(view);
        initFavoriteView(view);
        initConstratView(view);
        initDeleteView();
        mMenuRealTime.setImageResource(mPrePlaybackRes);
        mMenuCloudLy = view.findViewById(R.id.livepreview_ptz_btn_ly);
        mMenuFullScreen = (ImageView) view.findViewById(R.id.livepreview_fullscreen_btn);
        if (ViewManager.instance().getViewsByType(2).size() > 0) {
            mMemorySwitch.setImageResource(R.drawable.livepreview_menu_openall);
        } else {
            mMemorySwitch.setImageResource(R.drawable.livepreview_menu_closeall);
        }
        mMenuFullScreen.setOnClickListener(this);

        // Push mode hides split, real-time, favourite, colour, close-all and full-screen, because
        // the push screen plays a single channel.
        if (mIsPushEvent) {
            view.findViewById(R.id.split_parent).setVisibility(View.GONE);
            view.findViewById(R.id.realtime_parent).setVisibility(View.GONE);
            view.findViewById(R.id.favorite_parent).setVisibility(View.GONE);
            view.findViewById(R.id.color_parent).setVisibility(View.GONE);
            view.findViewById(R.id.closeall_parent).setVisibility(View.GONE);
            view.findViewById(R.id.fullscreen_parent).setVisibility(View.GONE);
        }
        // A long press on talk opens the device talk screen, except in push mode.
        mMenuTalk.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mIsPushEvent) {
                    onLongTalkClick();
                }
                return false;
            }
        });
    }

    /**
     * 初始化左边设备列表
     *
     * @param view
     */
    private void initListFragment(View view) {
        // Adding a device hides the list and opens AddDeviceActivity with request 109. A result of
        // 110 feeds its extras into checkFastPreview.
        mListViewLy = view.findViewById(R.id.listview_layout);
        mListView = (ListViewWidget) view.findViewById(R.id.listview);
        mListView.setOnAddDeviceListener(new ListViewWidget.OnAddDeviceListener() {
            @Override
            public void onAddDevice() {
                hideListView();
                Intent intent = new Intent();
                intent.setClass(mActivity, AddDeviceActivity.class);
                startActivityForResult(intent, 109);
            }
        });
        mListView.setOnClickListener(this);
        // Tapping the dimmed area around the list closes it.
        mListViewLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideListView();
            }
        });
    }

    private void initPageTips(View view) {
        mPageTips = (PageTips) view.findViewById(R.id.preview_pageTips);
        // setPageTips(false) fills it from the play window's own page count.
        mPageTips.setMaxConntInDrawType(1);

        setPageTips(false);
    }

    /**
     * The title bar is skipped in push mode; the play window starts with different init arguments
     * for push and for normal mode. The manager gets the play window only after the listener is
     * attached.
     */
    private void initPlayView(View view) {
        mRootView = view.findViewById(R.id.root_layout);
        mPushDividerView = view.findViewById(R.id.preview_didiver_layout);
        mPlayWindowParent = (RelativeLayout) view.findViewById(R.id.preview_window_parent);
        mPortraitCloud = (RelativeLayout) view.findViewById(R.id.preview_portrait_cloud_layout);
        mPlayWindow = (PlayWindow) view.findViewById(R.id.preview_window);
        mPlayWindow.setToolbarHeight(getResources().getDimensionPixelOffset(R.dimen.common_window_toolbar_height));
        mPlayWindow.setWindowPolicy(new WindowPolicy() {
            @Override
            public boolean isShowSwapWindowColor() {
                return true;
            }
        });
        if (mIsPushEvent) {
            mPlayWindow.init(1, 1, 0);
        } else {
            mPlayWindow.init(16, 4, 0);
        }

        mPlayWindow.setCellSelected(0);
        mPlayWindow.setWindowListener(this);
        mPreviewManager.setPlayWindow(mPlayWindow);
    }

    /**
     * Each of the four buttons calls setSplitMode with its window count: 4, 6, 9 or 16.
     */
    private void initSplitView(View view) {
        View splitView = View.inflate(mActivity, R.layout.livepreview_choose_split_layout, null);
        mPopSplitView = new PopupWindow(splitView, getResources().getDimensionPixelOffset(R.dimen.popup_up_split_width),
                getResources().getDimensionPixelOffset(R.dimen.popup_up_split_height));
        mPopSplitView.setBackgroundDrawable(new BitmapDrawable());
        mPopSplitView.setOutsideTouchable(true);
        mPopSplitView.setFocusable(true);
        mPopSplitView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMenuSplit.setSelected(false);
                startHideHorMenu();
                MainActivity.getInstance().hindPopBg();
            }
        });
        mMenuSplit4 = (ImageView) splitView.findViewById(R.id.livepreview_foursplit_btn);
        mMenuSplit4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSplitMode(4);
            }
        });
        mMenuSplit6 = (ImageView) splitView.findViewById(R.id.livepreview_sixsplit_btn);
        mMenuSplit6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSplitMode(6);
            }
        });

        mMenuSplit9 = (ImageView) splitView.findViewById(R.id.livepreview_ninesplit_btn);
        mMenuSplit9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSplitMode(9);
            }
        });

        mMenuSplit16 = (ImageView) splitView.findViewById(R.id.livepreview_sixteensplit_btn);
        mMenuSplit16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSplitMode(16);
            }
        });
    }

    /**
     * HD maps to stream type 2 and SD to 3. The custom buttons pass the same type to
     * openStreamCustom, which asks the device for its encode config first.
     */
    private void initStreamView(View view) {
        View streamView = View.inflate(mActivity, R.layout.livepreview_choose_stream_layout, null);
        int width = getResources().getDimensionPixelOffset(R.dimen.popup_up_stream_width);
        int height = getResources().getDimensionPixelOffset(R.dimen.popup_up_stream_height);
        mPopStreamView = new PopupWindow(streamView, width, height);
        mPopStreamView.setBackgroundDrawable(new BitmapDrawable());
        mPopStreamView.setOutsideTouchable(true);
        mPopStreamView.setFocusable(true);
        mPopStreamView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMenuStream.setSelected(false);
                startHideHorMenu();
                MainActivity.getInstance().hindPopBg();
            }
        });

        mStreamHDMenu = (ImageView) streamView.findViewById(R.id.livepreview_HD_btn);
        mStreamHDMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStreamType(mCurrentIndex, 2, v);
            }
        });

        ImageView hdCustomStream = (ImageView) streamView.findViewById(R.id.livepreview_HD_custom_btn);
        hdCustomStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStreamCustom(2);
            }
        });
        mStreamSDMenu = (ImageView) streamView.findViewById(R.id.livepreview_SD_btn);
        mStreamSDMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStreamType(mCurrentIndex, 3, v);
            }
        });
        ImageView sdCustomStream = (ImageView) streamView.findViewById(R.id.livepreview_SD_custom_btn);
        sdCustomStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStreamCustom(3);
            }
        });
    }

    private void initTitle() {
        // The title bar belongs to the activity layout, so it is looked up through mActivity
        // rather than the fragment view.
        mTitleView = (RelativeLayout) mActivity.findViewById(R.id.title_layout);
        mTitleCenter = (TextView) mTitleView.findViewById(R.id.title_center);
        mTitleCenter.setText(R.string.fun_preview);

        ImageView listImage = (ImageView) mTitleView.findViewById(R.id.title_right);
        listImage.setImageResource(R.drawable.common_title_list);
        listImage.setVisibility(View.VISIBLE);
        // The list button toggles the device list. When opening it, it collects the ids to mark as
        // selected: every channel on every view page in view mode, otherwise the channels open in
        // windows.
        listImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().hideMainMenu();

                if (mListViewLy.getVisibility() == View.VISIBLE) {
                    hideListView();
                } else {
                    MainActivity.getInstance().hideMainMenu();
                    mPlayWindow.getAllCameras();
                    ArrayList<Integer> selectedChnIds = new ArrayList<Integer>();
                    if (mPreviewManager.isViewMode()) {
                        List<List<ViewChannel>> views = mPreviewManager.getViewChnArrays();
                        Iterator<List<ViewChannel>> viewIterator = views.iterator();
                        while (viewIterator.hasNext()) {
                            List<ViewChannel> chnIterator = viewIterator.next();

                            for (ViewChannel channel : chnIterator) {
                                selectedChnIds.add(channel.getChannelId());
                            }
                        }
                    } else {
                        selectedChnIds = mPreviewManager.getOpenChannels();
                    }

                    // The list layout is made clickable so taps outside the list hit its close
                    // handler, and brought to the front over the play window.
                    mListViewLy.setClickable(true);
                    mListViewLy.startAnimation(mShowListViewAnimation);
                    mListViewLy.setVisibility(View.VISIBLE);
                    mListViewLy.bringToFront();
                    mListView.showDeviceList(selectedChnIds);
                }
            }
        });
        ImageView helpBtn = (ImageView) mTitleView.findViewById(R.id.title_right_ex);
        helpBtn.setImageResource(R.drawable.common_title_help);
        helpBtn.setVisibility(View.VISIBLE);
        // The help button closes the main menu and list, then asks MainActivity to show the live
        // guide.
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().hideMainMenu();
                hideListView();
                MainActivity.getInstance().setLiveGuide(false);
            }
        });
    }

    /**
     * Play view first, because the cloud, menu and page-tip setup and setConfiguration read the
     * play window and the views created before them.
     */
    private void initViewElement(View view) {
        if (!mIsPushEvent) {
            initTitle();
        }
        initPlayView(view);
        initCloudView(view);
        initHorMenu(view);
        initListFragment(view);
        initPageTips(view);
        setConfiguration();
    }

    /**
     * 报警按钮点击事件
     *
     * @param v
     */
    @InjectClickListener(2131230960)
    private void onAlarmOutClick(View v) {
        // Only runs for a playing window. The progress dialog stays up until onQueryResult hides
        // it.
        if (mPreviewManager == null || mActivity.isFinishing()) {
            return;
        }
        if (mPreviewManager.IsPlaying(mCurrentIndex)) {
            showProgressDialog(getString(com.mm.android.direct.gdmsspad.R.string.common_msg_wait), false);
            Device device = mPreviewManager.getDevcieByCurWindow();
            AlarmOutModule.instance().queryStates(device, this);
        }
    }

    /**
     * 声音按钮点击事件
     *
     * @param v
     */
    @InjectClickListener(2131230959)
    private void onAudioClick(View v) {
        // While talking, the button ends the talk and remembers the request, so onStopTalkResult
        // turns audio on when the stop completes. Otherwise it toggles audio on the selected
        // window.
        if (mPreviewManager.isTalking()) {
            stopTalk();
            mIsOpenAudio = true;
        } else {
            mPreviewManager.audioFun(mPlayWindow.getSelectedWindowIndex());
        }
    }

    /**
     * 颜色按钮点击事件
     *
     * @param v
     */
    @InjectClickListener(2131230962)
    private void onColorClick(View v) {
        if (mPreviewManager == null || mActivity.isFinishing()) {
            return;
        }
        // The popup opens at once with its previous state. onQueryVideoColorListener loads the
        // device values into it, or closes it on failure. The current window's camera is cast to
        // DirectRTCamera to get its channel.
        if (mPreviewManager.IsPlaying(mCurrentIndex)) {
            stopHideHorMenu();
            showProgressDialog(getString(R.string.common_msg_wait), false);
            DirectRTCamera camera = (DirectRTCamera) mPlayWindow.getCamera(mPlayWindow.getSelectedWindowIndex());
            Device device = mPreviewManager.getDevcieByCurWindow();
            ColorModule.instance().getColorConfig(device, camera.getChannel(), this);
            showAsPullUp(mPopContrastView, v, mBottomMenuView, -mPopContrastView.getWidth() / 2, -4);
        }
    }

    /**
     * 收藏按钮点击事件
     *
     * @param v
     */
    @InjectClickListener(2131230964)
    private void onFavoriteClick(View v) {
        // Offered only when the current page has a player. The auto-hide timer is paused while the
        // popup is open.
        if (mPreviewManager.hasPlayerInCurrentPage()) {
            showAsPullUp(mPopFavoriteView, v, mBottomMenuView, -mPopFavoriteView.getWidth() / 2, -4);
            stopHideHorMenu();
        }
    }

    /**
     * 鱼眼按钮点击事件
     *
     * @param v
     */
    @InjectClickListener(2131230956)
    private void onFishEyeClick(View v) {
        // Entering fish-eye leaves PTZ mode first, and onPTZClick leaves fish-eye first, so the
        // two modes never run together.
        if (mPreviewManager.isFishEyeMode()) {
            mPreviewManager.exitFishEyeMode(true);
        } else {
            exitPTZMode();
            mPreviewManager.enterFishMode();
        }
    }

    /**
     * 全屏按钮点击事件
     *
     */
    private void onFullScreenClick() {
        // Leaving full screen returns orientation control to the sensor; entering locks landscape.
        // Screen size is re-read before the layout is rebuilt.
        if (mIsFullMode) {// 全屏--》普通屏幕
            mIsFullMode = false;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            getScreenSize();
            setNormalScreen();
        } else {
            mIsFullMode = true;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getScreenSize();
            setfullScreen();
        }
    }

    /**
     * Passes the current talk device id. Request 112 lets onActivityResult start or switch the
     * talk.
     */
    private void onLongTalkClick() {
        if (!mIsOpenDialog) {
            Intent intent = new Intent();
            intent.putExtra("talkId", mPreviewManager.getTalkDeviceId());
            intent.setClass(mActivity, DeviceTalkActivity.class);
            startActivityForResult(intent, 112);
            mIsOpenDialog = true;
        }
    }

    /**
     * 一键关闭或打开按钮点击事件
     *
     * @param v
     */
    @InjectClickListener(2131230966)
    private void onMemorySwitchClick(View v) {
        mPreviewManager.memorySwitchFun();
    }

    /**
     * 显示或关闭云台按钮事件
     *
     * @param v
     */
    @InjectClickListener(2131230955)
    private void onPTZClick(View v) {
        // Entering PTZ mode shows the rudder and function panel above the video.
        if (mIsCloudMode) {
            exitPTZMode();
        } else {
            mPreviewManager.exitFishEyeMode(true);
            mIsCloudMode = true;
            v.setSelected(true);
            mCloudRudder.setVisibility(View.VISIBLE);
            mCloudRudder.bringToFront();
            mCloudFunView.setVisibility(View.VISIBLE);
            mCloudFunView.bringToFront();
        }
    }

    /**
     * 即时回放按钮点击事件
     *
     * @param v
     */
    @InjectClickListener(2131230953)
    private void onRealTimeClick(View v) {
        // Requires a non-zero window and active playback. Success comes back as message 104, which
        // marks the playback window.
        if (!mPreviewManager.isZeroWindow() && mPreviewManager.isPlaying()) {
            mPreviewManager.realTimeFun(mPrePlaybackTime);
        }
    }

    /**
     * 录像按钮点击事件
     *
     * @param v
     */
    @InjectClickListener(2131230951)
    private void onRecordClick(View v) {
        mPreviewManager.recordFun();
    }

    /**
     * 抓拍按钮点击事件
     *
     * @param v
     */
    @InjectClickListener(2131230950)
    private void onSnapClick(View v) {
        // Captures the selected window using the saved capture mode.
        mPreviewManager.capture(mCaptureMode, mCurrentIndex);
    }

    /**
     * 分割按钮点击事件
     *
     * @param v
     */
    @InjectClickListener(2131230949)
    private void onSplitClick(View v) {
        // The split picker is only offered outside view mode, where the saved view's layout would
        // otherwise be overridden.
        if (!mPreviewManager.isViewMode()) {
            stopHideHorMenu();
            showAsPullUp(mPopSplitView, mMenuSplit, mBottomMenuView, -mPopSplitView.getWidth() / 2, -4);
        }
    }

    /**
     * 码流按钮点击事件
     *
     * @param v
     */
    @InjectClickListener(2131230957)
    private void onStreamSwitchClick(View v) {
        // Pre-selects HD when the camera's stream type is 2; any other type selects SD.
        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(mCurrentIndex);
        if (camera != null&&mPreviewManager.isPlaying()) {
            mStreamHDMenu.setSelected(false);
            mStreamSDMenu.setSelected(false);
            if (camera.getStreamType() == 2) {
                mStreamHDMenu.setSelected(true);
            } else {
                mStreamSDMenu.setSelected(true);
            }

            stopHideHorMenu();
            showAsPullUp(mPopStreamView, mMenuStream, mBottomMenuView, -mPopStreamView.getWidth() / 2, -4);
        }
    }

    /**
     * 对讲按钮点击事件
     *
     * @param v
     */
    @InjectClickListener(2131230958)
    private void onTalkClick(View v) {
        // Toggles talk on the selected window. onStartTalkResult or onStopTalkResult hides the
        // progress dialog shown here.
        int talkIndex = mPlayWindow.getSelectedWindowIndex();
        if (mPreviewManager.isTalking()) {
            showProgressDialog(R.string.common_msg_wait, false);
            mPreviewManager.stopTalk(false);
        } else {
            if (mPreviewManager.isPlaying()) {
                showProgressDialog(getString(R.string.common_msg_wait), false);
                mPreviewManager.startTalk(talkIndex);
            }
        }
    }

    /**
     * 打开设备列表
     *
     * @param type
     */
    private void openDeviceList(String type) {

        // The open channels are passed so the list can mark them. Request 100 returns the picked
        // channel.
        ArrayList<Integer> openChannels = mPreviewManager.getOpenChannels();

        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putIntegerArrayListExtra("openChannels", openChannels);
        intent.setClass(mActivity, DeviceListActivity.class);
        startActivityForResult(intent, 100);
    }

    private void openPushRealPlay() {
        LogHelper.d("pushReaPlay", "监视推送信息：" + mPushMsg, null);
        // The push message is split on "::": the second field is the device id and the third the
        // channel index, so it needs at least three fields with numeric values there. "x::12::3"
        // selects index 3 of device 12's normal channels.
        String[] msg = mPushMsg.split("::");
        String deviceId = msg[1];
        int chnIndex = Integer.parseInt(msg[2]);
        List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(Integer.parseInt(deviceId));
        Channel chn;
        // An index beyond the list falls back to the last channel: with two channels, index 5
        // plays channels.get(1).
        if (chnIndex <= channels.size() - 1) {
            chn = channels.get(chnIndex);
        } else {
            chn = channels.isEmpty() ? null : channels.get(channels.size() - 1);
        }

        // With no channel, message 103 is posted with a "channel does not exist" name, so
        // handleMessege marks the window failed.
        if (chn == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("num", mCurrentIndex);
            bundle.putString("textName", mActivity.getString(R.string.push_chn_not_exist));
            sendMessage(mHandler, 103, bundle);
        } else {
            gotoGuide();
            int chnId = chn.getId();
            mPreviewManager.playChannel(mCurrentIndex, chnId);
        }
    }

    /**
     * 播放视图
     *
     * @param viewId
     * @param viewChannels
     * @param isUserClick
     */
    private void playChannelsByViewId(int viewId, List<ViewChannel> viewChannels, boolean isUserClick) {
        // Updates the split icon, close-all icon and view page tips before the manager starts
        // playing the view.
        gotoGuide();
        setSpliteImg(viewId);
        mMemorySwitch.setImageResource(R.drawable.livepreview_menu_closeall);
        setPageTips(isUserClick);
        mPreviewManager.playChannelsByViewId(viewId, isUserClick, viewChannels);
    }

    /**
     * Only in full-screen landscape. Setting the counter back to 0 makes the hide thread start its
     * three-second wait again.
     */
    private void resetHideHorMenu() {
        if (!mIsPortrait && mIsFullMode) {
            mHideHorMenuAnimation.reset();
            mShowSecond = 0;
        }
    }

    /**
     * 重置PlayWindow大小
     */
    private void resetPlayWindow() {
        getSurfaceSize();
        RelativeLayout.LayoutParams playwinLayoutParams = new RelativeLayout.LayoutParams(mSurfaceRootWidth, mSurfaceRootHeight);
        // Centred only in portrait; landscape sizes use MATCH_PARENT.
        if (mIsPortrait) {
            playwinLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        mPlayWindow.setLayoutParams(playwinLayoutParams);
        mPlayWindow.requestLayout();
    }

    /**
     * 设置页面
     */
    private void setConfiguration() {
        resetPlayWindow();
        // Portrait always shows the rudder and function panel below the video and hides the PTZ
        // menu button.
        if (mIsPortrait) {
            int portraitEmptyHeight = getPortraitEmptyHeight(mSurfaceRootHeight);
            mMenuCloud.setVisibility(View.GONE);
            mMenuCloudLy.setVisibility(View.GONE);
            int leftm;
            if (mIsPushEvent) {
                // The left margin is 3% of the width with a floor: 800 px gives 24, raised to 25.
                // Push mode first subtracts 100 dp and uses a floor of 20.
                leftm = (mScreenWidth - UIUtility.dip2px(getActivity(), 100)) * 3 / 100;
                if (leftm < 20) {
                    leftm = 20;
                }
            } else {
                leftm = mScreenWidth * 3 / 100;
                if (leftm < 25) {
                    leftm = 25;
                }
            }

            RelativeLayout.LayoutParams ruddLayoutParams = (RelativeLayout.LayoutParams) mCloudRudder.getLayoutParams();
            if (mIsPushEvent) {
                ruddLayoutParams.setMargins(UIUtility.dip2px(getActivity(), 20), ruddLayoutParams.topMargin,
                        ruddLayoutParams.rightMargin, UIUtility.dip2px(getActivity(), 10));
            } else {
                ruddLayoutParams.setMargins(leftm, ruddLayoutParams.topMargin, ruddLayoutParams.rightMargin,
                        UIUtility.dip2px(getActivity(), 10));
            }

            mCloudRudder.setLayoutParams(ruddLayoutParams);
            mCloudRudder.setVisibility(View.VISIBLE);
            mCloudRudder.bringToFront();
            RelativeLayout.LayoutParams cloudFunLayoutParams = (RelativeLayout.LayoutParams) mCloudFunView.getLayoutParams();
            int rLeftm;
            if (mIsPushEvent) {
                // The function panel takes the width left after both margins and the rudder
                // allowance, capped at 380 dp. At one pixel per dp, 800 - 50 - 250 = 500, capped
                // to 380.
                rLeftm = mScreenWidth - leftm * 2 - UIUtility.dip2px(getActivity(), 320);
            } else {
                rLeftm = mScreenWidth - leftm * 2 - UIUtility.dip2px(getActivity(), 250);
            }
            if (rLeftm > UIUtility.dip2px(getActivity(), 380)) {
                rLeftm = UIUtility.dip2px(getActivity(), 380);
            }
            cloudFunLayoutParams.setMargins(cloudFunLayoutParams.leftMargin, cloudFunLayoutParams.topMargin, leftm,
                    UIUtility.dip2px(getActivity(), 10));
            cloudFunLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, mCloudRudder.getId());
            cloudFunLayoutParams.width = rLeftm;
            cloudFunLayoutParams.height = UIUtility.dip2px(getActivity(), 250);
            mCloudFunView.setLayoutParams(cloudFunLayoutParams);
            mCloudFunView.setVisibility(View.VISIBLE);
            mCloudFunView.bringToFront();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Page tips go 12 dp under the video when the free space can hold them. Otherwise they
            // sit on the bottom edge, lifted by 27 dp plus the free height.
            if (portraitEmptyHeight > mPageTips.getViewHeight() + UIUtility.dip2px(getActivity(), 12)) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.preview_window);
                layoutParams.setMargins(0, UIUtility.dip2px(getActivity(), 12), 0, 0);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.setMargins(0, 0, 0, UIUtility.dip2px(getActivity(), 27) + portraitEmptyHeight);
            }
            mPageTips.setLayoutParams(layoutParams);

            mPortraitCloud.setVisibility(View.VISIBLE);
            mCloudFunView.setCloudType(CloudFunPan.CloudType.Ver_Cloud);
            if (mIsPushEvent) {
                mPushDividerView.setVisibility(View.GONE);
            }
        } else {
            // Landscape shows the PTZ button. The 200 dp rudder panel is visible only while that
            // button is selected, so PTZ mode survives a layout refresh.
            mMenuCloud.setVisibility(View.VISIBLE);
            mMenuCloudLy.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloudRudder.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                    UIUtility.dip2px(getActivity(), 50));
            mCloudRudder.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mCloudFunView.getLayoutParams();
            layoutParams1.height = UIUtility.dip2px(getActivity(), 200);
            layoutParams1.width = UIUtility.dip2px(getActivity(), 200);
            layoutParams1.setMargins(layoutParams1.leftMargin, layoutParams1.topMargin, layoutParams1.rightMargin,
                    UIUtility.dip2px(getActivity(), 50));
            mCloudFunView.setLayoutParams(layoutParams1);
            if (mMenuCloud.isSelected()) {
                mCloudRudder.setVisibility(View.VISIBLE);
                mCloudRudder.bringToFront();
                mCloudFunView.setVisibility(View.VISIBLE);
                mCloudFunView.bringToFront();
            } else {
                mCloudRudder.setVisibility(View.GONE);
                mCloudFunView.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams2.setMargins(0, 0, 0, UIUtility.dip2px(getActivity(), 27));
            mPageTips.setLayoutParams(layoutParams2);

            mPortraitCloud.setVisibility(View.GONE);

            mCloudFunView.setCloudType(CloudFunPan.CloudType.Hor_Cloud);
            if (mIsPushEvent) {
                mPushDividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the first stuColor entry is shown and edited.
     */
    private void setContrastState() {
        if (mVideoColorInfo != null) {
            AV_CFG_VideoColor vColor = mVideoColorInfo.stuColor[0];
            mContrast.setCurState(vColor.nBrightness, vColor.nContrast, vColor.nHue, vColor.nSaturation);
        }
    }

    private void setNormalScreen() {
        // Forces the window out of full screen, reattaches the play area above the menu with a
        // bottom margin equal to the menu height, then recomputes the play window size.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayWindowParent.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                mBottomMenuView.getHeight());
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.preview_bottom_menu_layout);
        mPlayWindowParent.setLayoutParams(layoutParams);
        mTitleView.setVisibility(View.VISIBLE);
        mBottomMenuView.startAnimation(mShowHorMenuAnimation);
        mBottomMenuView.setVisibility(View.VISIBLE);
        mMenuFullScreen.setImageResource(R.drawable.livepreview_menu_fullscreen);
        stopHideHorMenu();
        resetPlayWindow();
    }

    private void setPageTips(boolean isView) {
        // In view mode the page is the view page plus one and the total is the number of views;
        // otherwise the play window's pages are used. A single page hides the tips.
        if (isView) {
            mCurrentPage = mPreviewManager.getCurrentViewPage()+1;
            mTotalPages = mPreviewManager.getViewIds().size();
        } else {
            mCurrentPage = mPlayWindow.getCurrentPage()+1;
            mTotalPages = mPlayWindow.getPageCount();
        }
        mPageTips.setCurrentTip(mTotalPages, mCurrentPage);
        if (mTotalPages == 1) {
            mPageTips.setVisibility(View.GONE);
        } else {
            mPageTips.setVisibility(View.VISIBLE);
        }

    }

    private void setSplitMode(int splitNum) {
        // Closes the picker, applies the split in the manager, updates the icon, then refreshes
        // tips from the play window.
        dismissPopWindow(mPopSplitView);
        mPreviewManager.setSplitMode(splitNum);
        setSpliteImg(splitNum);
        setPageTips(false);
    }

    private void setSpliteImg(int splitNum) {
        // Split 1 leaves the icon unchanged. Counts other than 4, 6, 9 and 16 fall back to the
        // four-window icon.
        int idx = R.drawable.livepreview_menu_window4;// fourSplitShow;
        if (splitNum == 1) {
            // Do nothing
        } else {
            switch (splitNum) {
            case 4:
                idx = R.drawable.livepreview_menu_window4;// fourSplitShow;
                break;
            case 6:
                idx = R.drawable.livepreview_menu_window6;// sixSplitShow;
                break;
            case 9:
                idx = R.drawable.livepreview_menu_window9;// nineSplitShow;
                break;
            case 16:
                idx = R.drawable.livepreview_menu_window16;// sixteenSplitShow;
                break;
            default:
                break;
            }
            mMenuSplit.setImageResource(idx);
        }
    }

    private void setfullScreen() {
        // Removes the bottom margin and aligns the play area to the parent bottom so video fills
        // the screen. The menu is re-shown with the slide-in animation and brought to the front as
        // an overlay.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        mBottomMenuView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayWindowParent.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mPlayWindowParent.setLayoutParams(layoutParams);
        mTitleView.setVisibility(View.GONE);
        mBottomMenuView.startAnimation(mShowHorMenuAnimation);
        mBottomMenuView.setVisibility(View.VISIBLE);
        mMenuFullScreen.setImageResource(R.drawable.livepreview_menu_normalscreen);

        // The rudder and function panel are lifted 50 dp so the overlaid menu does not cover them.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mCloudRudder.getLayoutParams();
        layoutParams1.setMargins(layoutParams1.leftMargin, layoutParams1.topMargin, layoutParams1.rightMargin,
                UIUtility.dip2px(mActivity, 50));
        mCloudRudder.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCloudFunView.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, UIUtility.dip2px(mActivity, 50));
        mCloudFunView.setLayoutParams(params);
        // Starts the three-second auto-hide for the overlaid menu.
        startHideHorMenu();
        mBottomMenuView.bringToFront();
        resetPlayWindow();
    }

    private void showRePushDialog() {
        // Waits 500 ms before showing the confirm dialog. Confirming opens the push configuration
        // screen with isRepush set.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseFragment.showConfirmAndCancelDialog(getActivity(), R.string.push_update_prompt, new MyAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(MyAlertDialog d, int b) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isRepush", true);
                                MainActivity.getInstance().goPushConfigFragment(bundle);

                            }
                        });
                    }
                });
            }
        }, 500);

    }

    private void startHideHorMenu() {
        // Only meaningful in full-screen landscape. It restarts the count and starts a thread only
        // when none is referenced.
        if (!mIsPortrait && mIsFullMode) {
            mShowSecond = 0;
            mbHideHorMenu = true;
            if (mHideMenuThread == null) {
                mHideMenuThread = new HideHorMenuThread();
                mHideMenuThread.start();
            }
        }
    }

    private void stopHideHorMenu() {
        // Clearing the flag ends the running thread's loop once its sleep ends; dropping the
        // reference lets the next start create a fresh thread.
        if (!mIsPortrait && mIsFullMode) {
            mbHideHorMenu = false;
            mShowSecond = 0;
            mHideMenuThread = null;
        }
    }

    private void stopTalk() {
        // Stops through TalkModule; the result arrives in onStopTalkResult.
        if (mPreviewManager.isTalking()) {
            IN_StopTalkParam in = new IN_StopTalkParam();
            TalkModule.instance().stopTalk(in);
        }
    }

    public void exit() {
        // Callbacks are unregistered first so no asynchronous result reaches the fragment while it
        // is torn down.
        EncodeManager.instance().setCallback(null);
        TalkModule.instance().setCallback(null);
        mPlayWindow.setWindowListener(null);
        mPreviewManager.setCallBack(null);
        mPreviewManager.stopAudio();
        // Saves the window layout and closes all players before the list, database and manager are
        // shut down.
        mPreviewManager.saveAndcloseAll_pad();
        mListView.clearDataAndFragment();
        ListFragmentManager.getInstance((FragmentActivity) mActivity).unInit();
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 关闭数据库
        DBHelper.instance().close();
        this.setOnBackKeyLister(null);
        mPreviewManager.unInit();
        mCloudRudder.unit();
        // Drops queued messages and runnables, such as the hide-menu post or the repush dialog, so
        // none runs after teardown.
        mHandler.removeCallbacksAndMessages(null);
        instance = null;
        System.gc();
    }

    @Override
    public void handleMessege(Message msg) {
        // Messages are ignored while the fragment is not visible. Most carry the window in "num",
        // the view in "viewId" (default -1) and a channel name or text in "textName".
        if (this.isVisible()) {
            Bundle bundle = msg.getData();
            int winIndex = msg.getData().getInt("num");
            int viewId = msg.getData().getInt("viewId", -1);
            String chnName = msg.getData().getString("textName");
            try {
                switch (msg.what) {
                // Results for a window outside the current view page are dropped, so a late play
                // result does not mark a cell now showing something else.
                case 102: {
                    if (mPreviewManager.isInCurrentViewPage(winIndex, viewId)) {
                        mPlayWindow.enableEZoom(winIndex);
                        mPreviewManager.playSuccess(winIndex, chnName);
                    }
                    break;
                }
                // Messages 0 and 1 carry channel or view lists to play.
                case 0: {
                    if (bundle != null) {
                        final ArrayList<Integer> playChannels = bundle.getIntegerArrayList("playchannels");
                        mPreviewManager.playChannels(playChannels);
                    }
                    break;
                }
                case 1: {
                    if (bundle != null) {
                        final ArrayList<Integer> playchanelList = bundle.getIntegerArrayList("playviews");
                        mPreviewManager.playViewChannels(playchanelList);
                    }
                    break;
                }
                // Real-time playback success: it also records the playback window and switches the
                // menu to cancel mode.
                case 104: {
                    if (mPreviewManager.isInCurrentViewPage(winIndex, viewId)) {
                        mPlayWindow.enableEZoom(winIndex);
                        mPreviewManager.playSuccess(winIndex, chnName);
                        LogHelper.d("playback", "即时回放成功", null);
                        mPreviewManager.setPlaybackIndex(winIndex);
                        changleMenuState(true, winIndex);
                    }
                    break;
                }
                case 105: {
                    if (mPreviewManager.isInCurrentViewPage(winIndex, viewId)) {
                        mPreviewManager.playFaild(winIndex, chnName);
                        showToast(msg.getData().getString("error"));
                        mPreviewManager.stopPlaybackAndStartPreView(winIndex, true);//即时回放失败，则跳转回监视
                        LogHelper.d("playback", "即时回放失败，跳转到监视----" + chnName, null);
                    }
                    break;
                }
                case 103: {
                    if (mPreviewManager.isInCurrentViewPage(winIndex, viewId)) {
                        mPreviewManager.playFaild(winIndex, chnName);
                    }
                    break;
                }
                // Posted by onRecordStop: stops the flashing record icon and shows the finish or
                // SD-card text carried in "textName".
                case 124: {
                    mPlayWindow.stopToolbarBtnFlash(winIndex, mPreviewManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.RECORD), IWindowComponent.FlashMode.Normal);
                    String errorMsg = chnName;
                    showToast(errorMsg);

                    break;
                }
                case 43: {
                    mMenuAlarm.setSelected(false);
                    MainActivity.getInstance().hindPopBg();
                    break;
                }
                case 44: {
                    mMenuStream.setSelected(false);
                    MainActivity.getInstance().hindPopBg();
                    break;
                }
                // Talk failed: the device id is reset and the error text is looked up from arg1.
                case 108: {
                    hindProgressDialog();
                    mPreviewManager.setTalkDeviceId(-1);
                    int errorCode = msg.arg1;
                    showToast(ErrorHelper.getTalkError(errorCode, mActivity));
                    LogHelper.d(TAG, "对讲失败  原因：" + ErrorHelper.getTalkError(errorCode, mActivity) + "errorCode:"
                            + ErrorHelper.getError(INetSDK.GetLastError(), mActivity), null);
                    mMenuTalk.setSelected(false);
                    break;
                }
                case 110: {
                    hindProgressDialog();
                    LogHelper.d(TAG, "停止对讲失败", null);
                    break;
                }
                case 114:

                {
                    hindProgressDialog();
                    showToast(R.string.common_msg_save_cfg_failed);
                    dismissPopWindow(mPopContrastView);
                    break;
                }
                // For the playback window, playback is first dropped back to live before the
                // window is marked failed.
                case 123: {
                    if (mPreviewManager.isInCurrentViewPage(winIndex, viewId)) {
                        if (mPreviewManager.isPlayback() && winIndex == mPreviewManager.getPlaybackIndex()) {
                            mPreviewManager.stopPlaybackAndStartPreView(winIndex, false);
                            mPlayWindow.switchPlayer(winIndex, false);
                        }
                        mPreviewManager.playFaild(winIndex, chnName);
                    }
                    break;
                }
                case 200: {
                    String msgString = msg.getData().getString("msg");
                    if (msgString != null && !msgString.isEmpty()) {
                        showToast(msgString);
                        hindProgressDialog();
                    }
                    break;
                }
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void hideListView() {
        // Hiding also makes the layout non-clickable and clears the list's data and fragments.
        if (mListViewLy.getVisibility() == View.VISIBLE) {
            mListViewLy.setVisibility(View.GONE);
            mListViewLy.setClickable(false);
            mListView.clearDataAndFragment();
        }

    }

    public void initWindowComponent(int prePageNum, int preIndex, int pageNum, int index) {
        // Fish-eye is left on a page or split change unless the window is maximised.
        if (!mPlayWindow.isWindowMaximized()) {
            mPreviewManager.exitFishEyeMode(false);
        }
        mPreviewManager.initWindowComponent(pageNum, index);
    }

    @Override
    public void notifyFishBtn(boolean isOn) {
        // While fish-eye is on, real-time, stream, colour, PTZ and split are disabled. The
        // portrait rudder panel is disabled too, because portrait shows it without the PTZ button.
        mMenuFish.setSelected(isOn);

        UIUtility.setEnabled(mMenuRealTime, !isOn);
        UIUtility.setEnabled(mMenuStream, !isOn);
        UIUtility.setEnabled(mMenuColor, !isOn);

        UIUtility.setEnabled(mMenuCloud, !isOn);
        UIUtility.setEnabled(mMenuSplit, !isOn);
        if (mIsPortrait) {
            mCloudFunView.enable(!isOn);
            mCloudRudder.enable(!isOn);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, so a dialog can open again.
        mIsOpenDialog = false;
        if (requestCode == 100) {
            mIsShowDeviceList = false;
            // Result 100 plays the picked channel in the selected window, adds it to the view,
            // saves, and resets the close-all icon.
            if (resultCode == 100) {// 预览某一个通道
                gotoGuide();
                int channelId = data.getIntExtra("channelId", -1);
                mPreviewManager.playChannel(mCurrentIndex, channelId);
                mPreviewManager.addViewChannel(mCurrentIndex, channelId);
                mPreviewManager.saveAllPlayers_pad(false);
                mMemorySwitch.setImageResource(R.drawable.livepreview_menu_closeall);
            }
        } else if (resultCode == 1) {// 收藏界面返回
            ArrayList<Integer> gIds = data.getIntegerArrayListExtra("gIds");
            mPreviewManager.playChannels(gIds);
        } else if (requestCode == 103) {// 添加收藏对话框
            if (data != null) {
                String viewName = data.getStringExtra("viewname");
                if (viewName != null) {
                    mPreviewManager.saveViewCollection(viewName);
                }
            }
            mMenuFavorite.setSelected(false);
        } else if (requestCode == 109) {// 快速预览
            if (resultCode == 110) {
                Bundle bundle = data.getExtras();
                checkFastPreview(bundle);
            }
        } else if (requestCode == 112) {// 对讲界面
            // Audio is stopped before talking. If a talk is already running it is switched to the
            // new device; otherwise a device-level talk starts with index -1, not tied to a window
            // or channel.
            if (resultCode == Activity.RESULT_OK) {
                showProgressDialog(getString(R.string.common_msg_connecting), false);
                mPreviewManager.stopAudio();
                final int deviceIdTemp = data.getIntExtra("talkId", -1);

                Device talkDevie = DeviceManager.instance().getDeviceByID(deviceIdTemp);
                if (mPreviewManager.isTalking()) {
                    TalkModule.instance().stopAndStartTalk(talkDevie, -1);
                } else {
                    IN_StartTalkParam in = new IN_StartTalkParam();
                    in.mCallStateCallBack = null;
                    in.mIndex = -1;
                    in.mLoginDevice = talkDevie;
                    in.mTalkWithChannel = false;
                    in.mIsVTO = false;
                    in.mTargetID = null;
                    TalkModule.instance().startTalk(in);
                }
            }
        } else if (requestCode == 119) {// 报警资源返回
            mMenuAlarm.setSelected(false);
            MainActivity.getInstance().hindPopBg();

        } else if (requestCode == 102) {// 自定义码流
            mMenuStream.setSelected(false);
        }
        // The base class receives the result after local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAfterPlay(boolean isPreviewMode) {
        // Saves the window layout after each play.
        mPreviewManager.saveAllPlayers_pad(false);

    }

    @Override
    public void onAudioChange(boolean isOn) {
        mMenuSound.setSelected(isOn);

    }

    @Override
    public void onAutoTalkFalid(long index) {

    }

    @Override
    public void onAutoTalkStop(long index) {

    }

    @Override
    public boolean onBackPressed() {
        // Back closes the device list when it is open and consumes the key; otherwise it passes
        // the key on. The listener is registered only outside push mode.
        if (mListViewLy.getVisibility() == View.VISIBLE) {
            hideListView();
            return true;
        }
        return false;
    }

    @Override
    public void onBeforPlay(int num, boolean isView) {
        // Before playing, the list is hidden, the close-all icon reset, and the page tips and
        // split icon synced to the split count.
        gotoGuide();
        hideListView();
        mMemorySwitch.setImageResource(R.drawable.livepreview_menu_closeall);
        setPageTips(isView);
        setSpliteImg(num);
    }

    @Override
    public void onChangeMenuState(boolean isPlayback, int winIndex) {
        changleMenuState(isPlayback, winIndex);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped. Any handled click restarts the menu auto-hide count.
        if (UIUtility.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.livepreview_split_btn:
            onSplitClick(v);
            break;
        case R.id.livepreview_snapshot_btn:
            onSnapClick(v);
            break;
        case R.id.livepreview_record_btn:
            onRecordClick(v);
            break;
        case R.id.livepreview_realtime_btn:
            onRealTimeClick(v);
            break;
        case R.id.livepreview_ptz_btn:
            onPTZClick(v);
            break;
        case R.id.livepreview_fish_btn:
            onFishEyeClick(v);
            break;
        case R.id.livepreview_encoding_btn:
            onStreamSwitchClick(v);
            break;
        case R.id.livepreview_talk_btn:
            onTalkClick(v);
            break;
        case R.id.livepreview_audio_btn:
            onAudioClick(v);
            break;
        case R.id.livepreview_alarmout_btn:
            onAlarmOutClick(v);
            break;
        case R.id.livepreview_imageadjustment_btn:
            onColorClick(v);
            break;
        case R.id.livepreview_favorite_btn:
            onFavoriteClick(v);
            break;
        case R.id.livepreview_closeall_btn:
            onMemorySwitchClick(v);
            break;
        case R.id.livepreview_fullscreen_btn:
            onFullScreenClick();
            break;

        default:
            break;
        }
        resetHideHorMenu();
    }

    @Override
    public void onCloseAll() {
        // The open-all icon appears only when type-2 views exist to reopen.
        if (ViewManager.instance().getViewsByType(2).size() > 0) {
            mMemorySwitch.setImageResource(R.drawable.livepreview_menu_openall);
        }
        setPageTips(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Popups are closed because their positions were computed for the old orientation.
        dismissAllPopWindows();
        getScreenSize();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsPortrait = false;
            mCloudFunView.enable(true);
            mCloudRudder.enable(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsPortrait = true;
            mIsCloudMode = false;
            mMenuCloud.setSelected(false);
            if (mPreviewManager.isFishEyeMode()) {
                mCloudFunView.enable(false);
                mCloudRudder.enable(false);
            }
        }
        setConfiguration();
    }

    @Override
    public void onControlClick(int index, IWindowListener.ControlType type) {
        // An empty cell's open control opens the single-channel list once until its result
        // arrives; refresh replays the window.
        if (type == IWindowListener.ControlType.Control_Open) {
            if (!mIsPushEvent) {
                if (!mIsShowDeviceList) {
                    mIsShowDeviceList = true;
                    openDeviceList("single");
                }
            }
        } else if (type == IWindowListener.ControlType.Control_Reflash) {
            mPlayWindow.playAsync(index);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.livepreview_fragment_layout, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViewElement needs the inflated view and the state from initData. The talk callback
        // set here is cleared in exit.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViewElement(view);
        TalkModule.instance().setCallback(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.d(TAG, this.toString() + ":onDestroy", null);
        // All teardown lives in exit.
        exit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDisConnect(String deviceName, int channelId, int errorCode) {
        LogHelper.d(TAG, "回调到界面层：设备已掉线：" + deviceName, null);
    }

    @Override
    public void onEZooming(int winIndex, float scale) {
        if (mPreviewManager.IsPlaying(winIndex)) {
            // The e-zoom toolbar icon flashes while scale is above 1 and stops at 1 or below.
            if (scale <= 1) {
                mPlayWindow.stopToolbarBtnFlash(winIndex, mPreviewManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
            } else {
                mPlayWindow.startToolbarBtnFlash(winIndex, mPreviewManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
            }
        }
    }

    @Override
    public boolean onEvent(IWindowListener.EventType eventType, String param1, String param2) {
        // Removing all cameras refreshes the page tips for the current mode. Returning false
        // reports the event as not handled.
        if (eventType == IWindowListener.EventType.Event_Remove_All_Camera) {
            if (mPreviewManager.isViewMode()) {
                setPageTips(true);
            } else {
                setPageTips(false);
            }
        }
        return false;
    }


    @Override
    public void onGetEncodeConfig(int result, CFG_ENCODE_INFO encodeConfig, EncodeCapabilities encodeCaps, VideoStandar curVideoStandar) {
        // Reply to openStreamCustom. On success it closes the stream popup and opens
        // StreamCustomActivity for the selected camera with request 102; the device id is parsed
        // from the camera's login string.
        if (this.isVisible()) {
            hindProgressDialog();
            if (result != 0) {
                showToast(R.string.common_msg_get_cfg_failed);
            } else {
                dismissPopWindow(mPopStreamView);
                int winIndex = mPlayWindow.getSelectedWindowIndex();
                DirectRTCamera camera = (DirectRTCamera) mPlayWindow.getCamera(winIndex);
                if (camera != null) {
                    int streamType = mStreamType;
                    int channelId = camera.channel;
                    int deviceId = Integer.parseInt(camera.loginParam.deviceID);
                    mMenuStream.setSelected(true);
                    Intent intent = new Intent();
                    intent.putExtra("streamType", streamType);
                    intent.putExtra("channelNum", channelId);
                    intent.putExtra("deviceId", deviceId);
                    intent.setClass(mActivity, StreamCustomActivity.class);
                    startActivityForResult(intent, 102);
                }
            }
        }

    }
    @Override
    public void onGetEncodeConfigEX(int result, CFG_ENCODE_INFO encodeConfig, EncodeCapabilities encodeCaps, VideoStandar curVideoStandar,ArrayList<String> records) {
        
    }

    @Override
    public void onMaximineWindowSize(int winIndex, int splitMode, int winNum) {
        setPageTips(false);
        // Saves the layout with true after maximising, as onResumeWindowSize and onSwapCell do.
        mPreviewManager.saveAllPlayers_pad(true);

    }

    @Override
    public void onMemoryBtnChange(boolean isOn) {

    }

    @Override
    public void onMoveWindowBegin(int index) {
        if (mPreviewManager == null || mActivity.isFinishing()) {
            return;
        }
        // The drop zone appears only when an occupied cell is dragged. A y offset of minus the
        // window height places it over the window's top edge.
        if (mPlayWindow.isCameraExist(index)) {
            mPopDeleteView.showAsDropDown(mPlayWindow, 0, -mPlayWindow.getHeight());
        }
    }

    @Override
    public boolean onMoveWindowEnd(int moveWinIndex, float x, float y) {
        // The drop zone is dismissed on every path, and false is always returned.
        if (mPreviewManager == null || mActivity.isFinishing()) {
            dismissPopWindow(mPopDeleteView);
            return false;
        }

        if (!mPlayWindow.isCameraExist(moveWinIndex)) {
            dismissPopWindow(mPopDeleteView);
            return false;
        }
        // A drop on the selected zone removes the channel from the view, stops talk if this was
        // the talk window, closes the window and leaves playback for it. If no view channels
        // remain, view mode ends.
        if (mPopDeleteView != null && mPopDeleteView.getContentView().isSelected()) {
            mPreviewManager.removeViewChannel(moveWinIndex);// 删除视图监视的通道
            if (mPreviewManager.getTalkIndex() == moveWinIndex) {// 对讲停掉
                stopTalk();
            }
            mPreviewManager.closeWindow(moveWinIndex, "");
            if (mPreviewManager.isPlayback() && mPreviewManager.getPlaybackIndex() == moveWinIndex) {
                mPreviewManager.stopPlaybackAndStartPreView(moveWinIndex, false);
            }

            mPreviewManager.saveAllPlayers_pad(false);
            if (mPreviewManager.isViewMode() && !mPreviewManager.hasViewChannel()) {
                mPreviewManager.exitViewMode();
                onCloseAll();// 没有设备监视列表，也要变成灰色
            }

        }
        dismissPopWindow(mPopDeleteView);
        return false;
    }

    @Override
    public void onMovingWindow(int oldWinIndex, float x, float y) {
        int[] location = new int[2];// 获取playWindow在屏幕中的位置
        mPlayWindow.getLocationOnScreen(location);
        // Compares screen coordinates. With the window top at 100 and a zone height of 80, any y
        // up to 180 selects the zone.
        if (y <= (location[1] + mPopDeleteView.getContentView().getHeight())) {
            mPopDeleteView.getContentView().setSelected(true);
        } else {
            mPopDeleteView.getContentView().setSelected(false);
        }

    }

    @Override
    public void onNoMorePage(boolean isNext) {
        // Swiping past the first or last window page moves to the previous or next view page.
        mPreviewManager.switchViewPage(isNext);

    }

    @Override
    public void onPTZZoomEnd(int WinIndex, IWindowListener.ZoomType zoomType) {

    }

    @Override
    public void onPageChange(int pageNum, int preIndex, int cellNum) {
        LogHelper.d("changepage", "onpaggeChange： newPage：" + pageNum + " ,  oldPage:" + preIndex, null);
        // Snapshots are stopped only when the page actually changes.
        if (pageNum != preIndex) {
            mPreviewManager.stopSnapShoting();
        }
        mCurrentPage = mPlayWindow.getCurrentPage();
        mPageCellnum = mPlayWindow.getPageCellNumber();
        initWindowComponent(mPageCellnum, preIndex, mPageCellnum, pageNum);
        if (mPreviewManager.isViewMode() && !mPlayWindow.isWindowMaximized()) {
            setPageTips(true);
        } else {
            setPageTips(false);
        }
        mCurrentIndex = mPlayWindow.getSelectedWindowIndex();

    }

    @Override
    public void onProgressChanged(int index, SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onQueryResult(int result, int iDeviceID, ALARM_CONTROL[] mAlarmStates) {
        // On success each ALARM_CONTROL becomes an AlarmChannel with its index and state, is
        // stored for the device, then re-read from the database. An empty reply shows an error.
        hindProgressDialog();
        if (result == 0) {
            hindProgressDialog();
            if (mAlarmStates == null || mAlarmStates.length == 0) {
                showToast(ErrorHelper.getError(20005, mActivity));
            } else {
                List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
                for (int i = 0; i <mAlarmStates.length; i++) {
                    AlarmChannel alarmChannel = new AlarmChannel();
                    alarmChannel.setNum(mAlarmStates[i].index);
                    alarmChannel.setState(mAlarmStates[i].state);
                    alarmChannels.add(alarmChannel);
                }
                // 存入数据库
                AlarmChannelManager.instance().updateAlarmChannlsByDev(iDeviceID, alarmChannels, mActivity.getString(R.string.remote_alarm_out));
                alarmChannels = AlarmChannelManager.instance().getAlarmChannelsByDev(iDeviceID);
                int[] location = new int[2];
                int[] parentLocation = new int[2];
                mMenuAlarm.getLocationOnScreen(location);
                mBottomMenuView.getLocationOnScreen(parentLocation);
                int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                // Scrolls the menu so the alarm button is fully on screen. A 100 px button at x
                // 1200 on a 1280 screen overflows by 20, so the menu scrolls 20 and x becomes
                // 1180, giving a centre of 1230.
                if (location[0] + mMenuAlarm.getWidth() > screenWidth) {
                    int smoothLen =mMenuView.getScrollX() + (location[0] + mMenuAlarm.getWidth() - screenWidth);
                    mMenuView.smoothScrollTo(smoothLen, 0);
                    location[0] = location[0] - (location[0] + mMenuAlarm.getWidth() - screenWidth);
                }
                int x = location[0] + mMenuAlarm.getWidth() / 2;
                // The popup centre sits 4 px plus half the popup height above the menu. Outside
                // full screen half the status bar is also subtracted; push landscape adds the time
                // bar height.
                int y = parentLocation[1] - 4 - getResources().getDimensionPixelOffset(R.dimen.popup_alarmout_height) / 2;
                if (!mIsFullMode) {
                    y = y - UIUtility.getStatusBarHeight(mActivity) / 2;
                }
                if (mIsPushEvent && !mIsPortrait) {
                    y = y + getResources().getDimensionPixelOffset(R.dimen.landscape_timebar_pannel_height);
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmChannels", (Serializable) alarmChannels);
                bundle.putInt("deviceId", iDeviceID);
                bundle.putInt("titleTheme", 2);
                bundle.putInt("winX", x);
                bundle.putInt("winY", y);
                intent.putExtras(bundle);
                intent.setClass(mActivity, AlarmOutActivity.class);
                startActivityForResult(intent, 119);
                mMenuAlarm.setSelected(true);
                MainActivity.getInstance().showPopBg();
            }

        } else {
            showToast(ErrorHelper.getError(20003, mActivity));
        }

    }

    @Override
    public void onQueryVideoColorListener(int result, AV_CFG_ChannelVideoColor mVideoColorInfo) {
        hindProgressDialog();
        if (result == 0) {
            // The parameter shares the field's name, so this. is what stores it.
            this.mVideoColorInfo = mVideoColorInfo;
            setContrastState();
        } else {
            showToast(R.string.common_msg_get_cfg_failed);
            dismissPopWindow(mPopContrastView);
        }

    }

    @Override
    public void onRecordResult(int index, boolean isSuccess, String msg) {
        if (!isSuccess) {
            // A successful recording starts a query that refreshes the local video file list.
            showToast(msg);
        } else {
            // 录像成功时，刷新本地目录
            new QueryFilesTask(LocalFileManager.get(mActivity), "video",
                    null).execute();
        }

    }

    @Override
    public void onRecordStop(int winIndex, int errorCode) {
        LogHelper.d(TAG, "录像停止，窗口：" + winIndex + ",停止原因：" + (errorCode == 0?"正常停止":"SD卡异常停止"), null);
        // Maps the window to its real index and posts message 124. Error code 0 picks the
        // record-finished text; any other code picks the SD-card-full text.
        int winIndexTmp = mPreviewManager.getRealIndex(winIndex);
        String msgString = getString(R.string.pb_record_finish);
        msgString = errorCode == 0 ? getString(R.string.pb_record_finish) : getString(R.string.common_msg_sdcard_full);
        postHandle(winIndexTmp, msgString, 124);

    }


    @Override
    public void onReset() {
        // Reset sets brightness, contrast, hue and saturation to 50 and sends the whole config.
        // onSetVideoColorListener hides the dialog.
        if (mPreviewManager.IsPlaying(mCurrentIndex) && mVideoColorInfo != null) {
            showProgressDialog(getString(R.string.common_msg_wait), false);
            AV_CFG_VideoColor vColor = mVideoColorInfo.stuColor[0];
            vColor.nBrightness = 50;
            vColor.nContrast = 50;
            vColor.nHue = 50;
            vColor.nSaturation = 50;
            int winIndex = mPlayWindow.getSelectedWindowIndex();
            DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(winIndex);
            int channel = camera.channel;
            ColorModule.instance().setColorConfig(mPreviewManager.getDeviceByIndex(winIndex), channel, mVideoColorInfo, this);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume because exit clears the back-key listener.
        if (!mIsPushEvent) {
            setOnBackKeyLister(this);
        }
        EncodeManager.instance().setCallback(this);

    }

    @Override
    public void onResumeWindowSize(int curIndex, int newIndex, int lastIndex) {
        if (mPreviewManager.isViewMode()) {
            setPageTips(true);
        } else {
            setPageTips(false);
        }
        mPreviewManager.saveAllPlayers_pad(true);

    }

    /**
     * Tapping the already selected window in full-screen landscape toggles the menu, starting or
     * stopping the auto-hide. Selecting another window restarts the count and updates the menu for
     * its playback state.
     */
    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
        LogHelper.d(TAG, "oldWinIndex:" + oldWinIndex + ",newWinIndex:" + newWinIndex, null);
        mCurrentIndex = newWinIndex;
        if (newWinIndex == oldWinIndex) {
            if (!mIsPortrait && mIsFullMode) {// 全屏
                if (mBottomMenuView.getVisibility() == View.VISIBLE) {
                    mBottomMenuView.startAnimation(mHideHorMenuAnimation);
                    mBottomMenuView.setVisibility(View.GONE);
                    stopHideHorMenu();
                } else {
                    mBottomMenuView.startAnimation(mShowHorMenuAnimation);
                    mBottomMenuView.setVisibility(View.VISIBLE);
                    startHideHorMenu();
                }
            }
        } else {
            if (!mIsPortrait && mIsFullMode) {// 全屏
                if (mBottomMenuView.getVisibility() == View.VISIBLE) {
                    resetHideHorMenu();
                }
            }
            changleMenuState(mPreviewManager.isPlayback(), newWinIndex);
        }

        // Audio follows the selected window.
        mPreviewManager.openAudio(mCurrentIndex);
    }

    @Override
    public void onSetEncodeConfig(int result) {
        
    }

    @Override
    public void onSetEncodeConfigEX(int result) {

    }

    @Override
    public void onSetVideoColorListener(int result) {
        hindProgressDialog();
        // Success re-applies the stored values to the sliders. Failure closes the colour popup.
        if (result == 0) {
            setContrastState();
        } else {
            showToast(R.string.common_msg_save_cfg_failed);
            dismissPopWindow(mPopContrastView);
        }

    }

    @Override
    public void onSlippingEnd(IWindowListener.Direction slideDirection) {

    }

    @Override
    public void onSnapResult(boolean isSuccess, String msg) {
        if (!isSuccess)
            showToast(msg);
        else
            LocalFilePicFragment.mIsNeedRefresh = true;
    }

    @Override
    public void onSplitNumber(int pageCellNum, int CurrentPage, int preCellNum, int preCurrentPage) {
        LogHelper.d(TAG, "onSplitNumber", null);
        initWindowComponent(preCellNum, preCurrentPage, pageCellNum, CurrentPage);
        // In view mode with no maximised window the view page tips are left as they are.
        if (!mPreviewManager.isViewMode() || mPlayWindow.isWindowMaximized()) {
            setPageTips(false);
        }
        mCurrentIndex = mPlayWindow.getSelectedWindowIndex();

    }

    @Override
    public void onStart() {
        // The first start is skipped because initial playing comes from arguments or the user.
        // Later starts replay the page stopped in onStop.
        if (mIsFirst) {
            mIsFirst = false;
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mPlayWindow.playCurPageAsync();

                }
            });
        }
        super.onStart();
    }

    @Override
    public void onStartTalkResult(int result, int winIndex, final int deviceId, TalkOutParam out) {
        if (this.isVisible()) {
            LogHelper.d("door", "onStartTalkResult:" + result, null);
            hindProgressDialog();
            if (result == 0) {
                mPreviewManager.setIsTalking(true);
                mMenuTalk.setSelected(true);
                // winIndex -1 is a device talk from the talk screen. It stops the flashing talk
                // icon of any window still marked as talking; otherwise the window cell is marked
                // and its icon flashes.
                if (winIndex == -1) {
                    if (mPreviewManager.getTalkIndex() != -1) {
                        mPlayWindow.stopToolbarBtnFlash(mPreviewManager.getTalkIndex(), mPreviewManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.TALK),
                                IWindowComponent.FlashMode.Normal);
                    }
                } else {
                    mPreviewManager.getPreviewWinCell(winIndex).setTalking(true);
                    mPlayWindow.startToolbarBtnFlash(winIndex, mPreviewManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.TALK), IWindowComponent.FlashMode.Normal);
                }
                mPreviewManager.setTalkIndex(winIndex);
                mPreviewManager.setTalkDeviceId(deviceId);
            } else {
                mPreviewManager.setIsTalking(false);
                mMenuTalk.setSelected(false);
                if (mPreviewManager.getTalkIndex() != -1) {
                    mPlayWindow.stopToolbarBtnFlash(mPreviewManager.getTalkIndex(), mPreviewManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.TALK),
                            IWindowComponent.FlashMode.Normal);
                }

                // Result -3 uses the general error text for the code; other failures use the
                // talk-specific text.
                if (result == -3) {
                    showToast(ErrorHelper.getError(out.errorCode, mActivity));
                } else {
                    showToast(ErrorHelper.getTalkError(out.errorCode, mActivity));
                }
                mPreviewManager.setTalkIndex(-1);
                mPreviewManager.setTalkDeviceId(-1);
            }
        }

    }

    @Override
    public void onStartTrackingTouch(int index, SeekBar seekBar) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops snapshots, fish-eye, talk and the current page's playback, and closes every popup
        // including the favourites list. onStart replays the page on return.
        mPreviewManager.stopSnapShoting();
        mPreviewManager.exitFishEyeMode(false);
        mPreviewManager.stopTalk(true);
        mPlayWindow.stopCurPageAsync();
        dismissAllPopWindows();
        if (mPopFavListView != null) {
            mPopFavListView.dismiss();
        }
    }

    @Override
    public void onStopTalkResult(int result) {
        if (this.isVisible()) {
            LogHelper.d("door", "onStopTalkResult:" + result, null);
            hindProgressDialog();
            // Success clears talk state and the window's flashing icon, then reopens audio if
            // onAudioClick asked for it.
            if (result == 0) {
                mPreviewManager.setIsTalking(false);
                mMenuTalk.setSelected(false);

                int talkIndex = mPreviewManager.getTalkIndex();
                if (talkIndex != -1) {
                    mPreviewManager.getPreviewWinCell(talkIndex).setTalking(false);
                    mPlayWindow.stopToolbarBtnFlash(talkIndex, mPreviewManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.TALK), IWindowComponent.FlashMode.Normal);
                }
                mPreviewManager.setTalkDeviceId(-1);
                mPreviewManager.setTalkIndex(-1);
                if (mIsOpenAudio) {// 在对讲的时候，打开声音。对讲时默认声音是关闭的
                    mPreviewManager.audioFun(mPlayWindow.getSelectedWindowIndex());
                    mIsOpenAudio = false;
                }
            }
        }

    }

    @Override
    public void onStopTrackingTouch(int index, SeekBar seekBar) {
        // The device is updated only when a slider is released, not on every progress step. Index
        // 1 is brightness, 2 contrast, 3 hue and 4 saturation, as the case labels say.
        if (mPreviewManager.isPlaying() && mVideoColorInfo != null) {
            showProgressDialog(getString(R.string.common_msg_wait), false);
            AV_CFG_VideoColor vColor = mVideoColorInfo.stuColor[0];
            int value = seekBar.getProgress();
            switch (index) {
            case 1:// 亮度
                vColor.nBrightness = value;
                break;
            case 2:// 对比度
                vColor.nContrast = value;
                break;
            case 3:// 色调
                vColor.nHue = value;
                break;
            case 4:// 饱和度
                vColor.nSaturation = value;
                break;

            default:
                break;
            }
            int winIndex = mPlayWindow.getSelectedWindowIndex();
            DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(winIndex);
            int channel = camera.channel;

            ColorModule.instance().setColorConfig(mPreviewManager.getDeviceByIndex(winIndex), channel, mVideoColorInfo, this);
        }
    }

    /**
     * In view mode both view channels take their new positions, so the saved view keeps the swap.
     */
    @Override
    public void onSwapCell(int moveWinIndex, int desWinIndex) {
        int desWinPosition = mPlayWindow.getWinPosition(desWinIndex);
        int moveWinPosition = mPlayWindow.getWinPosition(moveWinIndex);
        LogHelper.d(TAG, "moveWinIndex:" + moveWinIndex + ",desWinIndex:" + desWinIndex, null);
        LogHelper.d(TAG, "moveWinPosition:" + desWinPosition + ",desWinPosition:" + moveWinPosition, null);
        if (mPreviewManager.isViewMode()) {
            ViewChannel moveChannel = mPreviewManager.getViewChannelByIndex(moveWinIndex);
            if (moveChannel != null) {
                LogHelper.d(TAG, "设置老窗口位置：" + moveWinPosition, null);
                moveChannel.setWindowNum(moveWinPosition);
            }

            ViewChannel desChannel = mPreviewManager.getViewChannelByIndex(desWinIndex);
            if (desChannel != null) {
                LogHelper.d(TAG, "设置被交换窗口位置：" + desWinPosition, null);
                desChannel.setWindowNum(desWinPosition);
            }

        }
        mPreviewManager.saveAllPlayers_pad(true);

    }

    @Override
    public void onVTOHangUp() {

    }

    @Override
    public boolean onWindowDBClick(int WinIndex, int SplitMode) {
        // A double tap on a zoomed window first resets the zoom and is consumed. Push mode always
        // consumes it.
        if (mPlayWindow.getScale(WinIndex)>1) {
            mPlayWindow.setIdentity(WinIndex);
            mPlayWindow.stopToolbarBtnFlash(WinIndex, mPreviewManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
            return true;
        }
        if (mIsPushEvent) {
            return true;
        } else {
            // A single-window view page cannot be changed here. In window mode, single split goes
            // back to the split used before it.
            if (mPreviewManager.isViewMode() && mPreviewManager.getViewSplits().get(mPreviewManager.getCurrentViewPage()) == 1) {
                return true;
            } else if (mPlayWindow.getSplitNumber() == 1 && !mPreviewManager.isViewMode()) {
                mPlayWindow.setSplitMode(mPreviewManager.getBeforViewModeOne());// 恢复到单分割之前的分割数
                return true;
            }
        }
        // Otherwise false is returned, leaving the double tap unhandled here.
        return false;
    }

    @Override
    public boolean onWindowLongPressed(int index) {

        // Push mode reports the long press as handled; otherwise it returns false.
        if (mIsPushEvent) {
            return true;
        }
        return false;
    }

    @Override
    public void onWindowUnSelected(int index) {

    }

    protected void openStreamCustom(int streamType){
        // The type is stored before the guard so onGetEncodeConfig can pass it on once the config
        // arrives.
        mStreamType = streamType;
        if (mPreviewManager == null || mActivity.isFinishing()) {
            return;
        }
        if (mPreviewManager.isPlaying()) {
            showProgressDialog(getString(com.mm.android.direct.gdmsspad.R.string.common_msg_wait), false);
            DirectRTCamera rtCamera = (DirectRTCamera) mPlayWindow.getCamera(mPlayWindow.getSelectedWindowIndex());
            Device deviceTemp = mPreviewManager.getDevcieByCurWindow();
            EncodeManager.instance().getEncodeConfig(deviceTemp, rtCamera.channel);
        }
    }
    
    /**
     * Shows a popup above the menu strip, pointing at the anchor button. Callers pass xoff =
     * -width / 2 and yoff = -4, so the popup is centred on the button and sits 4 px above the
     * strip.
     */
    public void showAsPullUp(PopupWindow popWindow, View anchor, View parent, int xoff, int yoff) {
        anchor.setSelected(true);// 箭头指向按钮
        View triangle = popWindow.getContentView().findViewById(R.id.poptriangle);
        int[] triangleSize = getImageSize(R.drawable.common_body_poptriangle_bg);
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int[] windowPos = new int[2];
        int dx = 0;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // A button partly off the left edge scrolls the strip left and is treated as starting at x
        // 0.
        if (location[0] < 0) {// 左
            dx = mMenuView.getScrollX() + location[0];
            mMenuView.smoothScrollTo(dx, 0);
            location[0] = 0;
        }
        // A button past the right edge scrolls the strip by the overflow, and its position is
        // shifted back by the same amount.
        if (location[0] + anchor.getWidth() > screenWidth) {// 右
            dx = mMenuView.getScrollX() + (location[0] + anchor.getWidth() - screenWidth);
            mMenuView.smoothScrollTo(dx, 0);
            location[0] = location[0] - (location[0] + anchor.getWidth() - screenWidth);
        }
        int[] backLocation = new int[2];
        parent.getLocationOnScreen(backLocation);
        windowPos[0] = location[0] + anchor.getWidth() / 2;
        // Push landscape adds the time bar height to the strip's top.
        if (mIsPushEvent && !mIsPortrait) {
            windowPos[1] = backLocation[1] + getResources().getDimensionPixelOffset(R.dimen.landscape_timebar_pannel_height);

        } else {
            windowPos[1] = backLocation[1];
        }
        popWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, windowPos[0] + xoff, windowPos[1] - popWindow.getHeight() + yoff);
        /**
         * We need to know the size of the content so we can properly position the anchor to the triangle
         */
        RelativeLayout.LayoutParams triParams = (android.widget.RelativeLayout.LayoutParams) triangle.getLayoutParams();
        // The triangle points at the button centre. Near an edge the popup is held on screen, so
        // the offset is measured from that edge: with a 300 px popup and a centre at 100, the
        // margin is 100 minus half the triangle width. Otherwise it is centred at 150 minus half
        // the triangle width.
        if (windowPos[0] < popWindow.getWidth() / 2) {
            triParams.leftMargin = windowPos[0] - triangleSize[0] / 2;
        } else if ((screenWidth - windowPos[0]) < popWindow.getWidth() / 2) {
            triParams.leftMargin = popWindow.getWidth() - (screenWidth - windowPos[0]) - triangleSize[0] / 2;
        } else {
            triParams.leftMargin = popWindow.getWidth() / 2 - triangleSize[0] / 2;
        }
        triangle.setLayoutParams(triParams);
        MainActivity.getInstance().showPopBg();
    }
    /**
     * Counts idle seconds while mbHideHorMenu is set. At 3 it clears the flag and posts the hide
     * to the UI thread.
     */
    private class HideHorMenuThread extends Thread {

        @Override
        public void run() {
            while (mbHideHorMenu) {
                mShowSecond++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mShowSecond == 3) {
                    mbHideHorMenu = false;
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The field is cleared only if it still refers to this thread, so a
                            // newer thread is not forgotten.
                            if (mHideMenuThread == HideHorMenuThread.this) {
                                mHideMenuThread = null;
                            }
                            // Full-screen landscape is checked again, because the mode may have
                            // changed during the wait.
                            if (!mIsPortrait && mIsFullMode) {// 全屏
                                mBottomMenuView.startAnimation(mHideHorMenuAnimation);
                                mBottomMenuView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }

    }

}
