package com.mm.params;

/**********************************************************
 ** 功        能: 配置(保存)设备参数信息(新接口)
 *********************************************************/
public class IN_SetNewDevConfig {
	/**
	 * @Fields nCommand : 命令名称
	 */
	public String nCommand;
	/**
	 * @Fields nChannelID : 通道号
	 */
	public int nChannelID = 0;
	/**
	 * @Fields nCommandObject : 命令对象
	 */
	public Object nCommandObject = null;
}
