/*
 * Drives playback of recorded video in a paged grid of play windows, on top of PlayerManager and
 * the NetSDK message callback. A playback starts at addChannel, which runs one QueryRecordFileTask
 * per window; onQueryRecordResult turns the found record files into a PlaybackWinCell stored as
 * the window's "winCell" flag, then addCamera attaches a DirectPBCamera and starts it. Play,
 * pause, resume and seek go through private helpers that use the async window calls for
 * TYPE_PLAYBACK and the blocking calls otherwise, routing blocking results through onPlayerResult.
 * Player time and play-finished events keep the winCell position current, while the speed,
 * frame-step and icon methods keep each window's flags and toolbar images in step. The query task
 * map is read and written only while holding mTaskLock.
 */
package com.mm.buss.playack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.LoginParam;
import com.mm.Api.Time;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.login.LoginModule;
import com.mm.buss.playcontrol.PlayerManager;
import com.mm.buss.queryrecord.QueryRecordFileTask;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.logic.utility.TimeUtils;
import com.mm.progressbar.timebar.ClipRect;
import com.mm.progressbar.timebar.DateSeekBar;
import com.mm.uc.IWindowComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class PlaybackManager extends PlayerManager
        implements QueryRecordFileTask.OnQueryRecordResultListener, CB_fMessageCallBack

