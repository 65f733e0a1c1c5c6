/*
 * Playback-specific callbacks layered on PlayCallback: record query failure, player time and
 * status, time bar clearing and the fisheye button.
 */
package com.mm.buss.playack;

import com.mm.Api.Time;
import com.mm.buss.playcontrol.PlayCallback;

public interface PlaybackCallback extends PlayCallback{

	// 查询录像回调
	public void onQueryReordFaild(int type, int error);

	public void onPlayerTime(int type, Time watchTime);

	public void onPlayStatusChanged(int type, int playerStatus);

	public void onClearTimeBar(int currentWindowIndex);

	public void notifyFishBtn(boolean bshow);
}
