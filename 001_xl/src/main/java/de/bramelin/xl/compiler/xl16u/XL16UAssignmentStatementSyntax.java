/*
 * Holds the parsed pieces of one assignment or update statement as texts and offset ranges. The
 * constructor requires kind, source, target and operator to be non-null and checks each offset
 * pair before building its range. The right-hand side is optional and is checked only when its
 * text is present. The update kinds pass null with -1 offsets, and the getters turn that absence
 * into -1 or into an empty range.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

/**
 * Structural model for an XL 1.6U assignment statement or prefix/postfix update statement.
 *
 * <p>
 * This value object stores syntax and source positions only. It does not
 * decide whether the target declaration exists, whether the target is mutable, whether
 * the right-hand side is assignable, or how the statement is emitted by the backend.</p>
 */
final class XL16UAssignmentStatementSyntax {
    /**
     * Both increment kinds cover "++" and "--"; the operator text tells them apart.
     */
    enum Kind {
        ASSIGNMENT,
        POSTFIX_INCREMENT,
        PREFIX_INCREMENT,
    }

    private final Kind kind;
    private final String sourceText;
    private final XL16UOffsetRange sourceRange;
    private final String targetExpression;
    private final String targetName;
    private final XL16UOffsetRange targetRange;
    private final String operatorText;
    private final XL16UOffsetRange operatorRange;
    private final String rightHandSideText;
    private final XL16UOffsetRange rightHandSideRange;

    public XL16UAssignmentStatementSyntax(
            Kind kind,
            String sourceText,
            String targetExpression,
            String targetName,
            int targetStartOffset,
            int targetEndOffset,
            String operatorText,
            int operatorStartOffset,
            int operatorEndOffset,
            String rightHandSideText,
            int rightHandSideStartOffset,
            int rightHandSideEndOffset) {
        this.kind = XL16UContracts.requireNotNull(kind, "kind");
        this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");
        this.targetExpression = XL16UContracts.requireNotNull(targetExpression, "targetExpression");
        this.targetName = XL16UContracts.requireNotNull(targetName, "targetName");
        // Target offsets go through the shared range check, named by their parameters, before the
        // range object is built.
        XL16UDeclarationEntryIndexes.validateRange(
                targetStartOffset,
                targetEndOffset,
                "targetStartOffset",
                "targetEndOffset");
        // The source range comes from the whole sourceText and does not depend on the target or
        // operator offsets.
        this.sourceRange = XL16UDeclarationEntryIndexes.sourceRange(sourceText, "sourceText");
        this.targetRange = XL16UOffsetRange.of(targetStartOffset, targetEndOffset);
        this.operatorText = XL16UContracts.requireNotNull(operatorText, "operatorText");
        XL16UDeclarationEntryIndexes.validateRange(
                operatorStartOffset,
                operatorEndOffset,
                "operatorStartOffset",
                "operatorEndOffset");
        this.operatorRange = XL16UOffsetRange.of(operatorStartOffset, operatorEndOffset);
        this.rightHandSideText = rightHandSideText;
        // Skipping the check when the text is null lets update statements pass -1 offsets without
        // failing validation.
        if (isPresent(rightHandSideText)) {
            XL16UDeclarationEntryIndexes.validateRange(
                    rightHandSideStartOffset,
                    rightHandSideEndOffset,
                    "rightHandSideStartOffset",
                    "rightHandSideEndOffset");
        }
        this.rightHandSideRange = XL16UOffsetRange.optional(
                isPresent(rightHandSideText),
                rightHandSideStartOffset,
                rightHandSideEndOffset);
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    public Kind getKind() {
        return kind;
    }

    public String getSourceText() {
        return sourceText;
    }

    public XL16UOffsetRange getSourceRange() {
        return sourceRange;
    }

    public String getTargetExpression() {
        return targetExpression;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getTargetStartOffset() {
        return targetRange.getStart();
    }

    public int getTargetEndOffset() {
        return targetRange.getEnd();
    }

    public XL16UOffsetRange getTargetRange() {
        return targetRange;
    }

    public String getOperatorText() {
        return operatorText;
    }

    public int getOperatorStartOffset() {
        return operatorRange.getStart();
    }

    public int getOperatorEndOffset() {
        return operatorRange.getEnd();
    }

    public XL16UOffsetRange getOperatorRange() {
        return operatorRange;
    }

    public String getRightHandSideText() {
        return rightHandSideText;
    }

    public boolean hasRightHandSide() {
        return isPresent(this.rightHandSideText);
    }

    /**
     * Returns -1 for update statements, which have no right-hand side.
     */
    public int getRightHandSideStartOffset() {
        return hasRightHandSide() ? rightHandSideRange.getStart() : -1;
    }

    public int getRightHandSideEndOffset() {
        return hasRightHandSide() ? rightHandSideRange.getEnd() : -1;
    }

    /**
     * Without a right-hand side, returns a zero-width range at the operator's end instead of the
     * stored optional one. For "x++", with the operator at 1..3, this gives 3..3.
     */
    public XL16UOffsetRange getRightHandSideRange() {
        if (!hasRightHandSide()) {
            return XL16UOffsetRange.of(operatorRange.getEnd(), operatorRange.getEnd());
        }
        return rightHandSideRange;
    }
}
