/*
 * A SeekBar that shows a small popup with the current progress number above the thumb while the
 * user drags. init reads the popup size, background, text color and text size from the PopSeekBar
 * styleable, builds the PopupWindow once and registers the bar as its own change listener. Each
 * callback first forwards to an optional OnPopSeekBarChangeListener. It then shows the popup when
 * a touch starts, updates its text and position on every progress change, and dismisses it when
 * the touch stops. getCurWinLocation supplies the screen position for both showing and updating.
 */
package com.mm.widgets.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.widgets.R;

public class PopSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private TextView mTextView;
    private View mParentView;
    private PopupWindow mCurWindow;
    private OnPopSeekBarChangeListener mListener;

    private int mCurWinHeight;
    private int mCurWinWidth;

    private int mCurWinBackgroundRes;

    private int mCurWinTextColor;

    private float mCurWinTextSize;

    public PopSeekBar(Context context) {
        this(context, null);
    }

    public PopSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public PopSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    	
    	TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.PopSeekBar);
    	// Sizes fall back to dimension resources and are cast to whole pixels; the text size stays
    	// in pixels so it can be applied with COMPLEX_UNIT_PX.
    	mCurWinWidth = (int)typeArray.getDimension(0, getResources().getDimension(R.dimen.pop_seekbar_width));
    	mCurWinHeight = (int)typeArray.getDimension(1,getResources().getDimension(R.dimen.pop_seekbar_height));
    	mCurWinBackgroundRes = typeArray.getResourceId(2, R.drawable.contrast_softkey_number_bg);
    	mCurWinTextColor = typeArray.getColor(4, 0xffffffff);
    	mCurWinTextSize = typeArray.getDimension(3, getResources().getDimension(R.dimen.common_thirdlist_text12));
    	typeArray.recycle();
        // The bar itself is the default anchor for showAtLocation; setParentView can replace it.
        mParentView = PopSeekBar.this;
        // 初始化mCurWindow
        initCurWindow();
        // The range is fixed at 0..100, and getCurWinLocation divides by it. The bar listens to
        // itself, so callers must use setOnPopSeekBarChangeListener; a later
        // setOnSeekBarChangeListener call would replace this listener and the popup would stop
        // appearing.
        setMax(100);
        setOnSeekBarChangeListener(this);
        setThumbOffset(0);
    }

    // 初始化mCurWindow
    private void initCurWindow() {
        // Container for the progress text. Its padding is in raw pixels, and the popup takes the
        // styled width and height instead of wrapping its content.
        LinearLayout tv = new LinearLayout(getContext());

        tv.setBackgroundResource(mCurWinBackgroundRes);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 0, 10, 5);

        // 把显示当前进度的TextView添加到tipwindow
        mTextView = new TextView(getContext());
        mTextView.setTextColor(mCurWinTextColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mCurWinTextSize);
        tv.addView(mTextView);

        mCurWindow = new PopupWindow(tv, mCurWinWidth, mCurWinHeight);

    }

    // 响应拖动进度条的回调接口
    public interface OnPopSeekBarChangeListener {
        void onStopTrackingTouch(SeekBar seekBar);

        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress,
                               boolean fromUser);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (mListener != null) {
            mListener.onProgressChanged(seekBar, progress, fromUser);
        }
        if (mCurWindow != null) {
            if (mTextView != null) {
                mTextView.setText("" + progress);
            }
            // The text is set before the move, so the popup follows the thumb showing the new
            // value; the location is computed twice per call, once for each coordinate.
            mCurWindow.update(getCurWinLocation()[0], getCurWinLocation()[1], mCurWinWidth, mCurWinHeight);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            mListener.onStartTrackingTouch(seekBar);
        }
        if (mCurWindow != null) {
            // With NO_GRAVITY the coordinates are absolute screen positions; mParentView only
            // supplies the window the popup attaches to.
            mCurWindow.showAtLocation(mParentView, Gravity.NO_GRAVITY, getCurWinLocation()[0], getCurWinLocation()[1]);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            mListener.onStopTrackingTouch(seekBar);
        }
        if (mCurWindow != null) {
            mCurWindow.dismiss();
        }
    }

    public void setOnPopSeekBarChangeListener(OnPopSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * 设置父视图，如果没有设置，默认为拖动条本身
     */
    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    /**
     * 获得curWindow视图当前的x,y坐标
     */
    private int[] getCurWinLocation() {
        int[] location = new int[2];

        int curWinWidth = 0;
        int curWinHeight = 0;

        if (mCurWindow != null) {
            curWinWidth = mCurWinWidth;
            curWinHeight = mCurWinHeight;
        }

        int[] SeekBar_location = new int[2];
        getLocationOnScreen(SeekBar_location);

        // The thumb's screen x is progress times width over max, computed in float, plus the bar's
        // screen x, minus half the popup width to center it. For example, progress 50, width 400,
        // max 100, bar at x 20 and popup width 60 give 200 + 20 - 30 = 190.
        int x = (int) ((Float.valueOf(getProgress())
                * getWidth() / getMax()) + SeekBar_location[0])
                - (curWinWidth / 2);

        location[0] = x;
        // The popup's top edge sits one popup height above the bar's top, so its bottom edge meets
        // the bar.
        location[1] = SeekBar_location[1] - curWinHeight;

        return location;
    }
}
