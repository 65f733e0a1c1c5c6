package com.mm.android.direct.gdmsspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Starts the app in its host as Android would: SplashActivity (the launcher), then what it opens. */
public final class AppStart {
    private AppStart() {
    }

    /** Builds the launcher activity and lets its start-up wait pass; returns the activity it started. */
    public static Intent splash() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        try {
            Thread.sleep(2300); // its start-up thread waits two seconds
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash screen opened nothing", next);
        return next;
    }

    /** The whole start: SplashActivity, then MainActivity as it was started. */
    public static MainActivity main() {
        Intent next = splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Taps the left menu's item with the given title (a fun_* string of raw/menu_listitems). */
    public static void menu(MainActivity main, int titleId) {
        ListView list = (ListView) main.findViewById(R.id.function_list);
        String title = main.getString(titleId);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.device_item_desc)).getText().toString())) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Gives the SD card room (2 GB free), as a device has; the host's StatFs reports none otherwise. */
    public static void sdCardWithRoom() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
