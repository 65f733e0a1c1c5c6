/*
 * Holds a channel's video encode settings in one shared instance and runs the device requests that
 * read, check and write them. A successful getEncodeConfig or getEncodeConfigEx must come first:
 * its listener method clones the device's settings into a committed copy and a working copy, and
 * also stores the capabilities and video standard. Resolution, frame rate and encoding type edits
 * go into the working copy and are sent for a capability query, whose result replaces both copies.
 * Bit rate, quality and enable edits are written to both copies at once, with no request. Every
 * result reaches the UI only through the registered EncodeCallback.
 */
package com.mm.buss.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.db.Device;
import com.mm.logic.utility.CloneUtils;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;

public class EncodeManager implements GetEncodeInfoTask.OnGetEncodeInfoResultListener, GetEncodeInfoEXTask.OnGetEncodeInfoEXResultListener, SetEncodeInfoWithNameTask.OnSetEncodeInfoEXResultListener, SetEncodeInfoTask.OnSetEncodeInfoResultListener, GetEncodeCapsTask.OnGetEncodeCapsResultListener {
    /**
     * Single shared instance; instance() creates it on first use, and unInit() clears it so the
     * next instance() call builds an empty one.
     */
    private static EncodeManager mManager;
    /**
     * Committed settings, handed out by getEncodeInfo and in every get callback.
     */
    private CFG_ENCODE_INFO mEncodeInfo;
    /**
     * Working copy that staged edits go into before a capability query; set equal to mEncodeInfo
     * after every successful read or query.
     */
    private CFG_ENCODE_INFO mTempEncodeInfo;
    private EncodeCapabilities mEncodeCapabilities;
    private VideoStandar mVideoStandard;
    private EncodeCallback mCallback;

    public static synchronized EncodeManager instance() {
        if (mManager == null)
            mManager = new EncodeManager();
        return mManager;
    }

    /**
     * After this, every update* method throws NullPointerException until a new get succeeds,
     * because they read the cleared copies.
     */
    public void unInit() {
        mEncodeInfo = null;
        mTempEncodeInfo = null;
        mEncodeCapabilities = null;
        mVideoStandard = null;
        mCallback = null;
        mManager = null;
    }

    /**
     * Passes the request to EncodeConfigModule with this manager as the listener for the result.
     */
    public void getEncodeConfig(Device device, int channel) {
        EncodeConfigModule.instance().getEncodeConfig(device, channel, this);
    }

    public void getEncodeConfigEx(Device device, int channel) {
        EncodeConfigModule.instance().getEncodeConfigEX(device, channel, this);
    }

    /**
     * Needs a prior successful get, since it reads mTempEncodeInfo and mVideoStandard. The
     * resolution string becomes width and height for the current standard and is written into the
     * working copy. The whole working copy is then sent for a capability query, and
     * OnGetEncodeCapsResult either accepts or reverts the change.
     */
    public void updateResolution(Device device, int channel, boolean isMainStream, String resolution) {
        CFG_VIDEO_FORMAT fomart = getVideoFormatByStreamType(isMainStream, mTempEncodeInfo);
        int[] value = ResolutionTransform.GetWidthHeight(resolution, mVideoStandard.videoStandar);
        fomart.nWidth = value[0];
        fomart.nHeight = value[1];
        EncodeConfigModule.instance().getEncodeCaps(device, channel, mTempEncodeInfo, this);
    }

    /**
     * Only element 0 of each stream array is read or edited here.
     */
    private CFG_VIDEO_FORMAT getVideoFormatByStreamType(boolean isMain, CFG_ENCODE_INFO encodeInfo) {
        return isMain ? encodeInfo.stuMainStream[0].stuVideoFormat : encodeInfo.stuExtraStream[0].stuVideoFormat;
    }

    /**
     * Same flow as updateResolution: edit the working copy, then query capabilities.
     */
    public void updateFrameRate(Device device, int channel, boolean isMainStream, int frameRate) {
        CFG_VIDEO_FORMAT fomart = getVideoFormatByStreamType(isMainStream, mTempEncodeInfo);
        fomart.nFrameRate = frameRate;
        EncodeConfigModule.instance().getEncodeCaps(device, channel, mTempEncodeInfo, this);
    }

