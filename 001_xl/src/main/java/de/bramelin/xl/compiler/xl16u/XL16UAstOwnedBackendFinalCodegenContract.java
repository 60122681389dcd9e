/*
 * Gathers the codegen IR result, the runtime-hook bytecode emission result and four
 * source-expression binding collections into one read-only view that decides whether final code
 * generation can be scheduled. Most getters delegate straight to one of these six inputs. Derived
 * methods sum their counts, compare the executable demand reported by the IR against the supply
 * from hook emissions and ready bindings, and list the routes that need a compatibility source
 * fallback. getSchedulingState combines these checks in a fixed precedence. Nothing is cached:
 * every query recomputes from the inputs, so answers follow whatever those objects report at call
 * time.
 */
package de.bramelin.xl.compiler.xl16u;

import static de.bramelin.xl.compiler.xl16u.XL16UContracts.requireNotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Instances come only from of(), which passes the six inputs to the private constructor; each
 * input must be non-null. Every list the class returns is a fresh unmodifiable wrapper around a
 * list built for that call.
 */
final class XL16UAstOwnedBackendFinalCodegenContract {
    /**
     * Source of the executable demand counts, the IR instruction totals and the
     * unsupported-instruction list used for fallback reasons; it is also one of the three
     * readiness conditions of the contract.
     */
    private final XL16UAstOwnedBackendCodegenIrResult codegenIrResult;
    /**
     * Its emission count is the whole runtime-hook supply, and it also decides whether a
     * runtime-hook route exists at all.
     */
    private final XL16UAstRuntimeHookBytecodeEmissionResult runtimeHookEmissionResult;
    /**
     * The four binding collections are always visited in this order: alias cast, physical
     * projection, intrinsic call, foreign boundary. That order fixes the order of the combined
     * emission lists and therefore which unsupported emission is reported first.
     */
    private final XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult aliasCastBindings;
    private final XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult physicalProjectionBindings;
    private final XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult intrinsicCallBindings;
    /**
     * Besides the counts the other collections offer, this one also reports stack-preserving
     * scalar bindings, backend-unsupported conversions and two backend readiness flags.
     */
    private final XL16UForeignBoundarySourceExpressionEmissionBindingResult foreignBoundaryBindings;

    /**
     * Outcome of getSchedulingState and getSourceExpressionSchedulingState; only COVERED_READY
     * lets readyForAstOwnedFinalCodegenScheduling and sourceExpressionSchedulingReady return true.
     */
    enum FinalCodegenSchedulingState {
        COVERED_READY,
        COVERAGE_GAP,
        COMPATIBILITY_FALLBACK_REQUIRED,
        CONTRACT_NOT_READY
    }

    /**
     * Returned by getCoverageGapKinds in declaration order, runtime hook before source expression.
     */
    public enum CoverageGapKind {
        RUNTIME_HOOK_EXECUTABLE_DEMAND,
        SOURCE_EXPRESSION_EXECUTABLE_DEMAND
    }

    /**
     * CODEGEN_IR is listed whenever the IR result asks for fallback. The other two are listed only
     * when the matching route has been discovered, and SOURCE_EXPRESSION_EXECUTABLE appears at
     * most once however many kinds need it.
     */
    public enum CompatibilityFallbackRouteKind {
        CODEGEN_IR,
        RUNTIME_HOOK_EXECUTABLE,
        SOURCE_EXPRESSION_EXECUTABLE
    }

    /**
     * Static factory that adds nothing beyond the constructor, whose null checks reject any
     * missing input.
     */
    static XL16UAstOwnedBackendFinalCodegenContract of(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult,
            XL16UAstRuntimeHookBytecodeEmissionResult runtimeHookEmissionResult,
            XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult aliasCastBindings,
            XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult physicalProjectionBindings,
            XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult intrinsicCallBindings,
            XL16UForeignBoundarySourceExpressionEmissionBindingResult foreignBoundaryBindings) {
        return new XL16UAstOwnedBackendFinalCodegenContract(
                codegenIrResult,
                runtimeHookEmissionResult,
                aliasCastBindings,
                physicalProjectionBindings,
                intrinsicCallBindings,
                foreignBoundaryBindings);
    }

    private XL16UAstOwnedBackendFinalCodegenContract(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult,
            XL16UAstRuntimeHookBytecodeEmissionResult runtimeHookEmissionResult,
            XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult aliasCastBindings,
            XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult physicalProjectionBindings,
            XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult intrinsicCallBindings,
            XL16UForeignBoundarySourceExpressionEmissionBindingResult foreignBoundaryBindings) {
        // requireNotNull is applied to each argument in turn, so the first null parameter is the
        // one named in the failure; later methods dereference these fields without further checks.
        this.codegenIrResult = requireNotNull(codegenIrResult, "codegenIrResult");
        this.runtimeHookEmissionResult = requireNotNull(runtimeHookEmissionResult, "runtimeHookEmissionResult");
        this.aliasCastBindings = requireNotNull(aliasCastBindings, "aliasCastBindings");
        this.physicalProjectionBindings = requireNotNull(physicalProjectionBindings, "physicalProjectionBindings");
        this.intrinsicCallBindings = requireNotNull(intrinsicCallBindings, "intrinsicCallBindings");
        this.foreignBoundaryBindings = requireNotNull(foreignBoundaryBindings, "foreignBoundaryBindings");
    }

