// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_STREAM_CFG_CAPS implements Serializable {
    public int dwEncodeModeMask;
    public int nFPSMax;
    public int[] nResolutionFPSMax = new int[64];
    public int nMinBitRateOptions;
    public int nMaxBitRateOptions;
    public int nResolutionTypeNum;
    public NET_RESOLUTION_INFO[] stuResolutionTypes = new NET_RESOLUTION_INFO[64];
    public boolean abIndivResolution;
    public int[] nIndivResolutionNums = new int[16];
    public NET_RESOLUTION_INFO[][] stuIndivResolutionTypes = new NET_RESOLUTION_INFO[16][32];
    public int nH264ProfileRankNum;
    public byte[] bH264ProfileRank = new byte[8];

    public NET_STREAM_CFG_CAPS() {
        for (int i = 0; i < stuResolutionTypes.length; i++) {
            stuResolutionTypes[i] = new NET_RESOLUTION_INFO();
        }
        for (NET_RESOLUTION_INFO[] types : stuIndivResolutionTypes) {
            for (int i = 0; i < types.length; i++) {
                types[i] = new NET_RESOLUTION_INFO();
            }
        }
    }
}
