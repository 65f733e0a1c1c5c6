/*
 * Reads and writes doordetail rows keyed by device id through a lazily created singleton. Each
 * database method locks on the DBHelper instance so its statement does not interleave with other
 * managers that lock the same object. It builds SQL from DoorDetail's name constants and binds
 * values as parameters.
 */
package com.mm.db;

import android.database.Cursor;

import java.util.Locale;

public class DoorDetailManager {
	private static DoorDetailManager deviceManager = null;

	/**
	 * The method lock keeps two threads from each creating an instance.
	 */
	public static synchronized DoorDetailManager instance() {
		if (null == deviceManager) {
			deviceManager = new DoorDetailManager();
		}

		return deviceManager;
	}
	
	/**
	 * Returns true whenever execSQL returns; a database error is not caught here and propagates to
	 * the caller.
	 */
	public boolean addDetail(DoorDetail detail) {
		synchronized (DBHelper.instance()) {
			String _sql = String.format(Locale.US,
					"INSERT INTO %s(%s,%s,%s) VALUES(?,?,?)",
					DoorDetail.TABLE, DoorDetail.COL_DEVICEID, DoorDetail.COL_SOUNDONLY,
					DoorDetail.COL_SUBSCRIBE);

			DBHelper.instance().getDatabase().execSQL(_sql,
					new Object[] { detail.getDeviceId(), detail.getSoundonly(), detail.getSubscribe() });

			return true;
		}
	}
	
	public DoorDetail getDetailByDeviceId(int deviceId) {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			DoorDetail detail = null;

			try {
				String query = "SELECT * FROM %s where %s = ?";
				
				String sql = String.format(query, DoorDetail.TABLE, DoorDetail.COL_DEVICEID);
				cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(deviceId)});
				
				// If several rows share the device id, each pass replaces detail, so the last row
				// read is returned; with no rows, or after an exception, the result stays null.
				while (cursor.moveToNext()) {
					detail = new DoorDetail();
					detail.setDeviceId(cursor.getInt(cursor.getColumnIndex(DoorDetail.COL_DEVICEID)));
					detail.setSoundonly(cursor.getInt(cursor.getColumnIndex(DoorDetail.COL_SOUNDONLY)));
					detail.setSubscribe(cursor.getInt(cursor.getColumnIndex(DoorDetail.COL_SUBSCRIBE)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return detail;
		}
	}
	
	public boolean updateDetail(DoorDetail detail) {
		synchronized (DBHelper.instance()) {
			String sql = "UPDATE %s SET %s=?, %s=? where %s=?";
			String _sql = String.format(Locale.US, sql, DoorDetail.TABLE,
					DoorDetail.COL_SOUNDONLY, DoorDetail.COL_SUBSCRIBE, DoorDetail.COL_DEVICEID);
			// Bound values follow placeholder order: soundonly, subscribe, then the device id for
			// the WHERE clause; true is returned even when no row matched.
			DBHelper.instance().getDatabase().execSQL(_sql, new Object[]{detail.getSoundonly(), detail.getSubscribe(), detail.getDeviceId()});
			
			return true;
		}
	}

	public boolean delDetailByDeviceId(int deviceId) {
		synchronized (DBHelper.instance()) {
			String sql = "DELETE FROM %s where %s=?";
			String _sql = String.format(Locale.US, sql, DoorDetail.TABLE,
					DoorDetail.COL_DEVICEID);
			DBHelper.instance().getDatabase().execSQL(_sql, new String[]{String.valueOf(deviceId)});
			
			return true;
		}
	}

}
