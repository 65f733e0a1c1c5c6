/*
 * Shifts page windows sideways inside a RelativeLayout by rewriting their layout margins. The top
 * margin is kept, and the right and bottom margins are set to -2500. Two helpers add a delta to
 * the current left margin, and setWinPostionWithX sets it to an absolute x.
 */
package com.mm.uc;

import android.widget.RelativeLayout;

/**
 * <pre>
 * Title: 页面移动帮助类
 * </pre>
 */

public class WindowMoveHelper {

    /**
     * A null neighbour is skipped. Otherwise the neighbour is also resized to the container's
     * current width and height.
     */
    public static void setPreWinPostion(PlayWindow nextWin, int delta, PlayWindow mPlayWin) {
        if (nextWin != null) {
            RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) nextWin
                    .getLayoutParams();
            mlp.setMargins(mlp.leftMargin + delta, mlp.topMargin, -2500, -2500);
            mlp.width = mPlayWin.getWidth();
            mlp.height = mPlayWin.getHeight();
            nextWin.setLayoutParams(mlp);
        }
    }

    public static void setWinPostion(PlayWindow pageWin, int delta) {
        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) pageWin.getLayoutParams();
        mlp.setMargins(mlp.leftMargin + delta, mlp.topMargin, -2500, -2500);

        pageWin.setLayoutParams(mlp);
    }

    public static void setWinPostionWithX(PlayWindow pageWin, int x) {
        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) pageWin.getLayoutParams();
        mlp.setMargins(x, mlp.topMargin, -2500, -2500);
        pageWin.setLayoutParams(mlp);
    }
}
