// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_ChannelName implements Serializable {
    public byte[] szName = new byte[64];
}
