/*
 * Both scale axes grow from half size to one and a half times by the 250 ms mark, then return to 1
 * at 500 ms. Cancelling the previous set first keeps two sets from driving the same scale
 * properties at once.
 */
package com.prisafen.scrumpoker.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class AnimationUtils {

	/**
	 * Cancels the previous animation of the view, if any, and starts a short pop (grow, then
	 * shrink back). The returned set is to be passed back on the next call.
	 */
	public static AnimatorSet animateView(View view, AnimatorSet previous) {
		if (previous != null) {
			previous.cancel();
		}
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(view, View.SCALE_X, 0.5f, 1.5f, 1.0f),
				ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.5f, 1.5f, 1.0f));
		animatorSet.setDuration(500);
		animatorSet.start();
		return animatorSet;
	}
}
