// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_PUSH_SUBSCRIBE implements Serializable {
    public int nCode;
    public int nChnNum;
    public int[] nIndexs = new int[256];
    public byte[] szNumber = new byte[128];
}
