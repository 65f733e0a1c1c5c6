/*
 * Builds the request parameters for the record config command and runs them through
 * CommonConfigServer, turning its boolean outcome into an int code.
 */
package com.mm.buss.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.FinalVar;
import com.mm.buss.commonconfig.CommonConfigServer;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

public class RecordPlanServer {

    private static RecordPlanServer mInstance;

    public static RecordPlanServer instance() {
        if(null == mInstance) {
            mInstance = new  RecordPlanServer();
        }
        return mInstance;
    }

    /**
     * 获取录像计划
     */
    public int getRecordPlanConfig(long loginHandle, int nChannelID, CFG_RECORD_INFO cfgRecordInfo){
        IN_GetNewDevConfig inParam = new IN_GetNewDevConfig();
        OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
        inParam.nChannelID = nChannelID;
        inParam.nStrCommand = FinalVar.CFG_CMD_RECORD;
        outParam.outData = cfgRecordInfo;
        // Returns 0 when the read succeeds, else the error code left in outParam; on success
        // cfgRecordInfo, the caller's object set as outData, holds the plan.
        return CommonConfigServer.instance().getNewDevConfig(loginHandle, inParam, outParam) ? 0: outParam.nErrorCode;
    }


    public int setRecordPlanConfig(long loginHandle, int nChannelID, CFG_RECORD_INFO nCommandObject){
        IN_SetNewDevConfig inParam = new IN_SetNewDevConfig();
        OUT_SetNewDevConfig outParam = new OUT_SetNewDevConfig();
        inParam.nChannelID = nChannelID;
        inParam.nCommand = FinalVar.CFG_CMD_RECORD;
        inParam.nCommandObject = nCommandObject;
        // Same code rule as the read: 0 on success, otherwise outParam.nErrorCode; the caller's
        // plan object is sent as nCommandObject.
        return CommonConfigServer.instance().setNewDevConfig(loginHandle, inParam, outParam) ? 0: outParam.nErrorCode;
    }

}
