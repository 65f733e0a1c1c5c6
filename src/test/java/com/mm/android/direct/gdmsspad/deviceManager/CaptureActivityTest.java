/*
 * Exercises the QR scanner activity with a simulated camera. scan builds the activity the app
 * started and fires surfaceCreated so the camera opens. It then pushes one synthetic NV21 preview
 * frame per code, drawn by frame with ZXing's encoder, and after each frame waits until the
 * scanner either finishes with a result or asks for another frame. deliver hands the scanner's
 * result back to the main activity, and the tests check what landed in the device database or the
 * add-device form. The @Before ringer setting must be in place before any scanner is built.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.right;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.ZxingView;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.device.DeviceModule;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Scanning QR codes with the camera: a device card imports its devices; a serial number fills the add-device form. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private MainActivity main;
    private DeviceManagerFragment manager;

    @Before
    public void host() {
        // the tablet is set to vibrate: the scanner vibrates instead of beeping (the host's media player can't open
        // the beep's file descriptor)
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    /** The scanner the app started, held in front of the given frames, one per preview-frame request. */
    private CaptureActivity scan(Intent started, String... codes) throws Exception {
        // Builds the very activity the main screen requested, with that intent's extras, so its
        // result can later go back to the main activity.
        final CaptureActivity scanner = AppStart.buildStarted(CaptureActivity.class, started);
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Iterates over a copy, so callbacks that register or remove callbacks during
        // surfaceCreated do not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(
                shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder); // the window shows the preview surface
        }
        ZxingView view = (ZxingView) scanner.findViewById(R.id.zxing_view);
        // The camera is read from a private field so its shadow can be fed frames; the preview
        // size it reports sets each frame's dimensions.
        Camera camera = ReflectionHelpers.getField(view.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        final Object cameraManager = view.getCameraManager();
        for (String code : codes) {
            shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
            // decoded, or not and the scanner asks the camera for the next frame
            AppStart.waitFor("the frame's decoding", () -> scanner.isFinishing()
                    || ReflectionHelpers.getField(cameraManager, "previewHandler") != null);
            // A blank frame must leave the scanner running; only then is the next code sent.
            if (code == null) {
                assertFalse(scanner.isFinishing());
            }
        }
        return scanner;
    }

    /** A camera preview frame (NV21, as the preview format yuv420sp) showing the QR code of text; none if text is null. */
    static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane, so a
        // 640x480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        // The luma plane is filled bright so that the dark QR modules stand out.
        Arrays.fill(yuv, 0, width * height, (byte) 235);
        // Chroma is set to the midpoint 128, which gives a grey-scale picture with no colour cast.
        Arrays.fill(yuv, width * height, yuv.length, (byte) 128);
        if (text != null) {
            // The code takes three quarters of the shorter side: for 640x480 that is 360 pixels
            // square.
            int side = Math.min(width, height) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            // Offsets use the matrix's own reported size; a 360-wide code in a 640x480 frame gives
            // left 140 and top 60.
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Only luma is darkened for set modules; the chroma plane stays neutral.
                        yuv[(top + y) * width + left + x] = 16;
                    }
                }
            }
        }
        return yuv;
    }

    /**
     * Fails with a clear message when the tap started no activity for a result, rather than with a
     * null pointer later.
     */
    private ShadowActivity.IntentForResult startedScanner() {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("no scanner started", started);
        return started;
    }

    /**
     * The scanner must already be finishing, which means it has set its result, before that result
     * goes to the main activity.
     */
    private void deliver(ShadowActivity.IntentForResult started, CaptureActivity scanner) {
        assertTrue(scanner.isFinishing());
        AppStart.deliverResult(main, started.intent, scanner);
    }

    private static String card(String name) {
        // Builds one device and serialises it with the app's own QR string builder, so the scanned
        // card is in exactly the format the import reads.
        Device d = new Device(Device.TYPE_CCTV, name, "127.0.0.1", "37777", "admin", "admin123", 4, "", 1, 2);
        d.setDeviceType(3);
        return DeviceModule.instance().creatQRCodeString(new ArrayList<Device>(Arrays.asList(d)));
    }

    @Test
    public void scanningADeviceCardImportsItsDevices() throws Exception {
        main = AppStart.freshMain();
        manager = DeviceScreens.open(main);
        tap(manager.getView().findViewById(R.id.devicemanager_adddevice_btn));
        tap(right(manager).getView().findViewById(R.id.title_right)); // the device type screen's scan icon
        ShadowActivity.IntentForResult started = startedScanner();

        // A single frame carrying the card is enough, because the scanner finishes once it decodes
        // it.
        deliver(started, scan(started.intent, card("Shop DVR")));

        List<Device> devices = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, devices.size());
        Device d = devices.get(0);
        assertEquals("Shop DVR", d.getDeviceName());
        assertEquals("127.0.0.1", d.getIp());
        assertEquals("admin123", d.getPassWord());
        // The import must also store exactly one channel row for the new device.
        assertEquals(1, ChannelManager.instance().getChannelCountByDid(d.getId()));
        ListView list = (ListView) manager.getView().findViewById(R.id.devicemanager_listview);
        // Item 0 of the adapter is a header row, so the imported device is item 1.
        assertEquals("Shop DVR", ((Device) list.getAdapter().getItem(1)).getDeviceName());
    }

    @Test
    public void scanningTheSerialNumberFillsTheField() throws Exception {
        main = AppStart.freshMain();
        manager = DeviceScreens.open(main);
        DeviceScreens.chooseDeviceType(manager, R.id.device_type_p2p);
        tap(right(manager).getView().findViewById(R.id.devicemanager_qrcode_btn));
        ShadowActivity.IntentForResult started = startedScanner();

        // The decoded text goes into the serial field unchanged.
        deliver(started, scan(started.intent, "STANDIN0000009"));

        EditText sn = (EditText) right(manager).getView().findViewById(R.id.devicemanager_sn_edittext);
        assertEquals("STANDIN0000009", sn.getText().toString());
    }

    @Test
    public void aFrameWithoutACodeOrACodeThatIsNoCardImportsNothing() throws Exception {
        main = AppStart.freshMain();
        manager = DeviceScreens.open(main);
        tap(manager.getView().findViewById(R.id.devicemanager_adddevice_btn));
        tap(right(manager).getView().findViewById(R.id.title_right));
        ShadowActivity.IntentForResult started = startedScanner();

        // first nothing in front of the camera, then a code that is no device card
        CaptureActivity scanner = scan(started.intent, null, "not a device card");
        // A code that is no card still finishes the scanner, with the raw text under the request
        // extra.
        assertEquals("not a device card", shadowOf(scanner).getResultIntent().getStringExtra("request"));
        deliver(started, scanner);
        // Nothing reaches the database, because the text could not be read as a device card.
        assertTrue(DeviceManager.instance().getAllDevice(0).isEmpty());
    }
}
