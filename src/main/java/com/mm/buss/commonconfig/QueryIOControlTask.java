/*
 * Task that asks a device how many IO channels of one type it has. It then reports the status to
 * its listener together with the type and the caller's objects array.
 */
package com.mm.buss.commonconfig;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.IN_QueryIOControlState;
import com.mm.params.OUT_QueryIOControl;

public class QueryIOControlTask extends BaseTask {

    public static interface OnQueryIOControlResultListener {
        void OnQueryIOControlResult(int result, int mEmType, Object mOutObject);
    }

    private int nEmType;		
    private Object[] outObjects;
    private OnQueryIOControlResultListener mListener;

    public QueryIOControlTask(Device mLoginDevice, int nEmType, Object[] outObjects, OnQueryIOControlResultListener mListener) {
        super();
        this.mLoginDevice = mLoginDevice;
        this.nEmType = nEmType;
        this.outObjects = outObjects;
        this.mListener = mListener;
    }

    @Override
    protected Integer doTask(LoginHandle mLoginHandle, String... params) {

        IN_QueryIOControlState inParam = new IN_QueryIOControlState();
        inParam.nEmType = nEmType;
        // The objects array is placed on the request, although queryIOStatus reads only the type;
        // the IO count lands in outParam.nIOCount.
        inParam.objects = outObjects;

        OUT_QueryIOControl outParam = new OUT_QueryIOControl();
        if (! CommonConfigServer.instance().queryIOStatus(mLoginHandle.handle, inParam, outParam)) {
            return outParam.nErrorCode;
        }

        return 0;

    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            // outObjects is the array given to the constructor, returned as it was.
            mListener.OnQueryIOControlResult(result, nEmType, outObjects);
        }
    }

}
