/*
 * Collects the frontend, lowering, family, emission, final-codegen, writer, route and
 * foreign-boundary results of one backend migration handoff into a single object, and reads counts
 * and readiness from them on demand. fromHandoff pulls each component out of the handoff and the
 * private constructor checks and stores it, so the object only ever holds these nine final
 * references. Nearly every public count delegates straight to one component, and
 * getTypedInputRecordCount and getFrontendTypedAstOwnerInputCount add several of them together.
 * getState reruns a fixed sequence of checks across the components on every call, and
 * getBlockerReason and the three readiness predicates are all built on that one result. Nothing is
 * cached, so the present-family list and the state are recomputed each time they are asked for.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * View over the AST-owned facts that final codegen will consume.
 *
 * <p>Each input state records either AST-owned readiness or the compatibility
 * fallback still needed. Frontend typed-AST handoff counts are kept here
 * alongside the lowering, family, and writer counts.</p>
 */
final class XL16UFinalAstOwnedCodegenInputSet {

    /**
     * Each constant matches exactly one count tested in getPresentInputFamilies, and the constants
     * are declared in the same order as the list is built, so the list always comes out in
     * declaration order.
     */
    public enum InputFamily {
        FRONTEND_TYPED_AST,
        LOWERING_AST,
        FAMILY_OPERATION,
        FAMILY_EMISSION,
        DECLARATION_STATE,
        STATEMENT_BYTECODE,
        EXPRESSION_BYTECODE,
        CALLABLE_REGISTRY,
        METADATA_MODEL,
        RUNTIME_HOOK_BODY,
        SOURCE_EXPRESSION_BODY,
        SCALAR_FOREIGN_BOUNDARY,
        PHYSICAL_ARRAY_FOREIGN_BOUNDARY
    }

    /**
     * READY plus eight blocking states, in the same order that determineState tests them. The five
     * FALLBACK_REQUIRED states are what requiresCompatibilitySourceFallback recognises. The three
     * NOT_READY states are what blockedForTypedFinalCodegenInput reports.
     */
    public enum InputState {
        READY,
        LOWERING_AST_FALLBACK_REQUIRED,
        FAMILY_OPERATIONS_FALLBACK_REQUIRED,
        FAMILY_EMISSIONS_FALLBACK_REQUIRED,
        FINAL_CODEGEN_CONTRACT_FALLBACK_REQUIRED,
        FINAL_CODEGEN_CONTRACT_NOT_READY,
        FRONTEND_TYPED_AST_NOT_READY,
        WRITER_FALLBACK_REQUIRED,
        WRITER_NOT_READY
    }

    /**
     * All nine fields are final and set only in the constructor. Every count and state below is
     * read through them when asked for, not copied at construction.
     */
    private final XL16UFrontendTypedAstHandoff frontendTypedAstHandoff;
    private final XL16USourceOwnedLoweringAstConstructionResult loweringAstConstructionResult;
    private final XL16UAstOwnedBackendFamilyResult familyResult;
    private final XL16UAstOwnedBackendFamilyEmissionResult familyEmissionResult;
    private final XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract;
    private final XL16UAstOwnedBackendWriterManifest writerManifest;
    private final XL16URuntimeHookGeneratedBodyRoute runtimeHookRoute;
    private final XL16USourceExpressionConcreteBackendRoute sourceExpressionRoute;
    /**
     * Unlike the other eight fields, this one is not taken directly from the handoff. fromHandoff
     * reaches it through the handoff's program.
     */
    private final XL16UForeignBoundaryCallSiteSchedule foreignBoundaryCallSiteSchedule;

