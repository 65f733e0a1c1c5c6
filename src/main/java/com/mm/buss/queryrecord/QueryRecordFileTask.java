/*
 * Looks up the recorded files of one channel as a BaseTask. It tries the device's playback stream
 * type first, and the other stream type if that first query yields nothing. doTask sets device
 * modes through INetSDK, runs QueryRecodServer.queryRecordFiles into mRecordfiles and chooses the
 * result code. onPostExecute then reports the code, the files, the chosen stream type and the
 * request details to the listener.
 */
package com.mm.buss.queryrecord;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.logic.utility.StreamTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryRecordFileTask extends BaseTask {

    private int mWindeoIndex;
    private NET_TIME mStartTime;
    private NET_TIME mEndTime;
    private int mRecordType;
    private OnQueryRecordResultListener mListener;
    private List<NET_RECORDFILE_INFO> mRecordfiles;
    private int mPlaybackStreamType;
    public Channel mChannel;

    public interface OnQueryRecordResultListener {
        void onQueryRecordResult(int result, int windowIndex, Device loginDevice, int channelId, int channelNum, List<NET_RECORDFILE_INFO> recordFiles,
                int playbackStreamType, int recordType);
    }

    public QueryRecordFileTask(int windowIndex, Device logicDevice, Channel channel, NET_TIME startTime, NET_TIME endTime, int fileType,
            OnQueryRecordResultListener callback) {
        mWindeoIndex = windowIndex;
        mLoginDevice = logicDevice;
        mChannel = channel;
        mStartTime = startTime;
        mEndTime = endTime;
        mRecordType = fileType;
        mListener = callback;
        // Results collect into this list, which is passed to the listener as it is.
        mRecordfiles = new ArrayList<NET_RECORDFILE_INFO>();
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // Starts as the device's own playback type and changes only if the second query finds
        // files.
        mPlaybackStreamType = mLoginDevice.getPlaybackType();
        INetSDK.SetDeviceMode(loginHandle.handle, 8, 0);
        // 先用设备的回放码流类型查询，失败或无结果时换另一种码流类型再查
        INetSDK.SetDeviceMode(loginHandle.handle, 6, mLoginDevice.getPlaybackType());
        boolean isSucce = QueryRecodServer.instance().queryRecordFiles(mRecordfiles, loginHandle.handle,
                mChannel.getNum(), mStartTime, mEndTime, mRecordType);

        // Before the retry the list is empty either way: a failed query clears it, and an empty
        // success added nothing.
        if (!isSucce || mRecordfiles.size() == 0) {
            int anotherStreamType = StreamTypeUtils.getAnotherPlaybackType(mLoginDevice.getPlaybackType());
            INetSDK.SetDeviceMode(loginHandle.handle, 6, anotherStreamType);
            boolean isSuccess = QueryRecodServer.instance().queryRecordFiles(mRecordfiles, loginHandle.handle,
                    mChannel.getNum(), mStartTime, mEndTime, mRecordType);
            if (isSuccess) {
                if (mRecordfiles.size() == 0) {
                    // Both queries ran without error but found no files, so this fixed code is
                    // reported instead of 0.
                    return -2147483624;
                } else {
                    mPlaybackStreamType = anotherStreamType;
                }
            } else {
                // The second query failed, so the SDK's last error code is returned.
                return INetSDK.GetLastError();
            }
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            // Both the channel's ID and its number are passed; the number is the one the query
            // used.
            mListener.onQueryRecordResult(result, mWindeoIndex, mLoginDevice, mChannel.getId(), mChannel.getNum(),
                    mRecordfiles, mPlaybackStreamType, mRecordType);
        }
    }
}
