package de.bramelin.xl.compiler.xl16u.frontend;

public final class XL16UIdentifierUtil {
	private XL16UIdentifierUtil() {}

	/**
	 * True for one unqualified Java identifier with no surrounding whitespace. Keywords and
	 * literal words such as true or null pass too; null and empty text do not.
	 */
	public static boolean isSimpleIdentifier(String text) {
		return text != null && !text.isEmpty()
				&& XL16UIdentifierScanner.readIdentifierEnd(text, 0) == text.length();
	}
}
