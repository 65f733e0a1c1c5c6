/*
 * Mutable record of one stream's encoding limits: the bit-rate range, the highest frame rate, and
 * lists of compression and resolution names, which both start empty.
 */
package com.mm.params;

import java.util.ArrayList;
import java.util.List;

/** 单个码流的编码能力 */
public class EncodeCapOption {
	public int BitRateMin;
	public int BitRateMax;
	public int FPSMax;
	public List<String> VideoCompressionTypes = new ArrayList<String>();
	public List<String> VideoResolutionTypes = new ArrayList<String>();
}
