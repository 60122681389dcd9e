package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Result of emitting an {@link XL16UAstOwnedBackendAliasCastBytecodePlan} into ASM.
 *
 * <p>Path:</p>
 * <pre>
 * legacy AST(.cast(...))
 *   -> nominal alias cast AST
 *   -> alias cast range check / default unit normalization
 *   -> alias cast operation bytecode plan
 *   -> alias cast bytecode emission result
 * </pre>
 *
 * <p>This result describes each plan operation and emits its constant operands and
 * helper invocation through ASM.</p>
 *
 * @see XL16UAstOwnedBackendAliasCastBytecodePlan
 * @see XL16UAstOwnedBackendAliasCastPreparedWork
 */
final class XL16UAstOwnedBackendAliasCastBytecodeEmissionResult {

  /**
   * Source bytecode plan.
   */
  private final XL16UAstOwnedBackendAliasCastBytecodePlan bytecodePlan;

  /**
   * Emitted bytecode operations.
   */
  private final List<AliasCastBytecodeEmission> emissions;

  /**
   * Emitted operations that remain unsupported.
   */
  private final List<AliasCastBytecodeEmission> unsupportedEmissions;

  /**
   * Creates one emission result from one AST-owned alias-cast bytecode plan.
   *
   * @param bytecodePlan alias-cast bytecode plan
   * @return emission result
   */
  static XL16UAstOwnedBackendAliasCastBytecodeEmissionResult fromBytecodePlan(
          XL16UAstOwnedBackendAliasCastBytecodePlan bytecodePlan) {
    return new XL16UAstOwnedBackendAliasCastBytecodeEmissionResult(bytecodePlan);
  }

  /**
   * Creates one emission result from one AST-owned alias-cast bytecode plan.
   *
   * @param bytecodePlan alias-cast bytecode plan
   */
  private XL16UAstOwnedBackendAliasCastBytecodeEmissionResult(
          XL16UAstOwnedBackendAliasCastBytecodePlan bytecodePlan) {
    this.bytecodePlan = XL16UContracts.requireNotNull(bytecodePlan, "bytecodePlan");
    // Both lists are read-only views, so the accessors can return them directly.
    this.emissions = Collections.unmodifiableList(createEmissions(bytecodePlan));
    // Unsupported entries are filtered from the emissions list, so they are always a subset in the
    // same order.
    this.unsupportedEmissions = Collections.unmodifiableList(filterUnsupportedEmissions(emissions));
  }

  /**
   * Converts byte plan operations into emitted descriptors.
   *
   * @param bytecodePlan bytecode plan
   * @return emitted descriptors
   */
  private static List<AliasCastBytecodeEmission> createEmissions(
          XL16UAstOwnedBackendAliasCastBytecodePlan bytecodePlan) {
    // One descriptor is created per operation, so the operation count is used as the initial
    // capacity.
    ArrayList<AliasCastBytecodeEmission> values =
            new ArrayList<AliasCastBytecodeEmission>(bytecodePlan.getOperationCount());

    for (XL16UAstOwnedBackendAliasCastBytecodePlan.AliasCastBytecodeOperation operation
            : bytecodePlan.getOperations()) {
      // The index is the current list size, so descriptors are numbered 0, 1, 2 in plan order, and
      // the index becomes the suffix of the emission id.
      values.add(AliasCastBytecodeEmission.fromOperation(operation, values.size()));
    }

    return values;
  }

  /**
   * Returns unsupported emitted descriptors.
   *
   * @param emissions emitted descriptors
   * @return unsupported emitted descriptors
   */
  private static List<AliasCastBytecodeEmission> filterUnsupportedEmissions(
          List<AliasCastBytecodeEmission> emissions) {
    ArrayList<AliasCastBytecodeEmission> values = new ArrayList<AliasCastBytecodeEmission>();

    for (AliasCastBytecodeEmission emission : emissions) {
      if (!emission.readyForAstOwnedAliasCastBytecodeEmission()) {
        values.add(emission);
      }
    }

    return values;
  }

