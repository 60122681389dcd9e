/*
 * Recognises prefix update statements, postfix update statements, and plain or compound
 * assignments in one statement string, and returns a Result instead of throwing. parseStatement
 * rejects null, skips leading whitespace and tries the prefix form first. Otherwise it reads a
 * target and looks for a postfix operator, then for an assignment operator. Text that fits none of
 * these shapes gives NOT_APPLICABLE. Text that begins a shape but is malformed gives an error
 * Result with a rule id, offsets and expected token. readSupportedTarget is shared by all three
 * paths.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.Collections;
import java.util.List;

/**
 * Structural parser for XL 1.6U assignment, prefix increment and postfix increment
 * statements. Syntax problems are reported through {@link Result} instead of exceptions.
 *
 * <p>
 * Semantic checks, overload resolution and code generation remain outside this parser.</p>
 */
final class XL16UAssignmentStatementParser {
    /**
     * A null statement is an error whose range is 0..0, while blank or all-whitespace text is only
     * NOT_APPLICABLE.
     */
    public Result parseStatement(String statementText) {
        if (!isPresent(statementText)) {
            return new Result(
                    null,
                    "XL16U-ASSIGNMENT-STATEMENT-SYNTAX",
                    "assignment.statement",
                    "Assignment-like statement must not be null.",
                    null,
                    0,
                    0,
                    expected("IDENTIFIER"));
        }

        int start = XL16UWhitespace.skipWs(statementText, 0);
        if (start >= statementText.length()) {
            return Result.NOT_APPLICABLE;
        }

        // The prefix test runs before any target is read, so "++x" never reaches the postfix
        // branch. Once a leading "++" or "--" is seen, every failure is an error rather than
        // NOT_APPLICABLE.
        if (statementText.startsWith("++", start) || statementText.startsWith("--", start)) {
            int operatorStart = start;
            String operator = statementText.substring(operatorStart, operatorStart + 2);
            // Whitespace may sit between operator and target, so "++ x" gives operator 0..2 and
            // target 3..4.
            int targetStart = XL16UWhitespace.skipWs(statementText, operatorStart + 2);
            Target target = readSupportedTarget(statementText, targetStart);
            if (!isPresent(target)) {
                return new Result(
                        null,
                        "XL16U-INCREMENT-STATEMENT-SYNTAX",
                        "assignment.statement",
                        "Prefix increment and decrement statements require a visible target symbol.",
                        "Write statements like ++x, --x, ++this.x, or --this.x.",
                        operatorStart,
                        statementText.length(),
                        expected("IDENTIFIER"));
            }
            // Anything after the target other than trailing whitespace is an error. For "++x y",
            // end lands on 'y' at 4, so the error spans 4..5.
            int end = XL16UWhitespace.skipWs(statementText, target.getEndOffset());
            if (end != statementText.length()) {
                return new Result(
                        null,
                        "XL16U-INCREMENT-STATEMENT-SYNTAX",
                        "assignment.statement",
                        "Prefix increment and decrement statements must contain only the operator and target symbol.",
                        "Write statements like ++x or --this.x without extra trailing tokens.",
                        end,
                        statementText.length(),
                        expected("END_OF_STATEMENT"));
            }
            // Update statements carry no right-hand side: null text with -1 offsets. The Result's
            // error fields are null and its range is -1.
            return new Result(new XL16UAssignmentStatementSyntax(
                    XL16UAssignmentStatementSyntax.Kind.PREFIX_INCREMENT,
                    statementText,
                    target.expression,
                    target.name,
                    target.getStartOffset(),
                    target.getEndOffset(),
                    operator,
                    operatorStart,
                    operatorStart + 2,
                    null,
                    -1,
                    -1), null, null, null, null, -1, -1);
        }

        // Text that does not start with a supported target, such as "5 = x", ends here as
        // NOT_APPLICABLE with no error.
        Target target = readSupportedTarget(statementText, start);
        if (!isPresent(target)) {
            return Result.NOT_APPLICABLE;
        }

        // The operator is looked for at the first non-space after the target, so "x ++" is
        // accepted as postfix.
        int operatorStart = XL16UWhitespace.skipWs(statementText, target.getEndOffset());
        if (statementText.startsWith("++", operatorStart) || statementText.startsWith("--", operatorStart)) {
            String operator = statementText.substring(operatorStart, operatorStart + 2);
            int end = XL16UWhitespace.skipWs(statementText, operatorStart + 2);
            if (end != statementText.length()) {
                return new Result(
                        null,
                        "XL16U-INCREMENT-STATEMENT-SYNTAX",
                        "assignment.statement",
                        "Postfix increment and decrement statements must contain only the target symbol and operator.",
                        "Write statements like x++ or this.x-- without extra trailing tokens.",
                        end,
                        statementText.length(),
                        expected("END_OF_STATEMENT"));
            }
            return new Result(new XL16UAssignmentStatementSyntax(
                    XL16UAssignmentStatementSyntax.Kind.POSTFIX_INCREMENT,
                    statementText,
                    target.expression,
                    target.name,
                    target.getStartOffset(),
                    target.getEndOffset(),
                    operator,
                    operatorStart,
                    operatorStart + 2,
                    null,
                    -1,
                    -1), null, null, null, null, -1, -1);
        }

        // Compound operators are tested before '=', and '=' counts only when it is not followed by
        // another '=', so "x == y" stays NOT_APPLICABLE. The bounds check covers a target that
        // ends the text: for "x", operatorStart is 1, equal to the length, so no operator is
        // found.
        String operator = null;
        if (operatorStart >= 0 && operatorStart < statementText.length()) {
            if (statementText.startsWith("+=", operatorStart)
                    || statementText.startsWith("-=", operatorStart)
                    || statementText.startsWith("*=", operatorStart)
                    || statementText.startsWith("/=", operatorStart)
                    || statementText.startsWith("%=", operatorStart)) {
                operator = statementText.substring(operatorStart, operatorStart + 2);
            } else if (statementText.charAt(operatorStart) == '=') {
                if (operatorStart + 1 >= statementText.length()
                        || statementText.charAt(operatorStart + 1) != '=') {
                    operator = "=";
                }
            }
        }
        if (!isPresent(operator)) {
            return Result.NOT_APPLICABLE;
        }

        // The right-hand side runs from after the operator to the end with trailing whitespace
        // trimmed. For "x = ", rhsStart is 4 and rhsEnd is below it, so the >= test reports a
        // missing expression spanning 2..4.
        int rhsStart = XL16UWhitespace.skipWs(statementText, operatorStart + operator.length());
        int rhsEnd = XL16UWhitespace.trimRight(statementText, statementText.length());
        if (rhsStart >= rhsEnd) {
            return new Result(
                    null,
                    "XL16U-ASSIGNMENT-STATEMENT-SYNTAX",
                    "assignment.statement",
                    "Assignment statements require a right-hand-side expression.",
                    "Write statements like x = value, x += delta, or this.x = (float<cm>) y.",
                    operatorStart,
                    statementText.length(),
                    expected("EXPRESSION"));
        }

        // The right-hand side is kept as raw text and is not parsed. For "x += a + b", the
        // operator "+=" spans 2..4 and the right-hand side "a + b" spans 5..10.
        return new Result(new XL16UAssignmentStatementSyntax(
                XL16UAssignmentStatementSyntax.Kind.ASSIGNMENT,
                statementText,
                target.expression,
                target.name,
                target.getStartOffset(),
                target.getEndOffset(),
                operator,
                operatorStart,
                operatorStart + operator.length(),
                statementText.substring(rhsStart, rhsEnd),
                rhsStart,
                rhsEnd), null, null, null, null, -1, -1);
    }

