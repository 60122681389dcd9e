package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionBlocker;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionState;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.Slice;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult.ActionKind;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult.RuntimeOperation;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimePublishedResult.PublishedRuntimeRecord;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Semantic-execution result for backend publication.
 *
 * <p>This result consumes only immutable runtime-publication results. It models the explicit
 * semantic execution boundary for compact AST consumption, semantic-effect application, and the
 * terminal commit/app-state tail. It does not execute AST, manipulate graph/scene state, persist
 * state, load classes, or register callbacks.</p>
 */
public final class XL16UBackendRuntimeSemanticExecutionResult {

  /**
   * Semantic execution kind represented by this result.
   */
  public enum RuntimeSemanticResultKind {

    /**
     * Compact-body AST payload consumed.
     */
    SEMANTIC_AST_CONSUMED,

    /**
     * Semantic-effect payload applied.
     */
    SEMANTIC_EFFECT_APPLIED,

    /**
     * Commit/app-state tail applied.
     */
    COMMIT_TAIL_APPLIED
  }

  private final XL16UBackendRuntimePublishedResult publishedResult;
  private final List<RuntimeSemanticRecord> semanticRecords;
  private final Map<Slice, RuntimeSemanticRecord> semanticRecordsBySlice;
  private final Map<ActionKind, List<RuntimeSemanticRecord>> semanticRecordsByActionKind;
  private final Map<RuntimeOperation, List<RuntimeSemanticRecord>> semanticRecordsByOperation;
  private final Map<RuntimeSemanticResultKind, List<RuntimeSemanticRecord>> semanticRecordsByKind;
  private final List<RuntimeSemanticRecord> semanticAstRecords;
  private final List<RuntimeSemanticRecord> semanticEffectRecords;
  private final List<RuntimeSemanticRecord> commitTailRecords;
  private final int consumedPublishedRecordCount;
  private final boolean semanticExecutionBlocked;

  /**
   * Creates a semantic-execution result from a runtime publication result.
   *
   * @param publishedResult hidden-family runtime-publication result
   * @return semantic-execution result
   */
  public static XL16UBackendRuntimeSemanticExecutionResult fromPublishedResult(
      XL16UBackendRuntimePublishedResult publishedResult) {
    return new XL16UBackendRuntimeSemanticExecutionResult(publishedResult);
  }

  private XL16UBackendRuntimeSemanticExecutionResult(XL16UBackendRuntimePublishedResult publishedResult) {
    this.publishedResult = XL16UBackendContracts.requireNotNull(publishedResult, "publishedResult");
    // All indexes and the per-kind lists are built from this list, so it must be created first.
    semanticRecords = Collections.unmodifiableList(createSemanticRecords(publishedResult));
    semanticRecordsBySlice = createSemanticRecordsBySlice(semanticRecords);
    semanticAstRecords = Collections.unmodifiableList(selectByPublishedRecords(
        semanticRecords,
        publishedResult.getSemanticAstResults()));
    semanticEffectRecords = Collections.unmodifiableList(selectByPublishedRecords(
        semanticRecords,
        publishedResult.getSemanticEffectResults()));
    commitTailRecords = Collections.unmodifiableList(selectByPublishedRecords(
        semanticRecords,
        publishedResult.getCommitTailResults()));
    // The three per-kind lists must already exist here, because all three maps share those list
    // instances.
    semanticRecordsByKind = createSemanticRecordsByKind(
        semanticAstRecords,
        semanticEffectRecords,
        commitTailRecords);
    semanticRecordsByOperation = createSemanticRecordsByOperation(
        semanticAstRecords,
        semanticEffectRecords,
        commitTailRecords);
    semanticRecordsByActionKind = createSemanticRecordsByActionKind(
        semanticAstRecords,
        semanticEffectRecords,
        commitTailRecords);
    // The consumed count is the number of records iterated from getPublishedRecords, which may
    // differ from getPublishedRecordCount.
    consumedPublishedRecordCount = semanticRecords.size();
    // Execution is blocked when publication is blocked or when any record is not ready. An empty
    // record list counts as ready, so with no records only the publication result decides.
    semanticExecutionBlocked = publishedResult.blocksRuntimePublication()
        || !readyForSemanticExecution(semanticRecords);
  }

