/*
 * Recognizes a return statement in a source string and wraps the outcome in a Result with three
 * states. The result is not applicable when the text does not start with the keyword and is an
 * error when the source is null. Otherwise it holds a syntax object with the keyword offsets and
 * the trimmed expression text. Result encodes the state by which fields are non-null: syntax marks
 * success, ruleId marks an error, and both null mean the parser does not apply.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UKeywordScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.Collections;
import java.util.List;

final class XL16UReturnStatementParser {
	public Result parseStatement(String source) {
		if (!isPresent(source)) {
			// A null source yields an error whose range runs from 0 to 0, with RETURN as the only
			// expected token.
			return new Result(null, "XL16U-RETURN-STATEMENT-SYNTAX", "return.statement",
				"Return statement must not be null.", null, 0, 0, expected("RETURN"));
		}
		int keywordStart = XL16UWhitespace.skipWs(source, 0);
		// Leading whitespace is skipped first, so indented text is still recognized; any other
		// start returns the shared NOT_APPLICABLE result.
		if (!XL16UKeywordScanner.startsWithKeyword(source, keywordStart, "return")) {
			return Result.NOT_APPLICABLE;
		}
		// The keyword end is derived from its length, e.g. keywordStart 2 gives keywordEnd 8.
		int keywordEnd = keywordStart + "return".length();
		int expressionStart = XL16UWhitespace.skipWs(source, keywordEnd);
		int expressionEnd = XL16UWhitespace.trimRight(source, source.length());
		// An expression start at or after the trimmed end means a bare return; the syntax then has
		// a null expression and -1 offsets.
		if (expressionStart >= expressionEnd) {
			return new Result(new XL16UReturnStatementSyntax(source, keywordStart, keywordEnd,
				null, -1, -1), null, null, null, null, -1, -1);
		}
		return new Result(new XL16UReturnStatementSyntax(source, keywordStart, keywordEnd,
			source.substring(expressionStart, expressionEnd), expressionStart, expressionEnd),
			null, null, null, null, -1, -1);
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	private static List<String> expected(String tokenName) {
		return Collections.singletonList(tokenName);
	}

	public static final class Result {
		static final Result NOT_APPLICABLE = new Result(null, null, null, null, null, -1, -1);

		private final XL16UReturnStatementSyntax syntax;
		private final String ruleId;
		private final String categoryId;
		private final String errorMessage;
		private final String hint;
		private final XL16UOffsetRange errorRange;
		private final boolean hasErrorRange;
		private final List<String> expectedTokenNames;

		private Result(XL16UReturnStatementSyntax syntax,
		               String ruleId,
		               String categoryId,
		               String errorMessage,
		               String hint,
		               int errorStart,
		               int errorEnd) {
			this(syntax, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd,
				Collections.<String>emptyList());
		}

		private Result(XL16UReturnStatementSyntax syntax,
		               String ruleId,
		               String categoryId,
		               String errorMessage,
		               String hint,
		               int errorStart,
		               int errorEnd,
		               List<String> expectedTokenNames) {
			this.syntax = syntax;
			this.ruleId = ruleId;
			this.categoryId = categoryId;
			this.errorMessage = errorMessage;
			this.hint = hint;
			// An error range exists only for a nonnegative start; success results pass -1, so
			// getErrorStart and getErrorEnd return -1 for them.
			this.hasErrorRange = errorStart >= 0;
			this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
			this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
		}

		/**
		 * True for success or error, false only when both syntax and ruleId are null, as in
		 * NOT_APPLICABLE.
		 */
		public boolean isApplicable() {
			return XL16UReturnStatementParser.isPresent(syntax) || XL16UReturnStatementParser.isPresent(ruleId);
		}

		public boolean isSuccess() {
			return XL16UReturnStatementParser.isPresent(syntax);
		}

		public boolean hasError() {
			return XL16UReturnStatementParser.isPresent(ruleId);
		}

		public XL16UReturnStatementSyntax getSyntax() {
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
			return XL16UReturnStatementParser.isPresent(hint);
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
	}
}
