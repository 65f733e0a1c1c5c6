// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_ChannelVideoColor implements Serializable {
    public AV_CFG_VideoColor[] stuColor = new AV_CFG_VideoColor[3];

    public AV_CFG_ChannelVideoColor() {
        for (int i = 0; i < stuColor.length; i++) {
            stuColor[i] = new AV_CFG_VideoColor();
        }
    }
}
