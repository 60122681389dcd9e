/*
 * Recognizes one control wrapper in a source fragment: an optional leading else, then an if, while
 * or for keyword, a parenthesized header, and whatever text follows it. The header is parsed by a
 * shared XL16UControlHeaderParser on the substring that starts at the keyword. Its offsets, error
 * ranges and related spans are therefore shifted back by that start before being stored. A bare
 * else, with or without a following statement, is returned as a successful syntax of kind NONE.
 * Switch and synchronized headers are not accepted here, because only three keywords are matched
 * before delegating.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UKeywordScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parses single-statement control wrappers such as
 * {@code if (cond) stmt;}, {@code else if (cond) stmt;},
 * {@code while (cond) stmt;}, {@code for (...; ...; ...) stmt;}, and bare
 * {@code else stmt;}. Wrapped statements are preserved as raw source rather
 * than being parsed recursively.
 */
final class XL16UControlWrapperStatementParser {

	/**
	 * Immutable parse result of one control-wrapper statement chain.
	 */
	public static final class Result {

		/**
		 * All fields are null, so the result reports neither success nor error; it is returned for
		 * null input, blank input and input that is not a wrapper.
		 */
		static final Result NOT_APPLICABLE = new Result(null, null, null, null, null, -1, -1);

		private final XL16UControlWrapperStatementSyntax syntax;
		private final String ruleId;
		private final String categoryId;
		private final String errorMessage;
		private final String hint;
		private final XL16UOffsetRange errorRange;
		private final boolean hasErrorRange;
		private final List<String> expectedTokenNames;
		private final List<XL16UParserDiagnosticContract.RelatedSpan> relatedSpans;

		private Result(XL16UControlWrapperStatementSyntax syntax, String ruleId, String categoryId, String errorMessage,
				String hint, int errorStart, int errorEnd) {
			this(syntax, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd, java.util.Collections.<String>emptyList());
		}

		private Result(XL16UControlWrapperStatementSyntax syntax, String ruleId, String categoryId, String errorMessage,
				String hint, int errorStart, int errorEnd, List<String> expectedTokenNames) {
			this(syntax, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd, expectedTokenNames,
					java.util.Collections.<XL16UParserDiagnosticContract.RelatedSpan>emptyList());
		}

		private Result(XL16UControlWrapperStatementSyntax syntax, String ruleId, String categoryId, String errorMessage,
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
			this.relatedSpans = java.util.Collections.unmodifiableList(
					new ArrayList<XL16UParserDiagnosticContract.RelatedSpan>(relatedSpans));
		}

		/**
		 * parseStatement never sets both the syntax and the rule id, so an applicable result is
		 * exactly one of success or error.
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

		public XL16UControlWrapperStatementSyntax getSyntax() {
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
	 * The header parser keeps no fields, so one instance is shared by all calls.
	 */
	private static final XL16UControlHeaderParser CONTROL_HEADER_PARSER = new XL16UControlHeaderParser();

