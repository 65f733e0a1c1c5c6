/*
 * Sends the start-push-alarm request for a device as a BaseTask. doTask makes the call with the
 * device's login handle, and onPostExecute passes the integer result to an optional listener.
 */
package com.mm.buss.push;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.IN_PushAlarm;

public class StartPushTask extends BaseTask {

    private IN_PushAlarm mInPushAlarm;
    private OnStartPushResultListener mListener;

    public interface OnStartPushResultListener
    {
        void OnStartPushResult(int result);
    }

    public StartPushTask(Device device, IN_PushAlarm pushAlarm, OnStartPushResultListener listener) {
        this.mLoginDevice = device;
        this.mInPushAlarm = pushAlarm;
        this.mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle,String... params) {
        // The result code from startPushAlarm goes to the listener unchanged.
        return PushConfigServer.instance().startPushAlarm(loginHandle.handle, mInPushAlarm);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With a null listener the result is dropped.
        if (mListener != null)
        {
            mListener.OnStartPushResult(result);
        }
    }
}
