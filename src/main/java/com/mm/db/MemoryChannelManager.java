/*
 * Reads and writes the single remembered preview layout: a split value plus a comma-separated list
 * of channel ids. Every access locks on the DBHelper singleton, so these calls do not interleave
 * with other code that locks on it.
 */
package com.mm.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** 预览记忆通道(表prechannels, 只存一条) */
public class MemoryChannelManager {

    private static MemoryChannelManager memoryChannelManager;

    public static synchronized MemoryChannelManager instance() {
        if (memoryChannelManager == null) {
            memoryChannelManager = new MemoryChannelManager();
        }
        return memoryChannelManager;
    }

    public MemoryChannel getMemoryChannel() {
        synchronized (DBHelper.instance()) {
            MemoryChannel memoryChannel = null;
            Cursor cursor = null;
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM prechannels", null);
                // Only the first row is read; an empty table gives null.
                if (cursor.moveToFirst()) {
                    memoryChannel = new MemoryChannel();
                    memoryChannel.setSplite(cursor.getInt(cursor.getColumnIndex("split")));
                    List<Integer> channelIds = new ArrayList<Integer>();
                    String msg = cursor.getString(cursor.getColumnIndex("memorymsg"));
                    // A null or empty memorymsg gives an empty id list; otherwise "3,5,8" becomes
                    // [3, 5, 8].
                    if (msg != null && msg.length() > 0) {
                        for (String id : msg.split(",")) {
                            channelIds.add(Integer.valueOf(id));
                        }
                    }
                    memoryChannel.setChannelIds(channelIds);
                }
            } catch (Exception e) {
                // Any failure, such as an id that is not a number, is printed, and the method
                // returns memoryChannel as built so far.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return memoryChannel;
        }
    }

    public void addMemoryChannel(MemoryChannel memoryChannel) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().execSQL("INSERT INTO prechannels(split,memorymsg) VALUES(?,?)",
                    new Object[]{memoryChannel.getSplite(), memoryChannel.getMemoryMsg()});
        }
    }

    public void upDateMemoryChannel(MemoryChannel memoryChannel) {
        synchronized (DBHelper.instance()) {
            // There is no WHERE clause, so every row is updated, and on an empty table nothing is
            // written; the first save has to go through addMemoryChannel.
            DBHelper.instance().getDatabase().execSQL("UPDATE prechannels SET split = ?, memorymsg = ?",
                    new Object[]{memoryChannel.getSplite(), memoryChannel.getMemoryMsg()});
        }
    }
}
