/*
 * Moves offsets forward or backward across whitespace within bounds, so spans can be trimmed
 * without building substrings.
 */
package de.bramelin.xl.compiler.xl16u.frontend;

public final class XL16UWhitespace {
	private XL16UWhitespace() {}

	public static int skipWs(String text, int index) {
		int i = index;
		while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
			i++;
		}
		return i;
	}

	public static int trimRight(String text, int endExclusive) {
		return trimRight(text, endExclusive, 0);
	}

	public static int firstNonWhitespaceOffset(String text) {
		return skipWs(text, 0);
	}

	/**
	 * Returns the exclusive end after dropping trailing whitespace, but never goes below floor;
	 * for "ab  " with end 4 the result is 2.
	 */
	public static int trimRight(String text, int endExclusive, int floor) {
		int i = endExclusive;
		while (i > floor && Character.isWhitespace(text.charAt(i - 1))) {
			i--;
		}
		return i;
	}

	/**
	 * Returns endExclusive when the whole span is whitespace.
	 */
	public static int trimLeft(String text, int start, int endExclusive) {
		int i = start;
		while (i < endExclusive && Character.isWhitespace(text.charAt(i))) {
			i++;
		}
		return i;
	}

	public static int skipBackwardWs(String text, int indexExclusive) {
		int i = indexExclusive;
		while (i > 0 && Character.isWhitespace(text.charAt(i - 1))) {
			i--;
		}
		return i;
	}
}
