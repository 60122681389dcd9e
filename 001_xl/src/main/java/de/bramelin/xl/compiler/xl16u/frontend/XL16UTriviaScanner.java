package de.bramelin.xl.compiler.xl16u.frontend;

public final class XL16UTriviaScanner {
	private XL16UTriviaScanner() {}

	public static int skipLeadingTrivia(String text, int start) {
		int p = start;
		while (p < text.length()) {
			p = XL16UWhitespace.skipWs(text, p);
			if (p + 1 < text.length() && text.charAt(p) == '/' && text.charAt(p + 1) == '/') {
				p += 2;
				while (p < text.length() && text.charAt(p) != '\n') {
					p++;
				}
				continue;
			}
			if (p + 1 < text.length() && text.charAt(p) == '/' && text.charAt(p + 1) == '*') {
				p += 2;
				while (p + 1 < text.length()
						&& !(text.charAt(p) == '*' && text.charAt(p + 1) == '/')) {
					p++;
				}
				// An unterminated block comment stops at the last character, so the result can be
				// length-1 rather than the end of the text.
				if (p + 1 < text.length()) {
					p += 2;
				}
				continue;
			}
			break;
		}
		return p;
	}
}
