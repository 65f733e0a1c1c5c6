package com.mm.android.direct.gdmsspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.gdmsspad.list.ListFragmentManager;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.db.AlarmChannelManager;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.SDCardUtil;
import com.mm.uc.CellWindow;
import com.mm.uc.PlayWindow;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app in its host as Android would (SplashActivity, then what it opens), and the steps the tests share. */
public final class AppStart {
    /** The name the tests give the stand-in device (stubs/netsdk-devices.json) at 127.0.0.1:37777. */
    public static final String STAND_IN_DEVICE = "Stand-in DVR";

    private AppStart() {
    }

    /** Builds the launcher activity (the SD card in) and lets its start-up wait pass. */
    public static SplashActivity splash() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        try {
            // This is a real sleep, not idleFor, because the start-up thread runs on the wall
            // clock. The extra 300 ms is spare.
            Thread.sleep(2300); // its start-up thread waits two seconds
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs what that thread posted to the main looper, such as the next activity's start.
        idle();
        return splash;
    }

    /** The whole start: SplashActivity, then MainActivity as it was started. */
    public static MainActivity main() {
        Intent next = shadowOf(splash()).getNextStartedActivity();
        assertNotNull("the splash screen opened nothing", next);
        return buildStarted(MainActivity.class, next);
    }

    /** The whole start, after forgetting what earlier tests left in static state. */
    public static MainActivity freshMain() {
        resetStaticState();
        return main();
    }

    /** Forgets what outlives a test in static state: logins, the stand-in SDK, the last tap's time, kept screens. */
    public static void resetStaticState() {
        LoginManager.instance().logoutAll();
        INetSDK.standInReset();
        ReflectionHelpers.setStaticField(UIUtility.class, "mLastClickTime", 0L); // the host's clock starts anew each test
        ReflectionHelpers.setStaticField(GuindManager.class, "mManager", null); // it keeps an earlier app's preferences
        ReflectionHelpers.setStaticField(ListFragmentManager.class, "instance", null); // bound to an earlier activity
        CommonSpinnerFragment.instance = null;
    }

    /** Builds the activity the app asked for with the intent (checking its class) and lets it settle. */
    public static <T extends Activity> T buildStarted(Class<T> activityClass, Intent started) {
        // An intent without a component fails here with a NullPointerException, not with the
        // assertion.
        assertEquals(activityClass.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(activityClass, started).setup().get();
        idle();
        return activity;
    }

    /** Hands what a finished activity answered to the activity that started it for a result. */
    public static void deliverResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Taps the left menu's item with the given title (a fun_* string of raw/menu_listitems). */
    public static void menu(MainActivity main, int titleId) {
        tapRow((ListView) main.findViewById(R.id.function_list), main.getString(titleId));
    }

    /** The screen the left menu shows (main_fragment). */
    public static Fragment mainScreen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** What a menu screen shows in its right pane. */
    public static Fragment rightPane(Fragment screen) {
        return screen.getChildFragmentManager().findFragmentById(R.id.right_fragment);
    }

    /** Presses confirm in the last confirm dialog. */
    public static void confirmDialog() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
    }

