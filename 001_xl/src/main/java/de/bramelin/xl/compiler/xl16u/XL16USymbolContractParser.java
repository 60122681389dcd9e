package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UErrorSpanUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UPhysicalAnnotationChecks;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTokenScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;

import java.util.Collections;
import java.util.List;

/**
 * Parses callable parameter contracts.
 */
public final class XL16USymbolContractParser {
    /** Physical type registry used for metadata validation. */
    private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES = XL16UPhysicalTypeRegistry.getInstance();

    /** Unit expression parser reused for callable metadata validation. */
    private final XL16UUnitExpressionParser unitParser = new XL16UUnitExpressionParser();

    /**
     * Parse a callable parameter contract.
     */
    public Result parseParameter(String core) {
        // Leading whitespace and any contract modifiers are skipped here. Everything before
        // typeStart is later kept verbatim as the result's prefix text.
        int p = XL16UWhitespace.skipWs(core, 0);
        String modifier;
        // The loop stops at the first word that is not a contract modifier, and that word is then
        // tried as the numeric type keyword.
        while (isPresent(modifier = XL16UTokenScanner.readWord(core, p))
  			&& XL16UModifierUtil.isContractModifier(modifier)) {
        	p = XL16UWhitespace.skipWs(core, p + modifier.length());
        }
        int typeStart = p;
        String typeToken = XL16UTokenScanner.readWord(core, p);
        XL16UNumericType type = XL16UNumericType.forKeyword(typeToken);
        // Text that does not start with a numeric type keyword is not a parameter contract.
        // NOT_APPLICABLE carries no error, so isApplicable() reports false rather than a
        // diagnostic.
        if (!isPresent(type)) {
            return Result.NOT_APPLICABLE;
        }
        // typeKeywordEnd lies after the trailing whitespace, not at the end of the keyword. For
        // "float  <LENGTH> x", typeStart is 0 and typeKeywordEnd is 7.
        int typeKeywordEnd = XL16UWhitespace.skipWs(core, p + typeToken.length());
        p = typeKeywordEnd;
        String physicalAnnotation = null;
        int angleStart = -1;
        int angleEnd = -1;
        // The first angle group after the type is the physical annotation, and angleStart/angleEnd
        // hold only its inner text. For "float<LENGTH> x", p is 5, close is 12, angleStart is 6
        // and the annotation is "LENGTH".
        if (p < core.length() && core.charAt(p) == '<') {
            int close = XL16UParenMatcher.findClosingAngle(core, p);
            if (close < 0) {
                return new Result(null, "XL16U-PARAMETER-PHYSICAL-SYNTAX", "function.parameter", "XL 1.6U parameter physical annotations must close with '>'.", "Use parameter syntax like float<LENGTH> x<cm>[0,300].", p, core.length(), expected(">"));
            }
            angleStart = p + 1;
            angleEnd = close;
            physicalAnnotation = core.substring(angleStart, close);
            p = XL16UWhitespace.skipWs(core, close + 1);
        }
        String name = XL16UTokenScanner.readIdentifier(core, p);
        // A missing name is an error only once an annotation has been read. A bare type keyword
        // with no name stays NOT_APPLICABLE.
        if (!isPresent(name)) {
            if (isPresent(physicalAnnotation)) {
                return new Result(null, "XL16U-PARAMETER-METADATA-PLACEMENT", "function.parameter", "After the XL 1.6U physical type annotation, the parameter must name the symbol before any preferred unit or range.", "Write parameter contracts like float<LENGTH> x<cm>[0,300].", p, XL16UErrorSpanUtil.errorEnd(core, p, false), expected("IDENTIFIER"));
            }
            return Result.NOT_APPLICABLE;
        }
        int nameStart = p;
        p = XL16UWhitespace.skipWs(core, p + name.length());
        String preferredUnit = null;
        int preferredAngleStart = -1;
        int preferredAngleEnd = -1;
        // An angle group after the name is the preferred unit, which is distinct from the physical
        // annotation before the name.
        if (p < core.length() && core.charAt(p) == '<') {
            int close = XL16UParenMatcher.findClosingAngle(core, p);
            if (close < 0) {
                return new Result(null, "XL16U-PREFERRED-UNIT-SYNTAX", "function.parameter", "XL 1.6U parameter preferred units must close with '>'.", "Use a canonical built-in unit expression such as cm, degC, or umol*m^-2*s^-1.", p, core.length(), expected(">"));
            }
            preferredAngleStart = p + 1;
            preferredAngleEnd = close;
            preferredUnit = core.substring(preferredAngleStart, close);
            p = XL16UWhitespace.skipWs(core, close + 1);
        }
        // The error span runs from preferredAngleStart - 1 to preferredAngleEnd + 1, so it covers
        // both angle brackets of the preferred unit.
        if (isPresent(preferredUnit) && XL16UPhysicalAnnotationChecks.isConcreteUnitShorthand(physicalAnnotation, PHYSICAL_TYPES, unitParser)) {
            return new Result(null, "XL16U-PREFERRED-UNIT-DUPLICATE", "function.parameter", "Concrete-unit shorthand already fixes the parameter's preferred unit, so an additional preferred unit is ambiguous.", "Use either float<cm> x or float<LENGTH> x<cm>, but not both in the same contract.", preferredAngleStart - 1, preferredAngleEnd + 1, expected("END_OF_PARAMETER"));
        }
        // This check runs whether or not a preferred unit was given. Its span covers the physical
        // annotation including its brackets.
        if (XL16UPhysicalAnnotationChecks.isForbiddenTemperatureShorthand(physicalAnnotation, PHYSICAL_TYPES, unitParser)) {
            return new Result(null, "XL16U-TEMPERATURE-SHORTHAND-AMBIGUOUS", "function.parameter", "Concrete-unit shorthand such as float<K> or float<degC> is forbidden for temperature contracts because XL 1.6U distinguishes TEMPERATURE from TEMPERATURE_DIFF.", "Write float<TEMPERATURE> t<degC> or float<TEMPERATURE_DIFF> dt<K> explicitly.", angleStart - 1, angleEnd + 1, expected("PHYSICAL_TYPE"));
        }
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
        // The range is optional. The opening character alone decides whether the lower bound is
        // inclusive.
        if (hasRangeStart(core, p)) {
            char open = core.charAt(p);
            rangeStart = p;
            p = XL16UWhitespace.skipWs(core, p + 1);
            // If the text ends right after the opening delimiter, the error span is just that
            // delimiter character.
            if (p >= core.length()) {
                return new Result(null, "XL16U-RANGE-DECLARATION-SYNTAX", "function.parameter", "XL 1.6U ranges require a lower bound.", "Use interval syntax such as [0,10], (-1.0,1.0], or [5 cm, 250 cm].", rangeStart, rangeStart + 1, expected("RANGE_BOUND"));
            }
            // Bound offsets come from the token reader, and scanning resumes at lower.end.
            XL16URangeBoundToken lower = XL16URangeBoundTokenReader.readBoundAllowingAngles(core, p);
            if (!isPresent(lower)) {
                return new Result(null, "XL16U-RANGE-DECLARATION-SYNTAX", "function.parameter", "XL 1.6U ranges require a lower bound.", "Use interval syntax such as [0,10], (-1.0,1.0], or [5 cm, 250 cm].", p, XL16UErrorSpanUtil.errorEnd(core, p, false), expected("RANGE_BOUND"));
            }
            lowerBound = lower.text;
            lowerBoundStart = lower.start;
            lowerBoundEnd = lower.end;
            p = XL16UWhitespace.skipWs(core, lower.end);
            // Exactly one comma must separate the bounds. A missing comma or the end of text is
            // reported at the current position.
            if (p >= core.length() || core.charAt(p) != ',') {
                return new Result(null, "XL16U-RANGE-DECLARATION-SYNTAX", "function.parameter", "XL 1.6U ranges use common interval notation with a comma between lower and upper bound.", "Use interval syntax such as [0,10], (-1.0,1.0], or [5 cm, 250 cm].", p, XL16UErrorSpanUtil.errorEnd(core, p, false), expected("COMMA"));
            }
            p = XL16UWhitespace.skipWs(core, p + 1);
            if (p >= core.length()) {
                // If the upper bound is missing at the end of the text, the span is the last
                // character of core.
                return new Result(null, "XL16U-RANGE-DECLARATION-SYNTAX", "function.parameter", "XL 1.6U ranges require an upper bound.", "Use interval syntax such as [0,10], (-1.0,1.0], or [5 cm, 250 cm].", core.length() - 1, core.length(), expected("RANGE_BOUND"));
            }
            XL16URangeBoundToken upper = XL16URangeBoundTokenReader.readBoundAllowingAngles(core, p);
            if (!isPresent(upper)) {
                return new Result(null, "XL16U-RANGE-DECLARATION-SYNTAX", "function.parameter", "XL 1.6U ranges require an upper bound.", "Use interval syntax such as [0,10], (-1.0,1.0], or [5 cm, 250 cm].", p, XL16UErrorSpanUtil.errorEnd(core, p, false), expected("RANGE_BOUND"));
            }
            upperBound = upper.text;
            upperBoundStart = upper.start;
            upperBoundEnd = upper.end;
            p = XL16UWhitespace.skipWs(core, upper.end);
            // The closer is checked independently of the opener, so mixed forms are accepted.
            // "(-1.0,1.0]" gives lowerInclusive false and upperInclusive true.
            if (!hasRangeEnd(core, p)) {
                return new Result(null, "XL16U-RANGE-DECLARATION-SYNTAX", "function.parameter", "XL 1.6U ranges must end with ']' or ')'.", "Use interval syntax such as [0,10], (-1.0,1.0], or [5 cm, 250 cm].", p, XL16UErrorSpanUtil.errorEnd(core, p, false), expected("RANGE_CLOSE"));
            }
            lowerInclusive = open == '[';
            upperInclusive = core.charAt(p) == ']';
            // rangeEnd is exclusive, one past the closing delimiter.
            rangeEnd = p + 1;
            p = XL16UWhitespace.skipWs(core, rangeEnd);
        }
        // Any non-whitespace text left after the optional unit and range rejects the whole
        // contract.
        if (p < core.length()) {
            return new Result(null, "XL16U-PARAMETER-SYNTAX", "function.parameter", "XL 1.6U parameter contracts allow only one symbol, followed by an optional preferred unit and optional range.", "Write parameter contracts like float<LENGTH> x<cm>[0,300].", p, XL16UErrorSpanUtil.errorEnd(core, p, false), expected("END_OF_PARAMETER"));
        }
        // On success all error fields are null and the offsets are -1, so hasErrorRange is false.
        // The syntax end offset is core.length().
        return new Result(new XL16UCallableParameterSyntax(
            core.substring(0, typeStart),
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
            angleStart,
            angleEnd,
            preferredAngleStart,
            preferredAngleEnd,
            rangeStart,
            rangeEnd,
            lowerBoundStart,
            lowerBoundEnd,
            upperBoundStart,
            upperBoundEnd,
            core.length()
        ), null, null, null, null, -1, -1);
    }

