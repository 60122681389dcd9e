package de.bramelin.xl.compiler.xl16u.frontend;

public final class XL16UErrorSpanUtil {
	private XL16UErrorSpanUtil() {}

	/**
	 * Returns the exclusive end of an error span that starts at start. The span covers one
	 * character, or with wholeWord the whole word (identifier or number characters) that starts
	 * there. At or past the end of the text the span is empty.
	 */
	public static int errorEnd(String text, int start, boolean wholeWord) {
		if (start >= text.length()) {
			return start;
		}
		int end = start + 1;
		if (wholeWord && Character.isJavaIdentifierPart(text.charAt(start))) {
			while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) {
				end++;
			}
		}
		return end;
	}
}
