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
 * Activates the AST-owned bridge replacements of a bridge replacement result.
 *
 * <p>One activation is created per replacement, in replacement order. The activations are grouped by activation kind and
 * indexed by slice, action kind, runtime operation, semantic result kind and activation kind; all lists and indexes are
 * immutable. The result is blocked when the replacement result blocks or any activation is not ready.
 *
 * @see XL16UBackendRuntimeAstOwnedBridgeReplacementResult
 * @see XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
 * @see XL16USemanticAstBackendConsumptionResult
 * @see XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan
 * @see XL16UBackendRuntimeAstOwnedEmissionExecutionResult
 * @see XL16URuntimeSemanticLookupIndex
 */
final class XL16UBackendRuntimeAstOwnedBridgeActivationResult {
    /** An activated AST-owned bridge derived from a single bridge replacement. */
    public static final class AstOwnedBridgeActivation {
        /**
         * Kind and id are derived once in the constructor. Most other kind getters read through to
         * the replacement on each call.
         */
        private final XL16UBackendRuntimeAstOwnedBridgeReplacementResult.AstOwnedBridgeReplacement bridgeReplacement; private final BridgeActivationKind bridgeActivationKind; private final String bridgeActivationId;
        /**
         * The runtime hook kind is captured at construction, unlike the kinds that the getters
         * read from the replacement.
         */
        private final String bridgeActivationDescriptor; private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        /**
         * The children list is a private unmodifiable copy. The ready flag is fixed at
         * construction and does not follow later changes upstream.
         */
        private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> semanticAstChildren; private final boolean ready;

        /** Creates an AstOwnedBridgeActivation-shaped value from an upstream bridge replacement. */
        static AstOwnedBridgeActivation fromBridgeReplacement(XL16UBackendRuntimeAstOwnedBridgeReplacementResult bridgeReplacementResult,
                XL16UBackendRuntimeAstOwnedBridgeReplacementResult.AstOwnedBridgeReplacement bridgeReplacement) {
            // Both arguments are null-checked by the constructor, so a null fails at creation
            // time.
            return new AstOwnedBridgeActivation(bridgeReplacementResult, bridgeReplacement);
        }

        /** Constructs an immutable AstOwnedBridgeActivation carrier from the replacement and its enclosing result. */
        private AstOwnedBridgeActivation(XL16UBackendRuntimeAstOwnedBridgeReplacementResult bridgeReplacementResult,
                XL16UBackendRuntimeAstOwnedBridgeReplacementResult.AstOwnedBridgeReplacement bridgeReplacement) {
            // The enclosing result is only checked and used for the readiness flag below; the
            // activation does not keep it.
            XL16UContracts.requireNotNull(bridgeReplacementResult, "bridgeReplacementResult"); this.bridgeReplacement = XL16UContracts.requireNotNull(bridgeReplacement, "bridgeReplacement");
            // The id is the replacement id with a fixed suffix, so replacement "r3" yields
            // "r3#ast-owned-bridge-activated". Ids are unique only as far as the replacement ids
            // are.
            bridgeActivationKind = mapBridgeActivationKind(bridgeReplacement); bridgeActivationId = bridgeReplacement.getBridgeReplacementId() + "#ast-owned-bridge-activated";
            runtimeHookKind = bridgeReplacement.getRuntimeHookKind();
            // Copies the replacement's children into a new unmodifiable list. Later changes to the
            // replacement's list do not show through this activation, and callers cannot modify
            // it.
            semanticAstChildren = Collections.unmodifiableList(new ArrayList<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>(bridgeReplacement.getSemanticAstChildren()));
            // Must run after bridgeActivationKind and bridgeReplacement are assigned, because
            // createBridgeActivationDescriptor reads both fields; moved earlier it would fail on a
            // null kind. The result is the kind name, a colon and the replacement descriptor, so
            // kind ACTIVATE_COMMIT_TAIL_RUNTIME_PATH with descriptor "d7" gives
            // "ACTIVATE_COMMIT_TAIL_RUNTIME_PATH:d7". It is fixed here, while
            // getBridgeReplacementDescriptor reads the replacement again on each call.
            bridgeActivationDescriptor = createBridgeActivationDescriptor();
            // An activation is ready only when its own replacement and the enclosing replacement
            // result are both ready. A result that is not ready therefore marks every activation
            // built from it as not ready.
            ready = bridgeReplacement.readyForAstOwnedBridgeReplacement() && bridgeReplacementResult.readyForAstOwnedBridgeReplacement();
        }

