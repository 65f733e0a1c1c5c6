/*
 * Shared AsyncTask base: off the main thread it logs in to mLoginDevice, runs the subclass's
 * doTask, then releases that login by device id.
 */
package com.mm.buss.base;

import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;

public abstract class BaseTask extends AsyncTask<String, Integer, Integer>{

    protected Device mLoginDevice;

    @Override
    protected Integer doInBackground(String... params) {
        LoginHandle Handle = LoginModule.instance().getLoginHandle(
                mLoginDevice);
        Integer nRet = null;
        // A zero handle means login failed: its error code becomes the result, and neither doTask
        // nor the release runs.
        if (Handle.handle == 0) {
            nRet = Handle.errorCode;
        } else {
            nRet = doTask(Handle, params);
            LoginManager.instance().release(String.valueOf(mLoginDevice.getId()));
        }
        return nRet;
    }

    abstract protected Integer doTask(LoginHandle Handle, String... params);

}
