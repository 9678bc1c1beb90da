/*
 * Feeds each frame of the logo color animation from AboutFragment.animateLogoColor into the tint
 * of the fragment's logoBack view.
 */
package com.prisafen.scrumpoker.fragment;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;

import androidx.core.widget.ImageViewCompat;

public final class LogoColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final AboutFragment fragment;

    public LogoColorListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because animateLogoColor builds the animator with ArgbEvaluator from int
        // colors, so every frame value is an Integer ARGB color.
        ColorStateList colorList = ColorStateList.valueOf((Integer) animation.getAnimatedValue());
        ImageViewCompat.setImageTintList(fragment.logoBack, colorList);
    }
}
