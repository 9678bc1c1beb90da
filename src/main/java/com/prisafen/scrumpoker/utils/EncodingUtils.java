/*
 * Read by BaselineInsertTask; its 64 entries cover every 6-bit index from 0 to 63.
 */
package com.prisafen.scrumpoker.utils;

public final class EncodingUtils {

	/**
	 * The 64 characters of standard Base64, indexed by 6-bit value.
	 */
	public static final byte[] base64Alphabet =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
}
