/*
 * Recognizes a control header at the start of a source fragment and returns one of three things: a
 * syntax snapshot, an error description, or a shared not-applicable marker. parseHeader trims the
 * fragment, matches one of five keywords and requires an opening parenthesis after it. It finds
 * the matching parenthesis through XL16UParenMatcher and then cuts the text between the
 * parentheses into segments. For headers are split at top-level semicolons; every other kind keeps
 * one trimmed expression. All offsets in a result are positions in the string passed in, so
 * callers working on a larger text must shift them.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UKeywordScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parses XL16U control headers in the form {@code if (cond)},
 * {@code while (cond)}, {@code switch (expr)}, or {@code for (...; ...; ...)}.
 * The helper preserves raw segment text and diagnoses missing or unbalanced
 * header delimiters with the shared expected-symbol contract. Synchronized
 * headers use the same one-expression surface.
 */
final class XL16UControlHeaderParser {

	/**
	 * Immutable parse result of one control-header candidate.
	 */
	public static final class Result {

		/**
		 * Every field is null and the start is negative, so isApplicable, isSuccess and hasError
		 * all report false; parseHeader returns this one instance for null input, blank input and
		 * input that does not begin with a keyword.
		 */
		static final Result NOT_APPLICABLE = new Result(null, null, null, null, null, -1, -1);

		private final XL16UControlHeaderSyntax syntax;
		private final String ruleId;
		private final String categoryId;
		private final String errorMessage;
		private final String hint;
		private final XL16UOffsetRange errorRange;
		/**
		 * Derived from the start offset alone: a negative start means there is no range, and the
		 * offset getters below then report -1 without reading errorRange.
		 */
		private final boolean hasErrorRange;
		private final List<String> expectedTokenNames;
		private final List<XL16UParserDiagnosticContract.RelatedSpan> relatedSpans;

		private Result(XL16UControlHeaderSyntax syntax, String ruleId, String categoryId, String errorMessage,
				String hint, int errorStart, int errorEnd) {
			this(syntax, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd, Collections.<String>emptyList());
		}

		private Result(XL16UControlHeaderSyntax syntax, String ruleId, String categoryId, String errorMessage,
				String hint, int errorStart, int errorEnd, List<String> expectedTokenNames) {
			this(syntax, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd, expectedTokenNames,
					Collections.<XL16UParserDiagnosticContract.RelatedSpan>emptyList());
		}

		private Result(XL16UControlHeaderSyntax syntax, String ruleId, String categoryId, String errorMessage,
				String hint, int errorStart, int errorEnd, List<String> expectedTokenNames,
				List<XL16UParserDiagnosticContract.RelatedSpan> relatedSpans) {
			this.syntax = syntax;
			this.ruleId = ruleId;
			this.categoryId = categoryId;
			this.errorMessage = errorMessage;
			this.hint = hint;
			this.hasErrorRange = errorStart >= 0;
			this.errorRange = XL16UOffsetRange.optional(this.hasErrorRange, errorStart, errorEnd);
			this.expectedTokenNames = java.util.Collections.unmodifiableList(expectedTokenNames);
			// The related spans are copied into a fresh list before being wrapped, so the stored
			// list does not share storage with the argument.
			this.relatedSpans = java.util.Collections.unmodifiableList(
					new ArrayList<XL16UParserDiagnosticContract.RelatedSpan>(relatedSpans));
		}

		/**
		 * Every result parseHeader builds sets either the syntax or the rule id, never both, so an
		 * applicable result is exactly one of success or error.
		 */
		public boolean isApplicable() {
			return isPresent(syntax) || isPresent(ruleId);
		}

		public boolean isSuccess() {
			return isPresent(syntax);
		}

		public boolean hasError() {
			return isPresent(ruleId);
		}

		public XL16UControlHeaderSyntax getSyntax() {
			return syntax;
		}

		public String getRuleId() {
			return ruleId;
		}

		public String getCategoryId() {
			return categoryId;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public String getHint() {
			return hint;
		}

		public boolean hasHint() {
			return isPresent(hint);
		}

		public int getErrorStart() {
			return hasErrorRange ? errorRange.getStart() : -1;
		}

		public int getErrorEnd() {
			return hasErrorRange ? errorRange.getEnd() : -1;
		}

		public XL16UOffsetRange getErrorRange() {
			return errorRange;
		}

		public List<String> getExpectedTokenNames() {
			return expectedTokenNames;
		}

		public List<XL16UParserDiagnosticContract.RelatedSpan> getRelatedSpans() {
			return relatedSpans;
		}
	}

