/*
 * Parses one alias declaration string from left to right with a single cursor, pos, skipping
 * whitespace between tokens. The order is: optional declaration modifiers, the alias keyword, a
 * numeric base type, a required <...> physical type, the alias name, an optional <...> preferred
 * unit, an optional interval range, and then the end of the text. Each failing step returns a
 * Result at once, carrying a rule id, message, hint, error offsets and one expected token name.
 * Text whose first word, once modifiers are skipped, is not "alias" yields the shared
 * NOT_APPLICABLE result. On success the Result wraps an XL16UAliasDeclarationSyntax built from the
 * collected texts and offsets.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UErrorSpanUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTokenScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseContext;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;

import java.util.Collections;
import java.util.List;

final class XL16UAliasDeclarationParser {
	/**
	 * Lookup of named physical types such as LENGTH, shared by all parser instances.
	 */
	private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES =
			XL16UPhysicalTypeRegistry.getInstance();

	/**
	 * Used only to validate text; parsed values are discarded. It checks a physical annotation
	 * that names no registered type, and it checks the preferred unit.
	 */
	private final XL16UUnitExpressionParser unitParser = new XL16UUnitExpressionParser();

	/**
	 * All offsets stored or reported are indexes into core, and the declaration must run to the
	 * end of core; any trailing text is an error.
	 */
	public Result parseDeclaration(String core) {
		int pos = XL16UWhitespace.skipWs(core, 0);

		// Skip known modifier prefixes to find the starting offset of "alias".
		String first = XL16UTokenScanner.readWord(core, pos);
		// Stops at "alias" or when no word can be read. Any other word that is not a declaration
		// modifier means this is not an alias declaration at all.
		while (isPresent(first) && !"alias".equals(first)) {
			if (!XL16UModifierUtil.isDeclarationModifier(first)) {
				return Result.NOT_APPLICABLE;
			}
			pos = XL16UWhitespace.skipWs(core, pos + first.length());
			first = XL16UTokenScanner.readWord(core, pos);
		}

		// Reading the word again also covers a loop that ended with no word, for example on
		// punctuation or at the end of text.
		if (!"alias".equals(XL16UTokenScanner.readWord(core, pos))) {
			return Result.NOT_APPLICABLE;
		}
		// core.substring(0, aliasStart) becomes the leading prefix, holding the modifiers and
		// their trailing whitespace.
		int aliasStart = pos;
		pos = XL16UWhitespace.skipWs(core, pos + "alias".length());

		int typeStart = pos;
		String typeLit = XL16UTokenScanner.readWord(core, pos);
		// A keyword lookup that yields null becomes a NUMERIC_TYPE error spanning the offending
		// text.
		XL16UNumericType type = XL16UNumericType.forKeyword(typeLit);
		if (!isPresent(type)) {
			return syntaxError("XL16U-ALIAS-SYNTAX",
					"Alias declarations must name a numeric base type after the alias keyword.",
					"Write alias float<LENGTH> StemLength or alias double<TEMPERATURE> AirTemp<degC>.",
					pos,
					XL16UErrorSpanUtil.errorEnd(core, pos, true),
					"NUMERIC_TYPE");
		}
		// This end offset includes the whitespace after the keyword. It becomes the end of the
		// syntax's typeKeywordRange, while typeRange covers the keyword alone.
		int typeKeywordEnd = XL16UWhitespace.skipWs(core, pos + typeLit.length());

		pos = typeKeywordEnd;
		if (pos >= core.length() || core.charAt(pos) != '<') {
			return syntaxError("XL16U-ALIAS-CANONICAL-SYNTAX",
					"Alias declarations must use an explicit canonical physical type in XL 1.6U.",
					"Write alias float<LENGTH> StemLength<cm>[0,300] or another named canonical physical type.",
					typeKeywordEnd,
					XL16UErrorSpanUtil.errorEnd(core, typeKeywordEnd, true),
					"<");
		}

		int physicalStart = pos + 1;
		// Returns the index of the '>' that closes the '<' at pos; a negative value means it is
		// unclosed, and the error then spans to the end of core.
		int physicalClose = XL16UParenMatcher.findClosingAngle(core, pos);
		if (physicalClose < 0) {
			return syntaxError("XL16U-ALIAS-CANONICAL-SYNTAX",
					"Alias declarations must close the canonical physical type annotation with '>'.",
					"Use a named type such as LENGTH, DIMENSIONLESS, TEMPERATURE, or TEMPERATURE_DIFF.",
					pos,
					core.length(),
					">");
		}
		// The untrimmed text is kept so that it matches physicalStart..physicalClose exactly; only
		// the registry lookup uses the trimmed form.
		String physicalAnnotation = core.substring(physicalStart, physicalClose);
		String trimmedPhysicalAnnotation = physicalAnnotation.trim();
		// Anything that is not a registered type name must parse as a unit expression. Exception
		// offsets are relative to the annotation, so physicalStart is added: an error at 3..5
		// inside an annotation starting at 12 is reported at 15..17.
		if (!isPresent(PHYSICAL_TYPES.resolve(trimmedPhysicalAnnotation))) {
			try {
				unitParser.parseUnitExpression(physicalAnnotation, XL16UUnitParseContext.UNIT_DECLARATION);
			} catch (XL16UUnitParseException e) {
				return syntaxError("XL16U-ALIAS-CANONICAL-SYNTAX",
						e.getMessage(),
						"Use a named type such as LENGTH or a canonical unit-dimension expression such as kg*m^-3 or umol*m^-2*s^-1 in the alias declaration.",
						physicalStart + e.getStartOffset(),
						physicalStart + e.getEndOffset(),
						"PHYSICAL_TYPE");
			}
		}

		// The name must follow the closing '>' directly, apart from whitespace.
		pos = XL16UWhitespace.skipWs(core, physicalClose + 1);
		String name = XL16UTokenScanner.readIdentifier(core, pos);
		if (!isPresent(name)) {
			return syntaxError("XL16U-ALIAS-SYNTAX",
					"After the canonical physical type, the alias declaration must name the alias before any default preferred unit or range.",
					"Write alias float<LENGTH> StemLength<cm>[0,300].",
					pos,
					XL16UErrorSpanUtil.errorEnd(core, pos, true),
					"IDENTIFIER");
		}
		int nameStart = pos;
		pos = XL16UWhitespace.skipWs(core, pos + name.length());

		// Null text together with -1 offsets marks an absent preferred unit, and the syntax class
		// reads absence from the null.
		String preferredUnit = null;
		int preferredUnitStart = -1;
		int preferredUnitEnd = -1;
		// A '<' after the name opens a preferred unit. Its errors carry the category
		// "declaration.preferred-unit" instead of syntaxError's "alias.nominal", so the Result is
		// built directly here.
		if (pos < core.length() && core.charAt(pos) == '<') {
			int close = XL16UParenMatcher.findClosingAngle(core, pos);
			if (close < 0) {
				return new Result(null, "XL16U-PREFERRED-UNIT-SYNTAX", "declaration.preferred-unit",
						"XL 1.6U alias preferred-unit annotations must close with '>'.",
						"Use a canonical built-in unit expression such as cm, degC, or umol*m^-2*s^-1.",
						pos,
						core.length(),
						expected(">"));
			}
			preferredUnitStart = pos + 1;
			preferredUnitEnd = close;
			preferredUnit = core.substring(preferredUnitStart, close);
			try {
				unitParser.parseUnitExpression(preferredUnit, XL16UUnitParseContext.UNIT_DECLARATION);
			} catch (XL16UUnitParseException e) {
				return new Result(null, "XL16U-PREFERRED-UNIT-SYNTAX", "declaration.preferred-unit",
						e.getMessage(),
						"Use a canonical built-in unit expression such as cm, degC, or umol*m^-2*s^-1.",
						preferredUnitStart + e.getStartOffset(),
						preferredUnitStart + e.getEndOffset(),
						expected("UNIT_EXPRESSION"));
			}
			pos = XL16UWhitespace.skipWs(core, close + 1);
		}

		// The range is optional; without it these keep their null, false and -1 defaults.
		boolean lowerInclusive = false;
		boolean upperInclusive = false;
		String lowerBound = null;
		String upperBound = null;
		int rangeStart = -1;
		int rangeEnd = -1;
		int lowerBoundStart = -1;
		int lowerBoundEnd = -1;
		int upperBoundStart = -1;
		int upperBoundEnd = -1;
		if (hasRangeStart(core, pos)) {
			char open = core.charAt(pos);
			rangeStart = pos;
			pos = XL16UWhitespace.skipWs(core, pos + 1);
			// Only whitespace followed the opening bracket, so the error points at the bracket
			// itself.
			if (pos >= core.length()) {
				return syntaxError("XL16U-ALIAS-RANGE-SYNTAX",
						"XL 1.6U alias ranges require a literal lower bound.",
						"Use common interval notation such as [0,300] or (-1.0,1.0] after the alias name.",
						rangeStart,
						rangeStart + 1,
						"NUMBER");
			}

			// Reads a numeric literal checked against the declared base type, giving its text and
			// its start and end offsets, or null when none is found there.
			XL16URangeBoundToken lower = XL16URangeBoundTokenReader.readNumericBound(core, pos, type);
			if (!isPresent(lower)) {
				return syntaxError("XL16U-ALIAS-RANGE-SYNTAX",
						"XL 1.6U alias range bounds must be literal numerics of the declared base type.",
						"Use common interval notation such as [0,300] or (-1.0,1.0] after the alias name.",
						pos,
						XL16UErrorSpanUtil.errorEnd(core, pos, true),
						"NUMBER");
			}
			lowerBound = lower.text;
			lowerBoundStart = lower.start;
			lowerBoundEnd = lower.end;
			pos = XL16UWhitespace.skipWs(core, lower.end);
			if (pos >= core.length() || core.charAt(pos) != ',') {
				return syntaxError("XL16U-ALIAS-RANGE-SYNTAX",
						"XL 1.6U alias ranges use common interval notation with a comma between lower and upper bound.",
						"Use common interval notation such as [0,300] or (-1.0,1.0] after the alias name.",
						pos,
						XL16UErrorSpanUtil.errorEnd(core, pos, true),
						"COMMA");
			}
			pos = XL16UWhitespace.skipWs(core, pos + 1);
			// The input ended after the comma, so the error covers the last character of core.
			if (pos >= core.length()) {
				return syntaxError("XL16U-ALIAS-RANGE-SYNTAX",
						"XL 1.6U alias ranges require a literal upper bound.",
						"Use common interval notation such as [0,300] or (-1.0,1.0] after the alias name.",
						core.length() - 1,
						core.length(),
						"NUMBER");
			}

			XL16URangeBoundToken upper = XL16URangeBoundTokenReader.readNumericBound(core, pos, type);
			if (!isPresent(upper)) {
				return syntaxError("XL16U-ALIAS-RANGE-SYNTAX",
						"XL 1.6U alias range bounds must be literal numerics of the declared base type.",
						"Use common interval notation such as [0,300] or (-1.0,1.0] after the alias name.",
						pos,
						XL16UErrorSpanUtil.errorEnd(core, pos, true),
						"NUMBER");
			}
			upperBound = upper.text;
			upperBoundStart = upper.start;
			upperBoundEnd = upper.end;

			pos = XL16UWhitespace.skipWs(core, upper.end);
			if (!hasRangeEnd(core, pos)) {
				return syntaxError("XL16U-ALIAS-RANGE-SYNTAX",
						"XL 1.6U alias ranges must end with ']' or ')'.",
						"Use common interval notation such as [0,300] or (-1.0,1.0] after the alias name.",
						pos,
						XL16UErrorSpanUtil.errorEnd(core, pos, true),
						"RANGE_CLOSE");
			}
			// Each bracket is chosen on its own, so mixed intervals are allowed: "(-1.0,1.0]"
			// gives lowerInclusive false and upperInclusive true.
			lowerInclusive = open == '[';
			upperInclusive = core.charAt(pos) == ']';
			// Exclusive end, one past the closing bracket.
			rangeEnd = pos + 1;
			pos = XL16UWhitespace.skipWs(core, rangeEnd);
		}

		// Leftover text is an error. A leading '=' gets its own initializer rule, and everything
		// else is reported as an extra token.
		if (pos < core.length()) {
			if (core.charAt(pos) == '=') {
				return syntaxError("XL16U-ALIAS-INITIALIZER",
						"Alias declarations define metadata only; they do not take initializers in XL 1.6U.",
						"Remove the initializer and keep only the alias declaration.",
						pos,
						XL16UErrorSpanUtil.errorEnd(core, pos, true),
						"END_OF_DECLARATION");
			}
			return syntaxError("XL16U-ALIAS-SYNTAX",
					"Alias declarations allow only one alias name, followed by an optional default preferred unit and optional default range.",
					"Use alias float<LENGTH> StemLength<cm>[0,300].",
					pos,
					XL16UErrorSpanUtil.errorEnd(core, pos, true),
					"END_OF_DECLARATION");
		}

		// Success carries no error fields. Passing core.length() as the declaration end makes the
		// declaration range run from the type keyword to the end of core.
		return new Result(
				new XL16UAliasDeclarationSyntax(
						core.substring(0, aliasStart),
						type,
						name,
						physicalAnnotation,
						preferredUnit,
						lowerInclusive,
						upperInclusive,
						lowerBound,
						upperBound,
						typeStart,
						typeKeywordEnd,
						nameStart,
						physicalStart,
						physicalClose,
						preferredUnitStart,
						preferredUnitEnd,
						rangeStart,
						rangeEnd,
						lowerBoundStart,
						lowerBoundEnd,
						upperBoundStart,
						upperBoundEnd,
						core.length()),
				null,
				null,
				null,
				null,
				-1,
				-1);
	}

	private static boolean hasRangeStart(String core, int index) {
		return index < core.length() && (core.charAt(index) == '[' || core.charAt(index) == '(');
	}

	private static boolean hasRangeEnd(String core, int index) {
		return index < core.length() && (core.charAt(index) == ']' || core.charAt(index) == ')');
	}

	/**
	 * Every error built here shares the category "alias.nominal" and names exactly one expected
	 * token.
	 */
	private static Result syntaxError(String ruleId,
			String errorMessage,
			String hint,
			int errorStart,
			int errorEnd,
			String expectedTokenName) {
		return new Result(null, ruleId, "alias.nominal", errorMessage, hint, errorStart, errorEnd,
				expected(expectedTokenName));
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	private static List<String> expected(String tokenName) {
		return Collections.singletonList(tokenName);
	}

	/**
	 * Takes three shapes: NOT_APPLICABLE, where every field is null; an error, with a message and
	 * no declaration; and a success, with a declaration and no message.
	 */
	public static final class Result {
		/**
		 * An errorStart of -1 means there is no error range, and the expected token list is empty.
		 */
		static final Result NOT_APPLICABLE = new Result(null, null, null, null, null, -1, -1);

		private final XL16UAliasDeclarationSyntax declaration;
		private final String ruleId;
		private final String categoryId;
		private final String errorMessage;
		private final String hint;
		private final XL16UOffsetRange errorRange;
		private final boolean hasErrorRange;
		private final List<String> expectedTokenNames;

		private Result(XL16UAliasDeclarationSyntax declaration,
				String ruleId,
				String categoryId,
				String errorMessage,
				String hint,
				int errorStart,
				int errorEnd) {
			this(declaration, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd,
					Collections.emptyList());
		}

		private Result(XL16UAliasDeclarationSyntax declaration,
				String ruleId,
				String categoryId,
				String errorMessage,
				String hint,
				int errorStart,
				int errorEnd,
				List<String> expectedTokenNames) {
			this.declaration = declaration;
			this.ruleId = ruleId;
			this.categoryId = categoryId;
			this.errorMessage = errorMessage;
			this.hint = hint;
			// Only errorStart decides whether an error range exists; errorEnd is then taken as
			// given.
			this.hasErrorRange = errorStart >= 0;
			this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
			// Wrapped so that callers cannot change the expected token names.
			this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
		}

		/**
		 * False only when both declaration and message are null, the shape of NOT_APPLICABLE,
		 * which tells a caller to try other declaration forms.
		 */
		public boolean isApplicable() {
			return isPresent(declaration) || isPresent(errorMessage);
		}

		public boolean isSuccess() {
			return isPresent(declaration);
		}

		public boolean hasError() {
			return isPresent(errorMessage);
		}

		public XL16UAliasDeclarationSyntax getDeclaration() {
			return declaration;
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

		/**
		 * Returns -1 when no error range was recorded, for example on success or NOT_APPLICABLE.
		 */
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
