/*
 * Switches a device's alarm outputs in the background: BaseTask logs in and calls doTask, which
 * sends the control array to the SDK, then onPostExecute hands the result code and the same array
 * to the listener.
 */
package com.mm.buss.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

public class IOControlTask extends BaseTask {

    public interface IOControlListener {
        public void onControlListener(int rst, ALARM_CONTROL[] controls);
    }

    private ALARM_CONTROL[] mAlarmCtrol;
    private IOControlListener mListener;

    public IOControlTask(Device pDevice, ALARM_CONTROL[] controls,
            IOControlListener listener) {

        mLoginDevice = pDevice;
        this.mAlarmCtrol = controls;
        this.mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle Handle, String... params) {
        // Stays 0 on success; a failed call replaces it with the SDK's last error code.
        Integer nRet = 0;

        // 2: alarm output IO type
        if (!INetSDK.IOControl(Handle.handle, 2, mAlarmCtrol)) {
            nRet = INetSDK.GetLastError();
        }
        return nRet;
    }

    @Override
    protected void onPostExecute(Integer nRet) {
        if (mListener != null) {
            mListener.onControlListener(nRet, mAlarmCtrol);
        }
    }

}
