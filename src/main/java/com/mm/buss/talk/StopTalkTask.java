/*
 * Background task that ends a talk. For VTO calls it first detaches the call-state callback saved
 * in TalkModule. If asked, it also sends a disconnect to hang up the call. It then stops talk in
 * TalkServer and reports 0 or -1 to the listener on the UI thread.
 */
package com.mm.buss.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_VTP_DISCONNECT;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.params.IN_StopTalkParam;

@SuppressLint("UseValueOf")
public class StopTalkTask extends AsyncTask<String, Integer, Integer> {
	public interface OnStopTalkResultListener {
		
		void onStopTalkResult(int result);
	}

	private OnStopTalkResultListener mListener;
	private IN_StopTalkParam mParam;
	
	public StopTalkTask(IN_StopTalkParam param, OnStopTalkResultListener listener) {
		mListener = listener;
		mParam = param;
	}

	@Override
	protected Integer doInBackground(String... params) {
		LogHelper.d("talk", mParam.toString(), null);
		if(mParam.mIsVTO){
			Log.d("door", "stateHandle:" + TalkModule.instance().getStateHandle());
			// Uses the handle stored by StartTalkTask. The result is only logged.
			boolean bDetachRet = INetSDK.DetachVTPCallState(TalkModule.instance().getStateHandle());
			Log.d("door", "bDetachRet:" + bDetachRet);
			
			 if(mParam.mIsDisConnect){
				 	//这里将发送挂断VTO的消息，结束这一次呼叫
					NET_CTRL_VTP_DISCONNECT disconnect = new NET_CTRL_VTP_DISCONNECT();
					disconnect.emCallType = 1;
					disconnect.szCallID = mParam.mCallId;
					disconnect.szTargetID = mParam.mTargetID;
					// Uses the login handle saved by TalkServer.startTalk, with a 5000 ms timeout.
					// This runs before stopTalk, because stopTalk sets that handle to 0.
					boolean bDisConnect = INetSDK.ControlDevice(TalkServer.instance().getLoginHandle().handle, 
							423, disconnect, 5000);
					Log.d("door", "disconnet:" + bDisConnect);
			 }
		}
		// -1 equals TalkModule.STOP_TALK_FAIL.
		return TalkServer.instance().stopTalk() ? 0 : -1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(mListener != null){
			mListener.onStopTalkResult(result);
		}
	}

}
