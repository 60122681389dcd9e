/*
 * Builds, from prepared projection work, a list of plan records that each describe one static
 * unit-helper call: the owner, method name and descriptor of the target, the operands in their
 * prepared order, and the stack slots the call consumes and produces. The constructor creates one
 * operation per prepared projection, in order, and separately keeps those whose checks failed.
 * Each operation records the first reason it cannot be planned: the projection's own reason, a
 * missing target, an operand count other than four, or an operand not ready for emission. The
 * emission result consumes these operations to write the actual instructions.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts preferred-unit projection emission-preparation records into bytecode-facing operation plans.
 *
 * <p>The plan is not executable bytecode. Every prepared projection becomes an
 * {@code INVOKESTATIC} operation against the unit helper, with the callee
 * descriptor and the operands preserved in their order.</p>
 */
final class XL16UAstOwnedBackendPhysicalProjectionBytecodePlan {

  /**
   * Only one kind exists, and every operation is given it in the operation constructor.
   */
  enum OperationKind {
    INVOKESTATIC_UNIT_HELPER
  }

  private final XL16UAstOwnedBackendPhysicalProjectionPreparedWork preparedWork;
  private final List<ProjectionBytecodeOperation> operations;
  private final List<ProjectionBytecodeOperation> unsupportedOperations;

  private XL16UAstOwnedBackendPhysicalProjectionBytecodePlan(
      XL16UAstOwnedBackendPhysicalProjectionPreparedWork preparedWork) {
    this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
    this.operations = Collections.unmodifiableList(createOperations(preparedWork));
    this.unsupportedOperations = Collections.unmodifiableList(filterUnsupportedOperations(operations));
  }

  static XL16UAstOwnedBackendPhysicalProjectionBytecodePlan fromPreparedWork(
      XL16UAstOwnedBackendPhysicalProjectionPreparedWork preparedWork) {
    return new XL16UAstOwnedBackendPhysicalProjectionBytecodePlan(preparedWork);
  }

  private static List<ProjectionBytecodeOperation> createOperations(
      XL16UAstOwnedBackendPhysicalProjectionPreparedWork preparedWork) {
    ArrayList<ProjectionBytecodeOperation> operations =
        new ArrayList<ProjectionBytecodeOperation>(preparedWork.getProjectionCount());
    for (XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedProjection projection
        : preparedWork.getProjections()) {
      // operations.size() before the add gives the zero-based index used in the operation id.
      operations.add(ProjectionBytecodeOperation.fromProjection(projection, operations.size()));
    }
    return operations;
  }

  private static List<ProjectionBytecodeOperation> filterUnsupportedOperations(
      List<ProjectionBytecodeOperation> operations) {
    ArrayList<ProjectionBytecodeOperation> unsupported = new ArrayList<ProjectionBytecodeOperation>();
    for (ProjectionBytecodeOperation operation : operations) {
      if (!operation.readyForAstOwnedPhysicalProjectionBytecodePlan()) {
        unsupported.add(operation);
      }
    }
    return unsupported;
  }

  public XL16UAstOwnedBackendPhysicalProjectionPreparedWork getPreparedWork() {
    return preparedWork;
  }

  public List<ProjectionBytecodeOperation> getOperations() {
    return operations;
  }

  public List<ProjectionBytecodeOperation> getUnsupportedOperations() {
    return unsupportedOperations;
  }

  public ProjectionBytecodeOperation getFirstOperation() {
    return operations.isEmpty() ? null : operations.get(0);
  }

  public ProjectionBytecodeOperation getFirstUnsupportedOperation() {
    return unsupportedOperations.isEmpty() ? null : unsupportedOperations.get(0);
  }

  public int getOperationCount() {
    return operations.size();
  }

  public int getUnsupportedOperationCount() {
    return unsupportedOperations.size();
  }

  public boolean hasOperations() {
    return !operations.isEmpty();
  }

  public boolean hasUnsupportedOperations() {
    return !unsupportedOperations.isEmpty();
  }

  /**
   * Compares the number of operations built with the projection count that the prepared work
   * reports.
   */
  public boolean plannedEveryPreparedProjection() {
    return getOperationCount() == preparedWork.getProjectionCount();
  }

  public boolean readyForAstOwnedPhysicalProjectionBytecodePlan() {
    return plannedEveryPreparedProjection() && !hasUnsupportedOperations();
  }

  /**
   * All fields are computed in the constructor from one prepared projection and its list position,
   * and they are final.
   */
  public static final class ProjectionBytecodeOperation {

