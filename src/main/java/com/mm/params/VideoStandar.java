/*
 * Mutable holder for the video standard code, set directly or through the setter.
 */
package com.mm.params;

/** 视频制式: 0 PAL, 1 NTSC */
public class VideoStandar {
	public int videoStandar;

	public void setVideoStandar(int videoStandar) {
		this.videoStandar = videoStandar;
	}
}
