/*
 * LoginModule calls onBeforeLogout before each logout; onDisconnect carries the address and id of
 * a dropped device.
 */
package com.mm.buss.login;

/**
 * 登录状态变化监听：设备登出前、设备断线时通知
 */
public interface ILoginStateChangeListener {

    public void onBeforeLogout(String devId);

    public void onDisconnect(String ip, int port, String devId);
}
