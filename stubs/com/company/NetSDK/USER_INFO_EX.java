// Stand-in for the device SDK (com.company.NetSDK): a plain structure, only the members the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class USER_INFO_EX implements Serializable {
    public char[] name = new char[0];
    public char[] passWord = new char[0];
    public int[] rights = new int[0];
}
