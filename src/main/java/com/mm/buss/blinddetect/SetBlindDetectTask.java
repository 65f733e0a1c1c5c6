/*
 * Writes one channel's blind-detect configuration in the background through BlindDetectServer and
 * passes the result code, 0 on success, to the listener.
 */
package com.mm.buss.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

public class SetBlindDetectTask extends BaseTask
{

    public interface OnSetBlindDetectResultListener
    {
        public void OnSetBlindDetectResult(int nErrCode);
    }

    private int                   mChannelNum;

    private CFG_SHELTER_INFO blindInfo;

    private OnSetBlindDetectResultListener mListener;

    public SetBlindDetectTask( Device pDevice, int nChannel, CFG_SHELTER_INFO info,
            OnSetBlindDetectResultListener listener)
    {
        mLoginDevice = pDevice;
        mChannelNum = nChannel;
        blindInfo = info;
        mListener = listener;

    }

    @Override
    protected Integer doTask(LoginHandle Handle, String... params)
    {
        // Any nonzero value is the SDK error code; a failed login reaches onPostExecute as the
        // login error instead, since BaseTask skips this method.
        return BlindDetectServer.instance().setBlindDetectConfig(Handle.handle, mChannelNum, blindInfo);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if (mListener != null)
        {
            mListener.OnSetBlindDetectResult(result);
        }
    }

}
