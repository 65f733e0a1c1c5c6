/*
 * Keeps the view table, where each row is a named view with a type and a window count, together
 * with the viewchannel link rows owned by each view through ViewChannelManager. Most methods lock
 * on the DBHelper object, the same lock ViewChannelManager takes, so deleting a view and its links
 * cannot interleave with other guarded database work. Deletes remove view rows first and their
 * links after. delEmptyView scans views of type 1 or 2 and drops those without links. Reads map
 * each row to a FavoriteView by column name, and writes report true whenever execSQL does not
 * throw.
 */
package com.mm.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Table name:view
 *
 */
public class ViewManager {

  /**
   * Shared instance, created on the first call to instance().
   */
  private static ViewManager mViewManager;

  public static synchronized ViewManager instance() {
    if (mViewManager == null) {
      mViewManager = new ViewManager();
    }
    return mViewManager;
  }

  /**
   * The constructor is public, so instance() is not the only way to get one; instances hold no
   * state and share only the database.
   */
  public ViewManager() {
  }

  /**
   * id is not written, so the database assigns it, and it is not returned here; an SQL error comes
   * out of execSQL as an exception rather than false.
   */
  public boolean addView(FavoriteView view) {
    synchronized (DBHelper.instance()) {
      String sql = String.format("INSERT INTO view (%s,%s,%s) VALUES(?,?,?)", "name", "viewtype", "windowcount");
      DBHelper.instance().getDatabase().execSQL(sql, new Object[]{view.getName(), view.getViewType(),
              view.getWinowdCount()});
    }
    return true;
  }

  /**
   * Only view types 1 and 2 are pruned; views of other types are kept even with no links. The
   * method returns false on any exception, and views deleted before that point stay deleted.
   */
  public boolean delEmptyView() {
    synchronized (DBHelper.instance()) {
      Cursor cursor = null;
      try {
        cursor = DBHelper.instance().getDatabase().rawQuery("SELECT id FROM view where viewtype = 1 or viewtype = 2",
                                                            null);
        while (cursor.moveToNext()) {
          int id = cursor.getInt(0);
          // The nested calls take the DBHelper lock again while it is already held; reentrancy
          // keeps this thread from blocking itself.
          List<ViewChannel> channel = ViewChannelManager.instance().getChannelsByViewId(id);
          if (channel.size() == 0) {
            delViewById(id);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return true;
  }

  /**
   * For example, delViewById(5) deletes view row 5, then every viewchannel row whose viewId is 5.
   */
  public boolean delViewById(int id) {
    synchronized (DBHelper.instance()) {
      String sql = String.format("DELETE FROM %s where %s=?", "view", "id");
      DBHelper.instance().getDatabase().execSQL(sql, new String[]{String.valueOf(id)});
      ViewChannelManager.instance().deleteChannelsByViewid(id);
    }
    return true;
  }

  public boolean delViewByType(int type) {
    synchronized (DBHelper.instance()) {

      // The matching views are read before the DELETE, because after it the query would find none
      // and their links would be left behind.
      List<FavoriteView> views = getViewsByType(type);
      String sql = String.format("DELETE FROM %s where %s=?", "view", "viewtype");
      DBHelper.instance().getDatabase().execSQL(sql, new String[]{String.valueOf(type)});
      for (FavoriteView view : views) {
        ViewChannelManager.instance().deleteChannelsByViewid(view.getId());
      }
    }
    return true;
  }

  /**
   * Returns every view in SQLite's row order, or an empty list when there are no rows or the query
   * fails.
   */
  public List<FavoriteView> getAllViews() {
    synchronized (DBHelper.instance()) {
      List<FavoriteView> views = new ArrayList<FavoriteView>();

      Cursor cursor = null;
      try {
        cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM view", null);
        while (cursor.moveToNext()) {
          FavoriteView view = new FavoriteView();
          view.setId(cursor.getInt(cursor.getColumnIndex("id")));
          view.setName(cursor.getString(cursor.getColumnIndex("name")));
          view.setViewType(cursor.getInt(cursor.getColumnIndex("viewtype")));
          view.setWinowdCount(cursor.getInt(cursor.getColumnIndex("windowcount")));
          views.add(view);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      return views;
    }
  }

  /**
   * Returns null when no row has this id; if several rows matched, the loop would keep the last
   * one read.
   */
  public FavoriteView getViewById(int id) {
    synchronized (DBHelper.instance()) {
      FavoriteView view = null;

      Cursor cursor = null;
      try {
        cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM view where id = ?",
                                                            new String[]{String.valueOf(id)});
        while (cursor.moveToNext()) {
          view = new FavoriteView();
          view.setId(cursor.getInt(cursor.getColumnIndex("id")));
          view.setName(cursor.getString(cursor.getColumnIndex("name")));
          view.setViewType(cursor.getInt(cursor.getColumnIndex("viewtype")));
          view.setWinowdCount(cursor.getInt(cursor.getColumnIndex("windowcount")));
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      return view;
    }
  }

  public List<FavoriteView> getViewsByType(int type) {
    synchronized (DBHelper.instance()) {
      List<FavoriteView> views = new ArrayList<FavoriteView>();

      Cursor cursor = null;
      try {
        cursor = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM view where viewtype = ?",
                                                            new String[]{String.valueOf(type)});
        while (cursor.moveToNext()) {
          FavoriteView view = new FavoriteView();
          view.setId(cursor.getInt(cursor.getColumnIndex("id")));
          view.setName(cursor.getString(cursor.getColumnIndex("name")));
          view.setViewType(cursor.getInt(cursor.getColumnIndex("viewtype")));
          view.setWinowdCount(cursor.getInt(cursor.getColumnIndex("windowcount")));
          views.add(view);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      return views;
    }
  }

  /**
   * Overwrites name, type and window count of the row whose id equals view.getId(); if no row
   * matches, nothing changes and true is still returned.
   */
  public boolean updateView(FavoriteView view) {
    synchronized (DBHelper.instance()) {
      String sql = String.format("UPDATE view SET %s=?, %s=?, %s=? where %s=?", "name", "viewtype", "windowcount", "id");
      DBHelper.instance().getDatabase().execSQL(sql, new Object[]{view.getName(), view.getViewType(),
              view.getWinowdCount(), view.getId()});
    }
    return true;
  }

  /**
   * Returns true when no view has this name and type, meaning the name is free for that type. For
   * example, an existing view named "A" of type 1 makes ("A", 1) return false. This runs without
   * the DBHelper lock, and SQLite matches the column name "viewType" to viewtype regardless of
   * case.
   */
  public boolean volidateGroupName(String groupName, int viewType) {
    String sql = "SELECT id FROM " + "view" + " WHERE " + "name" + " = ? and " +
            "viewType" + " = ?";

    Cursor cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{groupName, String.valueOf(viewType)});
    boolean result = true;
    // A single matching row is enough to make the name unavailable.
    if (cursor.getCount() > 0) {
      result = false;
    }
    cursor.close();
    return result;
  }
}
