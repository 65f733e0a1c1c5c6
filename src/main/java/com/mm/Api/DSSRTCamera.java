/*
 * The constructor sets className to "DSSRTCamera". toJsonString serializes this object with Gson
 * using its runtime class, so inherited fields are included.
 */
package com.mm.Api;

import com.google.gson.Gson;

/**
 * DSS平台实时预览摄像机（由CameraFactory按className读回）
 */
public class DSSRTCamera extends Camera
{
	public DSSRTCamera()
	{
		className = "DSSRTCamera";
	}

	@Override
	public String toJsonString()
	{
		return new Gson().toJson(this, this.getClass());
	}
}