  private static List<RuntimeSemanticRecord> createSemanticRecords(
      XL16UBackendRuntimePublishedResult publishedResult) {
    // The published count only sizes the list; the loop below decides how many records are added.
    ArrayList<RuntimeSemanticRecord> records = new ArrayList<RuntimeSemanticRecord>(
        publishedResult.getPublishedRecordCount());
    for (XL16UBackendRuntimePublishedResult.PublishedRuntimeRecord publishedRecord
        : publishedResult.getPublishedRecords()) {
      records.add(RuntimeSemanticRecord.fromPublishedRecord(publishedResult, publishedRecord));
    }
    return records;
  }

  private static Map<Slice, RuntimeSemanticRecord> createSemanticRecordsBySlice(
      List<RuntimeSemanticRecord> records) {
    EnumMap<Slice, RuntimeSemanticRecord> indexed = new EnumMap<Slice, RuntimeSemanticRecord>(Slice.class);
    for (RuntimeSemanticRecord record : records) {
      // The EnumMap holds one record per slice. If two records share a slice, the later one in
      // publication order replaces the earlier one.
      indexed.put(record.getSlice(), record);
    }
    return Collections.unmodifiableMap(indexed);
  }

  private static List<RuntimeSemanticRecord> selectByPublishedRecords(
      List<RuntimeSemanticRecord> records,
      List<XL16UBackendRuntimePublishedResult.PublishedRuntimeRecord> sourceRecords) {
    // Matching relies on the equals and hashCode of PublishedRuntimeRecord, and duplicates in the
    // source list collapse into one entry. The output keeps the order of the records list, not of
    // the source list.
    Set<XL16UBackendRuntimePublishedResult.PublishedRuntimeRecord> selected =
        new HashSet<XL16UBackendRuntimePublishedResult.PublishedRuntimeRecord>(sourceRecords);
    ArrayList<RuntimeSemanticRecord> filtered = new ArrayList<RuntimeSemanticRecord>();
    // A record whose published record is in none of the three source lists stays in the full
    // record list but appears in no per-kind list.
    for (RuntimeSemanticRecord record : records) {
      if (selected.contains(record.getPublishedRecord())) {
        filtered.add(record);
      }
    }
    return filtered;
  }

  private static Map<RuntimeSemanticResultKind, List<RuntimeSemanticRecord>> createSemanticRecordsByKind(
      List<RuntimeSemanticRecord> semanticAstRecords,
      List<RuntimeSemanticRecord> semanticEffectRecords,
      List<RuntimeSemanticRecord> commitTailRecords) {
    EnumMap<RuntimeSemanticResultKind, List<RuntimeSemanticRecord>> indexed =
        new EnumMap<RuntimeSemanticResultKind, List<RuntimeSemanticRecord>>(
            RuntimeSemanticResultKind.class);
    // Only the three semantic kinds are keyed. The AST, effect and commit-tail getters return the
    // same list objects as these entries.
    indexed.put(RuntimeSemanticResultKind.SEMANTIC_AST_CONSUMED, semanticAstRecords);
    indexed.put(RuntimeSemanticResultKind.SEMANTIC_EFFECT_APPLIED, semanticEffectRecords);
    indexed.put(RuntimeSemanticResultKind.COMMIT_TAIL_APPLIED, commitTailRecords);
    return Collections.unmodifiableMap(indexed);
  }

