/*
 * Draws and drives a playback time bar covering mMaxTime seconds from a start date. The visible
 * window is span = mMaxTime / mScale seconds starting at mOffset, and toX and secondsPerPixel
 * convert between seconds and pixels with it. A one-finger drag sets mProgress and reports it, and
 * lifting the finger reports the absolute time in epoch seconds. A pinch instead changes mScale
 * and mOffset around its focus and cancels the seek for that gesture. The setters clamp progress
 * into range and, when no drag is running, scroll the window so the thumb stays visible.
 */
package com.mm.progressbar.timebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.mm.progressbar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Time bar of a playback window: one day from the start date, the recorded spans (clip rects) filled in, a thumb at
 * the playing time. Dragging moves the thumb and seeks when released; two fingers zoom the scale.
 * Progress is in seconds from the start date.
 */
public class DateSeekBar extends View {

    /** Seconds the bar covers at scale 1 */
    public static final float MAX = 24 * 3600f;

    /**
     * Shortest visible span, so the largest scale is mMaxTime / 60, which is 1440 for a whole day.
     */
    private static final float MIN_SPAN = 60f;
    /**
     * Candidate tick intervals in seconds, from one minute to six hours; onDraw picks the smallest
     * one whose labels have room.
     */
    private static final int[] SCALE_STEPS = {60, 300, 600, 1800, 3600, 7200, 10800, 21600};

    private int mBackgroundColor;
    private int mFillColor;
    private int mFillBgColor;
    private int mScaleTextColor;
    private int mThumbColor;
    private int mDateTextColor;
    private float mFillHeight;
    private float mScaleTextSize;
    private float mDateTextSize;
    /**
     * Length of the bar in seconds, from the max_time attribute; 86400 by default.
     */
    private float mMaxTime;
    private float mThumbWidth;

    private int mOrientation;
    /**
     * Passed back in onStopTrackingTouch with the seek time.
     */
    private int mWinIndex;
    /**
     * When false, the bar ignores touches.
     */
    private boolean mCanTouch = true;
    private Date mStartDate;
    private List<ClipRect> mClipRects = new ArrayList<ClipRect>();
    /**
     * Thumb position in seconds from the start date, kept in 0..mMaxTime.
     */
    private float mProgress;
    /**
     * Zoom factor; 1 shows all of mMaxTime, larger values show less.
     */
    private float mScale = 1f;
    /**
     * Second at the bar's left edge, kept in 0..mMaxTime - span.
     */
    private float mOffset;
    /**
     * True from touch down until up or cancel; setProgress does not scroll the window meanwhile.
     */
    private boolean mTracking;
    /**
     * Set once a pinch happens in the current gesture; it blocks single-finger seeking and the
     * final seek report.
     */
    private boolean mZoomed;

    private Paint mPaint;
    private ScaleGestureDetector mScaleDetector;
    private OnDateSeekBarChangeListener mListener;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public interface OnDateSeekBarChangeListener {
        /**
         * threshold is the number of seconds per pixel at the current zoom.
         */
        void onProgressChanged(DateSeekBar view, float progress, float threshold);

        void onStartTrackingTouch(DateSeekBar view, float progress, float threshold);

        /**
         * progress here is absolute epoch seconds: the start date plus the thumb offset.
         */
        void onStopTrackingTouch(DateSeekBar view, long progress, int winIndex);

        void onStopZoom(DateSeekBar view, float scale);
    }

