/*
 * Reads a device's video channel count and channel names through INetSDK, each with a first query
 * and a configuration-read fallback. The two are independent: getChannelNames sizes its buffer
 * from the handle's stored channelNumber rather than by calling getChannelCount. The Device
 * overload starts a QueryChannelNamesTask, which later calls back into the LoginHandle overload.
 */
package com.mm.buss.chennelname;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_CHN_COUNT_INFO;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonconfig.ConfigManager;
import com.mm.db.Device;
import com.mm.logic.utility.StringUtility;
import com.mm.params.IN_GetDevConfig;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

import java.util.List;

public class ChannelNameServer {

    private static ChannelNameServer mInstance;

    /**
     * The class holds no fields besides this one, so any instance behaves the same.
     */
    public static ChannelNameServer instance() {
        if (null == mInstance) {
            mInstance = new ChannelNameServer();
        }
        return mInstance;
    }

    /**
     * Returns the video channel count, or 0 when every query on the chosen path fails; each device
     * call gets a timeout of 5000.
     */
    public int getChannelCount(LoginHandle handle) {
        int videoChannel = 0;
        // 通道数为0xff时，通过产品定义查询通道数
        if((handle.channelNumber & 0xff) == 0xff) {
            SDK_PRODUCTION_DEFNITION definition = new SDK_PRODUCTION_DEFNITION();
            if(INetSDK.QueryProductionDefinition(handle.handle, definition,
                    5000)) {
                // Local video inputs plus remote inputs, e.g. 8 + 4 gives 12.
                videoChannel = definition.nVideoInChannel + definition.nMaxRemoteInputChannels;
            }
        } else {
            IN_GetDevConfig pInParam = new IN_GetDevConfig();
            pInParam.nCommand = 1;
            pInParam.nChannelID = 0;
            OUT_GetDevConfig pOutParam = new OUT_GetDevConfig();
            pOutParam.outData = new Object[1];
            pOutParam.outData[0] = new SDKDEV_SYSTEM_ATTR_CFG();
            // If the system attribute config cannot be read, a device state query supplies the
            // count; if that fails too, the result stays 0.
            if(!ConfigManager.instance().getDevConfig(handle.handle, pInParam, pOutParam)) {
                NET_DEV_CHN_COUNT_INFO pChannel = new NET_DEV_CHN_COUNT_INFO();
                if(INetSDK.QueryDevState(handle.handle, 82, pChannel, 5000)) {
                    videoChannel = pChannel.stuVideoIn.nMaxTotal;
                }
            } else {
                SDKDEV_SYSTEM_ATTR_CFG config = (SDKDEV_SYSTEM_ATTR_CFG)pOutParam.outData[0];
                // The mask reads the byte as unsigned, so a stored -1 becomes 255.
                videoChannel = config.byVideoCaptureNum & 0xff;
            }
        }

        return videoChannel;
    }

    /**
     * Appends to channelNames and returns 0, or returns -1 with the list untouched when the handle
     * reports no channels; channel -1 selects all channels.
     */
    public int getChannelNames(LoginHandle loginHandle,
            int channel, List<String> channelNames) {
        int videoChannel = loginHandle.channelNumber;
        if (videoChannel <= 0) {
            return -1;
        }
        
        // E.g. with 16 channels, -1 gives indexes 0 to 15 and 3 gives only index 3.
        int begIndex = (channel == -1) ? 0 : channel;
        int endIndex = (channel == -1) ? videoChannel : channel + 1;
        byte[] channelStrings = new byte[videoChannel * 32];
        if (INetSDK.QueryChannelName(loginHandle.handle, channelStrings, videoChannel * 32, 5000)) {
            byte[] name = new byte[32];
            for (int i = begIndex; i < endIndex; i++) {
                // Names sit in fixed 32-byte slots, so channel 3 is copied from bytes 96 to 127.
                System.arraycopy(channelStrings, i * 32, name, 0, 32);
                channelNames.add(StringUtility.byteArray2String(name));
            }
        } else {
            // The fallback reads each title on its own; a failed read adds null so list positions
            // keep matching channel order.
            for (int i = begIndex; i < endIndex; i++) {
                IN_GetNewDevConfig getIn = new IN_GetNewDevConfig();
                getIn.nStrCommand = FinalVar.CFG_CMD_CHANNELTITLE;
                getIn.nChannelID = i;
                OUT_GetNewDevConfig getOut = new OUT_GetNewDevConfig();
                getOut.outData = new AV_CFG_ChannelName();
                if (ConfigManager.instance().getNewDevConfig(loginHandle.handle, getIn, getOut)) {
                    AV_CFG_ChannelName name = (AV_CFG_ChannelName) getOut.outData;
                    channelNames.add(StringUtility.byteArray2String(name.szName));
                } else {
                    channelNames.add(null);
                }
            }
        }
        
        return 0;
    }
    
    // 异步接口，请在接口中处理UI线程
    public void getChannelNames(Device mLoginDevice, int channel, QueryChannelNamesTask.OnQueryChannelNamesListener listener) {
        QueryChannelNamesTask task = new QueryChannelNamesTask(mLoginDevice, channel, listener);
        task.execute();
    }
}
