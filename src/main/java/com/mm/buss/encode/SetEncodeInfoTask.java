/*
 * Writes one channel's encode configuration to the device behind the login handle through
 * EncodeConfigServer.setEncodeInfo, then passes the integer result to an optional listener.
 */
package com.mm.buss.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

public class SetEncodeInfoTask extends BaseTask{

	private CFG_ENCODE_INFO mEncodeInfo;
	private int mChannelNum;
	private OnSetEncodeInfoResultListener mListener;
	
	public SetEncodeInfoTask(Device loginDevice,int channelNum,CFG_ENCODE_INFO info,OnSetEncodeInfoResultListener listener){
		mChannelNum = channelNum;
		mLoginDevice = loginDevice;
		mEncodeInfo = info;
		mListener = listener;
	}
	@Override
	protected Integer doTask(LoginHandle handle, String... param) {
		
		return EncodeConfigServer.instance().setEncodeInfo(handle.handle,mChannelNum,mEncodeInfo);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// With no listener, the result is dropped.
		if(mListener != null){
			mListener.OnSetEncodeInfoResult(result);
		}
	}
	
	
	
	public interface OnSetEncodeInfoResultListener{
		public void OnSetEncodeInfoResult(int result);
	}

}
