/*
 * Input for stopping a talk session; toString prints the flags and the target but not the call id
 * bytes.
 */
package com.mm.params;

/**********************************************************
 ** 功        能: 停止对讲
 *********************************************************/
public class IN_StopTalkParam {
	public boolean mIsVTO;
	public boolean mIsDisConnect;
	public String mTargetID;
	public byte[] mCallId;

	@Override
	public String toString() {
		return "IN_StopTalkParam [mIsVTO=" + mIsVTO + ", mIsDisConnect=" + mIsDisConnect + ", mTargetID=" + mTargetID + "]";
	}
}
