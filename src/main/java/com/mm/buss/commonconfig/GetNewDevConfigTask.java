/*
 * Task that reads one string-command configuration for a channel, parses it into a caller-supplied
 * object, and then reports the status, the channel and that object to its listener. It goes
 * through CommonConfigServer rather than ConfigManager, although the two getNewDevConfig methods
 * take the same steps.
 */
package com.mm.buss.commonconfig;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

/**
 * 获取通用型配置任务
 *
 */
public class GetNewDevConfigTask extends BaseTask {

    public static interface OnGetNewDevConfigResultListener {
        void OnGetNewDevConfigResult(int result, int mChannelNum, Object mOutObject);
    }

    private int mChannelNum;
    private String mCommond;        // 对应设备配置的dll接口入参nCommand
    private Object mOutObject;      // 对应设备配置的dll接口出参lpOutBuffer
    private OnGetNewDevConfigResultListener mListener;

    public GetNewDevConfigTask(Device mLoginDevice, int mChannelNum, String mCommond, Object mOutObject, OnGetNewDevConfigResultListener mListener) {
        super();
        this.mChannelNum = mChannelNum;
        this.mLoginDevice = mLoginDevice;
        this.mCommond = mCommond;
        this.mOutObject = mOutObject;
        this.mListener = mListener;
    }

    @Override
    protected Integer doTask(LoginHandle mLoginHandle, String... params) {

        IN_GetNewDevConfig inChannelEncodeParam = new IN_GetNewDevConfig();
        inChannelEncodeParam.nChannelID = mChannelNum;
        inChannelEncodeParam.nStrCommand = mCommond;

        OUT_GetNewDevConfig outChannelEncodeParam = new OUT_GetNewDevConfig();
        outChannelEncodeParam.outData = mOutObject;

        // outData refers to mOutObject, so a successful parse fills the caller's object directly;
        // nothing is copied back.
        if (! CommonConfigServer.instance().getNewDevConfig(mLoginHandle.handle, inChannelEncodeParam, outChannelEncodeParam)) {
            return outChannelEncodeParam.nErrorCode;
        }

        return 0;

    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            // mOutObject is passed even on failure, so the listener should check result before
            // reading it.
            mListener.OnGetNewDevConfigResult(result, mChannelNum, mOutObject);
        }
    }

}
