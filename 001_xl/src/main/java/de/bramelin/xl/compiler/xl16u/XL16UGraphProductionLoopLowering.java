/*
 * Unrolls graph-production loops of the form for(type v:start:end)(body) when both bounds evaluate
 * to integral constants, and reports the loops it cannot unroll as errors. Before any loop is
 * examined, the whole source is scanned once for final or const integral declarations, and their
 * initializers are evaluated with a small recursive-descent parser. The resulting name-to-Long map
 * is shared by bound evaluation and by the runtime-dependence check. Header search, parenthesis
 * matching and variable substitution all skip string and character literals and comments through
 * the same three skip helpers. Both entry points decide with the same Loop.canLower test.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles XL 1.2 graph-production {@code for} loops of the form
 * {@code for(int i:start:end)(...)}.  Loops whose bounds are compile-time
 * integral constants are unrolled into bracketed production sequences;
 * loops that cannot be unrolled are reported as unsupported.
 */
final class XL16UGraphProductionLoopLowering {
	/**
	 * Upper limit on iterations per loop; for example, for(int i:1:257)(...) has 257 iterations,
	 * so it is not unrolled and receives the diagnostic instead.
	 */
	private static final int MAX_UNROLLED_ELEMENTS = 256;

	/**
	 * Must match the whole first header part: group 1 is the type, group 2 is the variable name.
	 * Only the four integral primitive types match, so for(float x:0:3)(...) yields no header at
	 * all.
	 */
	private static final Pattern LOOP_DECLARATION = Pattern.compile(
			"\\s*(byte|short|int|long)\\s+([A-Za-z_][A-Za-z0-9_]*)\\s*");

	/**
	 * Group 1 is the run of modifiers, group 2 is the type, group 3 is the declarator text up to
	 * the semicolon. Only declarations that begin a line and end on that same line are found.
	 */
	private static final Pattern INTEGRAL_CONSTANT_DECLARATION =
			Pattern.compile("(?m)^\\s*((?:(?:public|protected|private|static|final|const)\\s+)*)(byte|short|int|long)\\s+([^;\\r\\n]+)\\s*;");

	/**
	 * Group 1 is the name and group 2 the initializer; a declarator without an initializer does
	 * not match and is ignored.
	 */
	private static final Pattern INTEGRAL_CONSTANT_DECLARATOR =
			Pattern.compile("\\s*([A-Za-z_][A-Za-z0-9_]*)\\s*=\\s*(.+?)\\s*");

	private XL16UGraphProductionLoopLowering() {
	}

	/**
	 * Entry point for lowering; constants are collected from the complete source once and reused
	 * for nested expansions.
	 */
	static String lowerConstantLoops(String source) {
		if (source == null) {
			return null;
		}
		return lowerConstantLoops(source, collectIntegralConstants(source));
	}

	/**
	 * Loops nested in a lowered body are lowered in its expansion, with the same constants.
	 */
	private static String lowerConstantLoops(String source, Map constants) {
		// The builder stays null until the first loop is rewritten, so a source with nothing to
		// lower is returned as the same instance.
		StringBuilder rewritten = null;
		int copied = 0;
		int searchFrom = 0;
		while (true) {
			LoopHeader header = findNextLoopHeader(source, searchFrom);
			if (header == null) {
				break;
			}
			// Moving only past the body's opening paren means that a loop which is skipped still
			// has its body searched for nested loops.
			searchFrom = header.bodyStart + 1;
			int bodyEnd = findMatchingParen(source, header.bodyStart);
			if (bodyEnd < 0) {
				continue;
			}
			// The body passed on is the text strictly between the body's parentheses.
			Loop loop = loopFrom(header, source.substring(header.bodyStart + 1, bodyEnd), constants);
			if (!loop.canLower()) {
				continue;
			}
			if (rewritten == null) {
				rewritten = new StringBuilder(source.length() + loop.estimatedExpansionDelta());
			}
			// Copies the text between the previous rewrite and this loop's for keyword, then the
			// expansion. The expansion is lowered again, so nested loops are unrolled after this
			// loop's value has been substituted into them.
			rewritten.append(source, copied, header.start);
			rewritten.append(lowerConstantLoops(loop.renderExpansion(), constants));
			// Scanning resumes after the body's closing paren, so the replaced loop text is never
			// examined again.
			copied = bodyEnd + 1;
			searchFrom = copied;
		}
		if (rewritten == null) {
			return source;
		}
		rewritten.append(source, copied, source.length());
		return rewritten.toString();
	}

