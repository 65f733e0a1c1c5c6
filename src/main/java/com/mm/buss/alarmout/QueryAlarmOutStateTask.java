/*
 * Reads the state of every alarm output on a device with two SDK queries, the first for the output
 * count and the second to fill an array of that size, then reports the error code, the device id
 * and the array to the listener.
 */
package com.mm.buss.alarmout;

import android.annotation.SuppressLint;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

@SuppressLint("UseValueOf")
public class QueryAlarmOutStateTask extends BaseTask{

    public interface OnQueryAlarmOutStateListener{
        public void onQueryResult(int nResult, int deviceId, ALARM_CONTROL[] ctrol);
    }

    private ALARM_CONTROL[]              mAlarmCtrol;
    private OnQueryAlarmOutStateListener mListener;

    public QueryAlarmOutStateTask(Device pDevice, OnQueryAlarmOutStateListener listener){
        mLoginDevice = pDevice;
        mListener = listener;
    }
    @Override
    protected Integer doTask(LoginHandle Handle, String... params) {
        Integer nRet = 0;
        // Built with new rather than a cached boxed value, so the count query gets its own Integer
        // object.
        Integer nAlarmOutCount = new Integer(0);
        // first query gets the count, second fills the states
        if (!INetSDK.QueryIOControlState(Handle.handle, 2, null, nAlarmOutCount, 5000)) {
            // On this path the array is never built, so the listener gets null for it alongside
            // the error code.
            nRet = INetSDK.GetLastError();
        } else {
            mAlarmCtrol = new ALARM_CONTROL[nAlarmOutCount];
            for (int i = 0; i < mAlarmCtrol.length; i++) {
                mAlarmCtrol[i] = new ALARM_CONTROL();
            }
            if (!INetSDK.QueryIOControlState(Handle.handle,
                    2, mAlarmCtrol,
                    nAlarmOutCount, 5000)) {
                nRet = INetSDK.GetLastError();
            }
        }
        return nRet;
    }
    @Override
    protected void onPostExecute(Integer nRet) {
        if (mListener != null) {
            mListener.onQueryResult(nRet, mLoginDevice.getId(), mAlarmCtrol);
        }
    }

}
