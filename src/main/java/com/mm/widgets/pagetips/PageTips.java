/*
 * Shows a page position indicator that is either a row of tip images or a "current/total" text
 * label. The constructor reads two drawables, a text color and a text size from the PageTips
 * styleable, builds a fixed pool of image views sized by mMaxCountInDrawType at that moment, plus
 * a hidden TextView, and adds both to this layout. Each setCurrentTip call then picks which of the
 * two is visible, sets the background alpha and redraws the pool. setTipsBgRes and
 * setMaxConntInDrawType only affect later setCurrentTip calls, while the text setters change the
 * label at once.
 */
package com.mm.widgets.pagetips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.widgets.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

public class PageTips extends LinearLayout {
    private int mTipsDrawableH;
    private int mTipsDrawableN;
    private float mTextSize;
    private ImageView[] mTipsItems;
    private LinearLayout mTipsLayout;
    private TextView mTextLayout;
    private Context mContext;
    /**
     * Page count limit for image mode; its value when the constructor runs also fixes the size of
     * mTipsItems, so changing it later does not resize the pool.
     */
    private int mMaxCountInDrawType = 8;

    public PageTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Default padding is given in dp and converted to pixels; setTipsPadding replaces it using
        // the same conversion.
        setPadding(UIUtility.dip2px(mContext, 6f), UIUtility.dip2px(mContext, 5f),
                UIUtility.dip2px(mContext, 5f), UIUtility.dip2px(mContext, 6f));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageTips);
        // A resource id of -1 means the attribute was not set, so the packaged drawable is used
        // instead; the next attribute is handled the same way.
        mTipsDrawableH = typedArray.getResourceId(
                0, -1);
        if (mTipsDrawableH == -1) {
            mTipsDrawableH = R.drawable.pagetips_tip_h;
        }
        mTipsDrawableN = typedArray
                .getResourceId(1, -1);
        if (mTipsDrawableN == -1) {
            mTipsDrawableN = R.drawable.pagetips_tip_n;
        }
        int textColor = typedArray.getColor(
                2, 0xFFFFFFFF);
        // The 15sp default is converted to pixels here, which is why the size is later applied
        // with COMPLEX_UNIT_PX and why getViewHeight can use it directly.
        mTextSize = typedArray.getDimension(3,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f,
                        context.getResources().getDisplayMetrics()));
        typedArray.recycle();
        mTipsItems = new ImageView[mMaxCountInDrawType];
        mTipsLayout = new LinearLayout(context);
        mTipsLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTipsLayout.setGravity(Gravity.CENTER);
        mTipsLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        // Only the first image starts visible with the mTipsDrawableH drawable; the others get
        // mTipsDrawableN and stay hidden until setCurrentTip shows them. Their margins are raw
        // pixels, not dp.
        for (int j = 0; j < mTipsItems.length; j++) {
            ImageView imageView = new ImageView(mContext);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(layoutParams);
            mTipsItems[j] = imageView;
            if (j == 0) {
                mTipsItems[j].setImageResource(mTipsDrawableH);
            } else {
                mTipsItems[j].setImageResource(mTipsDrawableN);
                mTipsItems[j].setVisibility(View.GONE);
            }
            mTipsLayout.addView(imageView);
        }

        mTextLayout = new TextView(context);
        mTextLayout.setGravity(Gravity.CENTER);
        mTextLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextLayout.setTextColor(textColor);
        mTextLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        this.addView(mTipsLayout);
        this.addView(mTextLayout);
        // The view starts in image mode with one visible tip and the text hidden.
        mTipsLayout.setVisibility(View.VISIBLE);
        mTextLayout.setVisibility(View.GONE);

    }

    /**
     * Height the text mode needs: the font's ascent-to-descent span at mTextSize, rounded up, plus
     * 5dp twice. It measures with a fresh Paint, so it reflects the constructor's text size, not a
     * size passed to setTextSize later.
     */
    public int getViewHeight() {
        int viewHeight = 0;
        Paint paint = new Paint();
        paint.setTextSize(mTextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        viewHeight += (int) Math.ceil(fontMetrics.descent
                - fontMetrics.ascent)
                + UIUtility.dip2px(mContext, 5f)
                + UIUtility.dip2px(mContext, 5f);

        return viewHeight;
    }

    /**
     * -1 makes the existing background fully transparent instead of replacing it; any other value
     * is used as a drawable resource id.
     */
    public void setBackGroud(int drawId) {
        if (drawId == -1) {
            this.getBackground().setAlpha(0);
        } else {
            this.setBackgroundResource(drawId);
        }
    }

    /**
     * @param num
     *            总数
     * @param current
     *            当前顺序
     */
    public void setCurrentTip(int num, int current) {
        // Text mode is used when num exceeds the limit or the pool size; the second test keeps the
        // loop below inside the array even if setMaxConntInDrawType raised the limit. For example,
        // num 12 and current 3 show "3/12" on an opaque background.
        if (num > mMaxCountInDrawType || num > mTipsItems.length) {
            this.getBackground().setAlpha(255);
            mTipsLayout.setVisibility(View.GONE);
            mTextLayout.setVisibility(View.VISIBLE);
            mTextLayout.setText(current + "/" + num);
        } else {
            this.getBackground().setAlpha(0);
            // A single page hides both children, leaving only the transparent background.
            if (num == 1) {
                mTipsLayout.setVisibility(View.GONE);
                mTextLayout.setVisibility(View.GONE);
            } else {
                // Walks the whole pool with 1-based positions: the slot equal to current gets
                // mTipsDrawableH, slots up to num are shown and the rest hidden. For example, num
                // 4 and current 2 show four images with the second one marked; a current outside
                // 1..num marks none of the visible ones.
                for (int i = 1; i <= mTipsItems.length; i++) {
                    if (i == current) {
                        mTipsItems[i - 1]
                                .setImageResource(mTipsDrawableH);
                    } else {
                        mTipsItems[i - 1]
                                .setImageResource(mTipsDrawableN);
                    }
                    if (i <= num) {
                        mTipsItems[i - 1].setVisibility(View.VISIBLE);
                    } else {
                        mTipsItems[i - 1].setVisibility(View.GONE);
                    }
                }

                mTipsLayout.setVisibility(View.VISIBLE);
                mTextLayout.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Changes only the threshold tested in setCurrentTip; the image pool keeps the size it had
     * when the constructor ran.
     */
    public void setMaxConntInDrawType(int count) {
        mMaxCountInDrawType = count;
    }

    public void setTextColor(int textColor) {
        if (mTextLayout != null) {
            mTextLayout.setTextColor(textColor);
        }
    }

    /**
     * Unlike the constructor, this uses TextView's default unit rather than pixels, and
     * getViewHeight does not see the new size.
     */
    public void setTextSize(int textSize) {
        if (mTextLayout != null) {
            mTextLayout.setTextSize(textSize);
        }
    }

    /**
     * The parameter order is N then H; the images are redrawn with these only on the next
     * setCurrentTip call.
     */
    public void setTipsBgRes(int mTipsDrawableN, int mTipsDrawableH) {
        this.mTipsDrawableH = mTipsDrawableH;
        this.mTipsDrawableN = mTipsDrawableN;
    }

    /**
     * Values are taken as dp and converted to pixels, unlike the margins between the tip images.
     */
    public void setTipsPadding(int left, int top, int right, int bottom) {
        setPadding(UIUtility.dip2px(mContext, left), UIUtility.dip2px(mContext, top),
                UIUtility.dip2px(mContext, right), UIUtility.dip2px(mContext, bottom));
    }
}
