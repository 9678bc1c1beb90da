package androidx.compose.material.ripple;

import android.graphics.Color;

import com.prisafen.scrumpoker.fragment.AboutFragment;
import com.prisafen.scrumpoker.utils.Utilities;

/**
 * Posted by AboutFragment.spinLogo to run 300 ms into the logo's spin: fades the logo to a new,
 * randomly chosen colour. type is the index of the call site (3).
 */
public final class a_2 implements Runnable {

	private final AboutFragment fragment;

	public a_2(AboutFragment fragment, int type) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		float hue = Utilities.random.nextInt(360);
		fragment.animateLogoColor(Color.HSVToColor(new float[]{hue, 0.8f, 1.0f}));
	}
}
