/*
 * Holds a list of channel ids together with a window split value.
 */
package com.mm.db;

import java.util.ArrayList;
import java.util.List;

public class MemoryChannel {

	private List<Integer> channelIds = new ArrayList<>();
	private int split; // window split
	
	public List<Integer> getChannelIds() {
		return channelIds;
	}
	
	/**
	 * Joins the ids with commas and no trailing comma: [1, 5, 9] gives "1,5,9", and an empty list
	 * gives "".
	 */
	public String getMemoryMsg() {
		StringBuffer channelBuffer = new StringBuffer();
		int size = channelIds.size();
		for (int i = 0; i < size; i++) {
			channelBuffer.append(channelIds.get(i));
			if (i < size - 1) {
				channelBuffer.append(",");
			}
		}
		return channelBuffer.toString();
	}

	public int getSplite() {
		return split;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes the caller makes to it show
	 * here.
	 */
	public void setChannelIds(List<Integer> chlIds) {
		channelIds = chlIds;
	}

	public void setSplite(int splite) {
		this.split = splite;
	}
	
}
