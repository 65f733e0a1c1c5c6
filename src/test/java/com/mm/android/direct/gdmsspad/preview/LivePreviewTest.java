/*
 * Robolectric tests drive the main screen's live-preview play window from end to end. setUp clears
 * AppStart's static state, sets a PTZ step of 7 and instant-playback setting 0, builds
 * MainActivity, gives the SD card room and adds one device whose database id is kept in deviceId.
 * Each test then taps cells and toolbar buttons through the helpers at the bottom: open calls
 * tapOpen, which selects the cell and finds the started DeviceListActivity request, and then
 * choose answers that request. Results are checked on the play window's cameras, the favourites
 * tables, SD-card files, toasts, or the last command string INetSDK recorded for SERIAL. Most
 * waits poll a condition through waitFor.
 */
package com.mm.android.direct.gdmsspad.preview;

import static com.mm.android.direct.gdmsspad.AppStart.STAND_IN_DEVICE;
import static com.mm.android.direct.gdmsspad.AppStart.addDevice;
import static com.mm.android.direct.gdmsspad.AppStart.cellTitle;
import static com.mm.android.direct.gdmsspad.AppStart.filesEndingWith;
import static com.mm.android.direct.gdmsspad.AppStart.latestPopupWindow;
import static com.mm.android.direct.gdmsspad.AppStart.rowView;
import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.AppStart.tapRow;
import static com.mm.android.direct.gdmsspad.AppStart.text;
import static com.mm.android.direct.gdmsspad.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.DeviceListActivity;
import com.mm.android.direct.gdmsspad.DeviceTalkActivity;
import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.list.ListFragmentManager;
import com.mm.android.direct.gdmsspad.localSetting.LocalSettingManager;
import com.mm.android.direct.gdmsspad.widget.contrast.Contrast;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.FavoriteView;
import com.mm.db.ViewChannel;
import com.mm.db.ViewChannelManager;
import com.mm.db.ViewManager;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.SDCardUtil;
import com.mm.uc.CellWindow;
import com.mm.uc.PlayWindow;
import com.mm.widgets.seekbar.PopSeekBar;

