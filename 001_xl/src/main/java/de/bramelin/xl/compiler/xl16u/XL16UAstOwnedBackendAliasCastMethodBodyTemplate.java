/*
 * Builds the JVM method body that chains together the alias-cast emissions of one emission result.
 * The constructor derives a one-argument descriptor from the first emission's helper descriptor:
 * it keeps that helper's first numeric argument and its return type. From that descriptor it
 * precomputes the return opcode and the local-slot count. emitBodyTo then writes each emission's
 * prefix, loads the value, writes the suffix, and stores intermediate results in a temporary local
 * between emissions. The template is blocked when the emission result is not ready or the derived
 * descriptor lacks exactly one argument and a return type.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

final class XL16UAstOwnedBackendAliasCastMethodBodyTemplate {

    private final XL16UAstOwnedBackendAliasCastBytecodeEmissionResult emissionResult;
    private final String methodDescriptor;
    private final List<String> argumentDescriptors;
    private final String returnDescriptor;
    private final int returnOpcode;
    private final int localSlotCount;
    /**
     * With no emissions the descriptor is ()V, which has zero arguments, so that case is blocked
     * as well.
     */
    private final boolean methodBodyTemplateBlocked;

    static XL16UAstOwnedBackendAliasCastMethodBodyTemplate fromEmissionResult(
            XL16UAstOwnedBackendAliasCastBytecodeEmissionResult emissionResult) {
        return new XL16UAstOwnedBackendAliasCastMethodBodyTemplate(emissionResult);
    }

    private XL16UAstOwnedBackendAliasCastMethodBodyTemplate(
            XL16UAstOwnedBackendAliasCastBytecodeEmissionResult emissionResult) {
        this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
        this.methodDescriptor = determineMethodDescriptor(emissionResult);
        this.argumentDescriptors = Collections.unmodifiableList(argumentDescriptors(methodDescriptor));
        this.returnDescriptor = returnDescriptor(methodDescriptor);
        this.returnOpcode = returnOpcode(returnDescriptor);
        this.localSlotCount = determineLocalSlotCount(argumentDescriptors, emissionResult);
        this.methodBodyTemplateBlocked = !emissionResult.readyForAstOwnedAliasCastBytecodeEmission()
                || methodDescriptor == null
                || returnDescriptor == null
                || argumentDescriptors.size() != 1;
    }

    /**
     * Example: a helper descriptor of (Ljava/lang/String;D)D yields (D)D, because D is the first
     * argument that is one of I, J, F or D. A helper with no parseable argument, no return type or
     * no numeric argument gives null.
     */
    private static String determineMethodDescriptor(
            XL16UAstOwnedBackendAliasCastBytecodeEmissionResult emissionResult) {
        XL16UAstOwnedBackendAliasCastBytecodeEmissionResult.AliasCastBytecodeEmission emission =
                emissionResult.getFirstEmission();
        if (emission == null) {
            return "()V";
        }
        List<String> helperArguments = argumentDescriptors(emission.getMethodDescriptor());
        String returnDescriptor = returnDescriptor(emission.getMethodDescriptor());
        if (helperArguments.isEmpty() || returnDescriptor == null) {
            return null;
        }
        String valueDescriptor = firstNumericArgumentDescriptor(helperArguments);
        return valueDescriptor == null ? null : "(" + valueDescriptor + ")" + returnDescriptor;
    }

    private static String firstNumericArgumentDescriptor(List<String> descriptors) {
        for (String descriptor : descriptors) {
            if (isNumericDescriptor(descriptor)) {
                return descriptor;
            }
        }
        return null;
    }

    private static boolean isNumericDescriptor(String descriptor) {
        return "I".equals(descriptor)
                || "J".equals(descriptor)
                || "F".equals(descriptor)
                || "D".equals(descriptor);
    }

    private static List<String> argumentDescriptors(String descriptor) {
        ArrayList<String> arguments = new ArrayList<>();
        if (descriptor == null) {
            return arguments;
        }
        int open = descriptor.indexOf('(');
        int close = descriptor.indexOf(')', open);
        if (open != 0 || close < open) {
            return arguments;
        }
        int index = open + 1;
        while (index < close) {
            int end = nextDescriptorEnd(descriptor, index, close);
            if (end < 0) {
                return new ArrayList<>();
            }
            arguments.add(descriptor.substring(index, end));
            index = end;
        }
        return arguments;
    }

    /**
     * Returns the index just past the argument that starts at start. It returns -1 for an unknown
     * tag, or when an object descriptor's semicolon lies past the closing parenthesis.
     */
    private static int nextDescriptorEnd(String descriptor, int start, int limit) {
        if (start >= limit) {
            return -1;
        }
        char c = descriptor.charAt(start);
        if ("ZBCSIJFD".indexOf(c) >= 0) {
            return start + 1;
        }
        if (c == 'L') {
            int semicolon = descriptor.indexOf(';', start);
            return semicolon > start && semicolon < limit ? semicolon + 1 : -1;
        }
        return -1;
    }

    /**
     * Takes the text after the first closing parenthesis, so (I)J gives J. It returns null when
     * there is no parenthesis or nothing follows it.
     */
    private static String returnDescriptor(String descriptor) {
        if (descriptor == null) {
            return null;
        }
        int close = descriptor.indexOf(')');
        return close >= 0 && close + 1 < descriptor.length()
                ? descriptor.substring(close + 1)
                : null;
    }

    /**
     * Descriptors other than V, J, F and D fall through to IRETURN. That is the JVM opcode for
     * int-sized values such as I, Z, B, C and S.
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
        return Opcodes.ILOAD;
    }

    private static int storeOpcode(String descriptor) {
        if ("J".equals(descriptor)) {
            return Opcodes.LSTORE;
        }
        if ("F".equals(descriptor)) {
            return Opcodes.FSTORE;
        }
        if ("D".equals(descriptor)) {
            return Opcodes.DSTORE;
        }
        return Opcodes.ISTORE;
    }

    /**
     * long and double take two JVM local slots; every other non-void value takes one.
     */
    private static int slotCount(String descriptor) {
        if (descriptor == null || "V".equals(descriptor)) {
            return 0;
        }
        return "J".equals(descriptor) || "D".equals(descriptor) ? 2 : 1;
    }

    private static int localSlotCount(List<String> descriptors) {
        int count = 0;
        for (String descriptor : descriptors) {
            count += slotCount(descriptor);
        }
        return count;
    }

    /**
     * With more than one emission, an extra local sized by the return type is reserved after the
     * arguments to hold the intermediate result. Example: (J)D with two emissions gives 2 slots
     * for the long plus 2 for the double, so 4.
     */
    private static int determineLocalSlotCount(List<String> descriptors,
            XL16UAstOwnedBackendAliasCastBytecodeEmissionResult emissionResult) {
        int arguments = localSlotCount(descriptors);
        return emissionResult.getEmissionCount() > 1
                ? arguments + slotCount(returnDescriptor(determineMethodDescriptor(emissionResult)))
                : arguments;
    }

    public XL16UAstOwnedBackendAliasCastBytecodeEmissionResult getEmissionResult() {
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
     * Returns the sum of what each emitSuffixAfterValueTo call reports. With no emissions it
     * writes only the return instruction and returns 0. Otherwise it needs at least one argument
     * descriptor, because get(0) throws IndexOutOfBoundsException on an empty list.
     */
    public int emitBodyTo(MethodVisitor visitor) {
        XL16UContracts.requireNotNull(visitor, "visitor");
        if (emissionResult.getEmissionCount() == 0) {
            visitor.visitInsn(returnOpcode);
            return 0;
        }

        String valueDescriptor = argumentDescriptors.get(0);
        int emitted = 0;
        boolean valueOnStack = false;
        // Intermediate results between chained emissions are kept in a temporary local.
        int tempLocal = localSlotCount(argumentDescriptors);
        for (int i = 0; i < emissionResult.getEmissions().size(); i++) {
            XL16UAstOwnedBackendAliasCastBytecodeEmissionResult.AliasCastBytecodeEmission emission =
                    emissionResult.getEmissions().get(i);
            // Prefix operands are pushed first, so they sit beneath the value that the suffix then
            // consumes.
            if (emission.getPrefixOperandCount() > 0) {
                emission.emitPrefixBeforeValueTo(visitor);
            }
            if (!valueOnStack) {
                visitor.visitVarInsn(loadOpcode(valueDescriptor), i == 0 ? 0 : tempLocal);
            }
            emitted += emission.emitSuffixAfterValueTo(visitor);
            valueOnStack = true;
            // Only results that feed another emission are stored; the last result stays on the
            // stack for the final return.
            if (i + 1 < emissionResult.getEmissions().size()) {
                visitor.visitVarInsn(storeOpcode(returnDescriptor), tempLocal);
                valueOnStack = false;
            }
        }
        visitor.visitInsn(returnOpcode);
        return emitted;
    }

    public boolean readyForAstOwnedAliasCastMethodBodyTemplate() {
        return !methodBodyTemplateBlocked;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return methodBodyTemplateBlocked;
    }
}