  private static Map<RuntimeOperation, List<RuntimeSemanticRecord>> createSemanticRecordsByOperation(
      List<RuntimeSemanticRecord> semanticAstRecords,
      List<RuntimeSemanticRecord> semanticEffectRecords,
      List<RuntimeSemanticRecord> commitTailRecords) {
    EnumMap<RuntimeOperation, List<RuntimeSemanticRecord>> indexed =
        new EnumMap<RuntimeOperation, List<RuntimeSemanticRecord>>(RuntimeOperation.class);
    // Keys come from a fixed mapping of operation to list, not from each record's own
    // getRuntimeOperation. Any operation outside these three yields null on lookup.
    indexed.put(RuntimeOperation.CONSUME_SEMANTIC_AST_PAYLOAD, semanticAstRecords);
    indexed.put(RuntimeOperation.APPLY_SEMANTIC_EFFECT_PAYLOAD, semanticEffectRecords);
    indexed.put(RuntimeOperation.APPLY_COMMIT_TAIL_PAYLOAD, commitTailRecords);
    return Collections.unmodifiableMap(indexed);
  }

  private static Map<ActionKind, List<RuntimeSemanticRecord>> createSemanticRecordsByActionKind(
      List<RuntimeSemanticRecord> semanticAstRecords,
      List<RuntimeSemanticRecord> semanticEffectRecords,
      List<RuntimeSemanticRecord> commitTailRecords) {
    EnumMap<ActionKind, List<RuntimeSemanticRecord>> indexed =
        new EnumMap<ActionKind, List<RuntimeSemanticRecord>>(ActionKind.class);
    // Keys come from a fixed mapping of action kind to list, not from each record's getActionKind.
    // Any other action kind yields null on lookup.
    indexed.put(ActionKind.SEMANTIC_AST_RUNTIME_ACTION, semanticAstRecords);
    indexed.put(ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION, semanticEffectRecords);
    indexed.put(ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION, commitTailRecords);
    return Collections.unmodifiableMap(indexed);
  }

  private static boolean readyForSemanticExecution(List<RuntimeSemanticRecord> records) {
    for (RuntimeSemanticRecord record : records) {
      if (!record.readyForRuntimeSemanticExecution()) {
        return false;
      }
    }
    return true;
  }

  private static RuntimeSemanticResultKind semanticKindForOperation(RuntimeOperation operation) {
    // A null operation is rejected with the argument name before the switch reads it.
    switch (XL16UBackendContracts.requireNotNull(operation, "operation")) {
      case CONSUME_SEMANTIC_AST_PAYLOAD:
        return RuntimeSemanticResultKind.SEMANTIC_AST_CONSUMED;
      case APPLY_SEMANTIC_EFFECT_PAYLOAD:
        return RuntimeSemanticResultKind.SEMANTIC_EFFECT_APPLIED;
      case APPLY_COMMIT_TAIL_PAYLOAD:
        return RuntimeSemanticResultKind.COMMIT_TAIL_APPLIED;
      default:
        // Reached only by operations outside the three semantic ones, which ends construction of
        // that record.
        throw new IllegalArgumentException("Unsupported runtime operation: " + operation);
    }
  }

  /**
   * Returns the runtime publication result represented by this semantic execution.
   *
   * @return runtime publication result
   */
  public XL16UBackendRuntimePublishedResult getPublishedResult() {
    return publishedResult;
  }

  /**
   * Returns compact AST, semantic-effect, and commit-tail records in runtime publication order.
   *
   * @return immutable semantic runtime records
   */
  public List<RuntimeSemanticRecord> getSemanticRecords() {
    return semanticRecords;
  }

  /**
   * Returns the semantic record for one hidden family, if present.
   *
   * @param slice hidden family
   * @return semantic record, or null for absent families
   */
  public RuntimeSemanticRecord getSemanticRecord(Slice slice) {
    slice = XL16UBackendContracts.requireNotNull(slice, "slice");
    // Returns null when no record has this slice. When several share it, the last one in
    // publication order is returned.
    return semanticRecordsBySlice.get(slice);
  }

  /**
   * Returns semantic records for one runtime action kind.
   *
   * @param actionKind runtime action kind
   * @return immutable semantic records
   */
  public List<RuntimeSemanticRecord> getSemanticRecords(ActionKind actionKind) {
    actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
    // Returns null for an action kind outside the three indexed kinds, and the count and has
    // methods read this result directly.
    return semanticRecordsByActionKind.get(actionKind);
  }