  /**
   * Returns the source alias-cast bytecode plan.
   *
   * @return bytecode plan
   */
  public XL16UAstOwnedBackendAliasCastBytecodePlan getBytecodePlan() {
    return bytecodePlan;
  }

  /**
   * Returns emitted bytecode descriptors.
   *
   * @return emitted descriptors
   */
  public List<AliasCastBytecodeEmission> getEmissions() {
    return emissions;
  }

  /**
   * Returns unsupported emitted bytecode descriptors.
   *
   * @return unsupported emitted descriptors
   */
  public List<AliasCastBytecodeEmission> getUnsupportedEmissions() {
    return unsupportedEmissions;
  }

  /**
   * Returns the first emitted bytecode descriptor.
   *
   * @return first emitted descriptor, or {@code null}
   */
  public AliasCastBytecodeEmission getFirstEmission() {
    // An empty plan yields null here rather than an exception.
    return emissions.isEmpty() ? null : emissions.get(0);
  }

  /**
   * Returns the first unsupported emitted bytecode descriptor.
   *
   * @return first unsupported emitted descriptor, or {@code null}
   */
  public AliasCastBytecodeEmission getFirstUnsupportedEmission() {
    // Null means every descriptor is supported.
    return unsupportedEmissions.isEmpty() ? null : unsupportedEmissions.get(0);
  }

  /**
   * Returns emitted descriptor count.
   *
   * @return emitted descriptor count
   */
  public int getEmissionCount() {
    return emissions.size();
  }

  /**
   * Returns unsupported emitted descriptor count.
   *
   * @return unsupported emitted descriptor count
   */
  public int getUnsupportedEmissionCount() {
    return unsupportedEmissions.size();
  }

  /**
   * Returns number of emitted descriptors for one bytecode operation kind.
   *
   * @param kind operation kind
   * @return count
   */
  public int getEmissionCount(XL16UAstOwnedBackendAliasCastBytecodePlan.OperationKind kind) {
    int count = 0;
    for (AliasCastBytecodeEmission emission : emissions) {
      if (emission.getOperationKind() == kind) {
        count++;
      }
    }
    return count;
  }

  /**
   * Returns whether descriptors exist.
   *
   * @return true if descriptors exist
   */
  public boolean hasEmissions() {
    return !emissions.isEmpty();
  }

  /**
   * Returns whether unsupported descriptors exist.
   *
   * @return true if unsupported descriptors exist
   */
  public boolean hasUnsupportedEmissions() {
    return !unsupportedEmissions.isEmpty();
  }

  /**
   * Returns whether every byte plan operation was inspected.
   *
   * @return true when every operation was inspected
   */
  public boolean emittedEveryBytecodeOperation() {
    // The loop above adds exactly one descriptor per listed operation, so this compares that list
    // length with the count the plan reports.
    return getEmissionCount() == bytecodePlan.getOperationCount();
  }

  /**
   * Returns whether this alias-cast bytecode emission result represents a complete
   * bytecode-emission-ready alias-cast step.
   *
   * @return true when ready
   */
  public boolean readyForAstOwnedAliasCastBytecodeEmission() {
    // A plan with zero operations passes both checks and counts as ready.
    return emittedEveryBytecodeOperation()
            && !hasUnsupportedEmissions();
  }

  /**
   * One emitted bytecode operation descriptor.
   */
  public static final class AliasCastBytecodeEmission {

    /**
     * Source bytecode operation.
     */
    private final XL16UAstOwnedBackendAliasCastBytecodePlan.AliasCastBytecodeOperation operation;

    /**
     * Emission id.
     */
    private final String emissionId;

    /**
     * Bytecode operation kind.
     */
    private final XL16UAstOwnedBackendAliasCastBytecodePlan.OperationKind operationKind;

    /**
     * Target owner internal name.
     */
    private final String ownerInternalName;

    /**
     * Target method name.
     */
    private final String methodName;

    /**
     * Target method descriptor.
     */
    private final String methodDescriptor;

