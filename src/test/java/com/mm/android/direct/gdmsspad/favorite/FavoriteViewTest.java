/*
 * Plays channels of the one added device in live preview, saves the open windows as a favourite
 * view, and checks that view under the favourite menu and when it is reopened from preview's view
 * collection. play ticks channels in the side list and starts preview, and saveView goes through
 * the favourite popup and DialogActivity's type-1 request, returning the new view's id. Saved
 * views are read from ViewManager as type 1, apart from the type-0 channel groups. tearDown clears
 * static state and the working folder between tests.
 */
package com.mm.android.direct.gdmsspad.favorite;

import static com.mm.android.direct.gdmsspad.AppStart.STAND_IN_DEVICE;
import static com.mm.android.direct.gdmsspad.AppStart.confirmDialog;
import static com.mm.android.direct.gdmsspad.AppStart.deliverResult;
import static com.mm.android.direct.gdmsspad.AppStart.longPressRow;
import static com.mm.android.direct.gdmsspad.AppStart.nameDialog;
import static com.mm.android.direct.gdmsspad.AppStart.positionOf;
import static com.mm.android.direct.gdmsspad.AppStart.tapRow;
import static com.mm.android.direct.gdmsspad.favorite.Favorites.chooseItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mm.Api.DirectBaseCamera;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.list.BaseListFragment;
import com.mm.android.direct.gdmsspad.list.DeviceChannelListFragment;
import com.mm.android.direct.gdmsspad.list.ViewCollectionFragment;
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

import java.util.List;

