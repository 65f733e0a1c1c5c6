/*
 * Plays back a device's stored pictures as a timed slideshow, reporting to a callback.
 * playPictures queries the entries for a channel and time range, and onQueryResult starts a
 * download from index 0. onDownLoadOneFinsh records each saved path by index. A Timer task shows
 * the picture at mCurShowIndex once a second, as soon as its path is there. showBitmap ends the
 * show at the last counted picture. seekBar restarts both download and display from the entry
 * nearest a time. The indices and path map are shared by the Timer thread, the listener callbacks
 * and UI calls; mLockIndex synchronizes most index changes.
 */
package com.mm.buss.picture;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.login.ILoginStateChangeListener;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.logic.utility.FileUtils;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lint warnings are suppressed for the Integer-keyed HashMap and for the explicit Integer
 * constructor used in playPictures.
 */
@SuppressLint({ "UseSparseArrays", "UseValueOf" })
public class PlaybackPictureManager implements ILoginStateChangeListener, PictureServer.DownLoadListener {
    /** 图片下载任务 */
    private DownLoadPicturesTask mDownLoadPicturesTask;

    /** 设备 */
    private Device mDevice;

    /** 图片下载保存路径 */
    private String mBaseFilePath;

    /** 图片路径集合 */
    private HashMap<Integer, String> mLocalImagePaths;

    /** 查询到的录像存储 */
    private List<NET_RECORDFILE_INFO> mFileInfos = new ArrayList<NET_RECORDFILE_INFO>();

    /** 当前下载的索引 */
    private int mCurDownIndex;

    /** 当前显示的索引 */
    private int mCurShowIndex;

    /** 屏幕上显示的图片索引 */
    private int mShownIndex;

    /** 播放通道 */
    private int mChannelNum;

    /** 是否是播放状态 */
    private boolean mIsPlaying = false;

    /** 索引同步锁 */
    private byte[] mLockIndex = new byte[0];

    /** 播放回调 */
    private PlaybackPictureCallBack mCallBack;

    /** 抓图声音 */
    private MusicTool mMusicCapture;

    /** 文件总量 */
    private int mTotalCount = 0;

    /** 定时器 */
    private Timer mTimer;

    /** 定时器任务 */
    private TimerTask mTimerTask;

    /** 是否显示图片 */
    private boolean mIsShowPic;

    public static final String TAG = "PlaybackPicture";

    // Registering here lets onDisconnect reach the callback from the start; unInit is the matching
    // detach.
    public PlaybackPictureManager() {
        LoginModule.instance().attachLoginStateChangeListener(this);
        mLocalImagePaths = new HashMap<Integer, String>();
    }

    /**
     * 改变播放状态
     */
    private void changePlayState(boolean state) {
        // A change made here is also reported to the callback; onQueryResult and playPictures set
        // mIsPlaying directly, without reporting it.
        mIsPlaying = state;

        if (null != mCallBack) {
            mCallBack.onplayStateChange(mIsPlaying);
        }
    }

    /**
     * 定时显示图片任务
     */
    private class PlayPictureTask extends TimerTask {
        /**
         * Each tick shows at most one picture and advances only once that index has a stored path,
         * so a slow download stalls the show instead of skipping a picture; while paused the tick
         * does nothing.
         */
        @Override
        public void run() {
            synchronized (mLockIndex) {
                if (mIsPlaying && mCurShowIndex < mFileInfos.size()) {

                    // No path means the download has not reached this index yet, so the next tick
                    // tries the same index again.
                    if (!mLocalImagePaths.containsKey(mCurShowIndex)) {
                        LogHelper.d(TAG, "\u56fe\u7247\u672a\u4e0b\u8f7d\u597d\uff0c\u7ee7\u7eed\u7b49\u5f85\uff1a" + mCurShowIndex, null);
                    } else {
                        LogHelper.d(TAG, "\u901a\u77e5\u663e\u793a\u56fe\u7247\uff1a" + mCurShowIndex, null);
                        String tmpPath = mLocalImagePaths.get(mCurShowIndex);
                        showBitmap(tmpPath);
                        mCurShowIndex++;
                    }
                }
            }
        }
    }

