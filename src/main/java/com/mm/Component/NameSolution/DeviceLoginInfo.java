/*
 * sameLogin compares address, port, user name and password, treating two nulls as equal and
 * ignoring deviceId. A null argument never matches.
 */
package com.mm.Component.NameSolution;

/**
 * 设备登录信息（设备ID、地址/序列号、端口、用户名、密码）
 */
public class DeviceLoginInfo {
    public String deviceId;
    public String ip;
    public int port;
    public String userName;
    public String password;

    public boolean sameLogin(DeviceLoginInfo info) {
        return info != null && equals(ip, info.ip) && port == info.port
                && equals(userName, info.userName) && equals(password, info.password);
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
