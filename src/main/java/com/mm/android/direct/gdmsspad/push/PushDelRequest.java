/*
 * Builds a UTF-8 JSON request that calls configManager.deleteConfig on the entry named
 * MobilePushNotification plus the register id, with an empty options array.
 */
package com.mm.android.direct.gdmsspad.push;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushDelRequest {

	/**
	 * Public, so it can be set after the no-argument constructor; a null id yields the name
	 * "MobilePushNotification.null".
	 */
	public String m_strRegisterId;

	public PushDelRequest(){}
	
	public PushDelRequest(String strRegisterId)
	{
		m_strRegisterId = strRegisterId;
	}
	
	/**
	 * Returns null if building the JSON fails, and also if UTF-8 encoding fails. For id abc the
	 * body is
	 * {"method":"configManager.deleteConfig","params":{"name":"MobilePushNotification.abc","options":[]}},
	 * though JSONObject key order may differ.
	 */
	public byte[] Serialize()
	{
		byte[] byteData = null;
		JSONObject jsonData = new JSONObject();
		try {
			JSONObject jsonParams = new JSONObject();			
			jsonParams.put("name", "MobilePushNotification." + m_strRegisterId);
			jsonParams.put("options", new JSONArray());
			
			jsonData.put("method", "configManager.deleteConfig");
			jsonData.put("params", jsonParams);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		try {
			byteData = jsonData.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return byteData;
	}
}
