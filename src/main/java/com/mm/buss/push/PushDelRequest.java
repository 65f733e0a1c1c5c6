/*
 * Builds, as UTF-8 bytes, the JSON request that asks a device to delete a stored push-notification
 * config. Callers set the register ID, app ID and protocol version, then call Serialize, which
 * picks the config name from the version.
 */
package com.mm.buss.push;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//推送退订请求
public class PushDelRequest
{
	public String m_strRegisterId ;
	public String m_strAPPID;
	/**
	 * Defaults to 1; only the value 1 selects the old name form, and any other value selects the
	 * per-app form.
	 */
	public int nProtocolVersion = 1;


	public PushDelRequest() {}

	public PushDelRequest(int nProtocolVersion, String registerId){
		this.nProtocolVersion = nProtocolVersion;
		m_strRegisterId = registerId;
	}

	/*
	{
	    "method": "configManager.deleteConfig",
	    "params": {
	        "name": "MobilePushNotification.USER",
	        "options": []
	    }
	}
	 */	
	public byte[] Serialize()
	{
		// Stays null, and is returned as null, if building the JSON or encoding it fails.
		byte[] requestBytes = null;
		JSONObject jsonObjectRoot = new JSONObject();
		try
		{
			JSONObject params = new JSONObject();
			
			if(nProtocolVersion == 1)
			{
				JSONArray options = new JSONArray();
				// For register ID ABC this deletes the config named MobilePushNotification.ABC
				// with an empty options list.
				params.put("name", "MobilePushNotification." + m_strRegisterId);
				params.put("options", options);
			}
			else
			{
				//字段MobilePushNotificationCfg.{RegisterID}+{AppID}的格式为MobilePushNotificationCfg.ABCDA2345678+com.demo.demo
				params.put("name", "MobilePushNotificationCfg." + m_strRegisterId + "+" + m_strAPPID);
				params.put("options", new JSONArray());
				
			}
			

			jsonObjectRoot.put("method", "configManager.deleteConfig");
			jsonObjectRoot.put("params", params);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return requestBytes; 
		}
		
		try
		{
			requestBytes = jsonObjectRoot.toString().getBytes("utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return requestBytes;
	}
}