    /**
     * The handoff is checked before any getter is called on it. The schedule is reached through
     * getProgram(), so if that returns null the chained call throws NullPointerException before
     * the constructor's own check for the schedule ever runs.
     */
    static XL16UFinalAstOwnedCodegenInputSet fromHandoff(XL16UBackendMigrationHandoff handoff) {
        XL16UContracts.requireNotNull(handoff, "handoff");
        return new XL16UFinalAstOwnedCodegenInputSet(
                handoff.getFrontendTypedAstHandoff(),
                handoff.getSourceOwnedLoweringAstConstructionResult(),
                handoff.getAstOwnedBackendFamilyResult(),
                handoff.getAstOwnedBackendFamilyEmissionResult(),
                handoff.getAstOwnedBackendFinalCodegenContract(),
                handoff.getAstOwnedBackendWriterManifest(),
                handoff.getPrimaryRuntimeHookGeneratedBodyRoute(),
                handoff.getSourceExpressionConcreteBackendRoute(),
                handoff.getProgram().getForeignBoundaryCallSiteSchedule()
        );
    }

    private XL16UFinalAstOwnedCodegenInputSet(
            XL16UFrontendTypedAstHandoff frontendTypedAstHandoff,
            XL16USourceOwnedLoweringAstConstructionResult loweringAstConstructionResult,
            XL16UAstOwnedBackendFamilyResult familyResult,
            XL16UAstOwnedBackendFamilyEmissionResult familyEmissionResult,
            XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract,
            XL16UAstOwnedBackendWriterManifest writerManifest,
            XL16URuntimeHookGeneratedBodyRoute runtimeHookRoute,
            XL16USourceExpressionConcreteBackendRoute sourceExpressionRoute,
            XL16UForeignBoundaryCallSiteSchedule foreignBoundaryCallSiteSchedule) {
        // Every argument is passed through requireNotNull under its own parameter name before
        // being stored. The checks run in parameter order, so a rejected component is named after
        // the first one that fails.
        this.frontendTypedAstHandoff = XL16UContracts.requireNotNull(frontendTypedAstHandoff,
                "frontendTypedAstHandoff");
        this.loweringAstConstructionResult = XL16UContracts.requireNotNull(loweringAstConstructionResult,
                "loweringAstConstructionResult");
        this.familyResult = XL16UContracts.requireNotNull(familyResult, "familyResult");
        this.familyEmissionResult = XL16UContracts.requireNotNull(familyEmissionResult,
                "familyEmissionResult");
        this.finalCodegenContract = XL16UContracts.requireNotNull(finalCodegenContract,
                "finalCodegenContract");
        this.writerManifest = XL16UContracts.requireNotNull(writerManifest, "writerManifest");
        this.runtimeHookRoute = XL16UContracts.requireNotNull(runtimeHookRoute, "runtimeHookRoute");
        this.sourceExpressionRoute = XL16UContracts.requireNotNull(sourceExpressionRoute,
                "sourceExpressionRoute");
        this.foreignBoundaryCallSiteSchedule = XL16UContracts.requireNotNull(foreignBoundaryCallSiteSchedule,
                "foreignBoundaryCallSiteSchedule");
    }

    public XL16UFrontendTypedAstHandoff getFrontendTypedAstHandoff() {
        return frontendTypedAstHandoff;
    }

    public XL16USourceOwnedLoweringAstConstructionResult getLoweringAstConstructionResult() {
        return loweringAstConstructionResult;
    }

    public XL16UAstOwnedBackendFamilyResult getFamilyResult() {
        return familyResult;
    }

    public XL16UAstOwnedBackendFamilyEmissionResult getFamilyEmissionResult() {
        return familyEmissionResult;
    }

    public XL16UAstOwnedBackendFinalCodegenContract getFinalCodegenContract() {
        return finalCodegenContract;
    }

    public XL16UAstOwnedBackendWriterManifest getWriterManifest() {
        return writerManifest;
    }

    public XL16URuntimeHookGeneratedBodyRoute getRuntimeHookRoute() {
        return runtimeHookRoute;
    }

    public XL16USourceExpressionConcreteBackendRoute getSourceExpressionRoute() {
        return sourceExpressionRoute;
    }

