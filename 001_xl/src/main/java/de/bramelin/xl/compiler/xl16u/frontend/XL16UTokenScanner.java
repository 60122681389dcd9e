/*
 * Reads a word or an identifier after skipping leading whitespace, and returns null when none is
 * found there.
 */
package de.bramelin.xl.compiler.xl16u.frontend;

public final class XL16UTokenScanner {
	private XL16UTokenScanner() {}

	public static String readWord(String text, int index) {
		int p = XL16UWhitespace.skipWs(text, index);
		int start = p;
		// Unlike readIdentifier, this accepts a leading digit, so "  42x" yields "42x".
		while (p < text.length() && Character.isJavaIdentifierPart(text.charAt(p))) {
			p++;
		}
		if (p <= start) {
			return null;
		}
		return text.substring(start, p);
	}

	public static String readIdentifier(String text, int index) {
		int p = XL16UWhitespace.skipWs(text, index);
		// A digit in the first position makes this return null.
		if (p < text.length() && Character.isJavaIdentifierStart(text.charAt(p))) {
			int start = p++;
			while (p < text.length() && Character.isJavaIdentifierPart(text.charAt(p))) {
				p++;
			}
			return text.substring(start, p);
		}
		return null;
	}
}
