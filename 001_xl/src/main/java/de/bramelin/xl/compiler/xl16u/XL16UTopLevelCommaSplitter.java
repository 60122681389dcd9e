package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits one comma-separated segment list while ignoring commas nested inside
 * parentheses, angle brackets, or square brackets.
 */
final class XL16UTopLevelCommaSplitter {
	
	/** Prevent instantiation of this utility. */
	private XL16UTopLevelCommaSplitter() {
}
	
	/**
	 * Split one text segment on top-level commas.
	 *
	 * @param text text to split; must not be {@code null}
	 * @return split segments
	 */
	static List<Segment> split(String text) {
		XL16UContracts.requireNotNull(text, "text");
		// When trimming leaves no characters, the result is an empty list rather than one blank
		// segment.
		if (XL16UWhitespace.trimLeft(text, 0, text.length()) >= XL16UWhitespace.trimRight(text, text.length(), 0)) {
			return Collections.emptyList();
		}
		List<Segment> parts = new ArrayList<Segment>();
		int depthParen = 0;
		int depthAngle = 0;
		int depthBracket = 0;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '(':
					depthParen++;
					break;
				case ')':
					depthParen--;
					break;
				case '<':
					depthAngle++;
					break;
				case '>':
					depthAngle--;
					break;
				case '[':
					depthBracket++;
					break;
				case ']':
					depthBracket--;
					break;
				case ',':
					// A comma splits only when all three nesting depths are zero. "f(a,b),x<y,z>"
					// yields "f(a,b)" at [0,6) and "x<y,z>" at [7,13).
					if (depthParen == 0 && depthAngle == 0 && depthBracket == 0) {
						parts.add(new Segment(text.substring(start, i), start, i));
						start = i + 1;
					}
					break;
				default:
					break;
			}
		}
		// The last segment is always added, so a trailing comma gives an empty final segment. "a,"
		// yields "a" at [0,1) and "" at [2,2).
		parts.add(new Segment(text.substring(start), start, text.length()));
		return parts;
	}
	
	/** Stores one split text segment and its source range. */
	static final class Segment {
		
		/** Split text segment. */
		final String text;
		
		/** Zero-based inclusive source start offset. */
		final int start;
		
		/** Zero-based exclusive source end offset. */
		final int end;
		
		/**
		 * Create one split segment.
		 *
		 * @param text split text segment; must not be {@code null}
		 * @param start zero-based inclusive source start offset
		 * @param end zero-based exclusive source end offset
		 */
		Segment(String text, int start, int end) {
			this.text = XL16UContracts.requireNotNull(text, "text");
			// Offsets are validated before being stored, so a Segment always holds a checked
			// range.
			XL16UDeclarationEntryIndexes.validateRange(start, end, "start", "end");
			this.start = start;
			this.end = end;
		}
	}
}
