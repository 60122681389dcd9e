/*
 * Builds, from one runtime-hook ASM emitter result, the parts of a JVM method body that surround
 * the hook instructions. These parts are the method descriptor of the first emission, its argument
 * descriptors, the return descriptor and opcode, and the number of local slots the arguments fill.
 * All of them are computed once in the constructor and kept in final fields. emitBodyTo then
 * writes the argument loads, the emitter's instructions and the return opcode to an ASM
 * MethodVisitor, in that order. A readiness flag combines the emitter's own blocking state, the
 * descriptor parsing results and the limit of one hook emission per body.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Backend-side runtime-hook method body template over XL16U ASM emitter results.
 *
 * <p>The emitted body loads the method arguments, emits the runtime-hook
 * instructions and ends with the return opcode matching the descriptor's
 * return type. Only bodies with at most one runtime-hook emission are
 * supported.</p>
 */
final class XL16URuntimeHookMethodBodyTemplate {

  private final XL16URuntimeHookAsmEmitterResult emitterResult;
  private final String methodDescriptor;
  private final List<String> argumentDescriptors;
  private final String returnDescriptor;
  private final int returnOpcode;
  private final int localSlotCount;
  private final int runtimeHookEmissionCount;
  /**
   * True when the emitter produced zero or one emissions; a count of two or more blocks the
   * template.
   */
  private final boolean singleRuntimeHookBodySupported;
  private final boolean runtimeHookMethodBodyTemplateBlocked;

  static XL16URuntimeHookMethodBodyTemplate fromRuntimeHookAsmEmitterResult(
      XL16URuntimeHookAsmEmitterResult emitterResult) {
    return new XL16URuntimeHookMethodBodyTemplate(emitterResult);
  }

  private XL16URuntimeHookMethodBodyTemplate(XL16URuntimeHookAsmEmitterResult emitterResult) {
    this.emitterResult = XL16UContracts.requireNotNull(emitterResult, "emitterResult");
    this.methodDescriptor = determineMethodDescriptor(emitterResult);
    // The parsed list is wrapped as unmodifiable, so callers of getArgumentDescriptors cannot
    // change what emitBodyTo later loads.
    this.argumentDescriptors = Collections.unmodifiableList(argumentDescriptors(methodDescriptor));
    this.returnDescriptor = returnDescriptor(methodDescriptor);
    this.returnOpcode = returnOpcode(returnDescriptor);
    // Counts only the argument slots, because long and double each take two; for example (JI)V
    // needs 3.
    this.localSlotCount = localSlotCount(argumentDescriptors);
    this.runtimeHookEmissionCount = emitterResult.getEmissionCount();
    this.singleRuntimeHookBodySupported = runtimeHookEmissionCount <= 1;
    // Blocked if the emitter blocks, if no method or return descriptor could be found, or if there
    // is more than one hook emission. A null return descriptor still sets returnOpcode to IRETURN,
    // so this flag, not the opcode, marks that case.
    this.runtimeHookMethodBodyTemplateBlocked = emitterResult.blocksRuntimeHookAsmEmitter()
        || methodDescriptor == null
        || returnDescriptor == null
        || !singleRuntimeHookBodySupported;
  }

  private static String determineMethodDescriptor(XL16URuntimeHookAsmEmitterResult emitterResult) {
    XL16URuntimeHookAsmEmitterResult.RuntimeHookAsmEmission emission = emitterResult.getFirstEmission();
    // With no emission the descriptor falls back to ()V, so an empty emitter result gives no
    // argument loads and a plain RETURN.
    return emission == null ? "()V" : emission.getMethodDescriptor();
  }

  /**
   * Splits the part between '(' and ')' into single field descriptors; (IJLjava/lang/String;[D)V
   * gives I, J, Ljava/lang/String; and [D. A null descriptor, one not starting with '(', or one
   * with no ')' after it gives an empty list.
   */
  private static List<String> argumentDescriptors(String descriptor) {
    ArrayList<String> arguments = new ArrayList<String>();
    if (descriptor == null) {
      return arguments;
    }
    int open = descriptor.indexOf('(');
    int close = descriptor.indexOf(')', open);
    // close is -1 when no ')' follows, which this check catches because it is below open.
    if (open != 0 || close < open) {
      return arguments;
    }
    int index = open + 1;
    while (index < close) {
      int end = nextDescriptorEnd(descriptor, index, close);
      if (end < 0) {
        // One unreadable element throws away every element parsed before it, so a malformed
        // descriptor never yields a partial argument list.
        return new ArrayList<String>();
      }
      arguments.add(descriptor.substring(index, end));
      index = end;
    }
    return arguments;
  }

  /**
   * Takes everything after the first ')' without checking it: (I)V gives V, while (I) or a string
   * without ')' gives null.
   */
  private static String returnDescriptor(String descriptor) {
    if (descriptor == null) {
      return null;
    }
    int close = descriptor.indexOf(')');
    if (close < 0 || close + 1 >= descriptor.length()) {
      return null;
    }
    return descriptor.substring(close + 1);
  }

  private static int nextDescriptorEnd(String descriptor, int start, int limit) {
    int index = start;
    while (index < limit && descriptor.charAt(index) == '[') {
      index++;
    }
    if (index >= limit) {
      return -1;
    }
    char c = descriptor.charAt(index);
    if (isPrimitiveDescriptor(c)) {
      return index + 1;
    }
    if (c == 'L') {
      int semicolon = descriptor.indexOf(';', index);
      // semicolon is -1 when there is no ';' at all, and the first check catches that case.
      return semicolon < index || semicolon >= limit ? -1 : semicolon + 1;
    }
    return -1;
  }

