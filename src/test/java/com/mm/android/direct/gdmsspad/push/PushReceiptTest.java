/*
 * Follows one C2DM message from receipt to the opened event without starting MainActivity first:
 * PushHost.receive passes the message through C2DMReceiver, the app stores it in
 * PushMessageManager's preferences and posts a notification, and the tests build MainActivity from
 * the notification's content intent. They check the stored message's fields, which messages are
 * dropped, the password prompt when the app is protected, and what opens when the device was
 * deleted after the message arrived.
 */
package com.mm.android.direct.gdmsspad.push;

import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.push.PushHost.app;
import static com.mm.android.direct.gdmsspad.push.PushHost.right;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.mm.Api.DirectRTCamera;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.preview.LivePreviewFragment;
import com.mm.db.ChannelManager;
import com.mm.db.DeviceManager;
import com.mm.db.PushManager;
import com.mm.uc.PlayWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Receipt: a C2DM message → C2DMReceiver → CCTVDataCenter (stored, notified) → opening it → MainActivity on that event. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest {
    /**
     * Alarm time shared by every message sent here.
     */
    private static final String TIME = "2024-05-01 10:35:00";
    private int deviceId;

    @Before
    public void setUp() throws Exception {
        PushHost.reset();
        deviceId = AppStart.addDevice(PushHost.DEVICE, "admin123");
        // Only VideoMotion on channel 0 is subscribed, with push type 2; other types or channels
        // are not kept.
        PushHost.subscribe(deviceId, 0, "VideoMotion", 2);
    }

    @After
    public void tearDown() throws Exception {
        PushHost.reset();
    }

    @Test
    public void storesAndNotifiesAMessageAndOpensItsEvent() throws Exception {
        PushHost.receive(PushHost.message(deviceId, 0, "VideoMotion", TIME));

        // The stored message carries the id of the matching push item, found by channel id and
        // type.
        int pushId = PushManager.instance().getPushItemByChannelIDAndType(
                ChannelManager.instance().getChannelByDIDAndNum(deviceId, 0).getId(), "VideoMotion").getId();
        // The stored form puts the local device id where the message had the uid and appends the
        // push item id, the push type 2 and two more fields; the last is the read flag, 0 until
        // opened.
        String message = PushHost.DEVICE + "::" + deviceId + "::0::VideoMotion::" + TIME + "::" + pushId + "::2::0::0";
        assertEquals(message, PushHost.messages().getString("0", null));
        Notification notification = notification();
        // Notification text: the type's name, four spaces, the device name.
        assertEquals(app().getResources().getStringArray(R.array.push_type)[0] + "    " + PushHost.DEVICE,
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        MainActivity main = open(notification);
        PushEventsTabFragment event = (PushEventsTabFragment) right(main);
        // Push type 2 opens the event on the live tab.
        assertTrue(event.getView().findViewById(R.id.tag_live).isSelected());
        Fragment live = event.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(live instanceof LivePreviewFragment);
        // The live preview gets the whole stored message as its "msg" argument.
        assertEquals(message, live.getArguments().getString("msg"));
        PlayWindow window = (PlayWindow) live.getView().findViewById(R.id.preview_window);
        DirectRTCamera camera = (DirectRTCamera) window.getCamera(0); // the alarm's channel, live
        // Channel 0 from the message is the channel played.
        assertEquals(0, camera.channel);
        assertEquals(String.valueOf(deviceId), camera.loginParam.deviceID);
        // Opening flips the read flag, the last character, from 0 to 1.
        assertEquals(message.substring(0, message.length() - 1) + "1", PushHost.messages().getString("0", null)); // opened: read
    }

    @Test
    public void ignoresOtherDevicesAndUnsubscribedTypesAndAsksThePasswordWhenProtected() throws Exception {
        // Three messages the app must drop: a uid of no added device, a type without a
        // subscription, and the subscribed type on channel 1 instead of 0.
        PushHost.receive("Other DVR::some-other-uid::0::VideoMotion::" + TIME);
        PushHost.receive(PushHost.message(deviceId, 0, "VideoBlind", TIME));
        PushHost.receive(PushHost.message(deviceId, 1, "VideoMotion", TIME));
        // Dropped messages leave nothing stored and no notification under the app_name id.
        assertTrue(PushHost.messages().getAll().isEmpty());
        assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.string.app_name));

        // Turns the app's password protection on with password 1234.
        app().getSharedPreferences("dss_password", Context.MODE_PRIVATE).edit().putInt("isOpen", 1)
                .putString("password", "1234").commit();
        PushHost.receive(PushHost.message(deviceId, 0, "VideoMotion", TIME));
        MainActivity main = open(notification());
        // With protection on, MainActivity first starts a DialogActivity asking for the password.
        Intent ask = shadowOf(main).getNextStartedActivity();
        DialogActivity dialog = AppStart.buildStarted(DialogActivity.class, ask);
        EditText password = (EditText) dialog.findViewById(R.id.enter_password_edit);
        password.setText("0000");
        tap(dialog.findViewById(R.id.group_confirm));
        // A wrong password only shows the error toast; the dialog stays open.
        assertEquals(main.getString(R.string.login_psw_error), ShadowToast.getTextOfLatestToast());
        password.setText("1234");
        tap(dialog.findViewById(R.id.group_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The dialog's OK result is handed back to MainActivity, which then shows the event.
        AppStart.deliverResult(main, ask, dialog);
        assertTrue(right(main) instanceof PushEventsTabFragment);
    }

    @Test
    public void opensTheEventOfADeviceDeletedSinceWithoutItsChannel() throws Exception {
        PushHost.receive(PushHost.message(deviceId, 0, "VideoMotion", TIME));
        // Removing the channels and the device after the message was stored leaves the message
        // pointing at neither.
        ChannelManager.instance().deleteChannelsByDid(deviceId); // as device manager deletes a device
        DeviceManager.instance().delDeviceById(deviceId);
        MainActivity main = open(notification());
        PushEventsTabFragment event = (PushEventsTabFragment) right(main);
        Fragment live = event.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        // With the channel gone, the live window has no camera to play.
        assertNull(((PlayWindow) live.getView().findViewById(R.id.preview_window)).getCamera(0));

        tap(event.getView().findViewById(R.id.tag_video));
        Fragment playback = event.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        // Playback gets channel id -1 when the channel no longer exists.
        assertEquals(-1, playback.getArguments().getInt("channelId"));
    }

    private static Notification notification() {
        // The app posts its push notification under the id R.string.app_name.
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.string.app_name);
        assertTrue("no notification", n != null);
        return n;
    }

    /** Taps the notification: its intent starts MainActivity. */
    private static MainActivity open(Notification notification) {
        // The notification's PendingIntent keeps the intent it will send; building MainActivity
        // with it does what tapping would.
        return AppStart.buildStarted(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
    }
}
