// Stand-in for the device SDK (com.company.NetSDK): a callback interface as the app implements it.
package com.company.NetSDK;

public interface CB_fVTPCallStateCallBack {
    void invoke(long handle, NET_VTP_CALL_STATE_INFO info);
}
