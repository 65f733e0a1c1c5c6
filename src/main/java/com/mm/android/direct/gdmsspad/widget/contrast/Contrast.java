/*
 * Inflates a panel of four PopSeekBar sliders (brightness, contrast, hue, saturation) and a reset
 * image, and routes their events to two caller-supplied listeners. The sliders and the reset image
 * share one touch handler. Pressing one control disables the other four, and lifting or cancelling
 * enables them again, so only one control is adjusted at a time. When a drag ends, the slider's
 * view id is mapped to a type number and passed with the bar to OnSeekChangeListener, while a
 * reset click goes to OnResetListener. Values are pushed in through setCurState, and events are
 * dropped while the matching listener is null.
 */
package com.mm.android.direct.gdmsspad.widget.contrast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.mm.android.direct.gdmsspad.R;
import com.mm.widgets.seekbar.PopSeekBar;

public class Contrast extends RelativeLayout implements
		PopSeekBar.OnPopSeekBarChangeListener, android.view.View.OnClickListener,
		android.view.View.OnTouchListener {
	/**
	 * Type codes for OnSeekChangeListener; onStopTrackingTouch uses the same literals 1 to 4 when
	 * it maps slider ids.
	 */
	public static final int TYPE_BRIGHTNESS = 1;
	public static final int TYPE_CONTRAST = 2;
	public static final int TYPE_HUE = 3;
	public static final int TYPE_STAURATION = 4;
	private PopSeekBar mBrightnessSeekBar;
	private PopSeekBar mContrastSeekBar;
	/**
	 * Bound to the hue slider and fed the hue value in setCurState.
	 */
	private PopSeekBar mChromaSeekBar;
	private PopSeekBar mSaturationSeekBar;
	private ImageView mResetView;
	private OnResetListener mResetListener;
	private OnSeekChangeListener mSeekChangeListener;

	public Contrast(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		LayoutInflater.from(context).inflate(R.layout.livepreview_contrast_layout, this);
		this.mBrightnessSeekBar = ((PopSeekBar) findViewById(R.id.livepreview_brightness_slider));
		this.mContrastSeekBar = ((PopSeekBar) findViewById(R.id.livepreview_contrast_slider));
		this.mChromaSeekBar = ((PopSeekBar) findViewById(R.id.livepreview_hue_slider));
		this.mSaturationSeekBar = ((PopSeekBar) findViewById(R.id.livepreview_saturation_slider));
		this.mResetView = ((ImageView) findViewById(R.id.livepreview_reset_btn));

		// These touch listeners drive the mutual disabling in setViewEnable. Click and seek
		// listeners are registered separately below, and onTouch returning false lets those still
		// fire.
		this.mBrightnessSeekBar.setOnTouchListener(this);
		this.mContrastSeekBar.setOnTouchListener(this);
		this.mChromaSeekBar.setOnTouchListener(this);
		this.mSaturationSeekBar.setOnTouchListener(this);
		this.mResetView.setOnTouchListener(this);

		this.mBrightnessSeekBar.setOnPopSeekBarChangeListener(this);
		this.mContrastSeekBar.setOnPopSeekBarChangeListener(this);
		this.mChromaSeekBar.setOnPopSeekBarChangeListener(this);
		this.mSaturationSeekBar.setOnPopSeekBarChangeListener(this);

		this.mResetView.setOnClickListener(this);
	}

	// While one control is touched, the other controls are disabled.
	private void setViewEnable(View view, boolean enabled) {
		switch (view.getId()) {
		case R.id.livepreview_brightness_slider:
			this.mContrastSeekBar.setEnabled(!enabled);
			this.mChromaSeekBar.setEnabled(!enabled);
			this.mSaturationSeekBar.setEnabled(!enabled);
			this.mResetView.setEnabled(enabled ? false : true);
			break;
		case R.id.livepreview_contrast_slider:
			this.mBrightnessSeekBar.setEnabled(!enabled);
			this.mChromaSeekBar.setEnabled(!enabled);
			this.mSaturationSeekBar.setEnabled(!enabled);
			this.mResetView.setEnabled(enabled ? false : true);
			break;
		case R.id.livepreview_hue_slider:
			this.mBrightnessSeekBar.setEnabled(!enabled);
			this.mContrastSeekBar.setEnabled(!enabled);
			this.mSaturationSeekBar.setEnabled(!enabled);
			this.mResetView.setEnabled(enabled ? false : true);
			break;
		case R.id.livepreview_saturation_slider:
			this.mBrightnessSeekBar.setEnabled(!enabled);
			this.mContrastSeekBar.setEnabled(!enabled);
			this.mChromaSeekBar.setEnabled(!enabled);
			this.mResetView.setEnabled(enabled ? false : true);
			break;
		case R.id.livepreview_reset_btn:
			this.mBrightnessSeekBar.setEnabled(!enabled);
			this.mContrastSeekBar.setEnabled(!enabled);
			this.mChromaSeekBar.setEnabled(!enabled);
			this.mSaturationSeekBar.setEnabled(enabled ? false : true);
			break;
		}
	}

	public void onClick(View view) {
		if (this.mResetListener != null) {
			switch (view.getId()) {
			case R.id.livepreview_reset_btn:
				this.mResetListener.onReset();
				break;
			}
		}
	}

	/**
	 * Empty, so progress during a drag is not forwarded and the listener learns of a change only
	 * when the drag ends.
	 */
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	public void onStopTrackingTouch(SeekBar seekbar) {
		if (this.mSeekChangeListener != null) {
			// Stays 0 if the bar's id matches none of the four sliders, and the callback still
			// fires with that 0.
			int type = 0;
			switch (seekbar.getId()) {
			case R.id.livepreview_brightness_slider:
				type = 1;
				break;
			case R.id.livepreview_contrast_slider:
				type = 2;
				break;
			case R.id.livepreview_hue_slider:
				type = 3;
				break;
			case R.id.livepreview_saturation_slider:
				type = 4;
				break;
			}
			this.mSeekChangeListener.onStopTrackingTouch(type, seekbar);
		}
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Masking strips the pointer-index bits before the actions are compared. Other actions,
		// such as ACTION_MOVE, leave the enabled state unchanged.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        	setViewEnable(view, true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	setViewEnable(view, false);
            break;
        }
		// Returning false leaves the event unconsumed, so the slider still drags and the reset
		// image still gets its click.
		return false;
	}

	/**
	 * Each value goes straight to setProgress with no clamping in this method.
	 */
	public void setCurState(int brightness, int contrast, int hue, int saturation) {
		this.mBrightnessSeekBar.setProgress(brightness);
		this.mContrastSeekBar.setProgress(contrast);
		this.mChromaSeekBar.setProgress(hue);
		this.mSaturationSeekBar.setProgress(saturation);
	}

	public void setOnResetListener(OnResetListener listener) {
		this.mResetListener = listener;
	}

	public void setOnSeekChangeListener(OnSeekChangeListener listener) {
		this.mSeekChangeListener = listener;
	}

	/**
	 * Passes the same view to each of the four sliders, skipping any that are null.
	 */
	public void setParentView(View view) {
		if (null != this.mBrightnessSeekBar) {
			this.mBrightnessSeekBar.setParentView(view);
		}
		if (null != this.mContrastSeekBar) {
			this.mContrastSeekBar.setParentView(view);
		}
		if (null != this.mChromaSeekBar) {
			this.mChromaSeekBar.setParentView(view);
		}
		if (null != this.mSaturationSeekBar) {
			this.mSaturationSeekBar.setParentView(view);
		}
	}

	public static abstract interface OnResetListener {
		public abstract void onReset();
	}

	/**
	 * This class invokes only onStopTrackingTouch, and its type argument is one of the TYPE_ codes
	 * or 0.
	 */
	public static abstract interface OnSeekChangeListener {
		public abstract void onProgressChanged(int type, SeekBar seekbar,
				int progress, boolean fromUser);

		public abstract void onStartTrackingTouch(int type, SeekBar seekbar);

		public abstract void onStopTrackingTouch(int type, SeekBar seekbar);
	}
}
