/*
 * Turns every bridge activation held by an activation result into one call-site replacement
 * record, then groups those records by replacement kind, slice, action kind, runtime operation and
 * semantic result kind. All of the work happens once, in the constructor. Afterwards the object
 * only answers queries, and its lists and the replacement-kind map are unmodifiable wrappers over
 * collections built locally. Two kinds of readiness are kept. One overall flag combines the
 * upstream block with the readiness of every replacement. Three per-kind checks decide whether
 * each call site takes the AST-owned path or the compatibility-source fallback. Execution state
 * and blockers are read through to the wrapped activation result, and the next pipeline stage is
 * built from this object by passing itself along.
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
 * Immutable result of the call-site replacement stage. It can only be built through the
 * package-private factory below, from a finished activation result.
 */
public final class XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult {
   /**
    * Kept so that execution state, blockers and the upstream activation count can be read through
    * later without copying them.
    */
   private final XL16UBackendRuntimeAstOwnedBridgeActivationResult bridgeActivationResult;
   /**
    * Every replacement, in the same order as the activations were returned by the source result;
    * the per-kind lists and all indexes are derived from this list.
    */
   private final List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> callSiteReplacements;
   /**
    * The three per-kind lists split the full list. Each replacement's kind comes from a mapping
    * that covers exactly three kinds, so each replacement appears in exactly one of these lists,
    * in its original relative order.
    */
   private final List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> semanticAstCallSiteReplacements;
   private final List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> semanticEffectCallSiteReplacements;
   private final List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> commitTailCallSiteReplacements;
   /**
    * Lookup from plan slice to replacement, built by the shared lookup index from each
    * replacement's slice.
    */
   private final Map<XL16UBackendExecutionPlan.Slice, XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> callSiteReplacementsBySlice;
   private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement>> callSiteReplacementsByActionKind;
   private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement>> callSiteReplacementsByOperation;
   private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement>> callSiteReplacementsBySemanticKind;
   /**
    * Holds an entry for every one of the three replacement kinds, even when that kind's list is
    * empty, so a lookup with a non-null kind always yields a list.
    */
   private final Map<CallSiteReplacementKind, List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement>> callSiteReplacementsByReplacementKind;
   /**
    * Set from the size of the replacement list. Because exactly one replacement is made per
    * iterated activation, this is the number of activations consumed.
    */
   private final int consumedBridgeActivationCount;
   /**
    * True when the upstream result blocks activation or when at least one replacement is not
    * ready; computed once at the end of construction.
    */
   private final boolean callSiteReplacementBlocked;

   /**
    * The only way to create this result. A null argument is rejected by the constructor's contract
    * check.
    */
   static XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult fromBridgeActivationResult(
      final XL16UBackendRuntimeAstOwnedBridgeActivationResult bridgeActivationResult
   ) {
      return new XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult(bridgeActivationResult);
   }