    /**
     * Tries the parenthesised indexed form first, then an identifier optionally followed directly
     * by '.' and a second identifier, with no spaces around the dot. For "this.x" the name is "x",
     * but for "a.b" the name stays "a" while the expression is "a.b". A missing identifier on
     * either side returns null, which callers treat as no target.
     */
    private static Target readSupportedTarget(String text, int start) {
        int first = XL16UWhitespace.skipWs(text, start);
        Target indexed = readParenthesizedIndexedTarget(text, first);
        if (isPresent(indexed)) {
            return indexed;
        }

        int firstEnd = XL16UIdentifierScanner.readIdentifierEnd(text, first);
        if (firstEnd < 0) {
            return null;
        }
        String firstName = text.substring(first, firstEnd);
        // The length check keeps charAt in range when the identifier ends the text.
        if (firstEnd < text.length() && text.charAt(firstEnd) == '.') {
            int secondStart = firstEnd + 1;
            int secondEnd = XL16UIdentifierScanner.readIdentifierEnd(text, secondStart);
            if (secondEnd < 0) {
                return null;
            }
            String memberName = "this".equals(firstName)
                    ? text.substring(secondStart, secondEnd)
                    : firstName;
            return new Target(text.substring(first, secondEnd), memberName, first, secondEnd);
        }
        return new Target(text.substring(first, firstEnd), firstName, first, firstEnd);
    }

