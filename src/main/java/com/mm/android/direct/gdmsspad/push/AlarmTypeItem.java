/*
 * Holds one alarm type as two strings: the key type and the showType text that AlarmTypePopWindow
 * shows in its list.
 */
package com.mm.android.direct.gdmsspad.push;

public class AlarmTypeItem {
	private String keyType;//服务器需要哪种key
	private String showType;//当做默认值
	
	public String getKeyType() {
		return keyType;
	}
	public String getShowType() {
		return showType;
	}
	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}
	public void setShowType(String showType) {
		this.showType = showType;
	}
}
