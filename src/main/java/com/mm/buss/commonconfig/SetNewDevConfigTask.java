/*
 * Sends one configuration object to a logged-in device for a given channel and command string,
 * then reports only the resulting status code to an optional listener. It follows the same steps
 * as the query task, but passes the caller's object as input and returns no data.
 */
package com.mm.buss.commonconfig;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

public class SetNewDevConfigTask extends BaseTask{
    public interface OnSetNewDevConfigResultListener{
        public void OnSetNewDevConfigResult(int result);
    }
    
    private int mChannelNum;
    private String mCommond;
    private Object mInObject;
    private OnSetNewDevConfigResultListener mListener;
    
    public SetNewDevConfigTask(Device device, int mChannelNum, String commond, Object inObject, OnSetNewDevConfigResultListener listener) {
        this.mChannelNum = mChannelNum;
        mLoginDevice = device;
        this.mCommond = commond;
        mInObject = inObject;
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_SetNewDevConfig inSetNewDevConfig = new IN_SetNewDevConfig();
        inSetNewDevConfig.nChannelID = mChannelNum;
        inSetNewDevConfig.nCommand = mCommond;
        // The caller's object is passed as the command payload exactly as given, with no type
        // check here.
        inSetNewDevConfig.nCommandObject = mInObject;
        OUT_SetNewDevConfig outSetNewDevConfig = new OUT_SetNewDevConfig();
        boolean result = CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, inSetNewDevConfig, outSetNewDevConfig);
        // Returns 0 on success, otherwise the error code the server placed in the output
        // structure.
        return result ? 0 : outSetNewDevConfig.nErrorCode;
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        if(mListener != null){
            mListener.OnSetNewDevConfigResult(result);
        }
    }
}
