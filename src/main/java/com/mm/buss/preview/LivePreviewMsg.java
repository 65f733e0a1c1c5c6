/*
 * Integer message codes for live preview, playback, talk, colour, encode and alarm-out results.
 * Each code is an offset from BASECOUNT, which gives values 101 to 125 plus 200 for the toast
 * message.
 */
package com.mm.buss.preview;

public class LivePreviewMsg {
	
	/**
	 * Changing BASECOUNT shifts every code together. For example, MSG_LIVE_PLAY_FAIL is BASECOUNT
	 * + 3, which is 103.
	 */
	public static final int BASECOUNT = 100;
	
	/**
	 * Most operations take a success code and a failure code at adjacent offsets, with success
	 * first, such as 102 and 103 for play.
	 */
	public static final int MSG_LIVE_PLAY_SUCCUSS = BASECOUNT + 2;
	public static final int MSG_LIVE_PLAY_FAIL = BASECOUNT + 3;
	public static final int MSG_LIVE_PLAYBACK_SUCCUSS = BASECOUNT + 4;
	public static final int MSG_LIVE_PLAYBACK_FAIL = BASECOUNT + 5;
	public static final int MSG_LIVE_TALK_SUCCUSS = BASECOUNT + 7;
	public static final int MSG_LIVE_TALK_FAIL = BASECOUNT + 8;
	public static final int MSG_LIVE_STOP_TALK_SUCCUSS = BASECOUNT + 9;
	public static final int MSG_LIVE_STOP_TALK_FAIL = BASECOUNT + 10;
	public static final int MSG_LIVE_QUERY_VIDEOCOLOE_SUCCESS = BASECOUNT + 11;
	public static final int MSG_LIVE_QUERY_VIDEOCOLOE_FAILED= BASECOUNT + 12;
	public static final int MSG_LIVE_SET_VIDEOCOLOE_SUCCESS = BASECOUNT + 13;
	public static final int MSG_LIVE_SET_VIDEOCOLOE_FAILED = BASECOUNT + 14;
	public static final int MSG_LIVE_GET_ENCODE_SUCCESS = BASECOUNT + 15;
	public static final int MSG_LIVE_GET_ENCODE_FAILED = BASECOUNT + 16;
	public static final int MSG_LIVE_SET_ENCODE_SUCCESS = BASECOUNT + 17;
	public static final int MSG_LIVE_SET_ENCODE_FAILED = BASECOUNT + 18;
	public static final int MSG_LIVE_QUERY_ALARMOUT_SUCCESS = BASECOUNT + 19;
	public static final int MSG_LIVE_QUERY_ALARMOUT_FAILED = BASECOUNT + 20;
	public static final int MSG_LIVE_IO_CONTROL_SUCCESS = BASECOUNT + 21;
	public static final int MSG_LIVE_IO_CONTROL_FAILED = BASECOUNT + 22;
	public static final int MSG_LIVE_DISCONNECT = BASECOUNT + 23;
	public static final int MSG_LIVE_STOP_RECORD= BASECOUNT + 24;
	public static final int MSG_LIVE_VIEWID = BASECOUNT + 25;
	/**
	 * These two are declared out of order and fill offsets 1 and 6, which the list above leaves
	 * open. Together with the rest, every offset from 1 to 25 is used exactly once.
	 */
	public static final int MSG_LIVE_START_OPEN = BASECOUNT + 1;
	public static final int MSG_LIVE_WINDOW_CLOSE = BASECOUNT + 6;
	
	/**
	 * The toast uses offset 100 (value 200), far from the 1 to 25 block. New codes up to offset 99
	 * can therefore be added without clashing with it.
	 */
	public static final int MSG_LIVE_TOAST = BASECOUNT + 100;
}
