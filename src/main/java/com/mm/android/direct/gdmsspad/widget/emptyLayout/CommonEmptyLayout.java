/*
 * A placeholder view that inflates an icon and two text lines into itself and exposes a setter for
 * each; it has only the constructor that takes an AttributeSet.
 */
package com.mm.android.direct.gdmsspad.widget.emptyLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

public class CommonEmptyLayout extends RelativeLayout {
    private ImageView   mEmptyImg;
    private TextView    mFirstText;
    private TextView    mSecondText;

    public CommonEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views under this RelativeLayout, so
        // the findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.common_empty_layout, this);
        mEmptyImg = (ImageView) findViewById(R.id.common_empty_icon);
        mFirstText = (TextView) findViewById(R.id.common_empty_first_text);
        mSecondText = (TextView) findViewById(R.id.common_empty_second_text);
    }
    
    public void setEmptyIcon(int resId) {
        mEmptyImg.setImageResource(resId);
    }
    
    public void setFirstText(String content) {
        if (mFirstText != null) {
            mFirstText.setText(content);
        }
    }
    
    public void setSecondText(String content) {
        if (mSecondText != null) {
            mSecondText.setText(content);
        }
    }
}