{
    /**
     * Typed copy of the callback given to setCallBack; every use is null-checked because unInit
     * clears it and it may never be set.
     */
    private PlaybackCallback mCallback;
    
    /**
     * Pending record queries keyed by window index; an entry lives from addChannel until the query
     * result, the play result, a window close or cleanQueryTask removes it.
     */
    private Map<Integer, QueryRecordFileTask> mQueryRecordTaskMap = new HashMap<Integer, QueryRecordFileTask>();
    /**
     * Empty array used only as the monitor for every access to mQueryRecordTaskMap.
     */
    private byte[] mTaskLock;
    
    /**
     * Chooses the control path: TYPE_PLAYBACK uses the async window calls, any other value uses
     * the blocking calls whose results go to onPlayerResult.
     */
    private int mSourceType = 0;
    
    public final static int TYPE_PLAYBACK = 0;
    public final static int TYPE_FILEPLAY = 1;
    
    /**
     * Record type filters taken by addCamera and mapped to device values by translateRecordType.
     */
    public static final int RECORD_FILE_TYPE_ALL = -1;
    public static final int RECORD_FILE_TYPE_NORMAL = 0;
    public static final int RECORD_FILE_TYPE_ALARM = 1;
    public static final int RECORD_FILE_TYPE_MOTION = 2;
    
    /**
     * Upper limit for the doubling in setSpeed and setSpeedEX; the lower limit is the literal
     * 0.125 there.
     */
    private static final float MAX_SPEED = 8.0F;
    /**
     * Number of window indexes scanned by getOpenedChannels.
     */
    private static final int MAX_WIN_COUNT = 256;
    
    public PlaybackManager(Activity activity)
    {
        super(activity);
        
        // The toolbar slots are looked up later through getToolBarImageIndex, so EPTZ, RECORD and
        // SPEED are the only slots this class flashes or updates.
        setToorBarImage(new PlayerManager.TOOLBAR_IMAGE[] { TOOLBAR_IMAGE.EPTZ, TOOLBAR_IMAGE.RECORD,
                TOOLBAR_IMAGE.SPEED });
        
        mTaskLock = new byte[0];
        // Registers this object for SDK messages delivered to invoke; unInit unregisters it before
        // tearing down.
        INetSDK.SetDVRMessCallBack(this);
    }
    
    /**
     * In playback mode the pause result arrives asynchronously; otherwise it is reported here with
     * play mode 2, and only when a callback is registered.
     */
    private void pause(int winIndex)
    {
        if (mSourceType == TYPE_PLAYBACK)
        {
            mPlayWindow.pauseAsync(winIndex);
        }
        else
        {
            int result = mPlayWindow.pause(winIndex);
            if (mCallback != null)
            {
                onPlayerResult(winIndex, result, 2);
            }
        }
    }
    
    /**
     * Same split as pause; the blocking path reports play mode 0, which onPlayerResult treats as a
     * success worth announcing.
     */
    private void play(int winIndex)
    {
        if (mSourceType == TYPE_PLAYBACK)
        {
            mPlayWindow.playAsync(winIndex);
        }
        else
        {
            int result = mPlayWindow.play(winIndex);
            if (mCallback != null)
            {
                onPlayerResult(winIndex, result, 0);
            }
        }
    }
    
    /**
     * Same split as pause; the blocking path reports play mode 3.
     */
    private void resume(int winIndex)
    {
        if (mSourceType == TYPE_PLAYBACK)
        {
            mPlayWindow.resumeAsync(winIndex);
        }
        else
        {
            int result = mPlayWindow.resume(winIndex);
            if (mCallback != null)
            {
                onPlayerResult(winIndex, result, 3);
            }
        }
    }
    
    /**
     * Same split as pause; the blocking path reports play mode 4, which onPlayerResult announces
     * on success like play.
     */
    private void seek(int winIndex, Time time)
    {
        if (mSourceType == TYPE_PLAYBACK)
        {
            mPlayWindow.seekAsync(winIndex, time);
        }
        else
        {
            int result = mPlayWindow.seek(winIndex, time);
            if (mCallback != null)
            {
                onPlayerResult(winIndex, result, 4);
            }
        }
    }

    /**
     * Leaves single-frame stepping if the "framePlay" flag is set: continuous play is restored and
     * the flag is cleared so the next checks see normal play. The null check is needed because the
     * flag exists only after playOneFrame has run once.
     */
    private void stopPlayOneFrame(int winIndex)
    {
        if (mPlayWindow.getFlag(winIndex, "framePlay") != null
                && (Boolean)mPlayWindow.getFlag(winIndex, "framePlay"))
        {
            mPlayWindow.playContinuousFrame(winIndex);
            mPlayWindow.addFlag(winIndex, "framePlay", false);
        }
    }
    
    /**
     * Maps the public filter constants to the values stored in the camera: NORMAL 0 becomes 1,
     * ALARM 1 becomes 2, MOTION 2 becomes 3, and ALL -1 or any other value becomes 0.
     */
    private int translateRecordType(int recordType)
    {
        int t = 0;
        switch (recordType)
        {
            case RECORD_FILE_TYPE_NORMAL:
                t = 1;
                break;
                
            case RECORD_FILE_TYPE_ALARM:
                t = 2;
                break;
                
            case RECORD_FILE_TYPE_MOTION:
                t = 3;
                break;
                
            default:
                break;
        }
        
        return t;
    }
    
    /**
     * Builds a playback camera from the device's login parameters and the requested channel,
     * stream and time range, attaches it to the window and starts it at once. The NET_TIME bounds
     * are stored as seconds through TimeUtils.NetTimeToSecode.
     */
    public void addCamera(int winIndex, Device device, int channelID, NET_TIME start, NET_TIME end, int streamType,
            int recordType)
    {
        LoginParam loginParam = LoginModule.instance().getLoginParam(device);
        DirectPBCamera camera = new DirectPBCamera();
        camera.loginParam = loginParam;
        camera.channel = channelID;
        camera.streamType = streamType;
        camera.beginTime = TimeUtils.NetTimeToSecode(start);
        camera.endTime = TimeUtils.NetTimeToSecode(end);
        camera.recordType = translateRecordType(recordType);
        
        mPlayWindow.addCamera(winIndex, camera);
        
        play(winIndex);
    }
    
    /**
     * Starts a playback for a channel by first querying its record files in the background; the
     * result comes back through onQueryRecordResult, which then calls addCamera. A missing channel
     * or device is reported through onQueryReordFaild with code 20001 instead of starting a query.
     */
    public void addChannel(int winIndex, int channelID, NET_TIME time, NET_TIME time2, int streamType)
    {
        LogHelper.d("playback", "time:" + time.toString() + "," + time2.toString(), null);
        
        Channel channel = ChannelManager.instance().getChannelByID(channelID);
        if (channel == null && mCallback != null)
        {
            mCallback.onQueryReordFaild(winIndex, 20001);
            return;
        }
        
        Device device = DeviceManager.instance().getDeviceByChannelID(channelID);
        if (device == null && mCallback != null)
        {
            mCallback.onQueryReordFaild(winIndex, 20001);
            return;
        }
        
        // The task receives this manager as its result listener.
        QueryRecordFileTask task = new QueryRecordFileTask(winIndex, device, channel, time, time2, streamType, this);
        // The task is registered before it is executed, so isQueryRecord sees it at once and
        // closeWindow or cleanQueryTask can cancel it while it runs.
        synchronized (mTaskLock)
        {
            mQueryRecordTaskMap.put(Integer.valueOf(winIndex), task);
        }
        task.execute(new String[] {});
    }
    
    /**
     * Cancels every pending record query and empties the map, all under the lock so no result
     * handler can remove entries mid-loop.
     */
    public void cleanQueryTask()
    {
        synchronized (mTaskLock)
        {
            for (Map.Entry<Integer, QueryRecordFileTask> entry : mQueryRecordTaskMap.entrySet())
            {
                QueryRecordFileTask value = entry.getValue();
                value.cancel(true);
            }
            
            mQueryRecordTaskMap.clear();
        }
    }
    
    /**
     * Pending queries are cancelled before the windows close, and fisheye mode is left before the
     * base class shuts the windows down.
     */
    @Override
    public void closeAll()
    {
        cleanQueryTask();
        
        if (mIsFishMode)
        {
            exitFishEyeMode(true);
        }
        
        super.closeAll();
        
        // Only the cells of the current page get their speed icon reset. Example: page 2 with 4
        // cells per page resets indexes 8 to 11.
        int page = mPlayWindow.getCurrentPage();
        int winIndex = page * mPlayWindow.getPageCellNumber();
        int count = winIndex + mPlayWindow.getPageCellNumber();
        for (int i = winIndex; i < count; i++)
        {
            upDateSpeedIcon(i, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED), 1.0F);
        }
        
        if (mCallback != null)
        {
            // -1 is passed instead of a window index for the whole-grid case.
            mCallback.onClearTimeBar(-1);
            mCallback.onPlayStatusChanged(-1, 1);
        }
    }
    
    /**
     * Cancels and drops this window's pending query before the base class closes the window, then
     * resets its speed icon and tells the callback to clear its time bar.
     */
    @Override
    public void closeWindow(int winIndex, String tip)
    {
        synchronized (mTaskLock)
        {
            if (mQueryRecordTaskMap.containsKey(Integer.valueOf(winIndex)))
            {
                mQueryRecordTaskMap.get(Integer.valueOf(winIndex)).cancel(true);
                mQueryRecordTaskMap.remove(Integer.valueOf(winIndex));
            }
        }
        
        super.closeWindow(winIndex, tip);
        
        upDateSpeedIcon(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED), 1.0F);
        
        if (mCallback != null)
        {
            mCallback.onClearTimeBar(winIndex);
            mCallback.onPlayStatusChanged(winIndex, 1);
        }
    }
    
    /**
     * Collects channel IDs for every window index below MAX_WIN_COUNT that holds a camera,
     * followed by the channels of still-running record queries, so a channel whose query has not
     * finished also counts as opened.
     */
    public ArrayList<Integer> getOpenedChannels()
    {
        ArrayList<Integer> channelList = new ArrayList<Integer>();
        for (int i = 0; i < MAX_WIN_COUNT; i++)
        {
            if (mPlayWindow.getCamera(i) != null)
            {
                int winIndex = i;
                Channel channel = getChannelByWindowIndex(winIndex);
                int id = channel.getId();
                channelList.add(Integer.valueOf(id));
            }
        }
        synchronized (mTaskLock)
        {
            for (Map.Entry<Integer, QueryRecordFileTask> entry : mQueryRecordTaskMap.entrySet())
            {
                QueryRecordFileTask value = entry.getValue();
                
                int id = value.mChannel.getId();
                channelList.add(Integer.valueOf(id));
            }
        }
        return channelList;
    }
    
    /**
     * Snaps a requested second onto recorded time using the window's record files, which are taken
     * to be in time order. Returns -1 for no window, no files or a time after the last file.
     * Example with files 100-200 and 300-400: 50 gives 100, 150 gives 150, 250 gives 300, 450
     * gives -1.
     */
    public long getSeekTime(long curSecond, PlaybackWinCell winCell)
    {
        if (winCell == null)
        {
            return -1;
        }
        
        List<NET_RECORDFILE_INFO> files = winCell.getRecordfiles();
        if ((files == null) || (files.size() == 0))
        {
            return -1;
        }
        
        // A time before the first file moves to the first file's start without scanning.
        if (curSecond < TimeUtils.NetTimeToSecode(((NET_RECORDFILE_INFO)files.get(0)).starttime))
        {
            curSecond = TimeUtils.NetTimeToSecode(((NET_RECORDFILE_INFO)files.get(0)).starttime);
        }
        else if (curSecond > TimeUtils.NetTimeToSecode(((NET_RECORDFILE_INFO)files.get(files.size() - 1)).endtime))
        {
            curSecond = -1L;
        }
        else
        {
            // Each file is checked first for containing the time, then for the gap up to the next
            // file; both ends of a file count as inside.
            for (int i = 0; i < files.size(); i++)
            {
                NET_RECORDFILE_INFO curInfo = (NET_RECORDFILE_INFO)files.get(i);
                if ((curSecond >= TimeUtils.NetTimeToSecode(curInfo.starttime))
                        && (curSecond <= TimeUtils.NetTimeToSecode(curInfo.endtime)))
                {
                    return curSecond;
                }
                // a time between two files jumps to the start of the next file
                if (i < files.size() - 1)
                {
                    NET_RECORDFILE_INFO nextInfo = (NET_RECORDFILE_INFO)files.get(i + 1);
                    if ((curSecond > TimeUtils.NetTimeToSecode(curInfo.endtime))
                            && (curSecond < TimeUtils.NetTimeToSecode(nextInfo.starttime)))
                    {
                        curSecond = TimeUtils.NetTimeToSecode(((NET_RECORDFILE_INFO)files.get(i + 1)).starttime);
                        return curSecond;
                    }
                }
            }
            // Reached only if no file or gap matched during the scan.
            curSecond = -1L;
        }
        
        return curSecond;
    }
    
    /**
     * Turns each record file into a ClipRect of start and end offsets in seconds from the given
     * date. Example: date at midnight and a file from 01:00 to 01:30 gives ClipRect(3600, 5400). A
     * null list returns null and an empty list returns an empty list.
     */
    public ArrayList<ClipRect> getTimeSlices(List<NET_RECORDFILE_INFO> files, Date date)
    {
        if (files == null)
        {
            return null;
        }
        ArrayList<ClipRect> rects = new ArrayList<ClipRect>();
        for (NET_RECORDFILE_INFO tmp : files)
        {
            long start = (TimeUtils.NetTimeToData(tmp.starttime).getTime() - date.getTime()) / 1000L;
            long end = (TimeUtils.NetTimeToData(tmp.endtime).getTime() - date.getTime()) / 1000L;
            rects.add(new ClipRect(start, end));
        }
        return rects;
    }
    
    /**
     * Refreshes the icons of every cell on the given page to match its player state. Example: 4
     * cells per page and page 1 covers positions 4 to 7.
     */
    public void initWindowComponent(int pageCellNum, int page)
    {
        int winIndex = pageCellNum * page;
        int count = (page + 1) * pageCellNum;
        
        int selectIndex = mPlayWindow.getSelectedWindowIndex();
        // Audio is opened for the selected window before the icons of the page are redrawn.
        openAudio(selectIndex);
        for (int i = winIndex; i < count; i++)
        {
            // Page positions are mapped to real window indexes, since cameras and states are kept
            // per real index.
            int realWinIndex = mPlayWindow.getWinIndex(i);
            if (mPlayWindow.getCamera(realWinIndex) == null)
            {
                showOpenWindow(realWinIndex);
            }
            else
            {
                // player status: 0 playing, 1 stopped, 2 paused, 3 waiting, 4 refreshing
                switch (mPlayWindow.getPlayerStatus(realWinIndex))
                {
                    // A paused window shows the same playing icons as a running one.
                    case 0:
                    case 2:
                        showPlayingWindow(realWinIndex);
                        break;
                    case 1:
                        showRePlayingWindow(realWinIndex);
                        break;
                    case 3:
                        showWaitingWindow(realWinIndex);
                        break;
                    case 4:
                        showRefreshingWindow(realWinIndex);
                        break;
                    default:
                        showOpenWindow(realWinIndex);
                }
            }
        }
    }
    
    /**
     * Resolves the window from the play handle in the message and schedules stopWindow with a
     * no-permission text naming the device and channel. Returns false, and does nothing, when the
     * window is not on the current page or its camera, device or channel cannot be found.
     */
    @Override
    public boolean invoke(int command, long lLoginID, Object info, String buf, int len)
    {
        // only the play result message is handled; a failure stops the window on the current page
        if (command != 12296)
        {
            return false;
        }
        DEV_PLAY_RESULT result = (DEV_PLAY_RESULT)info;
        long playhandle = result.lPlayHandle;
        final int winByPlayHandle = mPlayWindow.getWinIndexByPlayHandle(playhandle);
        int pos = mPlayWindow.getWinPosition(winByPlayHandle);
        int startIndex = mPlayWindow.getCurrentPage() * mPlayWindow.getPageCellNumber();
        int endIndex = startIndex + mPlayWindow.getPageCellNumber();
        // Positions outside the current page range are ignored. Example: page 1 with 4 cells
        // accepts positions 4 to 7 only.
        if ((pos < startIndex) || (pos >= endIndex))
        {
            return false;
        }
        DirectBaseCamera camera = (DirectBaseCamera)mPlayWindow.getCamera(winByPlayHandle);
        if (camera == null)
        {
            return false;
        }
        // deviceID is stored as a string in the login parameters; Integer.parseInt throws if it is
        // not numeric.
        int deviceID = Integer.parseInt(camera.loginParam.deviceID);
        Device device = DeviceManager.instance().getDeviceByID(deviceID);
        if (device == null)
        {
            return false;
        }
        Channel channelByDIDAndNum = ChannelManager.instance().getChannelByDIDAndNum(deviceID, camera.channel);
        if (channelByDIDAndNum == null)
        {
            return false;
        }
        final String msg = mActivity.getString(R.string.common_msg_no_permission) + " - "
                + device.getDeviceName() + " - " + channelByDIDAndNum.getName();
        // The stop runs later through mHandler, so this method returns before the window is
        // stopped.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                stopWindow(winByPlayHandle, msg);
            }
        });
        
        return true;
    }
    
    public boolean isFishMode()
    {
        return mIsFishMode;
    }
    
    /**
     * True while a record query for the window is registered, i.e. between addChannel and the
     * query or play result or a close.
     */
    public boolean isQueryRecord(int winIndex)
    {
        synchronized (mTaskLock)
        {
            return mQueryRecordTaskMap.containsKey(winIndex);
        }
    }
    
    /**
     * Parses the device ID at once, so a non-numeric string throws here; the callback and the
     * logout then run later through mHandler, callback first.
     */
    @Override
    public void onDisconnect(final String devIp, final int devPort, String devIdStr)
    {
        final int devID = Integer.parseInt(devIdStr);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mCallback != null)
                {
                    mCallback.onDisConnect(devIp, devPort, devID);
                }
                LoginModule.instance().logOut(devID);
            }
        });
    }
    
    /**
     * Rewinds the window's position to the start of its first record file, then stops the window
     * and resets its icons on mHandler.
     */
    @Override
    public void onPlayFinished(final int winIndex)
    {
        super.onPlayFinished(winIndex);
        
        PlaybackWinCell winCell = (PlaybackWinCell)mPlayWindow.getFlag(winIndex, "winCell");
        if (winCell != null)
        {
            // end holds the winCell start date in seconds and start holds the first file's start;
            // their difference is the offset from the time bar origin.
            long end = winCell.getStartDate().getTime() / 1000L;
            long start = TimeUtils.NetTimeToSecode(((NET_RECORDFILE_INFO)winCell.getRecordfiles().get(0)).starttime);
            winCell.setCurPos(start - end);
        }
        
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mPlayWindow.stopAsync(winIndex);
                setIconMode(PlayerManager.WIN_STATES.REPLAY, winIndex, null);
                upDateSpeedIcon(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED), 1.0F);
                mPlayWindow.stopToolbarBtnFlash(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
                        IWindowComponent.FlashMode.Normal);
                postMessage(104, winIndex, "");
                
                exitFishEyeMode(true);
            }
        });
    }
    
    /**
     * Reports the outcome of a blocking play, pause, resume or seek. A success is posted only for
     * play mode 0 or 4; any failure posts an error text followed by the device and channel names.
     * The window's pending query entry is dropped in every case that reaches the end.
     */
    @Override
    public void onPlayerResult(int winIndex, int result, int playMode)
    {
        // The cast assumes the window holds a DirectPBCamera, which addCamera is the only place
        // here to create.
        DirectPBCamera camera = (DirectPBCamera)mPlayWindow.getCamera(winIndex);
        if (camera == null)
        {
            return;
        }
        int deviceID = Integer.parseInt(camera.loginParam.deviceID);
        int channelID = camera.channel;
        Channel channel = ChannelManager.instance().getChannelByDIDAndNum(deviceID, channelID);
        Device device = DeviceManager.instance().getDeviceByID(deviceID);
        if ((channel == null) || (device == null))
        {
            // When the camera's device or channel is no longer known, the query entry is left in
            // the map because of the early return.
            postMessage(103, winIndex, mActivity.getString(R.string.push_chn_not_exist));
            return;
        }
        String deviceName = device.getDeviceName();
        String mark = deviceName + "-" + channel.getName();
        if (result == 1)
        {
            // only play and seek report success
            if ((playMode == 0) || (playMode == 4))
            {
                postMessage(102, winIndex, mark);
            }
        }
        else
        {
            postMessage(103, winIndex, ErrorHelper.getError(result, mActivity) + " - " + mark);
        }
        synchronized (mTaskLock)
        {
            mQueryRecordTaskMap.remove(Integer.valueOf(winIndex));
        }
    }
    
    /**
     * Keeps the winCell position in step with the player: the reported time in seconds minus the
     * winCell start date in seconds, e.g. a start date at 08:00 and a player time of 08:10 gives
     * 600.
     */
    @Override
    public void onPlayerTime(int winIndex, Time time)
    {
        super.onPlayerTime(winIndex, time);
        
        PlaybackWinCell winCell = (PlaybackWinCell)mPlayWindow.getFlag(winIndex, "winCell");
        if (winCell != null)
        {
            long end = winCell.getStartDate().getTime() / 1000L;
            long start = time.toSeconds();
            winCell.setCurPos(start - end);
        }
        
        if (mCallback != null)
        {
            mCallback.onPlayerTime(winIndex, time);
        }
    }
    
    /**
     * On success, files.get(0) assumes a non-empty list; the first file's start and the last
     * file's end bound both the time bar and the camera time range.
     */
    @Override
    public void onQueryRecordResult(int error, int winIndex, Device device, int channelID, int channel,
            List<NET_RECORDFILE_INFO> files, int streamType, int recordType)
    {
        if (error == 0)
        {
            NET_TIME firstTime = ((NET_RECORDFILE_INFO)files.get(0)).starttime;
            NET_TIME lastTime = ((NET_RECORDFILE_INFO)files.get(files.size() - 1)).endtime;
            Date firstDate = TimeUtils.NetTimeToData(firstTime);
            Date lastDate = TimeUtils.NetTimeToData(lastTime);
            
            PlaybackWinCell winCell = new PlaybackWinCell();
            // curPos begins at the first file's offset from this start date.
            winCell.setStartDate(TimeUtils.NetTimeToDataEX(firstTime));
            winCell.setRecordfiles(files);
            winCell.setCurPos((firstDate.getTime() - winCell.getStartDate().getTime()) / 1000L);
            // The scale spreads the recorded span over DateSeekBar.MAX; a zero span is raised to 1
            // second to avoid dividing by zero. Example: files covering one hour give a scale of
            // DateSeekBar.MAX / 3600.
            long segTime = (lastDate.getTime() - firstDate.getTime()) / 1000L;
            if (segTime == 0)
            {
                segTime = 1;
            }
            winCell.setmCurScale(DateSeekBar.MAX / segTime);
            winCell.setRecordType(recordType);
            // The "winCell" flag is what onPlayerTime and onPlayFinished read back, so it must be
            // set before the camera starts playing.
            mPlayWindow.addFlag(winIndex, "winCell", winCell);
            
            postMessage(108, winIndex, "");
            addCamera(winIndex, device, channel, firstTime, lastTime, streamType, recordType);
        }
        else if (mCallback != null)
        {
            mCallback.onQueryReordFaild(winIndex, error);
        }
        
        // Removal runs after both branches, so a finished query no longer counts in isQueryRecord
        // or getOpenedChannels.
        synchronized (mTaskLock)
        {
            mQueryRecordTaskMap.remove(Integer.valueOf(winIndex));
        }
    }

    @Override
    public void onStreamPlayed(int playWindowIndex)
    {
    }
    
    /**
     * Shows the progress icon while a stream is being requested.
     */
    @Override
    public void onStreamStartRequest(int playWindowIndex)
    {
        setIconMode(PlayerManager.WIN_STATES.PROGRESS, playWindowIndex, null);
    }
    
    /**
     * Steps one frame unless the player is stopped (status 1) and marks the window with the
     * "framePlay" flag, which stopPlayOneFrame, seek, setSpeed and switchPlayOrPaus check. The
     * speed icon is reset and the callback is told status 2.
     */
    public void playOneFrame(int winIndex)
    {
        if ((mPlayWindow != null) && (mPlayWindow.isCameraExist(winIndex)))
        {
            int status = mPlayWindow.getPlayerStatus(winIndex);
            if (status != 1)
            {
                mPlayWindow.playNextFrame(winIndex);
                mPlayWindow.addFlag(winIndex, "framePlay", true);
                
                upDateSpeedIcon(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED), 1.0F);
                if (mCallback != null)
                {
                    mCallback.onPlayStatusChanged(winIndex, 2);
                }
            }
        }
    }
    
    /**
     * Seeks to a position in a window that has a camera; frame stepping is ended first so
     * continuous play follows the seek.
     */
    public void seek(int winIndex, long progressTime)
    {
        if ((mPlayWindow == null) || (mPlayWindow.getCamera(winIndex) == null))
        {
            return;
        }
        
        stopPlayOneFrame(winIndex);
        int playMode = mPlayWindow.getPlayerStatus(winIndex);
        // A stopped player is started first. Only TYPE_PLAYBACK then seeks; the other type starts
        // from its beginning without a seek.
        if (playMode == 1)
        {
            play(winIndex);
            if (mIsSoundOn)
            {
                mPlayWindow.playAudio(winIndex);
            }
            if (mSourceType == TYPE_PLAYBACK)
            {
                seek(winIndex, new Time(progressTime));
            }
        }
        else
        {
            seek(winIndex, new Time(progressTime));
        }
        
        // playMode still holds the status read before the seek, so a paused player is resumed
        // afterwards and the callback is always told status 0.
        if (playMode == 2)
        {
            resume(winIndex);
        }
        
        if (mCallback != null)
        {
            mCallback.onPlayStatusChanged(winIndex, 0);
        }
    }
    
    /**
     * The callback is handed to the base class as well as kept here.
     */
    public void setCallBack(PlaybackCallback callback)
    {
        super.setCallBack(callback);
        mCallback = callback;
    }
    
    public void setIsFishMode(boolean mode)
    {
    	mIsFishMode = mode;
    }
    
    /**
     * Doubles or halves the play speed, staying between 0.125 and MAX_SPEED; at a limit the speed
     * stays unchanged. Example going up from 1: 2, 4, 8, then 8 again. Runs only for a window
     * whose stream is playing and whose player is not stopped.
     */
    public void setSpeed(int winIndex, boolean isUp)
    {
        if ((mPlayWindow != null) && (mPlayWindow.isCameraExist(winIndex)))
        {
            stopPlayOneFrame(winIndex);
            if (mPlayWindow.isStreamPlayed(winIndex))
            {
                int status = mPlayWindow.getPlayerStatus(winIndex);
                if (status != 1)
                {
                    float speed = mPlayWindow.getPlaySpeed(winIndex);
                    if (isUp)
                    {
                        if (speed * 2.0F <= MAX_SPEED)
                        {
                            speed *= 2.0F;
                        }
                    }
                    else
                    {
                        if (speed / 2.0F >= 0.125F)
                        {
                            speed /= 2.0F;
                        }
                    }
                    
                    // Because every speed reached from 1.0 by doubling or halving is a power of
                    // two, float equality in upDateSpeedIcon matches it exactly.
                    mPlayWindow.setPlaySpeed(winIndex, speed);
                    
                    upDateSpeedIcon(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED), speed);
                    if (mCallback != null)
                    {
                        mCallback.onPlayStatusChanged(winIndex, 0);
                    }
                    // A paused player is resumed after the change so the new speed takes effect.
                    if (mPlayWindow.getPlayerStatus(winIndex) == 2)
                    {
                        resume(winIndex);
                    }
                }
            }
        }
    }
    
    /**
     * Like setSpeed but cycles: going up from 8 or down from 0.125 returns to 1.0. Example going
     * up from 1: 2, 4, 8, then 1.
     */
    public void setSpeedEX(int winIndex, boolean isUp)
    {
        if ((mPlayWindow != null) && (mPlayWindow.isCameraExist(winIndex)))
        {
            stopPlayOneFrame(winIndex);
            if (mPlayWindow.isStreamPlayed(winIndex))
            {
                int status = mPlayWindow.getPlayerStatus(winIndex);
                if (status != 1)
                {
                    float speed = mPlayWindow.getPlaySpeed(winIndex);
                    // out of range wraps back to normal speed
                    if (isUp)
                    {
                        if (speed * 2.0F <= MAX_SPEED)
                        {
                            speed *= 2.0F;
                        }
                        else
                        {
                            speed = 1.0F;
                        }
                    }
                    else
                    {
                        if (speed / 2.0F >= 0.125F)
                        {
                            speed /= 2.0F;
                        }
                        else
                        {
                            speed = 1.0F;
                        }
                    }
                    
                    mPlayWindow.setPlaySpeed(winIndex, speed);
                    
                    upDateSpeedIcon(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED), speed);
                    if (mCallback != null)
                    {
                        mCallback.onPlayStatusChanged(winIndex, 0);
                    }
                    if (mPlayWindow.getPlayerStatus(winIndex) == 2)
                    {
                        resume(winIndex);
                    }
                }
            }
        }
    }
    
    /**
     * Must be set before playback starts, as every play, pause, resume and seek branches on it.
     */
    public void setType(int type)
    {
        mSourceType = type;
    }
    
    /**
     * Resets a window to the empty state: normal icons, no RECORD or EPTZ flashing and the speed
     * icon hidden.
     */
    public void showOpenWindow(int winIndex)
    {
        setIconMode(PlayerManager.WIN_STATES.NORMAL, winIndex, null);
        
        mPlayWindow.stopToolbarBtnFlash(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.RECORD),
                IWindowComponent.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
                IWindowComponent.FlashMode.Normal);
        upDateSpeedIcon(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED), 1.0F);
    }
    
    /**
     * Flashing of the RECORD and EPTZ buttons follows the window's current recording and EPTZ
     * state, so a redraw keeps them in sync.
     */
    public void showPlayingWindow(int winIndex)
    {
        setIconMode(PlayerManager.WIN_STATES.PLAYING, winIndex, null);
        if (mPlayWindow.isRecording(winIndex))
        {
            mPlayWindow.startToolbarBtnFlash(winIndex,
                    getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.RECORD), IWindowComponent.FlashMode.Normal);
        }
        else
        {
            mPlayWindow.stopToolbarBtnFlash(winIndex,
                    getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.RECORD), IWindowComponent.FlashMode.Normal);
        }
        if (isEPTZing(winIndex))
        {
        	mPlayWindow.startToolbarBtnFlash(winIndex,
                    getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
        }
        else
        {
        	mPlayWindow.stopToolbarBtnFlash(winIndex,
                    getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
        }
    }
    
    /**
     * Shows the replay icons for a stopped window, with flashing stopped and the speed icon
     * hidden.
     */
    public void showRePlayingWindow(int winIndex)
    {
        setIconMode(PlayerManager.WIN_STATES.REPLAY, winIndex, null);
        
        mPlayWindow.stopToolbarBtnFlash(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.RECORD),
                IWindowComponent.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
                IWindowComponent.FlashMode.Normal);
        upDateSpeedIcon(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED), 1.0F);
    }
    
    /**
     * Same reset as showRePlayingWindow but with the refresh icons.
     */
    public void showRefreshingWindow(int winIndex)
    {
        setIconMode(PlayerManager.WIN_STATES.REFRESH, winIndex, null);
        
        mPlayWindow.stopToolbarBtnFlash(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.RECORD),
                IWindowComponent.FlashMode.Normal);
    	mPlayWindow.stopToolbarBtnFlash(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
                IWindowComponent.FlashMode.Normal);
        upDateSpeedIcon(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED), 1.0F);
    }
    
    /**
     * Same reset as showRePlayingWindow but with the progress icons.
     */
    public void showWaitingWindow(int winIndex)
    {
        setIconMode(PlayerManager.WIN_STATES.PROGRESS, winIndex, null);
        
        mPlayWindow.stopToolbarBtnFlash(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.RECORD),
                IWindowComponent.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
                IWindowComponent.FlashMode.Normal);
        upDateSpeedIcon(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED), 1.0F);
    }
    
    /**
     * After the base class stops the window the speed icon is hidden, as speed 1.0 hides it in
     * upDateSpeedIcon.
     */
    @Override
    public void stopWindow(int winIndex, String tip)
    {
        super.stopWindow(winIndex, tip);
        
        upDateSpeedIcon(winIndex, getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.SPEED), 1.0F);
    }
    
    /**
     * Toggles between playing and paused and reports the resulting status to the callback. Frame
     * stepping takes priority: it is ended, a stopped player is started, and playing (0) is
     * reported. Any status other than 0, 1 or 2 changes nothing and reports 1.
     */
    public void switchPlayOrPaus(int winIndex)
    {
        if ((mPlayWindow == null) || (mPlayWindow.getCamera(winIndex) == null))
        {
            return;
        }
        
        int playMode;
        // player status: 0 playing, 1 stopped, 2 paused
        int status = mPlayWindow.getPlayerStatus(winIndex);
        Boolean isFramePlay = Boolean.FALSE;
        if (mPlayWindow.getFlag(winIndex, "framePlay") != null)
        {
            isFramePlay = (Boolean)mPlayWindow.getFlag(winIndex, "framePlay");
        }
        if (isFramePlay.booleanValue())
        {
            stopPlayOneFrame(winIndex);
            if (status == 1)
            {
                play(winIndex);
                if (mIsSoundOn)
                {
                    mPlayWindow.playAudio(winIndex);
                }
                playMode = 0;
            }
            else
            {
                playMode = 0;
            }
        }
        else if (status == 0)
        {
            pause(winIndex);
            playMode = 2;
        }
        else if (status == 2)
        {
            resume(winIndex);
            playMode = 0;
        }
        else if (status == 1)
        {
            play(winIndex);
            if (mIsSoundOn)
            {
                mPlayWindow.playAudio(winIndex);
            }
            playMode = 0;
        }
        else
        {
            playMode = 1;
        }
        if (mCallback != null)
        {
            mCallback.onPlayStatusChanged(winIndex, playMode);
        }
    }
    
    /**
     * The SDK callback is cleared first so no play result reaches invoke during teardown; closeAll
     * runs before mCallback is cleared so its callbacks still arrive.
     */
    @Override
    public void unInit()
    {
        INetSDK.SetDVRMessCallBack(null);
        cleanQueryTask();
        
        closeAll();
        
        mCallback = null;
        
        super.unInit();
    }
    
    /**
     * The slot is made visible first, then hidden again for speed 1.0. Each listed speed registers
     * its image under a string key with setToolbarImage before showing it by that key; any other
     * speed leaves the slot visible without changing its image.
     */
    public void upDateSpeedIcon(int iWinIndex, int iIndex, float speed)
    {
        mPlayWindow.setToolbarImageVisible(iWinIndex, iIndex, View.VISIBLE);
        if (speed == 1.0f) {
        	mPlayWindow.setToolbarImageVisible(iWinIndex, iIndex, View.GONE);
		} else if (speed == 0.5f) {
			mPlayWindow.setToolbarImage("R.drawable.playback_1_2x_h", R.drawable.playback_body_1_2x_h);
			mPlayWindow.showToolbarImage(iWinIndex, iIndex, "R.drawable.playback_1_2x_h");
		} else if (speed == 0.25f) {
			mPlayWindow.setToolbarImage("R.drawable.playback_1_4x_h", R.drawable.playback_body_1_4x_h);
			mPlayWindow.showToolbarImage(iWinIndex, iIndex, "R.drawable.playback_1_4x_h");
        } else if (speed == 0.125f) {
        	mPlayWindow.setToolbarImage("R.drawable.playback_1_8x_h", R.drawable.playback_body_1_8x_h);
        	mPlayWindow.showToolbarImage(iWinIndex, iIndex, "R.drawable.playback_1_8x_h");
		} else if (speed == 2.0f) {
			mPlayWindow.setToolbarImage("R.drawable.playback_2x_h", R.drawable.playback_body_2x_h);
			mPlayWindow.showToolbarImage(iWinIndex, iIndex, "R.drawable.playback_2x_h");
		} else if (speed == 4.0f) {
			mPlayWindow.setToolbarImage("R.drawable.playback_4x_h", R.drawable.playback_body_4x_h);
			mPlayWindow.showToolbarImage(iWinIndex, iIndex, "R.drawable.playback_4x_h");
		} else if (speed == 8.0f) {
			mPlayWindow.setToolbarImage("R.drawable.playback_8x_h", R.drawable.playback_body_8x_h);
			mPlayWindow.showToolbarImage(iWinIndex, iIndex, "R.drawable.playback_8x_h");
		} 
    }
}
