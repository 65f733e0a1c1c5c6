/*
 * Runs one configuration query for a given channel and command string on a logged-in device, then
 * hands the result code, the channel and the caller's output object to an optional listener. The
 * caller's object is attached to the query's output structure, and that same instance is later
 * passed to the listener.
 */
package com.mm.buss.commonconfig;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

public class QueryNewSystemInfoTask extends BaseTask{
    
    public interface OnQueryNewSystemInfoResultListener{
        public void OnQueryNewSystemInfoResult(int result, int channelNum, Object outData);
    }
    
    private int mChannelNum;
    private String mCommond;
    private Object mOutObject;
    private OnQueryNewSystemInfoResultListener mListener;
    public QueryNewSystemInfoTask(Device device, int channelNum, String commond, Object outObject, OnQueryNewSystemInfoResultListener listener){
        mChannelNum = channelNum;
        // mLoginDevice is inherited from BaseTask and is set here, not through a super
        // constructor.
        mLoginDevice = device;
        mCommond = commond;
        mOutObject = outObject;
        mListener = listener;
    }
    
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_GetNewDevConfig inGetNewDevConfig = new IN_GetNewDevConfig();
        inGetNewDevConfig.nChannelID = mChannelNum;
        inGetNewDevConfig.nStrCommand = mCommond;
        OUT_GetNewDevConfig outGetNewDevConfig = new OUT_GetNewDevConfig();
        outGetNewDevConfig.outData = mOutObject;
        boolean result = CommonConfigServer.instance().queryNewSystemInfo(loginHandle.handle, inGetNewDevConfig, outGetNewDevConfig);
        // Success maps to 0; on failure the error code the server left in the output structure is
        // returned instead.
        return result ? 0 : outGetNewDevConfig.nErrorCode;
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        // With no listener the result is simply dropped.
        if(mListener != null){
            mListener.OnQueryNewSystemInfoResult(result, mChannelNum, mOutObject);
        }
    }
}
