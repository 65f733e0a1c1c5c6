package com.mm.android.direct.gdmsspad.deviceManager;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.db.AlarmChannelManager;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the device manager's tests: the start, a device in the database, the menu's screens, clicks. */
public final class DeviceScreens {
    private DeviceScreens() {
    }

    /** The app's start with a clean stand-in device and no logins left from another test. */
    public static MainActivity start() {
        LoginManager.instance().logoutAll();
        INetSDK.standInReset();
        CommonSpinnerFragment.instance = null;
        return AppStart.main();
    }

    /** Puts a device into the database as the add screen does (one channel, 20 alarm outputs); returns its id. */
    public static int seed(String name, String ip, String password) {
        Device d = new Device();
        d.setDeviceName(name);
        d.setIp(ip);
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord(password);
        d.setChannelCount(1);
        d.setUid(name);
        d.setDeviceType(3);
        d.setPlaybackType(1);
        DeviceManager.instance().addDevice(d);
        int id = DBHelper.instance().getSequence("devices");
        ChannelManager.instance().insertChannelsByDid(id, 1, "Channel");
        AlarmChannelManager.instance().insertAlarmChannelByDev(id, 20, "Alarm out");
        return id;
    }

    /** Taps the menu's "device manager" and returns its fragment. */
    public static DeviceManagerFragment open(MainActivity main) {
        AppStart.menu(main, R.string.fun_dev_manage);
        return (DeviceManagerFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** What the device manager's right pane shows. */
    public static Fragment right(DeviceManagerFragment manager) {
        AppStart.idle();
        return manager.getChildFragmentManager().findFragmentById(R.id.right_fragment);
    }

    /** A click as a person makes it: not so fast after the last one that the app takes it for a double click. */
    public static void click(View view) {
        notFast();
        assertTrue("not clickable", view.performClick());
        AppStart.idle();
    }

    /** The app takes a click within 500 ms of the last one (UIUtility's static time, left by any test) as a double click. */
    private static void notFast() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        try {
            Field last = UIUtility.class.getDeclaredField("mLastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the right button of a screen's title bar. */
    public static void titleRight(Fragment screen) {
        click(screen.getView().findViewById(R.id.title_right));
    }

    /** Taps row i (from 0, after the list's header) of a list with a header. */
    public static void row(ListView list, int i) {
        notFast();
        View row = list.getAdapter().getView(i + 1, null, list);
        list.performItemClick(row, i + 1, i + 1);
        AppStart.idle();
    }

    /** The titles (R.id.device_item_desc) of a list's rows. */
    public static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.device_item_desc)).getText().toString());
        }
        return titles;
    }

    /** Lets the main looper and the app's background work run until the condition holds (at most 10 s). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            AppStart.idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static String toast() {
        AppStart.idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