    /** Gives the SD card room (2 GB free), as a device has; the host's StatFs reports none otherwise. */
    public static void sdCardWithRoom() {
        // ShadowStatFs uses 4096-byte blocks, so 2^19 free blocks is 2 GB free of 4 GB in all.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** Puts a device (4 channels) at 127.0.0.1:37777, the stand-in's address, into the database; returns its id. */
    public static int addDevice(String name, String password) {
        return addDevice(name, "127.0.0.1", password, 4);
    }

    /**
     * Puts a device into the database as DeviceEditFragment saves it: its channels "Channel 01".., 20 alarm outputs
     * ("Alarm out 1"..); returns its id.
     */
    public static int addDevice(String name, String ip, String password, int channels) {
        Device d = new Device();
        d.setDeviceName(name);
        d.setIp(ip);
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord(password);
        d.setChannelCount(channels);
        // A fresh uid each call, so two added devices never share one.
        d.setUid(UUID.randomUUID().toString());
        d.setDeviceType(3);
        d.setPlaybackType(1);
        DeviceManager.instance().addDevice(d);
        // Read back from the devices sequence after the insert. Channels and alarm outputs are
        // keyed by this id.
        int id = DBHelper.instance().getSequence("devices");
        ChannelManager.instance().insertChannelsByDid(id, channels,
                RuntimeEnvironment.getApplication().getString(R.string.remote_chn_num));
        AlarmChannelManager.instance().insertAlarmChannelByDev(id, 20, "Alarm out");
        return id;
    }

    /** In the channel list (DeviceListActivity), opens the device's row and taps its channel; hands the answer back. */
    public static void chooseChannel(MainActivity main, Intent request, ActivityController<DeviceListActivity> controller,
            String device, int channel) {
        DeviceListActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(R.id.list_tree);
        int row = positionOf(rows, device);
        rows.performItemClick(rowView(rows, row), row, row);
        // An opened device's channels follow its row, starting from channel 0. A device at row 2
        // with channel 1 gives row 4.
        int position = row + 1 + channel;
        rows.performItemClick(rowView(rows, position), position, position);
        // Tapping a channel finishes the list with its result.
        assertTrue(list.isFinishing());
        deliverResult(main, request, list);
        controller.pause().stop().destroy(); // the list keeps the span for next time
        idle();
    }

    /** Types a name into the name dialog (DialogActivity) the screen asked for and presses the button; returns it. */
    public static DialogActivity nameDialog(Intent request, String name, int buttonId) {
        DialogActivity dialog = buildStarted(DialogActivity.class, request);
        ((TextView) dialog.findViewById(R.id.groupname_edit)).setText(name);
        tap(dialog.findViewById(buttonId));
        idleFor(300); // the dialog answers after 200 ms
        return dialog;
    }

    /** The app ignores a tap within 500 ms of the last one (UIUtility.isFastDoubleClick): a person's pause. */
    public static void pauseBetweenTaps() {
        // 100 ms more than the 500 ms the app ignores, on the host's clock.
        idleFor(600);
    }

    /** A tap as a person makes it, not so soon after the last one that the app takes it for a double click. */
    public static void tap(View view) {
        // The pause comes before the tap, so a tap never depends on how long ago the previous one
        // was.
        pauseBetweenTaps();
        // performClick returns false when the view has no click listener.
        assertTrue("not clickable", view.performClick());
        idle();
    }

    /** Taps the row at the position of a list (headers count), as a person does. */
    public static void tapRow(ListView list, int position) {
        pauseBetweenTaps();
        list.performItemClick(rowView(list, position), position, position);
        idle();
    }

    /** Taps the row of a list whose text is the given one (see positionOf). */
    public static void tapRow(ListView list, String text) {
        tapRow(list, positionOf(list, text));
    }

    public static void longPressRow(ListView list, int position) {
        // Calls the listener directly without a pause between taps. A list with no long-click
        // listener throws here.
        list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, position), position, position);
        idle();
    }

    /** A row of a list as the list shows it. */
    public static View rowView(ListView list, int position) {
        // This is a new view from the adapter, not the one on screen, so changes made to it do not
        // show. shownRow returns the view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** A row of a list as it is laid out on screen (headers count). */
    public static View shownRow(ListView list, int position) {
        idle();
        // getChildAt counts only the laid-out rows, so a row scrolled out of view gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The position of the row whose text (device_item_desc, channel_name or item_text) is the given one. */
    public static int positionOf(ListView list, String text) {
        // The first row whose text matches in any of the three views wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = rowView(list, i);
            for (int id : new int[] {R.id.device_item_desc, R.id.channel_name, R.id.item_text}) {
                TextView t = (TextView) row.findViewById(id);
                if (t != null && text.equals(t.getText().toString())) {
                    return i;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text a play window's cell shows in its toolbar (the channel's title or an error). */
    public static String cellTitle(PlayWindow window, int cell) {
        ViewGroup toolbar = ((CellWindow) window.getWindow(cell)).getToolBar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                return ((TextView) toolbar.getChildAt(i)).getText().toString();
            }
        }
        // Null when the toolbar has no TextView.
        return null;
    }

    /** A touch (down, up 50 ms later) at x, y of the view. */
    public static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The record button records cell 0 for a second: the record ends with a message and a .dav in snapshot/video. */
    public static void recordASecond(MainActivity main, PlayWindow window, int recordButtonId) {
        View record = main.findViewById(recordButtonId);
        tap(record);
        assertTrue(window.isRecording(0));
        idleFor(1000); // a record shorter than a second is not stopped
        tap(record);
        assertFalse(window.isRecording(0));
        assertEquals(main.getString(R.string.pb_record_finish), ShadowToast.getTextOfLatestToast());
        // Counts every .dav in the folder, not only this record, so exactly one must be there.
        assertEquals(1, filesEndingWith(new File(SDCardUtil.getSDCardPath(), "snapshot/video"), ".dav"));
    }

    /** Writes a record as the stand-in player writes it ("STANDIN-DAV begin end", in seconds); returns the file. */
    public static File writeStandInDav(File file, long begin, long end) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write("STANDIN-DAV " + begin + " " + end + "\n");
        writer.close();
        return file;
    }

    /** How many files of the folder end with the ending. */
    public static int filesEndingWith(File folder, String ending) {
        // list returns null for a missing folder, so this throws if snapshot/video was never made.
        return folder.list((dir, name) -> name.endsWith(ending)).length;
    }

    public static PopupWindow latestPopupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lets the main looper and the app's background work run until the condition holds (at most 15 s). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 750 rounds of 20 ms of real sleep is about 15 s. The host's clock does not move.
        for (int i = 0; i < 750; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            // The real sleep is what lets background threads make progress; idle alone does not.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** As waitFor, while the host's clock runs too (timers, delayed posts): 5 s of it in 10 s. */
    public static void waitForAsTimePasses(String what, Callable<Boolean> condition) throws Exception {
        // 100 rounds of 50 ms on the host's clock gives 5 s of it, plus 5 s of real sleep.
        for (int i = 0; i < 100; i++) {
            idleFor(50);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the host's clock pass, running what was posted for that time. */
    public static void idleFor(long millis) {
        // Moves the paused main looper's clock forward and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void idle() {
        // Runs only the tasks due now; the host's clock stays where it is.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
