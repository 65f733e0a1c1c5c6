/*
 * The constructor sets className to "DSSPBCamera". toJsonString writes the fields of the runtime
 * class and its superclasses through Gson.
 */
package com.mm.Api;

import com.google.gson.Gson;

/**
 * DSS平台回放摄像机（由CameraFactory按className读回）
 */
public class DSSPBCamera extends Camera
{
	public DSSPBCamera()
	{
		className = "DSSPBCamera";
	}

	@Override
	public String toJsonString()
	{
		return new Gson().toJson(this, this.getClass());
	}
}
