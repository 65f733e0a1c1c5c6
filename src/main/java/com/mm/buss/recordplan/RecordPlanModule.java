/*
 * Shared entry point that starts record plan reads and writes as tasks; each call builds a new
 * task and executes it, so results arrive only through the given listener.
 */
package com.mm.buss.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.db.Device;

public class RecordPlanModule {


    private static RecordPlanModule mModule;

    /**
     * Created on the first call, then the same instance is returned each time.
     */
    public static RecordPlanModule instance(){
        if(null == mModule){
            mModule = new RecordPlanModule();
        }

        return mModule;
    }

    public void getRecordPlanAsync(Device device, int channelID, GetRecordPlanTask.OnGetRecordPlanResultListener listener){
         new GetRecordPlanTask(device, channelID, listener).execute();
    }

    public void setRecordPlanAsync(Device device, int chnlID, CFG_RECORD_INFO recordInfo, SetRecordPlanTask.OnSetRecordPlanResultListener listener){
          new SetRecordPlanTask(device, chnlID, recordInfo, listener).execute();
    }

}
