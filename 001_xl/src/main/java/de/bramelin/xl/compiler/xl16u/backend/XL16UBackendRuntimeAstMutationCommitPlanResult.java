/*
 * Turns every materialized AST runtime mutation held by a materialization result into a commit
 * plan record, in the order the source lists them, and offers lookups by slice, action kind,
 * runtime operation and semantic result kind. The constructor builds the full record list first.
 * It then splits that list into three sub-lists by matching each record's materialized mutation
 * against the source's semantic-AST, semantic-effect and commit-tail mutation lists, and builds
 * the kind, operation and action-kind indexes from those three sub-lists. The blocked flag
 * combines the source's own blocking status with the readiness of each record. Execution-state
 * queries pass straight through to the wrapped materialization result, and
 * createAstRuntimeMutationCommitResult hands this object on to the commit stage.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XL16UBackendRuntimeAstMutationCommitPlanResult {
   private final XL16UBackendRuntimeAstMutationMaterializationResult astMutationMaterializationResult;
   private final List<AstRuntimeMutationCommitPlanRecord> commitPlans;
   /**
    * Keeps one record per slice, filled by XL16URuntimeSemanticLookupIndex.bySlice. How two
    * records with the same slice would be resolved is decided there.
    */
   private final Map<XL16UBackendExecutionPlan.Slice, AstRuntimeMutationCommitPlanRecord> commitPlansBySlice;
   /**
    * This index and the two below are built from the three sub-lists, not from commitPlans. A
    * record that falls in none of those sub-lists is therefore missing from all three indexes,
    * although it is still in commitPlans and in the slice index.
    */
   private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstRuntimeMutationCommitPlanRecord>> commitPlansByActionKind;
   private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstRuntimeMutationCommitPlanRecord>> commitPlansByOperation;
   private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstRuntimeMutationCommitPlanRecord>> commitPlansByKind;
   private final List<AstRuntimeMutationCommitPlanRecord> semanticAstCommitPlans;
   private final List<AstRuntimeMutationCommitPlanRecord> semanticEffectCommitPlans;
   private final List<AstRuntimeMutationCommitPlanRecord> commitTailCommitPlans;
   /**
    * Fixed at construction as the number of records built, one per materialized mutation read from
    * the source.
    */
   private final int consumedMaterializedMutationCount;
   /**
    * True when the source blocks materialization or any record is not ready. An empty record list
    * counts as ready, so it alone does not block.
    */
   private final boolean commitPlanBlocked;

   static XL16UBackendRuntimeAstMutationCommitPlanResult fromAstMutationMaterializationResult(
      XL16UBackendRuntimeAstMutationMaterializationResult astMutationMaterializationResult
   ) {
      return new XL16UBackendRuntimeAstMutationCommitPlanResult(astMutationMaterializationResult);
   }

   private XL16UBackendRuntimeAstMutationCommitPlanResult(
      XL16UBackendRuntimeAstMutationMaterializationResult astMutationMaterializationResult
   ) {
      this.astMutationMaterializationResult = XL16UContracts.requireNotNull(
         astMutationMaterializationResult,
         "astMutationMaterializationResult"
      );
      // This must run first, because every later field reads this.commitPlans rather than the
      // source list.
      this.commitPlans = Collections.unmodifiableList(createCommitPlans(astMutationMaterializationResult));
      this.commitPlansBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
         this.commitPlans,
         AstRuntimeMutationCommitPlanRecord::getSlice
      );
      // Each sub-list keeps the order of commitPlans, not the order of the source's own sub-list.
      this.semanticAstCommitPlans = Collections.unmodifiableList(
         selectByMaterializedMutations(this.commitPlans, astMutationMaterializationResult.getSemanticAstMutations())
      );
      this.semanticEffectCommitPlans = Collections.unmodifiableList(
         selectByMaterializedMutations(this.commitPlans, astMutationMaterializationResult.getSemanticEffectMutations())
      );
      this.commitTailCommitPlans = Collections.unmodifiableList(
         selectByMaterializedMutations(this.commitPlans, astMutationMaterializationResult.getCommitTailMutations())
      );
      this.commitPlansByKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
         this.semanticAstCommitPlans,
         this.semanticEffectCommitPlans,
         this.commitTailCommitPlans
      );
      this.commitPlansByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
         this.semanticAstCommitPlans,
         this.semanticEffectCommitPlans,
         this.commitTailCommitPlans
      );
      this.commitPlansByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
         this.semanticAstCommitPlans,
         this.semanticEffectCommitPlans,
         this.commitTailCommitPlans
      );
      this.consumedMaterializedMutationCount = this.commitPlans.size();
      // For example, if the source does not block but one of three records is not ready,
      // readyForCommitPlan returns false and the plan is blocked.
      this.commitPlanBlocked = astMutationMaterializationResult.blocksAstRuntimeMutationMaterialization()
         || !readyForCommitPlan(this.commitPlans);
   }

   private static List<AstRuntimeMutationCommitPlanRecord> createCommitPlans(
      XL16UBackendRuntimeAstMutationMaterializationResult astMutationMaterializationResult
   ) {
      // The capacity comes from the source's reported count. It only sizes the list, and the
      // number of records comes from the loop below.
      ArrayList<AstRuntimeMutationCommitPlanRecord> records = new ArrayList<>(
         astMutationMaterializationResult.getMaterializedMutationCount()
      );

      // Each record is given the whole materialization result, because its ready flag depends on
      // that result's readiness as well as on the mutation's.
      for (XL16UBackendRuntimeAstMutationMaterializationResult.AstRuntimeMutationMaterializationRecord materializedMutation : astMutationMaterializationResult.getMaterializedMutations()) {
         records.add(
            AstRuntimeMutationCommitPlanRecord.fromMaterializedMutation(astMutationMaterializationResult, materializedMutation)
         );
      }

      return records;
   }

   private static List<AstRuntimeMutationCommitPlanRecord> selectByMaterializedMutations(
      List<AstRuntimeMutationCommitPlanRecord> records,
      List<XL16UBackendRuntimeAstMutationMaterializationResult.AstRuntimeMutationMaterializationRecord> sourceRecords
   ) {
      // Matching relies on the equals and hashCode of the materialization records. A source record
      // listed twice still selects a matching commit plan record only once per occurrence in
      // records.
      Set<XL16UBackendRuntimeAstMutationMaterializationResult.AstRuntimeMutationMaterializationRecord> selected = new HashSet<>(
         sourceRecords
      );
      ArrayList<AstRuntimeMutationCommitPlanRecord> filtered = new ArrayList<>();

      for (AstRuntimeMutationCommitPlanRecord record : records) {
         if (selected.contains(record.getMaterializedMutation())) {
            filtered.add(record);
         }
      }

      return filtered;
   }

   /**
    * Stops at the first record that is not ready. An empty list yields true.
    */
   private static boolean readyForCommitPlan(List<AstRuntimeMutationCommitPlanRecord> records) {
      for (AstRuntimeMutationCommitPlanRecord record : records) {
         if (!record.readyForAstRuntimeMutationCommitPlan()) {
            return false;
         }
      }

      return true;
   }

   public XL16UBackendRuntimeAstMutationMaterializationResult getAstMutationMaterializationResult() {
      return this.astMutationMaterializationResult;
   }

   public List<AstRuntimeMutationCommitPlanRecord> getCommitPlans() {
      return this.commitPlans;
   }

   /**
    * Returns what the slice index holds for this slice, after rejecting a null slice through
    * XL16UContracts.
    */
   public AstRuntimeMutationCommitPlanRecord getCommitPlan(XL16UBackendExecutionPlan.Slice slice) {
      slice = XL16UContracts.requireNotNull(slice, "slice");
      return this.commitPlansBySlice.get(slice);
   }

   /**
    * The count and has-check overloads for each key type below are derived from the list this
    * lookup returns.
    */
   public List<AstRuntimeMutationCommitPlanRecord> getCommitPlans(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
      actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
      return this.commitPlansByActionKind.get(actionKind);
   }

   public int getCommitPlanCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
      return this.getCommitPlans(actionKind).size();
   }

   public boolean hasCommitPlans(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
      return this.getCommitPlanCount(actionKind) > 0;
   }

   public List<AstRuntimeMutationCommitPlanRecord> getCommitPlans(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
      operation = XL16UContracts.requireNotNull(operation, "operation");
      return this.commitPlansByOperation.get(operation);
   }

   public int getCommitPlanCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
      return this.getCommitPlans(operation).size();
   }

   public boolean hasCommitPlans(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
      return this.getCommitPlanCount(operation) > 0;
   }

   public List<AstRuntimeMutationCommitPlanRecord> getCommitPlans(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
      kind = XL16UContracts.requireNotNull(kind, "kind");
      return this.commitPlansByKind.get(kind);
   }

   public int getCommitPlanCount(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
      return this.getCommitPlans(kind).size();
   }

   public boolean hasCommitPlans(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
      return this.getCommitPlanCount(kind) > 0;
   }

   public List<AstRuntimeMutationCommitPlanRecord> getSemanticAstCommitPlans() {
      return this.semanticAstCommitPlans;
   }

   public List<AstRuntimeMutationCommitPlanRecord> getSemanticEffectCommitPlans() {
      return this.semanticEffectCommitPlans;
   }

   public List<AstRuntimeMutationCommitPlanRecord> getCommitTailCommitPlans() {
      return this.commitTailCommitPlans;
   }

   public int getCommitPlanCount() {
      return this.commitPlans.size();
   }

   public boolean hasCommitPlans() {
      return !this.commitPlans.isEmpty();
   }

   public int getConsumedMaterializedMutationCount() {
      return this.consumedMaterializedMutationCount;
   }

   public boolean hasConsumedMaterializedMutations() {
      return this.consumedMaterializedMutationCount > 0;
   }

   public int getSemanticAstCommitPlanCount() {
      return this.semanticAstCommitPlans.size();
   }

   public boolean hasSemanticAstCommitPlans() {
      return !this.semanticAstCommitPlans.isEmpty();
   }

   public int getSemanticEffectCommitPlanCount() {
      return this.semanticEffectCommitPlans.size();
   }

   public boolean hasSemanticEffectCommitPlans() {
      return !this.semanticEffectCommitPlans.isEmpty();
   }

   public int getCommitTailCommitPlanCount() {
      return this.commitTailCommitPlans.size();
   }

   public boolean hasCommitTailCommitPlans() {
      return !this.commitTailCommitPlans.isEmpty();
   }

   /**
    * Compares the number of records built here with the count the source reports. For example,
    * four records built against a reported count of four gives true.
    */
   public boolean plannedEveryMaterializedAstRuntimeMutation() {
      return this.getConsumedMaterializedMutationCount()
         == this.astMutationMaterializationResult.getMaterializedMutationCount();
   }

   /**
    * This getter and the next four delegate to the materialization result. They describe its
    * execution status, not anything computed in this class.
    */
   public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
      return this.astMutationMaterializationResult.getExecutionState();
   }

   public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
      return this.astMutationMaterializationResult.getExecutionBlockers();
   }

   public int getExecutionBlockerCount() {
      return this.astMutationMaterializationResult.getExecutionBlockerCount();
   }

   public boolean scheduledForAstOwnedBackendExecution() {
      return this.astMutationMaterializationResult.scheduledForAstOwnedBackendExecution();
   }

   public boolean waitingForBackendExecutionReadiness() {
      return this.astMutationMaterializationResult.waitingForBackendExecutionReadiness();
   }

   /**
    * Always the negation of the flag worked out in the constructor. It does not recheck the
    * records.
    */
   public boolean readyForAstRuntimeMutationCommitPlan() {
      return !this.commitPlanBlocked;
   }

   public boolean blocksAstRuntimeMutationCommitPlan() {
      return this.commitPlanBlocked;
   }

   public boolean compactCommitAppStateTailClosed() {
      return this.astMutationMaterializationResult.compactCommitAppStateTailClosed();
   }

   /**
    * Returns null when there are no records instead of throwing.
    */
   public AstRuntimeMutationCommitPlanRecord getFirstCommitPlan() {
      return this.commitPlans.isEmpty() ? null : this.commitPlans.get(0);
   }

   /**
    * Passes this whole plan result to the commit stage's factory, which reads the records and
    * flags from it.
    */
   public XL16UBackendRuntimeAstMutationCommitResult createAstRuntimeMutationCommitResult() {
      return XL16UBackendRuntimeAstMutationCommitResult.fromAstMutationCommitPlanResult(this);
   }

   /**
    * Wraps one materialized mutation. Its id and ready flag are worked out once in the
    * constructor, and the other getters read through to the wrapped mutation.
    */
   public static final class AstRuntimeMutationCommitPlanRecord {
      private final XL16UBackendRuntimeAstMutationMaterializationResult.AstRuntimeMutationMaterializationRecord materializedMutation;
      private final String commitPlanId;
      private final boolean ready;

      static AstRuntimeMutationCommitPlanRecord fromMaterializedMutation(
         XL16UBackendRuntimeAstMutationMaterializationResult astMutationMaterializationResult,
         XL16UBackendRuntimeAstMutationMaterializationResult.AstRuntimeMutationMaterializationRecord materializedMutation
      ) {
         return new AstRuntimeMutationCommitPlanRecord(astMutationMaterializationResult, materializedMutation);
      }

      private AstRuntimeMutationCommitPlanRecord(
         XL16UBackendRuntimeAstMutationMaterializationResult astMutationMaterializationResult,
         XL16UBackendRuntimeAstMutationMaterializationResult.AstRuntimeMutationMaterializationRecord materializedMutation
      ) {
         // The result is only needed to compute the ready flag below and is not stored. It is
         // checked for null here because that computation reads it.
         XL16UContracts.requireNotNull(astMutationMaterializationResult, "astMutationMaterializationResult");
         this.materializedMutation = XL16UContracts.requireNotNull(materializedMutation, "materializedMutation");
         // Appends a fixed suffix to the materialized mutation's id. For an id m1 the plan id is
         // m1#ast-runtime-commit-plan.
         this.commitPlanId = materializedMutation.getMaterializedMutationId() + "#ast-runtime-commit-plan";
         // Both the mutation's own readiness and the readiness of the whole materialization result
         // are required. If the result is not ready, every record built from it is not ready,
         // whatever the state of its mutation.
         this.ready = materializedMutation.readyForAstRuntimeMutationMaterialization()
            && astMutationMaterializationResult.readyForAstRuntimeMutationMaterialization();
      }

      public XL16UBackendRuntimeAstMutationMaterializationResult.AstRuntimeMutationMaterializationRecord getMaterializedMutation() {
         return this.materializedMutation;
      }

      public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
         return this.materializedMutation.getSemanticResultKind();
      }

      public XL16UBackendExecutionPlan.Slice getSlice() {
         return this.materializedMutation.getSlice();
      }

      public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
         return this.materializedMutation.getActionKind();
      }

      public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
         return this.materializedMutation.getRuntimeOperation();
      }

      public String getCommitPlanId() {
         return this.commitPlanId;
      }

      public int getWorkItemCount() {
         return this.materializedMutation.getWorkItemCount();
      }

      public boolean readyForAstRuntimeMutationCommitPlan() {
         return this.ready;
      }
   }
}
