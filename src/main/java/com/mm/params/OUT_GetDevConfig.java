/*
 * Result of the old-interface config query: an error code defaulting to 0, with data as an Object
 * array.
 */
package com.mm.params;

/**********************************************************
 ** 查询设备参数信息(老接口)
 *********************************************************/
public class OUT_GetDevConfig {
	public int nErrorCode = 0;
	/**
	 * @Fields outData : 数据
	 */
	public Object[] outData = null;
}
