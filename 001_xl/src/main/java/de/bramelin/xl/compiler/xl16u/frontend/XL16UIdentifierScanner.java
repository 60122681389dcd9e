/*
 * Finds the exclusive end of a Java-style identifier that starts at an offset: for "ab+c" at 0 it
 * returns 2, and it returns -1 when no identifier starts there.
 */
package de.bramelin.xl.compiler.xl16u.frontend;

public final class XL16UIdentifierScanner {
	private XL16UIdentifierScanner() {}

	public static int readIdentifierEnd(String source, int start) {
		if (start < 0 || start >= source.length()
				|| !Character.isJavaIdentifierStart(source.charAt(start))) {
			return -1;
		}
		int i = start + 1;
		while (i < source.length()
				&& Character.isJavaIdentifierPart(source.charAt(i))) {
			i++;
		}
		return i;
	}
}
