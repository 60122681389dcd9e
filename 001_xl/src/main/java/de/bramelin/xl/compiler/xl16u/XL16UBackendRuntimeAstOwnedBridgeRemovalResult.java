/*
 * Turns one bridge retirement result into concrete removal records, one per retirement and in the
 * order the result returns them, and maps each retirement kind to the matching removal kind. The
 * constructor builds every derived view at once: the full list, one list per removal kind, and
 * lookup maps by slice, action kind, runtime operation, semantic kind and removal kind. A removal
 * counts as blocked when the retirement result blocks retirement or any single record is not
 * ready. Execution-state queries are passed through to the retirement result, and
 * createAstOwnedBridgeIntegrationResult hands this object on to build the integration result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Consumes XL16u AST-owned bridge retirement records into concrete removal records for shared runtime glue.
 */
final class XL16UBackendRuntimeAstOwnedBridgeRemovalResult {
    /**
     * Describes which retired runtime bridge role may be removed.
     */
    public enum BridgeRemovalKind {

        /**
         * Removes closed semantic AST bytecode-owned compatibility bridge glue.
         */
        REMOVE_SEMANTIC_AST_BYTECODE_BRIDGE,

        /**
         * Removes closed semantic-effect runtime compatibility bridge glue.
         */
        REMOVE_SEMANTIC_EFFECT_RUNTIME_BRIDGE,

        /**
         * Removes closed commit/app-state tail runtime compatibility bridge glue.
         */
        REMOVE_COMMIT_TAIL_RUNTIME_BRIDGE
    }

    /**
     * Source result; execution-state, blocker and tail-closure queries below read from it on every
     * call instead of copying its values.
     */
    private final XL16UBackendRuntimeAstOwnedBridgeRetirementResult bridgeRetirementResult;
    /**
     * Every removal record, one per retirement, in the retirement result's iteration order,
     * wrapped so callers cannot modify it.
     */
    private final List<AstOwnedBridgeRemoval> bridgeRemovals;
    /**
     * This list and the next two split bridgeRemovals by removal kind, keeping the original order;
     * together they hold every record exactly once.
     */
    private final List<AstOwnedBridgeRemoval> semanticAstBridgeRemovals;
    private final List<AstOwnedBridgeRemoval> semanticEffectBridgeRemovals;
    private final List<AstOwnedBridgeRemoval> commitTailBridgeRemovals;
    /**
     * Built from the full list, keyed by each record's slice.
     */
    private final Map<XL16UBackendExecutionPlan.Slice, AstOwnedBridgeRemoval> bridgeRemovalsBySlice;
    /**
     * These three indexes are built from the three per-kind lists instead of the full list; since
     * the lists partition it, the same records are covered.
     */
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstOwnedBridgeRemoval>> bridgeRemovalsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstOwnedBridgeRemoval>> bridgeRemovalsByOperation;
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstOwnedBridgeRemoval>> bridgeRemovalsBySemanticKind;
    private final Map<BridgeRemovalKind, List<AstOwnedBridgeRemoval>> bridgeRemovalsByBridgeRemovalKind;
    /**
     * Set from bridgeRemovals.size() at construction, so it always equals getBridgeRemovalCount().
     */
    private final int consumedBridgeRetirementCount;
    /**
     * Computed once at construction; readiness of this result never changes afterwards.
     */
    private final boolean bridgeRemovalBlocked;

    /**
     * Only way to create this result; the constructor is private.
     */
    static XL16UBackendRuntimeAstOwnedBridgeRemovalResult fromBridgeRetirementResult(
            XL16UBackendRuntimeAstOwnedBridgeRetirementResult bridgeRetirementResult) {
        return new XL16UBackendRuntimeAstOwnedBridgeRemovalResult(bridgeRetirementResult);
    }

