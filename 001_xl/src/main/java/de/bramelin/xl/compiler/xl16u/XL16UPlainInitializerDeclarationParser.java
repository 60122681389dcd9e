/*
 * Recognises a declaration made of optional modifiers, a numeric type keyword, a name, '=' and an
 * initializer, and splits it into text and offsets. parseDeclaration reads the source once, left
 * to right. It returns Result.NOT_APPLICABLE whenever the text has another shape, and a Result
 * with a rule id, message, hint and offset range when the shape matches but a required part is
 * missing. A full match becomes an XL16UPlainInitializerDeclarationSyntax, and the Result's
 * predicates tell the three outcomes apart.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.Collections;
import java.util.List;

final class XL16UPlainInitializerDeclarationParser {

    /**
     * The outcome shows in which field is set: a declaration on success, a rule id on a syntax
     * error, and neither when the text is declined. For "double value = 3" the type spans 0..6,
     * the name 7..12 and the initializer 15..16, and the leading prefix is empty.
     */
    public Result parseDeclaration(String source) {
        // A null source is reported as a syntax error rather than declined. Its error range is
        // 0..0, and because the start of zero is not negative it still counts as a range.
        if (!isPresent(source)) {
            return new Result(
                null,
                "XL16U-PLAIN-DECLARATION-SYNTAX",
                "declaration.plain",
                "Plain initializer declaration must not be null.",
                null,
                0,
                0,
                expected("NUMERIC_TYPE")
            );
        }
        int pos = XL16UWhitespace.skipWs(source, 0);
        // prefixEnd moves only past words that the modifier check accepts. The leading prefix
        // therefore holds any leading whitespace and each modifier with the whitespace after it,
        // but never the type word.
        int prefixEnd = pos;
        while (true) {
            int wordEnd = XL16UIdentifierScanner.readIdentifierEnd(source, pos);
            // A negative end means no identifier starts at pos. The loop stops there, and the type
            // check below then declines the text.
            if (wordEnd < 0) {
                break;
            }
            String word = source.substring(pos, wordEnd);
            if (!XL16UModifierUtil.isDeclarationModifier(word)) {
                break;
            }
            pos = XL16UWhitespace.skipWs(source, wordEnd);
            prefixEnd = pos;
        }
        int typeStart = pos;
        int typeEnd = XL16UIdentifierScanner.readIdentifierEnd(source, typeStart);
        if (typeEnd < 0) {
            return Result.NOT_APPLICABLE;
        }
        String typeWord = source.substring(typeStart, typeEnd);
        // The type word must be a keyword that forKeyword maps to a numeric type. Any other word,
        // including a line of modifiers only, is declined rather than flagged as an error.
        XL16UNumericType numericType = XL16UNumericType.forKeyword(typeWord);
        if (!isPresent(numericType)) {
            return Result.NOT_APPLICABLE;
        }
        pos = XL16UWhitespace.skipWs(source, typeEnd);
        // A '<' or "[]" right after the type keyword marks a shape this parser does not take, so
        // it declines instead of reporting a missing name.
        if (pos < source.length() && source.charAt(pos) == '<') {
            return Result.NOT_APPLICABLE;
        }
        if (pos + 1 < source.length() && source.charAt(pos) == '[' && source.charAt(pos + 1) == ']') {
            return Result.NOT_APPLICABLE;
        }
        int nameStart = pos;
        int nameEnd = XL16UIdentifierScanner.readIdentifierEnd(source, nameStart);
        // Once a numeric type has been seen, a missing name is an error that spans from the end of
        // the type keyword to the end of the source.
        if (nameEnd < 0) {
            return new Result(
                null,
                "XL16U-PLAIN-DECLARATION-SYNTAX",
                "declaration.plain",
                "Plain initializer declarations require a symbol name after the numeric type.",
                "Write declarations like double value = expr.",
                typeEnd,
                source.length(),
                expected("IDENTIFIER")
            );
        }
        pos = XL16UWhitespace.skipWs(source, nameEnd);
        // A '<', '[' or '(' right after the name marks a different declaration shape, which is
        // declined.
        if (pos < source.length() && (
                source.charAt(pos) == '<' ||
                source.charAt(pos) == '[' ||
                source.charAt(pos) == '('
        )) {
            return Result.NOT_APPLICABLE;
        }
        // Without '=' after the name, as in "double value", the text is declined rather than
        // reported, because this parser needs an initializer.
        if (pos >= source.length() || source.charAt(pos) != '=') {
            return Result.NOT_APPLICABLE;
        }
        int initializerStart = XL16UWhitespace.skipWs(source, pos + 1);
        // The initializer runs to the right-trimmed end of the source, so trailing whitespace
        // stays out of both its text and its range.
        int initializerEnd = XL16UWhitespace.trimRight(source, source.length());
        // An '=' followed by nothing is an error that spans from the '=' to the end of the source
        // and expects an expression.
        if (initializerStart >= initializerEnd) {
            return new Result(
                null,
                "XL16U-PLAIN-DECLARATION-SYNTAX",
                "declaration.plain",
                "Plain initializer declarations require an initializer expression.",
                "Write declarations like double value = expr.",
                pos,
                source.length(),
                expected("EXPRESSION")
            );
        }
        // Success passes -1 as the error start, so the result has no error range and getErrorStart
        // and getErrorEnd both return -1.
        return new Result(new XL16UPlainInitializerDeclarationSyntax(
                source,
                source.substring(0, prefixEnd),
                numericType,
                typeStart,
                typeEnd,
                source.substring(nameStart, nameEnd),
                nameStart,
                nameEnd,
                source.substring(initializerStart, initializerEnd),
                initializerStart,
                initializerEnd
        ), null, null, null, null, -1, -1);
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    private static List<String> expected(String tokenName) {
        return Collections.singletonList(tokenName);
    }

    /**
     * Immutable outcome of one parse. NOT_APPLICABLE is a shared instance in which every field is
     * null and no error range is set.
     */
    public static final class Result {
        static final Result NOT_APPLICABLE = new Result(null, null, null, null, null, -1, -1);
        private final XL16UPlainInitializerDeclarationSyntax declaration;
        private final String ruleId;
        private final String categoryId;
        private final String errorMessage;
        private final String hint;
        private final XL16UOffsetRange errorRange;
        private final boolean hasErrorRange;
        private final List<String> expectedTokenNames;

        private Result(XL16UPlainInitializerDeclarationSyntax declaration, String ruleId, String categoryId, String errorMessage, String hint, int errorStart, int errorEnd) {
            this(declaration, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd, Collections.<String>emptyList());
        }

        private Result(
                XL16UPlainInitializerDeclarationSyntax declaration,
                String ruleId,
                String categoryId,
                String errorMessage,
                String hint,
                int errorStart,
                int errorEnd,
                List<String> expectedTokenNames
        ) {
            this.declaration = declaration;
            this.ruleId = ruleId;
            this.categoryId = categoryId;
            this.errorMessage = errorMessage;
            this.hint = hint;
            // Any negative start means there is no range. The start and end getters check
            // hasErrorRange and return -1 instead of reading errorRange.
            this.hasErrorRange = errorStart >= 0;
            this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
            // The expected names are wrapped unmodifiable, so callers cannot change the list
            // through getExpectedTokenNames.
            this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
        }

        /**
         * Each error result built by parseDeclaration sets a rule id and a success sets a
         * declaration, so only NOT_APPLICABLE reports false here.
         */
        public boolean isApplicable() {
            return isPresent(declaration) || isPresent(ruleId);
        }

        public boolean isSuccess() {
            return isPresent(declaration);
        }

        public boolean hasError() {
            return isPresent(ruleId);
        }

        public XL16UPlainInitializerDeclarationSyntax getDeclaration() {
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
