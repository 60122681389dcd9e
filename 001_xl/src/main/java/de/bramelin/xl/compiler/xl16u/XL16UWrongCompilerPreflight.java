/*
 * Blanks comments and string or char literal contents, then runs a fixed set of regular
 * expressions and per-symbol patterns built from configured user units over that copy. It collects
 * one label per kind of hit and the span of the earliest match. analyzeSource does this only when
 * options.xlCompilerVersion is 0, while analyzeXL16USignals skips that check. The Result feeds
 * createDiagnostic, and the overloads taking a system id attach the span to a loaded Input.
 * createDiagnosticAfterXL12Failure also requires a successful XL 1.6U ANTLR parse before it
 * reports anything.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionException;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.antlr.XL16UAntlrParserFacade;
import de.bramelin.xl.compiler.xl16u.units.XL16UBuiltInUnitRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Conservative XL 1.6U detection for the XL 1.2 frontend.
 *
 * <p>This class does not try to validate XL 1.6U syntax. It only checks
 * source-level XL 1.6U-only signals that are unlikely to be pure XL 1.2
 * syntax and then emits a stable diagnostic so RGG can report a compiler
 * selection problem instead of a normal XL 1.2 syntax error.</p>
 */
public final class XL16UWrongCompilerPreflight {

	public static final String RULE_ID = "XL16U-WRONG-COMPILER-PREFLIGHT";
	public static final String CATEGORY_ID = "compiler.version";
	public static final String MESSAGE =
			"This source appears to use XL 1.6U syntax, but the selected compiler is XL 1.2.";
	public static final String HINT =
			"Switch the XL compiler version to XL 1.6U in the RGG compiler preferences, or remove the XL 1.6U-only syntax.";

