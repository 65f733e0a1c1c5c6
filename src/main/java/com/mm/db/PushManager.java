/*
 * Reads and writes rows of the SQLite table pushs, each mapped to a PushItem with id, channelId,
 * deviceId, type, uid, period and pushtype columns. Every query and write locks on the object
 * returned by DBHelper.instance() and fetches the database from it inside that lock, so these
 * calls are serialized with any other code that locks the same object. The read methods copy
 * cursor rows into new PushItem objects, print and swallow exceptions, and close the cursor in
 * finally. The insert, delete-by-device and update calls have no catch, so database errors reach
 * the caller.
 */
package com.mm.db;

import android.database.Cursor;

import com.mm.android.dahua.utility.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Held as a lazily created singleton that keeps no state of its own, so every method reads the
 * database afresh.
 */
public class PushManager {

    private static PushManager pushManager;

    /**
     * Synchronized on the class so two threads calling at once cannot both see null and create two
     * instances.
     */
    public static synchronized PushManager instance()
    {
        if(pushManager == null)
        {
            pushManager = new PushManager();
        }
        return pushManager;
    }

    /**
     * Returns true when the table has at least one row. count(*) yields exactly one row, so the
     * loop body runs once: a count of 0 gives false and 3 gives true. Any exception, such as a
     * missing table, gives false.
     */
    public boolean hasRecord()
    {
        synchronized(DBHelper.instance())
        {
            boolean flag = true;
            Cursor cursor = null;
            try {
                String sql = "SELECT count(*) FROM pushs";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, null);
                for (; cursor.moveToNext();) {
                    int nEnableSwitch = cursor.getInt(0);
                    if (nEnableSwitch <= 0) {
                        flag = false;
                    }
                    // Returning from inside the try still runs the finally block, so the cursor is
                    // closed on this path too.
                    return flag;
                }

            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            return flag;
        }
    }

    /**
     * Binds all six values as parameters instead of formatting them into the SQL text, so quotes
     * in type or uid do not change the statement. The id column is not supplied, and the method
     * returns true whenever execSQL does not throw.
     */
    public boolean insertPushItem(PushItem pushItem)
    {
        synchronized(DBHelper.instance())
        {
            String sql = String.format("INSERT INTO %s(%s,%s,%s,%s,%s,%s) VALUES(?,?,?,?,?,?)",
                    "pushs", "channelId", "deviceId", "type", "uid", "period", "pushtype");
            Object[] args = new Object[]{pushItem.getChannelId(), pushItem.getDeviceId(), pushItem.getType(), pushItem.getUid(), pushItem.getPeriod(),pushItem.getPushType()};
            DBHelper.instance().getDatabase().execSQL(sql,args);
            return true;
        }
    }

