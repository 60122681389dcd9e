/*
 * Looks ahead from an opening bracket to the first ']' or ')', recording whether a comma came
 * first; closeIndex is -1 when an '=' or the end of text comes before any closer, as no nesting is
 * tracked.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16URangeLookahead {
	final boolean hasComma;
	final int closeIndex;

	private XL16URangeLookahead(boolean hasComma, int closeIndex) {
		this.hasComma = hasComma;
		this.closeIndex = closeIndex;
	}

	static XL16URangeLookahead scan(String text, int openIndex) {
		int i = openIndex + 1;
		boolean hasComma = false;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == ',') {
				hasComma = true;
			} else if (c == ']' || c == ')') {
				return new XL16URangeLookahead(hasComma, i);
			} else if (c == '=') {
				break;
			}
			i++;
		}
		return new XL16URangeLookahead(hasComma, -1);
	}
}
