/*
 * Reads and writes a channel's encoding configuration through the NetSDK and builds an
 * EncodeCapabilities from it. getEncodeCaps runs the main path: it reads the system attributes to
 * fill the video standard and packs the current config into JSON for a capability query. It then
 * fills compression modes, resolutions, frame-rate limits and bit-rate ranges, in that order.
 * getFPSCaps can lower the config's frame rates, and getBitRateCaps derives its fallback ranges
 * from those rates, so the two must run in this order. The remaining public methods read or write
 * the "Encode" config and the channel title through CommonConfigServer, returning 0 on success or
 * an error code.
 */
package com.mm.buss.encode;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ENCODE_CFG_CAPS;
import com.company.NetSDK.NET_OUT_ENCODE_CFG_CAPS;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.mm.buss.commonconfig.CommonConfigServer;
import com.mm.params.EncodeCapabilities;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;
import com.mm.params.VideoStandar;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

public class EncodeConfigServer {
    private static EncodeConfigServer mManager;

    /**
     * Created on the first call and reused afterwards; no method clears it.
     */
    public static EncodeConfigServer instance() {
        if (mManager == null) {
            mManager = new EncodeConfigServer();
        }
        return mManager;
    }

    /**
     * 获取F6补帧编码能力集
     *
     * @param outStream
     * 查询编码能力结果，非查询所得不可用
     * @param lLoginHandle
     * 登陆句柄
     * @param nChannelID
     * 查询编码能力的通道号
     * @param stuEncodeConfig
     * 通道当前编码配置
     * @return true/false
     */
    private boolean getF6EncodeCaps(NET_OUT_ENCODE_CFG_CAPS outStream, Long lLoginHandle, int nChannelID, CFG_ENCODE_INFO stuEncodeConfig) {
        boolean flag = false;
        // Both buffers hold 10240 elements, matching the length given to PacketData, so the JSON
        // it writes cannot exceed them.
        char[] szEncodeJson = new char[10240];
        byte[] szByte = new byte[10240];
        flag = INetSDK.PacketData("Encode", stuEncodeConfig, szEncodeJson, 10240);

        if (flag) {
            // Every element is copied, including the trailing zero chars after the JSON, and each
            // char is cast down to its low 8 bits.
            for (int i = 0; i < szEncodeJson.length; i++) {
                szByte[i] = (byte) szEncodeJson[i];
            }
            NET_IN_ENCODE_CFG_CAPS stIn = new NET_IN_ENCODE_CFG_CAPS();
            stIn.nChannelId = nChannelID;
            stIn.nStreamType = 0;
            stIn.pchEncodeJson = szByte;
            // The capability query's success replaces the packing result, so false means either
            // step failed and the caller reads the cause from GetLastError.
            flag = INetSDK.GetDevCaps(lLoginHandle, 2, stIn, outStream, 5000);
        }
        return flag;
    }

    /**
     * 获取码率能力集
     *
     * @param caps
     * 编码能力集
     * @param info
     * 当前编码配置
     * @param encodeCapabilities
     * 输出能力结果
     */
    private void getBitRateCaps(NET_OUT_ENCODE_CFG_CAPS caps, CFG_ENCODE_INFO info, EncodeCapabilities encodeCapabilities) {
        // 主码流码率
        if (caps.stuMainFormatCaps[0].nMinBitRateOptions == 0
                && caps.stuMainFormatCaps[0].nMaxBitRateOptions == 0) {

            // Reached only when the device reports both limits as 0. The range is then computed
            // locally from the frame rate and twice that rate, the same doubling setEncodeInfo
            // uses for the I-frame interval. Any fraction of the rate is truncated by the cast.
            int dwFrame = (int) info.stuMainStream[0].stuVideoFormat.nFrameRate;
            int[] pnMax = new int[2];
            LocalConfigCapUtil.getBitRateScope(dwFrame, dwFrame * 2, info.stuMainStream[0].stuVideoFormat.nWidth,
                    info.stuMainStream[0].stuVideoFormat.nHeight, info.stuMainStream[0].stuVideoFormat.emCompression,
                    pnMax);
            // getBitRateScope writes the lower bound to pnMax[0] and the upper bound to pnMax[1].
            encodeCapabilities.mainFormat[0].BitRateMin = pnMax[0];
            encodeCapabilities.mainFormat[0].BitRateMax = pnMax[1];

        } else {
            // If either device limit is nonzero, both are copied as given; for example, min 0 and
            // max 4096 are used as-is.
            encodeCapabilities.mainFormat[0].BitRateMin = caps.stuMainFormatCaps[0].nMinBitRateOptions;
            encodeCapabilities.mainFormat[0].BitRateMax = caps.stuMainFormatCaps[0].nMaxBitRateOptions;

        }
        // 辅码流码率
        if (caps.stuExtraFormatCaps[0].nMinBitRateOptions == 0
                && caps.stuExtraFormatCaps[0].nMaxBitRateOptions == 0) {

            // Same fallback for the extra stream, using that stream's own frame rate, size and
            // compression.
            int dwFrame = (int) info.stuExtraStream[0].stuVideoFormat.nFrameRate;
            int[] pnMax = new int[2];
            LocalConfigCapUtil.getBitRateScope(dwFrame, dwFrame * 2, info.stuExtraStream[0].stuVideoFormat.nWidth,
                    info.stuExtraStream[0].stuVideoFormat.nHeight, info.stuExtraStream[0].stuVideoFormat.emCompression,
                    pnMax);
            encodeCapabilities.extraFormat[0].BitRateMin = pnMax[0];
            encodeCapabilities.extraFormat[0].BitRateMax = pnMax[1];

        } else {
            encodeCapabilities.extraFormat[0].BitRateMin = caps.stuExtraFormatCaps[0].nMinBitRateOptions;
            encodeCapabilities.extraFormat[0].BitRateMax = caps.stuExtraFormatCaps[0].nMaxBitRateOptions;
        }
    }

