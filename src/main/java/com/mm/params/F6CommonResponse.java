/*
 * Reads the result flag from a zero-terminated UTF-8 JSON reply and treats unparsable text as
 * false.
 */
package com.mm.params;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/** 透传(TransmitInfoForWeb)的应答: {"id":..,"result":true|false,...} */
public class F6CommonResponse {

	/** 解析应答缓冲(以0结尾的UTF-8 JSON), 返回其中的result */
	public boolean Deserialize(byte[] outBuffer) {
		// The length stops at the first zero byte, or at the array end if there is none, so spare
		// buffer space after the text is not parsed.
		int len = 0;
		while (len < outBuffer.length && outBuffer[len] != 0) {
			len++;
		}
		try {
			JSONObject root = new JSONObject(new String(outBuffer, 0, len, "utf-8"));
			// optBoolean gives false when result is absent.
			return root.optBoolean("result", false);
		} catch (JSONException e) {
			return false;
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}
}