    private final XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedProjection projection;
    private final String operationId;
    private final OperationKind operationKind;
    private final String ownerInternalName;
    private final String methodName;
    private final String methodDescriptor;
    private final List<XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand> operands;
    private final int consumedStackSlots;
    private final int producedStackSlots;
    private final String unsupportedReason;

    private ProjectionBytecodeOperation(
        XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedProjection projection,
        int index) {
      this.projection = XL16UContracts.requireNotNull(projection, "projection");
      // Example: prepared id P at index 0 gives P#physical-projection-bytecode-operation#0.
      this.operationId = projection.getPreparedId() + "#physical-projection-bytecode-operation#" + index;
      this.operationKind = OperationKind.INVOKESTATIC_UNIT_HELPER;
      this.ownerInternalName = projection.getTargetInternalName();
      this.methodName = projection.getTargetMethodName();
      this.methodDescriptor = projection.getTargetJvmDescriptor();
      this.operands = projection.getOperands();
      // Sums slots over every operand descriptor, the value expression included; descriptors D, D,
      // Z and D give 2 + 2 + 1 + 2 = 7.
      this.consumedStackSlots = countSlots(operands);
      // Computed even for unsupported projections; a null or malformed descriptor yields 0 rather
      // than failing.
      this.producedStackSlots = producedSlots(methodDescriptor);
      this.unsupportedReason = unsupportedReasonForProjection(
          projection, ownerInternalName, methodName, methodDescriptor, operands);
    }

    private static ProjectionBytecodeOperation fromProjection(
        XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedProjection projection,
        int index) {
      return new ProjectionBytecodeOperation(projection, index);
    }

    /**
     * Checks in order and returns the first failure: projection readiness, then a null target part
     * or an operand count other than four, then any operand not ready for emission. Null marks the
     * operation as supported.
     */
    private static String unsupportedReasonForProjection(
        XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedProjection projection,
        String ownerInternalName,
        String methodName,
        String methodDescriptor,
        List<XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand> operands) {
      if (!projection.readyForAstOwnedPhysicalProjectionEmission()) {
        return projection.getUnsupportedReason();
      }
      if (ownerInternalName == null
          || methodName == null
          || methodDescriptor == null
          || operands.size() != 4) {
        return "Preferred-unit projection bytecode operation is missing helper target or operands.";
      }
      for (XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand operand : operands) {
        if (!operand.readyForEmission()) {
          return "Preferred-unit projection bytecode operation contains an incomplete operand.";
        }
      }
      return null;
    }

    private static int countSlots(
        List<XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand> operands) {
      int slots = 0;
      for (XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand operand : operands) {
        slots += slotCount(operand.getJvmDescriptor());
      }
      return slots;
    }

    private static int producedSlots(String methodDescriptor) {
      if (methodDescriptor == null) {
        return 0;
      }
      // The return type is whatever follows ')'. "(DDZD)D" gives "D" and 2 slots, "()V" gives 0,
      // and a descriptor that ends at ')' or has no ')' also gives 0.
      int close = methodDescriptor.indexOf(')');
      if (close < 0 || close + 1 >= methodDescriptor.length()) {
        return 0;
      }
      return slotCount(methodDescriptor.substring(close + 1));
    }

    /**
     * Applies the JVM slot rule: long and double take two slots, void and absent descriptors take
     * none, and every other string, including object and array descriptors, counts as one.
     */
    private static int slotCount(String descriptor) {
      if (descriptor == null || descriptor.isEmpty() || "V".equals(descriptor)) {
        return 0;
      }
      if ("J".equals(descriptor) || "D".equals(descriptor)) {
        return 2;
      }
      return 1;
    }

    public XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedProjection getProjection() {
      return projection;
    }

    public String getOperationId() {
      return operationId;
    }

    public OperationKind getOperationKind() {
      return operationKind;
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

    public List<XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand> getOperands() {
      return operands;
    }

    /**
     * The index goes straight to the list, so an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public XL16UAstOwnedBackendPhysicalProjectionPreparedWork.PreparedOperand getOperand(int index) {
      return operands.get(index);
    }

    public int getConsumedStackSlots() {
      return consumedStackSlots;
    }

    public int getProducedStackSlots() {
      return producedStackSlots;
    }

    public String getUnsupportedReason() {
      return unsupportedReason;
    }

    public boolean readyForAstOwnedPhysicalProjectionBytecodePlan() {
      return unsupportedReason == null;
    }
  }
}
