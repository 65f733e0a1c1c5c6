/*
 * Filled by LoginManager.login; handle and channelNumber are copied from the shared session.
 */
package com.mm.Component.Login;

/**
 * 设备登录句柄：handle为0表示登录失败，errorCode为SDK错误码
 */
public class LoginHandle {
    public long handle;
    public int errorCode;
    public int channelNumber;
    public String deviceId;
}