    /** Return whether one range opening delimiter is present. */
    private static boolean hasRangeStart(String core, int index) {
        // This is bounds-checked, so it returns false at or past the end of the text instead of
        // throwing.
        return index < core.length() && (core.charAt(index) == '[' || core.charAt(index) == '(');
    }

    /** Return whether one range closing delimiter is present. */
    private static boolean hasRangeEnd(String core, int index) {
        return index < core.length() && (core.charAt(index) == ']' || core.charAt(index) == ')');
    }

    /** Return true when the supplied reference is not null. */
    private static boolean isPresent(Object value) {
        return value != null;
    }

    /** Build one diagnostic expected-token list. */
    private static List<String> expected(String tokenName) {
        return Collections.singletonList(tokenName);
    }

    /** Stores the outcome of parsing one callable parameter contract. */
    public static final class Result {
        /**
         * The shared NOT_APPLICABLE result has neither a parameter nor an error message, so
         * isApplicable(), isSuccess() and hasError() are all false.
         */
        static final Result NOT_APPLICABLE = new Result(null, null, null, null, null, -1, -1);

        /** Parsed parameter declaration or {@code null} for failures. */
        private final XL16UCallableParameterSyntax parameter;

        /** Stable validation rule id for parser failures. */
        private final String ruleId;

