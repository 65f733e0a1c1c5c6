/*
 * Input for starting a talk session: the window index, the logged-in device, call-mode flags, the
 * target and call identifiers, and a call-state callback.
 */
package com.mm.params;

import com.company.NetSDK.CB_fVTPCallStateCallBack;
import com.mm.db.Device;

/**********************************************************
 ** 功        能: 开始对讲
 *********************************************************/
public class IN_StartTalkParam {
	public int mIndex;
	public Device mLoginDevice;
	public boolean mIsVTO;
	public boolean mTalkWithChannel;
	public String mTargetID;
	public byte[] mCallID;
	public CB_fVTPCallStateCallBack mCallStateCallBack;

	@Override
	public String toString() {
		// Prints the device only by its id, or null when there is none, and leaves out the call id
		// bytes and the callback.
		return "IN_StartTalkParam [mIndex=" + mIndex + ", mLoginDevice=" + (mLoginDevice == null ? null : mLoginDevice.getId())
				+ ", mIsVTO=" + mIsVTO + ", mTalkWithChannel=" + mTalkWithChannel + ", mTargetID=" + mTargetID + "]";
	}
}
