/*
 * Builds an empty-state placeholder entirely in code: an image centred at the top, a single-line
 * first caption below it and a second caption below that. The constructor reads the icon, text
 * size, colour and texts from the EmptyView styleable, then adds the three children with
 * RelativeLayout rules that chain each one below the previous by id. The second caption starts
 * hidden and becomes visible only through setSecondText.
 */
package com.mm.widgets.emptyview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.widgets.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

/**
 * 空界面统一类
 */
public class EmptyView extends RelativeLayout {

    private TextView mSecondText;

    private TextView mFirstText;

    private ImageView mEmptyImg;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by fixed index rather than named R.styleable constants, so each
        // index must match its position in the EmptyView styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);

        int icon = a.getResourceId(0,
                R.drawable.common_body_noprojects_n);
        int firstTextSize = (int) a.getDimension(1,
                2.1310996E09F);
        int firstTextColor = a.getColor(2, Color.GRAY);
        // An unset attribute yields null here, so the caption shows no text.
        String firstText = a.getString(3);

        // 二级文字的字号和颜色沿用一级文字的属性
        int secondTextSize = (int) a.getDimension(1,
                2.1310996E09F);
        int secondTextColor = a.getColor(2, Color.GRAY);
        String secondText = a.getString(6);
        // Checked once for both captions. When the size attribute is absent, setTextSize is never
        // called, so the getDimension fallback is never applied and both captions keep the
        // TextView default size.
        boolean hasTextSize = a.hasValue(1);
        // The TypedArray is recycled only after every value is read, because it must not be used
        // afterwards.
        a.recycle();

        // 空图片
        mEmptyImg = new ImageView(context);
        // The image needs an id so the first caption's BELOW rule can reference it.
        mEmptyImg.setId(R.id.emptyView_image);
        mEmptyImg.setBackgroundResource(icon);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mEmptyImg, lp);

        // 一级TextView
        mFirstText = new TextView(context);
        // The second caption anchors below this id, so it must be set before that rule is built.
        mFirstText.setId(R.id.emptyView_first_text);
        mFirstText.setSingleLine();
        mFirstText.setEllipsize(TruncateAt.END);
        mFirstText.setGravity(Gravity.CENTER);
        if (hasTextSize) {
            mFirstText.setTextSize(firstTextSize);
        }
        mFirstText.setTextColor(firstTextColor);
        mFirstText.setText(firstText);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, mEmptyImg.getId());
        // The gap under the image comes from UIUtility.px2dip with 16. The second caption uses 12
        // the same way.
        params.setMargins(0, UIUtility.px2dip(context, 16), 0, 0);
        addView(mFirstText, params);

        // 二级TextView
        mSecondText = new TextView(context);
        mSecondText.setSingleLine();
        mSecondText.setEllipsize(TruncateAt.END);
        mSecondText.setGravity(Gravity.CENTER);
        if (hasTextSize) {
            mSecondText.setTextSize(secondTextSize);
        }
        mSecondText.setTextColor(secondTextColor);
        mSecondText.setText(secondText);
        // GONE takes no layout space, so a view with only a first caption reserves nothing for the
        // second.
        mSecondText.setVisibility(View.GONE);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.BELOW, mFirstText.getId());
        params1.setMargins(0, UIUtility.px2dip(context, 12), 0, 0);
        addView(mSecondText, params1);
    }

    public void setEmptyIcon(int resId) {
        // This sets the image content, while the attribute icon was applied as the background, so
        // the background stays drawn behind it.
        mEmptyImg.setImageResource(resId);
    }

    public void setFirstText(String str) {
        if (null != mFirstText) {
            mFirstText.setText(str);
        }
    }

    public void setSecondText(String str) {
        if (null != mSecondText) {
            mSecondText.setText(str);
            // Any call makes the caption visible, even with null or empty text, after which it
            // takes layout space.
            mSecondText.setVisibility(View.VISIBLE);
        }
    }
}