	/**
	 * Parses one single-statement control wrapper.
	 *
	 * @param source source fragment starting at optional leading whitespace
	 * @return parse result, never {@code null}
	 */
	public Result parseStatement(String source) {
		if (!isPresent(source)) {
			return Result.NOT_APPLICABLE;
		}

		int start = XL16UWhitespace.skipWs(source, 0);
		int end = XL16UWhitespace.trimRight(source, source.length());
		if (start >= end) {
			return Result.NOT_APPLICABLE;
		}

		// When else is consumed, cursor moves past it and any whitespace, so the keyword checks
		// and the header substring start at the next word.
		boolean leadingElse = false;
		int cursor = start;
		if (XL16UKeywordScanner.startsWithKeyword(source, cursor, end, "else")) {
			leadingElse = true;
			cursor = XL16UWhitespace.skipWs(source, cursor + "else".length());
			// Nothing follows else: success with leadingElse set, kind NONE, no header and no
			// statement, with -1 passed for each absent offset.
			if (cursor >= end) {
				return new Result(
						new XL16UControlWrapperStatementSyntax(source, true,
								XL16UControlWrapperStatementSyntax.Kind.NONE, null, null, -1, -1, null, -1, -1),
						null, null, null, null, -1, -1);
			}
		}

		XL16UControlWrapperStatementSyntax.Kind kind;
		if (XL16UKeywordScanner.startsWithKeyword(source, cursor, end, "if")) {
			kind = XL16UControlWrapperStatementSyntax.Kind.IF;
		} else if (XL16UKeywordScanner.startsWithKeyword(source, cursor, end, "while")) {
			kind = XL16UControlWrapperStatementSyntax.Kind.WHILE;
		} else if (XL16UKeywordScanner.startsWithKeyword(source, cursor, end, "for")) {
			kind = XL16UControlWrapperStatementSyntax.Kind.FOR;
		} else if (leadingElse) {
			return new Result(
					new XL16UControlWrapperStatementSyntax(source, true,
							XL16UControlWrapperStatementSyntax.Kind.NONE, null, null, -1, -1,
							source.substring(cursor, end), cursor, end),
					null, null, null, null, -1, -1);
		} else {
			// Without a leading else, a fragment that does not open with if, while or for is not a
			// wrapper.
			return Result.NOT_APPLICABLE;
		}

		// The header parser sees only text from the keyword on, so every offset it returns is
		// relative to cursor.
		XL16UControlHeaderParser.Result parsed = CONTROL_HEADER_PARSER.parseHeader(source.substring(cursor, end));
		if (!parsed.isApplicable()) {
			// If the header parser does not recognize the substring at all, the wrapper reports
			// its own error from the keyword to end, expecting (.
			return new Result(null, "XL16U-CONTROL-WRAPPER-SYNTAX",
					"statement.control-wrapper",
					"Single-statement " + kind.name().toLowerCase() + " wrappers require a parenthesized header.",
					"Write control wrappers like if (cond) stmt;, while (cond) stmt;, or for (...; ...; ...) stmt;.",
					cursor, end,
					expected("("));
		}
		if (!parsed.isSuccess()) {
			// Error offsets are moved back into source coordinates. For "  else if (a", cursor is
			// 7, so the header error 3..5 becomes 10..12, and the related span on the parenthesis
			// moves from 3..4 to 10..11.
			XL16UOffsetRange errorRange = parsed.getErrorRange().shift(cursor);
			return new Result(null, "XL16U-CONTROL-WRAPPER-SYNTAX",
					"statement.control-wrapper",
					parsed.getErrorMessage(),
					parsed.hasHint() ? parsed.getHint() : "Close the control header before the wrapped statement.",
					errorRange.getStart(),
					errorRange.getEnd(),
					parsed.getExpectedTokenNames(),
					shiftRelatedSpans(parsed.getRelatedSpans(), cursor));
		}

		XL16UControlHeaderSyntax header = parsed.getSyntax();
		// The shifted end is the offset in source just past the closing parenthesis.
		XL16UOffsetRange headerRange = header.getSourceRange().shift(cursor);
		int trailingStart = XL16UWhitespace.skipWs(source, headerRange.getEnd());
		// Text after the header, with leading whitespace skipped, is the wrapped statement; it is
		// null when nothing follows, as in "while (x)".
		String trailing = trailingStart < end ? source.substring(trailingStart, end) : null;

		// The stored header text runs from the keyword through the closing parenthesis and leaves
		// out any leading else.
		return new Result(new XL16UControlWrapperStatementSyntax(source, leadingElse, kind,
				source.substring(cursor, headerRange.getEnd()), header, cursor,
				headerRange.getEnd(), trailing, trailingStart, end), null, null, null, null, -1, -1);
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	private static List<String> expected(String tokenName) {
		return java.util.Collections.singletonList(tokenName);
	}

	/**
	 * Rebuilds each span with its label kept and its range shifted by offset, in the original
	 * order.
	 */
	private static List<XL16UParserDiagnosticContract.RelatedSpan> shiftRelatedSpans(
			List<XL16UParserDiagnosticContract.RelatedSpan> relatedSpans, int offset) {
		ArrayList<XL16UParserDiagnosticContract.RelatedSpan> shifted =
				new ArrayList<XL16UParserDiagnosticContract.RelatedSpan>(relatedSpans.size());
		for (XL16UParserDiagnosticContract.RelatedSpan span : relatedSpans) {
			shifted.add(XL16UParserDiagnosticContract.relatedSpan(span.getLabel(),
					span.getRange().shift(offset)));
		}
		return java.util.Collections.unmodifiableList(shifted);
	}
}
