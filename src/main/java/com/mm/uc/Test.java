/*
 * Holds one public static long that any class may set or read.
 */
package com.mm.uc;

/**
 * 调试用：记录最近一次分割设置失败的时间
 */
public class Test {
    public static long time;
}
