/*
 * Holds push server, auth server, account and subscription settings as public fields and turns
 * them into a configManager.setConfig request body for the MobilePushNotification config, encoded
 * as UTF-8. Callers fill the fields or use the constructor, then call Serialize.
 */
package com.mm.android.direct.gdmsspad.push;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSetRequest
{
  public int m_nPushServerPort;
  public int m_nPushServerPortMain;
  public int m_nAuthServerPort;
  public long m_periodOfValidity;
  public String m_strPushServerAddr;
  public String m_strPushServerAddrMain;
  public String m_strAuthServerAddr;
  public String m_email;
  public String m_passWord;
  public String m_strDevName;
  public String m_strDevID;
  public String m_registerId;
  /**
   * Maps an event code to the channel indexes subscribed for it; the five-argument constructor
   * replaces this map with the caller's.
   */
  public HashMap<String, ArrayList<Integer>> m_pushList = new HashMap();
  
  public PushSetRequest() {}
  
  public PushSetRequest(String registerId, long periodOfValidity, String email, String passWord, HashMap<String, ArrayList<Integer>> pushList)
  {
    m_registerId = registerId;
    m_periodOfValidity = periodOfValidity;
    m_email = email;
    m_passWord = passWord;
    m_pushList = pushList;
  }
  
  /**
   * Nests the settings as root {method, params {table {registerId: settings}, name, channel -1}},
   * so the register id names the table entry. Returns null, after printing the trace, if building
   * or encoding throws.
   */
  public byte[] Serialize()
  {
    try
    {
      JSONObject tableJson = new JSONObject();
      tableJson.put("ServerType", "Android");
      tableJson.put("PeriodOfValidity", m_periodOfValidity);
      tableJson.put("AuthServerAddr", m_strAuthServerAddr);
      tableJson.put("AuthServerPort", m_nAuthServerPort);
      tableJson.put("PushServerAddr", m_strPushServerAddr);
      tableJson.put("PushServerPort", m_nPushServerPort);
      JSONObject pushServerMainJson = new JSONObject();
      pushServerMainJson.put("Address", m_strPushServerAddrMain);
      pushServerMainJson.put("Port", m_nPushServerPortMain);
      tableJson.put("PushServerMain", pushServerMainJson);
      tableJson.put("User", m_email);
      tableJson.put("Password", m_passWord);
      tableJson.put("Certificate", "");
      tableJson.put("SecretKey", "");
      tableJson.put("DevName", m_strDevName);
      tableJson.put("DevID", m_strDevID);
      JSONArray subscribesJsonArray = new JSONArray();
      // One Subscribes entry per map key, in HashMap iteration order; for example, key "X" with
      // [0, 2] becomes {"Code":"X","Indexs":[0,2]}.
      for (Map.Entry<String, ArrayList<Integer>> entry : m_pushList.entrySet())
      {
        JSONObject subscribesJson = new JSONObject();
        subscribesJson.put("Code", entry.getKey());
        if (entry.getValue() == null)
        {
          // JSONObject removes a key that is put with null, so this entry ends up with only Code.
          subscribesJson.put("Indexs", null);
        }
        else
        {
          ArrayList<Integer> channelList = (ArrayList)entry.getValue();
          JSONArray indexsJsonArray = new JSONArray(channelList);
          subscribesJson.put("Indexs", indexsJsonArray);
        }
        subscribesJsonArray.put(subscribesJson);
      }
      tableJson.put("Subscribes", subscribesJsonArray);
      
      JSONObject tableKeyJson = new JSONObject();
      tableKeyJson.put(m_registerId, tableJson);
      
      JSONObject paramsJson = new JSONObject();
      paramsJson.put("table", tableKeyJson);
      paramsJson.put("name", "MobilePushNotification");
      paramsJson.put("channel", -1);
      
      JSONObject rootJson = new JSONObject();
      rootJson.put("method", "configManager.setConfig");
      rootJson.put("params", paramsJson);
      
      return rootJson.toString().getBytes("utf-8");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    return null;
  }
}
