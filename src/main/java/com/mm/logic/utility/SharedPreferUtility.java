/*
 * Persists one on/off sort setting under the key "sort" in the private preferences file
 * "dss_config": setSortEnable writes it with a synchronous commit, and enableSort reads it back,
 * returning false until it has been set.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferUtility {
	public static final String SHSRED_DSS_CONFIG = "dss_config";
	public static final String SHSRED_ENABLE_SORT = "sort";
	
	public static void setSortEnable(Context context, boolean isSort) {
		SharedPreferences preferences = context.getSharedPreferences(SHSRED_DSS_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SHSRED_ENABLE_SORT, isSort);
		editor.commit();
	}
	
	public static boolean enableSort(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHSRED_DSS_CONFIG, Context.MODE_PRIVATE);
		return  preferences.getBoolean(SHSRED_ENABLE_SORT, false);
	}
}
