/*
 * Recognizes a direct expression that is either a simple identifier, optionally prefixed by
 * "this.", or a numeric literal accepted by one of the XL16UNumericType values. This check runs
 * after trimming and after stripping any parentheses that enclose the whole text. Parenthesized
 * input recurses on the inside and re-wraps the inner result with the original full text, so the
 * syntax keeps the whole source while its depth counts the stripped pairs. Anything else,
 * including null text or text that is empty after trimming, yields Result.NOT_APPLICABLE rather
 * than an error.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;

/**
 * Minimal text parser for XL 1.6U direct expressions whose value is a
 * symbol reference or a primitive numeric literal.
 */
final class XL16UDirectExpressionParser {
    /**
     * Cached once because Enum.values() returns a new array on every call; the array's order
     * decides which type claims a literal first.
     */
    private static final XL16UNumericType[] NUMERIC_TYPES = XL16UNumericType.values();

    public Result parseExpression(String source) {
        return parseExpression(source, 0);
    }

    /**
     * parenthesizedDepth counts the enclosing pairs already stripped by outer calls; the public
     * entry point starts it at 0.
     */
    private Result parseExpression(String source, int parenthesizedDepth) {
        if (!isPresent(source)) {
            return Result.NOT_APPLICABLE;
        }
        int start = XL16UWhitespace.skipWs(source, 0);
        int end = XL16UWhitespace.trimRight(source, source.length());
        if (start >= end) {
            return Result.NOT_APPLICABLE;
        }
        // A pair is stripped only when the paren at start closes at the last non-whitespace
        // character: "(x)" recurses, while "(a)+(b)" does not and falls through to the checks on
        // the whole trimmed text.
        if (source.charAt(start) == '(') {
            int closeParen = XL16UParenMatcher.findMatchingParenSkippingLiterals(source, start);
            if (closeParen == end - 1) {
                Result inner = parseExpression(
                        source.substring(start + 1, end - 1), parenthesizedDepth + 1);
                if (!inner.isSuccess()) {
                    return inner;
                }
                XL16UDirectExpressionSyntax syntax = inner.getSyntax();
                // Re-wraps the inner result with the full original text; the depth comes from the
                // innermost call, so "((x))" gives symbol x with depth 2.
                return new Result(new XL16UDirectExpressionSyntax(
                        source,
                        syntax.getKind(),
                        syntax.getSymbolName(),
                        syntax.getLiteralType(),
                        syntax.getParenthesizedDepth()));
            }
        }
        String trimmed = source.substring(start, end);
        String symbolName = symbolNameOf(trimmed);
        if (isPresent(symbolName)) {
            return new Result(new XL16UDirectExpressionSyntax(
                    source,
                    XL16UDirectExpressionSyntax.Kind.SYMBOL_REFERENCE,
                    symbolName,
                    null,
                    parenthesizedDepth));
        }
        // The first numeric type in enum order whose parseLiteral returns non-null wins; only the
        // type is kept, not the parsed value.
        for (XL16UNumericType type : NUMERIC_TYPES) {
            if (isPresent(type.parseLiteral(trimmed))) {
                return new Result(new XL16UDirectExpressionSyntax(
                        source,
                        XL16UDirectExpressionSyntax.Kind.NUMERIC_LITERAL,
                        null,
                        type,
                        parenthesizedDepth));
            }
        }
        return Result.NOT_APPLICABLE;
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    /**
     * "this.count" and "count" both yield "count"; the prefix is stripped only once.
     */
    private static String symbolNameOf(String trimmed) {
        if (trimmed.startsWith("this.")) {
            return simpleIdentifierOrNull(trimmed.substring("this.".length()));
        }
        return simpleIdentifierOrNull(trimmed);
    }

    private static String simpleIdentifierOrNull(String text) {
        if (XL16UIdentifierUtil.isSimpleIdentifier(text)) {
            return text;
        }
        return null;
    }

    public static final class Result {
        static final Result NOT_APPLICABLE = new Result(null);

        private final XL16UDirectExpressionSyntax syntax;

        private Result(XL16UDirectExpressionSyntax syntax) {
            this.syntax = syntax;
        }

        public boolean isSuccess() {
            return XL16UDirectExpressionParser.isPresent(syntax);
        }

        public boolean hasSyntax() {
            return XL16UDirectExpressionParser.isPresent(syntax);
        }

        public XL16UDirectExpressionSyntax getSyntax() {
            return syntax;
        }
    }
}
