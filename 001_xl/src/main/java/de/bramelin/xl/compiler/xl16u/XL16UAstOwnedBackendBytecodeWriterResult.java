/*
 * Turns one bytecode-writer input into a list of bytecode emissions, one per executable action,
 * plus a blocker reason for when nothing can be emitted. Construction runs two steps in order.
 * First, emissions are built, but only when the input reports it is ready. Then the blocker reason
 * is derived from the input and that finished list. Each emission pairs the writer target with an
 * action and an index-based id, and reads its instruction kind, family, capability and text from
 * the action's execution command on every call.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendCodegenIrResult.InstructionKind;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendConsumer.Capability;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendConsumer.Family;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendExecutableActionTargetSchedule.Target;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

final class XL16UAstOwnedBackendBytecodeWriterResult {

  private final XL16UAstOwnedBackendBytecodeWriterInput writerInput;
  private final List<BytecodeEmission> bytecodeEmissions;
  private final String blockerReason;

  public static XL16UAstOwnedBackendBytecodeWriterResult fromWriterInput(
      XL16UAstOwnedBackendBytecodeWriterInput writerInput) {
    return new XL16UAstOwnedBackendBytecodeWriterResult(writerInput);
  }

  private XL16UAstOwnedBackendBytecodeWriterResult(
      XL16UAstOwnedBackendBytecodeWriterInput writerInput) {
    this.writerInput = XL16UContracts.requireNotNull(writerInput, "writerInput");
    this.bytecodeEmissions =
        Collections.unmodifiableList(createBytecodeEmissions(writerInput));
    // Must follow the emissions assignment: the argument is the field, and for a ready input the
    // emptiness check below would dereference a null list if these two lines were swapped.
    this.blockerReason = determineBlockerReason(writerInput, bytecodeEmissions);
  }

  public XL16UAstOwnedBackendBytecodeWriterInput getWriterInput() {
    return writerInput;
  }

  public List<BytecodeEmission> getBytecodeEmissions() {
    return bytecodeEmissions;
  }

  public int getBytecodeEmissionCount() {
    return bytecodeEmissions.size();
  }

  public boolean hasBytecodeEmissions() {
    return !bytecodeEmissions.isEmpty();
  }

  public BytecodeEmission getFirstBytecodeEmission() {
    return bytecodeEmissions.isEmpty() ? null : bytecodeEmissions.get(0);
  }

  /**
   * determineBlockerReason returns null only for a ready input with at least one emission, so both
   * conditions hold together; the emptiness check states that requirement directly.
   */
  public boolean readyForBytecodeEmission() {
    return blockerReason == null && hasBytecodeEmissions();
  }

  public String getBlockerReason() {
    return blockerReason;
  }

  public String getFirstCompatibilityFallbackRouteKindId() {
    return writerInput.getFirstCompatibilityFallbackRouteKindId();
  }

  public String getFirstCompatibilityFallbackRouteReason() {
    return writerInput.getFirstCompatibilityFallbackRouteReason();
  }

  private static List<BytecodeEmission> createBytecodeEmissions(
      XL16UAstOwnedBackendBytecodeWriterInput writerInput) {
    ArrayList<BytecodeEmission> emissions = new ArrayList<BytecodeEmission>();
    // A blocked input yields an empty list rather than a partial one, and the blocker reason then
    // explains why.
    if (!writerInput.readyForBytecodeWriting()) {
      return emissions;
    }

    // Counts list positions from zero and becomes the last part of each emission id, so the same
    // action appearing at two positions still gets two distinct ids.
    int index = 0;
    for (ExecutableAction action : writerInput.getExecutableActions()) {
      emissions.add(BytecodeEmission.fromExecutableAction(writerInput.getTarget(), action, index++));
    }
    return emissions;
  }

  private static String determineBlockerReason(
      XL16UAstOwnedBackendBytecodeWriterInput writerInput,
      List<BytecodeEmission> bytecodeEmissions) {
    // Three outcomes. A not-ready, empty input gets the fixed no-actions message. A not-ready,
    // non-empty input passes on the readiness blocker. A ready input is blocked only when its
    // action list produced no emissions.
    if (!writerInput.readyForBytecodeWriting()) {
      return writerInput.empty() ? "AST-owned bytecode writer input has no actions"
          : writerInput.getBlockerReason();
    }
    return bytecodeEmissions.isEmpty()
        ? "AST-owned bytecode writer produced no emissions"
        : null;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof XL16UAstOwnedBackendBytecodeWriterResult)) {
      return false;
    }
    XL16UAstOwnedBackendBytecodeWriterResult other =
        (XL16UAstOwnedBackendBytecodeWriterResult) object;
    return Objects.equals(writerInput, other.writerInput)
        && bytecodeEmissions.equals(other.bytecodeEmissions)
        && Objects.equals(blockerReason, other.blockerReason);
  }

  @Override
  public int hashCode() {
    return Objects.hash(writerInput, bytecodeEmissions, blockerReason);
  }

  /**
   * One planned write of a single executable action for one writer target; it stores only the
   * target, the action and a derived id, and reads everything else from the action.
   */
  public static final class BytecodeEmission {

    private final Target target;
    private final ExecutableAction executableAction;
    private final String bytecodeEmissionId;

    private static BytecodeEmission fromExecutableAction(
        Target target, ExecutableAction executableAction, int index) {
      return new BytecodeEmission(target, executableAction, index);
    }

    private BytecodeEmission(Target target, ExecutableAction executableAction, int index) {
      this.target = XL16UContracts.requireNotNull(target, "target");
      this.executableAction =
          XL16UContracts.requireNotNull(executableAction, "executableAction");
      // Example: action id "act-3", target STATEMENT_BYTECODE_WRITER and index 2 give
      // "act-3#bytecode-emission#statement_bytecode_writer#2". Locale.ROOT keeps the lowercase
      // name independent of the default locale.
      this.bytecodeEmissionId = executableAction.getExecutableActionId()
          + "#bytecode-emission#"
          + target.name().toLowerCase(Locale.ROOT)
          + "#"
          + index;
    }

    public Target getTarget() {
      return target;
    }

    public ExecutableAction getExecutableAction() {
      return executableAction;
    }

    public String getBytecodeEmissionId() {
      return bytecodeEmissionId;
    }

    public InstructionKind getInstructionKind() {
      return getCommand().getInstructionKind();
    }

    public Family getFamily() {
      return getCommand().getFamily();
    }

    public Capability getCapability() {
      return getCommand().getCapability();
    }

    public String getText() {
      return getCommand().getText();
    }

    /**
     * Walks action, prepared action, request and command on each call instead of caching, so the
     * four command accessors above all read through this one path.
     */
    private ExecutionCommand getCommand() {
      return executableAction.getPreparedAction().getRequest().getCommand();
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (!(object instanceof BytecodeEmission)) {
        return false;
      }
      BytecodeEmission other = (BytecodeEmission) object;
      // Target is an enum, so an identity comparison is sufficient here.
      return target == other.target
          && Objects.equals(executableAction, other.executableAction)
          && Objects.equals(bytecodeEmissionId, other.bytecodeEmissionId);
    }

    @Override
    public int hashCode() {
      return Objects.hash(target, executableAction, bytecodeEmissionId);
    }
  }
}
