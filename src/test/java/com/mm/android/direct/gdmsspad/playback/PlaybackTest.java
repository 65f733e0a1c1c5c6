/*
 * Tests the playback menu end to end on device STAND_IN_DEVICE, whose channels have records and
 * pictures at the times the checks rely on. setUp starts a fresh main activity, gives it an SD
 * card with room, adds the device and switches to playback; tearDown resets static state shared
 * between tests. Video tests tap a window's open button and capture the DeviceListActivity request
 * the screen starts for a result. They build that activity, pick a span and a channel, and hand
 * the answer back through AppStart.chooseChannel. Then they let time pass until the stream plays
 * and check the camera, time bar, controls, snapshots and recording. Picture tests take the same
 * request path from the photo tab into a slideshow.
 */
package com.mm.android.direct.gdmsspad.playback;

import static com.mm.android.direct.gdmsspad.AppStart.STAND_IN_DEVICE;
import static com.mm.android.direct.gdmsspad.AppStart.cellTitle;
import static com.mm.android.direct.gdmsspad.AppStart.filesEndingWith;
import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.AppStart.waitForAsTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.Api.DirectPBCamera;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.DeviceListActivity;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.favorite.Favorites;
import com.mm.android.direct.gdmsspad.localFile.ui.PlayBackControlBar;
import com.mm.logic.utility.SDCardUtil;
import com.mm.progressbar.timebar.ClipRect;
import com.mm.progressbar.timebar.DateSeekBar;
import com.mm.uc.CellWindow;
import com.mm.uc.PlayWindow;
import com.mm.widgets.gestureview.GestureImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Menu "playback": recorded video (tab video) and pictures (tab photo) of the stand-in device's channels. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = AppStart.freshMain();
        AppStart.sdCardWithRoom();
        AppStart.addDevice(STAND_IN_DEVICE, "admin123");
        AppStart.menu(main, R.string.fun_playback);
    }

    @After
    public void tearDown() {
        AppStart.resetStaticState();
    }

    @Test
    public void playsTheRecordsOfAChosenChannelDaySpanAndType() throws Exception {
        PlayWindow window = (PlayWindow) main.findViewById(R.id.playback_window);
        // The "type" extra tells the channel list that a single video window is asking.
        Intent request = openWindow(window, 0);
        assertEquals("playback_single", request.getStringExtra("type"));
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, request).setup();
        // The span runs from 07:00 to 11:00 on the day pickTime sets, wide enough to hold the
        // channel's records.
        pickTime(list, R.id.playback_starttime_edittext, 7);
        pickTime(list, R.id.playback_finishtime_edittext, 11);
        // Clicking the normal-type box is what leaves the alarm record out; the four-window test
        // skips it and its bar shows both records.
        list.get().findViewById(R.id.normal_checkbox).performClick();
        choose(list, 0, request);
        // waitForAsTimePasses advances time while polling, so the asynchronous stream start can
        // finish.
        waitForAsTimePasses("window 1 to play", () -> window.isStreamPlayed(0));

        // from the chosen time: the first normal record of channel 01 (08:00-09:00; its alarm record is left out)
        DirectPBCamera camera = (DirectPBCamera) window.getCamera(0);
        assertEquals(0, camera.channel);
        // Camera times are epoch seconds built by seconds(); seconds(8, 0, 0) is 08:00:00 local
        // time on the picked day.
        assertEquals(seconds(8, 0, 0), camera.beginTime);
        assertEquals(seconds(9, 0, 0), camera.endTime);
        assertTrue(cellTitle(window, 0).startsWith(STAND_IN_DEVICE + "-"));
        DateSeekBar bar = (DateSeekBar) main.findViewById(R.id.timeBar);
        // Reads the bar's private clip list; its start and end are seconds of the day, so 08:00 is
        // 8 * 3600 = 28800.
        List<ClipRect> shown = ReflectionHelpers.getField(bar, "mClipRects");
        assertEquals(1, shown.size());
        assertEquals(8 * 3600, shown.get(0).getStart());
        assertEquals(9 * 3600, shown.get(0).getEnd());

        View play = main.findViewById(R.id.playback_stop_btn);
        tap(play);
        // The second tap returns the status to 0, the status while playing.
        assertEquals(2, window.getPlayerStatus(0)); // paused
        tap(play);
        assertEquals(0, window.getPlayerStatus(0));

        // drag the bar a quarter of its width: the bar spans the hour of records from 08:00
        drag(bar, bar.getWidth() / 4f);
        // The bar spans one hour from 08:00, so a quarter of its width is 15 minutes: 08:15:00,
        // allowing 1 second either way.
        assertEquals(seconds(8, 15, 0), window.getCurTime(0), 1);

        tap(main.findViewById(R.id.playback_faster_btn));
        // Each step doubles or halves the speed: one faster tap takes 1.0 to 2.0, then two slower
        // taps take it to 1.0 and then 0.5.
        assertEquals(2.0f, window.getPlaySpeed(0), 0f);
        tap(main.findViewById(R.id.playback_slower_btn));
        tap(main.findViewById(R.id.playback_slower_btn));
        assertEquals(0.5f, window.getPlaySpeed(0), 0f);

        tap(main.findViewById(R.id.playback_snapshot_btn));
        // Exactly one .jpg in the SD card's snapshot folder proves the single tap saved a single
        // picture.
        assertEquals(1, filesEndingWith(new File(SDCardUtil.getSDCardPath(), "snapshot"), ".jpg"));
        // AppStart.recordASecond drives the record button for the window's stream.
        AppStart.recordASecond(main, window, R.id.playback_record_btn);
    }

    @Test
    public void playsSeveralWindowsAndSaysWhenASpanHasNoRecords() throws Exception {
        PlayWindow window = (PlayWindow) main.findViewById(R.id.playback_window);
        tap(main.findViewById(R.id.playback_split_btn));
        // The split button opens a popup of layouts; its four-split entry gives a page of 4 cells.
        tap(AppStart.latestPopupWindow().getContentView().findViewById(R.id.livepreview_foursplit_btn));
        assertEquals(4, window.getPageCellNumber());

        // window 1: channel 01, all record types: both records on the bar; a drag between them goes to the next one
        Intent request = openWindow(window, 0);
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, request).setup();
        pickTime(list, R.id.playback_starttime_edittext, 7);
        pickTime(list, R.id.playback_finishtime_edittext, 11);
        choose(list, 0, request);
        waitForAsTimePasses("window 1 to play", () -> window.isStreamPlayed(0));
        DateSeekBar bar = (DateSeekBar) main.findViewById(R.id.timeBar);
        List<ClipRect> shown = ReflectionHelpers.getField(bar, "mClipRects");
        // With no type filter, both of the channel's records appear on the bar.
        assertEquals(2, shown.size());
        assertEquals(seconds(8, 0, 0), ((DirectPBCamera) window.getCamera(0)).beginTime);
        drag(bar, bar.getWidth() / 2f); // 09:22:30, after the first record
        // A time between records plays from the start of the next record, 10:30:00, within 1
        // second.
        assertEquals(seconds(10, 30, 0), window.getCurTime(0), 1);
        dismissGuide(); // shown over the screen after the first opening

        // window 2: channel 02 (08:00-12:00) plays beside it, from the span kept from before
        request = openWindow(window, 1);
        list = Robolectric.buildActivity(DeviceListActivity.class, request).setup();
        choose(list, 1, request);
        waitForAsTimePasses("window 2 to play", () -> window.isStreamPlayed(1));
        assertTrue(window.isStreamPlayed(0));
        assertEquals(1, ((DirectPBCamera) window.getCamera(1)).channel);
        shown = ReflectionHelpers.getField(bar, "mClipRects");
        // Opening window 2 also selected it, so the bar has switched to its single record.
        assertEquals(1, shown.size()); // the bar shows the selected window's records

        // window 3: channel 03 has no records: the window says so and stays empty
        request = openWindow(window, 2);
        list = Robolectric.buildActivity(DeviceListActivity.class, request).setup();
        choose(list, 2, request);
        waitForAsTimePasses("window 3's no-record message", () -> main.getString(R.string.pb_no_record).equals(cellTitle(window, 2)));
        // The cell shows the no-record message as its title and holds no camera.
        assertFalse(window.isCameraExist(2));

        // Close all removes the cameras of both playing windows.
        tap(main.findViewById(R.id.playback_closeall_btn));
        assertFalse(window.isCameraExist(0));
        assertFalse(window.isCameraExist(1));
    }

    @Test
    public void showsTheChannelsPicturesOneAfterAnother() throws Exception {
        // Switches the screen to the pictures tab before its request path is used.
        tap(main.findViewById(R.id.tag_photo));
        // the screen makes its download folder with a relative mkdir: on a device that runs from "/", here it does not
        new File((String) ReflectionHelpers.getStaticField(PlaybackImageFragment.class, "TEMP_PATH")).mkdirs();
        Intent request = openPictures();
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, request).setup();
        pickTime(list, R.id.playback_starttime_edittext, 8, 12); // a span of ten minutes: 08:12-08:22
        choose(list, 2, request); // Channel 03: pictures at 08:15:00, 08:17:30 and 08:20:00

        TextView title = (TextView) main.findViewById(R.id.playback_image_text);
        waitForAsTimePasses("the picture's title", () -> title.getText().toString().startsWith(STAND_IN_DEVICE + "-"));
        // Channel index 2 from choose shows as channelName(3), since names number channels from 1.
        assertEquals(STAND_IN_DEVICE + "-" + Favorites.channelName(3), title.getText().toString());
        PlayBackControlBar ctrl = visibleControlBar();
        // The control bar's ends show the first and last picture times, not the edges of the
        // picked span.
        assertEquals("08:15:00", AppStart.text(ctrl, R.id.begin_time));
        assertEquals("08:20:00", AppStart.text(ctrl, R.id.end_time));
        GestureImageView picture = (GestureImageView) main.findViewById(R.id.play_window);
        TextView shownTime = (TextView) ctrl.findViewById(R.id.begin_time);
        // The picture view's private bitmap turns non-null once the first download is decoded.
        waitForAsTimePasses("the first picture", () -> ReflectionHelpers.getField(picture, "mBitmap") != null);
        assertEquals("08:15:00", shownTime.getText().toString());
        File snapshots = new File(SDCardUtil.getSDCardPath(), "snapshot");
        tap(ctrl.findViewById(R.id.snapshot_btn));
        // The snapshot takes its name from the picture on screen, not from the time of the tap.
        assertSnapshotOf(snapshots, "20240501081500_0.jpg"); // the picture on screen

        tap(ctrl.findViewById(R.id.play_btn)); // pause: the next picture does not come
        // Waits 1.5 s of real time and runs pending tasks; the shown time stays on the first
        // picture while paused.
        Thread.sleep(1500);
        AppStart.idle();
        assertEquals("08:15:00", shownTime.getText().toString());
        tap(ctrl.findViewById(R.id.play_btn)); // play on: the middle picture
        waitForAsTimePasses("the middle picture", () -> "08:17:30".equals(shownTime.getText().toString()));
        tap(ctrl.findViewById(R.id.snapshot_btn));
        assertSnapshotOf(snapshots, "20240501081730_1.jpg");
        Object middle = ReflectionHelpers.getField(picture, "mBitmap");
        SeekBar seek = (SeekBar) ctrl.findViewById(R.id.seekbar_bar);
        // Dragging to the full width moves to the last picture.
        drag(seek, seek.getWidth()); // to the end: the last picture, then the window offers to show them again
        waitForAsTimePasses("the last picture", () -> "08:20:00".equals(shownTime.getText().toString())
                && ReflectionHelpers.getField(picture, "mBitmap") != middle);
        ctrl.findViewById(R.id.snapshot_btn).performClick(); // at once: the window clears itself 300 ms after the last
        assertSnapshotOf(snapshots, "20240501082000_2.jpg");
        waitForAsTimePasses("the offer to show them again", () -> main.findViewById(R.id.control_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void saysWhenASpanHasNoPictures() throws Exception {
        tap(main.findViewById(R.id.tag_photo));
        Intent request = openPictures();
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, request).setup();
        pickTime(list, R.id.playback_starttime_edittext, 9, 0);
        choose(list, 0, request);
        waitForAsTimePasses("the no-record message", () -> main.getString(R.string.pb_no_record).equals(ShadowToast.getTextOfLatestToast()));
        // With no pictures found, the title stays empty.
        assertEquals("", ((TextView) main.findViewById(R.id.playback_image_text)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the window's "open" button (which also selects the window); returns the channel list the screen asks for. */
    private Intent openWindow(PlayWindow window, int winIndex) throws Exception {
        // mOpenView is private to the cell's play window, so it is read by reflection and hit with
        // a real touch rather than a click.
        View open = ReflectionHelpers.getField(((CellWindow) window.getWindow(winIndex)).getCellPlayWin(), "mOpenView");
        int[] at = new int[2];
        int[] openAt = new int[2];
        window.getLocationInWindow(at);
        open.getLocationInWindow(openAt);
        AppStart.pauseBetweenTaps();
        // Touches the centre of the open view in the PlayWindow's own coordinates; with the window
        // at (0, 100) and the view at (40, 160), 20 by 20 pixels, that is (50, 70).
        AppStart.touch(window, openAt[0] - at[0] + open.getWidth() / 2f, openAt[1] - at[1] + open.getHeight() / 2f);
        // 500 ms lets the touch select the window and start the channel list.
        AppStart.idleFor(500);
        assertEquals(winIndex, window.getSelectedWindowIndex());
        // Each call takes the next recorded start from the queue, so every request is read once.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private Intent openPictures() {
        tap(main.findViewById(R.id.control_view));
        AppStart.idle();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("picture", request.getStringExtra("type"));
        return request;
    }

    /** Taps a time field and sets 2024-05-01, the hour (and minute) on its picker. */
    private static void pickTime(ActivityController<DeviceListActivity> list, int fieldId, int hour, int... minute) {
        tap(list.get().findViewById(fieldId));
        PopupWindow popup = AppStart.latestPopupWindow();
        ((DatePicker) popup.getContentView().findViewById(R.id.playback_date)).updateDate(2024, 4, 1);
        TimePicker time = (TimePicker) popup.getContentView().findViewById(R.id.playback_time);
        time.setHour(hour);
        // The minute is optional: with no vararg given it is 0.
        time.setMinute(minute.length > 0 ? minute[0] : 0);
        popup.dismiss();
        AppStart.idle();
    }

    /** Opens the stand-in device's row and taps its channel; hands the list's answer to the main screen. */
    private void choose(ActivityController<DeviceListActivity> list, int channel, Intent request) {
        AppStart.chooseChannel(main, request, list, STAND_IN_DEVICE, channel);
    }

    /** Taps the guide the main screen lays over everything (the last of its views). */
    private void dismissGuide() {
        // The content frame's first child is the activity's root layout; the guide is its last
        // child, drawn above the rest.
        ViewGroup screen = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        View guide = screen.getChildAt(screen.getChildCount() - 1);
        assertNotNull(guide.findViewById(R.id.guide_center));
        tap(guide);
    }

    /** The snapshot folder holds one picture, the file of the picture shown (named by its time); it is taken away for the next. */
    private static void assertSnapshotOf(File snapshots, String fileName) {
        // Exactly one .jpg may be present, so a stale snapshot left behind would fail the check;
        // the delete keeps the next check to one file.
        assertEquals(Arrays.asList(fileName), Arrays.asList(snapshots.list((dir, name) -> name.endsWith(".jpg"))));
        assertTrue(new File(snapshots, fileName).delete());
    }

    private static void drag(View bar, float x) {
        long t = SystemClock.uptimeMillis();
        // The press starts at x 0, the bar's left edge, then moves and lifts at x 50 ms apart, so
        // the bar sees a drag to x.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
        AppStart.idle();
    }

    private PlayBackControlBar visibleControlBar() {
        View port = main.findViewById(R.id.playback_image_ctrl_bar_port);
        // Uses the portrait bar when it is visible, otherwise the landscape one.
        return (PlayBackControlBar) (port.getVisibility() == View.VISIBLE ? port
                : main.findViewById(R.id.playback_image_ctrl_bar_land));
    }

    @SuppressWarnings("deprecation")
    private static long seconds(int hour, int minute, int second) {
        // The deprecated Date counts years from 1900 and months from 0, uses the default time
        // zone, and dividing by 1000 gives the epoch seconds the camera times use.
        return new Date(124, 4, 1, hour, minute, second).getTime() / 1000;
    }
}
