/*
 * Collapse and expand animations for views built on the NineOldAndroids animator classes, plus
 * small visibility and input helpers. animateToHide and animateToShow each run a height animator
 * from getHideAnimator or getShowAnimator together with a fade, both over 200 ms, and do nothing
 * when the view is already in the target state. The height animators write the view's own layout
 * params on every frame and put the full height back at the end, and setGone then sets the final
 * visibility.
 */
package com.mm.android.direct.gdmsspad.utility;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class ViewUtils {
	
	/** 动画切换 */
	public static void animateToHide(final View view){
		// Only a visible view is collapsed; the set's 200 ms duration applies to both children and
		// replaces the height animator's own duration.
		if (view.getVisibility() == View.VISIBLE) {
			AnimatorSet animatorSet = new AnimatorSet();
			Animator hideAnim = getHideAnimator(view);
			animatorSet.playTogether(hideAnim, ObjectAnimator.ofFloat(view, "alpha", new float[] {1.0f, 0.0f}));
			animatorSet.setDuration(200).start();
		}
	}
	
	/**
	 * 动画切换
	 */
	public static void animateToShow(final View view) {
		if (view.getVisibility() != View.VISIBLE) {
			AnimatorSet animatorSet = new AnimatorSet();
			Animator showAnim = getShowAnimator(view);
			animatorSet.playTogether(showAnim, ObjectAnimator.ofFloat(view, "alpha", new float[] {0.0f, 1.0f}));
			animatorSet.setDuration(200).start();
		}
	}
	
	/**
	 * 获取隐藏动画
	 */
	public static Animator getHideAnimator(final View view) {
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		// The current height is saved and written back after collapsing, so a later show starts
		// from normal layout params.
		final int originalHeight = view.getHeight();
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0);
		
		if(View.VISIBLE == view.getVisibility()){
			animator.setDuration(200);
		}
		else{
			animator.setDuration(1);
		}
		
		animator.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				// Resets alpha and translation after the fade so the view is not left transparent
				// when it is shown again.
				ViewHelper.setAlpha(view, 1f);
				ViewHelper.setTranslationX(view, 0);
				lp.height = originalHeight;
				view.setLayoutParams(lp);
				ViewUtils.setGone(view, true);
			};
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lp.height = (Integer) animation.getAnimatedValue();
				view.setLayoutParams(lp);
			}
		});
		return animator;
	}
	
	public static Animator getShowAnimator(final View view) {
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		
		// 10000 as a raw MeasureSpec has the unspecified mode with size 10000, so the measured
		// height is the view's unconstrained height.
		view.measure(10000, 10000);
		final int originalHeight = view.getMeasuredHeight();
		
		ValueAnimator animator = ValueAnimator.ofInt(0, originalHeight);
		
		if(View.VISIBLE != view.getVisibility()){
			animator.setDuration(200);
		}
		else{
			animator.setDuration(1);
		}
		
		animator.addListener(new AnimatorListenerAdapter() {
			// The view is made visible at the start so its height can be seen growing from 0.
			public void onAnimationStart(Animator animation) {
				ViewUtils.setGone(view,false);
			};
			public void onAnimationEnd(Animator animation) {
				ViewHelper.setAlpha(view, 1f);
				ViewHelper.setTranslationX(view, 0);
				lp.height = originalHeight;
				view.setLayoutParams(lp);
				ViewUtils.setGone(view, false);
			};
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lp.height = (Integer) animation.getAnimatedValue();
				view.setLayoutParams(lp);
			}
		});
		return animator;
	}
	
	/**
	 * 功能：判断EditText是否为空
	 */
	public static boolean isEditTextEmpty(EditText edit) {
		// Text made only of whitespace counts as empty.
		return (edit.getText().toString().trim().length() > 0) ? false : true;
	}
	
	/**
	 * 设置view显示状态
	 */
	public static void setGone(View view, boolean gone) {
		if (view == null) {
			return;
		}
		
		int state = view.getVisibility();
		// Visibility changes only when it differs; clearing gone always sets VISIBLE, even for an
		// INVISIBLE view.
		if (gone && state != View.GONE) {
			view.setVisibility(View.GONE);
		} else if (!gone && state != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
}
