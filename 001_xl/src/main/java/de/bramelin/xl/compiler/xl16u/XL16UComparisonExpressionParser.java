/*
 * Splits one expression into a left operand, a comparison operator and a right operand, recording
 * the text and offsets of each. parseExpression trims outer whitespace, asks findSplit for the
 * operator, and builds an XL16UComparisonExpressionSyntax from substrings of the source. Any input
 * it cannot split gives the shared NOT_APPLICABLE result, whose syntax is null. findSplit scans
 * right to left, skips string and character literals and anything inside parentheses, and packs
 * the operator's start and end into one long. Because it scans from the right it picks the
 * rightmost top-level operator, so "a == b != c" splits into "a == b", "!=" and "c".
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UOperatorScanUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;

final class XL16UComparisonExpressionParser {

    /**
     * Carries either a parsed syntax or nothing; isSuccess and hasSyntax both just test the syntax
     * for null, so they always agree.
     */
    public static final class Result {
        /**
         * Shared for every null or blank input and every input without a usable operator; its
         * getSyntax returns null.
         */
        static final Result NOT_APPLICABLE =
                new Result(null);

        private final XL16UComparisonExpressionSyntax syntax;

        private Result(XL16UComparisonExpressionSyntax syntax) {
            this.syntax = syntax;
        }

        public boolean isSuccess() {
            return isPresent(syntax);
        }

        public boolean hasSyntax() {
            return isPresent(syntax);
        }

        public XL16UComparisonExpressionSyntax getSyntax() {
            return syntax;
        }
    }

    public Result parseExpression(String source) {
        if (!isPresent(source)) {
            return Result.NOT_APPLICABLE;
        }

        // start and end bound the text without its leading and trailing whitespace; an
        // all-whitespace source leaves start >= end.
        int start = XL16UWhitespace.skipWs(source, 0);
        int end = XL16UWhitespace.trimRight(source, source.length());
        if (start >= end) {
            return Result.NOT_APPLICABLE;
        }

        // findSplit gives -1 when no operator qualifies; any real split is non-negative, because
        // its high half holds a non-negative start offset.
        long split = findSplit(source, start, end);
        if (split < 0) {
            return Result.NOT_APPLICABLE;
        }

        // Unpacks the long: the upper 32 bits hold the operator start and the lower 32 bits its
        // end. For example, an operator "<" at offsets 2..3 arrives as (2L << 32) | 3.
        int operatorStart = (int) (split >>> 32);
        int operatorEnd = (int) split;
        // Operands exclude the whitespace around the operator; if either side would be empty, the
        // input is not treated as a comparison.
        int leftEnd = XL16UWhitespace.trimRight(source, operatorStart);
        int rightStart = XL16UWhitespace.skipWs(source, operatorEnd);
        if (leftEnd <= start || rightStart >= end) {
            return Result.NOT_APPLICABLE;
        }

        // All offsets are into the original source, with exclusive ends as in substring, so each
        // text equals the substring of its own range.
        return new Result(new XL16UComparisonExpressionSyntax(
                source,
                source.substring(start, leftEnd),
                start,
                leftEnd,
                source.substring(operatorStart, operatorEnd),
                operatorStart,
                operatorEnd,
                source.substring(rightStart, end),
                rightStart,
                end));
    }

    /**
     * A null test only; an empty string counts as present.
     */
    private static boolean isPresent(Object value) {
        return value != null;
    }

    /**
     * Returns the packed operator range, or -1L if there is none. parenDepth counts ')' up and '('
     * down because the scan runs backward.
     */
    private static long findSplit(String source, int start, int end) {
        int parenDepth = 0;

        boolean inString =
                false;
        boolean inChar =
                false;

        for (int i = end - 1; i >= start; i--) {
            char c = source.charAt(i);

            // Inside a literal, only an unescaped quote of the same kind ends it, and any operator
            // characters met before that are ignored.
            if (inString) {
                if (c == '"'
                        && !XL16UOperatorScanUtil.isEscaped(
                                source, i)) {
                    inString = false;
                }
                continue;
            }
            if (inChar) {
                if (c == '\''
                        && !XL16UOperatorScanUtil.isEscaped(
                                source, i)) {
                    inChar = false;
                }
                continue;
            }

            switch (c) {
                case '"' ->
                        inString =
                                !XL16UOperatorScanUtil.isEscaped(
                                        source, i);
                case '\'' ->
                        inChar =
                                !XL16UOperatorScanUtil.isEscaped(
                                        source, i);
                case ')' -> parenDepth++;
                case '(' -> parenDepth--;
                default -> {
                    // Operators count only at the outer level. In "f(a < b)" the '<' is passed
                    // over, and with nothing else to match the result is -1L.
                    if (parenDepth != 0) {
                        continue;
                    }

                    int matchStart = -1;
                    int matchEnd = -1;
                    // Two-character operators are found at their second character, so "==", "!=",
                    // "<=" and ">=" span i-1 to i+1. A lone '=' never matches, so "a = b" is not
                    // split.
                    if (i > start && i < end) {
                        char previous =
                                source.charAt(i - 1);
                        char current = source.charAt(i);

                        if ((previous == '='
                                        && current == '=')
                                || (previous == '!'
                                        && current == '=')) {
                            matchStart = i - 1;
                            matchEnd = i + 1;
                        } else if ((previous == '<'
                                || previous == '>')
                                && current == '=') {
                            matchStart = i - 1;
                            matchEnd = i + 1;
                        }
                    }

                    if (matchStart < 0) {
                        char current = source.charAt(i);
                        if (current == '<'
                                || current == '>') {
                            // Skipped so that the first character of "<<", ">>", "<=" or ">=", and
                            // the second character of "<<" or ">>", are not taken as a lone comparison.
                            if ((i + 1 < end
                                            && source.charAt(i + 1) == current)
                                    || (i + 1 < end
                                            && source.charAt(i + 1) == '=')
                                    || (i > start
                                            && (source.charAt(i - 1) == '<'
                                                    || source.charAt(i - 1) == current))) {
                                continue;
                            }
                            matchStart = i;
                            matchEnd = i + 1;
                        }
                    }

                    if (matchStart >= 0) {
                        int previous =
                                XL16UOperatorScanUtil
                                        .previousNonWhitespace(
                                                source,
                                                matchStart - 1,
                                                start);
                        int next =
                                XL16UOperatorScanUtil
                                        .nextNonWhitespace(
                                                source,
                                                matchEnd,
                                                end);
                        // A candidate needs non-whitespace on both sides inside the range, and the
                        // right side must not begin with a closing delimiter. Otherwise the scan
                        // keeps moving left.
                        // An empty "()" is no operand: in "new ArrayList<Float>()" the '>'
                        // closes type arguments.
                        if (previous >= start
                                && next < end
                                && !XL16UOperatorScanUtil
                                        .isClosingDelimiter(
                                                source.charAt(
                                                        next))
                                && !(source.charAt(next) == '('
                                        && XL16UOperatorScanUtil.nextNonWhitespace(source, next + 1, end) < end
                                        && source.charAt(XL16UOperatorScanUtil.nextNonWhitespace(source, next + 1, end)) == ')')) {
                            // The end is masked to 32 bits so it fills only the low half and
                            // leaves the start in the high half untouched.
                            return ((long) matchStart << 32)
                                    | ((long) matchEnd & 0xffff_ffffL);
                        }
                    }
                }
            }
        }

        // Reached when the scan passes start with no qualifying operator at the outer level.
        return -1L;
    }
}
