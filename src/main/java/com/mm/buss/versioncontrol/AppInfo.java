/*
 * Data holder for one Application entry of the version XML: name, operating system, hardware,
 * version string, internal and minimum versions, and its packages. VersionHandler fills it while
 * parsing, and GetVersionInfoTask reads it to choose a package.
 */
package com.mm.buss.versioncontrol;

import java.util.ArrayList;
import java.util.List;

public class AppInfo 
{
	// data member
	private String mName;
	private String mSystem;
	private String mHardWare;
	
	private String mCurVer;
	// interal version
	private int mInteralVer; 
	// min compatiable version
	private int mMinCompatiableVer;
	/**
	 * Created empty and returned by reference, so callers add packages straight into this list, as
	 * VersionHandler does.
	 */
	private List<Package> mPackages = new ArrayList<Package>();
	
	// property
	public String getCurVer() {
		return mCurVer;
	}
	public String getHardWare() {
		return mHardWare;
	}
	public int getInteralVer() {
		return mInteralVer;
	}
	public int getMinCompatiableVer() {
		return mMinCompatiableVer;
	}
	public String getName() {
		return mName;
	}
	public List<Package> getPackages() {
		return mPackages;
	}
	public String getSystem() {
		return mSystem;
	}
	public void setCurVer(String mCurVer) {
		this.mCurVer = mCurVer;
	}
	public void setHardWare(String mHardWare) {
		this.mHardWare = mHardWare;
	}
	public void setInteralVer(int mInteralVer) {
		this.mInteralVer = mInteralVer;
	}
	public void setMinCompatiableVer(int mMinCompatiableVer) {
		this.mMinCompatiableVer = mMinCompatiableVer;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public void setSystem(String mSystem) {
		this.mSystem = mSystem;
	}
}
