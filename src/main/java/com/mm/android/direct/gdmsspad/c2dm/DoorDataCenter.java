/*
 * BaseDataCenter subclass whose notification and trimming hooks have empty bodies and whose save
 * and parse hooks return null.
 */
package com.mm.android.direct.gdmsspad.c2dm;

import android.content.Context;

import com.mm.buss.c2dm.BaseDataCenter;
import com.mm.buss.c2dm.PushMsgHolder;

public class DoorDataCenter extends BaseDataCenter {
		
	@Override	 
    protected void showNotification(Context context, String message) {
	}

	@Override
	protected void checkMsgNum(Context context) {
	}

	@Override
	protected String packageAndsavePushMsg(Context context) {
		return null;
	}

	@Override
	protected PushMsgHolder parsePushMsg(String msg) {
		return null;
	}
}