	/**
	 * Parses one control header.
	 *
	 * @param source source fragment starting at optional leading whitespace
	 * @return parse result, never {@code null}
	 */
	public Result parseHeader(String source) {
		if (!isPresent(source)) {
			return Result.NOT_APPLICABLE;
		}

		// Both bounds exclude surrounding whitespace, so a fragment holding only blanks gives
		// start >= end and is treated like null.
		int start = XL16UWhitespace.skipWs(source, 0);
		int end = XL16UWhitespace.trimRight(source, source.length());
		if (start >= end) {
			return Result.NOT_APPLICABLE;
		}

		XL16UControlHeaderSyntax.Kind kind;
		int keywordLength;
		// Keywords are tried in this fixed order; the first match decides the kind and how far to
		// step past the keyword.
		if (XL16UKeywordScanner.startsWithKeyword(source, start, end, "if")) {
			kind = XL16UControlHeaderSyntax.Kind.IF;
			keywordLength = "if".length();
		} else if (XL16UKeywordScanner.startsWithKeyword(source, start, end, "while")) {
			kind = XL16UControlHeaderSyntax.Kind.WHILE;
			keywordLength = "while".length();
		} else if (XL16UKeywordScanner.startsWithKeyword(source, start, end, "for")) {
			kind = XL16UControlHeaderSyntax.Kind.FOR;
			keywordLength = "for".length();
		} else if (XL16UKeywordScanner.startsWithKeyword(source, start, end, "switch")) {
			kind = XL16UControlHeaderSyntax.Kind.SWITCH;
			keywordLength = "switch".length();
		} else if (XL16UKeywordScanner.startsWithKeyword(source, start, end, "synchronized")) {
			kind = XL16UControlHeaderSyntax.Kind.SYNCHRONIZED;
			keywordLength = "synchronized".length();
		} else {
			return Result.NOT_APPLICABLE;
		}

		// Whitespace between keyword and parenthesis is allowed. Any other character, or reaching
		// end, is an error covering the whole trimmed header and expecting (; for example, "while
		// x" gives an error over 0..7.
		int open = XL16UWhitespace.skipWs(source, start + keywordLength);
		if (open >= end || source.charAt(open) != '(') {
			return new Result(null, "XL16U-CONTROL-HEADER-SYNTAX",
					"statement.control-header",
					"Control headers require a parenthesized header expression list.",
					"Write headers like if (cond), while (cond), switch (value), or for (...; ...; ...).",
					start, end,
					expected("("));
		}

		// A negative result means no matching parenthesis was found before end; the error then
		// runs from the opening parenthesis to end, with a related span on that single character.
		int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(source, open, end);
		if (close < 0) {
			return new Result(null, "XL16U-CONTROL-HEADER-SYNTAX",
					"statement.control-header",
					"Control headers require balanced parentheses.",
					"Close the control header before the following statement or block.",
					open, end,
					expected(")"), java.util.Collections.singletonList(
							XL16UParserDiagnosticContract.relatedSpan("opening parenthesis",
									XL16UOffsetRange.of(open, open + 1))));
		}

		XL16UControlHeaderSyntax.Segment[] segments;
		// Only for headers are split. Other kinds keep the trimmed inner text as one segment, or
		// none when it is empty, so "if ()" yields zero segments while "for ()" yields one empty
		// segment.
		if (kind == XL16UControlHeaderSyntax.Kind.FOR) {
			segments = splitTopLevelSegments(source, open + 1, close, ';');
		} else {
			int segmentStart = XL16UWhitespace.skipWs(source, open + 1);
			int segmentEnd = XL16UWhitespace.trimRight(source, close);
			segments = singleSegmentOrEmpty(source, segmentStart, segmentEnd);
		}

		// The syntax range runs from the keyword to just past the closing parenthesis; any text
		// after it, such as a wrapped statement or block, is left to the caller.
		return new Result(new XL16UControlHeaderSyntax(source, kind, start, close + 1, segments),
				null, null, null, null, -1, -1);
	}

