/*
 * Checks that PreLoginModule logs saved devices in once a network is up, drops them when it goes
 * down and logs them in again when it returns. Devices are saved through DeviceManager. The
 * network is switched by setting both mobile and Wi-Fi states on the ConnectivityManager shadow
 * and broadcasting CONNECTIVITY_ACTION. Logins happen in the background, so loggedInAfterAWhile
 * polls LoginManager. stop halts the pre-login service, empties its device list, logs out and
 * resets INetSDK so no login leaks between tests.
 */
package com.mm.buss.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Saved devices are logged in in the background, restarted and stopped as the network comes and goes. */
@RunWith(RobolectricTestRunner.class)
public class PreLoginTest {

    @After
    public void stop() {
        INameSolution.instance().stopPreLoginService();
        INameSolution.instance().setPreLoginDevice(new ArrayList<DeviceLoginInfo>());
        LoginManager.instance().logoutAll();
        INetSDK.standInReset();
    }

    /**
     * Saves a device at the local address with the given password and returns its id as text, read
     * back from the last device added, in the same form LoginManager lists logged-in ids.
     */
    private String save(String name, String password) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord(password);
        device.setChannelCount(4);
        DeviceManager.instance().addDevice(device);
        return String.valueOf(DeviceManager.instance().getLastDevice().getId());
    }

    private void network(boolean up) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both types are set, so neither mobile nor Wi-Fi is left reporting the opposite state.
        for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, up, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppStart.idle();
    }

    /**
     * Polls every 100 ms for up to 50 rounds, about five seconds, until at least expected devices
     * are logged in. It then waits 200 ms more, so a late extra login would still show up in the
     * returned list.
     */
    private List<String> loggedInAfterAWhile(int expected) throws InterruptedException {
        for (int i = 0; i < 50 && LoginManager.instance().getLoginDeviceIds().size() < expected; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        return LoginManager.instance().getLoginDeviceIds();
    }

    @Test
    public void savedDevicesAreLoggedInWhileTheNetworkIsUp() throws Exception {
        String good = save("Office", "admin123");
        save("Wrong password", "nope");
        PreLoginModule.instance().setPreLoginDevice(); // the start hands the saved devices over

        network(true);
        List<String> ids = loggedInAfterAWhile(1);
        // Only the correct password logs in; the device saved with the wrong one never appears.
        assertEquals(1, ids.size());
        assertEquals(good, ids.get(0));

        network(false);
        // Checked without polling, so the logout must already have happened by the time
        // network(false) returns.
        assertTrue(LoginManager.instance().getLoginDeviceIds().isEmpty());

        network(true);
        assertEquals(good, loggedInAfterAWhile(1).get(0));
    }
}
