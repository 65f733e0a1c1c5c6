/*
 * Lazily created singleton facade for a device's encoding settings. Each method builds a new task
 * from its arguments, hands over the caller's listener and starts it with execute(). Nothing is
 * kept between calls apart from the singleton itself, so each request gets its own task object.
 */
package com.mm.buss.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.db.Device;

public class EncodeConfigModule {
    private static EncodeConfigModule mManager;

    public static EncodeConfigModule instance() {
        if (mManager == null) {
            mManager = new EncodeConfigModule();
        }
        return mManager;
    }

    public void getEncodeCaps(Device loginDevice, int nChannelID, CFG_ENCODE_INFO cfg_encode_info, GetEncodeCapsTask.OnGetEncodeCapsResultListener listener){
        new GetEncodeCapsTask(loginDevice,nChannelID,cfg_encode_info,listener).execute();
    }

    public void getEncodeConfig(Device loginDevice,int nChannelID, GetEncodeInfoTask.OnGetEncodeInfoResultListener listener) {
        new GetEncodeInfoTask(loginDevice,nChannelID,listener).execute();
    }

    public void getEncodeConfigEX(Device loginDevice,int nChannelID, GetEncodeInfoEXTask.OnGetEncodeInfoEXResultListener listener) {
        new GetEncodeInfoEXTask(loginDevice,nChannelID,listener).execute();
    }

    public void setEncodeConfig(Device loginDevice, int nChannelID,CFG_ENCODE_INFO cfg_encode_info, SetEncodeInfoTask.OnSetEncodeInfoResultListener listener) {
        new SetEncodeInfoTask(loginDevice,nChannelID,cfg_encode_info,listener).execute();
    }

    public void setEncodeConfigEX(Device mLoginDevice,int nChannelID,CFG_ENCODE_INFO cfg_encode_info,String title, SetEncodeInfoWithNameTask.OnSetEncodeInfoEXResultListener listener) {
        // The task takes the title before the encode config, the reverse of this method's
        // parameter order.
        new SetEncodeInfoWithNameTask(mLoginDevice,nChannelID,title,cfg_encode_info,listener).execute();
    }
}
