/*
 * Tests the device manager's add, edit, delete and sort flows against a fresh main activity
 * created before each test. choose taps a row on the device type screen and returns the edit
 * fragment that replaces it in the right pane. fill and set type into the edit fields, and list
 * idles the looper before it returns the device list so that its rows reflect the latest change.
 * only and names read back what the database holds. Saving goes through the title bar's right
 * button, and login-driven actions are polled with waitFor because their results arrive
 * asynchronously.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import static com.mm.android.direct.gdmsspad.AppStart.addDevice;
import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.AppStart.text;
import static com.mm.android.direct.gdmsspad.AppStart.waitFor;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.open;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.right;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.row;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.rows;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.titleRight;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.preview.AddDeviceActivity;
import com.mm.android.direct.gdmsspad.preview.LivePreviewFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // A fresh main activity for each test keeps one test's screens from carrying into the
        // next.
        main = AppStart.freshMain();
    }

    @Test
    public void addsADeviceByAddressAndReadsItsChannelNamesFromTheDevice() throws Exception {
        DeviceManagerFragment manager = open(main);
        tap(manager.getView().findViewById(R.id.devicemanager_adddevice_btn));
        DeviceEditFragment edit = chooseIpType(right(manager));
        fill(edit, "Shop", "127.0.0.1", "37777", "admin", "admin123");

        tap(edit.getView().findViewById(R.id.devicemanager_livepreview_btn)); // logs in, then starts live preview
        // The channel names come from the login, so the test waits until the main screen has
        // switched to live preview before reading them.
        waitFor("live preview", () -> AppStart.mainScreen(main) instanceof LivePreviewFragment);

        Device shop = only(DeviceManager.instance().getAllDevice(0));
        assertEquals("Shop", shop.getDeviceName());
        assertEquals("127.0.0.1", shop.getIp());
        // Compared as an ordered list, so any change in the order that channels are stored or
        // returned fails this check.
        assertEquals(Arrays.asList("Front door", "Back yard", "Garage", "Hall"), names(shop.getId()));
        // Reopening the manager must show the new device as its only row.
        assertEquals(Arrays.asList("Shop"), rows(list(open(main))));
    }

    @Test
    public void livePreviewsAddReachesTheSameScreensAndSaves() throws Exception {
        // The live preview screen has its own add button, which starts AddDeviceActivity for a
        // result.
        tap(main.findViewById(R.id.livepreview_adddevice_btn));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric records the started intent without launching it, so the activity is built
        // from that intent by hand.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        // The add activity hosts the same type fragment in its right pane, so the same choose
        // helper applies.
        DeviceEditFragment edit = choose(add.getSupportFragmentManager().findFragmentById(R.id.right_fragment), R.id.device_type_p2p);
        // A P2P device shows no port field; the saved port is still 37777, as the check below
        // shows.
        assertEquals(View.GONE, edit.getView().findViewById(R.id.devicemanager_port_layout).getVisibility());
        set(edit, R.id.devicemanager_name_edittext, "Porch");
        set(edit, R.id.devicemanager_sn_edittext, "standin0000001");
        titleRight(edit);

        assertTrue(add.isFinishing());
        // A successful save finishes the activity with result code 111.
        assertEquals(111, shadowOf(add).getResultCode());
        Device porch = only(DeviceManager.instance().getAllDevice(0));
        assertEquals("Porch", porch.getDeviceName());
        assertEquals("STANDIN0000001", porch.getIp());
        assertEquals("37777", porch.getPort());
    }

    @Test
    public void addRefusesWhatTheChecksRejectAndSavesNothing() throws Exception {
        // The existing device named Office is what makes the duplicate-name case fail.
        addDevice("Office", "10.0.0.9", "admin123", 1);
        DeviceManagerFragment manager = open(main);
        tap(manager.getView().findViewById(R.id.devicemanager_adddevice_btn));
        DeviceEditFragment edit = chooseIpType(right(manager));

        // Each row gives the name, address, port, user and the resource name of the expected
        // toast; the password is always valid, so only a blank or duplicate field can be rejected.
        String[][] cases = {
            {"", "127.0.0.1", "37777", "admin", "dev_msg_name_null"},
            {"Office", "127.0.0.1", "37777", "admin", "dev_msg_dev_exsit"},
            {"Shop", "", "37777", "admin", "dev_msg_ip_null"},
            {"Shop", "127.0.0.1", "", "admin", "dev_msg_port_null"},
            {"Shop", "127.0.0.1", "37777", "", "dev_msg_username_null"},
        };
        for (String[] c : cases) {
            fill(edit, c[0], c[1], c[2], c[3], "admin123");
            titleRight(edit);
            // Looks the string id up by its resource name, so each case can name its message as
            // plain text.
            int id = main.getResources().getIdentifier(c[4], "string", main.getPackageName());
            // The case array is used as the assertion message, so a failure shows which input was
            // not refused.
            assertEquals(Arrays.toString(c), main.getString(id), toast());
        }
        // None of the refused saves stored anything: only Office remains.
        assertEquals(1, DeviceManager.instance().getAllDevice(0).size());

        fill(edit, "Shop", "127.0.0.1", "37777", "admin", "wrong");
        tap(edit.getView().findViewById(R.id.devicemanager_livepreview_btn));
        // A wrong password is caught only by the login, which is asynchronous, so the toast is
        // polled for.
        waitFor("the login's error", () -> main.getString(R.string.login_psw_error).equals(toast()));
        // The wait ends once the database is back to the single Office device.
        waitFor("the test device's removal", () -> DeviceManager.instance().getAllDevice(0).size() == 1);
        assertEquals(Arrays.asList("Office"), rows(list(manager)));

        fill(edit, "Shop", "127.0.0.1", "37777", "admin", "admin123"); // once the checks pass, save lands it in the list
        titleRight(edit);
        // A save that passes the checks appends to the list in insertion order and shows the new
        // device's settings pane.
        assertEquals(Arrays.asList("Office", "Shop"), rows(list(manager)));
        assertTrue(right(manager) instanceof DeviceSettingFragment);
    }

    @Test
    public void editChangesWhatTheListAndTheDatabaseHold() throws Exception {
        addDevice("Office", "127.0.0.1", "admin123", 1);
        int id = addDevice("Shop", "127.0.0.1", "admin123", 1);
        DeviceManagerFragment manager = open(main);
        // Row 1 is Shop, the second device added; its settings pane carries the device's id in the
        // deviceId argument.
        row(list(manager), 1);
        DeviceSettingFragment setting = (DeviceSettingFragment) right(manager);
        assertEquals(id, setting.getArguments().getInt("deviceId"));

        tap(setting.getView().findViewById(R.id.devicemanager_editdevice_layout));
        DeviceEditFragment edit = (DeviceEditFragment) right(manager);
        assertEquals("Shop", text(edit.getView(), R.id.devicemanager_name_edittext));
        assertEquals("37777", text(edit.getView(), R.id.devicemanager_port_edittext));
        // Only the name and port change; both are checked below in the database and in the list
        // row.
        fill(edit, "Warehouse", "127.0.0.1", "37778", "admin", "admin123");
        titleRight(edit);

        Device saved = DeviceManager.instance().getDeviceByID(id);
        assertEquals("Warehouse", saved.getDeviceName());
        assertEquals("37778", saved.getPort());
        assertEquals(Arrays.asList("Office", "Warehouse"), rows(list(manager)));
    }

    @Test
    public void deleteRemovesTheDeviceAndItsChannelsAndShowsTheNext() throws Exception {
        int office = addDevice("Office", "127.0.0.1", "admin123", 1);
        int shop = addDevice("Shop", "127.0.0.1", "admin123", 1);
        DeviceManagerFragment manager = open(main);
        row(list(manager), 1);

        // The settings pane's right title button asks for deletion, and the confirm button of the
        // latest dialog carries it out.
        titleRight(right(manager));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));

        assertNull(DeviceManager.instance().getDeviceByID(shop));
        // Deleting a device also removes its channel rows.
        assertEquals(0, ChannelManager.instance().getChannelCountByDid(shop));
        assertEquals(Arrays.asList("Office"), rows(list(manager)));
        // After deletion the right pane shows the remaining device, Office, found by its id.
        assertEquals(office, right(manager).getArguments().getInt("deviceId"));
    }

    @Test
    public void sortSwitchOrdersTheListByName() {
        addDevice("Zeta", "127.0.0.1", "admin123", 1);
        addDevice("Alpha", "127.0.0.1", "admin123", 1);
        DeviceManagerFragment manager = open(main);
        // Before any sort, rows follow insertion order: Zeta, then Alpha.
        assertEquals(Arrays.asList("Zeta", "Alpha"), rows(list(manager)));
        View shown = AppStart.shownRow(list(manager), 1);
        // The list is not in check mode, so each row's check box is hidden.
        assertEquals(View.GONE, shown.findViewById(R.id.device_check).getVisibility());
        // getWidth is non-zero only after layout, which shownRow must already have run.
        assertTrue(shown.findViewById(R.id.device_item_desc).getWidth() > 0); // the title has room on screen

        // The sort toggle is the arrow inside the sort button: one tap sorts by name, and a second
        // tap restores insertion order.
        tap(manager.getView().findViewById(R.id.devicemanager_sort_btn).findViewById(R.id.device_arrow));
        assertEquals(Arrays.asList("Alpha", "Zeta"), rows(list(manager)));

        tap(manager.getView().findViewById(R.id.devicemanager_sort_btn).findViewById(R.id.device_arrow));
        assertEquals(Arrays.asList("Zeta", "Alpha"), rows(list(manager)));
    }

    // ------------------------------------------------------------ steps

    private static DeviceEditFragment chooseIpType(Fragment type) {
        return choose(type, R.id.device_type_ip);
    }

    private static DeviceEditFragment choose(Fragment type, int typeRow) {
        // Fails fast if the pane is not the type screen, for example when an earlier step left
        // another fragment there.
        assertTrue(type instanceof DeviceTypeFragment);
        assertEquals(View.VISIBLE, type.getView().findViewById(R.id.device_type_dahua_ddns).getVisibility()); // OEM config: hasDahuaDDNS
        tap(type.getView().findViewById(typeRow));
        // The edit fragment replaces the type screen in the same container, so it is found by
        // container id through that fragment's manager.
        Fragment edit = type.getFragmentManager().findFragmentById(R.id.right_fragment);
        assertTrue(edit instanceof DeviceEditFragment);
        return (DeviceEditFragment) edit;
    }

    private static void fill(Fragment edit, String name, String address, String port, String user, String password) {
        set(edit, R.id.devicemanager_name_edittext, name);
        set(edit, R.id.devicemanager_adress_edittext, address);
        set(edit, R.id.devicemanager_port_edittext, port);
        set(edit, R.id.devicemanager_username_edittext, user);
        set(edit, R.id.devicemanager_password_edittext, password);
    }

    private static void set(Fragment f, int id, String value) {
        ((EditText) f.getView().findViewById(id)).setText(value);
    }

    private static ListView list(DeviceManagerFragment manager) {
        // Idles first so that pending list updates are applied before the caller reads rows.
        AppStart.idle();
        return (ListView) manager.getView().findViewById(R.id.devicemanager_listview);
    }

    private static Device only(List<Device> devices) {
        // Fails unless the database holds exactly one device, so extra rows left by earlier steps
        // do not go unnoticed.
        assertEquals(1, devices.size());
        return devices.get(0);
    }

    private static List<String> names(int deviceId) {
        List<String> names = new ArrayList<String>();
        // Collects names in the order getNormalChannelsByDid returns them.
        for (Channel c : ChannelManager.instance().getNormalChannelsByDid(deviceId)) {
            names.add(c.getName());
        }
        return names;
    }
}
