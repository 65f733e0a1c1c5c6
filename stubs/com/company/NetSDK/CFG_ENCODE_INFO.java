// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ENCODE_INFO implements Serializable {
    public CFG_VIDEOENC_OPT[] stuMainStream = new CFG_VIDEOENC_OPT[3];
    public CFG_VIDEOENC_OPT[] stuExtraStream = new CFG_VIDEOENC_OPT[3];

    public CFG_ENCODE_INFO() {
        for (int i = 0; i < 3; i++) {
            stuMainStream[i] = new CFG_VIDEOENC_OPT();
            stuExtraStream[i] = new CFG_VIDEOENC_OPT();
        }
    }
}
