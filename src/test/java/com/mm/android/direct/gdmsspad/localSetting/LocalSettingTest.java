/*
 * Drives the local-settings screen the way a user would. Setup opens the main activity, switches
 * the menu to local settings and keeps the main fragment it shows. The first test makes choices
 * through the right-hand list and checks each one three ways: the text on its row, the integer
 * stored in the "dss_config" preferences, and the live-preview icon that the stored pre-playback
 * time selects. The second test only checks that two rows put their own fragment in the right
 * pane.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Local settings: menu "local settings", a row opens its choice list on the right, the choice is kept and used. */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingTest {
    private MainActivity mMain;
    private LocalSettingFragment mScreen;

    @Before
    public void open() {
        mMain = AppStart.main();
        AppStart.menu(mMain, R.string.fun_local_config);
        // The cast holds only while the local-settings menu puts a LocalSettingFragment on the
        // main screen; any other fragment there throws ClassCastException.
        mScreen = (LocalSettingFragment) AppStart.mainScreen(mMain);
    }

    /** Taps a row, then the index-th entry of the list it opened. */
    private void choose(int row, int index) {
        AppStart.tap(mScreen.getView().findViewById(row));
        // Row 0 of the opened list is a header, so entry index sits at row index + 1; for example
        // choose(ptzstep, 2) taps row 3.
        AppStart.tapRow((ListView) AppStart.rightPane(mScreen).getView().findViewById(R.id.common_list), index + 1); // below the header
    }

    private String shown(int row) {
        return AppStart.text(mScreen.getView().findViewById(row), R.id.item_content);
    }

    @Test
    public void choicesAreKeptShownAndUsedByLivePreviewPlaybackAndPush() {
        SharedPreferences config = mMain.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Before any choice the PTZ row shows a step of 5.
        assertEquals("5", shown(R.id.localconfig_ptzstep_btn));

        choose(R.id.localconfig_ptzstep_btn, 2);
        choose(R.id.localconfig_capturemode_btn, 1);
        choose(R.id.localconfig_pushduration_btn, 3);
        choose(R.id.localconfig_realtime_btn, 0);

        // Entry 2 of the PTZ list reads 3, and 3 is also the value stored under "ptz", while
        // capture mode, push duration and pre-playback time store the entry index itself (1, 3 and
        // 0).
        assertEquals("3", shown(R.id.localconfig_ptzstep_btn));
        assertEquals(mMain.getResources().getStringArray(R.array.local_cfg_capture_mode)[1],
                shown(R.id.localconfig_capturemode_btn));
        assertEquals(mMain.getResources().getStringArray(R.array.local_cfg_push_time)[3],
                shown(R.id.localconfig_pushduration_btn));
        assertEquals(mMain.getResources().getStringArray(R.array.local_cfg_preplayback_time)[0],
                shown(R.id.localconfig_realtime_btn));
        // kept where live preview (ptz, prePlaybackTime), playback (captureMode) and push events (pushDuration) read them
        assertEquals(3, config.getInt("ptz", 0));
        assertEquals(1, config.getInt("captureMode", 0));
        assertEquals(3, config.getInt("pushDuration", 0));
        // The default of -1 lets the check tell a stored 0 apart from a missing key.
        assertEquals(0, config.getInt("prePlaybackTime", -1));

        // live preview takes the pre-playback time up: its button shows 5 s
        AppStart.menu(mMain, R.string.fun_preview);
        ImageView realTime = (ImageView) mMain.findViewById(R.id.livepreview_realtime_btn);
        // The Robolectric shadow reports which drawable resource built the icon, so the check
        // catches the 5 s picture and not just any image.
        assertEquals(R.drawable.livepreview_menu_realtime5, shadowOf(realTime.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void protectionAndSimulatedPushOpenOnTheRight() {
        // With nothing stored, the protection row starts with the "close" text.
        assertEquals(mMain.getString(R.string.local_cfg_close), shown(R.id.localconfig_protection_btn));
        AppStart.tap(mScreen.getView().findViewById(R.id.localconfig_protection_btn));
        assertTrue(AppStart.rightPane(mScreen) instanceof PasswordProtectionFragment);

        AppStart.tap(mScreen.getView().findViewById(R.id.localconfig_simulatepush_btn));
        assertTrue(AppStart.rightPane(mScreen) instanceof SimlutePushFragment);
    }
}