    /**
     * Value expression text.
     */
    private final String valueExpression;

    /**
     * Diagnostic location text.
     */
    private final String locationText;

    /**
     * Resolved alias symbol text.
     */
    private final String symbolText;

    /**
     * Range used for range-check operations.
     */
    private final XL16URangeInterval range;

    /**
     * ASM invoke opcode.
     */
    private final int helperInvokeOpcode;

    /**
     * Whether ASM invocation is an interface invocation.
     */
    private final boolean interfaceInvocation;

    /**
     * Unsupported reason.
     */
    private final String unsupportedReason;

    /**
     * Creates one emitted descriptor from one byte plan operation.
     *
     * @param operation byte plan operation
     * @param index emitted operation index
     * @return emitted descriptor
     */
    private static AliasCastBytecodeEmission fromOperation(
            XL16UAstOwnedBackendAliasCastBytecodePlan.AliasCastBytecodeOperation operation,
            int index) {
      return new AliasCastBytecodeEmission(operation, index);
    }

    /**
     * Creates one emitted descriptor from one byte plan operation.
     *
     * @param operation byte plan operation
     * @param index emitted operation index
     */
    private AliasCastBytecodeEmission(
            XL16UAstOwnedBackendAliasCastBytecodePlan.AliasCastBytecodeOperation operation,
            int index) {
      this.operation = XL16UContracts.requireNotNull(operation, "operation");
      // For example, an operation id of "op" at index 2 gives "op#alias-cast-bytecode-emission#2".
      this.emissionId = operation.getOperationId()
              + "#alias-cast-bytecode-emission#" + index;
      this.operationKind = operation.getOperationKind();
      this.ownerInternalName = operation.getOwnerInternalName();
      this.methodName = operation.getMethodName();
      this.methodDescriptor = operation.getMethodDescriptor();
      this.valueExpression = operation.getAliasCast().getRequest().getOperandText();
      this.locationText = locationText(operation);
      this.symbolText = operation.getAliasCast().getRequest().getAliasName();
      this.range = operation.getRange();
      // Every helper call is a non-interface INVOKESTATIC, so the target must be a static method
      // on a class.
      this.helperInvokeOpcode = Opcodes.INVOKESTATIC;
      this.interfaceInvocation = false;
      // This runs last because it reads the owner, name, descriptor, value and range fields
      // assigned above.
      this.unsupportedReason = unsupportedReasonForOperation(
              operation,
              ownerInternalName,
              methodName,
              methodDescriptor,
              valueExpression,
              range);
    }

    /**
     * Produces a stable source-location text for one byte operation.
     *
     * @param operation bytecode operation
     * @return location text
     */
    private static String locationText(
            XL16UAstOwnedBackendAliasCastBytecodePlan.AliasCastBytecodeOperation operation) {
      // A null cast site is allowed and becomes "alias-cast@unknown".
      XL16UCastExpressionSite site = operation.getAliasCast()
              .getRequest()
              .getPlan()
              .getCastSite();

      // The location is the absolute start offset of the cast site; for example, offset 42 gives
      // "alias-cast@42".
      return "alias-cast@" + (site == null
              ? "unknown"
              : Integer.toString(site.getAbsoluteStartOffset()));
    }

