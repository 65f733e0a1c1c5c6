/*
 * Writes a record plan object to one device channel in the background through RecordPlanServer and
 * reports only the int result code to the listener.
 */
package com.mm.buss.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

public class SetRecordPlanTask extends BaseTask {

    private OnSetRecordPlanResultListener mListener;

    private CFG_RECORD_INFO mRecordInfo;

    private int mChannelNum;


    public SetRecordPlanTask(Device device, int channelID, CFG_RECORD_INFO recordInfo, OnSetRecordPlanResultListener listener){
        mLoginDevice = device;
        mChannelNum = channelID;
        // Stores the caller's object itself; doTask later sends this reference as it stands.
        mRecordInfo = recordInfo;
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        return RecordPlanServer.instance().setRecordPlanConfig(handle.handle, mChannelNum, mRecordInfo);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(null != mListener){
            // The listener gets 0 on success or the error code from setRecordPlanConfig.
            mListener.OnSetMotionDetectResult(integer);
        }
    }

    public interface OnSetRecordPlanResultListener {
        public void OnSetMotionDetectResult(int result);
    }
}
