/*
 * Verifies that a channel's encode settings round-trip through the device. The channel list is
 * opened from the device manager, and channel 0's main stream shows values read from the device.
 * Resolution and frame rate are then picked from a spinner list, bit rate and name are typed, and
 * the title's right action saves. Reopening the channel builds a new fragment whose fields must
 * show the saved values. main and manager are shared fields so that the helpers can reach the
 * right pane.
 */
package com.mm.android.direct.gdmsspad.channelConfig;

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
import static org.junit.Assert.assertNotSame;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.DeviceManagerFragment;
import com.mm.buss.encode.ResolutionTransform;
import com.mm.db.ChannelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelConfigTest {

    private MainActivity main;
    private DeviceManagerFragment manager;

    @Test
    public void encodeOfAChannelIsReadFromAndSavedToTheDevice() throws Exception {
        main = AppStart.freshMain();
        int id = addDevice("Shop", "127.0.0.1", "admin123", 1);
        manager = open(main);
        tap(right(manager).getView().findViewById(R.id.devicemanager_videostream_layout));
        waitFor("the channel list", () -> right(manager) instanceof ChannelConfigChannelListFragment);

        Fragment config = openChannel(0);
        assertEquals("Front door", text(config.getView(), R.id.devicemanager_name_edittext));
        // The expected label comes from the same ResolutionTransform call the screen uses, so the
        // check does not depend on the label's wording.
        assertEquals(ResolutionTransform.getImageSizeStr(1920, 1080), text(config.getView(), R.id.devicemanager_resolution_text));
        assertEquals("25", text(config.getView(), R.id.devicemanager_framerate_text));
        assertEquals("4096", text(config.getView(), R.id.devicemanager_biterate_edittext));

        String hd = ResolutionTransform.getImageSizeStr(1280, 720);
        // Each choice updates its field asynchronously, so the wait after it must see the new text
        // before the next choice is made.
        choose(config, R.id.devicemanager_resolution_layout, hd);
        waitFor("the new resolution", () -> hd.equals(text(config.getView(), R.id.devicemanager_resolution_text)));
        choose(config, R.id.devicemanager_framerate_layout, "20");
        waitFor("the new frame rate", () -> "20".equals(text(config.getView(), R.id.devicemanager_framerate_text)));
        ((EditText) config.getView().findViewById(R.id.devicemanager_biterate_edittext)).setText("2048");
        ((EditText) config.getView().findViewById(R.id.devicemanager_name_edittext)).setText("Front gate");
        // Saves through the title bar's right button; success shows only as a toast, so the test
        // polls for it.
        titleRight(config);
        waitFor("the save", () -> main.getString(R.string.common_msg_save_cfg_success).equals(toast()));
        // The new name must also land in the local channel table, not only on the device.
        assertEquals("Front gate", ChannelManager.instance().getNormalChannelNamesByDid(id).get(0));

        // Back returns to the channel list, which openChannel waits for before it taps the row
        // again.
        tap(config.getView().findViewById(R.id.title_left));
        Fragment again = openChannel(0);
        // A different fragment instance proves that the values below were read afresh rather than
        // kept from the edited screen.
        assertNotSame(config, again);
        assertEquals(hd, text(again.getView(), R.id.devicemanager_resolution_text));
        assertEquals("20", text(again.getView(), R.id.devicemanager_framerate_text));
        assertEquals("2048", text(again.getView(), R.id.devicemanager_biterate_edittext));
    }

    /** Taps a channel of the channel list and shows its main stream. */
    private Fragment openChannel(int channel) throws Exception {
        // Waiting first keeps a call made right after going back from tapping a list that is about
        // to be replaced.
        waitFor("the channel list", () -> right(manager) instanceof ChannelConfigChannelListFragment);
        row((ListView) right(manager).getView().findViewById(R.id.common_list), channel);
        waitFor("the channel's encode", () -> right(manager) instanceof ChannelConfigFragment);
        Fragment config = right(manager);
        // Selects the main stream explicitly; the encode values asserted are those of that stream.
        tap(config.getView().findViewById(R.id.devicemanager_main_btn));
        return config;
    }

    /** Opens a row's choice list and taps the item with that title. */
    private void choose(Fragment config, int rowId, String title) {
        tap(config.getView().findViewById(rowId));
        // The choice list lives in the manager's child fragment manager under the spinner
        // container, not inside the config fragment.
        Fragment spinner = manager.getChildFragmentManager().findFragmentById(R.id.spinner_fragment);
        ListView list = (ListView) spinner.getView().findViewById(R.id.common_list);
        // rows returns the row texts in list order, so the title's index is the row to tap.
        row(list, rows(list).indexOf(title));
    }
}