    /**
     * 根据播放时间查找index
     */
    private int findIndexBySeekTime(int time) {
        // Expects mFileInfos ordered by start time, and returns the exact match or else the last
        // entry starting before the time. With starts 100, 110, 120: time 115 stops at i=2 and
        // returns 1, time 90 returns 0, and time 130 runs past the end and returns 2.
        for (int i = 0; i < mTotalCount; i++) {
            NET_RECORDFILE_INFO info = mFileInfos.get(i);
            long nowSecode = TimeUtils.NetTimeToSecode(info.starttime);
            if (nowSecode == time) {
                return i;
            } else if (nowSecode > time) {
                return (i > 0 ? i - 1 : i);
            }
        }
        // With no counted entries this gives 0.
        return (mTotalCount > 0 ? mTotalCount - 1 : 0);
    }

    /**
     * 重置进度条时间
     */
    private void resetTime() {
        LogHelper.d(TAG, "\u91cd\u7f6e\u8fdb\u5ea6\u6761\u65f6\u95f4", null);
        // The progress bar gets one range, from the first entry's start to the last counted
        // entry's end, so mTotalCount must be positive and no larger than mFileInfos.size().
        ArrayList<Pair<NET_TIME, NET_TIME>> times = new ArrayList<Pair<NET_TIME, NET_TIME>>();
        times.add(new Pair<NET_TIME, NET_TIME>(mFileInfos.get(0).starttime, mFileInfos.get(mTotalCount - 1).endtime));
        if (null != mCallBack) {
            mCallBack.setProgressTime(times);
        }
    }

