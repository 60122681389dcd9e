/*
 * Recognises one boolean declaration with an initializer (optional modifiers, the word boolean, a
 * name, '=' and an expression) in a single source string. parseDeclaration moves a cursor left to
 * right using the whitespace, identifier and modifier helpers. It returns a Result in one of three
 * states: a syntax object on success, a rule id with message, range and expected token on a syntax
 * error, or the shared NOT_APPLICABLE value when the text is not this kind of declaration.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.Collections;
import java.util.List;

/**
 * Parser for boolean initializer declarations.
 */
final class XL16UBooleanInitializerDeclarationParser {

    /**
     * For "final boolean ok = a" the prefix is "final ", the type spans 6 to 13 and the name spans
     * 14 to 16. The '=' sits at 17 and the initializer "a" spans 19 to 20.
     */
    public Result parseDeclaration(String sourceText) {
        if (!isPresent(sourceText)) {
            // Null input is an error with the range 0 to 0, which still counts as a range because
            // its start is not negative.
            return new Result(null, "XL16U-BOOLEAN-DECLARATION-SYNTAX", "declaration.boolean",
                "Boolean initializer declaration must not be null.", null, 0, 0,
                expected("BOOLEAN"));
        }

        int p = XL16UWhitespace.skipWs(sourceText, 0);
        // prefixEnd starts after the leading whitespace, so the prefix keeps that whitespace even
        // when no modifier follows.
        int prefixEnd = p;
        // Skip leading declaration modifiers; they form the prefix.
        while (true) {
            int wordEnd = XL16UIdentifierScanner.readIdentifierEnd(sourceText, p);
            // A negative end means no identifier starts at p; the loop stops and the type check
            // below decides.
            if (wordEnd < 0) {
                break;
            }

            String word = sourceText.substring(p, wordEnd);
            if (!XL16UModifierUtil.isDeclarationModifier(word)) {
                break;
            }
            p = XL16UWhitespace.skipWs(sourceText, wordEnd);
            prefixEnd = p;
        }

        int typeStart = p;
        int typeEnd = XL16UIdentifierScanner.readIdentifierEnd(sourceText, typeStart);
        // Text with no leading identifier, or whose first non-modifier word is not exactly
        // boolean, is left to other parsers rather than reported.
        if (typeEnd < 0) {
            return Result.NOT_APPLICABLE;
        }

        if (!"boolean".equals(sourceText.substring(typeStart, typeEnd))) {
            return Result.NOT_APPLICABLE;
        }

        p = XL16UWhitespace.skipWs(sourceText, typeEnd);
        int nameStart = p;
        int nameEnd = XL16UIdentifierScanner.readIdentifierEnd(sourceText, nameStart);
        // Once boolean is seen, a missing name is an error whose range runs from the end of
        // boolean to the end of the text.
        if (nameEnd < 0) {
            return new Result(null, "XL16U-BOOLEAN-DECLARATION-SYNTAX", "declaration.boolean",
                "Boolean initializer declarations require a symbol name after 'boolean'.",
                "Write declarations like boolean ok = expr.", typeEnd, sourceText.length(),
                expected("IDENTIFIER"));
        }

        p = XL16UWhitespace.skipWs(sourceText, nameEnd);
        // A name with no '=' after it, as in a bare "boolean ok", yields NOT_APPLICABLE, not an
        // error.
        if (p >= sourceText.length() || sourceText.charAt(p) != '=') {
            return Result.NOT_APPLICABLE;
        }

        int initializerStart = XL16UWhitespace.skipWs(sourceText, p + 1);
        // Everything after '=' up to the trimmed end of the whole text is the initializer.
        int initializerEnd = XL16UWhitespace.trimRight(sourceText, sourceText.length());
        // An '=' with nothing after it is reported from the '=' offset to the end of the text.
        if (initializerStart >= initializerEnd) {
            return new Result(null, "XL16U-BOOLEAN-DECLARATION-SYNTAX", "declaration.boolean",
                "Boolean initializer declarations require an initializer expression.",
                "Write declarations like boolean ok = expr.", p, sourceText.length(),
                expected("EXPRESSION"));
        }

        // Passing -1 as the error start gives the success result no error range.
        return new Result(new XL16UBooleanInitializerDeclarationSyntax(
            sourceText,
            sourceText.substring(0, prefixEnd),
            typeStart,
            typeEnd,
            sourceText.substring(nameStart, nameEnd),
            nameStart,
            nameEnd,
            sourceText.substring(initializerStart, initializerEnd),
            initializerStart,
            initializerEnd), null, null, null, null, -1, -1);
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    private static List<String> expected(String tokenName) {
        return Collections.singletonList(tokenName);
    }

    public static final class Result {

        /**
         * Neither declaration nor rule id is set, so isApplicable, isSuccess and hasError all
         * return false.
         */
        static final Result NOT_APPLICABLE = new Result(null, null, null, null, null, -1, -1);

        private final XL16UBooleanInitializerDeclarationSyntax declaration;
        private final String ruleId;
        private final String categoryId;
        private final String errorMessage;
        private final String hint;
        private final XL16UOffsetRange errorRange;
        private final boolean hasErrorRange;
        private final List<String> expectedTokenNames;

        private Result(XL16UBooleanInitializerDeclarationSyntax declaration, String ruleId,
                String categoryId, String errorMessage, String hint, int errorStart,
                int errorEnd) {
            this(declaration, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd,
                Collections.<String>emptyList());
        }

        private Result(XL16UBooleanInitializerDeclarationSyntax declaration, String ruleId,
                String categoryId, String errorMessage, String hint, int errorStart,
                int errorEnd, List<String> expectedTokenNames) {
            this.declaration = declaration;
            this.ruleId = ruleId;
            this.categoryId = categoryId;
            this.errorMessage = errorMessage;
            this.hint = hint;
            // Any negative start, as used for success and NOT_APPLICABLE, turns off the range, and
            // getErrorStart and getErrorEnd then return -1.
            this.hasErrorRange = errorStart >= 0;
            this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
            this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
        }

        public boolean isApplicable() {
            // True for both success and error results, false only for NOT_APPLICABLE.
            return XL16UBooleanInitializerDeclarationParser.isPresent(declaration)
                || XL16UBooleanInitializerDeclarationParser.isPresent(ruleId);
        }

        public boolean isSuccess() {
            return XL16UBooleanInitializerDeclarationParser.isPresent(declaration);
        }

        public boolean hasError() {
            return XL16UBooleanInitializerDeclarationParser.isPresent(ruleId);
        }

        public XL16UBooleanInitializerDeclarationSyntax getDeclaration() {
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
            return XL16UBooleanInitializerDeclarationParser.isPresent(hint);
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
