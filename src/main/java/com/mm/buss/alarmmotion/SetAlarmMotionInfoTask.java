/*
 * Writes one channel's alarm-input configuration to a device. doTask builds a set-config request
 * with CFG_CMD_ALARMINPUT, the channel and the caller's CFG_ALARMIN_INFO. It sends the request
 * through CommonConfigServer using the login handle BaseTask supplies, and returns 0 on success or
 * the error code from outParam. onPostExecute hands that code to the listener's
 * OnSetEncodeInfoResult.
 */
package com.mm.buss.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.FinalVar;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.buss.commonconfig.CommonConfigServer;
import com.mm.db.Device;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

/**
 * 设置报警联动信息的任务
 * 
 */
public class SetAlarmMotionInfoTask extends BaseTask {

    /** 监听器 */
    private OnSetAlarmInfoResultListener mListener = null;
    
    /** 报警联动信息 */
    private CFG_ALARMIN_INFO mAlarmInfo = null;

    /** 通道号 */
    private int mChannelNum = 0;

    /**
     * 构造方法
     * @param alarmInfo 报警联动信息
     * @param loginDevice 设备实体类
     * @param listener 监听器
     */
    public SetAlarmMotionInfoTask(Device loginDevice, int channelNum, CFG_ALARMIN_INFO alarmInfo,
            OnSetAlarmInfoResultListener listener) {
        mLoginDevice = loginDevice;
        mChannelNum = channelNum;
        mListener = listener;
        // The caller's object is stored and sent as is, with no copy.
        mAlarmInfo = alarmInfo;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // The value stays 0 unless the set call reports failure.
        int ret = 0;

        IN_SetNewDevConfig inParam = new IN_SetNewDevConfig();

        inParam.nCommand = FinalVar.CFG_CMD_ALARMINPUT;
        inParam.nChannelID = mChannelNum;
        inParam.nCommandObject = mAlarmInfo;

        OUT_SetNewDevConfig outParam = new OUT_SetNewDevConfig();

        // This uses the handle passed in directly, unlike the read path, which gets its own handle
        // through AlarmMotionServer.
        boolean isSuccess = CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, inParam, outParam);
        if (!isSuccess) {
            ret = outParam.nErrorCode;
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With no listener the result is dropped.
        if (null != mListener) {
            mListener.OnSetEncodeInfoResult(result);
        }
    }


    /**
     * 设置报警信息监听器
     */
    public interface OnSetAlarmInfoResultListener {

        /**
         * 设置报警信息结果回调接口
         * @param result 执行结果
         */
        void OnSetEncodeInfoResult(int result);
    }
}
