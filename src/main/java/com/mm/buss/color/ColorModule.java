/*
 * Singleton entry point that starts tasks to read or write one channel's video color
 * configuration, each task reporting through its own listener.
 */
package com.mm.buss.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.db.Device;

/**
 * 业务实例
 *
 */
public class ColorModule {

    private static ColorModule mManager = null;

    public synchronized static ColorModule instance() {
        if (mManager == null) {
            mManager = new ColorModule();
        }
        return mManager;
    }

    // 异步接口，请在接口中处理UI线程
    public void getColorConfig(Device mLoginDevice, int mChannelNum,
            QueryVideoColorTask.QueryVideoColorListener listener) {
        QueryVideoColorTask task = new QueryVideoColorTask(mLoginDevice, mChannelNum, listener);
        task.execute();
    }

    // 异步接口，请在接口中处理UI线程
    public void setColorConfig(Device mLoginDevice, int mChannelNum, AV_CFG_ChannelVideoColor mVideoColorInfo,
            SetVideoColorTask.SetVideoColorListener listener) {
        // A write to channel -1 is refused before any task starts: the listener, if given, gets -1
        // at once on the calling thread, and no device call is made.
        if (mChannelNum == -1) {
            if (listener != null) {
                listener.onSetVideoColorListener(-1);
            }
            return;
        }
        SetVideoColorTask task = new SetVideoColorTask(mLoginDevice, mChannelNum, mVideoColorInfo, listener);
        task.execute();
    }
}
