package com.mm.android.direct.gdmsspad.param;

/**********************************************************
 ** 功        能: GT推送停止功能,报警推送
 *********************************************************/
public class IN_PushAlarmStop {
	public String strRegisterID;
}
