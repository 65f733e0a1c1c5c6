/*
 * Renames one channel and then writes its encode configuration through EncodeConfigServer,
 * reporting a single integer result to an optional listener.
 */
package com.mm.buss.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

public class SetEncodeInfoWithNameTask extends BaseTask{

	private CFG_ENCODE_INFO mEncodeInfo;
	private int mChannelNum;
	private String mChannelName;
	private OnSetEncodeInfoEXResultListener mListener;
	
	public SetEncodeInfoWithNameTask(Device loginDevice,int channelNum,String channelName,CFG_ENCODE_INFO info,OnSetEncodeInfoEXResultListener listener){
		mChannelNum = channelNum;
		mChannelName = channelName;
		mLoginDevice = loginDevice;
		mEncodeInfo = info;
		mListener = listener;
	}
	@Override
	protected Integer doTask(LoginHandle handle, String... param) {
		
		int result =  EncodeConfigServer.instance().setChannelName(handle.handle,mChannelNum,mChannelName);
		// A nonzero result from the rename stops the task before the encode configuration is sent,
		// and the listener receives that code; otherwise it gets the result of setEncodeInfo.
		if(result != 0){
			return result;
		}
		
		return EncodeConfigServer.instance().setEncodeInfo(handle.handle,mChannelNum,mEncodeInfo);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(mListener != null){
			mListener.OnSetEncodeInfoEXResult(result);
		}
	}
	
	
	
	public interface OnSetEncodeInfoEXResultListener{
		public void OnSetEncodeInfoEXResult(int result);
	}
}
