/*
 * Singleton owning the current AudioTalker and login handle for device audio talk. startTalk
 * builds a device talk target, replaces the talker, starts talk and microphone capture and, on
 * success, starts listening on the login handle. stopTalk undoes this: it stops listening, sets
 * the handle to 0, stops the talker and releases the login by device ID. mAudioTalker and
 * mLoginHandle are shared between these calls and the stopSound and stopSampleAudio helpers, and
 * StopTalkTask reads the handle through getLoginHandle. The constructor fills a list of 12
 * formats: G.711a, G.711u and PCM at 8000, 8192, 16000 and 48000 Hz, all 16 bit.
 */
package com.mm.buss.talk;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.target.DeviceTalkTarget;

import java.util.ArrayList;
import java.util.List;

public class TalkServer {

	private static final String TAG = "TalkManager";
	/** 单例实例 */
	private static TalkServer mTalkManager = null;
	/** 同步锁-用来确保实例的唯一性 */
	private static byte[] mInstanceLock = new byte[0];
	/** audiotalker */
	private AudioTalker mAudioTalker;
	/** 登录句柄 */
	private LoginHandle mLoginHandle;
	/** 本地支持的音频类型 */
	private List<AudioFormat> mLocalSupportedList = new ArrayList<AudioFormat>();

	private TalkServer() {
		mLocalSupportedList.add(new AudioFormat(AudioFormat.AT_ENCODE_FORMAT_G711A, AudioFormat.AT_BITRATE_16000, AudioFormat.AT_DEPTH_16));
		mLocalSupportedList.add(new AudioFormat(AudioFormat.AT_ENCODE_FORMAT_G711A, AudioFormat.AT_BITRATE_8000, AudioFormat.AT_DEPTH_16));
		mLocalSupportedList.add(new AudioFormat(AudioFormat.AT_ENCODE_FORMAT_G711U, AudioFormat.AT_BITRATE_16000, AudioFormat.AT_DEPTH_16));
		mLocalSupportedList.add(new AudioFormat(AudioFormat.AT_ENCODE_FORMAT_G711U, AudioFormat.AT_BITRATE_8000, AudioFormat.AT_DEPTH_16));
		mLocalSupportedList.add(new AudioFormat(AudioFormat.AT_ENCODE_FORMAT_PCM, AudioFormat.AT_BITRATE_16000, AudioFormat.AT_DEPTH_16));
		mLocalSupportedList.add(new AudioFormat(AudioFormat.AT_ENCODE_FORMAT_PCM, AudioFormat.AT_BITRATE_8000, AudioFormat.AT_DEPTH_16));
		mLocalSupportedList.add(new AudioFormat(AudioFormat.AT_ENCODE_FORMAT_G711A, AudioFormat.AT_BITRATE_8192, AudioFormat.AT_DEPTH_16));
		mLocalSupportedList.add(new AudioFormat(AudioFormat.AT_ENCODE_FORMAT_G711U, AudioFormat.AT_BITRATE_8192, AudioFormat.AT_DEPTH_16));
		mLocalSupportedList.add(new AudioFormat(AudioFormat.AT_ENCODE_FORMAT_PCM, AudioFormat.AT_BITRATE_8192, AudioFormat.AT_DEPTH_16));
		mLocalSupportedList.add(new AudioFormat(AudioFormat.AT_ENCODE_FORMAT_G711A, AudioFormat.AT_BITRATE_48000, AudioFormat.AT_DEPTH_16));
		mLocalSupportedList.add(new AudioFormat(AudioFormat.AT_ENCODE_FORMAT_G711U, AudioFormat.AT_BITRATE_48000, AudioFormat.AT_DEPTH_16));
		mLocalSupportedList.add(new AudioFormat(AudioFormat.AT_ENCODE_FORMAT_PCM, AudioFormat.AT_BITRATE_48000, AudioFormat.AT_DEPTH_16));
	}

