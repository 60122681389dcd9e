package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UOperatorScanUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;

/**
 * Splits an expression at exactly one top-level binary operator. The operands are kept as raw text
 * and are not parsed further.
 */
final class XL16UBinaryExpressionParser {

    /**
     * @xl16u.kind parser
     * @xl16u.id binary-expression.parse
     * @xl16u.pipeline-locations full-build plan-compiler: parses two-operand binary expressions only.
     * @xl16u.owned-artifacts BinaryExpressionAst
     * @xl16u.side-effects none
     * @xl16u.determinism deterministic for the same source text
     * @xl16u.provenance inputs: expression text; outputs: structured binary-expression syntax value or a not-applicable result
     */
    public Result parseExpression(String sourceText) {
        // A null source gives a not-applicable result rather than an error.
        if (!isPresent(sourceText)) {
            return Result.NOT_APPLICABLE;
        }

        int startOffset = XL16UWhitespace.skipWs(sourceText, 0);
        int endOffset = XL16UWhitespace.trimRight(sourceText, sourceText.length());
        // Empty or all-whitespace input leaves no range to parse.
        if (startOffset >= endOffset) {
            return Result.NOT_APPLICABLE;
        }

        XL16UBinaryExpressionSyntax syntax = parseBinaryRange(sourceText, startOffset, endOffset);
        if (!isPresent(syntax)) {
            return Result.NOT_APPLICABLE;
        }
        return new Result(syntax);
    }

    private static XL16UBinaryExpressionSyntax parseBinaryRange(String text, int start, int end) {
        // additive operators bind loosest, so they are tried first
        int splitOffset = findSplit(text, start, end, "+-");
        // Multiplicative operators are searched only when no top-level additive operator exists.
        // So "a * b + c" splits at '+', while "a * -b" splits at '*' because its '-' counts as a
        // unary sign.
        if (splitOffset < 0) {
            splitOffset = findSplit(text, start, end, "*/%");
        }
        if (splitOffset < 0) {
            return null;
        }

        int leftEnd = XL16UWhitespace.trimRight(text, splitOffset);
        int rightStart = XL16UWhitespace.skipWs(text, splitOffset + 1);
        // Rejects an empty left or right operand after trimming.
        if (leftEnd <= start || rightStart >= end) {
            return null;
        }

        // The operator is always one character, so its range is [splitOffset, splitOffset + 1).
        return new XL16UBinaryExpressionSyntax(
            text,
            text.substring(start, leftEnd),
            start,
            leftEnd,
            text.substring(splitOffset, splitOffset + 1),
            splitOffset,
            splitOffset + 1,
            text.substring(rightStart, end),
            rightStart,
            end
        );
    }

    /**
     * Returns the offset of the rightmost acceptable top-level operator from the given set, or -1
     * if there is none. Because the scan runs backwards, ')' increases the nesting depth and '('
     * decreases it. Parentheses and brackets are tracked; braces are not.
     */
    private static int findSplit(String text, int start, int end, String operators) {
        int depth = 0;
        boolean inString = false;
        boolean inChar = false;
        // scans right to left so the rightmost top-level operator wins (left associativity)
        for (int i = end - 1; i >= start; i--) {
            char ch = text.charAt(i);
            // Characters between quotes are skipped, so an operator inside a string or char
            // literal never splits.
            if (inString) {
                if (ch == '"' && !XL16UOperatorScanUtil.isEscaped(text, i)) {
                    inString = false;
                }
                continue;
            }
            if (inChar) {
                if (ch == '\'' && !XL16UOperatorScanUtil.isEscaped(text, i)) {
                    inChar = false;
                }
                continue;
            }
            switch (ch) {
                case '"':
                    if (!XL16UOperatorScanUtil.isEscaped(text, i)) {
                        inString = true;
                    }
                    break;
                case '\'':
                    if (!XL16UOperatorScanUtil.isEscaped(text, i)) {
                        inChar = true;
                    }
                    break;
                case ')':
                case ']':
                    depth++;
                    break;
                case '(':
                case '[':
                    depth--;
                    break;
                default:
                    if (depth == 0 && operators.indexOf(ch) >= 0) {
                        int leftIndex = XL16UOperatorScanUtil.previousNonWhitespace(text, i - 1, start);
                        int rightIndex = XL16UOperatorScanUtil.nextNonWhitespace(text, i + 1, end);
                        // The operator needs a non-whitespace character on both sides within the
                        // range. A leading sign, as in "-a", therefore never splits.
                        if (leftIndex >= start && rightIndex < end) {
                            char left = text.charAt(leftIndex);
                            char right = text.charAt(rightIndex);
                            if ((ch == '+' || ch == '-')) {
                                // unary sign after another operator or opening delimiter
                                if (
                                    left == '(' || left == '[' || left == '{'
                                    || left == ',' || left == '=' || left == ':'
                                    || left == '+' || left == '-'
                                    || left == '*' || left == '/' || left == '%'
                                    || left == '!' || left == '&' || left == '|'
                                    || left == '^' || left == '?'
                                    || left == '<' || left == '>'
                                ) {
                                    break;
                                }
                                // exponent sign of a numeric literal such as 1e+5
                                if ((left == 'e' || left == 'E') && leftIndex > start) {
                                    int before = XL16UOperatorScanUtil.previousNonWhitespace(text, leftIndex - 1, start);
                                    // For "1e+5", the character left of '+' is 'e' and the one
                                    // before that is the digit '1', so the '+' is skipped.
                                    if (Character.isDigit(text.charAt(before)) && isDecimalLiteral(text, leftIndex, start)) {
                                        break;
                                    }
                                }
                            }
                            // An operator directly followed by a closing delimiter has no right
                            // operand, so it is skipped.
                            if (XL16UOperatorScanUtil.isClosingDelimiter(right)) {
                                break;
                            }
                            return i;
                        }
                    }
                    break;
            }
        }
        return -1;
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    private static boolean isDecimalLiteral(String text, int exponentIndex, int start) {
        int tokenStart = exponentIndex;
        while (tokenStart > start) {
            char c = text.charAt(tokenStart - 1);
            if (!Character.isJavaIdentifierPart(c) && c != '.') {
                break;
            }
            tokenStart--;
        }
        char first = text.charAt(tokenStart);
        if (first == '0' && tokenStart + 1 < exponentIndex) {
            char second = text.charAt(tokenStart + 1);
            if (second == 'x' || second == 'X') {
                return false;
            }
        }
        return Character.isDigit(first) || first == '.';
    }

    /**
     * @xl16u.kind parser
     * @xl16u.id binary-expression.parse.result
     * @xl16u.pipeline-locations full-build plan-compiler: binary expression parse success or not-applicable result value.
     * @xl16u.owned-artifacts BinaryExpressionAst result wrapper
     * @xl16u.side-effects none
     * @xl16u.determinism deterministic for the same syntax state
     * @xl16u.provenance inputs: parse attempt; outputs: parsed syntax or not-applicable result
     */
    public static final class Result {

        /**
         * Shared instance holding null syntax. Both isSuccess and hasSyntax report false for it.
         */
        static final Result NOT_APPLICABLE = new Result(null);

        private final XL16UBinaryExpressionSyntax syntax;

        private Result(XL16UBinaryExpressionSyntax syntax) {
            this.syntax = syntax;
        }

        public boolean isSuccess() {
            return XL16UBinaryExpressionParser.isPresent(syntax);
        }

        public boolean hasSyntax() {
            return XL16UBinaryExpressionParser.isPresent(syntax);
        }

        public XL16UBinaryExpressionSyntax getSyntax() {
            return syntax;
        }
    }
}
