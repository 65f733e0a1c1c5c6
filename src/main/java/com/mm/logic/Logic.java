/*
 * Holds one static client type for the whole process, 0 by default.
 */
package com.mm.logic;

/** 逻辑库的全局设置 */
public class Logic {
    /** 客户端类型: 0 手机, 1 平板 */
    private static int mClientType = 0;

    public static int getClientType() {
        return mClientType;
    }

    public static void setClientType(int clientType) {
        mClientType = clientType;
    }
}
