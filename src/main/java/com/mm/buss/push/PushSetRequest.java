/*
 * Builds the configManager.setConfig request that writes one entry of the MobilePushNotification
 * config table, and returns it as UTF-8 JSON bytes. The entry is keyed by m_registerId. It holds
 * the auth and push server endpoints, the main push server, the user credentials, the device name
 * and ID, and a Subscribes array built from m_pushList. Callers set the public address, port and
 * device fields directly, usually after the five-argument constructor, and then call Serialize; no
 * field is checked before the JSON is built.
 */
package com.mm.buss.push;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSetRequest {

    public  String m_strAuthServerAddr;
    public  int    m_nAuthServerPort;

    public  String m_strPushServerAddr;
    public  int    m_nPushServerPort;
    
    public  String m_strPushServerAddrMain;
    public  int    m_nPushServerPortMain;
    
    public String m_strDevName;
    public String m_strDevID;
    
    public PushSetRequest() {
        
    }
    
    /**
     * Stores the caller's map itself as m_pushList, so later changes to that map appear in the
     * next Serialize call.
     */
    public PushSetRequest(String strRegistID, long nPeriodofValidity, String strEmail, 
            String strPassWord, HashMap<String, ArrayList<Integer>> strPushList) {
        
        this.m_registerId    = strRegistID;
        this.m_periodOfValidity = nPeriodofValidity;
        this.m_email         = strEmail;
        this.m_passWord      = strPassWord;
        this.m_pushList      = strPushList;
    }
    
    /**
     * 序列化类到json数据
     * @return 序列化后的json数据
     */
    public byte[] Serialize() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramObj1 = new JSONObject();
            paramObj1.put("ServerType", "Android");
            paramObj1.put("PeriodOfValidity", m_periodOfValidity);
            paramObj1.put("AuthServerAddr", m_strAuthServerAddr);
            paramObj1.put("AuthServerPort", m_nAuthServerPort);
            paramObj1.put("PushServerAddr", m_strPushServerAddr);
            paramObj1.put("PushServerPort", m_nPushServerPort);
            
            JSONObject pushServerMainObj = new JSONObject();
            pushServerMainObj.put("Address", m_strPushServerAddrMain);
            pushServerMainObj.put("Port", m_nPushServerPortMain);
            paramObj1.put("PushServerMain", pushServerMainObj);
            
            paramObj1.put("User", m_email);
            paramObj1.put("Password", m_passWord);
            paramObj1.put("Certificate", "");
            paramObj1.put("SecretKey", "");
            paramObj1.put("DevName", m_strDevName);
            paramObj1.put("DevID", m_strDevID);

            JSONArray jsonArray = new JSONArray();
            // Each map entry becomes one subscription item. HashMap iteration order is
            // unspecified, so the order of the Subscribes items can differ between runs.
            for (Map.Entry<String, ArrayList<Integer>> entry : m_pushList.entrySet() ) {
                JSONObject item = new JSONObject();
                // A key is either a bare code or code&subcode. "A&B" gives Code A and SubCode B,
                // "A" gives a JSON null SubCode, and anything after a second & is dropped.
                String[] strCodes = entry.getKey().split("&");
                item.put("Code", strCodes[0]);
                if (strCodes.length > 1)
                    item.put("SubCode", strCodes[1]);
                else
                    item.put("SubCode", JSONObject.NULL);
                // A null index list leaves Indexs out of the item, because org.json's put with a
                // null value removes the key instead of storing null.
                if (entry.getValue() == null)
                    item.put("Indexs", null);
                else
                    item.put("Indexs", new JSONArray(entry.getValue()));
                jsonArray.put(item);
            }
            paramObj1.put("Subscribes", jsonArray);
            JSONObject paramObj2 = new JSONObject();
            // The settings object is nested under the registration ID, which gives the path
            // params.table.<registerId>.Subscribes and so on.
            paramObj2.put(m_registerId, paramObj1);

            JSONObject paramObj3 = new JSONObject();
            paramObj3.put("table", paramObj2);
            paramObj3.put("name", "MobilePushNotification");
            paramObj3.put("channel", -1);

            jsonObject.put("method", "configManager.setConfig");
            jsonObject.put("params", paramObj3);
        } catch (JSONException e) {
            // Any JSONException stops the build and Serialize returns null, so callers must check
            // for null before sending.
            e.printStackTrace();
            return null;
        }
 
        byte[] input = null;
        try {
            input = jsonObject.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            input = null;
        }
        return input;
    }


    public String    m_registerId;   // 配置表的键,不能为空
    public long      m_periodOfValidity;
    public String    m_email;
    public String    m_passWord;  // 认证密码
    public HashMap<String, ArrayList<Integer>> m_pushList = new HashMap<String, ArrayList<Integer>>();
}
