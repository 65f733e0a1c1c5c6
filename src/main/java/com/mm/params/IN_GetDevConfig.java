package com.mm.params;

/**********************************************************
 ** 查询设备参数信息(老接口)
 *********************************************************/
public class IN_GetDevConfig {
	/**
	 * @Fields nCommand : 命令
	 */
	public int nCommand = 0;
	/**
	 * @Fields nChannelID : 通道号
	 */
	public int nChannelID = 0;
}
