/*
 * Abstract controller that sits between a PlayWindow and the screen that owns it, driving
 * per-window audio, single and burst snapshots, recording, fish-eye mode and the center icon of
 * each window. The window set through setPlayWindow is the shared state nearly every method acts
 * on, and many methods use it without a null check, so it must be set first; setHandler must
 * likewise come before any postMessage call. Events raised by the window come back through the
 * listener methods and are forwarded to the optional PlayCallback. Construction registers the
 * object as a login-state listener, and unInit is the matching call that unregisters it and drops
 * the callback and sound tool.
 */
package com.mm.buss.playcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.FileCamera;
import com.mm.Api.Time;
import com.mm.buss.login.ILoginStateChangeListener;
import com.mm.buss.login.LoginModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.Logic;
import com.mm.logic.R;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.SDCardUtil;
import com.mm.uc.IPlayerEventListener;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts both as the PlayWindow event listener, registered in setPlayWindow, and as a login-state
 * listener, registered in the constructor.
 */
public abstract class PlayerManager implements IPlayerEventListener, ILoginStateChangeListener {

    //消息编号基数
    public static final int BASECOUNT = 100;

    /**
     * Message codes are offsets from BASECOUNT (101 to 106) and are sent as Message.what through
     * postMessage.
     */
    public static final int MSG_DISCONNECT = BASECOUNT + 5;

    /** Toolbar上的image控制索引 */
    public static enum TOOLBAR_IMAGE {

        /** 录像按钮 */
        RECORD,
        /** EPTZ按钮 */
        EPTZ,
        /** 语音对讲按钮 */
        TALK,
        /**变速播放*/
        SPEED
    }

    /** 窗口状态 */
    public static enum WIN_STATES {

        /** 读取正常状态 */
        NORMAL,
        /** 在读取状态 */
        PROGRESS,
        /** 刷新状态 */
        REFRESH,
        /** 重播状态 */
        REPLAY,
        /** 正在播放 */
        PLAYING,
        /** 没有状态 */
        NONE
    }

    /**
     * Runs on the Timer's own thread once per second, so snapshots and their callbacks fire off
     * the UI thread. For id 1 it shoots at 0, 1 and 2 seconds (index 0 to 2), and on the fourth
     * run index equals count (3), which tears the timer down. Any other id leaves count at 0, so
     * the first run stops the burst without a shot.
     */
    private class CaptureTimerTask extends TimerTask {

        /** 已捕获次数 */
        int index = 0;
        /**
         * Number of shots in this burst, fixed by the constructor and reset to 0 on teardown.
         */
        int count = 0;

        /** 当前window下标 */
        int current = 0;

        /**
         * The id selects the burst length (1 gives 3 shots, 2 gives 5); cur is the window that
         * every shot of this burst captures.
         */
        public CaptureTimerTask(int id, int cur) {
            current = cur;
            switch (id) {
            case 1:
                count = 3;
                break;
            case 2:
                count = 5;
                break;
            }
        }

        @Override
        public void run() {
            // mIsSnapShoting can be cleared by stopSnapShoting from another thread, and the else
            // branch then performs the same teardown.
            if (mIsSnapShoting) {
                if (index >= count) {
                    index = 0;
                    count = 0;
                    // Clearing mCaptureTimerTask is what lets multiCapture start a new burst,
                    // because multiCapture returns early while this field is non-null.
                    if (mCaptureTimerTask != null) {
                        mCaptureTimerTask.cancel();
                        mCaptureTimerTask = null;
                    }
                    if (mCaptureTimer != null) {
                        mCaptureTimer.cancel();
                        mCaptureTimer = null;
                    }
                    mIsSnapShoting = false;
                } else {
                    // Uses the private snapShot, which names the file with a timestamp, plays the
                    // capture sound and reports through the callback.
                    snapShot(current);
                    index++;
                }
            } else {
                index = 0;
                count = 0;
                if (mCaptureTimerTask != null) {
                    mCaptureTimerTask.cancel();
                    mCaptureTimerTask = null;
                }
                if (mCaptureTimer != null) {
                    mCaptureTimer.cancel();
                    mCaptureTimer = null;
                }
                mIsSnapShoting = false;
            }
        }
    }

