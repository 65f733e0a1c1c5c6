/*
 * Holds synchronous helpers that read and write device configuration through INetSDK, plus
 * asynchronous variants that start tasks and relay their results to one registered ConfigCallback.
 * Each async method builds a task with this object as its listener. When the task finishes, the
 * matching listener method forwards the result to mCallback if one is set. With one shared
 * instance and one callback slot, each setCallback replaces the previous receiver. Results of
 * tasks still running go to whichever callback is set when they finish.
 */
package com.mm.buss.commonconfig;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.mm.db.Device;
import com.mm.params.IN_GetDevConfig;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

/**
 * 设备配置实例
 *
 */
@SuppressLint("UseValueOf")
public class ConfigManager implements GetNewDevConfigTask.OnGetNewDevConfigResultListener,
                                        SetNewDevConfigTask.OnSetNewDevConfigResultListener,
                                        QueryNewSystemInfoTask.OnQueryNewSystemInfoResultListener,
                                        QueryIOControlTask.OnQueryIOControlResultListener {

    /**
     * Receives the relayed results of the asynchronous methods; one implementation is registered
     * at a time through setCallback.
     */
    public static interface ConfigCallback {
        void onGetNewDevConfigResult(int result, int mChannelNum, Object outObject);
        void OnSetNewDevConfigResult(int result);
        void OnQueryNewSystemInfoResult(int result, int mChannelNum, Object outObject);
        void OnQueryIOControlResult(int result, int mEmType, Object outObject);
    }

    private static ConfigManager mConfigManager;

    private final int BUFFERLEN = 30 * 1024;
    /**
     * Single receiver for all async results; while null, results are dropped.
     */
    private ConfigCallback mCallback;

    public ConfigManager() {
    }

    public static ConfigManager instance() {
        if (mConfigManager == null) {
            mConfigManager = new ConfigManager();
        }
        return mConfigManager;
    }

    /**
     * 获取设备配置(GetDevConfig)
     */
    public boolean getDevConfig(final long handle, IN_GetDevConfig pInParam, OUT_GetDevConfig pOutParam) {
        Integer error = new Integer(0);
        if (!INetSDK.GetDevConfig(handle, pInParam.nCommand,
                pInParam.nChannelID, pOutParam.outData, error,
                5000)) {
            // As in CommonConfigServer.getDevConfig, the error comes from the holder passed to the
            // call.
            pOutParam.nErrorCode = error;
            return false;
        }
        return true;
    }

    /**
     * 获取设备配置(GetNewDevConfig)
     */
    public boolean getNewDevConfig(final long handle, IN_GetNewDevConfig pInParam, OUT_GetNewDevConfig pOutParam) {
        // Fills pOutParam.outData in place via ParseData; the error code is the library's last
        // error if the fetch fails and -1 if parsing fails. ChannelNameServer and
        // QueryVideoColorTask rely on this synchronous path.
        Integer error = new Integer(0);
        char[] bufferRet = new char[BUFFERLEN];

        if (!INetSDK.GetNewDevConfig(handle, pInParam.nStrCommand, pInParam.nChannelID, bufferRet, BUFFERLEN, error, 5000)) {
            pOutParam.nErrorCode = INetSDK.GetLastError();
            return false;
        }

        // 解析缓冲
        if (!INetSDK.ParseData(pInParam.nStrCommand, bufferRet, pOutParam.outData, null)) {
            pOutParam.nErrorCode = -1;
            return false;
        }


        return true;
    }


    /***************************   异步接口  ******************************************/


    @Override
    public void OnGetNewDevConfigResult(int result, int mChannelNum, Object outObject) {
        // Runs when a GetNewDevConfigTask started here finishes; the channel number lets the
        // callback tell apart several reads in flight.
        if (mCallback != null) {
            mCallback.onGetNewDevConfigResult(result, mChannelNum, outObject);
        }
    }

    @Override
    public void OnQueryIOControlResult(int result, int mEmType, Object outObject) {
        if (mCallback != null) {
            mCallback.OnQueryIOControlResult(result, mEmType, outObject);
        }
    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int mChannelNum, Object outObject) {
        if (mCallback != null) {
            mCallback.OnQueryNewSystemInfoResult(result, mChannelNum, outObject);
        }
    }

    @Override
    public void OnSetNewDevConfigResult(int result) {
        if (mCallback != null) {
            mCallback.OnSetNewDevConfigResult(result);
        }
    }

    /**
     * 获取设备配置，异步接口，请在接口中处理UI线程
     *
     * @param commond
     *            输入枚举，对应设备配置的dll接口入参nCommand
     * @param outObject
     *            输出config对象，对应设备配置的dll接口出参lpOutBuffer
     */
    public void getNewDevConfigAsync(Device mLoginDevice, int mChannelNum,
            String commond, Object outObject) {
        // outObject is filled by parsing the reply for commond, and the callback later receives
        // this same object, so the caller should not reuse it before then.
        GetNewDevConfigTask task = new GetNewDevConfigTask(mLoginDevice,
                mChannelNum, commond, outObject, this);
        task.execute();
    }

    /**
     * 查询设备IO控制状态
     */
    public void queryIOControlStateAsync(Device mLoginDevice, int emType,
            Object[] objects) {
        // The result arrives through OnQueryIOControlResult with emType and the same objects
        // array.
        QueryIOControlTask task = new QueryIOControlTask(mLoginDevice, emType,
                objects, this);
        task.execute();
    }

    /**
     * 查询设备系统信息(QueryNewSystemInfo)
     */
    public void queryNewSystemInfoAsync(Device mLoginDevice, int mChannelNum,
            String commond, Object outObject) {
        QueryNewSystemInfoTask task = new QueryNewSystemInfoTask(mLoginDevice,
                mChannelNum, commond, outObject, this);
        task.execute();
    }


    /**
     * Replaces any earlier callback; passing null stops results from being relayed.
     */
    public void setCallback(ConfigCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Packs nCommandObject into text for nCommand, then sends it; a packing failure reports the
     * library's last error, a send failure the error holder's value.
     */
    public boolean setNewDevConfig(final long handle, IN_SetNewDevConfig pInParam, OUT_SetNewDevConfig pOutParam) {
        Integer error = new Integer(0);
        Integer restart = new Integer(0);
        char[] bufferRet = new char[BUFFERLEN];

        // 根据IN_SetNewDevConfig对象的结构，填充命令对应的Object字节序列
        if (!INetSDK.PacketData(pInParam.nCommand, pInParam.nCommandObject, bufferRet, BUFFERLEN)) {
            pOutParam.nErrorCode = INetSDK.GetLastError();
            return false;
        }

        // 命令设置
        if (!INetSDK.SetNewDevConfig(handle, pInParam.nCommand,
                pInParam.nChannelID, bufferRet,
                bufferRet.length, error, restart, 5000)) {
            pOutParam.nErrorCode = error;
            return false;
        }
        return true;
    }

    /**
     * 配置设备，异步接口，请在接口中处理UI线程
     * 
     * 注：具体不同命令对应的Object字段填充可参考dll接口注释中描述
     */
    public void setNewDevConfigAsync(Device mLoginDevice, int mChannelNum,
            String commond, Object inObject) {
        // inObject is handed to the task unchanged; the result arrives through
        // OnSetNewDevConfigResult.
        SetNewDevConfigTask task = new SetNewDevConfigTask(mLoginDevice,
                mChannelNum, commond, inObject, this);
        task.execute();
    }

    
}