  /**
   * Returns the number of semantic records for one runtime action kind.
   *
   * @param actionKind runtime action kind
   * @return semantic record count
   */
  public int getSemanticRecordCount(ActionKind actionKind) {
    // Counts the shared per-kind list for this action kind.
    return getSemanticRecords(actionKind).size();
  }

  /**
   * Returns whether one runtime action kind has semantic records.
   *
   * @param actionKind runtime action kind
   * @return true when semantic records exist
   */
  public boolean hasSemanticRecords(ActionKind actionKind) {
    return getSemanticRecordCount(actionKind) > 0;
  }

  /**
   * Returns semantic records for one semantic runtime operation.
   *
   * @param operation runtime operation
   * @return immutable semantic records
   */
  public List<RuntimeSemanticRecord> getSemanticRecords(RuntimeOperation operation) {
    operation = XL16UBackendContracts.requireNotNull(operation, "operation");
    // Returns null for an operation outside the three indexed operations, and the count and has
    // methods read this result directly.
    return semanticRecordsByOperation.get(operation);
  }

  /**
   * Returns the number of semantic records for one runtime operation.
   *
   * @param operation runtime operation
   * @return semantic record count
   */
  public int getSemanticRecordCount(RuntimeOperation operation) {
    return getSemanticRecords(operation).size();
  }

  /**
   * Returns whether one runtime operation has semantic records.
   *
   * @param operation runtime operation
   * @return true when semantic records exist
   */
  public boolean hasSemanticRecords(RuntimeOperation operation) {
    return getSemanticRecordCount(operation) > 0;
  }

  /**
   * Returns semantic records for one semantic result kind.
   *
   * @param kind semantic result kind
   * @return immutable semantic records
   */
  public List<RuntimeSemanticRecord> getSemanticRecords(RuntimeSemanticResultKind kind) {
    kind = XL16UBackendContracts.requireNotNull(kind, "kind");
    // All three kinds are always keyed, so this never returns null for a non-null kind; the list
    // may be empty.
    return semanticRecordsByKind.get(kind);
  }

  /**
   * Returns the number of semantic records for one result kind.
   *
   * @param kind semantic result kind
   * @return semantic record count
   */
  public int getSemanticRecordCount(RuntimeSemanticResultKind kind) {
    return getSemanticRecords(kind).size();
  }

  /**
   * Returns whether one semantic result kind has records.
   *
   * @param kind semantic result kind
   * @return true when records exist
   */
  public boolean hasSemanticRecords(RuntimeSemanticResultKind kind) {
    return getSemanticRecordCount(kind) > 0;
  }

  /**
   * Returns only compact AST semantic records.
   *
   * @return immutable compact AST semantic records
   */
  public List<RuntimeSemanticRecord> getSemanticAstRecords() {
    return semanticAstRecords;
  }

  /**
   * Returns only semantic-effect application records.
   *
   * @return immutable semantic-effect records
   */
  public List<RuntimeSemanticRecord> getSemanticEffectRecords() {
    return semanticEffectRecords;
  }

  /**
   * Returns only terminal commit/app-state tail records.
   *
   * @return immutable commit-tail records
   */
  public List<RuntimeSemanticRecord> getCommitTailRecords() {
    return commitTailRecords;
  }

  /**
   * Returns the number of semantic records represented by this result.
   *
   * @return semantic record count
   */
  public int getSemanticRecordCount() {
    return semanticRecords.size();
  }

  /**
   * Returns whether this result represents any semantic execution records.
   *
   * @return true when semantic records exist
   */
  public boolean hasSemanticRecords() {
    return !semanticRecords.isEmpty();
  }

  /**
   * Returns how many published runtime records were consumed by this semantic result.
   *
   * @return consumed published record count
   */
  public int getConsumedPublishedRecordCount() {
    return consumedPublishedRecordCount;
  }

