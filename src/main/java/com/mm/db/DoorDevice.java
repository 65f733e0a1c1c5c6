/*
 * Extends Device with subscribe and sound-only integers whose column names match DoorDetail's; a
 * new instance starts with subscribe 1 and soundonly 0.
 */
package com.mm.db;

public class DoorDevice extends Device {

	public static final String COL_Enable_Sub = "subscribe";
	public static final String COL_Sound_Only = "soundonly";
	private static final long serialVersionUID = 1L;
	
	private int mSubscribe = 1;
	private int mSoundOnly = 0;
	
	public int getSoundOnly() {
		return mSoundOnly;
	}
	
	public int getSubscribe() {
		return mSubscribe;
	}
	
	public void setSoundOnly(int soundOnly) {
		mSoundOnly = soundOnly;
	}
	
	public void setSubscribe(int subscribe) {
		mSubscribe = subscribe;
	}
}
