/*
 * Custom title bar view that inflates a layout holding a centre text and left, right and
 * extra-right icons, and forwards each icon tap to its own TitleClickListener. Callers set icons,
 * visibility and text through setters. setTheme picks one of four looks that differ in bar height,
 * background, and whether the divider and the top line show. The theme is applied only when
 * setTheme is called, so until then the inflated layout's own appearance stays in place.
 */
package com.mm.android.direct.gdmsspad.widget.devTitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

public class CommonTitle extends RelativeLayout implements
		android.view.View.OnClickListener {
	/**
	 * Theme codes for setTheme. The NO_DIVIDER variants hide the divider, and the DIALOG variants
	 * use a taller bar with a popup background and no top line.
	 */
	public static final int DIALOG = 2;
	public static final int DIALOG_NO_DIVIDER = 3;
	public static final int NORMAL = 0;
	public static final int NORMAL_NO_DIVIDER = 1;
	private TitleClickListener mLeftListener;
	private TitleClickListener mRightExListener;
	private TitleClickListener mRightListener;
	/**
	 * Defaults to NORMAL, but the constructor does not run drawTheme, so this default alone has no
	 * visible effect.
	 */
	private int mTheme = 0;
	private TextView mTitleCenter;
	private ImageView mTitleLeft;
	private ImageView mTitleRight;
	private ImageView mTitleRightEx;
	private View mContentView;
	private View mDividerView;
	private View mTopLineView;
	
	public CommonTitle(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		LayoutInflater.from(context).inflate(R.layout.device_title_layout, this);

		this.mTitleCenter = ((TextView) findViewById(R.id.title_center));
		this.mTitleLeft = ((ImageView) findViewById(R.id.title_left));
		this.mTitleRight = ((ImageView) findViewById(R.id.title_right));
		this.mTitleRightEx = ((ImageView) findViewById(R.id.title_rightEx));
		this.mContentView = findViewById(R.id.top);
		this.mDividerView = findViewById(R.id.divider_padding);
		this.mTopLineView = findViewById(R.id.top_line);

		this.mTitleLeft.setOnClickListener(this);
		this.mTitleRight.setOnClickListener(this);
		this.mTitleRightEx.setOnClickListener(this);
	}

	/**
	 * Rebuilds the content view's layout params on each call. The bar is full width, and its
	 * height is a dp value converted to pixels: 48 for the normal themes and 56 for the dialog
	 * themes. mTheme must be one of the four constants, because lp is only created in those cases.
	 */
	private void drawTheme() {
		RelativeLayout.LayoutParams lp = null;
		switch(mTheme){
		case NORMAL:
			lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					UIUtility.dip2px(getContext(), 48));
			mContentView.setBackgroundColor(getResources().getColor(R.color.colour_listbg_white100_n));
			mDividerView.setVisibility(View.VISIBLE);
			mTopLineView.setVisibility(View.VISIBLE);
			break;
		case NORMAL_NO_DIVIDER:
			lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					UIUtility.dip2px(getContext(), 48));
			mContentView.setBackgroundColor(getResources().getColor(R.color.colour_listbg_white100_n));
			mDividerView.setVisibility(View.GONE);
			mTopLineView.setVisibility(View.VISIBLE);
			break;
		case DIALOG:
			lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					UIUtility.dip2px(getContext(), 56));
			mContentView.setBackgroundResource(R.drawable.common_popup_title_bg);
			mDividerView.setVisibility(View.VISIBLE);
			mTopLineView.setVisibility(View.GONE);
			break;
		case DIALOG_NO_DIVIDER:
			lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					UIUtility.dip2px(getContext(), 56));
			mContentView.setBackgroundResource(R.drawable.common_popup_title_bg);
			mDividerView.setVisibility(View.GONE);
			mTopLineView.setVisibility(View.GONE);
			break;
		}
		// Applied after the switch so that every theme shares the horizontal centring rule.
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.mContentView.setLayoutParams(lp);
	}

	/**
	 * Each icon dispatches only to the listener for its own id, passing the tapped ImageView. A
	 * tap with no listener set does nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			if (mLeftListener != null) {
				mLeftListener.onClick(view);
			}
			break;
		case R.id.title_right:
			if (mRightListener != null) {
				mRightListener.onClick(view);
			}
			break;
		case R.id.title_rightEx:
			if (mRightExListener != null) {
				mRightExListener.onClick(view);
			}
			break;
		}
	}
	
	/**
	 * Overrides the current theme's divider setting until setTheme runs again.
	 */
	public void setDividerVisibility(int visibility) {
		this.mDividerView.setVisibility(visibility);
	}

	public void setLeftIcon(int resId) {
		this.mTitleLeft.setImageResource(resId);
	}

	public void setLeftListener(TitleClickListener listener) {
		this.mLeftListener = listener;
	}

	public void setLeftVisibility(int visibility) {
		this.mTitleLeft.setVisibility(visibility);
	}

	public void setRightExIcon(int resId) {
		this.mTitleRightEx.setImageResource(resId);
	}

	public void setRightExListener(TitleClickListener listener) {
		this.mRightExListener = listener;
	}

	public void setRightExVisibility(int visibility) {
		this.mTitleRightEx.setVisibility(visibility);
	}

	public void setRightIcon(int resId) {
		this.mTitleRight.setImageResource(resId);
	}

	public void setRightListener(TitleClickListener listener) {
		this.mRightListener = listener;
	}

	public void setRightVisibility(int visibility) {
		this.mTitleRight.setVisibility(visibility);
	}

	/**
	 * Stores the theme and redraws at once. A later call replaces the earlier layout params,
	 * background and line visibility.
	 */
	public void setTheme(int theme) {
		mTheme = theme;
		drawTheme();
	}

	public void setTitleText(String text) {
		if (this.mTitleCenter != null) {
			this.mTitleCenter.setText(text);
		}
	}
}
