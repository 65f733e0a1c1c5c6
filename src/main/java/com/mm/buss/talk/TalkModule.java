/*
 * Singleton facade that starts and stops talk by launching the AsyncTask classes and then passing
 * their results to one registered TalkCallBack. It also holds the shared call-state handle.
 * StartTalkTask writes it and StopTalkTask reads it. It tracks which device is in talk: the ID is
 * set when a start is requested, confirmed or cleared to -1 when the start result arrives, and
 * cleared after any stop result.
 */
package com.mm.buss.talk;

import com.mm.db.Device;
import com.mm.params.IN_StartTalkParam;
import com.mm.params.IN_StopTalkParam;

public class TalkModule implements StartTalkTask.OnStartTalkResultListener, StopTalkTask.OnStopTalkResultListener{
	
	/**
	 * Values written into TalkOutParam.errorCode.
	 */
	public static final int TALK_OK = 0;// 对讲成功
	public static final int TALK_TIME_OUT = 1;// 设备响应超时
	public static final int TALK_NOT_SUPPORT = 2;// 设备不支持对讲
	public static final int TALK_FORMAT_NOT_SUPPORT = 3;// 音频格式不支持，使用PCM方式
	public static final int TALK_OPENED = 4;// 已经在对讲中
	public static final int TALK_FAILED = 5;// 对讲失败

	/** 开始对讲失败 */
	public static final int START_TALK_FAIL = -2;
	/** 停止对讲失败 */
	public static final int STOP_TALK_FAIL = -1;
	/** 登录失败 */
	public static final int LOGIN_FAIL = -3;
	
	private static TalkModule mModule;
	
	/** 正在对讲的设备 */
	private int mDeviceId;
	private TalkCallBack mCallBack;
	/** 绑定的句柄 */
	private long mStateHandle = 0;

	public TalkModule() {
		mCallBack = null;
	}
	
	/**
	 * Created lazily on the first call.
	 */
	public static TalkModule instance() {
		if (mModule == null) {
			mModule = new TalkModule();
		}
		return mModule;
	}
	
	public int getDeviceId() {
		return mDeviceId;
	}
	
	public long getStateHandle() {
		return mStateHandle;
	}
	
	public void startTalk(IN_StartTalkParam param) {
		// Set before the task runs. onStartTalkResult confirms it or resets it.
		mDeviceId = param.mLoginDevice.getId();
		new StartTalkTask(param, this).execute();
	}

	public void stopAndStartTalk(Device device, int index) {
		mDeviceId = device.getId();
		new StopAndStartTalkTask(device, index, this, this).execute();
	}
	
	public void stopTalk(IN_StopTalkParam param) {
		// Playback and capture stop at once on the calling thread. The network stop and login
		// release happen later in the background task.
		TalkServer.instance().stopSound();
		TalkServer.instance().stopSampleAudio();
		new StopTalkTask(param, this).execute();
	}
	
	@Override
	public void onStartTalkResult(int result, int index, int deviceId, TalkOutParam outParam) {
		// Any nonzero result, including -3, marks no device as in talk.
		if(result == 0){
			mDeviceId = deviceId;
		} else {
			mDeviceId = -1;
		}
		if(mCallBack != null){
			mCallBack.onStartTalkResult(result, index, deviceId, outParam);
		}
	}

	@Override
	public void onStopTalkResult(int result) {
		// Cleared even when stopping failed.
		mDeviceId = -1;
		if(mCallBack != null){
			mCallBack.onStopTalkResult(result);
		}
	}

	public void setCallback(TalkCallBack callback) {
		this.mCallBack = callback;
	}

	public void setStateHandle(long stateHandle) {
		mStateHandle = stateHandle;
	}
	
	public interface TalkCallBack{
		void onStartTalkResult(int result, int index, int deviceId, TalkOutParam outParam);
		void onStopTalkResult(int result);
	}
}
