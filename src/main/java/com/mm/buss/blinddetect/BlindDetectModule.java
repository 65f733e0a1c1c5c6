/*
 * Lazily created singleton that starts a new background task to read or write one channel's
 * blind-detect configuration; results come back through the listener passed in.
 */
package com.mm.buss.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.db.Device;

public class BlindDetectModule {
    private static BlindDetectModule mModule;
    public static BlindDetectModule instance(){
        if (mModule == null ) {
            mModule = new BlindDetectModule();
        }
        return mModule;
    }

    public void getBlindDetectAsync(Device pDevice, int nChannel, GetBlindDetectTask.OnGetBlindDetectResultListener listener){
        new GetBlindDetectTask(pDevice,nChannel,listener).execute();
    }
    /**
     * The info object becomes the payload of the set request.
     */
    public void setBlindDetectAsync(Device pDevice, int nChannel, CFG_SHELTER_INFO info, SetBlindDetectTask.OnSetBlindDetectResultListener listener){
        new SetBlindDetectTask(pDevice, nChannel, info, listener).execute();
    }
}
