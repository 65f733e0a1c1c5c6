/*
 * Sends the stop-push-alarm request for a device as a BaseTask. doTask makes the call with the
 * device's login handle, and onPostExecute passes the integer result to an optional listener.
 */
package com.mm.buss.push;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.IN_PushAlarmStop;

public class StopPushTask extends BaseTask {

    private IN_PushAlarmStop mInStopPushAlarm;
    private OnStopPushResultListener mListener;

    public interface OnStopPushResultListener
    {
        void OnStopPushResult(int result);
    }

    public StopPushTask(Device device, IN_PushAlarmStop stopPushAlarm, OnStopPushResultListener listener) {
        this.mLoginDevice = device;
        this.mInStopPushAlarm = stopPushAlarm;
        this.mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle,String... params) {
        // The result code from stopPushAlarm goes to the listener unchanged.
        return PushConfigServer.instance().stopPushAlarm(loginHandle.handle, mInStopPushAlarm);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With a null listener the result is dropped.
        if (mListener != null)
        {
            mListener.OnStopPushResult(result);
        }
    }
}