    /**
     * 显示单张图片
     * 
     * @param savePath
     */
    private void showBitmap(String savePath) {
        // Recording the shown index before the callback check keeps savePicture pointing at the
        // picture on screen, even with no callback set.
        mShownIndex = mCurShowIndex;
        if (null != mCallBack) {
            mCallBack.showPicture(savePath);
            mCallBack.changeProgress(mCurShowIndex, mFileInfos.get(mCurShowIndex).starttime);

            // After the last picture the show is torn down: playback paused, indices reset, paths
            // cleared and the timer cancelled. The next playOrPause then sees a null task and
            // downloads again from index 0.
            if (mCurShowIndex + 1 >= mTotalCount) {
                changePlayState(false);
                synchronized (mLockIndex) {
                    mCurDownIndex = mCurShowIndex = 0;
                    mLocalImagePaths.clear();
                    if (null != mTimerTask) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }
                    if (null != mTimer) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    mIsShowPic = false;
                    mCallBack.onFinish();
                }
            }
        }
    }

    /**
     * 开始展示图片
     */
    private void startShowPictures() {
        // mIsShowPic makes repeated calls from onQueryResult, onDownLoadOneFinsh, playOrPause and
        // seekBar start only one show until it is stopped or finished.
        if (!mIsShowPic) {
            changePlayState(true);

            if (null != mCallBack) {
                LogHelper.d(TAG, "\u5f00\u59cb\u663e\u793a\u56fe\u7247", null);
                resetTime();
                mCallBack.startShowPicture(mDevice, mChannelNum);
            }

            // Any old task and timer are cancelled first, so only one Timer thread ever drives the
            // display.
            if (null != mTimerTask) {
                mTimerTask.cancel();
                mTimerTask = null;
            }

            if (null != mTimer) {
                mTimer.cancel();
                mTimer = null;
            }

            mTimer = new Timer();
            mTimerTask = new PlayPictureTask();
            // The first tick runs at once, and later ones every 1000 ms.
            mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
            mIsShowPic = true;
        }
    }

    /**
     * 退出停止所有
     */
    public void close() {
        // Dropping the entries and count makes the next playPictures run a new query.
        stopDownLoadAndShowPictures();
        mFileInfos.clear();
        mTotalCount = 0;
        mLocalImagePaths.clear();
    }

    /****************** 登录状态改变 ****************/
    @Override
    public void onDisconnect(String ip, int port, String device) {
        // device carries the numeric id as text, so parseInt throws on anything else; only
        // disconnects of the device being played are passed on.
        int devId = Integer.parseInt(device);
        if ((mDevice != null) && (devId == mDevice.getId())) {
            if (null != mCallBack) {
                mCallBack.onDisConnect(ip, port, Integer.valueOf(devId));
            }
        }
    }

    @Override
    public void onBeforeLogout(String deviceId) {

    }

    /**********************************************/

    /****************** 下载状态回调 ****************/
    @Override
    public void onQueryResult(int result, Integer picCount) {
        // A successful query that reports a count of 0 or less starts nothing and reports no
        // error.
        if ((result == 0) && (!mFileInfos.isEmpty())) {
            if (picCount > 0) {
                // This count, not mFileInfos.size(), bounds the seek search, the progress range
                // and the end-of-show check.
                mTotalCount = picCount;
                LogHelper.d(TAG, "\u67e5\u8be2\u56fe\u7247\u8bb0\u5f55\u6210\u529f\uff0c\u5171\u6709" + mTotalCount + "\u5f20\u56fe\u7247", null);
                resetTime();
                LogHelper.d(TAG, "\u5f00\u59cb\u4e0b\u8f7d\u6240\u6709\u56fe\u7247", null);
                mIsPlaying = true;
                mDownLoadPicturesTask = PictureModule.instance().downLoadPictures(mDevice, 0, mBaseFilePath, mFileInfos,
                        this);

                // 图片不足5张时不等待下载，直接开始显示
                if (mTotalCount < 5) {
                    // With fewer than five pictures, index 4 never arrives in onDownLoadOneFinsh,
                    // so this is the only place the show starts.
                    startShowPictures();
                }
            }
        } else {
            LogHelper.d(TAG, "\u67e5\u8be2\u56fe\u7247\u5931\u8d25", null);
            if (null != mCallBack) {
                mCallBack.notifyError(result);
            }
        }
    }

    @Override
    public void onDownLoadOneFinsh(boolean result, String savePath, int index) {
        // A failed download still stores its savePath, so the show moves past that index instead
        // of waiting on it.
        LogHelper.d(TAG, "\u4e0b\u8f7d\u56fe\u7247\uff1a" + index + "------" + (result ? "\u6210\u529f" : "\u5931\u8d25"), null);
        synchronized (mLockIndex) {
            mCurDownIndex = index + 1;
        }

        // 第5张图片下载完成后开始显示
        if (index == 4) {
            // The fifth picture (index 4) starts the show, leaving a buffer of five downloaded
            // pictures; after a seek, seekBar has already started it.
            startShowPictures();
        }

        mLocalImagePaths.put(index, savePath);
    }

    @Override
    public void onDownLoadAllFinsh(int errorCode) {
        // The task reference is cleared whatever the code, so seekBar finds nothing left to
        // cancel.
        if (errorCode != 0) {
            if (null != mCallBack) {
                mCallBack.notifyError(errorCode);
            }
        }
        LogHelper.d(TAG, "\u4e0b\u8f7d\u4efb\u52a1\u5b8c\u6210", null);
        mDownLoadPicturesTask = null;
    }

    /**********************************************/

    /**
     * 开始或暂停
     * */
    public void playOrPause() {
        // Does nothing before a successful query. A null timer task means the show finished or was
        // stopped, so this toggle also restarts the download from index 0.
        if (0 != mTotalCount) {
            changePlayState(!mIsPlaying);

            // 没有在显示中，表示所有的已经显示完毕，需要重新触发下载任务
            if (null == mTimerTask) {
                synchronized (mLockIndex) {
                    mCurDownIndex = mCurShowIndex = 0;
                    LogHelper.d(TAG, "\u4e4b\u524d\u5df2\u7ecf\u663e\u793a\u5b8c\u6bd5\uff0c\u91cd\u65b0\u5f00\u542f\u4e0b\u8f7d\u7ebf\u7a0b", null);
                    mDownLoadPicturesTask = PictureModule.instance().downLoadPictures(mDevice, mCurDownIndex,
                            mBaseFilePath, mFileInfos, this);
                }

                // 图片不足5张时不等待下载，直接开始显示
                if (mTotalCount < 5) {
                    startShowPictures();
                }
            }
        }

    }

    /**
     * 根据查询的文件开始下载
     * */
    public void playPictures(Device device, int channelNum, NET_TIME startTime, NET_TIME endTime) {
        // Once entries are counted, the query is skipped and the stored device is downloaded again
        // from index 0; the show then starts from onDownLoadOneFinsh at index 4.
        if (mTotalCount > 0) {
            mIsPlaying = true;
            mDownLoadPicturesTask = PictureModule.instance().downLoadPictures(mDevice, 0, mBaseFilePath, mFileInfos,
                    this);
        } else {
            mDevice = device;
            mChannelNum = channelNum;
            LogHelper.d(TAG, "\u67e5\u8be2\u56fe\u7247\u8bb0\u5f55", null);
            // -1 is the count's start value, and QueryPicturesTask turns a count still at -1 into
            // result 2.
            Integer picCount = new Integer(-1);
            PictureModule.instance().queryPictures(device, channelNum, startTime, endTime, picCount, mFileInfos, this);
        }
    }

    /**
     * 抓图保存
     */
    public boolean savePicture() {
        boolean result = false;
        // The copy goes to a snapshot folder on the SD card under the same file name as the
        // picture last shown.
        String snapPath = SDCardUtil.getSDCardPath() + "/snapshot/";
        File tmpFile = new File(snapPath);
        if (!tmpFile.exists()) {
            // mkdir creates only the last folder, so the card root must already exist.
            if (!tmpFile.mkdir()) {
                return result;
            }
        }
        // mFileInfos must not be empty here; mShownIndex starts at 0.
        String fileName = FileUtils.getFileName(mFileInfos.get(mShownIndex));
        String srcFile = mBaseFilePath + fileName;
        File tmpSrcFile = new File(srcFile);
        if (tmpSrcFile.exists()) {
            String dstFileName = snapPath + fileName;
            File dstFile = new File(dstFileName);
            try {
                long size = FileUtils.forTransfer(tmpSrcFile, dstFile);
                // Success means the copy reported more than 0 bytes; any exception gives false.
                result = (size > 0);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            // The capture sound plays whenever the source file exists, even if the copy failed.
            if (null != mMusicCapture) {
                mMusicCapture.playSound(0, 0);
            }
        }
        return result;
    }

    /**
     * 跳转到指定时间显示
     * @param time 跳转时间
     * */
    public void seekBar(int time) {
        // time is in the seconds that TimeUtils.NetTimeToSecode produces. Download and display
        // both jump to the entry at or just before it, the running download is replaced, and
        // playback is switched on.
        if (0 != mTotalCount) {
            synchronized (mLockIndex) {
                mCurDownIndex = findIndexBySeekTime(time);
                mCurShowIndex = mCurDownIndex;

                // After the show has finished or been stopped there is no timer, so a new show is
                // started.
                if (null == mTimerTask) {
                    startShowPictures();
                }

                if (null != mDownLoadPicturesTask) {
                    LogHelper.d(TAG, "Seek\uff0c\u5148\u53d6\u6d88\u4e4b\u524d\u7684\u4e0b\u8f7d\u4efb\u52a1\uff0c\u91cd\u65b0\u5f00\u542f\u4efb\u52a1\u4ece\u6307\u5b9a\u5904\u4e0b\u8f7d\uff1a" + mCurDownIndex, null);
                    mDownLoadPicturesTask.cancel(true);
                    mDownLoadPicturesTask = null;
                } else {
                    LogHelper.d(TAG, "Seek,\u91cd\u65b0\u5f00\u542f\u4efb\u52a1\u4ece\u6307\u5b9a\u5904\u4e0b\u8f7d\uff1a" + mCurDownIndex, null);
                }
                mDownLoadPicturesTask = PictureModule.instance().downLoadPictures(mDevice, mCurDownIndex, mBaseFilePath,
                        mFileInfos, this);
                changePlayState(true);
            }
        }
    }

    /**
     * 设置图片保存路径
     *  */
    public void setBaseFilePath(String path) {
        // savePicture builds file paths by appending names straight to this string, with no
        // separator added.
        mBaseFilePath = path;

        File tmpFile = new File(path);
        if (!tmpFile.exists()) {
            // A missing folder is created at once, before any download writes to it.
            SDCardUtil.createFilePath(null, path);
        }
    }

    /**
     * 设置播放回调
     * @param callBack 回调
     *  */
    public void setCallback(PlaybackPictureCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 设置抓图声音
     * @param musicCapture 音频工具
     *  */
    public void setCaptureMusicTool(MusicTool musicCapture) {
        mMusicCapture = musicCapture;
    }

    /**************************** for ui action ******************************/
    /**
     * 显示指定索引的已下载图片
     * @param index 图片索引
     *  */
    public void showBitmap(int index) {
        // An index with no downloaded picture is ignored.
        String path = mLocalImagePaths.get(index);
        if (null != path) {
            showBitmap(path);
        }
    }

    /**
     * 停止下载及播放
     * */
    public void stopDownLoadAndShowPictures() {
        // The entries and count stay, so playOrPause or playPictures can restart without a new
        // query.
        if (null != mDownLoadPicturesTask) {
            mDownLoadPicturesTask.cancel(true);
            mDownLoadPicturesTask = null;
        }
        mIsShowPic = false;
        mCurShowIndex = 0;
        mIsPlaying = false;
        mLocalImagePaths.clear();
        if (null != mCallBack) {
            mCallBack.onplayStateChange(mIsPlaying);
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 取消监听
     * */
    public void unInit() {
        // Clearing the callback silences later notifications but stops no running download or
        // timer.
        mCallBack = null;
        mMusicCapture = null;
        LoginModule.instance().detachLoginStateChangeListener(this);
    }
    /**********************************************/
}
