/*
 * Input for an IO control state query: a type code plus an untyped object array.
 */
package com.mm.params;

/**********************************************************
 ** 功        能: 查询设备IO控制状态
 *********************************************************/
public class IN_QueryIOControlState {
	public int nEmType;
	public Object[] objects;
}
