/*
 * Holds one permission-name string constant, grouped under a nested permission class.
 */
package com.mm.res.pad;

public final class Manifest {
  public static final class permission {
    /**
     * 实现C2DM接收的权限
     */
    public static final String C2D_MESSAGE="com.mm.android.direct.g_CMOB_HD_XU.permission.C2D_MESSAGE";
  }
}
