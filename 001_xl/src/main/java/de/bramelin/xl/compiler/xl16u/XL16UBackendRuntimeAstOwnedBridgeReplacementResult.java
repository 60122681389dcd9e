/*
 * Turns each bridge integration of a consumed integration result into one replacement record, then
 * groups those records by replacement kind and indexes them by slice, action kind, runtime
 * operation and semantic result kind. The static factory builds everything in a single constructor
 * pass. It creates replacements in the order the integration result lists them, filters them into
 * three kind lists, builds the lookup maps from those lists and finally derives a blocked flag.
 * Every field is final and the lists and by-kind map are wrapped unmodifiable, so queries only
 * read state fixed at construction; many of them delegate straight to the consumed integration
 * result, and the finished result feeds the activation stage.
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
 * Result of replacing runtime bridge integrations with AST-owned
 * generated-code paths.
 *
 * <p>Each bridge integration of the consumed integration result yields one
 * replacement, grouped by replacement kind and indexed by slice, action kind,
 * runtime operation and semantic result kind.
 */
final class XL16UBackendRuntimeAstOwnedBridgeReplacementResult {

    /**
     * Kind of bridge replacement.
     */
    public enum BridgeReplacementKind {
        /**
         * Replaces the semantic-AST bytecode bridge.
         */
        REPLACE_SEMANTIC_AST_BYTECODE_BRIDGE,

        /**
         * Replaces the semantic-effect runtime bridge.
         */
        REPLACE_SEMANTIC_EFFECT_RUNTIME_BRIDGE,

        /**
         * Replaces the commit-tail runtime bridge.
         */
        REPLACE_COMMIT_TAIL_RUNTIME_BRIDGE
    }

    /**
     * One replacement of a bridge integration with AST-owned generated code.
     */
    public static final class AstOwnedBridgeReplacement {
        /**
         * Source integration this replacement wraps; most getters below read through to it on each
         * call rather than holding their own copy.
         */
        private final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult.AstOwnedBridgeIntegration bridgeIntegration;
        private final BridgeReplacementKind bridgeReplacementKind;
        /**
         * Integration id with a fixed suffix appended, built once in the constructor.
         */
        private final String bridgeReplacementId;
        /**
         * Replacement kind name joined to the integration descriptor, computed once in the
         * constructor.
         */
        private final String bridgeReplacementDescriptor;
        /**
         * Captured at construction, unlike most kind getters, which delegate to the integration on
         * every call.
         */
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        /**
         * Unmodifiable snapshot of the integration's semantic AST children, taken when the
         * replacement is built.
         */
        private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> semanticAstChildren;
        /**
         * True only when both this integration and its owning integration result reported
         * readiness at construction time.
         */
        private final boolean ready;

        /**
         * Package-private factory; the owning result passes itself so readiness can take the whole
         * integration result into account.
         */
        static AstOwnedBridgeReplacement fromBridgeIntegration(
                final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult bridgeIntegrationResult,
                final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult.AstOwnedBridgeIntegration bridgeIntegration) {
            return new AstOwnedBridgeReplacement(bridgeIntegrationResult, bridgeIntegration);
        }

        private AstOwnedBridgeReplacement(
                final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult bridgeIntegrationResult,
                final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult.AstOwnedBridgeIntegration bridgeIntegration) {
            // The integration result is checked but not stored; it is used only to compute the
            // ready flag below.
            XL16UContracts.requireNotNull(bridgeIntegrationResult, "bridgeIntegrationResult");
            this.bridgeIntegration = XL16UContracts.requireNotNull(bridgeIntegration, "bridgeIntegration");
            // Fails with an AssertionError for an integration kind outside the three mapped ones,
            // so every built replacement carries one of the three replacement kinds.
            this.bridgeReplacementKind = mapBridgeReplacementKind(bridgeIntegration);
            // For example, an integration id of abc yields the id abc#ast-owned-bridge-replaced.
            this.bridgeReplacementId = bridgeIntegration.getBridgeIntegrationId() + "#ast-owned-bridge-replaced";
            this.runtimeHookKind = bridgeIntegration.getRuntimeHookKind();
            // Copying into a new ArrayList before wrapping keeps this list apart from the
            // integration's own list; the wrapper stops callers from changing it.
            this.semanticAstChildren = Collections.unmodifiableList(
                    new ArrayList<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>(
                            bridgeIntegration.getSemanticAstChildren()));
            // Must run after the kind and the integration are assigned, because the descriptor is
            // built from both fields; called earlier it would read null.
            this.bridgeReplacementDescriptor = this.createBridgeReplacementDescriptor();
            // Both conditions must hold, so a ready integration inside a result that is not ready
            // still gives a replacement that is not ready.
            this.ready = bridgeIntegration.readyForAstOwnedBridgeIntegration()
                    && bridgeIntegrationResult.readyForAstOwnedBridgeIntegration();
        }

