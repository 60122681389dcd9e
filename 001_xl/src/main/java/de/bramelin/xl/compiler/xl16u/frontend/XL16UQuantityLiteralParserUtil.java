/*
 * Parses text as a quantity literal only when a cheap shape check passes. It wraps either the
 * parsed result or the parser's exception in a parse attempt, so no XL16UUnitParseException leaves
 * the method.
 */
package de.bramelin.xl.compiler.xl16u.frontend;

import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;

public final class XL16UQuantityLiteralParserUtil {
	private XL16UQuantityLiteralParserUtil() {}

	public static XL16UQuantityLiteralParseAttempt parseIfPresent(String text,
			XL16UUnitExpressionParser parser) {
		if (!looksLikeQuantityLiteral(text)) {
			return XL16UQuantityLiteralParseAttempt.notPresent();
		}
		try {
			return XL16UQuantityLiteralParseAttempt.of(parser.parseQuantityLiteral(text));
		} catch (XL16UUnitParseException e) {
			return XL16UQuantityLiteralParseAttempt.error(e);
		}
	}

	private static boolean looksLikeQuantityLiteral(String text) {
		String s = text.trim();
		if (s.isEmpty()) {
			return false;
		}
		char c = s.charAt(0);
		if (!Character.isDigit(c) && c != '+' && c != '-' && c != '.') {
			return false;
		}
		// The number and the unit must be separated by whitespace, so "5 m" qualifies while "5m"
		// has no blank and is rejected.
		int blank = XL16UTextTokenScanUtil.firstWhitespaceIndex(s);
		if (blank < 0) {
			return false;
		}
		if (!hasNumericPrefix(s, blank)) {
			return false;
		}
		String unit = s.substring(blank).trim();
		// The unit part only has to start like an identifier; whether it is a valid unit is left
		// to the parser.
		return !unit.isEmpty() && Character.isJavaIdentifierStart(unit.charAt(0));
	}

	private static boolean hasNumericPrefix(String text, int end) {
		int p = 0;
		if (p < end && (text.charAt(p) == '+' || text.charAt(p) == '-')) {
			p++;
		}
		boolean sawDigit = false;
		while (p < end && Character.isDigit(text.charAt(p))) {
			p++;
			sawDigit = true;
		}
		if (p < end && text.charAt(p) == '.') {
			p++;
			while (p < end && Character.isDigit(text.charAt(p))) {
				p++;
				sawDigit = true;
			}
		}
		// A lone sign or dot, as in "- m" or ". m", is rejected here.
		if (!sawDigit) {
			return false;
		}
		if (p < end && (text.charAt(p) == 'e' || text.charAt(p) == 'E')) {
			int exponentStart = p;
			p++;
			if (p < end && (text.charAt(p) == '+' || text.charAt(p) == '-')) {
				p++;
			}
			int exponentDigitStart = p;
			while (p < end && Character.isDigit(text.charAt(p))) {
				p++;
			}
			// An e without exponent digits is rolled back, which leaves p short of end, so "1e m"
			// fails while "1e3 m" and "2.5E-2 m" pass.
			if (p == exponentDigitStart) {
				p = exponentStart;
			}
		}
		return p == end;
	}
}
