// Stand-in for the device SDK (com.company.NetSDK): a callback interface as the app implements it.
package com.company.NetSDK;

public interface CB_fDownLoadPosCallBack {
    void invoke(long playHandle, int totalSize, int downSize);
}