    public DateSeekBar(Context context) {
        this(context, null);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeBar);
        mBackgroundColor = a.getColor(R.styleable.TimeBar_background_color, 0);
        mFillColor = a.getColor(R.styleable.TimeBar_fill_color, 0xFF4CAF50);
        mFillBgColor = a.getColor(R.styleable.TimeBar_fill_bg_color, 0xFF444444);
        mScaleTextColor = a.getColor(R.styleable.TimeBar_scale_text_color, 0xFFFFFFFF);
        mThumbColor = a.getColor(R.styleable.TimeBar_thumb_color, 0xFFFFFFFF);
        mFillHeight = a.getDimension(R.styleable.TimeBar_fill_height, 12 * density);
        mScaleTextSize = a.getDimension(R.styleable.TimeBar_scale_text_size, 10 * density);
        mDateTextSize = a.getDimension(R.styleable.TimeBar_date_text_size, 12 * density);
        mDateTextColor = a.getColor(R.styleable.TimeBar_date_text_color, 0xFFFFFFFF);
        // Read as an int attribute, so the bar length is a whole number of seconds.
        mMaxTime = a.getInt(R.styleable.TimeBar_max_time, (int) MAX);
        a.recycle();
        mThumbWidth = 2 * density;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float oldSpan = getSpan();
                // Focus as a fraction 0..1 of the width; max(width, 1) avoids dividing by zero
                // before layout.
                float focus = Math.max(0, Math.min(detector.getFocusX() / Math.max(getWidth(), 1), 1));
                // The second under the fingers before the zoom.
                float time = mOffset + focus * oldSpan;
                mScale = clampScale(mScale * detector.getScaleFactor());
                // The offset moves so that the same second stays under the fingers; scale 1 to 2
                // over a day with focus 0.5 gives time 43200, a new span of 43200 and an offset of
                // 43200 - 21600 = 21600.
                mOffset = time - focus * getSpan();
                // Near either end, clamping can shift the window away from the focus.
                clampOffset();
                // Marks the gesture as a zoom, so lifting the finger does not seek.
                mZoomed = true;
                invalidate();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (mListener != null) {
                    // Reports the final scale once per pinch.
                    mListener.onStopZoom(DateSeekBar.this, mScale);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(OnDateSeekBarChangeListener listener) {
        mListener = listener;
    }

    /** 0: portrait (date centred above the scale), 1: landscape (date on the left) */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        invalidate();
    }

    public void setWinIndex(int winIndex) {
        mWinIndex = winIndex;
    }

    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    public void setStartDate(Date startDate) {
        mStartDate = startDate;
        invalidate();
    }

    public void setClipRects(List<ClipRect> rects) {
        // null becomes an empty list; any other list is kept as given, so later changes to it show
        // on the next draw.
        mClipRects = rects == null ? new ArrayList<ClipRect>() : rects;
        invalidate();
    }

    public void setScale(float scale) {
        // Clamped to 1..mMaxTime/60, then the window moves if needed to keep the thumb visible.
        mScale = clampScale(scale);
        ensureVisible();
        invalidate();
    }

    public void setProgress(float progress) {
        // Values outside 0..mMaxTime are clamped.
        mProgress = Math.max(0, Math.min(progress, mMaxTime));
        // During a drag the window is left as the user has it, so playback updates do not scroll
        // it.
        if (!mTracking) {
            ensureVisible();
        }
        invalidate();
    }

    public void setFillColoe(int color) {
        mFillColor = color;
        invalidate();
    }

    public void setFillBgColor(int color) {
        mFillBgColor = color;
        invalidate();
    }

    public void setThumbColor(int color) {
        mThumbColor = color;
        invalidate();
    }

    public void setScaleTextColrt(int color) {
        mScaleTextColor = color;
        invalidate();
    }

    public void setDateTextColor(int color) {
        mDateTextColor = color;
        invalidate();
    }

    /** Empties the bar: no records, progress and zoom back to the start */
    public void clear() {
        // A new list replaces the old one, so the caller's list is left untouched; the start date
        // and listener are kept.
        mClipRects = new ArrayList<ClipRect>();
        mProgress = 0;
        mScale = 1f;
        mOffset = 0;
        invalidate();
    }

    private float getSpan() {
        // Visible seconds: 86400 at scale 1, 3600 at scale 24.
        return mMaxTime / mScale;
    }

    private float clampScale(float scale) {
        // The upper limit keeps the span at 60 seconds or more.
        return Math.max(1f, Math.min(scale, mMaxTime / MIN_SPAN));
    }

    private void clampOffset() {
        // Keeps the window inside the bar; at scale 1 the only valid offset is 0.
        mOffset = Math.max(0, Math.min(mOffset, mMaxTime - getSpan()));
    }

    private void ensureVisible() {
        // If the thumb is outside the window, the window jumps to start at it, and clamping pulls
        // it back if it overruns the end; progress 86000 with a span of 3600 ends at offset 82800.
        if (mProgress < mOffset || mProgress > mOffset + getSpan()) {
            mOffset = mProgress;
        }
        clampOffset();
    }

    private float secondsPerPixel() {
        // Guards against width 0 before layout.
        return getSpan() / Math.max(getWidth(), 1);
    }

