/*
 * Brings older databases up to schema version 1 by adding missing columns to the devices, channels
 * and pushs tables, all inside one transaction.
 */
package com.mm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** 数据库升级: 给DBHelper建的老表补上后来加的列 */
public class PhoneDBVersionManager {
    private static final int DB_VERSION = 1;

    private static PhoneDBVersionManager phoneDBVersionManager;

    public static synchronized PhoneDBVersionManager instance() {
        if (phoneDBVersionManager == null) {
            phoneDBVersionManager = new PhoneDBVersionManager();
        }
        return phoneDBVersionManager;
    }

    public void upgradeDatabase(SQLiteDatabase db, Context ctx) {
        // The SQLite user_version is the marker; a database already at 1 or above is left
        // untouched.
        if (db.getVersion() >= DB_VERSION) {
            return;
        }
        db.beginTransaction();
        try {
            addColumn(db, "devices", "type", "INTEGER DEFAULT 0");
            addColumn(db, "devices", "devicetype", "INTEGER DEFAULT 0");
            addColumn(db, "devices", "isSupportPreview", "INTEGER DEFAULT 1");
            addColumn(db, "devices", "previewType", "INTEGER DEFAULT 0");
            addColumn(db, "devices", "playbackType", "INTEGER DEFAULT 0");
            addColumn(db, "devices", "hasVTO", "INTEGER DEFAULT 0");
            addColumn(db, "channels", "previewno", "INTEGER DEFAULT -1");
            addColumn(db, "channels", "isVTO", "INTEGER DEFAULT 0");
            addColumn(db, "pushs", "pushtype", "INTEGER DEFAULT 0");
            // Set inside the transaction, so the version advances only if every column step
            // succeeded; an exception skips setTransactionSuccessful, and endTransaction then
            // rolls all of it back.
            db.setVersion(DB_VERSION);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void addColumn(SQLiteDatabase db, String table, String column, String type) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    return;
                }
            }
        } finally {
            cursor.close();
        }
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }
}