    /**
     * Codes for open, play success, play failure, play finish and record stop; MSG_DISCONNECT
     * fills the +5 slot.
     */
    public static final int MSG_START_OPEN = BASECOUNT + 1;
    public static final int MSG_PLAY_SUCCUSS = BASECOUNT + 2;
    public static final int MSG_PLAY_FAIL = BASECOUNT + 3;
    public static final int MSG_PLAY_FINISH = BASECOUNT + 4;
    public static final int MSG_RECORD_STOP = BASECOUNT + 6;

    protected Activity mActivity;
    /**
     * Receives every postMessage; it must be set through setHandler before any postMessage call.
     */
    protected Handler mHandler;

    private PlayCallback mCallback;

    /**
     * Assigned only through setPlayWindow; most methods dereference it directly.
     */
    protected PlayWindow mPlayWindow;
    private MusicTool mMusicCapture;

    /**
     * One sound flag for the whole manager, not one per window, so at most one window is meant to
     * be playing audio while it is true.
     */
    protected boolean mIsSoundOn = false;

    /**
     * True while a burst runs; capture ignores new requests until it is cleared by stopSnapShoting
     * or by the task's own teardown.
     */
    private boolean mIsSnapShoting = false;

    protected boolean mIsFishMode = false;

    private Timer mCaptureTimer;
    /**
     * Non-null only during a burst; multiCapture uses it as the guard against starting a second
     * one.
     */
    private TimerTask mCaptureTimerTask;
    /**
     * Prefix put before the timestamp in snapshot file names; it is empty unless setKeyPath is
     * called.
     */
    private String mKeyPath = "";
    /**
     * Read once from Logic when the object is constructed.
     */
    protected int mClientType;

    /** Toolbar上的控件序列 */
    private Map<TOOLBAR_IMAGE, Integer> mToolbarMap = new HashMap<TOOLBAR_IMAGE, Integer>();

    /**
     * Registration happens here and removal only in unInit, so every instance should reach unInit.
     */
    protected PlayerManager(Activity activity) {
        mActivity = activity;
        this.mClientType = Logic.getClientType();

        // 添加登录状态的监听器
        LoginModule.instance().attachLoginStateChangeListener(this);
    }

    @Override
    public void onBeforeLogout(String msg) {

    }

    /**
     * 是否正在播放
     * @param windowIndex 窗口序号
     * @return 是否正在播放
     */
    public boolean IsPlaying(int windowIndex) {
        // Requires setPlayWindow to have been called.
        return mPlayWindow.isStreamPlayed(windowIndex);
    }

    /**
     * 功能描述: 打开，关闭音频<br>
     */
    public void audioFun(int index) {
        // Closes every window's audio first, so switching on leaves only the given window audible.
        // The shared flag is then toggled, and the callback receives the new state.
        if (mPlayWindow != null) {
            mPlayWindow.closeAllAudio();

            if (mIsSoundOn) {
                mIsSoundOn = false;
            } else {
                mIsSoundOn = true;
                mPlayWindow.playAudio(index);
            }

            if (mCallback != null) {
                mCallback.onAudioChange(mIsSoundOn);
            }
        }
        return;
    }

    /**
     * 功能描述: 通过Camera获取通道信息
     */
    public Channel cameraToChannel(DirectBaseCamera camera) {

        // 网络摄像头的通道ID
        int channelId = camera.channel;

        // 分屏时另外的处理
        if (camera.streamType == 7) {
            // Maps the channel onto a negative grouped ID: type 7 groups by 4 and type 10 groups
            // by 16. For example, channel 5 with type 7 gives -(5/4+1) = -2, and channel 5 with
            // type 10 gives -1.
            channelId = -(channelId / 4 + 1);
        } else if (camera.streamType == 10) {
            channelId = -(channelId / 16 + 1);
        }

        // 获取设备ID
        int deviceId = Integer.parseInt(camera.loginParam.deviceID);

        // 获取通道
        return ChannelManager.instance().getChannelByDIDAndNum(deviceId, channelId);
    }

    /**
     * 连续拍照处理
     * @param id 1:连拍3张 2:连拍5张，其他为单张
     */
    public void capture(int id, int windowIndex) {
        // A positive id starts a timed burst; zero or a negative id takes one shot now. A positive
        // id other than 1 or 2 yields a burst of zero shots.
        if (!mIsSnapShoting) {
            if (id > 0) {
                multiCapture(id, windowIndex);
            } else {
                snapShot(windowIndex);
            }
        }
    }

