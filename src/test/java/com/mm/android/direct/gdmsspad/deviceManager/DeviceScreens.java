package com.mm.android.direct.gdmsspad.deviceManager;

import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.AppStart.tapRow;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

/** Shared steps of the device manager's tests: its screens from the menu, the add-device choices, list rows. */
public final class DeviceScreens {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private DeviceScreens() {
    }

    /** Taps the menu's "device manager" and returns its fragment. */
    public static DeviceManagerFragment open(MainActivity main) {
        AppStart.menu(main, R.string.fun_dev_manage);
        return (DeviceManagerFragment) AppStart.mainScreen(main);
    }

    /** What the device manager's right pane shows. */
    public static Fragment right(DeviceManagerFragment manager) {
        // Runs pending work first, so the pane reflects the last tap rather than the one before
        // it.
        AppStart.idle();
        return AppStart.rightPane(manager);
    }

    /** The add-device button, then the device type screen's item with the given id. */
    public static void chooseDeviceType(DeviceManagerFragment manager, int typeId) {
        tap(manager.getView().findViewById(R.id.devicemanager_adddevice_btn));
        tap(right(manager).getView().findViewById(typeId));
    }

    /** Taps the right button of a screen's title bar. */
    public static void titleRight(Fragment screen) {
        tap(screen.getView().findViewById(R.id.title_right));
    }

    /** Taps row i (from 0, after the list's header) of a list with a header. */
    public static void row(ListView list, int i) {
        // Adds one for a single header view. A list with more headers, or none, would be tapped
        // one row off.
        tapRow(list, i + 1);
    }

    /** The titles (R.id.device_item_desc) of a list's rows. */
    public static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<String>();
        // The adapter's count includes headers and footers, so both are skipped. A list with only
        // those gives an empty result.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(AppStart.text(AppStart.rowView(list, i), R.id.device_item_desc));
        }
        return titles;
    }

    public static String toast() {
        // Idles first, so a toast posted by pending work counts as the latest.
        AppStart.idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
