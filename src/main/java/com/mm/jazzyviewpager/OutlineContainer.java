package com.mm.jazzyviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Frame that a JazzyViewPager puts around each page when outlines are on; draws a border around the page.
 */
public class OutlineContainer extends FrameLayout {

    private Paint mOutlinePaint;

    public OutlineContainer(Context context, int outlineColor) {
        super(context);
        mOutlinePaint = new Paint();
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mOutlinePaint.setColor(outlineColor);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float inset = mOutlinePaint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mOutlinePaint);
    }
}
