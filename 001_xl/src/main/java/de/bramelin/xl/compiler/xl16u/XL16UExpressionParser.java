/*
 * Classifies one expression string by trimming its surrounding whitespace and then offering the
 * trimmed text to six sub-parsers in a fixed order: direct, parenthesized, comparison, binary,
 * cast, call. The first sub-parser that accepts the text decides the Kind. Its output is stored in
 * a Result along with the trimmed text and that text's offset range within the original source.
 * Text that no sub-parser accepts becomes UNKNOWN, and whitespace-only text becomes the shared
 * EMPTY result. The sub-parsers are created once per instance and reused for every call.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.Collection;

public final class XL16UExpressionParser {
    /**
     * EMPTY and UNKNOWN carry no sub-parser output. Every other kind matches exactly one payload
     * field in Result.
     */
    public enum Kind {
        EMPTY,
        DIRECT,
        PARENTHESIZED,
        COMPARISON,
        BINARY,
        CAST,
        CALL,
        UNKNOWN
    }

    /**
     * Each sub-parser is a per-instance field, so one XL16UExpressionParser reuses the same six
     * parsers for all of its calls.
     */
    private final XL16UDirectExpressionParser directParser = new XL16UDirectExpressionParser();
    private final XL16UParenthesizedExpressionParser parenthesizedParser = new XL16UParenthesizedExpressionParser();
    private final XL16UComparisonExpressionParser comparisonParser = new XL16UComparisonExpressionParser();
    private final XL16UBinaryExpressionParser binaryParser = new XL16UBinaryExpressionParser();
    private final XL16UCastExpressionParser castParser = new XL16UCastExpressionParser();
    private final XL16UCallExpressionParser callParser = new XL16UCallExpressionParser();

    /**
     * source must not be null, because its length is read before any check. aliasNames is not
     * examined here and is passed only to the cast parser.
     */
    public XL16UExpressionParser.Result parseExpression(String source, Collection<String> aliasNames) {
        int trimmedOffset = XL16UWhitespace.trimLeft(source, 0, source.length());
        int trimmedEnd = XL16UWhitespace.trimRight(source, source.length(), trimmedOffset);
        // If trimming leaves no characters, meaning trimmedOffset is not below trimmedEnd, the
        // method returns EMPTY without calling any sub-parser. That result reports offset 0, not a
        // position in source.
        if (trimmedOffset >= trimmedEnd) {
            return XL16UExpressionParser.Result.EMPTY;
        }
        // For example, if trimming gives offset 2 and end 5, trimmed is source.substring(2, 5),
        // which is three characters. The result's range then starts at 2 with length 3.
        String trimmed = source.substring(trimmedOffset, trimmedEnd);
        // Order matters because the first success returns immediately. Text that both the
        // comparison and binary parsers would accept is classified as COMPARISON, so reordering
        // these blocks changes the classification.
        XL16UDirectExpressionParser.Result direct = directParser.parseExpression(trimmed);
        if (direct.isSuccess()) {
            return new XL16UExpressionParser.Result(XL16UExpressionParser.Kind.DIRECT, trimmed, trimmedOffset, direct, null, null, null, null, null);
        }
        XL16UParenthesizedExpressionParser.Result parenthesized = parenthesizedParser.parseExpression(trimmed);
        if (parenthesized.isSuccess()) {
            return new XL16UExpressionParser.Result(XL16UExpressionParser.Kind.PARENTHESIZED, trimmed, trimmedOffset, null, parenthesized.getSyntax(), null, null, null, null);
        }
        XL16UComparisonExpressionParser.Result comparison = comparisonParser.parseExpression(trimmed);
        if (comparison.isSuccess()) {
            return new XL16UExpressionParser.Result(XL16UExpressionParser.Kind.COMPARISON, trimmed, trimmedOffset, null, null, comparison.getSyntax(), null, null, null);
        }
        XL16UBinaryExpressionParser.Result binary = binaryParser.parseExpression(trimmed);
        if (binary.isSuccess()) {
            return new XL16UExpressionParser.Result(XL16UExpressionParser.Kind.BINARY, trimmed, trimmedOffset, null, null, null, binary.getSyntax(), null, null);
        }
        // Cast and call are tested with isApplicable rather than isSuccess, and their whole
        // sub-result is stored instead of only a syntax object. Callers must inspect that result
        // themselves.
        XL16UCastExpressionParser.Result cast = castParser.parseExpression(trimmed, aliasNames);
        if (cast.isApplicable()) {
            return new XL16UExpressionParser.Result(XL16UExpressionParser.Kind.CAST, trimmed, trimmedOffset, null, null, null, null, cast, null);
        }
        XL16UCallExpressionParser.Result call = callParser.parseExpression(trimmed);
        if (call.isApplicable()) {
            return new XL16UExpressionParser.Result(XL16UExpressionParser.Kind.CALL, trimmed, trimmedOffset, null, null, null, null, null, call);
        }
        return new XL16UExpressionParser.Result(XL16UExpressionParser.Kind.UNKNOWN, trimmed, trimmedOffset, null, null, null, null, null, null);
    }

    /**
     * Each Result holds at most one non-null payload, chosen by kind. Direct, cast and call keep
     * the sub-parser's Result object, while parenthesized, comparison and binary keep only the
     * parsed syntax.
     */
    public static final class Result {
        private static final XL16UExpressionParser.Result EMPTY =
                new XL16UExpressionParser.Result(XL16UExpressionParser.Kind.EMPTY, "", 0, null, null, null, null, null, null);

        private final XL16UExpressionParser.Kind kind;
        private final String trimmed;
        private final XL16UOffsetRange trimmedRange;
        private final XL16UDirectExpressionParser.Result directResult;
        private final XL16UParenthesizedExpressionSyntax parenthesizedSyntax;
        private final XL16UComparisonExpressionSyntax comparisonSyntax;
        private final XL16UBinaryExpressionSyntax binarySyntax;
        private final XL16UCastExpressionParser.Result castResult;
        private final XL16UCallExpressionParser.Result callResult;

        private Result(XL16UExpressionParser.Kind kind, String trimmed, int trimmedOffset,
                       XL16UDirectExpressionParser.Result directResult,
                       XL16UParenthesizedExpressionSyntax parenthesizedSyntax,
                       XL16UComparisonExpressionSyntax comparisonSyntax,
                       XL16UBinaryExpressionSyntax binarySyntax,
                       XL16UCastExpressionParser.Result castResult,
                       XL16UCallExpressionParser.Result callResult) {
            this.kind = XL16UContracts.requireNotNull(kind, "kind");
            this.trimmed = XL16UContracts.requireNotNull(trimmed, "trimmed");
            // The offset is validated on its own first. It is then combined with the trimmed
            // length into a range, with the argument names passed for error messages.
            XL16UDeclarationEntryIndexes.validateOffset(trimmedOffset, "trimmedOffset");
            this.trimmedRange = XL16UOffsetRange.forLength(
                    trimmedOffset,
                    trimmed.length(),
                    "trimmedOffset",
                    "trimmed.length");
            // Payload fields are stored without null checks because five of the six are always
            // null for a given kind.
            this.directResult = directResult;
            this.parenthesizedSyntax = parenthesizedSyntax;
            this.comparisonSyntax = comparisonSyntax;
            this.binarySyntax = binarySyntax;
            this.castResult = castResult;
            this.callResult = callResult;
        }

        public XL16UExpressionParser.Kind getKind() {
            return kind;
        }

        public String getTrimmed() {
            return trimmed;
        }

        /**
         * The offset is read from the range's start, so it is stored only once.
         */
        public int getTrimmedOffset() {
            return trimmedRange.getStart();
        }

        public XL16UOffsetRange getTrimmedRange() {
            return trimmedRange;
        }

        public XL16UDirectExpressionParser.Result getDirectResult() {
            return directResult;
        }

        public XL16UParenthesizedExpressionSyntax getParenthesizedSyntax() {
            return parenthesizedSyntax;
        }

        public XL16UComparisonExpressionSyntax getComparisonSyntax() {
            return comparisonSyntax;
        }

        public XL16UBinaryExpressionSyntax getBinarySyntax() {
            return binarySyntax;
        }

        public XL16UCastExpressionParser.Result getCastResult() {
            return castResult;
        }

        public XL16UCallExpressionParser.Result getCallResult() {
            return callResult;
        }

        /**
         * Only the call payload has a presence test. For the other kinds, callers check getKind or
         * compare the getter's value with null.
         */
        public boolean hasCallResult() {
            return isPresent(callResult);
        }

        private static boolean isPresent(Object value) {
            return value != null;
        }
    }
}
