/*
 * Lazily created singleton that passes channel-name requests to ChannelNameServer. The synchronous
 * call fills the caller's list and returns a status code, while the asynchronous call starts a
 * QueryChannelNamesTask whose listener receives the names.
 */
package com.mm.buss.chennelname;

import com.mm.Component.Login.LoginHandle;
import com.mm.db.Device;

import java.util.List;

public class ChannelNameModule {
    private static ChannelNameModule mModule = null;

    private ChannelNameModule() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized ChannelNameModule instance() {
        if (mModule == null) {
            mModule = new ChannelNameModule();
        }
        return mModule;
    }

    // 同步接口
    public int getChannelNames(LoginHandle handle, int channel, List<String> channelNames) {
        return ChannelNameServer.instance().getChannelNames(handle, channel, channelNames);
    }

    // 异步接口，请在接口中处理UI线程
    public void getChannelNamesAsync(Device mLoginDevice, int channel, QueryChannelNamesTask.OnQueryChannelNamesListener listener) {
        ChannelNameServer.instance().getChannelNames(mLoginDevice, channel, listener);
    }
}
