/*
 * Finishes the given activity five minutes after the last onActivity call, using one delayed
 * runnable on a Handler of the creating thread. onPause and shutdown cancel it, and onResume
 * restarts the full delay.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Handler;

/**
 * Finishes the scanning activity after a period without any decode.
 */
final class InactivityTimer
{
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
	private final Activity activity;
	private final Handler handler = new Handler();
	private final Runnable finisher = new Runnable()
	{
		public void run()
		{
			activity.finish();
		}
	};

	InactivityTimer(Activity activity)
	{
		this.activity = activity;
		onActivity();
	}

	void onActivity()
	{
		// Removing first leaves a single pending finish, so each call restarts the countdown from
		// zero.
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	void onPause()
	{
		handler.removeCallbacks(finisher);
	}

	void onResume()
	{
		onActivity();
	}

	void shutdown()
	{
		handler.removeCallbacks(finisher);
	}
}