    /**
     * A name found in ECNAME sets emCompression to its index in that list. A name in neither list
     * leaves the format unchanged but still triggers the query.
     */
    public void updateEncodeType(Device device, int channel, boolean isMainStream, String encode) {
        CFG_VIDEO_FORMAT fomart = getVideoFormatByStreamType(isMainStream, mTempEncodeInfo);
        for ( int i=0; i<LocalConfigCapUtil.ECNAME.length; i++ ) {
            if ( LocalConfigCapUtil.ECNAME[i].equals(encode) ) {
                fomart.emCompression = i;
                break;
            }
        }
        // A name in MODEPROFILE overrides the first loop with compression 7 and a one-based
        // profile, e.g. MODEPROFILE[2] gives emProfile 3.
        for ( int i=0; i<LocalConfigCapUtil.MODEPROFILE.length; i++ ) {
            if (LocalConfigCapUtil.MODEPROFILE[i].equals(encode)) {
                fomart.emCompression = 7;
                fomart.abProfile = true;
                fomart.emProfile = i + 1;
                break;
            }
        }
        EncodeConfigModule.instance().getEncodeCaps(device, channel, mTempEncodeInfo, this);
    }

    /**
     * This edit and the ones after it go into both copies with no device request. A later failed
     * capability query resets the working copy from the committed one, so these values are kept.
     */
    public void updateBitRate(boolean isMainStream, int bitRate) {
        CFG_VIDEO_FORMAT fomart = getVideoFormatByStreamType(isMainStream, mEncodeInfo);
        CFG_VIDEO_FORMAT fomart1 = getVideoFormatByStreamType(isMainStream, mTempEncodeInfo);
        fomart.nBitRate = bitRate;
        fomart1.nBitRate = bitRate;
    }

    public void updateBitRateControl(boolean isMainStream, int controlType) {
        CFG_VIDEO_FORMAT fomart = getVideoFormatByStreamType(isMainStream, mEncodeInfo);
        CFG_VIDEO_FORMAT fomart1 = getVideoFormatByStreamType(isMainStream, mTempEncodeInfo);
        fomart.emBitRateControl = controlType;
        fomart1.emBitRateControl = controlType;
    }

    /**
     * The quality index is stored shifted by one, e.g. 0 is stored as 1.
     */
    public void updateQuality(boolean isMainStream, int quality) {
        CFG_VIDEO_FORMAT fomart = getVideoFormatByStreamType(isMainStream, mEncodeInfo);
        CFG_VIDEO_FORMAT fomart1 = getVideoFormatByStreamType(isMainStream, mTempEncodeInfo);
        fomart.emImageQuality = quality + 1;
        fomart1.emImageQuality = quality + 1;
    }

    private CFG_VIDEOENC_OPT getVideoEncOptionByStreamType(boolean isMainStream, CFG_ENCODE_INFO encodeInfo) {
        return isMainStream ? encodeInfo.stuMainStream[0] : encodeInfo.stuExtraStream[0];
    }

    public void updateAudioEnable(boolean isMainStream, boolean enable) {
        CFG_VIDEOENC_OPT encodeOption = getVideoEncOptionByStreamType(isMainStream, mEncodeInfo);
        CFG_VIDEOENC_OPT encodeOption1 = getVideoEncOptionByStreamType(isMainStream, mTempEncodeInfo);
        encodeOption.bAudioEnable = enable;
        encodeOption1.bAudioEnable = enable;
    }

    /**
     * Turning video off also clears audio in both copies; turning video on leaves the audio flag
     * as it was.
     */
    public void updateVideoEnable(boolean isMainStream, boolean enable) {
        CFG_VIDEOENC_OPT encodeOption = getVideoEncOptionByStreamType(isMainStream, mEncodeInfo);
        CFG_VIDEOENC_OPT encodeOption1 = getVideoEncOptionByStreamType(isMainStream, mTempEncodeInfo);
        encodeOption.bVideoEnable = enable;
        encodeOption1.bVideoEnable = enable;
        if (!enable) {
            encodeOption.bAudioEnable = false;
            encodeOption1.bAudioEnable = false;
        }
    }

