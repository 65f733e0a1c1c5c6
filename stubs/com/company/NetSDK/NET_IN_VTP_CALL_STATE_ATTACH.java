// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_VTP_CALL_STATE_ATTACH implements Serializable {
    public int emCallType;
    public String szTargetID;
}
