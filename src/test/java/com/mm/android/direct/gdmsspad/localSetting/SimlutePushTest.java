/*
 * Tests the simulated-push pane, which starts and stops test messages from PushTestService for one
 * device. Robolectric does not run a service that an activity starts, so setup clears PushHost,
 * takes the intent MainActivity sent, and builds and starts the service with it. Tapping a device
 * row logs in. On success the "simlutePush" preferences hold the device id,
 * PushTestService.startPush is set, and messages pile up in PushHost.messages(). A second tap
 * stores -1 and the count stops growing. A failed login only shows the password-error toast, and
 * an id left stored for a deleted device does not block a new start.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.AppStart.tapRow;
import static com.mm.android.direct.gdmsspad.AppStart.waitFor;
import static com.mm.android.direct.gdmsspad.push.PushHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.PushTestService;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.push.PushHost;
import com.mm.db.DeviceManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Simulated push: local settings → simulated push → a device's test messages on and off (PushTestService). */
@RunWith(RobolectricTestRunner.class)
public class SimlutePushTest {
    private MainActivity main;
    private ListView devices;

    @Before
    public void setUp() throws Exception {
        // Clears PushHost so messages and started services from an earlier test cannot satisfy
        // this test's checks; tearDown clears it again for the next test.
        PushHost.reset();
        main = AppStart.main();
        // the test-push service MainActivity started runs, as Android runs a started service
        Intent started = PushHost.startedService(PushTestService.class.getName());
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, the order Android
        // uses for a started service.
        Robolectric.buildService(PushTestService.class, started).create().startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        PushHost.reset();
    }

    @Test
    public void startsAndStopsTestMessagesForADeviceWhoseLoginWorks() throws Exception {
        // The returned id is what the service must store; as the only device added, it sits in row
        // 0 of the list.
        final int deviceId = AppStart.addDevice(PushHost.DEVICE, "admin123");
        open();
        tapRow(devices, 0);
        // waitFor polls until both signs of a start agree: the stored id and the service's static
        // flag.
        waitFor("the test messages to start", new Callable<Boolean>() {
            public Boolean call() {
                return simulated().getInt("deviceId", -1) == deviceId && PushTestService.startPush;
            }
        });
        assertTrue(AppStart.rowView(devices, 0).findViewById(R.id.device_check).isSelected());
        AppStart.idleFor(2600); // the first after 2 s, then one each 0.5 s
        // The first message is kept under key "0"; the empty-string default makes the check below
        // fail instead of throwing if it is missing.
        String first = PushHost.messages().getString("0", "");
        assertTrue(first, first.startsWith("<" + PushHost.DEVICE + ">") && first.contains("::" + deviceId + "::0::VideoMotion::"));
        // Running 2.6 s covers sends at 2.0 s and 2.5 s, so "last" must have reached at least 2.
        assertTrue(PushHost.messages().getInt("last", 0) >= 2);
        // The notification is looked up under the id R.string.app_name; its content intent must
        // open MainActivity.
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.string.app_name);
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        tapRow(devices, 0); // again: stop
        // Stopping writes -1 at once, so no wait is needed before reading it.
        assertEquals(-1, simulated().getInt("deviceId", 0));
        int count = PushHost.messages().getInt("last", 0);
        AppStart.idleFor(2000);
        // Two more seconds with no change in "last" shows that sending really stopped, not just
        // the stored id.
        assertEquals(count, PushHost.messages().getInt("last", 0));
    }

    @Test
    public void aDeviceWhoseLoginFailsSaysSoAndStartsNothing() throws Exception {
        AppStart.addDevice("Wrong password DVR", "nope");
        open();
        tapRow(devices, 0);
        waitFor("the login failure said", new Callable<Boolean>() {
            public Boolean call() {
                return main.getString(R.string.login_psw_error).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The default of -1 lets both a missing key and a stored -1 pass: no device was recorded.
        assertEquals(-1, simulated().getInt("deviceId", -1));
        AppStart.idleFor(2600);
        // An empty map means not a single message was sent, even after the 2 s first delay.
        assertTrue(PushHost.messages().getAll().isEmpty());
    }

    @Test
    public void startsForADeviceWhileTheStoredOneWasDeletedSince() throws Exception {
        int deleted = AppStart.addDevice("Deleted DVR", "admin123");
        // commit writes at once, so the stale id is already stored before its device is deleted
        // and the pane opens.
        simulated().edit().putInt("deviceId", deleted).commit();
        DeviceManager.instance().delDeviceById(deleted);
        int deviceId = AppStart.addDevice(PushHost.DEVICE, "admin123");
        open();
        tapRow(devices, 0);
        waitFor("the test messages to start", () -> simulated().getInt("deviceId", -1) == deviceId && PushTestService.startPush);
    }

    /** Menu local settings → simulated push. */
    private void open() {
        AppStart.menu(main, R.string.fun_local_config);
        tap(main.findViewById(R.id.localconfig_simulatepush_btn));
        // The simulated-push fragment is reached through the local-settings main screen's right
        // pane.
        SimlutePushFragment screen = (SimlutePushFragment) AppStart.rightPane(AppStart.mainScreen(main));
        devices = (ListView) screen.getView().findViewById(R.id.common_list);
    }

    private static SharedPreferences simulated() {
        return app().getSharedPreferences("simlutePush", Context.MODE_PRIVATE);
    }
}
