/*
 * Stores one device directly in the database, opens the device card screen from the device
 * manager, selects that device and confirms. It then reads back the QR code that the resulting
 * activity shows. read decodes the bitmap with ZXing, unzip reverses the Base64 and gzip layers,
 * and the resulting JSON array must hold the chosen device with its name, address and password.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.right;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device card: the chosen devices shown as a QR code that another tablet can scan. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCardFragmentTest {

    @Test
    public void showsTheChosenDevicesAsAQRCode() throws Exception {
        // Added before freshMain, so the list built when the screen opens already contains this
        // device.
        DeviceManager.instance().addDevice(new Device(Device.TYPE_CCTV, "Front DVR", "127.0.0.1", "37777", "admin",
                "admin123", 4, "card-test", 1, 2));
        MainActivity main = AppStart.freshMain();
        DeviceManagerFragment manager = DeviceScreens.open(main);
        tap(manager.getView().findViewById(R.id.devicemanager_qrcode_btn));
        View card = right(manager).getView();
        View confirm = card.findViewById(R.id.confirm_parent);
        assertFalse(confirm.isEnabled()); // nothing chosen yet

        ListView list = (ListView) card.findViewById(R.id.common_list);
        // Tapping row 0 selects the device; the confirm button is enabled only once something is
        // selected.
        AppStart.tapRow(list, 0);
        assertTrue(confirm.isEnabled());
        tap(confirm);

        // The card is opened with startActivity, not for a result, so the next started activity is
        // read and built by hand.
        Intent shown = shadowOf(main).getNextStartedActivity();
        QRCodeActivity qr = AppStart.buildStarted(QRCodeActivity.class, shown);
        // The image view holds a bitmap drawable, and its pixels are what a scanning tablet would
        // see.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_image)).getDrawable()).getBitmap();

        // Decoding undoes the layers in reverse order: QR text, then Base64, then gzip, which
        // leaves the JSON array.
        JSONArray devices = new JSONArray(unzip(read(code)));
        assertEquals(1, devices.length());
        JSONObject d = devices.getJSONObject(0);
        assertEquals("Front DVR", d.getString("deviceName"));
        assertEquals("127.0.0.1", d.getString("ip"));
        assertEquals("admin123", d.getString("passWord"));
    }

    /** What a scanner reads from the picture. */
    private static String read(Bitmap code) throws Exception {
        // getPixels writes ARGB ints row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        // HybridBinarizer reduces the luminance to black and white before QRCodeReader decodes it;
        // decode throws if no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The card's text: gzip-compressed JSON, in Base64. */
    private static String unzip(String text) throws Exception {
        // java.util.Base64's basic decoder rejects line breaks, so the card text must be a single
        // unbroken Base64 string.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // transferTo copies to the end of the stream; the bytes are then read as UTF-8 so that
        // non-ASCII names survive.
        in.transferTo(out);
        return out.toString("UTF-8");
    }
}
