/*
 * Turns a single intrinsic-call emission into the bytecode of a complete method whose arguments
 * sit in local slots from slot 0. The constructor reads the method descriptor of the first
 * emission and splits it into one-character primitive argument descriptors and a return
 * descriptor. From those it derives the return opcode and the number of local slots the arguments
 * take. emitBodyTo then loads each argument from consecutive slots, has the emission write its
 * invoke, and ends with the matching return. All derived values are fixed at construction, and the
 * blocked flag records when the emission result cannot serve as one such body.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Describes the straight-line bytecode method body around one AST-owned
 * intrinsic-call bytecode emission.
 *
 * <p>This class does not create a {@code JVM} class or load a method. It derives
 * the argument descriptors, local slot count and return opcode from the emitted
 * invocation descriptor, and can emit a body that loads the arguments from local
 * slots, invokes the intrinsic target and returns its result.</p>
 */
final class XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate {
    private final XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult emissionResult;
    private final String methodDescriptor;
    private final List<String> argumentDescriptors;
    private final String returnDescriptor;
    private final int returnOpcode;
    private final int localSlotCount;
    /**
     * True when the emission result is not ready, the descriptor or its return part is missing, or
     * more than one emission exists, since the body only ever invokes the first emission.
     */
    private final boolean methodBodyTemplateBlocked;

    static XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate fromEmissionResult(
            XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult emissionResult) {
        return new XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate(emissionResult);
    }

    private XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate(
            XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult emissionResult) {
        this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
        // Each derived field is computed from the one before it, so this order must stay:
        // descriptor, then argument and return descriptors, then return opcode and slot count.
        this.methodDescriptor = determineMethodDescriptor(emissionResult);
        this.argumentDescriptors = Collections.unmodifiableList(argumentDescriptors(methodDescriptor));
        this.returnDescriptor = returnDescriptor(methodDescriptor);
        this.returnOpcode = returnOpcode(returnDescriptor);
        this.localSlotCount = localSlotCount(argumentDescriptors);
        this.methodBodyTemplateBlocked = !emissionResult.readyForAstOwnedIntrinsicCallBytecodeEmission()
                || methodDescriptor == null || returnDescriptor == null || emissionResult.getEmissionCount() > 1;
    }

    private static String determineMethodDescriptor(
            XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult emissionResult) {
        XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult
                .IntrinsicCallBytecodeEmission emission = emissionResult.getFirstEmission();
        // With no emission the body becomes a bare void method: "()V" yields no arguments and a
        // RETURN. A present emission may still report a null descriptor, which later blocks the
        // template.
        return emission == null ? "()V" : emission.getMethodDescriptor();
    }

    /**
     * Parses the parameter part of a descriptor: "(DD)D" gives ["D", "D"] and "(D)D" gives ["D"].
     * A null or malformed descriptor gives an empty list. So does any parameter that is not a
     * one-character primitive, such as an object or array type, because one unreadable parameter
     * discards the whole list.
     */
    private static List<String> argumentDescriptors(String descriptor) {
        ArrayList<String> arguments = new ArrayList<String>();
        if (descriptor == null) {
            return arguments;
        }
        int open = descriptor.indexOf('(');
        int close = descriptor.indexOf(')', open);
        // The descriptor must begin with '(' and contain a later ')'; otherwise it is treated as
        // having no arguments.
        if (open != 0 || close < open) {
            return arguments;
        }
        for (int i = open + 1; i < close;) {
            int end = nextDescriptorEnd(descriptor, i, close);
            if (end < 0) {
                return new ArrayList<String>();
            }
            arguments.add(descriptor.substring(i, end));
            i = end;
        }
        return arguments;
    }

    private static int nextDescriptorEnd(String descriptor, int start, int limit) {
        if (start >= limit) {
            return -1;
        }
        // Only the eight primitive codes are accepted, each exactly one character long, so a
        // descriptor always ends one position later; -1 marks a parameter this parser cannot read.
        return "ZBCSIJFD".indexOf(descriptor.charAt(start)) >= 0 ? start + 1 : -1;
    }

    private static String returnDescriptor(String descriptor) {
        if (descriptor == null) {
            return null;
        }
        int close = descriptor.indexOf(')');
        // Takes everything after the first ')', so "(DD)D" gives "D". A missing ')' or an empty
        // tail yields null, which blocks the template.
        return close < 0 || close + 1 >= descriptor.length() ? null : descriptor.substring(close + 1);
    }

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
        return Opcodes.IRETURN;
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
        // Int-like arguments (Z, B, C, S, I) are loaded with ILOAD because the JVM keeps them as
        // ints in local slots.
        return Opcodes.ILOAD;
    }

    /**
     * Long and double values take two local slots on the JVM and every other primitive takes one;
     * "V" and null take none.
     */
    private static int slotCount(String descriptor) {
        if (descriptor == null || "V".equals(descriptor)) {
            return 0;
        }
        return "J".equals(descriptor) || "D".equals(descriptor) ? 2 : 1;
    }

    /**
     * Sums the slots of all arguments, e.g. "(DD)D" needs 2 + 2 = 4 and "(JI)V" needs 2 + 1 = 3.
     */
    private static int localSlotCount(List<String> descriptors) {
        int count = 0;
        for (String descriptor : descriptors) {
            count += slotCount(descriptor);
        }
        return count;
    }

    public XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult getEmissionResult() {
        return emissionResult;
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

    /**
     * Writes the body and returns only the count reported by the invoke emission; the loads and
     * the return are not counted. For "(DD)D" the sequence is DLOAD 0, DLOAD 2, the invoke, then
     * DRETURN.
     */
    public int emitBodyTo(MethodVisitor visitor) {
        XL16UContracts.requireNotNull(visitor, "visitor");
        XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult.IntrinsicCallBytecodeEmission emission = emissionResult
                .getFirstEmission();
        if (emission == null) {
            // Without an emission only the return opcode is written, a lone RETURN under the "()V"
            // default, and zero is reported.
            visitor.visitInsn(returnOpcode);
            return 0;
        }
        int localIndex = 0;
        for (String argumentDescriptor : argumentDescriptors) {
            visitor.visitVarInsn(loadOpcode(argumentDescriptor), localIndex);
            // The slot index advances by the width of each argument, so after a double or long the
            // next argument is two slots further on.
            localIndex += slotCount(argumentDescriptor);
        }
        int emitted = emission.emitInvokeTo(visitor);
        visitor.visitInsn(returnOpcode);
        return emitted;
    }

    public boolean readyForAstOwnedIntrinsicCallMethodBodyTemplate() {
        return !methodBodyTemplateBlocked;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return methodBodyTemplateBlocked;
    }
}
