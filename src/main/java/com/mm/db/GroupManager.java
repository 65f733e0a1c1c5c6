/*
 * Persists groups in the groups table, saving each group's channels as one comma-separated list of
 * channel ids in the channelMap column. Loading reverses this: the list is split and each id is
 * looked up in channels joined with devices to rebuild the id-to-name map, so ids without a
 * matching channel and device row drop out. Most methods lock on the DBHelper instance. Java
 * monitors are reentrant, so addChannelsToGroup can call updateGroup while it already holds the
 * lock.
 */
package com.mm.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GroupManager {

	public static final int TYPE_ADD = 1;
	public static final int TYPE_UPDATE = 2;

	private static GroupManager groupManager = null;

	/**
	 * Joins the map keys in map order with commas: keys 3 then 7 give "3,7", and an empty map
	 * gives "".
	 */
	private String getStringFromMap(Group group) {
		synchronized (DBHelper.instance()) {
			StringBuffer sb = new StringBuffer();
			Iterator<Map.Entry<Integer, String>> itemIterator = group
					.getChannelMap().entrySet().iterator();
			while (itemIterator.hasNext()) {
				Map.Entry<Integer, String> item = itemIterator.next();
				int id = item.getKey();
				if (sb.length() <= 0) {
					sb.append(String.valueOf(id));
				} else {
					sb.append("," + String.valueOf(id));
				}
			}

			return sb.toString();
		}
	}

	public static synchronized GroupManager instance() {
		if (null == groupManager) {
			groupManager = new GroupManager();
		}

		return groupManager;
	}

	private void setGroupChannelMap(Group group, String channelMapString) {
		synchronized (DBHelper.instance()) {
			String[] ids = null;
			int len = 0;
			// An empty string leaves len at 0, so no query runs and the map stays empty; "3,7"
			// gives two lookups, for ids 3 and 7. A piece that is not an integer makes
			// Integer.valueOf throw NumberFormatException.
			if (!"".equals(channelMapString)) {
				ids = channelMapString.split(",");
				len = ids.length;
			}

			for (int i = 0; i < len; i++) {
				int id = Integer.valueOf(ids[i]);
				String sql = "SELECT c.name,d.devicename FROM channels c,devices d WHERE d.id = c.did AND c.id = "
						+ id;

				Cursor cursor = DBHelper.instance().getDatabase()
						.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					// Column 0 is c.name and column 1 is d.devicename, following the SELECT order,
					// so a device "Cam" with channel "Ch1" is stored as "Cam - Ch1".
					String devName = cursor.getString(1);
					String chlName = cursor.getString(0);
					String name = devName + " - " + chlName;
					group.getChannelMap().put(id, name);
				}

				cursor.close();
			}
		}
	}

	public void addChannelsToGroup(Group group, List<Integer> ids) {
		synchronized (DBHelper.instance()) {
			for (int i = 0; i < ids.size(); i++) {
				int id = ids.get(i);
				String sql = "SELECT c.name,d.devicename FROM channels c,devices d WHERE d.id = c.did AND c.id = "
						+ id;

				Cursor cursor = DBHelper.instance().getDatabase()
						.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					String devName = cursor.getString(1);
					String chlName = cursor.getString(0);
					String name = devName + " - " + chlName;
					// Putting an id that is already in the map only replaces its name, so repeated
					// ids are not duplicated.
					group.getChannelMap().put(id, name);
				}

				cursor.close();
			}

			// Writes the merged list back keyed by the group's id, so that id must already be set.
			updateGroup(group);
		}
	}

	public boolean addGroup(Group group) {
		synchronized (DBHelper.instance()) {
			String sql = "INSERT INTO %s(%s,%s) VALUES(?,?)";
			String _sql = String.format(Locale.US, sql, Group.TAB_NAME,
					Group.COL_NAME, Group.COL_CHANNELMAP);

			DBHelper.instance()
					.getDatabase()
					.execSQL(
							_sql,
							new Object[] { group.getGroupName(),
									getStringFromMap(group) });
			return true;
		}
	}

	public boolean addGroupWithChannels(Group group, List<Integer> groupChannels) {
		boolean ret = true;
		if (!addGroup(group)) {
			ret = false;
		} else {
			// The id read from DBHelper.getSequence for the groups table is used as the new row's
			// id. When it is -1 the channels are not added, yet true is still returned, because
			// addGroup always returns true.
			int groupId = DBHelper.instance().getSequence(Group.TAB_NAME);
			if (groupId != -1) {
				group.setGroupId(groupId);
				addChannelsToGroup(group, groupChannels);
			}
		}
		return ret;
	}
	
	public boolean containsZeroChannel(Group group, int devId) {
		List<Channel> chls = getChannels(group);
		
		// True only for a channel of this group whose number is negative and whose device id
		// equals devId; the channels are fetched afresh through ChannelManager.
		for (Channel channel: chls) {
			if (channel.getNum() < 0) {
				if (channel.getdId() == devId) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean delGroupById(int id) {
		synchronized (DBHelper.instance()) {
			String sql = "DELETE FROM %s where %s=?";
			String _sql = String.format(Locale.US, sql, Group.TAB_NAME,
					Group.COL_ID);
			DBHelper.instance().getDatabase()
					.execSQL(_sql, new String[] { String.valueOf(id) });

			return true;
		}
	}

	public List<Group> getAllGroups() {
		synchronized (DBHelper.instance()) {
			List<Group> lsts = new ArrayList<Group>();
			String sql = "select * from " + Group.TAB_NAME;
			Cursor cursor = DBHelper.instance().getDatabase()
					.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor
						.getColumnIndex(Group.COL_NAME));
				int id = cursor.getInt(cursor.getColumnIndex(Group.COL_ID));

				Group group = new Group();
				group.setGroupId(id);
				group.setGroupName(name);
				// Each row's channel list triggers one further query per id while this cursor is
				// still open.
				setGroupChannelMap(
						group,
						cursor.getString(cursor
								.getColumnIndex(Group.COL_CHANNELMAP)));
				lsts.add(group);
			}
			cursor.close();
			return lsts;
		}
	}

	public List<Channel> getChannels(Group group) {
		List<Channel> list = new ArrayList<>();
		Iterator<Map.Entry<Integer, String>> itemIterator = group
				.getChannelMap().entrySet().iterator();
		while (itemIterator.hasNext()) {
			Map.Entry<Integer, String> item = itemIterator.next();
			int id = item.getKey();
			Channel channel = ChannelManager.instance().getChannelByID(id);
			// Ids that ChannelManager cannot resolve are skipped, so the list can be shorter than
			// the map.
			if (channel != null) {
				list.add(channel);
			}

		}

		return list;
	}

	public Group getGroupById(int id) {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			Group group = null;

			try {
				String query = "SELECT * FROM %s where %s = ?";
				String sql = String.format(query, Group.TAB_NAME, Group.COL_ID);
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(sql, new String[] { String.valueOf(id) });

				// The last matching row wins; null is returned when no row matches or the query
				// fails.
				while (cursor.moveToNext()) {
					group = new Group();
					group.setGroupId(cursor.getInt(cursor
							.getColumnIndex(Group.COL_ID)));
					group.setGroupName(cursor.getString(cursor
							.getColumnIndex(Group.COL_NAME)));

					String chlStrings = cursor.getString(cursor
							.getColumnIndex(Group.COL_CHANNELMAP));
					setGroupChannelMap(group, chlStrings);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return group;
		}
	}

	public Group getGroupByName(String name) {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			Group group = null;

			try {
				String query = "SELECT * FROM %s where %s = ?";
				String sql = String.format(query, Group.TAB_NAME, Group.COL_NAME);
				cursor = DBHelper
						.instance()
						.getDatabase()
						.rawQuery(sql, new String[] { name });

				// Names are compared exactly; if several groups share a name the last row read is
				// returned, and null is returned if none matches.
				while (cursor.moveToNext()) {
					group = new Group();
					group.setGroupId(cursor.getInt(cursor
							.getColumnIndex(Group.COL_ID)));
					group.setGroupName(cursor.getString(cursor
							.getColumnIndex(Group.COL_NAME)));

					String chlStrings = cursor.getString(cursor
							.getColumnIndex(Group.COL_CHANNELMAP));
					setGroupChannelMap(group, chlStrings);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return group;
		}
	}

	public boolean updateGroup(Group group) {
		synchronized (DBHelper.instance()) {
			String sql = "UPDATE %s SET %s=?, %s=? where %s=?";
			String _sql = String.format(Locale.US, sql, Group.TAB_NAME,
					Group.COL_NAME, Group.COL_CHANNELMAP, Group.COL_ID);
			
			// Rewrites both the name and the channel list for the row with the group's id; true is
			// returned even if no row matched.
			DBHelper.instance()
					.getDatabase()
					.execSQL(
							_sql,
							new Object[] { group.getGroupName(),
									getStringFromMap(group), group.getGroupId() });

			return true;
		}
	}

	public boolean volidateGroupName(String name) {
		synchronized (DBHelper.instance()) {
			boolean ret = false;

			Cursor cursor = DBHelper.instance()
					.getDatabase()
					.rawQuery("SELECT id FROM groups WHERE name = ?",
							new String[] { name });
			// True means no group has this exact name.
			if (cursor.getCount() <= 0) {
				ret = true;
			}

			cursor.close();

			return ret;
		}
	}
}
