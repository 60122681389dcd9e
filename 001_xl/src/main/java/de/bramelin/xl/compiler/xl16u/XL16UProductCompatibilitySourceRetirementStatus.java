/*
 * Works out from a processed compilation unit whether the compatibility-source bridge can be
 * retired, and records one of three outcomes together with a blocker id, a blocker reason and the
 * unit's retirement target. The static factory first asks firstBlockerReason for the first
 * obstacle, and no obstacle yields RETIRED. Otherwise the route directive and the produced unit's
 * bridge usage choose between BLOCKED and REQUIRED, and a matching helper picks the blocker id.
 * The effective reparse decision and every boolean query are read from the stored state, and
 * instances compare by value over all five fields.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UProductCompatibilitySourceRetirementStatus {
    /**
     * Every blocker id this class produces starts with this prefix, and the suffix names the
     * obstacle that was picked.
     */
    private static final String BLOCKER_PREFIX = "XL16U_PRODUCT_COMPATIBILITY_SOURCE_RETIREMENT_BLOCKER:";

    /**
     * RETIRED means no obstacle was found. REQUIRED means the route keeps the bridge or the
     * produced unit still carries it. BLOCKED means both of those allow retirement, but a present
     * codegen family returned a proof reason.
     */
    enum State {
        RETIRED,
        REQUIRED,
        BLOCKED
    }

    private final State state;
    /**
     * The blocker id and blocker reason are null for RETIRED and only for RETIRED. The two
     * retirement target fields hold values only for REQUIRED, where they are copied from the
     * processed unit.
     */
    private final String blockerId;
    private final String blockerReason;
    private final String retirementTargetId;
    private final String retirementTargetReason;

    static XL16UProductCompatibilitySourceRetirementStatus fromProcessedUnit(
            XL16UProcessedCompilationUnit processedUnit) {
        XL16UContracts.requireNotNull(processedUnit, "processedUnit");
        String blockerReason = firstBlockerReason(processedUnit);
        // A null reason is the only path to RETIRED, so every check in firstBlockerReason has to
        // pass before the bridge counts as retired.
        if (blockerReason == null) {
            return new XL16UProductCompatibilitySourceRetirementStatus(
                    State.RETIRED, null, null, null, null);
        }
        // firstBlockerReason only gets past its first two checks when this same condition holds,
        // so reaching here means a family returned a proof reason. For example, suppose the route
        // retires the bridge, the produced unit has no bridge, and the declaration-statement
        // family has two typed inputs and a proof reason "x". That unit becomes BLOCKED with
        // reason "x".
        if (processedUnit.productUnitRouteDirectiveRetiresCompatibilitySourceBridge()
                && !processedUnit.producedCompilationUnitUsesCompatibilitySourceBridge()) {
            return new XL16UProductCompatibilitySourceRetirementStatus(
                    State.BLOCKED,
                    firstBlockedBlockerId(processedUnit),
                    blockerReason,
                    null,
                    null);
        }
        // Reached when the route keeps the bridge or the produced unit still carries it. Only this
        // outcome copies the unit's retirement target id and reason.
        return new XL16UProductCompatibilitySourceRetirementStatus(
                State.REQUIRED,
                firstRequiredBlockerId(processedUnit),
                blockerReason,
                processedUnit.getProductCompatibilityBridgeRetirementTargetId(),
                processedUnit.getProductCompatibilityBridgeRetirementTargetReason());
    }

    /**
     * The constructor is private, so fromProcessedUnit is the only way to build an instance. Only
     * state is checked for null.
     */
    private XL16UProductCompatibilitySourceRetirementStatus(State state, String blockerId,
            String blockerReason, String retirementTargetId, String retirementTargetReason) {
        this.state = XL16UContracts.requireNotNull(state, "state");
        this.blockerId = blockerId;
        this.blockerReason = blockerReason;
        this.retirementTargetId = retirementTargetId;
        this.retirementTargetReason = retirementTargetReason;
    }

    public State getState() {
        return state;
    }

    public String getStateId() {
        return "XL16U_PRODUCT_COMPATIBILITY_SOURCE_RETIREMENT:" + state.name();
    }

    /**
     * REQUIRED and BLOCKED both map to REPARSE_REQUIRED, and only RETIRED maps to REPARSE_FREE.
     */
    public XL16UCompatibilityReparseRetirementPlan.Decision
            getEffectiveCompatibilityReparseRetirementDecision() {
        return retiresCompatibilitySourceBridge()
                ? XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_FREE
                : XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_REQUIRED;
    }

    public String getEffectiveCompatibilityReparseRetirementDecisionId() {
        return "XL16U_PRODUCT_EFFECTIVE_COMPATIBILITY_REPARSE_RETIREMENT:"
                + getEffectiveCompatibilityReparseRetirementDecision().name();
    }

    public boolean effectiveCompatibilityReparseRetirementIsReparseFree() {
        return getEffectiveCompatibilityReparseRetirementDecision()
                == XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_FREE;
    }

    public boolean effectiveCompatibilityReparseRetirementIsReparseRequired() {
        return getEffectiveCompatibilityReparseRetirementDecision()
                == XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_REQUIRED;
    }

    public boolean retiresCompatibilitySourceBridge() {
        return state == State.RETIRED;
    }

    public boolean requiresCompatibilitySourceBridge() {
        return state == State.REQUIRED;
    }

    public boolean blocked() {
        return state == State.BLOCKED;
    }

    public String getBlockerId() {
        return blockerId;
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    public String getRetirementTargetId() {
        return retirementTargetId;
    }

    public String getRetirementTargetReason() {
        return retirementTargetReason;
    }

    /**
     * Only a REQUIRED status can return true, because the other states store a null target id.
     * Even then the result depends on whether the unit supplied a target id.
     */
    public boolean hasRetirementTarget() {
        return retirementTargetId != null;
    }

    // Returns null when nothing prevents retiring the compatibility-source bridge.
    private static String firstBlockerReason(XL16UProcessedCompilationUnit processedUnit) {
        // The checks run in a fixed order and the first one that fails wins: route directive,
        // produced-unit bridge, the declaration-statement, source-expression, callable-metadata
        // and runtime-hook families, and last the foreign-boundary family. A family with a count
        // of zero is skipped. A present family whose proof reason is null lets the next check run.
        if (!processedUnit.productUnitRouteDirectiveRetiresCompatibilitySourceBridge()) {
            return "product route does not retire compatibility-source bridge";
        }
        if (processedUnit.producedCompilationUnitUsesCompatibilitySourceBridge()) {
            return "produced compilation unit still carries compatibility-source bridge";
        }
        String reason;
        if (presentDeclarationStatementFamily(processedUnit)
                && (reason = processedUnit
                .getFinalAstOwnedCodegenDeclarationStatementWriterTypedInputProductProofReason()) != null) {
            return reason;
        }
        if (presentSourceExpressionFamily(processedUnit)
                && (reason = processedUnit
                .getFinalAstOwnedCodegenSourceExpressionWriterTypedInputProductProofReason()) != null) {
            return reason;
        }
        if (presentCallableMetadataFamily(processedUnit)
                && (reason = processedUnit
                .getFinalAstOwnedCodegenCallableMetadataWriterTypedInputProductProofReason()) != null) {
            return reason;
        }
        if (presentRuntimeHookFamily(processedUnit)
                && (reason = processedUnit
                .getFinalAstOwnedCodegenRuntimeHookWriterTypedInputProductProofReason()) != null) {
            return reason;
        }
        // As the last check, this returns the foreign-boundary proof reason directly, so a null
        // reason here also ends in null.
        if (presentForeignBoundaryFamily(processedUnit)) {
            return processedUnit
                    .getFinalAstOwnedCodegenForeignBoundaryRoutePayloadProductProofReason();
        }
        return null;
    }

    /**
     * Only called for REQUIRED, so whenever the route does retire the bridge, the produced unit
     * must be carrying it.
     */
    private static String firstRequiredBlockerId(XL16UProcessedCompilationUnit processedUnit) {
        if (!processedUnit.productUnitRouteDirectiveRetiresCompatibilitySourceBridge()) {
            return BLOCKER_PREFIX + "PRODUCT_ROUTE_REQUIRES_BRIDGE";
        }
        return BLOCKER_PREFIX + "PRODUCED_UNIT_CARRIES_BRIDGE";
    }

    /**
     * Only called for BLOCKED. It walks the same four families in the same order, but tests their
     * typed-inputs-ready flags instead of their proof reasons. When no family is both present and
     * unready, it returns the foreign-boundary id.
     */
    private static String firstBlockedBlockerId(XL16UProcessedCompilationUnit processedUnit) {
        if (presentDeclarationStatementFamily(processedUnit)
                && !processedUnit.finalAstOwnedCodegenDeclarationStatementWriterTypedInputsReady()) {
            return BLOCKER_PREFIX + "DECLARATION_STATEMENT_TYPED_INPUTS";
        }
        if (presentSourceExpressionFamily(processedUnit)
                && !processedUnit.finalAstOwnedCodegenSourceExpressionWriterTypedInputsReady()) {
            return BLOCKER_PREFIX + "SOURCE_EXPRESSION_TYPED_INPUTS";
        }
        if (presentCallableMetadataFamily(processedUnit)
                && !processedUnit.finalAstOwnedCodegenCallableMetadataWriterTypedInputsReady()) {
            return BLOCKER_PREFIX + "CALLABLE_METADATA_TYPED_INPUTS";
        }
        if (presentRuntimeHookFamily(processedUnit)
                && !processedUnit.finalAstOwnedCodegenRuntimeHookWriterTypedInputsReady()) {
            return BLOCKER_PREFIX + "RUNTIME_HOOK_TYPED_INPUTS";
        }
        return BLOCKER_PREFIX + "FOREIGN_BOUNDARY_ROUTE_PAYLOAD";
    }

    /**
     * A family counts as present only when its count is above zero.
     */
    private static boolean presentDeclarationStatementFamily(
            XL16UProcessedCompilationUnit processedUnit) {
        return processedUnit.getFinalAstOwnedCodegenDeclarationStatementWriterTypedInputCount()
                > 0;
    }

    private static boolean presentSourceExpressionFamily(XL16UProcessedCompilationUnit processedUnit) {
        return processedUnit.getFinalAstOwnedCodegenSourceExpressionWriterTypedInputCount() > 0;
    }

    private static boolean presentCallableMetadataFamily(
            XL16UProcessedCompilationUnit processedUnit) {
        return processedUnit.getFinalAstOwnedCodegenCallableMetadataWriterTypedInputCount() > 0;
    }

    private static boolean presentRuntimeHookFamily(XL16UProcessedCompilationUnit processedUnit) {
        return processedUnit.getFinalAstOwnedCodegenRuntimeHookBodyWriterTypedInputCount() > 0;
    }

    private static boolean presentForeignBoundaryFamily(
            XL16UProcessedCompilationUnit processedUnit) {
        return processedUnit.getFinalAstOwnedCodegenForeignBoundaryRoutePayloadCount() > 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The pattern-matching instanceof binds other only on a successful match, so null and
        // other types return false.
        if (!(object instanceof XL16UProductCompatibilitySourceRetirementStatus other)) {
            return false;
        }
        return state == other.state
                && Objects.equals(blockerId, other.blockerId)
                && Objects.equals(blockerReason, other.blockerReason)
                && Objects.equals(retirementTargetId, other.retirementTargetId)
                && Objects.equals(retirementTargetReason, other.retirementTargetReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, blockerId, blockerReason, retirementTargetId,
                retirementTargetReason);
    }
}
