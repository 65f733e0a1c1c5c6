package com.mm.android.direct.gdmsspad.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.list.ListFragmentManager;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.db.AlarmChannelManager;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** What the favourites' and e-map's tests share: the stand-in device in the database, the name dialog, list rows. */
public final class Favorites {
    public static final String DEVICE = "Stand-in DVR";

    private Favorites() {
    }

    /** The stand-in device as DeviceEditFragment saves it (4 channels); returns its id. */
    public static int addDevice(MainActivity main) {
        Device d = new Device();
        d.setDeviceName(DEVICE);
        d.setIp("127.0.0.1");
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord("admin123");
        d.setChannelCount(4);
        d.setUid("standin-favorites");
        d.setDeviceType(3);
        DeviceManager.instance().addDevice(d);
        int id = DBHelper.instance().getSequence("devices");
        ChannelManager.instance().insertChannelsByDid(id, 4, main.getString(R.string.remote_chn_num));
        AlarmChannelManager.instance().insertAlarmChannelByDev(id, 20, main.getString(R.string.fun_alarm_out));
        return id;
    }

    /** Before the start: live preview's list keeps its screen in a static; the last test's screen is gone. */
    public static void forgetLastScreen() {
        ReflectionHelpers.setStaticField(ListFragmentManager.class, "instance", null);
    }

    /** Forgets what the start opened and the last tap's time, so that the next started activity is the one the test's taps open. */
    public static void forgetStarted(Activity activity) {
        ReflectionHelpers.setStaticField(UIUtility.class, "mLastClickTime", 0L); // the clock starts anew each test
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // drained
        }
    }

    /** After a test: the e-map screen keeps its scratch copy under /sdcard/temp/ (its "sdcard/temp/" from /). */
    public static void cleanWorkingFolder() {
        deleteAll(new File("/sdcard/temp"));
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    /** Lets the clock pass (delayed posts, the 500 ms double-click guard). */
    public static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the name dialog the screen asked for, types the name and presses the given button; returns the dialog. */
    public static DialogActivity name(Intent request, String text, int button) {
        assertEquals(DialogActivity.class.getName(), request.getComponent().getClassName());
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, request).setup().get();
        ((TextView) dialog.findViewById(R.id.groupname_edit)).setText(text);
        dialog.findViewById(button).performClick();
        wait(300);
        return dialog;
    }

    /** The row of a list whose text (device_item_desc or channel_name) is the given one. */
    public static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView t = (TextView) row.findViewById(R.id.device_item_desc);
            if (t == null) {
                t = (TextView) row.findViewById(R.id.channel_name);
            }
            if (text.equals(t.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppStart.idle();
    }

    public static void longClick(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        AppStart.idle();
    }

    /** Taps an item of the last MyAlertDialog list (rename 0, delete 1). */
    public static void chooseItem(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        click((ListView) dialog.findViewById(R.id.dialog_list), position);
    }

    /** Presses confirm in the last confirm dialog. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        AppStart.idle();
    }

    public static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
