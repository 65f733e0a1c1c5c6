// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_ENCODE_CFG_CAPS implements Serializable {
    public NET_STREAM_CFG_CAPS[] stuMainFormatCaps = new NET_STREAM_CFG_CAPS[3];
    public NET_STREAM_CFG_CAPS[] stuExtraFormatCaps = new NET_STREAM_CFG_CAPS[3];

    public NET_OUT_ENCODE_CFG_CAPS() {
        for (int i = 0; i < 3; i++) {
            stuMainFormatCaps[i] = new NET_STREAM_CFG_CAPS();
            stuExtraFormatCaps[i] = new NET_STREAM_CFG_CAPS();
        }
    }
}
