/*
 * Loads a channel's blind-detect configuration and the device's alarm-output count in one
 * background run, then hands the listener the config result code, login handle, count and filled
 * config.
 */
package com.mm.buss.blinddetect;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

@SuppressLint("UseValueOf")
public class GetBlindDetectTask extends BaseTask
{

    public interface OnGetBlindDetectResultListener
    {
        public void OnGetBlindDetectResult(int nErrCode, LoginHandle mLoginHandle,int nAlarmOutNum, CFG_SHELTER_INFO shelterInfo);
    }

    private Integer              mAlarmOutCount;
    private int                   mChannelNum;
    private CFG_SHELTER_INFO     mBlindInfo;
    private LoginHandle          mLoginHandle;
    private OnGetBlindDetectResultListener mListener;

    public GetBlindDetectTask( Device LoginDevice, int nChannelNum,
            OnGetBlindDetectResultListener listener)
    {
        mLoginDevice = LoginDevice;
        mChannelNum = nChannelNum;
        mListener = listener;
        mBlindInfo = new CFG_SHELTER_INFO();
        // new gives the count query its own Integer object.
        mAlarmOutCount = new Integer(0);
    }

    @Override
    protected Integer doTask(LoginHandle Handle, String... params)
    {
        // Kept so onPostExecute can pass it on; stays null if login failed, since doTask is then
        // never called.
        mLoginHandle = Handle;
        if (!INetSDK.QueryIOControlState(Handle.handle,
                2, null, mAlarmOutCount, 5000)) {
            // A failed count query is not reported; the count just becomes 0 and the returned code
            // reflects only the config read.
            mAlarmOutCount = 0;
        }
        return BlindDetectServer.instance().getBlindDetectConfig(Handle.handle, mChannelNum, mBlindInfo);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if (mListener != null)
        {
            mListener.OnGetBlindDetectResult(result, mLoginHandle, mAlarmOutCount, mBlindInfo);
        }
    }

}
