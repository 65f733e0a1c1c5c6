/*
 * Sends analytics events to FlurryAgent only while the stored enable flag is true, which it is
 * when never set. Below Ice Cream Sandwich, each call also opens or closes an agent session by
 * hand before the event call.
 */
package com.mm.common.utility;

import android.content.Context;
import android.os.Build;

import com.flurry.android.FlurryAgent;

public class FlurryUtility {

	public static void endTimedEvent(Context cxt, String eventName) {
		if (SharedPreferUtility.enableFlurry(cxt)) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				FlurryAgent.onEndSession(cxt);
			}
			FlurryAgent.endTimedEvent(eventName);
		}

	}

	public static void logEvent(Context cxt, String eventName) {
		if (SharedPreferUtility.enableFlurry(cxt)) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				FlurryAgent.onStartSession(cxt);
			}
			FlurryAgent.logEvent(eventName);
		}
	}

	public static void startTimeEvent(Context cxt, String eventName) {
		if (SharedPreferUtility.enableFlurry(cxt)) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				FlurryAgent.onStartSession(cxt);
			}
			// Passing true marks the event as timed, so a later endTimedEvent with the same name
			// closes it.
			FlurryAgent.logEvent(eventName, true);
		}
	}
}