    public XL16UForeignBoundaryCallSiteSchedule getForeignBoundaryCallSiteSchedule() {
        return foreignBoundaryCallSiteSchedule;
    }

    /**
     * These three counts also decide whether the LOWERING_AST, FAMILY_OPERATION and
     * FAMILY_EMISSION families appear in getPresentInputFamilies.
     */
    public int getLoweringAstNodeCount() {
        return loweringAstConstructionResult.getAstNodeCount();
    }

    public int getFamilyOperationCount() {
        return familyResult.getOperationCount();
    }

    public int getFamilyEmissionCount() {
        return familyEmissionResult.getEmissionCount();
    }

    /**
     * Adds the lowering node, family operation and family emission counts to the frontend owner
     * total. For example, 10 nodes + 4 operations + 3 emissions + 7 frontend owner inputs gives
     * 24. This is plain int addition, so a total past Integer.MAX_VALUE wraps around.
     */
    public int getTypedInputRecordCount() {
        return getLoweringAstNodeCount()
                + getFamilyOperationCount()
                + getFamilyEmissionCount()
                + getFrontendTypedAstOwnerInputCount();
    }

    /**
     * Sums only the semantic, lowering, expression, graph and physical-value owner counts. For
     * example, 2 + 1 + 3 + 0 + 1 gives 7. This sum alone decides whether FRONTEND_TYPED_AST counts
     * as present, so an owner kind left out of it cannot make that family present.
     */
    public int getFrontendTypedAstOwnerInputCount() {
        return getFrontendTypedAstSemanticOwnerInputCount()
                + getFrontendTypedAstLoweringOwnerInputCount()
                + getFrontendTypedAstExpressionOwnerInputCount()
                + getFrontendTypedAstGraphOwnerInputCount()
                + getFrontendTypedAstPhysicalValueOwnerInputCount();
    }

    public int getFrontendTypedAstSemanticOwnerInputCount() {
        return frontendTypedAstHandoff.getSemanticOwnerCount();
    }

    public int getFrontendTypedAstLoweringOwnerInputCount() {
        return frontendTypedAstHandoff.getLoweringOwnerCount();
    }

    public int getFrontendTypedAstExpressionOwnerInputCount() {
        return frontendTypedAstHandoff.getExpressionOwnerCount();
    }

    public int getFrontendTypedAstGraphOwnerInputCount() {
        return frontendTypedAstHandoff.getGraphOwnerCount();
    }

    public int getFrontendTypedAstPhysicalValueOwnerInputCount() {
        return frontendTypedAstHandoff.getPhysicalValueOwnerCount();
    }

    /**
     * This getter, like the call, quantity, literal-range, branched-graph and rewrite-payload
     * getters after it, is reported on its own. None of them feeds the frontend owner total, the
     * present-family list or the state.
     */
    public int getFrontendTypedAstIntrinsicCallOwnerInputCount() {
        return frontendTypedAstHandoff.getIntrinsicCallOwnerCount();
    }

    public int getFrontendTypedAstAggregateCallOwnerInputCount() {
        return frontendTypedAstHandoff.getAggregateCallOwnerCount();
    }

    public int getFrontendTypedAstForeignBoundaryCallOwnerInputCount() {
        return frontendTypedAstHandoff.getForeignBoundaryCallOwnerCount();
    }

    public int getFrontendTypedAstPlainCallOwnerInputCount() {
        return frontendTypedAstHandoff.getPlainCallOwnerCount();
    }

    public int getFrontendTypedAstNormalizableQuantityOwnerInputCount() {
        return frontendTypedAstHandoff.getNormalizableQuantityOwnerCount();
    }

    public int getFrontendTypedAstLiteralRangeOwnerInputCount() {
        return frontendTypedAstHandoff.getLiteralRangeOwnerCount();
    }

    public int getFrontendTypedAstBranchedGraphOwnerInputCount() {
        return frontendTypedAstHandoff.getBranchedGraphOwnerCount();
    }

