/*
 * Entry point for alarm-output work: each call starts a new background task on the given device,
 * and results come back through the listener rather than as a return value.
 */
package com.mm.buss.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.mm.db.Device;

public class AlarmOutModule {

    private static AlarmOutModule mManager = null;

    /**
     * Created lazily on the first call.
     */
    public static AlarmOutModule instance() {
        if (mManager == null) {
            mManager = new AlarmOutModule();
        }
        return mManager;
    }

    public void ioControl(Device pDevice, ALARM_CONTROL[] controls,
            IOControlTask.IOControlListener listener) {
        new IOControlTask(pDevice, controls, listener).execute();
    }

    public void queryStates(Device pDevice,
            QueryAlarmOutStateTask.OnQueryAlarmOutStateListener listener) {
        new QueryAlarmOutStateTask(pDevice, listener).execute();
    }

}
