/*
 * Wraps one stage completion result and turns its finalizations into completion entries, one per
 * finalization, but only when that result reports it is ready for stage finalization; otherwise
 * every list stays empty. The constructor builds the full ordered list first. It then derives the
 * atom, return, assignment, increment and variable-definition lists by filtering that full list
 * against the stage result's own per-kind finalization lists. Counts, has-checks and readiness
 * answers are computed on each call from these lists and from the stage result, so nothing is
 * cached beyond construction. Methods named with "Handoff" return the same values as their
 * "Application" twins.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Local/source-owned XL16U commit-app mutation application
 * state-application boundary-completion result. Exposes completion-result
 * selectors and counts through completedApplications/completedHandoffs
 * count/has/getter surfaces, plus boolean/readiness helpers. This value ties
 * ordered guarded typed finalization candidates to matching typed completion
 * candidates without executing them or performing mutation.
 */
final class XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult {
  /**
   * Holds a single constant, which every CompletedStateApplication is given; there is no other
   * mode to choose between.
   */
  public enum CompletionMode {
    XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_HANDOFF_COMPLETION,
  }

  private final XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult stageFinalizationResult;
  /**
   * Ordered as the stage result's getFinalizations returned them; the per-kind lists below are
   * subsets of it in the same order.
   */
  private final List<CompletedStateApplication> completedApplications;
  private final List<CompletedStateApplication> atomApplications;
  private final List<CompletedStateApplication> returnApplications;
  private final List<CompletedStateApplication> assignmentApplications;
  private final List<CompletedStateApplication> incrementApplications;
  private final List<CompletedStateApplication> variableDefApplications;

  /**
   * Both factories build the same object; fromStageFinalizationResult just forwards here.
   */
  static XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult fromFinalizationResult(
      XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult stageFinalizationResult) {
    return new XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult(stageFinalizationResult);
  }

  static XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult fromStageFinalizationResult(
      XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult stageFinalizationResult) {
    return fromFinalizationResult(stageFinalizationResult);
  }

  private XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult(
      XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult stageFinalizationResult) {
    // The null check runs before the list-building calls below use the argument.
    this.stageFinalizationResult = XL16UContracts.requireNotNull(stageFinalizationResult, "stageFinalizationResult");
    // Must be built before the per-kind selections, since each of them filters this list.
    this.completedApplications = createCompletedApplications(stageFinalizationResult);
    this.atomApplications = selectApplications(completedApplications, stageFinalizationResult.getAtomFinalizations());
    this.returnApplications = selectApplications(completedApplications, stageFinalizationResult.getReturnFinalizations());
    this.assignmentApplications = selectApplications(completedApplications,
        stageFinalizationResult.getAssignmentFinalizations());
    this.incrementApplications = selectApplications(completedApplications,
        stageFinalizationResult.getIncrementFinalizations());
    this.variableDefApplications = selectApplications(completedApplications,
        stageFinalizationResult.getVariableDefFinalizations());
  }

  private static List<CompletedStateApplication> createCompletedApplications(
      XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult stageFinalizationResult) {
    ArrayList<CompletedStateApplication> handoffs = new ArrayList<CompletedStateApplication>();
    // Readiness gates the whole conversion: a stage result that is not ready yields an empty list
    // even if it carries finalizations. Later, that makes completedEveryStageFinalization false
    // whenever its finalization count is above zero.
    if (stageFinalizationResult.readyForCommitAppMutationApplicationStateApplicationStageFinalization()) {
      for (XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult.StateApplicationFinalization finalization
          : stageFinalizationResult.getFinalizations()) {
        handoffs.add(CompletedStateApplication.fromFinalization(finalization));
      }
    }
    // Returned as an unmodifiable view; the backing ArrayList is not kept anywhere else.
    return Collections.unmodifiableList(handoffs);
  }

  /**
   * Keeps each entry whose finalization appears in selected, using the finalizations' equality
   * through a HashSet. Output order follows handoffs, not selected. Duplicates in selected add
   * nothing, and a selected finalization with no entry, as when the stage result was not ready, is
   * dropped. Example: entries for f1, f2, f3 and selected [f3, f1, f3] give [f1 entry, f3 entry].
   */
  private static List<CompletedStateApplication> selectApplications(List<CompletedStateApplication> handoffs,
      List<XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult.StateApplicationFinalization> selected) {
    Set<XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult.StateApplicationFinalization> selectedFinalizations =
        new HashSet<XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult.StateApplicationFinalization>(selected);
    ArrayList<CompletedStateApplication> filtered = new ArrayList<CompletedStateApplication>();
    for (CompletedStateApplication handoff : handoffs) {
      if (selectedFinalizations.contains(handoff.getFinalization())) {
        filtered.add(handoff);
      }
    }
    return Collections.unmodifiableList(filtered);
  }

  public XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult getStageFinalizationResult() {
    return stageFinalizationResult;
  }

  public List<CompletedStateApplication> getCompletedApplications() {
    return completedApplications;
  }

  public List<CompletedStateApplication> getCompletedHandoffs() {
    return completedApplications;
  }

  public List<CompletedStateApplication> getAtomApplications() {
    return atomApplications;
  }

  public List<CompletedStateApplication> getAtomHandoffs() {
    return atomApplications;
  }

  public List<CompletedStateApplication> getReturnApplications() {
    return returnApplications;
  }

  public List<CompletedStateApplication> getAssignmentApplications() {
    return assignmentApplications;
  }

  public List<CompletedStateApplication> getAssignmentHandoffs() {
    return assignmentApplications;
  }

