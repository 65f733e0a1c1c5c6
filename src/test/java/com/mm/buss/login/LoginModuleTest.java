/*
 * Checks that LoginModule keeps one login per device and that a refused login leaves a zero handle
 * whose error code ErrorHelper maps to the wrong-password message. tearDown logs every device out
 * and resets INetSDK, so the singleton carries no login into the next test.
 */
package com.mm.buss.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.db.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {

    @After
    public void tearDown() {
        LoginModule.instance().logOutAll();
        INetSDK.standInReset();
    }

    @Test
    public void aDeviceLogsInOnceAndAWrongPasswordGivesTheSdksMessage() {
        Device device = new Device(0, "DVR", "127.0.0.1", "37777", "admin", "admin123", 4, "", 0, 0);
        device.setId(41);
        LoginHandle first = LoginModule.instance().getLoginHandle(device);
        LoginHandle second = LoginModule.instance().getLoginHandle(device);
        assertTrue(first.handle != 0);
        // Asking again for the same device gives the same handle rather than a second login.
        assertEquals(first.handle, second.handle);
        assertEquals(4, first.channelNumber);

        Device wrong = new Device(0, "DVR2", "127.0.0.1", "37777", "admin", "nope", 4, "", 0, 0);
        // Uses an id different from the first device's, so this device's login is attempted on its
        // own.
        wrong.setId(42);
        LoginHandle refused = LoginModule.instance().getLoginHandle(wrong);
        assertEquals(0, refused.handle);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_psw_error),
                ErrorHelper.getError(refused.errorCode, RuntimeEnvironment.getApplication()));
    }
}
