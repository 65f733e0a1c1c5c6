// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DISK_STATE implements Serializable {
    public int dwVolume;
    public int dwFreeSpace;
    public int dwStatus;
}
