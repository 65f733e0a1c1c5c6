/*
 * Adds begin and end times and a record type. JSON output is inherited unchanged.
 */
package com.mm.Api;

/**
 * 直连设备的远程回放摄像机，时间为秒
 */
public class DirectPBCamera extends DirectBaseCamera
{
	public long beginTime;
	public long endTime;
	public int recordType;

	public DirectPBCamera()
	{
		className = "DirectPBCamera";
	}
}
