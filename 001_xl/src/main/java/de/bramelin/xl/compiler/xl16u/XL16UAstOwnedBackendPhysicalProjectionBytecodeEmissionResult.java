/*
 * Turns each operation of a bytecode plan into an emission that appends the remaining helper
 * operands and a static call to the unit helper, after the caller has already pushed the source
 * value. Emissions are built once in the constructor in plan order, each tagged with its index.
 * Those that fail the emission checks are collected into a separate unsupported list. Readiness
 * requires that no emission is unsupported, and the emission checks add one rule to the plan's own
 * checks: the first operand must be the value expression. emitAfterValueTo writes every emission
 * in order into a MethodVisitor and returns the number of helper calls written.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Emits operand pushes for preferred-unit projection metadata.
 *
 * <p>The result turns every bytecode-plan operation into an emission item that
 * can append only the post-value operand pushes and the unit helper
 * invocation. The value expression itself remains external: the caller must
 * emit the selected source value first.</p>
 *
 * <p>Boolean and double constant operands are emitted as bytecode; other
 * operand kinds are not pushed by this class.</p>
 */
final class XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult {

  private final XL16UAstOwnedBackendPhysicalProjectionBytecodePlan bytecodePlan;
  private final List<ProjectionBytecodeEmission> emissions;
  /**
   * Subset of emissions, in the same order, whose unsupported reason is non-null.
   */
  private final List<ProjectionBytecodeEmission> unsupportedEmissions;

  private XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult(
      XL16UAstOwnedBackendPhysicalProjectionBytecodePlan bytecodePlan) {
    this.bytecodePlan = XL16UContracts.requireNotNull(bytecodePlan, "bytecodePlan");
    this.emissions = Collections.unmodifiableList(createEmissions(bytecodePlan));
    this.unsupportedEmissions = Collections.unmodifiableList(filterUnsupportedEmissions(emissions));
  }

  static XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult fromBytecodePlan(
      XL16UAstOwnedBackendPhysicalProjectionBytecodePlan bytecodePlan) {
    return new XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult(bytecodePlan);
  }

  private static List<ProjectionBytecodeEmission> createEmissions(
      XL16UAstOwnedBackendPhysicalProjectionBytecodePlan bytecodePlan) {
    ArrayList<ProjectionBytecodeEmission> emissions =
        new ArrayList<ProjectionBytecodeEmission>(bytecodePlan.getOperationCount());
    for (XL16UAstOwnedBackendPhysicalProjectionBytecodePlan.ProjectionBytecodeOperation operation
        : bytecodePlan.getOperations()) {
      // emissions.size() before the add is the zero-based position, so the third operation gets
      // index 2 in its emission id.
      emissions.add(ProjectionBytecodeEmission.fromOperation(operation, emissions.size()));
    }
    return emissions;
  }

  private static List<ProjectionBytecodeEmission> filterUnsupportedEmissions(
      List<ProjectionBytecodeEmission> emissions) {
    ArrayList<ProjectionBytecodeEmission> unsupported = new ArrayList<ProjectionBytecodeEmission>();
    for (ProjectionBytecodeEmission emission : emissions) {
      if (!emission.readyForAstOwnedPhysicalProjectionBytecodeEmission()) {
        unsupported.add(emission);
      }
    }
    return unsupported;
  }

  public XL16UAstOwnedBackendPhysicalProjectionBytecodePlan getBytecodePlan() {
    return bytecodePlan;
  }

  public List<ProjectionBytecodeEmission> getEmissions() {
    return emissions;
  }

  public List<ProjectionBytecodeEmission> getUnsupportedEmissions() {
    return unsupportedEmissions;
  }

  public ProjectionBytecodeEmission getFirstEmission() {
    return emissions.isEmpty() ? null : emissions.get(0);
  }

  public ProjectionBytecodeEmission getFirstUnsupportedEmission() {
    return unsupportedEmissions.isEmpty() ? null : unsupportedEmissions.get(0);
  }

  public int getEmissionCount() {
    return emissions.size();
  }

  public int getUnsupportedEmissionCount() {
    return unsupportedEmissions.size();
  }

  public boolean hasEmissions() {
    return !emissions.isEmpty();
  }

  public boolean hasUnsupportedEmissions() {
    return !unsupportedEmissions.isEmpty();
  }

  /**
   * With the plan shown, getOperationCount is the size of getOperations, so this holds by
   * construction, and readiness then rests on the unsupported list.
   */
  public boolean emittedEveryBytecodeOperation() {
    return getEmissionCount() == bytecodePlan.getOperationCount();
  }

  public boolean readyForAstOwnedPhysicalProjectionBytecodeEmission() {
    return emittedEveryBytecodeOperation() && !hasUnsupportedEmissions();
  }

  /**
   * Writes every emission, supported or not, so readiness is a separate query. The count returned
   * equals the number of helper invocations, not the number of pushed operands.
   */
  public int emitAfterValueTo(MethodVisitor visitor) {
    XL16UContracts.requireNotNull(visitor, "visitor");
    for (ProjectionBytecodeEmission emission : emissions) {
      emission.emitAfterValueTo(visitor);
    }
    return emissions.size();
  }

