package com.mm.android.direct.gdmsspad.push;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.PushTestService;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.c2dm.C2DMReceiver;
import com.mm.android.direct.gdmsspad.c2dm.CCTVDataCenter;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushItem;
import com.mm.db.PushManager;
import com.mm.db.PushMessageManager;
import com.mm.stub.c2dm.C2DMService;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** What the push tests share: the device in the database, the C2DM stand-in's round trips, waiting and clicking. */
public final class PushHost {
    public static final String DEVICE = "Push DVR";

    private PushHost() {
    }

    /** Forgets what earlier tests left in static state (SDK stand-in, logins, listeners, the message store's prefs). */
    public static void reset() throws Exception {
        INetSDK.standInReset();
        LoginManager.instance().logoutAll();
        CCTVDataCenter.instance().setReciveListener(null);
        PushTestService.setReciveListener(null);
        PushTestService.instance = null;
        PushTestService.startPush = false;
        java.lang.reflect.Field store = PushMessageManager.class.getDeclaredField("messageManager");
        store.setAccessible(true);
        store.set(null, null);
        java.lang.reflect.Field lastClick = UIUtility.class.getDeclaredField("mLastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L); // the host's clock starts again with each test
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Adds a device (the stand-in DVR at 127.0.0.1:37777, 4 channels) as DeviceEditFragment saves it; returns its id. */
    public static int addDevice(String name, String password) {
        Device d = new Device();
        d.setDeviceName(name);
        d.setIp("127.0.0.1");
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord(password);
        d.setChannelCount(4);
        d.setUid(java.util.UUID.randomUUID().toString());
        d.setDeviceType(3);
        DeviceManager.instance().addDevice(d);
        int id = DBHelper.instance().getSequence("devices");
        ChannelManager.instance().insertChannelsByDid(id, 4, app().getString(R.string.remote_chn_num));
        return id;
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
        return d.getDeviceName() + "::" + d.getUid() + "::" + channel + "::" + type + "::" + time;
    }

    /** Runs the app's C2DM receiver service on the intent the stand-in started, until it has stopped itself. */
    public static void runC2DMReceiver() throws Exception {
        Intent intent = startedService(C2DMReceiver.class.getName());
        final ServiceController<C2DMReceiver> service = Robolectric.buildService(C2DMReceiver.class, intent).create()
                .startCommand(0, 1);
        waitFor("C2DMReceiver to handle " + intent, new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
    }

    /** Waits for the app to start a service whose class name or action is the given one; forgets the started ones. */
    public static Intent startedService(final String nameOrAction) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor("a started service " + nameOrAction, new Callable<Boolean>() {
            public Boolean call() {
                List<Intent> started;
                try {
                    started = shadowOf(app()).getAllStartedServices();
                } catch (ConcurrentModificationException e) {
                    return false;
                }
                for (Intent i : started) {
                    if (nameOrAction.equals(i.getAction())
                            || (i.getComponent() != null && nameOrAction.equals(i.getComponent().getClassName()))) {
                        found[0] = i;
                    }
                }
                return found[0] != null;
            }
        });
        shadowOf(app()).clearStartedServices();
        return found[0];
    }

    /** Waits until the app's push thread waits for the C2DM answer (PushHelper.getRegisterID). */
    public static void waitForRegistration() throws Exception {
        waitFor("the app to wait for its registration id", new Callable<Boolean>() {
            public Boolean call() {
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

    /** Lets the main looper run while waiting (real time, up to 15 s) for the condition. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 750; i++) {
            AppStart.idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** A tap: the app ignores taps closer than 0.5 s to the last one, so the clock moves on first. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        AppStart.idle();
    }

    public static void clickItem(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        AppStart.idle();
    }

    /** The screen in the push menu's right pane. */
    public static Fragment right(MainActivity main) {
        Fragment push = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        assertNotNull(push);
        return push.getChildFragmentManager().findFragmentById(R.id.right_fragment);
    }

    /** What the stand-in device keeps under a configuration name, or null. */
    public static String deviceConfig(String name) {
        long handle = INetSDK.LoginEx("127.0.0.1", 37777, "admin", "admin123", new NET_DEVICEINFO());
        byte[] request = ("{\"method\":\"configManager.getConfig\",\"params\":{\"name\":\"" + name + "\"}}")
                .getBytes(StandardCharsets.UTF_8);
        byte[] answer = new byte[10 * 1024];
        boolean found = INetSDK.TransmitInfoForWeb(handle, request, answer, 1000);
        INetSDK.Logout(handle);
        int end = 0;
        while (end < answer.length && answer[end] != 0) {
            end++;
        }
        return found ? new String(answer, 0, end, StandardCharsets.UTF_8) : null;
    }
}
