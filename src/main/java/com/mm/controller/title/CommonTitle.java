/*
 * Title bar view that inflates device_title_layout into itself, keeps references to the center
 * text, the center icon, and the left, right and extra-right images, and passes their clicks to
 * caller-supplied TitleClickListener callbacks. The constructor registers this view as the click
 * listener of the center area and the three side images, so onClick is the single dispatch point.
 * The setters only swap the stored listener, so a listener can be set or replaced at any time
 * after construction. setTheme stores one of four theme constants and at once re-applies the
 * height, background, divider and top-line visibility through drawTheme.
 */
package com.mm.controller.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.logic.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

public class CommonTitle extends RelativeLayout implements View.OnClickListener{
    /**
     * Values for setTheme: the NORMAL pair uses height 48 with a color background, the DIALOG pair
     * uses 56 with a drawable background, and the NO_DIVIDER variants hide the divider view.
     */
    public static final int NORMAL = 0;
    public static final int NORMAL_NO_DIVIDER = 1;
    public static final int DIALOG = 2;
    public static final int DIALOG_NO_DIVIDER = 3;

    /**
     * Nothing is drawn for this default until setTheme runs, so the inflated layout's own
     * attributes apply until then.
     */
    private int mTheme = NORMAL;

    private View mTitleCenterParent;
    private TextView mTitleCenter;
    private ImageView mTitleCenterIcon;
    private ImageView mTitleLeft;
    private ImageView mTitleRight;
    private ImageView mTitleRightEx;
    private View mDividerView;
    private View mContentView;
    private View mTopLineView;
    /**
     * Each listener stays null until its setter is called, and a null listener turns that click
     * into a no-op.
     */
    private TitleClickListener mLeftListener;
    private TitleClickListener mRightListener;
    private TitleClickListener mRightExListener;
    private TitleClickListener mCenterListener;

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the layout as children of this RelativeLayout, which is why the findViewById
        // calls below find the inflated views.
        inflater.inflate(R.layout.device_title_layout, this);
        mTitleCenterParent = findViewById(R.id.title_center_parent);
        mTitleCenter = (TextView) findViewById(R.id.title_center);
        mTitleCenterIcon = (ImageView)findViewById(R.id.title_center_image);
        mTitleLeft = (ImageView)findViewById(R.id.title_left);
        mTitleRight = (ImageView)findViewById(R.id.title_right);
        mTitleRightEx = (ImageView) findViewById(R.id.title_rightEx);
        mContentView = findViewById(R.id.top);
        mDividerView = findViewById(R.id.divider_padding);
        mTopLineView = findViewById(R.id.top_line);

        // All four targets share this view as listener, and onClick tells them apart by view id.
        mTitleCenterParent.setOnClickListener(this);
        mTitleLeft.setOnClickListener(this);
        mTitleRight.setOnClickListener(this);
        mTitleRightEx.setOnClickListener(this);
    }

    /**
     * Builds fresh full-width params centered horizontally, with a height from UIUtility.dip2px:
     * 48 for the NORMAL themes and 56 for the DIALOG themes. Only the NORMAL themes show the top
     * line.
     */
    private void drawTheme() {
        RelativeLayout.LayoutParams params = null;
        switch (mTheme) {
            case NORMAL:
                params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtility.dip2px(getContext(), 48));
                mContentView.setBackgroundColor(getResources().getColor(R.color.colour_listbg_white100_n));
                mDividerView.setVisibility(View.VISIBLE);
                mTopLineView.setVisibility(View.VISIBLE);
                break;
            case NORMAL_NO_DIVIDER:
                params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtility.dip2px(getContext(), 48));
                mContentView.setBackgroundColor(getResources().getColor(R.color.colour_listbg_white100_n));
                mDividerView.setVisibility(View.GONE);
                mTopLineView.setVisibility(View.VISIBLE);
                break;
            case DIALOG:
                params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtility.dip2px(getContext(), 56));
                mContentView.setBackgroundResource(R.drawable.common_popup_title_bg);
                mDividerView.setVisibility(View.VISIBLE);
                mTopLineView.setVisibility(View.GONE);
                break;
            case DIALOG_NO_DIVIDER:
                params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtility.dip2px(getContext(), 56));
                mContentView.setBackgroundResource(R.drawable.common_popup_title_bg);
                mDividerView.setVisibility(View.GONE);
                mTopLineView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mContentView.setLayoutParams(params);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The center check is a separate if, outside the chain below, but a view has one id, so at
        // most one listener fires per click.
        if (id == R.id.title_center_parent) {
            if (mCenterListener != null) {
                mCenterListener.onClick(v);
            }
        }
        
        if (id == R.id.title_left) {
            if (mLeftListener != null) {
                mLeftListener.onClick(v);
            }
        } else if (id == R.id.title_right) {
            if (mRightListener != null) {
                mRightListener.onClick(v);
            }
        } else if (id == R.id.title_rightEx) {
            if (mRightExListener != null) {
                mRightExListener.onClick(v);
            }
        }
    }

    public void setCenterIconVisibility(int visibility) {
        mTitleCenterIcon.setVisibility(visibility);
    }
    
    public void setCenterListener(TitleClickListener listener) {
        this.mCenterListener = listener;
    }

    /**
     * Overrides the divider visibility chosen by the theme only until the next setTheme call,
     * which resets it.
     */
    public void setDividerVisibility(int visibility) {
        mDividerView.setVisibility(visibility);
    }
    
    /**
     * id is a drawable resource id that replaces whatever image the layout declared.
     */
    public void setLeftIcon(int id) {
        mTitleLeft.setImageResource(id);
    }

    public void setLeftListener(TitleClickListener listener) {
        this.mLeftListener = listener;
    }

    public void setLeftVisibility(int visibility) {
        mTitleLeft.setVisibility(visibility);
    }

    public void setRightExIcon(int id) {
        mTitleRightEx.setImageResource(id);
        findViewById(R.id.title_left);
    }

    public void setRightExListener(TitleClickListener listener) {
        this.mRightExListener = listener;
    }

    public void setRightExVisibility(int visibility) {
        mTitleRightEx.setVisibility(visibility);
    }

    public void setRightIcon(int id) {
        mTitleRight.setImageResource(id);
    }
    
    public void setRightListener(TitleClickListener listener) {
        this.mRightListener = listener;
    }

    public void setRightVisibility(int visibility) {
        mTitleRight.setVisibility(visibility);
    }
    
    /**
     * Redraws at once, so every call resets height, background, divider and top-line visibility,
     * including any earlier setDividerVisibility.
     */
    public void setTheme(int theme) {
        mTheme = theme;
        drawTheme();
    }

    /**
     * The null check covers a layout without a title_center view; otherwise the text is shown as
     * given.
     */
    public void setTitleText(String text) {
        if (mTitleCenter != null) {
            mTitleCenter.setText(text);
        }
    }
}
