/*
 * Holds the login parameters, channel and stream type shared by direct-device cameras.
 * toJsonString serializes with the runtime class, so subclass fields such as the playback times
 * are included.
 */
package com.mm.Api;

import com.google.gson.Gson;

/**
 * 直连设备的摄像机（实时预览与远程回放的公共部分）
 */
public abstract class DirectBaseCamera extends Camera
{
	public LoginParam loginParam;
	public int channel;
	public int streamType;

	public int getChannel()
	{
		return channel;
	}

	public int getStreamType()
	{
		return streamType;
	}

	public void setStreamType(int streamType)
	{
		this.streamType = streamType;
	}

	@Override
	public String toJsonString()
	{
		return new Gson().toJson(this, this.getClass());
	}
}
