package com.mm.widgets.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the Wheel starts scrolling. <br>
 * The onScrollingFinished() method is called when the Wheel finishes scrolling. <br>
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when Wheel scrolling started.
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when Wheel scrolling finished.
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);

}
