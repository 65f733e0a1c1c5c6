/*
 * Result of the new-interface config save, carrying only an error code initialised to 0.
 */
package com.mm.params;

/**********************************************************
 ** 功        能: 配置(保存)设备参数信息(新接口)
 *********************************************************/
public class OUT_SetNewDevConfig {
	public int nErrorCode = 0;
}
