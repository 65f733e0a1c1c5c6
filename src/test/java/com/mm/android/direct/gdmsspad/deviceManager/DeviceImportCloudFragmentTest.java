/*
 * Covers the cloud account import screen. openImport reaches it from the device manager's import
 * button. signIn fills the account fields, taps login and waits until one more toast has shown,
 * because each sign-in reports its outcome by toast. The tests then check the devices written to
 * the database, the import button's caption, the account name saved in preferences, and the
 * browser intents that the account links start. chooseQuickDdns switches the account type through
 * the shared spinner fragment; the tests call it before signing in as emptyuser.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import static com.mm.android.direct.gdmsspad.AppStart.tap;
import static com.mm.android.direct.gdmsspad.AppStart.text;
import static com.mm.android.direct.gdmsspad.deviceManager.DeviceScreens.right;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mm.android.direct.gdmsspad.AppStart;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Import of a cloud (P2P / DDNS) account's devices; accounts of the stand-in service: stubs/cloud-accounts.json. */
@RunWith(RobolectricTestRunner.class)
public class DeviceImportCloudFragmentTest {
    private MainActivity main;
    private DeviceManagerFragment manager;

    private DeviceImportCloudFragment openImport() {
        main = AppStart.freshMain();
        manager = DeviceScreens.open(main);
        tap(manager.getView().findViewById(R.id.devicemanager_inportdevice_btn));
        // The cast is made without waiting, so it relies on the import fragment being in the right
        // pane as soon as the tap returns.
        return (DeviceImportCloudFragment) right(manager);
    }

    private void signIn(DeviceImportCloudFragment f, String account, String password) throws Exception {
        ((EditText) f.getView().findViewById(R.id.devicemanager_username_edittext)).setText(account);
        ((EditText) f.getView().findViewById(R.id.devicemanager_password_edittext)).setText(password);
        // Toasts are counted before the tap, so the wait ends on a new toast and not on one left
        // from an earlier step.
        final int toasts = ShadowToast.shownToastCount();
        tap(f.getView().findViewById(R.id.devicemanager_login_btn));
        AppStart.waitFor("the account's device list", () -> ShadowToast.shownToastCount() > toasts);
    }

    private String importText() {
        // The caption under the import button shows the signed-in account, or the default import
        // label when there is none.
        return text(manager.getView().findViewById(R.id.devicemanager_inportdevice_btn), R.id.device_item_desc);
    }

    @Test
    public void signsInAndImportsTheAccountsDevices() throws Exception {
        DeviceImportCloudFragment f = openImport();
        signIn(f, "clouduser", "cloud123");

        List<Device> devices = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, devices.size());
        Device d = devices.get(0);
        assertEquals("Cloud NVR", d.getDeviceName());
        // A cloud device stores its serial number in the same field where an address device stores
        // its IP.
        assertEquals("STANDIN0000001", d.getIp());
        assertEquals(1, ChannelManager.instance().getChannelCountByDid(d.getId()));
        ListView list = (ListView) manager.getView().findViewById(R.id.devicemanager_listview);
        assertEquals("Cloud NVR", ((Device) list.getAdapter().getItem(1)).getDeviceName()); // row 0: pull-to-refresh header
        assertEquals("clouduser", importText());
        // Mode 0 is MODE_PRIVATE; the sign-in must have saved the account name there.
        SharedPreferences sp = main.getSharedPreferences("dss_config", 0);
        assertEquals("clouduser", sp.getString("ddnsName", null));
        // The refresh message is the new toast that signIn waited for.
        assertEquals(main.getString(R.string.ddns_dev_refresh), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongOrEmptyAccountSaysSo() throws Exception {
        DeviceImportCloudFragment f = openImport();
        // With both fields empty, login is refused before any request is sent, so the toast is
        // checked at once without waiting.
        tap(f.getView().findViewById(R.id.devicemanager_login_btn));
        assertEquals(main.getString(R.string.dev_msg_username_null), ShadowToast.getTextOfLatestToast());

        // A wrong password gives the login error and leaves the caption at its default, so nothing
        // counts as signed in.
        signIn(f, "clouduser", "wrong");
        assertEquals(main.getString(R.string.common_msg_pwd_modify_login_error), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.dev_import_cloud_dev), importText());

        chooseQuickDdns(f);
        // An account with no devices still signs in: the caption takes its name, but the
        // empty-list toast shows and no device is stored.
        signIn(f, "emptyuser", "empty123");
        assertEquals(main.getString(R.string.ddns_empty_dev), ShadowToast.getTextOfLatestToast());
        assertEquals("emptyuser", importText());
        assertTrue(DeviceManager.instance().getAllDevice(0).isEmpty());
    }

    @Test
    public void registerForgotAndModifyPasswordOpenTheBrowser() throws Exception {
        main = AppStart.freshMain();
        manager = DeviceScreens.open(main);
        DeviceScreens.chooseDeviceType(manager, R.id.device_type_cloud); // the other way in: add device, "cloud"
        DeviceImportCloudFragment f = (DeviceImportCloudFragment) right(manager);
        // The account type decides which addresses the register and forgot-password buttons open,
        // as the checks below show.
        chooseQuickDdns(f);
        assertEquals(main.getString(R.string.quick_ddns), text(f.getView(), R.id.devicemanager_accounttype_text));

        tap(f.getView().findViewById(R.id.devicemanager_register_btn));
        assertBrowser("http://www.beta-dns.example/users/registerLink");
        tap(f.getView().findViewById(R.id.devicemanager_forgetpassword_text));
        assertBrowser("http://www.beta-dns.example/users/getpass");

        signIn(f, "emptyuser", "empty123");
        tap(manager.getView().findViewById(R.id.devicemanager_inportdevice_btn)); // signed in: the account's menu
        // The account menu is a popup window, and the latest one shown is the menu that this tap
        // opened.
        PopupWindow menu = AppStart.latestPopupWindow();
        assertTrue(menu.isShowing());
        tap(menu.getContentView().findViewById(R.id.devicemanager_modifypassword_btn));
        assertBrowser("http://www.password-portal-b.example");
    }

    private void chooseQuickDdns(DeviceImportCloudFragment f) {
        tap(f.getView().findViewById(R.id.devicemanager_accounttype_layout));
        ListView types = (ListView) CommonSpinnerFragment.instance.getView().findViewById(R.id.common_list);
        AppStart.tapRow(types, 2); // row 0: header; 1: P2P; 2: Quick DDNS
    }

    private void assertBrowser(String url) {
        // Each link must open as a plain ACTION_VIEW intent whose data is the expected address.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
