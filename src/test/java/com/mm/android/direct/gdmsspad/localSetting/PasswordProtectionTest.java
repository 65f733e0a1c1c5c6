/*
 * Exercises the password-protection pane reached from local settings. Setup taps the protection
 * row, keeps the right pane's view, and opens the "dss_password" preferences, which hold an
 * "isOpen" flag and the "password" string. Each switch or modify tap raises a dialog that enter
 * fills and confirms. If the dialog is still showing afterwards, the input was refused. The tests
 * then check the flag, the stored password, the switch's selected state, whether the modify row is
 * visible, the text on the local-settings row, and the toast shown for each refusal.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password protection: local settings → password protection; on (typed twice), change (old one checked), off. */
@RunWith(RobolectricTestRunner.class)
public class PasswordProtectionTest {
    private MainActivity mMain;
    private LocalSettingFragment mSettings;
    private View mScreen;
    private SharedPreferences mStore;

    @Before
    public void open() {
        mMain = AppStart.main();
        AppStart.menu(mMain, R.string.fun_local_config);
        mSettings = (LocalSettingFragment) AppStart.mainScreen(mMain);
        AppStart.tap(mSettings.getView().findViewById(R.id.localconfig_protection_btn));
        mScreen = AppStart.rightPane(mSettings).getView();
        // The preferences are read directly so each check sees what the pane wrote, not what it
        // displays.
        mStore = mMain.getSharedPreferences("dss_password", Context.MODE_PRIVATE);
    }

    private void tap(int id) {
        AppStart.tap(mScreen.findViewById(id));
    }

    /** Fills the password dialog that is showing (second field when given) and confirms. */
    private Dialog enter(String first, String second) {
        // Takes whichever dialog Robolectric saw last, so it must run right after the tap that
        // opens the wanted dialog; if that dialog was refused and is still open, it gets the same
        // dialog again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.first_edit)).setText(first);
        // A null second value leaves the second field alone, for dialogs that ask for one password
        // only, such as the old-password check.
        if (second != null) {
            ((EditText) dialog.findViewById(R.id.second_edit)).setText(second);
        }
        AppStart.confirmDialog();
        return dialog;
    }

    private String rowShown() {
        return AppStart.text(mSettings.getView().findViewById(R.id.localconfig_protection_btn), R.id.item_content);
    }

    @Test
    public void turnsOnChangesAndTurnsOff() {
        tap(R.id.localconfig_protection_switch);
        // A closed dialog after confirming means the matching pair was accepted and stored.
        assertFalse(enter("1234", "1234").isShowing());
        assertEquals(1, mStore.getInt("isOpen", 0));
        assertEquals("1234", mStore.getString("password", null));
        assertTrue(mScreen.findViewById(R.id.localconfig_protection_switch).isSelected());
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.localconfig_modifypwd_layout).getVisibility());
        assertEquals(mMain.getString(R.string.local_cfg_open), rowShown());

        // Changing the password takes two dialogs in a row: the first checks the old password, the
        // second takes the new one twice.
        tap(R.id.localconfig_modifypwd_btn);
        enter("1234", null);
        assertFalse(enter("5678", "5678").isShowing());
        assertEquals("5678", mStore.getString("password", null));

        tap(R.id.localconfig_protection_switch);
        assertFalse(enter("5678", null).isShowing());
        assertEquals(0, mStore.getInt("isOpen", 1));
        assertFalse(mScreen.findViewById(R.id.localconfig_protection_switch).isSelected());
        assertEquals(View.GONE, mScreen.findViewById(R.id.localconfig_modifypwd_layout).getVisibility());
        assertEquals(mMain.getString(R.string.local_cfg_close), rowShown());
    }

    @Test
    public void refusesEmptyDifferentAndWrongPasswords() {
        tap(R.id.localconfig_protection_switch);
        // The empty pair is refused with the dialog kept open, so the next enter call fills that
        // same dialog again.
        assertTrue(enter("", "").isShowing());
        assertEquals(mMain.getString(R.string.psd_protection_new_psd_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(enter("1234", "4321").isShowing());
        assertEquals(mMain.getString(R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mStore.getInt("isOpen", 0));
        // Both refusals left nothing behind: the flag is still 0 and no password key exists.
        assertEquals(null, mStore.getString("password", null));
        enter("1234", "1234");

        // a change needs the old password
        tap(R.id.localconfig_modifypwd_btn);
        assertTrue(enter("9999", null).isShowing());
        assertEquals(mMain.getString(R.string.login_psw_error), ShadowToast.getTextOfLatestToast());
        // Closes the dialog that refused the old password before the switch tap raises its own.
        ShadowDialog.getLatestDialog().dismiss();
        // and so does turning it off
        tap(R.id.localconfig_protection_switch);
        assertTrue(enter("9999", null).isShowing());
        // The refused attempt to switch off leaves the flag and the password exactly as the
        // accepted "1234" pair set them.
        assertEquals(1, mStore.getInt("isOpen", 0));
        assertEquals("1234", mStore.getString("password", null));
    }
}
