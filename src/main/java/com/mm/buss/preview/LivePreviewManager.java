/*
 * Drives the live-preview grid. It turns database channels into real-time camera objects placed in
 * window cells, starts and stops them, and converts player and SDK callbacks into numbered UI
 * messages built by postMessage from a window index, an optional view id and a text. A window
 * index at or above BASE_BROTHER_INDEX addresses the brother playback camera attached to that
 * window, and getRealIndex folds it back. Three modes share state here: instant playback
 * (mIsPlayback, mPlaybackIndex, mIsSecPlaybackReq), talk (mIsTalking, mTalkIndex, mTalkDeviceId,
 * largely set from outside), and view mode, where mViewIds, mViewSplits and mViewChnArrays are
 * parallel lists read at mCurrentViewPage. The open layout is remembered as a MemoryChannel row on
 * phone and as type 2 FavoriteView rows on pad. The constructor registers this object as the SDK
 * device-message callback and unInit removes it.
 */
package com.mm.buss.preview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.CB_fVTPCallStateCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.company.NetSDK.NET_VTP_CALL_STATE_INFO;
import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.Time;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.login.LoginModule;
import com.mm.buss.playcontrol.PlayerManager;
import com.mm.buss.talk.TalkModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.FavoriteView;
import com.mm.db.MemoryChannel;
import com.mm.db.MemoryChannelManager;
import com.mm.db.ViewChannel;
import com.mm.db.ViewChannelManager;
import com.mm.db.ViewManager;
import com.mm.android.direct.gdmsspad.AppDefine;
import com.mm.logic.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.logic.utility.StreamTypeUtils;
import com.mm.logic.utility.StringUtility;
import com.mm.params.IN_StartTalkParam;
import com.mm.params.IN_StopTalkParam;
import com.mm.uc.IWindowComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LivePreviewManager extends PlayerManager implements CB_fVTPCallStateCallBack, CB_fMessageCallBack
{
    private static final String TAG = "LivePreviewManager";
    /**
     * Offset added to a window index to address that window's brother playback camera; callbacks
     * with an index of at least this value come from playback, e.g. 10003 means the playback
     * camera of window 3.
     */
    public static final int BASE_BROTHER_INDEX = 10000;
    /**
     * Also handed to the superclass in setCallBack and set to null in unInit, so every use below
     * is null-checked.
     */
    private PreviewCallback mCallback;
    private boolean mIsPushEvent = false; // 是否是 报警事件的推送
    private boolean mIsVTOPushEvent = false; // 是否是VTO报警事件的推送
    /**
     * Target id and call id of a VTO push, set only through initPushData; startTalk and stopTalk
     * send the call id as a UTF-8 byte array of length 128.
     */
    private String mTarget = null;
    private String mCallID = null;
    private boolean mIsShowDeviceList = false;
    /**
     * True while instant playback is shown; set in realTimeFun or setIsPlayback and cleared in
     * stopPlaybackAndStartPreView or setIsPlayback.
     */
    private boolean mIsPlayback = false;
    private boolean mIsTalking = false;
    /**
     * Allows exactly one stream-type retry in handlePlaybackResult; realTimeFun resets it to false
     * every time it starts playback.
     */
    private boolean mIsSecPlaybackReq = false;
    private boolean mIsViewMode = false;
    /**
     * PTZ commands run on this pool so their SDK calls and the 200 ms pause do not block the
     * caller; it holds three threads per AppDefine.CPU_NUMS.
     */
    private ExecutorService mExecutorService = null;
    /**
     * -1 means no playback window; realTimeFun and stopPlaybackAndStartPreView reset it to -1, and
     * only setPlaybackIndex stores another value.
     */
    private int mPlaybackIndex = -1;
    /**
     * Device id of the current talk, written through setTalkDeviceId; onDisconnect compares it to
     * decide whether talk must stop.
     */
    private int mTalkDeviceId = -1;
    /**
     * Window whose talk is stopped when its player reports a pause or stop (type 1 in
     * onPlayerResult).
     */
    private int mTalkIndex = -1;
    /**
     * Split count in use before a one-window view page forced the split to 1; starts at 4 and is
     * read through getBeforViewModeOne.
     */
    private int mBeforViewModeOne = 4;
    // 视图模式
    private int mCurrentViewPage = 0;
    /**
     * Null until playViewChannels stores the caller's list itself, so exitViewMode's clear also
     * empties that caller's list.
     */
    private ArrayList<Integer> mViewIds;
    /**
     * One ViewChannel list per view page, parallel to mViewIds; addViewChannel and
     * removeViewChannel edit the current page's list, and saveAllPlayers_pad writes these lists
     * out.
     */
    private List<List<ViewChannel>> mViewChnArrays = new ArrayList<List<ViewChannel>>();
    /**
     * Window count of each view page, parallel to mViewIds.
     */
    private List<Integer> mViewSplits = new ArrayList<Integer>();
    /**
     * When not empty, onStreamPlayed takes a snapshot of each started stream into a file named
     * from this prefix, the device id and the channel id.
     */
    protected String mThumbCapturePath;

    /**
     * Registers this object with INetSDK as the device-message callback handled by the
     * five-argument invoke; unInit registers null again.
     */
    public LivePreviewManager(Activity activity)
    {
        super(activity);
        setToorBarImage(TOOLBAR_IMAGE.EPTZ, TOOLBAR_IMAGE.TALK, TOOLBAR_IMAGE.RECORD); // 设置工具条按钮
        mExecutorService = Executors.newFixedThreadPool(AppDefine.CPU_NUMS * 3);

        INetSDK.SetDVRMessCallBack(this);

    }

    /**
     * 检查视图Id是否相同
     */
    private boolean checkInCurrentViewPage(int viewId)
    {
        if (viewId == -1 || !mIsViewMode)
        {
            return true;
        }
        LogHelper.d(TAG, "当前为视图模式，player的 ViewId：" + viewId, null);
        LogHelper.d(TAG, "当前为视图模式，当前视图页的 ViewId：" + mViewIds.get(mCurrentViewPage), null);

        return viewId == mViewIds.get(mCurrentViewPage);
    }

    @Override
    public void onDisconnect(final String devIp, final int devPort, final String devIdText)
    {
        final int devID = Integer.parseInt(devIdText);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mCallback != null)
                {
                    mCallback.onDisConnect(devIp, devPort, devID);
                }
                if (mIsTalking && mTalkDeviceId == devID)
                {
                    // true marks the stop as caused by a disconnect; stopTalk passes this flag on
                    // only for VTO pushes.
                    stopTalk(true);
                }
                disconnect(devID);
                LoginModule.instance().logOut(devID); // 设备断网，释放LoginHandle
            }
        });

    }

    /**
     * Visits only cells of the current page, e.g. page 2 with 4 cells covers positions 8 to 11,
     * each turned into a window index with getWinIndex.
     */
    private void disconnect(int devID)
    {
        int startIndex = mPlayWindow.getCurrentPage() * mPlayWindow.getPageCellNumber();
        int endIndex = startIndex + mPlayWindow.getPageCellNumber();
        for (int num = startIndex; num < endIndex; num++)
        {
            int index = mPlayWindow.getWinIndex(num);
            // The cast happens before the existence check; player is dereferenced only after
            // isCameraExist has passed.
            DirectBaseCamera player = (DirectBaseCamera) mPlayWindow.getCamera(index);
            int playerDevid = -1;
            if (mPlayWindow.isCameraExist(index))
                playerDevid = Integer.parseInt(player.loginParam.deviceID);
            else
                continue;

            if (devID == playerDevid)
            {
                // Read before branching so the missing-channel message can carry the view id; the
                // disconnected message in the other branch does not include it.
                Integer viewId = getPreviewWinCell(index).getViewId();

                Channel chn = getChannelByWindowIndex(index);
                if (null == chn)
                {
                    Bundle data = new Bundle();
                    data.putInt("num", num);
                    if (viewId != null)
                        data.putInt("viewId", viewId);
                    data.putString("textName", mActivity.getString(R.string.push_chn_not_exist));
                    postMessage(123, data);
                }
                else
                {

                    // Stops the window asynchronously and leaves fisheye mode before the
                    // disconnected text is shown; the device is looked up by the channel's device
                    // id.
                    mPlayWindow.stopAsync(index);
                    exitFishEyeMode(true);
                    String deviceAndChannelName = DeviceManager.instance().getDeviceByID(chn.getdId()).getDeviceName()
                            + "-" + chn.getName();
                    Bundle data = new Bundle();
                    data.putInt("num", num);
                    data.putString("textName", mActivity.getString(R.string.dev_state_disconnected) + " - "
                            + deviceAndChannelName);
                    postMessage(123, data);
                }
            }
        }
    }

    /**
     * Sends a short PTZ move on the pool: the command with the stop flag false, a 200 ms pause,
     * then the same command with the stop flag true. Windows whose stream has not played are
     * skipped.
     */
    public void onPTZControl(final int index, final int arg1, final byte arg2, final byte arg3)
    {
        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                DirectBaseCamera player = (DirectBaseCamera) mPlayWindow.getCamera(index);
                if (player == null || !mPlayWindow.isStreamPlayed(index))
                {
                    return;
                }
                LoginHandle loginHandle = getLoginHandleByIndex(index, 0);
                // A zero handle means no login, and then neither command is sent nor the login
                // released.
                if (null != loginHandle && 0 != loginHandle.handle)
                {
                    INetSDK.SDKPTZControl(loginHandle.handle, player.channel, arg1, arg2, arg3, (byte) 0, false);
                    try
                    {
                        // An interrupt only prints the stack trace; the stop command is still sent
                        // afterwards.
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // 直接关闭
                    INetSDK.SDKPTZControl(loginHandle.handle, player.channel, arg1, arg2, arg3, (byte) 0, true);

                    // Released only after both commands, and only on the path where a nonzero
                    // handle was obtained.
                    LoginManager.instance().release(loginHandle.deviceId);
                }
            }
        };

        Future<?> future = mExecutorService.submit(task);
        LogHelper.i(TAG, "executorService.submit ret:" + future, null);
    }

    /**
     * Sends one PTZ command with the caller's stop flag, so the caller decides start and stop.
     * Unlike the other overload it checks isPlaying() instead of this window's played state, and
     * reads the channel through getChannel().
     */
    public void onPTZControl(final int index, final int arg1, final byte arg2, final byte arg3, final boolean bStop)
    {
        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                DirectBaseCamera player = (DirectBaseCamera) mPlayWindow.getCamera(index);
                if (player == null || !isPlaying())
                {
                    return;
                }
                LoginHandle loginHandle = getLoginHandleByIndex(index, 0);
                if (null != loginHandle && 0 != loginHandle.handle)
                {
                    INetSDK.SDKPTZControl(loginHandle.handle, player.getChannel(), arg1, arg2, arg3, (byte) 0, bStop);

                    LoginManager.instance().release(loginHandle.deviceId);
                }
            }
        };

        Future<?> future = mExecutorService.submit(task);
        LogHelper.i(TAG, "executorService.submit ret:" + future, null);
    }

    @Override
    public void onPlayFinished(final int winIndex)
    {
        super.onPlayFinished(winIndex);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                int windowIndex = getRealIndex(winIndex);
                LogHelper.d("playback", "即时回放结束回调，跳转到监视", null);
                stopPlaybackAndStartPreView(windowIndex, true);
            }
        });
    }

    @Override
    public void onPlayerResult(final int index, final int errorCode, final int type)
    {
        LogHelper.d(TAG, "onPlayerResult:" + index + ",type:" + type, null);

        final int windowIndex = getRealIndex(index);
        if (type == 1)
        {
            // 暂停或停止
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Talk on a window ends when that window's player stops.
                    if (mTalkIndex == windowIndex)
                    {
                        stopTalk(false);
                    }

                    // A stopped playback camera turns playback off without restarting preview
                    // (false), then switchPlayer is called with false for the window.
                    if (index >= BASE_BROTHER_INDEX && mIsPlayback)
                    {
                        stopPlaybackAndStartPreView(windowIndex, false);
                        mPlayWindow.switchPlayer(windowIndex, false);
                    }

                    mPlayWindow.stopToolbarBtnFlash(windowIndex,
                            getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
                }
            });
        }
        else
        {
            // The outcome path runs on the caller's thread and returns silently when the window no
            // longer has a camera.
            DirectBaseCamera player = (DirectBaseCamera) mPlayWindow.getCamera(windowIndex);
            if (null == player)
                return;
            int deviceId = Integer.valueOf(player.loginParam.deviceID);
            // Maps the camera back to its database channel; null means the channel is gone,
            // reported as message 103 with the not-exists text.
            Channel chn = cameraToChannel(player);
            if (null == chn)
            {
                postMessage(103, windowIndex, mActivity.getString(R.string.push_chn_not_exist));
            }
            else
            {
                String deviceAndChannelName = DeviceManager.instance().getDeviceByID(deviceId).getDeviceName() + "-"
                        + chn.getName();

                // Only cells created by view-mode plays carry a view id; it is only logged here
                // and then passed on with the messages.
                Integer viewId = getPreviewWinCell(windowIndex).getViewId();
                if (viewId == null)
                {
                    LogHelper.d(TAG, "当前回调不为视图模式", null);
                }
                else
                {
                    LogHelper.d(TAG, "当前回调为视图模式,Viewid:" + viewId, null);
                }

                if (index >= BASE_BROTHER_INDEX)
                {
                    handlePlaybackResult(windowIndex, viewId, deviceAndChannelName, errorCode);
                }
                else
                {
                    handlePreviewResult(windowIndex, viewId, deviceAndChannelName, errorCode);
                }
            }
        }
    }

    /**
     * Success posts 104 and opens audio if this window is selected. One SDK error code gets a
     * single retry with the other stream type while mIsSecPlaybackReq is false; any other code, or
     * that code again after the retry, posts 105 with the error text.
     */
    private void handlePlaybackResult(final int windowIndex, Integer viewId, String deviceAndChannelName, int errorCode)
    {
        if (errorCode == 1)
        {
            Bundle data = new Bundle();
            data.putInt("num", windowIndex);
            data.putString("textName", "" + deviceAndChannelName);
            if (viewId != null)
                data.putInt("viewId", viewId);
            postMessage(104, data);
            if (mPlayWindow.getSelectedWindowIndex() == windowIndex)
            {
                openAudio(windowIndex);
            }
        }
        else if (errorCode == -2147483624 && !mIsSecPlaybackReq)
        {
            // 首次失败时切换码流重试
            mIsSecPlaybackReq = true;
            // Cast to DirectPBCamera, the type realTimeFun installs as the brother camera.
            DirectPBCamera playbackCamera = (DirectPBCamera) mPlayWindow.getCamera(windowIndex);
            LogHelper.d("playback", "即时回放，切换码流", null);
            // Type 1 becomes 2 and any other type becomes 1.
            playbackCamera.setStreamType(playbackCamera.getStreamType() == 1 ? 2 : 1);
            // The modified camera is registered again as this window's brother between two
            // switchPlayer(false) calls, then the window is restarted on the UI thread.
            mPlayWindow.switchPlayer(windowIndex, false);
            mPlayWindow.addBrotherCamera(windowIndex, BASE_BROTHER_INDEX, playbackCamera);
            mPlayWindow.switchPlayer(windowIndex, false);
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mPlayWindow.playAsync(windowIndex);
                }
            });
        }
        else
        {
            // Message 105 carries the error alone under "error" and combined with the device and
            // channel name under "textName".
            String error = ErrorHelper.getError(errorCode, mActivity);
            Bundle data = new Bundle();
            data.putInt("num", windowIndex);
            if (viewId != null)
                data.putInt("viewId", viewId);
            data.putString("textName", error + " - " + deviceAndChannelName);
            data.putString("error", error);
            postMessage(105, data);
        }
    }

    /**
     * Live-stream counterpart of handlePlaybackResult: success posts 102 and opens audio for the
     * selected window, any other code posts 103 with the error text, with no retry.
     */
    private void handlePreviewResult(int windowIndex, Integer viewId, String deviceAndChannelName, int errorCode)
    {
        if (errorCode == 1)
        {
            Bundle data = new Bundle();
            data.putInt("num", windowIndex);
            if (viewId != null)
                data.putInt("viewId", viewId);
            data.putString("textName", "" + deviceAndChannelName);
            postMessage(102, data);
            if (mPlayWindow.getSelectedWindowIndex() == windowIndex)
            {
                openAudio(windowIndex);
            }
        }
        else
        {
            String error = ErrorHelper.getError(errorCode, mActivity);
            Bundle data = new Bundle();
            data.putInt("num", windowIndex);
            if (viewId != null)
                data.putInt("viewId", viewId);
            data.putString("textName", error + " - " + deviceAndChannelName);
            postMessage(103, data);
        }
    }

    @Override
    public void onStreamPlayed(final int winIndex)
    {
        if (!TextUtils.isEmpty(mThumbCapturePath))
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mPlayWindow.isStreamPlayed(winIndex))
                    {
                        Channel channel = getChannelByWindowIndex(winIndex);
                        Device device = getDeviceByIndex(winIndex);
                        if (channel == null || device == null)
                            return;
                        String path = mThumbCapturePath + device.getId() + "_"
                                + channel.getId() + ".jpg";
                        snapShot(winIndex, path, false);
                    }
                }
            });
        }
    }

    /**
     * 将 >=10000 = -10000
     */
    public int getRealIndex(int index)
    {
        int windowIndex = 0;
        if (index >= BASE_BROTHER_INDEX)
        {
            windowIndex = index - BASE_BROTHER_INDEX;
        }
        else
        {
            windowIndex = index;
        }
        return windowIndex;
    }

    public int getWindowIndexByIndex(int index)
    {
        return index >= BASE_BROTHER_INDEX ? index - BASE_BROTHER_INDEX : index;
    }

    @Override
    public void onStreamStartRequest(int index)
    {
        int winIndex = getRealIndex(index);
        Integer viewId = getPreviewWinCell(winIndex).getViewId();
        viewId = viewId == null ? -1 : viewId;
        if (isInCurrentViewPage(winIndex, viewId))
        {
            setIconMode(WIN_STATES.PROGRESS, winIndex, null);
        }
    }

    /**
     * Device of the selected window, or null when that window has no camera.
     */
    public Device getDevcieByCurWindow()
    {
        int index = mPlayWindow.getSelectedWindowIndex();
        return getDevcieByWindowIndex(index);
    }

    /**
     * Resolves the device from the camera's login device id; Integer.valueOf throws
     * NumberFormatException if that id is not numeric.
     */
    public Device getDevcieByWindowIndex(int windowIndex)
    {
        DirectBaseCamera player = (DirectBaseCamera) mPlayWindow.getCamera(windowIndex);
        if (player == null)
            return null;
        int deviceId = Integer.valueOf(player.loginParam.deviceID);
        Device device = DeviceManager.instance().getDeviceByID(deviceId);
        return device;
    }

    // 搜索匹配loginInfo
    private LoginHandle getLoginHandleByIndex(int windowIndex, int increase)
    {
        DirectBaseCamera player = (DirectBaseCamera) mPlayWindow.getCamera(windowIndex);
        if (player == null)
        {
            return null;
        }
        LoginHandle loginInfo = null;
        Device devcie = DeviceManager.instance().getDeviceByID(Integer.parseInt(player.loginParam.deviceID));
        loginInfo = LoginModule.instance().getLoginHandle(devcie);
        return loginInfo;
    }

    /**
     * Puts a new live camera for the channel into winIndex, attaches a fresh cell without a view
     * id and starts it asynchronously. An unknown channel id returns false after onBeforPlay has
     * already been called, and then onAfterPlay is skipped.
     */
    public boolean playChannel(int winIndex, int id)
    {
        if (null != mCallback)
            mCallback.onBeforPlay(mPlayWindow.getSplitNumber(), mIsViewMode);

        Channel channel = ChannelManager.instance().getChannelByID(id);
        if (null == channel)
            return false;
        DirectRTCamera directCamera = transferDirCamera(channel);

        mPlayWindow.addCamera(winIndex, directCamera);
        PreviewWinCell videoInfo = new PreviewWinCell();
        mPlayWindow.addFlag(winIndex, "PREVIEW_WINCELL", videoInfo);
        mPlayWindow.playAsync(winIndex);

        if (null != mCallback)
            mCallback.onAfterPlay(mIsViewMode);

        return true;
    }

    /**
     * Nothing happens when the cell count already equals splitMode. Otherwise the layout changes
     * and is remembered, the pad way when mClientType is 1 and the phone way otherwise; needCheck
     * true saves nothing while no camera is open.
     */
    public void setSplitMode(int splitMode)
    {
        if (mPlayWindow.getPageCellNumber() == splitMode)
            return;
        mPlayWindow.setSplitMode(splitMode);
        if (mClientType == 1)
        {
            saveAllPlayers_pad(true);
        }
        else
        {
            saveAllPlayer_phone(true);

        }
    }

    /**
     * Same page range as disconnect: page p with n cells checks positions p*n to p*n+n-1 and
     * returns on the first window that has a camera.
     */
    public boolean hasPlayerInCurrentPage()
    {
        int startIndex = mPlayWindow.getCurrentPage() * mPlayWindow.getPageCellNumber();
        int endIndex = startIndex + mPlayWindow.getPageCellNumber();

        for (int i = startIndex; i < endIndex; i++)
        {
            int winIndex = mPlayWindow.getWinIndex(i);
            if (mPlayWindow.isCameraExist(winIndex))
                return true;
        }
        return false;
    }

    /**
     * Login parameters come from the channel's device, which must exist since device.getId() is
     * read for the log. A channel number of zero or more is used as is, with the device's preview
     * type converted to a real-play stream type.
     */
    private DirectRTCamera transferDirCamera(Channel channel)
    {
        DirectRTCamera directCamera = new DirectRTCamera();
        Device device = DeviceManager.instance().getDeviceByChannelID(channel.getId());
        LogHelper.d(TAG, "设备ID：" + device.getId(), null);
        directCamera.loginParam = LoginModule.instance().getLoginParam(device);
        if (channel.getNum() < 0)
        {
            // 负通道号：按预览画面数换算通道与码流类型
            if (channel.getPreviewNo() == 4)
            {
                directCamera.streamType = 7;
                // With preview count 4, channel -3 gives (3 - 1) * 4 = 8 with stream type 7; any
                // other preview count uses steps of 16, e.g. -2 gives 16 with stream type 10.
                int chn = -channel.getNum();
                directCamera.channel = (chn - 1) * 4;
            }
            else
            {
                directCamera.streamType = 10;
                directCamera.channel = (-channel.getNum() - 1) * 16;
            }
        }
        else
        {
            directCamera.channel = channel.getNum();
            // 将预览类型转为播放类型
            directCamera.streamType = StreamTypeUtils.getRealPlayType(device.getPreviewType());
        }
        return directCamera;
    }

    /**
     * Only call states 1 and 7 are forwarded, as onVTOHangUp; every other state is only logged.
     */
    @Override
    public void invoke(long handle, NET_VTP_CALL_STATE_INFO pInfo)
    {
        LogHelper.d("door", "VTO主动挂断,emCallState:" + pInfo.emCallState, null);
        if (pInfo.emCallState == 1 || pInfo.emCallState == 7)
        {
            if (null != mCallback)
                mCallback.onVTOHangUp();
        }
    }

    @Override
    public boolean invoke(int command, long playHandle, Object param1, String param2, int param3)
    {
        LogHelper.d("door", "异常回调:" + command, null);
        if (command == 0x00003003)
        {// 自动释放对讲
            if (null != mCallback)
                mCallback.onAutoTalkStop(playHandle);
            return true;
        }
        else if (command == 0x0000300b)
        {
            if (null != mCallback)
                mCallback.onAutoTalkFalid(playHandle);
            return true;
        }
        else if (command == 0x00003007)
        {
            DEV_PLAY_RESULT result = (DEV_PLAY_RESULT) param1;
            long lPlayHandle = result.lPlayHandle;

            final int windowIndex = mPlayWindow.getWinIndexByPlayHandle(lPlayHandle);

            // Windows off the current page return false and keep their stream.
            if (!checkInCurrentPage(windowIndex))
                return false;

            DirectBaseCamera player = (DirectBaseCamera) mPlayWindow.getCamera(windowIndex);
            if (player == null)
                return false;
            int deviceId = Integer.parseInt(player.loginParam.deviceID);
            Device device = DeviceManager.instance().getDeviceByID(deviceId);
            if (device == null)
                return false;

            // The channel is found by device id and the camera's channel number, not by channel
            // id; any failed lookup returns false without stopping anything.
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(deviceId, player.channel);
            if (channel == null)
                return false;

            final String msg = mActivity.getString(R.string.common_msg_no_permission) + " - "
                    + device.getDeviceName() + " - " + channel.getName();

            // The stop runs on the handler; true is returned before it executes.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    stopWindow(windowIndex, msg);
                }

            });
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Also kept here as a PreviewCallback so the preview-specific callbacks below can be called.
     */
    public void setCallBack(PreviewCallback callback)
    {
        super.setCallBack(callback);
        mCallback = callback;

    }

    @Override
    public void onRecordStop(int windowIndex, int type)
    {
        super.onRecordStop(windowIndex, type);
        if (null != mCallback)
        {
            mCallback.onRecordStop(windowIndex, type);
        }
    }

    /**
     * Saves nothing when needCheck is true and no camera is open, or whenever the session came
     * from a push event. Otherwise stores the cell count and the channel ids of every open camera,
     * updating the MemoryChannel row or adding one when none exists.
     */
    public void saveAllPlayer_phone(boolean needCheck)
    {
        if (!needCheck || !mPlayWindow.isCameraMapEmpty())
        {
            if (mIsPushEvent)
                return;
            MemoryChannel memo = new MemoryChannel();
            memo.setSplite(mPlayWindow.getPageCellNumber());
            List<Integer> channelIds = new ArrayList<Integer>();

            Map<Integer, Camera> camMap = mPlayWindow.getAllCameras();
            // Cameras whose channel is gone are skipped, and window positions are not stored:
            // restoring through playChannels places the ids in windows 0, 1, 2 in stored order.
            for (Integer key : camMap.keySet())
            {
                DirectBaseCamera dc = (DirectBaseCamera) camMap.get(key);
                Channel chn = cameraToChannel(dc);
                if (chn == null)
                    continue;
                channelIds.add(chn.getId());
            }
            memo.setChannelIds(channelIds);
            MemoryChannel m = MemoryChannelManager.instance().getMemoryChannel();
            if (null == m)
                MemoryChannelManager.instance().addMemoryChannel(memo);
            else
                MemoryChannelManager.instance().upDateMemoryChannel(memo);
        }
    }

    /**
     * 保存关闭全部
     */
    public void saveAndcloseAll_phone()
    {
        saveAllPlayer_phone(true);
        super.closeAll();
        if (null != mCallback)
            mCallback.onCloseAll();
    }

    /**
     * 关闭全部
     */
    public void saveAndcloseAll_pad()
    {
        stopTalk(true);
        stopSnapShoting();
        // false turns playback off without restarting preview, since every window is about to
        // close.
        stopPlaybackAndStartPreView(mPlaybackIndex, false);
        exitViewMode();
        super.closeAll();
        if (null != mCallback)
            mCallback.onCloseAll();
    }

    public boolean isPlayback()
    {
        return mIsPlayback;
    }

    public boolean isTalking()
    {
        return mIsTalking;
    }

    /**
     * Checks only the selected window.
     */
    public boolean isRecording()
    {
        int index = mPlayWindow.getSelectedWindowIndex();
        return mPlayWindow.isRecording(index);
    }

    public boolean isViewMode()
    {
        return mIsViewMode;
    }

    /**
     * Channel ids of all cameras in the camera map, skipping cameras whose channel no longer
     * exists; order follows the map's iteration.
     */
    public ArrayList<Integer> getOpenChannels()
    {
        ArrayList<Integer> list = new ArrayList<Integer>();

        Map<Integer, Camera> map = mPlayWindow.getAllCameras();
        for (Map.Entry<Integer, Camera> entry : map.entrySet())
        {
            Channel chn = getChannelByWindowIndex(entry.getKey());
            if (chn == null)
                continue;
            list.add(chn.getId());
        }
        return list;

    }

    public int getTalkIndex()
    {
        return mTalkIndex;
    }

    public void setTalkIndex(int index)
    {
        mTalkIndex = index;
    }

    /**
     * Per-window talk flag from the cell, false for a window without a cell; independent of
     * mIsTalking.
     */
    public boolean isTalking(int index)
    {
        PreviewWinCell videoInfo = getPreviewWinCell(index);
        return null != videoInfo ? videoInfo.isTalking() : false;
    }

    /**
     * In view mode appends a ViewChannel for the current page with the device's live stream type
     * and the page's view id, so the next pad save includes it. The channel's device must exist,
     * and adding the same window twice adds two entries.
     */
    public void addViewChannel(int win_index, int chn_id)
    {
        if (mIsViewMode)
        {
            List<ViewChannel> chns = mViewChnArrays.get(mCurrentViewPage);
            Device device = DeviceManager.instance().getDeviceByChannelID(chn_id);
            ViewChannel viewChannel = new ViewChannel(chn_id, device.getId(), win_index,
                    StreamTypeUtils.getRealPlayType(device.getPreviewType()), mViewIds.get(mCurrentViewPage));
            chns.add(viewChannel);
        }
    }

    /**
     * Removes the entry that getViewChannelByIndex returns; when none matches, remove is called
     * with null.
     */
    public void removeViewChannel(int index)
    {
        if (mIsViewMode)
        {
            List<ViewChannel> chns = mViewChnArrays.get(mCurrentViewPage);
            ViewChannel viewChannel = getViewChannelByIndex(index);
            chns.remove(viewChannel);
        }
    }

    /**
     * Matches on channel id only, returning the first entry of the current page for that channel
     * even if it was stored for another window.
     */
    public ViewChannel getViewChannelByIndex(int index)
    {
        if (mIsViewMode)
        {
            if (!mPlayWindow.isCameraExist(index))
                return null;
            Channel chn = getChannelByWindowIndex(index);
            if (chn == null)
                return null;
            List<ViewChannel> chns = mViewChnArrays.get(mCurrentViewPage);
            for (ViewChannel ch : chns)
            {
                if (ch.getChannelId() == chn.getId())
                    return ch;
            }
        }
        return null;
    }

    /**
     * True when any view page holds at least one channel; false when there are no pages.
     */
    public boolean hasViewChannel()
    {
        for (List<ViewChannel> chns : mViewChnArrays)
        {
            if (chns.size() > 0)
                return true;
        }
        return false;
    }

    /**
     * 获取窗口的画面状态信息
     */
    public PreviewWinCell getPreviewWinCell(int winId)
    {
        PreviewWinCell videoInfo = (PreviewWinCell) mPlayWindow.getFlag(winId, "PREVIEW_WINCELL");
        return videoInfo;
    }

    /**
     * Must be called before startTalk or stopTalk for VTO handling to apply; isPush true also
     * blocks both layout saves.
     */
    public void initPushData(boolean isPush, boolean isVTOPush, String target, String callID)
    {
        mIsPushEvent = isPush;
        mIsVTOPushEvent = isVTOPush;
        mTarget = target;
        mCallID = callID;
    }

    /**
     * Idle look: normal icon with the record, talk and EPTZ buttons not flashing.
     */
    public void showOpenWindow(int index)
    {
        setIconMode(WIN_STATES.NORMAL, index, null);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.RECORD),
                IWindowComponent.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.TALK),
                IWindowComponent.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
                IWindowComponent.FlashMode.Normal);
    }

    /**
     * Same as showOpenWindow but with the progress icon.
     */
    public void showWaitingWindow(int index)
    {
        setIconMode(WIN_STATES.PROGRESS, index, null);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.RECORD),
                IWindowComponent.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.TALK),
                IWindowComponent.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
                IWindowComponent.FlashMode.Normal);

    }

    /**
     * Same as showOpenWindow but with the refresh icon.
     */
    public void showRefreshingWindow(int index)
    {
        setIconMode(WIN_STATES.REFRESH, index, null);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.RECORD),
                IWindowComponent.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.TALK),
                IWindowComponent.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
                IWindowComponent.FlashMode.Normal);
    }

    /**
     * Restores flashing from live state: record from the window's recording state, talk from the
     * cell's talk flag, EPTZ from isEPTZing.
     */
    public void showPlayingWindow(int index)
    {
        setIconMode(WIN_STATES.PLAYING, index, null);
        if (mPlayWindow.isRecording(index))
        {
            mPlayWindow.startToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.RECORD),
                    IWindowComponent.FlashMode.Normal);
        }
        else
        {
            mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.RECORD),
                    IWindowComponent.FlashMode.Normal);
        }

        if (isTalking(index))
        {
            mPlayWindow.startToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.TALK),
                    IWindowComponent.FlashMode.Normal);
        }
        else
        {
            mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.TALK),
                    IWindowComponent.FlashMode.Normal);
        }

        if (isEPTZing(index))
        {
            mPlayWindow.startToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
                    IWindowComponent.FlashMode.Normal);
        }
        else
        {
            mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
                    IWindowComponent.FlashMode.Normal);
        }

    }

    /**
     * Redraws every cell of the given page from its player status: no camera or an unlisted status
     * gives the idle look, 0 playing, 1 and 4 refreshing, 3 waiting. e.g. splitMum 9 and curPage 1
     * cover positions 9 to 17.
     */
    public void initWindowComponent(int splitMum, int curPage)
    {
        int startIndex = curPage * splitMum;
        int endIndex = startIndex + splitMum;

        // Audio follows the selected window before the cells are redrawn.
        openAudio(mPlayWindow.getSelectedWindowIndex());

        for (int i = startIndex; i < endIndex; i++)
        {
            int index = mPlayWindow.getWinIndex(i);
            Camera camera = mPlayWindow.getCamera(index);
            if (camera == null)
            {
                // 无视频源
                showOpenWindow(index);
            }
            else
            {
                int pstatus = mPlayWindow.getPlayerStatus(index);
                switch (pstatus)
                {
                    case 0:
                        showPlayingWindow(index);
                        break;
                    case 1:
                        showRefreshingWindow(index);
                        break;
                    case 3:
                        showWaitingWindow(index);
                        break;
                    case 4:
                        showRefreshingWindow(index);
                        break;
                    default:
                        showOpenWindow(index);
                        break;
                }
            }
        }
    }

    /**
     * Preview audio stops first. Device and channel come from the selected window, while index
     * only fills mIndex. For a VTO push the call id is added and this object receives call-state
     * changes; the target id is sent only when the device has a VTO, more than one channel and the
     * channel is a VTO.
     */
    public void startTalk(int index)
    {
        stopAudio();
        Device device = getDevcieByCurWindow();
        Channel chn = getChannelByCurWindow();
        IN_StartTalkParam param = new IN_StartTalkParam();
        param.mIndex = index;
        param.mLoginDevice = device;

        if (mIsVTOPushEvent)
        {
            param.mIsVTO = true;
            if (mCallID != null)
                param.mCallID = StringUtility.StringToByteArray(mCallID, "UTF-8", 128);

            if (device.isHasVTO() && device.getChannelCount() > 1 && chn.isVTO())
            {
                param.mTalkWithChannel = true;
                param.mTargetID = mTarget;
            }
            else
                param.mTalkWithChannel = false;

            param.mCallStateCallBack = this;
        }
        else
        {
            param.mIsVTO = false;
            param.mTalkWithChannel = false;
        }

        TalkModule.instance().startTalk(param);
    }

    /**
     * Does nothing unless mIsTalking, which only setIsTalking changes. The target id is always
     * set; the disconnect flag, the call id and the VTO flag are set only for VTO pushes.
     */
    public void stopTalk(boolean isDisConnect)
    {
        if (mIsTalking)
        {
            IN_StopTalkParam param = new IN_StopTalkParam();
            param.mTargetID = mTarget;
            if (mIsVTOPushEvent)
            {
                param.mIsDisConnect = isDisConnect;
                if (mCallID != null)
                    param.mCallId = StringUtility.StringToByteArray(mCallID, "UTF-8", 128);
                param.mIsVTO = true;
            }
            TalkModule.instance().stopTalk(param);
        }
    }

    /**
     * Set from outside; stopTalk reads this flag but does not clear it.
     */
    public void setIsTalking(boolean istalking)
    {
        mIsTalking = istalking;
    }

    public int getPlaybackIndex()
    {
        return mPlaybackIndex;
    }

    public void setPlaybackIndex(int index)
    {
        mPlaybackIndex = index;
    }

    public void setIsPlayback(boolean isPlayback)
    {
        mIsPlayback = isPlayback;
    }

    public void setShowDevList(boolean isShowDeviceList)
    {
        mIsShowDeviceList = isShowDeviceList;
    }

    public ArrayList<Integer> getViewIds()
    {
        return mViewIds;
    }

    public List<List<ViewChannel>> getViewChnArrays()
    {
        return mViewChnArrays;
    }

    public List<Integer> getViewSplits()
    {
        return mViewSplits;
    }

    public int getCurrentViewPage()
    {
        return mCurrentViewPage;
    }

    /**
     * Clears the three parallel lists in place, including the list given to playViewChannels;
     * mCurrentViewPage is not reset, but playViewChannels sets it to 0 again.
     */
    public void exitViewMode()
    {
        if (mIsViewMode)
        {
            mViewIds.clear();
            mViewChnArrays.clear();
            mViewSplits.clear();
            mIsViewMode = false;
        }
    }

    /**
     * Deletes all type 2 views and writes the current state as new ones. In view mode one view per
     * page is added with that page's split, and a page with no channels has its view deleted
     * again; otherwise one view covers all pages. Push sessions and, with needCheck, an empty grid
     * save nothing.
     */
    public void saveAllPlayers_pad(boolean needCheck)
    {
        if (needCheck && mPlayWindow.isCameraMapEmpty())
            return;
        if (mIsPushEvent)
            return;

        ViewManager.instance().delViewByType(2);

        if (mIsViewMode)
        {
            for (int i = 0; i < mViewSplits.size(); i++)
            {
                // Names are the current time in milliseconds, so pages saved in the same
                // millisecond share a name.
                String name = "" + System.currentTimeMillis();
                FavoriteView view = new FavoriteView(name, 2, mViewSplits.get(i));
                ViewManager.instance().addView(view);
                // The new view's id is read from the "view" sequence right after addView, so the
                // channels attach to the row just added.
                int newViewid = DBHelper.instance().getSequence("view");
                List<ViewChannel> temp = mViewChnArrays.get(i);
                if (temp.size() == 0)
                {
                    ViewManager.instance().delViewById(newViewid);
                }
                else
                {
                    ViewChannelManager.instance().insertChannelsByViewid(newViewid, temp);
                }
            }

        }
        else
        {
            Map<Integer, Camera> camMap = mPlayWindow.getAllCameras();
            if (camMap.size() > 0)
            {
                String name = "" + System.currentTimeMillis();
                int startIndex = 0;
                int count = mPlayWindow.getPageCount();
                // e.g. count 2 with 4 cells gives (2 + 1) * 4 = 12, so windows 0 to 11 are
                // scanned; saveViewToDB skips windows without a camera.
                int endIndex = (count + 1) * mPlayWindow.getPageCellNumber();
                saveViewToDB(name, 2, startIndex, endIndex);
            }
        }
    }

    /**
     * Fills the splits and channel lists in mViewIds order, so index i of all three lists
     * describes the same view.
     */
    private void initViewChannelArrays()
    {
        mViewSplits.clear();
        mViewChnArrays.clear();

        for (Integer viewid : mViewIds)
        {
            FavoriteView av = ViewManager.instance().getViewById(viewid);
            mViewSplits.add(av.getWinowdCount());
            List<ViewChannel> chns = ViewChannelManager.instance().getChannelsByViewId(viewid);
            mViewChnArrays.add(chns);
        }
    }

    /**
     * Enters view mode on page 0 and plays it; viewIds must not be empty, because index 0 is read
     * directly.
     */
    public void playViewChannels(ArrayList<Integer> viewIds)
    {
        mViewIds = viewIds;
        mIsViewMode = true;
        mCurrentViewPage = 0;
        initViewChannelArrays();

        int splitNum = mViewSplits.get(0);
        List<ViewChannel> chns = mViewChnArrays.get(0);
        playChannelsByViewId(splitNum, true, chns);
    }

    /**
     * With no camera open, restores the remembered phone layout: the split goes to onChangeSplit
     * first, then the channels play. An empty remembered list only calls onAutoTalkStop(0L). With
     * cameras open, saves and closes everything.
     */
    public void memorySwitchFun_phone()
    {
        if (mPlayWindow.getAllCameras().size() == 0)
        {
            // 回看记忆通道
            MemoryChannel memoryChn = MemoryChannelManager.instance().getMemoryChannel();
            if (null == memoryChn)
                return;
            int splitNum = memoryChn.getSplite();
            List<Integer> channelids = memoryChn.getChannelIds();
            if (channelids.size() == 0)
            {
                if (null != mCallback)
                    mCallback.onAutoTalkStop(0L);
                return;
            }

            if (null != mCallback)
            {
                mCallback.onChangeSplit(splitNum);
            }

            playChannels(channelids);
        }
        else
        {

            // 保存全部
            saveAndcloseAll_phone();
        }
    }

    /**
     * Leaves view mode, stops talk and playback, stops the current page and clears all cameras,
     * then places channel i in window i. Unknown ids leave their window empty, e.g. ids [5, 99, 7]
     * with 99 missing fill windows 0 and 2.
     */
    public void playChannels(List<Integer> channelids)
    {

        if (null != mCallback)
            mCallback.onBeforPlay(mPlayWindow.getSplitNumber(), false);

        exitViewMode();
        stopTalk(true);
        stopPlaybackAndStartPreView(mPlaybackIndex, false);
        mPlayWindow.stopCurPageAsync();
        mPlayWindow.clearCameras();

        for (int i = 0; i < channelids.size(); i++)
        {
            int currentIndex = i;
            Channel chn = ChannelManager.instance().getChannelByID(channelids.get(i));
            if (chn == null)
                continue;
            DirectRTCamera temp_player = transferDirCamera(chn);
            mPlayWindow.addCamera(currentIndex, temp_player);
            PreviewWinCell videoInfo = new PreviewWinCell();
            mPlayWindow.addFlag(currentIndex, "PREVIEW_WINCELL", videoInfo);
        }

        mPlayWindow.playCurPageAsync();

        if (null != mCallback)
            mCallback.onAfterPlay(false);

    }

    /**
     * Moves one view page forward or back when a next or previous page exists and plays it.
     * Outside view mode it does nothing, and while a window is maximized it only acts when the
     * current page has a split of 1.
     */
    public void switchViewPage(boolean isPrevious)
    {
        if (mIsViewMode)
        {
            if (mPlayWindow.isWindowMaximized() && mViewSplits.get(mCurrentViewPage) != 1)
                return;

            if (!isPrevious)
            {
                if (mCurrentViewPage < mViewIds.size() - 1)
                {
                    mCurrentViewPage++;
                    int nextSplit = mViewSplits.get(mCurrentViewPage);
                    List<ViewChannel> nextChns = mViewChnArrays.get(mCurrentViewPage);
                    playChannelsByViewId(nextSplit, true, nextChns);
                }
            }
            else
            {
                if (mCurrentViewPage > 0)
                {
                    mCurrentViewPage--;
                    int nextSplit = mViewSplits.get(mCurrentViewPage);
                    List<ViewChannel> nextChns = mViewChnArrays.get(mCurrentViewPage);
                    playChannelsByViewId(nextSplit, true, nextChns);
                }
            }
        }
    }

    /**
     * Cameras are cleared and the layout set before any camera is added. With splitNum 1 in view
     * mode the earlier split is kept in mBeforViewModeOne unless it was already 1 and the split
     * becomes 1; outside view mode window 0 is maximized instead. Talk stops only if mIsTalking.
     */
    public void playChannelsByViewId(int splitNum, boolean isViewMode, List<ViewChannel> chns)
    {
        if (null != mCallback)
            mCallback.onBeforPlay(splitNum, isViewMode);

        if (mIsTalking)
            stopTalk(true);
        mPlayWindow.clearCameras();

        if (splitNum == 1)
        {
            if (isViewMode)
            {
                if (mPlayWindow.getSplitNumber() != 1)
                    mBeforViewModeOne = mPlayWindow.getSplitNumber();
                mPlayWindow.setSplitMode(splitNum);
            }
            else
            {
                mPlayWindow.maximizeWindow(0);
            }

        }
        else
        {
            mPlayWindow.setSplitMode(splitNum);
        }

        int size = chns.size();
        for (int i = 0; i < size; i++)
        {
            ViewChannel viewChn = chns.get(i);
            Channel chn = ChannelManager.instance().getChannelByID(viewChn.getChannelId());
            if (chn == null)
                continue;
            DirectRTCamera temp_player = transferDirCamera(chn);
            // The stored stream type replaces the one transferDirCamera chose, also for negative
            // channel numbers.
            temp_player.setStreamType(chns.get(i).getStream());
            mPlayWindow.addCamera(chns.get(i).getWindowNum(), temp_player);
            PreviewWinCell videoInfo = new PreviewWinCell();
            if (isViewMode)
            {
                // Only view-mode cells carry the view id that checkInCurrentViewPage and the
                // result messages use.
                videoInfo.setViewId(viewChn.getViewId());
            }
            mPlayWindow.addFlag(chns.get(i).getWindowNum(), "PREVIEW_WINCELL", videoInfo);
        }

        mPlayWindow.playCurPageAsync();
        if (null != mCallback)
            mCallback.onAfterPlay(isViewMode);

    }

    public int getBeforViewModeOne()
    {
        return mBeforViewModeOne;
    }

    /**
     * Compared in onDisconnect to stop talk when that device drops.
     */
    public void setTalkDeviceId(int didipConnectId)
    {
        mTalkDeviceId = didipConnectId;
    }

    /**
     * Folds a brother index first, then requires a camera and a window position inside the current
     * page, e.g. page 1 with 4 cells accepts positions 4 to 7.
     */
    public boolean checkInCurrentPage(int index)
    {
        index = getRealIndex(index);

        if (mPlayWindow.getCamera(index) != null)
        {
            int winPos = mPlayWindow.getWinPosition(index);
            int page = mPlayWindow.getCurrentPage();
            int cellnum = mPlayWindow.getPageCellNumber();

            if (winPos < page * cellnum || winPos >= (page + 1) * cellnum)
                return false;
            return true;
        }

        return false;
    }

    public boolean isInCurrentViewPage(int index, int viewId)
    {
        return checkInCurrentPage(index) && checkInCurrentViewPage(viewId);
    }

    /**
     * Saves only the current page as a type 1 view, e.g. page 2 with 4 cells covers windows 8 to
     * 11.
     */
    public void saveViewCollection(String name)
    {
        int page = mPlayWindow.getCurrentPage();
        int cellnum = mPlayWindow.getPageCellNumber();
        saveViewToDB(name, 1, page * cellnum, (page + 1) * cellnum);
    }

    /**
     * Adds the view row, reads its id from the "view" sequence, then records each window in range
     * that has a camera and a known channel. Playback cameras are stored with the matching
     * real-play stream type so a restore starts live streams.
     */
    public void saveViewToDB(String name, int type, int startIndex, int endIndex)
    {
        int splitNum = mPlayWindow.getPageCellNumber();
        FavoriteView view = new FavoriteView(name, type, splitNum);
        ViewManager.instance().addView(view);
        ArrayList<ViewChannel> list = new ArrayList<ViewChannel>();
        int viewId = DBHelper.instance().getSequence("view");
        DirectBaseCamera temp_player = null;
        int index = 0;
        for (int i = startIndex; i < endIndex; ++i)
        {
            temp_player = (DirectBaseCamera) mPlayWindow.getCamera(i);
            if (temp_player != null)
            {
                Channel channel = getChannelByWindowIndex(i);
                if (channel == null)
                    continue;

                int deviceId = channel.getdId();
                // For type 1 the window is folded into one page, e.g. window 6 with 4 cells takes
                // the position of window 2; other types take window i's own position.
                index = (type == 1) ? (i % splitNum) : i;
                int windowNum = mPlayWindow.getWinPosition(index);
                int streamType = temp_player.getStreamType();
                if (temp_player instanceof DirectPBCamera)
                {
                    streamType = StreamTypeUtils.getRealPlayTypeByPlayBackType(temp_player.getStreamType());
                }
                list.add(new ViewChannel(channel.getId(), deviceId, windowNum, streamType, viewId));
            }
        }
        ViewChannelManager.instance().insertChannelsByViewid(viewId, list);
    }

    public void setThumbCapturePath(String path)
    {
        mThumbCapturePath = path;
    }

    /**
     * 在即时回放与预览之间切换
     * 
     * @param timeout 回放时长（秒）
     */
    public void realTimeFun(int timeout)
    {
        int index = mPlayWindow.getSelectedWindowIndex();
        DirectBaseCamera player = (DirectBaseCamera) mPlayWindow.getCamera(index);
        if (player == null)
        {
            return;
        }

        // EPTZ flashing stops on both paths, before either playback change.
        if (isEPTZing(index))
        {
            mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
                    IWindowComponent.FlashMode.Normal);
        }
        if (mIsPlayback)
        {
            LogHelper.d("playback", "关闭即时回放，跳转到监视", null);
            stopPlaybackAndStartPreView(index, true);
        }
        else
        {
            if (mPlayWindow.isStreamPlayed(index))
            {
                // 启动回放
                LogHelper.d("playback", "开始即时回放：", null);
                mIsPlayback = true;
                mIsSecPlaybackReq = false;
                // Stays -1 for playback started here, so close paths that pass mPlaybackIndex use
                // -1.
                mPlaybackIndex = -1;
                if (null != mCallback)
                    mCallback.onChangeMenuState(true, index);

                Camera temp_player = mPlayWindow.getBrotherCamera(index);
                long currentTime = mPlayWindow.getCurTime(index);
                if (temp_player == null)
                {
                    LogHelper.d("playback", "第一次即时回放，添加Brothercamera", null);
                    DirectPBCamera playbackCamera = new DirectPBCamera();
                    playbackCamera.loginParam = player.loginParam;
                    playbackCamera.channel = player.channel;
                    playbackCamera.streamType = StreamTypeUtils.getPlayBackTypeByRealPlayType(player.getStreamType());
                    playbackCamera.beginTime = currentTime - timeout;
                    playbackCamera.endTime = currentTime;
                    // Times are seconds; they are multiplied by 1000 only to build the dates for
                    // the log line.
                    Date data = new Date((currentTime - timeout) * 1000);
                    Date date = new Date(currentTime * 1000);
                    LogHelper.d("playback", "时间为：" + data.toGMTString() + "----" + date.toGMTString(), null);
                    mPlayWindow.addBrotherCamera(index, BASE_BROTHER_INDEX, playbackCamera);
                }
                else
                {
                    // An existing brother camera is reused with new begin and end times and a
                    // stream type taken again from the live camera's current type.
                    LogHelper.d("playback", "即时回放，修改Brothercamera时间", null);
                    DirectPBCamera playbackCamera = (DirectPBCamera) temp_player;
                    Time data = new Time(mPlayWindow.getCurTime(index) - timeout);
                    Time date = new Time(mPlayWindow.getCurTime(index));
                    playbackCamera.beginTime = mPlayWindow.getCurTime(index) - timeout;
                    playbackCamera.endTime = mPlayWindow.getCurTime(index);
                    playbackCamera.streamType = StreamTypeUtils.getPlayBackTypeByRealPlayType(player.getStreamType());
                    LogHelper.d("playback", "时间为：" + data.toString() + "----" + date.toString() + "-----码流："
                            + playbackCamera.streamType, null);
                    mPlayWindow.addBrotherCamera(index, BASE_BROTHER_INDEX, playbackCamera);

                }

                // switchPlayer is called with true, then the window is restarted to play the
                // brother camera's range.
                mPlayWindow.switchPlayer(index, true);
                mPlayWindow.playAsync(index);
            }
        }
    }

    /**
     * Does nothing unless playback is on. Always tells the callback, resets the flags and stops
     * snapshotting; only with isOpenPrivew true is the window at index switched back and
     * restarted.
     */
    public void stopPlaybackAndStartPreView(int index, boolean isOpenPrivew)
    {
        if (mIsPlayback)
        {
            LogHelper.d("playback", "关闭即时回放", null);
            if (null != mCallback)
                mCallback.onChangeMenuState(false, index);

            mIsPlayback = false;
            mPlaybackIndex = -1;
            stopSnapShoting();
            // 跳转到播放
            if (isOpenPrivew)
            {
                mPlayWindow.switchPlayer(index, true);
                mPlayWindow.playAsync(index);
            }

        }
    }

    public int getTalkDeviceId()
    {
        return mTalkDeviceId;
    }

    /**
     * Pad toggle: in view mode or with cameras open, closes everything; with no cameras, reopens
     * the remembered type 2 views.
     */
    public void memorySwitchFun()
    {
        if (isViewMode())
        {// 如果是视图模式，保存并全部关闭
            saveAndcloseAll_pad();
        }
        else if (mPlayWindow.isCameraMapEmpty())
        {
            openAllChannel_Pad();
        }
        else
        {
            saveAndcloseAll_pad();
        }
    }

    /**
     * No remembered view does nothing. One view plays outside view mode with its own window count;
     * several play as view pages in the order getViewsByType returns them.
     */
    private void openAllChannel_Pad()
    {
        List<FavoriteView> views = ViewManager.instance().getViewsByType(2);
        if (views.size() == 0)
        {// 如果没有视图记忆，则什么都不做
            return;
        }
        if (views.size() == 1)
        {// 只有一个视图记忆 就直接打开此视图
            List<ViewChannel> chns = ViewChannelManager.instance().getChannelsByViewId(views.get(0).getId());
            playChannelsByViewId(views.get(0).getWinowdCount(), false, chns);
        }
        else
        {// 多个视图记忆，按视图模式打开
            ArrayList<Integer> viewIds = new ArrayList<Integer>();
            for (FavoriteView view : views)
            {
                viewIds.add(view.getId());
            }
            playViewChannels(viewIds);
        }
    }

    @Override
    public void unInit()
    {
        INetSDK.SetDVRMessCallBack(null);
        mCallback = null;
        super.unInit();
    }

    /**
     * Returns the login error code when the device has no handle. Otherwise sends the access-open
     * control with a 5000 ms timeout, returning 0 on success or, after releasing the device's
     * login, the SDK's last error.
     */
    public int unLock(Device device, String szTargetID, int nChannelID)
    {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        if (loginHandle.handle == 0)
            return loginHandle.errorCode;

        LogHelper.d("door", "开锁,targetID： " + szTargetID + ",channelNum:" + nChannelID, null);
        NET_CTRL_ACCESS_OPEN open = new NET_CTRL_ACCESS_OPEN();
        open.nChannelID = nChannelID;
        open.szTargetID = szTargetID;
        if (INetSDK.ControlDevice(loginHandle.handle, 254, open, 5000))
        {
            LogHelper.d("door", "开锁成功", null);
            return 0;
        }
        LogHelper.d("door", "开锁失败", null);
        LoginManager.instance().release(String.valueOf(device.getId()));
        return INetSDK.GetLastError();
    }

}