    public XL16UAstOwnedBackendCodegenIrResult getCodegenIrResult() {
        return codegenIrResult;
    }

    public XL16UAstRuntimeHookBytecodeEmissionResult getRuntimeHookEmissionResult() {
        return runtimeHookEmissionResult;
    }

    /**
     * The instruction totals below are read from the IR result on every call, not copied at
     * construction.
     */
    public int getIrInstructionCount() {
        return codegenIrResult.getInstructionCount();
    }

    public int getBytecodeInstructionCount() {
        return codegenIrResult.getBytecodeInstructionCount();
    }

    public int getMetadataOnlyInstructionCount() {
        return codegenIrResult.getMetadataOnlyInstructionCount();
    }

    public int getRuntimeHookEmissionCount() {
        return runtimeHookEmissionResult.getEmissionCount();
    }

    /**
     * The runtime-hook and source-expression demand counts are the two quantities compared against
     * supply in the coverage-gap methods further down.
     */
    public int getRuntimeHookExecutableDemandInstructionCount() {
        return codegenIrResult.getRuntimeHookExecutableDemandInstructionCount();
    }

    public int getSourceExpressionExecutableDemandInstructionCount() {
        return codegenIrResult.getSourceExpressionExecutableDemandInstructionCount();
    }

    public int getExecutableDemandInstructionCount() {
        return codegenIrResult.getExecutableDemandInstructionCount();
    }

    public int getNonExecutableInstructionCount() {
        return codegenIrResult.getNonExecutableInstructionCount();
    }

    /**
     * Split of hook emissions by kind; neither count enters the coverage computation, which uses
     * only the total emission count.
     */
    public int getRangeCheckRuntimeHookEmissionCount() {
        return runtimeHookEmissionResult.getRangeCheckEmissionCount();
    }

    public int getPhysicalValueRuntimeHookEmissionCount() {
        return runtimeHookEmissionResult.getPhysicalValueEmissionCount();
    }

    /**
     * Each group of four getters reads one binding collection: total, ready and unsupported
     * binding counts, then the instructions it emitted.
     */
    public int getAliasCastSourceExpressionBindingCount() {
        return aliasCastBindings.getBindingCount();
    }

    public int getReadyAliasCastSourceExpressionBindingCount() {
        return aliasCastBindings.getReadyBindingCount();
    }

    public int getUnsupportedAliasCastSourceExpressionBindingCount() {
        return aliasCastBindings.getUnsupportedBindingCount();
    }

    public int getAliasCastSourceExpressionEmittedInstructionCount() {
        return aliasCastBindings.getEmittedInstructionCount();
    }

    public int getPhysicalProjectionSourceExpressionBindingCount() {
        return physicalProjectionBindings.getBindingCount();
    }

    public int getReadyPhysicalProjectionSourceExpressionBindingCount() {
        return physicalProjectionBindings.getReadyBindingCount();
    }

    public int getUnsupportedPhysicalProjectionSourceExpressionBindingCount() {
        return physicalProjectionBindings.getUnsupportedBindingCount();
    }

    public int getPhysicalProjectionSourceExpressionEmittedInstructionCount() {
        return physicalProjectionBindings.getEmittedInstructionCount();
    }

    public int getIntrinsicCallSourceExpressionBindingCount() {
        return intrinsicCallBindings.getBindingCount();
    }

    public int getReadyIntrinsicCallSourceExpressionBindingCount() {
        return intrinsicCallBindings.getReadyBindingCount();
    }

    public int getUnsupportedIntrinsicCallSourceExpressionBindingCount() {
        return intrinsicCallBindings.getUnsupportedBindingCount();
    }

    public int getIntrinsicCallSourceExpressionEmittedInstructionCount() {
        return intrinsicCallBindings.getEmittedInstructionCount();
    }

    public int getForeignBoundarySourceExpressionBindingCount() {
        return foreignBoundaryBindings.getBindingCount();
    }

    public int getReadyForeignBoundarySourceExpressionBindingCount() {
        return foreignBoundaryBindings.getReadyBindingCount();
    }

    /**
     * Foreign-boundary counts with no counterpart in the other collections and no per-kind
     * overload below.
     */
    public int getStackPreservingScalarForeignBoundarySourceExpressionBindingCount() {
        return foreignBoundaryBindings.getStackPreservingScalarBindingCount();
    }

    public int getUnsupportedForeignBoundarySourceExpressionBindingCount() {
        return foreignBoundaryBindings.getUnsupportedBindingCount();
    }

    public int getForeignBoundaryBackendUnsupportedConversionCount() {
        return foreignBoundaryBindings.getBackendUnsupportedConversionCount();
    }

    public String getFirstForeignBoundaryBackendUnsupportedReason() {
        return foreignBoundaryBindings.getFirstBackendUnsupportedReason();
    }

    public int getForeignBoundarySourceExpressionEmittedInstructionCount() {
        return foreignBoundaryBindings.getEmittedInstructionCount();
    }

