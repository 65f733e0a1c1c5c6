package com.mm.android.direct.gdmsspad.favorite;

import static com.mm.android.direct.gdmsspad.favorite.Favorites.chooseItem;
import static com.mm.android.direct.gdmsspad.favorite.Favorites.click;
import static com.mm.android.direct.gdmsspad.favorite.Favorites.confirm;
import static com.mm.android.direct.gdmsspad.favorite.Favorites.longClick;
import static com.mm.android.direct.gdmsspad.favorite.Favorites.name;
import static com.mm.android.direct.gdmsspad.favorite.Favorites.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.company.NetSDK.INetSDK;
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
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Views saved from live preview: listed under menu "favorite", renamed, deleted, reopened in live preview. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteViewTest {
    private MainActivity main;

    @Before
    public void setUp() {
        INetSDK.standInReset();
        Favorites.forgetLastScreen();
        main = AppStart.main();
        Favorites.forgetStarted(main);
        Favorites.addDevice(main);
    }

    @After
    public void tearDown() {
        INetSDK.standInReset();
        Favorites.cleanWorkingFolder();
    }

    @Test
    public void savesTheLiveWindowsAsAViewListsItAndReopensItsCells() {
        play(1, 3);
        int viewId = saveView("Morning");
        List<ViewChannel> cells = ViewChannelManager.instance().getChannelsByViewId(viewId);
        assertEquals(2, cells.size());
        assertEquals(4, ViewManager.instance().getViewById(viewId).getWinowdCount());

        Favorites.wait(600);
        main.findViewById(R.id.livepreview_closeall_btn).performClick(); // the windows are emptied
        AppStart.idle();
        assertTrue(window().getAllCameras().isEmpty());

        AppStart.menu(main, R.string.fun_favorite);
        ListView views = viewList();
        assertEquals(1, views.getAdapter().getCount());
        assertEquals(0, row(views, "Morning"));

        AppStart.menu(main, R.string.fun_preview);
        openList();
        main.findViewById(R.id.livepreview_viewcollection_btn).performClick();
        AppStart.idle();
        BaseListFragment collection = listFragment(ViewCollectionFragment.class);
        ListView tree = (ListView) collection.getView().findViewById(R.id.list_tree);
        click(tree, row(tree, main.getString(R.string.view_favorite_title)));
        click(tree, row(tree, "Morning"));
        collection.getView().findViewById(R.id.start_parent).performClick();
        AppStart.idle();

        PlayWindow window = window();
        assertEquals(4, window.getPageCellNumber());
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

        longClick(views, 0);
        chooseItem(0);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(2, request.getIntExtra("type", 0));
        assertEquals("Morning", request.getStringExtra("viewname"));
        DialogActivity dialog = name(request, "Evening", R.id.group_confirm);
        shadowOf(main).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        AppStart.idle();
        List<FavoriteView> saved = ViewManager.instance().getViewsByType(1);
        assertEquals("Evening", saved.get(0).getName());
        assertEquals(0, row(views, "Evening"));

        longClick(views, 0);
        chooseItem(1);
        confirm();
        assertTrue(ViewManager.instance().getViewsByType(1).isEmpty());
        assertEquals(View.GONE, views.getVisibility());
    }

    /** Live preview's list: the stand-in device's channels ticked, start preview. */
    private void play(int... nums) {
        openList();
        BaseListFragment devices = listFragment(DeviceChannelListFragment.class);
        ListView tree = (ListView) devices.getView().findViewById(R.id.list_tree);
        click(tree, row(tree, Favorites.DEVICE));
        for (int num : nums) {
            click(tree, row(tree, String.format("%s %02d", main.getString(R.string.remote_chn_num), num)));
        }
        devices.getView().findViewById(R.id.start_parent).performClick();
        AppStart.idle();
        main.findViewById(R.id.title_right).performClick(); // hides the list
        AppStart.idle();
        assertEquals(nums.length, window().getAllCameras().size());
    }

    /** Live preview's favourite button, "save view", the name in DialogActivity (type 1); returns the view's id. */
    private int saveView(String viewName) {
        main.findViewById(R.id.livepreview_favorite_btn).performClick();
        AppStart.idle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.livepreview_favview_btn).performClick();
        AppStart.idle();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(1, request.getIntExtra("type", 0));
        DialogActivity dialog = name(request, viewName, R.id.group_confirm);
        shadowOf(main).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        AppStart.idle();
        List<FavoriteView> saved = ViewManager.instance().getViewsByType(1);
        assertEquals(viewName, saved.get(saved.size() - 1).getName());
        return saved.get(saved.size() - 1).getId();
    }

    private void openList() {
        Favorites.wait(600);
        main.findViewById(R.id.title_right).performClick();
        AppStart.idle();
        Favorites.wait(600);
    }

    private PlayWindow window() {
        return (PlayWindow) main.findViewById(R.id.preview_window);
    }

    private ListView viewList() {
        FavoriteManagerFragment manager = (FavoriteManagerFragment) Favorites.screen(main);
        manager.getView().findViewById(R.id.favorite_viewcollection_btn).performClick();
        AppStart.idle();
        Fragment views = manager.getChildFragmentManager().findFragmentById(R.id.right_fragment);
        assertTrue(views instanceof FavoriteViewFragment);
        return (ListView) views.getView().findViewById(R.id.fav_list);
    }

    private BaseListFragment listFragment(Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return (BaseListFragment) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
