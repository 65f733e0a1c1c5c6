/*
 * Robolectric test of a device's disk row: it adds a device, opens the device manager, taps the
 * hdd row and waits for the disk list. It then checks the two row titles, opens the second disk,
 * and checks its name, state text and the two capacity texts with their units.
 */
package com.mm.android.direct.gdmsspad.diskInfo;

import static com.mm.android.direct.gdmsspad.AppStart.addDevice;
import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.AppStart.text;
import static com.mm.android.direct.gdmsspad.AppStart.waitFor;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.open;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.right;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.row;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.rows;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.DeviceManagerFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceDiskInfoTest {

    @Test
    public void diskRowListsTheDevicesDisksAndShowsOnesStateAndCapacity() throws Exception {
        MainActivity main = AppStart.freshMain();
        addDevice("Shop", "127.0.0.1", "admin123", 1);
        DeviceManagerFragment manager = open(main);
        tap(right(manager).getView().findViewById(R.id.devicemanager_hdd_layout));
        // The disk query answers later, so the right pane is polled until it becomes the disk
        // list.
        waitFor("the disk list", () -> right(manager) instanceof DeviceDiskInfoListFragment);

        ListView list = (ListView) right(manager).getView().findViewById(R.id.common_list);
        String disk = main.getString(R.string.hdd_report_disk);
        // Each row title is the localized disk label with the disk's index appended, so two disks
        // give label+0 and label+1.
        assertEquals(Arrays.asList(disk + 0, disk + 1), rows(list));

        // row() adds one for the header, so this taps the second disk, whose name ends in 1.
        row(list, 1);
        Fragment info = right(manager);
        assertEquals(DeviceDiskInfoFragment.class, info.getClass());
        assertEquals(disk + 1, text(info.getView(), R.id.devicemanager_device_disk_name_text));
        // The state shown must be entry 2 of the hdd_report_disk_status string array.
        assertEquals(main.getResources().getStringArray(R.array.hdd_report_disk_status)[2],
                text(info.getView(), R.id.devicemanager_device_disk_state_text));
        // A zero free space is shown in M and the total with two decimals in G, so the two
        // capacities use different units.
        assertEquals("0 M", text(info.getView(), R.id.devicemanager_device_disk_free_capacity_text));
        assertEquals("931.51 G", text(info.getView(), R.id.devicemanager_device_disk_total_capacity_text));
    }
}
