/*
 * Wraps the generic device-config calls for the blind-detect command: each method fills an input
 * struct with the channel and CFG_CMD_VIDEOBLIND, passes it with an output struct to
 * CommonConfigServer, and turns the boolean outcome into an int where 0 means success and anything
 * else is the output struct's error code.
 */
package com.mm.buss.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.FinalVar;
import com.mm.buss.commonconfig.CommonConfigServer;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

public class BlindDetectServer {

    private static BlindDetectServer mInstance;
    public static BlindDetectServer instance() {

        if (mInstance == null) {
            mInstance = new BlindDetectServer();
        }
        return mInstance;
    }
    public int getBlindDetectConfig(long loginHandle, int nChannelID, CFG_SHELTER_INFO outData) {
        IN_GetNewDevConfig stuInNewDevConfig = new IN_GetNewDevConfig();
        stuInNewDevConfig.nChannelID = nChannelID;
        stuInNewDevConfig.nStrCommand= FinalVar.CFG_CMD_VIDEOBLIND;

        OUT_GetNewDevConfig stuOutNewDevConfig = new OUT_GetNewDevConfig();
        // The caller's object is attached as the output target, so the caller reads the
        // configuration from it rather than from a return value.
        stuOutNewDevConfig.outData = outData;
        boolean flag = CommonConfigServer.instance().getNewDevConfig(loginHandle, stuInNewDevConfig, stuOutNewDevConfig);
        return flag ? 0 : stuOutNewDevConfig.nErrorCode;
    }

    public int setBlindDetectConfig(long loginHandle, int nChannelID, CFG_SHELTER_INFO nCommandObject) {

        IN_SetNewDevConfig stuInSetNewDevConfig = new IN_SetNewDevConfig();
        stuInSetNewDevConfig.nChannelID = nChannelID;
        stuInSetNewDevConfig.nCommand = FinalVar.CFG_CMD_VIDEOBLIND;
        // The caller's object goes out as the set request's payload.
        stuInSetNewDevConfig.nCommandObject = nCommandObject;
        OUT_SetNewDevConfig stuOutSetNewDevConfig = new OUT_SetNewDevConfig();
        boolean flag = CommonConfigServer.instance().setNewDevConfig(loginHandle, stuInSetNewDevConfig, stuOutSetNewDevConfig);
        return flag ? 0 : stuOutSetNewDevConfig.nErrorCode;
    }
}
