package com.mm.params;

/**********************************************************
 ** 功        能: 查询设备参数信息(新接口)
 *********************************************************/
public class IN_GetNewDevConfig {
	/**
	 * @Fields nStrCommand : 命令名称
	 */
	public String nStrCommand;
	/**
	 * @Fields nChannelID : 通道号
	 */
	public int nChannelID = 0;
}
