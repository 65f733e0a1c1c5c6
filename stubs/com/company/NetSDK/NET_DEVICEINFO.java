// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEVICEINFO implements Serializable {
    public int byChanNum;
    public String sSerialNumber;
}
