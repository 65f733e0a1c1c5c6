/*
 * Pairs a resolution name with its PAL and NTSC sizes; the constructor stores the three values and
 * only the getters read them.
 */
package com.mm.params;

/** 分辨率名称及其PAL/NTSC制式下的宽高 */
public class DHResolution {
	private String name;
	private Resolution resolutionPAL;
	private Resolution resolutionNTSC;

	public DHResolution(String name, Resolution pal, Resolution ntsc) {
		this.name = name;
		this.resolutionPAL = pal;
		this.resolutionNTSC = ntsc;
	}

	public String getName() {
		return name;
	}

	public Resolution getResolutionPAL() {
		return resolutionPAL;
	}

	public Resolution getResolutionNTSC() {
		return resolutionNTSC;
	}
}
