/*
 * Downloads a run of device pictures in the background, one after another, from a start index to
 * the end of the list, saving each under a name built from its record. Each picture's outcome is
 * published as progress and handed to the listener one by one. When the task ends, the overall
 * result, 0 or DOWNLOAD_FAILED, is passed on.
 */
package com.mm.buss.picture;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.logic.utility.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 从指定序号开始依次下载图片到目录，每张下载结束及全部结束时回调
 */
public class DownLoadPicturesTask extends BaseTask {

    /** 有图片下载失败 */
    public static final int DOWNLOAD_FAILED = 2;

    private int mStartIndex;
    private String mBasePath;
    private List<NET_RECORDFILE_INFO> mPictures;
    private PictureServer.DownLoadListener mListener;

    public DownLoadPicturesTask(Device loginDevice, int startIndex, String basePath,
            List<NET_RECORDFILE_INFO> pictures, PictureServer.DownLoadListener listener) {
        mLoginDevice = loginDevice;
        mStartIndex = startIndex;
        mBasePath = basePath;
        mPictures = pictures;
        mListener = listener;
    }

    /**
     * basePath is joined without a separator, so it must already end with one.
     */
    private String getSavePath(int index) {
        return mBasePath + FileUtils.getFileName(mPictures.get(index));
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int result = 0;
        for (int i = mStartIndex; i < mPictures.size(); i++) {
            if (isCancelled()) {
                break;
            }
            String savePath = getSavePath(i);
            File file = new File(savePath);
            // A file already on disk counts as a success and is not fetched again, so restarting
            // from an earlier index downloads only what is missing.
            boolean success = file.exists()
                    || PictureServer.instance().downLoadPicture(loginHandle.handle, mPictures.get(i), savePath);
            if (!success) {
                // Removing what a failed download left behind keeps the existence check above from
                // taking it as done on a later run; result then stays 2 to the end, e.g. start 3
                // of 5 with index 4 failing returns 2.
                if (file.exists()) {
                    file.delete();
                }
                result = DOWNLOAD_FAILED;
            }
            publishProgress(i, success ? 1 : 0);
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Progress that arrives after cancellation is dropped; the save path is rebuilt from the
        // index in values[0].
        if (mListener != null && !isCancelled()) {
            int index = values[0];
            mListener.onDownLoadOneFinsh(values[1] == 1, getSavePath(index), index);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onDownLoadAllFinsh(result);
        }
    }
}
