// Stand-in for the device SDK (com.company.NetSDK): the constants the app uses (values of the stand-in's own choosing).
package com.company.NetSDK;

public class FinalVar {
    // configuration commands (GetNewDevConfig / SetNewDevConfig / ParseData / PacketData); "Encode" is used as a literal
    public static final String CFG_CMD_CHANNELTITLE = "ChannelTitle";
    public static final String CFG_CMD_VIDEOCOLOR = "VideoColor";
    public static final String CFG_CMD_RECORD = "Record";
    public static final String CFG_CMD_ALARMINPUT = "AlarmInput";
    public static final String CFG_CMD_VIDEOBLIND = "VideoBlind";
    // capability query (QueryNewSystemInfo)
    public static final String CFG_CAP_ALARM = "AlarmCaps";

    // error codes (GetLastError)
    public static final int NET_NOERROR = 0;
    public static final int NET_ERROR = -1;
    public static final int NET_NETWORK_ERROR = 0x80001002;
    public static final int NET_INVALID_HANDLE = 0x80001003;
    public static final int NET_LOGIN_ERROR_PASSWORD = 0x80001010;
    public static final int NET_LOGIN_ERROR_USER = 0x80001011;
    public static final int NET_LOGIN_ERROR_TIMEOUT = 0x80001012;
}
