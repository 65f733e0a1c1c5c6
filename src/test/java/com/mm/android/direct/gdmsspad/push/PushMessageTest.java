/*
 * Covers the push event list fed by real receipts: setUp subscribes three alarm types on channel 0
 * and passes one message of each through PushHost.receive, so PushMessageManager stores them under
 * keys 0, 1 and 2. The tests read the list through the push menu, filter it by type through the
 * title's popup, open an event into PushEventsTabFragment, and delete messages one at a time, all
 * together or by device, checking the stored preferences after each step.
 */
package com.mm.android.direct.gdmsspad.push;

import static com.mm.android.direct.gdmsspad.AppStart.longPressRow;
import static com.mm.android.direct.gdmsspad.AppStart.rowView;
import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.AppStart.tapRow;
import static com.mm.android.direct.gdmsspad.AppStart.text;
import static com.mm.android.direct.gdmsspad.AppStart.waitFor;
import static com.mm.android.direct.gdmsspad.push.PushHost.right;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.playback.PlaybackFragment;
import com.mm.android.direct.gdmsspad.preview.LivePreviewFragment;
import com.mm.db.ChannelManager;
import com.mm.db.PushMessageManager;
import com.mm.logic.utility.SDCardUtil;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages: menu push → event list (PushMessageFragment): the stored messages, by type, deleted, opened as an event. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private MainActivity main;
    private int deviceId;

    @Before
    public void setUp() throws Exception {
        PushHost.reset();
        main = AppStart.main();
        // Gives the SD card room, since the face message's picture is saved under the face picture
        // path.
        AppStart.sdCardWithRoom();
        deviceId = AppStart.addDevice(PushHost.DEVICE, "admin123");
        PushHost.subscribe(deviceId, 0, "VideoMotion", 0); // shown as playback
        PushHost.subscribe(deviceId, 0, "FaceDetection", 2);
        PushHost.subscribe(deviceId, 0, "VideoBlind", 2);
        PushHost.receive(PushHost.message(deviceId, 0, "VideoMotion", "2024-05-01 10:35:00")); // key 0
        PushHost.receive(PushHost.message(deviceId, 0, "FaceDetection", "2024-05-01 08:19:59")); // key 1: the picture on the device is at 08:20:00
        PushHost.receive(PushHost.message(deviceId, 0, "VideoBlind", "2024-05-01 10:40:00")); // key 2
    }

    @After
    public void tearDown() throws Exception {
        PushHost.reset();
    }

    @Test
    public void listsTheMessagesByTypeWithTheFacePictureAndOpensOneAtItsAlarmTime() throws Exception {
        AppStart.menu(main, R.string.fun_push_config);
        // The menu's event list button shows how many messages are stored.
        View eventList = main.findViewById(R.id.infopush_enventlist_btn_l);
        assertEquals("3", text(eventList, R.id.device_item_number));
        tap(eventList);
        PushMessageFragment messages = (PushMessageFragment) right(main);
        ListView list = (ListView) messages.getView().findViewById(R.id.event_list);
        String[] types = main.getResources().getStringArray(R.array.push_type);
        assertEquals(3, list.getCount());
        // Rows run from the last stored key down, 2, 1, 0, so row 0 is the blind message and row 1
        // the face message.
        assertEquals(types[1], text(rowView(list, 0), R.id.push_type_name)); // newest first
        // The device line shows channel 0 as channel 1.
        assertEquals(PushHost.DEVICE + " - " + main.getString(R.string.remote_chn_num) + " 1", text(rowView(list, 0), R.id.push_device));
        assertEquals("2024-05-01 10:40:00", text(rowView(list, 0), R.id.push_time));

        // the face message's picture: found on the device just after the alarm, downloaded, kept as a thumbnail
        assertEquals(View.VISIBLE, rowView(list, 1).findViewById(R.id.push_img).getVisibility());
        // The thumbnail sits in a subfolder "1" of the face picture path, named after the alarm
        // time's digits; it is written in the background, hence the wait.
        final File thumb = new File(SDCardUtil.getFacePicturePath(main) + "1/20240501081959thumb.jpg");
        waitFor("the face thumbnail", new Callable<Boolean>() {
            public Boolean call() {
                return thumb.exists();
            }
        });

        filter(messages, 1); // face detection
        // Filtering leaves only the face message, whose type name is push_type[2].
        assertEquals(1, list.getCount());
        assertEquals(types[2], text(rowView(list, 0), R.id.push_type_name));
        filter(messages, 2); // motion detection
        assertEquals(1, list.getCount());
        // Only the motion message is left, so row 0 is key 0.
        tapRow(list, 0);

        PushEventsTabFragment event = (PushEventsTabFragment) right(main);
        // Key 0's subscription has push type 0, so the event opens on the video tab.
        assertTrue(event.getView().findViewById(R.id.tag_video).isSelected());
        Fragment playback = event.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(playback instanceof PlaybackFragment);
        Bundle at = playback.getArguments();
        // The playback is for the alarm's channel, looked up by its number 0.
        assertEquals(ChannelManager.instance().getChannelByDIDAndNum(deviceId, 0).getId(), at.getInt("channelId"));
        assertEquals("2024-05-01 10:34:45", at.getString("startTime")); // the alarm time ± the push duration (15 s)
        assertEquals("2024-05-01 10:35:15", at.getString("endTime"));
        // Opening marks the message read: its last field becomes 1.
        assertTrue(PushHost.messages().getString("0", "").endsWith("::1")); // read

        tap(event.getView().findViewById(R.id.tag_live));
        // The live tab swaps the content fragment for a live preview.
        assertTrue(event.getChildFragmentManager().findFragmentById(R.id.fragment_content) instanceof LivePreviewFragment);
    }

    @Test
    public void deletesOneOrAllMessagesAndOpensNoEventForAStorageAlarm() throws Exception {
        // A storage alarm, received as key 3, becomes the first row.
        PushHost.subscribe(deviceId, 0, "StorageNotExist", 2);
        PushHost.receive(PushHost.message(deviceId, 0, "StorageNotExist", "2024-05-01 11:00:00")); // key 3
        AppStart.menu(main, R.string.fun_push_config);
        tap(main.findViewById(R.id.infopush_enventlist_btn_l));
        PushMessageFragment messages = (PushMessageFragment) right(main);
        ListView list = (ListView) messages.getView().findViewById(R.id.event_list);

        tapRow(list, 0); // the storage alarm: read, nothing to open
        // A storage alarm has no event to open, so the message list stays in the right pane.
        assertTrue(right(main) instanceof PushMessageFragment);
        assertTrue(PushHost.messages().getString("3", "").endsWith("::1"));

        longPressRow(list, 1); // the blind alarm (key 2)
        AppStart.confirmDialog();
        // Deleting one message removes its key from the preferences.
        assertNull(PushHost.messages().getString("2", null));
        // Four messages less the deleted one leave three rows.
        assertEquals(3, list.getCount());

        tap(messages.getView().findViewById(R.id.title_layout).findViewById(R.id.title_right)); // delete all
        AppStart.confirmDialog();
        // Deleting all finishes asynchronously; the empty layout shows once no rows are left.
        final View empty = messages.getView().findViewById(R.id.empty_layout);
        waitFor("the empty list", new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        // Key 0 being gone shows the stored messages were removed, not just the rows.
        assertFalse(PushHost.messages().getAll().containsKey("0"));
        assertEquals(0, list.getCount());
    }

    @Test
    public void deletingAnotherDevicesMessagesKeepsThisDevicesFacePicture() throws Exception {
        // A second device with its own subscription and message, stored as key 3.
        int other = AppStart.addDevice("Other DVR", "admin123");
        PushHost.subscribe(other, 0, "VideoMotion", 2);
        PushHost.receive(PushHost.message(other, 0, "VideoMotion", "2024-05-01 12:00:00")); // key 3
        File picture = new File(SDCardUtil.getFacePicturePath(main) + "1/20240501081959thumb.jpg"); // key 1's
        // The picture is created here directly, so the check does not depend on the background
        // download.
        picture.getParentFile().mkdirs();
        assertTrue(picture.createNewFile());
        PushMessageManager.instance(main).deleteMsgByDeviceId(other); // as deleting the other device does
        // Only the other device's message goes.
        assertNull(PushHost.messages().getString("3", null));
        assertTrue(PushHost.messages().contains("1"));
        // The face picture of this device's key 1 survives the deletion.
        assertTrue(picture.exists());
    }

    /** Opens the type choice under the title and picks a type (0 all, 1 face, 2 motion, 3 other). */
    private static void filter(PushMessageFragment messages, int position) {
        // Tapping the title's center opens a popup of alarm types; the latest popup window is the
        // one just shown.
        tap(messages.getView().findViewById(R.id.title_layout).findViewById(R.id.title_center_parent));
        View popup = AppStart.latestPopupWindow().getContentView();
        tapRow((ListView) popup.findViewById(R.id.alarmtype_listview), position);
    }
}
