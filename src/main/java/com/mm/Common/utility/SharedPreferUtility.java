/*
 * Keeps the analytics enable flag in a private preferences file: enableFlurry reads it and falls
 * back to true when it was never written. setFlurryEnable stores it with commit, which writes
 * synchronously and blocks the caller.
 */
package com.mm.common.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferUtility {

	public static final String SHSRED_DSS_CONFIG = "dss_config";
	public static final String SHSRED_ENABLE_FLURRY = "flurryEnable";

	public static boolean enableFlurry(Context cxt) {
		SharedPreferences pre = cxt.getSharedPreferences(SHSRED_DSS_CONFIG, Context.MODE_PRIVATE);
		return pre.getBoolean(SHSRED_ENABLE_FLURRY, true);
	}

	public static void setFlurryEnable(Context cxt, boolean isEnable) {
		SharedPreferences pre = cxt.getSharedPreferences(SHSRED_DSS_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(SHSRED_ENABLE_FLURRY, isEnable);
		editor.commit();
	}

}
