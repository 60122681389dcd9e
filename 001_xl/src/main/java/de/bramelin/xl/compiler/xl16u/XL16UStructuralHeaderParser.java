/*
 * Classifies the text before a block (one header, already split out by the caller) into a Kind, or
 * reports a header syntax error, or reports that the text is not a structural header at all.
 * parseHeader trims the text and strips an optional leading "else". It then hands the rest to the
 * shared control header parser for if/while/for/switch-style headers. If that parser does not
 * apply, it tries bare keywords, catch headers, declaration keywords and finally a method-like
 * shape, in that order. Every outcome is a Result holding a kind, an error (rule id, category,
 * message, hint, expected tokens), or neither (NOT_APPLICABLE).
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UKeywordScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTextTokenScanUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;

public final class XL16UStructuralHeaderParser {

	/**
	 * One control header parser is held in a static field, so every instance and every parseHeader
	 * call share it.
	 */
	private static final XL16UControlHeaderParser CONTROL_HEADER_PARSER = new XL16UControlHeaderParser();

	/**
	 * Null input yields NOT_APPLICABLE, while whitespace-only input yields EMPTY. The first
	 * matching check below wins, so moving a check changes the classification of headers that
	 * several checks would accept.
	 */
	public Result parseHeader(String source) {
		if (!isPresent(source)) {
			return Result.NOT_APPLICABLE;
		}

		int start = XL16UWhitespace.skipWs(source, 0);
		int end = XL16UWhitespace.trimRight(source, source.length());
		if (start >= end) {
			return Result.success(Kind.EMPTY);
		}
		boolean leadingElse = false;
		int cursor = start;
		// An "else" prefix is consumed here so the control parser sees only what follows. A header
		// of just "else" returns ELSE at once, and "else if (x)" later becomes ELSE_IF with
		// leadingElse true.
		if (XL16UKeywordScanner.startsWithKeyword(source, cursor, end, "else")) {
			leadingElse = true;
			cursor = XL16UWhitespace.skipWs(source, cursor + "else".length());
			if (cursor >= end) {
				return Result.success(Kind.ELSE);
			}
		}
		XL16UControlHeaderParser.Result control = CONTROL_HEADER_PARSER.parseHeader(source.substring(cursor, end));
		if (control.isSuccess()) {
			XL16UControlHeaderSyntax controlSyntax = control.getSyntax();
			Kind controlKind;
			// Any control kind other than the four listed falls to SYNCHRONIZED.
			switch (controlSyntax.getKind()) {
				case IF:
					controlKind = Kind.IF;
					break;
				case WHILE:
					controlKind = Kind.WHILE;
					break;
				case FOR:
					controlKind = Kind.FOR;
					break;
				case SWITCH:
					controlKind = Kind.SWITCH;
					break;
				default:
					controlKind = Kind.SYNCHRONIZED;
					break;
			}
			// With an else prefix the kind is always ELSE_IF, whatever control keyword followed;
			// the concrete keyword stays available through the attached syntax.
			return Result.success(leadingElse ? Kind.ELSE_IF : controlKind, leadingElse, controlSyntax);
		}
		// The control parser recognised the header but rejected it, so its error fields are passed
		// on unchanged rather than letting later checks reinterpret the text.
		if (control.isApplicable()) {
			return new Result(null, false, null, control.getRuleId(), control.getCategoryId(),
					control.getErrorMessage(), control.getHint(), control.getExpectedTokenNames());
		}
		// The text after "else" matched no control header, yet the result is still ELSE with
		// leadingElse true; the remaining text is not examined.
		if (leadingElse) {
			return Result.success(Kind.ELSE, true, null);
		}
		// These four keywords count only when nothing but whitespace follows them, so "try"
		// matches here while "try (r)" does not.
		if (XL16UKeywordScanner.startsWithKeyword(source, start, end, "try") && XL16UWhitespace.skipWs(source, start + "try".length()) >= end) {
			return Result.success(Kind.TRY);
		}
		if (XL16UKeywordScanner.startsWithKeyword(source, start, end, "do") && XL16UWhitespace.skipWs(source, start + "do".length()) >= end) {
			return Result.success(Kind.DO);
		}
		if (XL16UKeywordScanner.startsWithKeyword(source, start, end, "finally") && XL16UWhitespace.skipWs(source, start + "finally".length()) >= end) {
			return Result.success(Kind.FINALLY);
		}
		if (XL16UKeywordScanner.startsWithKeyword(source, start, end, "static") && XL16UWhitespace.skipWs(source, start + "static".length()) >= end) {
			return Result.success(Kind.STATIC);
		}

		// A catch header must be "catch", a parenthesized part whose parentheses balance (ignoring
		// literals), and nothing after it. Each violation returns its own message with the one
		// token that was expected.
		if (XL16UKeywordScanner.startsWithKeyword(source, start, end, "catch")) {
			int open = XL16UWhitespace.skipWs(source, start + "catch".length());
			if (open >= end || source.charAt(open) != '(') {
				return new Result(null, false, null, "XL16U-STRUCTURAL-HEADER-SYNTAX",
						"statement.structural-header",
						"Catch headers require a parenthesized exception parameter list.",
						"Write catch blocks like catch (Exception e) { ... }.", expected("("));
			}
			int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(source, open, end);
			if (close < 0) {
				return new Result(null, false, null, "XL16U-STRUCTURAL-HEADER-SYNTAX",
						"statement.structural-header",
						"Catch headers require balanced parentheses.",
						"Close the catch header before the following block.", expected(")"));
			}
			if (XL16UWhitespace.skipWs(source, close + 1) < end) {
				return new Result(null, false, null, "XL16U-STRUCTURAL-HEADER-SYNTAX",
						"statement.structural-header",
						"Catch headers may not contain trailing tokens before the block.",
						"Move the trailing code into the catch block body.", expected("END_OF_HEADER"));
			}
			return Result.success(Kind.CATCH);
		}
		// Declaration keywords are matched as whole identifiers anywhere in the header, so "public
		// final class Foo" is CLASS. A header naming both "module" and "class" becomes MODULE
		// because module is tested first.
		if (containsKeywordToken(source, start, end, "module")) {
			return Result.success(Kind.MODULE);
		}
		if (containsKeywordToken(source, start, end, "class")) {
			return Result.success(Kind.CLASS);
		}
		if (containsKeywordToken(source, start, end, "interface")) {
			return Result.success(Kind.INTERFACE);
		}
		if (containsKeywordToken(source, start, end, "enum")) {
			return Result.success(Kind.ENUM);
		}
		// Runs only after the declaration keywords, so a header containing "class" never reaches
		// the method-shape test.
		if (isJavaCallableLikeHeader(source, start, end)) {
			return Result.success(Kind.JAVA_CALLABLE);
		}
		return Result.NOT_APPLICABLE;
	}

	/**
	 * Finds the closing parenthesis, either as the last non-blank character or as the last ')'
	 * outside quotes followed by an allowed throws clause. It then finds the matching '(', reads
	 * the identifier just before it, and rejects control keywords. Something must also precede
	 * that name: "void run()" gives name "run" with prefix "void" and passes, while "run()" has
	 * nothing before "run" and fails.
	 */
	private static boolean isJavaCallableLikeHeader(String source, int start, int end) {
		int close = findLastNonWhitespace(source, start, end);
		if (close < start) {
			return false;
		}
		int trailingStart = close + 1;
		if (source.charAt(close) != ')') {
			// Callable headers can carry simple throws clauses after the parameter list.
			close = findLastTopLevelCloseParen(source, start, end);
			if (close < start) {
				return false;
			}
			trailingStart = close + 1;
			if (!isAllowedCallableTrailingClause(source, trailingStart, end)) {
				return false;
			}
		}

		int open = findMatchingOpenParen(source, start, close);
		if (open < start) {
			return false;
		}
		int nameEnd = XL16UWhitespace.trimRight(source, open);
		int nameStart = XL16UTextTokenScanUtil.readIdentifierStartBackward(source, nameEnd - 1);
		if (nameStart < start) {
			return false;
		}
		String name = source.substring(nameStart, nameEnd);
		if (XL16UKeywordScanner.isControlKeyword(name)) {
			return false;
		}
		int prefixEnd = XL16UWhitespace.trimRight(source, nameStart);
		return prefixEnd > start;
	}

	private static int findLastNonWhitespace(String source, int start, int end) {
		for (int i = end - 1; i >= start; i--) {
			if (!Character.isWhitespace(source.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Scans backward and returns the first ')' found outside quoted text, or -1. It does not check
	 * nesting depth.
	 */
	private static int findLastTopLevelCloseParen(String source, int start, int end) {
		boolean inString = false;
		boolean inChar = false;
		for (int i = end - 1; i >= start; i--) {
			char c = source.charAt(i);
			if (inString) {
				if (c == '"') {
					inString = false;
				}
			} else if (inChar) {
				if (c == '\'') {
					inChar = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '\'') {
				inChar = true;
			} else if (c == ')') {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Walks backward from the closing ')', which raises depth to 1, and returns the '(' that
	 * brings depth back to 0. For "f(a(b))" with close at the last index, depth goes 1, 2, then 1
	 * at the inner '(' and 0 at the outer '(' at index 1.
	 */
	private static int findMatchingOpenParen(String source, int start, int close) {
		int depth = 0;
		boolean inString = false;
		boolean inChar = false;
		for (int i = close; i >= start; i--) {
			char c = source.charAt(i);
			if (inString) {
				if (c == '"') {
					inString = false;
				}
			} else if (inChar) {
				if (c == '\'') {
					inChar = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '\'') {
				inChar = true;
			} else if (c == ')') {
				depth++;
			} else if (c == '(') {
				depth--;
				if (depth == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * After the parameter list, only whitespace or "throws" followed by at least one more
	 * non-blank character is accepted. A bare "throws" is rejected.
	 */
	private static boolean isAllowedCallableTrailingClause(String source, int start, int end) {
		int cursor = XL16UWhitespace.skipWs(source, start);
		if (cursor >= end) {
			return true;
		}
		if (!XL16UKeywordScanner.startsWithKeyword(source, cursor, end, "throws")) {
			return false;
		}
		cursor = XL16UWhitespace.skipWs(source, cursor + "throws".length());
		return cursor < end;
	}

	/**
	 * Steps over whole identifier tokens, jumping i to each token's last character, so "classic"
	 * or "myclass" never match "class".
	 */
	private static boolean containsKeywordToken(String source, int start, int end, String keyword) {
		for (int i = start; i < end; i++) {
			if (!Character.isJavaIdentifierStart(source.charAt(i))) {
				continue;
			}
			int tokenEnd = i + 1;
			while (tokenEnd < end && Character.isJavaIdentifierPart(source.charAt(tokenEnd))) {
				tokenEnd++;
			}
			if (tokenEnd - i == keyword.length() && source.regionMatches(i, keyword, 0, keyword.length())) {
				return true;
			}
			i = tokenEnd - 1;
		}
		return false;
	}


	public enum Kind {
		EMPTY,
		IF,
		WHILE,
		FOR,
		SWITCH,
		SYNCHRONIZED,
		ELSE,
		ELSE_IF,
		TRY,
		CATCH,
		FINALLY,
		DO,
		STATIC,
		MODULE,
		CLASS,
		INTERFACE,
		ENUM,
		JAVA_CALLABLE
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}


	private static java.util.List<String> expected(String tokenName) {
		return java.util.Collections.singletonList(tokenName);
	}

	public static final class Result {

		/**
		 * Every field is null here, so isApplicable, isSuccess and hasError are all false.
		 */
		static final Result NOT_APPLICABLE = new Result(null, false, null, null, null, null, null);

		private final Kind kind;
		private final boolean leadingElse;
		private final XL16UControlHeaderSyntax controlHeaderSyntax;
		private final String ruleId;
		private final String categoryId;
		private final String errorMessage;
		private final String hint;
		private final java.util.List<String> expectedTokenNames;

		private Result(Kind kind, boolean leadingElse, XL16UControlHeaderSyntax controlHeaderSyntax, String ruleId, String categoryId, String errorMessage, String hint) {
			this(kind, leadingElse, controlHeaderSyntax, ruleId, categoryId, errorMessage, hint,
					java.util.Collections.emptyList());
		}

		private Result(Kind kind, boolean leadingElse, XL16UControlHeaderSyntax controlHeaderSyntax, String ruleId, String categoryId, String errorMessage, String hint, java.util.List<String> expectedTokenNames) {
			this.kind = kind;
			this.leadingElse = leadingElse;
			this.controlHeaderSyntax = controlHeaderSyntax;
			this.ruleId = ruleId;
			this.categoryId = categoryId;
			this.errorMessage = errorMessage;
			this.hint = hint;
			// Callers get a read-only view of the expected token names.
			this.expectedTokenNames = java.util.Collections.unmodifiableList(expectedTokenNames);
		}

		static Result success(Kind kind) {
			return success(kind, false, null);
		}

		static Result success(Kind kind, boolean leadingElse, XL16UControlHeaderSyntax controlHeaderSyntax) {
			return new Result(kind, leadingElse, controlHeaderSyntax, null, null, null, null);
		}

		/**
		 * True for both a success and an error. Only the NOT_APPLICABLE shape, with no kind and no
		 * rule id, returns false.
		 */
		public boolean isApplicable() {
			return isPresent(kind) || isPresent(ruleId);
		}

		public boolean isSuccess() {
			return isPresent(kind);
		}

		public boolean hasError() {
			return isPresent(ruleId);
		}

		public Kind getKind() {
			return kind;
		}

		public boolean isLeadingElse() {
			return leadingElse;
		}

		public XL16UControlHeaderSyntax getControlHeaderSyntax() {
			return controlHeaderSyntax;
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

		public java.util.List<String> getExpectedTokenNames() {
			return expectedTokenNames;
		}
	}
}
