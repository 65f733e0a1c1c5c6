/*
 * Slides an AbsoluteLayout child with a TranslateAnimation whose deltas are the destination minus
 * its current layout x and y. moveWindow runs 500 ms, holds the last frame, and uses MoveListener
 * to commit the position and optionally detach the view. moveWindowWithListener takes the caller's
 * duration and listener and drops the last frame.
 */
package com.mm.Common;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

public class CommonAnimation {


	public class MoveListener implements Animation.AnimationListener {
		/**
		 * Set through setBackFlag; when true, onAnimationEnd skips writing the destination into
		 * the layout.
		 */
		boolean mBackToPostion = false;
		boolean mDetach = false;
		AbsoluteLayout mView;

		int mDesX = 0;
		int mDesY = 0;

		public MoveListener(AbsoluteLayout v, float desx, float desy,
				boolean detach) {
			mView = v;
			mDesX = (int) desx;
			mDesY = (int) desy;
			mDetach = detach;
		}

		public void onAnimationEnd(Animation animation) {
			if (!mBackToPostion) {
				// only the horizontal position is committed to the layout
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mView
						.getLayoutParams();
				lp.x = mDesX;
				// Clears the filled-after translation before moving the layout, so the offset is
				// not applied twice.
				mView.clearAnimation();
				mView.setLayoutParams(lp);
			}
			AbsoluteLayout alRoot = (AbsoluteLayout) mView.getParent();
			if (mDetach) {
				if (alRoot != null) {
					alRoot.removeView(mView);

				}
			}

		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}

		public void setBackFlag(boolean back) {
			mBackToPostion = back;
		}
	}

	public void moveWindow(AbsoluteLayout movingwin, float desx, float desy,
			boolean detach) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) movingwin
				.getLayoutParams();
		// Example: lp.x 100 and desx 300 give a 200-pixel delta, animated from the current spot.
		TranslateAnimation ta = new TranslateAnimation(0, desx - lp.x, 0, desy
				- lp.y);
		ta.setDuration(500);
		ta.setFillAfter(true);
		ta.setAnimationListener(new MoveListener(movingwin, desx, desy, detach));
		movingwin.startAnimation(ta);
	}
	
	public void moveWindowWithListener(AbsoluteLayout movingwin, float desx, float desy,
			Animation.AnimationListener l,long duriation) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) movingwin
				.getLayoutParams();
		TranslateAnimation ta = new TranslateAnimation(0, desx - lp.x, 0, desy
				- lp.y);
		ta.setDuration(duriation);
		// With fillAfter false the view snaps back at the end unless the supplied listener moves
		// it.
		ta.setFillAfter(false);
		ta.setAnimationListener(l);
		movingwin.startAnimation(ta);
	}
	
}
