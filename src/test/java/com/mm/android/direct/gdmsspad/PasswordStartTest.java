/*
 * Drives start-up with password protection switched on in shared preferences. The splash starts a
 * dialog activity, the test types into its password field, and the dialog's result is handed back
 * to the splash, which then either opens the main activity or finishes. The @Before step must run
 * before the splash is built so that it sees protection on. startSplash keeps the splash in
 * mSplash so each test can deliver the dialog's result to it.
 */
package com.mm.android.direct.gdmsspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start with password protection on: the splash asks for the password before the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordStartTest {
    private SplashActivity mSplash;

    @Before
    public void protect() {
        // commit writes synchronously, so the values are stored before AppStart.splash reads them;
        // the stored password is the one the right-entry step types.
        RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", Context.MODE_PRIVATE).edit()
                .putInt("isOpen", 1).putString("password", "1234").commit();
    }

    /** Starts the splash and returns what it opened after its wait: the password dialog. */
    private Intent startSplash() {
        mSplash = AppStart.splash();
        Intent ask = shadowOf(mSplash).getNextStartedActivity();
        // The request must carry a type extra of 8; any other request fails here, before the
        // dialog is built.
        assertEquals(8, ask.getIntExtra("type", 0));
        return ask;
    }

    /**
     * Sets the password field, then taps the given button; the button decides whether the entry is
     * checked or abandoned.
     */
    private void type(DialogActivity dialog, String text, int button) {
        ((EditText) dialog.findViewById(R.id.enter_password_edit)).setText(text);
        AppStart.tap(dialog.findViewById(button));
    }

    @Test
    public void asksForThePasswordAndOpensMainOnTheRightOne() throws Exception {
        Intent ask = startSplash();
        DialogActivity dialog = AppStart.buildStarted(DialogActivity.class, ask);

        type(dialog, "999", R.id.group_confirm);
        // A wrong entry keeps the dialog open and shows the error toast, so the second attempt
        // reuses the same dialog.
        assertFalse(dialog.isFinishing());
        assertEquals(dialog.getString(R.string.login_psw_error), ShadowToast.getTextOfLatestToast());

        type(dialog, "1234", R.id.group_confirm);
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // Robolectric does not route the dialog's result back by itself, so the splash receives
        // the same request intent with the dialog's code and data.
        shadowOf(mSplash).receiveResult(ask, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        Intent next = shadowOf(mSplash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(mSplash.isFinishing());
    }

    @Test
    public void cancellingThePasswordEndsTheStart() throws Exception {
        Intent ask = startSplash();
        DialogActivity dialog = AppStart.buildStarted(DialogActivity.class, ask);

        type(dialog, "", R.id.group_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());

        // On cancel the splash gets no data; it must start nothing further and only finish.
        shadowOf(mSplash).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(mSplash).getNextStartedActivity());
        assertTrue(mSplash.isFinishing());
    }
}
