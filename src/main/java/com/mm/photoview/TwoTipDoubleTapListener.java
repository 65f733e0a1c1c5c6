/*
 * Double-tap handler that zooms to the middle scale about the tapped point when below it, and back
 * to the minimum scale otherwise; the other double-tap callbacks return false.
 */
package com.mm.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap that switches between two zoom levels: the whole picture and the middle scale at the tapped point.
 */
public class TwoTipDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private PhotoViewAttacher mAttacher;

    public TwoTipDoubleTapListener(PhotoViewAttacher attacher) {
        mAttacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mAttacher == null) {
            return false;
        }
        // At 1.5 a double tap goes to 2, and at 2 or more it goes back to 1, so one double tap
        // also undoes a pinch past the middle scale.
        if (mAttacher.getScale() < PhotoViewAttacher.MID_SCALE) {
            mAttacher.setScale(PhotoViewAttacher.MID_SCALE, e.getX(), e.getY());
        } else {
            mAttacher.setScale(PhotoViewAttacher.MIN_SCALE, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
