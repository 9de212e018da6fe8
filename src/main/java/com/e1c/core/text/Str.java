/*
 * Small null-tolerant string helpers. findSpaceBounds scans for whitespace from both ends and
 * packs the two counts into a BoundedText.
 */
package com.e1c.core.text;

/**
 * String helpers.
 */
public final class Str {

	private Str() {
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public static boolean isNotEmpty(String str) {
		return str != null && !str.isEmpty();
	}

	/** Finds the whitespace at both edges of the text. */
	public static BoundedText findSpaceBounds(String text) {
		int left = 0;
		while (left < text.length() && Character.isWhitespace(text.charAt(left))) {
			left++;
		}
		int right = text.length();
		// Stopping at left makes an all-whitespace text count as leading only: for "   ", left
		// becomes 3, right stays 3, and rightBound is 0.
		while (right > left && Character.isWhitespace(text.charAt(right - 1))) {
			right--;
		}
		return new BoundedText(text, left, text.length() - right);
	}
}
