/*
 * Checks the user-experience opt-in on the help screen. By default a start initialises FlurryAgent
 * and switching screens logs page events. Clearing the check box stores flurryEnable false in
 * dss_config; after that, starts skip initialisation and screens log nothing until the box is
 * ticked again. checkBox opens help, taps the user experience row and finds the box in the right
 * pane, where the selected state stands for checked.
 */
package com.mm.controller.userexperience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.help.HelpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** User experience (help → user experience): the analytics opt-in, honoured by the start and by every screen. */
@RunWith(RobolectricTestRunner.class)
public class UserExperienceTest {
    private MainActivity mMain;

    /** Opens help → user experience and returns its check box. */
    private View checkBox() {
        AppStart.menu(mMain, R.string.fun_help);
        HelpFragment help = (HelpFragment) AppStart.mainScreen(mMain);
        AppStart.tapRow((ListView) help.getView().findViewById(R.id.listview), mMain.getString(R.string.user_experience));
        return AppStart.rightPane(help).getView().findViewById(R.id.user_experience_checkbox);
    }

    @Test
    public void optingOutStopsAnalyticsUntilOptedInAgain() {
        // initKey is cleared before each start, so the assertion after it shows whether that start
        // set it.
        FlurryAgent.initKey = null;
        RuntimeEnvironment.getApplication().onCreate(); // a start, opted in by default
        assertEquals("STANDIN_FLURRY_KEY", FlurryAgent.initKey);
        mMain = AppStart.main();

        View box = checkBox();
        assertTrue(box.isSelected());
        box.performClick();
        assertFalse(box.isSelected());
        // The default of true in getBoolean means a missing key would fail this check, so the
        // click must have written false.
        assertFalse(mMain.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("flurryEnable", true));

        FlurryAgent.events.clear();
        AppStart.menu(mMain, R.string.fun_local_config);
        // Opening a screen while opted out records no event.
        assertEquals(0, FlurryAgent.events.size());
        FlurryAgent.initKey = null;
        RuntimeEnvironment.getApplication().onCreate(); // the next start
        assertNull(FlurryAgent.initKey);

        box = checkBox();
        box.performClick();
        assertTrue(box.isSelected());
        FlurryAgent.events.clear();
        AppStart.menu(mMain, R.string.fun_local_config);
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("page_LocalSettingFragment"));
    }
}
