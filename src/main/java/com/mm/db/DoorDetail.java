/*
 * Holds one row of the doordetail table: a device id with its soundonly and subscribe integer
 * flags, plus the table and column names that DoorDetailManager uses to build its SQL.
 */
package com.mm.db;

public class DoorDetail {
	public static final String TABLE = "doordetail";
	public static final String COL_ID = "id";
	public static final String COL_DEVICEID = "deivceid";
	public static final String COL_SOUNDONLY = "soundonly";
	public static final String COL_SUBSCRIBE = "subscribe";
	
	private int deviceId;
	private int soundonly;
	private int subscribe;
	
	public DoorDetail()
	{
		
	}
	
	/**
	 * Arguments come as device id, subscribe, then soundonly, which differs from the field order
	 * and from the insert's column order.
	 */
	public DoorDetail(int deviceid, int subscribe, int soundonly)
	{
		this.deviceId = deviceid;
		this.soundonly = soundonly;
		this.subscribe = subscribe;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public int getSoundonly() {
		return soundonly;
	}

	public int getSubscribe() {
		return subscribe;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setSoundonly(int soundonly) {
		this.soundonly = soundonly;
	}

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}
}