    /**
     * 获取帧率能力集
     *
     * @param caps
     * 编码能力集
     * @param info
     * 当前编码配置
     * @param encodeCapabilities
     * 输出能力结果
     */
    private void getFPSCaps(NET_OUT_ENCODE_CFG_CAPS caps, CFG_ENCODE_INFO info, EncodeCapabilities encodeCapabilities) {
        // 主码流帧率
        if (caps.stuMainFormatCaps[0].nFPSMax != 0) {
            // Priority order: a nonzero overall maximum, then the per-resolution maximum, then 25.
            encodeCapabilities.mainFormat[0].FPSMax = caps.stuMainFormatCaps[0].nFPSMax;
        } else {
            // getImageSize maps the width and height to an index into nResolutionFPSMax; a
            // negative index means the size has no entry and leads to the default.
            int dwIndex = ResolutionTransform.getImageSize(info.stuMainStream[0].stuVideoFormat.nWidth,
                    info.stuMainStream[0].stuVideoFormat.nHeight);
            if (dwIndex >= 0 && caps.stuMainFormatCaps[0].nResolutionFPSMax[dwIndex] != 0) {
                encodeCapabilities.mainFormat[0].FPSMax = caps.stuMainFormatCaps[0].nResolutionFPSMax[dwIndex];
            } else {
                encodeCapabilities.mainFormat[0].FPSMax = 25;
            }
        }
        // Clamps the caller's config in place; for example, a 30 fps config against a maximum of
        // 25 becomes 25, and getBitRateCaps later sees the clamped rate.
        if (info.stuMainStream[0].stuVideoFormat.nFrameRate > encodeCapabilities.mainFormat[0].FPSMax) {
            info.stuMainStream[0].stuVideoFormat.nFrameRate = encodeCapabilities.mainFormat[0].FPSMax;
        }

        // 辅码流帧率
        if (caps.stuExtraFormatCaps[0].nFPSMax != 0) {
            // The extra stream follows the same three-step choice and clamp as the main stream.
            encodeCapabilities.extraFormat[0].FPSMax = caps.stuExtraFormatCaps[0].nFPSMax;
        } else {
            int dwIndex = ResolutionTransform.getImageSize(info.stuExtraStream[0].stuVideoFormat.nWidth,
                    info.stuExtraStream[0].stuVideoFormat.nHeight);
            if (dwIndex >= 0 && caps.stuExtraFormatCaps[0].nResolutionFPSMax[dwIndex] != 0) {
                encodeCapabilities.extraFormat[0].FPSMax = caps.stuExtraFormatCaps[0].nResolutionFPSMax[dwIndex];
            } else {
                encodeCapabilities.extraFormat[0].FPSMax = 25;
            }
        }
        if (info.stuExtraStream[0].stuVideoFormat.nFrameRate > encodeCapabilities.extraFormat[0].FPSMax) {
            info.stuExtraStream[0].stuVideoFormat.nFrameRate = encodeCapabilities.extraFormat[0].FPSMax;
        }
    }

    /**
     * 获取编码模式能力集
     *
     * @param mode
     * 编码模式
     * @param caps
     * 编码能力集
     * @param encodeCapabilities
     * 输出能力结果
     */
    private void getModeCaps(int mode, NET_OUT_ENCODE_CFG_CAPS caps, EncodeCapabilities encodeCapabilities) {
        // The mode mask passed in comes from the main stream's caps but is applied to both
        // streams, each filtered against its own format caps.
        encodeCapabilities.mainFormat[0].VideoCompressionTypes = LocalConfigCapUtil.getEncode(mode,
                caps.stuMainFormatCaps[0]);
        encodeCapabilities.extraFormat[0].VideoCompressionTypes = LocalConfigCapUtil.getEncode(mode,
                caps.stuExtraFormatCaps[0]);
    }

