/*
 * Computes each cell's rectangle inside the play window from the split count. The column count is
 * the rounded-up square root, or 3 for a split of 6. Rows use the same divisor, so the grid is
 * always square, and a split of 5 uses a 3x3 grid.
 */
package com.mm.uc;

import android.graphics.Rect;

/**
 * 按分割数计算单元窗口在播放窗口中的位置。
 * 1/4/9/16分割为n*n的网格；6分割为3*3网格，第一个窗口占左上2*2。
 */
public class CellWindowPosition {

    private int mSplitNumber;
    private int mColumns;

    public CellWindowPosition(int splitNumber) {
        mSplitNumber = splitNumber;
        // Rounded-up square root, so 4 gives 2 and 5 gives 3; a split of 0 gives 0 and a negative
        // one gives NaN, which casts to 0, and both are raised to 1 below.
        mColumns = (splitNumber == 6) ? 3 : (int) Math.ceil(Math.sqrt(splitNumber));
        if (mColumns < 1) {
            mColumns = 1;
        }
    }

    /**
     * 第index个单元窗口的区域
     * @param index 单元窗口序号（页内）
     * @param rect 播放窗口区域
     */
    public Rect getCellWindowRect(int index, Rect rect) {
        int w = rect.width();
        int h = rect.height();
        // The index wraps within one page, so index 9 with split 4 is cell 1; max(..., 1) avoids a
        // modulo by zero.
        int i = index % Math.max(mSplitNumber, 1);
        int col;
        int row;
        int span = 1;
        // Cell 0 covers the top-left 2x2, cells 1 and 2 run down the right column, and cells 3 to
        // 5 run along the bottom row.
        if (mSplitNumber == 6) {
            if (i == 0) {
                col = 0;
                row = 0;
                span = 2;
            } else if (i < 3) {
                col = 2;
                row = i - 1;
            } else {
                col = i - 3;
                row = 2;
            }
        } else {
            col = i % mColumns;
            row = i / mColumns;
        }
        // Each edge comes from its own column number rather than from added widths, so rounding
        // leaves no gaps; a width of 100 in 3 columns gives edges 0, 33, 66 and 100.
        int left = rect.left + w * col / mColumns;
        int top = rect.top + h * row / mColumns;
        int right = rect.left + w * (col + span) / mColumns;
        int bottom = rect.top + h * (row + span) / mColumns;
        return new Rect(left, top, right, bottom);
    }
}