    /**
     * Returns unsupported reason for one emitted descriptor.
     *
     * @param operation byte operation
     * @param ownerInternalName owner internal name
     * @param methodName method name
     * @param methodDescriptor method descriptor
     * @param valueExpression value expression text
     * @param range optional range metadata
     * @return unsupported reason, or {@code null}
     */
    private static String unsupportedReasonForOperation(
            XL16UAstOwnedBackendAliasCastBytecodePlan.AliasCastBytecodeOperation operation,
            String ownerInternalName,
            String methodName,
            String methodDescriptor,
            String valueExpression,
            XL16URangeInterval range) {
      // The checks run in order and the first failure wins, so a reason from the plan takes
      // precedence over a missing-metadata reason.
      if (!operation.readyForAstOwnedAliasCastBytecodePlan()) {
        return operation.getUnsupportedReason();
      }

      if (ownerInternalName == null
              || methodName == null
              || methodDescriptor == null) {
        return "Nominal alias cast bytecode emission is missing helper target metadata.";
      }

      // Whitespace-only operand text counts as missing.
      if (valueExpression == null || valueExpression.trim().isEmpty()) {
        return "Nominal alias cast bytecode emission is missing value expression metadata.";
      }

      // Only range checks need a range; unit normalization is accepted without one.
      if (operation.getOperationKind()
              == XL16UAstOwnedBackendAliasCastBytecodePlan.OperationKind.CHECK_DEFAULT_RANGE
              && range == null) {
        return "Nominal alias cast range-check emission is missing range metadata.";
      }

      return null;
    }

    /**
     * Returns the source bytecode operation.
     *
     * @return bytecode operation
     */
    public XL16UAstOwnedBackendAliasCastBytecodePlan.AliasCastBytecodeOperation getOperation() {
      return operation;
    }

    /**
     * Returns emitted operation id.
     *
     * @return emission id
     */
    public String getEmissionId() {
      return emissionId;
    }

    /**
     * Returns bytecode operation kind.
     *
     * @return operation kind
     */
    public XL16UAstOwnedBackendAliasCastBytecodePlan.OperationKind getOperationKind() {
      return operationKind;
    }

    /**
     * Returns target owner internal name.
     *
     * @return owner internal name
     */
    public String getOwnerInternalName() {
      return ownerInternalName;
    }

    /**
     * Returns target method name.
     *
     * @return method name
     */
    public String getMethodName() {
      return methodName;
    }

    /**
     * Returns target method descriptor.
     *
     * @return method descriptor
     */
    public String getMethodDescriptor() {
      return methodDescriptor;
    }

    /**
     * Returns value expression text.
     *
     * @return value expression text
     */
    public String getValueExpression() {
      return valueExpression;
    }

    /**
     * Returns diagnostic location text.
     *
     * @return location text
     */
    public String getLocationText() {
      return locationText;
    }

    /**
     * Returns resolved alias symbol text.
     *
     * @return symbol text
     */
    public String getSymbolText() {
      return symbolText;
    }

    /**
     * Returns range used by range-check operations.
     *
     * @return range or {@code null}
     */
    public XL16URangeInterval getRange() {
      return range;
    }

    /**
     * Returns helper invoke opcode.
     *
     * @return helper invoke opcode
     */
    public int getHelperInvokeOpcode() {
      return helperInvokeOpcode;
    }

    /**
     * Returns whether helper invocation is an interface invocation.
     *
     * @return true for interface invocation
     */
    public boolean isInterfaceInvocation() {
      return interfaceInvocation;
    }

    /**
     * Returns number of bytecode operand slots emitted before the alias cast input value.
     *
     * @return prefix operand count
     */
    public int getPrefixOperandCount() {
      // The two prefix values are the location and symbol strings pushed by
      // emitPrefixBeforeValueTo.
      return operationKind
              == XL16UAstOwnedBackendAliasCastBytecodePlan.OperationKind.CHECK_DEFAULT_RANGE
                      ? 2
                      : 0;
    }

    /**
     * Returns number of bytecode operand slots emitted after the alias cast input value.
     *
     * @return suffix operand count
     */
    public int getSuffixOperandCount() {
      // These count pushed values, not JVM slots: unit normalization pushes two doubles and a
      // boolean, and a range check pushes lower, lower-inclusive, upper, upper-inclusive and a
      // constant true.
      return operationKind
              == XL16UAstOwnedBackendAliasCastBytecodePlan.OperationKind.NORMALIZE_DEFAULT_UNIT
                      ? 3
                      : 5;
    }

    /**
     * Returns unsupported reason.
     *
     * @return unsupported reason, or {@code null}
     */
    public String getUnsupportedReason() {
      return unsupportedReason;
    }

