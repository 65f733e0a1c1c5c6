// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CTRL_VTP_DISCONNECT implements Serializable {
    public int emCallType;
    public byte[] szCallID;
    public String szTargetID;
}
