/*
 * Task that writes the caller's video color settings to one channel of a device and reports only a
 * status code. The settings object is kept by reference and packed into the command buffer by
 * ConfigManager.setNewDevConfig inside doTask, so its contents at that moment are what get sent.
 */
package com.mm.buss.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.FinalVar;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.buss.commonconfig.ConfigManager;
import com.mm.db.Device;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

/**
 *    配置设备颜色任务
 *
 */
public class SetVideoColorTask extends BaseTask {

    public static interface SetVideoColorListener {
        void onSetVideoColorListener(int result);
    }

    private int mChannelNum;
    private AV_CFG_ChannelVideoColor mVideoColorInfo;
    private SetVideoColorListener mListener;

    public SetVideoColorTask(Device mLoginDevice, int mChannelNum,
                             AV_CFG_ChannelVideoColor mVideoColorInfo, SetVideoColorListener mListener) {
        super();
        this.mLoginDevice = mLoginDevice;
        this.mChannelNum = mChannelNum;
        this.mVideoColorInfo = mVideoColorInfo;
        this.mListener = mListener;
    }

    @Override
    protected Integer doTask(LoginHandle mLoginHandle, String... params) {
        IN_SetNewDevConfig inSetNewDevConfig = new IN_SetNewDevConfig();
        inSetNewDevConfig.nCommand = FinalVar.CFG_CMD_VIDEOCOLOR;
        inSetNewDevConfig.nChannelID = mChannelNum;
        inSetNewDevConfig.nCommandObject = mVideoColorInfo;

        OUT_SetNewDevConfig outSetNewDevConfig = new OUT_SetNewDevConfig();

        if (!ConfigManager.instance().setNewDevConfig(mLoginHandle.handle, inSetNewDevConfig, outSetNewDevConfig)) {
            // A nonzero return is the error code from the packing step or the device call; 0 means
            // the configuration was accepted.
            return outSetNewDevConfig.nErrorCode;
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The listener may be null, in which case the result is dropped.
        if (mListener != null) {
            mListener.onSetVideoColorListener(result);
        }
    }
}
