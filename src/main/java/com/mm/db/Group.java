/*
 * Holds a group's id and name plus a map from channel id to display name.
 */
package com.mm.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Group {
	public static final String TAB_NAME = "groups";
	public static final String COL_ID = "id";
	public static final String COL_NAME = "name";
	public static final String COL_CHANNELMAP = "channelMap";

	private String groupName;
	/**
	 * LinkedHashMap keeps channels in the order they were put, so getChannelIds and the comma list
	 * GroupManager saves follow that order; GroupManager fills this map in place through
	 * getChannelMap.
	 */
	private Map<Integer, String> channelMap = new LinkedHashMap<>();
	private int gtoupId;

	/**
	 * Returns a new list of the map's keys, so changing the list does not change the group.
	 */
	public List<Integer> getChannelIds() {
		List<Integer> list = new ArrayList<>();
		Iterator<Map.Entry<Integer, String>> itemIterator = channelMap
				.entrySet().iterator();
		while (itemIterator.hasNext()) {
			Map.Entry<Integer, String> item = itemIterator.next();
			int id = item.getKey();
			list.add(id);
		}

		return list;
	}

	public Map<Integer, String> getChannelMap() {
		return channelMap;
	}

	public int getGroupId() {
		return gtoupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupId(int groupId) {
		this.gtoupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
