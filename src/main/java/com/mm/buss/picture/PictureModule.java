/*
 * Entry point for device picture playback: each call builds a background task over the caller's
 * picture list and starts it at once, with results reported through the listener.
 */
package com.mm.buss.picture;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.db.Device;

import java.util.List;

/**
 * 设备图片回放的业务入口：查询与下载都在后台任务中进行
 */
public class PictureModule {

    private static PictureModule mModule = null;

    private PictureModule() {
    }

    public static synchronized PictureModule instance() {
        if (mModule == null) {
            mModule = new PictureModule();
        }
        return mModule;
    }

    /**
     * 查询通道在时间段内的图片，结果填入pictures后回调onQueryResult
     */
    public void queryPictures(Device device, int channel, NET_TIME startTime, NET_TIME endTime, Integer picCount,
            List<NET_RECORDFILE_INFO> pictures, PictureServer.DownLoadListener listener) {
        // Returns nothing; the outcome arrives only through listener.onQueryResult once the task
        // has filled pictures.
        new QueryPicturesTask(device, channel, startTime, endTime, picCount, pictures, listener).execute();
    }

    /**
     * 从startIndex开始下载图片到basePath
     * @return 下载任务，可取消
     */
    public DownLoadPicturesTask downLoadPictures(Device device, int startIndex, String basePath,
            List<NET_RECORDFILE_INFO> pictures, PictureServer.DownLoadListener listener) {
        // The started task is returned so the caller can cancel the download run.
        DownLoadPicturesTask task = new DownLoadPicturesTask(device, startIndex, basePath, pictures, listener);
        task.execute();
        return task;
    }
}
