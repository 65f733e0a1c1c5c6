/*
 * Contract for a two-way audio session: start and stop talking, local sampling, transfer and
 * playback, remote recording requests, a listener, and teardown.
 */
package com.mm.audiotalk;

public interface IAudioTalker {
	public int startTalk();
	public int stopTalk();
	public int setListener(Object listener);
	public void destroy();
	
	public int startSampleAudio();
	public int stopSampleAudio();
	public int startTransferAudio();
	public int stopTransferAudio();
	public int playSound();
	public int stopSound();
	public int requestOtherSideToStartRecord();
	public int requestOtherSideToStopRecord();
}