import host.shadows.ShadowNativeAudioTalker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Menu "live preview" (the first screen): channels of the stand-in device in the play window, and the toolbar's tools. */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest {
    /**
     * deviceGets passes this serial to INetSDK.standInLastCommand to read the last command string
     * sent to the device.
     */
    private static final String SERIAL = "STANDIN0000001";

    /**
     * Built in setUp for each test; the helpers look up buttons through it and read the activities
     * it starts from it.
     */
    private MainActivity main;
    /**
     * The preview PlayWindow inside main; cells are addressed by index through it.
     */
    private PlayWindow window;
    /**
     * Database id that addDevice returned; channelIds and addFavorite look up or attach channels
     * with it, and the login test compares it with camera.loginParam.deviceID.
     */
    private int deviceId;

    @Before
    public void setUp() {
        // Runs before the settings singleton and the activity are created, so nothing a previous
        // test set reaches this test.
        AppStart.resetStaticState();
        // The settings are bound to these two preference files before main is built, so the
        // activity starts with the values set below.
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("dss_config", 0);
        LocalSettingManager settings = LocalSettingManager.instance(config,
                RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", 0));
        // Every PTZ command expected in the PTZ test carries param2=7 because of this step.
        settings.setPTZStep(7);
        settings.setRealTime(0); // 5 s
        // Built only after the settings above are written.
        main = AppStart.main();
        // Storage with room is the default; toolsSayWhyTheyCannotWork overrides it afterwards by
        // marking external storage as removed.
        AppStart.sdCardWithRoom();
        window = (PlayWindow) main.findViewById(R.id.preview_window);
        // Later addDevice calls get larger ids, which
        // aChannelOfADeviceWhoseLoginFailsShowsTheLoginError asserts.
        deviceId = addDevice(STAND_IN_DEVICE, "admin123");
    }

    @After
    public void tearDown() {
        // Clears the static state again so the singletons and devices of this test do not stay
        // alive after it.
        AppStart.resetStaticState();
    }

    @Test
    public void opensAChannelInTheSelectedCellFromTheChannelList() throws Exception {
        // Channel index 2 is the third channel, so the cell title reads "Channel 03", because
        // titles count from 1 with two digits.
        open(1, 2);
        DirectRTCamera camera = (DirectRTCamera) window.getCamera(1);
        assertEquals(2, camera.channel);
        // The login parameters come from the device that addDevice stored. deviceID holds the
        // database id as a string.
        assertEquals("127.0.0.1", camera.loginParam.ip);
        assertEquals(37777, camera.loginParam.port);
        assertEquals("admin", camera.loginParam.userName);
        assertEquals(String.valueOf(deviceId), camera.loginParam.deviceID);
        assertEquals(STAND_IN_DEVICE + "-Channel 03", cellTitle(window, 1));
    }

    @Test
    public void aChannelOfADeviceWhoseLoginFailsShowsTheLoginError() throws Exception {
        // Its row name "Wrong password" is what choose looks for in the channel list.
        int wrong = addDevice("Wrong password", "nope");
        Intent request = tapOpen(0);
        choose(request, "Wrong password", 0);
        // The title changes only after the asynchronous login fails, so it is polled for.
        waitFor("the login's error", () -> cellTitle(window, 0).contains("Wrong password"));
        // The title is the error text, then " - ", then the usual device-channel title. The stream
        // never plays.
        assertEquals(main.getString(R.string.login_psw_error) + " - Wrong password-Channel 01", cellTitle(window, 0));
        assertFalse(window.isStreamPlayed(0));
        assertTrue(wrong > deviceId);
    }

    @Test
    public void theSideListPlaysADevicesChannelsAGroupAndASavedView() throws Exception {
        // chn[i] is the i-th channel in the order getNormalChannelsByDid returns them, so chn[2]
        // and chn[3] are "Channel 03" and "Channel 04".
        int[] chn = channelIds();
        // A group of type 0 with four cells per page, holding channels 3 and 4.
        int group = addFavorite("Doors", 0, 4, chn[2], chn[3]);
        // A saved view of type 1 with one cell, holding channel 2.
        addFavorite("Lobby", 1, 1, chn[1]);

        ListView list = sideList(R.id.livepreview_devicelist_btn);
        // The first tap on the device row expands it, so its channel rows can be tapped next.
        tapRow(list, STAND_IN_DEVICE);
        tapRow(list, "Channel 01");
        tapRow(list, "Channel 02");
        startPreview();
        // The channels fill the cells in the order they were tapped: channel 0 goes to cell 0 and
        // channel 1 to cell 1.
        waitFor("cells 1 and 2 to play", () -> window.isStreamPlayed(0) && window.isStreamPlayed(1));
        assertEquals(0, ((DirectRTCamera) window.getCamera(0)).channel);
        assertEquals(1, ((DirectRTCamera) window.getCamera(1)).channel);
        // Starting the preview hides the side list, which is why sideList later reopens it from
        // the title button.
        assertEquals(View.GONE, main.findViewById(R.id.listview_layout).getVisibility());

        list = sideList(R.id.livepreview_channelcollection_btn);
        tapRow(list, "Doors");
        // Rows of an expanded group use the channel names, so the group's channels 3 and 4 land in
        // cells 0 and 1.
        tapRow(list, "Channel 03");
        tapRow(list, "Channel 04");
        startPreview();
        waitFor("cells 1 and 2 to play", () -> window.isStreamPlayed(0) && window.isStreamPlayed(1));
        assertEquals(2, ((DirectRTCamera) window.getCamera(0)).channel);
        assertEquals(3, ((DirectRTCamera) window.getCamera(1)).channel);
        assertTrue(group > 0);

        list = sideList(R.id.livepreview_viewcollection_btn);
        // The favourite-title row is tapped first to expand the saved views, so that "Lobby"
        // becomes a row.
        tapRow(list, main.getString(R.string.view_favorite_title));
        tapRow(list, "Lobby");
        startPreview();
        waitFor("cell 1 to play", () -> window.isStreamPlayed(0));
        // The split becomes the one saved with the view, 1, in place of the four cells used
        // before.
        assertEquals(1, window.getSplitNumber());
        assertEquals(1, ((DirectRTCamera) window.getCamera(0)).channel);
        assertEquals(STAND_IN_DEVICE + "-Channel 02", cellTitle(window, 0));
    }

    @Test
    public void splitPageSwapMaximiseAndCloseCells() throws Exception {
        open(0, 0);
        open(1, 1);
        // Each split button opens a popup, and the split is chosen from that popup's content view.
        tap(main.findViewById(R.id.livepreview_split_btn));
        tap(latestPopupWindow().getContentView().findViewById(R.id.livepreview_ninesplit_btn));
        assertEquals(9, window.getPageCellNumber());
        tap(main.findViewById(R.id.livepreview_split_btn));
        tap(latestPopupWindow().getContentView().findViewById(R.id.livepreview_sixteensplit_btn));
        assertEquals(16, window.getPageCellNumber());
        tap(main.findViewById(R.id.livepreview_split_btn));
        tap(latestPopupWindow().getContentView().findViewById(R.id.livepreview_foursplit_btn));
        assertEquals(4, window.getPageCellNumber());
        // With four cells a page the window counts four pages.
        assertEquals(4, window.getPageCount());

        // Page work is posted to the looper, so idle has to run before the current page is read.
        window.getPageHandle().doNextPageTask(); // a swipe to the next page
        AppStart.idle();
        assertEquals(1, window.getCurrentPage());
        window.getPageHandle().doPrePageTask();
        AppStart.idle();
        assertEquals(0, window.getCurrentPage());

        // Dragging swaps the cells' window indexes. Cell 0 now shows window 1 and cell 1 shows
        // window 0.
        drag(0, (View) window.getWindow(1)); // long press cell 1 and drop it on cell 2
        assertEquals(1, window.getWinIndex(0));
        assertEquals(0, window.getWinIndex(1));

        // The two touches come with no idling between them, so they count as a double tap. tapCell
        // waits 500 ms instead, so that its touch counts as a single tap.
        touch(1);
        touch(1); // a double tap
        AppStart.idle();
        assertTrue(window.isWindowMaximized());
        // A maximised cell fills the page, so one cell is shown per page.
        assertEquals(1, window.getPageCellNumber());
        touch(1);
        touch(1);
        AppStart.idle();
        assertFalse(window.isWindowMaximized());

        // Only the dragged cell loses its camera; cell 0 keeps its own.
        drag(1, null); // drag the cell onto the delete bar above the window
        assertFalse(window.isCameraExist(1));
        assertTrue(window.isCameraExist(0));
    }

    @Test
    public void ptzDirectionsZoomFocusAndIrisReachTheDeviceWithTheLocalStep() throws Exception {
        // Channel index 1 is why every expected command says channel=1.
        open(0, 1);
        tap(main.findViewById(R.id.livepreview_ptz_btn));
        View rudder = main.findViewById(R.id.rudder);
        assertEquals(View.VISIBLE, rudder.getVisibility());
        // Half the rudder's width is used for both x and y, so the touch starts at the centre of
        // the rudder.
        float c = rudder.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        rudder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c, c, 0));
        // Moving to y 0 pushes the rudder to its top edge. The device gets a direction command
        // with stop=false while the finger is still down.
        rudder.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, c, 0, 0));
        deviceGets("SDKPTZControl channel=1 command=0 param1=0 param2=7 param3=0 stop=false");
        // Lifting the finger sends the same command again with stop=true.
        rudder.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, c, 0, 0));
        deviceGets("SDKPTZControl channel=1 command=0 param1=0 param2=7 param3=0 stop=true");

        // Each tab button shows its own pair of plus and minus buttons. Each tap there sends a
        // single command with stop=true.
        tap(main.findViewById(R.id.menu_hor_ptz_zoom));
        tap(main.findViewById(R.id.zoom_increase));
        deviceGets("SDKPTZControl channel=1 command=4 param1=0 param2=7 param3=0 stop=true");
        tap(main.findViewById(R.id.zoom_decrease));
        deviceGets("SDKPTZControl channel=1 command=5 param1=0 param2=7 param3=0 stop=true");
        tap(main.findViewById(R.id.menu_hor_ptz_focus));
        tap(main.findViewById(R.id.focus_increase));
        deviceGets("SDKPTZControl channel=1 command=6 param1=0 param2=7 param3=0 stop=true");
        tap(main.findViewById(R.id.menu_hor_ptz_aperture));
        tap(main.findViewById(R.id.aperture_decrease));
        deviceGets("SDKPTZControl channel=1 command=9 param1=0 param2=7 param3=0 stop=true");
    }

    @Test
    public void snapshotWritesAJpegWithTheShutterSoundAndRecordWritesADav() throws Exception {
        open(0, 0);
        tap(main.findViewById(R.id.livepreview_snapshot_btn));
        // Exactly one .jpg file ends up in the snapshot folder of the SD card.
        assertEquals(1, filesEndingWith(new File(SDCardUtil.getSDCardPath(), "snapshot"), ".jpg"));
        // The capture sound is checked on the SoundPool that the fragment's preview manager holds,
        // found by reflection.
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.capture));
        AppStart.recordASecond(main, window, R.id.livepreview_record_btn);
    }

    @Test
    public void instantPlaybackPlaysTheLastSecondsOfTheLocalSettingThenReturnsToLive() throws Exception {
        open(0, 0);
        tap(main.findViewById(R.id.livepreview_realtime_btn));
        // Instant playback runs on a brother camera of cell 0 and leaves the cell's camera in
        // place.
        DirectPBCamera playback = (DirectPBCamera) window.getBrotherCamera(0);
        assertEquals(0, playback.channel);
        // The 5-second span comes from setRealTime(0) in setUp.
        assertEquals(5, playback.endTime - playback.beginTime);
        // The button is selected only once playback has actually started, so it is polled.
        waitFor("instant playback", () -> main.findViewById(R.id.livepreview_realtime_btn).isSelected());
        assertTrue(window.isStreamPlayed(0));

        tap(main.findViewById(R.id.livepreview_realtime_btn));
        assertFalse(main.findViewById(R.id.livepreview_realtime_btn).isSelected());
        waitFor("live again", () -> window.isStreamPlayed(0));
        // Turning the button off brings back a live DirectRTCamera in the cell.
        assertTrue(window.getCamera(0) instanceof DirectRTCamera);
    }

    @Test
    public void streamSwitchAndCustomStreamSavedToTheDevice() throws Exception {
        open(0, 0);
        tap(main.findViewById(R.id.livepreview_encoding_btn));
        tap(latestPopupWindow().getContentView().findViewById(R.id.livepreview_SD_btn));
        // Choosing the SD button switches the cell's camera to stream type 3. openCustomStream
        // expects the same 3 in its request.
        assertEquals(3, ((DirectRTCamera) window.getCamera(0)).getStreamType());
        waitFor("the SD stream", () -> window.isStreamPlayed(0));

        StreamCustomActivity custom = openCustomStream();
        // Each choice saves on its own and waits until the progress dialog closes. The item texts
        // are kept to compare later.
        String resolution = choose(custom, R.id.stream_resolution_layout, 0);
        String fps = choose(custom, R.id.stream_feamrate_layout, 4);
        String bitrate = choose(custom, R.id.stream_bitrate_layout, 1);
        // The title's right button saves the stream, and the activity finishes once the device has
        // answered.
        tap(custom.findViewById(R.id.title_right));
        waitFor("the saved stream", custom::isFinishing);
        // The custom screen is built by hand and does not go back to main by itself, so the return
        // is simulated before main can start another screen.
        backToMain();

        // A second screen built from a new request reads the values from the device, so equal
        // texts show that the save reached it.
        custom = openCustomStream(); // read back from the device
        assertEquals(resolution, text(custom.getWindow().getDecorView(), R.id.stream_resolution_name));
        assertEquals(fps, text(custom.getWindow().getDecorView(), R.id.stream_feamrate_name));
        assertEquals(bitrate, text(custom.getWindow().getDecorView(), R.id.stream_bitrate_name));
    }

    @Test
    public void audioAndTwoWayTalkWithTheCellsDeviceOrAChosenDevice() throws Exception {
        open(0, 0);
        View audio = main.findViewById(R.id.livepreview_audio_btn);
        tap(audio);
        // The audio button only toggles its selected state here; the test checks no audio output.
        assertTrue(audio.isSelected());
        tap(audio);
        assertFalse(audio.isSelected());

        View talk = main.findViewById(R.id.livepreview_talk_btn);
        tap(talk);
        waitFor("the talk", talk::isSelected);
        // ShadowNativeAudioTalker.talking() is not null while a talk runs and turns null once it
        // ends.
        assertNotNull(ShadowNativeAudioTalker.talking());
        tap(talk);
        waitFor("the talk's end", () -> !talk.isSelected());
        assertEquals(null, ShadowNativeAudioTalker.talking());

        // A long press asks which device to talk to, instead of using the cell's device.
        talk.performLongClick();
        Intent request = started(DeviceTalkActivity.class);
        DeviceTalkActivity talkTo = AppStart.buildStarted(DeviceTalkActivity.class, request);
        tapRow((ListView) talkTo.findViewById(R.id.talk_list), STAND_IN_DEVICE);
        // The chosen row goes back to main as the activity's result, and main then starts the talk
        // with that device.
        AppStart.deliverResult(main, request, talkTo);
        waitFor("the talk with the chosen device", talk::isSelected);
        assertNotNull(ShadowNativeAudioTalker.talking());
    }

    @Test
    public void colourIsReadFromAndSavedToTheDevice() throws Exception {
        open(0, 0);
        Contrast contrast = openColour();
        PopSeekBar brightness = (PopSeekBar) contrast.findViewById(R.id.livepreview_brightness_slider);
        int before = brightness.getProgress();
        // Whatever the current value, the new one differs from it: 80 becomes 20, and anything
        // else becomes 80.
        brightness.setProgress(before == 80 ? 20 : 80);
        // Setting the progress alone does not save it; the save is triggered by the stop-tracking
        // callback.
        brightness.onStopTrackingTouch(brightness);
        waitFor("the colour's save", LivePreviewTest::idleDevice);
        // The popup is dismissed so that openColour's latestPopupWindow returns the newly opened
        // one.
        latestPopupWindow().dismiss();

        contrast = openColour();
        // The second popup reads the colour back from the device, so it shows the value that was
        // saved.
        assertEquals(before == 80 ? 20 : 80, ((PopSeekBar) contrast.findViewById(R.id.livepreview_brightness_slider)).getProgress());
    }

    @Test
    public void alarmOutputsOfTheCellsDeviceAreSwitched() throws Exception {
        open(0, 0);
        tap(main.findViewById(R.id.livepreview_alarmout_btn));
        Intent request = started(AlarmOutActivity.class);
        AlarmOutActivity alarm = AppStart.buildStarted(AlarmOutActivity.class, request);
        // The outputs are listed in the fragment in the right_fragment container.
        Fragment outputs = alarm.getSupportFragmentManager().findFragmentById(R.id.right_fragment);
        ListView list = (ListView) outputs.getView().findViewById(R.id.common_list);
        View check = rowView(list, 2).findViewById(R.id.device_check);
        boolean was = check.isSelected();
        tap(check);
        // The row is looked up again on each poll rather than reusing check, so the condition
        // reads the view the list shows now.
        waitFor("the output's new state", () -> rowView(list, 2).findViewById(R.id.device_check).isSelected() != was);
    }

    @Test
    public void favoritesPopupAddsTheChannelToAGroupAndSavesTheWindowAsAView() throws Exception {
        int[] chn = channelIds();
        open(0, 0);
        open(1, 1);
        // The favourites button opens a popup; its group button replaces that with the group list
        // popup.
        tap(main.findViewById(R.id.livepreview_favorite_btn));
        tap(latestPopupWindow().getContentView().findViewById(R.id.livepreview_favchn_btn));
        View fav = latestPopupWindow().getContentView();
        // The first tap shows the field for a new group name, and the second tap saves the group.
        tap(fav.findViewById(R.id.title_right));
        ((TextView) fav.findViewById(R.id.livepreview_newcollection_edittext)).setText("Gate");
        tap(fav.findViewById(R.id.title_right));
        // Tapping the group adds the selected cell's channel to it. open(1, 1) selected cell 1
        // last, so that channel is chn[1].
        tapRow((ListView) fav.findViewById(R.id.favorite_list), "Gate");
        // No group existed before, so "Gate" is the first group of type 0.
        FavoriteView gate = ViewManager.instance().getViewsByType(0).get(0);
        assertEquals("Gate", gate.getName());
        assertEquals(Arrays.asList(chn[1]), ViewChannelManager.instance().getChannelIdsByViewId(gate.getId()));

        tap(main.findViewById(R.id.livepreview_favorite_btn));
        tap(latestPopupWindow().getContentView().findViewById(R.id.livepreview_favview_btn));
        Intent request = started(DialogActivity.class);
        // The name is entered in DialogActivity, and the result goes back to main, which saves the
        // window as a view of type 1.
        AppStart.deliverResult(main, request, AppStart.nameDialog(request, "Yard", R.id.group_confirm));
        FavoriteView yard = ViewManager.instance().getViewsByType(1).get(0);
        assertEquals("Yard", yard.getName());
        assertEquals(4, yard.getWinowdCount());
        // Both open cells, 0 and 1, are saved in the view.
        assertEquals(2, ViewChannelManager.instance().getChannelsByViewId(yard.getId()).size());
    }

    @Test
    public void toolsSayWhyTheyCannotWork() throws Exception {
        // Added only so that it appears as a row in the talk list below.
        addDevice("Wrong password", "nope");
        open(0, 0);
        // Storage is removed only after the channel is open, so the open itself is not affected.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(main.findViewById(R.id.livepreview_snapshot_btn));
        assertEquals(main.getString(R.string.common_msg_no_sdcard), ShadowToast.getTextOfLatestToast());
        tap(main.findViewById(R.id.livepreview_record_btn));
        // Recording does not start, and the toast repeats the message about the missing card.
        assertFalse(window.isRecording(0));
        assertEquals(main.getString(R.string.common_msg_no_sdcard), ShadowToast.getTextOfLatestToast());

        // a talk with a device whose login fails
        View talk = main.findViewById(R.id.livepreview_talk_btn);
        talk.performLongClick();
        Intent request = started(DeviceTalkActivity.class);
        DeviceTalkActivity talkTo = AppStart.buildStarted(DeviceTalkActivity.class, request);
        tapRow((ListView) talkTo.findViewById(R.id.talk_list), "Wrong password");
        AppStart.deliverResult(main, request, talkTo);
        // The login fails asynchronously, so the toast is polled for.
        waitFor("the login's error", () -> main.getString(R.string.login_psw_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(talk.isSelected());
        assertEquals(null, ShadowNativeAudioTalker.talking());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens channel (0-based) of the stand-in device in the cell, and waits until it plays. */
    private void open(int cell, int channel) throws Exception {
        // The title is checked as well as the stream, because the title is set separately from
        // playback.
        choose(tapOpen(cell), STAND_IN_DEVICE, channel);
        waitFor("the channel to play", () -> window.isStreamPlayed(cell) && cellTitle(window, cell).length() > 0);
    }

    /** Selects the cell and taps its "open" button; returns the channel list the screen asks for. */
    private Intent tapOpen(int cell) throws Exception {
        // The cell has to be selected first, because the open button works on the selected cell.
        tapCell(cell);
        ((View) ReflectionHelpers.getField(((CellWindow) window.getWindow(cell)).getCellPlayWin(), "mOpenView")).performClick();
        // The click posts the request for the channel list, so the looper has to run before
        // started can find it.
        AppStart.idle();
        return started(DeviceListActivity.class);
    }

    /** In the channel list, opens the device's row and taps its channel; hands the answer to the main screen. */
    private void choose(Intent request, String device, int channel) {
        // setup creates, starts and resumes the list built from the request. chooseChannel then
        // taps the rows and hands the result to main.
        AppStart.chooseChannel(main, request, Robolectric.buildActivity(DeviceListActivity.class, request).setup(), device,
                channel);
    }

    /** Touches the cell (a tap selects it) and lets the double-tap wait pass. */
    private void tapCell(int cell) {
        touch(cell);
        // Without this wait, the next touch would count as the second tap of a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void touch(int cell) {
        // getLeft and getTop are relative to the cell's parent, so the touch lands on the centre
        // of the cell.
        View v = (View) window.getWindow(cell);
        AppStart.touch(window, v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f);
    }

    /** No progress dialog (the screens show one while they ask the device). */
    private static boolean idleDevice() throws Exception {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // With no dialog at all, the device counts as idle as well.
        return d == null || !d.isShowing();
    }

    /** Waits for the stand-in device to get the command. */
    private static void deviceGets(String command) throws Exception {
        // Passes only when the last recorded command matches the whole string, so a later command
        // hides an earlier one.
        waitFor("the device to get " + command, () -> command.equals(INetSDK.standInLastCommand(SERIAL)));
    }

    private int[] channelIds() {
        // Only the device from setUp is read, and the order of the list sets the indexes the tests
        // use.
        List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(deviceId);
        int[] ids = new int[channels.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = channels.get(i).getId();
        }
        return ids;
    }

    /** A favourite group (type 0) or saved view (type 1) as the favourites screens save them; returns its id. */
    private int addFavorite(String name, int type, int split, int... channelIds) {
        // The new id is read back as the "view" sequence right after the insert, so nothing else
        // may be inserted between the two calls.
        ViewManager.instance().addView(new FavoriteView(name, type, split));
        int id = DBHelper.instance().getSequence("view");
        List<ViewChannel> channels = new ArrayList<ViewChannel>();
        for (int i = 0; i < channelIds.length; i++) {
            // Position i follows the order of the arguments. For chn[2] and chn[3] in "Doors", the
            // positions are 0 and 1.
            channels.add(new ViewChannel(channelIds[i], deviceId, i, 1, id));
        }
        // The channels are linked to the view through the id read above.
        ViewChannelManager.instance().insertChannelsByViewid(id, channels);
        return id;
    }

    /** The main screen comes back after a dialog-like activity over it closed: it pauses and resumes. */
    private void backToMain() {
        android.app.Instrumentation instrumentation = new android.app.Instrumentation();
        // A pause followed by a resume imitates main coming back into view.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        // onPostResume is protected in Activity, so it is called by reflection after the resume.
        ReflectionHelpers.callInstanceMethod(main, "onPostResume");
        AppStart.idle();
    }

    /** The request the screen made to start the activity (what it started before is passed over). */
    private Intent started(Class<?> activity) throws Exception {
        // A one-slot array lets the lambda hand the matching intent back out.
        Intent[] found = new Intent[1];
        waitFor("a started " + activity.getSimpleName(), () -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            // Every started intent that is checked is taken off the queue, including ones that do
            // not match, so a later call does not see them again.
            while ((next = shadowOf(main).getNextStartedActivityForResult()) != null) {
                if (activity.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps "start preview" of the side list's shown tab. */
    private void startPreview() throws Exception {
        // The side list's current tab fragment is private, so it is read by reflection.
        Fragment shown = ReflectionHelpers.getField(ListFragmentManager.getInstance(main), "mCurrentFragment");
        tap(shown.getView().findViewById(R.id.start_parent));
    }

    /** Opens the side list from the title's list button and shows the tab; returns its list. */
    private ListView sideList(int tab) throws Exception {
        // The list button is tapped only when the list is hidden, so a call while the list is open
        // only switches the tab.
        if (main.findViewById(R.id.listview_layout).getVisibility() != View.VISIBLE) {
            tap(main.findViewById(R.id.title_right));
        }
        tap(main.findViewById(tab));
        Fragment shown = ReflectionHelpers.getField(ListFragmentManager.getInstance(main), "mCurrentFragment");
        return (ListView) shown.getView().findViewById(R.id.list_tree);
    }

    /** Long-presses the cell and drags it onto the target view, or onto the delete bar above the window (null). */
    private void drag(int cell, View target) {
        View v = (View) window.getWindow(cell);
        int[] at = new int[2];
        // at holds the window's position on screen. event uses it to build raw screen coordinates.
        window.getLocationOnScreen(at);
        float x = v.getLeft() + v.getWidth() / 2f;
        float y = v.getTop() + v.getHeight() / 2f;
        float tx = target == null ? x : target.getLeft() + target.getWidth() / 2f;
        // For null, ty is minus the window's screen top, so the raw y becomes 0, the top edge of
        // the screen above the window. For example, a window at y 100 gives ty -100 and raw y 0.
        float ty = target == null ? -at[1] : target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, x, y, at));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the long press
        // The move starts after 600 ms, past the 500 ms long press, and passes a midpoint before
        // reaching the target.
        window.dispatchTouchEvent(event(t + 600, MotionEvent.ACTION_MOVE, (x + tx) / 2, (y + ty) / 2, at));
        window.dispatchTouchEvent(event(t + 650, MotionEvent.ACTION_MOVE, tx, ty, at));
        window.dispatchTouchEvent(event(t + 700, MotionEvent.ACTION_UP, tx, ty, at));
        // Lets the drop's posted work finish before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static MotionEvent event(long time, int action, float x, float y, int[] at) {
        // The event is created at screen coordinates, which it keeps as raw values. The offset
        // below then makes getX and getY local to the window again.
        MotionEvent e = MotionEvent.obtain(time, time, action, x + at[0], y + at[1], 0);
        e.offsetLocation(-at[0], -at[1]); // raw: on the screen
        return e;
    }

    private StreamCustomActivity openCustomStream() throws Exception {
        tap(main.findViewById(R.id.livepreview_encoding_btn));
        // The custom-stream button is in the same encoding popup as the SD button.
        tap(latestPopupWindow().getContentView().findViewById(R.id.livepreview_SD_custom_btn));
        Intent request = started(StreamCustomActivity.class);
        // The request has to ask for stream type 3, the same type the SD button sets on the
        // camera.
        assertEquals(3, request.getIntExtra("streamType", -1));
        return AppStart.buildStarted(StreamCustomActivity.class, request);
    }

    /** Opens a row's choice list of the custom stream screen and taps the item; returns the item's text. */
    private static String choose(StreamCustomActivity custom, int rowId, int item) throws Exception {
        tap(custom.findViewById(rowId));
        Fragment spinner = custom.getSupportFragmentManager().findFragmentById(R.id.spinner_fragment);
        ListView list = (ListView) spinner.getView().findViewById(R.id.common_list);
        // Header rows come first in the list, so item 0 is the row just after them.
        int row = list.getHeaderViewsCount() + item;
        // The text is read before the tap, so the method returns the text of the row that was
        // chosen.
        String text = text(rowView(list, row), R.id.device_item_desc);
        tapRow(list, row);
        waitFor("the item's save", LivePreviewTest::idleDevice);
        return text;
    }

    private Contrast openColour() throws Exception {
        tap(main.findViewById(R.id.livepreview_imageadjustment_btn));
        // The popup loads the colour from the device while a progress dialog shows, and the wait
        // lasts until that dialog closes.
        waitFor("the colour", LivePreviewTest::idleDevice);
        return (Contrast) latestPopupWindow().getContentView().findViewById(R.id.contrast);
    }

    private static SoundPool soundPool() throws Exception {
        // Follows LivePreviewFragment.instance to its preview manager and then to the capture
        // MusicTool.
        MusicTool tool = ReflectionHelpers.getField(ReflectionHelpers.getField(LivePreviewFragment.instance, "mPreviewManager"),
                "mMusicCapture");
        // The SoundPool that the capture tool plays; the snapshot test asks its shadow which
        // resource was played.
        return ReflectionHelpers.getField(tool, "mSoundPool");
    }
}