	/**
	 * Shared by the alias and physical patterns; byte and short are not included here, unlike
	 * RANGE_CONTRACT.
	 */
	private static final String XL16U_NUMERIC_TYPE = "(?:int|long|float|double)\\b";
	private static final Pattern ALIAS_DECLARATION =
	  Pattern.compile("\\balias\\s+" + XL16U_NUMERIC_TYPE + "\\s*<");
	/**
	 * For example "double<Length>" matches, but "List<String>" does not, because the leading word
	 * must be one of the four numeric types.
	 */
	private static final Pattern PHYSICAL_DECLARATION =
	  Pattern.compile("\\b" + XL16U_NUMERIC_TYPE
			+ "\\s*<\\s*[A-Za-z_][A-Za-z0-9_]*\\s*>");
	/**
	 * Negative lookahead that rejects a bound shaped like "Type name", so a method header such as
	 * "int f(int a, int b);" is not taken as a range: "int a" fails the lookahead.
	 */
	private static final String NOT_PARAMETER =
			"(?!\\s*[A-Za-z_][A-Za-z0-9_.]*(?:<[^>\\n]*>)?\\s+[A-Za-z_])";
	/**
	 * Matches a primitive declaration with optional annotations and a two-bound range, for example
	 * "int x[0, 10];". Each bracket may be either "[" or "(", and the range must be followed by
	 * '=', ';', ',' or ')'.
	 */
	private static final Pattern RANGE_CONTRACT =
	  Pattern.compile("\\b(?:byte|short|int|long|float|double)\\b"
			+ "\\s*(?:<\\s*[A-Za-z_][A-Za-z0-9_]*\\s*>\\s*)?"
			+ "[A-Za-z_][A-Za-z0-9_]*\\s*"
			+ "(?:<\\s*[A-Za-z_][A-Za-z0-9_]*\\s*>\\s*)?"
			+ "[\\[\\(]" + NOT_PARAMETER + "[^\\]\\)\\n,]+," + NOT_PARAMETER
			+ "[^\\]\\)\\n]+[\\]\\)]\\s*(?=[=;,\\)])");
	/**
	 * Matches a parameter list's closing ")" followed by up to two annotations, a two-bound range
	 * and "{", as in ") [0, 1] {".
	 */
	private static final Pattern CALLABLE_RETURN_RANGE =
			Pattern.compile("\\)\\s*(?:<\\s*[A-Za-z_][A-Za-z0-9_]*\\s*>\\s*){0,2}[\\[\\(][^\\]\\)\\n,]+,[^\\]\\)\\n]+[\\]\\)]\\s*\\{");
	/**
	 * MULTILINE lets ^ match at every line start, so only "unit Name =" beginning a line counts.
	 */
	private static final Pattern SOURCE_UNIT_DECLARATION =
			Pattern.compile("(?m)^\\s*unit\\s+[A-Za-z_][A-Za-z0-9_]*\\s*=");
	/**
	 * Matches these names followed by "(" with any receiver or none.
	 */
	private static final Pattern UNIT_HELPER_INTRINSIC =
			Pattern.compile("\\b(?:unitOf|baseUnitOf|physicalTypeOf|formatQuantity|convertTo)\\s*\\(");
	private static final String BUILT_IN_ALIAS_ALTERNATION =
			"Angle|Probability|LAI|PAR_WAVELENGTH|PAR_IRRADIANCE|PPFD";
	private static final Pattern BUILT_IN_ALIAS_ANNOTATION =
			Pattern.compile("\\b(?:int|long|float|double)\\b\\s*<\\s*(?:"
					+ BUILT_IN_ALIAS_ALTERNATION + ")\\s*>");
	/**
	 * Java initializes static fields in textual order, so this must stay above the two patterns
	 * that concatenate it, or they would be built from null.
	 */
	private static final String BUILT_IN_UNIT_ALTERNATION =
			createBuiltInUnitAlternation();
	/**
	 * The lookbehind stops digits that continue an identifier or follow a dot from counting; the
	 * number needs whitespace before a registered symbol.
	 */
	private static final Pattern BUILT_IN_QUANTITY_LITERAL =
			Pattern.compile("(?<![A-Za-z0-9_\\.])(?:\\d+(?:\\.\\d+)?|\\.\\d+)(?:[eE][+-]?\\d+)?\\s+(?:"
					+ BUILT_IN_UNIT_ALTERNATION + ")\\b");
	/**
	 * The lookbehind excludes calls such as "f(sym)". Only horizontal whitespace may separate the
	 * cast from its operand, which must start with a letter, '_', '(', a digit or ".digit".
	 */
	private static final Pattern BUILT_IN_UNIT_CAST =
			Pattern.compile("(?<![A-Za-z0-9_\\]\\)])\\(\\s*(?:"
					+ BUILT_IN_UNIT_ALTERNATION
					+ ")\\s*\\)[ \\t\\f]*(?=(?:[A-Za-z_\\(0-9]|\\.\\d))");

	private XL16UWrongCompilerPreflight() {
	}

	public static Result analyzeSource(String source, CompilerOptions options) {
		XL16UContracts.requireSource(source);
		XL16UContracts.requireOptions(options);
		// Every other version gets the shared empty Result.
		if (options.xlCompilerVersion != 0) {
			return Result.empty();
		}
		return analyzeXL16USignals(source, options);
	}

	public static Result analyzeXL16USignals(String source, CompilerOptions options) {
		XL16UContracts.requireSource(source);
		XL16UContracts.requireOptions(options);
		// Sanitizing replaces characters one for one, so match offsets in this copy are also valid
		// offsets into source.
		String sanitized = sanitizeCode(source);
		List<String> signals = new ArrayList<String>();
		SignalRange firstRange = new SignalRange();
		// Each pattern adds at most one label however often it matches, and this call order fixes
		// the order of labels in the message.
		addIfMatches(signals, firstRange, "alias declaration", ALIAS_DECLARATION, sanitized);
		addIfMatches(signals, firstRange, "physical annotation", PHYSICAL_DECLARATION, sanitized);
		addIfMatches(signals, firstRange, "range contract", RANGE_CONTRACT, sanitized);
		addIfMatches(signals, firstRange, "callable return range contract", CALLABLE_RETURN_RANGE, sanitized);
		addIfMatches(signals, firstRange, "source unit declaration", SOURCE_UNIT_DECLARATION, sanitized);
		addIfMatches(signals, firstRange, "unit helper intrinsic", UNIT_HELPER_INTRINSIC, sanitized);
		addIfMatches(signals, firstRange, "built-in semantic alias", BUILT_IN_ALIAS_ANNOTATION, sanitized);
		addIfMatches(signals, firstRange, "quantity literal", BUILT_IN_QUANTITY_LITERAL, sanitized);
		addIfMatches(signals, firstRange, "unit cast", BUILT_IN_UNIT_CAST, sanitized);
		addCustomUnitSignals(signals, firstRange, sanitized, options);
		return new Result(signals, firstRange.start, firstRange.end);
	}

