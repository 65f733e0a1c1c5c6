/*
 * Wraps the device SDK's record-file calls for pictures in blocking methods meant for worker
 * threads. queryPictures fills a caller-owned list with the picture records in a time range.
 * downLoadPicture fetches one record into a file, turning the SDK's progress callback into a wait
 * with a time limit. The singleton keeps no state between calls.
 */
package com.mm.buss.picture;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 设备图片的查询与下载（同步调用SDK，在任务线程中使用）
 */
public class PictureServer {
    private static final String TAG = "PictureServer";

    /** 图片文件的录像文件类型 */
    public static final int FILE_TYPE_PICTURE = 4;

    /** 一次查询的最大图片数 */
    private static final int MAX_PICTURES_SIZE = 500;

    /** 单张图片下载的等待时间（毫秒） */
    private static final int DOWNLOAD_TIMEOUT = 10 * 1000;

    private static PictureServer mInstance = null;

    /**
     * 查询与下载结果的回调
     */
    public interface DownLoadListener {
        /**
         * 查询结束
         * @param result 0成功，1没有图片，2查询失败，其他为登录错误码
         * @param picCount 图片数量
         */
        void onQueryResult(int result, Integer picCount);

        /** 一张图片下载结束 */
        void onDownLoadOneFinsh(boolean result, String savePath, int index);

        /** 下载任务结束，0表示全部成功 */
        void onDownLoadAllFinsh(int errorCode);
    }

    public static synchronized PictureServer instance() {
        if (mInstance == null) {
            mInstance = new PictureServer();
        }
        return mInstance;
    }

    /**
     * 查询通道在时间段内的图片
     * @param loginHandle 登录句柄
     * @param channel 通道号
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param picCount 输出：查到的图片数（由SDK写入）
     * @param pictures 输出：查到的图片文件
     * @return 是否查询成功
     */
    public boolean queryPictures(long loginHandle, int channel, NET_TIME startTime, NET_TIME endTime,
            Integer picCount, List<NET_RECORDFILE_INFO> pictures) {
        // The SDK writes into preallocated records, so all 500 are created up front; a single
        // query can return at most this many.
        NET_RECORDFILE_INFO[] files = new NET_RECORDFILE_INFO[MAX_PICTURES_SIZE];
        for (int i = 0; i < files.length; i++) {
            files[i] = new NET_RECORDFILE_INFO();
        }
        // Cleared first, so on failure the caller's list is left empty rather than holding stale
        // results.
        pictures.clear();
        if (!INetSDK.QueryRecordFile(loginHandle, channel, FILE_TYPE_PICTURE, startTime, endTime, "", files,
                picCount, 5000, false)) {
            // Only the low 16 bits of the error code are logged, e.g. 0x80000007 is shown as 7.
            LogHelper.d(TAG, "query pictures failed " + (INetSDK.GetLastError() & 0xFFFF), null);
            return false;
        }
        // picCount is read after the SDK call has set it; the bound on files.length caps the copy
        // at 500 even if a larger count comes back.
        for (int i = 0; i < picCount.intValue() && i < files.length; i++) {
            pictures.add(files[i]);
        }
        return true;
    }

    /**
     * 下载一张图片，下载完成或超时后返回
     * @param loginHandle 登录句柄
     * @param picture 图片文件
     * @param savePath 保存路径
     * @return 是否下载成功
     */
    public boolean downLoadPicture(long loginHandle, NET_RECORDFILE_INFO picture, String savePath) {
        // Released by the progress callback when it reports a downSize of -1, the value this code
        // takes as the end of the download.
        final CountDownLatch finished = new CountDownLatch(1);
        long downHandle = INetSDK.DownloadByRecordFile(loginHandle, picture, savePath, new CB_fDownLoadPosCallBack() {
            @Override
            public void invoke(long playHandle, int totalSize, int downSize) {
                if (downSize == -1) {
                    finished.countDown();
                }
            }
        });
        // A zero handle means the download never started, so there is nothing to wait for or stop.
        if (downHandle == 0) {
            LogHelper.d(TAG, "download picture failed " + (INetSDK.GetLastError() & 0xFFFF), null);
            return false;
        }
        boolean result = false;
        try {
            // True only if the end was reported within 10 seconds; a timeout or an interrupt gives
            // false.
            result = finished.await(DOWNLOAD_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            result = false;
        }
        // Called in every case once a handle exists, after completion as well as after a timeout.
        INetSDK.StopDownload(downHandle);
        return result;
    }
}
