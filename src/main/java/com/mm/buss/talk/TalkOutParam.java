/*
 * Holds the error code that a talk start reports back to the listener.
 */
package com.mm.buss.talk;

public class TalkOutParam {
	public int errorCode;	/* 错误码*/

	public TalkOutParam() {
		super();
	}
}
