/*
 * EditText that shows a clear icon as its right drawable only while it is focused and not empty.
 * Releasing a touch over that icon empties the text. Focus and text changes drive
 * setClearIconVisible, and an optional listener hears each focus change first. For plain
 * text-password input, long press, extract UI and the selection menu are turned off. It also
 * offers a horizontal shake animation.
 */
package com.mm.widgets.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mm.widgets.R;

public class ClearEditText extends EditText implements
        View.OnFocusChangeListener{

	/**
	 * The right drawable set in the layout, or a default resource when there is none.
	 */
	private Drawable mClearDrawable;
    private boolean hasFoucs;
    /**
     * Starts as true so that the setClearIconVisible(false) call in init differs from it and
     * really hides the icon.
     */
    private boolean mClearVisible = true;
    private OnFocusChangeEXListener mOnFocusChangeEXListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable==null) {
        	mClearDrawable = getResources().getDrawable(R.drawable.clear_edittext_delete_n);
        }
        // Bounds are needed because setCompoundDrawables draws with the drawable's own bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
        		mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        // Exact equality means only plain text passwords match; other variations or extra flags do
        // not.
        if (getInputType()==(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			setLongClickable(false);
			setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				@Override
				public void onDestroyActionMode(ActionMode arg0) {
				}
				@Override
				public boolean onCreateActionMode(ActionMode arg0, Menu arg1) {
					// Returning false keeps the action mode from starting, so no copy or paste
					// menu appears.
					return false;
				}
				@Override
				public boolean onActionItemClicked(ActionMode arg0, MenuItem arg1) {
					return false;
				}
				@Override
				public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
					return false;
				}
			});
		}
    }

    private void setClearIconVisible(boolean visible) {
        if (mClearVisible != visible) {
        	mClearVisible = visible;
        	// Clears any error and empties the right slot before the new right drawable is set.
        	// The left, top and bottom drawables stay as they were.
        	setError(null);
        	setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        	Drawable right = visible ? mClearDrawable : null;
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        }
    }

    /**
     * Moves the view 10 pixels right and back. The cycle count splits one second, so 5 gives five
     * swings of 200 ms each.
     */
    public static Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (mOnFocusChangeEXListener!=null) {
			mOnFocusChangeEXListener.onFocusChangeEX(v, hasFocus);
		}
		// Stored so that onTextChanged toggles the icon only while the field has focus.
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if(hasFoucs){
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_UP) {
			// Checks the current right drawable, so a hidden icon never clears the text.
			if (getCompoundDrawables()[2] != null) {

				// The hit area lies between the inner edge of the right drawable area and the
				// right padding. For example, a width of 500, a total right padding of 60 and a
				// padding of 10 accept x from 440 to 490, both ends excluded.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					this.setText("");
				}
			}
		}
    	// The event still reaches the superclass, so normal cursor and focus handling keeps
    	// working.
    	return super.onTouchEvent(event);
	}

	public void setOnFocusChangeEXListener(OnFocusChangeEXListener onFocusChangeEXListener) {
		this.mOnFocusChangeEXListener = onFocusChangeEXListener;
	}

	public interface OnFocusChangeEXListener{
		public abstract void onFocusChangeEX(View view,boolean hasFocus);
	}
	public void setShakeAnimation(){
		// Attaches a shake of five cycles to this view.
		this.setAnimation(shakeAnimation(5));
	}

}
