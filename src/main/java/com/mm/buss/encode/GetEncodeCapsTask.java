/*
 * Runs one capability query for a channel's encode settings and reports the outcome. The
 * constructor keeps the caller's encode info and creates empty capability and video standard
 * holders. doTask passes them with the login handle to EncodeConfigServer. onPostExecute then
 * hands the result code and those same objects to the listener.
 */
package com.mm.buss.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

public class GetEncodeCapsTask extends BaseTask{
    private int mChannelNum;
    private CFG_ENCODE_INFO mEncodeInfo;
    private EncodeCapabilities mEncodeCapabilities;
    private VideoStandar mVideoStandar;
    private OnGetEncodeCapsResultListener mListener;

    /**
     * encodeInfo is kept by reference, not copied; EncodeManager passes its working copy and
     * clones whatever comes back.
     */
    public GetEncodeCapsTask(Device device, int channel, CFG_ENCODE_INFO encodeInfo, OnGetEncodeCapsResultListener listener) {
        mChannelNum = channel;
        mLoginDevice = device;
        mEncodeInfo = encodeInfo;
        mEncodeCapabilities = new EncodeCapabilities();
        mVideoStandar = new VideoStandar();
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        int res =  EncodeConfigServer.instance().getEncodeCaps(handle.handle, mChannelNum, mVideoStandar, mEncodeInfo, mEncodeCapabilities);
        return res;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            // The objects are reported even on a nonzero result, and EncodeManager then ignores
            // them and reverts.
            mListener.OnGetEncodeCapsResult(integer, mChannelNum, mEncodeInfo, mEncodeCapabilities, mVideoStandar);
        }
    }

    public interface OnGetEncodeCapsResultListener {
        public void OnGetEncodeCapsResult(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard);
    }

}