	/**
	 * Returns null when nothing is found. The diagnostic made here carries no source position.
	 */
	public static XLDiagnostic createDiagnosticIfNeeded(String source, CompilerOptions options) {
		Result result = analyzeSource(source, options);
		if (!result.hasSignals()) {
			return null;
		}
		return createDiagnostic(result);
	}

	public static RecognitionException createDiagnosticIfNeeded(
			String source, String systemId, CompilerOptions options) throws IOException {
		Result result = analyzeSource(source, options);
		if (!result.hasSignals()) {
			return null;
		}
		XLDiagnostic diagnostic = createDiagnostic(result);
		if (result.hasSourceRange()) {
			return diagnostic.set(
					createInput(source, systemId), result.getFirstStart(), result.getFirstEnd());
		}
		return diagnostic;
	}

	/**
	 * Returns null unless signals are found and the whole source parses as XL 1.6U, so text that
	 * is broken in both dialects keeps its XL 1.2 error.
	 */
	public static RecognitionException createDiagnosticAfterXL12Failure(
			String source,
			String systemId,
			CompilerOptions xl16uOptions) {
		Result result = analyzeXL16USignals(source, xl16uOptions);
		if (!result.hasSignals()) {
			return null;
		}
		// Parser, route-gate and input-loading failures all turn into null instead of propagating.
		try {
			XL16UAntlrParserFacade.ParseResult parseResult =
					new XL16UAntlrParserFacade().parseCompilationUnit(
							source, XL16UFrontendRouteGate.fromOptions(xl16uOptions));
			if (!parseResult.isSuccess()) {
				return null;
			}
			XLDiagnostic diagnostic = createDiagnostic(result);
			return result.hasSourceRange()
					? diagnostic.set(
							createInput(source, systemId), result.getFirstStart(), result.getFirstEnd())
					: diagnostic;
		} catch (IOException e) {
			// The preflight is diagnostic enrichment only; the original XL 1.2 error remains meaningful.
			return null;
		} catch (RuntimeException e) {
			// The preflight is diagnostic enrichment only; the original XL 1.2 error remains meaningful.
			return null;
		}
	}

	/**
	 * The details text lists the labels, for example "Detected XL 1.6U-only signal(s): range
	 * contract, quantity literal." followed by the migration hint.
	 */
	private static XLDiagnostic createDiagnostic(Result result) {
		return new XLDiagnostic(
				XLDiagnosticSeverity.ERROR,
				RULE_ID,
				CATEGORY_ID,
				MESSAGE,
				HINT,
				"Detected XL 1.6U-only signal(s): " + result.renderSignals() + "."
						+ " Smart migration hint: this is probably not a normal XL 1.2 syntax error;"
						+ " the source contains unit/range-aware XL 1.6U surface syntax or XL 1.6U helper intrinsics.");
	}