   /**
    * Order matters here: the full list must exist before the per-kind lists are filtered from it,
    * and the per-kind lists must exist before the action, operation, semantic and replacement-kind
    * indexes are built from them.
    */
   private XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult(
      final XL16UBackendRuntimeAstOwnedBridgeActivationResult bridgeActivationResult
   ) {
      this.bridgeActivationResult = XL16UContracts.requireNotNull(bridgeActivationResult, "bridgeActivationResult");
      // Wrapping the locally built ArrayList means no other reference to the mutable list escapes,
      // so callers cannot change it.
      this.callSiteReplacements = Collections.unmodifiableList(createCallSiteReplacements(bridgeActivationResult));
      this.semanticAstCallSiteReplacements = Collections.unmodifiableList(
         filterByCallSiteReplacementKind(
            this.callSiteReplacements,
            XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind
               .REPLACE_SEMANTIC_AST_BYTECODE_CALL_SITE
         )
      );
      this.semanticEffectCallSiteReplacements = Collections.unmodifiableList(
         filterByCallSiteReplacementKind(
            this.callSiteReplacements,
            XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind
               .REPLACE_SEMANTIC_EFFECT_RUNTIME_CALL_SITE
         )
      );
      this.commitTailCallSiteReplacements = Collections.unmodifiableList(
         filterByCallSiteReplacementKind(
            this.callSiteReplacements,
            XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind
               .REPLACE_COMMIT_TAIL_RUNTIME_CALL_SITE
         )
      );
      // The slice index is fed the full list together with a function that extracts each
      // replacement's slice from its activation.
      this.callSiteReplacementsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
         this.callSiteReplacements,
         new Function<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement, XL16UBackendExecutionPlan.Slice>() {
            public XL16UBackendExecutionPlan.Slice apply(
               final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement replacement
            ) {
               return replacement.getSlice();
            }
         }
      );
      // The action, operation and semantic indexes receive the three per-kind lists rather than
      // the full list. Since those lists split the full list, every replacement is still offered
      // to each index.
      this.callSiteReplacementsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
         this.semanticAstCallSiteReplacements,
         this.semanticEffectCallSiteReplacements,
         this.commitTailCallSiteReplacements
      );
      this.callSiteReplacementsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
         this.semanticAstCallSiteReplacements,
         this.semanticEffectCallSiteReplacements,
         this.commitTailCallSiteReplacements
      );
      this.callSiteReplacementsBySemanticKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
         this.semanticAstCallSiteReplacements,
         this.semanticEffectCallSiteReplacements,
         this.commitTailCallSiteReplacements
      );
      this.callSiteReplacementsByReplacementKind = createCallSiteReplacementsByReplacementKind(
         this.semanticAstCallSiteReplacements,
         this.semanticEffectCallSiteReplacements,
         this.commitTailCallSiteReplacements
      );
      this.consumedBridgeActivationCount = this.callSiteReplacements.size();
      // Example: if the upstream result is not blocking but one of three replacements has its
      // ready flag false, the loop in readyForCallSiteReplacement returns false and the result
      // counts as blocked. With no replacements at all, only the upstream flag decides.
      this.callSiteReplacementBlocked = bridgeActivationResult.blocksAstOwnedBridgeActivation()
         || !readyForCallSiteReplacement(this.callSiteReplacements);
   }

   /**
    * Makes one replacement per activation, in iteration order, and sizes the list from the
    * upstream activation count so that it does not have to grow.
    */
   private static List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> createCallSiteReplacements(
      final XL16UBackendRuntimeAstOwnedBridgeActivationResult bridgeActivationResult
   ) {
      ArrayList<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> replacements = new ArrayList<>(
         bridgeActivationResult.getBridgeActivationCount()
      );

      for (XL16UBackendRuntimeAstOwnedBridgeActivationResult.AstOwnedBridgeActivation bridgeActivation : bridgeActivationResult.getBridgeActivations()) {
         replacements.add(
            XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement.fromBridgeActivation(
               bridgeActivationResult,
               bridgeActivation
            )
         );
      }

      return replacements;
   }

   /**
    * Linear scan that keeps input order. It returns a fresh, possibly empty, list, and its callers
    * wrap that list as unmodifiable.
    */
   private static List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> filterByCallSiteReplacementKind(
      final List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> replacements,
      final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind replacementKind
   ) {
      ArrayList<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> filtered = new ArrayList<>();

      for (XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement replacement : replacements) {
         if (replacement.getCallSiteReplacementKind() == replacementKind) {
            filtered.add(replacement);
         }
      }

      return filtered;
   }

   /**
    * Uses an EnumMap keyed by the three kinds so that iteration follows enum order. It puts all
    * three keys explicitly so that later lookups never miss; the values are the already
    * unmodifiable per-kind lists.
    */
   private static Map<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind, List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement>> createCallSiteReplacementsByReplacementKind(
      final List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> semanticAstReplacements,
      final List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> semanticEffectReplacements,
      final List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> commitTailReplacements
   ) {
      EnumMap<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind, List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement>> indexed = new EnumMap<>(
         XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind.class
      );
      indexed.put(
         XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind.REPLACE_SEMANTIC_AST_BYTECODE_CALL_SITE,
         semanticAstReplacements
      );
      indexed.put(
         XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind.REPLACE_SEMANTIC_EFFECT_RUNTIME_CALL_SITE,
         semanticEffectReplacements
      );
      indexed.put(
         XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind.REPLACE_COMMIT_TAIL_RUNTIME_CALL_SITE,
         commitTailReplacements
      );
      return Collections.unmodifiableMap(indexed);
   }

   /**
    * Stops at the first replacement that is not ready. An empty list gives true, so emptiness has
    * to be checked separately wherever it matters, as the fallback methods below do.
    */
   private static boolean readyForCallSiteReplacement(
      final List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> replacements
   ) {
      for (XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement replacement : replacements) {
         if (!replacement.readyForAstOwnedCallSiteReplacement()) {
            return false;
         }
      }

      return true;
   }

   public XL16UBackendRuntimeAstOwnedBridgeActivationResult getBridgeActivationResult() {
      return this.bridgeActivationResult;
   }

   public List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> getCallSiteReplacements() {
      return this.callSiteReplacements;
   }

   public List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> getSemanticAstCallSiteReplacements() {
      return this.semanticAstCallSiteReplacements;
   }

   public List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> getSemanticEffectCallSiteReplacements() {
      return this.semanticEffectCallSiteReplacements;
   }

   public List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> getCommitTailCallSiteReplacements() {
      return this.commitTailCallSiteReplacements;
   }

   /**
    * Answers from the slice index built in the constructor; what it returns for a slice that has
    * no replacement depends on that index.
    */
   public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement(
      final XL16UBackendExecutionPlan.Slice slice
   ) {
      return this.callSiteReplacementsBySlice.get(slice);
   }

   /**
    * Looked up in the action-kind index built from the three per-kind lists.
    */
   public List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> getCallSiteReplacements(
      final XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind
   ) {
      return this.callSiteReplacementsByActionKind.get(actionKind);
   }

   public List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> getCallSiteReplacements(
      final XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation
   ) {
      return this.callSiteReplacementsByOperation.get(operation);
   }

   public List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> getCallSiteReplacements(
      final XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind
   ) {
      return this.callSiteReplacementsBySemanticKind.get(semanticKind);
   }

   public List<XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement> getCallSiteReplacements(
      final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind replacementKind
   ) {
      // Because all three kinds are put into this map, a non-null kind always gets its list here,
      // which may be empty.
      return this.callSiteReplacementsByReplacementKind.get(replacementKind);
   }

   /**
    * The count and has-methods call size or isEmpty on the lookup result, so they need the
    * matching index to hold a list for the requested key.
    */
   public int getCallSiteReplacementCount(final XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
      return this.getCallSiteReplacements(actionKind).size();
   }

   public int getCallSiteReplacementCount(final XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
      return this.getCallSiteReplacements(operation).size();
   }

   public int getCallSiteReplacementCount(final XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
      return this.getCallSiteReplacements(semanticKind).size();
   }

   public int getCallSiteReplacementCount(final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind replacementKind) {
      return this.getCallSiteReplacements(replacementKind).size();
   }

   public boolean hasCallSiteReplacements(final XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
      return !this.getCallSiteReplacements(actionKind).isEmpty();
   }

   public boolean hasCallSiteReplacements(final XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
      return !this.getCallSiteReplacements(operation).isEmpty();
   }

   public boolean hasCallSiteReplacements(final XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
      return !this.getCallSiteReplacements(semanticKind).isEmpty();
   }

   public boolean hasCallSiteReplacements(final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind replacementKind) {
      return !this.getCallSiteReplacements(replacementKind).isEmpty();
   }

   /**
    * Same value as the consumed activation count, because both come from the size of the full
    * replacement list.
    */
   public int getCallSiteReplacementCount() {
      return this.callSiteReplacements.size();
   }

   public boolean hasCallSiteReplacements() {
      return this.getCallSiteReplacementCount() > 0;
   }

   public int getConsumedBridgeActivationCount() {
      return this.consumedBridgeActivationCount;
   }

   public boolean hasConsumedBridgeActivations() {
      return this.consumedBridgeActivationCount > 0;
   }

   public int getSemanticAstCallSiteReplacementCount() {
      return this.semanticAstCallSiteReplacements.size();
   }

   public boolean hasSemanticAstCallSiteReplacements() {
      return !this.semanticAstCallSiteReplacements.isEmpty();
   }

   public int getSemanticEffectCallSiteReplacementCount() {
      return this.semanticEffectCallSiteReplacements.size();
   }

   public boolean hasSemanticEffectCallSiteReplacements() {
      return !this.semanticEffectCallSiteReplacements.isEmpty();
   }

   public int getCommitTailCallSiteReplacementCount() {
      return this.commitTailCallSiteReplacements.size();
   }

   public boolean hasCommitTailCallSiteReplacements() {
      return !this.commitTailCallSiteReplacements.isEmpty();
   }

   /**
    * Compares the activations actually consumed, that is the ones returned by the upstream
    * iteration, with the count the upstream result reports. True when the two agree.
    */
   public boolean replacedEveryAstOwnedBridgeActivation() {
      return this.getConsumedBridgeActivationCount() == this.bridgeActivationResult.getBridgeActivationCount();
   }

   /**
    * The execution state and blocker queries below are all read through from the wrapped
    * activation result, unchanged.
    */
   public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
      return this.bridgeActivationResult.getExecutionState();
   }

   public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
      return this.bridgeActivationResult.getExecutionBlockers();
   }

   public int getExecutionBlockerCount() {
      return this.bridgeActivationResult.getExecutionBlockerCount();
   }

   public boolean scheduledForAstOwnedBackendExecution() {
      return this.bridgeActivationResult.scheduledForAstOwnedBackendExecution();
   }

   public boolean waitingForBackendExecutionReadiness() {
      return this.bridgeActivationResult.waitingForBackendExecutionReadiness();
   }

   /**
    * Inverse of the blocked flag computed in the constructor.
    */
   public boolean readyForAstOwnedCallSiteReplacement() {
      return !this.callSiteReplacementBlocked;
   }

   public boolean blocksAstOwnedCallSiteReplacement() {
      return this.callSiteReplacementBlocked;
   }

   public boolean compactCommitAppStateTailClosed() {
      return this.bridgeActivationResult.compactCommitAppStateTailClosed();
   }

   /**
    * Per-kind readiness looks only at the ready flags of that kind's replacements. Each of those
    * flags already includes the upstream result's activation readiness.
    */
   public boolean readyForSemanticAstBytecodeCallSiteReplacement() {
      return readyForCallSiteReplacement(this.semanticAstCallSiteReplacements);
   }

   /**
    * A kind needs the fallback when it has no replacements, or when any of them is not ready. For
    * example, two semantic AST replacements with the second not ready gives true; an empty list
    * also gives true, even though the readiness check alone would say ready.
    */
   public boolean semanticAstBytecodeCallSiteReplacementRequiresCompatibilitySourceFallback() {
      return this.semanticAstCallSiteReplacements.isEmpty() || !this.readyForSemanticAstBytecodeCallSiteReplacement();
   }

   /**
    * Chooses between the two call-site paths purely from the fallback rule above. The effect and
    * commit-tail selectors below follow the same pattern.
    */
   public XL16UBackendCallSitePath selectSemanticAstBytecodeCallSitePath() {
      return this.semanticAstBytecodeCallSiteReplacementRequiresCompatibilitySourceFallback()
         ? XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK
         : XL16UBackendCallSitePath.AST_OWNED;
   }

   public boolean readyForSemanticEffectRuntimeCallSiteReplacement() {
      return readyForCallSiteReplacement(this.semanticEffectCallSiteReplacements);
   }

   /**
    * Same rule as for the semantic AST kind, applied to the effect runtime list.
    */
   public boolean semanticEffectRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback() {
      return this.semanticEffectCallSiteReplacements.isEmpty() || !this.readyForSemanticEffectRuntimeCallSiteReplacement();
   }

   public XL16UBackendCallSitePath selectSemanticEffectRuntimeCallSitePath() {
      return this.semanticEffectRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback()
         ? XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK
         : XL16UBackendCallSitePath.AST_OWNED;
   }

   public boolean readyForCommitTailRuntimeCallSiteReplacement() {
      return readyForCallSiteReplacement(this.commitTailCallSiteReplacements);
   }

   /**
    * Same rule, applied to the commit-tail list.
    */
   public boolean commitTailRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback() {
      return this.commitTailCallSiteReplacements.isEmpty() || !this.readyForCommitTailRuntimeCallSiteReplacement();
   }

   public XL16UBackendCallSitePath selectCommitTailRuntimeCallSitePath() {
      return this.commitTailRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback()
         ? XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK
         : XL16UBackendCallSitePath.AST_OWNED;
   }

   /**
    * Returns null on an empty list rather than throwing. Because filtering keeps order, each
    * first-of-kind getter below returns the earliest activation of that kind.
    */
   public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getFirstCallSiteReplacement() {
      return this.callSiteReplacements.isEmpty() ? null : this.callSiteReplacements.get(0);
   }

   public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getFirstSemanticAstCallSiteReplacement() {
      return this.semanticAstCallSiteReplacements.isEmpty() ? null : this.semanticAstCallSiteReplacements.get(0);
   }

   public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getFirstSemanticEffectCallSiteReplacement() {
      return this.semanticEffectCallSiteReplacements.isEmpty() ? null : this.semanticEffectCallSiteReplacements.get(0);
   }

   public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getFirstCommitTailCallSiteReplacement() {
      return this.commitTailCallSiteReplacements.isEmpty() ? null : this.commitTailCallSiteReplacements.get(0);
   }

   /**
    * Presence tests built on the first-of-kind getters' null result. They answer the same thing as
    * the list-based has-methods above.
    */
   public boolean hasSemanticAstCallSiteReplacement() {
      return this.getFirstSemanticAstCallSiteReplacement() != null;
   }

   public boolean hasSemanticEffectCallSiteReplacement() {
      return this.getFirstSemanticEffectCallSiteReplacement() != null;
   }

   public boolean hasCommitTailCallSiteReplacement() {
      return this.getFirstCommitTailCallSiteReplacement() != null;
   }

   /**
    * Returns the first semantic AST replacement only when the AST-owned path is chosen, and null
    * otherwise. For example, one ready replacement yields that replacement; if any replacement of
    * this kind is not ready, the result is null.
    */
   public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
      return this.selectSemanticAstBytecodeCallSitePath() == XL16UBackendCallSitePath.AST_OWNED
         ? this.getFirstSemanticAstCallSiteReplacement()
         : null;
   }

   public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedSemanticEffectRuntimeCallSiteReplacement() {
      return this.selectSemanticEffectRuntimeCallSitePath() == XL16UBackendCallSitePath.AST_OWNED
         ? this.getFirstSemanticEffectCallSiteReplacement()
         : null;
   }

   public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedCommitTailRuntimeCallSiteReplacement() {
      return this.selectCommitTailRuntimeCallSitePath() == XL16UBackendCallSitePath.AST_OWNED
         ? this.getFirstCommitTailCallSiteReplacement()
         : null;
   }

   /**
    * Passes this result to the next stage's factory, so that stage sees all replacements, indexes
    * and readiness computed here.
    */
   public XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult createAstOwnedRuntimeHookRequestResult() {
      return XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult.fromCallSiteReplacementResult(this);
   }

   /**
    * One kind per activation kind; the mapping in the nested class translates each activation kind
    * to exactly one of these.
    */
   public static enum CallSiteReplacementKind {
      REPLACE_SEMANTIC_AST_BYTECODE_CALL_SITE,
      REPLACE_SEMANTIC_EFFECT_RUNTIME_CALL_SITE,
      REPLACE_COMMIT_TAIL_RUNTIME_CALL_SITE;
   }

   /**
    * One call-site replacement for a single bridge activation. Most getters read through to the
    * activation; the kind, id, descriptor, hook kind, children and ready flag are fixed at
    * construction.
    */
   public static final class AstOwnedBridgeCallSiteReplacement {
      private final XL16UBackendRuntimeAstOwnedBridgeActivationResult.AstOwnedBridgeActivation bridgeActivation;
      private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind callSiteReplacementKind;
      /**
       * Derived from the activation id by appending a fixed suffix.
       */
      private final String callSiteReplacementId;
      /**
       * The replacement kind's enum name joined by a colon to the activation descriptor.
       */
      private final String callSiteReplacementDescriptor;
      private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
      private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> semanticAstChildren;
      /**
       * Set once from both the activation's own readiness and the whole activation result's
       * readiness.
       */
      private final boolean ready;

      /**
       * Package-private factory used by the outer class while it builds its replacement list.
       */
      static XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement fromBridgeActivation(
         final XL16UBackendRuntimeAstOwnedBridgeActivationResult bridgeActivationResult,
         final XL16UBackendRuntimeAstOwnedBridgeActivationResult.AstOwnedBridgeActivation bridgeActivation
      ) {
         return new XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement(
            bridgeActivationResult,
            bridgeActivation
         );
      }

      /**
       * The result argument is checked but not stored; it is only needed for the ready flag. The
       * descriptor is built after the kind and activation fields are assigned, because
       * createCallSiteReplacementDescriptor reads both of them.
       */
      private AstOwnedBridgeCallSiteReplacement(
         final XL16UBackendRuntimeAstOwnedBridgeActivationResult bridgeActivationResult,
         final XL16UBackendRuntimeAstOwnedBridgeActivationResult.AstOwnedBridgeActivation bridgeActivation
      ) {
         XL16UContracts.requireNotNull(bridgeActivationResult, "bridgeActivationResult");
         this.bridgeActivation = XL16UContracts.requireNotNull(bridgeActivation, "bridgeActivation");
         this.callSiteReplacementKind = mapCallSiteReplacementKind(bridgeActivation);
         // For example, an activation id of "a1" gives "a1#ast-owned-call-site-replaced".
         this.callSiteReplacementId = bridgeActivation.getBridgeActivationId() + "#ast-owned-call-site-replaced";
         this.runtimeHookKind = bridgeActivation.getRuntimeHookKind();
         // Copies the activation's children into a new list before wrapping it. Later changes to
         // the activation's own list do not show here, although the child objects themselves are
         // shared.
         this.semanticAstChildren = Collections.unmodifiableList(new ArrayList<>(bridgeActivation.getSemanticAstChildren()));
         this.callSiteReplacementDescriptor = this.createCallSiteReplacementDescriptor();
         // Both the activation and the whole activation result must report readiness. A ready
         // activation inside a result that is not ready still yields a replacement that is not
         // ready.
         this.ready = bridgeActivation.readyForAstOwnedBridgeActivation() && bridgeActivationResult.readyForAstOwnedBridgeActivation();
      }

      /**
       * Maps each of the three activation kinds one-to-one onto a replacement kind.
       */
      private static XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind mapCallSiteReplacementKind(
         final XL16UBackendRuntimeAstOwnedBridgeActivationResult.AstOwnedBridgeActivation bridgeActivation
      ) {
         switch (bridgeActivation.getBridgeActivationKind()) {
            case ACTIVATE_SEMANTIC_AST_BYTECODE_PATH:
               return XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind.REPLACE_SEMANTIC_AST_BYTECODE_CALL_SITE;
            case ACTIVATE_SEMANTIC_EFFECT_RUNTIME_PATH:
               return XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind.REPLACE_SEMANTIC_EFFECT_RUNTIME_CALL_SITE;
            case ACTIVATE_COMMIT_TAIL_RUNTIME_PATH:
               return XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind.REPLACE_COMMIT_TAIL_RUNTIME_CALL_SITE;
            default:
               // Any activation kind outside the three handled cases stops construction with an
               // AssertionError that carries the kind.
               throw new AssertionError(bridgeActivation.getBridgeActivationKind());
         }
      }

      /**
       * For example, a commit-tail replacement produces "REPLACE_COMMIT_TAIL_RUNTIME_CALL_SITE:"
       * followed by the activation's descriptor.
       */
      private String createCallSiteReplacementDescriptor() {
         return this.callSiteReplacementKind.name() + ":" + this.bridgeActivation.getBridgeActivationDescriptor();
      }

      public XL16UBackendRuntimeAstOwnedBridgeActivationResult.AstOwnedBridgeActivation getBridgeActivation() {
         return this.bridgeActivation;
      }

      public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind getCallSiteReplacementKind() {
         return this.callSiteReplacementKind;
      }

      public String getCallSiteReplacementId() {
         return this.callSiteReplacementId;
      }

      public String getCallSiteReplacementDescriptor() {
         return this.callSiteReplacementDescriptor;
      }

      public String getBridgeActivationDescriptor() {
         return this.bridgeActivation.getBridgeActivationDescriptor();
      }

      /**
       * These kind getters read live from the activation, so they reflect whatever the activation
       * reports at call time.
       */
      public XL16UBackendRuntimeAstOwnedBridgeActivationResult.BridgeActivationKind getBridgeActivationKind() {
         return this.bridgeActivation.getBridgeActivationKind();
      }

      public XL16UBackendRuntimeAstOwnedBridgeReplacementResult.BridgeReplacementKind getBridgeReplacementKind() {
         return this.bridgeActivation.getBridgeReplacementKind();
      }

      public XL16UBackendRuntimeAstOwnedBridgeIntegrationResult.BridgeIntegrationKind getBridgeIntegrationKind() {
         return this.bridgeActivation.getBridgeIntegrationKind();
      }

      public XL16UBackendRuntimeAstOwnedBridgeRemovalResult.BridgeRemovalKind getBridgeRemovalKind() {
         return this.bridgeActivation.getBridgeRemovalKind();
      }

      public XL16UBackendRuntimeAstOwnedBridgeRetirementResult.BridgeRetirementKind getBridgeRetirementKind() {
         return this.bridgeActivation.getBridgeRetirementKind();
      }

      public XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.FinalHandoffKind getFinalHandoffKind() {
         return this.bridgeActivation.getFinalHandoffKind();
      }

      public XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind getStateCommitKind() {
         return this.bridgeActivation.getStateCommitKind();
      }

      public XL16UBackendRuntimeAstOwnedEmissionExecutionResult.ExecutionKind getExecutionKind() {
         return this.bridgeActivation.getExecutionKind();
      }

      public XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind getIntegrationStepKind() {
         return this.bridgeActivation.getIntegrationStepKind();
      }

      public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind getEmissionKind() {
         return this.bridgeActivation.getEmissionKind();
      }

      public XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind getArtifactKind() {
         return this.bridgeActivation.getArtifactKind();
      }

      public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation getCodeGenerationOperation() {
         return this.bridgeActivation.getCodeGenerationOperation();
      }

      public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
         return this.bridgeActivation.getSemanticResultKind();
      }

      /**
       * Unlike the getters above, this returns the hook kind captured when the replacement was
       * constructed.
       */
      public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
         return this.runtimeHookKind;
      }

      public boolean requiresRuntimeHook() {
         return this.bridgeActivation.requiresRuntimeHook();
      }

      public XL16UBackendExecutionPlan.Slice getSlice() {
         return this.bridgeActivation.getSlice();
      }

      public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
         return this.bridgeActivation.getActionKind();
      }

      public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
         return this.bridgeActivation.getRuntimeOperation();
      }

      public int getWorkItemCount() {
         return this.bridgeActivation.getWorkItemCount();
      }

      /**
       * An unmodifiable snapshot taken at construction.
       */
      public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
         return this.semanticAstChildren;
      }

      public int getSemanticAstChildCount() {
         return this.semanticAstChildren.size();
      }

      /**
       * Returns null when there are no children.
       */
      public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() {
         return this.semanticAstChildren.isEmpty() ? null : this.semanticAstChildren.get(0);
      }

      public boolean hasSemanticAstChildren() {
         return !this.semanticAstChildren.isEmpty();
      }

      /**
       * The value combined at construction; the outer class's overall and per-kind readiness
       * checks are built from it.
       */
      public boolean readyForAstOwnedCallSiteReplacement() {
         return this.ready;
      }
   }
}