    /**
     * Removes every row for the device, binding the id as its text form, so 12 is passed as "12".
     */
    public boolean delPushByDeviceId(int deviceId)
    {
        synchronized(DBHelper.instance())
        {
            String sql = String.format("DELETE FROM %s where %s=?", "pushs", "deviceId");
            Object[] args = new String[]{String.valueOf(deviceId)};
            DBHelper.instance().getDatabase().execSQL(sql,args);
            return true;
        }
    }
    /**
     * Deletes rows whose period is strictly below the argument: with 1000, a row at 999 goes and a
     * row at 1000 stays. Returns false instead of throwing if execSQL fails.
     */
    public boolean delPushByTime(long period)
    {
        synchronized(DBHelper.instance()) {
            boolean flag = true;
            try {
                String sql = String.format("DELETE FROM %s where period < ?", "pushs");
                Object[] args = new String[]{String.valueOf(period)};
                DBHelper.instance().getDatabase().execSQL(sql, args);
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
            return flag;
        }
    }

    /**
     * Writes every field of each item back to the row with the same id, all inside one lock so no
     * other locked call runs between items. An item whose id matches no row changes nothing. An
     * exception on one item stops the loop and leaves earlier items already written. An empty list
     * does nothing.
     */
    public void updatePushItems(List<PushItem> pushItems)
    {
        synchronized(DBHelper.instance())
        {
            for(Iterator<PushItem> it= pushItems.iterator(); it.hasNext();)
            {
                PushItem pushItem = it.next();
                String sql = String.format(Locale.US, "UPDATE pushs SET %s=?, %s=?, %s=?, %s=?, %s=?, %s=? where %s=?", "channelId", "deviceId", "type", "uid", "period", "pushtype", "id");
                Object[] args = new Object[]{pushItem.getChannelId(), pushItem.getDeviceId(), pushItem.getType(), pushItem.getUid(), pushItem.getPeriod(), pushItem.getPushType(),pushItem.getId()};
                DBHelper.instance().getDatabase().execSQL(sql,args);
            }
        }
    }

    /**
     * Collects every row for the device into a new list in the order the cursor returns them. No
     * match gives an empty list, never null. If reading fails midway, the rows read before the
     * failure are still returned.
     */
    public List<PushItem> getPushItemsByDid(int did)
    {
        List<PushItem> pushItems = new ArrayList<PushItem>();
        synchronized(DBHelper.instance())
        {
            Cursor cursor = null;
            try{
                String sql = "SELECT * FROM pushs WHERE deviceId = ?";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(did)});
                for(;cursor.moveToNext();)
                {
                    PushItem pushItem = new PushItem();
                    // Columns are looked up by name on each row, so the mapping does not depend on
                    // column order in SELECT *.
                    pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    pushItem.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                    pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    pushItem.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    pushItem.setPeriod(cursor.getLong(cursor.getColumnIndex("period")));
                    pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                    pushItems.add(pushItem);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                if(cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
            return pushItems;
        }
    }

    /**
     * Uses the same mapping as getPushItemsByDid but filters only by type, across all devices.
     * Returns an empty list when nothing matches or the query fails before the first row.
     */
    public List<PushItem> getPushByType(String type)
    {
        synchronized(DBHelper.instance())
        {
            List<PushItem> list = new ArrayList<PushItem>();
            Cursor cursor = null;
            try{
                String sql = "SELECT * FROM pushs WHERE type = ?";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{type});
                for(;cursor.moveToNext();)
                {
                    PushItem pushItem = new PushItem();
                    pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    pushItem.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                    pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    pushItem.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    pushItem.setPeriod(cursor.getLong(cursor.getColumnIndex("period")));
                    pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                    list.add(pushItem);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                if(cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
            return list;
        }
    }

    /**
     * Overload that matches on both device and type, so a row is included only if both columns
     * equal the arguments.
     */
    public List<PushItem> getPushByType(int did, String type)
    {
        synchronized(DBHelper.instance())
        {
            List<PushItem> list = new ArrayList<PushItem>();
            Cursor cursor = null;
            try{
                String sql = "SELECT * FROM pushs WHERE deviceId = ? and type = ?";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(did), type});
                for(;cursor.moveToNext();)
                {
                    PushItem pushItem = new PushItem();
                    pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    pushItem.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                    pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    pushItem.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    pushItem.setPeriod(cursor.getLong(cursor.getColumnIndex("period")));
                    pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                    list.add(pushItem);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                if(cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
            return list;
        }
    }

    /**
     * Returns null when no row has this id. Only id, channelId, type and pushType are filled in.
     * deviceId, uid and period keep whatever a new PushItem holds.
     */
    public PushItem getPushItemByID(int pushId)
    {
        synchronized(DBHelper.instance())
        {
            PushItem pushItem = null;
            Cursor cursor = null;
            try{
                String sql = "SELECT * FROM pushs where id = ?";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(pushId)});
                // If several rows matched, each pass replaces pushItem, so the last row read is
                // the one returned.
                for(;cursor.moveToNext();)
                {
                    pushItem = new PushItem();
                    pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                if(cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
            return pushItem;
        }
    }

    /**
     * True only when at least one row has this deviceId. A failed query leaves the result false.
     */
    public boolean isDeviceSubscribed(int did)
    {
        synchronized(DBHelper.instance())
        {
            boolean subscribed = false;
            Cursor cursor = null;
            try {
                String sql = "select count(*) from pushs where deviceId = ?";
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(did)});
                for(;cursor.moveToNext();)
                {
                    int count = cursor.getInt(0);
                    subscribed = count > 0 ? true : false;
                    // count(*) gives a single row, so nothing remains to read after it.
                    break ;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if(cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
            return subscribed;
        }
    }

    /**
     * Logs the lookup before taking the lock. It then returns the last matching row, or null when
     * none matches, and fills the same four fields as getPushItemByID.
     */
    public PushItem getPushItemByDevIDAndType(int devID,String type) {
        LogHelper.d("C2DM","根据DevId和type查pushItem,devID:"+devID + ",type:"+type , null);
        synchronized (DBHelper.instance())
        {
            PushItem pushItem = null;
            Cursor cursor = null;

            try{
                String sql = "SELECT * FROM pushs where deviceId = ? and type = ?";

                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(devID),type});
                for(;cursor.moveToNext();)
                {
                    pushItem = new PushItem();
                    pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                if(cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
            return pushItem;
        }
    }

    /**
     * Works like getPushItemByDevIDAndType but matches channelId together with type. The query
     * does not filter by device, so a channel number shared by several devices can match rows from
     * any of them, and the last row read wins.
     */
    public PushItem getPushItemByChannelIDAndType(int channelID,String type) {
        LogHelper.d("C2DM","根据channelId和type查pushItem,channelID:"+channelID + ",type:"+type , null);
        synchronized (DBHelper.instance())
        {
            PushItem pushItem = null;
            Cursor cursor = null;

            try{
                String sql = "SELECT * FROM pushs where channelId = ? and type = ?";

                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(channelID),type});
                for(;cursor.moveToNext();)
                {
                    pushItem = new PushItem();
                    pushItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pushItem.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                    pushItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                    pushItem.setPushType(cursor.getInt(cursor.getColumnIndex("pushtype")));
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                if(cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
            return pushItem;
        }
    }
}
