/*
 * Computes the distance, direction and point on a circle between two screen points; getBorderPoint
 * builds on getRadian.
 */
package com.mm.android.direct.gdmsspad.utility;

import android.graphics.Point;

/** 摇杆计算 */
public class MathUtils {

	/** 两点间距离 */
	public static int getLength(float x1, float y1, float x2, float y2) {
		// Truncated, not rounded: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
		return (int) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	/** b相对a的弧度(屏幕坐标, -PI~PI, b在a上方时为负) */
	public static float getRadian(Point a, Point b) {
		return (float) Math.atan2(b.y - a.y, b.x - a.x);
	}

	/** 以a为圆心、半径cutRadius的圆上朝向b的点 */
	public static Point getBorderPoint(Point a, Point b, int cutRadius) {
		float radian = getRadian(a, b);
		// Example: a=(0,0), b=(3,4), radius 10 gives an angle with cos 0.6 and sin 0.8, so the
		// result is (6,8). Each offset is truncated toward zero.
		return new Point(a.x + (int) (cutRadius * Math.cos(radian)), a.y + (int) (cutRadius * Math.sin(radian)));
	}
}