  /**
   * Returns whether this result consumed at least one published runtime record.
   *
   * @return true when consumed published records exist
   */
  public boolean hasConsumedPublishedRecords() {
    return consumedPublishedRecordCount > 0;
  }

  /**
   * Returns the number of consumed compact AST payload records.
   *
   * @return compact AST semantic record count
   */
  public int getSemanticAstRecordCount() {
    return semanticAstRecords.size();
  }

  /**
   * Returns whether this result consumed compact AST payload records.
   *
   * @return true when compact AST records exist
   */
  public boolean hasSemanticAstRecords() {
    return !semanticAstRecords.isEmpty();
  }

  /**
   * Returns the number of semantic-effect application records.
   *
   * @return semantic-effect record count
   */
  public int getSemanticEffectRecordCount() {
    return semanticEffectRecords.size();
  }

  /**
   * Returns whether this result applied semantic-effect payloads.
   *
   * @return true when semantic-effect records exist
   */
  public boolean hasSemanticEffectRecords() {
    return !semanticEffectRecords.isEmpty();
  }

  /**
   * Returns the number of commit/app-state tail records.
   *
   * @return commit-tail record count
   */
  public int getCommitTailRecordCount() {
    return commitTailRecords.size();
  }

  /**
   * Returns whether this result applied a terminal commit/app-state tail.
   *
   * @return true when commit-tail records exist
   */
  public boolean hasCommitTailRecords() {
    return !commitTailRecords.isEmpty();
  }

  /**
   * Returns whether every runtime publication record was consumed as semantic execution.
   *
   * @return true when the consumed count equals the published record count
   */
  public boolean executedEveryPublishedRuntimeRecord() {
    // This is true only when the iterated published records match the count the publication result
    // reports.
    return getConsumedPublishedRecordCount() == publishedResult.getPublishedRecordCount();
  }

  /**
   * Returns the execution state inherited from the published runtime result.
   *
   * @return execution state
   */
  public ExecutionState getExecutionState() {
    return publishedResult.getExecutionState();
  }

  /**
   * Returns blockers inherited from the published runtime result.
   *
   * @return blockers
   */
  public List<ExecutionBlocker> getExecutionBlockers() {
    return publishedResult.getExecutionBlockers();
  }

  /**
   * Returns the number of blockers inherited from the published runtime result.
   *
   * @return blocker count
   */
  public int getExecutionBlockerCount() {
    return publishedResult.getExecutionBlockerCount();
  }

  /**
   * Returns whether the source plan is active.
   *
   * @return true for active AST-owned backend execution
   */
  public boolean scheduledForAstOwnedBackendExecution() {
    return publishedResult.scheduledForAstOwnedBackendExecution();
  }

  /**
   * Returns whether the source plan is waiting for readiness approval.
   *
   * @return true for waiting hidden-family dispatch
   */
  public boolean waitingForBackendExecutionReadiness() {
    return publishedResult.waitingForBackendExecutionReadiness();
  }

  /**
   * Returns whether semantic execution is allowed for non-blocking input records.
   *
   * @return true when no input record blocks semantic execution
   */
  public boolean readyForRuntimeSemanticExecution() {
    // Always the complement of blocksRuntimeSemanticExecution; both read the flag fixed at
    // construction.
    return !semanticExecutionBlocked;
  }

  /**
   * Returns whether any input record or publication result blocks semantic execution.
   *
   * @return true when at least one blocking input exists
   */
  public boolean blocksRuntimeSemanticExecution() {
    return semanticExecutionBlocked;
  }

  /**
   * Returns whether the published result closed the compact commit/app-state tail.
   *
   * @return true when the compact commit/app-state tail is closed
   */
  public boolean compactCommitAppStateTailClosed() {
    return publishedResult.compactCommitAppStateTailClosed();
  }

  /**
   * Returns the first semantic record, or null when none exist.
   *
   * @return first semantic record or null
   */
  public RuntimeSemanticRecord getFirstSemanticRecord() {
    // Uses publication order, so this is the first published record, whatever its kind.
    return semanticRecords.isEmpty() ? null : semanticRecords.get(0);
  }