    /**
     * Dispatches by emission kind to the matching collection's total binding count. A null kind is
     * rejected by requireNotNull before the switch, and a kind that matches no case falls through
     * to the AssertionError.
     */
    public int getSourceExpressionBindingCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        switch (requireNotNull(kind, "kind")) {
            case ALIAS_CAST_METHOD_BODY:
                return getAliasCastSourceExpressionBindingCount();
            case PHYSICAL_PROJECTION_METHOD_BODY:
                return getPhysicalProjectionSourceExpressionBindingCount();
            case INTRINSIC_CALL_METHOD_BODY:
                return getIntrinsicCallSourceExpressionBindingCount();
            case FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR:
                return getForeignBoundarySourceExpressionBindingCount();
        }
        throw new AssertionError(kind);
    }

    /**
     * Same dispatch as getSourceExpressionBindingCount(kind), but for ready bindings; the per-kind
     * overload of getReadySourceExpressionEmissionCount delegates here.
     */
    public int getReadySourceExpressionBindingCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        switch (requireNotNull(kind, "kind")) {
            case ALIAS_CAST_METHOD_BODY:
                return getReadyAliasCastSourceExpressionBindingCount();
            case PHYSICAL_PROJECTION_METHOD_BODY:
                return getReadyPhysicalProjectionSourceExpressionBindingCount();
            case INTRINSIC_CALL_METHOD_BODY:
                return getReadyIntrinsicCallSourceExpressionBindingCount();
            case FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR:
                return getReadyForeignBoundarySourceExpressionBindingCount();
        }
        throw new AssertionError(kind);
    }

    /**
     * Takes the per-kind unsupported count from the collection itself rather than from the
     * emissions' own ready flags; getUnsupportedSourceExpressionEmissionCount(kind) returns this
     * value.
     */
    public int getUnsupportedSourceExpressionBindingCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        switch (requireNotNull(kind, "kind")) {
            case ALIAS_CAST_METHOD_BODY:
                return getUnsupportedAliasCastSourceExpressionBindingCount();
            case PHYSICAL_PROJECTION_METHOD_BODY:
                return getUnsupportedPhysicalProjectionSourceExpressionBindingCount();
            case INTRINSIC_CALL_METHOD_BODY:
                return getUnsupportedIntrinsicCallSourceExpressionBindingCount();
            case FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR:
                return getUnsupportedForeignBoundarySourceExpressionBindingCount();
        }
        throw new AssertionError(kind);
    }

    /**
     * Per-kind emitted instruction count; getSourceExpressionEmittedInstructionCount() sums the
     * same four values.
     */
    public int getSourceExpressionEmittedInstructionCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        switch (requireNotNull(kind, "kind")) {
            case ALIAS_CAST_METHOD_BODY:
                return getAliasCastSourceExpressionEmittedInstructionCount();
            case PHYSICAL_PROJECTION_METHOD_BODY:
                return getPhysicalProjectionSourceExpressionEmittedInstructionCount();
            case INTRINSIC_CALL_METHOD_BODY:
                return getIntrinsicCallSourceExpressionEmittedInstructionCount();
            case FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR:
                return getForeignBoundarySourceExpressionEmittedInstructionCount();
        }
        throw new AssertionError(kind);
    }

    /**
     * Total over all four collections. For example, 2 alias-cast, 0 physical-projection, 1
     * intrinsic-call and 3 foreign-boundary bindings give 6, which also presizes the list in
     * getSourceExpressionEmissions.
     */
    public int getSourceExpressionBindingCount() {
        return aliasCastBindings.getBindingCount()
                + physicalProjectionBindings.getBindingCount()
                + intrinsicCallBindings.getBindingCount()
                + foreignBoundaryBindings.getBindingCount();
    }

    /**
     * Sum of ready bindings; this total is the whole source-expression supply measured against
     * demand.
     */
    public int getReadySourceExpressionBindingCount() {
        return aliasCastBindings.getReadyBindingCount()
                + physicalProjectionBindings.getReadyBindingCount()
                + intrinsicCallBindings.getReadyBindingCount()
                + foreignBoundaryBindings.getReadyBindingCount();
    }

    public int getUnsupportedSourceExpressionBindingCount() {
        return aliasCastBindings.getUnsupportedBindingCount()
                + physicalProjectionBindings.getUnsupportedBindingCount()
                + intrinsicCallBindings.getUnsupportedBindingCount()
                + foreignBoundaryBindings.getUnsupportedBindingCount();
    }

    /**
     * Same value as getExecutableSupplyCount: hook emissions plus ready source-expression
     * bindings.
     */
    public int getExecutableAstOwnedSurfaceCount() {
        return getRuntimeHookEmissionCount()
                + getReadySourceExpressionBindingCount();
    }

    /**
     * Every runtime-hook emission counts as one unit of supply, ready or not; the readiness of the
     * hook result is checked separately by the contract.
     */
    public int getRuntimeHookExecutableSupplyCount() {
        return getRuntimeHookEmissionCount();
    }

    /**
     * Only ready bindings supply source-expression demand; unsupported bindings add nothing.
     */
    public int getSourceExpressionExecutableSupplyCount() {
        return getReadySourceExpressionBindingCount();
    }

    public int getExecutableSupplyCount() {
        return getRuntimeHookExecutableSupplyCount()
                + getSourceExpressionExecutableSupplyCount();
    }

    /**
     * Uncovered runtime-hook demand, clamped at zero. Demand 5 with 3 emissions gives 2, while
     * demand 3 with 5 emissions gives 0 rather than -2.
     */
    public int getRuntimeHookExecutableCoverageGapCount() {
        return Math.max(0, getRuntimeHookExecutableDemandInstructionCount()
                - getRuntimeHookExecutableSupplyCount());
    }

    /**
     * Source-expression demand minus ready bindings, clamped at zero the same way.
     */
    public int getSourceExpressionExecutableCoverageGapCount() {
        return Math.max(0, getSourceExpressionExecutableDemandInstructionCount()
                - getSourceExpressionExecutableSupplyCount());
    }

    /**
     * Adds the two clamped gaps, so a surplus on one side never offsets a shortfall on the other.
     * Hook demand 2 with no emissions, plus source demand 4 with 6 ready bindings, gives 2 + 0 =
     * 2, not 0.
     */
    public int getExecutableCoverageGapCount() {
        return getRuntimeHookExecutableCoverageGapCount()
                + getSourceExpressionExecutableCoverageGapCount();
    }

    /**
     * Holds zero, one or both kinds in enum order; it is empty exactly when
     * getExecutableCoverageGapCount is 0, since both gaps are non-negative.
     */
    public List<CoverageGapKind> getCoverageGapKinds() {
        ArrayList<CoverageGapKind> gapKinds = new ArrayList<CoverageGapKind>();
        if (getRuntimeHookExecutableCoverageGapCount() > 0) {
            gapKinds.add(CoverageGapKind.RUNTIME_HOOK_EXECUTABLE_DEMAND);
        }
        if (getSourceExpressionExecutableCoverageGapCount() > 0) {
            gapKinds.add(CoverageGapKind.SOURCE_EXPRESSION_EXECUTABLE_DEMAND);
        }
        return Collections.unmodifiableList(gapKinds);
    }

    /**
     * Null when demand is covered; otherwise runtime-hook demand takes precedence if both sides
     * have a gap.
     */
    public CoverageGapKind getFirstCoverageGapKind() {
        List<CoverageGapKind> gapKinds = getCoverageGapKinds();
        return gapKinds.isEmpty() ? null : gapKinds.get(0);
    }

    /**
     * Rebuilds the gap list on each call; a null kind fails in requireNotNull rather than
     * returning false.
     */
    public boolean hasCoverageGapKind(CoverageGapKind kind) {
        return getCoverageGapKinds().contains(requireNotNull(kind, "kind"));
    }

    /**
     * Counts the runtime-hook route once if any hook emission exists, plus one for each emission
     * kind with at least one binding. With no hooks and bindings only for alias cast and intrinsic
     * call, the result is 2.
     */
    public int getDiscoveredExecutableRouteCount() {
        int count = 0;
        if (hasRuntimeHookExecutableRoute()) {
            count++;
        }
        // Kind.values() yields the constants in declaration order, which is also the order of the
        // route kind lists below.
        for (XL16UAstOwnedSourceExpressionEmission.Kind kind : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
            if (hasSourceExpressionRoute(kind)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the same routes but keeps only ready ones. The hook route's readiness is the whole
     * hook result's readiness, and a source route's readiness is its collection's. Only routes
     * that exist are counted, so a ready collection with no bindings adds nothing.
     */
    public int getReadyExecutableRouteCount() {
        int count = 0;
        if (hasRuntimeHookExecutableRoute() && runtimeHookEmissionReady()) {
            count++;
        }
        for (XL16UAstOwnedSourceExpressionEmission.Kind kind : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
            if (hasSourceExpressionRoute(kind) && sourceExpressionBindingsReady(kind)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Lists kinds in the enum's own order, keeping those with at least one binding.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getDiscoveredSourceExpressionRouteKinds() {
        ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
                new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>();
        for (XL16UAstOwnedSourceExpressionEmission.Kind kind : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
            if (hasSourceExpressionRoute(kind)) {
                kinds.add(kind);
            }
        }
        return Collections.unmodifiableList(kinds);
    }

    /**
     * Subset of the discovered kinds whose collection also reports ready.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getReadySourceExpressionRouteKinds() {
        ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
                new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>();
        for (XL16UAstOwnedSourceExpressionEmission.Kind kind : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
            if (hasSourceExpressionRoute(kind) && sourceExpressionBindingsReady(kind)) {
                kinds.add(kind);
            }
        }
        return Collections.unmodifiableList(kinds);
    }

    /**
     * Discovered kinds whose collection asks for compatibility fallback. A collection that asks
     * for fallback but holds no bindings is left out here, although
     * requiresCompatibilitySourceFallback() still counts it.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getCompatibilityFallbackSourceExpressionRouteKinds() {
        ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
                new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>();
        for (XL16UAstOwnedSourceExpressionEmission.Kind kind : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
            if (hasSourceExpressionRoute(kind)
                    && sourceExpressionRequiresCompatibilitySourceFallback(kind)) {
                kinds.add(kind);
            }
        }
        return Collections.unmodifiableList(kinds);
    }

    /**
     * The three route counts are sizes of freshly built kind lists, so each call walks every
     * emission kind again.
     */
    public int getDiscoveredSourceExpressionRouteCount() {
        return getDiscoveredSourceExpressionRouteKinds().size();
    }

    public int getReadySourceExpressionRouteCount() {
        return getReadySourceExpressionRouteKinds().size();
    }

    public int getCompatibilityFallbackSourceExpressionRouteCount() {
        return getCompatibilityFallbackSourceExpressionRouteKinds().size();
    }

    /**
     * At most three, since each fallback route kind is added at most once.
     */
    public int getCompatibilityFallbackRouteCount() {
        return getCompatibilityFallbackRouteKinds().size();
    }

    public List<CompatibilityFallbackRouteKind> getCompatibilityFallbackRouteKinds() {
        ArrayList<CompatibilityFallbackRouteKind> kinds =
                new ArrayList<CompatibilityFallbackRouteKind>();
        // The IR route is checked without any route-presence test, unlike the two routes after it.
        if (codegenIrResult.requiresCompatibilitySourceFallback()) {
            kinds.add(CompatibilityFallbackRouteKind.CODEGEN_IR);
        }
        // Hook fallback is listed only when at least one hook emission exists.
        if (hasRuntimeHookExecutableRoute()
                && runtimeHookEmissionResult.requiresCompatibilitySourceFallback()) {
            kinds.add(CompatibilityFallbackRouteKind.RUNTIME_HOOK_EXECUTABLE);
        }
        // The first kind that needs fallback adds the single source-expression entry, and the
        // break stops the scan, so two failing kinds still yield one entry.
        for (XL16UAstOwnedSourceExpressionEmission.Kind kind : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
            if (hasSourceExpressionRoute(kind)
                    && sourceExpressionRequiresCompatibilitySourceFallback(kind)) {
                kinds.add(CompatibilityFallbackRouteKind.SOURCE_EXPRESSION_EXECUTABLE);
                break;
            }
        }
        return Collections.unmodifiableList(kinds);
    }

    /**
     * The order of getCompatibilityFallbackRouteKinds decides precedence: IR, then runtime hook,
     * then source expression. Returns null when no route needs fallback.
     */
    public CompatibilityFallbackRouteKind getFirstCompatibilityFallbackRouteKind() {
        List<CompatibilityFallbackRouteKind> kinds = getCompatibilityFallbackRouteKinds();
        return kinds.isEmpty() ? null : kinds.get(0);
    }

    public boolean hasCompatibilityFallbackRouteKind(CompatibilityFallbackRouteKind kind) {
        return getCompatibilityFallbackRouteKinds().contains(requireNotNull(kind, "kind"));
    }

    /**
     * Reason for whichever route getFirstCompatibilityFallbackRouteKind picks, or null when none
     * does.
     */
    public String getFirstCompatibilityFallbackRouteReason() {
        CompatibilityFallbackRouteKind kind = getFirstCompatibilityFallbackRouteKind();
        if (kind == null) {
            return null;
        }
        return getCompatibilityFallbackRouteReason(kind);
    }

    /**
     * The first two cases recheck their result's fallback flag and return null when it is off, so
     * asking about a route not in the fallback list gives null. The source-expression case reports
     * the first not-ready emission across all four collections in their fixed order, or null when
     * every emission is ready.
     */
    public String getCompatibilityFallbackRouteReason(CompatibilityFallbackRouteKind kind) {
        switch (requireNotNull(kind, "kind")) {
            case CODEGEN_IR:
                return codegenIrResult.requiresCompatibilitySourceFallback()
                        ? firstUnsupportedIrInstructionReason()
                        : null;
            case RUNTIME_HOOK_EXECUTABLE:
                return runtimeHookEmissionResult.requiresCompatibilitySourceFallback()
                        ? "runtime-hook executable emission requires compatibility source fallback"
                        : null;
            case SOURCE_EXPRESSION_EXECUTABLE:
                return getFirstUnsupportedSourceExpressionEmissionReason();
        }
        throw new AssertionError(kind);
    }

    /**
     * Builds the message from the first unsupported IR instruction's kind and text; kind K with
     * text 'x' yields "codegen IR instruction K for 'x' requires compatibility source fallback".
     * Returns null when the list is empty, even if the IR result asks for fallback.
     */
    private String firstUnsupportedIrInstructionReason() {
        List<XL16UAstOwnedBackendCodegenIrResult.IrInstruction> unsupported =
                codegenIrResult.getUnsupportedInstructions();
        if (unsupported.isEmpty()) {
            return null;
        }
        XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction = unsupported.get(0);
        return "codegen IR instruction "
                + instruction.getInstructionKind()
                + " for '"
                + instruction.getText()
                + "' requires compatibility source fallback";
    }

    /**
     * A hook route exists only when emissions were produced; demand without emissions creates no
     * route and shows up as a coverage gap instead.
     */
    public boolean hasRuntimeHookExecutableRoute() {
        return getRuntimeHookEmissionCount() > 0;
    }

    /**
     * The four convenience checks below each test one fixed kind through hasSourceExpressionRoute.
     */
    public boolean hasAliasCastSourceExpressionRoute() {
        return hasSourceExpressionRoute(
                XL16UAstOwnedSourceExpressionEmission.Kind.ALIAS_CAST_METHOD_BODY);
    }

    public boolean hasPhysicalProjectionSourceExpressionRoute() {
        return hasSourceExpressionRoute(
                XL16UAstOwnedSourceExpressionEmission.Kind.PHYSICAL_PROJECTION_METHOD_BODY);
    }

    public boolean hasIntrinsicCallSourceExpressionRoute() {
        return hasSourceExpressionRoute(
                XL16UAstOwnedSourceExpressionEmission.Kind.INTRINSIC_CALL_METHOD_BODY);
    }

    public boolean hasForeignBoundarySourceExpressionRoute() {
        return hasSourceExpressionRoute(
                XL16UAstOwnedSourceExpressionEmission.Kind.FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR);
    }

    /**
     * A route exists for a kind when its collection has at least one binding, ready or not.
     */
    public boolean hasSourceExpressionRoute(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getSourceExpressionBindingCount(kind) > 0;
    }

    /**
     * True when no route has been discovered, since both counts are then 0; otherwise each
     * discovered route must be ready.
     */
    public boolean everyDiscoveredExecutableRouteReady() {
        return getDiscoveredExecutableRouteCount() == getReadyExecutableRouteCount();
    }

    public boolean runtimeHookExecutableDemandCovered() {
        return getRuntimeHookExecutableCoverageGapCount() == 0;
    }

    public boolean sourceExpressionExecutableDemandCovered() {
        return getSourceExpressionExecutableCoverageGapCount() == 0;
    }

    /**
     * Both clamped gaps must be zero; this is the coverage test used by getSchedulingState and
     * readyForCoveredAstOwnedFinalCodegen.
     */
    public boolean executableDemandCovered() {
        return runtimeHookExecutableDemandCovered()
                && sourceExpressionExecutableDemandCovered();
    }

    public int getSourceExpressionEmittedInstructionCount() {
        return aliasCastBindings.getEmittedInstructionCount()
                + physicalProjectionBindings.getEmittedInstructionCount()
                + intrinsicCallBindings.getEmittedInstructionCount()
                + foreignBoundaryBindings.getEmittedInstructionCount();
    }

    /**
     * Concatenates every binding of the four collections into a new list on each call, presized to
     * the summed binding count; this order fixes which emission the "first" queries below return.
     */
    public List<XL16UAstOwnedSourceExpressionEmission> getSourceExpressionEmissions() {
        ArrayList<XL16UAstOwnedSourceExpressionEmission> emissions =
                new ArrayList<XL16UAstOwnedSourceExpressionEmission>(getSourceExpressionBindingCount());
        addSourceExpressionEmissions(emissions, aliasCastBindings.getBindings());
        addSourceExpressionEmissions(emissions, physicalProjectionBindings.getBindings());
        addSourceExpressionEmissions(emissions, intrinsicCallBindings.getBindings());
        addSourceExpressionEmissions(emissions, foreignBoundaryBindings.getBindings());
        return Collections.unmodifiableList(emissions);
    }

    /**
     * The wildcard accepts lists whose elements are subtypes of the emission type, so all four
     * collections can be appended to one list.
     */
    private static void addSourceExpressionEmissions(
            List<XL16UAstOwnedSourceExpressionEmission> target,
            List<? extends XL16UAstOwnedSourceExpressionEmission> source) {
        target.addAll(source);
    }

    /**
     * Null when no collection holds a binding; otherwise the first alias-cast binding if one
     * exists, else the first binding of the next nonempty collection.
     */
    public XL16UAstOwnedSourceExpressionEmission getFirstSourceExpressionEmission() {
        List<XL16UAstOwnedSourceExpressionEmission> emissions = getSourceExpressionEmissions();
        return emissions.isEmpty() ? null : emissions.get(0);
    }

    /**
     * Passes null to mean every kind.
     */
    public List<XL16UAstOwnedSourceExpressionEmission> getUnsupportedSourceExpressionEmissions() {
        return getUnsupportedSourceExpressionEmissions(null);
    }

    /**
     * Filters by each emission's own readiness flag, and by kind only when kind is non-null.
     * Unlike the other per-kind methods, this one accepts null, which the no-argument overloads
     * pass to mean every kind.
     */
    public List<XL16UAstOwnedSourceExpressionEmission> getUnsupportedSourceExpressionEmissions(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        ArrayList<XL16UAstOwnedSourceExpressionEmission> unsupported =
                new ArrayList<XL16UAstOwnedSourceExpressionEmission>();
        for (XL16UAstOwnedSourceExpressionEmission emission : getSourceExpressionEmissions()) {
            if (!emission.readyForAstOwnedSourceExpressionEmission()
                    && (kind == null
                    || emission.getSourceExpressionEmissionKind() == kind)) {
                unsupported.add(emission);
            }
        }
        return Collections.unmodifiableList(unsupported);
    }

    public XL16UAstOwnedSourceExpressionEmission getFirstUnsupportedSourceExpressionEmission() {
        return getFirstUnsupportedSourceExpressionEmission(null);
    }

    /**
     * Null when nothing of that kind, or of any kind for a null argument, is not ready.
     */
    public XL16UAstOwnedSourceExpressionEmission getFirstUnsupportedSourceExpressionEmission(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        List<XL16UAstOwnedSourceExpressionEmission> unsupported =
                getUnsupportedSourceExpressionEmissions(kind);
        return unsupported.isEmpty() ? null : unsupported.get(0);
    }

    public String getFirstUnsupportedSourceExpressionEmissionReason() {
        return getFirstUnsupportedSourceExpressionEmissionReason(null);
    }

    /**
     * Returns the reason reported by the first not-ready emission of the kind, or null when there
     * is none.
     */
    public String getFirstUnsupportedSourceExpressionEmissionReason(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        XL16UAstOwnedSourceExpressionEmission unsupported =
                getFirstUnsupportedSourceExpressionEmission(kind);
        return unsupported == null ? null : unsupported.getUnsupportedReason();
    }

    /**
     * Counts the concatenated emission list, whereas the per-kind overload below asks the
     * collection for its binding count.
     */
    public int getSourceExpressionEmissionCount() {
        return getSourceExpressionEmissions().size();
    }

    public int getSourceExpressionEmissionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getSourceExpressionBindingCount(kind);
    }

    /**
     * Counts emissions whose own ready flag is set; the per-kind overload instead returns the
     * collection's ready binding count.
     */
    public int getReadySourceExpressionEmissionCount() {
        int count = 0;
        for (XL16UAstOwnedSourceExpressionEmission emission : getSourceExpressionEmissions()) {
            if (emission.readyForAstOwnedSourceExpressionEmission()) {
                count++;
            }
        }
        return count;
    }

    public int getReadySourceExpressionEmissionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getReadySourceExpressionBindingCount(kind);
    }

    /**
     * Counts emissions that are not ready by their own flag; the per-kind overload returns the
     * collection's unsupported binding count instead.
     */
    public int getUnsupportedSourceExpressionEmissionCount() {
        return getUnsupportedSourceExpressionEmissions().size();
    }

    public int getUnsupportedSourceExpressionEmissionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getUnsupportedSourceExpressionBindingCount(kind);
    }

    /**
     * True for an empty set of emissions (0 == 0); otherwise every emission's ready flag must be
     * set.
     */
    public boolean everySourceExpressionEmissionReady() {
        return getSourceExpressionEmissionCount() == getReadySourceExpressionEmissionCount();
    }

    /**
     * Readiness of the whole hook result; this flag alone stands for the runtime-hook route in the
     * ready route counts and in the contract.
     */
    public boolean runtimeHookEmissionReady() {
        return runtimeHookEmissionResult.readyForAstRuntimeHookBytecodeEmission();
    }

    /**
     * All four collections must report ready; the && chain stops at the first that does not.
     */
    public boolean sourceExpressionBindingsReady() {
        return aliasCastBindings.readyForAstOwnedAliasCastSourceExpressionMethodBodyCollection()
                && physicalProjectionBindings
                .readyForAstOwnedPhysicalProjectionSourceExpressionMethodBodyCollection()
                && intrinsicCallBindings
                .readyForAstOwnedIntrinsicCallSourceExpressionMethodBodyCollection()
                && foreignBoundaryBindings.readyForForeignBoundarySourceExpressionEmissionBindings();
    }

    /**
     * Per-kind variant of the check above, dispatched to one collection; a null kind fails in
     * requireNotNull.
     */
    public boolean sourceExpressionBindingsReady(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        switch (requireNotNull(kind, "kind")) {
            case ALIAS_CAST_METHOD_BODY:
                return aliasCastSourceExpressionBindingsReady();
            case PHYSICAL_PROJECTION_METHOD_BODY:
                return physicalProjectionSourceExpressionBindingsReady();
            case INTRINSIC_CALL_METHOD_BODY:
                return intrinsicCallSourceExpressionBindingsReady();
            case FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR:
                return foreignBoundarySourceExpressionBindingsReady();
        }
        throw new AssertionError(kind);
    }

    public boolean aliasCastSourceExpressionBindingsReady() {
        return aliasCastBindings.readyForAstOwnedAliasCastSourceExpressionMethodBodyCollection();
    }

    public boolean physicalProjectionSourceExpressionBindingsReady() {
        return physicalProjectionBindings
                .readyForAstOwnedPhysicalProjectionSourceExpressionMethodBodyCollection();
    }

    public boolean intrinsicCallSourceExpressionBindingsReady() {
        return intrinsicCallBindings
                .readyForAstOwnedIntrinsicCallSourceExpressionMethodBodyCollection();
    }

    public boolean foreignBoundarySourceExpressionBindingsReady() {
        return foreignBoundaryBindings.readyForForeignBoundarySourceExpressionEmissionBindings();
    }

    public boolean foreignBoundarySourceExpressionScalarBackendReady() {
        return foreignBoundaryBindings.readyForStackPreservingScalarForeignBoundaryBackend();
    }

    public boolean foreignBoundarySourceExpressionCurrentBackendReady() {
        return foreignBoundaryBindings.readyForCurrentForeignBoundaryBackend();
    }

    /**
     * Contract readiness needs the IR result, the hook result and all four binding collections to
     * report ready; it says nothing about coverage or fallback.
     */
    public boolean readyForAstOwnedFinalCodegenContract() {
        return codegenIrResult.readyForAstOwnedBackendCodegenIr()
                && runtimeHookEmissionReady()
                && sourceExpressionBindingsReady();
    }

    /**
     * Adds the coverage test to contract readiness but, unlike getSchedulingState, does not look
     * at compatibility fallback.
     */
    public boolean readyForCoveredAstOwnedFinalCodegen() {
        return readyForAstOwnedFinalCodegenContract()
                && executableDemandCovered();
    }

    /**
     * Checks run in a fixed precedence: fallback first, then contract readiness, then coverage. So
     * a result that needs fallback and also has a coverage gap reports
     * COMPATIBILITY_FALLBACK_REQUIRED, and COVERAGE_GAP appears only once the contract is ready;
     * reordering these ifs changes which state callers see.
     */
    public FinalCodegenSchedulingState getSchedulingState() {
        if (requiresCompatibilitySourceFallback()) {
            return FinalCodegenSchedulingState.COMPATIBILITY_FALLBACK_REQUIRED;
        }
        if (!readyForAstOwnedFinalCodegenContract()) {
            return FinalCodegenSchedulingState.CONTRACT_NOT_READY;
        }
        if (!executableDemandCovered()) {
            return FinalCodegenSchedulingState.COVERAGE_GAP;
        }
        return FinalCodegenSchedulingState.COVERED_READY;
    }

    /**
     * True only for COVERED_READY, meaning no fallback, contract ready and demand covered.
     */
    public boolean readyForAstOwnedFinalCodegenScheduling() {
        return getSchedulingState()
                == FinalCodegenSchedulingState.COVERED_READY;
    }

    /**
     * Per-kind state with its own precedence. A kind with no bindings is COVERED_READY before
     * anything else is checked, so a collection that asks for fallback but holds nothing does not
     * block its kind. Otherwise fallback wins, then the collection's readiness, then whether ready
     * bindings cover all bindings; for example, 3 bindings with 2 ready give COVERAGE_GAP when the
     * collection is ready and asks for no fallback.
     */
    public FinalCodegenSchedulingState getSourceExpressionSchedulingState(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        requireNotNull(kind, "kind");
        if (getSourceExpressionEmissionCount(kind) == 0) {
            return FinalCodegenSchedulingState.COVERED_READY;
        }
        if (sourceExpressionRequiresCompatibilitySourceFallback(kind)) {
            return FinalCodegenSchedulingState.COMPATIBILITY_FALLBACK_REQUIRED;
        }
        if (!sourceExpressionBindingsReady(kind)) {
            return FinalCodegenSchedulingState.CONTRACT_NOT_READY;
        }
        // Per-kind coverage compares ready bindings with all bindings of the kind, not with IR
        // demand as the whole-contract check does.
        if (getReadySourceExpressionEmissionCount(kind)
                < getSourceExpressionEmissionCount(kind)) {
            return FinalCodegenSchedulingState.COVERAGE_GAP;
        }
        return FinalCodegenSchedulingState.COVERED_READY;
    }

    public boolean sourceExpressionSchedulingReady(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getSourceExpressionSchedulingState(kind)
                == FinalCodegenSchedulingState.COVERED_READY;
    }

    /**
     * Returns null for a ready kind, otherwise a message for the blocking state. The fallback case
     * reuses the reason of the first not-ready emission of that kind, which is null if every
     * emission of the kind is ready by its own flag. A null kind fails inside
     * getSourceExpressionSchedulingState.
     */
    public String getSourceExpressionSchedulingBlockerReason(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        switch (getSourceExpressionSchedulingState(kind)) {
            case COVERED_READY:
                return null;
            case COVERAGE_GAP:
                return "final-codegen ready source-expression emissions do not cover discovered route bindings for "
                        + kind;
            case COMPATIBILITY_FALLBACK_REQUIRED:
                return getFirstUnsupportedSourceExpressionEmissionReason(kind);
            case CONTRACT_NOT_READY:
                return "final-codegen source-expression bindings are not ready for " + kind;
        }
        // Reached only for a state no case handles; the state is computed again for the error
        // message.
        throw new AssertionError(getSourceExpressionSchedulingState(kind));
    }

    /**
     * True only when the whole-contract state is COVERAGE_GAP, so it is false when a gap exists
     * but fallback or contract readiness takes precedence; hasCoverageGaps below looks at the
     * counts alone.
     */
    public boolean hasFinalCodegenCoverageGap() {
        return getSchedulingState()
                == FinalCodegenSchedulingState.COVERAGE_GAP;
    }

    public boolean hasCoverageGaps() {
        return getExecutableCoverageGapCount() > 0;
    }

    /**
     * Any one of the six inputs asking for fallback is enough, whether or not that input has a
     * discovered route; the || chain stops at the first true.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return codegenIrResult.requiresCompatibilitySourceFallback()
                || runtimeHookEmissionResult.requiresCompatibilitySourceFallback()
                || aliasCastBindings.requiresCompatibilitySourceFallback()
                || physicalProjectionBindings.requiresCompatibilitySourceFallback()
                || intrinsicCallBindings.requiresCompatibilitySourceFallback()
                || foreignBoundaryBindings.requiresCompatibilitySourceFallback();
    }

    public boolean aliasCastSourceExpressionRequiresCompatibilitySourceFallback() {
        return aliasCastBindings.requiresCompatibilitySourceFallback();
    }

    public boolean physicalProjectionSourceExpressionRequiresCompatibilitySourceFallback() {
        return physicalProjectionBindings.requiresCompatibilitySourceFallback();
    }

    public boolean intrinsicCallSourceExpressionRequiresCompatibilitySourceFallback() {
        return intrinsicCallBindings.requiresCompatibilitySourceFallback();
    }

    public boolean foreignBoundarySourceExpressionRequiresCompatibilitySourceFallback() {
        return foreignBoundaryBindings.requiresCompatibilitySourceFallback();
    }

    /**
     * Per-kind fallback flag, dispatched to one collection; used by the fallback route lists and
     * by the per-kind scheduling state.
     */
    public boolean sourceExpressionRequiresCompatibilitySourceFallback(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        switch (requireNotNull(kind, "kind")) {
            case ALIAS_CAST_METHOD_BODY:
                return aliasCastSourceExpressionRequiresCompatibilitySourceFallback();
            case PHYSICAL_PROJECTION_METHOD_BODY:
                return physicalProjectionSourceExpressionRequiresCompatibilitySourceFallback();
            case INTRINSIC_CALL_METHOD_BODY:
                return intrinsicCallSourceExpressionRequiresCompatibilitySourceFallback();
            case FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR:
                return foreignBoundarySourceExpressionRequiresCompatibilitySourceFallback();
        }
        throw new AssertionError(kind);
    }
}
