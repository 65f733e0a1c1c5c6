// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_OUT_MATRIX_GET_CAMERAS implements Serializable {
    public int nMaxCameraCount;
    public int nRetCameraCount;
    public SDK_MATRIX_CAMERA_INFO[] pstuCameras;

    public SDK_OUT_MATRIX_GET_CAMERAS(int nMaxCount) {
        nMaxCameraCount = nMaxCount;
        pstuCameras = new SDK_MATRIX_CAMERA_INFO[nMaxCount];
        for (int i = 0; i < nMaxCount; i++) {
            pstuCameras[i] = new SDK_MATRIX_CAMERA_INFO();
        }
    }
}
