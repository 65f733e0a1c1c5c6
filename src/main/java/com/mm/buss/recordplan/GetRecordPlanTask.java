/*
 * Reads one channel's record plan from a device in the background and hands it to a listener:
 * doTask fills mRecordInfo through RecordPlanServer, then onPostExecute passes the result code
 * together with that same object.
 */
package com.mm.buss.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

public class GetRecordPlanTask extends BaseTask {

    private OnGetRecordPlanResultListener mListener;

    /**
     * Allocated empty in the constructor and filled in place by the device read; the listener
     * receives this object whether or not the read succeeded.
     */
    private CFG_RECORD_INFO mRecordInfo;

    private int mChannelNum;


    public GetRecordPlanTask(Device device, int channelID, OnGetRecordPlanResultListener task){
        mLoginDevice = device;
        mChannelNum = channelID;
        mListener = task;
        mRecordInfo = new CFG_RECORD_INFO();
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        return RecordPlanServer.instance().getRecordPlanConfig(handle.handle, mChannelNum, mRecordInfo);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(null != mListener){
            mListener.OnGetRecordPlanResult(integer, mRecordInfo);
        }
    }

    public interface OnGetRecordPlanResultListener {
        public void OnGetRecordPlanResult(int result, CFG_RECORD_INFO info);
    }
}
