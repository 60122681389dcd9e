/*
 * Builds the method body of a one-parameter projection helper from the first emission of a
 * bytecode emission result. From that emission's descriptor, the constructor keeps the first
 * argument and the return type, then derives the matching return opcode and the local slot count.
 * It blocks the template unless the emission result is ready and exactly one argument was parsed.
 * emitBodyTo then writes a load of local 0, the emission's own instructions and a return, without
 * consulting the blocked flag itself.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Method-body template for one physical-projection helper.
 */
final class XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate {

    private final XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult emissionResult;
    private final String methodDescriptor;
    private final List<String> argumentDescriptors;
    private final String returnDescriptor;
    /**
     * Return instruction for the return descriptor, chosen once here and reused by every
     * emitBodyTo call.
     */
    private final int returnOpcode;
    /**
     * Locals taken by the parameters: 2 for J or D and 1 otherwise; no receiver slot is counted.
     */
    private final int localSlotCount;
    private final boolean methodBodyTemplateBlocked;

    static XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate fromEmissionResult(
        final XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult emissionResult
    ) {
        return new XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate(
            emissionResult
        );
    }

    private XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate(
        final XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult emissionResult
    ) {
        this.emissionResult = XL16UContracts.requireNotNull(
            emissionResult,
            "emissionResult"
        );
        this.methodDescriptor = determineMethodDescriptor(emissionResult);
        this.argumentDescriptors = Collections.unmodifiableList(
            argumentDescriptors(methodDescriptor)
        );
        this.returnDescriptor = returnDescriptor(methodDescriptor);
        this.returnOpcode = returnOpcode(returnDescriptor);
        this.localSlotCount = localSlotCount(argumentDescriptors);
        // With no emission the descriptor is "()V", whose empty argument list still blocks the
        // template.
        this.methodBodyTemplateBlocked =
            !emissionResult.readyForAstOwnedPhysicalProjectionBytecodeEmission()
            || methodDescriptor == null
            || returnDescriptor == null
            || argumentDescriptors.size() != 1;
    }

    private static String determineMethodDescriptor(
        final XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult emissionResult
    ) {
        final de.bramelin.xl.compiler.xl16u
            .XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult
            .ProjectionBytecodeEmission emission;
        emission = emissionResult.getFirstEmission();

        if (emission == null) {
            // With no emission the helper gets a no-argument void descriptor, and emitBodyTo
            // writes a bare RETURN for it.
            return "()V";
        }

        final String helperDescriptor = emission.getMethodDescriptor();
        final List<String> helperArguments = argumentDescriptors(
            helperDescriptor
        );
        final String returnDescriptor = returnDescriptor(helperDescriptor);

        // A helper descriptor that does not parse, or that has no arguments, leaves the descriptor
        // null, which blocks the template.
        if (helperArguments.isEmpty() || returnDescriptor == null) {
            return null;
        }

        // Example: the helper descriptor "(DI)D" becomes "(D)D", and any further arguments are
        // dropped.
        return "(" + helperArguments.get(0) + ")" + returnDescriptor;
    }

    private static List<String> argumentDescriptors(final String descriptor) {
        final ArrayList<String> arguments = new ArrayList<String>();

        if (descriptor == null) {
            return arguments;
        }

        final int open = descriptor.indexOf('(');
        final int close = descriptor.indexOf(')', open);

        // Unlike the request-side parser, '(' must be the very first character here; otherwise no
        // arguments are returned.
        if (open != 0 || close < open) {
            return arguments;
        }

        int index = open + 1;
        while (index < close) {
            final int end = nextDescriptorEnd(descriptor, index, close);
            if (end < 0) {
                // An unrecognised character drops everything parsed so far, so the argument count
                // becomes 0 and the template is blocked.
                return new ArrayList<String>();
            }
            arguments.add(descriptor.substring(index, end));
            index = end;
        }

        return arguments;
    }

    private static String returnDescriptor(final String descriptor) {
        if (descriptor == null) {
            return null;
        }

        final int close = descriptor.indexOf(')');
        if (close < 0 || close + 1 >= descriptor.length()) {
            return null;
        }

        return descriptor.substring(close + 1);
    }

    private static int nextDescriptorEnd(
        final String descriptor,
        final int start,
        final int limit
    ) {
        if (start >= limit) {
            return -1;
        }

        final char c = descriptor.charAt(start);

        // Only primitive letters are accepted as arguments; V, object and array descriptors stop
        // the parse.
        if ("ZBCSIJFD".indexOf(c) >= 0) {
            return start + 1;
        }

        return -1;
    }

    private static int returnOpcode(final String descriptor) {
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
        if (
            descriptor != null &&
            (descriptor.startsWith("L") || descriptor.startsWith("["))
        ) {
            return Opcodes.ARETURN;
        }
        // Anything not listed, including null, falls back to IRETURN; a null descriptor blocks the
        // template anyway.
        return Opcodes.IRETURN;
    }

    /**
     * Picks the load instruction for the single parameter, grouping types the same way as
     * returnOpcode.
     */
    private static int loadOpcode(final String descriptor) {
        if ("J".equals(descriptor)) {
            return Opcodes.LLOAD;
        }
        if ("F".equals(descriptor)) {
            return Opcodes.FLOAD;
        }
        if ("D".equals(descriptor)) {
            return Opcodes.DLOAD;
        }
        if (
            descriptor != null &&
            (descriptor.startsWith("L") || descriptor.startsWith("["))
        ) {
            return Opcodes.ALOAD;
        }
        return Opcodes.ILOAD;
    }

    /**
     * Unlike the request-side count, an empty descriptor counts as 1 here, but the parser only
     * ever produces one-character descriptors.
     */
    private static int slotCount(final String descriptor) {
        if (descriptor == null || "V".equals(descriptor)) {
            return 0;
        }
        return "J".equals(descriptor) || "D".equals(descriptor) ? 2 : 1;
    }

    private static int localSlotCount(final List<String> descriptors) {
        int count = 0;
        for (String descriptor : descriptors) {
            count += slotCount(descriptor);
        }
        return count;
    }

    public XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult getEmissionResult() {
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
     * Returns the value emitAfterValueTo reports, or 0 when there is no emission.
     */
    public int emitBodyTo(final MethodVisitor visitor) {
        XL16UContracts.requireNotNull(visitor, "visitor");

        final de.bramelin.xl.compiler.xl16u
            .XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult
            .ProjectionBytecodeEmission emission = emissionResult.getFirstEmission();

        if (emission == null) {
            // For the "()V" case the whole body is a single RETURN.
            visitor.visitInsn(returnOpcode);
            return 0;
        }

        // Loads the parameter from local 0, which holds only for a method without a receiver; for
        // "(D)D" this is DLOAD 0. Throws IndexOutOfBoundsException if no argument was parsed, so
        // call this only on a ready template.
        visitor.visitVarInsn(loadOpcode(argumentDescriptors.get(0)), 0);
        // The emission appends its instructions with the parameter already on the operand stack.
        final int emitted = emission.emitAfterValueTo(visitor);
        // The return instruction follows the template's return descriptor, for example DRETURN
        // when it is "D".
        visitor.visitInsn(returnOpcode);

        return emitted;
    }

    public boolean readyForAstOwnedPhysicalProjectionMethodBodyTemplate() {
        return !methodBodyTemplateBlocked;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return methodBodyTemplateBlocked;
    }
}
