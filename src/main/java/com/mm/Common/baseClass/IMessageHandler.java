/*
 * Callback that BaseHandler calls with each message it receives.
 */
package com.mm.common.baseClass;

import android.os.Message;

public interface IMessageHandler {
	/**
	 * 处理Handle消息
	 */
	void onHandleMessage(Message msg);
}
