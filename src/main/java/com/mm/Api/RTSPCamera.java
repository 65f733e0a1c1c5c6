/*
 * Sets className to "RTSPCamera"; toJsonString serializes all fields of the runtime class with
 * Gson.
 */
package com.mm.Api;

import com.google.gson.Gson;

/**
 * RTSP流摄像机（由CameraFactory按className读回）
 */
public class RTSPCamera extends Camera
{
	public RTSPCamera()
	{
		className = "RTSPCamera";
	}

	@Override
	public String toJsonString()
	{
		return new Gson().toJson(this, this.getClass());
	}
}