    /**
     * 功能描述: 关闭所有音频和播放<br>
     */
    public void closeAll() {
        // Also removes every bound camera, so windows must be given cameras again before playing.
        if (mPlayWindow != null) {
            mPlayWindow.closeAllAudio();
            mPlayWindow.clearCameras();
        }
    }

    /**
     * 功能描述:关闭窗口<br>
     */
    public void closeWindow(int windowIndex, String windowText) {
        if (mPlayWindow != null) {

            // Stops the stream before it stops recording and unbinds the camera, then mutes that
            // window. The window ends in NORMAL state, showing the open button.
            mPlayWindow.stopAsync(windowIndex);
            mPlayWindow.stopRecord(windowIndex);
            mPlayWindow.removeCamera(windowIndex);
            mPlayWindow.stopAudio(windowIndex);

            // 停止鱼眼功能
            exitFishEyeMode(true);

            setIconMode(WIN_STATES.NORMAL, windowIndex, windowText);
        }
        return;
    }

    /**
     * 功能描述: 进入鱼眼模式
     */
    public void enterFishMode() {

        // Fish-eye is refused for zero-channel windows, for idle windows, and when enableFishEye
        // fails; in each of these cases no state changes.
        int windowIndex = mPlayWindow.getSelectedWindowIndex();

        // 零通道窗口，不能使用鱼眼

        if (isZeroWindow()) {

            return;
        }

        // 当前窗口没有播放视频，不能使用鱼眼
        if (!mPlayWindow.isStreamPlayed(windowIndex)) {

            return;
        }

        // 使用鱼眼功能
        if (!mPlayWindow.enableFishEye(windowIndex)) {
            return;
        }

        // 重置窗口变换
        mPlayWindow.setIdentity(windowIndex);

        // 停止电子放大按钮闪烁
        mPlayWindow.stopToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ),
                IWindowComponent.FlashMode.Normal);

        // 取消电子放大功能
        mPlayWindow.disableEZoom(windowIndex);

        // 最大化当前窗口
        mPlayWindow.maximizeWindow(windowIndex);

        // 设置鱼眼模式
        mIsFishMode = true;

        // 通知鱼眼按钮状态更新
        if (mCallback != null) {
            // Mode flag and button notification happen last, so they are reported only after the
            // window has switched.
            mCallback.notifyFishBtn(true);
        }

        return;
    }

    /**
     * 功能描述: 退出鱼眼模式
     */
    public void exitFishEyeMode(boolean isResumeWindow) {

        // Undoes enterFishMode on the currently selected window, restoring electronic zoom; it
        // does nothing when the mode is off.
        int windowIndex = mPlayWindow.getSelectedWindowIndex();

        if (mIsFishMode) {

            // 鱼眼不使能
            mPlayWindow.disableFishEye(windowIndex);

            // 使能电子放大功能
            mPlayWindow.enableEZoom(windowIndex);

            // 恢复窗口
            if (isResumeWindow) {
                // Callers pass false to keep the window maximized after leaving fish-eye.
                mPlayWindow.resumeWindow(windowIndex);
            }

            // 取消鱼眼模式
            mIsFishMode = false;

            // 通知鱼眼按钮状态更新
            if (mCallback != null) {
                mCallback.notifyFishBtn(false);
            }
        }

        return;
    }

    /**
     * 功能描述: 获取当前窗口的通道信息
     */
    public Channel getChannelByCurWindow() {
        int windowIndex = mPlayWindow.getSelectedWindowIndex();
        return getChannelByWindowIndex(windowIndex);
    }

    /**
     * 功能描述: 获取窗口绑定的通道信息
     */
    public Channel getChannelByWindowIndex(int windowIndex) {
        // Returns null for an empty window and for a local file camera; any other camera is cast
        // to DirectBaseCamera and mapped to a stored Channel.
        Camera camera = mPlayWindow.getCamera(windowIndex);

        if (camera == null) {
            return null;
        }

        // 本地文件，跳出
        if (camera instanceof FileCamera) {
            return null;
        }

        return cameraToChannel((DirectBaseCamera) camera);
    }

    /**
     * 功能描述: 获取当前window上的设备
     */
    public Device getDeviceByIndex(int windowIndex) {
        // The window must hold a DirectBaseCamera whose deviceID parses as an int; nothing here
        // checks for an empty window.
        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(windowIndex);
        String devID = camera.loginParam.deviceID;

        // 设备
        return DeviceManager.instance().getDeviceByID(Integer.parseInt(devID));
    }

    /**
     * 功能描述: 获取Toolbar控件序列
     */
    public int getToolBarImageIndex(TOOLBAR_IMAGE index) {
        // Positions come from setToorBarImage; an image that was not registered falls back to
        // position 0.
        if (mToolbarMap != null && mToolbarMap.containsKey(index)) {
            return mToolbarMap.get(index);
        }

        // 返回默认值
        return 0;
    }

    /**
     * 功能描述: 判断当前窗口是否处于EPTZ状态
     */
    public boolean isEPTZing(int windowIndex) {

        // Scale 1 means no zoom, so anything above it counts as EPTZ in use.
        final int SCALE_NO_ZOOM = 1;

        // 倍率判断，大于1表示处于放大状态
        float scale = mPlayWindow.getScale(windowIndex);

        if (scale > SCALE_NO_ZOOM) {

            // 正在使用EPTZ功能
            return true;
        }

        // 未使用EPTZ功能
        return false;
    }

    /**
     * 功能描述: 是否处于鱼眼模式<br>
     * @return 是鱼眼模式返回true，否则为false
     */
    public boolean isFishEyeMode() {
        return mIsFishMode;
    }

    /**
     * 功能描述: 判断当前窗口是否有video在播放<br>
     *
     * @return true时表示有，false表示没有
     */
    public boolean isPlaying() {
        int windowIndex = mPlayWindow.getSelectedWindowIndex();
        return mPlayWindow.isStreamPlayed(windowIndex);
    }

    /**
     * 功能描述: 当前窗口是否为零通道窗口<br>
     * @return 通道的预览号不为-1时返回true，否则是false
     */
    public boolean isZeroWindow() {

        Channel channel = getChannelByCurWindow();

        // A channel counts as zero-channel when its preview number is not -1; a null channel,
        // meaning an empty or file window, is never zero-channel.
        return (channel != null && channel.getPreviewNo() != -1);
    }

    /**
     * 功能描述: 指定窗口是否为零通道窗口<br>
     * @param windowIndex 窗口序号
     * @return 通道的预览号不为-1时返回true，否则是false
     */
    public boolean isZeroWindow(int windowIndex) {

        Channel channel = getChannelByWindowIndex(windowIndex);

        return (channel != null && channel.getPreviewNo() != -1);
    }

    /**
     * The listener methods with empty bodies are no-op hooks that subclasses may override.
     */
    @Override
    public void notifyStop(int windowIndex) {

        return;
    }

    @Override
    public void onBadFile(int windowIndex) {

    }

    @Override
    public void onFileTime(int windowIndex, Time startTime, Time endTime) {

    }

    @Override
    public void onFrameLost(int windowIndex) {

    }

    @Override
    public void onNetworkDisconnected(int windowIndex) {

    }

    @Override
    public void onPlayFinished(int windowIndex) {

    }

    @Override
    public void onPlayerTime(int windowIndex, Time time) {

    }

    @Override
    public void onReceiveData(int windowIndex, int dataLength) {

    }

    @Override
    public void onRecordStop(int windowIndex, int res) {
        // Stops the record button flash at its registered toolbar position, then forwards the
        // result code to the callback.
        mPlayWindow.stopToolbarBtnFlash(windowIndex,
                                        mToolbarMap.get(TOOLBAR_IMAGE.RECORD),
                                        IWindowComponent.FlashMode.Normal);
        if (mCallback != null) {
            mCallback.onRecordStop(windowIndex, res);
        }
    }

    @Override
    public void onResolutionChanged(int windowIndex, int width, int height) {

    }

    /**
     * 功能描述: 打开音频
     */
    public void openAudio(int windowIndex) {

        // Moves audio to this window only if sound is already on; it never switches sound on.
        if (mIsSoundOn) {
            mPlayWindow.closeAllAudio();
            mPlayWindow.playAudio(windowIndex);
        }
    }

    // 播放失败
    public void playFaild(int windowIndex, String windowText) {
        if (null == mPlayWindow) {
            return;
        }

        // Shows the refresh button and keeps rendering visible, so the window can be restarted.
        setIconMode(WIN_STATES.REFRESH, windowIndex, windowText);
    }

    /**
     * 功能描述: 刷新后，播放成功
     */
    public void playSuccess(int windowIndex, String windowText) {
        if (mPlayWindow != null) {
            // Audio resumes only on the selected window, matching the one-audible-window rule of
            // audioFun.
            if (mIsSoundOn) {
                if (windowIndex == mPlayWindow.getSelectedWindowIndex()) {
                    mPlayWindow.playAudio(windowIndex);
                }
            }

            // 设置图标状态
            setIconMode(WIN_STATES.PLAYING, windowIndex, windowText);

            // 打开电子放大功能
            mPlayWindow.enableEZoom(windowIndex);
        }
    }

    /**
     * 功能描述: 通过Bundle发送消息给主线程
     */
    protected void postMessage(int type, int res) {

        // 获取Message实例
        Message msg = mHandler.obtainMessage();

        // 设置事件类型
        msg.what = type;

        // 设置Bundle的属性
        Bundle data = new Bundle();
        // The receiving Handler reads the result under the key "num"; the overloads below add
        // "textName" and "error".
        data.putInt("num", res);
        msg.setData(data);

        // Delivered on whatever thread owns mHandler, which lets timer or SDK threads hand results
        // over to it.
        mHandler.sendMessage(msg);
    }

    /**
     * 功能描述: 通过Bundle发送消息给主线程
     */
    protected void postMessage(int type, int res, String param) {

        // 获取Message实例
        Message msg = mHandler.obtainMessage();

        // 设置事件类型
        msg.what = type;

        // 设置Bundle的属性
        Bundle data = new Bundle();
        data.putInt("num", res);
        data.putString("textName", param);
        msg.setData(data);

        mHandler.sendMessage(msg);
    }

    /**
     * 功能描述: 通过Bundle发送消息给主线程
     */
    protected void postMessage(int type, int res, String theError, String param) {

        // 获取Message实例
        Message msg = mHandler.obtainMessage();

        // 设置事件类型
        msg.what = type;

        // 设置Bundle的属性
        Bundle data = new Bundle();
        data.putInt("num", res);
        data.putString("textName", param);
        data.putString("error", theError);
        msg.setData(data);

        mHandler.sendMessage(msg);
    }

    /**
     * 功能描述: 通过Bundle发送消息给主线程
     */
    protected void postMessage(int type, Bundle data) {

        // 获取Message实例
        Message msg = mHandler.obtainMessage();

        // 设置事件类型
        msg.what = type;

        // 设置Bundle的属性
        msg.setData(data);

        // The caller's Bundle is attached unchanged, so its keys are whatever the caller chose.
        mHandler.sendMessage(msg);
    }

    /**
     * 启动停止录像功能
     */
    public void recordFun() {
        // Acts as a toggle on the selected window: it starts recording when the window is not
        // recording and the stream plays, and stores the start time under the window flag
        // "startTime" whatever startRecord returns.
        int index = mPlayWindow.getSelectedWindowIndex();
        if (!mPlayWindow.isRecording(index) && mPlayWindow.isStreamPlayed(index)) {
            startRecord(index, SDCardUtil.getSDCardPath() + "/snapshot/video/");
            long currentTime = System.currentTimeMillis();
            mPlayWindow.addFlag(index, "startTime", currentTime);
        } else {
            if (null != mPlayWindow.getFlag(index, "startTime")) {
                // A stop less than 1000 ms after the start is ignored; for example, a tap 600 ms
                // after starting is dropped, while a tap after 1200 ms stops recording.
                long lastTime = (Long) mPlayWindow.getFlag(index, "startTime");
                if (System.currentTimeMillis() - lastTime < 1000) {
                    return;
                }
            }
            stopRecord(index);
        }
    }

    /**
     * 设置回调事件
     */
    public void setCallBack(PlayCallback callback) {
        mCallback = callback;
    }

    public void setCaptureMusicTool(MusicTool music) {
        // Sound player used by the private snapShot after each successful capture.
        mMusicCapture = music;
    }

    /**
     * 根据播放器状态设置中心图标
     */
    public void setCenterIcon(int index) {
        // Status 0 maps to PLAYING, 1 to NORMAL, 3 to PROGRESS and 4 to REFRESH; 2 and any other
        // value fall to NORMAL. A null text leaves the toolbar text as it is.
        switch (mPlayWindow.getPlayerStatus(index)) {
        case 0:
            setIconMode(WIN_STATES.PLAYING, index, null);
        break;
        case 1:
            setIconMode(WIN_STATES.NORMAL, index, null);
        break;
        case 3:
            setIconMode(WIN_STATES.PROGRESS, index, null);
        break;
        case 4:
            setIconMode(WIN_STATES.REFRESH, index, null);
        break;
        default:
            setIconMode(WIN_STATES.NORMAL, index, null);
        }
    }

    /**
     * 设置消息hanlder
     *
     * @param handler 外部传进来的hanlder
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 功能描述: 设置中心按钮的状态<br>
     * @param mode 显示状态
     * @param windowIndex 窗口序号
     * @param windowText Toolbar要显示的文字
     */
    public void setIconMode(WIN_STATES mode, int windowIndex, String windowText) {

        // Returns when the index has no window. Each state leaves at most one of the open,
        // refresh, replay or progress widgets visible, and a null windowText keeps the current
        // toolbar text.
        if (null == mPlayWindow.getWindow(windowIndex)) {

            return;
        }

        switch (mode) {
        case NORMAL:
            mPlayWindow.getWindow(windowIndex).hideWaitProgress();
            mPlayWindow.getWindow(windowIndex).hideRefreshBtn();
            mPlayWindow.getWindow(windowIndex).hideReplayBtn();
            mPlayWindow.getWindow(windowIndex).showOpenBtn();

            if (windowText != null) {
                mPlayWindow.setToolbarText(windowIndex, windowText);
            }

            mPlayWindow.hidePlayRander(windowIndex);
        break;
        // PROGRESS is the only state that clears the toolbar text; REPLAY leaves the text
        // untouched.
        case PROGRESS:
            mPlayWindow.getWindow(windowIndex).hideRefreshBtn();
            mPlayWindow.getWindow(windowIndex).hideOpenBtn();
            mPlayWindow.getWindow(windowIndex).hideReplayBtn();
            mPlayWindow.getWindow(windowIndex).showWaitProgress();
            mPlayWindow.cleanToolbarText(windowIndex);
            mPlayWindow.showPlayRander(windowIndex);
        break;
        case REFRESH:
            mPlayWindow.getWindow(windowIndex).hideWaitProgress();
            mPlayWindow.getWindow(windowIndex).hideOpenBtn();
            mPlayWindow.getWindow(windowIndex).hideReplayBtn();
            mPlayWindow.getWindow(windowIndex).showRefreshBtn();

            if (windowText != null) {
                mPlayWindow.setToolbarText(windowIndex, windowText);
            }

            // Rendering stays visible in PROGRESS, REFRESH, REPLAY and PLAYING, and is hidden in
            // NORMAL and NONE.
            mPlayWindow.showPlayRander(windowIndex);
        break;
        case REPLAY:
            mPlayWindow.getWindow(windowIndex).hideWaitProgress();
            mPlayWindow.getWindow(windowIndex).hideRefreshBtn();
            mPlayWindow.getWindow(windowIndex).hideOpenBtn();
            mPlayWindow.getWindow(windowIndex).showReplayBtn();
            mPlayWindow.showPlayRander(windowIndex);
        break;
        case PLAYING:
            mPlayWindow.getWindow(windowIndex).hideWaitProgress();
            mPlayWindow.getWindow(windowIndex).hideRefreshBtn();
            mPlayWindow.getWindow(windowIndex).hideOpenBtn();
            mPlayWindow.getWindow(windowIndex).hideReplayBtn();

            if (windowText != null) {
                mPlayWindow.setToolbarText(windowIndex, windowText);
            }

            mPlayWindow.showPlayRander(windowIndex);
        break;
        case NONE:
            mPlayWindow.getWindow(windowIndex).hideWaitProgress();
            mPlayWindow.getWindow(windowIndex).hideRefreshBtn();
            mPlayWindow.getWindow(windowIndex).hideReplayBtn();
            mPlayWindow.getWindow(windowIndex).hideOpenBtn();

            if (windowText != null) {
                mPlayWindow.setToolbarText(windowIndex, windowText);
            }

            mPlayWindow.hidePlayRander(windowIndex);
        break;
        default:
            mPlayWindow.getWindow(windowIndex).hideWaitProgress();
            mPlayWindow.getWindow(windowIndex).hideRefreshBtn();
            mPlayWindow.getWindow(windowIndex).hideReplayBtn();
            mPlayWindow.getWindow(windowIndex).showOpenBtn();

            if (windowText != null) {
                mPlayWindow.setToolbarText(windowIndex, windowText);
            }

            mPlayWindow.hidePlayRander(windowIndex);
        break;
        }
        return;
    }

    /**
     * 设置截图文件名前缀
     * @param keyPath 前缀
     */
    public void setKeyPath(String keyPath) {
        // Takes effect on the next single or burst snapshot, because the name is built at capture
        // time.
        mKeyPath = keyPath;
    }

    /**
     * 功能描述: 设置播放窗口句柄<br>
     */
    public void setPlayWindow(PlayWindow window) {
        // Registers this object as the window's event listener, so the window must be non-null.
        mPlayWindow = window;

        // 设置视频播放状态监听器
        mPlayWindow.setPlayerEventListener(this);
    }

    /**
     * 功能描述:设置Toolbar工具按钮序列<br>
     */
    public void setToorBarImage(TOOLBAR_IMAGE... indexs) {

        // 清除原Map中的数据
        mToolbarMap.clear();

        // 计数器
        int i = 0;

        // 依次设置序列
        for (TOOLBAR_IMAGE index : indexs) {
            // Each image takes its position in the argument order. For example, (RECORD, TALK)
            // maps RECORD to 0 and TALK to 1, while EPTZ stays unmapped and reads as 0; a repeated
            // image keeps its later position.
            mToolbarMap.put(index, i++);
        }
    }

    /**
     * Writes to a path the caller chooses and returns true only when the window reports 1. Unlike
     * the private snapShot it plays no sound and never reports success; failures reach the
     * callback only if isNotify is true, and an idle window fails silently.
     */
    public boolean snapShot(int index, String path, boolean isNotify) {
        if (mPlayWindow.isStreamPlayed(index)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                int res = mPlayWindow.snapShot(index, path);

                if (res == 1) {
                    return true;
                } else if (isNotify) {
                    if (mCallback != null) {
                        mCallback.onSnapResult(false,
                                               mActivity.getString(R.string.common_msg_sdcard_full));
                    }
                }
            } else if (isNotify) {
                if (mCallback != null) {
                    mCallback.onSnapResult(false,
                                           mActivity.getString(R.string.common_msg_no_sdcard));
                }
            }
        }
        return false;
    }

    /**
     * 启动录像
     *
     * @param windowIndex 播放窗口句柄
     * @param path 保存路径
     * @return 1 成功，其他为失败
     */
    public int startRecord(int windowIndex, String path) {

        // Stays -1 when there is no window or an SD card check fails, so any value other than 1
        // means no recording started.
        int res = -1;

        if (mPlayWindow != null) {

            if (!SDCardUtil.isSDCardUseable()) {
                if (mCallback != null) {
                    mCallback.onRecordResult(windowIndex, false,
                                             mActivity.getString(R.string.common_msg_no_sdcard));
                }
            } else if (!SDCardUtil.checkSDCard()) {
                if (mCallback != null) {
                    mCallback.onRecordResult(windowIndex, false,
                                             mActivity.getString(R.string.common_msg_sdcard_full));
                }
            } else {
                // The returned pair holds the recording file in slot 0 and a snapshot path in slot
                // 1; the snapshot is taken just before recording starts.
                final String[] fullPath = SDCardUtil.createRecordPath(path);
                mPlayWindow.snapShot(windowIndex, fullPath[1]);
                res = mPlayWindow.startRecord(windowIndex, fullPath[0], 0);
                // Any failure from the window is reported with the card-full message; on success
                // the record button flashes and the callback gets true with an empty message.
                if (res != 1) {
                    if (mCallback != null) {
                        mCallback.onRecordResult(windowIndex, false,
                                                 mActivity.getString(R.string.common_msg_sdcard_full));
                    }
                } else {
                    mPlayWindow.startToolbarBtnFlash(windowIndex, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD),
                                                     IWindowComponent.FlashMode.Normal);
                    if (mCallback != null) {
                        mCallback.onRecordResult(windowIndex, true, "");
                    }
                }
            }
        }
        return res;
    }

    /**
     * 功能描述:停止音频<br>
     */
    public void stopAudio() {
        // Does nothing when sound is already off, so the callback is told only about real changes.
        if (mIsSoundOn) {
            mPlayWindow.closeAllAudio();
            mIsSoundOn = false;

            if (mCallback != null) {
                mCallback.onAudioChange(mIsSoundOn);
            }
        }
    }

    public void stopRecord(int windowIndex) {
        if (mPlayWindow != null) {
            // Leaves the button flash alone; onRecordStop clears it when the window reports the
            // stop.
            mPlayWindow.stopRecord(windowIndex);
        }
    }

    /**
     * 停止连拍
     */
    public void stopSnapShoting() {
        // The flag is cleared first, so a task already running on the timer thread also takes its
        // teardown branch; both cancels are null-guarded because that task may have cleared the
        // fields already.
        mIsSnapShoting = false;
        if (mCaptureTimerTask != null) {
            mCaptureTimerTask.cancel();
            mCaptureTimerTask = null;
        }

        if (mCaptureTimer != null) {
            mCaptureTimer.cancel();
            mCaptureTimer = null;
        }
    }

    /**
     * Unlike closeWindow, keeps the camera bound and leaves fish-eye as it is, then shows the
     * refresh button so the same window can be started again; windows with no camera are skipped.
     */
    public void stopWindow(int windowIndex, String windowText) {
        if (mPlayWindow != null) {

            // 没有绑定摄像头则不处理
            if (mPlayWindow.getCamera(windowIndex) == null) {

                return;
            }

            // 停止播放
            mPlayWindow.stopAsync(windowIndex);

            // 停止录像
            mPlayWindow.stopRecord(windowIndex);

            // 关闭音频
            mPlayWindow.stopAudio(windowIndex);

            setIconMode(WIN_STATES.REFRESH, windowIndex, windowText);
        }

        return;
    }

    /**
     * Counterpart of the constructor; it must run for the login module to release this object.
     */
    protected void unInit() {
        mCallback = null;
        mMusicCapture = null;
        // 移除登录状态的监听器
        LoginModule.instance().detachLoginStateChangeListener(this);
    }

    /**
     * 连续拍照
     * @param flag 1:连拍3张 2:连拍5张
     * @param cur 窗口序号
     */
    private void multiCapture(int flag, int cur) {
        // Only one burst can run at a time; a request for an idle window, or one made while a task
        // exists, is dropped.
        if (mPlayWindow == null) {
            return;
        }
        if (!mPlayWindow.isStreamPlayed(cur)) {
            return;
        }
        if (mCaptureTimerTask != null) {
            return;
        }
        mIsSnapShoting = true;

        mCaptureTimer = new Timer();
        mCaptureTimerTask = new CaptureTimerTask(flag, cur);

        // Fixed-rate scheduling with zero delay takes the first shot at once and then one each
        // second.
        mCaptureTimer.scheduleAtFixedRate(mCaptureTimerTask, 0, 1000L);
    }

    /**
     * 捕获图片处理
     */
    private void snapShot(int windowIndex) {
        if (mPlayWindow == null) {
            return;
        }

        if (!mPlayWindow.isStreamPlayed(windowIndex)) {
            return;
        }

        // An unmounted card is reported to the callback and no file is written.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (mCallback != null) {
                mCallback.onSnapResult(false, mActivity.getString(R.string.common_msg_no_sdcard));
            }
            return;
        }

        Date date = new Date();
        // File names have one-second resolution, so two shots in the same second get the same
        // name; Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String path = SDCardUtil.getSDCardPath() + "/snapshot/";
        String fileName = path + mKeyPath + format.format(date) + ".jpg";
        int res = mPlayWindow.snapShot(windowIndex, fileName);

        // A result of 1 plays sound 0 and reports success with a null message; every other result
        // is reported with the card-full message.
        if (res == 1) {
            if (mMusicCapture != null) {
                mMusicCapture.playSound(0, 0);
            }

            if (mCallback != null) {
                mCallback.onSnapResult(true, null);
            }
        } else {
            if (mCallback != null) {
                mCallback.onSnapResult(false, mActivity.getString(R.string.common_msg_sdcard_full));
            }
        }
    }
}
