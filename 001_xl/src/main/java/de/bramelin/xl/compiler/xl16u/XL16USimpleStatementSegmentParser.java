/*
 * Classifies one statement segment by trying a fixed series of parsers. It returns a Result tagged
 * with the chosen Kind, together with the parser results that led to that choice. Each
 * parseStatement call stops at the first parser its rules accept, so later parsers are not run for
 * that segment. The includeReturn flag decides whether the return parser runs at all.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Routes one statement segment through the available statement parsers.
 *
 * <p>Classification order is fixed as Boolean declaration, plain declaration, optional return,
 * assignment, expression statement.  A declaration or assignment is selected as soon as its parser
 * reports success or applicability; a return is selected only on success.  The expression
 * statement is the fallback and keeps the assignment and return results seen on the way.
 */
public final class XL16USimpleStatementSegmentParser {
    public enum Kind {
        BOOLEAN_DECLARATION,
        PLAIN_DECLARATION,
        RETURN,
        ASSIGNMENT,
        EXPRESSION
    }

    /**
     * The five parsers are created once per instance and reused by every parseStatement call on
     * it.
     */
    private final XL16UBooleanInitializerDeclarationParser booleanParser =
            new XL16UBooleanInitializerDeclarationParser();
    private final XL16UPlainInitializerDeclarationParser plainParser =
            new XL16UPlainInitializerDeclarationParser();
    private final XL16UReturnStatementParser returnParser = new XL16UReturnStatementParser();
    private final XL16UAssignmentStatementParser assignmentParser =
            new XL16UAssignmentStatementParser();
    private final XL16UExpressionStatementParser expressionParser =
            new XL16UExpressionStatementParser();

    /**
     * A declaration or assignment whose parser reports it applicable is returned under that kind
     * even when its parse failed, instead of falling through. With includeReturn false the return
     * parser never runs, so Kind.RETURN cannot be produced.
     */
    public Result parseStatement(String source, boolean includeReturn) {
        XL16UBooleanInitializerDeclarationParser.Result booleanDeclaration =
                booleanParser.parseDeclaration(source);
        // Boolean declarations are tried before plain ones, so a segment that both parsers would
        // accept is classified as BOOLEAN_DECLARATION.
        if (isApplicableOrSuccess(booleanDeclaration)) {
            return new Result(Kind.BOOLEAN_DECLARATION, booleanDeclaration, null, null, null, null);
        }

        XL16UPlainInitializerDeclarationParser.Result plainDeclaration =
                plainParser.parseDeclaration(source);
        if (isApplicableOrSuccess(plainDeclaration)) {
            return new Result(Kind.PLAIN_DECLARATION, null, plainDeclaration, null, null, null);
        }

        // Stays null when includeReturn is false. Otherwise isSuccess dereferences it below, so it
        // is non-null whenever it is handed on.
        XL16UReturnStatementParser.Result returnStatement = null;
        if (includeReturn) {
            returnStatement = returnParser.parseStatement(source);
            // Only success selects RETURN here. A result that did not succeed is kept and passed
            // on to the assignment or expression result.
            if (returnStatement.isSuccess()) {
                return new Result(Kind.RETURN, null, null, null, returnStatement, null);
            }
        }

        XL16UAssignmentStatementParser.Result assignment = assignmentParser.parseStatement(source);
        if (isApplicableOrSuccess(assignment)) {
            return new Result(Kind.ASSIGNMENT, null, null, assignment, returnStatement, null);
        }

        // The assignment result here is never null, because isApplicableOrSuccess already
        // dereferenced it, but it is neither applicable nor successful.
        return new Result(
                Kind.EXPRESSION,
                null,
                null,
                assignment,
                returnStatement,
                expressionParser.parseStatement(source));
    }

    /**
     * There are three overloads because the parser result types are distinct; each treats either
     * success or applicability as a match.
     */
    private static boolean isApplicableOrSuccess(
            XL16UBooleanInitializerDeclarationParser.Result result) {
        return result.isSuccess() || result.isApplicable();
    }

    private static boolean isApplicableOrSuccess(
            XL16UPlainInitializerDeclarationParser.Result result) {
        return result.isSuccess() || result.isApplicable();
    }

    private static boolean isApplicableOrSuccess(XL16UAssignmentStatementParser.Result result) {
        return result.isSuccess() || result.isApplicable();
    }

    /**
     * Only the fields for the chosen kind and the attempts kept on the way are set. Declarations
     * carry only their own result, RETURN only the return result, and ASSIGNMENT may add a return
     * result.
     */
    public static final class Result {
        private final Kind kind;
        private final XL16UBooleanInitializerDeclarationParser.Result booleanDeclaration;
        private final XL16UPlainInitializerDeclarationParser.Result plainDeclaration;
        private final XL16UAssignmentStatementParser.Result assignment;
        private final XL16UReturnStatementParser.Result returnStatement;
        private final XL16UExpressionStatementParser.Result expressionStatement;

        private Result(
                Kind kind,
                XL16UBooleanInitializerDeclarationParser.Result booleanDeclaration,
                XL16UPlainInitializerDeclarationParser.Result plainDeclaration,
                XL16UAssignmentStatementParser.Result assignment,
                XL16UReturnStatementParser.Result returnStatement,
                XL16UExpressionStatementParser.Result expressionStatement) {
            this.kind = kind;
            this.booleanDeclaration = booleanDeclaration;
            this.plainDeclaration = plainDeclaration;
            this.assignment = assignment;
            this.returnStatement = returnStatement;
            this.expressionStatement = expressionStatement;
        }

        public Kind getKind() {
            return kind;
        }

        public XL16UBooleanInitializerDeclarationParser.Result getBooleanDeclaration() {
            return booleanDeclaration;
        }

        /**
         * The has methods only test for null. For example, when parseStatement(s, false) ends in
         * EXPRESSION, hasAssignment is true and hasReturnStatement is false.
         */
        public boolean hasBooleanDeclaration() {
            return isPresent(booleanDeclaration);
        }

        public XL16UPlainInitializerDeclarationParser.Result getPlainDeclaration() {
            return plainDeclaration;
        }

        public boolean hasPlainDeclaration() {
            return isPresent(plainDeclaration);
        }

        public XL16UAssignmentStatementParser.Result getAssignment() {
            return assignment;
        }

        public boolean hasAssignment() {
            return isPresent(assignment);
        }

        public XL16UReturnStatementParser.Result getReturnStatement() {
            return returnStatement;
        }

        public boolean hasReturnStatement() {
            return isPresent(returnStatement);
        }

        public XL16UExpressionStatementParser.Result getExpressionStatement() {
            return expressionStatement;
        }

        public boolean hasExpressionStatement() {
            return isPresent(expressionStatement);
        }

        private static boolean isPresent(Object value) {
            return value != null;
        }
    }
}
