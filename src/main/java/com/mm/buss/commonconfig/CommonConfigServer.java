/*
 * Synchronous wrappers around INetSDK that read, parse, pack and write device configuration and
 * query IO counts and user rights for a login handle. Each method reads its request from an IN_
 * object, writes results or nErrorCode into an OUT_ object, and returns true on success.
 * String-command reads fill a fresh BUFFERLEN char buffer, which ParseData then decodes into
 * outData; writes run PacketData on the caller's object before sending. Each device call gets a
 * timeout of 5000.
 */
package com.mm.buss.commonconfig;

import android.annotation.SuppressLint;

import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_MANAGE_INFO_EX;
import com.mm.params.IN_GetDevConfig;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_QueryIOControlState;
import com.mm.params.IN_QueryRights;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_QueryIOControl;
import com.mm.params.OUT_QueryRights;
import com.mm.params.OUT_SetNewDevConfig;

/**
 * 设备配置实例
 *
 */
@SuppressLint("UseValueOf")
public class CommonConfigServer {

    private static CommonConfigServer mConfigManager;

    /**
     * Size of the raw configuration text buffer: 30 * 1024 = 30720 chars.
     */
    private final int BUFFERLEN = 30 * 1024;

    public CommonConfigServer() {
    }

    public static CommonConfigServer instance() {
        if (mConfigManager == null) {
            mConfigManager = new CommonConfigServer();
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
            // nErrorCode comes from the error holder given to the call, not from GetLastError as
            // in the string-command methods.
            pOutParam.nErrorCode = error;
            return false;
        }
        return true;
    }

    /**
     * 获取设备配置(GetNewDevConfig)
     */
    public boolean getNewDevConfig(final long handle, IN_GetNewDevConfig pInParam, OUT_GetNewDevConfig pOutParam) {
        Integer error = new Integer(0);
        char[] bufferRet = new char[BUFFERLEN];

        if (!INetSDK.GetNewDevConfig(handle, pInParam.nStrCommand, pInParam.nChannelID, bufferRet, BUFFERLEN, error, 5000)) {
            pOutParam.nErrorCode = INetSDK.GetLastError();
            return false;
        }

        // 解析缓冲
        if (!INetSDK.ParseData(pInParam.nStrCommand, bufferRet, pOutParam.outData, null)) {
            // -1 marks a parse failure and keeps it apart from the library error codes set when
            // the fetch fails.
            pOutParam.nErrorCode = -1;
            return false;
        }

        return true;
    }

    /**
     * 查询设备IO控制状态
     */
    public boolean queryIOStatus(long handle, IN_QueryIOControlState pInParam, OUT_QueryIOControl pOutParam) {
        // With a null buffer the call serves only to fill iosCount; pInParam.objects is not read
        // here.
        Integer iosCount = new Integer(0);
        // 查询IO通道总数
        if (!INetSDK.QueryIOControlState(handle, pInParam.nEmType, null, iosCount, 5000)) {
            pOutParam.nErrorCode = INetSDK.GetLastError();
            return false;
        }

        pOutParam.nEmType = pInParam.nEmType;
        pOutParam.nIOCount = iosCount;
        return true;
    }

    /**
     * 查询设备系统信息(QueryNewSystemInfo)
     */
    public boolean queryNewSystemInfo(long handle, IN_GetNewDevConfig pInParam, OUT_GetNewDevConfig pOutParam) {
        Integer error = new Integer(0);
        char[] bufferRet = new char[BUFFERLEN];

        // Same fetch-then-parse steps and error codes as getNewDevConfig, but the query is not
        // told the buffer length.
        if (!INetSDK.QueryNewSystemInfo(handle, pInParam.nStrCommand, pInParam.nChannelID, bufferRet, error, 5000)) {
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

    /**
     * 查询当前用户权限
     */
    public boolean queryRights(long handle, IN_QueryRights pInParam, OUT_QueryRights pOutParam) {
        // 查询用户信息
        USER_MANAGE_INFO_EX userInfo = new USER_MANAGE_INFO_EX();
        // Returns true whenever the user list was read, with nHasRight telling whether the named
        // user holds the right; an unknown name gives true with nHasRight false. Only a failed
        // query returns false with nErrorCode set.
        if (INetSDK.QueryUserInfoEx(handle, userInfo, 5000)) {
            int[] rights = null;
            int count = userInfo.userList.length;
            for (int i = 0; i < count; i++) {
                String userName = new String(userInfo.userList[i].name);
                // The first user whose name equals nUserName decides; later entries with the same
                // name are ignored.
                if (userName.equals(pInParam.nUserName)) {
                    rights = userInfo.userList[i].rights;
                    break;
                }
            }

            if (rights == null) {
                pOutParam.nHasRight = false;
                return true;
            }

            pOutParam.nHasRight = false;
            count = rights.length;
            // Any matching entry grants the right, e.g. rights {3, 7} with right 7 sets nHasRight
            // true.
            for (int j = 0; j < count; j++) {
                if (pInParam.right == rights[j]) {
                    pOutParam.nHasRight = true;
                    break;
                }
            }
            return true;
        } else {
            pOutParam.nErrorCode = INetSDK.GetLastError();
        }

        return false;
    }

    /**
     * 配置设备(SetNewDevConfig)
     */
    public boolean setNewDevConfig(final long handle, IN_SetNewDevConfig pInParam, OUT_SetNewDevConfig pOutParam) {
        // A packing failure reports the library's last error and a send failure reports the error
        // holder's value; the length sent is the full buffer, BUFFERLEN.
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


}
