/*
 * Callbacks a cell window implements for its own gestures: zoom, translate, fish-eye, fling and
 * cell drag, each split into begin, ongoing and end steps. It also covers double click and long
 * click, and queries on whether PTZ, EPTZ and fish-eye are enabled and whether the view is scaled.
 */
package com.mm.uc;

import android.view.MotionEvent;

import com.mm.uc.IWindowListener.Direction;

public interface ICellWinow {
    void onDoingZoom(float x);
    void onDoubleClick();
    boolean onTranslate(float x, float y);
    boolean onTranslateBegin();
    boolean onTranslateEnd(Direction direction);
    void onZoomBegin();
    void onZoomEnd(int scale);
    boolean onFishEyeBegin(float x, float y);
    void onFishEyeDoing(float size, float scale);
    boolean onFishEyeEnd();
    boolean onFlingBegin(Direction direction);
    boolean onFlingEnd(Direction direction);
    boolean onFlinging(Direction direction);    
    void onLongClick(float x, float y);
    boolean onCellMoving(MotionEvent e1, MotionEvent e2, float x, float y, 
            Direction direction);
    boolean onCellMoveDown(MotionEvent e);
    boolean onCellMoveEnd(MotionEvent e1, MotionEvent e2, 
            float x, float y, Direction direction, boolean onDraging);
    boolean isEnablePTZ();
    boolean isEnableEPTZ();
    boolean isEnableFishEye();
    boolean isScaled();
}
