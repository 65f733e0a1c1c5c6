/*
 * Changes the login user's password on a device. doTask fills two USER_INFO_EX records: the old
 * one with the user name and current password, the new one with only the new password. It passes
 * both to INetSDK.OperateUserInfoEx and returns 0 on success or the SDK's last error code.
 * onPostExecute then hands that code to the listener.
 */
package com.mm.buss.account;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_EX;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.logic.utility.StringUtility;

/**
 * 修改密码
 * 
 */
public class ModifyPasswordTask extends BaseTask {

    private String mOldPassword = "";
    private String mNewPassword = "";
    private ModifyPWListener mCallBack = null;

    public ModifyPasswordTask(Device mLoginDevice, String oldPW, String newPW,
            ModifyPWListener callBack) {
        super();
        // mLoginDevice is inherited from BaseTask, and doTask reads the user name from it.
        this.mLoginDevice = mLoginDevice;
        this.mOldPassword = oldPW;
        this.mNewPassword = newPW;
        this.mCallBack = callBack;
    }

    @Override
    protected Integer doTask(LoginHandle mLoginHandle, String... params) {
        int ret;
    	
        USER_INFO_EX userInfoOld = new USER_INFO_EX();
        USER_INFO_EX userInfoNew = new USER_INFO_EX();
        char[] bytesOldPW = StringUtility.StringToCharArray(mOldPassword, "UTF-8");
        char[] bytesNewPW = StringUtility.StringToCharArray(mNewPassword, "UTF-8");

        // 对userInfoNew覆盖结构体，只保留临时密码信息
        userInfoOld.name = StringUtility.StringToCharArray(mLoginDevice.getUserName(), "UTF-8");
        // Passwords are converted to char arrays with UTF-8, and the user name is converted the
        // same way.
        userInfoOld.passWord = bytesOldPW;
        userInfoNew.passWord = bytesNewPW;

        //修改对应用户的密码
        if (!INetSDK.OperateUserInfoEx(mLoginHandle.handle, 
        		6, userInfoNew, userInfoOld, 5000)) {
            // The error is read right after the failing call, before another SDK call can replace
            // it.
            ret = INetSDK.GetLastError();
        } else {
        	ret = 0;
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With no listener the result code is dropped.
        if (null != mCallBack) {
            mCallBack.onModifyPW(result);
        }
    }

    /**
     * 修改密码监听器接口
     */
    public interface ModifyPWListener {
        void onModifyPW(int errorID);
    }
}