    public int getFrontendTypedAstRewriteGraphElementPayloadInputCount() {
        return frontendTypedAstHandoff.getRewriteGraphElementPayloadCount();
    }

    /**
     * This passes the handoff's flag through unchanged. determineState consults the same flag only
     * when parsedBySelectedFrontend is true, so this can be false while getState still returns
     * READY.
     */
    public boolean frontendTypedAstReadyForBackendHandoff() {
        return frontendTypedAstHandoff.readyForBackendHandoff();
    }

    /**
     * The demand and supply counts come from the final codegen contract. determineState never
     * compares them with each other, so a mismatch between them does not change the state by
     * itself.
     */
    public int getExecutableDemandCount() {
        return finalCodegenContract.getExecutableDemandInstructionCount();
    }

    public int getExecutableSupplyCount() {
        return finalCodegenContract.getExecutableSupplyCount();
    }

    public int getWriterOutputCount() {
        return writerManifest.getTotalWriterOutputCount();
    }

    public int getIrInstructionInputCount() {
        return finalCodegenContract.getIrInstructionCount();
    }

    public int getBytecodeInstructionInputCount() {
        return finalCodegenContract.getBytecodeInstructionCount();
    }

    public int getMetadataOnlyInstructionInputCount() {
        return finalCodegenContract.getMetadataOnlyInstructionCount();
    }

    public int getNonExecutableInstructionInputCount() {
        return finalCodegenContract.getNonExecutableInstructionCount();
    }

    /**
     * Each of these seven writer-manifest counts feeds one family in getPresentInputFamilies. The
     * families are DECLARATION_STATE, STATEMENT_BYTECODE, EXPRESSION_BYTECODE, CALLABLE_REGISTRY,
     * METADATA_MODEL, RUNTIME_HOOK_BODY and SOURCE_EXPRESSION_BODY.
     */
    public int getDeclarationStateInputCount() {
        return writerManifest.getDeclarationStateUpdateCount();
    }

    public int getStatementBytecodeInputCount() {
        return writerManifest.getStatementBytecodeEmissionCount();
    }

    public int getExpressionBytecodeInputCount() {
        return writerManifest.getExpressionBytecodeEmissionCount();
    }

    public int getCallableRegistryInputCount() {
        return writerManifest.getCallableRegistryUpdateCount();
    }

    public int getMetadataModelInputCount() {
        return writerManifest.getMetadataUpdateCount();
    }

    public int getRuntimeHookBodyInputCount() {
        return writerManifest.getRuntimeHookBodyEmissionCount();
    }

    public int getSourceExpressionBodyInputCount() {
        return writerManifest.getSourceExpressionBodyEmissionCount();
    }

    /**
     * The runtime-hook emission, demand and supply counts are read from the contract, not from
     * runtimeHookRoute. The stored route is only exposed through its getter.
     */
    public int getRuntimeHookEmissionInputCount() {
        return finalCodegenContract.getRuntimeHookEmissionCount();
    }

    public int getRangeCheckRuntimeHookEmissionInputCount() {
        return finalCodegenContract.getRangeCheckRuntimeHookEmissionCount();
    }

    public int getPhysicalValueRuntimeHookEmissionInputCount() {
        return finalCodegenContract.getPhysicalValueRuntimeHookEmissionCount();
    }

    public int getRuntimeHookExecutableDemandInputCount() {
        return finalCodegenContract.getRuntimeHookExecutableDemandInstructionCount();
    }

    public int getRuntimeHookExecutableSupplyInputCount() {
        return finalCodegenContract.getRuntimeHookExecutableSupplyCount();
    }

    public int getSourceExpressionExecutableDemandInputCount() {
        return finalCodegenContract.getSourceExpressionExecutableDemandInstructionCount();
    }

    public int getSourceExpressionExecutableSupplyInputCount() {
        return finalCodegenContract.getSourceExpressionExecutableSupplyCount();
    }

