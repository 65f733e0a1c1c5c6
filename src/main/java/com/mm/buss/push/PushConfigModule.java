/*
 * Lazily created singleton that starts or stops alarm pushing for a device by building a new
 * StartPushTask or StopPushTask and executing it. Results come back only through the supplied
 * listener, never as return values.
 */
package com.mm.buss.push;

import com.mm.db.Device;
import com.mm.params.IN_PushAlarm;
import com.mm.params.IN_PushAlarmStop;

public class PushConfigModule {
	private static PushConfigModule pushConfigManager;
	public static PushConfigModule instance(){
		if(pushConfigManager ==null){
			pushConfigManager = new PushConfigModule();
		}
		return pushConfigManager;
	}
	
	public void startPushAlarm(Device device, IN_PushAlarm pushAlarmParam,StartPushTask.OnStartPushResultListener listener){
		new StartPushTask(device,pushAlarmParam,listener).execute();
	}
	
	public void stopPushAlarm(Device device, IN_PushAlarmStop pushAlarmStopParam,StopPushTask.OnStopPushResultListener listener){
		new StopPushTask(device,pushAlarmStopParam,listener).execute();
	}

}
