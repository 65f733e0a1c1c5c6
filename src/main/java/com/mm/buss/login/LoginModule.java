/*
 * Wraps the login component for devices stored in the app. It turns a Device into login info or
 * parameters, asks LoginManager for a handle, and logs devices out. Registered state listeners get
 * onBeforeLogout for every device id before LoginManager drops it. It also converts the devices of
 * a cloud account into Device objects.
 */
package com.mm.buss.login;

import com.mm.Api.LoginParam;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.db.Device;
import com.mm.stub.cloud.CloudAccountService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录业务：设备登录/登出、登录状态监听、云账号设备列表
 */
public class LoginModule {

    private static LoginModule mInstance;

    /**
     * Copy-on-write, so listeners can attach or detach while a notification loop is running
     * without breaking the loop.
     */
    private final List<ILoginStateChangeListener> mListeners = new CopyOnWriteArrayList<ILoginStateChangeListener>();

    public static synchronized LoginModule instance() {
        if (mInstance == null) {
            mInstance = new LoginModule();
        }
        return mInstance;
    }

    /**
     * 获取设备登录句柄，handle为0时errorCode为错误码；用完后LoginManager.release(设备ID)
     */
    public LoginHandle getLoginHandle(Device device) {
        return LoginManager.instance().login(getLoginInfo(device));
    }

    public DeviceLoginInfo getLoginInfo(Device device) {
        DeviceLoginInfo info = new DeviceLoginInfo();
        // The database id as a string is the same key that logOut later passes to LoginManager.
        info.deviceId = String.valueOf(device.getId());
        // P2P设备的ip字段为序列号
        info.ip = device.getIp();
        // An unparsable port becomes 0 instead of throwing.
        info.port = parsePort(device.getPort());
        info.userName = device.getUserName();
        info.password = device.getPassWord();
        return info;
    }

    /**
     * Same field mapping as getLoginInfo, for the LoginParam type.
     */
    public LoginParam getLoginParam(Device device) {
        LoginParam param = new LoginParam();
        param.deviceID = String.valueOf(device.getId());
        param.ip = device.getIp();
        param.port = parsePort(device.getPort());
        param.userName = device.getUserName();
        param.password = device.getPassWord();
        return param;
    }

    public void logOut(int deviceId) {
        String id = String.valueOf(deviceId);
        // Listeners run before the logout, while the device is still logged in.
        for (ILoginStateChangeListener listener : mListeners) {
            listener.onBeforeLogout(id);
        }
        LoginManager.instance().logout(id);
    }

    public void logOutAll() {
        // Notifies for each currently logged-in id first, then logs all of them out in one call.
        for (String id : LoginManager.instance().getLoginDeviceIds()) {
            for (ILoginStateChangeListener listener : mListeners) {
                listener.onBeforeLogout(id);
            }
        }
        LoginManager.instance().logoutAll();
    }

    public void attachLoginStateChangeListener(ILoginStateChangeListener listener) {
        // Adding the same listener twice has no effect.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void detachLoginStateChangeListener(ILoginStateChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 查询云账号下的设备
     * @return 0成功，1账号下无设备，2账号或密码错误，-1请求失败
     */
    public int getDeviceListByAccount(String account, String password, int accountType, List<Device> devices) {
        List<CloudAccountService.CloudDevice> cloudDevices = new ArrayList<CloudAccountService.CloudDevice>();
        int ret = CloudAccountService.queryDevices(account, password, accountType, cloudDevices);
        // Any result other than OK is passed through unchanged, and the caller's list is left
        // untouched.
        if (ret != CloudAccountService.OK) {
            return ret;
        }
        for (CloudAccountService.CloudDevice d : cloudDevices) {
            Device device = new Device(Device.TYPE_CCTV, d.name, d.ip, String.valueOf(d.port), d.userName,
                    d.password, 1, "", 1, 2);
            device.setDeviceType(d.deviceType);
            devices.add(device);
        }
        // The emptiness check is on the caller's list, so entries it held before the call also
        // count.
        return devices.isEmpty() ? 1 : 0;
    }

    private static int parsePort(String port) {
        // Null, blank and non-numeric ports all give 0, since any exception is caught.
        try {
            return Integer.parseInt(port.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
