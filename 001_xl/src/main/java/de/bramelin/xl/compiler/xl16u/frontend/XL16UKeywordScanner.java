/*
 * Checks that a keyword occurs as a whole word at an offset within a region, and recognises words
 * that open control statements.
 */
package de.bramelin.xl.compiler.xl16u.frontend;

public final class XL16UKeywordScanner {
	private XL16UKeywordScanner() {}

	public static boolean startsWithKeyword(String source, int start, String keyword) {
		return startsWithKeyword(source, start, source.length(), keyword);
	}

	public static boolean startsWithKeyword(String source, int start, int end, String keyword) {
		if (start < 0 || start + keyword.length() > end) {
			return false;
		}
		if (!source.regionMatches(start, keyword, 0, keyword.length())) {
			return false;
		}
		// The keyword must end at the region end or be followed by a non-identifier character, so
		// "iffy" does not start with "if" but "if(" does.
		return start + keyword.length() == end
				|| !Character.isJavaIdentifierPart(source.charAt(start + keyword.length()));
	}

	public static boolean isControlKeyword(String word) {
		return "if".equals(word)
				|| "for".equals(word)
				|| "while".equals(word)
				|| "switch".equals(word)
				|| "catch".equals(word)
				|| "synchronized".equals(word);
	}
}
