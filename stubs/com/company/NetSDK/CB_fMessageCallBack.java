// Stand-in for the device SDK (com.company.NetSDK): a callback interface as the app implements it.
package com.company.NetSDK;

public interface CB_fMessageCallBack {
    boolean invoke(int command, long lLoginID, Object info, String buf, int len);
}
