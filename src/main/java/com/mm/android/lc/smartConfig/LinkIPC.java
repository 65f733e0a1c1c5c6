/*
 * Loads the LinkIPC native library when the class initializes. native_multi_start begins sending
 * the given data, and native_multi_stop ends it.
 */
package com.mm.android.lc.smartConfig;

/**
 * 智能配置：以组播方式把WiFi信息发给待配置的摄像机
 */
public class LinkIPC {

	static {
		System.loadLibrary("LinkIPC");
	}

	/** 开始发送配置数据（SSID、密码、序列号打包后的数据） */
	public native int native_multi_start(byte[] data);

	/** 停止发送 */
	public native int native_multi_stop();
}
