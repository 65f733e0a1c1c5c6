/*
 * Message codes for playback events such as those FilePlayManager posts, numbered from BASECOUNT
 * so they run 101 to 108.
 */
package com.mm.buss.playack;

public class PlaybackMsg {
	
	public static final int BASECOUNT                = 100;	
	public static final int MSG_PLAYBACK_START_OPEN  = 1 + BASECOUNT;
	
	public static final int MSG_PLAYBACK_PLAY_SUCCUSS = 2 + BASECOUNT;
	public static final int MSG_PLAYBACK_PLAY_FAIL    = 3 + BASECOUNT;
	public static final int MSG_PLAYBACK_PLAY_FINISH  = 4 + BASECOUNT;
	public static final int MSG_PLAYBACK_WINDOW_CLOSE  = 5 + BASECOUNT;
	
	public static final int MSG_PLAYBACK_START_RECORD = 6 + BASECOUNT;
	public static final int MSG_PLAYBACK_STOP_RECORD = 7 + BASECOUNT;
	
	public static final int MSG_PLAYBACK_QURYRECORD_SUCCESS = 8 + BASECOUNT;
	
	
	
	/**
	 * BASECOUNT * 2 gives 200, which keeps the toast code apart from the 101–108 event range.
	 */
	public static final int MSG_PLAYBACK_TOAST = BASECOUNT * 2;

}
