/*
 * Reads a channel's encode settings, the capabilities that go with them and the device's channel
 * names, and reports all of them to one listener. doTask fetches the names first, then the encode
 * info, and only if that read returns 0 does it query capabilities. The capability query therefore
 * always receives the settings just read.
 */
package com.mm.buss.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.buss.chennelname.ChannelNameServer;
import com.mm.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;

public class GetEncodeInfoEXTask extends BaseTask {
    private int mChannelNum;
    private CFG_ENCODE_INFO mEncodeInfo;
    private EncodeCapabilities mEncodeCapabilities;
    private VideoStandar mVideoStandar;
    private OnGetEncodeInfoEXResultListener mListener;
    private ArrayList<String> mChannelNames;

    public GetEncodeInfoEXTask(Device device, int channel, OnGetEncodeInfoEXResultListener listener) {
        mChannelNum = channel;
        mLoginDevice = device;
        mListener = listener;
        mEncodeInfo = new CFG_ENCODE_INFO();
        mVideoStandar = new VideoStandar();
        mEncodeCapabilities = new EncodeCapabilities();
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        // A new list is made for each run, and the name lookup's return code is not checked, so it
        // never changes the task's result.
        mChannelNames = new ArrayList<String>();
        ChannelNameServer.instance().getChannelNames(handle, -1, mChannelNames);
        int res = EncodeConfigServer.instance().getEncodeInfo(handle.handle, mChannelNum, mEncodeInfo);
        // A failed read stops here. Capabilities and video standard stay as the empty objects from
        // the constructor but are still reported.
        if (res != 0) {
            return res;
        }
        res = EncodeConfigServer.instance().getEncodeCaps(handle.handle, mChannelNum, mVideoStandar, mEncodeInfo, mEncodeCapabilities);
        return res;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            // The listener receives the name list whether or not the encode calls succeeded.
            mListener.OnGetEncodeInfoEXResult(integer, mChannelNum, mEncodeInfo, mEncodeCapabilities, mVideoStandar, mChannelNames);
        }
    }

    public interface OnGetEncodeInfoEXResultListener {
        public void OnGetEncodeInfoEXResult(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard, ArrayList<String> channelInfo);
    }
}
