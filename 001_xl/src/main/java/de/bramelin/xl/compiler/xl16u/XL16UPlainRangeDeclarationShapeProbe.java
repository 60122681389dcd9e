/*
 * Decides whether one statement text has the shape of a plain range declaration: optional
 * declaration-modifier words, a numeric type keyword, a variable name, then '[' or '(' whose
 * lookahead holds a comma. A null text, an "alias" word among the modifiers, '<' after the keyword
 * or after the name, a missing name, a missing bracket or a commaless bracket all give
 * NOT_APPLICABLE. Positions advance through XL16UWhitespace.skipWs after each word, so spacing
 * between parts is free.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTokenScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;

public final class XL16UPlainRangeDeclarationShapeProbe {

    public Result parseStatement(String statementText) {
        if (!isPresent(statementText)) {
            return Result.NOT_APPLICABLE;
        }

        int p = XL16UWhitespace.skipWs(statementText, 0);
        String word;
        // Consumes leading modifier words. The loop breaks at the first non-modifier word without
        // moving p, so the read below sees that same word again.
        while (isPresent(word = XL16UTokenScanner.readWord(statementText, p))) {
            if ("alias".equals(word)) {
                return Result.NOT_APPLICABLE;
            }
            if (!XL16UModifierUtil.isDeclarationModifier(word)) {
                break;
            }
            p = XL16UWhitespace.skipWs(statementText, p + word.length());
        }

        word = XL16UTokenScanner.readWord(statementText, p);
        XL16UNumericType keywordType = XL16UNumericType.forKeyword(word);
        if (!isPresent(keywordType)) {
            return Result.NOT_APPLICABLE;
        }

        p = XL16UWhitespace.skipWs(statementText, p + word.length());
        // A '<' straight after the keyword or the name marks a type-argument form, which this
        // probe does not treat as a plain range.
        if (p < statementText.length() && statementText.charAt(p) == '<') {
            return Result.NOT_APPLICABLE;
        }
        String variableName = XL16UTokenScanner.readIdentifier(statementText, p);
        if (!isPresent(variableName)) {
            return Result.NOT_APPLICABLE;
        }

        p = XL16UWhitespace.skipWs(statementText, p + variableName.length());
        if (p < statementText.length() && statementText.charAt(p) == '<') {
            return Result.NOT_APPLICABLE;
        }
        if (p < statementText.length()
                && (statementText.charAt(p) == '['
                        || statementText.charAt(p) == '(')) {
            // The bracket alone is not enough: "name[5]" has no comma and is rejected, while
            // "name[1, 5]" with a comma is applicable.
            XL16URangeLookahead lookahead = XL16URangeLookahead.scan(statementText, p);
            if (!lookahead.hasComma) {
                return Result.NOT_APPLICABLE;
            }
            return Result.APPLICABLE;
        }
        return Result.NOT_APPLICABLE;
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    /**
     * Two shared instances with a private constructor, so isApplicable can compare by identity.
     */
    public static final class Result {

        static final Result APPLICABLE = new Result();

        static final Result NOT_APPLICABLE = new Result();

        private Result() {
        }

        public boolean isApplicable() {
            return this == APPLICABLE;
        }
    }
}
