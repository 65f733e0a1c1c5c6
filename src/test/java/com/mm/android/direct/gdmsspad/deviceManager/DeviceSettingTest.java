/*
 * Robolectric tests of a device's settings pane in the device manager. Each test adds one device,
 * opens the device manager through DeviceScreens, taps rows of the settings fragment in the right
 * pane, and waits for the next screen or a toast. The first test checks that a successful
 * channel-settings visit syncs the channel names into ChannelManager and into the list. The other
 * two check that a refused login, or a device without disks or alarm outputs, gives the matching
 * toast and leaves the same settings fragment in the right pane.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import static com.mm.android.direct.gdmsspad.AppStart.addDevice;
import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.AppStart.waitFor;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.open;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.right;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.rows;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.channelConfig.ChannelConfigChannelListFragment;
import com.mm.db.ChannelManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // Built before each test, so every test adds its own device and opens the device manager
        // from its own main screen.
        main = AppStart.freshMain();
    }

    @Test
    public void channelSettingSyncsTheChannelNamesFromTheDevice() throws Exception {
        // With the password accepted, the four names asserted below replace what the database
        // holds for this id.
        int id = addDevice("Shop", "127.0.0.1", "admin123", 1);
        DeviceManagerFragment manager = open(main);
        tap(right(manager).getView().findViewById(R.id.devicemanager_videostream_layout));
        // The tap starts work that finishes later, so the test polls until the right pane becomes
        // the channel list instead of asserting at once.
        waitFor("the channel list", () -> right(manager) instanceof ChannelConfigChannelListFragment);

        List<String> names = Arrays.asList("Front door", "Back yard", "Garage", "Hall");
        // The same four names, in the same order, must be stored for the device and shown as the
        // list's rows; rows() leaves out the list's header and footer views.
        assertEquals(names, ChannelManager.instance().getNormalChannelNamesByDid(id));
        assertEquals(names, rows((ListView) right(manager).getView().findViewById(R.id.common_list)));
    }

    @Test
    public void settingsRowsOfADeviceThatRefusesTheLoginShowTheErrorAndStay() throws Exception {
        // Same device entry but with a password the device refuses, so every query made from the
        // settings rows fails.
        int id = addDevice("Shop", "127.0.0.1", "wrong", 1);
        DeviceManagerFragment manager = open(main);
        Fragment setting = right(manager);

        tap(setting.getView().findViewById(R.id.devicemanager_videostream_layout));
        // The wrong password shows up as a toast, and the stored names stay at the single default
        // name instead of being synced.
        waitFor("the login's error", () -> main.getString(R.string.login_psw_error).equals(toast()));
        assertEquals(Arrays.asList("Channel 01"), ChannelManager.instance().getNormalChannelNamesByDid(id));

        String failed = main.getString(R.string.common_msg_get_cfg_failed);
        for (int row : new int[] {R.id.devicemanager_hdd_layout, R.id.devicemanager_alarmcontrol_layout}) {
            // Clearing the last toast before each tap makes the wait see this row's toast rather
            // than the previous row's, which has the same text.
            ShadowToast.reset();
            tap(setting.getView().findViewById(row));
            waitFor("the query's error", () -> failed.equals(toast()));
        }
        // After all three failures the right pane must still hold the very same fragment instance,
        // so no failed query navigated away.
        assertSame(setting, right(manager));
    }

    @Test
    public void diskAndAlarmOutputRowsOfADeviceWithoutThemSaySoAndStay() throws Exception {
        // Both rows then answer with a message instead of opening a screen.
        addDevice("Lobby", "127.0.0.3", "admin123", 1); // the stand-in device without disks or alarm outputs
        DeviceManagerFragment manager = open(main);
        Fragment setting = right(manager);

        tap(setting.getView().findViewById(R.id.devicemanager_hdd_layout));
        waitFor("the no-disk message", () -> main.getString(R.string.hdd_report_no_disk).equals(toast()));
        tap(setting.getView().findViewById(R.id.devicemanager_alarmcontrol_layout));
        waitFor("the no-output message", () -> main.getString(R.string.remote_no_alarm_out).equals(toast()));
        assertSame(setting, right(manager));
    }
}
