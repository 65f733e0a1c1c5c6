/*
 * Shows one of two bitmaps depending on a focus flag. Each bitmap setter redraws only when its
 * bitmap is the one shown, and the state setters switch the flag and the shown bitmap together.
 * When touch is disabled, onTouchEvent returns false and skips the view's own touch handling,
 * including clicks.
 */
package com.mm.UIControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 有普通、选中两种图片的图片按钮（播放窗口工具栏用）
 */
public class UCImageView extends ImageView {

    private Bitmap mNormalSrc;
    private Bitmap mFocusSrc;
    private boolean mIsFocus = false;
    private boolean mTouchEnable = true;

    public UCImageView(Context context) {
        super(context);
    }

    public void setNormalSrc(Bitmap bitmap) {
        mNormalSrc = bitmap;
        if (!mIsFocus) {
            setImageBitmap(mNormalSrc);
        }
    }

    public void setFocusSrc(Bitmap bitmap) {
        mFocusSrc = bitmap;
        if (mIsFocus) {
            setImageBitmap(mFocusSrc);
        }
    }

    public void setNormalState() {
        mIsFocus = false;
        setImageBitmap(mNormalSrc);
    }

    public void setFocusState() {
        mIsFocus = true;
        setImageBitmap(mFocusSrc);
    }

    public boolean isFocus() {
        return mIsFocus;
    }

    public void setTouchEnable(boolean enable) {
        mTouchEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnable) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
