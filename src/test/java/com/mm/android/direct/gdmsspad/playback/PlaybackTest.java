package com.mm.android.direct.gdmsspad.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.company.NetSDK.INetSDK;
import com.mm.Api.DirectPBCamera;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.DeviceListActivity;
import com.mm.android.direct.gdmsspad.GuindManager;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.localFile.ui.PlayBackControlBar;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** Menu "playback": recorded video (tab video) and pictures (tab photo) of the stand-in device's channels. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private static final String DEVICE = "Stand-in DVR";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        LoginManager.instance().logoutAll();
        INetSDK.standInReset();
        setStaticField(UIUtility.class, "mLastClickTime", 0L); // the host's clock starts again in each test
        setStaticField(GuindManager.class, "mManager", null); // it holds the preferences of the app started before
        main = AppStart.main();
        AppStart.sdCardWithRoom();
        // the device as DeviceEditFragment saves it (IP type 3, 4 channels)
        Device d = new Device();
        d.setDeviceName(DEVICE);
        d.setIp("127.0.0.1");
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord("admin123");
        d.setChannelCount(4);
        d.setUid("standin-playback");
        d.setDeviceType(3);
        DeviceManager.instance().addDevice(d);
        int id = DBHelper.instance().getSequence("devices");
        ChannelManager.instance().insertChannelsByDid(id, 4, main.getString(R.string.remote_chn_num));
        AppStart.menu(main, R.string.fun_playback);
    }

    @After
    public void tearDown() {
        LoginManager.instance().logoutAll();
        INetSDK.standInReset();
    }

    @Test
    public void playsTheRecordsOfAChosenChannelDaySpanAndType() throws Exception {
        PlayWindow window = (PlayWindow) main.findViewById(R.id.playback_window);
        Intent request = openWindow(window, 0);
        assertEquals("playback_single", request.getStringExtra("type"));
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, request).setup();
        pickTime(list, R.id.playback_starttime_edittext, 7);
        pickTime(list, R.id.playback_finishtime_edittext, 11);
        list.get().findViewById(R.id.normal_checkbox).performClick();
        choose(list, 0, request);
        waitFor(() -> window.isStreamPlayed(0));

        // from the chosen time: the first normal record of channel 01 (08:00-09:00; its alarm record is left out)
        DirectPBCamera camera = (DirectPBCamera) window.getCamera(0);
        assertEquals(0, camera.channel);
        assertEquals(seconds(8, 0, 0), camera.beginTime);
        assertEquals(seconds(9, 0, 0), camera.endTime);
        assertTrue(windowText(window, 0).startsWith(DEVICE + "-"));
        DateSeekBar bar = (DateSeekBar) main.findViewById(R.id.timeBar);
        List<ClipRect> shown = field(bar, "mClipRects");
        assertEquals(1, shown.size());
        assertEquals(8 * 3600, shown.get(0).getStart());
        assertEquals(9 * 3600, shown.get(0).getEnd());

        View play = main.findViewById(R.id.playback_stop_btn);
        tap(play);
        assertEquals(2, window.getPlayerStatus(0)); // paused
        tap(play);
        assertEquals(0, window.getPlayerStatus(0));

        // drag the bar a quarter of its width: the bar spans the hour of records from 08:00
        drag(bar, bar.getWidth() / 4f);
        assertEquals(seconds(8, 15, 0), window.getCurTime(0), 1);

        tap(main.findViewById(R.id.playback_faster_btn));
        assertEquals(2.0f, window.getPlaySpeed(0), 0f);
        tap(main.findViewById(R.id.playback_slower_btn));
        tap(main.findViewById(R.id.playback_slower_btn));
        assertEquals(0.5f, window.getPlaySpeed(0), 0f);

        File snapshots = new File(SDCardUtil.getSDCardPath(), "snapshot");
        tap(main.findViewById(R.id.playback_snapshot_btn));
        assertEquals(1, snapshots.list((dir, name) -> name.endsWith(".jpg")).length);

        View record = main.findViewById(R.id.playback_record_btn);
        tap(record);
        assertTrue(window.isRecording(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // a record shorter than a second is not stopped
        tap(record);
        assertFalse(window.isRecording(0));
        assertEquals(main.getString(R.string.pb_record_finish), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(snapshots, "video").list((dir, name) -> name.endsWith(".dav")).length);
    }

    @Test
    public void playsSeveralWindowsAndSaysWhenASpanHasNoRecords() throws Exception {
        PlayWindow window = (PlayWindow) main.findViewById(R.id.playback_window);
        tap(main.findViewById(R.id.playback_split_btn));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.livepreview_foursplit_btn));
        assertEquals(4, window.getPageCellNumber());

        // window 1: channel 01, all record types: both records on the bar; a drag between them goes to the next one
        Intent request = openWindow(window, 0);
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, request).setup();
        pickTime(list, R.id.playback_starttime_edittext, 7);
        pickTime(list, R.id.playback_finishtime_edittext, 11);
        choose(list, 0, request);
        waitFor(() -> window.isStreamPlayed(0));
        DateSeekBar bar = (DateSeekBar) main.findViewById(R.id.timeBar);
        List<ClipRect> shown = field(bar, "mClipRects");
        assertEquals(2, shown.size());
        assertEquals(seconds(8, 0, 0), ((DirectPBCamera) window.getCamera(0)).beginTime);
        drag(bar, bar.getWidth() / 2f); // 09:22:30, after the first record
        assertEquals(seconds(10, 30, 0), window.getCurTime(0), 1);
        dismissGuide(); // shown over the screen after the first opening

        // window 2: channel 02 (08:00-12:00) plays beside it, from the span kept from before
        request = openWindow(window, 1);
        list = Robolectric.buildActivity(DeviceListActivity.class, request).setup();
        choose(list, 1, request);
        waitFor(() -> window.isStreamPlayed(1));
        assertTrue(window.isStreamPlayed(0));
        assertEquals(1, ((DirectPBCamera) window.getCamera(1)).channel);
        shown = field(bar, "mClipRects");
        assertEquals(1, shown.size()); // the bar shows the selected window's records

        // window 3: channel 03 has no records: the window says so and stays empty
        request = openWindow(window, 2);
        list = Robolectric.buildActivity(DeviceListActivity.class, request).setup();
        choose(list, 2, request);
        waitFor(() -> main.getString(R.string.pb_no_record).equals(windowText(window, 2)));
        assertFalse(window.isCameraExist(2));

        tap(main.findViewById(R.id.playback_closeall_btn));
        assertFalse(window.isCameraExist(0));
        assertFalse(window.isCameraExist(1));
    }

    @Test
    public void showsTheChannelsPicturesOneAfterAnother() throws Exception {
        tap(main.findViewById(R.id.tag_photo));
        // the screen makes its download folder with a relative mkdir: on a device that runs from "/", here it does not
        new File((String) staticField(PlaybackImageFragment.class, "TEMP_PATH")).mkdirs();
        Intent request = openPictures();
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, request).setup();
        pickTime(list, R.id.playback_starttime_edittext, 8, 12); // a span of ten minutes: 08:12-08:22
        choose(list, 0, request);

        TextView title = (TextView) main.findViewById(R.id.playback_image_text);
        waitFor(() -> title.getText().toString().startsWith(DEVICE + "-"));
        PlayBackControlBar ctrl = visibleControlBar();
        assertEquals("08:15:00", ((TextView) ctrl.findViewById(R.id.begin_time)).getText().toString());
        assertEquals("08:20:00", ((TextView) ctrl.findViewById(R.id.end_time)).getText().toString());
        GestureImageView picture = (GestureImageView) main.findViewById(R.id.play_window);
        TextView shownTime = (TextView) ctrl.findViewById(R.id.begin_time);
        waitFor(() -> field(picture, "mBitmap") != null); // the first picture
        assertEquals("08:15:00", shownTime.getText().toString());
        tap(ctrl.findViewById(R.id.snapshot_btn));
        assertEquals(1, new File(SDCardUtil.getSDCardPath(), "snapshot").list((dir, name) -> name.endsWith(".jpg")).length);

        tap(ctrl.findViewById(R.id.play_btn)); // pause: the next picture does not come
        Thread.sleep(1500);
        AppStart.idle();
        assertEquals("08:15:00", shownTime.getText().toString());
        SeekBar seek = (SeekBar) ctrl.findViewById(R.id.seekbar_bar);
        drag(seek, seek.getWidth()); // to the end: the last picture, then the window offers to show them again
        waitFor(() -> "08:20:00".equals(shownTime.getText().toString()));
        waitFor(() -> main.findViewById(R.id.control_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void saysWhenASpanHasNoPictures() throws Exception {
        tap(main.findViewById(R.id.tag_photo));
        Intent request = openPictures();
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, request).setup();
        pickTime(list, R.id.playback_starttime_edittext, 9, 0);
        choose(list, 0, request);
        waitFor(() -> main.getString(R.string.pb_no_record).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) main.findViewById(R.id.playback_image_text)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the window's "open" button (which also selects the window); returns the channel list the screen asks for. */
    private Intent openWindow(PlayWindow window, int winIndex) throws Exception {
        View open = field(((CellWindow) window.getWindow(winIndex)).getCellPlayWin(), "mOpenView");
        int[] at = new int[2];
        int[] openAt = new int[2];
        window.getLocationInWindow(at);
        open.getLocationInWindow(openAt);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        float x = openAt[0] - at[0] + open.getWidth() / 2f;
        float y = openAt[1] - at[1] + open.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(winIndex, window.getSelectedWindowIndex());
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
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) popup.getContentView().findViewById(R.id.playback_date)).updateDate(2024, 4, 1);
        TimePicker time = (TimePicker) popup.getContentView().findViewById(R.id.playback_time);
        time.setHour(hour);
        time.setMinute(minute.length > 0 ? minute[0] : 0);
        popup.dismiss();
        AppStart.idle();
    }

    /** Opens the stand-in device's row and taps its channel; hands the list's answer to the main screen. */
    private void choose(ActivityController<DeviceListActivity> controller, int channel, Intent request) {
        DeviceListActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(R.id.list_tree);
        int device = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (DEVICE.equals(((TextView) row.findViewById(R.id.device_item_desc)).getText().toString())) {
                device = i;
            }
        }
        assertTrue(device >= 0);
        rows.performItemClick(rows.getAdapter().getView(device, null, rows), device, device);
        int pos = device + 1 + channel;
        rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        controller.pause().stop().destroy(); // the list keeps the span for next time
        AppStart.idle();
    }

    /** Taps the view as a person does: not within half a second of the tap before (the screens ignore such taps). */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        AppStart.idle();
    }

    /** Taps the guide the main screen lays over everything (the last of its views). */
    private void dismissGuide() {
        ViewGroup screen = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        View guide = screen.getChildAt(screen.getChildCount() - 1);
        assertNotNull(guide.findViewById(R.id.guide_center));
        tap(guide);
    }

    private static void drag(View bar, float x) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
        AppStart.idle();
    }

    private PlayBackControlBar visibleControlBar() {
        View port = main.findViewById(R.id.playback_image_ctrl_bar_port);
        return (PlayBackControlBar) (port.getVisibility() == View.VISIBLE ? port
                : main.findViewById(R.id.playback_image_ctrl_bar_land));
    }

    private static String windowText(PlayWindow window, int winIndex) {
        ViewGroup toolbar = ((CellWindow) window.getWindow(winIndex)).getToolBar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                return ((TextView) toolbar.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private static long seconds(int hour, int minute, int second) {
        return new Date(124, 4, 1, hour, minute, second).getTime() / 1000;
    }

    /** Lets the main looper and the background tasks (device queries, downloads, picture timer) run until done. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        AppStart.idle();
        assertTrue("timed out", done.call());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object object, String name) throws Exception {
        Class<?> c = object.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(object);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static void setStaticField(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object staticField(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
