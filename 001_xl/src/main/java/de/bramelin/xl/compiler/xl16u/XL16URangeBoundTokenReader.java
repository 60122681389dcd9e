/*
 * Reads one range bound from a start offset, returning a token or null. The angle-aware reader
 * keeps delimiters inside angle brackets; the numeric one stops at the first delimiter and keeps
 * the slice only if the type parses it.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16URangeBoundTokenReader {
	private XL16URangeBoundTokenReader() {	}

	static XL16URangeBoundToken readBoundAllowingAngles(String source, int start) {
		int end = findBoundEndAllowingAngles(source, start);
		if (end <= start) {
			return null;
		}
		return new XL16URangeBoundToken(source.substring(start, end), start, end);
	}

	static XL16URangeBoundToken readNumericBound(String source, int start, XL16UNumericType type) {
		int end = start;
		while (end < source.length()) {
			char c = source.charAt(end);
			if (Character.isWhitespace(c) || c == ',' || c == ']' || c == ')') {
				break;
			}
			end++;
		}
		if (end <= start) {
			return null;
		}
		String text = source.substring(start, end);
		// A null parse result rejects the bound; in "[0, 10)" from offset 4 the slice "10" is kept
		// only if parseLiteral yields a value.
		if (!isPresent(type.parseLiteral(text))) {
			return null;
		}
		return new XL16URangeBoundToken(text, start, end);
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	// Scans to the end of a bound; whitespace and delimiters inside angle brackets do not end it.
	private static int findBoundEndAllowingAngles(String text, int start) {
		int end = start;
		int depthAngle = 0;
		// In "[List<a, b>, 5]" from offset 1, the comma at 7 lies inside brackets, so the scan
		// stops at the comma at 11, giving "List<a, b>"; a '>' with no open '<' stays part of the
		// bound.
		while (end < text.length()) {
			char c = text.charAt(end);
			if (c == '<') {
				depthAngle++;
			} else if (c == '>' && depthAngle > 0) {
				depthAngle--;
			} else if (depthAngle == 0 && (Character.isWhitespace(c)
				|| c == ',' || c == ']' || c == ')')) {
				return end;
			}
			end++;
		}
		return end;
	}
}
