package io.smooch.core.util;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean equals(String a, String b) {
		// Null equals only null, so two nulls compare equal.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Turns a user id into a string that is safe in a file name (URL-safe Base64).
	 */
	public static String encode(String s) {
		// Uses - and _ instead of + and /, with no padding and no line breaks, giving one
		// file-name token. For example, "ab" gives "YWI".
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	/**
	 * Escapes an id for use as one URL path segment; null stays null.
	 */
	public static String sanitize(String s) {
		return Uri.encode(s);
	}
}