    /**
     * The alias-cast binding counts, like the physical-projection, intrinsic-call and
     * foreign-boundary groups below, split into total, ready and unsupported counts plus an
     * emitted-instruction count. All of them are pure pass-throughs with no effect on state.
     */
    public int getAliasCastSourceExpressionBindingInputCount() {
        return finalCodegenContract.getAliasCastSourceExpressionBindingCount();
    }

    public int getReadyAliasCastSourceExpressionBindingInputCount() {
        return finalCodegenContract.getReadyAliasCastSourceExpressionBindingCount();
    }

    public int getUnsupportedAliasCastSourceExpressionBindingInputCount() {
        return finalCodegenContract.getUnsupportedAliasCastSourceExpressionBindingCount();
    }

    public int getAliasCastSourceExpressionEmittedInstructionInputCount() {
        return finalCodegenContract.getAliasCastSourceExpressionEmittedInstructionCount();
    }

    public int getPhysicalProjectionSourceExpressionBindingInputCount() {
        return finalCodegenContract.getPhysicalProjectionSourceExpressionBindingCount();
    }

    public int getReadyPhysicalProjectionSourceExpressionBindingInputCount() {
        return finalCodegenContract.getReadyPhysicalProjectionSourceExpressionBindingCount();
    }

    public int getUnsupportedPhysicalProjectionSourceExpressionBindingInputCount() {
        return finalCodegenContract.getUnsupportedPhysicalProjectionSourceExpressionBindingCount();
    }

    public int getPhysicalProjectionSourceExpressionEmittedInstructionInputCount() {
        return finalCodegenContract.getPhysicalProjectionSourceExpressionEmittedInstructionCount();
    }

    public int getIntrinsicCallSourceExpressionBindingInputCount() {
        return finalCodegenContract.getIntrinsicCallSourceExpressionBindingCount();
    }

    public int getReadyIntrinsicCallSourceExpressionBindingInputCount() {
        return finalCodegenContract.getReadyIntrinsicCallSourceExpressionBindingCount();
    }

    public int getUnsupportedIntrinsicCallSourceExpressionBindingInputCount() {
        return finalCodegenContract.getUnsupportedIntrinsicCallSourceExpressionBindingCount();
    }

    public int getIntrinsicCallSourceExpressionEmittedInstructionInputCount() {
        return finalCodegenContract.getIntrinsicCallSourceExpressionEmittedInstructionCount();
    }

    public int getForeignBoundarySourceExpressionBindingInputCount() {
        return finalCodegenContract.getForeignBoundarySourceExpressionBindingCount();
    }

    public int getReadyForeignBoundarySourceExpressionBindingInputCount() {
        return finalCodegenContract.getReadyForeignBoundarySourceExpressionBindingCount();
    }

    /**
     * Despite its shorter name, this returns the contract's stack-preserving scalar foreign
     * boundary binding count. That count is what makes SCALAR_FOREIGN_BOUNDARY present, not the
     * total or ready foreign boundary binding counts.
     */
    public int getScalarForeignBoundaryInputCount() {
        return finalCodegenContract
                .getStackPreservingScalarForeignBoundarySourceExpressionBindingCount();
    }

    public int getUnsupportedForeignBoundarySourceExpressionBindingInputCount() {
        return finalCodegenContract.getUnsupportedForeignBoundarySourceExpressionBindingCount();
    }

    public int getForeignBoundaryBackendUnsupportedConversionInputCount() {
        return finalCodegenContract.getForeignBoundaryBackendUnsupportedConversionCount();
    }

    public int getForeignBoundarySourceExpressionEmittedInstructionInputCount() {
        return finalCodegenContract.getForeignBoundarySourceExpressionEmittedInstructionCount();
    }

    public int getSourceExpressionBindingInputCount() {
        return finalCodegenContract.getSourceExpressionBindingCount();
    }