  /**
   * One helper call site. Its target and operands are taken from the plan operation, while the
   * opcode is fixed to INVOKESTATIC on a non-interface owner.
   */
  public static final class ProjectionBytecodeEmission {

    private final XL16UAstOwnedBackendPhysicalProjectionBytecodePlan.ProjectionBytecodeOperation operation;
    private final String emissionId;
    private final String ownerInternalName;
    private final String methodName;
    private final String methodDescriptor;
    private final List<XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand> operands;
    private final int helperInvokeOpcode;
    private final boolean interfaceInvocation;
    private final String unsupportedReason;

    private ProjectionBytecodeEmission(
        XL16UAstOwnedBackendPhysicalProjectionBytecodePlan.ProjectionBytecodeOperation operation,
        int index) {
      this.operation = XL16UContracts.requireNotNull(operation, "operation");
      // Example: an operation id X at index 2 gives X#physical-projection-bytecode-emission#2.
      this.emissionId = operation.getOperationId() + "#physical-projection-bytecode-emission#" + index;
      this.ownerInternalName = operation.getOwnerInternalName();
      this.methodName = operation.getMethodName();
      this.methodDescriptor = operation.getMethodDescriptor();
      this.operands = operation.getOperands();
      this.helperInvokeOpcode = Opcodes.INVOKESTATIC;
      this.interfaceInvocation = false;
      this.unsupportedReason = unsupportedReasonForOperation(
          operation, ownerInternalName, methodName, methodDescriptor, operands);
    }

    private static ProjectionBytecodeEmission fromOperation(
        XL16UAstOwnedBackendPhysicalProjectionBytecodePlan.ProjectionBytecodeOperation operation,
        int index) {
      return new ProjectionBytecodeEmission(operation, index);
    }

    /**
     * Returns the first failing check: the plan operation's own reason, then a missing target or
     * an operand count other than four, then a first operand that is not the value expression.
     * Null means the emission is ready.
     */
    private static String unsupportedReasonForOperation(
        XL16UAstOwnedBackendPhysicalProjectionBytecodePlan.ProjectionBytecodeOperation operation,
        String ownerInternalName,
        String methodName,
        String methodDescriptor,
        List<XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand> operands) {
      if (!operation.readyForAstOwnedPhysicalProjectionBytecodePlan()) {
        return operation.getUnsupportedReason();
      }
      if (ownerInternalName == null
          || methodName == null
          || methodDescriptor == null
          || operands.size() != 4) {
        return "Preferred-unit projection bytecode emission is missing helper target or operands.";
      }
      // emitAfterValueTo skips operand 0, so operand 0 must be the value that the caller pushes
      // itself.
      if (operands.get(0).getKind()
          != XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand.Kind.VALUE_EXPRESSION) {
        return "Preferred-unit projection emission requires the source value to be emitted before helper operands.";
      }
      return null;
    }

    public XL16UAstOwnedBackendPhysicalProjectionBytecodePlan.ProjectionBytecodeOperation getOperation() {
      return operation;
    }

    public String getEmissionId() {
      return emissionId;
    }

    public String getOwnerInternalName() {
      return ownerInternalName;
    }

    public String getMethodName() {
      return methodName;
    }

    public String getMethodDescriptor() {
      return methodDescriptor;
    }

    public int getHelperInvokeOpcode() {
      return helperInvokeOpcode;
    }

    public boolean isInterfaceInvocation() {
      return interfaceInvocation;
    }

    /**
     * Reads operand 0 without checking its kind; an empty operand list throws
     * IndexOutOfBoundsException.
     */
    public String getValueExpression() {
      return operands.get(0).getValueExpression();
    }

    /**
     * Counts the operands that emitAfterValueTo pushes; four operands give three.
     */
    public int getSuffixOperandCount() {
      return operands.size() - 1;
    }

    public String getUnsupportedReason() {
      return unsupportedReason;
    }

    public boolean readyForAstOwnedPhysicalProjectionBytecodeEmission() {
      return unsupportedReason == null;
    }

    /**
     * Precondition: the value for operand 0 is already on the operand stack. Pushes operands 1
     * onward in list order, so they follow the value in the helper's argument order, then calls
     * the helper. Returns 1 for the single call.
     */
    public int emitAfterValueTo(MethodVisitor visitor) {
      XL16UContracts.requireNotNull(visitor, "visitor");
      for (int i = 1; i < operands.size(); i++) {
        emitOperand(visitor, operands.get(i));
      }
      visitor.visitMethodInsn(
          helperInvokeOpcode,
          ownerInternalName,
          methodName,
          methodDescriptor,
          interfaceInvocation);
      return 1;
    }

    /**
     * A double constant goes through LDC as a boxed Double, and a boolean becomes ICONST_1 or
     * ICONST_0. Any other kind writes nothing, so that argument is absent from the stack.
     */
    private static void emitOperand(
        MethodVisitor visitor,
        XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand operand) {
      if (operand.getKind()
          == XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand.Kind.DOUBLE_CONSTANT) {
        visitor.visitLdcInsn(Double.valueOf(operand.getDoubleValue()));
      } else if (operand.getKind()
          == XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand.Kind.BOOLEAN_CONSTANT) {
        visitor.visitInsn(operand.getBooleanValue() ? Opcodes.ICONST_1 : Opcodes.ICONST_0);
      }
    }
  }
}
