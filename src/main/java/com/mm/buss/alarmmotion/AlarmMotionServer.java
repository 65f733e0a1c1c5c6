/*
 * Reads the alarm-input configuration of one device channel. getAlarmInfo gets a login handle from
 * LoginModule and builds a get-config request with CFG_CMD_ALARMINPUT and the channel. It sends
 * the request through CommonConfigServer, which writes the result into the caller's
 * CFG_ALARMIN_INFO, then releases the login by device id. It returns 0 on success or an error
 * code.
 */
package com.mm.buss.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.FinalVar;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonconfig.CommonConfigServer;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

/**
 * 报警联动服务器
 * 
 */
public class AlarmMotionServer {

    /** 服务器实例 */
    private static AlarmMotionServer mServer = null;

    /**
     * 获取服务器唯一实例
     * 
     * @return 返回服务器实例类
     */
    public static synchronized AlarmMotionServer instance() {

        if (null == mServer) {
            mServer = new AlarmMotionServer();
        }

        return mServer;
    }
    
    /**
    * 通用配置：报警输入配置获取
    * @param outData
    * @param gpsDev
    * @param nChannel
    * @return
    */
   public int getAlarmInfo(CFG_ALARMIN_INFO outData, Device gpsDev, int nChannel){
       int error = 0;
       LoginHandle handle = LoginModule.instance().getLoginHandle(gpsDev);

       // A 0 handle means login failed: its error code is returned, and no query or release takes
       // place.
       if (handle.handle == 0) {
           error = handle.errorCode;
       } else {
           IN_GetNewDevConfig inParam = new IN_GetNewDevConfig();

           inParam.nStrCommand = FinalVar.CFG_CMD_ALARMINPUT;
           inParam.nChannelID = nChannel;

           OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
           // outData is filled in place, so the caller reads the result from its own object.
           outParam.outData = outData;
           
           boolean isSuccess = CommonConfigServer.instance().getNewDevConfig(handle.handle, inParam, outParam);

           // Release runs after the query whether or not it succeeded, keyed by the device id as a
           // string.
           LoginManager.instance().release(String.valueOf(gpsDev.getId()));

           // On success error stays 0; on failure the code the config layer put in outParam is
           // returned.
           if (!isSuccess) {
               error = outParam.nErrorCode;
           }
       }

       return error;
   }
}
