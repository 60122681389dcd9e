/*
 * Turns every execution record of an AST-owned emission execution result into one state commit,
 * then splits those commits into three lists by commit kind and builds lookups by slice, action
 * kind, runtime operation, semantic result kind, execution kind and commit kind. All of this
 * happens once in the constructor, reached through the static factory, so later queries only read
 * the stored lists and maps. Execution state, blockers and scheduling queries are passed straight
 * through to the wrapped execution result. The blocked flag combines the upstream result's own
 * blocking with the readiness of each commit, and the result is then passed on to build the final
 * handoff result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedEmissionExecutionResult.AstOwnedEmissionExecutionRecord;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedEmissionExecutionResult.ExecutionKind;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind;
import de.bramelin.xl.compiler.xl16u.XL16USemanticAstBackendConsumptionResult.SemanticAstChild;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionBlocker;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionState;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.Slice;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult.ActionKind;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult.RuntimeOperation;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Holds no mutable state after construction; each field is assigned once in the constructor from
 * the execution result.
 */
final class XL16UBackendRuntimeAstOwnedEmissionStateCommitResult {

  private final XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult;
  /**
   * One commit per execution record, in the order the execution result returns its records.
   */
  private final List<AstOwnedEmissionStateCommit> stateCommits;
  /**
   * Each kind list keeps the order of stateCommits; because mapStateCommitKind accepts only three
   * execution kinds and throws otherwise, the three lists together hold every commit exactly once.
   */
  private final List<AstOwnedEmissionStateCommit> semanticAstStateCommits;
  private final List<AstOwnedEmissionStateCommit> semanticEffectStateCommits;
  private final List<AstOwnedEmissionStateCommit> commitTailStateCommits;
  /**
   * Built by the shared lookup index from each commit's slice, read from its execution record.
   */
  private final Map<Slice, AstOwnedEmissionStateCommit> stateCommitsBySlice;
  /**
   * This index and the next two are fed the three kind lists rather than stateCommits, which
   * covers the same commits since those lists partition it.
   */
  private final Map<ActionKind, List<AstOwnedEmissionStateCommit>> stateCommitsByActionKind;
  private final Map<RuntimeOperation, List<AstOwnedEmissionStateCommit>> stateCommitsByOperation;
  private final Map<RuntimeSemanticResultKind, List<AstOwnedEmissionStateCommit>> stateCommitsBySemanticKind;
  /**
   * Has entries only for the three execution kinds that mapStateCommitKind accepts, each pointing
   * at the matching kind list.
   */
  private final Map<ExecutionKind, List<AstOwnedEmissionStateCommit>> stateCommitsByExecutionKind;
  /**
   * Has an entry for each of the three StateCommitKind values, so a lookup here never misses.
   */
  private final Map<StateCommitKind, List<AstOwnedEmissionStateCommit>> stateCommitsByStateCommitKind;
  /**
   * Equals stateCommits.size(), since createStateCommits adds exactly one commit per record.
   */
  private final int consumedExecutionRecordCount;
  /**
   * Computed once; see readyForStateCommit for how commit readiness feeds in.
   */
  private final boolean stateCommitBlocked;

  static XL16UBackendRuntimeAstOwnedEmissionStateCommitResult fromEmissionExecutionResult(
      final XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult) {
    return new XL16UBackendRuntimeAstOwnedEmissionStateCommitResult(emissionExecutionResult);
  }

