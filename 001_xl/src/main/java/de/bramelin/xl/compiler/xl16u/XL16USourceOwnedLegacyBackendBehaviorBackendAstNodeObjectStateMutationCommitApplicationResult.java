/*
 * Turns the gated committed mutations of one commit application gate result into applied commit
 * records, but only when that gate reports it is ready; otherwise no record is made. The full
 * record list is then split into five per-operation lists by matching each record's gated mutation
 * against the gate's own atom, return, assignment, increment and variable definition mutation
 * lists. The count, has and first accessors read these fixed lists. The readiness and fallback
 * checks compare the counts with the gate's gated mutation counts. Every list is computed once in
 * the constructor, which is reached through fromCommitApplicationGateResult.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Applies only XL16U commit-application-gated committed states.
 *
 * <p>Commits are applied only when the gate result is ready; the result records the
 * application identities of the gated mutations, grouped per operation.</p>
 */
final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult {
  /**
   * This is the only factory. The constructor it calls computes all lists at once, so the result
   * reflects the gate result's lists as they were when this was called.
   */
  static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult fromCommitApplicationGateResult(
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult commitApplicationGateResult) {
    return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult(
        commitApplicationGateResult);
  }

  private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult commitApplicationGateResult;
  /**
   * Holds one record per gated mutation, in the gate's iteration order, or nothing when the gate
   * was not ready. The five per-operation lists below are ordered subsets of it.
   */
  private final List<AppliedStateMutationCommit> appliedCommits;
  private final List<AppliedStateMutationCommit> atomCommits;
  private final List<AppliedStateMutationCommit> returnCommits;
  private final List<AppliedStateMutationCommit> assignmentCommits;
  private final List<AppliedStateMutationCommit> incrementCommits;
  private final List<AppliedStateMutationCommit> variableDefCommits;

  private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult(
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult commitApplicationGateResult) {
    this.commitApplicationGateResult = XL16UContracts.requireNotNull(commitApplicationGateResult,
        "commitApplicationGateResult");
    // This must run before the selectCommits calls, because they filter this list. The selections
    // never build records of their own, so a record in a per-operation list is the same object as
    // the one in appliedCommits.
    this.appliedCommits = applyCommits(commitApplicationGateResult);
    this.atomCommits = selectCommits(appliedCommits, commitApplicationGateResult.getAtomMutations());
    this.returnCommits = selectCommits(appliedCommits, commitApplicationGateResult.getReturnMutations());
    this.assignmentCommits = selectCommits(appliedCommits,
        commitApplicationGateResult.getAssignmentMutations());
    this.incrementCommits = selectCommits(appliedCommits, commitApplicationGateResult.getIncrementMutations());
    this.variableDefCommits = selectCommits(appliedCommits,
        commitApplicationGateResult.getVariableDefMutations());
  }

  private static List<AppliedStateMutationCommit> applyCommits(
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult commitApplicationGateResult) {
    ArrayList<AppliedStateMutationCommit> commits = new ArrayList<AppliedStateMutationCommit>();
    // When the gate is not ready, nothing is applied and every list of this result stays empty.
    // Every count is then zero and every first accessor returns null.
    if (commitApplicationGateResult.readyForGuardedLegacyBackendStateMutationCommitApplication()) {
      for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation mutation : commitApplicationGateResult
          .getGatedMutations()) {
        commits.add(AppliedStateMutationCommit.fromGatedMutation(mutation));
      }
    }
    // Wrapped so that callers of getAppliedCommits cannot add or remove records.
    return Collections.unmodifiableList(commits);
  }

  /**
   * Keeps each commit whose gated mutation equals, by equals and hashCode, some element of
   * selectedUpstream, in the order of commits. For example, records r1, r2 and r3 for mutations
   * m1, m2 and m3, with an upstream list of m3 and m1, give r1 and r3. Repeated upstream entries
   * collapse in the set. A mutation found in no upstream list stays only in the full list.
   */
  private static List<AppliedStateMutationCommit> selectCommits(List<AppliedStateMutationCommit> commits,
      List<?> selectedUpstream) {
    Set<Object> selected = new HashSet<Object>();
    for (Object upstream : selectedUpstream) {
      selected.add(upstream);
    }
    ArrayList<AppliedStateMutationCommit> filtered = new ArrayList<AppliedStateMutationCommit>();
    for (AppliedStateMutationCommit commit : commits) {
      if (selected.contains(commit.getGatedMutation())) {
        filtered.add(commit);
      }
    }
    return Collections.unmodifiableList(filtered);
  }

  public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult getCommitApplicationGateResult() {
    return commitApplicationGateResult;
  }

  public List<AppliedStateMutationCommit> getAppliedCommits() {
    return appliedCommits;
  }

  public List<AppliedStateMutationCommit> getAtomCommits() {
    return atomCommits;
  }

  public List<AppliedStateMutationCommit> getReturnCommits() {
    return returnCommits;
  }

  public List<AppliedStateMutationCommit> getAssignmentCommits() {
    return assignmentCommits;
  }

  public List<AppliedStateMutationCommit> getIncrementCommits() {
    return incrementCommits;
  }

  public List<AppliedStateMutationCommit> getVariableDefCommits() {
    return variableDefCommits;
  }

  public AppliedStateMutationCommit getFirstAppliedCommit() {
    return appliedCommits.isEmpty() ? null : appliedCommits.get(0);
  }

  public AppliedStateMutationCommit getFirstAssignmentCommit() {
    return assignmentCommits.isEmpty() ? null : assignmentCommits.get(0);
  }

  public AppliedStateMutationCommit getFirstAtomCommit() {
    return atomCommits.isEmpty() ? null : atomCommits.get(0);
  }

  public int getAppliedCommitCount() {
    return appliedCommits.size();
  }

  public int getAtomCommitCount() {
    return atomCommits.size();
  }

  public int getReturnCommitCount() {
    return returnCommits.size();
  }

  public int getAssignmentCommitCount() {
    return assignmentCommits.size();
  }

  public int getIncrementCommitCount() {
    return incrementCommits.size();
  }

  public int getVariableDefCommitCount() {
    return variableDefCommits.size();
  }

  /**
   * Maps each of the five operations to its own count. The operation is first checked with
   * XL16UContracts.requireNotNull, and any other constant reaches the AssertionError.
   */
  public int getAppliedCommitCount(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    switch (XL16UContracts.requireNotNull(operation, "operation")) {
    case EMIT_ASSIGNMENT:
      return getAssignmentCommitCount();
    case EMIT_RETURN:
      return getReturnCommitCount();
    case EMIT_INCREMENT:
      return getIncrementCommitCount();
    case EMIT_VARIABLE_DEF:
      return getVariableDefCommitCount();
    case EMIT_ATOM:
      return getAtomCommitCount();
    default:
      throw new AssertionError("Unhandled operation " + operation);
    }
  }

  /**
   * True when at least one record belongs to the given operation; it is false for every operation
   * when the gate was not ready.
   */
  public boolean hasAppliedCommits(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getAppliedCommitCount(operation) > 0;
  }

  public boolean hasAppliedCommits() {
    return !appliedCommits.isEmpty();
  }

  public boolean hasAtomCommits() {
    return !atomCommits.isEmpty();
  }

  public boolean hasReturnCommits() {
    return !returnCommits.isEmpty();
  }

  public boolean hasAssignmentCommits() {
    return !assignmentCommits.isEmpty();
  }

  public boolean hasIncrementCommits() {
    return !incrementCommits.isEmpty();
  }

  public boolean hasVariableDefCommits() {
    return !variableDefCommits.isEmpty();
  }

  /**
   * Compares the record count with the gate's gated mutation count. A gate that is not ready but
   * has three gated mutations gives 0 against 3, so false. One with no gated mutations gives 0
   * against 0, so true, which means this check alone does not show readiness.
   */
  public boolean appliedEveryGatedStateMutationCommit() {
    return getAppliedCommitCount() == commitApplicationGateResult.getGatedMutationCount();
  }

  public boolean appliedEveryGatedStateMutationCommit(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getAppliedCommitCount(operation) == commitApplicationGateResult.getGatedMutationCount(operation);
  }

  /**
   * Needs both the gate's own readiness and a record for every gated mutation, which covers the
   * zero-mutation case above.
   */
  public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationResult() {
    return commitApplicationGateResult.readyForGuardedLegacyBackendStateMutationCommitApplication()
        && appliedEveryGatedStateMutationCommit();
  }

  /**
   * Adds the per-operation count check on top of the overall readiness, so one operation cannot
   * pass while the whole result fails.
   */
  public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationResult(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return readyForGuardedLegacyBackendStateMutationCommitApplicationResult()
        && appliedEveryGatedStateMutationCommit(operation);
  }

  /**
   * True when the gate already asks for the fallback or when this result is not ready, so every
   * failure of the overall check leads to the fallback.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return commitApplicationGateResult.requiresCompatibilitySourceFallback()
        || !readyForGuardedLegacyBackendStateMutationCommitApplicationResult();
  }

  /**
   * Record for one gated mutation. Apart from its id and mode, every accessor reads through to
   * that mutation on each call rather than keeping its own value.
   */
  public static final class AppliedStateMutationCommit {
    private static AppliedStateMutationCommit fromGatedMutation(
        de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation gatedMutation) {
      return new AppliedStateMutationCommit(gatedMutation);
    }

    private final de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation gatedMutation;
    private final String applicationId;
    private final ApplicationMode applicationMode;

    private AppliedStateMutationCommit(
        de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation gatedMutation) {
      this.gatedMutation = XL16UContracts.requireNotNull(gatedMutation,
          "gatedMutation");
      this.applicationMode = ApplicationMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION;
      // Derived from the committed mutation id plus a fixed suffix, so a mutation id m1 gives
      // m1#stateCommitApplied.
      this.applicationId = gatedMutation.getCommittedMutationId() + "#stateCommitApplied";
    }

    public de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation getGatedMutation() {
      return gatedMutation;
    }

    public String getApplicationId() {
      return applicationId;
    }

    public ApplicationMode getApplicationMode() {
      return applicationMode;
    }

    public String getTargetBackendNodeKind() {
      return gatedMutation.getTargetBackendNodeKind();
    }

    public AST getApplicationAst() {
      return gatedMutation.getCommittedAst();
    }

    public int getApplicationTokenType() {
      return gatedMutation.getCommittedTokenType();
    }

    public String getApplicationText() {
      return gatedMutation.getCommittedText();
    }

    public AST getApplicationFirstChild() {
      return gatedMutation.getCommittedFirstChild();
    }

    public int getApplicationChildCount() {
      return gatedMutation.getCommittedChildCount();
    }

    public de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult.CommitIntentKind getCommitIntentKind() {
      return gatedMutation.getCommitIntentKind();
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
      return gatedMutation.getOperation();
    }

    public XL16UBackendMigrationSlice getSlice() {
      return gatedMutation.getSlice();
    }

    /**
     * Returns true for every record, since records are only made through fromGatedMutation from
     * gated mutations.
     */
    public boolean isGuardedBackendObjectStateMutationCommitApplication() {
      return true;
    }
  }

  /**
   * Single-constant mode that every record carries.
   */
  public enum ApplicationMode {
    XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION
  }
}
