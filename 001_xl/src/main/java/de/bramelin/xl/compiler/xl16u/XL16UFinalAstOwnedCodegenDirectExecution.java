/*
 * Holds one route execution result from final AST-owned code generation and answers readiness,
 * count and first-record questions about it and about its three family sub-results: runtime hook,
 * source expression and foreign boundary. The constructor copies the counts of the aggregate and
 * of each family into FamilyState snapshots. It then builds three closure results and a backend
 * retirement plan by passing this instance to their factories. Callers can read the snapshots,
 * look up first records by route kind, target or command kind, or emit bytecode and invoke helpers
 * through a chosen payload. An optional writer typed input plan is attached through
 * withWriterTypedInputPlan, which returns a new instance.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

import org.objectweb.asm.MethodVisitor;

import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenCommandPlan.CommandKind;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenPipeline.RouteKind;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenTargetSchedule.Target;

/**
 * Every field is final and no method reassigns one. withWriterTypedInputPlan is the only way to
 * get a variant, and it returns either this instance or a fresh one built from the same aggregate
 * result. Two instances with equal inputs compare equal under equals and hashCode.
 */
final class XL16UFinalAstOwnedCodegenDirectExecution {

    /**
     * Gives the aggregate result and the three family results one shape, although their getters
     * have different names. Each holds four execution counts (total, ready, compatibility
     * fallback, blocked), four input counts and four payload counts in the same split, plus a
     * blocker reason. All queries further down work on these copied numbers and never re-read the
     * source result.
     */
    private static final class FamilyState {
        /**
         * Total executions for this family. The ready, fallback and blocked execution counts below
         * are kept as separate numbers and are combined only inside the shared support helpers,
         * for example by readyForDirectExecution.
         */
        private final int routeExecutionCount;
        private final int readyRouteExecutionCount;
        private final int compatibilityFallbackRouteExecutionCount;
        private final int blockedRouteExecutionCount;
        /**
         * For the family states these two totals come from the family's own input and payload
         * getters. For the aggregate state both take the route execution count; see
         * fromRouteExecutionResult.
         */
        private final int routeInputCount;
        private final int routePayloadCount;
        private final int readyRouteInputCount;
        private final int readyRoutePayloadCount;
        private final int compatibilityFallbackRouteInputCount;
        private final int compatibilityFallbackRoutePayloadCount;
        private final int blockedRouteInputCount;
        private final int blockedRoutePayloadCount;
        /**
         * Raw reason copied from the source result. Callers read it only through getBlockerReason,
         * which hands it to the support helper together with the readiness flag.
         */
        private final String blockerReason;

        /**
         * All thirteen arguments are positional and twelve are ints, so a factory that passes two
         * counts in the wrong order still compiles. Each from* factory below must keep exactly
         * this parameter order.
         */
        FamilyState(int routeExecutionCount, int readyRouteExecutionCount, int compatibilityFallbackRouteExecutionCount,
                int blockedRouteExecutionCount, int routeInputCount, int routePayloadCount, int readyRouteInputCount,
                int readyRoutePayloadCount, int compatibilityFallbackRouteInputCount,
                int compatibilityFallbackRoutePayloadCount, int blockedRouteInputCount,
                int blockedRoutePayloadCount, String blockerReason) {
            this.routeExecutionCount = routeExecutionCount;
            this.readyRouteExecutionCount = readyRouteExecutionCount;
            this.compatibilityFallbackRouteExecutionCount = compatibilityFallbackRouteExecutionCount;
            this.blockedRouteExecutionCount = blockedRouteExecutionCount;
            this.routeInputCount = routeInputCount;
            this.routePayloadCount = routePayloadCount;
            this.readyRouteInputCount = readyRouteInputCount;
            this.readyRoutePayloadCount = readyRoutePayloadCount;
            this.compatibilityFallbackRouteInputCount = compatibilityFallbackRouteInputCount;
            this.compatibilityFallbackRoutePayloadCount = compatibilityFallbackRoutePayloadCount;
            this.blockedRouteInputCount = blockedRouteInputCount;
            this.blockedRoutePayloadCount = blockedRoutePayloadCount;
            this.blockerReason = blockerReason;
        }

        /**
         * Maps the aggregate result. The fifth and sixth arguments, the total input and payload
         * counts, both take getRouteExecutionCount(). For example, 4 executions put 4 into all
         * three total slots, so hasRouteInput and hasRoutePayload on the aggregate state agree
         * with hasRouteExecutions.
         */
        static FamilyState fromRouteExecutionResult(XL16UFinalAstOwnedCodegenRouteExecutionResult result) {
            return new FamilyState(
                    result.getRouteExecutionCount(),
                    result.getReadyRouteExecutionCount(),
                    result.getCompatibilityFallbackRouteExecutionCount(),
                    result.getBlockedRouteExecutionCount(),
                    result.getRouteExecutionCount(),
                    result.getRouteExecutionCount(),
                    result.getReadyRouteInputCount(),
                    result.getReadyRoutePayloadCount(),
                    result.getCompatibilityFallbackRouteInputCount(),
                    result.getCompatibilityFallbackRoutePayloadCount(),
                    result.getBlockedRouteInputCount(),
                    result.getBlockedRoutePayloadCount(),
                    result.getBlockerReason());
        }

        /**
         * Maps the runtime-hook family result slot for slot in constructor order. Its execution
         * counts come from the RuntimeHook*Execution getters, and its totals come from distinct
         * input and payload getters rather than the execution count.
         */
        static FamilyState fromRuntimeHookRouteResult(XL16UFinalAstOwnedCodegenRuntimeHookRouteResult result) {
            return new FamilyState(
                    result.getRuntimeHookExecutionCount(),
                    result.getReadyRuntimeHookExecutionCount(),
                    result.getCompatibilityFallbackRuntimeHookExecutionCount(),
                    result.getBlockedRuntimeHookExecutionCount(),
                    result.getRuntimeHookRouteInputCount(),
                    result.getRuntimeHookRoutePayloadCount(),
                    result.getReadyRuntimeHookRouteInputCount(),
                    result.getReadyRuntimeHookRoutePayloadCount(),
                    result.getCompatibilityFallbackRuntimeHookRouteInputCount(),
                    result.getCompatibilityFallbackRuntimeHookRoutePayloadCount(),
                    result.getBlockedRuntimeHookRouteInputCount(),
                    result.getBlockedRuntimeHookRoutePayloadCount(),
                    result.getBlockerReason());
        }

        /**
         * Same mapping for the source-expression family. Each of the twelve counts and the blocker
         * reason comes from the matching SourceExpression getter, in the order the constructor
         * expects.
         */
        static FamilyState fromSourceExpressionRouteResult(
                XL16UFinalAstOwnedCodegenSourceExpressionRouteResult result) {
            return new FamilyState(
                    result.getSourceExpressionExecutionCount(),
                    result.getReadySourceExpressionExecutionCount(),
                    result.getCompatibilityFallbackSourceExpressionExecutionCount(),
                    result.getBlockedSourceExpressionExecutionCount(),
                    result.getSourceExpressionRouteInputCount(),
                    result.getSourceExpressionRoutePayloadCount(),
                    result.getReadySourceExpressionRouteInputCount(),
                    result.getReadySourceExpressionRoutePayloadCount(),
                    result.getCompatibilityFallbackSourceExpressionRouteInputCount(),
                    result.getCompatibilityFallbackSourceExpressionRoutePayloadCount(),
                    result.getBlockedSourceExpressionRouteInputCount(),
                    result.getBlockedSourceExpressionRoutePayloadCount(),
                    result.getBlockerReason());
        }

        /**
         * Same mapping for the foreign-boundary family, with the twelve counts and the reason in
         * constructor order.
         */
        static FamilyState fromForeignBoundaryRouteResult(
                XL16UFinalAstOwnedCodegenForeignBoundaryRouteResult result) {
            return new FamilyState(
                    result.getForeignBoundaryExecutionCount(),
                    result.getReadyForeignBoundaryExecutionCount(),
                    result.getCompatibilityFallbackForeignBoundaryExecutionCount(),
                    result.getBlockedForeignBoundaryExecutionCount(),
                    result.getForeignBoundaryRouteInputCount(),
                    result.getForeignBoundaryRoutePayloadCount(),
                    result.getReadyForeignBoundaryRouteInputCount(),
                    result.getReadyForeignBoundaryRoutePayloadCount(),
                    result.getCompatibilityFallbackForeignBoundaryRouteInputCount(),
                    result.getCompatibilityFallbackForeignBoundaryRoutePayloadCount(),
                    result.getBlockedForeignBoundaryRouteInputCount(),
                    result.getBlockedForeignBoundaryRoutePayloadCount(),
                    result.getBlockerReason());
        }

        /**
         * Each has* check passes one count to the shared hasAny test and ignores every readiness
         * flag. A state can therefore report ready inputs even while readyForDirectExecution is
         * false.
         */
        boolean hasRouteExecutions() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(routeExecutionCount);
        }

