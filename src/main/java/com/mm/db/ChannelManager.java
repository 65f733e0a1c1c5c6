/*
 * Keeps the per-device channel rows of the local SQLite "channels" table in step with a device's
 * channel list, and reads them back as Channel objects or names. A row whose previewno is -1 is
 * treated as a normal channel; any other value marks a grouped preview row, which
 * insertZeroChannel creates with a negative num. Every database call runs while holding the
 * DBHelper singleton's monitor. Java monitors are reentrant, so composite methods such as
 * updateChannelNames can call the single-row methods without blocking themselves.
 */
package com.mm.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mm.buss.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelManager {
	private static ChannelManager channelManager;

	/**
	 * Lazily creates one shared instance. The method is synchronized so that two threads calling
	 * it first cannot each build their own manager.
	 */
	public static synchronized ChannelManager instance() {
		if (channelManager == null) {
			channelManager = new ChannelManager();
		}
		return channelManager;
	}

	public void deleteChannelsByDid(int did ) {
		synchronized (DBHelper.instance()) {
			DBHelper.instance().getDatabase().delete("channels","did=?",new String[]{String.valueOf(did)});
		}
	}

	/**
	 * Removes rows with num at or above chnCount, so a device shrunk to 4 channels keeps nums 0 to
	 * 3. Preview rows have negative nums, so they survive this delete.
	 */
	public void deleteNotExsitChannelsByDid(int did , int chnCount){
		synchronized (DBHelper.instance()) {
			DBHelper.instance().getDatabase().delete("channels","did=? and num >=?",new String[]{String.valueOf(did),String.valueOf(chnCount)});
		}
	}

	/**
	 * Removes only the preview rows, those whose previewno is not -1. Normal channels are left in
	 * place.
	 */
	public void deleteZeroChannelByDid(int did ) {
		synchronized (DBHelper.instance()) {
			DBHelper.instance().getDatabase().delete("channels","did=? and previewno != -1",new String[]{String.valueOf(did)});
		}
	}

	/**
	 * Returns names of every row for the device, preview rows included, in whatever order SQLite
	 * yields. On a query error the stack trace is printed and the names gathered so far are
	 * returned.
	 */
	public List<String> getAllChannelNamesByDid(int did) {
		synchronized (DBHelper.instance()) {
			List<String> list = new ArrayList<String>();
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ?", new String[] { String.valueOf(did) });
				while (cursor.moveToNext()) {
					list.add(cursor.getString(cursor.getColumnIndex("name")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}
	}

	/**
	 * If several rows match, the loop keeps the last one. If none match, or the query fails, the
	 * result is null. isVTO maps to true only when the stored value is exactly 1.
	 */
	public Channel getChannelByDIDAndNum(int did ,int chnNum) {
		synchronized (DBHelper.instance()) {
			Channel channel = null;
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM channels where did = ? and num = ?", new String[]{String.valueOf(did),String.valueOf(chnNum)});
				while (cursor.moveToNext()) {
					channel = new Channel();
					channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
					channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
					channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
					channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
					channel.setName(cursor.getString(cursor.getColumnIndex("name")));
					channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
					channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO"))==1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return channel;
		}
	}

	/**
	 * Returns null when no row has this id or when the query throws.
	 */
	public Channel getChannelByID(int id) {
		synchronized (DBHelper.instance()) {
			Channel channel = null;
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM channels where id = ?", new String[]{String.valueOf(id)});
				while (cursor.moveToNext()) {
					channel = new Channel();
					channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
					channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
					channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
					channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
					channel.setName(cursor.getString(cursor.getColumnIndex("name")));
					channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
					channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO"))==1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return channel;
		}
	}

	/**
	 * Counts only normal channels, those with previewno -1. This count is what updateChannelNames
	 * compares against the new name array. Unlike its neighbours, this method has no catch, so a
	 * query exception reaches the caller.
	 */
	public int getChannelCountByDid(int did) {
		int count = 0;
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			cursor = DBHelper.instance().getDatabase().rawQuery("SELECT count(*) FROM channels WHERE did = ? and previewno = -1", new String[]{String.valueOf(did)});
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
			return count;
		}
	}

	public List<Channel> getChannelsByDid(int did) {
		synchronized (DBHelper.instance()) {
			List<Channel> list = new ArrayList<Channel>();
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ?", new String[] { String.valueOf(did) });
				while (cursor.moveToNext()) {
					Channel channel = new Channel();
					channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
					channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
					channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
					channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
					channel.setName(cursor.getString(cursor.getColumnIndex("name")));
					channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
					channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO"))==1);
					list.add(channel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}
	}

	/**
	 * Filters normal channels in SQL. getNormalChannelsByDid reaches the same set by filtering in
	 * Java.
	 */
	public List<String> getNormalChannelNamesByDid(int did) {
		synchronized (DBHelper.instance()) {
			List<String> list = new ArrayList<String>();
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ? and previewno = -1", new String[] { String.valueOf(did) });
				while (cursor.moveToNext()) {
					list.add(cursor.getString(cursor.getColumnIndex("name")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}
	}

	/**
	 * Loads every row for the device and keeps only those with previewNo -1. Preview rows are
	 * dropped after being read.
	 */
	public List<Channel> getNormalChannelsByDid(int did) {
		synchronized (DBHelper.instance()) {
			List<Channel> list = new ArrayList<Channel>();
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ?", new String[] { String.valueOf(did) });
				while (cursor.moveToNext()) {
					Channel channel = new Channel();
					channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
					channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
					channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
					channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
					channel.setName(cursor.getString(cursor.getColumnIndex("name")));
					channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
					channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO"))==1);
					if(channel.getPreviewNo() == -1){
						list.add(channel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}
	}

	/**
	 * Resolves the owning device through DeviceManager first. An unknown channel id gives an empty
	 * list rather than null.
	 */
	public List<Channel> getZeroChannelsByCid(int cid) {
		List<Channel> channelList = new ArrayList<Channel>();
		Device device = DeviceManager.instance().getDeviceByChannelID(cid);
		if(device != null){
			channelList = getZeroChannelsByDid(device.getId());
		}
		return channelList;
	}

	/**
	 * Mirror of getNormalChannelsByDid: it keeps the rows whose previewNo is not -1.
	 */
	public List<Channel> getZeroChannelsByDid(int did){
		synchronized (DBHelper.instance()) {
			List<Channel> list = new ArrayList<Channel>();
			Cursor cursor = null;
			try {
				cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ?", new String[] { String.valueOf(did) });
				while (cursor.moveToNext()) {
					Channel channel = new Channel();
					channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					channel.setdId(cursor.getInt(cursor.getColumnIndex("did")));
					channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
					channel.setIsFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
					channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
					channel.setName(cursor.getString(cursor.getColumnIndex("name")));
					channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
					channel.setVTO(cursor.getInt(cursor.getColumnIndex("isVTO"))==1);
					if(channel.getPreviewNo() != -1){
						list.add(channel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}
	}

	/**
	 * A null name gets a 1-based default built from the OEM default channel name. For example, num
	 * 0 becomes that prefix followed by " 01". The stored num stays 0-based.
	 */
	public void insertChannel(String name,int did,int num) {
		synchronized (DBHelper.instance()) {
			if(name == null){
				name = String.format(Locale.US,"%s %02d", OEMMoudle.instance().getDefaultChnName(), num + 1);
			}
			DBHelper.instance().getDatabase().execSQL("INSERT INTO channels(did,num,name) VALUES(?,?,?)",new Object[]{did,num,name});
		}
	}

	/**
	 * Builds names such as "prefix 01" through "prefix 16" for chnNum 16. If chnNum is zero, no
	 * names are built and no rows are inserted.
	 */
	public void insertChannelsByDid(int did, int chnNum, String prefix) {
		synchronized (DBHelper.instance()) {
			String[] names = new String[chnNum];
			for (int i = 0; i < chnNum; i++) {
				String name = String.format(Locale.US,"%s %02d", prefix, i + 1);
				names[i] = name;
			}
			insertChannelsByDid(did, names);
		}
	}

	/**
	 * Inserts names[i] with num i inside one transaction. A failure on any row skips
	 * setTransactionSuccessful, so endTransaction rolls the whole batch back. A null array throws
	 * at names.length, before the transaction starts.
	 */
	public void insertChannelsByDid(int did, String[] names) {
		synchronized (DBHelper.instance()) {
			int chnNum = names.length;
			DBHelper.instance().getDatabase().beginTransaction();
			try {
				SQLiteStatement insertStmt = DBHelper.instance().getDatabase().compileStatement("INSERT INTO channels(did,num,name) VALUES(?,?,?)");
				for (int i = 0; i < chnNum; i++) {
					insertStmt.bindLong(1, did);
					insertStmt.bindLong(2, i);
					insertStmt.bindString(3, names[i]);
					insertStmt.executeInsert();
				}
				insertStmt.close();
				DBHelper.instance().getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.instance().getDatabase().endTransaction();
			}
		}
	}

	/**
	 * When the device lacks preview support, existing preview rows are deleted and nothing is
	 * added. Otherwise one row is inserted per full group.
	 */
	public void insertZeroChannel(Device device, int chnNum) {
		synchronized (DBHelper.instance()) {
			if(!device.isSupportPreview()){
				deleteZeroChannelByDid(device.getId());
				return;
			}
			// Up to 8 channels are browsed in groups of 4, larger devices in groups of 16
			int browseCount = 4;
			int zoneCount = 0;
			if(chnNum > 8){
				browseCount = 16;
				// Integer division drops a partial group. For 32 channels that gives 2 zones of
				// 16; for 10 channels it gives 0 zones, because 10/16 is 0; for 8 channels it
				// gives 2 zones of 4.
				zoneCount = chnNum / browseCount;
			}else{
				zoneCount = chnNum / browseCount;
			}
			DBHelper.instance().getDatabase().beginTransaction();
			try {
				SQLiteStatement insertStmt = DBHelper.instance().getDatabase().compileStatement("INSERT INTO channels(did,num,name,previewNo) VALUES(?,?,?,?)");
				for (int i = 0; i < zoneCount; i++) {
					insertStmt.bindLong(1, device.getId());
					// Zone i gets num -1, -2, and so on, so these rows never collide with real
					// channel nums 0..n-1. They also escape deleteNotExsitChannelsByDid.
					insertStmt.bindLong(2, -i -1);
					insertStmt.bindString(3, "0Channel-" + i);
					// previewNo stores the group size, 4 or 16, and is never -1. That is how the
					// readers tell these rows apart from normal channels.
					insertStmt.bindLong(4, browseCount);
					insertStmt.executeInsert();
				}
				insertStmt.close();
				DBHelper.instance().getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.instance().getDatabase().endTransaction();
			}
		}
	}

	/**
	 * A null name leaves the row untouched. If no row matches did and num, the update changes
	 * nothing.
	 */
	public void updateChannelName(String name, int did, int chnNum) {
		synchronized (DBHelper.instance()) {
			if (name == null) {
				return;
			}
			DBHelper.instance().getDatabase().execSQL("UPDATE channels SET name =?  WHERE did = ? and num = ?",new Object[]{name,did,chnNum});
		}
	}

	/**
	 * Reconciles the stored normal channels with names. Example: with 6 rows stored and 4 names,
	 * nums 4 and 5 are deleted and 0 to 3 are renamed. With 4 stored and 6 names, 0 to 3 are
	 * renamed and 4 and 5 are inserted. The device's channel count is then set to names.length.
	 */
	public void updateChannelNames(int did, String[] names) {
		synchronized (DBHelper.instance()) {
			if (names == null) {
				return;
			}
			try {
				int chnCount = names.length;
				// Counts only rows with previewno -1, so preview rows do not push indices into the
				// rename branch.
				int curCount = getChannelCountByDid(did);
				if(chnCount < curCount){
					deleteNotExsitChannelsByDid(did,chnCount);
				}
				for (int i = 0; i < chnCount; i++) {
					if(i < curCount){
						updateChannelName(names[i], did, i);
					}else{
						// A null entry here is given the default name by insertChannel. The same
						// null entry in the rename branch is skipped.
						insertChannel(names[i], did, i);
					}
				}
				DeviceManager.instance().updateChnCountById(did , names.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * isVto is stored as given. Readers treat only the value 1 as true.
	 */
	public void updateChannelVTO(int isVto, int did, int chnNum) {
		synchronized (DBHelper.instance()) {
			DBHelper.instance().getDatabase().execSQL("UPDATE channels SET isVTO =?  WHERE did = ? and num = ?",new Object[]{isVto,did,chnNum});
		}
	}
}