    @Override
    public void OnGetEncodeCapsResult(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard) {
        if (mCallback != null) {
            if ( result == 0 ) { //如果获取成功就把改变的值赋给原始值
                mEncodeInfo = CloneUtils.clone(encodeInfo);
                mTempEncodeInfo = CloneUtils.clone(encodeInfo);
                mEncodeCapabilities = capabilities;
                mVideoStandard = videoStandard;
            } else {
                mTempEncodeInfo = CloneUtils.clone(mEncodeInfo);//仅仅用来返回原始数据，没别的意义，所以得到失败一定要变成原始数据
            }
            mCallback.onGetEncodeConfig(result, mEncodeInfo, mEncodeCapabilities, mVideoStandard);
        }
    }

    @Override
    public void OnGetEncodeInfoEXResult(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard, ArrayList<String> channelInfo) {
        if (mCallback != null) {
            if ( result == 0 ) {
                mEncodeInfo = CloneUtils.clone(encodeInfo);
                mTempEncodeInfo = CloneUtils.clone(encodeInfo);
                mEncodeCapabilities = capabilities;
                mVideoStandard = videoStandard;
            } else {
                mEncodeInfo = CloneUtils.clone(mTempEncodeInfo);//仅仅用来返回原始数据，没别的意义，所以得到失败一定要变成原始数据
            }
            mCallback.onGetEncodeConfigEX(result, mEncodeInfo, mEncodeCapabilities, mVideoStandard, channelInfo);
        }
    }

    @Override
    public void OnGetEncodeInfoResult(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard) {
        if (mCallback != null) {
            if ( result == 0 ) {
                mEncodeInfo = CloneUtils.clone(encodeInfo);
                mTempEncodeInfo = CloneUtils.clone(encodeInfo);
                mEncodeCapabilities = capabilities;
                mVideoStandard = videoStandard;
            } else {
                mEncodeInfo = CloneUtils.clone(mTempEncodeInfo);//仅仅用来返回原始数据，没别的意义，所以得到失败一定要变成原始数据
            }
            mCallback.onGetEncodeConfig(result, mEncodeInfo, mEncodeCapabilities, mVideoStandard);
        }
    }

    /**
     * Returns what the last successful read or query stored, or null before one or after unInit.
     */
    public EncodeCapabilities getEncodeCapabilities() {
        return mEncodeCapabilities;
    }

    public CFG_ENCODE_INFO getEncodeInfo() {
        return mEncodeInfo;
    }

    public void setCallback(EncodeCallback callback) {
        mCallback = callback;
    }

    /**
     * The info is sent as given; neither cached copy changes here or when the set result arrives.
     */
    public void setEncodeConfig(Device device,int channel,CFG_ENCODE_INFO encodeInfo) {
        EncodeConfigModule.instance().setEncodeConfig(device, channel, encodeInfo, this);
    }
    public void setEncodeConfigEX(Device device, int channel, String channelName, CFG_ENCODE_INFO encodeInfo)
    {
        EncodeConfigModule.instance().setEncodeConfigEX(device, channel, encodeInfo, channelName, this);
    }
    /**
     * Only the return code is forwarded, and it is dropped if no callback is set.
     */
    @Override
    public void OnSetEncodeInfoEXResult(int returnCode) {
        if (mCallback != null) {
            mCallback.onSetEncodeConfigEX(returnCode);
        }
    }


    @Override
    public void OnSetEncodeInfoResult(int returnCode) {
        if (mCallback != null) {
            mCallback.onSetEncodeConfig(returnCode);
        }
    }

    /**
     * onGetEncodeConfig serves both plain reads and capability queries, so the receiver can't tell
     * which one produced a result.
     */
    public interface EncodeCallback {
        void onGetEncodeConfig(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard);

        void onGetEncodeConfigEX(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard, ArrayList<String> channelInfo);

        void onSetEncodeConfig(int returnCode);

        void onSetEncodeConfigEX(int returnCode);
    }
}