        /**
         * One-to-one mapping from integration kind to replacement kind: bytecode path to bytecode
         * bridge, effect path to effect bridge, commit tail path to commit tail bridge.
         */
        private static BridgeReplacementKind mapBridgeReplacementKind(
                final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult.AstOwnedBridgeIntegration bridgeIntegration) {
            switch (bridgeIntegration.getBridgeIntegrationKind()) {
                case INTEGRATE_SEMANTIC_AST_BYTECODE_PATH:
                    return BridgeReplacementKind.REPLACE_SEMANTIC_AST_BYTECODE_BRIDGE;

                case INTEGRATE_SEMANTIC_EFFECT_RUNTIME_PATH:
                    return BridgeReplacementKind.REPLACE_SEMANTIC_EFFECT_RUNTIME_BRIDGE;

                case INTEGRATE_COMMIT_TAIL_RUNTIME_PATH:
                    return BridgeReplacementKind.REPLACE_COMMIT_TAIL_RUNTIME_BRIDGE;

                // Reached only for an integration kind without a case above; construction of the
                // replacement then fails.
                default:
                    throw new AssertionError(bridgeIntegration.getBridgeIntegrationKind());
            }
        }

        /**
         * The descriptor is the kind name, a colon and the integration descriptor, so an
         * integration descriptor d of commit-tail kind gives REPLACE_COMMIT_TAIL_RUNTIME_BRIDGE:d.
         */
        private String createBridgeReplacementDescriptor() {
            return this.bridgeReplacementKind.name()
                    + ":"
                    + this.bridgeIntegration.getBridgeIntegrationDescriptor();
        }

        public XL16UBackendRuntimeAstOwnedBridgeIntegrationResult.AstOwnedBridgeIntegration getBridgeIntegration() {
            return this.bridgeIntegration;
        }

        public BridgeReplacementKind getBridgeReplacementKind() {
            return this.bridgeReplacementKind;
        }

        public String getBridgeReplacementId() {
            return this.bridgeReplacementId;
        }

        public String getBridgeReplacementDescriptor() {
            return this.bridgeReplacementDescriptor;
        }

        /**
         * Returns the descriptor without the replacement kind prefix that
         * getBridgeReplacementDescriptor adds.
         */
        public String getBridgeIntegrationDescriptor() {
            return this.bridgeIntegration.getBridgeIntegrationDescriptor();
        }

        public XL16UBackendRuntimeAstOwnedBridgeIntegrationResult.BridgeIntegrationKind getBridgeIntegrationKind() {
            return this.bridgeIntegration.getBridgeIntegrationKind();
        }

        public XL16UBackendRuntimeAstOwnedBridgeRemovalResult.BridgeRemovalKind getBridgeRemovalKind() {
            return this.bridgeIntegration.getBridgeRemovalKind();
        }

        public XL16UBackendRuntimeAstOwnedBridgeRetirementResult.BridgeRetirementKind getBridgeRetirementKind() {
            return this.bridgeIntegration.getBridgeRetirementKind();
        }

        public XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.FinalHandoffKind getFinalHandoffKind() {
            return this.bridgeIntegration.getFinalHandoffKind();
        }

        public XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind getStateCommitKind() {
            return this.bridgeIntegration.getStateCommitKind();
        }

        public XL16UBackendRuntimeAstOwnedEmissionExecutionResult.ExecutionKind getExecutionKind() {
            return this.bridgeIntegration.getExecutionKind();
        }

        public XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind getIntegrationStepKind() {
            return this.bridgeIntegration.getIntegrationStepKind();
        }