    /**
     * 获取分辨率能力集
     *
     * @param isF6
     * 是否为F6编码能力
     * @param resolutionMain
     * 主码流分辨率
     * @param resolutionExtra
     * 辅码流分辨率
     * @param videoStandard
     * 视频制式
     * @param stuEncodeConfig
     * 当前编码配置
     * @param caps
     * 编码能力集
     * @param encodeCapNewaAPI
     * 输出能力结果
     */
    private void getResolutionCaps(boolean isF6, int resolutionMain, int resolutionExtra, VideoStandar videoStandard,
                                   CFG_ENCODE_INFO stuEncodeConfig, NET_OUT_ENCODE_CFG_CAPS caps, EncodeCapabilities encodeCapNewaAPI) {
        ResolutionComparator comparator = new ResolutionComparator();
        // The F6 branch derives resolutions from each stream's current compression and caps. The
        // other branch expands the resolutionMain and resolutionExtra values. Either way, the
        // lists are sorted with ResolutionComparator, so their order follows that comparator.
        if (isF6) {
            // 主码流分辨率
            encodeCapNewaAPI.mainFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getF6Resolution(
                    stuEncodeConfig.stuMainStream[0].stuVideoFormat.emCompression, caps.stuMainFormatCaps[0]);
            Collections.sort(encodeCapNewaAPI.mainFormat[0].VideoResolutionTypes, comparator);
            // 辅码流分辨率
            encodeCapNewaAPI.extraFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getF6Resolution(
                    stuEncodeConfig.stuExtraStream[0].stuVideoFormat.emCompression, caps.stuExtraFormatCaps[0]);
            Collections.sort(encodeCapNewaAPI.extraFormat[0].VideoResolutionTypes, comparator);
        } else {

            encodeCapNewaAPI.mainFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getResolutionType(resolutionMain);
            Collections.sort(encodeCapNewaAPI.mainFormat[0].VideoResolutionTypes, comparator);
            encodeCapNewaAPI.extraFormat[0].VideoResolutionTypes = LocalConfigCapUtil
                    .getResolutionType(resolutionExtra);
            Collections.sort(encodeCapNewaAPI.extraFormat[0].VideoResolutionTypes, comparator);

        }
    }


    /**
     * 获取设备编码能力集
     *
     * @param lLoginHandle
     * 登陆句柄
     * @param nChannelID
     * 查询编码能力的通道号
     * @param videoStandard
     * 设备制式
     * @param stuEncodeConfig
     * 当前编码配置
     * @param encodeCapNewaAPI
     * 查询编码能力结果
     * @return 错误码，0 表示成功
     */
    public int getEncodeCaps(long lLoginHandle, int nChannelID, VideoStandar videoStandard,
                             CFG_ENCODE_INFO stuEncodeConfig, EncodeCapabilities encodeCapNewaAPI) {

        // -1 is this method's own error code for missing arguments and for empty capability
        // results, separate from the SDK's codes.
        if (videoStandard == null || stuEncodeConfig == null || encodeCapNewaAPI == null) {
            return -1;
        }
        int nError = 0;
        boolean flag = false;

        // 获取设备制式
        int nWaitTimeLocal = 5000;
        // GetDevConfig fills the single element of this array, and its byVideoStandard becomes the
        // caller's videoStandard.
        SDKDEV_SYSTEM_ATTR_CFG[] outputObject = new SDKDEV_SYSTEM_ATTR_CFG[1];
        outputObject[0] = new SDKDEV_SYSTEM_ATTR_CFG();
        flag = INetSDK.GetDevConfig(lLoginHandle, 1, 0, outputObject, null,
                nWaitTimeLocal);
        if (!flag) {
            nError = (int) (INetSDK.GetLastError());
            return nError;
        }
        videoStandard.setVideoStandar(outputObject[0].byVideoStandard);

        NET_OUT_ENCODE_CFG_CAPS outStream = new NET_OUT_ENCODE_CFG_CAPS();

        // The device's capability answer depends on the packed current config, so stuEncodeConfig
        // must already hold valid values here.
        flag = getF6EncodeCaps(outStream, lLoginHandle, nChannelID, stuEncodeConfig);
        if (!flag) {
            return (int) (INetSDK.GetLastError());
        }

        int encodeCapbility = outStream.stuMainFormatCaps[0].dwEncodeModeMask;
        // A zero mode mask means the device offered no encode mode, so the remaining steps are
        // skipped. For this and the later -1 returns, the fields already written into
        // encodeCapNewaAPI stay as they are.
        if (encodeCapbility == 0) {
            return -1;
        }

        // 获取编码模式
        getModeCaps(encodeCapbility, outStream, encodeCapNewaAPI);

        // 获取分辨率
        getResolutionCaps(true, 0, 0, videoStandard, stuEncodeConfig, outStream, encodeCapNewaAPI);
        // Either stream having no resolution ends the query with -1 before the frame-rate and
        // bit-rate steps run.
        if (encodeCapNewaAPI.extraFormat[0].VideoResolutionTypes.size() == 0
                || encodeCapNewaAPI.mainFormat[0].VideoResolutionTypes.size() == 0) {
            return -1;
        }

        // 获取帧率
        getFPSCaps(outStream, stuEncodeConfig, encodeCapNewaAPI);

        // 获取码率
        getBitRateCaps(outStream, stuEncodeConfig, encodeCapNewaAPI);

        return 0;
    }