        boolean hasRouteInput() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(routeInputCount);
        }

        boolean hasRoutePayload() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(routePayloadCount);
        }

        boolean hasReadyRouteExecutions() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(readyRouteExecutionCount);
        }

        boolean hasReadyRouteInput() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(readyRouteInputCount);
        }

        boolean hasReadyRoutePayload() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(readyRoutePayloadCount);
        }

        /**
         * Despite its name, this is the hasAny test on the fallback execution count. Its result
         * also serves as the state flag for the three canUseCompatibilityFallback checks further
         * down.
         */
        boolean requiresCompatibilityFallback() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(compatibilityFallbackRouteExecutionCount);
        }

        boolean hasCompatibilityFallbackRouteInput() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport
                    .hasAny(compatibilityFallbackRouteInputCount);
        }

        boolean hasCompatibilityFallbackRoutePayload() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport
                    .hasAny(compatibilityFallbackRoutePayloadCount);
        }

        /**
         * Looks only at the blocked execution count. Blocked input or blocked payload counts on
         * their own never make this true.
         */
        boolean blockedForDirectExecution() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(blockedRouteExecutionCount);
        }

        boolean hasBlockedRouteInput() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(blockedRouteInputCount);
        }

        boolean hasBlockedRoutePayload() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(blockedRoutePayloadCount);
        }

        /**
         * Readiness is computed from the three execution counts alone (ready, fallback, blocked),
         * combined by the support helper. Input and payload counts play no part. The result gates
         * the three canUseReady checks and is passed on when the blocker reason is chosen.
         */
        boolean readyForDirectExecution() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.readyForDirectExecution(
                    readyRouteExecutionCount, compatibilityFallbackRouteExecutionCount,
                    blockedRouteExecutionCount);
        }

        /**
         * Payloads are judged by routePayloadUsableForState, while inputs and executions use
         * routeRecordUsableForState. Each check pairs one count with the state flag of its group,
         * which in the ready group is readyForDirectExecution.
         */
        boolean canUseReadyRoutePayload() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadUsableForState(
                    readyRoutePayloadCount, readyForDirectExecution());
        }

        boolean canUseReadyRouteInput() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeRecordUsableForState(
                    readyRouteInputCount, readyForDirectExecution());
        }

        boolean canUseReadyRouteExecution() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeRecordUsableForState(
                    readyRouteExecutionCount, readyForDirectExecution());
        }

        /**
         * The fallback group follows the same pattern as the ready group. Each fallback count is
         * paired with requiresCompatibilityFallback rather than with the ready flag.
         */
        boolean canUseCompatibilityFallbackRoutePayload() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadUsableForState(
                    compatibilityFallbackRoutePayloadCount, requiresCompatibilityFallback());
        }

        boolean canUseCompatibilityFallbackRouteInput() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeRecordUsableForState(
                    compatibilityFallbackRouteInputCount, requiresCompatibilityFallback());
        }

        boolean canUseCompatibilityFallbackRouteExecution() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeRecordUsableForState(
                    compatibilityFallbackRouteExecutionCount, requiresCompatibilityFallback());
        }

        /**
         * The blocked group pairs each blocked count with blockedForDirectExecution. Blocked
         * records are therefore judged against the blocked state and not the ready one.
         */
        boolean canUseBlockedRoutePayload() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadUsableForState(
                    blockedRoutePayloadCount, blockedForDirectExecution());
        }

        boolean canUseBlockedRouteInput() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeRecordUsableForState(
                    blockedRouteInputCount, blockedForDirectExecution());
        }

        boolean canUseBlockedRouteExecution() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeRecordUsableForState(
                    blockedRouteExecutionCount, blockedForDirectExecution());
        }

        /**
         * Passes the readiness flag and the stored reason to the support helper, which decides
         * what to return. This class never inspects the reason string itself.
         */
        String getBlockerReason() {
            return XL16UFinalAstOwnedCodegenRouteFamilySupport.determineReadinessBlockerReason(
                    readyForDirectExecution(), blockerReason);
        }
    }

    /**
     * Holds the aggregate result and the three family results taken from it once at construction.
     * Every later first-record lookup and every emission call reaches the same family objects.
     */
    private static final class RouteResults {
        private final XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult;
        private final XL16UFinalAstOwnedCodegenRuntimeHookRouteResult runtimeHookRouteResult;
        private final XL16UFinalAstOwnedCodegenSourceExpressionRouteResult sourceExpressionRouteResult;
        private final XL16UFinalAstOwnedCodegenForeignBoundaryRouteResult foreignBoundaryRouteResult;

        RouteResults(XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult) {
            // The aggregate result goes through requireNotNull before the next three lines call
            // its family getters.
            this.routeExecutionResult = XL16UContracts.requireNotNull(routeExecutionResult, "routeExecutionResult");
            this.runtimeHookRouteResult = this.routeExecutionResult.getRuntimeHookRouteResult();
            this.sourceExpressionRouteResult = this.routeExecutionResult.getSourceExpressionRouteResult();
            this.foreignBoundaryRouteResult = this.routeExecutionResult.getForeignBoundaryRouteResult();
        }
    }

    /**
     * Holds the four snapshots, one aggregate and one per family. All are built in a single step
     * from RouteResults, and the outer class's public count getters read their fields directly.
     */
    private static final class FamilyStates {
        private final FamilyState aggregateState;
        private final FamilyState runtimeHookState;
        private final FamilyState sourceExpressionState;
        private final FamilyState foreignBoundaryState;

        FamilyStates(RouteResults routeResults) {
            this.aggregateState = FamilyState.fromRouteExecutionResult(routeResults.routeExecutionResult);
            this.runtimeHookState = FamilyState
                    .fromRuntimeHookRouteResult(routeResults.runtimeHookRouteResult);
            this.sourceExpressionState = FamilyState
                    .fromSourceExpressionRouteResult(routeResults.sourceExpressionRouteResult);
            this.foreignBoundaryState = FamilyState
                    .fromForeignBoundaryRouteResult(routeResults.foreignBoundaryRouteResult);
        }
    }

    /**
     * Source of all first-record lookups, per-kind counts and emission paths. Its aggregate result
     * is one of the two values that equals and hashCode use.
     */
    private final RouteResults routeResults;
    /**
     * Null until withWriterTypedInputPlan supplies a plan. Every writer typed input method checks
     * for null first and then answers zero, false, null or a fixed message instead of failing.
     */
    private final XL16UFinalAstOwnedCodegenWriterTypedInputPlan writerTypedInputPlan;
    /**
     * Snapshot counts that back all has*, canUse*, readiness and blocker-reason queries. The count
     * getters return these numbers and do not ask the live results again.
     */
    private final FamilyStates familyStates;
    /**
     * The three closure results and the retirement plan are computed once in the constructor and
     * stored. The getFinalTyped* methods and the closure and retirement methods below forward to
     * these stored objects.
     */
    private final XL16UFinalTypedRuntimeHookClosureResult finalTypedRuntimeHookClosureResult;
    private final XL16UFinalTypedSourceExpressionClosureResult finalTypedSourceExpressionClosureResult;
    private final XL16UFinalTypedForeignBoundaryClosureResult finalTypedForeignBoundaryClosureResult;
    private final XL16UFinalTypedBackendRetirementPlan finalTypedBackendRetirementPlan;

    /**
     * The only construction path from outside this class, and it always starts without a writer
     * typed input plan. A plan can be added afterwards only through withWriterTypedInputPlan.
     */
    static XL16UFinalAstOwnedCodegenDirectExecution fromRouteExecutionResult(
            XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult) {
        return new XL16UFinalAstOwnedCodegenDirectExecution(routeExecutionResult);
    }

    private XL16UFinalAstOwnedCodegenDirectExecution(
            XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult) {
        // Chains to the full constructor with a null plan, so both paths share one initialization
        // order.
        this(routeExecutionResult, null);
    }

    private XL16UFinalAstOwnedCodegenDirectExecution(
            XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult,
            XL16UFinalAstOwnedCodegenWriterTypedInputPlan writerTypedInputPlan) {
        // routeResults and familyStates are assigned first so that both are already set when each
        // factory below receives this instance.
        this.routeResults = new RouteResults(routeExecutionResult);
        this.writerTypedInputPlan = writerTypedInputPlan;
        this.familyStates = new FamilyStates(routeResults);
        // The closure results are built in a fixed order: runtime hook, then source expression,
        // then foreign boundary, and the retirement plan last. Moving one of these assignments
        // changes which fields are still unset while an earlier factory runs.
        this.finalTypedRuntimeHookClosureResult =
                XL16UFinalTypedRuntimeHookClosureResult.fromDirectExecution(this);
        this.finalTypedSourceExpressionClosureResult =
                XL16UFinalTypedSourceExpressionClosureResult.fromDirectExecution(this);
        this.finalTypedForeignBoundaryClosureResult =
                XL16UFinalTypedForeignBoundaryClosureResult.fromDirectExecution(this);
        this.finalTypedBackendRetirementPlan =
                XL16UFinalTypedBackendRetirementPlan.fromDirectExecution(this);
    }

    /**
     * Rejects a null plan, so this method cannot remove an attached plan. An equal plan returns
     * this same instance. Any other plan builds a fresh instance from the same aggregate result,
     * which recomputes the family snapshots, the closure results and the retirement plan as well.
     */
    public XL16UFinalAstOwnedCodegenDirectExecution withWriterTypedInputPlan(
            XL16UFinalAstOwnedCodegenWriterTypedInputPlan writerTypedInputPlan) {
        XL16UFinalAstOwnedCodegenWriterTypedInputPlan requiredPlan =
                XL16UContracts.requireNotNull(writerTypedInputPlan,
                        "writerTypedInputPlan");
        // Objects.equals tolerates the null field: a null current plan never equals the non-null
        // argument, so the first attach always builds a new instance.
        if (Objects.equals(this.writerTypedInputPlan, requiredPlan)) {
            return this;
        }
        return new XL16UFinalAstOwnedCodegenDirectExecution(
                routeResults.routeExecutionResult, requiredPlan);
    }

    /**
     * Returns the aggregate result held in routeResults, the same object that the RouteKind,
     * Target and CommandKind lookups further down query.
     */
    public XL16UFinalAstOwnedCodegenRouteExecutionResult getRouteExecutionResult() {
        return routeResults.routeExecutionResult;
    }

    /**
     * Returns the stored retirement plan. The getFinalTypedBackendRetirement* methods further down
     * forward to this same object.
     */
    public XL16UFinalTypedBackendRetirementPlan getFinalTypedBackendRetirementPlan() {
        return finalTypedBackendRetirementPlan;
    }

    public XL16UFinalTypedRuntimeHookClosureResult getFinalTypedRuntimeHookClosureResult() {
        return finalTypedRuntimeHookClosureResult;
    }

    /**
     * The runtime-hook closure getters from here on forward to the stored closure result without
     * adding anything. The source-expression and foreign-boundary closures follow the same
     * pattern.
     */
    public String getFinalTypedRuntimeHookClosureStateId() {
        return finalTypedRuntimeHookClosureResult.getStateId();
    }

    public String getFinalTypedRuntimeHookClosureSummarySignature() {
        return finalTypedRuntimeHookClosureResult.getSummarySignature();
    }

    public boolean finalTypedRuntimeHookClosureComplete() {
        return finalTypedRuntimeHookClosureResult.complete();
    }

    public boolean finalTypedRuntimeHookClosureEmitsUnsupportedDiagnostic() {
        return finalTypedRuntimeHookClosureResult.emitsUnsupportedDiagnostic();
    }

    public String getFinalTypedRuntimeHookClosureDiagnosticId() {
        return finalTypedRuntimeHookClosureResult.getDiagnosticId();
    }

    public String getFinalTypedRuntimeHookClosureDiagnosticReason() {
        return finalTypedRuntimeHookClosureResult.getDiagnosticReason();
    }

    /**
     * The source-expression closure offers fewer forwards here than the runtime-hook one: state
     * id, completeness and the unsupported-diagnostic flag.
     */
    public XL16UFinalTypedSourceExpressionClosureResult getFinalTypedSourceExpressionClosureResult() {
        return finalTypedSourceExpressionClosureResult;
    }

    public String getFinalTypedSourceExpressionClosureStateId() {
        return finalTypedSourceExpressionClosureResult.getStateId();
    }

    public boolean finalTypedSourceExpressionClosureComplete() {
        return finalTypedSourceExpressionClosureResult.complete();
    }

    public boolean finalTypedSourceExpressionClosureEmitsUnsupportedDiagnostic() {
        return finalTypedSourceExpressionClosureResult.emitsUnsupportedDiagnostic();
    }

    /**
     * The foreign-boundary closure forwards the same three values as the source-expression
     * closure.
     */
    public XL16UFinalTypedForeignBoundaryClosureResult getFinalTypedForeignBoundaryClosureResult() {
        return finalTypedForeignBoundaryClosureResult;
    }

    public String getFinalTypedForeignBoundaryClosureStateId() {
        return finalTypedForeignBoundaryClosureResult.getStateId();
    }

    public boolean finalTypedForeignBoundaryClosureComplete() {
        return finalTypedForeignBoundaryClosureResult.complete();
    }

    public boolean finalTypedForeignBoundaryClosureEmitsUnsupportedDiagnostic() {
        return finalTypedForeignBoundaryClosureResult.emitsUnsupportedDiagnostic();
    }

    /**
     * The retirement plan values (id, signature, open family count and first open family, fallback
     * execution count, completeness and the typed consumer flag) are read straight from the plan
     * built in the constructor.
     */
    public String getFinalTypedBackendRetirementPlanId() {
        return finalTypedBackendRetirementPlan.getPlanId();
    }

    public String getFinalTypedBackendRetirementSummarySignature() {
        return finalTypedBackendRetirementPlan.getSummarySignature();
    }

    public int getFinalTypedBackendRetirementOpenFamilyCount() {
        return finalTypedBackendRetirementPlan.getOpenFamilyCount();
    }

    public int getFinalTypedBackendRetirementFallbackRouteExecutionCount() {
        return finalTypedBackendRetirementPlan.getFallbackRouteExecutionCount();
    }

    public String getFinalTypedBackendRetirementFirstOpenFamilyId() {
        return finalTypedBackendRetirementPlan.getFirstOpenFamilyId();
    }

    public String getFinalTypedBackendRetirementFirstOpenFamilyReason() {
        return finalTypedBackendRetirementPlan.getFirstOpenFamilyReason();
    }

    public boolean finalTypedBackendRetirementComplete() {
        return finalTypedBackendRetirementPlan.complete();
    }

    public boolean finalTypedBackendRequiresTypedBackendConsumers() {
        return finalTypedBackendRetirementPlan.requiresTypedBackendConsumers();
    }

    /**
     * Returns the plan itself, which may be null. Use hasWriterTypedInputPlan before dereferencing
     * it.
     */
    public XL16UFinalAstOwnedCodegenWriterTypedInputPlan getWriterTypedInputPlan() {
        return writerTypedInputPlan;
    }

    public boolean hasWriterTypedInputPlan() {
        return writerTypedInputPlan != null;
    }

    /**
     * Nothing is cached: each call runs fromWriterTypedInputPlan on the stored plan, and without a
     * plan it returns null instead of throwing. The methods below that need several values from
     * the execution call this once and keep the result in a local.
     */
    public XL16UFinalAstOwnedCodegenWriterTypedInputExecution getWriterTypedInputExecution() {
        return writerTypedInputPlan == null ? null
                : XL16UFinalAstOwnedCodegenWriterTypedInputExecution
                        .fromWriterTypedInputPlan(writerTypedInputPlan);
    }

    /**
     * True exactly when the factory above returns a non-null execution, which requires a stored
     * plan.
     */
    public boolean hasWriterTypedInputExecution() {
        return getWriterTypedInputExecution() != null;
    }

    /**
     * False without a plan. Otherwise the execution's own readyForExecution decides, so a present
     * but unready execution also answers false.
     */
    public boolean readyForWriterTypedInputExecution() {
        XL16UFinalAstOwnedCodegenWriterTypedInputExecution execution =
                getWriterTypedInputExecution();
        return execution != null && execution.readyForExecution();
    }

    /**
     * The fixed message covers only the no-execution case. Otherwise the reason comes from a
     * second execution built by getWriterTypedInputExecution, after hasWriterTypedInputExecution
     * has already built one for its null test.
     */
    public String getWriterTypedInputExecutionBlockerReason() {
        if (!hasWriterTypedInputExecution()) {
            return "final AST-owned direct execution has no writer typed input execution";
        }
        return getWriterTypedInputExecution().getBlockerReason();
    }

    /**
     * Each of the seven per-kind writer counts returns 0 without an execution. The combined sums
     * and has* checks below therefore stay defined before a plan is attached.
     */
    public int getDeclarationStateWriterTypedInputCount() {
        XL16UFinalAstOwnedCodegenWriterTypedInputExecution execution =
                getWriterTypedInputExecution();
        return execution == null ? 0 : execution.getDeclarationStateExecutionCount();
    }

    /**
     * Statement bytecode count. It joins the declaration state count in
     * getDeclarationStatementWriterTypedInputCount.
     */
    public int getStatementBytecodeWriterTypedInputCount() {
        XL16UFinalAstOwnedCodegenWriterTypedInputExecution execution =
                getWriterTypedInputExecution();
        return execution == null ? 0 : execution.getStatementBytecodeExecutionCount();
    }

    /**
     * Expression bytecode count. It joins the source expression body count in
     * getSourceExpressionWriterTypedInputCount.
     */
    public int getExpressionBytecodeWriterTypedInputCount() {
        XL16UFinalAstOwnedCodegenWriterTypedInputExecution execution =
                getWriterTypedInputExecution();
        return execution == null ? 0 : execution.getExpressionBytecodeExecutionCount();
    }

    public int getSourceExpressionBodyWriterTypedInputCount() {
        XL16UFinalAstOwnedCodegenWriterTypedInputExecution execution =
                getWriterTypedInputExecution();
        return execution == null ? 0 : execution.getSourceExpressionBodyExecutionCount();
    }

    /**
     * Callable registry count. It joins the metadata model count in
     * getCallableMetadataWriterTypedInputCount.
     */
    public int getCallableRegistryWriterTypedInputCount() {
        XL16UFinalAstOwnedCodegenWriterTypedInputExecution execution =
                getWriterTypedInputExecution();
        return execution == null ? 0 : execution.getCallableRegistryExecutionCount();
    }

    public int getMetadataModelWriterTypedInputCount() {
        XL16UFinalAstOwnedCodegenWriterTypedInputExecution execution =
                getWriterTypedInputExecution();
        return execution == null ? 0 : execution.getMetadataModelExecutionCount();
    }

    /**
     * Runtime hook body count. Unlike the other three groups it is used alone in
     * hasRuntimeHookWriterTypedInputs, with no partner count.
     */
    public int getRuntimeHookBodyWriterTypedInputCount() {
        XL16UFinalAstOwnedCodegenWriterTypedInputExecution execution =
                getWriterTypedInputExecution();
        return execution == null ? 0 : execution.getRuntimeHookBodyExecutionCount();
    }

    /**
     * Adds two kinds: 2 declaration-state and 3 statement-bytecode executions give 5. Each operand
     * builds its own execution, so one call runs the execution factory twice.
     */
    public int getDeclarationStatementWriterTypedInputCount() {
        return getDeclarationStateWriterTypedInputCount()
                + getStatementBytecodeWriterTypedInputCount();
    }

    /**
     * Same pattern for expression bytecode plus source expression body. For example, 1 and 0 give
     * 1, which is enough for hasSourceExpressionWriterTypedInputs to report true.
     */
    public int getSourceExpressionWriterTypedInputCount() {
        return getExpressionBytecodeWriterTypedInputCount()
                + getSourceExpressionBodyWriterTypedInputCount();
    }

    /**
     * Same pattern for callable registry plus metadata model executions.
     */
    public int getCallableMetadataWriterTypedInputCount() {
        return getCallableRegistryWriterTypedInputCount()
                + getMetadataModelWriterTypedInputCount();
    }

    /**
     * These four has* checks are a plain greater-than-zero test on the combined or single count,
     * not the shared hasAny helper that the route checks use.
     */
    public boolean hasDeclarationStatementWriterTypedInputs() {
        return getDeclarationStatementWriterTypedInputCount() > 0;
    }

    public boolean hasSourceExpressionWriterTypedInputs() {
        return getSourceExpressionWriterTypedInputCount() > 0;
    }

    public boolean hasCallableMetadataWriterTypedInputs() {
        return getCallableMetadataWriterTypedInputCount() > 0;
    }

    public boolean hasRuntimeHookWriterTypedInputs() {
        return getRuntimeHookBodyWriterTypedInputCount() > 0;
    }

    /**
     * Asks the stored plan directly rather than the execution built from it. The &&
     * short-circuits, so a missing plan answers false without touching writerTypedInputPlan.
     */
    public boolean readyForDeclarationStatementWriterTypedInputUse() {
        return hasWriterTypedInputPlan()
                && writerTypedInputPlan.readyForDeclarationStatementWriterTypedInputUse();
    }

    /**
     * Same short-circuit as above, forwarding the source-expression question to the plan.
     */
    public boolean readyForSourceExpressionWriterTypedInputUse() {
        return hasWriterTypedInputPlan()
                && writerTypedInputPlan.readyForSourceExpressionWriterTypedInputUse();
    }

    /**
     * Same short-circuit, forwarding the callable-metadata question to the plan.
     */
    public boolean readyForCallableMetadataWriterTypedInputUse() {
        return hasWriterTypedInputPlan()
                && writerTypedInputPlan.readyForCallableMetadataWriterTypedInputUse();
    }

    /**
     * Same short-circuit, forwarding the runtime-hook question to the plan.
     */
    public boolean readyForRuntimeHookWriterTypedInputUse() {
        return hasWriterTypedInputPlan()
                && writerTypedInputPlan.readyForRuntimeHookWriterTypedInputUse();
    }

    /**
     * All four writer blocker methods return the plan's single getBlockerReason, so the text is
     * the same whichever family the method name mentions. Without a plan, each returns the same
     * fixed message.
     */
    public String getDeclarationStatementWriterTypedInputBlockerReason() {
        if (!hasWriterTypedInputPlan()) {
            return "final AST-owned direct execution has no writer typed input plan";
        }
        return writerTypedInputPlan.getBlockerReason();
    }

    /**
     * Same body as the declaration-statement variant: the fixed message without a plan, otherwise
     * the plan-wide reason.
     */
    public String getSourceExpressionWriterTypedInputBlockerReason() {
        if (!hasWriterTypedInputPlan()) {
            return "final AST-owned direct execution has no writer typed input plan";
        }
        return writerTypedInputPlan.getBlockerReason();
    }

    /**
     * Same body again for the callable-metadata name.
     */
    public String getCallableMetadataWriterTypedInputBlockerReason() {
        if (!hasWriterTypedInputPlan()) {
            return "final AST-owned direct execution has no writer typed input plan";
        }
        return writerTypedInputPlan.getBlockerReason();
    }

    /**
     * Same body again for the runtime-hook name.
     */
    public String getRuntimeHookWriterTypedInputBlockerReason() {
        if (!hasWriterTypedInputPlan()) {
            return "final AST-owned direct execution has no writer typed input plan";
        }
        return writerTypedInputPlan.getBlockerReason();
    }

    /**
     * Builds a new breakdown from this instance on every call; nothing is stored.
     */
    public XL16UFinalAstOwnedCodegenDirectExecutionBreakdown getBreakdown() {
        return XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.fromDirectExecution(this);
    }

    /**
     * Package-private. Each call rebuilds the breakdown and then the coverage matrix, so each of
     * the four product route activation methods below repeats both steps independently.
     */
    XL16UNoReparseExecutionCoverageMatrix getProductRouteActivationCoverageMatrix() {
        return XL16UNoReparseExecutionCoverageMatrix.fromBreakdown(getBreakdown());
    }

    /**
     * The coverage matrix decides activation readiness. This class adds no check of its own.
     */
    public boolean readyForProductRouteActivation() {
        return getProductRouteActivationCoverageMatrix().readyForRouteActivation();
    }

    /**
     * Reason, missing family count and first missing family id all come from a freshly built
     * matrix. Values read in separate calls come from separate matrix instances.
     */
    public String getProductRouteActivationBlockerReason() {
        return getProductRouteActivationCoverageMatrix().getRouteActivationBlockerReason();
    }

    public int getProductRouteActivationMissingFamilyCount() {
        return getProductRouteActivationCoverageMatrix().getMissingFamilyCount();
    }

    public String getProductRouteActivationFirstMissingFamilyId() {
        return getProductRouteActivationCoverageMatrix().getFirstMissingFamilyId();
    }

    /**
     * The aggregate counts from here on read the snapshot taken at construction, not the live
     * result. They match the result's own getters as long as those return the same numbers later.
     */
    public int getRouteExecutionCount() {
        return familyStates.aggregateState.routeExecutionCount;
    }

    public int getReadyRouteExecutionCount() {
        return familyStates.aggregateState.readyRouteExecutionCount;
    }

    public int getCompatibilityFallbackRouteExecutionCount() {
        return familyStates.aggregateState.compatibilityFallbackRouteExecutionCount;
    }

    public int getBlockedRouteExecutionCount() {
        return familyStates.aggregateState.blockedRouteExecutionCount;
    }

    /**
     * No separate aggregate total for inputs or payloads is exposed here. The snapshot stores the
     * execution count in those slots, as fromRouteExecutionResult shows.
     */
    public int getReadyRouteInputCount() {
        return familyStates.aggregateState.readyRouteInputCount;
    }

    public int getReadyRoutePayloadCount() {
        return familyStates.aggregateState.readyRoutePayloadCount;
    }

    public int getCompatibilityFallbackRouteInputCount() {
        return familyStates.aggregateState.compatibilityFallbackRouteInputCount;
    }

    public int getCompatibilityFallbackRoutePayloadCount() {
        return familyStates.aggregateState.compatibilityFallbackRoutePayloadCount;
    }

    public int getBlockedRouteInputCount() {
        return familyStates.aggregateState.blockedRouteInputCount;
    }

    public int getBlockedRoutePayloadCount() {
        return familyStates.aggregateState.blockedRoutePayloadCount;
    }

    /**
     * First records come from the aggregate result, while the paired has* checks read snapshot
     * counts. The two are linked by name only; neither side checks the record for null.
     */
    public RouteExecution getFirstReadyRouteExecution() {
        return routeResults.routeExecutionResult.getFirstReadyRouteExecution();
    }

    /**
     * True when the ready execution count passes hasAny. It does not look at whether
     * getFirstReadyRouteExecution returns a record.
     */
    public boolean hasFirstReadyRouteExecution() {
        return familyStates.aggregateState.hasReadyRouteExecutions();
    }

    public RouteInput getFirstReadyRouteInput() {
        return routeResults.routeExecutionResult.getFirstReadyRouteInput();
    }

    public RoutePayload getFirstReadyRoutePayload() {
        return routeResults.routeExecutionResult.getFirstReadyRoutePayload();
    }

    public boolean hasFirstReadyRouteInput() {
        return familyStates.aggregateState.hasReadyRouteInput();
    }

    public boolean hasFirstReadyRoutePayload() {
        return familyStates.aggregateState.hasReadyRoutePayload();
    }

    /**
     * The three canUseFirstReady* checks depend on the aggregate being ready for direct execution,
     * unlike the plain has* checks above them.
     */
    public boolean canUseFirstReadyRoutePayload() {
        return familyStates.aggregateState.canUseReadyRoutePayload();
    }

    public boolean canUseFirstReadyRouteInput() {
        return familyStates.aggregateState.canUseReadyRouteInput();
    }

    public boolean canUseFirstReadyRouteExecution() {
        return familyStates.aggregateState.canUseReadyRouteExecution();
    }

    /**
     * The compatibility fallback group mirrors the ready group.
     * hasFirstCompatibilityFallbackRouteExecution reuses requiresCompatibilityFallback, which
     * tests the fallback execution count.
     */
    public RouteExecution getFirstCompatibilityFallbackRouteExecution() {
        return routeResults.routeExecutionResult.getFirstCompatibilityFallbackRouteExecution();
    }

    public boolean hasFirstCompatibilityFallbackRouteExecution() {
        return familyStates.aggregateState.requiresCompatibilityFallback();
    }

    public RouteInput getFirstCompatibilityFallbackRouteInput() {
        return routeResults.routeExecutionResult.getFirstCompatibilityFallbackRouteInput();
    }

    public RoutePayload getFirstCompatibilityFallbackRoutePayload() {
        return routeResults.routeExecutionResult.getFirstCompatibilityFallbackRoutePayload();
    }

    public boolean hasFirstCompatibilityFallbackRouteInput() {
        return familyStates.aggregateState.hasCompatibilityFallbackRouteInput();
    }

    public boolean hasFirstCompatibilityFallbackRoutePayload() {
        return familyStates.aggregateState.hasCompatibilityFallbackRoutePayload();
    }

    /**
     * Usability of fallback records is judged against requiresCompatibilityFallback, not against
     * readiness.
     */
    public boolean canUseFirstCompatibilityFallbackRoutePayload() {
        return familyStates.aggregateState.canUseCompatibilityFallbackRoutePayload();
    }

    public boolean canUseFirstCompatibilityFallbackRouteInput() {
        return familyStates.aggregateState.canUseCompatibilityFallbackRouteInput();
    }

    public boolean canUseFirstCompatibilityFallbackRouteExecution() {
        return familyStates.aggregateState.canUseCompatibilityFallbackRouteExecution();
    }

    /**
     * The blocked group mirrors the other two. hasFirstBlockedRouteExecution reuses
     * blockedForDirectExecution on the aggregate snapshot.
     */
    public RouteExecution getFirstBlockedRouteExecution() {
        return routeResults.routeExecutionResult.getFirstBlockedRouteExecution();
    }

    public boolean hasFirstBlockedRouteExecution() {
        return familyStates.aggregateState.blockedForDirectExecution();
    }

    public RouteInput getFirstBlockedRouteInput() {
        return routeResults.routeExecutionResult.getFirstBlockedRouteInput();
    }

    public RoutePayload getFirstBlockedRoutePayload() {
        return routeResults.routeExecutionResult.getFirstBlockedRoutePayload();
    }

    public boolean hasFirstBlockedRouteInput() {
        return familyStates.aggregateState.hasBlockedRouteInput();
    }

    public boolean hasFirstBlockedRoutePayload() {
        return familyStates.aggregateState.hasBlockedRoutePayload();
    }

    /**
     * Blocked records are judged usable against the blocked state of the aggregate snapshot.
     */
    public boolean canUseFirstBlockedRoutePayload() {
        return familyStates.aggregateState.canUseBlockedRoutePayload();
    }

    public boolean canUseFirstBlockedRouteInput() {
        return familyStates.aggregateState.canUseBlockedRouteInput();
    }

    public boolean canUseFirstBlockedRouteExecution() {
        return familyStates.aggregateState.canUseBlockedRouteExecution();
    }

    /**
     * Counts and first records for one route kind come straight from the aggregate result with no
     * snapshot. In this overload group only the count-based has* checks use the shared hasAny
     * test; hasFirst* asks the result.
     */
    public int getRouteExecutionCount(RouteKind routeKind) {
        return routeResults.routeExecutionResult.getRouteExecutionCount(routeKind);
    }

    /**
     * Applies hasAny to the per-kind count. The Target and CommandKind overloads of
     * hasRouteExecutions instead delegate to the result.
     */
    public boolean hasRouteExecutions(RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(
                getRouteExecutionCount(routeKind));
    }

    public RouteExecution getFirstRouteExecution(RouteKind routeKind) {
        return routeResults.routeExecutionResult.getFirstRouteExecution(routeKind);
    }

    public boolean hasFirstRouteExecution(RouteKind routeKind) {
        return routeResults.routeExecutionResult.hasFirstRouteExecution(routeKind);
    }

    public int getRouteInputCount(RouteKind routeKind) {
        return routeResults.routeExecutionResult.getRouteInputCount(routeKind);
    }

    public boolean hasRouteInputs(RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(getRouteInputCount(routeKind));
    }

    public RouteInput getFirstRouteInput(RouteKind routeKind) {
        return routeResults.routeExecutionResult.getFirstRouteInput(routeKind);
    }

    public int getRoutePayloadCount(RouteKind routeKind) {
        return routeResults.routeExecutionResult.getRoutePayloadCount(routeKind);
    }

    public boolean hasRoutePayloads(RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(getRoutePayloadCount(routeKind));
    }

    public RoutePayload getFirstRoutePayload(RouteKind routeKind) {
        return routeResults.routeExecutionResult.getFirstRoutePayload(routeKind);
    }

    public boolean hasFirstRouteInput(RouteKind routeKind) {
        return routeResults.routeExecutionResult.hasFirstRouteInput(routeKind);
    }

    public boolean hasFirstRoutePayload(RouteKind routeKind) {
        return routeResults.routeExecutionResult.hasFirstRoutePayload(routeKind);
    }

    /**
     * Target overloads: hasRouteExecutions(Target) delegates to the result instead of testing the
     * count. The input and payload has* checks still apply hasAny to the per-target counts.
     */
    public int getRouteExecutionCount(Target target) {
        return routeResults.routeExecutionResult.getRouteExecutionCount(target);
    }

    public boolean hasRouteExecutions(Target target) {
        return routeResults.routeExecutionResult.hasRouteExecutions(target);
    }

    public RouteExecution getFirstRouteExecution(Target target) {
        return routeResults.routeExecutionResult.getFirstRouteExecution(target);
    }

    public boolean hasFirstRouteExecution(Target target) {
        return routeResults.routeExecutionResult.hasFirstRouteExecution(target);
    }

    public int getRouteInputCount(Target target) {
        return routeResults.routeExecutionResult.getRouteInputCount(target);
    }

    /**
     * Uses hasAny on the per-target input count, matching the RouteKind overload.
     */
    public boolean hasRouteInputs(Target target) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(getRouteInputCount(target));
    }

    public RouteInput getFirstRouteInput(Target target) {
        return routeResults.routeExecutionResult.getFirstRouteInput(target);
    }

    public int getRoutePayloadCount(Target target) {
        return routeResults.routeExecutionResult.getRoutePayloadCount(target);
    }

    public boolean hasRoutePayloads(Target target) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(getRoutePayloadCount(target));
    }

    public RoutePayload getFirstRoutePayload(Target target) {
        return routeResults.routeExecutionResult.getFirstRoutePayload(target);
    }

    public boolean hasFirstRouteInput(Target target) {
        return routeResults.routeExecutionResult.hasFirstRouteInput(target);
    }

    public boolean hasFirstRoutePayload(Target target) {
        return routeResults.routeExecutionResult.hasFirstRoutePayload(target);
    }

    /**
     * CommandKind overloads follow the Target layout: executions ask the result, while input and
     * payload presence use hasAny on the counts.
     */
    public int getRouteExecutionCount(CommandKind commandKind) {
        return routeResults.routeExecutionResult.getRouteExecutionCount(commandKind);
    }

    public boolean hasRouteExecutions(CommandKind commandKind) {
        return routeResults.routeExecutionResult.hasRouteExecutions(commandKind);
    }

    public RouteExecution getFirstRouteExecution(CommandKind commandKind) {
        return routeResults.routeExecutionResult.getFirstRouteExecution(commandKind);
    }

    public boolean hasFirstRouteExecution(CommandKind commandKind) {
        return routeResults.routeExecutionResult.hasFirstRouteExecution(commandKind);
    }

    public int getRouteInputCount(CommandKind commandKind) {
        return routeResults.routeExecutionResult.getRouteInputCount(commandKind);
    }

    public boolean hasRouteInputs(CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(getRouteInputCount(commandKind));
    }

    public RouteInput getFirstRouteInput(CommandKind commandKind) {
        return routeResults.routeExecutionResult.getFirstRouteInput(commandKind);
    }

    public int getRoutePayloadCount(CommandKind commandKind) {
        return routeResults.routeExecutionResult.getRoutePayloadCount(commandKind);
    }

    public boolean hasRoutePayloads(CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(getRoutePayloadCount(commandKind));
    }

    public RoutePayload getFirstRoutePayload(CommandKind commandKind) {
        return routeResults.routeExecutionResult.getFirstRoutePayload(commandKind);
    }

    public boolean hasFirstRouteInput(CommandKind commandKind) {
        return routeResults.routeExecutionResult.hasFirstRouteInput(commandKind);
    }

    public boolean hasFirstRoutePayload(CommandKind commandKind) {
        return routeResults.routeExecutionResult.hasFirstRoutePayload(commandKind);
    }

    /**
     * Runtime hook counts from here on are read from the runtime hook snapshot, including separate
     * input and payload totals.
     */
    public int getRuntimeHookRouteExecutionCount() {
        return familyStates.runtimeHookState.routeExecutionCount;
    }

    public int getReadyRuntimeHookRouteExecutionCount() {
        return familyStates.runtimeHookState.readyRouteExecutionCount;
    }

    public int getCompatibilityFallbackRuntimeHookRouteExecutionCount() {
        return familyStates.runtimeHookState.compatibilityFallbackRouteExecutionCount;
    }

    public int getBlockedRuntimeHookRouteExecutionCount() {
        return familyStates.runtimeHookState.blockedRouteExecutionCount;
    }

    public int getRuntimeHookRouteInputCount() {
        return familyStates.runtimeHookState.routeInputCount;
    }

    public int getRuntimeHookRoutePayloadCount() {
        return familyStates.runtimeHookState.routePayloadCount;
    }

    public int getReadyRuntimeHookRouteInputCount() {
        return familyStates.runtimeHookState.readyRouteInputCount;
    }

    public int getReadyRuntimeHookRoutePayloadCount() {
        return familyStates.runtimeHookState.readyRoutePayloadCount;
    }

    public int getCompatibilityFallbackRuntimeHookRouteInputCount() {
        return familyStates.runtimeHookState.compatibilityFallbackRouteInputCount;
    }

    public int getCompatibilityFallbackRuntimeHookRoutePayloadCount() {
        return familyStates.runtimeHookState.compatibilityFallbackRoutePayloadCount;
    }

    public int getBlockedRuntimeHookRouteInputCount() {
        return familyStates.runtimeHookState.blockedRouteInputCount;
    }

    public int getBlockedRuntimeHookRoutePayloadCount() {
        return familyStates.runtimeHookState.blockedRoutePayloadCount;
    }

    /**
     * Source expression counts are read from the source expression snapshot.
     */
    public int getSourceExpressionRouteExecutionCount() {
        return familyStates.sourceExpressionState.routeExecutionCount;
    }

    public int getReadySourceExpressionRouteExecutionCount() {
        return familyStates.sourceExpressionState.readyRouteExecutionCount;
    }

    public int getCompatibilityFallbackSourceExpressionRouteExecutionCount() {
        return familyStates.sourceExpressionState.compatibilityFallbackRouteExecutionCount;
    }

    public int getBlockedSourceExpressionRouteExecutionCount() {
        return familyStates.sourceExpressionState.blockedRouteExecutionCount;
    }

    public int getSourceExpressionRouteInputCount() {
        return familyStates.sourceExpressionState.routeInputCount;
    }

    public int getSourceExpressionRoutePayloadCount() {
        return familyStates.sourceExpressionState.routePayloadCount;
    }

    public int getReadySourceExpressionRouteInputCount() {
        return familyStates.sourceExpressionState.readyRouteInputCount;
    }

    public int getReadySourceExpressionRoutePayloadCount() {
        return familyStates.sourceExpressionState.readyRoutePayloadCount;
    }

    public int getCompatibilityFallbackSourceExpressionRouteInputCount() {
        return familyStates.sourceExpressionState.compatibilityFallbackRouteInputCount;
    }

    public int getCompatibilityFallbackSourceExpressionRoutePayloadCount() {
        return familyStates.sourceExpressionState.compatibilityFallbackRoutePayloadCount;
    }

    public int getBlockedSourceExpressionRouteInputCount() {
        return familyStates.sourceExpressionState.blockedRouteInputCount;
    }

    public int getBlockedSourceExpressionRoutePayloadCount() {
        return familyStates.sourceExpressionState.blockedRoutePayloadCount;
    }

    /**
     * Foreign boundary counts are read from the foreign boundary snapshot.
     */
    public int getForeignBoundaryRouteExecutionCount() {
        return familyStates.foreignBoundaryState.routeExecutionCount;
    }

    public int getReadyForeignBoundaryRouteExecutionCount() {
        return familyStates.foreignBoundaryState.readyRouteExecutionCount;
    }

    public int getCompatibilityFallbackForeignBoundaryRouteExecutionCount() {
        return familyStates.foreignBoundaryState.compatibilityFallbackRouteExecutionCount;
    }

    public int getBlockedForeignBoundaryRouteExecutionCount() {
        return familyStates.foreignBoundaryState.blockedRouteExecutionCount;
    }

    public int getForeignBoundaryRouteInputCount() {
        return familyStates.foreignBoundaryState.routeInputCount;
    }

    public int getForeignBoundaryRoutePayloadCount() {
        return familyStates.foreignBoundaryState.routePayloadCount;
    }

    public int getReadyForeignBoundaryRouteInputCount() {
        return familyStates.foreignBoundaryState.readyRouteInputCount;
    }

    public int getReadyForeignBoundaryRoutePayloadCount() {
        return familyStates.foreignBoundaryState.readyRoutePayloadCount;
    }

    public int getCompatibilityFallbackForeignBoundaryRouteInputCount() {
        return familyStates.foreignBoundaryState.compatibilityFallbackRouteInputCount;
    }

    public int getCompatibilityFallbackForeignBoundaryRoutePayloadCount() {
        return familyStates.foreignBoundaryState.compatibilityFallbackRoutePayloadCount;
    }

    public int getBlockedForeignBoundaryRouteInputCount() {
        return familyStates.foreignBoundaryState.blockedRouteInputCount;
    }

    public int getBlockedForeignBoundaryRoutePayloadCount() {
        return familyStates.foreignBoundaryState.blockedRoutePayloadCount;
    }

    /**
     * Runtime hook first-record getters forward to the family result and check neither readiness
     * nor presence. Callers that need a usable record test the matching canUse* method first.
     */
    public RouteExecution getFirstRuntimeHookRouteExecution() {
        return routeResults.runtimeHookRouteResult.getFirstRuntimeHookExecution();
    }

    public RouteInput getFirstRuntimeHookRouteInput() {
        return routeResults.runtimeHookRouteResult.getFirstRuntimeHookRouteInput();
    }

    public RoutePayload getFirstRuntimeHookRoutePayload() {
        return routeResults.runtimeHookRouteResult.getFirstRuntimeHookRoutePayload();
    }

    /**
     * Ready variants forward to the family result's ready lookups. Their presence and usability
     * answers come from the snapshot methods further down.
     */
    public RouteExecution getFirstReadyRuntimeHookRouteExecution() {
        return routeResults.runtimeHookRouteResult.getFirstReadyRuntimeHookExecution();
    }

    public RouteInput getFirstReadyRuntimeHookRouteInput() {
        return routeResults.runtimeHookRouteResult.getFirstReadyRuntimeHookRouteInput();
    }

    public RoutePayload getFirstReadyRuntimeHookRoutePayload() {
        return routeResults.runtimeHookRouteResult.getFirstReadyRuntimeHookRoutePayload();
    }

    /**
     * Compatibility fallback variants forward the same way, one family call each.
     */
    public RouteExecution getFirstCompatibilityFallbackRuntimeHookRouteExecution() {
        return routeResults.runtimeHookRouteResult
                .getFirstCompatibilityFallbackRuntimeHookExecution();
    }

    public RouteInput getFirstCompatibilityFallbackRuntimeHookRouteInput() {
        return routeResults.runtimeHookRouteResult
                .getFirstCompatibilityFallbackRuntimeHookRouteInput();
    }

    public RoutePayload getFirstCompatibilityFallbackRuntimeHookRoutePayload() {
        return routeResults.runtimeHookRouteResult
                .getFirstCompatibilityFallbackRuntimeHookRoutePayload();
    }

    /**
     * Blocked variants forward the same way.
     */
    public RouteExecution getFirstBlockedRuntimeHookRouteExecution() {
        return routeResults.runtimeHookRouteResult.getFirstBlockedRuntimeHookExecution();
    }

    public RouteInput getFirstBlockedRuntimeHookRouteInput() {
        return routeResults.runtimeHookRouteResult.getFirstBlockedRuntimeHookRouteInput();
    }

    public RoutePayload getFirstBlockedRuntimeHookRoutePayload() {
        return routeResults.runtimeHookRouteResult.getFirstBlockedRuntimeHookRoutePayload();
    }

    /**
     * Source expression first-record getters follow the runtime hook layout: any, ready, fallback,
     * blocked, each as execution, input and payload.
     */
    public RouteExecution getFirstSourceExpressionRouteExecution() {
        return routeResults.sourceExpressionRouteResult.getFirstSourceExpressionExecution();
    }

    public RouteInput getFirstSourceExpressionRouteInput() {
        return routeResults.sourceExpressionRouteResult.getFirstSourceExpressionRouteInput();
    }

    public RoutePayload getFirstSourceExpressionRoutePayload() {
        return routeResults.sourceExpressionRouteResult.getFirstSourceExpressionRoutePayload();
    }

    /**
     * Ready source expression records come from the family result, with no readiness check here.
     */
    public RouteExecution getFirstReadySourceExpressionRouteExecution() {
        return routeResults.sourceExpressionRouteResult.getFirstReadySourceExpressionExecution();
    }

    public RouteInput getFirstReadySourceExpressionRouteInput() {
        return routeResults.sourceExpressionRouteResult.getFirstReadySourceExpressionRouteInput();
    }

    public RoutePayload getFirstReadySourceExpressionRoutePayload() {
        return routeResults.sourceExpressionRouteResult
                .getFirstReadySourceExpressionRoutePayload();
    }

    /**
     * Fallback and blocked source expression records also forward unchanged.
     */
    public RouteExecution getFirstCompatibilityFallbackSourceExpressionRouteExecution() {
        return routeResults.sourceExpressionRouteResult
                .getFirstCompatibilityFallbackSourceExpressionExecution();
    }

    public RouteInput getFirstCompatibilityFallbackSourceExpressionRouteInput() {
        return routeResults.sourceExpressionRouteResult
                .getFirstCompatibilityFallbackSourceExpressionRouteInput();
    }

    public RoutePayload getFirstCompatibilityFallbackSourceExpressionRoutePayload() {
        return routeResults.sourceExpressionRouteResult
                .getFirstCompatibilityFallbackSourceExpressionRoutePayload();
    }

    public RouteExecution getFirstBlockedSourceExpressionRouteExecution() {
        return routeResults.sourceExpressionRouteResult
                .getFirstBlockedSourceExpressionExecution();
    }

    public RouteInput getFirstBlockedSourceExpressionRouteInput() {
        return routeResults.sourceExpressionRouteResult.getFirstBlockedSourceExpressionRouteInput();
    }

    public RoutePayload getFirstBlockedSourceExpressionRoutePayload() {
        return routeResults.sourceExpressionRouteResult
                .getFirstBlockedSourceExpressionRoutePayload();
    }

    /**
     * Foreign boundary first-record getters follow the same twelve-method layout, forwarding to
     * the foreign boundary result.
     */
    public RouteExecution getFirstForeignBoundaryRouteExecution() {
        return routeResults.foreignBoundaryRouteResult.getFirstForeignBoundaryExecution();
    }

    public RouteInput getFirstForeignBoundaryRouteInput() {
        return routeResults.foreignBoundaryRouteResult.getFirstForeignBoundaryRouteInput();
    }

    public RoutePayload getFirstForeignBoundaryRoutePayload() {
        return routeResults.foreignBoundaryRouteResult.getFirstForeignBoundaryRoutePayload();
    }

    /**
     * Ready foreign boundary records come back unchecked;
     * requireFirstUsableReadyForeignBoundaryRoutePayload is the checked path.
     */
    public RouteExecution getFirstReadyForeignBoundaryRouteExecution() {
        return routeResults.foreignBoundaryRouteResult.getFirstReadyForeignBoundaryExecution();
    }

    public RouteInput getFirstReadyForeignBoundaryRouteInput() {
        return routeResults.foreignBoundaryRouteResult.getFirstReadyForeignBoundaryRouteInput();
    }

    public RoutePayload getFirstReadyForeignBoundaryRoutePayload() {
        return routeResults.foreignBoundaryRouteResult.getFirstReadyForeignBoundaryRoutePayload();
    }

    /**
     * Fallback and blocked foreign boundary records forward unchanged.
     */
    public RouteExecution getFirstCompatibilityFallbackForeignBoundaryRouteExecution() {
        return routeResults.foreignBoundaryRouteResult
                .getFirstCompatibilityFallbackForeignBoundaryExecution();
    }

    public RouteInput getFirstCompatibilityFallbackForeignBoundaryRouteInput() {
        return routeResults.foreignBoundaryRouteResult
                .getFirstCompatibilityFallbackForeignBoundaryRouteInput();
    }

    public RoutePayload getFirstCompatibilityFallbackForeignBoundaryRoutePayload() {
        return routeResults.foreignBoundaryRouteResult
                .getFirstCompatibilityFallbackForeignBoundaryRoutePayload();
    }

    public RouteExecution getFirstBlockedForeignBoundaryRouteExecution() {
        return routeResults.foreignBoundaryRouteResult.getFirstBlockedForeignBoundaryExecution();
    }

    public RouteInput getFirstBlockedForeignBoundaryRouteInput() {
        return routeResults.foreignBoundaryRouteResult
                .getFirstBlockedForeignBoundaryRouteInput();
    }

    public RoutePayload getFirstBlockedForeignBoundaryRoutePayload() {
        return routeResults.foreignBoundaryRouteResult
                .getFirstBlockedForeignBoundaryRoutePayload();
    }

    /**
     * Aggregate flags read the aggregate snapshot. hasCompatibilityFallbackRouteExecutions and
     * hasBlockedRouteExecutions are also what requiresCompatibilityFallback and
     * blockedForDirectExecution return further down.
     */
    public boolean hasRouteExecutions() {
        return familyStates.aggregateState.hasRouteExecutions();
    }

    public boolean hasReadyRouteExecutions() {
        return familyStates.aggregateState.hasReadyRouteExecutions();
    }

    public boolean hasCompatibilityFallbackRouteExecutions() {
        return familyStates.aggregateState.requiresCompatibilityFallback();
    }

    public boolean hasBlockedRouteExecutions() {
        return familyStates.aggregateState.blockedForDirectExecution();
    }

    /**
     * Per-family flags read the family snapshot with the same FamilyState methods, so their
     * meaning matches the aggregate flags above.
     */
    public boolean hasRuntimeHookRouteExecutions() {
        return familyStates.runtimeHookState.hasRouteExecutions();
    }

    public boolean hasReadyRuntimeHookRouteExecutions() {
        return familyStates.runtimeHookState.hasReadyRouteExecutions();
    }

    public boolean requiresRuntimeHookCompatibilityFallback() {
        return familyStates.runtimeHookState.requiresCompatibilityFallback();
    }

    public boolean runtimeHookDirectExecutionBlocked() {
        return familyStates.runtimeHookState.blockedForDirectExecution();
    }

    /**
     * Source expression flags read the source expression snapshot.
     */
    public boolean hasSourceExpressionRouteExecutions() {
        return familyStates.sourceExpressionState.hasRouteExecutions();
    }

    public boolean hasReadySourceExpressionRouteExecutions() {
        return familyStates.sourceExpressionState.hasReadyRouteExecutions();
    }

    public boolean requiresSourceExpressionCompatibilityFallback() {
        return familyStates.sourceExpressionState.requiresCompatibilityFallback();
    }

    public boolean sourceExpressionDirectExecutionBlocked() {
        return familyStates.sourceExpressionState.blockedForDirectExecution();
    }

    /**
     * Foreign boundary flags read the foreign boundary snapshot.
     */
    public boolean hasForeignBoundaryRouteExecutions() {
        return familyStates.foreignBoundaryState.hasRouteExecutions();
    }

    public boolean hasReadyForeignBoundaryRouteExecutions() {
        return familyStates.foreignBoundaryState.hasReadyRouteExecutions();
    }

    public boolean requiresForeignBoundaryCompatibilityFallback() {
        return familyStates.foreignBoundaryState.requiresCompatibilityFallback();
    }

    public boolean foreignBoundaryDirectExecutionBlocked() {
        return familyStates.foreignBoundaryState.blockedForDirectExecution();
    }

    /**
     * Presence checks use the family's total input and payload counts. Unlike the aggregate state,
     * these totals are distinct from the execution count.
     */
    public boolean hasFirstRuntimeHookRouteInput() {
        return familyStates.runtimeHookState.hasRouteInput();
    }

    public boolean hasFirstRuntimeHookRoutePayload() {
        return familyStates.runtimeHookState.hasRoutePayload();
    }

    public boolean hasFirstReadyRuntimeHookRouteInput() {
        return familyStates.runtimeHookState.hasReadyRouteInput();
    }

    public boolean hasFirstReadyRuntimeHookRoutePayload() {
        return familyStates.runtimeHookState.hasReadyRoutePayload();
    }

    /**
     * Ready usability needs the runtime hook family itself to be ready for direct execution.
     * requireFirstUsableReadyRuntimeHookRoutePayload calls this payload check.
     */
    public boolean canUseFirstReadyRuntimeHookRoutePayload() {
        return familyStates.runtimeHookState.canUseReadyRoutePayload();
    }

    public boolean canUseFirstReadyRuntimeHookRouteInput() {
        return familyStates.runtimeHookState.canUseReadyRouteInput();
    }

    public boolean canUseFirstReadyRuntimeHookRouteExecution() {
        return familyStates.runtimeHookState.canUseReadyRouteExecution();
    }

    public boolean hasFirstCompatibilityFallbackRuntimeHookRouteInput() {
        return familyStates.runtimeHookState.hasCompatibilityFallbackRouteInput();
    }

    public boolean hasFirstCompatibilityFallbackRuntimeHookRoutePayload() {
        return familyStates.runtimeHookState.hasCompatibilityFallbackRoutePayload();
    }

    /**
     * Fallback usability is judged against the runtime hook fallback state.
     */
    public boolean canUseFirstCompatibilityFallbackRuntimeHookRoutePayload() {
        return familyStates.runtimeHookState.canUseCompatibilityFallbackRoutePayload();
    }

    public boolean canUseFirstCompatibilityFallbackRuntimeHookRouteInput() {
        return familyStates.runtimeHookState.canUseCompatibilityFallbackRouteInput();
    }

    public boolean canUseFirstCompatibilityFallbackRuntimeHookRouteExecution() {
        return familyStates.runtimeHookState.canUseCompatibilityFallbackRouteExecution();
    }

    public boolean hasFirstBlockedRuntimeHookRouteInput() {
        return familyStates.runtimeHookState.hasBlockedRouteInput();
    }

    public boolean hasFirstBlockedRuntimeHookRoutePayload() {
        return familyStates.runtimeHookState.hasBlockedRoutePayload();
    }

    /**
     * Blocked usability is judged against the runtime hook blocked state.
     */
    public boolean canUseFirstBlockedRuntimeHookRoutePayload() {
        return familyStates.runtimeHookState.canUseBlockedRoutePayload();
    }

    public boolean canUseFirstBlockedRuntimeHookRouteInput() {
        return familyStates.runtimeHookState.canUseBlockedRouteInput();
    }

    public boolean canUseFirstBlockedRuntimeHookRouteExecution() {
        return familyStates.runtimeHookState.canUseBlockedRouteExecution();
    }

    /**
     * Source expression presence and usability follow the runtime hook layout on the source
     * expression snapshot.
     */
    public boolean hasFirstSourceExpressionRouteInput() {
        return familyStates.sourceExpressionState.hasRouteInput();
    }

    public boolean hasFirstSourceExpressionRoutePayload() {
        return familyStates.sourceExpressionState.hasRoutePayload();
    }

    public boolean hasFirstReadySourceExpressionRouteInput() {
        return familyStates.sourceExpressionState.hasReadyRouteInput();
    }

    public boolean hasFirstReadySourceExpressionRoutePayload() {
        return familyStates.sourceExpressionState.hasReadyRoutePayload();
    }

    /**
     * The payload check here guards every ready source expression emission and invocation path
     * through requireFirstUsableReadySourceExpressionRoutePayload.
     */
    public boolean canUseFirstReadySourceExpressionRoutePayload() {
        return familyStates.sourceExpressionState.canUseReadyRoutePayload();
    }

    public boolean canUseFirstReadySourceExpressionRouteInput() {
        return familyStates.sourceExpressionState.canUseReadyRouteInput();
    }

    public boolean canUseFirstReadySourceExpressionRouteExecution() {
        return familyStates.sourceExpressionState.canUseReadyRouteExecution();
    }

    public boolean hasFirstCompatibilityFallbackSourceExpressionRouteInput() {
        return familyStates.sourceExpressionState.hasCompatibilityFallbackRouteInput();
    }

    public boolean hasFirstCompatibilityFallbackSourceExpressionRoutePayload() {
        return familyStates.sourceExpressionState.hasCompatibilityFallbackRoutePayload();
    }

    public boolean canUseFirstCompatibilityFallbackSourceExpressionRoutePayload() {
        return familyStates.sourceExpressionState.canUseCompatibilityFallbackRoutePayload();
    }

    public boolean canUseFirstCompatibilityFallbackSourceExpressionRouteInput() {
        return familyStates.sourceExpressionState.canUseCompatibilityFallbackRouteInput();
    }

    public boolean canUseFirstCompatibilityFallbackSourceExpressionRouteExecution() {
        return familyStates.sourceExpressionState.canUseCompatibilityFallbackRouteExecution();
    }

    public boolean hasFirstBlockedSourceExpressionRouteInput() {
        return familyStates.sourceExpressionState.hasBlockedRouteInput();
    }

    public boolean hasFirstBlockedSourceExpressionRoutePayload() {
        return familyStates.sourceExpressionState.hasBlockedRoutePayload();
    }

    public boolean canUseFirstBlockedSourceExpressionRoutePayload() {
        return familyStates.sourceExpressionState.canUseBlockedRoutePayload();
    }

    public boolean canUseFirstBlockedSourceExpressionRouteInput() {
        return familyStates.sourceExpressionState.canUseBlockedRouteInput();
    }

    public boolean canUseFirstBlockedSourceExpressionRouteExecution() {
        return familyStates.sourceExpressionState.canUseBlockedRouteExecution();
    }

    /**
     * Foreign boundary presence and usability follow the same layout on the foreign boundary
     * snapshot.
     */
    public boolean hasFirstForeignBoundaryRouteInput() {
        return familyStates.foreignBoundaryState.hasRouteInput();
    }

    public boolean hasFirstForeignBoundaryRoutePayload() {
        return familyStates.foreignBoundaryState.hasRoutePayload();
    }

    public boolean hasFirstReadyForeignBoundaryRouteInput() {
        return familyStates.foreignBoundaryState.hasReadyRouteInput();
    }

    public boolean hasFirstReadyForeignBoundaryRoutePayload() {
        return familyStates.foreignBoundaryState.hasReadyRoutePayload();
    }

    /**
     * The payload check here guards both ready array backend handoff methods.
     */
    public boolean canUseFirstReadyForeignBoundaryRoutePayload() {
        return familyStates.foreignBoundaryState.canUseReadyRoutePayload();
    }

    public boolean canUseFirstReadyForeignBoundaryRouteInput() {
        return familyStates.foreignBoundaryState.canUseReadyRouteInput();
    }

    public boolean canUseFirstReadyForeignBoundaryRouteExecution() {
        return familyStates.foreignBoundaryState.canUseReadyRouteExecution();
    }

    public boolean hasFirstCompatibilityFallbackForeignBoundaryRouteInput() {
        return familyStates.foreignBoundaryState.hasCompatibilityFallbackRouteInput();
    }

    public boolean hasFirstCompatibilityFallbackForeignBoundaryRoutePayload() {
        return familyStates.foreignBoundaryState.hasCompatibilityFallbackRoutePayload();
    }

    public boolean canUseFirstCompatibilityFallbackForeignBoundaryRoutePayload() {
        return familyStates.foreignBoundaryState.canUseCompatibilityFallbackRoutePayload();
    }

    public boolean canUseFirstCompatibilityFallbackForeignBoundaryRouteInput() {
        return familyStates.foreignBoundaryState.canUseCompatibilityFallbackRouteInput();
    }

    public boolean canUseFirstCompatibilityFallbackForeignBoundaryRouteExecution() {
        return familyStates.foreignBoundaryState.canUseCompatibilityFallbackRouteExecution();
    }

    public boolean hasFirstBlockedForeignBoundaryRouteInput() {
        return familyStates.foreignBoundaryState.hasBlockedRouteInput();
    }

    public boolean hasFirstBlockedForeignBoundaryRoutePayload() {
        return familyStates.foreignBoundaryState.hasBlockedRoutePayload();
    }

    public boolean canUseFirstBlockedForeignBoundaryRoutePayload() {
        return familyStates.foreignBoundaryState.canUseBlockedRoutePayload();
    }

    public boolean canUseFirstBlockedForeignBoundaryRouteInput() {
        return familyStates.foreignBoundaryState.canUseBlockedRouteInput();
    }

    public boolean canUseFirstBlockedForeignBoundaryRouteExecution() {
        return familyStates.foreignBoundaryState.canUseBlockedRouteExecution();
    }

    /**
     * Alias of hasCompatibilityFallbackRouteExecutions, so both names always agree.
     */
    public boolean requiresCompatibilityFallback() {
        return hasCompatibilityFallbackRouteExecutions();
    }

    /**
     * Alias of hasBlockedRouteExecutions on the aggregate snapshot.
     */
    public boolean blockedForDirectExecution() {
        return hasBlockedRouteExecutions();
    }

    /**
     * Aggregate readiness from the three aggregate execution counts. The per-family methods below
     * answer the same question for one family's snapshot.
     */
    public boolean readyForDirectExecution() {
        return familyStates.aggregateState.readyForDirectExecution();
    }

    public boolean readyForRuntimeHookDirectExecution() {
        return familyStates.runtimeHookState.readyForDirectExecution();
    }

    public boolean readyForSourceExpressionDirectExecution() {
        return familyStates.sourceExpressionState.readyForDirectExecution();
    }

    public boolean readyForForeignBoundaryDirectExecution() {
        return familyStates.foreignBoundaryState.readyForDirectExecution();
    }

    /**
     * Aggregate blocker reason. The per-family methods below return their own snapshot's reason
     * through the same support helper.
     */
    public String getBlockerReason() {
        return familyStates.aggregateState.getBlockerReason();
    }

    public String getRuntimeHookDirectExecutionBlockerReason() {
        return familyStates.runtimeHookState.getBlockerReason();
    }

    public String getSourceExpressionDirectExecutionBlockerReason() {
        return familyStates.sourceExpressionState.getBlockerReason();
    }

    public String getForeignBoundaryDirectExecutionBlockerReason() {
        return familyStates.foreignBoundaryState.getBlockerReason();
    }

    /**
     * Guards every ready runtime hook path. When the ready payload is not usable it throws
     * IllegalStateException naming the family and carrying the family blocker reason, before
     * anything is emitted or created.
     */
    private RoutePayload requireFirstUsableReadyRuntimeHookRoutePayload() {
        if (!canUseFirstReadyRuntimeHookRoutePayload()) {
            throw new IllegalStateException(describeMissingReadyPayload(
                    "runtime-hook", getRuntimeHookDirectExecutionBlockerReason()));
        }
        return getFirstReadyRuntimeHookRoutePayload();
    }

    /**
     * Guards the ready source expression emission and helper paths in the same way.
     */
    private RoutePayload requireFirstUsableReadySourceExpressionRoutePayload() {
        if (!canUseFirstReadySourceExpressionRoutePayload()) {
            throw new IllegalStateException(describeMissingReadyPayload(
                    "source-expression", getSourceExpressionDirectExecutionBlockerReason()));
        }
        return getFirstReadySourceExpressionRoutePayload();
    }

    /**
     * Guards both ready foreign boundary handoff methods in the same way.
     */
    private RoutePayload requireFirstUsableReadyForeignBoundaryRoutePayload() {
        if (!canUseFirstReadyForeignBoundaryRoutePayload()) {
            throw new IllegalStateException(describeMissingReadyPayload(
                    "foreign-boundary", getForeignBoundaryDirectExecutionBlockerReason()));
        }
        return getFirstReadyForeignBoundaryRoutePayload();
    }

    /**
     * Builds the exception text. describeMissingReadyPayload("foreign-boundary", null) gives "XL
     * 1.6U final codegen foreign-boundary direct execution has no usable first ready route
     * payload."; a non-null reason is appended after one space.
     */
    private static String describeMissingReadyPayload(String routeFamily, String blockerReason) {
        String message = "XL 1.6U final codegen " + routeFamily
                + " direct execution has no usable first ready route payload.";
        return blockerReason == null ? message : message + " " + blockerReason;
    }

    /**
     * Picks the source of the method body. With no runtime hook payload count, the family's route
     * emits its first method body; otherwise the first payload of any readiness is used, with no
     * ready check. The int is returned as emitFirstMethodBodyTo produced it.
     */
    @Deprecated
    public int emitFirstRuntimeHookMethodBodyTo(MethodVisitor methodVisitor) {
        if (!hasFirstRuntimeHookRoutePayload()) {
            return emitRuntimeHookRouteFallbackMethodBodyTo(methodVisitor);
        }
        return emitRuntimeHookRoutePayloadMethodBodyTo(
                getFirstRuntimeHookRoutePayload(), methodVisitor);
    }

    /**
     * Same choice as above, but it produces an artifact for the given owner internal name and
     * method name instead of writing to a visitor.
     */
    @Deprecated
    public XL16URuntimeHookBytecodeArtifact createFirstRuntimeHookMethodBodyArtifact(
            String artifactOwnerInternalName, String methodName) {
        if (!hasFirstRuntimeHookRoutePayload()) {
            return createRuntimeHookRouteFallbackMethodBodyArtifact(
                    artifactOwnerInternalName, methodName);
        }
        return createRuntimeHookRoutePayloadMethodBodyArtifact(
                getFirstRuntimeHookRoutePayload(), artifactOwnerInternalName, methodName);
    }

    /**
     * Checked path: it throws before emitting when the first ready runtime hook payload is not
     * usable.
     */
    public int emitFirstReadyRuntimeHookRoutePayloadMethodBodyTo(MethodVisitor methodVisitor) {
        return emitRuntimeHookRoutePayloadMethodBodyTo(
                requireFirstUsableReadyRuntimeHookRoutePayload(), methodVisitor);
    }

    /**
     * No presence or readiness check here. The first payload goes straight to
     * emitRuntimeHookRoutePayloadMethodBodyTo, whose support check sees it first.
     */
    public int emitFirstRuntimeHookRoutePayloadMethodBodyTo(MethodVisitor methodVisitor) {
        return emitRuntimeHookRoutePayloadMethodBodyTo(
                getFirstRuntimeHookRoutePayload(), methodVisitor);
    }

    /**
     * Public, so callers can emit a payload of their own choosing. requireRuntimeHookRoutePayload
     * runs on the payload before its runtime hook route is read.
     */
    public int emitRuntimeHookRoutePayloadMethodBodyTo(
            RoutePayload routePayload, MethodVisitor methodVisitor) {
        XL16UFinalAstOwnedCodegenRouteFamilySupport.requireRuntimeHookRoutePayload(routePayload);
        return routePayload.getRuntimeHookRoute().emitFirstMethodBodyTo(methodVisitor);
    }

    /**
     * Checked artifact path: the ready payload must be usable, or it throws before the artifact is
     * created.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstReadyRuntimeHookRoutePayloadMethodBodyArtifact(
            String artifactOwnerInternalName, String methodName) {
        return createRuntimeHookRoutePayloadMethodBodyArtifact(
                requireFirstUsableReadyRuntimeHookRoutePayload(),
                artifactOwnerInternalName, methodName);
    }

    /**
     * Unchecked artifact path using the first payload of any readiness.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstRuntimeHookRoutePayloadMethodBodyArtifact(
            String artifactOwnerInternalName, String methodName) {
        return createRuntimeHookRoutePayloadMethodBodyArtifact(
                getFirstRuntimeHookRoutePayload(), artifactOwnerInternalName, methodName);
    }

    /**
     * Same support check as the emit variant, then the payload's runtime hook route creates the
     * artifact for the owner and method names.
     */
    public XL16URuntimeHookBytecodeArtifact createRuntimeHookRoutePayloadMethodBodyArtifact(
            RoutePayload routePayload, String artifactOwnerInternalName, String methodName) {
        XL16UFinalAstOwnedCodegenRouteFamilySupport.requireRuntimeHookRoutePayload(routePayload);
        return routePayload.getRuntimeHookRoute().createFirstMethodBodyArtifact(
                artifactOwnerInternalName, methodName);
    }

    /**
     * Checked source expression path: it throws unless the first ready payload is usable, then
     * emits through that payload.
     */
    public int emitFirstReadySourceExpressionRoutePayloadMethodBodyTo(MethodVisitor methodVisitor) {
        return emitSourceExpressionRoutePayloadMethodBodyTo(
                requireFirstUsableReadySourceExpressionRoutePayload(), methodVisitor);
    }

    /**
     * With no source expression payload count, the family route emits directly; otherwise the
     * first payload of any readiness emits, with no ready check.
     */
    @Deprecated
    public int emitFirstSourceExpressionMethodBodyTo(MethodVisitor methodVisitor) {
        if (!hasFirstSourceExpressionRoutePayload()) {
            return emitSourceExpressionRouteFallbackMethodBodyTo(methodVisitor);
        }
        return emitSourceExpressionRoutePayloadMethodBodyTo(
                getFirstSourceExpressionRoutePayload(), methodVisitor);
    }

    /**
     * Unchecked path: the first source expression payload of any readiness.
     */
    public int emitFirstSourceExpressionRoutePayloadMethodBodyTo(MethodVisitor methodVisitor) {
        return emitSourceExpressionRoutePayloadMethodBodyTo(
                getFirstSourceExpressionRoutePayload(), methodVisitor);
    }

    /**
     * requireSourceExpressionRoutePayload runs before the payload's source expression route is
     * read.
     */
    public int emitSourceExpressionRoutePayloadMethodBodyTo(
            RoutePayload routePayload, MethodVisitor methodVisitor) {
        XL16UFinalAstOwnedCodegenRouteFamilySupport.requireSourceExpressionRoutePayload(routePayload);
        return routePayload.getSourceExpressionRoute().emitFirstMethodBodyTo(methodVisitor);
    }

    /**
     * The Kind overloads from here on follow the same checked, deprecated and unchecked split,
     * passing kind through to emitFirstMethodBodyTo.
     */
    public int emitFirstReadySourceExpressionRoutePayloadMethodBodyTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        return emitSourceExpressionRoutePayloadMethodBodyTo(
                requireFirstUsableReadySourceExpressionRoutePayload(), kind, methodVisitor);
    }

    /**
     * Same fallback rule as the overload without kind, with kind forwarded on both branches.
     */
    @Deprecated
    public int emitFirstSourceExpressionMethodBodyTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        if (!hasFirstSourceExpressionRoutePayload()) {
            return emitSourceExpressionRouteFallbackMethodBodyTo(kind, methodVisitor);
        }
        return emitSourceExpressionRoutePayloadMethodBodyTo(
                getFirstSourceExpressionRoutePayload(), kind, methodVisitor);
    }

    public int emitFirstSourceExpressionRoutePayloadMethodBodyTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        return emitSourceExpressionRoutePayloadMethodBodyTo(
                getFirstSourceExpressionRoutePayload(), kind, methodVisitor);
    }

    /**
     * Support check first, then the payload's source expression route emits its first body for the
     * given kind.
     */
    public int emitSourceExpressionRoutePayloadMethodBodyTo(
            RoutePayload routePayload, XL16UAstOwnedSourceExpressionEmission.Kind kind,
            MethodVisitor methodVisitor) {
        XL16UFinalAstOwnedCodegenRouteFamilySupport.requireSourceExpressionRoutePayload(routePayload);
        return routePayload.getSourceExpressionRoute().emitFirstMethodBodyTo(kind, methodVisitor);
    }

    /**
     * Skips payloads entirely: the family's source expression route emits every method body, with
     * no readiness or payload check.
     */
    public int emitAllSourceExpressionMethodBodiesTo(MethodVisitor methodVisitor) {
        return routeResults.sourceExpressionRouteResult.getSourceExpressionRoute()
                .emitAllMethodBodiesTo(methodVisitor);
    }

    /**
     * Same as above, restricted by kind through the route's own emitAllMethodBodiesTo overload.
     */
    public int emitAllSourceExpressionMethodBodiesTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        return routeResults.sourceExpressionRouteResult.getSourceExpressionRoute()
                .emitAllMethodBodiesTo(kind, methodVisitor);
    }

    /**
     * Reflective helper invocation with the deprecated fallback rule: the family route when no
     * payload count exists, otherwise the first payload of any readiness.
     */
    @Deprecated
    public Object invokeFirstSourceExpressionGeneratedHelper(Object... arguments)
            throws ReflectiveOperationException {
        if (!hasFirstSourceExpressionRoutePayload()) {
            return invokeSourceExpressionRouteFallbackGeneratedHelper(arguments);
        }
        return invokeSourceExpressionRoutePayloadGeneratedHelper(
                getFirstSourceExpressionRoutePayload(), arguments);
    }

    /**
     * Checked reflective path: it throws IllegalStateException before invoking when the ready
     * payload is not usable.
     */
    public Object invokeFirstReadySourceExpressionRoutePayloadGeneratedHelper(Object... arguments)
            throws ReflectiveOperationException {
        return invokeSourceExpressionRoutePayloadGeneratedHelper(
                requireFirstUsableReadySourceExpressionRoutePayload(), arguments);
    }

    /**
     * Unchecked reflective path on the first source expression payload of any readiness.
     */
    public Object invokeFirstSourceExpressionRoutePayloadGeneratedHelper(Object... arguments)
            throws ReflectiveOperationException {
        return invokeSourceExpressionRoutePayloadGeneratedHelper(
                getFirstSourceExpressionRoutePayload(), arguments);
    }

    /**
     * The support check runs before the route's first generated helper is invoked with the given
     * arguments.
     */
    public Object invokeSourceExpressionRoutePayloadGeneratedHelper(
            RoutePayload routePayload, Object... arguments)
            throws ReflectiveOperationException {
        XL16UFinalAstOwnedCodegenRouteFamilySupport.requireSourceExpressionRoutePayload(routePayload);
        return routePayload.getSourceExpressionRoute().invokeFirstGeneratedHelper(arguments);
    }

    /**
     * Handle-based counterpart of the checked reflective path. It declares Throwable, so callers
     * must handle more than ReflectiveOperationException.
     */
    public Object invokeFirstReadySourceExpressionRoutePayloadGeneratedHelperHandle(
            Object... arguments) throws Throwable {
        return invokeSourceExpressionRoutePayloadGeneratedHelperHandle(
                requireFirstUsableReadySourceExpressionRoutePayload(), arguments);
    }

    /**
     * Handle-based variant with the deprecated fallback rule: the family route when no payload
     * count exists, otherwise the first payload.
     */
    @Deprecated
    public Object invokeFirstSourceExpressionGeneratedHelperHandle(Object... arguments) throws Throwable {
        if (!hasFirstSourceExpressionRoutePayload()) {
            return invokeSourceExpressionRouteFallbackGeneratedHelperHandle(arguments);
        }
        return invokeSourceExpressionRoutePayloadGeneratedHelperHandle(
                getFirstSourceExpressionRoutePayload(), arguments);
    }

    public Object invokeFirstSourceExpressionRoutePayloadGeneratedHelperHandle(Object... arguments)
            throws Throwable {
        return invokeSourceExpressionRoutePayloadGeneratedHelperHandle(
                getFirstSourceExpressionRoutePayload(), arguments);
    }

    /**
     * The support check runs before the route's first generated helper handle is invoked.
     */
    public Object invokeSourceExpressionRoutePayloadGeneratedHelperHandle(
            RoutePayload routePayload, Object... arguments) throws Throwable {
        XL16UFinalAstOwnedCodegenRouteFamilySupport.requireSourceExpressionRoutePayload(routePayload);
        return routePayload.getSourceExpressionRoute().invokeFirstGeneratedHelperHandle(arguments);
    }

    /**
     * Checked handoff: the first ready foreign boundary payload must be usable, or it throws
     * before any handoff.
     */
    public Object invokeFirstReadyForeignBoundaryArrayBackendHandoff(Object argument)
            throws Throwable {
        return invokeForeignBoundaryRoutePayloadArrayBackendHandoff(
                requireFirstUsableReadyForeignBoundaryRoutePayload(), argument);
    }

    /**
     * Unchecked handoff using the first foreign boundary payload of any readiness.
     */
    public Object invokeFirstForeignBoundaryRoutePayloadArrayBackendHandoff(Object argument)
            throws Throwable {
        return invokeForeignBoundaryRoutePayloadArrayBackendHandoff(
                getFirstForeignBoundaryRoutePayload(), argument);
    }

    /**
     * Takes the same path as invokeFirstReadyForeignBoundaryArrayBackendHandoff: the checked ready
     * payload, then the shared handoff method.
     */
    public Object invokeFirstReadyForeignBoundaryRoutePayloadArrayBackendHandoff(Object argument)
            throws Throwable {
        return invokeForeignBoundaryRoutePayloadArrayBackendHandoff(
                requireFirstUsableReadyForeignBoundaryRoutePayload(), argument);
    }

    /**
     * requireForeignBoundaryRoutePayload runs first. The payload's call site schedule then
     * performs its first ready array backend handoff with the single argument.
     */
    public Object invokeForeignBoundaryRoutePayloadArrayBackendHandoff(
            RoutePayload routePayload, Object argument) throws Throwable {
        XL16UFinalAstOwnedCodegenRouteFamilySupport.requireForeignBoundaryRoutePayload(routePayload);
        return routePayload.getForeignBoundaryCallSiteSchedule()
                .invokeFirstReadyArrayBackendHandoff(argument);
    }

    /**
     * The private fallbacks below are used only by the deprecated methods when the family reports
     * no payloads. Each goes to the family route held in routeResults.
     */
    private int emitRuntimeHookRouteFallbackMethodBodyTo(MethodVisitor methodVisitor) {
        return routeResults.runtimeHookRouteResult.getRuntimeHookRoute().emitFirstMethodBodyTo(
                methodVisitor);
    }

    /**
     * Creates the artifact from the runtime hook family route itself instead of from a payload.
     */
    private XL16URuntimeHookBytecodeArtifact createRuntimeHookRouteFallbackMethodBodyArtifact(
            String artifactOwnerInternalName, String methodName) {
        return routeResults.runtimeHookRouteResult.getRuntimeHookRoute()
                .createFirstMethodBodyArtifact(
                        artifactOwnerInternalName, methodName);
    }

    /**
     * Emits the first source expression body from the family route, with or without kind.
     */
    private int emitSourceExpressionRouteFallbackMethodBodyTo(MethodVisitor methodVisitor) {
        return routeResults.sourceExpressionRouteResult.getSourceExpressionRoute()
                .emitFirstMethodBodyTo(methodVisitor);
    }

    private int emitSourceExpressionRouteFallbackMethodBodyTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        return routeResults.sourceExpressionRouteResult.getSourceExpressionRoute()
                .emitFirstMethodBodyTo(kind, methodVisitor);
    }

    /**
     * Invokes the family route's first generated helper reflectively, or through its handle in the
     * next method.
     */
    private Object invokeSourceExpressionRouteFallbackGeneratedHelper(Object... arguments)
            throws ReflectiveOperationException {
        return routeResults.sourceExpressionRouteResult.getSourceExpressionRoute()
                .invokeFirstGeneratedHelper(arguments);
    }

    private Object invokeSourceExpressionRouteFallbackGeneratedHelperHandle(Object... arguments)
            throws Throwable {
        return routeResults.sourceExpressionRouteResult.getSourceExpressionRoute()
                .invokeFirstGeneratedHelperHandle(arguments);
    }

    /**
     * Equality uses only the aggregate result and the writer plan. The snapshots, closure results
     * and retirement plan are left out because the constructor derives them from those two inputs.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UFinalAstOwnedCodegenDirectExecution)) {
            return false;
        }
        XL16UFinalAstOwnedCodegenDirectExecution other =
                (XL16UFinalAstOwnedCodegenDirectExecution) object;
        // Objects.equals covers a null plan on either side: two instances without a plan and with
        // equal results are equal.
        return Objects.equals(routeResults.routeExecutionResult, other.routeResults.routeExecutionResult)
                && Objects.equals(writerTypedInputPlan, other.writerTypedInputPlan);
    }

    /**
     * Hashes the same two fields that equals compares, so equal instances always have equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(routeResults.routeExecutionResult, writerTypedInputPlan);
    }
}
