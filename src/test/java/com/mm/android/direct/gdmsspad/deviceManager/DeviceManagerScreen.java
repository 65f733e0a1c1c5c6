package com.mm.android.direct.gdmsspad.deviceManager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The device manager as the tests of the add-device jobs (cloud import, QR code, smart config) drive it. */
final class DeviceManagerScreen {
    final MainActivity main;

    private DeviceManagerScreen(MainActivity main) {
        this.main = main;
    }

    /** Starts the app and opens the device manager from the left menu. */
    static DeviceManagerScreen open() {
        reset();
        MainActivity main = AppStart.main();
        AppStart.menu(main, R.string.fun_dev_manage);
        return new DeviceManagerScreen(main);
    }

    /** What earlier tests left in the singletons. */
    static void reset() {
        LoginManager.instance().logoutAll();
        INetSDK.standInReset();
        CommonSpinnerFragment.instance = null;
        ReflectionHelpers.setStaticField(UIUtility.class, "mLastClickTime", 0L); // the clock starts anew each test
    }

    DeviceManagerFragment manager() {
        return (DeviceManagerFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** The fragment on the right of the device list. */
    Fragment right() {
        return manager().getChildFragmentManager().findFragmentById(R.id.right_fragment);
    }

    View find(int id) {
        return manager().getView().findViewById(id);
    }

    /** The add-device button, then the device type screen's item with the given id. */
    void addDevice(int typeId) {
        click(find(R.id.devicemanager_adddevice_btn));
        click(right().getView().findViewById(typeId));
    }

    /** A tap, a second after the last one (the screens ignore taps closer than half a second). */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        AppStart.idle();
    }

    /** Lets the main thread run until the background work the screen started is done. */
    static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            AppStart.idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
