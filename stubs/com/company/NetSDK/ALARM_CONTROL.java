// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class ALARM_CONTROL implements Serializable {
    public short index;
    public short state;
}
