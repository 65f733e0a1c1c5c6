/*
 * Checks the alarm output screen end to end. A device is stored, the device manager opens its
 * alarm control row, and the list must show two outputs. Tapping an output's check switches that
 * relay on the device, which deviceStates confirms through a login of its own. A long press then
 * opens the name dialog, and its result is delivered back to the main activity so that both the
 * list and the AlarmChannel row take the new name.
 */
package com.mm.android.direct.gdmsspad.alarmOut;

import static com.mm.android.direct.gdmsspad.AppStart.addDevice;
import static com.mm.android.direct.gdmsspad.AppStart.longPressRow;
import static com.mm.android.direct.gdmsspad.AppStart.rowView;
import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.AppStart.waitFor;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.open;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.right;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.DeviceManagerFragment;
import com.mm.db.AlarmChannel;
import com.mm.db.AlarmChannelManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmOutFragmentTest {

    @Test
    public void alarmOutputsAreListedSwitchedOnTheDeviceAndRenamed() throws Exception {
        MainActivity main = AppStart.freshMain();
        int id = addDevice("Shop", "127.0.0.1", "admin123", 1);
        DeviceManagerFragment manager = open(main);
        tap(right(manager).getView().findViewById(R.id.devicemanager_alarmcontrol_layout));
        // The right pane swaps fragments asynchronously, so the test polls until the alarm output
        // fragment is in place before reading its list.
        waitFor("the alarm outputs", () -> right(manager) instanceof AlarmOutFragment);
        ListView list = (ListView) right(manager).getView().findViewById(R.id.common_list);
        assertEquals(Arrays.asList("Alarm out 1", "Alarm out 2"), rows(list));

        // switch output 2 on: the device's relay follows
        tap(rowView(list, 2).findViewById(R.id.device_check));
        // The check becomes selected only once the switch completes, so the device is queried
        // after this wait.
        waitFor("the switch's new state", () -> rowView(list, 2).findViewById(R.id.device_check).isSelected());
        // States are indexed from zero, so output 2 is index 1; output 1 must still read 0.
        assertEquals(0, deviceStates()[0]);
        assertEquals(1, deviceStates()[1]);

        // rename output 1 through the name dialog
        longPressRow(list, 1);
        // The long press starts the dialog for a result; the same intent is used both to build the
        // dialog and to deliver its result.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        DialogActivity dialog = AppStart.nameDialog(intent, "Siren", R.id.group_confirm);
        assertTrue(dialog.isFinishing());
        AppStart.deliverResult(main, intent, dialog);

        assertEquals(Arrays.asList("Siren", "Alarm out 2"), rows(list));
        AlarmChannel first = AlarmChannelManager.instance().getAlarmChannelsByDev(id).get(0);
        assertEquals("Siren", first.getName());
    }

    /** The alarm output states the stand-in device holds, read by a login of its own. */
    private static short[] deviceStates() {
        // A separate login with the same credentials gives the read its own handle, which is
        // logged out before the method returns.
        long handle = INetSDK.LoginEx("127.0.0.1", 37777, "admin", "admin123", new NET_DEVICEINFO());
        ALARM_CONTROL[] states = new ALARM_CONTROL[2];
        // Reads two output states into an array sized to the two outputs the list shows, with a
        // timeout of 1000.
        INetSDK.QueryIOControlState(handle, 2, states, Integer.valueOf(0), 1000);
        INetSDK.Logout(handle);
        return new short[] {states[0].state, states[1].state};
    }
}
