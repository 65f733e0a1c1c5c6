// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RESOLUTION_INFO implements Serializable {
    public short snWidth;
    public short snHight;
}
