/*
 * Turns one array backend pipeline result into an emit-ready method body. The constructor reads
 * the runtime method descriptor of the pipeline's first bytecode emission and splits it into
 * argument and return descriptors with ASM Type. It fixes a single blocked flag that all later
 * queries read. emitBodyTo writes either ALOAD 0, the pipeline's after-value instructions and
 * ARETURN, or a bare RETURN when blocked. Fallback route queries pass through to the pipeline only
 * while the template is blocked and the pipeline itself asks for fallback.
 */
package de.bramelin.xl.compiler.xl16u;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Array-only method-body template built from one Array after-value backend pipeline result.
 *
 * <p>When ready, the emitted body loads the single array argument, emits the pipeline's
 * after-value instructions and returns the array. The template is blocked unless the pipeline is
 * ready and the runtime method descriptor takes exactly one array argument and returns an
 * array.</p>
 */
final class XL16UForeignBoundaryArrayMethodBodyTemplate {

    private final XL16UForeignBoundaryArrayBackendPipelineResult pipeline;
    private final String methodDescriptor;
    private final String argumentDescriptor;
    private final String returnDescriptor;
    private final boolean blocked;

    public static XL16UForeignBoundaryArrayMethodBodyTemplate fromPipeline(
            XL16UForeignBoundaryArrayBackendPipelineResult pipeline) {
        return new XL16UForeignBoundaryArrayMethodBodyTemplate(pipeline);
    }

    private XL16UForeignBoundaryArrayMethodBodyTemplate(
            XL16UForeignBoundaryArrayBackendPipelineResult pipeline) {
        this.pipeline = XL16UContracts.requireNotNull(pipeline, "pipeline");
        XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission emission =
                pipeline.getBytecodeEmissionResult().getFirstEmission();
        // "()V" is used when there is no emission so that the Type parsing below still gets a
        // valid descriptor: there are then no arguments, argumentDescriptor is null,
        // returnDescriptor is "V", and blocked ends up true.
        this.methodDescriptor = emission == null ? "()V" : emission.getRuntimeMethodDescriptor();
        Type[] arguments = Type.getArgumentTypes(methodDescriptor);
        // Null unless there is exactly one argument: "([I)[I" gives "[I", while "(II)[I" gives
        // null.
        this.argumentDescriptor = arguments.length == 1 ? arguments[0].getDescriptor() : null;
        this.returnDescriptor = Type.getReturnType(methodDescriptor).getDescriptor();
        // With a ready pipeline, "([I)[I" is not blocked, while "([I)I" is blocked because "I" is
        // not an array descriptor.
        this.blocked = !pipeline.readyForArrayBackendPipeline()
                || emission == null
                || arguments.length != 1
                || !isArrayDescriptor(argumentDescriptor)
                || !isArrayDescriptor(returnDescriptor);
    }

    private static boolean isArrayDescriptor(String descriptor) {
        // In JVM descriptors, array types and only array types begin with "[".
        return descriptor != null && descriptor.startsWith("[");
    }

    public XL16UForeignBoundaryArrayBackendPipelineResult getPipeline() {
        return pipeline;
    }

    public String getMethodDescriptor() {
        return methodDescriptor;
    }

    public String getArgumentDescriptor() {
        return argumentDescriptor;
    }

    public String getReturnDescriptor() {
        return returnDescriptor;
    }

    public int emitBodyTo(MethodVisitor visitor) {
        XL16UContracts.requireNotNull(visitor, "visitor");
        if (!readyForArrayMethodBodyTemplate()) {
            // A blocked body is a lone void return, and 0 instructions are reported.
            visitor.visitInsn(Opcodes.RETURN);
            return 0;
        }
        // Puts local 0 on the stack as a reference for the after-value instructions to work on;
        // the checks above ensure the descriptor has exactly one array parameter.
        visitor.visitVarInsn(Opcodes.ALOAD, 0);
        // only the pipeline's after-value instructions are counted
        int emitted = pipeline.emitAfterValueTo(visitor);
        // Returns the reference left on top of the stack; the descriptor check guarantees an array
        // return type.
        visitor.visitInsn(Opcodes.ARETURN);
        return emitted;
    }

    public boolean readyForArrayMethodBodyTemplate() {
        return !blocked;
    }

    public boolean requiresCompatibilitySourceFallback() {
        // A ready template never reports fallback, even if its pipeline would.
        return blocked && pipeline.requiresCompatibilitySourceFallback();
    }

    public String getFirstCompatibilityFallbackRouteKindId() {
        return requiresCompatibilitySourceFallback()
                ? pipeline.getFirstCompatibilityFallbackRouteKindId() : null;
    }

    public String getFirstCompatibilityFallbackRouteReason() {
        return requiresCompatibilitySourceFallback()
                ? pipeline.getFirstCompatibilityFallbackRouteReason() : null;
    }
}
