package com.mm.params;

/**********************************************************
 ** 功        能: 查询设备参数信息(新接口)
 *********************************************************/
public class OUT_GetNewDevConfig {
	public int nErrorCode = 0;
	/**
	 * @Fields outData : 数据
	 */
	public Object outData = null;
}