    private float toX(float seconds) {
        // Linear map; seconds outside the window give an x below 0 or beyond the width.
        return (seconds - mOffset) / getSpan() * getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consumed while disabled, so other views can handle the touch.
        if (!mCanTouch || !isEnabled()) {
            return false;
        }
        // The scale detector sees every event, including the down that starts tracking.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mTracking = true;
            // Each gesture starts as a seek until a pinch marks it as a zoom.
            mZoomed = false;
            setPressed(true);
            if (getParent() != null) {
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (mListener != null) {
                mListener.onStartTrackingTouch(this, mProgress, secondsPerPixel());
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves are ignored while two fingers are down, and for the rest of the gesture once a
            // pinch has zoomed.
            if (!mZoomed && event.getPointerCount() == 1) {
                // x is clamped to the view, so dragging past an end pins the progress to the
                // window's edge.
                float x = Math.max(0, Math.min(event.getX(), getWidth()));
                // With offset 3600 and span 7200 on 720 px there are 10 s/px, so x = 360 gives
                // progress 7200.
                mProgress = Math.max(0, Math.min(mOffset + x * secondsPerPixel(), mMaxTime));
                if (mListener != null) {
                    mListener.onProgressChanged(this, mProgress, secondsPerPixel());
                }
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            mTracking = false;
            setPressed(false);
            if (!mZoomed && mListener != null) {
                // Without a start date, the reported time is just the offset in seconds.
                long startSeconds = mStartDate == null ? 0 : mStartDate.getTime() / 1000L;
                // Fractional seconds are truncated.
                mListener.onStopTrackingTouch(this, startSeconds + (long) mProgress, mWinIndex);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_CANCEL:
            // Cancel ends tracking without reporting a seek.
            mTracking = false;
            setPressed(false);
            break;
        default:
            break;
        }
        // Once enabled, every event of the gesture is consumed.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (mBackgroundColor != 0) {
            canvas.drawColor(mBackgroundColor);
        }
        // The bar sits above the bottom padding, with half its height left free below it.
        float barBottom = height - getPaddingBottom() - mFillHeight / 2;
        float barTop = barBottom - mFillHeight;

        // recorded spans
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mFillBgColor);
        // The whole width gets the empty colour first, and recorded spans are painted over it.
        canvas.drawRect(0, barTop, width, barBottom, mPaint);
        mPaint.setColor(mFillColor);
        for (ClipRect rect : mClipRects) {
            // Each span is clipped to the view; a span wholly outside it gives right <= left and
            // is skipped.
            float left = Math.max(0, toX(rect.getStart()));
            float right = Math.min(width, toX(rect.getEnd()));
            if (right > left) {
                canvas.drawRect(left, barTop, right, barBottom, mPaint);
            }
        }

        // scale: a tick and an HH:mm label every step
        mPaint.setColor(mScaleTextColor);
        mPaint.setTextSize(mScaleTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Labels need 1.5 times the width of a sample label, so neighbours do not touch.
        float labelWidth = mPaint.measureText("00:00") * 1.5f;
        // Falls back to the largest step if even six hours would crowd.
        int step = SCALE_STEPS[SCALE_STEPS.length - 1];
        for (int s : SCALE_STEPS) {
            // s / secondsPerPixel is the step in pixels; at 120 s/px, 300 s is 2.5 px and 3600 s
            // is 30 px.
            if (s / secondsPerPixel() >= labelWidth) {
                step = s;
                break;
            }
        }
        float tick = mFillHeight / 2;
        // Starts at the first multiple of step at or after the offset and runs to the end of the
        // window.
        for (long t = (long) Math.ceil(mOffset / step) * step; t <= mOffset + getSpan(); t += step) {
            float x = toX(t);
            canvas.drawLine(x, barTop - tick, x, barTop, mPaint);
            // Hours wrap at 24, so the tick at 86400 reads 00:00.
            String label = String.format("%02d:%02d", (t / 3600) % 24, (t / 60) % 60);
            canvas.drawText(label, x, barTop - tick - mPaint.descent() - 2, mPaint);
        }

        // date and time at the thumb
        float dateBottom = getPaddingTop() + mDateTextSize;
        if (mStartDate != null) {
            mPaint.setColor(mDateTextColor);
            mPaint.setTextSize(mDateTextSize);
            // Adds the progress in milliseconds to the start date, so the text follows the thumb
            // during a drag.
            String date = mDateFormat.format(new Date(mStartDate.getTime() + (long) (mProgress * 1000)));
            // 0 centres the text; any other value draws it at the left padding.
            if (mOrientation == 0) {
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(date, width / 2f, dateBottom, mPaint);
            } else {
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(date, getPaddingLeft(), dateBottom, mPaint);
            }
        }

        // thumb
        float x = toX(mProgress);
        mPaint.setColor(mThumbColor);
        // The thumb runs from just under the date baseline to the bottom; descent uses the date
        // text size when a date was drawn, and the scale text size otherwise.
        canvas.drawRect(x - mThumbWidth / 2, dateBottom + mPaint.descent(), x + mThumbWidth / 2, height, mPaint);
    }
}
