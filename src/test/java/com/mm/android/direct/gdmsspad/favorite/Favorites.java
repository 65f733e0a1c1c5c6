package com.mm.android.direct.gdmsspad.favorite;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.list.BaseListFragment;
import com.mm.db.ChannelManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** What the favourites' and e-map's tests share: the start, channels, the side list, the e-map's folder, the item dialog. */
public final class Favorites {
    private Favorites() {
    }

    /** The start without earlier tests' state; what it opened is forgotten, so that the next started activity is the test's. */
    public static MainActivity start() {
        MainActivity main = AppStart.freshMain();
        // Each call takes one request off the queue; the loop ends at null, when none is left.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // drained
        }
        return main;
    }

    /** The name DeviceEditFragment gives a channel (num from 1): "Channel 01".. */
    public static String channelName(int num) {
        // Two digits, zero-padded: 1 gives "... 01", 12 gives "... 12".
        return String.format("%s %02d", RuntimeEnvironment.getApplication().getString(R.string.remote_chn_num), num);
    }

    /** The database id of a device's channel (num from 1). */
    public static int channelId(int deviceId, int num) {
        // The database numbers a device's channels from 0, the shown names from 1.
        return ChannelManager.instance().getChannelByDIDAndNum(deviceId, num - 1).getId();
    }

    /** The shown list fragment of the type (live preview's side list). */
    public static BaseListFragment listFragment(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Several list fragments stay added at once; only the one not hidden is the one on
            // screen.
            if (type.isInstance(f) && !f.isHidden()) {
                return (BaseListFragment) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** After a test: the e-map screen keeps its scratch copy under /sdcard/temp/ (its "sdcard/temp/" from /). */
    public static void cleanWorkingFolder() {
        deleteAll(new File("/sdcard/temp"));
    }

    private static void deleteAll(File f) {
        // listFiles is null for a plain file or a missing folder, which ends the recursion.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        // Children go first because a folder that still has entries is not deleted; a failed
        // delete is not reported.
        f.delete();
    }

    /** Taps an item of the last MyAlertDialog list (rename 0, delete 1). */
    public static void chooseItem(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        AppStart.tapRow((ListView) dialog.findViewById(R.id.dialog_list), position);
    }
}
