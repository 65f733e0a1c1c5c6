/*
 * Declares one string constant naming a custom permission, nested in a permission holder class.
 */
package com.mm.android.stickygridheaders;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mm.android.direct.g_CMOB_HD_XU.permission.C2D_MESSAGE";
    }
}
