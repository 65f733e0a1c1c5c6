/*
 * Describes a talk with a logged-in device and serializes itself to JSON with Gson for the talk
 * component. Gson writes every field under its Java name, className included, so renaming a field
 * changes the JSON the component receives.
 */
package com.mm.audiotalk.target;

import com.google.gson.Gson;

/**
 * 与已登录设备对讲（可转发到设备的某个通道）
 */
public class DeviceTalkTarget implements ITalkTarget {
	private String className = "DeviceTalkTarget";
	private long loginHandle;
	private boolean autoDecideParam;
	private int packType;
	private boolean talkWithChannel;
	private int talkChannel;

	public void setLoginHandle(long loginHandle) {
		this.loginHandle = loginHandle;
	}

	/** 由组件按设备能力自动决定编码参数 */
	public void setAutoDecideParam(boolean autoDecideParam) {
		this.autoDecideParam = autoDecideParam;
	}

	public void setPackType(int packType) {
		this.packType = packType;
	}

	public void setTalkWithChannel(boolean talkWithChannel) {
		this.talkWithChannel = talkWithChannel;
	}

	public void setTalkChannel(int talkChannel) {
		this.talkChannel = talkChannel;
	}

	@Override
	public String toJsonString() {
		return new Gson().toJson(this);
	}
}
