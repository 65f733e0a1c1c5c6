/*
 * Holds a saved view's id, name, view type and window count, with the table and column name
 * constants for the view table. Objects built by the two-argument constructor keep a window count
 * of 0, and every constructor leaves id at 0 until setId is called.
 */
package com.mm.db;

public class FavoriteView {
	public static final String TAB_NAME = "view";
	public static final String COL_ID = "id";
	public static final String COL_NAME = "name";
	public static final String COL_WINDOW_COUNT = "windowcount";
	public static final String COL_TYPE = "viewtype";

	private int id;
	private String name;
	private int winowdCount;
	private int viewType;

	public FavoriteView() {
	}

	public FavoriteView(String name, int viewType) {
		this.name = name;
		this.viewType = viewType;
	}

	public FavoriteView(String name, int viewType, int count) {
		this.name = name;
		this.viewType = viewType;
		this.winowdCount = count;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getViewType() {
		return viewType;
	}

	public int getWinowdCount() {
		return winowdCount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public void setWinowdCount(int winowdCount) {
		this.winowdCount = winowdCount;
	}

}
