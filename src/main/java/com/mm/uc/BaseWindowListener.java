/*
 * Provides empty default implementations of the window listener callbacks for selection, taps,
 * long presses, dragging, PTZ and electronic zoom, paging, window splitting and surface lifecycle.
 * The void callbacks do nothing and the boolean callbacks here all return false, so a subclass can
 * override just the events it needs.
 */
package com.mm.uc;

/**
 * Holds no state. A subclass that overrides only some methods keeps this no-op behaviour for the
 * rest.
 */
public class BaseWindowListener implements IWindowListener {

    @Override
    public void onWindowSelected(int nSelLastIndex) {

    }

    @Override
    public void onWindowUnSelected(int nUnSelIndex) {

    }

    @Override
    public boolean onWindowDBClick(int nIndex, int step) {

        // The caller always receives false from this base class, whatever the window index or
        // step.
        return false;
    }

    @Override
    public boolean onWindowLongPressed(int nIndex) {

        return false;
    }

    @Override
    public void onTranslate(int nIndex, float fpx, float fpy) {

    }

    /**
     * Direction events also default to false; a subclass must override this to return anything
     * else.
     */
    @Override
    public boolean onDirectionEvent(Direction direction) {

        return false;
    }

    @Override
    public void onControlClick(int nIndex, ControlType controlType) {

    }


    /**
     * The surface creation and change callbacks receive the owning CellWindow and index but ignore
     * both here.
     */
    @Override
    public void onSurfaceCreated(CellWindow cellWindow, int nIndex) {

    }

    @Override
    public void onSurfaceChanged(CellWindow cellWindow, int nIndex) {

    }

    @Override
    public void onSwapCell(int nOldIndex, int nNewIndex) {

    }

    @Override
    public void onPTZZooming(int nIndex, float fFactor) {

    }

    @Override
    public void onPTZZoomEnd(int nIndex, ZoomType type) {

    }

    @Override
    public void onPTZZoomBegin(int nIndex) {

    }

    @Override
    public void onEZooming(int nIndex, float fFactor) {

    }

    @Override
    public void onEZoomEnd(int nIndex) {

    }

    @Override
    public void onEZoomBegin(int nIndex) {

    }

    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {

    }

    /**
     * The translation begin and end hooks return false by default, matching the other boolean
     * callbacks.
     */
    @Override
    public boolean onTranslateEnd(int nIndex) {

        return false;
    }

    @Override
    public boolean onTranslateBegin(int nIndex) {

        return false;
    }

    /**
     * The three long-press phase callbacks (begin, pressing, end) each return false unless
     * overridden.
     */
    @Override
    public boolean onWindowLongPressBegin(int nIndex, Direction direction) {

        return false;
    }

    @Override
    public boolean onWindowLongPressing(int nIndex, Direction direction) {

        return false;
    }

    @Override
    public boolean onWindowLongPressEnd(int nIndex, Direction direction) {

        return false;
    }

    @Override
    public void onMovingWindow(int nIndex, float fpx, float fpy) {


    }

    @Override
    public boolean onMoveWindowEnd(int nIndex, float fpx, float fpy) {

        return false;
    }

    @Override
    public void onMoveWindowBegin(int nIndex) {

    }

    /**
     * Ignores the event type, event text and error text, and returns false.
     */
    @Override
    public boolean onEvent(EventType type, String strEvent, String strError) {

        return false;
    }

    @Override
    public void onPageChange(int nPage, int nPageMoveNo, int pageCount) {

    }

    @Override
    public void onNoMorePage(boolean bState) {

    }

    /**
     * The split, resume and maximise layout callbacks ignore the page, row and column values
     * passed in.
     */
    @Override
    public void onSplitNumber(int nPage, int r, int c, int cur) {

    }

    @Override
    public void onResumeWindowSize(int nPage, int r, int c) {

    }

    @Override
    public void onMaximineWindowSize(int nPage, int r, int c) {

    }

    @Override
    public void onSlippingEnd(Direction direction) {

    }

    @Override
    public void onSlippingBegin(Direction direction) {

    }

}