  /**
   * Creates a state-update result from this semantic execution result.
   *
   * @return semantic state-update result
   */
  public XL16UBackendRuntimeSemanticStateUpdateResult createRuntimeSemanticStateUpdateResult() {
    // Passes this result itself, so the state update sees the same immutable records and flags.
    return XL16UBackendRuntimeSemanticStateUpdateResult.fromSemanticExecutionResult(this);
  }

  /**
   * One semantic-execution record for a compact AST, semantic-effect, or commit/app-state tail.
   */
  public static final class RuntimeSemanticRecord {
    private final PublishedRuntimeRecord publishedRecord;
    private final RuntimeSemanticResultKind semanticResultKind;
    private final String semanticExecutionId;
    /**
     * Fixed at construction from publication readiness and not recomputed later.
     */
    private final boolean ready;

    static RuntimeSemanticRecord fromPublishedRecord(
        XL16UBackendRuntimePublishedResult publishedResult,
        PublishedRuntimeRecord publishedRecord) {
      return new RuntimeSemanticRecord(publishedResult, publishedRecord);
    }

    private RuntimeSemanticRecord(
        XL16UBackendRuntimePublishedResult publishedResult,
        PublishedRuntimeRecord publishedRecord) {
      // The publication result is checked and read for readiness only; the record does not keep
      // it.
      XL16UBackendContracts.requireNotNull(publishedResult, "publishedResult");
      this.publishedRecord = XL16UBackendContracts.requireNotNull(publishedRecord, "publishedRecord");
      // Any operation other than the three semantic ones makes this throw
      // IllegalArgumentException, so one such published record makes construction of the whole
      // result fail.
      semanticResultKind = semanticKindForOperation(publishedRecord.getRuntimeOperation());
      // The identifier pairs the published id with the kind name; a published id "p7" for an AST
      // payload yields "p7#SEMANTIC_AST_CONSUMED".
      semanticExecutionId = publishedRecord.getPublishedId() + "#" + semanticResultKind.name();
      // A record is ready only when both the record and its whole publication result are ready for
      // publication. If the result is not ready, no record is ready, even when the record itself
      // is.
      ready = publishedRecord.readyForRuntimePublication() && publishedResult.readyForRuntimePublication();
    }

    /**
     * Returns the published runtime record consumed by semantic execution.
     *
     * @return published runtime record
     */
    public PublishedRuntimeRecord getPublishedRecord() {
      return publishedRecord;
    }

    /**
     * Returns the semantic result kind represented by this record.
     *
     * @return semantic result kind
     */
    public RuntimeSemanticResultKind getSemanticResultKind() {
      return semanticResultKind;
    }

    /**
     * Returns the hidden family represented by this record.
     *
     * @return hidden family
     */
    public Slice getSlice() {
      // Slice, action kind, operation and work-item count are read through to the published record
      // on each call and are not copied.
      return publishedRecord.getSlice();
    }

    /**
     * Returns the runtime action kind represented by this record.
     *
     * @return runtime action kind
     */
    public ActionKind getActionKind() {
      return publishedRecord.getActionKind();
    }

    /**
     * Returns the runtime operation represented by this record.
     *
     * @return runtime operation
     */
    public RuntimeOperation getRuntimeOperation() {
      return publishedRecord.getRuntimeOperation();
    }

    /**
     * Returns the stable semantic execution identifier.
     *
     * @return semantic execution identifier
     */
    public String getSemanticExecutionId() {
      return semanticExecutionId;
    }

    /**
     * Returns the number of work items of the published record.
     *
     * @return work-item count
     */
    public int getWorkItemCount() {
      return publishedRecord.getWorkItemCount();
    }

    /**
     * Returns whether semantic execution is ready for this record.
     *
     * @return true when semantic execution is ready
     */
    public boolean readyForRuntimeSemanticExecution() {
      return ready;
    }
  }
}