        /** Diagnostic category for parser failures. */
        private final String categoryId;

        /** Human-readable parser failure message. */
        private final String errorMessage;

        /** Actionable parser failure hint. */
        private final String hint;

        /** Typed half-open parser failure range or empty range. */
        private final XL16UOffsetRange errorRange;

        /** Whether {@link #errorRange} contains an actual failure range. */
        private final boolean hasErrorRange;

        /** Expected token names reported by the parser contract. */
        private final List<String> expectedTokenNames;
		
        /**
         * Create one parser result.
         *
         * @param parameter parameter intent declaration
         * @param ruleId rule id; may be {@code null}
         * @param categoryId category id; may be {@code null}
         * @param errorMessage error message; may be {@code null}
         * @param hint optional hint; may be {@code null}
         * @param errorStart error start offset or {@code -1}
         * @param errorEnd error end offset or {@code -1}
         */
        private Result(
            XL16UCallableParameterSyntax parameter,
            String ruleId,
            String categoryId,
            String errorMessage,
            String hint,
            int errorStart,
            int errorEnd
        ) {
          // Results built without expected tokens get an empty list, never null.
          this(parameter, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd, Collections.emptyList());
        }

      /**
       * Create one parser result with expected-token information.
       *
       * @param parameter parameter intent declaration
       * @param ruleId rule id; may be {@code null}
       * @param categoryId category id; may be {@code null}
       * @param errorMessage error message; may be {@code null}
       * @param hint optional hint; may be {@code null}
       * @param errorStart error start offset or {@code -1}
       * @param errorEnd error end offset or {@code -1}
       * @param expectedTokenNames expected token names
       */
      private Result(
            XL16UCallableParameterSyntax parameter,
            String ruleId,
            String categoryId,
            String errorMessage,
            String hint,
            int errorStart,
            int errorEnd,
            List<String> expectedTokenNames
        ) {
				this.parameter = parameter;
					this.ruleId = ruleId;
					this.categoryId = categoryId;
					this.errorMessage = errorMessage;
					this.hint = hint;
            // Only a non-negative start marks an error range as present. Success and
            // NOT_APPLICABLE pass -1.
            this.hasErrorRange = errorStart >= 0;
             this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
             // This is a read-only view over the given list. The lists passed in this class are
             // already immutable.
             this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
			}

