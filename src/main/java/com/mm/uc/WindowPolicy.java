/*
 * Keeps the PlayWindow given to initWindowPolicy and answers from it: toolbar placement comes from
 * the window's custom resource, and swapping is judged from the absolute-layout positions of two
 * cells.
 */
package com.mm.uc;

import android.widget.AbsoluteLayout;

/**
 * 默认策略：工具栏位置取自窗口资源，拖动窗口的中心点落入目标窗口时交换
 */
public class WindowPolicy implements IWindowPolicy {

    protected PlayWindow mPlayWindow;

    @Override
    public void initWindowPolicy(PlayWindow playWindow) {
        mPlayWindow = playWindow;
    }

    @Override
    public boolean isToolbarOnTop() {
        // Returns false before initWindowPolicy runs or when no custom resource is set.
        return mPlayWindow != null && mPlayWindow.getCustomResource() != null
                && mPlayWindow.getCustomResource().getToolbarPosFlag();
    }

    @Override
    public boolean isWindowSwapEventHappen(CellWindow desWindow, CellWindow moveWindow) {
        AbsoluteLayout.LayoutParams des = (AbsoluteLayout.LayoutParams) desWindow.getLayoutParams();
        AbsoluteLayout.LayoutParams move = (AbsoluteLayout.LayoutParams) moveWindow.getLayoutParams();
        // Example: x 100 with width 200 gives centerX 200, inside a target spanning 150 to 350;
        // right and bottom edges are excluded.
        int centerX = move.x + move.width / 2;
        int centerY = move.y + move.height / 2;
        return centerX >= des.x && centerX < des.x + des.width
                && centerY >= des.y && centerY < des.y + des.height;
    }

    @Override
    public boolean isShowSwapWindowColor() {
        return false;
    }
}
