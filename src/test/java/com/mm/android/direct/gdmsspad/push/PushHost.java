package com.mm.android.direct.gdmsspad.push;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.PushTestService;
import com.mm.android.direct.gdmsspad.c2dm.C2DMReceiver;
import com.mm.android.direct.gdmsspad.c2dm.CCTVDataCenter;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushItem;
import com.mm.db.PushManager;
import com.mm.db.PushMessageManager;
import com.mm.stub.c2dm.C2DMService;

import java.nio.charset.StandardCharsets;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** What the push tests share: the state to reset, subscriptions, the C2DM stand-in's round trips, the device's config. */
public final class PushHost {
    /**
     * Tests find this device's rows by this name, not by position.
     */
    public static final String DEVICE = "Push DVR";

    private PushHost() {
    }

    /** Forgets what earlier tests left in static state (AppStart's, and the push listeners, the message store's prefs). */
    public static void reset() {
        AppStart.resetStaticState();
        CCTVDataCenter.instance().setReciveListener(null);
        PushTestService.setReciveListener(null);
        PushTestService.instance = null;
        PushTestService.startPush = false;
        // Clears PushMessageManager's static instance through reflection, so the next test builds
        // one on its own application's preferences.
        ReflectionHelpers.setStaticField(PushMessageManager.class, "messageManager", null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A subscription as PushConfigFragment saves it after the device accepted it. */
    public static void subscribe(int deviceId, int channelNum, String type, int pushType) {
        Device d = DeviceManager.instance().getDeviceByID(deviceId);
        int channelId = ChannelManager.instance().getChannelByDIDAndNum(deviceId, channelNum).getId();
        PushManager.instance().insertPushItem(new PushItem(channelId, deviceId, d.getUid(), type, pushType,
                System.currentTimeMillis() + 500654080L));
    }

    /** The push server delivers a message; the C2DM stand-in hands it to C2DMReceiver, which handles it. */
    public static void receive(String message) throws Exception {
        C2DMService.send(app(), message);
        runC2DMReceiver();
    }

    /** The message a device sends for an alarm: "name::device uid::channel::type::time". */
    public static String message(int deviceId, int channel, String type, String time) {
        Device d = DeviceManager.instance().getDeviceByID(deviceId);
        // The channel is the subscribed channel number: a message for channel 1 does not match a
        // subscription on channel 0.
        return d.getDeviceName() + "::" + d.getUid() + "::" + channel + "::" + type + "::" + time;
    }

    /** Runs the app's C2DM receiver service on the intent the stand-in started, until it has stopped itself. */
    public static void runC2DMReceiver() throws Exception {
        Intent intent = startedService(C2DMReceiver.class.getName());
        // startCommand(0, 1) runs one start with no flags and start id 1.
        final ServiceController<C2DMReceiver> service = Robolectric.buildService(C2DMReceiver.class, intent).create()
                .startCommand(0, 1);
        AppStart.waitFor("C2DMReceiver to handle " + intent, new Callable<Boolean>() {
            public Boolean call() {
                // The receiver handles the intent off the main thread. Its stopping itself marks
                // the end of that work.
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
    }

    /** Waits for the app to start a service whose class name or action is the given one; forgets the started ones. */
    public static Intent startedService(final String nameOrAction) throws Exception {
        final Intent[] found = new Intent[1];
        AppStart.waitFor("a started service " + nameOrAction, new Callable<Boolean>() {
            public Boolean call() {
                List<Intent> started;
                try {
                    // App threads may start services while the list is read. On a
                    // ConcurrentModificationException this poll returns false and the next one
                    // retries.
                    started = shadowOf(app()).getAllStartedServices();
                } catch (ConcurrentModificationException e) {
                    return false;
                }
                // If several intents match, the last one wins.
                for (Intent i : started) {
                    if (nameOrAction.equals(i.getAction())
                            || (i.getComponent() != null && nameOrAction.equals(i.getComponent().getClassName()))) {
                        found[0] = i;
                    }
                }
                return found[0] != null;
            }
        });
        // Cleared so that a later wait cannot find this same intent again.
        shadowOf(app()).clearStartedServices();
        return found[0];
    }

    /** Waits until the app's push thread waits for the C2DM answer (PushHelper.getRegisterID). */
    public static void waitForRegistration() throws Exception {
        AppStart.waitFor("the app to wait for its registration id", new Callable<Boolean>() {
            public Boolean call() {
                // Relies on the method name getRegisterID appearing in a TIMED_WAITING thread's
                // stack. Renaming that method makes this wait time out.
                for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    for (StackTraceElement f : e.getValue()) {
                        if (f.getMethodName().equals("getRegisterID") && e.getKey().getState() == Thread.State.TIMED_WAITING) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /** The screen in the push menu's right pane. */
    public static Fragment right(MainActivity main) {
        Fragment push = AppStart.mainScreen(main);
        assertNotNull(push);
        return AppStart.rightPane(push);
    }

    /** The messages the app keeps (PushMessageManager's preferences). */
    public static SharedPreferences messages() {
        return app().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
    }

    /** Sends the stand-in device a JSON request as the app's web transmit does; false if it refused. */
    public static boolean transmitToDevice(String json, byte[] answer) {
        // Logs in anew on every call with the same password tests pass to addDevice, then logs
        // out.
        long handle = INetSDK.LoginEx("127.0.0.1", 37777, "admin", "admin123", new NET_DEVICEINFO());
        boolean done = INetSDK.TransmitInfoForWeb(handle, json.getBytes(StandardCharsets.UTF_8), answer, 1000);
        INetSDK.Logout(handle);
        return done;
    }

    /** What the stand-in device keeps under a configuration name, or null. */
    public static String deviceConfig(String name) {
        // The answer comes back NUL-terminated in a 10 KiB buffer. The loop finds its end, or uses
        // the whole buffer if there is no NUL.
        byte[] answer = new byte[10 * 1024];
        boolean found = transmitToDevice("{\"method\":\"configManager.getConfig\",\"params\":{\"name\":\"" + name + "\"}}",
                answer);
        int end = 0;
        while (end < answer.length && answer[end] != 0) {
            end++;
        }
        // Null when the device refused, e.g. for a configuration name it does not keep.
        return found ? new String(answer, 0, end, StandardCharsets.UTF_8) : null;
    }
}
