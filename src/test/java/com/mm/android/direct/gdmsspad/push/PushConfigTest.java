/*
 * Drives the push configuration screens: each test opens the push menu, picks a device from the
 * list in the right pane, switches push on or off, chooses alarm types and channels, and saves.
 * Saving asks the app for a C2DM registration, which answerRegistration grants or refuses once the
 * app's push thread is waiting for it. The outcome is checked in three places: PushManager's
 * stored items, the device's MobilePushNotification configuration read back over the network SDK,
 * and the latest toast. Static state is reset before and after every test so listeners and
 * singletons do not leak between tests.
 */
package com.mm.android.direct.gdmsspad.push;

import static com.mm.android.direct.gdmsspad.AppStart.positionOf;
import static com.mm.android.direct.gdmsspad.AppStart.rowView;
import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.AppStart.tapRow;
import static com.mm.android.direct.gdmsspad.AppStart.text;
import static com.mm.android.direct.gdmsspad.AppStart.waitFor;
import static com.mm.android.direct.gdmsspad.push.PushHost.right;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.buss.c2dm.C2DMessaging;
import com.mm.db.ChannelManager;
import com.mm.db.PushItem;
import com.mm.db.PushManager;
import com.mm.stub.c2dm.C2DMService;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Push configuration: menu push → device list → a device's push on/off and its alarm types per channel. */
@RunWith(RobolectricTestRunner.class)
public class PushConfigTest {
    /**
     * The activity under test; every screen is read from its right pane through PushHost.right.
     */
    private MainActivity main;
    /**
     * Local id of the device added in setUp, used to look up its channels and stored push items.
     */
    private int deviceId;

    @Before
    public void setUp() throws Exception {
        // Clears static singletons and listeners before the activity starts, so it builds on empty
        // state.
        PushHost.reset();
        main = AppStart.main();
        // The password must match the one PushHost.transmitToDevice logs in with, or deviceConfig
        // could not read the subscription back.
        deviceId = AppStart.addDevice(PushHost.DEVICE, "admin123");
    }

    @After
    public void tearDown() throws Exception {
        // Resets again so a later test class does not inherit this test's listeners or message
        // store.
        PushHost.reset();
    }

