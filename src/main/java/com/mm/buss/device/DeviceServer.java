/*
 * Fetches the devices bound to a cloud account, stores the ones not yet known, and remembers the
 * account settings in private shared preferences. The account and its type are saved before the
 * query, and the password and remember flag only after a result of 0 or 1.
 */
package com.mm.buss.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceServer {

    private static DeviceServer mInstance;

    public static final String SHSRED_CLOUD_ACCOUNT = "ddnsName";
    public static final String SHSRED_CLOUD_ACCOUNT_TYPE = "ddnsType";
    public static final String SHSRED_CLOUD_PASSWORD = "ddnsPassword";
    public static final String SHSRED_CLOUD_REMEMBER_PSD = "ddnsAutoLogin";

    public static final String SHSRED_DSS_CONFIG = "dss_config";


    public static DeviceServer instance() {
        if (mInstance == null) {
            mInstance = new DeviceServer();
        }
        return mInstance;
    }

    public int queryCloudDevices(Context context, List<Device> devices, String account, String password, int accountType, boolean isRememberPsd) {
    	SharedPreferences config = context.getSharedPreferences(SHSRED_DSS_CONFIG, Context.MODE_PRIVATE);
        if(accountType == 4 || accountType == 0 ){
            if(account.contains("@")){
                accountType = 4;
            }else{
                accountType = 0;
            }
        }
    	SharedPreferences.Editor edit = config.edit();
    	edit.putString(SHSRED_CLOUD_ACCOUNT, account);
    	edit.putInt(SHSRED_CLOUD_ACCOUNT_TYPE, accountType);
    	edit.commit();
        // The caller's list is emptied and then holds only the devices inserted by this call.
        devices.clear();
        List<Device> devicesTmp = new ArrayList<Device>();
        int result = LoginModule.instance().getDeviceListByAccount(account, password, accountType, devicesTmp);
        for(Device d : devicesTmp){
        	 // A device is skipped if its name is already used, or if the same name, IP and port
        	 // already exist.
        	 if(!DeviceManager.instance().isNameExist(d.getDeviceName(), 0) && !DeviceManager.instance().isDevExist(d.getDeviceName(), d.getIp(), String.valueOf(d.getPort()), 0)){
        		 devices.add(d);
        		 DeviceManager.instance().insertCloudDevice(d, context.getString(R.string.remote_chn_num), context.getString(R.string.fun_alarm_out));
        	 }
        }
        if (result == 0 || result == 1) {
        	edit.putString(SHSRED_CLOUD_PASSWORD, password);
            edit.putBoolean(SHSRED_CLOUD_REMEMBER_PSD, isRememberPsd);
            edit.commit();
        }
        return result;

    };

}
