/*
 * Rebuilds a Camera from JSON: it reads the className field, maps it to one of six known
 * subclasses, then lets Gson fill that class from the same JSON. Malformed JSON, a missing
 * className or any other name returns null.
 */
package com.mm.Api;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraFactory
{
	public static Camera getCameraByJson(String json)
	{
		Camera camera = null;
		Class clazz = null;
		try
		{
			JSONObject obj = new JSONObject(json);
			String className = obj.getString("className");
			if (className.equals("RTSPCamera"))
			{
				clazz = RTSPCamera.class;
			}
			else if (className.equals("FileCamera"))
			{
				clazz = FileCamera.class;
			}
			else if (className.equals("DirectPBCamera"))
			{
				clazz = DirectPBCamera.class;
			}
			else if (className.equals("DirectRTCamera"))
			{
				clazz = DirectRTCamera.class;
			}
			else if (className.equals("DSSPBCamera"))
			{
				clazz = DSSPBCamera.class;
			}
			else if (className.equals("DSSRTCamera"))
			{
				clazz = DSSRTCamera.class;
			}
		}
		catch (JSONException e)
		{
			return camera;
		}
		if (clazz == null)
		{
			return camera;
		}
		// Gson maps JSON keys onto the chosen class's fields by name; a className of FileCamera,
		// for example, yields a FileCamera.
		camera = (Camera) new Gson().fromJson(json, clazz);
		
		return camera;
	}
}
