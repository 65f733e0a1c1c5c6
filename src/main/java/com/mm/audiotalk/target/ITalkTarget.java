/*
 * Implemented by DeviceTalkTarget, which produces its JSON through Gson.
 */
package com.mm.audiotalk.target;

/**
 * 对讲目标，以JSON描述交给对讲组件
 */
public interface ITalkTarget {
	public String toJsonString();
}
