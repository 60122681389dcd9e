/*
 * Turns a statement's text into an expression statement by trimming the whitespace around it. The
 * Result holds either an XL16UExpressionStatementSyntax or the shared NOT_APPLICABLE instance.
 * Null or whitespace-only input gives NOT_APPLICABLE, and any other text is accepted without its
 * content being checked.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;

final class XL16UExpressionStatementParser {
    public XL16UExpressionStatementParser.Result parseStatement(String source) {
        // A null source is reported as not applicable rather than rejected.
        if (!isPresent(source)) {
            return XL16UExpressionStatementParser.Result.NOT_APPLICABLE;
        }
        int start = XL16UWhitespace.skipWs(source, 0);
        int end = XL16UWhitespace.trimRight(source, source.length());
        if (start >= end) {
            return XL16UExpressionStatementParser.Result.NOT_APPLICABLE;
        }
        // start and end are offsets into the untrimmed source, and the syntax keeps both the
        // source and the trimmed slice. For example, start 2 and end 5 give expressionText
        // source.substring(2, 5).
        String expressionText = source.substring(start, end);
        return new XL16UExpressionStatementParser.Result(
                new XL16UExpressionStatementSyntax(source, expressionText, start, end));
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    public static final class Result {
        static final XL16UExpressionStatementParser.Result NOT_APPLICABLE =
                new XL16UExpressionStatementParser.Result(null);

        private final XL16UExpressionStatementSyntax syntax;

        private Result(XL16UExpressionStatementSyntax syntax) {
            this.syntax = syntax;
        }

        /**
         * isApplicable, isSuccess and hasSyntax all test the same condition, whether syntax is
         * non-null, so they always agree.
         */
        public boolean isApplicable() {
            return XL16UExpressionStatementParser.isPresent(syntax);
        }

        public boolean isSuccess() {
            return XL16UExpressionStatementParser.isPresent(syntax);
        }

        public boolean hasSyntax() {
            return XL16UExpressionStatementParser.isPresent(syntax);
        }

        public XL16UExpressionStatementSyntax getSyntax() {
            return syntax;
        }
    }
}
