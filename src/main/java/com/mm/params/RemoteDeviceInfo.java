/*
 * Holds a remote device's type string and unique channel number; it has setters only.
 */
package com.mm.params;

/** 矩阵下挂的远程设备 */
public class RemoteDeviceInfo {
	private String deviceType;
	private int uniqueChannel;

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setUniqueChannel(int uniqueChannel) {
		this.uniqueChannel = uniqueChannel;
	}
}