  private static boolean isPrimitiveDescriptor(char c) {
    return c == 'V' || c == 'Z' || c == 'B' || c == 'C' || c == 'S'
        || c == 'I' || c == 'J' || c == 'F' || c == 'D';
  }

  private static int loadOpcode(String descriptor) {
    if ("J".equals(descriptor)) {
      return Opcodes.LLOAD;
    }
    if ("F".equals(descriptor)) {
      return Opcodes.FLOAD;
    }
    if ("D".equals(descriptor)) {
      return Opcodes.DLOAD;
    }
    if (descriptor.startsWith("L") || descriptor.startsWith("[")) {
      return Opcodes.ALOAD;
    }
    return Opcodes.ILOAD;
  }

  /**
   * descriptor is null only when the return type could not be parsed, and that case falls through
   * to IRETURN.
   */
  private static int returnOpcode(String descriptor) {
    if ("V".equals(descriptor)) {
      return Opcodes.RETURN;
    }
    if ("J".equals(descriptor)) {
      return Opcodes.LRETURN;
    }
    if ("F".equals(descriptor)) {
      return Opcodes.FRETURN;
    }
    if ("D".equals(descriptor)) {
      return Opcodes.DRETURN;
    }
    return descriptor != null && (descriptor.startsWith("L") || descriptor.startsWith("["))
        ? Opcodes.ARETURN
        : Opcodes.IRETURN;
  }

  /**
   * long and double fill two local slots under JVM rules; every other type, including arrays of
   * long or double, fills one.
   */
  private static int slotCount(String descriptor) {
    return ("J".equals(descriptor) || "D".equals(descriptor)) ? 2 : 1;
  }

  private static int localSlotCount(List<String> descriptors) {
    int count = 0;
    for (String descriptor : descriptors) {
      count += slotCount(descriptor);
    }
    return count;
  }

  public XL16URuntimeHookAsmEmitterResult getEmitterResult() {
    return emitterResult;
  }

  public String getMethodDescriptor() {
    return methodDescriptor;
  }

  public List<String> getArgumentDescriptors() {
    return argumentDescriptors;
  }

  public int getArgumentCount() {
    return argumentDescriptors.size();
  }

  public String getReturnDescriptor() {
    return returnDescriptor;
  }

  public int getReturnOpcode() {
    return returnOpcode;
  }

  public int getLocalSlotCount() {
    return localSlotCount;
  }

  public int getRuntimeHookEmissionCount() {
    return runtimeHookEmissionCount;
  }

  public int getRangeCheckRuntimeHookEmissionCount() {
    return emitterResult.getRangeCheckEmissionCount();
  }

  public boolean hasRangeCheckRuntimeHookEmissions() {
    return getRangeCheckRuntimeHookEmissionCount() > 0;
  }

  public int getPhysicalValueRuntimeHookEmissionCount() {
    return emitterResult.getPhysicalValueEmissionCount();
  }

  public boolean hasPhysicalValueRuntimeHookEmissions() {
    return getPhysicalValueRuntimeHookEmissionCount() > 0;
  }

  /**
   * True only when there is exactly one emission and the emitter also counts it as a
   * physical-value emission.
   */
  public boolean isSinglePhysicalValueRuntimeHookBody() {
    return runtimeHookEmissionCount == 1 && getPhysicalValueRuntimeHookEmissionCount() == 1;
  }

  public boolean supportsSingleRuntimeHookBody() {
    return singleRuntimeHookBodySupported;
  }

  /**
   * The order matters: the arguments must be on the operand stack before the hook instructions use
   * them, and the return opcode must close the body. The returned value comes from
   * emitterResult.emitTo and does not include the argument loads or the return.
   */
  public int emitBodyTo(MethodVisitor method) {
    XL16UContracts.requireNotNull(method, "method");
    loadMethodArguments(method);
    int emitted = emitterResult.emitTo(method);
    method.visitInsn(returnOpcode);
    return emitted;
  }

  public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
      String artifactOwnerInternalName,
      String methodName) {
    return XL16URuntimeHookBytecodeArtifact.fromRuntimeHookMethodBodyTemplate(
        this,
        artifactOwnerInternalName,
        methodName);
  }

  /**
   * Local indices start at 0 with no receiver slot and advance by each argument's slot width; for
   * (JI)V this emits LLOAD 0 and then ILOAD 2.
   */
  private void loadMethodArguments(MethodVisitor method) {
    int local = 0;
    for (String argument : argumentDescriptors) {
      method.visitVarInsn(loadOpcode(argument), local);
      local += slotCount(argument);
    }
  }

  public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
    return emitterResult.getExecutionState();
  }

  public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
    return emitterResult.getExecutionBlockers();
  }

  public int getExecutionBlockerCount() {
    return emitterResult.getExecutionBlockerCount();
  }

  public boolean scheduledForAstOwnedBackendExecution() {
    return emitterResult.scheduledForAstOwnedBackendExecution();
  }

  public boolean waitingForBackendExecutionReadiness() {
    return emitterResult.waitingForBackendExecutionReadiness();
  }

  public boolean readyForRuntimeHookMethodBodyTemplate() {
    return !runtimeHookMethodBodyTemplateBlocked;
  }

  public boolean blocksRuntimeHookMethodBodyTemplate() {
    return runtimeHookMethodBodyTemplateBlocked;
  }
}