  public List<CompletedStateApplication> getIncrementApplications() {
    return incrementApplications;
  }

  public List<CompletedStateApplication> getVariableDefApplications() {
    return variableDefApplications;
  }

  /**
   * Returns null rather than failing when there is no entry, which includes the not-ready case.
   */
  public CompletedStateApplication getFirstCompletedApplication() {
    return completedApplications.isEmpty() ? null : completedApplications.get(0);
  }

  public CompletedStateApplication getFirstCompletedHandoff() {
    return getFirstCompletedApplication();
  }

  public int getCompletedApplicationCount() {
    return completedApplications.size();
  }

  /**
   * Counts entries whose operation is the same reference as the given one, compared with ==.
   */
  public int getCompletedApplicationCount(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required = XL16UContracts
        .requireNotNull(operation, "operation");
    int count = 0;
    for (CompletedStateApplication handoff : completedApplications) {
      if (handoff.getOperation() == required) {
        count++;
      }
    }
    return count;
  }

  public int getCompletedHandoffCount() {
    return getCompletedApplicationCount();
  }

  public int getCompletedHandoffCount(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getCompletedApplicationCount(operation);
  }

  public boolean hasCompletedApplications() {
    return getCompletedApplicationCount() > 0;
  }

  public boolean hasCompletedHandoffs() {
    return hasCompletedApplications();
  }

  public boolean hasCompletedApplications(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getCompletedApplicationCount(operation) > 0;
  }

  public boolean hasCompletedHandoffs(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return hasCompletedApplications(operation);
  }

  /**
   * Compares total counts only. If the stage result reports and lists 3 finalizations, this is
   * true after a ready result (3 == 3) and false after a not-ready one (0 != 3). A result
   * reporting no finalizations gives true either way.
   */
  public boolean completedEveryStageFinalization() {
    return getCompletedApplicationCount() == stageFinalizationResult.getFinalizationCount();
  }

  /**
   * Per-operation variant of the count comparison, with the stage result's count for that
   * operation on the right-hand side.
   */
  public boolean completedEveryStageFinalization(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getCompletedApplicationCount(operation) == stageFinalizationResult.getFinalizationCount(operation);
  }

  /**
   * Both parts are needed: the stage result's readiness alone does not confirm that every
   * finalization got an entry, and the count check alone passes for a not-ready result with no
   * finalizations.
   */
  public boolean readyForCommitAppMutationApplicationStateApplicationCompletion() {
    return stageFinalizationResult.readyForCommitAppMutationApplicationStateApplicationStageFinalization()
        && completedEveryStageFinalization();
  }

  public boolean readyForCommitAppMutationApplicationStateApplicationCompletion(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return stageFinalizationResult.readyForCommitAppMutationApplicationStateApplicationStageFinalization(operation)
        && completedEveryStageFinalization(operation);
  }

  /**
   * True when the stage result already asks for fallback or when this result is not ready for
   * completion, so any not-ready stage result leads to fallback here as well.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return stageFinalizationResult.requiresCompatibilitySourceFallback()
        || !readyForCommitAppMutationApplicationStateApplicationCompletion();
  }

  /**
   * Public completion-slot wrapper over a matching typed state-application
   * finalization candidate. It avoids commit-app dispatch, execution, and
   * mutation, and only exposes the finalization's parser metadata such as the
   * AST, token type, text, first child and child count.
   */
  public static final class CompletedStateApplication {
    /**
     * Apart from the id, the mode and the constant flag, every accessor returns this finalization
     * or reads through to it.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult.StateApplicationFinalization finalization;
    private final String completionId;
    private final CompletionMode completionMode;

    private static CompletedStateApplication fromFinalization(
        XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult.StateApplicationFinalization finalization) {
      return new CompletedStateApplication(finalization);
    }

    private CompletedStateApplication(
        XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult.StateApplicationFinalization finalization) {
      this.finalization = XL16UContracts.requireNotNull(finalization, "finalization");
      this.completionMode = CompletionMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_HANDOFF_COMPLETION;
      // The id is the finalization id with a fixed suffix, so an id "x" becomes
      // "x#commitAppApplicationStateApplicationHandoffComplete"; it is built once here.
      this.completionId = finalization.getFinalizationId() + "#commitAppApplicationStateApplicationHandoffComplete";
    }

    public XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult.StateApplicationFinalization getFinalization() {
      return finalization;
    }

    /**
     * Same object as getFinalization, under the handoff name.
     */
    public XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult.StateApplicationFinalization getCompletedHandoff() {
      return finalization;
    }

    public String getCompletionId() {
      return completionId;
    }

    public CompletionMode getCompletionMode() {
      return completionMode;
    }

    public String getTargetBackendNodeKind() {
      return finalization.getTargetBackendNodeKind();
    }

    public AST getCompletionAst() {
      return finalization.getFinalizationAst();
    }

    public int getCompletionTokenType() {
      return finalization.getFinalizationTokenType();
    }

    public String getCompletionText() {
      return finalization.getFinalizationText();
    }

    public AST getCompletionFirstChild() {
      return finalization.getFinalizationFirstChild();
    }

    public int getCompletionChildCount() {
      return finalization.getFinalizationChildCount();
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
      return finalization.getOperation();
    }

    public XL16UBackendMigrationSlice getSlice() {
      return finalization.getSlice();
    }

    /**
     * Constant true for every instance; it does not inspect the finalization.
     */
    public boolean isGuardedCommitAppMutationApplicationStateApplicationHandoffCompletion() {
      return true;
    }
  }
}
