/*
 * Locates whitespace, and walks backward through text to find the identifier that ends before a
 * given position.
 */
package de.bramelin.xl.compiler.xl16u.frontend;

public final class XL16UTextTokenScanUtil {
	private XL16UTextTokenScanUtil() {}

	public static int firstWhitespaceIndex(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (Character.isWhitespace(text.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	public static String previousIdentifier(String text, int beforeIndex) {
		int end = beforeIndex;
		// Skips back over non-identifier characters first, so for "foo( " with beforeIndex 5 the
		// result is "foo".
		while (end > 0 && !Character.isJavaIdentifierPart(text.charAt(end - 1))) {
			end--;
		}
		int start = readIdentifierStartBackward(text, end - 1);
		if (start < 0) {
			return null;
		}
		return text.substring(start, end);
	}

	public static int readIdentifierStartBackward(String text, int index) {
		int end = index;
		while (end >= 0 && !Character.isJavaIdentifierPart(text.charAt(end))) {
			end--;
		}
		if (end < 0) {
			return -1;
		}
		int start = end;
		// Returns the start of the identifier run that ends at or before index, or -1 if only
		// non-identifier characters come before it.
		while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
			start--;
		}
		return start;
	}
}
