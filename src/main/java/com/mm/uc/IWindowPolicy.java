/*
 * Decides where the toolbar sits, and when a dragged cell window should swap with a target cell.
 */
package com.mm.uc;

/**
 * 播放窗口的布局与拖动交换策略
 */
public interface IWindowPolicy {
    void initWindowPolicy(PlayWindow playWindow);

    boolean isToolbarOnTop();

    /** 拖动中的窗口是否已落到目标窗口上，可以交换 */
    boolean isWindowSwapEventHappen(CellWindow desWindow, CellWindow moveWindow);

    /** 拖动时是否给目标窗口显示选中色 */
    boolean isShowSwapWindowColor();
}