    /**
     * 查询配置
     *
     * @param longLoginHandle
     * 登陆句柄
     * @param nChannelID
     * 通道号
     * @param cfg_encode_info
     * 输出的编码配置
     * @return 错误码，0 表示成功
     */
    public int getEncodeInfo(long longLoginHandle, int nChannelID, CFG_ENCODE_INFO cfg_encode_info) {
        // The caller's cfg_encode_info is set as the output object, so on success getNewDevConfig
        // fills it directly.
        IN_GetNewDevConfig pInParam = new IN_GetNewDevConfig();
        pInParam.nChannelID = nChannelID;
        pInParam.nStrCommand = "Encode";

        OUT_GetNewDevConfig pOutParam = new OUT_GetNewDevConfig();
        pOutParam.outData = cfg_encode_info;

        if (!CommonConfigServer.instance().getNewDevConfig(longLoginHandle, pInParam, pOutParam)) {
            // On failure the error code comes from the output parameter, not from GetLastError.
            return pOutParam.nErrorCode;
        }
        return 0;
    }

    public int setChannelName(long longLoginHandle, int nChannel, String name) {
        IN_SetNewDevConfig pInParam = new IN_SetNewDevConfig();
        pInParam.nChannelID = nChannel;
        pInParam.nCommand = FinalVar.CFG_CMD_CHANNELTITLE;
        AV_CFG_ChannelName channelName = new AV_CFG_ChannelName();
        try {
            // A null name throws NullPointerException here, since only
            // UnsupportedEncodingException is caught.
            byte[] names = name.getBytes("utf-8");
            // The fixed 64-byte buffer starts zero-filled, so shorter names are zero-padded and
            // longer ones are cut at 64 bytes. For example, a 10-byte name leaves bytes 10 to 63
            // as zero.
            byte[] newNameData = new byte[64];
            System.arraycopy(names,0,newNameData,0,Math.min(names.length, newNameData.length));
            channelName.szName = newNameData;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An encoding failure is printed and reported as -1 without contacting the device.
            return -1;
        }
        pInParam.nCommandObject = channelName;
        OUT_SetNewDevConfig pOutParam = new OUT_SetNewDevConfig();
        if (!CommonConfigServer.instance().setNewDevConfig(longLoginHandle, pInParam, pOutParam)) {
            return pOutParam.nErrorCode;
        }
        return 0;
    }

    /**
     * 设置编码配置，I帧间隔按帧率的两倍设置
     *
     * @param longLoginHandle
     * 登陆句柄
     * @param nChannelID
     * 通道号
     * @param cfg_encode_info
     * 要设置的编码配置
     * @return error code
     */
    public int setEncodeInfo(long longLoginHandle, int nChannelID, CFG_ENCODE_INFO cfg_encode_info) {
        if (cfg_encode_info == null) {
            return -1;
        }
        // Overwrites the caller's I-frame intervals with twice each stream's frame rate, truncated
        // to int; for example, 25 fps gives 50 and 12.5 fps gives 25.
        cfg_encode_info.stuMainStream[0].stuVideoFormat.nIFrameInterval = (int) (cfg_encode_info.stuMainStream[0].stuVideoFormat.nFrameRate * 2.0F);
        cfg_encode_info.stuExtraStream[0].stuVideoFormat.nIFrameInterval = (int) (cfg_encode_info.stuExtraStream[0].stuVideoFormat.nFrameRate * 2.0F);


        IN_SetNewDevConfig pInParam = new IN_SetNewDevConfig();
        pInParam.nChannelID = nChannelID;
        pInParam.nCommand = "Encode";
        pInParam.nCommandObject = cfg_encode_info;

        OUT_SetNewDevConfig pOutParam = new OUT_SetNewDevConfig();
        if (!CommonConfigServer.instance().setNewDevConfig(longLoginHandle, pInParam, pOutParam)) {
            // Unlike getEncodeInfo, a failure here returns the SDK's last error rather than
            // pOutParam.nErrorCode.
            return INetSDK.GetLastError();
        }
        return 0;
    }

}
