/*
 * Recognises a two-finger pinch from raw touch events and reports it to ICellWinow as a begin,
 * incremental scale steps and an end. mode records whether a pinch is in progress. zoomStartdis
 * holds the finger spacing at the start, and currentScale holds the total ratio already reported,
 * so each step sends only the change since the previous move. Callers pass touch events to
 * dealZoomMode and can skip their own handling when it returns true.
 */
package com.mm.uc;

import android.util.FloatMath;
import android.view.MotionEvent;

/**
 * 窗口电子放大处理类
 */
public class CellWindowZoomDeal {
    /**
     * 作用: none
     */
    static final int NONE = 0;
    /**
     * 作用: drag
     */
    static final int DRAG = 1;
    /**
     * 作用: zoom
     */
    static final int ZOOM = 2;
    /**
     * ZOOM开始距离
     */
    float zoomStartdis;
    /**
     * ZOOM结束距离
     */
    float zoomEnddis;
    /**
     * mode
     */
    int mode = NONE;
    /**
     * 当前缩放比例
     */
    float currentScale = 1.0f;
    /**
     * ICellWinow
     */
    ICellWinow mListener;

    /**
     * 构造方法
     * @param listener 缩放回调
     */
    CellWindowZoomDeal(ICellWinow listener) {
        mListener = listener;

    }

    /**
     * 计算两点距离
     * @param event event
     * @return 前两个触点之间的距离
     */

    private float spacing(MotionEvent event) {
        // Only pointers 0 and 1 are used. Calls are reached only while at least two pointers are
        // down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);

    }

    /**
     * 处理放大动作
     * @param event 触摸事件
     * @return 事件已作为缩放处理时为true
     */
    public boolean dealZoomMode(MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits, so downs and ups of a second finger match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                // A single-finger down is left unhandled. A pinch begins as soon as a down arrives
                // with two or more fingers.
                if (event.getPointerCount() > 1) {
                    mode = ZOOM;
                    zoomStartdis = spacing(event);
                    mListener.onZoomBegin();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:

                if (mode == ZOOM) {
                    // Ending wider than the starting spacing reports ZOOM (fingers spread),
                    // otherwise NONE. The first finger lifting ends the pinch even while another
                    // stays down.
                    if (zoomEnddis > zoomStartdis) {
                        mListener.onZoomEnd(ZOOM);
                    } else {
                        mListener.onZoomEnd(NONE);
                    }
                    currentScale = 1.0f;
                    mode = NONE;
                    return true;

                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Dropping to one pointer in the middle of a pinch ends it with NONE.
                if (event.getPointerCount() == 1) {
                    if (mode == ZOOM) {
                        mode = NONE;
                        mListener.onZoomEnd(NONE);
                        return true;
                    }

                }
                if (mode == ZOOM) {

                    zoomEnddis = spacing(event);
                    // Example: start spacing 100, a move to 150 gives a scale of 1.5 and a step of
                    // 1.5/1.0 = 1.5. A move to 180 then gives 1.8 and a step of 1.8/1.5 = 1.2. The
                    // product of the steps always equals the total scale.
                    float newScale = (zoomEnddis) / zoomStartdis;
                    float div = (float) (newScale / currentScale);
                    mListener.onDoingZoom(div);
                    currentScale = newScale;
                    return true;

                }
                break;

        }
        return false;

    }

    /**
     * @return mode
     */
    public int getMode() {
        return mode;
    }
}
