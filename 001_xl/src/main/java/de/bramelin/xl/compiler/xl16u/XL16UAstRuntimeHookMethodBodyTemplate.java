/*
 * Describes the JVM method body that wraps the emitted AST runtime-hook snippets. The constructor
 * takes the first emission's descriptor, or "()V" when there is none, and parses it by hand into
 * argument descriptors, a return descriptor, a return opcode and an argument slot count. It then
 * decides whether the emissions form a single body or a compound one whose snippets all share that
 * descriptor. emitBodyTo writes the snippets in order, drops every intermediate result and closes
 * with the derived return opcode. The blocked flag combines the upstream fallback flag with failed
 * parsing and with several emissions whose descriptors differ.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

final class XL16UAstRuntimeHookMethodBodyTemplate {
    private final XL16UAstRuntimeHookBytecodeEmissionResult emissionResult;
    private final String methodDescriptor;
    private final List<String> argumentDescriptors;
    private final String returnDescriptor;
    private final int returnOpcode;
    private final int localSlotCount;
    private final int emissionCount;
    private final boolean singleRuntimeHookBodySupported;
    private final boolean compoundRuntimeHookBodySupported;
    private final boolean methodBodyTemplateBlocked;

    static XL16UAstRuntimeHookMethodBodyTemplate fromEmissionResult(XL16UAstRuntimeHookBytecodeEmissionResult
            emissionResult) {
        return new XL16UAstRuntimeHookMethodBodyTemplate(emissionResult);
    }

    private XL16UAstRuntimeHookMethodBodyTemplate(XL16UAstRuntimeHookBytecodeEmissionResult emissionResult) {
        this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
        // Worked example: "(I[JLjava/lang/String;)D" gives the arguments "I", "[J" and
        // "Ljava/lang/String;", return "D", opcode DRETURN and 3 slots. Only a bare "J" or "D"
        // takes two slots, and an array takes one.
        this.methodDescriptor = determineMethodDescriptor(emissionResult);
        this.argumentDescriptors = Collections.unmodifiableList(argumentDescriptors(methodDescriptor));
        this.returnDescriptor = returnDescriptor(methodDescriptor);
        this.returnOpcode = returnOpcode(returnDescriptor);
        this.localSlotCount = localSlotCount(argumentDescriptors);
        this.emissionCount = emissionResult.getEmissionCount();
        // Zero emissions also count as a single body, and with the "()V" default the body is just
        // RETURN.
        this.singleRuntimeHookBodySupported = emissionCount <= 1;
        this.compoundRuntimeHookBodySupported = supportsCompoundRuntimeHookBody(emissionResult, methodDescriptor);
        // Several emissions with differing descriptors leave both body kinds unsupported, and that
        // blocks the template.
        this.methodBodyTemplateBlocked = emissionResult.requiresCompatibilitySourceFallback()
                || methodDescriptor == null || returnDescriptor == null
                || (!singleRuntimeHookBodySupported && !compoundRuntimeHookBodySupported);
    }

    private static String determineMethodDescriptor(XL16UAstRuntimeHookBytecodeEmissionResult emissionResult) {
        XL16UAstRuntimeHookBytecodeEmissionResult.Emission emission = emissionResult.getFirstEmission();
        return emission == null ? "()V" : emission.getMethodDescriptor();
    }

    private static boolean supportsCompoundRuntimeHookBody(XL16UAstRuntimeHookBytecodeEmissionResult emissionResult,
            String methodDescriptor) {
        // The loop also checks the first emission, which always matches because the descriptor
        // came from it.
        if (emissionResult.getEmissionCount() <= 1 || methodDescriptor == null) {
            return false;
        }
        for (XL16UAstRuntimeHookBytecodeEmissionResult.Emission emission : emissionResult.getEmissions()) {
            if (!methodDescriptor.equals(emission.getMethodDescriptor())) {
                return false;
            }
        }
        return true;
    }

    private static List<String> argumentDescriptors(String descriptor) {
        ArrayList<String> arguments = new ArrayList<String>();
        if (descriptor == null) {
            return arguments;
        }
        // The descriptor must start with '('. A missing ')' makes indexOf return -1, which fails
        // the close < open test.
        int open = descriptor.indexOf('(');
        int close = descriptor.indexOf(')', open);
        if (open != 0 || close < open) {
            return arguments;
        }
        int index = open + 1;
        while (index < close) {
            int end = nextDescriptorEnd(descriptor, index, close);
            // One malformed element discards the arguments parsed so far, so the result is empty
            // rather than partial. For "(I[)V", "I" parses, then the bare '[' runs into ')' and
            // the whole list is dropped.
            if (end < 0) {
                return new ArrayList<String>();
            }
            arguments.add(descriptor.substring(index, end));
            index = end;
        }
        return arguments;
    }

    private static String returnDescriptor(String descriptor) {
        if (descriptor == null) {
            return null;
        }
        int close = descriptor.indexOf(')');
        // Null when there is no ')' or nothing follows it, as in "(I)", and that null blocks the
        // template.
        if (close < 0 || close + 1 >= descriptor.length()) {
            return null;
        }
        return descriptor.substring(close + 1);
    }

    /**
     * Returns the index just past one field descriptor that begins at start, or -1. Leading '['
     * dimensions are skipped. A primitive letter then takes one character, and an 'L' type runs to
     * its ';', which must fall before limit. 'V' is accepted here too, because
     * isPrimitiveDescriptor includes it.
     */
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
            return semicolon < index || semicolon >= limit ? -1 : semicolon + 1;
        }
        return -1;
    }

    private static boolean isPrimitiveDescriptor(char c) {
        return c == 'V' || c == 'Z' || c == 'B' || c == 'C' || c == 'S' || c == 'I' || c == 'J' || c == 'F'
                || c == 'D';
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
        if (descriptor != null && (descriptor.startsWith("L") || descriptor.startsWith("["))) {
            return Opcodes.ARETURN;
        }
        return Opcodes.IRETURN;
    }

    /**
     * Counts JVM words for one descriptor: V takes none, J and D take two, and everything else
     * takes one, including references and arrays such as "[D".
     */
    private static int slotCount(String descriptor) {
        if ("V".equals(descriptor)) {
            return 0;
        }
        if ("J".equals(descriptor) || "D".equals(descriptor)) {
            return 2;
        }
        return 1;
    }

    /**
     * Sums argument words only, with no slot for a receiver, so "(JI)V" gives 3.
     */
    private static int localSlotCount(List<String> descriptors) {
        int count = 0;
        for (String descriptor : descriptors) {
            count += slotCount(descriptor);
        }
        return count;
    }

    /**
     * Returns the emission result from which this method-body template was produced.
     */
    public XL16UAstRuntimeHookBytecodeEmissionResult getEmissionResult() {
        return emissionResult;
    }

    /**
     * Returns the method descriptor of the first emission, or "()V" when there is none.
     */
    public String getMethodDescriptor() {
        return methodDescriptor;
    }

    /**
     * Returns the argument type descriptors extracted from the method descriptor.
     */
    public List<String> getArgumentDescriptors() {
        return argumentDescriptors;
    }

    /**
     * Returns the number of declared JVM method arguments.
     */
    public int getArgumentCount() {
        return argumentDescriptors.size();
    }

    /**
     * Returns the JVM return descriptor extracted from the method descriptor.
     */
    public String getReturnDescriptor() {
        return returnDescriptor;
    }

    /**
     * Returns the JVM return opcode that must close the generated method body.
     */
    public int getReturnOpcode() {
        return returnOpcode;
    }

    /**
     * Returns the number of JVM local slots reserved for declared arguments.
     */
    public int getLocalSlotCount() {
        return localSlotCount;
    }

    /**
     * Returns the number of AST runtime-hook snippets represented by this body.
     */
    public int getEmissionCount() {
        return emissionCount;
    }

    /**
     * Returns true when this template describes a zero-snippet or one-snippet AST method body.
     */
    public boolean supportsSingleRuntimeHookBody() {
        return singleRuntimeHookBodySupported;
    }

    /**
     * Returns true when this template describes two or more AST method-body snippets that all share
     * one method descriptor.
     */
    public boolean supportsCompoundRuntimeHookBody() {
        return compoundRuntimeHookBodySupported;
    }

    /**
     * Emits this AST-owned method-body template into a JVM method visitor.
     *
     * <p>Each emission is written in order; the return value of every emission but the last is
     * popped, and the body is closed with the return opcode.</p>
     */
    public int emitBodyTo(MethodVisitor visitor) {
        XL16UContracts.requireNotNull(visitor, "visitor");
        // The count is the sum of what each emission reports and leaves out the POP instructions
        // and the closing return added here. Emission runs whether or not the template is blocked.
        int emitted = 0;
        List<XL16UAstRuntimeHookBytecodeEmissionResult.Emission> emissions = emissionResult.getEmissions();
        for (int i = 0; i < emissions.size(); i++) {
            XL16UAstRuntimeHookBytecodeEmissionResult.Emission emission = emissions.get(i);
            emitted += emission.emitTo(visitor);
            if (i + 1 < emissions.size()) {
                // Every snippet but the last leaves a value of the return type on the stack, so it
                // is discarded here. With three "()J" snippets the body is snippet, POP2, snippet,
                // POP2, snippet, LRETURN. The shared-descriptor rule for compound bodies is what
                // lets one descriptor serve every snippet.
                emitDiscardReturnValue(visitor, returnDescriptor);
            }
        }
        visitor.visitInsn(returnOpcode);
        return emitted;
    }

    private static void emitDiscardReturnValue(MethodVisitor visitor, String descriptor) {
        // A void result has no slots, so nothing is popped between void snippets.
        int slots = slotCount(descriptor);
        if (slots == 1) {
            visitor.visitInsn(Opcodes.POP);
        } else if (slots == 2) {
            visitor.visitInsn(Opcodes.POP2);
        }
    }

    /**
     * Returns true only when this body template can support AST method-body emission.
     */
    public boolean readyForAstRuntimeHookMethodBodyTemplate() {
        return !methodBodyTemplateBlocked;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return methodBodyTemplateBlocked;
    }
}
