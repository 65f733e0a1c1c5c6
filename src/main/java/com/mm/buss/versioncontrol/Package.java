/*
 * Plain holder for one package entry of the version information: its type, its download URL and a
 * list of markets that callers fill through getmMarkets.
 */
package com.mm.buss.versioncontrol;

import java.util.ArrayList;
import java.util.List;

/** 版本信息xml中的安装包节点: 类型、下载地址、所在市场 */
public class Package 
{
	private String mType;
	private String mURL;
	private List<String> mMarkets = new ArrayList<String>();
	
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public void setmURL(String mURL) {
		this.mURL = mURL;
	}
	public List<String> getmMarkets() {
		return mMarkets;
	}
}
