/*
 * Adds no fields; it only sets className and inherits the JSON output.
 */
package com.mm.Api;

/**
 * 直连设备的实时预览摄像机
 */
public class DirectRTCamera extends DirectBaseCamera
{
	public DirectRTCamera()
	{
		className = "DirectRTCamera";
	}
}