        /** Maps the replacement kind of the given bridge replacement to the matching activation kind. */
        private static BridgeActivationKind mapBridgeActivationKind(XL16UBackendRuntimeAstOwnedBridgeReplacementResult.AstOwnedBridgeReplacement bridgeReplacement) {
            // Every replacement kind must map to exactly one activation kind. A replacement kind
            // without a case here fails with an AssertionError. A null kind makes the switch throw
            // a NullPointerException. Adding a kind needs a new case, a new BridgeActivationKind
            // constant, its group list and its index entry.
            switch (bridgeReplacement.getBridgeReplacementKind()) {
                case REPLACE_SEMANTIC_AST_BYTECODE_BRIDGE: return BridgeActivationKind.ACTIVATE_SEMANTIC_AST_BYTECODE_PATH;
                case REPLACE_SEMANTIC_EFFECT_RUNTIME_BRIDGE: return BridgeActivationKind.ACTIVATE_SEMANTIC_EFFECT_RUNTIME_PATH;
                case REPLACE_COMMIT_TAIL_RUNTIME_BRIDGE: return BridgeActivationKind.ACTIVATE_COMMIT_TAIL_RUNTIME_PATH;
                default: throw new AssertionError(bridgeReplacement.getBridgeReplacementKind());
            }
        }

        /** Creates the activation descriptor from the activation kind and the replacement descriptor. */
        private String createBridgeActivationDescriptor() { return bridgeActivationKind.name() + ":" + bridgeReplacement.getBridgeReplacementDescriptor(); }

