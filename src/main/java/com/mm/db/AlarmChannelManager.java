/*
 * Reads and writes rows of the alarmchannel table through the database from DBHelper, keyed by
 * device id did and zero-based channel number num. The write methods and nameExist all lock on the
 * DBHelper instance; getAlarmChannelsByDev reads without that lock. Channels are created in bulk
 * with default names and state 0, renamed one at a time by device and number, and brought in line
 * with a device's current channel list by updateAlarmChannlsByDev.
 */
package com.mm.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmChannelManager {

    private static AlarmChannelManager alarmChannelManager;
    
    /**
     * Lazily creates the single shared manager; the method is synchronized so concurrent first
     * calls get the same object.
     */
    public synchronized static AlarmChannelManager instance() {
        if (alarmChannelManager == null) {
            alarmChannelManager = new AlarmChannelManager();
        }
        return alarmChannelManager;
    }
    
    /**
     * Any exception is printed and the rows read so far are returned, so callers get a partial or
     * empty list rather than an error. The cursor is closed in finally whenever the query returned
     * one.
     */
    public List<AlarmChannel> getAlarmChannelsByDev(int did) {
        List<AlarmChannel> list = new ArrayList<AlarmChannel>();
        Cursor cursor = null;
        try {
            cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM alarmchannel WHERE did = ?", new String[]{String.valueOf(did)});
            while (cursor.moveToNext()) {
                AlarmChannel alarmChannel = new AlarmChannel();
                alarmChannel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                alarmChannel.setDid(cursor.getInt(cursor.getColumnIndex("did")));
                alarmChannel.setName(cursor.getString(cursor.getColumnIndex("name")));
                alarmChannel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                alarmChannel.setState(cursor.getInt(cursor.getColumnIndex("state")));
                list.add(alarmChannel);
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
    
    /**
     * Inserts num rows in one transaction with nums 0 to num-1, unpadded one-based names and state
     * 0. For example, did 5, num 3 and name "Zone" give (5,0,"Zone 1"), (5,1,"Zone 2") and
     * (5,2,"Zone 3"). A failure leaves the transaction unmarked, so endTransaction rolls back
     * every row, and a num of 0 or less inserts nothing.
     */
    public void insertAlarmChannelByDev(int did, int num, String name) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().beginTransaction();
            try {
                SQLiteStatement statement = DBHelper.instance().getDatabase().compileStatement(
                        "INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)");
                for (int i = 0; i < num; i++) {
                    // The compiled statement is reused, so each execute rebinds all four
                    // parameters.
                    statement.bindLong(1, did);
                    statement.bindLong(2, i);
                    statement.bindString(3, name + " " + String.format(Locale.US, "%d", i + 1));
                    statement.bindLong(4, 0);
                    statement.execute();
                }
                statement.close();
                DBHelper.instance().getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.instance().getDatabase().endTransaction();
            }
        }
    }
    
    // Returns true when no channel of the device has this name yet.
    public boolean nameExist(int did, String name) {
        boolean result = true;
        synchronized (DBHelper.instance()) {
            Cursor cursor = DBHelper.instance().getDatabase().rawQuery("SELECT id FROM alarmchannel WHERE did = ? and name = ?",
                    new String[]{String.valueOf(did), name});
            // Any matching row, including several rows with the same name, turns the result false.
            if (cursor.getCount() > 0) {
                result = false;
            }
            cursor.close();
        }
        return result;
    }
    
    /**
     * Trims the device's rows to the list length, then updates or appends. Rows with num >=
     * channels.size() are deleted and the rest are counted. A listed channel whose num is below
     * that count gets only its state updated; the others are inserted with prefix plus a two-digit
     * one-based number. For example, 4 stored rows and 6 listed channels with nums 0-5 delete
     * nothing, update nums 0-3, and insert nums 4 and 5 as "prefix 05" and "prefix 06".
     */
    public void updateAlarmChannlsByDev(int did, List<AlarmChannel> channels, String prefix) {
        synchronized (DBHelper.instance()) {
            // The query is built here but run only after the delete, so the count leaves out the
            // trimmed rows.
            String sql = "SELECT count(*) FROM alarmchannel WHERE did = " + did;
            DBHelper.instance().getDatabase().delete("alarmchannel", "did=? and num >=?",
                    new String[]{String.valueOf(did), String.valueOf(channels.size())});
            
            Cursor cursor = DBHelper.instance().getDatabase().rawQuery(sql, null);
            int _num = 0;
            while (cursor.moveToNext()) {
                _num = cursor.getInt(0);
            }
            cursor.close();
            for (int i = 0; i < channels.size(); i++) {
                AlarmChannel alarmChannel = channels.get(i);
                // Treats the count as the next free num, which matches only when the stored nums
                // run 0 to count-1.
                if (alarmChannel.getNum() < _num) {
                    DBHelper.instance().getDatabase().execSQL("UPDATE alarmchannel SET state =? WHERE did = ? and num = ?",
                            new Object[]{alarmChannel.getState(), did, alarmChannel.getNum()});
                } else {
                    // Zero-padded, unlike the names written by insertAlarmChannelByDev.
                    String name = prefix + " " + String.format(Locale.US, "%02d", alarmChannel.getNum() + 1);
                    DBHelper.instance().getDatabase().execSQL("INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)",
                            new Object[]{did, alarmChannel.getNum(), name, alarmChannel.getState()});
                }
            }
        }
    }
    
    /**
     * Matches by device and channel number, not row id; updateAlarmChannlsByDev changes only state
     * on existing rows, so a name set here survives it.
     */
    public void updateChannelName(String name, int did, int num) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().execSQL("UPDATE alarmchannel SET name = ? WHERE did = ? and num = ?",
                    new Object[] {name, did, num});
        }
    }
}