	static void addUnsupportedLoopDiagnostics(
			RecognitionExceptionList list,
			Input input,
			String source,
			CompilerOptions options) {
		// Headers are located with a plain regex here, and each match is checked with the same
		// header parser that lowering uses.
		Matcher matcher = Pattern.compile("\\bfor\\s*\\(").matcher(source);
		Map constants = collectIntegralConstants(source);
		while (matcher.find()) {
			LoopHeader header = parseLoopHeaderAt(source, matcher.start());
			if (header == null) {
				continue;
			}
			int bodyEnd = findMatchingParen(source, header.bodyStart);
			if (bodyEnd >= 0) {
				Loop loop = loopFrom(header, source.substring(header.bodyStart + 1, bodyEnd), constants);
				// Any loop that lowering would unroll is passed over without a diagnostic.
				if (loop.canLower()) {
					continue;
				}
			}
			// The error range runs from the for keyword through the body's closing paren; if the
			// body is unclosed, it ends at the body's opening paren.
			int diagnosticEnd = findMatchingParen(source, header.bodyStart);
			if (diagnosticEnd < 0) {
				diagnosticEnd = header.bodyStart;
			}
			list.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
					XLDiagnosticSeverity.ERROR,
					"XL16U-GRAPH-FOR-PRODUCTION-DEFERRED",
					"frontend.unsupported",
					"Graph-production for loops are accepted by the XL 1.6U ANTLR "
							+ "parser for XL 1.2 syntax parity, but this production-loop form "
							+ "is not executable through the current XL 1.6U product route "
							+ "unless it has a compile-time integral range that XL 1.6U can "
							+ "unroll or a simple runtime integral range that XL "
							+ "1.6U can lower to production-control loops.",
					XL16UDiagnosticFactory.createHint(options,
							"Use a constant integer range such as for(int i:1:5)(...), "
									+ "a named final/const range such as for(int i:START:END)(...), "
									+ "or a simple runtime range such as for(int i:start:start + 2)(...). "
									+ "More complex bounds require XL 1.2 until XL 1.6U direct graph "
									+ "lowering owns them."),
					null), input, new XL16UOffsetRange(
							matcher.start(),
							diagnosticEnd + 1)));
		}
	}

	/**
	 * Returns the first header at or after from, walking one character at a time. The skip helpers
	 * return the last skipped index, and the loop's pos++ then steps past it, so a for inside a
	 * literal or comment is never parsed.
	 */
	private static LoopHeader findNextLoopHeader(String source, int from) {
		for (int pos = from; pos < source.length(); pos++) {
			char c = source.charAt(pos);
			if (c == '"' || c == '\'') {
				pos = skipQuoted(source, pos, c);
				continue;
			}
			if (c == '/' && pos + 1 < source.length() && source.charAt(pos + 1) == '/') {
				pos = skipLineComment(source, pos + 2);
				continue;
			}
			if (c == '/' && pos + 1 < source.length() && source.charAt(pos + 1) == '*') {
				pos = skipBlockComment(source, pos + 2);
				continue;
			}
			LoopHeader header = parseLoopHeaderAt(source, pos);
			if (header != null) {
				return header;
			}
		}
		return null;
	}

	/**
	 * Accepts only the word for, optional whitespace, a parenthesized header, optional whitespace
	 * and then a '(' that opens the body. A Java-style for(...) { is therefore rejected. The
	 * returned bodyStart is the index of that body paren.
	 */
	private static LoopHeader parseLoopHeaderAt(String source, int forStart) {
		if (!startsWithWord(source, forStart, "for")) {
			return null;
		}
		int open = XL16UWhitespace.skipWs(source, forStart + 3);
		if (open >= source.length() || source.charAt(open) != '(') {
			return null;
		}
		int headerEnd = findMatchingParen(source, open);
		if (headerEnd < 0) {
			return null;
		}
		int p = XL16UWhitespace.skipWs(source, headerEnd + 1);
		if (p >= source.length() || source.charAt(p) != '(') {
			return null;
		}
		// The header text between its parentheses must split into exactly three colon-separated
		// parts.
		String[] parts = splitLoopHeader(source.substring(open + 1, headerEnd));
		if (parts == null) {
			return null;
		}
		Matcher declaration = LOOP_DECLARATION.matcher(parts[0]);
		if (!declaration.matches()) {
			return null;
		}
		return new LoopHeader(
				forStart,
				p,
				declaration.group(1),
				declaration.group(2),
				parts[1],
				parts[2]);
	}

	/**
	 * Splits on colons that sit outside parentheses, brackets and braces. Each '?' reserves the
	 * next ':' for a ternary, so "int i : c ? 1 : 2 : 5" yields "int i ", " c ? 1 : 2 " and " 5".
	 * A third top-level colon, or fewer than two, gives null; this is why Java's "int i = 0; i <
	 * n; i++" is rejected. Stray closing characters clamp the depth at zero.
	 */
	private static String[] splitLoopHeader(String header) {
		int first = -1;
		int second = -1;
		int parenDepth = 0;
		int bracketDepth = 0;
		int braceDepth = 0;
		int ternaryDepth = 0;
		for (int pos = 0; pos < header.length(); pos++) {
			char c = header.charAt(pos);
			if (c == '"' || c == '\'') {
				pos = skipQuoted(header, pos, c);
				continue;
			}
			if (c == '/' && pos + 1 < header.length() && header.charAt(pos + 1) == '/') {
				pos = skipLineComment(header, pos + 2);
				continue;
			}
			if (c == '/' && pos + 1 < header.length() && header.charAt(pos + 1) == '*') {
				pos = skipBlockComment(header, pos + 2);
				continue;
			}
			if (c == '(') {
				parenDepth++;
			} else if (c == ')') {
				parenDepth = Math.max(0, parenDepth - 1);
			} else if (c == '[') {
				bracketDepth++;
			} else if (c == ']') {
				bracketDepth = Math.max(0, bracketDepth - 1);
			} else if (c == '{') {
				braceDepth++;
			} else if (c == '}') {
				braceDepth = Math.max(0, braceDepth - 1);
			} else if (parenDepth == 0 && bracketDepth == 0 && braceDepth == 0) {
				if (c == '?') {
					ternaryDepth++;
				} else if (c == ':') {
					if (ternaryDepth > 0) {
						ternaryDepth--;
					} else if (first < 0) {
						first = pos;
					} else if (second < 0) {
						second = pos;
					} else {
						return null;
					}
				}
			}
		}
		if (first < 0 || second < 0) {
			return null;
		}
		return new String[]{
				header.substring(0, first),
				header.substring(first + 1, second),
				header.substring(second + 1)};
	}

	/**
	 * Whole-word test: "for" inside "format" fails because 'm' is an identifier character, and
	 * inside "xfor" it fails because of the 'x' in front.
	 */
	private static boolean startsWithWord(String source, int offset, String word) {
		if (offset < 0 || offset + word.length() > source.length()
				|| !source.regionMatches(offset, word, 0, word.length())) {
			return false;
		}
		int before = offset - 1;
		int after = offset + word.length();
		return (before < 0 || !Character.isJavaIdentifierPart(source.charAt(before)))
				&& (after >= source.length()
						|| !Character.isJavaIdentifierPart(source.charAt(after)));
	}

	private static Loop loopFrom(LoopHeader header, String body, Map constants) {
		// A bound is null when its expression does not evaluate to a constant with the collected
		// map.
		Long start = parseIntegralBound(header.startExpression, constants);
		Long end = parseIntegralBound(header.endExpression, constants);
		return new Loop(
				header.type,
				header.variable,
				header.startExpression,
				header.endExpression,
				start,
				end,
				mayDependOnRuntimeValue(header.startExpression, constants),
				mayDependOnRuntimeValue(header.endExpression, constants),
				body);
	}

	// An expression may depend on a runtime value if it names any identifier
	// that is not a collected compile-time constant.
	private static boolean mayDependOnRuntimeValue(String expression, Map constants) {
		int pos = 0;
		// Walks the expression and checks each identifier in turn; characters that cannot start an
		// identifier are stepped over one by one.
		while (pos < expression.length()) {
			char c = expression.charAt(pos);
			if (!Character.isJavaIdentifierStart(c)) {
				pos++;
				continue;
			}
			int end = XL16UIdentifierScanner.readIdentifierEnd(expression, pos);
			String name = expression.substring(pos, end);
			if (!constants.containsKey(name)) {
				return true;
			}
			pos = end;
		}
		return false;
	}

	/**
	 * start is the offset of the for keyword and bodyStart is the offset of the body's '('; both
	 * are offsets into the text that was searched.
	 */
	private static final class LoopHeader {
		private final int start;
		private final int bodyStart;
		private final String type;
		private final String variable;
		private final String startExpression;
		private final String endExpression;

		LoopHeader(
				int start,
				int bodyStart,
				String type,
				String variable,
				String startExpression,
				String endExpression) {
			this.start = start;
			this.bodyStart = bodyStart;
			this.type = type;
			this.variable = variable;
			this.startExpression = startExpression.trim();
			this.endExpression = endExpression.trim();
		}
	}

	/**
	 * start and end hold the evaluated bounds, or null when a bound is not constant; body is the
	 * raw text between the body parentheses.
	 */
	private static final class Loop {
		private final String type;
		private final String variable;
		private final String startExpression;
		private final String endExpression;
		private final Long start;
		private final Long end;
		private final boolean startMayDependOnRuntimeValue;
		private final boolean endMayDependOnRuntimeValue;
		private final String body;

		Loop(
				String type,
				String variable,
				String startExpression,
				String endExpression,
				Long start,
				Long end,
				boolean startMayDependOnRuntimeValue,
				boolean endMayDependOnRuntimeValue,
				String body) {
			this.type = type;
			this.variable = variable;
			this.startExpression = startExpression.trim();
			this.endExpression = endExpression.trim();
			this.start = start;
			this.end = end;
			this.startMayDependOnRuntimeValue = startMayDependOnRuntimeValue;
			this.endMayDependOnRuntimeValue = endMayDependOnRuntimeValue;
			this.body = body;
		}

		boolean canLower() {
			// Both bounds must be constant, and the inclusive count must not exceed
			// MAX_UNROLLED_ELEMENTS. iterationCount returns Long.MAX_VALUE for null bounds, so
			// that case also fails the size test.
			return start != null && end != null && iterationCount() <= MAX_UNROLLED_ELEMENTS;
		}

		/**
		 * Capacity hint only. For 5 iterations of a 20-character body, it gives 5 * 28 = 140; the
		 * result is capped at Integer.MAX_VALUE.
		 */
		int estimatedExpansionDelta() {
			if (start == null || end == null) {
				return body.length() + 128;
			}
			return (int) Math.min(Integer.MAX_VALUE, iterationCount() * (body.length() + 8));
		}

		String renderExpansion() {
			StringBuilder b = new StringBuilder(estimatedExpansionDelta());
			// Counts toward end in either direction and includes both bounds: 5:3 yields 5, 4, 3.
			// The loop stops on equality, so the value never steps past end. This method requires
			// non-null bounds, which canLower guarantees before it is called.
			long step = start.longValue() <= end.longValue() ? 1L : -1L;
			boolean first = true;
			long value = start.longValue();
			while (true) {
				// Iterations are joined by a single space.
				if (b.length() > 0) {
					b.append(' ');
				}
				b.append(renderIterationBody(value, first));
				first = false;
				if (value == end.longValue()) {
					break;
				}
				value += step;
			}
			return b.toString();
		}

		/**
		 * When the trimmed, substituted body is one bracket group that XL16UParenMatcher matches
		 * from its first character to its last, the first iteration drops those brackets and later
		 * iterations keep them; any other body is wrapped in brackets. For 1:3, a body "A(i)"
		 * becomes "[A(1)] [A(2)] [A(3)]", while "[A(i)]" becomes "A(1) [A(2)] [A(3)]".
		 */
		private String renderIterationBody(long value, boolean first) {
			String substituted = substituteVariable(body, value);
			String trimmed = substituted.trim();
			if (trimmed.startsWith("[") && trimmed.endsWith("]")
					&& XL16UParenMatcher.findMatchingBracketSkippingLiterals(trimmed, 0) == trimmed.length() - 1) {
				if (first) {
					// Because the trimmed text starts with '[' and ends with ']', the first '['
					// and the last ']' in the untrimmed text are exactly those outer brackets, and
					// the surrounding whitespace is kept.
					int start = substituted.indexOf('[');
					int end = substituted.lastIndexOf(']');
					return substituted.substring(0, start)
							+ substituted.substring(start + 1, end)
							+ substituted.substring(end + 1);
				}
				return substituted;
			}
			return "[" + substituted + "]";
		}

		/**
		 * Inclusive count |end - start| + 1, so 1:5 gives 5. A negative difference means the
		 * subtraction overflowed, for example between Long.MIN_VALUE and a positive bound; that
		 * case and a span of Long.MAX_VALUE both yield Long.MAX_VALUE so that canLower rejects the
		 * loop.
		 */
		private long iterationCount() {
			if (start == null || end == null) {
				return Long.MAX_VALUE;
			}
			long difference = start.longValue() <= end.longValue()
					? end.longValue() - start.longValue()
					: start.longValue() - end.longValue();
			if (difference < 0L) {
				return Long.MAX_VALUE;
			}
			return difference == Long.MAX_VALUE ? Long.MAX_VALUE : difference + 1L;
		}

		/**
		 * Replaces whole-word occurrences of the loop variable with the value's decimal text,
		 * leaving literals and comments unchanged. The skip helpers return the index of the last
		 * skipped character, and this loop has no increment, which is why each call site adds 1.
		 */
		private String substituteVariable(String text, long value) {
			StringBuilder rewritten = null;
			int copyFrom = 0;
			for (int pos = 0; pos < text.length(); ) {
				char c = text.charAt(pos);
				if (c == '"') {
					pos = skipQuoted(text, pos, '"') + 1;
					continue;
				}
				if (c == '\'') {
					pos = skipQuoted(text, pos, '\'') + 1;
					continue;
				}
				if (c == '/' && pos + 1 < text.length() && text.charAt(pos + 1) == '/') {
					pos = skipLineComment(text, pos + 2) + 1;
					continue;
				}
				if (c == '/' && pos + 1 < text.length() && text.charAt(pos + 1) == '*') {
					pos = skipBlockComment(text, pos + 2) + 1;
					continue;
				}
				if (!isVariableAt(text, pos)) {
					pos++;
					continue;
				}
				if (rewritten == null) {
					rewritten = new StringBuilder(text.length());
				}
				rewritten.append(text, copyFrom, pos);
				rewritten.append(value);
				pos += variable.length();
				copyFrom = pos;
			}
			if (rewritten == null) {
				return text;
			}
			rewritten.append(text, copyFrom, text.length());
			return rewritten.toString();
		}

		/**
		 * Whole-word match of the variable name, so with variable i, the i inside "xi" or "i2" is
		 * left unchanged.
		 */
		private boolean isVariableAt(String text, int offset) {
			int end = offset + variable.length();
			return end <= text.length()
					&& text.regionMatches(offset, variable, 0, variable.length())
					&& (offset == 0 || !Character.isJavaIdentifierPart(text.charAt(offset - 1)))
					&& (end == text.length() || !Character.isJavaIdentifierPart(text.charAt(end)));
		}
	}

	/**
	 * Declarations are processed in source order, so an initializer can refer only to constants
	 * declared earlier; a repeated name is overwritten by its later value. Keys are names and
	 * values are Long.
	 */
	private static Map collectIntegralConstants(String source) {
		Map constants = new HashMap();
		Matcher matcher = INTEGRAL_CONSTANT_DECLARATION.matcher(source);
		while (matcher.find()) {
			if (isCompileTimeConstantDeclaration(matcher.group(1))) {
				collectIntegralDeclarators(constants, matcher.group(3));
			}
		}
		return constants;
	}

	/**
	 * Only declarations whose modifiers include final or const count; "static int X = 1;" is
	 * ignored.
	 */
	private static boolean isCompileTimeConstantDeclaration(String modifiers) {
		if (modifiers == null) {
			return false;
		}
		String normalized = modifiers.trim();
		return containsModifier(normalized, "const") || containsModifier(normalized, "final");
	}

	private static boolean containsModifier(String modifiers, String modifier) {
		if (modifiers.length() == 0) {
			return false;
		}
		// The modifier must appear as a separate whitespace-delimited word.
		String[] parts = modifiers.split("\\s+");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals(modifier)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each value is stored as soon as it is evaluated, so "A = 2, B = A * 3" yields B = 6.
	 * Declarators whose initializer does not evaluate are dropped without notice.
	 */
	private static void collectIntegralDeclarators(Map constants, String declarators) {
		String[] parts = splitDeclarators(declarators);
		for (int i = 0; i < parts.length; i++) {
			Matcher declarator = INTEGRAL_CONSTANT_DECLARATOR.matcher(parts[i]);
			if (declarator.matches()) {
				Long value = parseConstantExpression(declarator.group(2), constants);
				if (value != null) {
					constants.put(declarator.group(1), value);
				}
			}
		}
	}

	/**
	 * Only commas outside parentheses, braces and quotes split: "A = f(1, 2), B = 3" gives two parts.
	 */
	private static String[] splitDeclarators(String declarators) {
		ArrayList parts = new ArrayList();
		int depth = 0;
		int start = 0;
		for (int pos = 0; pos < declarators.length(); pos++) {
			char c = declarators.charAt(pos);
			if (c == '"' || c == '\'') {
				pos = skipQuoted(declarators, pos, c);
				continue;
			}
			if (c == '(' || c == '{') {
				depth++;
			} else if (c == ')' || c == '}') {
				depth = Math.max(0, depth - 1);
			} else if (c == ',' && depth == 0) {
				parts.add(declarators.substring(start, pos));
				start = pos + 1;
			}
		}
		// The text after the last comma is always added, so input that contains no comma yields a
		// single part.
		parts.add(declarators.substring(start));
		return (String[]) parts.toArray(new String[parts.size()]);
	}

	private static Long parseIntegralBound(String text, Map constants) {
		return parseConstantExpression(text, constants);
	}

	/**
	 * Underscores and one trailing L or l are removed, 0b or 0B is parsed as binary, and
	 * everything else goes to Long.decode, which accepts decimal, 0x hex and leading-zero octal.
	 * For example, "0x1F" gives 31, "010" gives 8 and "1_000L" gives 1000. Text that cannot be
	 * parsed gives null.
	 */
	private static Long parseConstantValue(String text) {
		String normalized = text.replace("_", "");
		if (normalized.endsWith("L") || normalized.endsWith("l")) {
			normalized = normalized.substring(0, normalized.length() - 1);
		}
		try {
			if (normalized.startsWith("0b") || normalized.startsWith("0B")) {
				return Long.valueOf(Long.parseLong(normalized.substring(2), 2));
			}
			return Long.decode(normalized);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Long parseConstantExpression(String expression, Map constants) {
		if (!isPresent(expression)) {
			return null;
		}
		ConstantExpressionParser parser = new ConstantExpressionParser(expression, constants);
		return parser.parse();
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	/**
	 * Single-use recursive-descent evaluator. The additive level calls the multiplicative level,
	 * which calls unary, which calls primary. index is the read position into source. Once failed
	 * is set, the loops stop and parse returns null.
	 */
	private static final class ConstantExpressionParser {
		private final String source;
		private final Map constants;
		private int index;
		private boolean failed;

		ConstantExpressionParser(String source, Map constants) {
			this.source = source;
			this.constants = constants;
		}

		Long parse() {
			Long value = parseAdditive();
			skipWs();
			// The whole input must be consumed: for "5 6", parsing stops after 5, so the result is
			// null.
			return failed || !isPresent(value) || index != source.length() ? null : value;
		}

		private Long parseAdditive() {
			Long value = parseMultiplicative();
			// Operators are applied left to right, so 10 - 3 - 2 evaluates to 5.
			while (!failed) {
				skipWs();
				if (consume('+')) {
					value = combine(value, parseMultiplicative(), '+');
				} else if (consume('-')) {
					value = combine(value, parseMultiplicative(), '-');
				} else {
					return value;
				}
			}
			return null;
		}

		private Long parseMultiplicative() {
			Long value = parseUnary();
			while (!failed) {
				skipWs();
				if (consume('*')) {
					value = combine(value, parseUnary(), '*');
				} else if (consume('/')) {
					value = combine(value, parseUnary(), '/');
				} else if (consume('%')) {
					value = combine(value, parseUnary(), '%');
				} else {
					return value;
				}
			}
			return null;
		}

		/**
		 * Repeated signs are allowed: "- -5" gives 5. Negation uses negateExact, so a result that
		 * overflows sets failed.
		 */
		private Long parseUnary() {
			skipWs();
			if (consume('+')) {
				return parseUnary();
			}
			if (consume('-')) {
				Long value = parseUnary();
				if (!isPresent(value)) {
					return null;
				}
				try {
					return Long.valueOf(Math.negateExact(value.longValue()));
				} catch (ArithmeticException e) {
					failed = true;
					return null;
				}
			}
			return parsePrimary();
		}

		private Long parsePrimary() {
			skipWs();
			// An inline array followed by an index selects one element: "new int[]{4, 8, 15}[1]"
			// evaluates to 8.
			if (startsWithWord(source, index, "new")) {
				return parseArrayLiteralElement();
			}
			if (consume('(')) {
				Long value = parseAdditive();
				skipWs();
				if (!consume(')')) {
					failed = true;
					return null;
				}
				return value;
			}
			if (index < source.length() && Character.isDigit(source.charAt(index))) {
				return parseNumber();
			}
			// An identifier evaluates to its collected constant, or to null if the name is
			// unknown; index still moves past it, and the null later fails the parse.
			if (index < source.length() && Character.isJavaIdentifierStart(source.charAt(index))) {
				int end = XL16UIdentifierScanner.readIdentifierEnd(source, index);
				String name = source.substring(index, end);
				index = end;
				return (Long) constants.get(name);
			}
			failed = true;
			return null;
		}

		/**
		 * The prefix must read "new <integral type> [ ] {". If it does not, index is restored and
		 * failed is set.
		 */
		private Long parseArrayLiteralElement() {
			int saved = index;
			index += "new".length();
			skipWs();
			if (!consumeIntegralArrayType()) {
				index = saved;
				failed = true;
				return null;
			}
			skipWs();
			if (!consume('[')) {
				index = saved;
				failed = true;
				return null;
			}
			skipWs();
			if (!consume(']')) {
				index = saved;
				failed = true;
				return null;
			}
			skipWs();
			if (!consume('{')) {
				index = saved;
				failed = true;
				return null;
			}
			ArrayList values = new ArrayList();
			skipWs();
			if (!consume('}')) {
				// Each element is followed by either '}' or ','. A trailing comma, as in {1, 2,},
				// is accepted because the loop condition consumes the '}'. An empty {} yields no
				// elements, so any index then fails the range check.
				do {
					Long value = parseAdditive();
					if (!isPresent(value)) {
						return null;
					}
					values.add(value);
					skipWs();
					if (consume('}')) {
						break;
					}
					if (!consume(',')) {
						failed = true;
						return null;
					}
					skipWs();
				} while (!consume('}'));
			}
			skipWs();
			if (!consume('[')) {
				failed = true;
				return null;
			}
			Long elementIndex = parseAdditive();
			skipWs();
			if (!consume(']') || !isPresent(elementIndex)) {
				failed = true;
				return null;
			}
			long rawIndex = elementIndex.longValue();
			// The index must lie within the collected elements, and the element at that position
			// is returned.
			if (rawIndex < 0L || rawIndex >= values.size()) {
				failed = true;
				return null;
			}
			return (Long) values.get((int) rawIndex);
		}

		private boolean consumeIntegralArrayType() {
			String[] types = new String[]{"byte", "short", "int", "long"};
			for (int i = 0; i < types.length; i++) {
				String type = types[i];
				if (startsWithWord(source, index, type)) {
					index += type.length();
					return true;
				}
			}
			return false;
		}

		/**
		 * Greedily takes letters, digits and underscores, so "0x1F", "10L" and "1_000" are each
		 * read as one token; a token such as "12ab" fails inside parseConstantValue.
		 */
		private Long parseNumber() {
			int start = index;
			while (index < source.length() && isIntegralLiteralPart(source.charAt(index))) {
				index++;
			}
			return parseConstantValue(source.substring(start, index));
		}

		private boolean isIntegralLiteralPart(char c) {
			return Character.isLetterOrDigit(c) || c == '_';
		}

		/**
		 * A null operand or a zero divisor sets failed. Overflow in +, - or * is caught through
		 * the exact methods. Division and remainder follow Java rules, so -7 / 2 gives -3 and -7 %
		 * 2 gives -1.
		 */
		private Long combine(Long left, Long right, char op) {
			if (!isPresent(left) || !isPresent(right)) {
				failed = true;
				return null;
			}
			long l = left.longValue();
			long r = right.longValue();
			if ((op == '/' || op == '%') && r == 0L) {
				failed = true;
				return null;
			}
			try {
				switch (op) {
					case '+':
						return Long.valueOf(Math.addExact(l, r));
					case '-':
						return Long.valueOf(Math.subtractExact(l, r));
					case '*':
						return Long.valueOf(Math.multiplyExact(l, r));
					case '/':
						return Long.valueOf(l / r);
					case '%':
						return Long.valueOf(l % r);
					default:
						failed = true;
						return null;
				}
			} catch (ArithmeticException e) {
				failed = true;
				return null;
			}
		}

		private boolean consume(char expected) {
			if (index >= source.length() || source.charAt(index) != expected) {
				return false;
			}
			index++;
			return true;
		}

		private void skipWs() {
			while (index < source.length() && Character.isWhitespace(source.charAt(index))) {
				index++;
			}
		}
	}

	/**
	 * Returns the index of the ')' matching the '(' at openParen, or -1 when there is none or
	 * openParen is not a '('. Only parentheses are counted, and parentheses inside literals or
	 * comments are ignored.
	 */
	private static int findMatchingParen(String source, int openParen) {
		if (openParen < 0 || openParen >= source.length() || source.charAt(openParen) != '(') {
			return -1;
		}
		int depth = 1;
		for (int pos = openParen + 1; pos < source.length(); pos++) {
			char c = source.charAt(pos);
			if (c == '"' || c == '\'') {
				pos = skipQuoted(source, pos, c);
				continue;
			}
			if (c == '/' && pos + 1 < source.length() && source.charAt(pos + 1) == '/') {
				pos = skipLineComment(source, pos + 2);
				continue;
			}
			if (c == '/' && pos + 1 < source.length() && source.charAt(pos + 1) == '*') {
				pos = skipBlockComment(source, pos + 2);
				continue;
			}
			if (c == '(') {
				depth++;
			} else if (c == ')' && --depth == 0) {
				return pos;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the closing quote, stepping over each backslash and the character after
	 * it. An unterminated literal returns the last index, so the caller's scan ends there.
	 */
	private static int skipQuoted(String source, int quoteStart, char quote) {
		for (int pos = quoteStart + 1; pos < source.length(); pos++) {
			char c = source.charAt(pos);
			if (c == '\\') {
				pos++;
			} else if (c == quote) {
				return pos;
			}
		}
		return source.length() - 1;
	}

	/**
	 * Returns the index of the first line break, or the last index if there is none; the caller's
	 * increment then moves past it.
	 */
	private static int skipLineComment(String source, int start) {
		for (int pos = start; pos < source.length(); pos++) {
			if (source.charAt(pos) == '\n' || source.charAt(pos) == '\r') {
				return pos;
			}
		}
		return source.length() - 1;
	}

	/**
	 * Returns the index of the '/' that closes the comment, or the last index if the comment is
	 * unterminated.
	 */
	private static int skipBlockComment(String source, int start) {
		for (int pos = start; pos + 1 < source.length(); pos++) {
			if (source.charAt(pos) == '*' && source.charAt(pos + 1) == '/') {
				return pos + 1;
			}
		}
		return source.length() - 1;
	}
}
