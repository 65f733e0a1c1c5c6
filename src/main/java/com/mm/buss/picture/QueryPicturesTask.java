/*
 * Runs a picture query for one channel and time range on a logged-in device as a background task.
 * It then hands a result code and the count to the listener's onQueryResult.
 */
package com.mm.buss.picture;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

import java.util.List;

public class QueryPicturesTask extends BaseTask {

    private int channelNum;
    private NET_TIME startTime;
    private NET_TIME endTime;
    private Integer fileCount;
    private List<NET_RECORDFILE_INFO> recordFiles;
    private PictureServer.DownLoadListener listener;

    public QueryPicturesTask(Device loginDevice, int channelNum, NET_TIME startTime, NET_TIME endTime, Integer fileCount,
                             List<NET_RECORDFILE_INFO> recordFiles, PictureServer.DownLoadListener listener) {
        // mLoginDevice is a field inherited from BaseTask.
        mLoginDevice = loginDevice;
        this.channelNum = channelNum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.fileCount = fileCount;
        this.recordFiles = recordFiles;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle lHandle, String... parameter) {
        PictureServer.instance().queryPictures(lHandle.handle, channelNum, startTime, endTime, fileCount, recordFiles);
        // The code comes from fileCount: 0 gives 1, -1 gives 2, and any other value gives 0, the
        // only code onQueryResult treats as success.
        return fileCount == 0 ? 1 : (fileCount == -1 ? 2 : 0);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Without a listener the outcome is dropped.
        if (null != listener) {
            listener.onQueryResult(result, fileCount);
        }
    }
}
