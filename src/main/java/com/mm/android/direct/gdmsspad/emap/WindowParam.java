/*
 * Holds a window's position inside its parent as x and y values plus start, center and end points,
 * all set by the constructor.
 */
package com.mm.android.direct.gdmsspad.emap;

import android.graphics.Point;

public class WindowParam {
    public WindowParam(double x, double y, Point s, Point c, Point e) {
        this.xInParent = x;
        this.yInParent = y;
        this.start = s;
        this.center = c;
        this.end = e;
    }

    double xInParent, yInParent;
    Point start, center, end;
}