        /** Returns the bridge replacement this activation was created from. */
        public XL16UBackendRuntimeAstOwnedBridgeReplacementResult.AstOwnedBridgeReplacement getBridgeReplacement() { return bridgeReplacement; }
        /** Returns the bridge activation kind for this indexed value. */
        public BridgeActivationKind getBridgeActivationKind() { return bridgeActivationKind; }
        /** Returns the bridge activation id for this indexed value. */
        public String getBridgeActivationId() { return bridgeActivationId; }
        /** Returns the bridge activation descriptor for this indexed value. */
        public String getBridgeActivationDescriptor() { return bridgeActivationDescriptor; }
        /** Returns the bridge replacement descriptor for this indexed value. */
        public String getBridgeReplacementDescriptor() { return bridgeReplacement.getBridgeReplacementDescriptor(); }
        /** Returns the bridge replacement kind for this indexed value. */
        public XL16UBackendRuntimeAstOwnedBridgeReplacementResult.BridgeReplacementKind getBridgeReplacementKind() { return bridgeReplacement.getBridgeReplacementKind(); }
        /** Returns the bridge integration kind for this indexed value. */
        public XL16UBackendRuntimeAstOwnedBridgeIntegrationResult.BridgeIntegrationKind getBridgeIntegrationKind() { return bridgeReplacement.getBridgeIntegrationKind(); }
        /** Returns the bridge removal kind for this indexed value. */
        public XL16UBackendRuntimeAstOwnedBridgeRemovalResult.BridgeRemovalKind getBridgeRemovalKind() { return bridgeReplacement.getBridgeRemovalKind(); }
        /** Returns the bridge retirement kind for this indexed value. */
        public XL16UBackendRuntimeAstOwnedBridgeRetirementResult.BridgeRetirementKind getBridgeRetirementKind() { return bridgeReplacement.getBridgeRetirementKind(); }
        /** Returns the final handoff kind for this indexed value. */
        public XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.FinalHandoffKind getFinalHandoffKind() { return bridgeReplacement.getFinalHandoffKind(); }
        /** Returns the state commit kind for this indexed value. */
        public XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind getStateCommitKind() { return bridgeReplacement.getStateCommitKind(); }
        /** Returns the execution kind for this indexed value. */
        public XL16UBackendRuntimeAstOwnedEmissionExecutionResult.ExecutionKind getExecutionKind() { return bridgeReplacement.getExecutionKind(); }
        /** Returns the integration step kind for this indexed value. */
        public XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind getIntegrationStepKind() { return bridgeReplacement.getIntegrationStepKind(); }
        /** Returns the emission kind for this indexed value. */
        public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind getEmissionKind() { return bridgeReplacement.getEmissionKind(); }
        /** Returns the artifact kind for this indexed value. */
        public XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind getArtifactKind() { return bridgeReplacement.getArtifactKind(); }
        /** Returns the code generation operation for this indexed value. */
        public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation getCodeGenerationOperation() { return bridgeReplacement.getCodeGenerationOperation(); }
        /** Returns the semantic result kind for this indexed value. */
        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() { return bridgeReplacement.getSemanticResultKind(); }
        /** Returns the runtime hook kind for this indexed value. */
        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() { return runtimeHookKind; }
        /** Returns whether this indexed value requires runtime hook. */
        public boolean requiresRuntimeHook() { return bridgeReplacement.requiresRuntimeHook(); }
        /** Returns the slice referenced by this indexed value. */
        public XL16UBackendExecutionPlan.Slice getSlice() { return bridgeReplacement.getSlice(); }
        /** Returns the action kind for this indexed value. */
        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() { return bridgeReplacement.getActionKind(); }
        /** Returns the runtime operation represented by this descriptor. */
        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() { return bridgeReplacement.getRuntimeOperation(); }
        /** Returns the described work item count for the requested ast owned bridge activation member. */
        public int getWorkItemCount() { return bridgeReplacement.getWorkItemCount(); }
        /** Returns the described semantic ast child list for the requested ast owned bridge activation member. */
        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() { return semanticAstChildren; }
        /** Returns the described semantic ast child count for the requested ast owned bridge activation member. */
        public int getSemanticAstChildCount() { return semanticAstChildren.size(); }
        /** Returns the described first semantic ast child for the requested ast owned bridge activation member. */
        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() { return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0); }
        /** Returns whether this indexed value has semantic ast children. */
        public boolean hasSemanticAstChildren() { return !semanticAstChildren.isEmpty(); }
        /** Returns whether ast owned bridge activation is ready for the next descriptor-path step. */
        public boolean readyForAstOwnedBridgeActivation() { return ready; }
    }

    /** Kinds of bridge activation, one per bridge replacement kind. */
    public enum BridgeActivationKind {
        /**
         * Declaration order sets the iteration order of the EnumMap index. Each constant pairs
         * with one replacement kind in mapBridgeActivationKind.
         */
        ACTIVATE_SEMANTIC_AST_BYTECODE_PATH,
        ACTIVATE_SEMANTIC_EFFECT_RUNTIME_PATH,
        ACTIVATE_COMMIT_TAIL_RUNTIME_PATH
    }

    /**
     * Kept so that the execution state, blockers and replacement count can be read from it on
     * demand.
     */
    private final XL16UBackendRuntimeAstOwnedBridgeReplacementResult bridgeReplacementResult;
    private final List<AstOwnedBridgeActivation> bridgeActivations; private final List<AstOwnedBridgeActivation> semanticAstBridgeActivations;
    private final List<AstOwnedBridgeActivation> semanticEffectBridgeActivations; private final List<AstOwnedBridgeActivation> commitTailBridgeActivations;
    private final Map<XL16UBackendExecutionPlan.Slice, AstOwnedBridgeActivation> bridgeActivationsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstOwnedBridgeActivation>> bridgeActivationsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstOwnedBridgeActivation>> bridgeActivationsByOperation;
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstOwnedBridgeActivation>> bridgeActivationsBySemanticKind;
    /**
     * The count and blocked flag are computed once in the constructor and never recomputed.
     */
    private final Map<BridgeActivationKind, List<AstOwnedBridgeActivation>> bridgeActivationsByBridgeActivationKind; private final int consumedBridgeReplacementCount; private final boolean bridgeActivationBlocked;

    /** Creates an AstOwnedBridgeActivationResult-shaped value from an upstream bridge replacement result. */
    static XL16UBackendRuntimeAstOwnedBridgeActivationResult fromBridgeReplacementResult(XL16UBackendRuntimeAstOwnedBridgeReplacementResult bridgeReplacementResult) {
        // Builds the activations and all their groups and indexes eagerly, in one pass over the
        // replacements.
        return new XL16UBackendRuntimeAstOwnedBridgeActivationResult(bridgeReplacementResult);
    }

    /** Constructs an immutable AstOwnedBridgeActivationResult carrier and builds its groups and indexes. */
    private XL16UBackendRuntimeAstOwnedBridgeActivationResult(XL16UBackendRuntimeAstOwnedBridgeReplacementResult bridgeReplacementResult) {
        // Checked before any grouping, so a null argument fails here with the parameter name
        // instead of deeper inside createBridgeActivations.
        this.bridgeReplacementResult = XL16UContracts.requireNotNull(bridgeReplacementResult, "bridgeReplacementResult");
        // The full list is built first because every group and index below is derived from it. Its
        // order is the replacement order.
        bridgeActivations = Collections.unmodifiableList(createBridgeActivations(bridgeReplacementResult));
        // The three groups split bridgeActivations completely, because each activation has exactly
        // one of the three kinds. Their sizes add up to the total, and each group keeps
        // replacement order.
        semanticAstBridgeActivations = Collections.unmodifiableList(filterByBridgeActivationKind(bridgeActivations, BridgeActivationKind.ACTIVATE_SEMANTIC_AST_BYTECODE_PATH));
        semanticEffectBridgeActivations = Collections.unmodifiableList(filterByBridgeActivationKind(bridgeActivations, BridgeActivationKind.ACTIVATE_SEMANTIC_EFFECT_RUNTIME_PATH));
        commitTailBridgeActivations = Collections.unmodifiableList(filterByBridgeActivationKind(bridgeActivations, BridgeActivationKind.ACTIVATE_COMMIT_TAIL_RUNTIME_PATH));
        // Keyed by each activation's slice, so getBridgeActivation(Slice) can find at most one
        // activation per slice.
        bridgeActivationsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(bridgeActivations, new Function<AstOwnedBridgeActivation, XL16UBackendExecutionPlan.Slice>() { public XL16UBackendExecutionPlan.Slice apply(AstOwnedBridgeActivation activation) { return activation.getSlice(); } });
        // The action kind, operation and semantic kind indexes are built from the three groups
        // rather than from the full list. A new activation kind that is left out of these calls
        // never appears in them.
        bridgeActivationsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(semanticAstBridgeActivations, semanticEffectBridgeActivations, commitTailBridgeActivations);
        bridgeActivationsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(semanticAstBridgeActivations, semanticEffectBridgeActivations, commitTailBridgeActivations);
        bridgeActivationsBySemanticKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(semanticAstBridgeActivations, semanticEffectBridgeActivations, commitTailBridgeActivations);
        // The map always holds all three kinds, including empty groups. So
        // getBridgeActivations(BridgeActivationKind) returns a list for every constant, and the
        // matching count and has methods do not hit a null list.
        bridgeActivationsByBridgeActivationKind = createBridgeActivationsByBridgeActivationKind(semanticAstBridgeActivations, semanticEffectBridgeActivations, commitTailBridgeActivations);
        // Always equal to the number of activations, since exactly one activation is made per
        // replacement. activatedEveryAstOwnedBridgeReplacement compares it with the count the
        // replacement result reports.
        consumedBridgeReplacementCount = bridgeActivations.size();
        // Blocked when the replacement result reports a block, or when any activation is not
        // ready. With no replacements the readiness check is vacuously true, so an empty result is
        // blocked only by blocksAstOwnedBridgeReplacement. With at least one activation, upstream
        // readiness also counts, because each activation folds it in.
        bridgeActivationBlocked = bridgeReplacementResult.blocksAstOwnedBridgeReplacement() || !readyForBridgeActivation(bridgeActivations);
    }

    /** Creates one activation per bridge replacement, in replacement order. */
    private static List<AstOwnedBridgeActivation> createBridgeActivations(XL16UBackendRuntimeAstOwnedBridgeReplacementResult bridgeReplacementResult) {
        // The replacement count only sizes the list. The loop adds one entry per element of
        // getBridgeReplacements.
        ArrayList<AstOwnedBridgeActivation> activations = new ArrayList<AstOwnedBridgeActivation>(bridgeReplacementResult.getBridgeReplacementCount());
        // Each activation gets the enclosing result so that the result's own readiness is folded
        // into the activation's ready flag.
        for (XL16UBackendRuntimeAstOwnedBridgeReplacementResult.AstOwnedBridgeReplacement bridgeReplacement : bridgeReplacementResult.getBridgeReplacements()) activations.add(AstOwnedBridgeActivation.fromBridgeReplacement(bridgeReplacementResult, bridgeReplacement));
        return activations;
    }

    /** Selects the requested ast owned bridge activation records. */
    private static List<AstOwnedBridgeActivation> filterByBridgeActivationKind(List<AstOwnedBridgeActivation> activations, BridgeActivationKind bridgeActivationKind) {
        // Always returns a new list, possibly empty, which the constructor wraps as unmodifiable.
        ArrayList<AstOwnedBridgeActivation> filtered = new ArrayList<AstOwnedBridgeActivation>();
        // Identity comparison is enough for enum constants. Matching activations keep their
        // relative order.
        for (AstOwnedBridgeActivation activation : activations) if (activation.getBridgeActivationKind() == bridgeActivationKind) filtered.add(activation);
        return filtered;
    }

    /** Creates the immutable index of the activation groups by bridge activation kind. */
    private static Map<BridgeActivationKind, List<AstOwnedBridgeActivation>> createBridgeActivationsByBridgeActivationKind(List<AstOwnedBridgeActivation> semanticAstBridgeActivations, List<AstOwnedBridgeActivation> semanticEffectBridgeActivations, List<AstOwnedBridgeActivation> commitTailBridgeActivations) {
        // EnumMap iterates in the declaration order of BridgeActivationKind. The lists it holds
        // are already unmodifiable.
        EnumMap<BridgeActivationKind, List<AstOwnedBridgeActivation>> indexed = new EnumMap<BridgeActivationKind, List<AstOwnedBridgeActivation>>(BridgeActivationKind.class);
        indexed.put(BridgeActivationKind.ACTIVATE_SEMANTIC_AST_BYTECODE_PATH, semanticAstBridgeActivations); indexed.put(BridgeActivationKind.ACTIVATE_SEMANTIC_EFFECT_RUNTIME_PATH, semanticEffectBridgeActivations);
        indexed.put(BridgeActivationKind.ACTIVATE_COMMIT_TAIL_RUNTIME_PATH, commitTailBridgeActivations);
        // Only the map is wrapped here; the group lists were wrapped by the constructor before
        // being passed in.
        return Collections.unmodifiableMap(indexed);
    }

    /** Returns whether every given activation is ready. */
    private static boolean readyForBridgeActivation(List<AstOwnedBridgeActivation> activations) {
        // Returns true for an empty list and stops at the first activation that is not ready.
        for (AstOwnedBridgeActivation activation : activations) if (!activation.readyForAstOwnedBridgeActivation()) return false; return true;
    }

    /** Returns the bridge replacement result this result was created from. */
    public XL16UBackendRuntimeAstOwnedBridgeReplacementResult getBridgeReplacementResult() { return bridgeReplacementResult; }
    /** Returns the described bridge activation list for the requested ast owned bridge activation result member. */
    public List<AstOwnedBridgeActivation> getBridgeActivations() { return bridgeActivations; }
    /** Returns the described semantic ast bridge activation list for the requested ast owned bridge activation result member. */
    public List<AstOwnedBridgeActivation> getSemanticAstBridgeActivations() { return semanticAstBridgeActivations; }
    /** Returns the described semantic effect bridge activation list for the requested ast owned bridge activation result member. */
    public List<AstOwnedBridgeActivation> getSemanticEffectBridgeActivations() { return semanticEffectBridgeActivations; }
    /** Returns the described commit tail bridge activation list for the requested ast owned bridge activation result member. */
    public List<AstOwnedBridgeActivation> getCommitTailBridgeActivations() { return commitTailBridgeActivations; }
    /** Returns the described bridge activation for the requested ast owned bridge activation result member. */
    public AstOwnedBridgeActivation getBridgeActivation(XL16UBackendExecutionPlan.Slice slice) { return bridgeActivationsBySlice.get(slice); }
    /** Returns the indexed bridge activation records for the requested key. */
    public List<AstOwnedBridgeActivation> getBridgeActivations(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) { return bridgeActivationsByActionKind.get(actionKind); }
    /** Returns the indexed bridge activation records for the requested key. */
    public List<AstOwnedBridgeActivation> getBridgeActivations(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) { return bridgeActivationsByOperation.get(operation); }
    /** Returns the indexed bridge activation records for the requested key. */
    public List<AstOwnedBridgeActivation> getBridgeActivations(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) { return bridgeActivationsBySemanticKind.get(semanticKind); }
    /** Returns the indexed bridge activation records for the requested key. */
    public List<AstOwnedBridgeActivation> getBridgeActivations(BridgeActivationKind bridgeActivationKind) { return bridgeActivationsByBridgeActivationKind.get(bridgeActivationKind); }
    /** Returns the described bridge activation count for the requested ast owned bridge activation result member. */
    public int getBridgeActivationCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) { return getBridgeActivations(actionKind).size(); }
    /** Returns the described bridge activation count for the requested ast owned bridge activation result member. */
    public int getBridgeActivationCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) { return getBridgeActivations(operation).size(); }
    /** Returns the described bridge activation count for the requested ast owned bridge activation result member. */
    public int getBridgeActivationCount(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) { return getBridgeActivations(semanticKind).size(); }
    /** Returns the described bridge activation count for the requested ast owned bridge activation result member. */
    public int getBridgeActivationCount(BridgeActivationKind bridgeActivationKind) { return getBridgeActivations(bridgeActivationKind).size(); }
    /** Returns whether this indexed value has bridge activations. */
    public boolean hasBridgeActivations(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) { return !getBridgeActivations(actionKind).isEmpty(); }
    /** Returns whether this indexed value has bridge activations. */
    public boolean hasBridgeActivations(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) { return !getBridgeActivations(operation).isEmpty(); }
    /** Returns whether this indexed value has bridge activations. */
    public boolean hasBridgeActivations(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) { return !getBridgeActivations(semanticKind).isEmpty(); }
    /** Returns whether this indexed value has bridge activations. */
    public boolean hasBridgeActivations(BridgeActivationKind bridgeActivationKind) { return !getBridgeActivations(bridgeActivationKind).isEmpty(); }
    /** Returns the described bridge activation count for the requested ast owned bridge activation result member. */
    public int getBridgeActivationCount() { return bridgeActivations.size(); }
    /** Returns whether this indexed value has bridge activations. */
    public boolean hasBridgeActivations() { return getBridgeActivationCount() > 0; }
    /** Returns the described consumed bridge replacement count for the requested ast owned bridge activation result member. */
    public int getConsumedBridgeReplacementCount() { return consumedBridgeReplacementCount; }
    /** Returns whether this indexed value has consumed bridge replacements. */
    public boolean hasConsumedBridgeReplacements() { return consumedBridgeReplacementCount > 0; }
    /** Returns the described semantic ast bridge activation count for the requested ast owned bridge activation result member. */
    public int getSemanticAstBridgeActivationCount() { return semanticAstBridgeActivations.size(); }
    /** Returns whether this indexed value has semantic ast bridge activations. */
    public boolean hasSemanticAstBridgeActivations() { return !semanticAstBridgeActivations.isEmpty(); }
    /** Returns the described semantic effect bridge activation count for the requested ast owned bridge activation result member. */
    public int getSemanticEffectBridgeActivationCount() { return semanticEffectBridgeActivations.size(); }
    /** Returns whether this indexed value has semantic effect bridge activations. */
    public boolean hasSemanticEffectBridgeActivations() { return !semanticEffectBridgeActivations.isEmpty(); }
    /** Returns the described commit tail bridge activation count for the requested ast owned bridge activation result member. */
    public int getCommitTailBridgeActivationCount() { return commitTailBridgeActivations.size(); }
    /** Returns whether this indexed value has commit tail bridge activations. */
    public boolean hasCommitTailBridgeActivations() { return !commitTailBridgeActivations.isEmpty(); }
    /** Returns whether every bridge replacement of the replacement result was activated. */
    public boolean activatedEveryAstOwnedBridgeReplacement() { return getConsumedBridgeReplacementCount() == bridgeReplacementResult.getBridgeReplacementCount(); }
    /** Returns the execution state of the bridge replacement result. */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() { return bridgeReplacementResult.getExecutionState(); }
    /** Returns the described execution blockers for the requested ast owned bridge activation result member. */
    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() { return bridgeReplacementResult.getExecutionBlockers(); }
    /** Returns the described execution blocker count for the requested ast owned bridge activation result member. */
    public int getExecutionBlockerCount() { return bridgeReplacementResult.getExecutionBlockerCount(); }
    /** Returns whether this indexed value is scheduled for ast owned backend execution. */
    public boolean scheduledForAstOwnedBackendExecution() { return bridgeReplacementResult.scheduledForAstOwnedBackendExecution(); }
    /** Returns whether this indexed value is waiting for backend execution readiness. */
    public boolean waitingForBackendExecutionReadiness() { return bridgeReplacementResult.waitingForBackendExecutionReadiness(); }
    /** Returns whether ast owned bridge activation is ready for the next descriptor-path step. */
    public boolean readyForAstOwnedBridgeActivation() { return !bridgeActivationBlocked; }
    /** Returns whether ast owned bridge activation blocks the next descriptor-path step. */
    public boolean blocksAstOwnedBridgeActivation() { return bridgeActivationBlocked; }
    /** Returns whether the compact commit/app-state tail of the replacement result is closed. */
    public boolean compactCommitAppStateTailClosed() { return bridgeReplacementResult.compactCommitAppStateTailClosed(); }
    /** Returns the described first bridge activation for the requested ast owned bridge activation result member. */
    public AstOwnedBridgeActivation getFirstBridgeActivation() { return bridgeActivations.isEmpty() ? null : bridgeActivations.get(0); }

    /** Creates the call-site replacement result from this activation result. */
    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult createAstOwnedBridgeCallSiteReplacementResult() {
        // Nothing is cached here; each call asks the call-site replacement result to build a
        // result from this instance.
        return XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.fromBridgeActivationResult(this);
    }
}