    @Test
    public void subscribesTheChosenAlarmTypeOfAChannelOnTheDeviceAndKeepsIt() throws Exception {
        AppStart.menu(main, R.string.fun_push_config);
        ListView devices = list(right(main));
        // With no stored subscription, the first row reports push as closed.
        assertEquals(main.getString(R.string.push_closed), state(devices, 0));

        final PushConfigFragment config = openConfig(devices, PushHost.DEVICE);
        // Switching push on shows the alarm types asynchronously, hence the wait for their layout
        // to become visible.
        tap(config.getView().findViewById(R.id.push_config_enable_img));
        waitFor("the alarm types", new Callable<Boolean>() {
            public Boolean call() {
                return config.getView().findViewById(R.id.switch_open_layout).getVisibility() == View.VISIBLE;
            }
        });
        ListView types = list(config);
        // Row 0 is the list's header, so the first alarm type, push_type[0], sits in row 1.
        assertEquals(main.getResources().getStringArray(R.array.push_type)[0], text(rowView(types, 1), R.id.device_item_desc));

        tapRow(types, 1); // motion detection: a choice of channels
        // Choosing a type replaces the right pane with the channel chooser.
        CommonSpinnerFragment channels = (CommonSpinnerFragment) right(main);
        tapRow(list(channels), 2); // under the list's header: channel 2
        // Leaving the chooser through the title's left button brings back the config screen with
        // the choice applied.
        tap(channels.getView().findViewById(R.id.common_title).findViewById(R.id.title_left));
        // Channel numbers start at 0, so the second row under the header is channel number 1.
        String channel2 = ChannelManager.instance().getChannelByDIDAndNum(deviceId, 1).getName();
        // The type's row now names the chosen channel instead of a closed state.
        assertEquals(channel2, state(types, 1));

        // shown as: playback (the event opens on the recording at the alarm time)
        tap(config.getView().findViewById(R.id.push_config_pushtype_layout));
        ListView shownAs = list(right(main));
        // Starts at 1 to skip the header and compares titles, so the test does not depend on where
        // playback sits in the list.
        for (int i = 1; i < shownAs.getCount(); i++) {
            if (main.getString(R.string.fun_playback).equals(((SpinnerItem) shownAs.getAdapter().getItem(i)).title)) {
                tapRow(shownAs, i);
            }
        }
        assertEquals(main.getString(R.string.fun_playback),
                text(config.getView(), R.id.push_config_pushtype_text));

        // Saving starts the registration; the subscription is stored only after the answer
        // arrives.
        tap(config.getView().findViewById(R.id.title_layout).findViewById(R.id.title_right));
        String regId = answerRegistration(true);
        waitFor("the subscription to be kept", new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold: the item is stored and the right pane has returned to the device
                // list.
                return !PushManager.instance().getPushItemsByDid(deviceId).isEmpty() && right(main) instanceof PushListFragment;
            }
        });

        List<PushItem> kept = PushManager.instance().getPushItemsByDid(deviceId);
        assertEquals(1, kept.size());
        assertEquals("VideoMotion", kept.get(0).getType());
        // The stored channel is the one with number 1, matching the chooser's second row.
        assertEquals(ChannelManager.instance().getChannelByDIDAndNum(deviceId, 1).getId(), kept.get(0).getChannelId());
        assertEquals(0, kept.get(0).getPushType()); // 0: playback (PushEventsTabFragment's video tab)
        // The device keeps the subscription under the config prefix plus the registration id the
        // push service gave, so reading it back proves the device was told.
        String subscription = PushHost.deviceConfig("MobilePushNotification." + regId);
        // Indexs lists channel numbers, so [1] is the chosen second channel.
        assertTrue(subscription, subscription.contains("{\"Code\":\"VideoMotion\",\"SubCode\":null,\"Indexs\":[1]}"));
        assertEquals(main.getString(R.string.push_push_success), ShadowToast.getTextOfLatestToast());
        // Once subscribed, the device row hides its state label.
        assertEquals(View.GONE, rowView(list(right(main)), 0).findViewById(R.id.device_state).getVisibility());
    }

    @Test
    public void saysWhenNothingIsChosenOrRegistrationOrLoginFailsAndTurnsPushOff() throws Exception {
        // A second device with a wrong password, so its login fails when chosen below.
        AppStart.addDevice("Wrong password DVR", "nope");
        AppStart.menu(main, R.string.fun_push_config);

        // nothing chosen: nothing to save; the push service refuses the registration: the subscription failed
        final PushConfigFragment config = openConfig(list(right(main)), PushHost.DEVICE);
        tap(config.getView().findViewById(R.id.push_config_enable_img));
        waitFor("the alarm types", new Callable<Boolean>() {
            public Boolean call() {
                return config.getView().findViewById(R.id.switch_open_layout).getVisibility() == View.VISIBLE;
            }
        });
        tap(config.getView().findViewById(R.id.title_layout).findViewById(R.id.title_right));
        // Saving with push on but no type chosen stops before any registration and says there is
        // nothing to save.
        assertEquals(main.getString(R.string.push_no_data), ShadowToast.getTextOfLatestToast());
        tapRow(list(config), 1);
        CommonSpinnerFragment channels = (CommonSpinnerFragment) right(main);
        // Row 1, the first channel under the header, is channel number 0.
        tapRow(list(channels), 1);
        tap(channels.getView().findViewById(R.id.common_title).findViewById(R.id.title_left));
        tap(config.getView().findViewById(R.id.title_layout).findViewById(R.id.title_right));
        // The service answers with SERVICE_NOT_AVAILABLE instead of an id.
        answerRegistration(false);
        waitFor("the failure said", new Callable<Boolean>() {
            public Boolean call() {
                return main.getString(R.string.push_subscribe_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused registration leaves no push item behind.
        assertTrue(PushManager.instance().getPushItemsByDid(deviceId).isEmpty());

        // a device whose login fails: the list says why and stays
        tap(config.getView().findViewById(R.id.title_layout).findViewById(R.id.title_left));
        ListView devices = list(right(main));
        // Rows are found by device name, since two devices are listed now.
        tapRow(devices, "Wrong password DVR");
        waitFor("the login failure said", new Callable<Boolean>() {
            public Boolean call() {
                return main.getString(R.string.login_psw_error).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A failed login keeps the device list in the right pane instead of opening the
        // configuration.
        assertTrue(right(main) instanceof PushListFragment);

        // subscribed earlier with registration id "standin-earlier": turning it off unsubscribes on the device
        PushHost.subscribe(deviceId, 0, "VideoMotion", 2);
        // The app reads its registration id from these C2DM preferences, so unsubscribing will
        // address this id.
        main.getSharedPreferences("com.google.android.c2dm", 0).edit().putString("dm_registration", "standin-earlier").commit();
        // Gives the device a configuration entry under that id, so the check below can see it
        // removed.
        PushHost.transmitToDevice("{\"method\":\"configManager.setConfig\",\"params\":{\"name\":\"MobilePushNotification\","
                + "\"table\":{\"standin-earlier\":{\"Subscribes\":[]}}}}", new byte[1024]);
        AppStart.menu(main, R.string.fun_push_config);
        // The config screen reads the stored subscription when it opens; the enable switch turns
        // selected once it has.
        final PushConfigFragment subscribed = openConfig(list(right(main)), PushHost.DEVICE);
        waitFor("the subscription shown", new Callable<Boolean>() {
            public Boolean call() {
                return subscribed.getView().findViewById(R.id.push_config_enable_img).isSelected();
            }
        });
        tap(subscribed.getView().findViewById(R.id.push_config_enable_img));
        // Turning push off asks for confirmation first.
        AppStart.confirmDialog();
        waitFor("the device list again", new Callable<Boolean>() {
            public Boolean call() {
                return right(main) instanceof PushListFragment;
            }
        });
        assertTrue(PushManager.instance().getPushItemsByDid(deviceId).isEmpty());
        // deviceConfig returns null when the device refuses the getConfig request, so the entry
        // for this id is gone.
        assertNull(PushHost.deviceConfig("MobilePushNotification.standin-earlier"));
        assertEquals(main.getString(R.string.push_cancel_push), ShadowToast.getTextOfLatestToast());
        devices = list(right(main));
        // positionOf is needed because the list now holds two devices.
        assertEquals(main.getString(R.string.push_closed), state(devices, positionOf(devices, PushHost.DEVICE)));
    }

    /** The push service answers the app's registration request (or refuses it); returns the id it gave. */
    private String answerRegistration(boolean accept) throws Exception {
        // The app asks for registration by starting a service with C2DM's request action; that
        // intent is passed back when answering.
        Intent request = PushHost.startedService(C2DMessaging.REQUEST_REGISTRATION_INTENT);
        // The answer is given only once the app's push thread is blocked in getRegisterID waiting
        // for it.
        PushHost.waitForRegistration();
        String id = null;
        if (accept) {
            id = C2DMService.register(main, request);
        } else {
            C2DMService.refuse(main, request, "SERVICE_NOT_AVAILABLE");
        }
        // The answer reaches the app through its C2DM receiver service, which must run for the app
        // to learn the id or the refusal.
        PushHost.runC2DMReceiver();
        // Null when the registration was refused.
        return id;
    }

    private PushConfigFragment openConfig(ListView devices, String device) throws Exception {
        // The configuration screen replaces the right pane through a fragment transaction, so the
        // wait also requires its view to exist before callers look up widgets in it.
        tapRow(devices, device);
        waitFor("the device's push configuration", new Callable<Boolean>() {
            public Boolean call() {
                return right(main) instanceof PushConfigFragment && right(main).getView() != null;
            }
        });
        return (PushConfigFragment) right(main);
    }

    private static ListView list(Fragment fragment) {
        // The device list, type list and channel chooser all use the common_list id, so one lookup
        // serves each screen.
        return (ListView) fragment.getView().findViewById(R.id.common_list);
    }

    private static String state(ListView list, int position) {
        // Text of a row's device_state label: the closed state for a device without push, or a
        // channel name in the type list.
        return text(rowView(list, position), R.id.device_state);
    }
}