        /** Return whether the parser recognized and parsed a parameter contract or reported an error. */
        public boolean isApplicable() {
          // A result counts as applicable when it either parsed a parameter or carries an error
          // message.
          return XL16USymbolContractParser.isPresent(parameter) || XL16USymbolContractParser.isPresent(errorMessage);
        }

        /** Return whether the parser produced a parameter contract. */
        public boolean isSuccess() {
          return XL16USymbolContractParser.isPresent(parameter);
        }

        /** Return whether the parser reported an error. */
        public boolean hasError() {
          return XL16USymbolContractParser.isPresent(errorMessage);
        }

        /** Return the parsed parameter contract. */
        public XL16UCallableParameterSyntax getParameter() {
            return parameter;
        }

        /** Return the stable validation rule id for parser failures. */
        public String getRuleId() {
            return ruleId;
        }

        /** Return the diagnostic category for parser failures. */
        public String getCategoryId() {
            return categoryId;
        }

        /** Return the human-readable parser failure message. */
        public String getErrorMessage() {
            return errorMessage;
        }

        /** Return the optional parser failure hint. */
        public String getHint() {
            return hint;
        }

        /** Return whether a parser failure hint is present. */
        public boolean hasHint() {
          return XL16USymbolContractParser.isPresent(hint);
        }

        /** Return the parser failure start offset or {@code -1} when there is no parser failure range. */
        public int getErrorStart() {
            // -1 is returned when no error range exists, matching the -1 passed in for success
            // results.
            return hasErrorRange ? this.errorRange.getStart() : -1;
        }

        /** Return the parser failure end offset or {@code -1} when there is no parser failure range. */
        public int getErrorEnd() {
            return hasErrorRange ? this.errorRange.getEnd() : -1;
        }

        /** Return the typed half-open parser failure range. */
        public XL16UOffsetRange getErrorRange() {
          return errorRange;
        }

        /** Return expected token names reported by the parser contract. */
        public List<String> getExpectedTokenNames() {
            return expectedTokenNames;
        }
    }
}