    public int getReadySourceExpressionBindingInputCount() {
        return finalCodegenContract.getReadySourceExpressionBindingCount();
    }

    public int getUnsupportedSourceExpressionBindingInputCount() {
        return finalCodegenContract.getUnsupportedSourceExpressionBindingCount();
    }

    public int getSourceExpressionEmittedInstructionInputCount() {
        return finalCodegenContract.getSourceExpressionEmittedInstructionCount();
    }

    /**
     * The surface, coverage-gap, route and fallback-route counts are read straight from the
     * contract. determineState does not look at them, and only relies on the contract's own
     * fallback and readiness flags.
     */
    public int getExecutableAstOwnedSurfaceInputCount() {
        return finalCodegenContract.getExecutableAstOwnedSurfaceCount();
    }

    public int getRuntimeHookExecutableCoverageGapInputCount() {
        return finalCodegenContract.getRuntimeHookExecutableCoverageGapCount();
    }

    public int getSourceExpressionExecutableCoverageGapInputCount() {
        return finalCodegenContract.getSourceExpressionExecutableCoverageGapCount();
    }

    public int getExecutableCoverageGapInputCount() {
        return finalCodegenContract.getExecutableCoverageGapCount();
    }

    public int getDiscoveredExecutableRouteInputCount() {
        return finalCodegenContract.getDiscoveredExecutableRouteCount();
    }

    public int getReadyExecutableRouteInputCount() {
        return finalCodegenContract.getReadyExecutableRouteCount();
    }

    public int getDiscoveredSourceExpressionRouteInputCount() {
        return finalCodegenContract.getDiscoveredSourceExpressionRouteCount();
    }

    public int getReadySourceExpressionRouteInputCount() {
        return finalCodegenContract.getReadySourceExpressionRouteCount();
    }

    public int getCompatibilityFallbackSourceExpressionRouteInputCount() {
        return finalCodegenContract.getCompatibilityFallbackSourceExpressionRouteCount();
    }

    public int getCompatibilityFallbackRouteInputCount() {
        return finalCodegenContract.getCompatibilityFallbackRouteCount();
    }

    /**
     * The total call-site count decides whether PHYSICAL_ARRAY_FOREIGN_BOUNDARY is present,
     * regardless of how those sites split into ready, no-array-work and fallback. A schedule whose
     * call sites are all fallback still marks the family present.
     */
    public int getPhysicalArrayForeignBoundaryInputCount() {
        return foreignBoundaryCallSiteSchedule.getCallSiteCount();
    }

    public int getReadyPhysicalArrayForeignBoundaryInputCount() {
        return foreignBoundaryCallSiteSchedule.getReadyArrayCallSiteCount();
    }

    public int getNoArrayWorkPhysicalArrayForeignBoundaryInputCount() {
        return foreignBoundaryCallSiteSchedule.getNoArrayWorkCallSiteCount();
    }

    public int getFallbackPhysicalArrayForeignBoundaryInputCount() {
        return foreignBoundaryCallSiteSchedule.getFallbackCallSiteCount();
    }