	/**
	 * Longer symbols come first and ties are ordered alphabetically, so a symbol that is a prefix
	 * of another is tried later and the pattern text is deterministic. Pattern.quote keeps regex
	 * metacharacters in symbols literal.
	 */
	private static String createBuiltInUnitAlternation() {
		List<String> symbols = new ArrayList<String>(
				XL16UBuiltInUnitRegistry.getInstance().getReservedSymbols());
		Collections.sort(symbols, new Comparator<String>() {

			@Override
			public int compare(String a, String b) {
				// b minus a sorts by descending length.
				int length = b.length() - a.length();
				return length != 0 ? length : a.compareTo(b);
			}
		});
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < symbols.size(); i++) {
			if (i > 0) {
				b.append('|');
			}
			b.append(Pattern.quote(symbols.get(i)));
		}
		return b.toString();
	}

	private static Input createInput(String source, String systemId) throws IOException {
		return XL16UInputLoader.createLoadedInput(source, systemId);
	}

	/**
	 * Only the first match is used; its span competes for the earliest range.
	 */
	private static void addIfMatches(
			List<String> signals,
			SignalRange firstRange,
			String label,
			Pattern pattern,
			String source) {
		Matcher matcher = pattern.matcher(source);
		if (matcher.find()) {
			signals.add(label);
			firstRange.recordIfEarlier(matcher.start(), matcher.end());
		}
	}

	/**
	 * A null definitions array adds nothing. Patterns are compiled for each call, and a symbol
	 * adds a single label even when several of its three forms match.
	 */
	private static void addCustomUnitSignals(
			List<String> signals,
			SignalRange firstRange,
			String source,
			CompilerOptions options) {
		String[] definitions = options.xl16uUserUnitDefinitions;
		if (definitions == null) {
			return;
		}
		for (int i = 0; i < definitions.length; i++) {
			String symbol = parseConfiguredUnitSymbol(definitions[i]);
			if (symbol == null) {
				continue;
			}
			// Accepts "<sym>" after any token, not only after a numeric type.
			Pattern annotation = Pattern.compile("<\\s*" + Pattern.quote(symbol) + "\\s*>");
			Pattern literal = Pattern.compile("(?<![A-Za-z0-9_\\.])(?:\\d+(?:\\.\\d+)?|\\.\\d+)(?:[eE][+-]?\\d+)?\\s+"
					+ Pattern.quote(symbol) + "\\b");
			// Unlike BUILT_IN_UNIT_CAST, there is no lookbehind, and \s* lets the operand follow
			// on the next line.
			Pattern cast = Pattern.compile("\\(\\s*" + Pattern.quote(symbol)
					+ "\\s*\\)\\s*(?=(?:[A-Za-z_\\(0-9]|\\.\\d))");
			Matcher annotationMatcher = annotation.matcher(source);
			Matcher literalMatcher = literal.matcher(source);
			Matcher castMatcher = cast.matcher(source);
			boolean matched = false;
			if (annotationMatcher.find()) {
				matched = true;
				firstRange.recordIfEarlier(annotationMatcher.start(), annotationMatcher.end());
			}
			if (literalMatcher.find()) {
				matched = true;
				firstRange.recordIfEarlier(literalMatcher.start(), literalMatcher.end());
			}
			if (castMatcher.find()) {
				matched = true;
				firstRange.recordIfEarlier(castMatcher.start(), castMatcher.end());
			}
			if (matched) {
				signals.add("configured user unit '" + symbol + "'");
			}
		}
	}

	/**
	 * Takes the trimmed text before the first '=', so "speed2 = ..." yields "speed2". A missing
	 * '=' (-1), a leading '=' (0) or a non-identifier such as "m s" yields null.
	 */
	private static String parseConfiguredUnitSymbol(String definition) {
		if (definition == null) {
			return null;
		}
		int equals = definition.indexOf('=');
		if (equals <= 0) {
			return null;
		}
		String symbol = definition.substring(0, equals).trim();
		return isIdentifier(symbol) ? symbol : null;
	}

	/**
	 * Uses Java identifier rules, so '$' and non-ASCII letters pass even though the built-in
	 * patterns only use [A-Za-z_].
	 */
	private static boolean isIdentifier(String symbol) {
		if (symbol == null || symbol.length() == 0
				|| !Character.isJavaIdentifierStart(symbol.charAt(0))) {
			return false;
		}
		for (int i = 1; i < symbol.length(); i++) {
			if (!Character.isJavaIdentifierPart(symbol.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Blanks comment text, the quote characters and literal contents, but keeps line breaks and
	 * length so offsets and line positions still match the input.
	 */
	private static String sanitizeCode(String source) {
		StringBuilder b = new StringBuilder(source);
		boolean lineComment = false;
		boolean blockComment = false;
		boolean stringLiteral = false;
		boolean charLiteral = false;
		for (int i = 0; i < b.length(); i++) {
			char ch = b.charAt(i);
			// '\0' stands in for the character past the end, so the checks for two-character
			// openers and closers fail at the last index.
			char next = i + 1 < b.length() ? b.charAt(i + 1) : '\0';
			if (lineComment) {
				if (ch == '\n' || ch == '\r') {
					lineComment = false;
				} else {
					b.setCharAt(i, ' ');
				}
				continue;
			}
			if (blockComment) {
				if (ch == '*' && next == '/') {
					b.setCharAt(i, ' ');
					b.setCharAt(i + 1, ' ');
					i++;
					blockComment = false;
				} else if (ch != '\n' && ch != '\r') {
					b.setCharAt(i, ' ');
				}
				continue;
			}
			if (stringLiteral || charLiteral) {
				// Checks the original source because the builder has already turned earlier
				// backslashes into spaces.
				boolean escaped = isEscaped(source, i);
				if (stringLiteral && ch == '"' && !escaped) {
					stringLiteral = false;
				} else if (charLiteral && ch == '\'' && !escaped) {
					charLiteral = false;
				}
				if (ch != '\n' && ch != '\r') {
					b.setCharAt(i, ' ');
				}
				continue;
			}
			if (ch == '/' && next == '/') {
				b.setCharAt(i, ' ');
				b.setCharAt(i + 1, ' ');
				i++;
				lineComment = true;
				continue;
			}
			if (ch == '/' && next == '*') {
				b.setCharAt(i, ' ');
				b.setCharAt(i + 1, ' ');
				i++;
				blockComment = true;
				continue;
			}
			if (ch == '"') {
				b.setCharAt(i, ' ');
				stringLiteral = true;
				continue;
			}
			if (ch == '\'') {
				b.setCharAt(i, ' ');
				charLiteral = true;
				continue;
			}
		}
		return b.toString();
	}

	/**
	 * Counts the backslashes directly before index in the given text. An odd count means the
	 * character is escaped: one or three backslashes escape it, two do not.
	 */
	private static boolean isEscaped(CharSequence b, int index) {
		int count = 0;
		for (int i = index - 1; i >= 0; i--) {
			if (b.charAt(i) != '\\') {
				break;
			}
			count++;
		}
		return (count & 1) == 1;
	}

	/**
	 * Immutable snapshot of the labels and the earliest span; -1 marks no span.
	 */
	public static final class Result {

		private final List<String> signals;
		private final int firstStart;
		private final int firstEnd;

		private static final Result EMPTY = new Result(
				Collections.<String>emptyList(), -1, -1);

		private Result(List<String> signals, int firstStart, int firstEnd) {
			// Copied so later changes to the caller's list do not show through.
			this.signals = Collections.unmodifiableList(new ArrayList<String>(signals));
			this.firstStart = firstStart;
			this.firstEnd = firstEnd;
		}

		private static Result empty() {
			return EMPTY;
		}

		public boolean hasSignals() {
			return !signals.isEmpty();
		}

		public List<String> getSignals() {
			return signals;
		}

		public boolean hasSourceRange() {
			return firstStart >= 0;
		}

		public int getFirstStart() {
			return firstStart;
		}

		public int getFirstEnd() {
			return firstEnd;
		}

		public String renderSignals() {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < signals.size(); i++) {
				if (i > 0) {
					b.append(", ");
				}
				b.append(signals.get(i));
			}
			return b.toString();
		}
	}

	/**
	 * Accumulates the span of the match with the smallest start across all checks.
	 */
	private static final class SignalRange {

		private int start = -1;
		private int end = -1;

		private void recordIfEarlier(int start, int end) {
			// The strict comparison means that on an equal start the first recorded span wins and
			// its end is not widened. For example, with 10 to 20 already recorded, a later 10 to
			// 25 is ignored.
			if (this.start < 0 || start < this.start) {
				this.start = start;
				this.end = end;
			}
		}
	}
}
