/*
 * Static helpers for views and windows: format a color int as a hex string, show or hide the soft
 * keyboard for a view, and tint the status and navigation bars. Two comparators order users and
 * rooms by name under the default locale, using the id when a name is null. A shared Random is
 * exposed for callers.
 */
package com.prisafen.scrumpoker.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.prisafen.scrumpoker.domain.Room;
import com.prisafen.scrumpoker.domain.User;

import java.text.Collator;
import java.util.Comparator;
import java.util.Random;

public final class Utilities {

	public static final Random random = new Random();

	public static String toHexColor(int color) {
		// Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six uppercase digits:
		// 0xFF00FF00 becomes "#00FF00".
		return String.format("#%06X", (0xFFFFFF & color));
	}

	public static void setSoftInputVisible(View view, boolean isVisible) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// If the input method service is not available, nothing is shown or hidden.
		if (imm != null) {
			if (isVisible) {
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			} else {
				// Hiding needs the view's window token; HIDE_NOT_ALWAYS leaves the keyboard up if
				// the user opened it explicitly.
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static void setSystemBarsColor(Activity activity, int color) {
		Window window = activity.getWindow();
		// The bar-background flag must be set and the translucent flags cleared, or the colors set
		// below have no effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
		                                                                       .FLAG_TRANSLUCENT_NAVIGATION);
		window.setStatusBarColor(color);
		window.setNavigationBarColor(color);
	}

	public static class UserNameComparator implements Comparator<User> {

		public final Collator collator;

		public UserNameComparator() {
			collator = Collator.getInstance();
			// PRIMARY strength ignores case and accents, so "Émile" and "emile" compare as equal.
			collator.setStrength(Collator.PRIMARY);
		}

		@Override
		public final int compare(User lhsUser, User rhsUser) {
			String a = lhsUser.getName();
			if (a == null) {
				// A null name is replaced by the id as text, so a user with id 42 and no name
				// sorts as "42" among the named users.
				a = "" + lhsUser.getId();
			}
			String b = rhsUser.getName();
			if (b == null) {
				b = "" + rhsUser.getId();
			}
			return collator.compare(a, b);
		}
	}

	public static class RoomNameComparator implements Comparator<Room> {

		public final Collator collator;

		public RoomNameComparator() {
			collator = Collator.getInstance();
			collator.setStrength(Collator.PRIMARY);
		}

		@Override
		public final int compare(Room l, Room r) {
			String a = l.getName();
			if (a == null) {
				// Rooms follow the same rule: a missing name sorts as the room id's text.
				a = "" + l.getId();
			}
			String b = r.getName();
			if (b == null) {
				b = "" + r.getId();
			}
			return collator.compare(a, b);
		}
	}
}
