package de.bramelin.xl.compiler.xl16u.frontend;

import de.bramelin.xl.compiler.xl16u.XL16UStructuralHeaderParser;

/**
 * Splits source text into statements, braces and top-level rule blocks, and reports each to a
 * listener. Comments, string and char literals and "(* ... *)" queries are skipped whole, and a
 * ';' or brace inside parentheses belongs to the surrounding statement.
 */
public final class XL16USourceScanner {

	private static final XL16UStructuralHeaderParser STRUCTURAL_HEADER_PARSER = new XL16UStructuralHeaderParser();

	/**
	 * Every offset is into the scanned source. statementStart is where the text not yet reported
	 * begins, so it includes leading whitespace and comments.
	 */
	public interface Listener {
		/**
		 * A statement from statementStart up to and including its terminating ';'.
		 */
		void onStatement(String source, int statementStart, int endExclusive);

		/**
		 * Returns true when the listener took the text from statementStart through the brace; the
		 * next statement then starts after the brace. With false the brace stays part of the
		 * current statement.
		 */
		boolean onBraceOpen(String source, int statementStart, int braceIndex);

		/**
		 * Same contract as onBraceOpen, for a closing brace.
		 */
		boolean onBraceClose(String source, int statementStart, int braceIndex);

		/**
		 * A rule block "[ ... ]" outside any brace, together with the header text before it, for
		 * example "void run() [ A ==> B; ]". Its content is not reported as statements.
		 */
		default void onRuleBlock(String source, int blockStart, int endExclusive) {
		}
	}

	/**
	 * Returns where the trailing text begins that ended in no statement, brace or rule block; this
	 * is source.length() when everything was reported.
	 */
	public int scan(String source, Listener listener) {
		int statementStart = 0;
		int parenDepth = 0;
		int braceDepth = 0;
		// '[' opened inside parentheses; a ']' beyond them closes a half-open range "(0, 1]"
		int bracketDepth = 0;
		int i = 0;
		while (i < source.length()) {
			int skipped = skipNonCode(source, i);
			if (skipped > i) {
				i = skipped;
				continue;
			}
			char c = source.charAt(i);
			if (c == '(') {
				parenDepth++;
			} else if (c == ')') {
				if (parenDepth > 0) {
					parenDepth--;
				}
			} else if (parenDepth > 0 && c == '[') {
				bracketDepth++;
			} else if (parenDepth > 0 && c == ']') {
				if (bracketDepth > 0) {
					bracketDepth--;
				} else {
					parenDepth--;
				}
			} else if (parenDepth == 0) {
				if (c == ';') {
					listener.onStatement(source, statementStart, i + 1);
					statementStart = i + 1;
				} else if (c == '{') {
					braceDepth++;
					if (listener.onBraceOpen(source, statementStart, i)) {
						statementStart = i + 1;
					}
				} else if (c == '}') {
					if (braceDepth > 0) {
						braceDepth--;
					}
					if (listener.onBraceClose(source, statementStart, i)) {
						statementStart = i + 1;
					}
				} else if (c == '[' && braceDepth == 0 && opensRuleBlock(source, statementStart, i)) {
					int close = findRuleBlockEnd(source, i);
					if (close >= 0) {
						listener.onRuleBlock(source, statementStart, close + 1);
						statementStart = close + 1;
						i = close + 1;
						continue;
					}
				}
			}
			i++;
		}
		return statementStart;
	}

	/**
	 * Returns the text with each comment replaced by spaces, line breaks kept, so offsets still
	 * match. Comment markers inside literals and queries stay.
	 */
	public static String blankComments(String text) {
		StringBuilder blanked = new StringBuilder(text);
		int i = 0;
		while (i < text.length()) {
			int skipped = skipNonCode(text, i);
			for (int p = i; p < skipped && text.charAt(i) == '/'; p++) {
				if (text.charAt(p) != '\n' && text.charAt(p) != '\r') {
					blanked.setCharAt(p, ' ');
				}
			}
			i = Math.max(skipped, i + 1);
		}
		return blanked.toString();
	}

	/**
	 * A '[' opens a rule block when nothing but trivia precedes it in the current statement, or
	 * when the text before it is a method header such as "void run()". After a module header, as
	 * in "module A(float x) ==> F(x) [B];", it is part of the statement, and so is a return range,
	 * as in "double f(double x)[0,1] {", which holds no ';' and is followed by the body, a ';' or a
	 * throws clause.
	 */
	private static boolean opensRuleBlock(String source, int statementStart, int bracket) {
		int p = XL16UTriviaScanner.skipLeadingTrivia(source, statementStart);
		if (p >= bracket) {
			return true;
		}
		XL16UStructuralHeaderParser.Result header =
				STRUCTURAL_HEADER_PARSER.parseHeader(blankComments(source.substring(p, bracket)));
		return header.isSuccess() && header.getKind() == XL16UStructuralHeaderParser.Kind.JAVA_CALLABLE
				&& !isReturnRange(source, bracket);
	}

	private static boolean isReturnRange(String source, int bracket) {
		int close = findRuleBlockEnd(source, bracket);
		if (close < 0 || source.lastIndexOf(';', close) > bracket) {
			return false;
		}
		int next = XL16UTriviaScanner.skipLeadingTrivia(source, close + 1);
		return next < source.length() && (source.charAt(next) == '{' || source.charAt(next) == ';'
				|| XL16UKeywordScanner.startsWithKeyword(source, next, "throws"));
	}

	/**
	 * Returns the index of the ']' that closes the '[' at open, or -1 when it is not closed.
	 */
	private static int findRuleBlockEnd(String source, int open) {
		int depth = 0;
		int i = open;
		while (i < source.length()) {
			int skipped = skipNonCode(source, i);
			if (skipped > i) {
				i = skipped;
				continue;
			}
			char c = source.charAt(i);
			if (c == '[') {
				depth++;
			} else if (c == ']' && --depth == 0) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * Returns the index after the comment, literal or query that starts at i, or i when none
	 * starts there. An unclosed one runs to the end of the source, except a query, which is then
	 * not skipped.
	 */
	private static int skipNonCode(String source, int i) {
		char c = source.charAt(i);
		char next = i + 1 < source.length() ? source.charAt(i + 1) : '\0';
		if (c == '/' && next == '/') {
			int end = source.indexOf('\n', i);
			return end < 0 ? source.length() : end;
		}
		if (c == '/' && next == '*') {
			int end = source.indexOf("*/", i + 2);
			return end < 0 ? source.length() : end + 2;
		}
		if (c == '"' && source.startsWith("\"\"\"", i)) {
			int end = source.indexOf("\"\"\"", i + 3);
			return end < 0 ? source.length() : end + 3;
		}
		if (c == '"' || c == '\'') {
			for (int p = i + 1; p < source.length(); p++) {
				char d = source.charAt(p);
				if (d == '\\') {
					p++;
				} else if (d == c || d == '\n') {
					return p + 1;
				}
			}
			return source.length();
		}
		if (c == '(' && next == '*') {
			int end = source.indexOf("*)", i + 2);
			return end < 0 ? i : end + 2;
		}
		return i;
	}
}