    private XL16UBackendRuntimeAstOwnedBridgeRemovalResult(
            XL16UBackendRuntimeAstOwnedBridgeRetirementResult bridgeRetirementResult) {
        // Fails fast on a null result before any derived view is built from it.
        this.bridgeRetirementResult = XL16UContracts.requireNotNull(
                bridgeRetirementResult, "bridgeRetirementResult");
        // Order matters here: the per-kind lists read bridgeRemovals, and the indexes read the
        // per-kind lists, so moving these assignments would read uninitialised fields.
        bridgeRemovals = Collections.unmodifiableList(createBridgeRemovals(bridgeRetirementResult));
        semanticAstBridgeRemovals = Collections.unmodifiableList(filterByBridgeRemovalKind(
                bridgeRemovals, BridgeRemovalKind.REMOVE_SEMANTIC_AST_BYTECODE_BRIDGE));
        semanticEffectBridgeRemovals = Collections.unmodifiableList(filterByBridgeRemovalKind(
                bridgeRemovals, BridgeRemovalKind.REMOVE_SEMANTIC_EFFECT_RUNTIME_BRIDGE));
        commitTailBridgeRemovals = Collections.unmodifiableList(filterByBridgeRemovalKind(
                bridgeRemovals, BridgeRemovalKind.REMOVE_COMMIT_TAIL_RUNTIME_BRIDGE));
        // The anonymous function tells the lookup index which key to use for each record, here its
        // slice.
        bridgeRemovalsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
                bridgeRemovals,
                new Function<AstOwnedBridgeRemoval, XL16UBackendExecutionPlan.Slice>() {
                    @Override
                    public XL16UBackendExecutionPlan.Slice apply(AstOwnedBridgeRemoval bridgeRemoval) {
                        return bridgeRemoval.getSlice();
                    }
                });
        bridgeRemovalsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
                semanticAstBridgeRemovals,
                semanticEffectBridgeRemovals,
                commitTailBridgeRemovals);
        bridgeRemovalsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                semanticAstBridgeRemovals,
                semanticEffectBridgeRemovals,
                commitTailBridgeRemovals);
        bridgeRemovalsBySemanticKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
                semanticAstBridgeRemovals,
                semanticEffectBridgeRemovals,
                commitTailBridgeRemovals);
        // Uses an EnumMap with all three kinds present, so the per-kind getter returns a list even
        // for a kind with no records.
        bridgeRemovalsByBridgeRemovalKind = createBridgeRemovalsByBridgeRemovalKind(
                semanticAstBridgeRemovals,
                semanticEffectBridgeRemovals,
                commitTailBridgeRemovals);
        // Records are built one per retirement, so this is also the number of retirements
        // consumed.
        consumedBridgeRetirementCount = bridgeRemovals.size();
        // Blocked if either side says so; for example, with a non-blocking retirement result and
        // three records of which one is not ready, the helper returns false and the result is
        // blocked. An empty record list passes the helper, so then only the retirement result
        // decides.
        bridgeRemovalBlocked = bridgeRetirementResult.blocksAstOwnedBridgeRetirement()
                || !readyForBridgeRemoval(bridgeRemovals);
    }

    /**
     * Presizes the list with the reported retirement count, then adds one record per retirement;
     * each record also checks the whole retirement result's readiness.
     */
    private static List<AstOwnedBridgeRemoval> createBridgeRemovals(
            XL16UBackendRuntimeAstOwnedBridgeRetirementResult bridgeRetirementResult) {
        ArrayList<AstOwnedBridgeRemoval> removals = new ArrayList<AstOwnedBridgeRemoval>(
                bridgeRetirementResult.getBridgeRetirementCount());
        for (XL16UBackendRuntimeAstOwnedBridgeRetirementResult.AstOwnedBridgeRetirement bridgeRetirement
                : bridgeRetirementResult.getBridgeRetirements()) {
            removals.add(AstOwnedBridgeRemoval.fromBridgeRetirement(
                    bridgeRetirementResult, bridgeRetirement));
        }
        return removals;
    }

    /**
     * Linear scan that keeps input order; returns an empty mutable list when no record has the
     * given kind, which the caller then wraps.
     */
    private static List<AstOwnedBridgeRemoval> filterByBridgeRemovalKind(
            List<AstOwnedBridgeRemoval> removals, BridgeRemovalKind bridgeRemovalKind) {
        ArrayList<AstOwnedBridgeRemoval> filtered = new ArrayList<AstOwnedBridgeRemoval>();
        for (AstOwnedBridgeRemoval removal : removals) {
            if (removal.getBridgeRemovalKind() == bridgeRemovalKind) {
                filtered.add(removal);
            }
        }
        return filtered;
    }

    /**
     * Stores the already wrapped per-kind lists directly, so the map shares them with the per-kind
     * fields rather than copying them.
     */
    private static Map<BridgeRemovalKind, List<AstOwnedBridgeRemoval>> createBridgeRemovalsByBridgeRemovalKind(
            List<AstOwnedBridgeRemoval> semanticAstBridgeRemovals,
            List<AstOwnedBridgeRemoval> semanticEffectBridgeRemovals,
            List<AstOwnedBridgeRemoval> commitTailBridgeRemovals) {
        EnumMap<BridgeRemovalKind, List<AstOwnedBridgeRemoval>> indexed =
                new EnumMap<BridgeRemovalKind, List<AstOwnedBridgeRemoval>>(BridgeRemovalKind.class);
        indexed.put(
                BridgeRemovalKind.REMOVE_SEMANTIC_AST_BYTECODE_BRIDGE,
                semanticAstBridgeRemovals);
        indexed.put(
                BridgeRemovalKind.REMOVE_SEMANTIC_EFFECT_RUNTIME_BRIDGE,
                semanticEffectBridgeRemovals);
        indexed.put(
                BridgeRemovalKind.REMOVE_COMMIT_TAIL_RUNTIME_BRIDGE,
                commitTailBridgeRemovals);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Returns true for an empty list and stops at the first record that is not ready.
     */
    private static boolean readyForBridgeRemoval(List<AstOwnedBridgeRemoval> removals) {
        for (AstOwnedBridgeRemoval removal : removals) {
            if (!removal.readyForAstOwnedBridgeRemoval()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstOwnedBridgeRetirementResult getBridgeRetirementResult() {
        return bridgeRetirementResult;
    }

    public List<AstOwnedBridgeRemoval> getBridgeRemovals() {
        return bridgeRemovals;
    }

    public List<AstOwnedBridgeRemoval> getSemanticAstBridgeRemovals() {
        return semanticAstBridgeRemovals;
    }

    public List<AstOwnedBridgeRemoval> getSemanticEffectBridgeRemovals() {
        return semanticEffectBridgeRemovals;
    }

    public List<AstOwnedBridgeRemoval> getCommitTailBridgeRemovals() {
        return commitTailBridgeRemovals;
    }

    /**
     * Plain map lookup; returns null when no record has the given slice.
     */
    public AstOwnedBridgeRemoval getBridgeRemoval(XL16UBackendExecutionPlan.Slice slice) {
        return bridgeRemovalsBySlice.get(slice);
    }

    /**
     * Returns the index's list for the action kind as is; the lookup index decides whether keys
     * with no records are present.
     */
    public List<AstOwnedBridgeRemoval> getBridgeRemovals(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return bridgeRemovalsByActionKind.get(actionKind);
    }

    public List<AstOwnedBridgeRemoval> getBridgeRemovals(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return bridgeRemovalsByOperation.get(operation);
    }

    public List<AstOwnedBridgeRemoval> getBridgeRemovals(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
        return bridgeRemovalsBySemanticKind.get(semanticKind);
    }

    /**
     * Never null for a non-null kind, because the EnumMap holds an entry for all three removal
     * kinds.
     */
    public List<AstOwnedBridgeRemoval> getBridgeRemovals(BridgeRemovalKind bridgeRemovalKind) {
        return bridgeRemovalsByBridgeRemovalKind.get(bridgeRemovalKind);
    }

    /**
     * Calls size() directly on the lookup result, so it relies on the index holding a list for the
     * given key; the same holds for the other count and has variants below.
     */
    public int getBridgeRemovalCount(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getBridgeRemovals(actionKind).size();
    }

    public int getBridgeRemovalCount(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getBridgeRemovals(operation).size();
    }

    public int getBridgeRemovalCount(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
        return getBridgeRemovals(semanticKind).size();
    }

    /**
     * Safe for every removal kind, since each kind maps to a list, possibly empty.
     */
    public int getBridgeRemovalCount(BridgeRemovalKind bridgeRemovalKind) {
        return getBridgeRemovals(bridgeRemovalKind).size();
    }

    public boolean hasBridgeRemovals(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return !getBridgeRemovals(actionKind).isEmpty();
    }

    public boolean hasBridgeRemovals(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return !getBridgeRemovals(operation).isEmpty();
    }

    public boolean hasBridgeRemovals(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
        return !getBridgeRemovals(semanticKind).isEmpty();
    }

    public boolean hasBridgeRemovals(BridgeRemovalKind bridgeRemovalKind) {
        return !getBridgeRemovals(bridgeRemovalKind).isEmpty();
    }

    /**
     * Counts all records across the three kinds.
     */
    public int getBridgeRemovalCount() {
        return bridgeRemovals.size();
    }

    public boolean hasBridgeRemovals() {
        return getBridgeRemovalCount() > 0;
    }

    /**
     * Same value as getBridgeRemovalCount(), fixed at construction.
     */
    public int getConsumedBridgeRetirementCount() {
        return consumedBridgeRetirementCount;
    }

    public boolean hasConsumedBridgeRetirements() {
        return consumedBridgeRetirementCount > 0;
    }

    public int getSemanticAstBridgeRemovalCount() {
        return semanticAstBridgeRemovals.size();
    }

    public boolean hasSemanticAstBridgeRemovals() {
        return !semanticAstBridgeRemovals.isEmpty();
    }

    public int getSemanticEffectBridgeRemovalCount() {
        return semanticEffectBridgeRemovals.size();
    }

    public boolean hasSemanticEffectBridgeRemovals() {
        return !semanticEffectBridgeRemovals.isEmpty();
    }

    public int getCommitTailBridgeRemovalCount() {
        return commitTailBridgeRemovals.size();
    }

    public boolean hasCommitTailBridgeRemovals() {
        return !commitTailBridgeRemovals.isEmpty();
    }

    /**
     * Compares the records built at construction with the count the retirement result reports now;
     * both come from the same result, read at different times.
     */
    public boolean removedEveryAstOwnedBridgeRetirement() {
        return getConsumedBridgeRetirementCount()
                == bridgeRetirementResult.getBridgeRetirementCount();
    }

    /**
     * This and the next four methods delegate to the retirement result without caching.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return bridgeRetirementResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return bridgeRetirementResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return bridgeRetirementResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return bridgeRetirementResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return bridgeRetirementResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Negation of the flag fixed at construction; see the constructor for the two conditions.
     */
    public boolean readyForAstOwnedBridgeRemoval() {
        return !bridgeRemovalBlocked;
    }

    public boolean blocksAstOwnedBridgeRemoval() {
        return bridgeRemovalBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return bridgeRetirementResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null instead of throwing when there are no records.
     */
    public AstOwnedBridgeRemoval getFirstBridgeRemoval() {
        return bridgeRemovals.isEmpty() ? null : bridgeRemovals.get(0);
    }

    /**
     * Passes this object to the next stage; each call builds a new integration result.
     */
    public XL16UBackendRuntimeAstOwnedBridgeIntegrationResult createAstOwnedBridgeIntegrationResult() {
        return XL16UBackendRuntimeAstOwnedBridgeIntegrationResult.fromBridgeRemovalResult(this);
    }

    /**
     * Concrete removal record for one retired AST-owned bridge.
     */
    public static final class AstOwnedBridgeRemoval {
        /**
         * The retirement this record was built from; most getters below read through it on every
         * call.
         */
        private final XL16UBackendRuntimeAstOwnedBridgeRetirementResult.AstOwnedBridgeRetirement bridgeRetirement;
        /**
         * Derived one to one from the retirement kind.
         */
        private final BridgeRemovalKind bridgeRemovalKind;
        /**
         * Retirement id with a fixed suffix, e.g. retirement id R becomes
         * R#ast-owned-bridge-removed.
         */
        private final String bridgeRemovalId;
        /**
         * Removal kind name, a colon, then the retirement descriptor, e.g.
         * REMOVE_COMMIT_TAIL_RUNTIME_BRIDGE:D for retirement descriptor D.
         */
        private final String bridgeRemovalDescriptor;
        /**
         * Captured once at construction, unlike the other retirement attributes, which are read on
         * demand.
         */
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        /**
         * Own copy of the retirement's children, wrapped read-only, so later changes to the
         * retirement's list do not show here.
         */
        private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> semanticAstChildren;
        /**
         * True only when both this retirement and the whole retirement result were ready at
         * construction.
         */
        private final boolean ready;

        /**
         * Needs the whole retirement result as well as the single retirement, because readiness
         * depends on both.
         */
        static AstOwnedBridgeRemoval fromBridgeRetirement(
                XL16UBackendRuntimeAstOwnedBridgeRetirementResult bridgeRetirementResult,
                XL16UBackendRuntimeAstOwnedBridgeRetirementResult.AstOwnedBridgeRetirement bridgeRetirement) {
            return new AstOwnedBridgeRemoval(bridgeRetirementResult, bridgeRetirement);
        }

        private AstOwnedBridgeRemoval(
                XL16UBackendRuntimeAstOwnedBridgeRetirementResult bridgeRetirementResult,
                XL16UBackendRuntimeAstOwnedBridgeRetirementResult.AstOwnedBridgeRetirement bridgeRetirement) {
            // The result is only null-checked and read for readiness; it is not stored.
            XL16UContracts.requireNotNull(bridgeRetirementResult, "bridgeRetirementResult");
            this.bridgeRetirement = XL16UContracts.requireNotNull(
                    bridgeRetirement, "bridgeRetirement");
            // Must run before the descriptor is built, since createBridgeRemovalDescriptor reads
            // bridgeRemovalKind and would fail on null.
            this.bridgeRemovalKind = mapBridgeRemovalKind(bridgeRetirement);
            this.bridgeRemovalId = bridgeRetirement.getBridgeRetirementId()
                    + "#ast-owned-bridge-removed";
            this.runtimeHookKind = bridgeRetirement.getRuntimeHookKind();
            this.semanticAstChildren = Collections.unmodifiableList(
                    new ArrayList<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>(
                            bridgeRetirement.getSemanticAstChildren()));
            // Placed after bridgeRemovalKind is set, because the descriptor starts with that
            // kind's name.
            this.bridgeRemovalDescriptor = createBridgeRemovalDescriptor();
            // A result-level non-ready state makes every record non-ready, so the outer blocked
            // check also fails through the per-record loop.
            this.ready = bridgeRetirement.readyForAstOwnedBridgeRetirement()
                    && bridgeRetirementResult.readyForAstOwnedBridgeRetirement();
        }

        /**
         * Maps each of the three retirement kinds to the removal kind with the same role.
         */
        private static BridgeRemovalKind mapBridgeRemovalKind(
                XL16UBackendRuntimeAstOwnedBridgeRetirementResult.AstOwnedBridgeRetirement bridgeRetirement) {
            switch (bridgeRetirement.getBridgeRetirementKind()) {
                case RETIRE_SEMANTIC_AST_BYTECODE_BRIDGE:
                    return BridgeRemovalKind.REMOVE_SEMANTIC_AST_BYTECODE_BRIDGE;
                case RETIRE_SEMANTIC_EFFECT_RUNTIME_BRIDGE:
                    return BridgeRemovalKind.REMOVE_SEMANTIC_EFFECT_RUNTIME_BRIDGE;
                case RETIRE_COMMIT_TAIL_RUNTIME_BRIDGE:
                    return BridgeRemovalKind.REMOVE_COMMIT_TAIL_RUNTIME_BRIDGE;
                // Any other retirement kind is treated as impossible and stops construction with
                // an AssertionError naming that kind.
                default:
                    throw new AssertionError(bridgeRetirement.getBridgeRetirementKind());
            }
        }

        /**
         * Uses the enum constant name, so renaming a BridgeRemovalKind constant changes every
         * descriptor string.
         */
        private String createBridgeRemovalDescriptor() {
            return bridgeRemovalKind.name() + ":"
                    + bridgeRetirement.getBridgeRetirementDescriptor();
        }

        public XL16UBackendRuntimeAstOwnedBridgeRetirementResult.AstOwnedBridgeRetirement getBridgeRetirement() {
            return bridgeRetirement;
        }

        public BridgeRemovalKind getBridgeRemovalKind() {
            return bridgeRemovalKind;
        }

        public String getBridgeRemovalId() {
            return bridgeRemovalId;
        }

        public String getBridgeRemovalDescriptor() {
            return bridgeRemovalDescriptor;
        }

        /**
         * Read through the retirement on each call instead of stored, unlike the combined removal
         * descriptor.
         */
        public String getBridgeRetirementDescriptor() {
            return bridgeRetirement.getBridgeRetirementDescriptor();
        }

        public XL16UBackendRuntimeAstOwnedBridgeRetirementResult.BridgeRetirementKind getBridgeRetirementKind() {
            return bridgeRetirement.getBridgeRetirementKind();
        }

        public XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.FinalHandoffKind getFinalHandoffKind() {
            return bridgeRetirement.getFinalHandoffKind();
        }

        public XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind getStateCommitKind() {
            return bridgeRetirement.getStateCommitKind();
        }

        public XL16UBackendRuntimeAstOwnedEmissionExecutionResult.ExecutionKind getExecutionKind() {
            return bridgeRetirement.getExecutionKind();
        }

        public XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind getIntegrationStepKind() {
            return bridgeRetirement.getIntegrationStepKind();
        }

        public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind getEmissionKind() {
            return bridgeRetirement.getEmissionKind();
        }

        public XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind getArtifactKind() {
            return bridgeRetirement.getArtifactKind();
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation getCodeGenerationOperation() {
            return bridgeRetirement.getCodeGenerationOperation();
        }

        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
            return bridgeRetirement.getSemanticResultKind();
        }

        /**
         * Returns the value captured in the constructor, not a fresh read from the retirement.
         */
        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        public boolean requiresRuntimeHook() {
            return bridgeRetirement.requiresRuntimeHook();
        }

        /**
         * Key used by the outer slice index.
         */
        public XL16UBackendExecutionPlan.Slice getSlice() {
            return bridgeRetirement.getSlice();
        }

        /**
         * Read through to the retirement; used when grouping by action kind.
         */
        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return bridgeRetirement.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return bridgeRetirement.getRuntimeOperation();
        }

        /**
         * Passed straight from the retirement; this record adds no work items of its own.
         */
        public int getWorkItemCount() {
            return bridgeRetirement.getWorkItemCount();
        }

        /**
         * The copied read-only list from the constructor.
         */
        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
            return semanticAstChildren;
        }

        public int getSemanticAstChildCount() {
            return semanticAstChildren.size();
        }

        /**
         * Returns null instead of throwing when the record has no children.
         */
        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() {
            return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0);
        }

        public boolean hasSemanticAstChildren() {
            return !semanticAstChildren.isEmpty();
        }

        /**
         * Fixed at construction; see the ready field for the two conditions it combines.
         */
        public boolean readyForAstOwnedBridgeRemoval() {
            return ready;
        }
    }
}
