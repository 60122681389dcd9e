/*
 * Decides whether a source fragment that starts with '(' is a cast and, if so, which kind:
 * physical re-entry such as float<LENGTH><cm>, unit conversion, nominal alias, or ordinary dotted
 * type name. parseExpression checks the outer shape, tries the three XL 1.6U forms in a fixed
 * order, and then falls back to the ordinary-type pattern. The first form whose result holds
 * either syntax or an error decides the outcome. Offsets found inside the target text are shifted
 * by targetStart, so every reported range indexes the whole source. A result carries a syntax
 * tree, a diagnostic, or neither (NOT_APPLICABLE), and in the last case callers can parse the text
 * some other way.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UPhysicalAnnotationChecks;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTokenScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UBuiltInUnitRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UParsedUnitExpression;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseContext;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

final class XL16UCastExpressionParser {
    private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES = XL16UPhysicalTypeRegistry.getInstance();
    private static final XL16UBuiltInUnitRegistry BUILT_IN_UNITS = XL16UBuiltInUnitRegistry.getInstance();
    /**
     * Matches dotted names with optional array suffixes, allowing whitespace around '.' and inside
     * '[ ]'. For example 'java.util.List' and 'int [ ]' match, while 'float<cm>' and 'a+b' do not.
     */
    private static final Pattern ORDINARY_CAST_TARGET = Pattern.compile(
            "[A-Za-z_$][A-Za-z0-9_$]*(?:\\s*\\.\\s*[A-Za-z_$][A-Za-z0-9_$]*)*(?:\\s*\\[\\s*\\])*");

    /**
     * Used by the physical and unit-conversion paths and also handed to the annotation checks; it
     * is per instance, unlike the static registries above.
     */
    private final XL16UUnitExpressionParser unitParser = new XL16UUnitExpressionParser();

    /**
     * Uses an empty alias set, so alias casts are never recognized and the unit path never reports
     * alias ambiguity.
     */
    public Result parseExpression(String source) {
        return parseExpression(source, Collections.emptySet());
    }

    /**
     * Returns NOT_APPLICABLE when the text, after whitespace, does not start with '(' or when what
     * follows the matching ')' cannot begin an operand. In that case callers can treat the text as
     * a parenthesized expression instead. Every other shape yields either a cast syntax or a
     * diagnostic with source-absolute offsets.
     */
    public Result parseExpression(String source, Collection<String> nominalAliasNames) {
        // A null source is an error, not NOT_APPLICABLE, and it gets an empty range at 0, so
        // getErrorStart reports 0.
        if (!isPresent(source)) {
            return new Result(null, "XL16U-CAST-SYNTAX", "cast.type", "Cast expression must not be null.", null, 0, 0, expected("("));
        }
        int open = XL16UWhitespace.skipWs(source, 0);
        if (open >= source.length() || source.charAt(open) != '(') {
            return Result.NOT_APPLICABLE;
        }
        // A negative index means no matching ')' was found; the error then spans from the '(' to
        // the end of the source.
        int close = XL16UParenMatcher.findMatchingParen(source, open);
        if (close < 0) {
            return new Result(null, "XL16U-CAST-SYNTAX", "cast.type",
                    "Cast expressions must close the target form with ')'.",
                    "Write casts like (float) x, (cm) x, (float<cm>) x, or (Probability) x.", open, source.length(),
                    expected(")"));
        }
        // These two indexes trim the whitespace inside the parentheses, so '( cm ) x' gives the
        // target 'cm' at 2..4. As a result targetText has no leading or trailing blanks, which the
        // physical path relies on when it reads the type word at index 0.
        int targetStart = XL16UWhitespace.skipWs(source, open + 1);
        int targetEnd = XL16UWhitespace.trimRight(source, close);
        if (targetStart >= targetEnd) {
            return new Result(null, "XL16U-CAST-SYNTAX", "cast.type",
                    "Cast expressions require a non-empty target form.",
                    "Write casts like (float) x, (cm) x, (float<cm>) x, or (Probability) x.", open + 1, close,
                    expected("CAST_TARGET"));
        }
        // Nothing after ')' is an error rather than NOT_APPLICABLE, reported as an empty range
        // right after the ')'.
        int operandStart = XL16UWhitespace.skipWs(source, close + 1);
        if (operandStart >= source.length()) {
            return new Result(null, "XL16U-CAST-SYNTAX", "cast.type",
                    "Cast expressions require an operand after the cast target.",
                    "Add an expression after the cast target, for example (float<cm>) x.", close + 1, close + 1,
                    expected("EXPRESSION"));
        }
        // Only treat the parenthesized prefix as a cast if what follows can start an operand expression.
        char operandStartChar = source.charAt(operandStart);
        // For example, '(a) * b' stops here because '*' cannot start an operand, while '(a) -b'
        // goes on as a cast candidate.
        if (!Character.isJavaIdentifierStart(operandStartChar) && !Character.isDigit(operandStartChar)
                && operandStartChar != '(' && operandStartChar != '+' && operandStartChar != '-'
                && operandStartChar != '!' && operandStartChar != '~' && operandStartChar != '"'
                && operandStartChar != '\'' && operandStartChar != '.') {
            return Result.NOT_APPLICABLE;
        }
        // The operand runs to the end of the source, trimmed on the right; this parser does not
        // decide where the operand expression itself ends.
        int operandEnd = XL16UWhitespace.trimRight(source, source.length());
        String targetText = source.substring(targetStart, targetEnd);
        String trimmedTarget = targetText.trim();
        // A target that starts with '(' or has '*' at both ends is not a cast target, so the whole
        // prefix is left to other parsers.
        if (isGroupedExpressionTarget(trimmedTarget) || isQueryPatternTarget(trimmedTarget)) {
            return Result.NOT_APPLICABLE;
        }
        String operandText = source.substring(operandStart, operandEnd);
        // The three XL 1.6U forms are tried in a fixed order, and a result counts once it holds
        // either syntax or an error. An error from an earlier form therefore stops the search:
        // 'float<cm><mm>' fails as a physical target and is never retried as a unit or an alias.
        XL16UCastExpressionParser.Result physical = tryParsePhysicalReentry(source, targetText, targetStart, targetEnd,
                open, close, operandStart, operandEnd);
        if (isApplicableOrSuccess(physical)) {
            return physical;
        }
        // Reached only when the target does not start with a numeric-type keyword followed by '<'.
        XL16UCastExpressionParser.Result unit = tryParseUnitConversion(source, targetText, targetStart, targetEnd, open,
                close, operandStart, operandEnd, nominalAliasNames);
        if (isApplicableOrSuccess(unit)) {
            return unit;
        }
        // Reached only when unit parsing failed on text that has no '*', '^' or '/' and is not a
        // reserved unit symbol. A target that does parse as a unit never becomes an alias cast,
        // because the unit path reports the clash as ambiguous first.
        XL16UCastExpressionParser.Result alias = tryParseAliasCast(source, targetText, targetStart, targetEnd, open,
                close, operandStart, operandEnd, nominalAliasNames);
        if (isApplicableOrSuccess(alias)) {
            return alias;
        }
        // Fallback when no XL 1.6U form applies. The target text doubles as the ordinary type
        // name, and every physical, unit and alias field stays null or -1.
        if (ORDINARY_CAST_TARGET.matcher(targetText).matches()) {
            return new Result(new XL16UCastExpressionSyntax(XL16UCastExpressionSyntax.Kind.ORDINARY_XL_JAVA_CAST,
                    source, targetText, operandText, open, targetStart, targetEnd, close, operandStart, operandEnd,
                    targetText, null, null, null, null, null, -1, -1, -1, -1, -1, -1), null, null, null, null, -1, -1);
        }
        // The whole target is reported, since no form claimed a narrower part of it.
        return new Result(null, "XL16U-CAST-SYNTAX", "cast.type",
                "Unrecognized or ambiguous XL 1.6U cast target form '" + targetText + "'.",
                "Use an ordinary cast target, a canonical unit expression, a physical cast target like float<cm>, or a known nominal alias name.",
                targetStart, targetEnd, expected("CAST_TARGET"));
    }

    /**
     * Offsets in this method are local to targetText and become source offsets by adding
     * targetStart. Trace for '(float<LENGTH><cm>) x': targetStart is 1, firstOpen 5, firstClose
     * 12, and the preferred unit sits at 14..16. The absolute ranges are then 1..6 for 'float',
     * 7..13 for 'LENGTH' and 15..17 for 'cm'.
     */
    private XL16UCastExpressionParser.Result tryParsePhysicalReentry(String source, String targetText, int targetStart,
            int targetEnd, int open, int close, int operandStart, int operandEnd) {
        // targetText has no leading whitespace, so the word starts at index 0 and numericTypeStart
        // computed below is 0.
        int p = 0;
        String typeWord = XL16UTokenScanner.readWord(targetText, p);
        XL16UNumericType numericType = XL16UNumericType.forKeyword(typeWord);
        // A target that does not start with a numeric-type keyword is not a physical cast, which
        // gives the other forms a chance.
        if (!isPresent(numericType)) {
            return Result.NOT_APPLICABLE;
        }
        int numericTypeStart = XL16UWhitespace.skipWs(targetText, p);
        int numericTypeEnd = numericTypeStart + typeWord.length();
        p = XL16UWhitespace.skipWs(targetText, numericTypeEnd);
        // A bare numeric type such as 'float' with no '<' is not physical either and is left to
        // the later forms.
        if (p >= targetText.length() || targetText.charAt(p) != '<') {
            return Result.NOT_APPLICABLE;
        }
        int firstOpen = p;
        // A missing '>' is reported from the '<' to the end of the target.
        int firstClose = XL16UParenMatcher.findClosingAngle(targetText, p);
        if (firstClose < 0) {
            return new XL16UCastExpressionParser.Result(null, "XL16U-CAST-PHYSICAL-SYNTAX", "cast.type",
                    "Physical XL 1.6U cast targets must close each annotation with '>'.",
                    "Use cast targets like float<cm> or float<LENGTH><cm>.", targetStart + firstOpen, targetEnd,
                    expected(">"));
        }
        String firstAnnotation = targetText.substring(firstOpen + 1, firstClose);
        p = XL16UWhitespace.skipWs(targetText, firstClose + 1);
        String preferredUnit = null;
        int preferredUnitStart = -1;
        int preferredUnitEnd = -1;
        // An optional second '<...>' holds the preferred unit; without it, the preferred-unit text
        // stays null and its offsets stay -1.
        if (p < targetText.length() && targetText.charAt(p) == '<') {
            int secondOpen = p;
            int secondClose = XL16UParenMatcher.findClosingAngle(targetText, p);
            if (secondClose < 0) {
                return new XL16UCastExpressionParser.Result(null, "XL16U-CAST-PREFERRED-UNIT-SYNTAX", "cast.type",
                        "Physical XL 1.6U cast targets must close the preferred-unit annotation with '>'.",
                        "Use cast targets like float<LENGTH><cm>.", targetStart + secondOpen, targetEnd, expected(">"));
            }
            preferredUnitStart = secondOpen + 1;
            preferredUnitEnd = secondClose;
            preferredUnit = targetText.substring(preferredUnitStart, secondClose);
            p = XL16UWhitespace.skipWs(targetText, secondClose + 1);
            // A third annotation, as in float<A><B><C>, is rejected here, before the trailing-text
            // check below.
            if (p < targetText.length() && targetText.charAt(p) == '<') {
                return new XL16UCastExpressionParser.Result(null, "XL16U-CAST-METADATA-PLACEMENT", "cast.type",
                        "Physical XL 1.6U cast targets allow at most one physical annotation and one preferred-unit annotation.",
                        "Use cast targets like float<cm> or float<LENGTH><cm>.", targetStart + p, targetEnd,
                        expected(")"));
            }
        }
        // Any other text left after the annotations, such as 'float<cm> x' inside the parentheses,
        // is reported from its first char to the end of the target.
        if (p != targetText.length()) {
            return new XL16UCastExpressionParser.Result(null, "XL16U-CAST-PHYSICAL-SYNTAX", "cast.type",
                    "Physical XL 1.6U cast targets must contain only the numeric type and XL 1.6U metadata inside the parentheses.",
                    "Use cast targets like float<cm> or float<LENGTH><cm>.", targetStart + p, targetEnd, expected(")"));
        }
        // The error range covers the second annotation including both angle brackets, for example
        // '<mm>' in float<cm><mm>.
        if (XL16UPhysicalAnnotationChecks.isConcreteUnitShorthand(firstAnnotation, PHYSICAL_TYPES, unitParser)
                && isPresent(preferredUnit)) {
            return new XL16UCastExpressionParser.Result(null, "XL16U-PREFERRED-UNIT-DUPLICATE", "cast.type",
                    "Concrete-unit shorthand already fixes the cast target's preferred unit, so an additional preferred unit is ambiguous.",
                    "Use either float<cm> or float<LENGTH><cm>, but not float<cm><mm>.",
                    targetStart + preferredUnitStart - 1, targetStart + preferredUnitEnd + 1, expected(")"));
        }
        // Only the first annotation is checked; the error range includes its angle brackets, for
        // example '<K>' in float<K>.
        if (XL16UPhysicalAnnotationChecks.isForbiddenTemperatureShorthand(firstAnnotation, PHYSICAL_TYPES,
                unitParser)) {
            return new XL16UCastExpressionParser.Result(null, "XL16U-TEMPERATURE-SHORTHAND-AMBIGUOUS", "cast.type",
                    "Concrete-unit shorthand such as float<K> or float<degC> is forbidden for XL 1.6U physical cast targets because XL 1.6U distinguishes TEMPERATURE from TEMPERATURE_DIFF.",
                    "Write float<TEMPERATURE><degC> or float<TEMPERATURE_DIFF><K> explicitly.",
                    targetStart + firstOpen, targetStart + firstClose + 1, expected("PHYSICAL_TYPE"));
        }
        // The parsed unit is discarded, so this call only validates the text. Parser offsets are
        // relative to preferredUnit and are shifted by targetStart plus preferredUnitStart to give
        // source offsets. The first annotation is stored as raw text and gets no check here beyond
        // the two above.
        if (isPresent(preferredUnit)) {
            try {
                unitParser.parseUnitExpression(preferredUnit, XL16UUnitParseContext.PREFERRED_UNIT);
            } catch (XL16UUnitParseException e) {
                return new XL16UCastExpressionParser.Result(null, "XL16U-CAST-PREFERRED-UNIT-SYNTAX", "cast.type",
                        e.getMessage(), "Use a canonical built-in unit expression such as cm, degC, or umol*m^-2*s^-1.",
                        targetStart + preferredUnitStart + e.getStartOffset(), targetStart + preferredUnitStart + e.getEndOffset(),
                        expected("UNIT_EXPRESSION"));
            }
        }
        // On success the syntax stores the numeric type, the raw first annotation and the
        // preferred-unit text, each with a range in source offsets; the preferred-unit offsets
        // stay -1 when there is no preferred unit.
        return new XL16UCastExpressionParser.Result(new XL16UCastExpressionSyntax(
                XL16UCastExpressionSyntax.Kind.PHYSICAL_REENTRY_CAST, source, targetText,
                source.substring(operandStart, operandEnd), open, targetStart, targetEnd, close, operandStart, operandEnd,
                null, null, null, numericType, firstAnnotation, preferredUnit, targetStart + numericTypeStart,
                targetStart + numericTypeEnd, targetStart + firstOpen + 1, targetStart + firstClose,
                optionalTargetOffset(targetStart, preferredUnitStart), optionalTargetOffset(targetStart, preferredUnitEnd)),
                null, null, null, null, -1, -1);
    }

    /**
     * Maps a targetText-local offset to a source offset but keeps -1 as the absent marker, instead
     * of turning it into targetStart - 1.
     */
    private static int optionalTargetOffset(int targetStart, int localOffset) {
        return localOffset < 0 ? -1 : targetStart + localOffset;
    }

    /**
     * Tries the whole target as a unit-conversion target, as in '(cm) x'. A known alias name that
     * also parses as a unit is an error rather than a choice, so neither form silently wins.
     */
    private XL16UCastExpressionParser.Result tryParseUnitConversion(String source, String targetText, int targetStart,
            int targetEnd, int open, int close, int operandStart, int operandEnd, Collection<String> nominalAliasNames) {
        String trimmedTarget = targetText.trim();
        try {
            XL16UParsedUnitExpression unit = unitParser.parseUnitExpression(targetText,
                    XL16UUnitParseContext.CAST_UNIT_CONVERSION);
            if (isPresent(nominalAliasNames) && nominalAliasNames.contains(trimmedTarget)) {
                return new XL16UCastExpressionParser.Result(null, "XL16U-CAST-TARGET-AMBIGUOUS", "cast.type",
                        "Cast target '" + trimmedTarget
                                + "' is ambiguous between a known nominal alias and a built-in XL 1.6U unit conversion target.",
                        "Rename the alias or use an unambiguous cast form.", targetStart, targetEnd,
                        expected("CAST_TARGET"));
            }
            // The parser's range is relative to targetText, so a copy is built with both ends
            // shifted by targetStart. For '(cm) x', targetStart is 1, so a unit range of 0..2
            // becomes 1..3.
            XL16UOffsetRange unitRange = unit.getSourceRange();
            return new XL16UCastExpressionParser.Result(new XL16UCastExpressionSyntax(
                    XL16UCastExpressionSyntax.Kind.UNIT_CONVERSION_SUGAR, source, targetText,
                    source.substring(operandStart, operandEnd), open, targetStart, targetEnd, close, operandStart,
                    operandEnd,
                    null,
                    new XL16UParsedUnitExpression(unit.getSourceText(), unit.getCanonicalText(), unit.getUnit(),
                            unit.getContext(), targetStart + unitRange.getStart(), targetStart + unitRange.getEnd()),
                    null, null, null, null, -1, -1, -1, -1, -1, -1), null, null, null, null, -1, -1);
        } catch (XL16UUnitParseException e) {
            // Report the parse error only if the target clearly looks like a unit expression.
            if (trimmedTarget.isEmpty()
                    || !(trimmedTarget.indexOf('*') >= 0 || trimmedTarget.indexOf('^') >= 0
                            || trimmedTarget.indexOf('/') >= 0 || BUILT_IN_UNITS.isReservedSymbol(trimmedTarget))) {
                // A failed parse of 'Probability' ends here and passes on to the alias and
                // ordinary paths. A failed parse of 'm*s^' is reported instead, with the parser's
                // offsets shifted by targetStart.
                return Result.NOT_APPLICABLE;
            }
            return new XL16UCastExpressionParser.Result(null, "XL16U-CAST-UNIT-CONVERSION-SYNTAX", "cast.type",
                    e.getMessage(), "Use a canonical built-in unit expression such as cm or m*s^-1 inside the cast target.",
                    targetStart + e.getStartOffset(), targetStart + e.getEndOffset(), expected("UNIT_EXPRESSION"));
        }
    }

    /**
     * True for targets such as '*foo*' or '**'; a single '*' has length 1 and does not count.
     */
    private static boolean isQueryPatternTarget(String trimmedTarget) {
        return trimmedTarget.length() >= 2 && trimmedTarget.charAt(0) == '*'
                && trimmedTarget.charAt(trimmedTarget.length() - 1) == '*';
    }

    /**
     * A target that itself starts with '(' means the outer parentheses wrap a parenthesized
     * expression, which is never a cast target here.
     */
    private static boolean isGroupedExpressionTarget(String trimmedTarget) {
        return !trimmedTarget.isEmpty() && trimmedTarget.charAt(0) == '(';
    }

    /**
     * Only names in the caller's alias set are considered. A listed name that is not a simple
     * identifier, such as 'a.b' if the set holds it, is an error rather than falling through to
     * the ordinary cast.
     */
    private XL16UCastExpressionParser.Result tryParseAliasCast(String source, String targetText, int targetStart,
            int targetEnd, int open, int close, int operandStart, int operandEnd, Collection<String> nominalAliasNames) {
        String trimmed = targetText.trim();
        if (!containsAliasName(nominalAliasNames, trimmed)) {
            return Result.NOT_APPLICABLE;
        }
        if (!XL16UIdentifierUtil.isSimpleIdentifier(trimmed)) {
            return new XL16UCastExpressionParser.Result(null, "XL16U-CAST-ALIAS-SYNTAX", "cast.type",
                    "Nominal alias casts must use the canonical alias name only inside the cast target.",
                    "Write alias casts like (Probability) x.", targetStart, targetEnd, expected("ALIAS_NAME"));
        }
        return new XL16UCastExpressionParser.Result(new XL16UCastExpressionSyntax(
                XL16UCastExpressionSyntax.Kind.NOMINAL_ALIAS_CAST, source, targetText,
                source.substring(operandStart, operandEnd), open, targetStart, targetEnd, close, operandStart, operandEnd,
                null, null, trimmed, null, null, null, -1, -1, -1, -1, -1, -1), null, null, null, null, -1, -1);
    }

    /**
     * A null set means no aliases are known.
     */
    private static boolean containsAliasName(Collection<String> nominalAliasNames, String name) {
        return isPresent(nominalAliasNames) && nominalAliasNames.contains(name);
    }

    /**
     * A syntax already makes a result applicable, so this is true for successes and errors alike
     * and false only for NOT_APPLICABLE.
     */
    private static boolean isApplicableOrSuccess(XL16UCastExpressionParser.Result result) {
        return result.isSuccess() || result.isApplicable();
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    /**
     * Wraps one expected-token name in a single-element list; Result copies it again into an
     * unmodifiable list.
     */
    private static List<String> expected(String tokenName) {
        return Collections.singletonList(tokenName);
    }

    /**
     * Holds one of three states: success (syntax set), error (message set, along with rule id,
     * category, hint, range and expected tokens), or NOT_APPLICABLE (neither set). Every error
     * built in this parser uses the category 'cast.type'.
     */
    public static final class Result {
        /**
         * The shared instance returned whenever the text is not a cast; its errorStart of -1 gives
         * it no error range.
         */
        static final XL16UCastExpressionParser.Result NOT_APPLICABLE = new XL16UCastExpressionParser.Result(null, null,
                null, null, null, -1, -1, Collections.<String> emptyList());
        private final XL16UCastExpressionSyntax syntax;
        private final String ruleId;
        private final String categoryId;
        private final String errorMessage;
        private final String hint;
        private final XL16UOffsetRange errorRange;
        /**
         * Derived from errorStart >= 0. Successes pass -1 and so have no range, while the
         * null-source error passes 0,0 and gets an empty range.
         */
        private final boolean hasErrorRange;
        private final List<String> expectedTokenNames;

        private Result(XL16UCastExpressionSyntax syntax, String ruleId, String categoryId, String errorMessage,
                String hint, int errorStart, int errorEnd, List<String> expectedTokenNames) {
            this.syntax = syntax;
            this.ruleId = ruleId;
            this.categoryId = categoryId;
            this.errorMessage = errorMessage;
            this.hint = hint;
            this.hasErrorRange = errorStart >= 0;
            this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
            this.expectedTokenNames = immutableExpectedTokens(expectedTokenNames);
        }

        private Result(XL16UCastExpressionSyntax syntax, String ruleId, String categoryId, String errorMessage,
                String hint, int errorStart, int errorEnd) {
            this(syntax, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd,
                    Collections.<String> emptyList());
        }

        /**
         * False only when both the syntax and the message are null, that is, for NOT_APPLICABLE.
         */
        public boolean isApplicable() {
            return XL16UCastExpressionParser.isPresent(syntax) || XL16UCastExpressionParser.isPresent(errorMessage);
        }

        public boolean isSuccess() {
            return XL16UCastExpressionParser.isPresent(syntax);
        }

        public boolean hasError() {
            return XL16UCastExpressionParser.isPresent(errorMessage);
        }

        public XL16UCastExpressionSyntax getSyntax() {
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
            return XL16UCastExpressionParser.isPresent(hint);
        }

        /**
         * Returns -1 when no range was recorded, which matches the -1 the parser passes for
         * successes.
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

        /**
         * Copies the list into an unmodifiable one, and turns null into an empty list so callers
         * never get null.
         */
        private static List<String> immutableExpectedTokens(List<String> expectedTokenNames) {
            if (!XL16UCastExpressionParser.isPresent(expectedTokenNames)) {
                return Collections.emptyList();
            }
            return Collections.unmodifiableList(new ArrayList<String>(expectedTokenNames));
        }
    }
}