/** Views saved from live preview: listed under menu "favorite", renamed, deleted, reopened in live preview. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteViewTest {
    /**
     * Rebuilt by Favorites.start in setUp; every helper finds its views through it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = Favorites.start();
        // The device id is not kept, because channels are picked by name in the list.
        AppStart.addDevice(STAND_IN_DEVICE, "admin123");
    }

    @After
    public void tearDown() {
        AppStart.resetStaticState();
        Favorites.cleanWorkingFolder();
    }

    @Test
    public void savesTheLiveWindowsAsAViewListsItAndReopensItsCells() {
        // Channels 1 and 3 each fill one window.
        play(1, 3);
        int viewId = saveView("Morning");
        List<ViewChannel> cells = ViewChannelManager.instance().getChannelsByViewId(viewId);
        assertEquals(2, cells.size());
        // The view stores a window count of 4 although only two cells hold channels; reopening the
        // view restores that four-cell layout.
        assertEquals(4, ViewManager.instance().getViewById(viewId).getWinowdCount());

        AppStart.tap(main.findViewById(R.id.livepreview_closeall_btn)); // the windows are emptied
        // The windows are emptied first, so the cameras checked at the end can only come from
        // reopening the view.
        assertTrue(window().getAllCameras().isEmpty());

        AppStart.menu(main, R.string.fun_favorite);
        ListView views = viewList();
        assertEquals(1, views.getAdapter().getCount());
        assertEquals(0, positionOf(views, "Morning"));

        AppStart.menu(main, R.string.fun_preview);
        // The side list is opened first, so that the view-collection tab button is in the layout.
        openList();
        main.findViewById(R.id.livepreview_viewcollection_btn).performClick();
        AppStart.idle();
        BaseListFragment collection = Favorites.listFragment(main, ViewCollectionFragment.class);
        ListView tree = (ListView) collection.getView().findViewById(R.id.list_tree);
        // The favourites folder row is tapped to expand it before the view row under it can be
        // tapped.
        tapRow(tree, main.getString(R.string.view_favorite_title));
        tapRow(tree, "Morning");
        collection.getView().findViewById(R.id.start_parent).performClick();
        AppStart.idle();

        PlayWindow window = window();
        assertEquals(4, window.getPageCellNumber());
        // Each saved cell's getWindowNum says where it goes back; channels 1 and 3 play as 0-based
        // 0 and 2, and cell 2 stays empty.
        assertEquals(0, ((DirectBaseCamera) window.getCamera(cells.get(0).getWindowNum())).channel);
        assertEquals(2, ((DirectBaseCamera) window.getCamera(cells.get(1).getWindowNum())).channel);
        assertNull(window.getCamera(2));
    }

    @Test
    public void renamesAndDeletesAView() {
        play(2);
        saveView("Morning");
        AppStart.menu(main, R.string.fun_favorite);
        ListView views = viewList();

        longPressRow(views, 0);
        chooseItem(0);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Renaming a view is request type 2 with the current name in "viewname"; saving it was
        // type 1.
        assertEquals(2, request.getIntExtra("type", 0));
        assertEquals("Morning", request.getStringExtra("viewname"));
        DialogActivity dialog = nameDialog(request, "Evening", R.id.group_confirm);
        deliverResult(main, request, dialog);
        List<FavoriteView> saved = ViewManager.instance().getViewsByType(1);
        // Index 0 because the renamed view is the only saved view.
        assertEquals("Evening", saved.get(0).getName());
        assertEquals(0, positionOf(views, "Evening"));

        longPressRow(views, 0);
        chooseItem(1);
        confirmDialog();
        assertTrue(ViewManager.instance().getViewsByType(1).isEmpty());
        // With the last view deleted the list is hidden.
        assertEquals(View.GONE, views.getVisibility());
    }

    /** Live preview's list: the stand-in device's channels ticked, start preview. */
    private void play(int... nums) {
        // Devices' list fragment is taken as the shown, non-hidden instance of its type.
        openList();
        BaseListFragment devices = Favorites.listFragment(main, DeviceChannelListFragment.class);
        ListView tree = (ListView) devices.getView().findViewById(R.id.list_tree);
        // The device row is tapped before its channel rows; nums are 1-based, as in channelName.
        tapRow(tree, STAND_IN_DEVICE);
        for (int num : nums) {
            tapRow(tree, Favorites.channelName(num));
        }
        devices.getView().findViewById(R.id.start_parent).performClick();
        AppStart.idle();
        // The same title_right that opened the list hides it again.
        main.findViewById(R.id.title_right).performClick(); // hides the list
        AppStart.idle();
        // One camera is expected for each num passed.
        assertEquals(nums.length, window().getAllCameras().size());
    }

    /** Live preview's favourite button, "save view", the name in DialogActivity (type 1); returns the view's id. */
    private int saveView(String viewName) {
        main.findViewById(R.id.livepreview_favorite_btn).performClick();
        AppStart.idle();
        // The popup checked is the last one shown, the one opened by the favourite button.
        PopupWindow pop = AppStart.latestPopupWindow();
        pop.getContentView().findViewById(R.id.livepreview_favview_btn).performClick();
        AppStart.idle();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(1, request.getIntExtra("type", 0));
        DialogActivity dialog = nameDialog(request, viewName, R.id.group_confirm);
        deliverResult(main, request, dialog);
        List<FavoriteView> saved = ViewManager.instance().getViewsByType(1);
        // The new view is taken as the last of the type-1 views, and its id is returned for the
        // caller's database checks.
        assertEquals(viewName, saved.get(saved.size() - 1).getName());
        return saved.get(saved.size() - 1).getId();
    }

    private void openList() {
        AppStart.tap(main.findViewById(R.id.title_right));
        // Waits 600 ms more after the tap before the list is used.
        AppStart.idleFor(600);
    }

    private PlayWindow window() {
        return (PlayWindow) main.findViewById(R.id.preview_window);
    }

    private ListView viewList() {
        FavoriteManagerFragment manager = (FavoriteManagerFragment) AppStart.mainScreen(main);
        // Each call clicks the view-collection tab again and checks that the right pane is a
        // FavoriteViewFragment before its list is returned.
        manager.getView().findViewById(R.id.favorite_viewcollection_btn).performClick();
        AppStart.idle();
        Fragment views = AppStart.rightPane(manager);
        assertTrue(views instanceof FavoriteViewFragment);
        return (ListView) views.getView().findViewById(R.id.fav_list);
    }
}
