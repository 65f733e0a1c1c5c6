/*
 * Robolectric tests of adding a camera through Wi-Fi config, with LinkIPC replaced by
 * ShadowLinkIPC so the sent packet and whether sending is still running can be checked. wifi()
 * fakes the tablet's connectivity and Wi-Fi scan, enterCamera() fills the device form and presses
 * next, enterWifi() completes step 1, and step() returns whichever step fragment is showing. Each
 * test sets main and manager itself, then calls wifi() and ShadowLinkIPC.reset() before
 * enterCamera(), because pressing next on the form checks the Wi-Fi state. One test follows a
 * found camera through to live preview; the other covers no Wi-Fi, the search timeout and retry.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.right;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.preview.LivePreviewFragment;
import com.mm.buss.smartconfig.Step1Fragment;
import com.mm.buss.smartconfig.Step2Fragment;
import com.mm.buss.smartconfig.Step3Fragment;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import host.shadows.ShadowLinkIPC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Smart config: the tablet's Wi-Fi name and password go to a new camera (LinkIPC), the device search finds the camera by
 * its serial number and it is added. The camera: STANDIN0000002 in stubs/netsdk-devices.json (in its "search" list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLinkIPC.class)
public class SmartConfigFragmentTest {
    private MainActivity main;
    private DeviceManagerFragment manager;

    /** The tablet on the Wi-Fi network HomeNet (WPA2-PSK-CCMP), or not on Wi-Fi. */
    private void wifi(boolean connected) {
        // The SSID and scan results are set even when disconnected, so the two cases differ only
        // in the NetworkInfo states.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        WifiManager wm = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wm).setConnectionInfo(info);
        // A scan entry with the connected SSID gives the app the network's capabilities string;
        // for this network the success test expects encryption 12 in the packet.
        ScanResult network = new ScanResult();
        network.SSID = "HomeNet";
        network.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wm).setScanResults(Arrays.asList(network));
    }

    /** Device manager → add → Wi-Fi config; the camera's name, serial number and password; "next". */
    private void enterCamera(String serial) {
        // Add-device button, then the Wi-Fi config type item; the form that opens is the
        // DeviceEditFragment checked in the second test.
        DeviceScreens.chooseDeviceType(manager, R.id.device_type_smart_config);
        View form = right(manager).getView();
        ((EditText) form.findViewById(R.id.devicemanager_name_edittext)).setText("Porch camera");
        ((EditText) form.findViewById(R.id.devicemanager_sn_edittext)).setText(serial);
        ((EditText) form.findViewById(R.id.devicemanager_password_edittext)).setText("admin123");
        tap(form.findViewById(R.id.devicemanager_next));
    }

    private Fragment step() {
        // The steps are child fragments of the right pane's fragment, kept in its
        // R.id.fragment_comment container, so the result depends on the moment of the call.
        return right(manager).getChildFragmentManager().findFragmentById(R.id.fragment_comment);
    }

    /** Step 1 shows the network's name; the Wi-Fi password; "next". */
    private void enterWifi() {
        Step1Fragment step1 = (Step1Fragment) step();
        // The network name shown must be the SSID faked in wifi(), so step 1 reads the current
        // connection.
        assertEquals("HomeNet", AppStart.text(step1.getView(), R.id.ssid));
        ((EditText) step1.getView().findViewById(R.id.wifi_pwd)).setText("wifi-secret");
        tap(step1.getView().findViewById(R.id.next));
    }

    /** The packet LinkIPC sends: 0x10, encryption, then SSID, password and serial number, each after its length. */
    private static byte[] packet(int encryption, String... fields) {
        // Each length is one byte (write(int) keeps the low 8 bits), and f.length() counts chars,
        // which equals the byte count only for one-byte characters such as the ASCII fields here;
        // for example "HomeNet" adds 7 and then its 7 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x10);
        out.write(encryption);
        for (String f : fields) {
            out.write(f.length());
            out.write(f.getBytes(), 0, f.length());
        }
        return out.toByteArray();
    }

    @Test
    public void sendsTheWifiToTheCameraFindsItAndAddsIt() throws Exception {
        main = AppStart.freshMain();
        manager = DeviceScreens.open(main);
        wifi(true);
        // Cleared after opening the device manager, so lastSent() and sending() reflect only what
        // this test triggers.
        ShadowLinkIPC.reset();
        // Entered in lower case; the packet and the saved device both carry it in upper case.
        enterCamera("standin0000002");
        enterWifi();

        // SSID, Wi-Fi password and serial number, in that order, with encryption 12.
        assertArrayEquals(packet(12, "HomeNet", "wifi-secret", "STANDIN0000002"), ShadowLinkIPC.lastSent());
        // Finding the camera must stop the sending before step 3 shows.
        assertNull("still sending after the camera was found", ShadowLinkIPC.sending());
        Step3Fragment step3 = (Step3Fragment) step();
        List<Device> devices = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, devices.size());
        Device d = devices.get(0);
        assertEquals("Porch camera", d.getDeviceName());
        // The camera is saved with its serial number in the IP field, port 37777 and one normal
        // channel.
        assertEquals("STANDIN0000002", d.getIp());
        assertEquals("37777", d.getPort());
        assertEquals(1, ChannelManager.instance().getNormalChannelsByDid(d.getId()).size());

        tap(step3.getView().findViewById(R.id.start_preview)); // logs in to the camera, then shows its channel
        // Waits on the main screen, not the right pane, because the preview replaces the device
        // manager.
        AppStart.waitFor("the camera's live preview", () -> AppStart.mainScreen(main) instanceof LivePreviewFragment);
    }

    @Test
    public void noWifiOrNoCameraFoundInTimeSaysSo() throws Exception {
        main = AppStart.freshMain();
        manager = DeviceScreens.open(main);
        // Disconnected, so next on the form must show the no-Wi-Fi toast and leave the form in
        // place.
        wifi(false);
        ShadowLinkIPC.reset();
        // A serial number the device search never finds, so step 2 runs until it gives up.
        enterCamera("NOSUCHCAM0001");
        assertEquals(main.getString(R.string.smartconfig_msg_no_wifi), ShadowToast.getTextOfLatestToast());
        assertTrue(right(manager) instanceof DeviceEditFragment);

        wifi(true);
        // Once connected, next on the same form goes on to step 1.
        tap(right(manager).getView().findViewById(R.id.devicemanager_next));
        enterWifi();
        Step2Fragment step2 = (Step2Fragment) step();
        // Sending runs while step 2 searches.
        assertNotNull(ShadowLinkIPC.sending());
        AppStart.idleFor(61000); // searching for a minute
        // After the wait the error layout replaces the config layout, sending has stopped, and no
        // device was added.
        assertEquals(View.VISIBLE, step2.getView().findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, step2.getView().findViewById(R.id.config_layout).getVisibility());
        assertNull(ShadowLinkIPC.sending());
        assertTrue(DeviceManager.instance().getAllDevice(0).isEmpty());

        // Retry brings the config layout back and starts sending again.
        tap(step2.getView().findViewById(R.id.retry));
        assertEquals(View.VISIBLE, step2.getView().findViewById(R.id.config_layout).getVisibility());
        assertNotNull(ShadowLinkIPC.sending());
    }
}
