/*
 * Checks that DBHelper.initDataBase inserts the devices OEMMoudle names as demo devices, with
 * their channels, only while the demoDevice preference has no init flag. start repeats the
 * database steps of a start. The test clears the flag, names one demo device and runs start twice.
 * It then expects a single copy, four channels numbered up to Channel 04 and a stored pushId. The
 * After hook empties the demo list again.
 */
package com.mm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mm.buss.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First run: the start (MyApplication) builds the database and adds the OEM build's demo devices and groups once. */
@RunWith(RobolectricTestRunner.class)
public class DemoDataTest {

    @After
    public void noDemoDevices() {
        OEMMoudle.instance().setDemoDevices(new ArrayList<Device>());
    }

    /** What MyApplication.onCreate does with the database. */
    private void start(Context app) {
        DBHelper.instance().init(app);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(app, DBHelper.DB_TYPE.PAD);
        DBHelper.instance().close();
    }

    @Test
    public void firstRunAddsTheDemoDevicesOnce() {
        Context app = RuntimeEnvironment.getApplication();
        // The application's own start has already run, so both init flags are expected to be set
        // before the test does anything.
        assertTrue(app.getSharedPreferences("demoDevice", Context.MODE_PRIVATE).getBoolean("init", false));
        assertTrue(app.getSharedPreferences("demoGroup", Context.MODE_PRIVATE).getBoolean("init", false));
        assertEquals(0, DeviceManager.instance().getAllDevice(0).size()); // this build names none

        // a fresh install of a build that names one demo device
        app.getSharedPreferences("demoDevice", Context.MODE_PRIVATE).edit().clear().commit();
        Device demo = new Device();
        demo.setDeviceName("Demo");
        demo.setIp("127.0.0.1");
        demo.setPort("37777");
        demo.setUserName("admin");
        demo.setPassWord("admin123");
        demo.setChannelCount(4);
        List<Device> demos = new ArrayList<Device>();
        demos.add(demo);
        OEMMoudle.instance().setDemoDevices(demos);
        start(app);
        // The second start finds the init flag set by the first and adds nothing; the count of one
        // device below proves it.
        start(app);

        List<Device> devices = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, devices.size());
        assertEquals("Demo", devices.get(0).getDeviceName());
        assertEquals("127.0.0.1", devices.get(0).getIp());
        List<Channel> channels = ChannelManager.instance().getChannelsByDid(devices.get(0).getId());
        assertEquals(4, channels.size());
        // Channel names carry a two-digit number, so the fourth, at index 3, is Channel 04.
        assertEquals("Channel 04", channels.get(3).getName());
        assertNotNull(app.getSharedPreferences("demoDevice", Context.MODE_PRIVATE).getString("pushId", null));
    }
}
