/*
 * Result of an IO control state query: an error code, the queried type and the IO count.
 */
package com.mm.params;

/**********************************************************
 ** 功        能: 查询设备IO控制状态
 *********************************************************/
public class OUT_QueryIOControl {
	public int nErrorCode;
	public int nEmType;
	public int nIOCount;
}