	/**
	 * Double-checked creation under mInstanceLock, so concurrent first callers get one instance.
	 */
	public static TalkServer instance() {
		if (mTalkManager == null) {
			synchronized (mInstanceLock) {
				if (mTalkManager == null) {
					mTalkManager = new TalkServer();
				}
			}
		}
		return mTalkManager;
	}
	
	public LoginHandle getLoginHandle() {
		return mLoginHandle;
	}
	
	public void startSampleAudio() {
		if (null != mAudioTalker) {
			mAudioTalker.startSampleAudio();
		}
	}

	public boolean startTalk(TalkInParam param, TalkOutParam outParam) {
		boolean success = false;
		DeviceTalkTarget target = new DeviceTalkTarget();
		target.setLoginHandle(param.loginHandle.handle);
		target.setAutoDecideParam(true);
		target.setPackType(0);
		if (param.isTalkWithChannel) {
			// mTargetID must be a decimal integer string. Otherwise Integer.parseInt throws
			// NumberFormatException before any talk starts.
			LogHelper.d("door", "转发对讲：" + Integer.parseInt(param.mTargetID), null);
			target.setTalkWithChannel(true);
			target.setTalkChannel(Integer.parseInt(param.mTargetID));
		}else{
			target.setTalkWithChannel(false);
		}
		// Any earlier talker is simply replaced. StopAndStartTalkTask calls stopTalk before this.
		mAudioTalker = new AudioTalker(target);

		// 开始对讲
		mLoginHandle = param.loginHandle;
		 LogHelper.d("TalkManager", "statrt call starTtalk:", null);
		int nstartTalkRet = mAudioTalker.startTalk();
		// Capture starts whatever the result. The failure branch stops it again.
		mAudioTalker.startSampleAudio();
		LogHelper.d("TalkManager", "end startTalk:", null);
		// A return value of 0 from AudioTalker.startTalk means failure.
		if (nstartTalkRet == 0) {
			// 失败
			mAudioTalker.stopSampleAudio();
			outParam.errorCode = TalkModule.TALK_FAILED;
		} else {
			INetSDK.StartListenEx(param.loginHandle.handle);
			outParam.errorCode = TalkModule.TALK_OK;
			success = true;
		}
		return success;
	}

	public void stopSampleAudio() {
		if (null != mAudioTalker) {
			mAudioTalker.stopSampleAudio();
		}
	}
	
	/**
	 * 停止播放声音
	 *
	 */
	public void stopSound() {
		if (null != mAudioTalker) {
			mAudioTalker.stopSound();
		}
	}

	/**
	 * 停止音频对讲
	 *
	 */
	public boolean stopTalk() {
		// With no talker there is nothing to stop, and that counts as success.
		boolean success = true;
		if (mAudioTalker != null) {
			if (mLoginHandle != null && mLoginHandle.handle != 0) {
				INetSDK.StopListen(mLoginHandle.handle);
				// This changes the LoginHandle object that was passed into startTalk, so a second
				// stopTalk skips StopListen.
				mLoginHandle.handle = 0;
			}
			int stopTalkRet = mAudioTalker.stopTalk();
			// Runs even when the handle is already 0, because it releases by device ID.
			LoginManager.instance().release(mLoginHandle.deviceId);
			if (stopTalkRet == 0) {
				success = false;
			}
		}
		return success;
	}
	
	public int transferEncode(int encode) { 
		// Unknown encodings fall back to 7, the PCM value. For example, G711A (2) maps to 14 and
		// G711U (4) maps to 22.
		int compressionType = 7;
		switch (encode) {
		case AudioFormat.AT_ENCODE_FORMAT_G711A:
			compressionType = 14;
			break;
		case AudioFormat.AT_ENCODE_FORMAT_G711U:
			compressionType = 22;
			break;
		case AudioFormat.AT_ENCODE_FORMAT_PCM:
			compressionType = 7;
			break;
		default:
			break;
		}
		return compressionType; 
	}
}
