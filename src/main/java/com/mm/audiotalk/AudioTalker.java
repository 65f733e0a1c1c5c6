/*
 * Wraps one native talk session behind IAudioTalker. The constructor serialises the target to JSON
 * and asks NativeAudioTalker for a handle, and every later call forwards that handle to the
 * matching native function. When the handle is 0, because creation failed or destroy already ran,
 * the methods return 0 without calling native code.
 */
package com.mm.audiotalk;

import android.util.Log;

import com.mm.audiotalk.target.ITalkTarget;

public class AudioTalker implements IAudioTalker {
	private ITalkTarget target;
	/**
	 * Native session handle; 0 means there is no usable session.
	 */
	private long talkHandle;
	
	public AudioTalker(ITalkTarget target) {
		this.target =target;
		this.talkHandle = NativeAudioTalker.createAudioTalker(this.target.toJsonString());
		Log.d("RTSPTalker", "target = " + this.target.toJsonString());
	}
	
	public int startTalk() {
		return talkHandle == 0 ? 0 : NativeAudioTalker.startTalk(talkHandle);
	}
	
	public int stopTalk() {
		return talkHandle == 0 ? 0 : NativeAudioTalker.stopTalk(talkHandle);
	}
	
	public int setListener(Object listener) {
		return talkHandle == 0 ? 0 : NativeAudioTalker.setListener(talkHandle, listener); 
	}
	
	@Override
	public void destroy() {
		NativeAudioTalker.destroyAudioTalker(talkHandle);
		// Zeroing the handle makes every later call return 0 instead of passing a released handle
		// to native code.
		talkHandle = 0;
	}

	@Override
	public int startSampleAudio() {
		return talkHandle == 0 ? 0 : NativeAudioTalker.startSampleAudio(talkHandle);
	}

	@Override
	public int stopSampleAudio() {
		return talkHandle == 0 ? 0 : NativeAudioTalker.stopSampleAudio(talkHandle);
	}

	@Override
	public int startTransferAudio() {
		// Unlike the other calls, the native result is not read, so 1 only means the call was
		// issued on a live handle.
		if(talkHandle == 0) return 0;
		NativeAudioTalker.startTransferAudio(talkHandle);
		return 1;
	}

	@Override
	public int stopTransferAudio() {
		if(talkHandle == 0) return 0;
		NativeAudioTalker.stopTransferAudio(talkHandle);
		return 1;
	}

	@Override
	public int playSound() {
		return talkHandle == 0 ? 0 : NativeAudioTalker.playSound(talkHandle);
	}

	@Override
	public int stopSound() {
		return talkHandle == 0 ? 0 : NativeAudioTalker.stopSound(talkHandle);
	}

	@Override
	public int requestOtherSideToStartRecord() {
		return talkHandle == 0 ? 0 : NativeAudioTalker.requestOtherSideToStartRecord(talkHandle);
	}

	@Override
	public int requestOtherSideToStopRecord() {		
		return talkHandle == 0 ? 0 : NativeAudioTalker.requestOtherSideToStopRecord(talkHandle);
	}
}