    /**
     * Builds a new list on every call, testing the thirteen counts in InputFamily declaration
     * order and adding a family only when its count is above zero. For example, if the lowering
     * count is 5 and every other count is 0, the result is just [LOWERING_AST]. The list is
     * returned as an unmodifiable view, so callers cannot add to it.
     */
    public List<InputFamily> getPresentInputFamilies() {
        ArrayList<InputFamily> families = new ArrayList<InputFamily>();
        addFamilyIfPresent(families, InputFamily.FRONTEND_TYPED_AST,
                getFrontendTypedAstOwnerInputCount());
        addFamilyIfPresent(families, InputFamily.LOWERING_AST, getLoweringAstNodeCount());
        addFamilyIfPresent(families, InputFamily.FAMILY_OPERATION, getFamilyOperationCount());
        addFamilyIfPresent(families, InputFamily.FAMILY_EMISSION, getFamilyEmissionCount());
        addFamilyIfPresent(families, InputFamily.DECLARATION_STATE,
                getDeclarationStateInputCount());
        addFamilyIfPresent(families, InputFamily.STATEMENT_BYTECODE,
                getStatementBytecodeInputCount());
        addFamilyIfPresent(families, InputFamily.EXPRESSION_BYTECODE,
                getExpressionBytecodeInputCount());
        addFamilyIfPresent(families, InputFamily.CALLABLE_REGISTRY,
                getCallableRegistryInputCount());
        addFamilyIfPresent(families, InputFamily.METADATA_MODEL, getMetadataModelInputCount());
        addFamilyIfPresent(families, InputFamily.RUNTIME_HOOK_BODY,
                getRuntimeHookBodyInputCount());
        addFamilyIfPresent(families, InputFamily.SOURCE_EXPRESSION_BODY,
                getSourceExpressionBodyInputCount());
        addFamilyIfPresent(families, InputFamily.SCALAR_FOREIGN_BOUNDARY,
                getScalarForeignBoundaryInputCount());
        addFamilyIfPresent(families, InputFamily.PHYSICAL_ARRAY_FOREIGN_BOUNDARY,
                getPhysicalArrayForeignBoundaryInputCount());
        return Collections.unmodifiableList(families);
    }

    /**
     * This rebuilds the whole family list just to take its size, so it costs thirteen count reads
     * every time.
     */
    public int getPresentInputFamilyCount() {
        return getPresentInputFamilies().size();
    }

    /**
     * The family argument is checked with requireNotNull before the lookup, and the lookup runs
     * against a newly rebuilt list.
     */
    public boolean hasPresentInputFamily(InputFamily family) {
        return getPresentInputFamilies().contains(
                XL16UContracts.requireNotNull(family, "family"));
    }

    /**
     * The state is not stored. Every call reruns determineState against the current components,
     * and getBlockerReason and the three predicates below each make their own call.
     */
    public InputState getState() {
        return determineState();
    }

    public String getBlockerReason() {
        return determineBlockerReason(getState());
    }

    /**
     * Only READY counts as ready, and fallback states are not. This predicate and the next two
     * always split the nine states so that exactly one of them holds.
     */
    public boolean readyForTypedFinalCodegenInput() {
        return getState() == InputState.READY;
    }

    /**
     * This is true for the five FALLBACK_REQUIRED states: the lowering AST, family operations,
     * family emissions, final codegen contract and writer.
     */
    public boolean requiresCompatibilitySourceFallback() {
        InputState state = getState();
        return state == InputState.LOWERING_AST_FALLBACK_REQUIRED
                || state == InputState.FAMILY_OPERATIONS_FALLBACK_REQUIRED
                || state == InputState.FAMILY_EMISSIONS_FALLBACK_REQUIRED
                || state == InputState.FINAL_CODEGEN_CONTRACT_FALLBACK_REQUIRED
                || state == InputState.WRITER_FALLBACK_REQUIRED;
    }

    /**
     * Because READY and the five fallback states are excluded, this is true only for
     * FINAL_CODEGEN_CONTRACT_NOT_READY, FRONTEND_TYPED_AST_NOT_READY and WRITER_NOT_READY.
     */
    public boolean blockedForTypedFinalCodegenInput() {
        InputState state = getState();
        return state != InputState.READY && !requiresCompatibilitySourceFallback();
    }

