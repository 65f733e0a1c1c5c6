/*
 * Reads and writes rows of the viewchannel table, each linking a channel and device to a window
 * number and stream inside one view, through the database held by DBHelper.instance(). Every
 * database method locks on that same DBHelper object, which ViewManager also locks before calling
 * in here; Java monitors are reentrant, so those nested calls do not block. Reads build new lists
 * that are empty when nothing matches or the query throws. Single and batch inserts both go
 * through one method that wraps the rows in a single transaction.
 */
package com.mm.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Table name:viewchannel
 *
 */
public class ViewChannelManager {

  /**
   * Shared instance, created on the first call to instance().
   */
  private static ViewChannelManager mViewChannelManager;

  /**
   * Synchronized on the class so two threads cannot both see null and create two instances.
   */
  public static synchronized ViewChannelManager instance() {
    if (mViewChannelManager == null) {
      mViewChannelManager = new ViewChannelManager();
    }
    return mViewChannelManager;
  }

  /**
   * Removes the link rows for this device across every view; the row count returned by delete is
   * discarded.
   */
  public void deleteChannelByDeviceId(int deviceId) {
    synchronized (DBHelper.instance()) {
      DBHelper.instance().getDatabase().delete("viewchannel", "deviceId=?", new String[]{String.valueOf(deviceId)});
    }
  }

  public void deleteChannelById(int channeldId) {
    synchronized (DBHelper.instance()) {
      DBHelper.instance().getDatabase().delete("viewchannel", "id=?", new String[]{String.valueOf(channeldId)});
    }
  }

  /**
   * ViewManager calls this after deleting a view row so the view's links go with it.
   */
  public void deleteChannelsByViewid(int viewid) {
    synchronized (DBHelper.instance()) {
      DBHelper.instance().getDatabase().delete("viewchannel", "viewId=?", new String[]{String.valueOf(viewid)});
    }
  }

  /**
   * Reads only the channelId column of getChannelsByViewId's rows; if reading fails partway, the
   * ids gathered so far are still returned.
   */
  public List<Integer> getChannelIdsByViewId(int viewId) {
    synchronized (DBHelper.instance()) {
      List<Integer> integers = new ArrayList<Integer>();
      String sql = String.format("SELECT channelId FROM %s WHERE %s = ?", "viewchannel", "viewId");
      Cursor cursor = null;
      try {
        cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(viewId)});
        while (cursor.moveToNext()) {
          // Columns are looked up by name, so their order in the table does not matter.
          integers.add(cursor.getInt(cursor.getColumnIndex("channelId")));
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      return integers;
    }
  }

  /**
   * With no ORDER BY, rows come back in whatever order SQLite returns them; for example, a view
   * with two links yields a list of two ViewChannel objects.
   */
  public List<ViewChannel> getChannelsByViewId(int viewId) {
    synchronized (DBHelper.instance()) {
      List<ViewChannel> viewchannels = new ArrayList<ViewChannel>();
      String sql = String.format("SELECT * FROM %s WHERE %s = ?", "viewchannel", "viewId");
      Cursor cursor = null;
      try {
        cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(viewId)});
        while (cursor.moveToNext()) {
          ViewChannel viewchannel = new ViewChannel();
          viewchannel.setId(cursor.getInt(cursor.getColumnIndex("id")));
          viewchannel.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
          viewchannel.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
          viewchannel.setWindowNum(cursor.getInt(cursor.getColumnIndex("windownum")));
          viewchannel.setStream(cursor.getInt(cursor.getColumnIndex("stream")));
          viewchannel.setViewId(cursor.getInt(cursor.getColumnIndex("viewId")));
          viewchannels.add(viewchannel);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      return viewchannels;
    }
  }

  /**
   * Wraps the one row in a list so single inserts take the same transaction path as batches.
   */
  public void insertChannelByViewid(int viewid, ViewChannel viewChannel) {
    List<ViewChannel> viewChannels = new ArrayList<ViewChannel>();
    viewChannels.add(viewChannel);
    insertChannelsByViewid(viewid, viewChannels);
  }

  /**
   * id is left out of the column list so the database assigns it, and the stored viewId always
   * comes from the viewid parameter, not from each ViewChannel.
   */
  public void insertChannelsByViewid(int viewid, List<ViewChannel> viewChannels) {
    synchronized (DBHelper.instance()) {
      String sql = String.format("INSERT INTO %s(%s,%s,%s,%s,%s) VALUES(?,?,?,?,?)", "viewchannel", "channelId",
                                 "deviceId", "windownum", "stream", "viewId");
      // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
      // every row of the batch.
      DBHelper.instance().getDatabase().beginTransaction();
      try {
        SQLiteStatement localSQLiteStatement;

        localSQLiteStatement = DBHelper.instance().getDatabase().compileStatement(sql);
        for (int i = 0; i < viewChannels.size(); i++) {
          ViewChannel viewChannel = viewChannels.get(i);
          // Bind indices are 1-based and follow the column order in the SQL above; the one
          // compiled statement is reused, each row's binds replacing the last.
          localSQLiteStatement.bindLong(1, viewChannel.getChannelId());
          localSQLiteStatement.bindLong(2, viewChannel.getDeviceId());
          localSQLiteStatement.bindLong(3, viewChannel.getWindowNum());
          localSQLiteStatement.bindLong(4, viewChannel.getStream());
          localSQLiteStatement.bindLong(5, viewid);
          localSQLiteStatement.executeInsert();
        }
        localSQLiteStatement.close();
        DBHelper.instance().getDatabase().setTransactionSuccessful();
      } catch (Exception e) {
        // The exception is printed, not rethrown, so the caller gets no sign that the batch was
        // rolled back.
        e.printStackTrace();
      } finally {
        DBHelper.instance().getDatabase().endTransaction();
      }
    }
  }
}
