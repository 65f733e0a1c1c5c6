/*
 * Singleton front end for alarm-input settings. A synchronous read goes straight to
 * AlarmMotionServer on the caller's thread. Asynchronous reads and writes each build a new task
 * that reports back through its own listener. The channel number picks which alarm input is read
 * or written.
 */
package com.mm.buss.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.db.Device;

/**
 * 报警联动模块管理类
 * 
 */
public class AlarmMotionModule {

    /** 管理器实例 */
    private static AlarmMotionModule mManager = null;

    /**
     * 获取管理器实例
     * @return 返回管理器实例
     */
    public static synchronized AlarmMotionModule instance() {

        if (null == mManager) {
            mManager = new AlarmMotionModule();
        }

        return mManager;
    }
    
    /**
     * 获取报警输入信息(同步接口)
     * @param outData
     * @param gpsDev
     * @param nChannel
     */
    public int getAlarmMotionInfo(CFG_ALARMIN_INFO outData, Device gpsDev, int nChannel){
    	// Fills outData in place and returns 0 on success, or the login or configuration error
    	// code.
    	return AlarmMotionServer.instance().getAlarmInfo(outData, gpsDev, nChannel);
    }
    
    /**
     * 获取报警联动信息
     * @param gpsDevice
     * @param listener
     */
    public void getAlarmMotionInfoAsync(Device gpsDevice, int channelNum, GetAlarmMotionInfoTask.OnGetAlarmInfoResultListener listener){
    	// Each request gets its own task, so its counts and configuration are kept apart from
    	// other requests.
    	GetAlarmMotionInfoTask task = new GetAlarmMotionInfoTask(gpsDevice, channelNum, listener);
    	task.execute();
    }
    
    /**
     * 设置报警联动信息
     * @param device
     * @param alarmInfo
     * @param listener
     */
    public void setAlarmMotionInfo(Device device, int channelNum, CFG_ALARMIN_INFO alarmInfo, SetAlarmMotionInfoTask.OnSetAlarmInfoResultListener listener){
    	// The task keeps this alarmInfo reference rather than a copy, so changes made before the
    	// task runs are what get written.
    	SetAlarmMotionInfoTask task = new SetAlarmMotionInfoTask(device, channelNum, alarmInfo, listener);
    	task.execute();
    }
}