    /**
     * The first check that matches wins, so the order matters. The fallback checks on lowering,
     * family, emission and contract come before any readiness check. For example, a contract that
     * both requires fallback and is not ready for scheduling reports
     * FINAL_CODEGEN_CONTRACT_FALLBACK_REQUIRED, and a later writer problem stays hidden until the
     * earlier ones clear.
     */
    private InputState determineState() {
        if (loweringAstConstructionResult.requiresCompatibilitySourceFallback()) {
            return InputState.LOWERING_AST_FALLBACK_REQUIRED;
        }
        if (familyResult.requiresCompatibilitySourceFallback()) {
            return InputState.FAMILY_OPERATIONS_FALLBACK_REQUIRED;
        }
        if (familyEmissionResult.requiresCompatibilitySourceFallback()) {
            return InputState.FAMILY_EMISSIONS_FALLBACK_REQUIRED;
        }
        if (finalCodegenContract.requiresCompatibilitySourceFallback()) {
            return InputState.FINAL_CODEGEN_CONTRACT_FALLBACK_REQUIRED;
        }
        if (!finalCodegenContract.readyForAstOwnedFinalCodegenScheduling()) {
            return InputState.FINAL_CODEGEN_CONTRACT_NOT_READY;
        }
        // Frontend readiness blocks only when the handoff was parsed by the selected frontend.
        // Otherwise an unready frontend handoff is skipped and checking continues with the writer.
        if (frontendTypedAstHandoff.parsedBySelectedFrontend()
                && !frontendTypedAstHandoff.readyForBackendHandoff()) {
            return InputState.FRONTEND_TYPED_AST_NOT_READY;
        }
        // A writer fallback is detected by a non-null first fallback route kind id. It is checked
        // before readyForWriterCommit, so a manifest that has a fallback route and also cannot
        // commit reports WRITER_FALLBACK_REQUIRED.
        if (writerManifest.getFirstCompatibilityFallbackRouteKindId() != null) {
            return InputState.WRITER_FALLBACK_REQUIRED;
        }
        if (!writerManifest.readyForWriterCommit()) {
            return InputState.WRITER_NOT_READY;
        }
        return InputState.READY;
    }

    /**
     * READY maps to null, and four states return fixed text. The remaining states take their
     * reason from the component that caused them, so their wording and any null result come from
     * that component.
     */
    private String determineBlockerReason(InputState state) {
        switch (state) {
            case READY:
                return null;
            case LOWERING_AST_FALLBACK_REQUIRED:
                return "Final AST-owned codegen input requires compatibility fallback for source-owned"
                        + " lowering AST.";
            case FAMILY_OPERATIONS_FALLBACK_REQUIRED:
                return "Final AST-owned codegen input requires compatibility fallback for AST-owned"
                        + " family operations.";
            case FAMILY_EMISSIONS_FALLBACK_REQUIRED:
                return "Final AST-owned codegen input requires compatibility fallback for AST-owned"
                        + " family emissions.";
            case FINAL_CODEGEN_CONTRACT_FALLBACK_REQUIRED:
                // The text returned here is whatever the contract reports for its first fallback
                // route, not a message written in this class.
                return finalCodegenContract.getFirstCompatibilityFallbackRouteReason();
            case FINAL_CODEGEN_CONTRACT_NOT_READY:
                return "Final AST-owned codegen input contract is not ready.";
            case FRONTEND_TYPED_AST_NOT_READY:
                // The route id is joined with string concatenation, so a null id appears as the
                // text "null" in the message.
                return "Final AST-owned codegen input is missing frontend typed-AST owner facts for"
                        + " route " + frontendTypedAstHandoff.getRouteId() + ".";
            case WRITER_FALLBACK_REQUIRED:
            // Both writer states share the manifest's first blocker reason, so the message itself
            // does not say whether the writer needs a fallback or is just not ready.
            case WRITER_NOT_READY:
                return writerManifest.getFirstBlockerReason();
            // None of the current constants reach this branch. It throws AssertionError for any
            // constant added to InputState without a matching case here.
            default:
                throw new AssertionError(state);
        }
    }

    /**
     * The test is strictly count > 0, so a family whose count is zero or negative is left out of
     * the list.
     */
    private static void addFamilyIfPresent(List<InputFamily> families, InputFamily family,
            int count) {
        if (count > 0) {
            families.add(family);
        }
    }
}
