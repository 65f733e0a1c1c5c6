/*
 * Result of a user-rights query: an error code and whether the right is held.
 */
package com.mm.params;

/**********************************************************
 ** 功        能: 查询当前用户权限
 *********************************************************/
public class OUT_QueryRights {
	public int nErrorCode;
	public boolean nHasRight;
}
