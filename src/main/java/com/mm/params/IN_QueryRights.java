/*
 * Input for a user-rights query: the user name and a right code.
 */
package com.mm.params;

/**********************************************************
 ** 功        能: 查询当前用户权限
 *********************************************************/
public class IN_QueryRights {
	public String nUserName;
	public int right;
}
