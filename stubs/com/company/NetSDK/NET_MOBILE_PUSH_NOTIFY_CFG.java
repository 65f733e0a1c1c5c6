// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_MOBILE_PUSH_NOTIFY_CFG implements Serializable {
    public int emServerType;
    public int emPushGatewayType;
    public int nPeriodOfValidity;
    public byte[] szRegisterID = new byte[512];
    public byte[] szAppID = new byte[256];
    public byte[] szAuthServerAddr = new byte[256];
    public int nAuthServerPort;
    public byte[] szPushServerAddr = new byte[256];
    public int nPushServerPort;
    public byte[] szDevName = new byte[256];
    public byte[] szDevID = new byte[128];
    public NET_PUSH_SUBSCRIBE[] pstuSubscribes;

    public NET_MOBILE_PUSH_NOTIFY_CFG(int nSubscribeCount) {
        pstuSubscribes = new NET_PUSH_SUBSCRIBE[Math.max(1, nSubscribeCount)];
        for (int i = 0; i < pstuSubscribes.length; i++) {
            pstuSubscribes[i] = new NET_PUSH_SUBSCRIBE();
        }
    }
}
