// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_VideoColor implements Serializable {
    public int nBrightness;
    public int nContrast;
    public int nHue;
    public int nSaturation;
}
