/*
 * NO_WRAP keeps each result on one line, and decodeString(encodeString(s)) returns s. The encoded
 * strings are how AdUtils and RewardEarnedListener name the ad preference.
 */
package com.prisafen.scrumpoker.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text, as stored preference keys and values are written.
 */
public final class Base64Utils {

	public static String encodeString(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decodeString(String base64) {
		return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
