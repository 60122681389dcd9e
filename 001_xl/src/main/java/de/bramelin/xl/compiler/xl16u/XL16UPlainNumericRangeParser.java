/*
 * Recognises a numeric declaration whose name is followed by an interval, such as "double v[0,
 * 1)", with optional leading modifiers and an optional "= expression" initializer.
 * parseDeclaration reads the text once. It declines with NOT_APPLICABLE until the text is plainly
 * such a range: a numeric type, a name, then an opening '[' or '(' whose lookahead finds a comma.
 * From that point on it reports each missing or malformed part as an error with a message, an
 * offset range and an expected token name. A full match becomes an
 * XL16UPlainNumericRangeDeclaration that holds both bounds, how each end is included, and the
 * initializer.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UErrorSpanUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTokenScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.Collections;
import java.util.List;

final class XL16UPlainNumericRangeParser {

    public Result parseDeclaration(String core) {
        int pos = XL16UWhitespace.skipWs(core, 0);
        String word;
        while ((word = XL16UTokenScanner.readWord(core, pos)) != null) {
            // An "alias" word anywhere in the modifier run declines the whole text, even after
            // modifiers that were already accepted.
            if ("alias".equals(word)) {
                return Result.NOT_APPLICABLE;
            }
            if (!XL16UModifierUtil.isDeclarationModifier(word)) {
                break;
            }
            pos = XL16UWhitespace.skipWs(core, pos + word.length());
        }

        // typeStart lies after the modifiers and their whitespace, so core.substring(0, typeStart)
        // later becomes the leading prefix.
        int typeStart = pos;
        word = XL16UTokenScanner.readWord(core, pos);
        XL16UNumericType type = XL16UNumericType.forKeyword(word);
        if (!isPresent(type)) {
            return Result.NOT_APPLICABLE;
        }
        pos = XL16UWhitespace.skipWs(core, pos + word.length());
        // A '<' after the type, or after the name below, marks a different shape, which is
        // declined.
        if (pos < core.length() && core.charAt(pos) == '<') {
            return Result.NOT_APPLICABLE;
        }

        int nameStart = pos;
        String name = XL16UTokenScanner.readIdentifier(core, pos);
        if (!isPresent(name)) {
            return Result.NOT_APPLICABLE;
        }
        pos = XL16UWhitespace.skipWs(core, pos + name.length());
        if (pos < core.length() && core.charAt(pos) == '<') {
            return Result.NOT_APPLICABLE;
        }
        // Only '[' or '(' after the name can start an interval. Any other character, or the end of
        // the text, is declined.
        if (pos >= core.length() || core.charAt(pos) != '[' && core.charAt(pos) != '(') {
            return Result.NOT_APPLICABLE;
        }

        // The lookahead decides applicability: a bracket group with no comma is declined, never
        // reported as a broken range. Its closeIndex is used again below to place the close error.
        XL16URangeLookahead lookahead = XL16URangeLookahead.scan(core, pos);
        if (!lookahead.hasComma) {
            return Result.NOT_APPLICABLE;
        }

        int rangeStart = pos;
        // The opening character sets whether the lower bound is included: '[' includes it and '('
        // excludes it.
        char open = core.charAt(pos++);
        pos = XL16UWhitespace.skipWs(core, pos);
        // If nothing follows the opening bracket, the error marks the bracket itself, from
        // rangeStart to rangeStart+1.
        if (pos >= core.length()) {
            return new Result(
                null,
                "XL 1.6U plain numeric ranges require a literal lower bound.",
                rangeStart,
                rangeStart + 1,
                expected("NUMBER")
            );
        }
        // Bounds are read as numeric literals for the declared type. A null token means the text
        // at pos is not such a literal.
        XL16URangeBoundToken lower = XL16URangeBoundTokenReader.readNumericBound(core, pos, type);
        if (!isPresent(lower)) {
            return new Result(
                null,
                "XL 1.6U plain numeric range bounds must be literal numerics of the declared base type.",
                pos,
                XL16UErrorSpanUtil.errorEnd(core, pos, true),
                expected("NUMBER")
            );
        }
        pos = XL16UWhitespace.skipWs(core, lower.end);
        // Only a comma may separate the bounds. Any other character after the lower bound, or the
        // end of the text, is an error at that position.
        if (pos >= core.length() || core.charAt(pos) != ',') {
            return new Result(
                null,
                "XL 1.6U plain numeric ranges use common interval notation with a comma between lower and upper bound.",
                pos,
                XL16UErrorSpanUtil.errorEnd(core, pos, true),
                expected("COMMA")
            );
        }
        pos = XL16UWhitespace.skipWs(core, pos + 1);
        // Text that ends right after the comma is flagged at its last character, from
        // core.length()-1 to core.length().
        if (pos >= core.length()) {
            return new Result(
                null,
                "XL 1.6U plain numeric ranges require a literal upper bound.",
                core.length() - 1,
                core.length(),
                expected("NUMBER")
            );
        }
        XL16URangeBoundToken upper = XL16URangeBoundTokenReader.readNumericBound(core, pos, type);
        if (!isPresent(upper)) {
            return new Result(
                null,
                "XL 1.6U plain numeric range bounds must be literal numerics of the declared base type.",
                pos,
                XL16UErrorSpanUtil.errorEnd(core, pos, true),
                expected("NUMBER")
            );
        }
        pos = XL16UWhitespace.skipWs(core, upper.end);
        if (pos >= core.length() || core.charAt(pos) != ']' && core.charAt(pos) != ')') {
            // The error start is the closing position the lookahead found, if any, and otherwise
            // the position where the close was expected.
            int start = rangeCloseErrorStart(lookahead, pos);
            return new Result(
                null,
                "XL 1.6U plain numeric ranges must end with ']' or ')'.",
                start,
                XL16UErrorSpanUtil.errorEnd(core, start, true),
                expected("RANGE_CLOSE")
            );
        }
        int rangeEnd = pos + 1;
        // ']' makes the upper bound inclusive and ')' exclusive. With the opening '[', "double
        // v[0, 1)" includes 0 and excludes 1.
        boolean upperInclusive = core.charAt(pos) == ']';
        pos = XL16UWhitespace.skipWs(core, pos + 1);
        String initializer = null;
        int initializerStart = -1;
        int initializerEnd = -1;
        // Only '=' may follow the closing bracket, and anything else is an error. When nothing
        // follows, there is no initializer and its text stays null with offsets of -1.
        if (pos < core.length()) {
            if (core.charAt(pos) != '=') {
                return new Result(
                    null,
                    "XL 1.6U plain numeric ranges belong to a single declared symbol with an optional initializer.",
                    pos,
                    XL16UErrorSpanUtil.errorEnd(core, pos, true),
                    expected("END_OF_DECLARATION")
                );
            }
            initializerStart = XL16UWhitespace.skipWs(core, pos + 1);
            // An '=' with nothing after it is an error marked at the '='.
            if (initializerStart >= core.length()) {
                return new Result(
                    null,
                    "Declarations with an initializer must provide an expression after '='.",
                    pos,
                    XL16UErrorSpanUtil.errorEnd(core, pos, true),
                    expected("EXPRESSION")
                );
            }
            // trimRight, bounded by initializerStart, drops trailing whitespace from the
            // initializer text and its end offset.
            initializerEnd = XL16UWhitespace.trimRight(core, core.length(), initializerStart);
            initializer = core.substring(initializerStart, initializerEnd);
        }
        return new Result(new XL16UPlainNumericRangeDeclaration(
                core.substring(0, typeStart),
                type,
                name,
                open == '[',
                upperInclusive,
                lower.text,
                upper.text,
                initializer,
                typeStart,
                XL16UWhitespace.skipWs(core, typeStart + word.length()),
                nameStart,
                rangeStart,
                rangeEnd,
                lower.start,
                lower.end,
                upper.start,
                upper.end,
                initializerStart,
                initializerEnd,
                core.length()
        ), null, -1, -1);
    }

    /**
     * Errors here carry only a message, with no rule id or hint. hasError and isApplicable test
     * that message, and NOT_APPLICABLE has neither a declaration nor a message.
     */
    public static final class Result {
        static final Result NOT_APPLICABLE = new Result(null, null, -1, -1);
        private final XL16UPlainNumericRangeDeclaration declaration;
        private final String errorMessage;
        private final XL16UOffsetRange errorRange;
        private final boolean hasErrorRange;
        private final List<String> expectedTokenNames;

        private Result(XL16UPlainNumericRangeDeclaration declaration, String errorMessage, int errorStart, int errorEnd) {
            this(declaration, errorMessage, errorStart, errorEnd, Collections.<String>emptyList());
        }

        private Result(XL16UPlainNumericRangeDeclaration declaration, String errorMessage, int errorStart, int errorEnd, List<String> expectedTokenNames) {
            this.declaration = declaration;
            this.errorMessage = errorMessage;
            this.hasErrorRange = errorStart >= 0;
            this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
            this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
        }

        public boolean isApplicable() {
            return isPresent(declaration) || isPresent(errorMessage);
        }

        public boolean isSuccess() {
            return isPresent(declaration);
        }

        public boolean hasError() {
            return isPresent(errorMessage);
        }

        public XL16UPlainNumericRangeDeclaration getDeclaration() {
            return declaration;
        }

        public String getErrorMessage() {
            return errorMessage;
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

    private static boolean isPresent(Object value) {
        return value != null;
    }

    /**
     * Uses the closing index the lookahead found when it is not negative, and otherwise the
     * position where a close was expected.
     */
    private static int rangeCloseErrorStart(XL16URangeLookahead lookahead, int fallback) {
        if (lookahead.closeIndex >= 0) {
            return lookahead.closeIndex;
        }
        return fallback;
    }

    private static List<String> expected(String tokenName) {
        return Collections.singletonList(tokenName);
    }
}
