/*
 * Reads a channel's encode settings and then the capabilities that go with them, and reports both
 * with the video standard to one listener. It follows the same sequence as GetEncodeInfoEXTask,
 * without the channel-name lookup.
 */
package com.mm.buss.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

public class GetEncodeInfoTask extends BaseTask {
    private int mChannelNum;
    private CFG_ENCODE_INFO mEncodeInfo;
    private EncodeCapabilities mEncodeCapabilities;
    private VideoStandar mVideoStandar;
    private OnGetEncodeInfoResultListener mListener;

    /**
     * The result holders are created empty here and filled by the server calls in doTask.
     */
    public GetEncodeInfoTask(Device device, int channel, OnGetEncodeInfoResultListener listener) {
        mChannelNum = channel;
        mLoginDevice = device;
        mListener = listener;
        mEncodeInfo = new CFG_ENCODE_INFO();
        mVideoStandar = new VideoStandar();
        mEncodeCapabilities = new EncodeCapabilities();
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        int res = EncodeConfigServer.instance().getEncodeInfo(handle.handle, mChannelNum, mEncodeInfo);
        // A nonzero code from the read is returned unchanged and the capability query is skipped,
        // leaving the capability and standard objects empty.
        if (res != 0) {
            return res;
        }
        // Capabilities are requested against the settings just filled into mEncodeInfo.
        res = EncodeConfigServer.instance().getEncodeCaps(handle.handle, mChannelNum, mVideoStandar, mEncodeInfo, mEncodeCapabilities);
        return res;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            // Reported even on failure; EncodeManager then keeps its previous settings.
            mListener.OnGetEncodeInfoResult(integer, mChannelNum, mEncodeInfo, mEncodeCapabilities, mVideoStandar);
        }
    }

    public interface OnGetEncodeInfoResultListener {
        public void OnGetEncodeInfoResult(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard);
    }
}
