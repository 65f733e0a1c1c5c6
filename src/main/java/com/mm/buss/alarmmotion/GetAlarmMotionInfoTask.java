/*
 * Collects what an alarm-linkage screen needs for one channel. doTask first queries the device's
 * alarm-input count (type 1) and alarm-output count (type 2) with QueryIOControlState. Only if
 * both succeed does it read the channel's alarm-input configuration through AlarmMotionServer. The
 * first failure stops the chain with its error code. onPostExecute always gives the listener the
 * result, the login handle and the three holders, so the listener must check the result before
 * trusting the data.
 */
package com.mm.buss.alarmmotion;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

/**
 * 获取报警联动任务
 * 
 */

@SuppressLint("UseValueOf")
public class GetAlarmMotionInfoTask extends BaseTask {

	/** 当前帐号句柄 */
	private LoginHandle mLoginHandle = null;

    /** 监听器 */
    private OnGetAlarmInfoResultListener mListener = null;

    /** 通道号 */
    private int mChannelNum = 0;

    /** 报警输入信息 */
    private CFG_ALARMIN_INFO mAlarmInfo = null;
    
    /** 报警输入通道个数 */
    private Integer mAlarmInCount = null;
    
    /** 报警输出通道个数 */
    private Integer mAlarmOutCount = null;

    /**
     * 构造方法
     * @param loginDevice 设备实体类
     * @param channelNum 通道号
     * @param listener 监听器
     */
    public GetAlarmMotionInfoTask(Device loginDevice, int channelNum,
            OnGetAlarmInfoResultListener listener) {
        mLoginDevice = loginDevice;
        mChannelNum = channelNum;
        mListener = listener;
        mAlarmInfo = new CFG_ALARMIN_INFO();
        // These Integer holders are handed to QueryIOControlState and then reported to the
        // listener as the input and output counts.
        mAlarmInCount = new Integer(0);
        mAlarmOutCount = new Integer(0);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int ret;

        mLoginHandle = loginHandle;
        
        // The output count is queried only after the input query succeeds, so the first failure's
        // error is the one returned.
        if (!INetSDK.QueryIOControlState(
        		loginHandle.handle, 1, null, mAlarmInCount, 5000))
        {
        	ret = INetSDK.GetLastError();
        }
        else if (!INetSDK.QueryIOControlState(
        		loginHandle.handle, 2, null, mAlarmOutCount, 5000))
        {
        	ret = INetSDK.GetLastError();
        }
        else
        {
            // 获取报警输入信息
            ret = AlarmMotionServer.instance().getAlarmInfo(mAlarmInfo, mLoginDevice, mChannelNum);
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (null != mListener) {
            // This is also called on failure, with holders that may be only partly filled.
            mListener.OnGetGetAlarmInfoResult(result, mLoginHandle, mAlarmInCount, mAlarmOutCount, mAlarmInfo);
        }
    }


    /**
     * 获取报警联动监听器
     */
    public interface OnGetAlarmInfoResultListener {

        /**
         * 获取报警联动结果回调接口
         * @param result 执行结果
         */
    	void OnGetGetAlarmInfoResult(int result, LoginHandle loginHandle, Integer DI, Integer DO, CFG_ALARMIN_INFO alarmInfo);
    }
}
