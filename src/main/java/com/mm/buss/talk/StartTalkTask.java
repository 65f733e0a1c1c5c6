/*
 * Background task that starts an audio talk with one device and reports the outcome on the UI
 * thread. It gets a login handle from LoginModule. For door-station (VTO) calls it first checks
 * the call state and attaches a call-state callback, then hands off to TalkServer.startTalk. The
 * handle from the attach is stored in TalkModule so that this task's failure path, and
 * StopTalkTask later, can detach it. Error details reach the listener through the shared
 * TalkOutParam.
 */
package com.mm.buss.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_VTP_CALLSTATE;
import com.company.NetSDK.NET_IN_VTP_CALL_STATE_ATTACH;
import com.company.NetSDK.NET_OUT_VTP_CALL_STATE_ATTACH;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.login.LoginModule;
import com.mm.params.IN_StartTalkParam;

@SuppressLint("UseValueOf")
public class StartTalkTask extends AsyncTask<String, Integer, Integer> {
	
	/**
	 * result is 0 on success, -3 when login fails, and TalkModule.START_TALK_FAIL on any other
	 * failure.
	 */
	public interface OnStartTalkResultListener {
		void onStartTalkResult(int result, int index, int deviceId, TalkOutParam outParam);
	}
	private IN_StartTalkParam mTalkInParam;
	private OnStartTalkResultListener mListener;
	private TalkOutParam mTalkOutParam;
	
	public StartTalkTask(IN_StartTalkParam param, OnStartTalkResultListener listener) {
		mTalkInParam = param;
		mListener = listener;
		mTalkOutParam = new TalkOutParam();
	}

	@Override
	protected Integer doInBackground(String... params) {
		LogHelper.d("talk", mTalkInParam.toString(), null);
		// Zero stands for success and is kept unless a later step fails.
		Integer result = 0;
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mTalkInParam.mLoginDevice);
		// A zero handle means login failed. The login error code is passed on, and -3 matches
		// TalkModule.LOGIN_FAIL.
		if (loginHandle.handle == 0) {
			mTalkOutParam.errorCode = loginHandle.errorCode;
			return -3;
		}
		TalkInParam talkParam = new TalkInParam();
		talkParam.loginHandle = loginHandle;
		if(mTalkInParam.mIsVTO){
			// Only a VTO forwarded through a channel sets mTargetID on the talk parameters, which
			// makes TalkServer use it as the talk channel.
			if (mTalkInParam.mTalkWithChannel) {
				//是VTO且又接在NVR上，
				LogHelper.d("door", "VTO属于NVR转发,TargetID:" + mTalkInParam.mTargetID, null);
				talkParam.mTargetID = mTalkInParam.mTargetID;
			} else {
				LogHelper.d("door", "VTO属于直连", null);
			}
			final NET_GET_VTP_CALLSTATE state = new NET_GET_VTP_CALLSTATE();
			state.szCallID = mTalkInParam.mCallID;
			state.szTargetID = mTalkInParam.mTargetID;
			state.emCallType = 1;
			LogHelper.d("door", "VTO,先判断呼叫状态:", null);
			// Synchronous state query with a 5000 ms timeout. It fills state.emCallState.
			boolean bController = INetSDK.QueryDevState(loginHandle.handle, 
					5487, state, 5000);
			if(!bController){
				LogHelper.d("door", "获取VTO状态失败", null);
				mTalkOutParam.errorCode = 4;
				return TalkModule.START_TALK_FAIL;
			}
			LogHelper.d("door", "callState:" + state.emCallState, null);
			//必须是呼叫状态，否则不能接通对讲
			if(state.emCallState != 2){
				LogHelper.d("door", "VTO不处于呼叫状态", null);
				mTalkOutParam.errorCode = 4;
				return TalkModule.START_TALK_FAIL;
			}
			
			LogHelper.d("door", "开始绑定门口机：", null);
			NET_IN_VTP_CALL_STATE_ATTACH attachIn = new NET_IN_VTP_CALL_STATE_ATTACH();
			attachIn.emCallType = 1;
			attachIn.szTargetID = mTalkInParam.mTargetID;
			NET_OUT_VTP_CALL_STATE_ATTACH attachOut = new NET_OUT_VTP_CALL_STATE_ATTACH();
			// The returned handle is stored as is, without a check, and later detaches use
			// whatever value was saved.
			long stateHandle = INetSDK.AttachVTPCallState(loginHandle.handle, attachIn,
				mTalkInParam.mCallStateCallBack, attachOut, 5000);
			TalkModule.instance().setStateHandle(stateHandle);
			LogHelper.d("door", "stateHandle:" + stateHandle, null);
		}
		talkParam.isTalkWithChannel = mTalkInParam.mTalkWithChannel;
		// If talk fails after a VTO attach, the callback is detached here so it does not stay
		// bound.
		if (!TalkServer.instance().startTalk(talkParam, mTalkOutParam)) {
			if(mTalkInParam.mIsVTO){
				LogHelper.d("door", "对讲失败，取消断线回调绑定：" + TalkModule.instance().getStateHandle(), null);
				boolean bDetachRet = INetSDK.DetachVTPCallState(TalkModule.instance().getStateHandle());
				LogHelper.d("door", "bDetachRet:" + bDetachRet, null);
			}
			result = TalkModule.START_TALK_FAIL;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// onPostExecute runs on the UI thread, so the listener may touch views.
		if(mListener != null){
			mListener.onStartTalkResult(result, mTalkInParam.mIndex, mTalkInParam.mLoginDevice.getId(), mTalkOutParam);
		}
	}
}
