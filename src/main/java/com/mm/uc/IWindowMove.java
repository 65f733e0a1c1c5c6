/*
 * A PlayWindow is bound through initWindowMove, then cell touch callbacks report the press, drag
 * distances and end velocities with a Direction, each returning a boolean.
 */
package com.mm.uc;

import android.view.MotionEvent;

import com.mm.uc.IWindowListener.Direction;

/**
 * 单元窗口滑动（翻页）的处理
 */
public interface IWindowMove {
    void initWindowMove(PlayWindow win);

    boolean isMoving();

    boolean onCellDown(CellWindow cell, MotionEvent ev);

    boolean onCellMoving(CellWindow cell, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,
            Direction direction);

    boolean onCellMoveEnd(CellWindow cell, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,
            Direction direction, boolean bcheck);
}
