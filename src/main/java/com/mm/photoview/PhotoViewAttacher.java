/*
 * Zooms and pans an ImageView by setting its image matrix, which is the base matrix followed by
 * the supplementary matrix. update fits the drawable, centred, into the padded view as the base
 * matrix and resets the supplementary one. Pinch, scroll and double tap then post scales and
 * translations onto the supplementary matrix. After each change checkMatrixBounds moves the
 * picture back into the view and records which horizontal edge it touches, and the scroll handler
 * uses that edge to let a parent take the drag back. getScale reads only the supplementary scale,
 * so 1 means the fitted picture.
 */
package com.mm.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom and pan of an ImageView through its image matrix: the picture is fitted in the view (base matrix), the
 * user's zoom and pan come on top (supplementary matrix). At an edge of the picture the parent (a ViewPager) gets
 * the drag back.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * Limits on the supplementary scale, relative to the fitted picture; MID_SCALE is the
     * double-tap target.
     */
    static final float MIN_SCALE = 1f;
    static final float MID_SCALE = 2f;
    static final float MAX_SCALE = 4f;

    /**
     * Which horizontal picture edges lie on the view's edges: NONE while both sides overflow, BOTH
     * when the picture is no wider than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private ImageView mImageView;
    /**
     * Fits the drawable into the view; rebuilt by update.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base matrix, so its translations are in view pixels.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused product of the base and supplementary matrices, so no matrix is allocated per frame.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused drawable bounds after mapping through the draw matrix.
     */
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch array for Matrix.getValues.
     */
    private final float[] mValues = new float[9];
    /**
     * Starts at BOTH, so a parent may take horizontal drags until a bounds check says otherwise.
     */
    private int mScrollEdge = EDGE_BOTH;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        // MATRIX scale type is needed for setImageMatrix to have any effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        Context context = imageView.getContext();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the would-be scale to 1..4; at 3.5 with a factor of 1.5 the target is 4,
                // so the applied factor becomes 4/3.5, about 1.14.
                float target = Math.max(MIN_SCALE, Math.min(scale * factor, MAX_SCALE));
                // Skips a zero scale, which would divide by zero, and a factor that changes
                // nothing, such as pinching further while at a limit.
                if (scale > 0 && target != scale) {
                    factor = target / scale;
                    // Scaling about the pinch focus keeps the point under the fingers in place.
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is ignored while a pinch is in progress, so two-finger moves only zoom.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // distance is the previous position minus the current one, so it is negated to
                // move the picture with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // Hands the drag back to the parent when the picture is no wider than the view, or
                // when it sits on its left edge and the finger moves right by at least a pixel, or
                // on its right edge and the finger moves left; at the left edge, distanceX -5 is a
                // rightward drag, so the parent may take it.
                if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && -distanceX >= 1f)
                        || (mScrollEdge == EDGE_RIGHT && -distanceX <= -1f)) {
                    disallowParentIntercept(false);
                }
                return true;
            }
        });
        // The default double tap toggles between the fitted and the middle scale.
        mGestureDetector.setOnDoubleTapListener(new TwoTipDoubleTapListener(this));
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        // Passing null restores that default rather than turning double tap off.
        mGestureDetector.setOnDoubleTapListener(listener != null ? listener : new TwoTipDoubleTapListener(this));
    }

    public float getScale() {
        // Only MSCALE_X of the supplementary matrix is read; all scaling here is uniform and
        // translations do not touch it, so it is the zoom over the fit and 1 right after update.
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Zooms to the scale, keeping the point (focalX, focalY) of the view in place */
    public void setScale(float scale, float focalX, float focalY) {
        float current = getScale();
        // A current scale of zero or less cannot be divided by, so nothing happens.
        if (current > 0) {
            // The request is clamped to 1..4 and turned into a factor relative to the current
            // scale; asking for 2 at 1.5 posts 2/1.5, about 1.33.
            float factor = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE)) / current;
            mSuppMatrix.postScale(factor, factor, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    /** Fits the picture in the view again, after the picture or the view size changed */
    public void update() {
        Drawable d = mImageView.getDrawable();
        // Padding is left out, so the fit uses the content area.
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // Both matrices are reset, so any zoom or pan the user made is lost.
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        // With no drawable, an unmeasured view, or a drawable without an intrinsic size, the base
        // matrix stays identity.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio and centres the picture; 400x200 into 300x300 scales
            // by 0.75 to 300x150, 75 pixels down.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the touch is not consumed and can reach other handlers.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The parent is blocked at the start of each gesture; the scroll handler releases it
            // at an edge.
            disallowParentIntercept(true);
        }
        // The scale detector runs first, so isInProgress is already current when onScroll checks
        // it.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = mImageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private Matrix getDrawMatrix() {
        // Base first, then supplementary, so user zoom and pan act on the already fitted picture.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void checkAndDisplayMatrix() {
        // Bounds are corrected before the matrix is shown, so no out-of-bounds position is ever
        // drawn.
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /** Keeps the picture centred when smaller than the view, and its edges on the view's edges when larger */
    private void checkMatrixBounds() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return;
        }
        // Maps the drawable's bounds through the current matrix to find where the picture lands in
        // the view.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        RectF rect = mDisplayRect;
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        float deltaX = 0;
        float deltaY = 0;
        // A picture no taller than the view is centred; a taller one is pulled up or down so no
        // gap shows at the top or bottom.
        if (rect.height() <= viewHeight) {
            // With a view height of 300 and a picture 150 tall at top 10, deltaY = 75 - 10 = 65.
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        // Horizontal works the same way but also records the touched edge for the scroll handler.
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction goes into the supplementary matrix, so the base fit stays unchanged.
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }
}
