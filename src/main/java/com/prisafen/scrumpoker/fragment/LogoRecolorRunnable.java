/*
 * The hue is a whole number from 0 to 359, with saturation 0.8 and value 1, so every colour is
 * bright. HSVToColor returns the colour fully opaque.
 */
package com.prisafen.scrumpoker.fragment;

import android.graphics.Color;

import com.prisafen.scrumpoker.utils.Utilities;

/**
 * Posted by AboutFragment.spinLogo to run 300 ms into the logo's spin: fades the logo to a new,
 * randomly chosen colour.
 */
public final class LogoRecolorRunnable implements Runnable {

	private final AboutFragment fragment;

	public LogoRecolorRunnable(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		float hue = Utilities.random.nextInt(360);
		fragment.animateLogoColor(Color.HSVToColor(new float[]{hue, 0.8f, 1.0f}));
	}
}
