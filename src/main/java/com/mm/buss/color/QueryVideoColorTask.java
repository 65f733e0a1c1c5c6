/*
 * Task that reads one channel's video color settings through ConfigManager and reports them. The
 * result object is created in the constructor and filled in place by the parse step. The listener
 * always receives that same object, whether or not the read succeeded; the result code tells
 * which.
 */
package com.mm.buss.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.FinalVar;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.buss.commonconfig.ConfigManager;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

/**
 *    查询设备颜色配置任务
 *
 */
public class QueryVideoColorTask extends BaseTask {

    public static interface QueryVideoColorListener {
        void onQueryVideoColorListener(int result, AV_CFG_ChannelVideoColor mVideoColorInfo);
    }

    private int mChannelNum;
    private AV_CFG_ChannelVideoColor mVideoColorInfo;
    private QueryVideoColorListener mListener;

    public QueryVideoColorTask(Device mLoginDevice, int mChannelNum, QueryVideoColorListener mListener) {
        super();
        this.mLoginDevice = mLoginDevice;
        this.mChannelNum = mChannelNum;
        // Created up front so onPostExecute never passes null, even when the read fails.
        this.mVideoColorInfo = new AV_CFG_ChannelVideoColor();
        this.mListener = mListener;
    }

    @Override
    protected Integer doTask(LoginHandle mLoginHandle, String... params) {
        IN_GetNewDevConfig inGetNewDevConfig = new IN_GetNewDevConfig();
        inGetNewDevConfig.nStrCommand = FinalVar.CFG_CMD_VIDEOCOLOR;
        inGetNewDevConfig.nChannelID = mChannelNum;

        OUT_GetNewDevConfig outGetNewDevConfig = new OUT_GetNewDevConfig();
        outGetNewDevConfig.outData = mVideoColorInfo;
        // On failure the error code set by ConfigManager is returned; 0 means success.
        if (!ConfigManager.instance().getNewDevConfig(mLoginHandle.handle, inGetNewDevConfig, outGetNewDevConfig)) {
            return outGetNewDevConfig.nErrorCode;
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onQueryVideoColorListener(result, mVideoColorInfo);
        }
    }
}