    /**
     * Emits the constant operand prefix for one alias cast operation.
     *
     * @param methodVisitor target ASM visitor
     * @return emitted instruction count
     */
    public int emitPrefixBeforeValueTo(MethodVisitor methodVisitor) {
      XL16UContracts.requireNotNull(methodVisitor, "visitor");
      // Every kind other than CHECK_DEFAULT_RANGE pushes nothing before the input value.
      if (operationKind
              == XL16UAstOwnedBackendAliasCastBytecodePlan.OperationKind.CHECK_DEFAULT_RANGE) {
        methodVisitor.visitLdcInsn(locationText);
        methodVisitor.visitLdcInsn(symbolText);
        // The two pushed values are the two instructions counted here.
        return 2;
      }
      return 0;
    }

    /**
     * Emits the constant operand suffix and the helper invocation for one alias cast operation.
     *
     * @param methodVisitor target ASM visitor
     * @return number of helper invocations emitted
     */
    public int emitSuffixAfterValueTo(MethodVisitor methodVisitor) {
      XL16UContracts.requireNotNull(methodVisitor, "visitor");
      // Every kind other than NORMALIZE_DEFAULT_UNIT takes the range suffix, which reads the range
      // field.
      if (operationKind
              == XL16UAstOwnedBackendAliasCastBytecodePlan.OperationKind.NORMALIZE_DEFAULT_UNIT) {
        emitUnitSuffix(methodVisitor);
      } else {
        emitRangeSuffix(methodVisitor);
      }
      methodVisitor.visitMethodInsn(
              helperInvokeOpcode,
              ownerInternalName,
              methodName,
              methodDescriptor,
              interfaceInvocation);
      // Only the helper call is counted here; the constant loads above are not, unlike the prefix
      // count.
      return 1;
    }

    /**
     * Emits constant operands for unit normalization.
     *
     * @param methodVisitor target ASM visitor
     */
    private void emitUnitSuffix(MethodVisitor methodVisitor) {
      List<XL16UAstOwnedBackendAliasCastPreparedWork.PreparedOperand> operands = operation.getOperands();
      // Only operands 1 to 3 are read here, so the list must hold at least four entries.
      methodVisitor.visitLdcInsn(operands.get(1).getDoubleValue());
      methodVisitor.visitLdcInsn(operands.get(2).getDoubleValue());
      // A boolean cannot be loaded by LDC, so it is pushed as ICONST_1 or ICONST_0.
      methodVisitor.visitInsn(operands.get(3).getBooleanValue() ? Opcodes.ICONST_1 : Opcodes.ICONST_0);
    }

    /**
     * Emits constant operands for range checking.
     *
     * @param methodVisitor target ASM visitor
     */
    private void emitRangeSuffix(MethodVisitor methodVisitor) {
      // The LDC constant takes the boxed type of the bound, such as Integer or Double, so the
      // helper descriptor must accept that type at both bound positions.
      emitNumber(methodVisitor, range.getLowerValue());
      methodVisitor.visitInsn(range.isLowerInclusive() ? Opcodes.ICONST_1 : Opcodes.ICONST_0);
      emitNumber(methodVisitor, range.getUpperValue());
      methodVisitor.visitInsn(range.isUpperInclusive() ? Opcodes.ICONST_1 : Opcodes.ICONST_0);
      // The fifth suffix value is always true for every range check.
      methodVisitor.visitInsn(Opcodes.ICONST_1);
    }

    /**
     * Emits one numeric constant as an ASM LDC instruction.
     *
     * @param methodVisitor target ASM visitor
     * @param number numeric constant
     */
    private static void emitNumber(MethodVisitor methodVisitor, Number number) {
      methodVisitor.visitLdcInsn(number);
    }

    /**
     * Returns whether this emitted descriptor is ready.
     *
     * @return true when ready
     */
    public boolean readyForAstOwnedAliasCastBytecodeEmission() {
      // A descriptor is ready exactly when no unsupported reason was found at construction.
      return unsupportedReason == null;
    }

  }

}
