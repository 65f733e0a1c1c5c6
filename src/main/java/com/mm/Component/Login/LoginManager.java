/*
 * Keeps one Session per device id in a map that entries are never removed from. The map lock
 * covers lookup and creation, and each Session's own lock covers its login state. Both login
 * variants reuse the handle when the login data matches and otherwise call INetSDK.LoginEx, then
 * either count the caller or set the preLogin flag. release, unPreLogin and logout(String) drop
 * those holds. The private logout clears preLogin and ends a non-zero handle.
 */
package com.mm.Component.Login;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.mm.Component.NameSolution.DeviceLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录管理：每个设备只登录一次，所有使用者共用同一个登录句柄；
 * 使用者用完后调用release，最后一个使用者释放（且设备不在预登录中）时登出设备。
 */
public class LoginManager {

    private static LoginManager mInstance;

    private final Map<String, Session> mSessions = new HashMap<String, Session>();

    private static class Session {
        String deviceId;
        DeviceLoginInfo info;
        /**
         * Declared volatile so that getLoginDeviceIds, which holds only the map lock, sees the
         * latest value.
         */
        volatile long handle;
        int channelNumber;
        int refCount;      // 正在使用该句柄的调用者数
        boolean preLogin;  // 由预登录服务保持
    }

    public static synchronized LoginManager instance() {
        if (mInstance == null) {
            mInstance = new LoginManager();
        }
        return mInstance;
    }

    private Session getSession(String deviceId, boolean create) {
        synchronized (mSessions) {
            Session session = mSessions.get(deviceId);
            if (session == null && create) {
                session = new Session();
                session.deviceId = deviceId;
                mSessions.put(deviceId, session);
            }
            return session;
        }
    }

    /**
     * 获取设备登录句柄（未登录则登录），成功后须调用release(deviceId)
     */
    public LoginHandle login(DeviceLoginInfo info) {
        return login(info, false);
    }

    /**
     * 预登录：登录设备并保持，直到unPreLogin/logout
     */
    public LoginHandle preLogin(DeviceLoginInfo info) {
        return login(info, true);
    }

    private LoginHandle login(DeviceLoginInfo info, boolean preLogin) {
        Session session = getSession(info.deviceId, true);
        LoginHandle loginHandle = new LoginHandle();
        loginHandle.deviceId = info.deviceId;
        synchronized (session) {
            // Different address, port, user or password ends the current login first. That also
            // clears preLogin, while refCount is left as it is.
            if (session.handle != 0 && !info.sameLogin(session.info)) {
                logout(session);
            }
            if (session.handle == 0) {
                NET_DEVICEINFO deviceInfo = new NET_DEVICEINFO();
                long handle = INetSDK.LoginEx(info.ip, info.port, info.userName, info.password, deviceInfo);
                // On failure the error code is returned with handle 0, and neither refCount nor
                // preLogin changes, so no release is owed for this call.
                if (handle == 0) {
                    loginHandle.errorCode = INetSDK.GetLastError();
                    return loginHandle;
                }
                session.handle = handle;
                session.info = info;
                session.channelNumber = deviceInfo.byChanNum;
            }
            // A pre-login sets a flag instead of counting, so repeated preLogin calls are undone
            // by a single unPreLogin.
            if (preLogin) {
                session.preLogin = true;
            } else {
                session.refCount++;
            }
            loginHandle.handle = session.handle;
            loginHandle.channelNumber = session.channelNumber;
        }
        return loginHandle;
    }

    /**
     * 使用者释放登录句柄
     */
    public void release(String deviceId) {
        Session session = getSession(deviceId, false);
        if (session == null) {
            return;
        }
        synchronized (session) {
            if (session.refCount > 0) {
                session.refCount--;
            }
            // Example: two logins followed by two releases take refCount from 2 to 1 to 0. Only
            // the second release logs out, and only if preLogin is not held.
            if (session.refCount == 0 && !session.preLogin) {
                logout(session);
            }
        }
    }

    /**
     * 预登录服务不再保持该设备
     */
    public void unPreLogin(String deviceId) {
        Session session = getSession(deviceId, false);
        if (session == null) {
            return;
        }
        synchronized (session) {
            session.preLogin = false;
            // While users are still counted, the login stays until their last release.
            if (session.refCount == 0) {
                logout(session);
            }
        }
    }

    /**
     * 强制登出设备
     */
    public void logout(String deviceId) {
        Session session = getSession(deviceId, false);
        if (session == null) {
            return;
        }
        synchronized (session) {
            // The count is reset, so later releases by earlier users find 0 and log out nothing
            // more.
            session.refCount = 0;
            logout(session);
        }
    }

    public void logoutAll() {
        for (String deviceId : getLoginDeviceIds()) {
            logout(deviceId);
        }
    }

    /**
     * 当前已登录的设备ID
     */
    public List<String> getLoginDeviceIds() {
        // Only sessions with a live handle are listed; sessions stay in the map with handle 0
        // after logout.
        List<String> ids = new ArrayList<String>();
        synchronized (mSessions) {
            for (Session session : mSessions.values()) {
                if (session.handle != 0) {
                    ids.add(session.deviceId);
                }
            }
        }
        return ids;
    }

    /**
     * Every caller holds the session lock.
     */
    private void logout(Session session) {
        session.preLogin = false;
        if (session.handle != 0) {
            INetSDK.Logout(session.handle);
            session.handle = 0;
            session.channelNumber = 0;
        }
    }
}
