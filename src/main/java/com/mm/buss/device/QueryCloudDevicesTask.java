/*
 * Runs the cloud device query off the main thread and hands the result code and the newly stored
 * devices to an optional listener. The task owns its device list: DeviceServer fills it during
 * doInBackground, and onPostExecute then passes it on.
 */
package com.mm.buss.device;

import android.content.Context;
import android.os.AsyncTask;

import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

public class QueryCloudDevicesTask extends AsyncTask<String, Integer, Integer>{
    public interface OnQueryCloudDevicesResultListener{
        public void onQueryCloudDevicesResult(int result, List<Device> devices);
    }
    private Context mContext;
    private List<Device> mDevices;
    private OnQueryCloudDevicesResultListener mListener;
    private String mAccount;
    private String mPassword;
    private int mAccountType;
    private boolean mIsRememberPsd;
    public QueryCloudDevicesTask(Context context, String account, String psd, int accountType, boolean isRememberPsd, OnQueryCloudDevicesResultListener listener){
        mContext = context;
        mListener = listener;
        // Each task gets a fresh list, which the query clears and refills.
        mDevices = new ArrayList<Device>(); 
        mAccount = account;
        mPassword = psd;
        mAccountType = accountType;
        mIsRememberPsd = isRememberPsd;
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        
        return DeviceServer.instance().queryCloudDevices(mContext, mDevices, mAccount, mPassword, mAccountType, mIsRememberPsd);
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        if(mListener != null){
            // The list is passed whatever the result code is.
            mListener.onQueryCloudDevicesResult(result, mDevices);
        }
    }
}
