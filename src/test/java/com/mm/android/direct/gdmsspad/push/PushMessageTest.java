package com.mm.android.direct.gdmsspad.push;

import static com.mm.android.direct.gdmsspad.push.PushHost.app;
import static com.mm.android.direct.gdmsspad.push.PushHost.click;
import static com.mm.android.direct.gdmsspad.push.PushHost.clickItem;
import static com.mm.android.direct.gdmsspad.push.PushHost.right;
import static com.mm.android.direct.gdmsspad.push.PushHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.playback.PlaybackFragment;
import com.mm.android.direct.gdmsspad.preview.LivePreviewFragment;
import com.mm.db.ChannelManager;
import com.mm.logic.utility.SDCardUtil;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Messages: menu push → event list (PushMessageFragment): the stored messages, by type, deleted, opened as an event. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private MainActivity main;
    private int deviceId;

    @Before
    public void setUp() throws Exception {
        PushHost.reset();
        main = AppStart.main();
        AppStart.sdCardWithRoom();
        deviceId = PushHost.addDevice(PushHost.DEVICE, "admin123");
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
        View eventList = main.findViewById(R.id.infopush_enventlist_btn_l);
        assertEquals("3", ((TextView) eventList.findViewById(R.id.device_item_number)).getText().toString());
        click(eventList);
        PushMessageFragment messages = (PushMessageFragment) right(main);
        ListView list = (ListView) messages.getView().findViewById(R.id.event_list);
        String[] types = main.getResources().getStringArray(R.array.push_type);
        assertEquals(3, list.getCount());
        assertEquals(types[1], text(list, 0, R.id.push_type_name)); // newest first
        assertEquals(PushHost.DEVICE + " - " + main.getString(R.string.remote_chn_num) + " 1", text(list, 0, R.id.push_device));
        assertEquals("2024-05-01 10:40:00", text(list, 0, R.id.push_time));

        // the face message's picture: found on the device just after the alarm, downloaded, kept as a thumbnail
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.push_img).getVisibility());
        final File thumb = new File(SDCardUtil.getFacePicturePath(main) + "1/20240501081959thumb.jpg");
        waitFor("the face thumbnail", new Callable<Boolean>() {
            public Boolean call() {
                return thumb.exists();
            }
        });

        filter(messages, 1); // face detection
        assertEquals(1, list.getCount());
        assertEquals(types[2], text(list, 0, R.id.push_type_name));
        filter(messages, 2); // motion detection
        assertEquals(1, list.getCount());
        clickItem(list, 0);

        PushEventsTabFragment event = (PushEventsTabFragment) right(main);
        assertTrue(event.getView().findViewById(R.id.tag_video).isSelected());
        Fragment playback = event.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(playback instanceof PlaybackFragment);
        Bundle at = playback.getArguments();
        assertEquals(ChannelManager.instance().getChannelByDIDAndNum(deviceId, 0).getId(), at.getInt("channelId"));
        assertEquals("2024-05-01 10:34:45", at.getString("startTime")); // the alarm time ± the push duration (15 s)
        assertEquals("2024-05-01 10:35:15", at.getString("endTime"));
        assertTrue(messages().getString("0", "").endsWith("::1")); // read

        click(event.getView().findViewById(R.id.tag_live));
        assertTrue(event.getChildFragmentManager().findFragmentById(R.id.fragment_content) instanceof LivePreviewFragment);
    }

    @Test
    public void deletesOneOrAllMessagesAndOpensNoEventForAStorageAlarm() throws Exception {
        PushHost.subscribe(deviceId, 0, "StorageNotExist", 2);
        PushHost.receive(PushHost.message(deviceId, 0, "StorageNotExist", "2024-05-01 11:00:00")); // key 3
        AppStart.menu(main, R.string.fun_push_config);
        click(main.findViewById(R.id.infopush_enventlist_btn_l));
        PushMessageFragment messages = (PushMessageFragment) right(main);
        ListView list = (ListView) messages.getView().findViewById(R.id.event_list);

        clickItem(list, 0); // the storage alarm: read, nothing to open
        assertTrue(right(main) instanceof PushMessageFragment);
        assertTrue(messages().getString("3", "").endsWith("::1"));

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1); // long press: the blind alarm (key 2)
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        assertNull(messages().getString("2", null));
        assertEquals(3, list.getCount());

        click(messages.getView().findViewById(R.id.title_layout).findViewById(R.id.title_right)); // delete all
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        final View empty = messages.getView().findViewById(R.id.empty_layout);
        waitFor("the empty list", new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(messages().getAll().containsKey("0"));
        assertEquals(0, list.getCount());
    }

    /** Opens the type choice under the title and picks a type (0 all, 1 face, 2 motion, 3 other). */
    private static void filter(PushMessageFragment messages, int position) {
        click(messages.getView().findViewById(R.id.title_layout).findViewById(R.id.title_center_parent));
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        clickItem((ListView) popup.findViewById(R.id.alarmtype_listview), position);
    }

    private static SharedPreferences messages() {
        return app().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
