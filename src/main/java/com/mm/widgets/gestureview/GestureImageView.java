/*
 * Draws a bitmap itself into the destination rectangle mRectF and lets the user pan with one
 * finger, pinch-zoom with two, and reset with a double tap. setRect fits the rectangle to the
 * view, copies it into mWindowRectF (the area the image must keep covering) and mNowRectF, and
 * clears gesture state. Each down and up event snapshots mRectF into mNowRectF. setMove and
 * setZoom then derive a new mRectF from that snapshot, clamped against mWindowRectF. mCurrentScale
 * accumulates zoom between gestures within 1..mMaxScale, and zoomIn/zoomOut reuse setZoom with
 * fixed steps.
 */
package com.mm.widgets.gestureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class GestureImageView extends ImageView {
    // 两点的距离
    private float ZoomStartdis;

    /**
     * Finger spacing at the latest move; divided by ZoomStartdis it gives the pinch ratio.
     */
    private float ZoomEnddis;

    /**
     * The last accepted pinch ratio, multiplied into mCurrentScale when fingers lift.
     */
    private float ZoomScale;

    private float startX, startY;

    /**
     * The midpoint between the two fingers at zoom start, which stays fixed while pinching.
     */
    private float midX, midY;

    /**
     * The offset of the current event from startX/startY, recomputed on every event. On lift, it
     * tells a tap (under 10 px on both axes) from a drag.
     */
    private float desx, desy;

    /**
     * The unzoomed fitted rectangle. A panned or zoomed image must not leave a gap inside it.
     */
    private RectF mWindowRectF;

    private RectF mRectF;

    /**
     * mRectF as it was when the current gesture began. Moves and zooms are computed from it, so
     * per-event updates do not compound.
     */
    private RectF mNowRectF;

    private Rect mRect;

    private Bitmap mBitmap;

    private float mCurrentScale = 1;

    private OnGestureClickListener mClickListener;

    private onGestureDoubleClickListener mDoubleClickListener;

    private onEZoomListener mEZoomListener;

    /**
     * Tap timestamps; the list never holds more than two.
     */
    private ArrayList<Long> mClickTimeArray;

    private int mMaxScale = 8;

    private static final int NONE = 0;

    private static final int DRAG = 1;

    private static final int ZOOM = 2;

    private int mMode = NONE;

    private ScaleType mScaleType = ScaleType.center;

    private Context mContext;

    private int mWidth;

    private int mHeight;

    private Paint mPaint;

    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        mPaint.clearShadowLayer();
        mPaint.setFilterBitmap(true);
        // These are placeholders until onSizeChanged supplies the real size; 250 is used when the
        // attribute does not parse as an int.
        mWidth = attrs.getAttributeIntValue(NAMESPACE, "layout_width", 250);
        mHeight = attrs.getAttributeIntValue(NAMESPACE, "layout_height", 250);
        mClickTimeArray = new ArrayList<Long>();
    }

    /**
     * Scales the bitmap to the view's full width or full height, whichever fits, and centres it on
     * the other axis. For example, a 400x200 bitmap in a 300x300 view has dratio 0.5, so newheight
     * is 150 and the result is (0,75,300,225). A 200x400 bitmap gives (75,0,225,300).
     */
    private RectF getRectToFitView(int dwidth, int dheight, int vwidth, int vheight) {
        RectF r = new RectF();
        float dratio = dheight / (float) dwidth;
        float newwidth = vwidth;
        float newheight = (vwidth) * dratio;
        // Compare the ratio of width & height between the picture and the
        // screen.
        if (vheight < newheight) {
            newheight = vheight;
            newwidth = (vheight) / dratio;
            float tempLeft = (vwidth - newwidth) / 2;
            r.set((int) tempLeft, 0, (int) (newwidth + tempLeft), (int) newheight);
        } else {
            float tempTop = (vheight - newheight) / 2;
            r.set(0, (int) tempTop, (int) newwidth, (int) (newheight + tempTop));
        }
        return r;
    }

    /**
     * Records a tap. If it is the second stored tap and within 500 ms of the first, it clears the
     * list and returns true; otherwise the older tap is dropped so the newer one can pair with the
     * next. Taps at 1000 and 1300 return true, while taps at 1000 and 1700 leave only 1700.
     */
    private boolean isOnDoubleClick() {
        mClickTimeArray.add(System.currentTimeMillis());
        if (mClickTimeArray.size() == 2) {
            long time = mClickTimeArray.get(mClickTimeArray.size() - 1) - mClickTimeArray.get(0);
            if (time < 500) {
                mClickTimeArray.clear();
                return true;
            } else {
                mClickTimeArray.remove(0);
            }
        }
        return false;
    }

    private void midPoint(MotionEvent event) {
        midX = (event.getX(0) + event.getX(1));
        midY = (event.getY(0) + event.getY(1));
        midX = midX / 2;
        midY = midY / 2;
    }

    /**
     * Shifts the snapshot by the finger offset, one axis at a time. If the shifted edge would open
     * a gap inside the window, that axis keeps mRectF's current position. For example, with the
     * window spanning 0..300 and the snapshot -100..400, Cx=150 gives left=50 > 0, so the
     * horizontal position is unchanged. At scale 1 the rectangle equals the window, so no drag
     * moves it.
     */
    private void setMove(float Cx, float Cy) {
        float left = mNowRectF.left + Cx;
        float right = mNowRectF.right + Cx;
        float top = mNowRectF.top + Cy;
        float bottom = mNowRectF.bottom + Cy;
        if (mWindowRectF.left < left || mWindowRectF.right > right) {
            left = mRectF.left;
            right = mRectF.right;
        }
        if (mWindowRectF.top < top || mWindowRectF.bottom > bottom) {
            top = mRectF.top;
            bottom = mRectF.bottom;
        }
        mRectF = new RectF(left, top, right, bottom);
        invalidate();
    }

    private void setRect() {
        if (mBitmap != null) {
            mRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            if (mScaleType == ScaleType.center) {
                mRectF = getRectToFitView(mBitmap.getWidth(), mBitmap.getHeight(), mWidth, mHeight);
            } else {
                mRectF = new RectF(0, 0, mWidth, mHeight);
            }
        } else {
            mRect = new Rect(0, 0, mWidth, mHeight);
            mRectF = new RectF(0, 0, mWidth, mHeight);
        }
        mWindowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
        mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
        startX = 0;
        startY = 0;
        midX = 0;
        midY = 0;
        desx = 0;
        desy = 0;
        ZoomStartdis = 0;
        ZoomEnddis = 0;
        ZoomScale = 0;
        mCurrentScale = 1;
        mMode = NONE;
        invalidate();
    }

    /**
     * Scales the snapshot about (midX, midY): each edge e becomes e*Scale+(1-Scale)*mid. For
     * example, 0..300 with Scale 2 about 150 becomes -150..450. A result is applied only when it
     * reaches or passes a window edge on both axes; otherwise the method returns false and nothing
     * changes.
     */
    private boolean setZoom(float Scale, float midX, float midY) {
        float left = mNowRectF.left * Scale + (1 - Scale) * midX;
        float top = mNowRectF.top * Scale + (1 - Scale) * midY;
        float right = mNowRectF.right * Scale + (1 - Scale) * midX;
        float bottom = mNowRectF.bottom * Scale + (1 - Scale) * midY;
        if (mWindowRectF.left >= left || mWindowRectF.right <= right) {
            float desX = 0;
            float desY = 0;
            // One side has a gap while the other overhangs, so the rectangle is shifted by the gap
            // to close it.
            if (mWindowRectF.left < left && mWindowRectF.right < right) {
                desX = mWindowRectF.left - left;
            } else if (mWindowRectF.right > right && mWindowRectF.left > left) {
                desX = mWindowRectF.right - right;
            }
            left += desX;
            right += desX;
            // These clamps keep the image covering the window, snapping a rectangle narrower than
            // the window to its width.
            if (left > mWindowRectF.left) {
                left = mWindowRectF.left;
            }
            if (right < mWindowRectF.right) {
                right = mWindowRectF.right;
            }
            // Nested inside the horizontal check: if the vertical test fails, the horizontal
            // adjustment is discarded along with it.
            if (mWindowRectF.top >= top || mWindowRectF.bottom <= bottom) {
                if (mWindowRectF.top < top && mWindowRectF.bottom < bottom) {
                    desY = mWindowRectF.top - top;
                } else if (mWindowRectF.bottom > bottom && mWindowRectF.top > top) {
                    desY = mWindowRectF.bottom - bottom;
                }
                top += desY;
                bottom += desY;
                if (top > mWindowRectF.top) {
                    top = mWindowRectF.top;
                }
                if (bottom < mWindowRectF.bottom) {
                    bottom = mWindowRectF.bottom;
                }
                mRectF = new RectF(left, top, right, bottom);
                invalidate();
                return true;
            }
        }
        return false;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /** Return the scale of the image. */
    public float getScale() {
        return mCurrentScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            // Fills mRectF with the paint's default colour (black) before drawing the bitmap over
            // it.
            canvas.drawRect(mRectF, mPaint);
            canvas.drawBitmap(mBitmap, mRect, mRectF, mPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Any size change resets zoom and pan.
        setRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap the event is not consumed.
        if (mBitmap != null) {
            desx = event.getX() - startX;
            desy = event.getY() - startY;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Scale is clamped to at least 1 at the start of each gesture, so a gesture
                    // never starts from a scale below 1.
                    if (mCurrentScale < 1) {
                        mCurrentScale = 1;
                    }
                    // A second finger switches to ZOOM and re-bases the spacing and midpoint.
                    if (event.getPointerCount() <= 1) {
                        mMode = DRAG;
                    } else {
                        mMode = ZOOM;
                    }

                    if (mMode == DRAG) {
                        startX = event.getX();
                        startY = event.getY();

                    } else if (mMode == ZOOM) {
                        ZoomStartdis = spacing(event);
                        midPoint(event);
                    }
                    mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (mMode == ZOOM) {
                        // For example, scale 2 with ratio 1.5 becomes 3, while ratio 0.3 gives
                        // 0.6, which is clamped to 1.
                        mCurrentScale = ZoomScale * mCurrentScale;
                        if (mCurrentScale > mMaxScale) {
                            mCurrentScale = mMaxScale;
                        } else if (mCurrentScale < 1) {
                            mCurrentScale = 1;
                        }
                    } else if (Math.abs(desx) < 10 && Math.abs(desy) < 10) {
                        if (isOnDoubleClick()) {
                            // A double tap resets the view and returns early; setRect already
                            // resets the snapshot and the mode.
                            setRect();
                            if (mDoubleClickListener != null) {
                                mDoubleClickListener.onGestureDoubleClick(this);
                            }
                            return true;
                        } else if (mClickListener != null) {
                            mClickListener.onClick(this);
                        }
                    }
                    mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
                    // Lifting one of two fingers also ends the gesture, so the remaining finger
                    // does not pan until a new down event.
                    mMode = NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mMode == DRAG) {

                        // The offset is measured from the down position and applied to the
                        // snapshot, so movement is absolute rather than incremental.
                        setMove(desx, desy);

                    } else if (mMode == ZOOM) {
                        ZoomEnddis = spacing(event);
                        float tempScale = ZoomEnddis / ZoomStartdis;
                        // A ratio is accepted only while the resulting scale stays under mMaxScale
                        // or the pinch is shrinking. For example, at scale 4 with max 8, ratio 2.5
                        // is ignored and 0.5 is accepted. The listener gets the projected scale
                        // even if setZoom then rejects the rectangle.
                        if (mCurrentScale * tempScale < mMaxScale || tempScale < 1) {
                            if (mEZoomListener != null) {
                                mEZoomListener.onEPTZing(mCurrentScale * tempScale);
                            }
                            ZoomScale = tempScale;
                            setZoom(tempScale, midX, midY);
                        }
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the bitmap, so onDraw and onTouchEvent take their no-bitmap paths afterwards.
     */
    public void release() {
        mContext = null;
        mPaint = null;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // The layout is recomputed, resetting zoom and pan, only for the first bitmap or a change
        // in dimensions. A same-size bitmap keeps the current view, and null clears what is drawn.
        if (mBitmap == null) {
            mBitmap = bitmap;
            setRect();
        } else if (bitmap != null
                && (bitmap.getWidth() != mBitmap.getWidth() || bitmap.getHeight() != mBitmap
                        .getHeight())) {
            mBitmap = bitmap;
            setRect();
        } else {
            mBitmap = bitmap;
            invalidate();
        }
    }

    @Override
    public void setImageResource(int resId) {
        // ImageView's own drawable is not set; the image is drawn only through mBitmap.
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
            setRect();
        }
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
        invalidate();
    }

    public void setMaxScale(int maxScale) {
        // Values of 1 or less are ignored and the previous maximum stays.
        if (maxScale > 1) {
            mMaxScale = maxScale;
        }
    }

    public void setOnEZoomListener(onEZoomListener mEZoomListener) {
        this.mEZoomListener = mEZoomListener;
    }

    public void setOnGestureClickListener(OnGestureClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public void setOnGestureDoubleClickListener(
            onGestureDoubleClickListener mDoubleClickListener) {
        this.mDoubleClickListener = mDoubleClickListener;
    }

    public void setScaleType(ScaleType scaleType) {
        this.mScaleType = scaleType;
        // Changing the scale type refits the rectangle and resets zoom.
        setRect();
    }

    /** Reduce the size of the image. */
    public void zoomIn() {
        // Halves the image about the window centre. At scale 1 setZoom rejects the result (0..300
        // becomes 75..225, touching no window edge), so the else branch restores the window. At
        // scale 2 (-150..450) halving returns to 0..300 and scale 1.
        if (setZoom(0.5f, (mWindowRectF.left + mWindowRectF.right) / 2, (mWindowRectF.top + mWindowRectF.bottom) / 2)) {
            mCurrentScale = 0.5f * mCurrentScale;
            mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
        } else {
            mCurrentScale = 1;
            mRectF = new RectF(mWindowRectF.left, mWindowRectF.top, mWindowRectF.right,
                    mWindowRectF.bottom);
            invalidate();
        }

    }

    /** Enlarge the size of the image. */
    public void zoomOut() {
        if (mCurrentScale < 1) {
            mCurrentScale = 1;
        }
        float midX = (mWindowRectF.left + mWindowRectF.right) / 2;
        float midY = (mWindowRectF.top + mWindowRectF.bottom) / 2;
        // At the maximum only the stored scale is clamped; nothing is redrawn.
        if (mCurrentScale >= mMaxScale) {
            mCurrentScale = mMaxScale;
        } else if (mCurrentScale * 2 > mMaxScale) {
            mCurrentScale = mMaxScale;
            float left = mWindowRectF.left * mCurrentScale + (1 - mCurrentScale) * midX;
            float top = mWindowRectF.top * mCurrentScale + (1 - mCurrentScale) * midY;
            float right = mWindowRectF.right * mCurrentScale + midX * (1 - mCurrentScale);
            float bottom = mWindowRectF.bottom * mCurrentScale + midY * (1 - mCurrentScale);
            mRectF = new RectF(left, top, right, bottom);
            invalidate();
        } else if (setZoom(2, midX, midY)) {
            mCurrentScale = 2 * mCurrentScale;
            mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
        }
    }

    /**
     * Called during a pinch with the projected cumulative scale.
     */
    public interface onEZoomListener {
        void onEPTZing(float eScale);
    }

    public interface OnGestureClickListener {
        void onClick(View v);
    }

    public interface onGestureDoubleClickListener {
        void onGestureDoubleClick(View v);
    }

    /**
     * center fits while keeping the aspect ratio; full stretches to the whole view.
     */
    public enum ScaleType {
        center, full
    }
}
