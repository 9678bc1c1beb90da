/*
 * Both arrays hold fixed emoji strings. Some entries, such as the heart with its variation
 * selector, span more than one char, so they are used as whole strings.
 */
package com.prisafen.scrumpoker.utils;

public final class TextUtils {

	/**
	 * Shown where the startup screen is tapped; 21 entries.
	 */
	public static final String[] EMOJIS = {
			"😀", "😃", "😄", "😁", "😆", "😅", "😂", "🙂", "😉", "😊", "😇",
			"🤩", "😎", "🤓", "🥳", "🤗", "🤔", "😴", "🤯", "👍", "🎉"
	};

	/**
	 * What the app is "made with" on the about screen; 21 entries.
	 */
	public static final String[] madeWithQuotes = {
			"❤️", "☕", "🍕", "🍩", "🍪", "🍺", "🍵", "🎵", "🎸", "🌞", "🌙",
			"⭐", "🔥", "💡", "🧠", "💪", "🐱", "🐶", "🚀", "🌈", "🍀"
	};
}
