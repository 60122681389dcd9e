/*
 * Low-level scanning helpers for a source string: whitespace skipping in both directions within
 * bounds, delimiter tests, and backslash-escape detection.
 */
package de.bramelin.xl.compiler.xl16u.frontend;

public final class XL16UOperatorScanUtil {
	private XL16UOperatorScanUtil() {}

	public static boolean isClosingDelimiter(char c) {
		switch (c) {
			case ')':
			case ']':
			case '}':
			case ',':
			case ';':
				return true;
			default:
				return false;
		}
	}

	public static int previousNonWhitespace(String source, int index, int min) {
		int i = index;
		// Returns min-1 when every character from min up to index is whitespace.
		while (i >= min && Character.isWhitespace(source.charAt(i))) {
			i--;
		}
		return i;
	}

	public static int nextNonWhitespace(String source, int index, int end) {
		int i = index;
		while (i < end && Character.isWhitespace(source.charAt(i))) {
			i++;
		}
		return i;
	}

	public static boolean isEscaped(String source, int index) {
		int backslashes = 0;
		for (int i = index - 1; i >= 0 && source.charAt(i) == '\\'; i--) {
			backslashes++;
		}
		// An odd count means the character is escaped: one backslash before a quote escapes it,
		// while two backslashes escape each other and leave the quote unescaped.
		return backslashes % 2 == 1;
	}
}
