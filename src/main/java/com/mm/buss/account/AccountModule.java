/*
 * Lazily created singleton that starts a device password change by building and executing a
 * ModifyPasswordTask, so the caller learns the outcome only through the task's listener.
 */
package com.mm.buss.account;

import com.mm.db.Device;

/**
 * 账号管理
 */
public class AccountModule {


    /** 管理器实例 */
    private static AccountModule mManager = null;

    /**
     * 获取管理器实例
     * @return 返回管理器实例
     */
    public static synchronized AccountModule instance() {

        // The method is synchronized, so concurrent first callers still get a single shared
        // instance.
        if (null == mManager) {
            mManager = new AccountModule();
        }

        return mManager;
    }
    

    /**
     * 修改设备登陆密码
     * 
     * @param loginDevice
     * @param oldPW
     * @param newPW
     * @param callBack
     */
    public void modifyPW(Device loginDevice, String oldPW, String newPW,
            ModifyPasswordTask.ModifyPWListener callBack) {
        // Each call builds a fresh task, so separate password changes share no state.
        ModifyPasswordTask task = new ModifyPasswordTask(loginDevice, oldPW,
                newPW, callBack);
        task.execute();
    }
}
