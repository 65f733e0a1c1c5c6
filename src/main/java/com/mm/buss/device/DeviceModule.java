/*
 * Turns a list of devices into a compact text code for a QR image, and turns such a code back into
 * stored devices; it also offers entry points for listing devices and fetching an account's cloud
 * devices. Encoding runs device to JSON array, UTF-8 bytes, compression, then Base64.
 * parseQRResult runs the same steps in reverse and writes each new device and its channels to the
 * database.
 */
package com.mm.buss.device;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.oem.OEMMoudle;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.Base64;
import com.mm.logic.utility.SharedPreferUtility;
import com.mm.logic.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModule {
    
    private static DeviceModule mModule;
    private DeviceModule() {
    }
    
    /**
     * Lazily created shared instance.
     */
    public static DeviceModule instance() {
        if (mModule == null) {
            mModule = new DeviceModule();
        }
        return mModule;
    }
    
    /**
     * Returns null for an empty list or when compression or encoding fails. Each device is put at
     * its own list index i, and a device that yields no JSON object is not put.
     */
    public String creatQRCodeString(ArrayList<Device> devices){
        String result = null;
        if(devices.isEmpty()){
            return result;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            int length = devices.size();
            for(int i = 0; i < length; i++){
                JSONObject jsonObject = StringUtility.deviceToJsonObject(devices.get(i));
                if(jsonObject != null){
                    jsonArray.put(i, jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String original = jsonArray.toString();
        LogHelper.d("zip", "压缩前的数据:"+original +",长度："+original.getBytes().length, null);
        try {
            result = Base64.encode(StringUtility.compress(original.getBytes("utf-8")));
            LogHelper.d("zip", "压缩后的数据："+result +",长度："+result.getBytes().length, null);
            LogHelper.d("zip", "压缩率："+(1.0 * result.getBytes().length / original.getBytes().length)*100+"%", null);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
    
        return result;
    };
    
    /**
     * Uses the ordered query when sorting is enabled in the stored preferences, otherwise the
     * plain one.
     */
    public List<Device> getAllDevice(int index, Context context){
        if(SharedPreferUtility.enableSort(context)){
            return DeviceManager.instance().getAllDeviceByOrder(0);
        }
        return DeviceManager.instance().getAllDevice(0);
    }
    
    /**
     * Returns the ids of devices actually added; a device already stored with the same name, IP
     * and port is skipped. Any exception stops the loop and returns the ids gathered so far, and
     * devices added before it stay in the database.
     */
    public List<Integer> parseQRResult(String result){
        List<Integer> newKeys = new ArrayList<Integer>();
        try {
            LogHelper.d("zip", "解压缩前的数据:"+result +",长度："+result.getBytes().length, null);
            byte [] comviredata = Base64.decode(result);
            String decomvidata = new String(StringUtility.decompress(comviredata),"utf-8");
            LogHelper.d("zip", "解压缩后的数据:"+decomvidata +",长度："+decomvidata.getBytes().length, null);
            JSONArray jsonArray = new JSONArray(decomvidata);
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Device device = StringUtility.jsonToDevice(jsonObject, 0);
                if(!DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp(), String.valueOf(device.getPort()), 0)){
                    DeviceManager.instance().addDevice(device);
                    // The new row's id is read right after the insert. When it is -1, no channels
                    // are created, but -1 is still added to the returned list.
                    int deviceId = DBHelper.instance().getSequence("devices");
                    if (deviceId != -1) {
                        ChannelManager.instance().insertChannelsByDid(deviceId, 1, OEMMoudle.instance().getDefaultChnName());
                    }
                    newKeys.add(deviceId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return newKeys;
    };
    
    /**
     * Starts the query on a background task and returns at once; the result arrives through the
     * listener.
     */
    public void queryCloudDevices(Context context, String account, String psd, int accountType, boolean isAutoLogin, QueryCloudDevicesTask.OnQueryCloudDevicesResultListener listener){
        QueryCloudDevicesTask task = new QueryCloudDevicesTask(context, account, psd, accountType, isAutoLogin, listener);
        task.execute();
    }
}