        public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind getEmissionKind() {
            return this.bridgeIntegration.getEmissionKind();
        }

        public XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind getArtifactKind() {
            return this.bridgeIntegration.getArtifactKind();
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation getCodeGenerationOperation() {
            return this.bridgeIntegration.getCodeGenerationOperation();
        }

        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
            return this.bridgeIntegration.getSemanticResultKind();
        }

        /**
         * Returns the value captured at construction rather than asking the integration again.
         */
        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return this.runtimeHookKind;
        }

        /**
         * Delegates to the integration on each call, unlike getRuntimeHookKind, which returns the
         * stored value.
         */
        public boolean requiresRuntimeHook() {
            return this.bridgeIntegration.requiresRuntimeHook();
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return this.bridgeIntegration.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return this.bridgeIntegration.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return this.bridgeIntegration.getRuntimeOperation();
        }

        public int getWorkItemCount() {
            return this.bridgeIntegration.getWorkItemCount();
        }

        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
            return this.semanticAstChildren;
        }

        /**
         * Counts the snapshot taken at construction, not the integration's current list.
         */
        public int getSemanticAstChildCount() {
            return this.semanticAstChildren.size();
        }

        /**
         * Returns null when the snapshot is empty, so callers must check hasSemanticAstChildren or
         * handle null.
         */
        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() {
            return this.semanticAstChildren.isEmpty() ? null : this.semanticAstChildren.get(0);
        }

        public boolean hasSemanticAstChildren() {
            return !this.semanticAstChildren.isEmpty();
        }

        /**
         * Reports the flag fixed at construction; it is not re-evaluated later.
         */
        public boolean readyForAstOwnedBridgeReplacement() {
            return this.ready;
        }
    }

    /**
     * Kept so many queries below can delegate to it, including the integration count used by
     * replacedEveryAstOwnedBridgeIntegration.
     */
    private final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult bridgeIntegrationResult;
    /**
     * All replacements, one per integration, in the order the integration result supplied them.
     */
    private final List<AstOwnedBridgeReplacement> bridgeReplacements;
    /**
     * The three kind lists below split the full list by replacement kind; since every replacement
     * has exactly one of the three kinds, their sizes add up to the full count.
     */
    private final List<AstOwnedBridgeReplacement> semanticAstBridgeReplacements;
    private final List<AstOwnedBridgeReplacement> semanticEffectBridgeReplacements;
    private final List<AstOwnedBridgeReplacement> commitTailBridgeReplacements;
    /**
     * Lookup from slice to a single replacement, built by the shared lookup index from the full
     * list.
     */
    private final Map<XL16UBackendExecutionPlan.Slice, AstOwnedBridgeReplacement> bridgeReplacementsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstOwnedBridgeReplacement>> bridgeReplacementsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstOwnedBridgeReplacement>> bridgeReplacementsByOperation;
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstOwnedBridgeReplacement>> bridgeReplacementsBySemanticKind;
    /**
     * Holds an entry for all three replacement kinds, each value being the matching kind list
     * field.
     */
    private final Map<BridgeReplacementKind, List<AstOwnedBridgeReplacement>> bridgeReplacementsByBridgeReplacementKind;
    /**
     * Equals the size of the replacement list, set once after the list is built.
     */
    private final int consumedBridgeIntegrationCount;
    /**
     * Derived last in the constructor from the integration result and from each replacement's
     * readiness.
     */
    private final boolean bridgeReplacementBlocked;

    /**
     * Creates a bridge replacement result from a bridge integration result.
     *
     * @param bridgeIntegrationResult bridge integration result to consume
     * @return new bridge replacement result
     */
    static XL16UBackendRuntimeAstOwnedBridgeReplacementResult fromBridgeIntegrationResult(
            final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult bridgeIntegrationResult) {
        // Package-private entry point; the constructor does all the work, so the result is
        // complete once returned.
        return new XL16UBackendRuntimeAstOwnedBridgeReplacementResult(bridgeIntegrationResult);
    }

    /**
     * Order matters here: the kind lists are filtered from the full list and the lookup maps are
     * built from those lists, so each step needs the fields assigned before it.
     */
    private XL16UBackendRuntimeAstOwnedBridgeReplacementResult(
            final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult bridgeIntegrationResult) {
        this.bridgeIntegrationResult = XL16UContracts.requireNotNull(
                bridgeIntegrationResult,
                "bridgeIntegrationResult");

        // Replacements are created first because every later field is derived from this list.
        this.bridgeReplacements = Collections.unmodifiableList(
                createBridgeReplacements(bridgeIntegrationResult));

        // Each filter walks the full list once and keeps the original order within its kind.
        this.semanticAstBridgeReplacements = Collections.unmodifiableList(
                filterByBridgeReplacementKind(
                        this.bridgeReplacements,
                        BridgeReplacementKind.REPLACE_SEMANTIC_AST_BYTECODE_BRIDGE));

        this.semanticEffectBridgeReplacements = Collections.unmodifiableList(
                filterByBridgeReplacementKind(
                        this.bridgeReplacements,
                        BridgeReplacementKind.REPLACE_SEMANTIC_EFFECT_RUNTIME_BRIDGE));

        this.commitTailBridgeReplacements = Collections.unmodifiableList(
                filterByBridgeReplacementKind(
                        this.bridgeReplacements,
                        BridgeReplacementKind.REPLACE_COMMIT_TAIL_RUNTIME_BRIDGE));

        // The anonymous Function gives the index the slice of each replacement to key on.
        this.bridgeReplacementsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
                this.bridgeReplacements,
                new Function<AstOwnedBridgeReplacement, XL16UBackendExecutionPlan.Slice>() {
                    @Override
                    public XL16UBackendExecutionPlan.Slice apply(final AstOwnedBridgeReplacement replacement) {
                        return replacement.getSlice();
                    }
                });

        // The action-kind, operation and semantic-kind indexes are all fed the three kind lists
        // rather than the full list.
        this.bridgeReplacementsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
                this.semanticAstBridgeReplacements,
                this.semanticEffectBridgeReplacements,
                this.commitTailBridgeReplacements);

        this.bridgeReplacementsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                this.semanticAstBridgeReplacements,
                this.semanticEffectBridgeReplacements,
                this.commitTailBridgeReplacements);

        this.bridgeReplacementsBySemanticKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
                this.semanticAstBridgeReplacements,
                this.semanticEffectBridgeReplacements,
                this.commitTailBridgeReplacements);

        // Maps each replacement kind to the list already filtered for it, so by-kind lookups
        // return those same list objects.
        this.bridgeReplacementsByBridgeReplacementKind = createBridgeReplacementsByBridgeReplacementKind(
                this.semanticAstBridgeReplacements,
                this.semanticEffectBridgeReplacements,
                this.commitTailBridgeReplacements);

        // Counted from the built list, so it reflects how many integrations were actually
        // iterated.
        this.consumedBridgeIntegrationCount = this.bridgeReplacements.size();
        // Blocked if the integration result blocks, or if any replacement is not ready; with an
        // empty list the second check passes, so only the first condition can block.
        this.bridgeReplacementBlocked = bridgeIntegrationResult.blocksAstOwnedBridgeIntegration()
                || !readyForBridgeReplacement(this.bridgeReplacements);
    }

    /**
     * Pre-sizes the list to the integration count reported by the result, then adds one
     * replacement per iterated integration in iteration order.
     */
    private static List<AstOwnedBridgeReplacement> createBridgeReplacements(
            final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult bridgeIntegrationResult) {
        final ArrayList<AstOwnedBridgeReplacement> replacements =
                new ArrayList<AstOwnedBridgeReplacement>(bridgeIntegrationResult.getBridgeIntegrationCount());

        for (final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult.AstOwnedBridgeIntegration bridgeIntegration
                : bridgeIntegrationResult.getBridgeIntegrations()) {
            replacements.add(AstOwnedBridgeReplacement.fromBridgeIntegration(bridgeIntegrationResult, bridgeIntegration));
        }

        return replacements;
    }

    /**
     * Returns a new mutable list holding, in original order, just the replacements whose kind
     * matches; the caller wraps it unmodifiable.
     */
    private static List<AstOwnedBridgeReplacement> filterByBridgeReplacementKind(
            final List<AstOwnedBridgeReplacement> replacements,
            final BridgeReplacementKind bridgeReplacementKind) {
        final ArrayList<AstOwnedBridgeReplacement> filtered = new ArrayList<AstOwnedBridgeReplacement>();

        for (final AstOwnedBridgeReplacement replacement : replacements) {
            if (replacement.getBridgeReplacementKind() == bridgeReplacementKind) {
                filtered.add(replacement);
            }
        }

        return filtered;
    }

    /**
     * All three keys are always put, so a lookup by any replacement kind finds a list, possibly an
     * empty one.
     */
    private static Map<BridgeReplacementKind, List<AstOwnedBridgeReplacement>> createBridgeReplacementsByBridgeReplacementKind(
            final List<AstOwnedBridgeReplacement> semanticAstBridgeReplacements,
            final List<AstOwnedBridgeReplacement> semanticEffectBridgeReplacements,
            final List<AstOwnedBridgeReplacement> commitTailBridgeReplacements) {
        final EnumMap<BridgeReplacementKind, List<AstOwnedBridgeReplacement>> indexed =
                new EnumMap<BridgeReplacementKind, List<AstOwnedBridgeReplacement>>(BridgeReplacementKind.class);

        indexed.put(BridgeReplacementKind.REPLACE_SEMANTIC_AST_BYTECODE_BRIDGE, semanticAstBridgeReplacements);
        indexed.put(BridgeReplacementKind.REPLACE_SEMANTIC_EFFECT_RUNTIME_BRIDGE, semanticEffectBridgeReplacements);
        indexed.put(BridgeReplacementKind.REPLACE_COMMIT_TAIL_RUNTIME_BRIDGE, commitTailBridgeReplacements);

        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Returns false at the first replacement that is not ready and true otherwise, including for
     * an empty list.
     */
    private static boolean readyForBridgeReplacement(final List<AstOwnedBridgeReplacement> replacements) {
        for (final AstOwnedBridgeReplacement replacement : replacements) {
            if (!replacement.readyForAstOwnedBridgeReplacement()) {
                return false;
            }
        }

        return true;
    }

    public XL16UBackendRuntimeAstOwnedBridgeIntegrationResult getBridgeIntegrationResult() {
        return this.bridgeIntegrationResult;
    }

    public List<AstOwnedBridgeReplacement> getBridgeReplacements() {
        return this.bridgeReplacements;
    }

    public List<AstOwnedBridgeReplacement> getSemanticAstBridgeReplacements() {
        return this.semanticAstBridgeReplacements;
    }

    public List<AstOwnedBridgeReplacement> getSemanticEffectBridgeReplacements() {
        return this.semanticEffectBridgeReplacements;
    }

    public List<AstOwnedBridgeReplacement> getCommitTailBridgeReplacements() {
        return this.commitTailBridgeReplacements;
    }

    /**
     * Looks up the slice index built in the constructor; it returns null for a slice the map does
     * not hold.
     */
    public AstOwnedBridgeReplacement getBridgeReplacement(final XL16UBackendExecutionPlan.Slice slice) {
        return this.bridgeReplacementsBySlice.get(slice);
    }

    /**
     * The overloads below select an index by parameter type: action kind, runtime operation,
     * semantic result kind or replacement kind.
     */
    public List<AstOwnedBridgeReplacement> getBridgeReplacements(
            final XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return this.bridgeReplacementsByActionKind.get(actionKind);
    }

    public List<AstOwnedBridgeReplacement> getBridgeReplacements(
            final XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return this.bridgeReplacementsByOperation.get(operation);
    }

    public List<AstOwnedBridgeReplacement> getBridgeReplacements(
            final XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
        return this.bridgeReplacementsBySemanticKind.get(semanticKind);
    }

    public List<AstOwnedBridgeReplacement> getBridgeReplacements(
            final BridgeReplacementKind bridgeReplacementKind) {
        return this.bridgeReplacementsByBridgeReplacementKind.get(bridgeReplacementKind);
    }

    /**
     * Counts are the size of the list the matching index returns, so they rely on that index
     * holding a list for the key.
     */
    public int getBridgeReplacementCount(final XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return this.getBridgeReplacements(actionKind).size();
    }

    public int getBridgeReplacementCount(final XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return this.getBridgeReplacements(operation).size();
    }

    public int getBridgeReplacementCount(final XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
        return this.getBridgeReplacements(semanticKind).size();
    }

    public int getBridgeReplacementCount(final BridgeReplacementKind bridgeReplacementKind) {
        return this.getBridgeReplacements(bridgeReplacementKind).size();
    }

    /**
     * Presence checks likewise test emptiness of the list the matching index returns.
     */
    public boolean hasBridgeReplacements(final XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return !this.getBridgeReplacements(actionKind).isEmpty();
    }

    public boolean hasBridgeReplacements(final XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return !this.getBridgeReplacements(operation).isEmpty();
    }

    public boolean hasBridgeReplacements(final XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
        return !this.getBridgeReplacements(semanticKind).isEmpty();
    }

    public boolean hasBridgeReplacements(final BridgeReplacementKind bridgeReplacementKind) {
        return !this.getBridgeReplacements(bridgeReplacementKind).isEmpty();
    }

    /**
     * Size of the full replacement list, which equals the sum of the three kind list sizes.
     */
    public int getBridgeReplacementCount() {
        return this.bridgeReplacements.size();
    }

    /**
     * True once at least one integration produced a replacement.
     */
    public boolean hasBridgeReplacements() {
        return this.getBridgeReplacementCount() > 0;
    }

    /**
     * Fixed at construction to the number of replacements built.
     */
    public int getConsumedBridgeIntegrationCount() {
        return this.consumedBridgeIntegrationCount;
    }

    public boolean hasConsumedBridgeIntegrations() {
        return this.consumedBridgeIntegrationCount > 0;
    }

    public int getSemanticAstBridgeReplacementCount() {
        return this.semanticAstBridgeReplacements.size();
    }

    public boolean hasSemanticAstBridgeReplacements() {
        return !this.semanticAstBridgeReplacements.isEmpty();
    }

    public int getSemanticEffectBridgeReplacementCount() {
        return this.semanticEffectBridgeReplacements.size();
    }

    public boolean hasSemanticEffectBridgeReplacements() {
        return !this.semanticEffectBridgeReplacements.isEmpty();
    }

    public int getCommitTailBridgeReplacementCount() {
        return this.commitTailBridgeReplacements.size();
    }

    public boolean hasCommitTailBridgeReplacements() {
        return !this.commitTailBridgeReplacements.isEmpty();
    }

    /**
     * Compares the replacements built with the count the integration result reports now; both come
     * from the same result, so a mismatch means its list and its count disagree.
     */
    public boolean replacedEveryAstOwnedBridgeIntegration() {
        return this.getConsumedBridgeIntegrationCount() == this.bridgeIntegrationResult.getBridgeIntegrationCount();
    }

    /**
     * The execution state and the blockers below come from the consumed integration result, not
     * from this stage.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return this.bridgeIntegrationResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return this.bridgeIntegrationResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return this.bridgeIntegrationResult.getExecutionBlockerCount();
    }

    /**
     * Scheduling and readiness waits are read from the integration result on each call.
     */
    public boolean scheduledForAstOwnedBackendExecution() {
        return this.bridgeIntegrationResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return this.bridgeIntegrationResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Complement of the blocked flag, so exactly one of this and blocksAstOwnedBridgeReplacement
     * returns true.
     */
    public boolean readyForAstOwnedBridgeReplacement() {
        return !this.bridgeReplacementBlocked;
    }

    public boolean blocksAstOwnedBridgeReplacement() {
        return this.bridgeReplacementBlocked;
    }

    /**
     * Delegates the commit tail state to the integration result.
     */
    public boolean compactCommitAppStateTailClosed() {
        return this.bridgeIntegrationResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null for an empty result; otherwise the replacement built from the first
     * integration.
     */
    public AstOwnedBridgeReplacement getFirstBridgeReplacement() {
        return this.bridgeReplacements.isEmpty() ? null : this.bridgeReplacements.get(0);
    }

    /**
     * Hands this finished result to the activation stage, which builds its result from it.
     */
    public XL16UBackendRuntimeAstOwnedBridgeActivationResult createAstOwnedBridgeActivationResult() {
        return XL16UBackendRuntimeAstOwnedBridgeActivationResult.fromBridgeReplacementResult(this);
    }
}
