/*
 * Starts slide animations on a view and sets its visibility to match. The in-methods load an
 * animation from R.anim and then make the view VISIBLE. The out-methods animate only a view that
 * is visible and always end with GONE, so calling one on a hidden view just keeps it hidden.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.belvidor.astroid.R;

/**
 * Slide animations that show or hide a view. A view set to GONE right after its animation started
 * is still drawn by its parent until the animation ends, so the hiding methods set GONE at once.
 */
public class ViewAnimations {

	/**
	 * Slides the view in from the right and makes it visible. A view that is already visible is
	 * left as it is.
	 */
	public static void rightIn(Context context, View view) {
		if (view.getVisibility() == View.VISIBLE)
			return;
		
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_in));
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Slides a visible view out to the right and hides it (GONE).
	 */
	public static void rightOut(Context context, View view) {
		if (view.getVisibility() == View.VISIBLE) {
			// Built in code rather than loaded from a resource: it moves the view by its own width
			// to the right, with no vertical movement.
			Animation rightOut = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			// The duration is the platform's short animation time.
			rightOut.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
			view.startAnimation(rightOut);
		}
		view.setVisibility(View.GONE);
	}
	
	/**
	 * Slides the view up from the bottom and makes it visible. With animateIfVisible false, a view
	 * that is already visible is not animated again.
	 */
	public static void bottomUp(Context context, View view, boolean animateIfVisible) {
		// With animateIfVisible true, the slide restarts even on a view that is already shown.
		if (animateIfVisible || view.getVisibility() != View.VISIBLE)
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Slides a visible view down out of sight and hides it (GONE).
	 */
	public static void bottomDown(Context context, View view) {
		if (view.getVisibility() == View.VISIBLE)
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down));
		view.setVisibility(View.GONE);
	}
}
