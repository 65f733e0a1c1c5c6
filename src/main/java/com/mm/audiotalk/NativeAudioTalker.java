/*
 * Declares the native audio talk calls and loads the AudioTalker library when the class
 * initializes. Every call after createAudioTalker takes the handle it returned, and
 * destroyAudioTalker releases it. A handle is only meaningful between a nonzero create result and
 * its destroy. Talk, local capture, transfer, playback and remote recording each have a start and
 * stop pair.
 */
package com.mm.audiotalk;

/**
 * 音频对讲组件的本地接口，所有操作都以createAudioTalker返回的句柄进行
 */
public class NativeAudioTalker {

	static {
		System.loadLibrary("AudioTalker");
	}

	/** 按对讲目标的JSON描述创建对讲器，失败返回0 */
	public static native long createAudioTalker(String jsonTarget);
	public static native void destroyAudioTalker(long talkHandle);

	public static native int startTalk(long talkHandle);
	public static native int stopTalk(long talkHandle);
	public static native int setListener(long talkHandle, Object listener);

	public static native int startSampleAudio(long talkHandle);
	public static native int stopSampleAudio(long talkHandle);
	public static native void startTransferAudio(long talkHandle);
	public static native void stopTransferAudio(long talkHandle);
	public static native int playSound(long talkHandle);
	public static native int stopSound(long talkHandle);
	public static native int requestOtherSideToStartRecord(long talkHandle);
	public static native int requestOtherSideToStopRecord(long talkHandle);
}
