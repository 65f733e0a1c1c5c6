/*
 * Input for TalkServer.startTalk: the login handle and, when forwarding, the target channel.
 */
package com.mm.buss.talk;

import com.mm.Component.Login.LoginHandle;

public class TalkInParam {
	/** 登录句柄 */
	public LoginHandle loginHandle;
	/** 音频对讲是否需要转发 */
	public boolean isTalkWithChannel = false;
	/** 音频对讲转发通道的TargetID */
	public String mTargetID;

}
