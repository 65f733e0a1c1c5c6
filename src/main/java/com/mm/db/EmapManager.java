/*
 * Stores, reads, updates and deletes emap rows through a lazily created singleton. Each database
 * method except the name check locks on the DBHelper instance while it runs its SQL. Reads build
 * Emap objects column by column by name, and writes bind Emap fields as parameters.
 */
package com.mm.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmapManager {
	private static EmapManager emapManager = null;

	public static synchronized EmapManager instance() {
		if (null == emapManager) {
			emapManager = new EmapManager();
		}

		return emapManager;
	}

	/**
	 * Deletes the emap row whose id column equals the given id; if no row matches, nothing is
	 * removed.
	 */
	public void delDeviceById(int id) {
		synchronized (DBHelper.instance()) {
			String sql = "DELETE FROM %s where %s=?";
			String _sql = String.format(sql, Emap.TAB_NAME, Emap.COL_ID);
			DBHelper.instance().getDatabase().execSQL(_sql,
					new String[] { String.valueOf(id)});
		}
	}

	public List<Emap> getAllEmap() {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			List<Emap> lsts = new ArrayList<Emap>();
			try {
				cursor = DBHelper.instance().getDatabase()
						.rawQuery("SELECT * FROM emap", null);

				// Returns whatever rows were read before any exception, so an error can give an
				// empty or partial list, but never null.
				while (cursor.moveToNext()) {
					Emap emap = new Emap();
					emap.setEmapId(cursor.getInt(cursor
							.getColumnIndex(Emap.COL_ID)));
					emap.setEmapName(cursor.getString(cursor
							.getColumnIndex(Emap.COL_NAME)));
					emap.setEmapPath(cursor.getString(cursor
							.getColumnIndex(Emap.COL_PATH)));
					emap.setEmapDesc(cursor.getString(cursor
							.getColumnIndex(Emap.COL_DESC)));
					lsts.add(emap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return lsts;
		}
	}

	public Emap getEMapById(int id) {
		synchronized (DBHelper.instance()) {
			Cursor cursor = null;
			Emap emap = null;

			try {
				String query = "SELECT * FROM %s where %s = ?";
				String sql = String.format(query, Emap.TAB_NAME, Emap.COL_ID);
				cursor = DBHelper.instance().getDatabase()
						.rawQuery(sql, new String[]{ String.valueOf(id)});
				// With several matching rows the last one wins; null means either no row matched
				// or the query failed.
				while (cursor.moveToNext()) {
					emap = new Emap();
					emap.setEmapId(cursor.getInt(cursor
							.getColumnIndex(Emap.COL_ID)));
					emap.setEmapName(cursor.getString(cursor
							.getColumnIndex(Emap.COL_NAME)));
					emap.setEmapPath(cursor.getString(cursor
							.getColumnIndex(Emap.COL_PATH)));
					emap.setEmapDesc(cursor.getString(cursor
							.getColumnIndex(Emap.COL_DESC)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return emap;
		}
	}

	public boolean insertEMap(Emap emap) {
		synchronized (DBHelper.instance()) {
			// The id column is not written, so the emap's id field plays no part in the insert.
			String sql = "insert into %s(%s,%s,%s) values(?,?,?)";
			String _sql = String.format(Locale.US, sql, Emap.TAB_NAME,
					Emap.COL_NAME, Emap.COL_PATH, Emap.COL_DESC);
			DBHelper.instance().getDatabase().execSQL(_sql,
					new Object[] { emap.getEmapName(), emap.getEmapPath(), emap.getEmapDesc() });

			return true;
		}
	}

	public boolean updateEMap(Emap emap) {
		synchronized (DBHelper.instance()) {
			String sql = "UPDATE %s SET %s=?, %s=?, %s=? where %s=?";
			String _sql = String.format(Locale.US, sql, Emap.TAB_NAME,
					Emap.COL_NAME, Emap.COL_PATH, Emap.COL_DESC, Emap.COL_ID);
			
			// The row is matched on emapId, so the Emap must carry an id read from the table, such
			// as one from getAllEmap or getEMapById.
			DBHelper.instance().getDatabase()
					.execSQL(_sql, new Object[] { emap.getEmapName(), emap.getEmapPath(), emap.getEmapDesc(), emap.getEmapId()});

			return true;
		}
	}

	public boolean volidateEMapName(String name) {
		Cursor cursor = DBHelper.instance()
				.getDatabase()
				.rawQuery("SELECT id FROM emap WHERE name = ?",
						new String[] { name });
		// True means no emap row has exactly this name, so the name is free to use.
		boolean ret = cursor.getCount() <= 0;
		cursor.close();
		return ret;
	}

}
