/*
 * Holds one row of the emap table (id, name, path and description) with the table and column name
 * constants EmapManager uses in its SQL.
 */
package com.mm.db;

public class Emap {
	public static final String COL_ID = "id";
	public static final String COL_NAME = "name";
	public static final String COL_PATH = "path";
	public static final String COL_DESC = "desc";
	public static final String TAB_NAME = "emap";

	private int emapId;
	private String emapName;
	private String emapPath;
	private String emapDesc;

	public Emap() {

	}

	/**
	 * Leaves emapId at 0; the id is filled in through setEmapId, as EmapManager does when it reads
	 * rows.
	 */
	public Emap(String emapName, String emapPath, String emapDesc) {
		super();
		this.emapName = emapName;
		this.emapPath = emapPath;
		this.emapDesc = emapDesc;
	}

	public String getEmapDesc() {
		return emapDesc;
	}

	public int getEmapId() {
		return emapId;
	}

	public String getEmapName() {
		return emapName;
	}

	public String getEmapPath() {
		return emapPath;
	}

	public void setEmapDesc(String emapDesc) {
		this.emapDesc = emapDesc;
	}

	public void setEmapId(int emapId) {
		this.emapId = emapId;
	}

	public void setEmapName(String emapName) {
		this.emapName = emapName;
	}

	public void setEmapPath(String emapPath) {
		this.emapPath = emapPath;
	}

}
