/*
 * Maps numeric result codes to localized messages. getError handles login and network codes from
 * the network SDK plus this class's own configuration codes; getTalkError handles codes from
 * TalkModule. Any code not listed yields a generic message, so both methods always return a
 * string.
 */
package com.mm.android.direct.gdmsspad.utility;

import android.content.Context;

import com.company.NetSDK.FinalVar;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.talk.TalkModule;

/** 错误码转提示语 */
public class ErrorHelper {
	/** 获取配置失败 */
	public static final int ERROR_GET_CONFIG = 20003;
	/** 保存配置失败 */
	public static final int ERROR_SET_CONFIG = 20004;
	/** 无报警输出 */
	public static final int ERROR_NO_ALARM_OUT = 20005;

	/** 登录/SDK及任务结果错误码 */
	public static String getError(int code, Context context) {
		// The first matching branch decides, so a custom code equal to one of the SDK codes would
		// get the SDK message.
		int resId;
		if (code == FinalVar.NET_LOGIN_ERROR_PASSWORD) {
			resId = R.string.login_psw_error;
		} else if (code == FinalVar.NET_LOGIN_ERROR_USER) {
			resId = R.string.common_username_not_exist;
		} else if (code == FinalVar.NET_LOGIN_ERROR_TIMEOUT) {
			resId = R.string.login_timeout;
		} else if (code == FinalVar.NET_NETWORK_ERROR) {
			resId = R.string.common_connect_failed;
		} else if (code == FinalVar.NET_INVALID_HANDLE) {
			resId = R.string.common_login_failed;
		} else if (code == ERROR_GET_CONFIG) {
			resId = R.string.common_msg_get_cfg_failed;
		} else if (code == ERROR_SET_CONFIG) {
			resId = R.string.common_msg_save_cfg_failed;
		} else if (code == ERROR_NO_ALARM_OUT) {
			resId = R.string.remote_no_alarm_out;
		} else if (code == -2147483624) { // no record found (QueryRecordFileTask)
			resId = R.string.pb_no_record;
		} else {
			resId = R.string.common_msg_unknow_error;
		}
		// Resolved against the given context, so the message follows that context's locale.
		return context.getString(resId);
	}

	/** 对讲错误码(TalkModule) */
	public static String getTalkError(int code, Context context) {
		int resId;
		// Any code other than the four listed gives the generic talk failure message.
		switch (code) {
		case TalkModule.TALK_TIME_OUT:
			resId = R.string.common_msg_connect_timeout;
			break;
		case TalkModule.TALK_NOT_SUPPORT:
			resId = R.string.preview_talk_not_supportd;
			break;
		case TalkModule.TALK_FORMAT_NOT_SUPPORT:
			resId = R.string.preview_talk_format_not_support;
			break;
		case TalkModule.TALK_OPENED:
			resId = R.string.preview_talk_already_opend;
			break;
		default:
			resId = R.string.preview_talk_failed;
			break;
		}
		return context.getString(resId);
	}
}