  private XL16UBackendRuntimeAstOwnedEmissionStateCommitResult(
      final XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult) {
    // The null check runs before createStateCommits reads the argument, so a null input fails with
    // the named contract error instead of deep in the loop.
    this.emissionExecutionResult =
        XL16UContracts.requireNotNull(emissionExecutionResult, "emissionExecutionResult");
    // Must be assigned before the filters below, which read this field rather than a local.
    this.stateCommits =
        Collections.unmodifiableList(createStateCommits(emissionExecutionResult));
    this.semanticAstStateCommits =
        Collections.unmodifiableList(
            filterByStateCommitKind(
                stateCommits,
                StateCommitKind.COMMIT_SEMANTIC_AST_BYTECODE_STATE));
    this.semanticEffectStateCommits =
        Collections.unmodifiableList(
            filterByStateCommitKind(
                stateCommits,
                StateCommitKind.COMMIT_SEMANTIC_EFFECT_RUNTIME_STATE));
    this.commitTailStateCommits =
        Collections.unmodifiableList(
            filterByStateCommitKind(
                stateCommits,
                StateCommitKind.COMMIT_COMMIT_TAIL_RUNTIME_STATE));
    // Keyed by slice; getStateCommit answers from this map.
    this.stateCommitsBySlice =
        XL16URuntimeSemanticLookupIndex.bySlice(
            stateCommits,
            new Function<AstOwnedEmissionStateCommit, Slice>() {
              @Override
              public Slice apply(final AstOwnedEmissionStateCommit stateCommit) {
                return stateCommit.getSlice();
              }
            });
    this.stateCommitsByActionKind =
        XL16URuntimeSemanticLookupIndex.byActionKind(
            semanticAstStateCommits,
            semanticEffectStateCommits,
            commitTailStateCommits);
    this.stateCommitsByOperation =
        XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
            semanticAstStateCommits,
            semanticEffectStateCommits,
            commitTailStateCommits);
    this.stateCommitsBySemanticKind =
        XL16URuntimeSemanticLookupIndex.bySemanticKind(
            semanticAstStateCommits,
            semanticEffectStateCommits,
            commitTailStateCommits);
    this.stateCommitsByExecutionKind =
        createStateCommitsByExecutionKind(
            semanticAstStateCommits,
            semanticEffectStateCommits,
            commitTailStateCommits);
    this.stateCommitsByStateCommitKind =
        createStateCommitsByStateCommitKind(
            semanticAstStateCommits,
            semanticEffectStateCommits,
            commitTailStateCommits);
    // Taken from the finished list so it matches what
    // committedEveryAstOwnedEmissionExecutionRecord compares against.
    this.consumedExecutionRecordCount = stateCommits.size();
    // Blocked if the upstream result blocks execution or if any single commit is not ready; with
    // no commits, readyForStateCommit returns true and only the upstream flag decides.
    this.stateCommitBlocked =
        emissionExecutionResult.blocksAstOwnedEmissionExecution()
            || !readyForStateCommit(stateCommits);
  }

  private static List<AstOwnedEmissionStateCommit> createStateCommits(
      final XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult) {
    // Presized with the upstream record count, which is also what
    // committedEveryAstOwnedEmissionExecutionRecord later compares against.
    final ArrayList<AstOwnedEmissionStateCommit> commits =
        new ArrayList<AstOwnedEmissionStateCommit>(
            emissionExecutionResult.getExecutionRecordCount());
    for (final AstOwnedEmissionExecutionRecord executionRecord
        : emissionExecutionResult.getExecutionRecords()) {
      // Each commit receives the whole execution result as well, so its readiness also reflects
      // the result-level readiness.
      commits.add(
          AstOwnedEmissionStateCommit.fromExecutionRecord(
              emissionExecutionResult,
              executionRecord));
    }
    return commits;
  }

  /**
   * Linear scan that keeps input order; returns a fresh list that the caller wraps as
   * unmodifiable.
   */
  private static List<AstOwnedEmissionStateCommit> filterByStateCommitKind(
      final List<AstOwnedEmissionStateCommit> commits,
      final StateCommitKind stateCommitKind) {
    final ArrayList<AstOwnedEmissionStateCommit> filtered =
        new ArrayList<AstOwnedEmissionStateCommit>();
    for (final AstOwnedEmissionStateCommit commit : commits) {
      if (commit.getStateCommitKind() == stateCommitKind) {
        filtered.add(commit);
      }
    }
    return filtered;
  }

  /**
   * Maps each of the three execution kinds to the commit list of its matching commit kind,
   * mirroring mapStateCommitKind.
   */
  private static Map<ExecutionKind, List<AstOwnedEmissionStateCommit>>
      createStateCommitsByExecutionKind(
          final List<AstOwnedEmissionStateCommit> semanticAstStateCommits,
          final List<AstOwnedEmissionStateCommit> semanticEffectStateCommits,
          final List<AstOwnedEmissionStateCommit> commitTailStateCommits) {
    // An EnumMap keeps keys in declaration order of ExecutionKind.
    final EnumMap<ExecutionKind, List<AstOwnedEmissionStateCommit>> indexed =
        new EnumMap<ExecutionKind, List<AstOwnedEmissionStateCommit>>(
            ExecutionKind.class);
    indexed.put(
        ExecutionKind.LOAD_SEMANTIC_AST_BYTECODE,
        semanticAstStateCommits);
    indexed.put(
        ExecutionKind.APPLY_SEMANTIC_EFFECT_RUNTIME,
        semanticEffectStateCommits);
    indexed.put(
        ExecutionKind.APPLY_COMMIT_TAIL_RUNTIME,
        commitTailStateCommits);
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Same three lists as the execution-kind index, keyed by commit kind instead.
   */
  private static Map<StateCommitKind, List<AstOwnedEmissionStateCommit>>
      createStateCommitsByStateCommitKind(
          final List<AstOwnedEmissionStateCommit> semanticAstStateCommits,
          final List<AstOwnedEmissionStateCommit> semanticEffectStateCommits,
          final List<AstOwnedEmissionStateCommit> commitTailStateCommits) {
    final EnumMap<StateCommitKind, List<AstOwnedEmissionStateCommit>> indexed =
        new EnumMap<StateCommitKind, List<AstOwnedEmissionStateCommit>>(
            StateCommitKind.class);
    indexed.put(
        StateCommitKind.COMMIT_SEMANTIC_AST_BYTECODE_STATE,
        semanticAstStateCommits);
    indexed.put(
        StateCommitKind.COMMIT_SEMANTIC_EFFECT_RUNTIME_STATE,
        semanticEffectStateCommits);
    indexed.put(
        StateCommitKind.COMMIT_COMMIT_TAIL_RUNTIME_STATE,
        commitTailStateCommits);
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Stops at the first commit that is not ready; an empty list counts as ready.
   */
  private static boolean readyForStateCommit(final List<AstOwnedEmissionStateCommit> commits) {
    for (final AstOwnedEmissionStateCommit commit : commits) {
      if (!commit.readyForAstOwnedEmissionStateCommit()) {
        return false;
      }
    }
    return true;
  }

  public XL16UBackendRuntimeAstOwnedEmissionExecutionResult getEmissionExecutionResult() {
    return emissionExecutionResult;
  }

  public List<AstOwnedEmissionStateCommit> getStateCommits() {
    return stateCommits;
  }

  public List<AstOwnedEmissionStateCommit> getSemanticAstStateCommits() {
    return semanticAstStateCommits;
  }

  public List<AstOwnedEmissionStateCommit> getSemanticEffectStateCommits() {
    return semanticEffectStateCommits;
  }

  public List<AstOwnedEmissionStateCommit> getCommitTailStateCommits() {
    return commitTailStateCommits;
  }

  /**
   * Returns whatever the slice index holds for this slice, which is null when no commit carries
   * it.
   */
  public AstOwnedEmissionStateCommit getStateCommit(final Slice slice) {
    return stateCommitsBySlice.get(slice);
  }

  public List<AstOwnedEmissionStateCommit> getStateCommits(final ActionKind actionKind) {
    return stateCommitsByActionKind.get(actionKind);
  }

  public List<AstOwnedEmissionStateCommit> getStateCommits(
      final RuntimeOperation operation) {
    return stateCommitsByOperation.get(operation);
  }

  public List<AstOwnedEmissionStateCommit> getStateCommits(
      final RuntimeSemanticResultKind semanticKind) {
    return stateCommitsBySemanticKind.get(semanticKind);
  }

  public List<AstOwnedEmissionStateCommit> getStateCommits(
      final ExecutionKind executionKind) {
    // Only the three execution kinds mapped by mapStateCommitKind have entries; any other value
    // yields null from the EnumMap.
    return stateCommitsByExecutionKind.get(executionKind);
  }

  public List<AstOwnedEmissionStateCommit> getStateCommits(
      final StateCommitKind stateCommitKind) {
    return stateCommitsByStateCommitKind.get(stateCommitKind);
  }

  /**
   * Each count and has overload dereferences the list its lookup returns, so it relies on that
   * lookup holding an entry for the given key.
   */
  public int getStateCommitCount(final ActionKind actionKind) {
    return getStateCommits(actionKind).size();
  }

  public int getStateCommitCount(final RuntimeOperation operation) {
    return getStateCommits(operation).size();
  }

  public int getStateCommitCount(final RuntimeSemanticResultKind semanticKind) {
    return getStateCommits(semanticKind).size();
  }

  public int getStateCommitCount(final ExecutionKind executionKind) {
    return getStateCommits(executionKind).size();
  }

  /**
   * Always defined, since the commit-kind index holds all three enum values; for example a result
   * with two effect commits and one tail commit returns 0 for COMMIT_SEMANTIC_AST_BYTECODE_STATE.
   */
  public int getStateCommitCount(final StateCommitKind stateCommitKind) {
    return getStateCommits(stateCommitKind).size();
  }

  public boolean hasStateCommits(final ActionKind actionKind) {
    return !getStateCommits(actionKind).isEmpty();
  }

  public boolean hasStateCommits(final RuntimeOperation operation) {
    return !getStateCommits(operation).isEmpty();
  }

  public boolean hasStateCommits(final RuntimeSemanticResultKind semanticKind) {
    return !getStateCommits(semanticKind).isEmpty();
  }

  public boolean hasStateCommits(final ExecutionKind executionKind) {
    return !getStateCommits(executionKind).isEmpty();
  }

  public boolean hasStateCommits(final StateCommitKind stateCommitKind) {
    return !getStateCommits(stateCommitKind).isEmpty();
  }

  public int getStateCommitCount() {
    return stateCommits.size();
  }

  public boolean hasStateCommits() {
    return !stateCommits.isEmpty();
  }

  /**
   * Same value as getStateCommitCount, kept as its own field.
   */
  public int getConsumedExecutionRecordCount() {
    return consumedExecutionRecordCount;
  }

  public boolean hasConsumedExecutionRecords() {
    return consumedExecutionRecordCount > 0;
  }

  public int getSemanticAstStateCommitCount() {
    return semanticAstStateCommits.size();
  }

  public boolean hasSemanticAstStateCommits() {
    return !semanticAstStateCommits.isEmpty();
  }

  public int getSemanticEffectStateCommitCount() {
    return semanticEffectStateCommits.size();
  }

  public boolean hasSemanticEffectStateCommits() {
    return !semanticEffectStateCommits.isEmpty();
  }

  public int getCommitTailStateCommitCount() {
    return commitTailStateCommits.size();
  }

  public boolean hasCommitTailStateCommits() {
    return !commitTailStateCommits.isEmpty();
  }

  /**
   * Compares the size of the commit list, built from getExecutionRecords, with the upstream
   * getExecutionRecordCount; it is true when those two upstream figures agree.
   */
  public boolean committedEveryAstOwnedEmissionExecutionRecord() {
    return getConsumedExecutionRecordCount()
        == emissionExecutionResult.getExecutionRecordCount();
  }

  public ExecutionState getExecutionState() {
    return emissionExecutionResult.getExecutionState();
  }

  public List<ExecutionBlocker> getExecutionBlockers() {
    return emissionExecutionResult.getExecutionBlockers();
  }

  public int getExecutionBlockerCount() {
    return emissionExecutionResult.getExecutionBlockerCount();
  }

  public boolean scheduledForAstOwnedBackendExecution() {
    return emissionExecutionResult.scheduledForAstOwnedBackendExecution();
  }

  public boolean waitingForBackendExecutionReadiness() {
    return emissionExecutionResult.waitingForBackendExecutionReadiness();
  }

  /**
   * Always the opposite of blocksAstOwnedEmissionStateCommit, both derived from the one stored
   * flag.
   */
  public boolean readyForAstOwnedEmissionStateCommit() {
    return !stateCommitBlocked;
  }

  public boolean blocksAstOwnedEmissionStateCommit() {
    return stateCommitBlocked;
  }

  public boolean compactCommitAppStateTailClosed() {
    return emissionExecutionResult.compactCommitAppStateTailClosed();
  }

  /**
   * Null when no execution records were consumed, otherwise the commit built from the first
   * record.
   */
  public AstOwnedEmissionStateCommit getFirstStateCommit() {
    return stateCommits.isEmpty() ? null : stateCommits.get(0);
  }

  /**
   * Passes this finished instance on, so every list and index is already built when the handoff
   * reads it.
   */
  public XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult
      createAstOwnedEmissionFinalHandoffResult() {
    return XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.fromEmissionStateCommitResult(
        this);
  }

  /**
   * One value per accepted execution kind: LOAD_SEMANTIC_AST_BYTECODE,
   * APPLY_SEMANTIC_EFFECT_RUNTIME and APPLY_COMMIT_TAIL_RUNTIME, in that order.
   */
  public enum StateCommitKind {
    COMMIT_SEMANTIC_AST_BYTECODE_STATE,
    COMMIT_SEMANTIC_EFFECT_RUNTIME_STATE,
    COMMIT_COMMIT_TAIL_RUNTIME_STATE
  }

  /**
   * Wraps one execution record, adding its commit kind, id, descriptor and readiness; most getters
   * read through to the record on each call.
   */
  public static final class AstOwnedEmissionStateCommit {

    private final AstOwnedEmissionExecutionRecord executionRecord;
    private final StateCommitKind stateCommitKind;
    /**
     * Record id plus a fixed suffix, so a record id R1 gives
     * R1#ast-owned-emission-state-committed.
     */
    private final String stateCommitId;
    private final String stateCommitDescriptor;
    private final RuntimeHookKind runtimeHookKind;
    /**
     * A private copy taken at construction, so later changes to the record's child list do not
     * show here.
     */
    private final List<SemanticAstChild> semanticAstChildren;
    /**
     * Fixed at construction from both the record's and the whole result's execution readiness.
     */
    private final boolean ready;

    static AstOwnedEmissionStateCommit fromExecutionRecord(
        final XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult,
        final AstOwnedEmissionExecutionRecord executionRecord) {
      return new AstOwnedEmissionStateCommit(emissionExecutionResult, executionRecord);
    }

    private AstOwnedEmissionStateCommit(
        final XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult,
        final AstOwnedEmissionExecutionRecord executionRecord) {
      // The result is checked but not stored; it is only read once below to compute readiness.
      XL16UContracts.requireNotNull(emissionExecutionResult, "emissionExecutionResult");
      this.executionRecord =
          XL16UContracts.requireNotNull(executionRecord, "executionRecord");
      // Throws AssertionError for an execution kind outside the three mapped cases, so
      // construction fails instead of producing an unclassified commit.
      this.stateCommitKind = mapStateCommitKind(executionRecord);
      this.stateCommitId =
          executionRecord.getExecutionRecordId() + "#ast-owned-emission-state-committed";
      this.runtimeHookKind = executionRecord.getRuntimeHookKind();
      this.semanticAstChildren =
          Collections.unmodifiableList(
              new ArrayList<SemanticAstChild>(executionRecord.getSemanticAstChildren()));
      // Must run after stateCommitKind and executionRecord are assigned, since the descriptor
      // reads both fields.
      this.stateCommitDescriptor = createStateCommitDescriptor();
      // A commit is ready only if its own record is ready and the whole execution result is ready,
      // so one unready result marks every commit unready.
      this.ready =
          executionRecord.readyForAstOwnedEmissionExecution()
              && emissionExecutionResult.readyForAstOwnedEmissionExecution();
    }

    /**
     * One-to-one mapping from execution kind to commit kind, the same pairing the two kind indexes
     * in the outer class use.
     */
    private static StateCommitKind mapStateCommitKind(
        final AstOwnedEmissionExecutionRecord executionRecord) {
      switch (executionRecord.getExecutionKind()) {
        case LOAD_SEMANTIC_AST_BYTECODE:
          return StateCommitKind.COMMIT_SEMANTIC_AST_BYTECODE_STATE;
        case APPLY_SEMANTIC_EFFECT_RUNTIME:
          return StateCommitKind.COMMIT_SEMANTIC_EFFECT_RUNTIME_STATE;
        case APPLY_COMMIT_TAIL_RUNTIME:
          return StateCommitKind.COMMIT_COMMIT_TAIL_RUNTIME_STATE;
        default:
          throw new AssertionError(executionRecord.getExecutionKind());
      }
    }

    /**
     * Prefixes the record's execution descriptor with the kind name; a semantic AST record with
     * descriptor D gives COMMIT_SEMANTIC_AST_BYTECODE_STATE:D.
     */
    private String createStateCommitDescriptor() {
      return stateCommitKind.name()
          + ":"
          + executionRecord.getExecutionDescriptor();
    }

    public AstOwnedEmissionExecutionRecord getExecutionRecord() {
      return executionRecord;
    }

    public StateCommitKind getStateCommitKind() {
      return stateCommitKind;
    }

    public String getStateCommitId() {
      return stateCommitId;
    }

    public String getStateCommitDescriptor() {
      return stateCommitDescriptor;
    }

    /**
     * Read from the record on each call, unlike the stored commit descriptor, which was built
     * once.
     */
    public String getExecutionDescriptor() {
      return executionRecord.getExecutionDescriptor();
    }

    public ExecutionKind getExecutionKind() {
      return executionRecord.getExecutionKind();
    }

    public IntegrationStepKind getIntegrationStepKind() {
      return executionRecord.getIntegrationStepKind();
    }

    public EmissionKind getEmissionKind() {
      return executionRecord.getEmissionKind();
    }

    public ArtifactKind getArtifactKind() {
      return executionRecord.getArtifactKind();
    }

    public CodeGenerationOperation getCodeGenerationOperation() {
      return executionRecord.getCodeGenerationOperation();
    }

    public RuntimeSemanticResultKind getSemanticResultKind() {
      return executionRecord.getSemanticResultKind();
    }

    /**
     * Returns the value copied from the record at construction rather than asking the record
     * again.
     */
    public RuntimeHookKind getRuntimeHookKind() {
      return runtimeHookKind;
    }

    public boolean requiresRuntimeHook() {
      return executionRecord.requiresRuntimeHook();
    }

    public Slice getSlice() {
      return executionRecord.getSlice();
    }

    public ActionKind getActionKind() {
      return executionRecord.getActionKind();
    }

    public RuntimeOperation getRuntimeOperation() {
      return executionRecord.getRuntimeOperation();
    }

    public int getWorkItemCount() {
      return executionRecord.getWorkItemCount();
    }

    /**
     * Unmodifiable, so callers cannot change the copy taken at construction.
     */
    public List<SemanticAstChild> getSemanticAstChildren() {
      return semanticAstChildren;
    }

    public int getSemanticAstChildCount() {
      return semanticAstChildren.size();
    }

    /**
     * Null when the record carried no semantic AST children.
     */
    public SemanticAstChild getFirstSemanticAstChild() {
      return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0);
    }

    public boolean hasSemanticAstChildren() {
      return !semanticAstChildren.isEmpty();
    }

    /**
     * Returns the flag fixed at construction; the outer class combines these in
     * readyForStateCommit.
     */
    public boolean readyForAstOwnedEmissionStateCommit() {
      return ready;
    }
  }
}
