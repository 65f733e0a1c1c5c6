/*
 * Robolectric tests of the e-map menu: the map list in MainActivity, EMapManagerActivity in add
 * and view mode, and the device list and name dialog that it starts for results. Robolectric only
 * records started activities, so the helpers take each recorded intent, build the target activity
 * themselves and hand its result back with receiveResult or deliverResult, in the order the app
 * asks. setUp opens the menu with one device added; tearDown clears static state and the working
 * folder so maps and picture files do not carry over between tests.
 */
package com.mm.android.direct.gdmsspad.emap;

import static com.mm.android.direct.gdmsspad.AppStart.STAND_IN_DEVICE;
import static com.mm.android.direct.gdmsspad.AppStart.deliverResult;
import static com.mm.android.direct.gdmsspad.AppStart.nameDialog;
import static com.mm.android.direct.gdmsspad.AppStart.positionOf;
import static com.mm.android.direct.gdmsspad.AppStart.tapRow;
import static com.mm.android.direct.gdmsspad.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.mm.Api.DirectBaseCamera;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.DeviceListActivity;
import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.favorite.Favorites;
import com.mm.db.Emap;
import com.mm.db.EmapManager;
import com.mm.uc.PlayWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Menu "e-map": a map from a picture with channels placed on it; view it, see a channel live, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class EMapTest {
    private MainActivity main;
    private int deviceId;
    /**
     * Set by openSaved(); used later to answer main's request when the map screen is left.
     */
    private Intent mapRequest;

    @Before
    public void setUp() {
        main = Favorites.start();
        // Used with Favorites.channelId to compute the channel ids expected in saved descriptions
        // and with the camera's login in the popup.
        deviceId = AppStart.addDevice(STAND_IN_DEVICE, "admin123");
        AppStart.menu(main, R.string.fun_E_MAP);
    }

    @After
    public void tearDown() {
        AppStart.resetStaticState();
        Favorites.cleanWorkingFolder();
    }

    @Test
    public void addsAMapFromAPicturePlacesAndMovesAChannelAndSavesIt() throws Exception {
        // The list's request is used both to build the map screen and, later, to route its result
        // back to main.
        Intent request = openAdd();
        EMapManagerActivity map = AppStart.buildStarted(EMapManagerActivity.class, request);
        pickPicture(map, picture());
        View marker = addChannel(map, 2);
        move(marker, 40, 30);
        Intent named = save(map, "Ground floor");
        // The save dialog's request carries type 6; the rename test expects 7.
        assertEquals(6, named.getIntExtra("type", 0));

        List<Emap> maps = EmapManager.instance().getAllEmap();
        assertEquals(1, maps.size());
        Emap saved = maps.get(0);
        assertEquals("Ground floor", saved.getEmapName());
        assertTrue(new File(saved.getEmapPath()).isFile());
        // With one channel the description has three comma-separated fields: the channel's id,
        // then two positive numbers for its place.
        String[] place = saved.getEmapDesc().split(",");
        assertEquals(3, place.length);
        assertEquals(Favorites.channelId(deviceId, 2), Integer.parseInt(place[0]));
        assertTrue(Double.parseDouble(place[1]) > 0);
        assertTrue(Double.parseDouble(place[2]) > 0);
        assertEquals("Ground floor", text(map.getWindow().getDecorView(), R.id.title_center));

        // back: the list of maps shows it
        map.findViewById(R.id.title_left).performClick();
        // Back finishes the map screen; its result code is handed to main by hand, and idle lets
        // the list reload.
        assertTrue(map.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(map).getResultCode(), null);
        AppStart.idle();
        GridView grid = (GridView) main.findViewById(R.id.emap_list);
        assertEquals(1, grid.getAdapter().getCount());
        // getView is called without a recycled view, so the text comes from a newly built cell.
        assertEquals("Ground floor", text(grid.getAdapter().getView(0, null, grid), R.id.emap_item_text));
    }

    @Test
    public void showsASavedMapAndPlaysATappedChannelInThePopup() throws Exception {
        // A saved map with the device's channel 3 placed on it, then back at the list.
        addMap("Ground floor", 3);
        EMapManagerActivity map = openSaved(0);
        assertEquals("Ground floor", text(map.getWindow().getDecorView(), R.id.title_center));
        // View mode keeps the edit function bar hidden.
        assertEquals(View.GONE, map.findViewById(R.id.emap_function).getVisibility());
        ViewGroup layout = (ViewGroup) map.findViewById(R.id.emap_layout);
        assertEquals(3, layout.getChildCount()); // its first child, the picture and one channel

        // Child 2 is the channel marker; tapping it opens the live popup.
        layout.getChildAt(2).performClick();
        AppStart.idle();
        assertEquals(View.VISIBLE, map.findViewById(R.id.emap_realplay_layout).getVisibility());
        PlayWindow window = (PlayWindow) map.findViewById(R.id.realplay_window);
        DirectBaseCamera camera = (DirectBaseCamera) window.getCamera(0);
        // The camera gets channel 2 for the marker added with channel number 3, and its login uses
        // the device id from setUp.
        assertEquals(2, camera.channel);
        assertEquals(String.valueOf(deviceId), camera.loginParam.deviceID);

        map.findViewById(R.id.emap_realplay_layout).performClick(); // a tap outside closes the popup
        assertEquals(View.GONE, map.findViewById(R.id.emap_realplay_layout).getVisibility());
        // Closing the popup also removes the camera from the play window's slot 0.
        assertNull(window.getCamera(0));
    }

    @Test
    public void renamesAndDeletesAMap() throws Exception {
        addMap("Ground floor", 1);
        EMapManagerActivity map = openSaved(0);
        map.findViewById(R.id.title_right).performClick(); // edit
        // A short wait lets edit mode show the function bar before it is checked.
        AppStart.idleFor(300);
        assertEquals(View.VISIBLE, map.findViewById(R.id.emap_function).getVisibility());
        map.findViewById(R.id.emap_editBtn).performClick();
        // The edit button opens the name dialog with type 7 and the current name as viewname.
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(7, request.getIntExtra("type", 0));
        assertEquals("Ground floor", request.getStringExtra("viewname"));
        // nameDialog types the new name and taps the single button; deliverResult hands the
        // dialog's result to the map screen.
        DialogActivity dialog = nameDialog(request, "First floor", R.id.single_bt);
        deliverResult(map, request, dialog);
        Emap renamed = EmapManager.instance().getAllEmap().get(0);
        assertEquals("First floor", renamed.getEmapName());
        // The renamed map keeps its channel: the description's first field is still the channel
        // id.
        assertEquals(Favorites.channelId(deviceId, 1) + ",", renamed.getEmapDesc().substring(0, renamed.getEmapDesc().indexOf(',') + 1));
        map.findViewById(R.id.title_left).performClick();
        // Answers main's request from openSaved, since this map was opened in view mode.
        shadowOf(main).receiveResult(mapRequest, Activity.RESULT_OK, null);
        AppStart.idle();

        // the list in edit mode: the map's delete mark, confirm
        main.findViewById(R.id.title_right_ex).performClick();
        AppStart.idle();
        GridView grid = (GridView) main.findViewById(R.id.emap_list);
        // The delete mark is taken from a newly built cell of the edit-mode grid, then the
        // confirmation is accepted.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.emap_delete_img).performClick();
        AppStart.confirmDialog();
        assertTrue(EmapManager.instance().getAllEmap().isEmpty());
        // Deleting removes the database row and the picture file, empties the grid and hides the
        // list's layout.
        assertFalse(new File(renamed.getEmapPath()).exists());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.emap_list_ly).getVisibility());
    }

    @Test
    public void refusesToSaveWithoutABoundChannelOrWithAnEmptyOrUsedName() throws Exception {
        // A saved map named Ground floor gives the used-name check below something to match.
        addMap("Ground floor", 1);
        EMapManagerActivity map = AppStart.buildStarted(EMapManagerActivity.class, openAdd());

        // a gallery entry whose file is gone
        pickPicture(map, new File(main.getCacheDir(), "gone.jpg"));
        // A file that does not exist is refused with a toast; the next pickPicture finds no
        // pending gallery request and uses the choose button.
        assertEquals(main.getString(R.string.emap_image_invalid), ShadowToast.getTextOfLatestToast());

        pickPicture(map, picture());
        map.findViewById(R.id.title_right).performClick(); // save with no channel
        assertEquals(main.getString(R.string.emap_channel_notbind), ShadowToast.getTextOfLatestToast());
        // Saving without a bound channel asks for no name.
        assertNull(shadowOf(map).getNextStartedActivityForResult());

        // a channel placed but the device list left without a choice: the unbound channel goes
        map.findViewById(R.id.emap_addBtn).performClick();
        Intent list = shadowOf(map).getNextStartedActivityForResult().intent;
        // Cancelling the device list removes the marker placed for it.
        shadowOf(map).receiveResult(list, Activity.RESULT_CANCELED, null);
        assertEquals(2, ((ViewGroup) map.findViewById(R.id.emap_layout)).getChildCount()); // its first child, the picture

        addChannel(map, 2);
        map.findViewById(R.id.title_right).performClick();
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        // An empty name and then a used name each show their toast and leave the dialog open.
        DialogActivity dialog = nameDialog(request, "", R.id.single_bt);
        assertEquals(main.getString(R.string.common_name_null), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        dialog = nameDialog(request, "Ground floor", R.id.single_bt);
        assertEquals(main.getString(R.string.common_name_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        // Neither attempt saved anything; only the map from addMap exists.
        assertEquals(1, EmapManager.instance().getAllEmap().size());
    }

    /** + in the e-map list: the map screen in add mode is asked for. */
    private Intent openAdd() {
        // The list's title button; the request must ask for MODE_ADD.
        main.findViewById(R.id.title_right).performClick();
        AppStart.idle();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EMapManagerActivity.MODE_ADD, request.getIntExtra("type", -1));
        return request;
    }

    /** The whole add path, then back to the list. */
    private void addMap(String mapName, int channelNum) throws IOException {
        Intent request = openAdd();
        EMapManagerActivity map = AppStart.buildStarted(EMapManagerActivity.class, request);
        pickPicture(map, picture());
        addChannel(map, channelNum);
        save(map, mapName);
        map.findViewById(R.id.title_left).performClick();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        AppStart.idle();
    }

    /** A tap on a map of the list: the map screen in view mode, its channels placed after its delay. */
    private EMapManagerActivity openSaved(int position) {
        GridView grid = (GridView) main.findViewById(R.id.emap_list);
        // The position is passed as both position and id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        AppStart.idle();
        mapRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EMapManagerActivity.MODE_VIEW, mapRequest.getIntExtra("type", -1));
        EMapManagerActivity map = AppStart.buildStarted(EMapManagerActivity.class, mapRequest);
        // Waits out the map's delay so its channels are placed before the caller counts them.
        AppStart.idleFor(600);
        return map;
    }

    /** The gallery the screen opens (ACTION_GET_CONTENT, images) answers with the given file. */
    private void pickPicture(EMapManagerActivity map, File file) {
        // In add mode the screen asks for a picture by itself after a delay; the wait lets that
        // request appear.
        AppStart.idleFor(600);
        ShadowActivity.IntentForResult asked = shadowOf(map).getNextStartedActivityForResult();
        if (asked == null) { // after the first picture: the choose button
            map.findViewById(R.id.emap_chooseBtn).performClick();
            asked = shadowOf(map).getNextStartedActivityForResult();
        }
        Intent pick = asked.intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The gallery's answer is a file Uri for the given file, empty or missing alike.
        shadowOf(map).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppStart.idle();
    }

    /** The add button places a channel and opens the device list ("emap"); the device's channel is chosen there. */
    private View addChannel(EMapManagerActivity map, int channelNum) {
        map.findViewById(R.id.emap_addBtn).performClick();
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals("emap", request.getStringExtra("type"));
        // Built with the map's request; tapping the device row and then the channel row must
        // finish it with a result.
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
        ListView tree = (ListView) devices.findViewById(R.id.list_tree);
        tapRow(tree, STAND_IN_DEVICE);
        tapRow(tree, Favorites.channelName(channelNum));
        assertTrue(devices.isFinishing());
        deliverResult(map, request, devices);
        ViewGroup layout = (ViewGroup) map.findViewById(R.id.emap_layout);
        // The newly placed marker is the layout's last child.
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    /** Drags a channel by (dx, dy). */
    private void move(View marker, float dx, float dy) {
        // Down at the marker's screen position, a move by (dx, dy) and up there, 10 ms apart, so
        // the marker sees a full drag.
        int[] at = new int[2];
        marker.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy, 0));
    }

    /** Save in the title, the name in DialogActivity (type 6, single button); returns the dialog's request. */
    private Intent save(EMapManagerActivity map, String mapName) {
        map.findViewById(R.id.title_right).performClick();
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        DialogActivity dialog = nameDialog(request, mapName, R.id.single_bt);
        // A valid name must close the dialog before its result is handed to the map screen.
        assertTrue(dialog.isFinishing());
        deliverResult(map, request, dialog);
        return request;
    }

    private File picture() throws IOException {
        // A 400 by 300 PNG of one colour in the cache folder; each call rewrites the same file.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 220, 180));
        File file = new File(main.getCacheDir(), "floor.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
