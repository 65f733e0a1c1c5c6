/*
 * Drives the favourite screen's channel-group tab through MainActivity under Robolectric and
 * checks both the UI and the database tables behind it. setUp starts a fresh MainActivity, adds
 * one device and opens the favourite menu. Each test creates its groups through createGroup, which
 * goes through DialogActivity's name dialog and returns the group's id, read back from the type-0
 * views of ViewManager. main and deviceId are shared by the tests and helpers, and tearDown resets
 * static state and the working folder so that no group survives into the next test.
 */
package com.mm.android.direct.gdmsspad.favorite;

import static com.mm.android.direct.gdmsspad.AppStart.STAND_IN_DEVICE;
import static com.mm.android.direct.gdmsspad.AppStart.confirmDialog;
import static com.mm.android.direct.gdmsspad.AppStart.deliverResult;
import static com.mm.android.direct.gdmsspad.AppStart.longPressRow;
import static com.mm.android.direct.gdmsspad.AppStart.nameDialog;
import static com.mm.android.direct.gdmsspad.AppStart.positionOf;
import static com.mm.android.direct.gdmsspad.AppStart.rowView;
import static com.mm.android.direct.gdmsspad.AppStart.tapRow;
import static com.mm.android.direct.gdmsspad.AppStart.text;
import static com.mm.android.direct.gdmsspad.favorite.Favorites.chooseItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.mm.Api.DirectBaseCamera;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.list.BaseListFragment;
import com.mm.android.direct.gdmsspad.list.ChannelCollectionFragment;
import com.mm.db.FavoriteView;
import com.mm.db.ViewChannel;
import com.mm.db.ViewChannelManager;
import com.mm.db.ViewManager;
import com.mm.uc.PlayWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Menu "favorite", tab channel groups: create, fill from the device tree, play, rename and delete a group. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteGroupTest {
    /**
     * The activity every helper navigates from; rebuilt in setUp for each test.
     */
    private MainActivity main;
    /**
     * Database id returned by addDevice, used to compute the expected channel ids and to compare
     * the camera's loginParam.deviceID.
     */
    private int deviceId;

    @Before
    public void setUp() {
        // Favorites.start drains activities started earlier, so the first
        // getNextStartedActivityForResult in createGroup returns this test's name request.
        main = Favorites.start();
        // The device has to exist before the favourite menu is opened, because the first test
        // picks its channels from the device tree.
        deviceId = AppStart.addDevice(STAND_IN_DEVICE, "admin123");
        AppStart.menu(main, R.string.fun_favorite);
    }

    @After
    public void tearDown() {
        AppStart.resetStaticState();
        Favorites.cleanWorkingFolder();
    }

    @Test
    public void createsAGroupFillsItFromTheDeviceTreeAndPlaysItInLivePreview() {
        // createGroup both checks the dialog round trip and returns the id that is used below to
        // read the group's saved channels.
        int groupId = createGroup("Entrance");
        ListView groups = groupList();
        assertEquals(View.VISIBLE, groups.getVisibility());
        // Tapping the group row replaces the right pane, so groupFragment() no longer applies
        // after this point and the pane is read as the channel fragment instead.
        tapRow(groups, "Entrance");

        // the group's channels: + opens the device tree; channels 1 and 3 of the stand-in device, confirm
        Fragment channels = AppStart.rightPane(manager());
        assertTrue(channels instanceof FavoriteGroupChannelFragment);
        assertEquals("Entrance", text(channels.getView(), R.id.title_center));
        // title_right is the + of the channel fragment; it opens FavTreeDialogFragment in the
        // manager's child fragment manager under the tag "dialog".
        channels.getView().findViewById(R.id.title_right).performClick();
        AppStart.idle();
        FavTreeDialogFragment tree = (FavTreeDialogFragment) manager().getChildFragmentManager().findFragmentByTag("dialog");
        BaseListFragment devices = (BaseListFragment) tree.getChildFragmentManager().findFragmentById(R.id.fav_tree);
        ListView list = (ListView) devices.getView().findViewById(R.id.list_tree);
        // The device row is tapped before its channel rows; channel names come from the 1-based
        // num through Favorites.channelName.
        tapRow(list, STAND_IN_DEVICE);
        tapRow(list, Favorites.channelName(1));
        tapRow(list, Favorites.channelName(3));
        // start_parent confirms the ticked channels and closes the tree.
        devices.getView().findViewById(R.id.start_parent).performClick();
        AppStart.idle();

        // The saved rows come back in the order channel 1, then channel 3; channelId maps the
        // 1-based num to the 0-based num stored by ChannelManager, so num 3 looks up stored
        // channel 2.
        List<ViewChannel> saved = ViewChannelManager.instance().getChannelsByViewId(groupId);
        assertEquals(2, saved.size());
        assertEquals(Favorites.channelId(deviceId, 1), saved.get(0).getChannelId());
        assertEquals(Favorites.channelId(deviceId, 3), saved.get(1).getChannelId());
        ListView shown = (ListView) channels.getView().findViewById(R.id.fav_list);
        assertEquals(2, shown.getAdapter().getCount());
        // Row 1 is the second saved channel, channel 3; each row shows the device name beside the
        // channel name.
        assertEquals(STAND_IN_DEVICE, text(rowView(shown, 1), R.id.dev_name));
        assertEquals(Favorites.channelName(3), text(rowView(shown, 1), R.id.channel_name));

        // live preview: list, tab channel groups, tick the group, start preview
        AppStart.menu(main, R.string.fun_preview);
        // In live preview, title_right opens the side list; the extra 600 ms of idle time passes
        // before the channel-group tab button is clicked.
        main.findViewById(R.id.title_right).performClick();
        AppStart.idle();
        AppStart.idleFor(600);
        main.findViewById(R.id.livepreview_channelcollection_btn).performClick();
        AppStart.idle();
        BaseListFragment collection = Favorites.listFragment(main, ChannelCollectionFragment.class);
        ListView groupTree = (ListView) collection.getView().findViewById(R.id.list_tree);
        // The device_arrow of the group row ticks the whole group; the row is found by name
        // because the tree can hold other rows.
        rowView(groupTree, positionOf(groupTree, "Entrance")).findViewById(R.id.device_arrow).performClick();
        collection.getView().findViewById(R.id.start_parent).performClick();
        AppStart.idle();

        PlayWindow window = (PlayWindow) main.findViewById(R.id.preview_window);
        // Camera channels are 0-based: channel 1 plays as 0 in cell 0 and channel 3 as 2 in cell
        // 1, and cell 2 stays empty because the group holds two channels.
        assertEquals(0, ((DirectBaseCamera) window.getCamera(0)).channel);
        assertEquals(2, ((DirectBaseCamera) window.getCamera(1)).channel);
        // The device id travels to the camera as a decimal string.
        assertEquals(String.valueOf(deviceId), ((DirectBaseCamera) window.getCamera(0)).loginParam.deviceID);
        assertNull(window.getCamera(2));
    }

    @Test
    public void renamesAndDeletesAGroup() {
        createGroup("Entrance");
        ListView groups = groupList();

        // A long press opens the item dialog, where chooseItem(0) is rename and chooseItem(1) is
        // delete.
        longPressRow(groups, positionOf(groups, "Entrance"));
        chooseItem(0);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Renaming a group is request type 4 and carries the current name in "groupname"; creating
        // one in createGroup is type 3.
        assertEquals(4, request.getIntExtra("type", 0));
        assertEquals("Entrance", request.getStringExtra("groupname"));
        DialogActivity dialog = nameDialog(request, "Lobby", R.id.group_confirm);
        // The dialog's result reaches main, which updates both the database row and the list.
        deliverResult(main, request, dialog);
        List<FavoriteView> saved = ViewManager.instance().getViewsByType(0);
        assertEquals(1, saved.size());
        assertEquals("Lobby", saved.get(0).getName());
        // Position 0 because the renamed group is the only one.
        assertEquals(0, positionOf(groups, "Lobby"));
        // A width above zero shows the row's name text was actually laid out, not only set.
        assertTrue(AppStart.shownRow(groups, 0).findViewById(R.id.device_item_desc).getWidth() > 0);

        longPressRow(groups, 0);
        chooseItem(1);
        // Accepting the confirmation removes the last group, so the list is hidden and the empty
        // layout takes its place.
        confirmDialog();
        assertTrue(ViewManager.instance().getViewsByType(0).isEmpty());
        assertEquals(View.GONE, groups.getVisibility());
        assertEquals(View.VISIBLE, groupFragment().getView().findViewById(R.id.favorite_group_empty_layout).getVisibility());
    }

    @Test
    public void refusesAnEmptyOrUsedNameAndKeepsTheListOnCancel() {
        createGroup("Entrance");

        // A second + while a group named "Entrance" already exists.
        AppStart.tap(groupFragment().getView().findViewById(R.id.title_right));
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // A name of spaces only counts as empty: a common_name_null toast is shown and the dialog
        // stays open for another try.
        DialogActivity dialog = nameDialog(request, "  ", R.id.group_confirm);
        assertEquals(main.getString(R.string.common_name_null), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        // A name already used by a group gives common_name_exist and keeps the dialog open.
        dialog = nameDialog(request, "Entrance", R.id.group_confirm);
        assertEquals(main.getString(R.string.common_name_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        // A name containing "/" is refused with common_name_invalid.
        dialog = nameDialog(request, "a/b", R.id.group_confirm);
        assertEquals(main.getString(R.string.common_name_invalid), ShadowToast.getTextOfLatestToast());

        // Cancel finishes the dialog with RESULT_CANCELED even though the typed name is valid;
        // main is then given that result, and the count stays at one group in both the database
        // and the list.
        dialog = nameDialog(request, "Other", R.id.group_cancel);
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        AppStart.idle();
        assertEquals(1, ViewManager.instance().getViewsByType(0).size());
        assertEquals(1, groupList().getAdapter().getCount());
    }

    /** + in the group list, the name in DialogActivity (type 3), its answer back to the list; returns the new id. */
    private int createGroup(String groupName) {
        AppStart.tap(groupFragment().getView().findViewById(R.id.title_right));
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The intent's text is the failure message, so a wrong request shows which activity was
        // actually started.
        assertEquals(request.toString(), 3, request.getIntExtra("type", 0));
        DialogActivity dialog = nameDialog(request, groupName, R.id.group_confirm);
        // A valid name makes the confirm button finish the dialog.
        assertTrue(dialog.isFinishing());
        deliverResult(main, request, dialog);
        // The id is found by name among the type-0 views; the first match is returned, which is
        // unambiguous because the dialog refuses used names.
        for (FavoriteView v : ViewManager.instance().getViewsByType(0)) {
            if (v.getName().equals(groupName)) {
                return v.getId();
            }
        }
        throw new AssertionError("group not saved: " + groupName);
    }

    /**
     * The main screen is a FavoriteManagerFragment only while the favourite menu is shown; from
     * another menu this cast fails.
     */
    private FavoriteManagerFragment manager() {
        return (FavoriteManagerFragment) AppStart.mainScreen(main);
    }

    /**
     * The right pane is the group list only until a group row is tapped, after which it holds that
     * group's channel fragment.
     */
    private FavoriteGroupFragment groupFragment() {
        return (FavoriteGroupFragment) AppStart.rightPane(manager());
    }

    private ListView groupList() {
        return (ListView) groupFragment().getView().findViewById(R.id.fav_list);
    }
}
