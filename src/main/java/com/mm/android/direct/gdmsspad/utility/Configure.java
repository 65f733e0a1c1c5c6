/*
 * Stores the display density of the given activity in a static field, which keeps 1.0 until init
 * runs.
 */
package com.mm.android.direct.gdmsspad.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

/** 屏幕参数 */
public class Configure {
	public static float screenDensity = 1.0f;

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenDensity = dm.density;
	}
}
