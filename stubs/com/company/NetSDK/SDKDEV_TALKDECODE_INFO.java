// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_TALKDECODE_INFO implements Serializable {
    public int encodeType;
    public int nAudioBit;
    public int dwSampleRate;
}