	/**
	 * Scans once, tracking string and character literals and the depth of each bracket kind, and
	 * cuts a segment at every delimiter met at depth zero. A final segment is always added after
	 * the loop, so n top-level delimiters give n + 1 segments, some possibly empty. For example,
	 * "a; b < c; next(i, ';')" splits into "a", "b < c" and "next(i, ';')", and "for (;;)" gives
	 * three empty segments.
	 */
	private static XL16UControlHeaderSyntax.Segment[] splitTopLevelSegments(String source, int startInclusive,
			int endExclusive, char delimiter) {
		ArrayList<XL16UControlHeaderSyntax.Segment> segments = new ArrayList<XL16UControlHeaderSyntax.Segment>();
		int segmentStart = startInclusive;
		int parenDepth = 0;
		int bracketDepth = 0;
		int braceDepth = 0;
		boolean inString = false;
		boolean inChar = false;

		for (int i = startInclusive; i < endExclusive; i++) {
			char c = source.charAt(i);
			if (inString) {
				// Inside a literal a backslash skips the next character, so an escaped quote does
				// not end the literal; a backslash that is the last character in range is left
				// alone.
				if (c == '\\' && i + 1 < endExclusive) {
					i++;
				} else if (c == '"') {
					inString = false;
				}
				continue;
			}
			if (inChar) {
				if (c == '\\' && i + 1 < endExclusive) {
					i++;
				} else if (c == '\'') {
					inChar = false;
				}
				continue;
			}
			// The delimiter is tested only in the default branch, so a quote or bracket character
			// passed as delimiter would never split anything.
			switch (c) {
				case '"':
					inString = true;
					break;
				case '\'':
					inChar = true;
					break;
				case '(':
					parenDepth++;
					break;
				case ')':
					// Depths stop at zero, so a stray closing bracket is ignored rather than
					// making later delimiters look nested or unnested.
					if (parenDepth > 0) {
						parenDepth--;
					}
					break;
				case '[':
					bracketDepth++;
					break;
				case ']':
					if (bracketDepth > 0) {
						bracketDepth--;
					}
					break;
				case '{':
					braceDepth++;
					break;
				case '}':
					if (braceDepth > 0) {
						braceDepth--;
					}
					break;
				default:
					if (c == delimiter && parenDepth == 0 && bracketDepth == 0 && braceDepth == 0) {
						// Each segment is trimmed on both sides, and its offsets stay positions in
						// source rather than being made relative to the parenthesis.
						int start = XL16UWhitespace.skipWs(source, segmentStart);
						int end = XL16UWhitespace.trimRight(source, i);
						addSegmentForRange(segments, source, start, end);
						segmentStart = i + 1;
					}
					break;
			}
		}

		int start = XL16UWhitespace.skipWs(source, segmentStart);
		int end = XL16UWhitespace.trimRight(source, endExclusive);
		addSegmentForRange(segments, source, start, end);
		return segments.toArray(new XL16UControlHeaderSyntax.Segment[0]);
	}

	private static void addSegmentForRange(ArrayList<XL16UControlHeaderSyntax.Segment> segments, String source,
			int start, int end) {
		segments.add(segmentForRange(source, start, end));
	}

	private static XL16UControlHeaderSyntax.Segment[] singleSegmentOrEmpty(String source, int start, int end) {
		if (start >= end) {
			return new XL16UControlHeaderSyntax.Segment[0];
		}
		return new XL16UControlHeaderSyntax.Segment[] {
			segmentForRange(source, start, end)
		};
	}

	private static XL16UControlHeaderSyntax.Segment segmentForRange(String source, int start, int end) {
		return new XL16UControlHeaderSyntax.Segment(textForRange(source, start, end), start, end);
	}

	/**
	 * Returns an empty string instead of calling substring when the range is empty or inverted.
	 */
	private static String textForRange(String source, int start, int end) {
		if (start >= end) {
			return "";
		}
		return source.substring(start, end);
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	/**
	 * Builds the one-element expected-token list attached to header diagnostics.
	 */
	private static List<String> expected(String tokenName) {
		return java.util.Collections.singletonList(tokenName);
	}
}
