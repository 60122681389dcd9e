/*
 * Selects, from one executable-action target schedule, the batch and readiness that belong to a
 * single bytecode-writer target and exposes them as the input a writer consumes. The two factories
 * fix the target to either the statement writer or the expression writer. The constructor looks up
 * the batch and the readiness once. Every other accessor forwards to one of those two stored
 * values: action queries go to the batch, while readiness, emptiness, blocker and fallback queries
 * go to the readiness object.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendExecutableActionTargetSchedule.Target;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch;
import java.util.List;
import java.util.Objects;

final class XL16UAstOwnedBackendBytecodeWriterInput {

  private final XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule;
  private final TargetBatch targetBatch;
  private final XL16UAstOwnedBackendExecutableActionTargetReadiness readiness;

  public static XL16UAstOwnedBackendBytecodeWriterInput forStatementTarget(
      XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule) {
    return new XL16UAstOwnedBackendBytecodeWriterInput(
        targetSchedule, Target.STATEMENT_BYTECODE_WRITER);
  }

  public static XL16UAstOwnedBackendBytecodeWriterInput forExpressionTarget(
      XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule) {
    return new XL16UAstOwnedBackendBytecodeWriterInput(
        targetSchedule, Target.EXPRESSION_BYTECODE_WRITER);
  }

  private XL16UAstOwnedBackendBytecodeWriterInput(
      XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule, Target target) {
    // The schedule is checked first because both lookups below call it. The target check runs
    // inline before getBatch, so getReadiness receives a target that has already been validated.
    this.targetSchedule =
        XL16UContracts.requireNotNull(targetSchedule, "targetSchedule");
    this.targetBatch =
        targetSchedule.getBatch(XL16UContracts.requireNotNull(target, "target"));
    this.readiness = targetSchedule.getReadiness(target);
  }

  public XL16UAstOwnedBackendExecutableActionTargetSchedule getTargetSchedule() {
    return targetSchedule;
  }

  /**
   * Not stored separately: it is whatever target the looked-up batch reports, so it stays
   * consistent with the batch returned by getTargetBatch.
   */
  public Target getTarget() {
    return targetBatch.getTarget();
  }

  public TargetBatch getTargetBatch() {
    return targetBatch;
  }

  public XL16UAstOwnedBackendExecutableActionTargetReadiness getReadiness() {
    return readiness;
  }

  public List<ExecutableAction> getExecutableActions() {
    return targetBatch.getExecutableActions();
  }

  public int getExecutableActionCount() {
    return targetBatch.getExecutableActionCount();
  }

  public boolean hasExecutableActions() {
    return targetBatch.hasExecutableActions();
  }

  public ExecutableAction getFirstExecutableAction() {
    return targetBatch.getFirstExecutableAction();
  }

  /**
   * Gate for writing, taken directly from the readiness object's AST-owned execution verdict. The
   * result class builds no emissions when this is false.
   */
  public boolean readyForBytecodeWriting() {
    return readiness.readyForAstOwnedExecution();
  }

  public boolean empty() {
    return readiness.empty();
  }

  public boolean requiresCompatibilitySourceFallback() {
    return readiness.requiresCompatibilitySourceFallback();
  }

  /**
   * Only meaningful alongside readyForBytecodeWriting; the result class reads it when the input is
   * not ready and is not empty.
   */
  public String getBlockerReason() {
    return readiness.getBlockerReason();
  }

  public String getFirstCompatibilityFallbackRouteKindId() {
    return readiness.getFirstCompatibilityFallbackRouteKindId();
  }

  public String getFirstCompatibilityFallbackRouteReason() {
    return readiness.getFirstCompatibilityFallbackRouteReason();
  }

  /**
   * The schedule and both looked-up values take part, so inputs built for different targets of one
   * schedule are told apart through their batch and readiness rather than a stored target.
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof XL16UAstOwnedBackendBytecodeWriterInput)) {
      return false;
    }
    XL16UAstOwnedBackendBytecodeWriterInput other =
        (XL16UAstOwnedBackendBytecodeWriterInput) object;
    return Objects.equals(targetSchedule, other.targetSchedule)
        && Objects.equals(targetBatch, other.targetBatch)
        && Objects.equals(readiness, other.readiness);
  }

  @Override
  public int hashCode() {
    return Objects.hash(targetSchedule, targetBatch, readiness);
  }
}
