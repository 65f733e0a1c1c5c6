/*
 * Draws a vertical text wheel from a WheelAdapter and turns drags and flings into item changes.
 * Drags reach doScroll through the GestureDetector, while flings and snaps run a Scroller whose
 * positions computeScroll feeds to doScroll the same way. doScroll keeps scrollingOffset under one
 * item height by moving currentItem a whole item at a time. Once no finger is down, justify
 * animates the remainder onto the nearest item.
 */
package com.mm.widgets.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.mm.widgets.R;


/**
 * A vertical wheel of text items: drag or fling it, it stops on the nearest item.
 */
public class WheelView extends View {

    /** Items shown at once */
    private static final int VISIBLE_ITEMS = 3;
    /**
     * Milliseconds of the snap animation that justify starts.
     */
    private static final int SCROLL_DURATION = 400;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean isCyclic;
    private int textSize = 24;

    // pixel shift of the items from the rest position; > 0 means moved down
    private int scrollingOffset;
    /**
     * isScrolling lasts from the first movement until justify settles the wheel; isTouching makes
     * justify wait for the finger's release.
     */
    private boolean isScrolling;
    private boolean isTouching;
    /**
     * Last Scroller y read by computeScroll; it is reset to 0 because every fling and snap starts
     * at y 0.
     */
    private int lastScrollY;

    private Paint textPaint;
    private Paint linePaint;
    private Drawable centerDrawable;
    private GestureDetector gestureDetector;
    private Scroller scroller;


    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wheelView);
        centerDrawable = a.getDrawable(R.styleable.wheelView_center_background);
        a.recycle();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF000000);
        linePaint = new Paint();
        linePaint.setColor(0xFF888888);

        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or snap so the finger takes hold of the wheel where it is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the current y, so its negation is positive for
                // a downward drag, the same sign as scrollingOffset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The limits span the whole int range; the ends of a non-cyclic wheel are enforced
                // by doScroll, which stops the Scroller there.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                invalidate();
                return true;
            }
        });
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Clamps currentItem into a shorter adapter (0 when empty); a relayout is needed because
        // the width depends on the longest item.
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    /** Sets the text size in pixels */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // Wraps negatives too: -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // At least 1, so doScroll never divides by zero; before layout the height is 0, so the
        // per-item size onMeasure asks for is used.
        return height > 0 ? Math.max(height / VISIBLE_ITEMS, 1) : textSize * 3 / 2;
    }

    private void startScrolling() {
        isScrolling = true;
    }

    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        scrollingOffset += delta;
        // Example: itemHeight 40, currentItem 5, offset 10 and delta 75 give offset 85, steps 2
        // (the division truncates), pos 3, and an offset of 5 left over.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        // Without wrapping, passing or pulling beyond either end pins pos there, sets the offset
        // to exactly steps items so it becomes 0 below, and stops a fling.
        if (!isCyclic && (pos < 0 || pos >= count || (pos == 0 && scrollingOffset > 0)
                || (pos == count - 1 && scrollingOffset < 0))) {
            pos = Math.max(0, Math.min(pos, count - 1));
            steps = currentItem - pos;
            scrollingOffset = steps * itemHeight;
            scroller.forceFinished(true);
        }
        scrollingOffset -= steps * itemHeight;
        if (steps != 0) {
            setCurrentItem(pos);
        }
        invalidate();
    }

    /** Moves the wheel onto the nearest item, or ends the scrolling */
    private void justify() {
        int itemHeight = getItemHeight();
        int offset = scrollingOffset;
        int target = -offset;
        // Past half an item, and with an item in that direction, the wheel moves on: itemHeight 40
        // and offset 25 give target 15, offset 40, then the previous item; offset 10 gives target
        // -10, back to the current one.
        if (Math.abs(offset) > itemHeight / 2) {
            boolean canMove = isCyclic || (offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1);
            if (canMove) {
                target = offset > 0 ? itemHeight - offset : -itemHeight - offset;
            }
        }
        // A target of at most one pixel is not animated: the offset is dropped and scrolling ends,
        // which stops the repeated justify calls.
        if (target != 0 && Math.abs(target) > 1) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, target, SCROLL_DURATION);
            invalidate();
        } else {
            scrollingOffset = 0;
            isScrolling = false;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame's change in y goes to doScroll, and postInvalidate keeps frames, and so
        // computeScroll calls, coming.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                startScrolling();
                doScroll(delta);
            }
            postInvalidate();
        } else if (isScrolling && !isTouching) {
            // An ended animation with no finger down either starts a snap or, when already
            // aligned, ends scrolling.
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = true;
            if (getParent() != null) {
                // Keeps a scrolling parent such as a ScrollView from taking over the vertical
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            // A fling started by this release keeps the Scroller running, and computeScroll
            // justifies after it; otherwise the wheel snaps now.
            if (scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSize);
        int length = adapter == null ? 1 : Math.max(adapter.getMaximumLength(), 1);
        int width = (int) (textPaint.measureText("0") * (length + 2)) + getPaddingLeft() + getPaddingRight();
        // The width is the longest item in '0' widths plus two; the height is three items of
        // textSize * 3 / 2, so 24 px text gives 108 px plus padding.
        int height = textSize * 3 / 2 * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int centerX = getWidth() / 2;
        int top = centerY - itemHeight / 2;
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, top, getWidth(), top + itemHeight);
            centerDrawable.draw(canvas);
        } else {
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        textPaint.setTextSize(textSize);
        // ascent is negative, so this shift centres the text vertically on y.
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
        // half is 2: items two away are drawn too, so the ones sliding in during a scroll appear
        // at the edges.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.min(Math.abs(y - centerY) / (itemHeight * half), 1f);
            // Alpha falls from 255 at the centre to 76 at two items away or more; one item away
            // gives distance 0.5 and alpha 165.
            textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            canvas.drawText(text, centerX, y + baseline, textPaint);
        }
        textPaint.setAlpha(255);
    }
}
