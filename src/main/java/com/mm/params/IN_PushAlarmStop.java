/*
 * Input for stopping alarm push: a register ID, with protocol version 1 and app ID "0" as
 * defaults.
 */
package com.mm.params;

/**********************************************************
 ** 功        能: GT推送停止功能,报警推送
 *********************************************************/
public class IN_PushAlarmStop {
	public String strRegisterID;
	public int nProtocolVersion = 1;
	public String strAppID = "0";
}
