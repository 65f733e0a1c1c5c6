// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class USER_MANAGE_INFO_EX implements Serializable {
    public USER_INFO_EX[] userList = new USER_INFO_EX[0];
}
