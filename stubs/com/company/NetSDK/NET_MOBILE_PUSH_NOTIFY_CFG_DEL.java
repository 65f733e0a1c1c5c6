// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_MOBILE_PUSH_NOTIFY_CFG_DEL implements Serializable {
    public byte[] szRegisterID = new byte[512];
    public byte[] szAppID = new byte[256];
}