    /**
     * Matches "(…)[ident]", where the parenthesised part is any balanced text the matcher accepts
     * and the subscript is a single identifier with optional inner spaces. For "(items)[i]" the
     * name is "i" and the range is 0..10. Any mismatch returns null so the caller can fall back to
     * the identifier path.
     */
    private static Target readParenthesizedIndexedTarget(String text, int start) {
        if (start >= text.length() || text.charAt(start) != '(') {
            return null;
        }
        int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(text, start);
        if (close < 0) {
            return null;
        }
        int subscriptStart = XL16UWhitespace.skipWs(text, close + 1);
        if (subscriptStart >= text.length() || text.charAt(subscriptStart) != '[') {
            return null;
        }
        int indexStart = XL16UWhitespace.skipWs(text, subscriptStart + 1);
        int indexEnd = XL16UIdentifierScanner.readIdentifierEnd(text, indexStart);
        if (indexEnd < 0) {
            return null;
        }
        int subscriptEnd = XL16UWhitespace.skipWs(text, indexEnd);
        if (subscriptEnd >= text.length() || text.charAt(subscriptEnd) != ']') {
            return null;
        }
        return new Target(
                text.substring(start, subscriptEnd + 1),
                text.substring(indexStart, indexEnd),
                start,
                subscriptEnd + 1);
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    private static List<String> expected(String tokenName) {
        return Collections.singletonList(tokenName);
    }

    /**
     * Holds the exact target text, the symbol name reported for it, and its offsets in the
     * statement.
     */
    private static final class Target {
        private final String expression;
        private final String name;
        private final XL16UOffsetRange range;

        private Target(String expression, String name, int start, int end) {
            this.expression = expression;
            this.name = name;
            this.range = XL16UOffsetRange.of(start, end);
        }

        private int getStartOffset() {
            return range.getStart();
        }

        private int getEndOffset() {
            return range.getEnd();
        }
    }

    /**
     * Non-throwing assignment-like statement parse result.
     */
    public static final class Result {
        /**
         * Shared result with neither syntax nor rule id, so isApplicable, isSuccess and hasError
         * are all false.
         */
        static final Result NOT_APPLICABLE = new Result(null, null, null, null, null, -1, -1);

        private final XL16UAssignmentStatementSyntax syntax;
        private final String ruleId;
        private final String categoryId;
        private final String errorMessage;
        private final String hint;
        private final XL16UOffsetRange errorRange;
        private final boolean hasErrorRange;
        private final List<String> expectedTokenNames;

        private Result(
                XL16UAssignmentStatementSyntax syntax,
                String ruleId,
                String categoryId,
                String errorMessage,
                String hint,
                int errorStart,
                int errorEnd) {
            this(syntax, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd, Collections.<String>emptyList());
        }

        private Result(
                XL16UAssignmentStatementSyntax syntax,
                String ruleId,
                String categoryId,
                String errorMessage,
                String hint,
                int errorStart,
                int errorEnd,
                List<String> expectedTokenNames) {
            this.syntax = syntax;
            this.ruleId = ruleId;
            this.categoryId = categoryId;
            this.errorMessage = errorMessage;
            this.hint = hint;
            // Success results pass -1 as the start, so they have no error range and their error
            // getters return -1.
            this.hasErrorRange = errorStart >= 0;
            this.errorRange = XL16UOffsetRange.optional(this.hasErrorRange, errorStart, errorEnd);
            // Wraps the list so callers cannot change the expected token names.
            this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
        }

        /**
         * A result is a success when it has syntax, an error when it has a rule id, and not
         * applicable when it has neither. No call in parseStatement sets both.
         */
        public boolean isApplicable() {
            return isPresent(this.syntax) || isPresent(this.ruleId);
        }

        public boolean isSuccess() {
            return isPresent(this.syntax);
        }

        public boolean hasError() {
            return isPresent(this.ruleId);
        }

        public XL16UAssignmentStatementSyntax getSyntax() {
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
            return isPresent(this.hint);
        }

        public int getErrorStart() {
            return hasErrorRange ? errorRange.getStart() : -1;
        }

        public int getErrorEnd() {
            return hasErrorRange ? errorRange.getEnd() : -1;
        }

        public XL16UOffsetRange getErrorRange() {
            return this.errorRange;
        }

        public List<String> getExpectedTokenNames() {
            return expectedTokenNames;
        }
    }
}
