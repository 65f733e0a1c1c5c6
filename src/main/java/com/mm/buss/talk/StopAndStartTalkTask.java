/*
 * Background task that stops the current talk and then starts a direct, unforwarded talk with
 * another device. Stop failure and start outcome go to separate listeners. There is no VTO
 * call-state handling here, so no attach or detach happens.
 */
package com.mm.buss.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;

@SuppressLint("UseValueOf")
public class StopAndStartTalkTask extends AsyncTask<String, Integer, Integer> {
	private Device mLoginDevice;
	private int mIndex;
	private StopTalkTask.OnStopTalkResultListener mStopListener;
	private StartTalkTask.OnStartTalkResultListener mStartListener;
	private TalkOutParam mTalkOutParam;
	
	public StopAndStartTalkTask(Device device, int index, StopTalkTask.OnStopTalkResultListener stopListener, StartTalkTask.OnStartTalkResultListener startListener) {
		mLoginDevice = device;
		mIndex = index;
		mStopListener = stopListener;
		mStartListener = startListener;
		mTalkOutParam = new TalkOutParam();
	}

	@Override
	protected Integer doInBackground(String... params) {
		Integer result = 0;
		// If stopping fails, the new talk is not attempted and the result is STOP_TALK_FAIL.
		if (!TalkServer.instance().stopTalk()) {
			result = TalkModule.STOP_TALK_FAIL;
			return result;
		}
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
		if (loginHandle.handle == 0) {
			mTalkOutParam.errorCode = loginHandle.errorCode;
			return -3;
		}
		TalkInParam talkParam = new TalkInParam();
		talkParam.loginHandle = loginHandle;
		// Always a direct talk, with no channel forwarding or target ID.
		talkParam.isTalkWithChannel = false;
		if (!TalkServer.instance().startTalk(talkParam, mTalkOutParam)) {
			result = TalkModule.START_TALK_FAIL;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Only STOP_TALK_FAIL goes to the stop listener. Success, -3 and START_TALK_FAIL all go to
		// the start listener together with the out parameter.
		if(result == TalkModule.STOP_TALK_FAIL){
			if(mStopListener != null){
				mStopListener.onStopTalkResult(result);
			}
		} else {
			if(mStartListener != null){
				mStartListener.onStartTalkResult(result, mIndex, mLoginDevice.getId(), mTalkOutParam);
			}
		}
		
	}

}
