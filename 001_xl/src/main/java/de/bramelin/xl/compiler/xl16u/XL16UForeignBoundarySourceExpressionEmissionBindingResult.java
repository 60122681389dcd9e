/*
 * Pairs each prepared foreign-boundary bytecode emission with a binding that records the
 * conversion's callable, generated name, parameter index and name, descriptors and instruction
 * count, and decides whether that binding can be emitted. The constructor builds every binding in
 * emission order and then filters out those carrying an unsupported reason, so both lists are
 * fixed once the factory returns. Readiness queries combine whether every emission got a binding,
 * whether any binding is blocked, and the backend-unsupported conversion count read from the
 * conversion plan behind the emission result. A binding emits bytecode only when it has no
 * unsupported reason and throws IllegalStateException otherwise.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Binds prepared foreign-boundary bytecode emissions back to AST/source-owned
 * owners and their original source value expressions.
 * <p>
 * Bindings that are not ready for emission are kept and also listed separately
 * as unsupported bindings.
 */
final class XL16UForeignBoundarySourceExpressionEmissionBindingResult {

    private final XL16UForeignBoundaryBytecodeEmissionResult emissionResult;
    /**
     * One binding per emission, in the order getEmissions returns them; read-only after
     * construction.
     */
    private final List<ForeignBoundarySourceExpressionBinding> bindings;
    /**
     * Bindings whose unsupported reason is non-null, in the same order as in bindings.
     */
    private final List<ForeignBoundarySourceExpressionBinding> unsupportedBindings;

    static XL16UForeignBoundarySourceExpressionEmissionBindingResult fromEmissionResult(
        XL16UForeignBoundaryBytecodeEmissionResult emissionResult) {
        return new XL16UForeignBoundarySourceExpressionEmissionBindingResult(emissionResult);
    }

    private XL16UForeignBoundarySourceExpressionEmissionBindingResult(
        XL16UForeignBoundaryBytecodeEmissionResult emissionResult) {
        this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
        // The bindings field must be assigned before the next line, which filters that list to
        // find the blocked bindings.
        this.bindings = Collections.unmodifiableList(createBindings(emissionResult));
        this.unsupportedBindings = Collections.unmodifiableList(filterUnsupportedBindings(bindings));
    }

    private static List<ForeignBoundarySourceExpressionBinding> createBindings(
        XL16UForeignBoundaryBytecodeEmissionResult emissionResult) {
        // Presized to the reported emission count; the list still grows if getEmissions yields
        // more.
        ArrayList<ForeignBoundarySourceExpressionBinding> bindings =
            new ArrayList<ForeignBoundarySourceExpressionBinding>(emissionResult.getEmissionCount());
        for (XL16UForeignBoundaryBytecodeEmissionResult.ForeignBoundaryBytecodeEmission emission
            : emissionResult.getEmissions()) {
            // bindings.size() before the add is the 0-based position of this emission, so the
            // third emission gets index 2 and an id ending in #2.
            bindings.add(ForeignBoundarySourceExpressionBinding.fromEmission(emission, bindings.size()));
        }
        return bindings;
    }

    private static List<ForeignBoundarySourceExpressionBinding> filterUnsupportedBindings(
        List<ForeignBoundarySourceExpressionBinding> bindings) {
        ArrayList<ForeignBoundarySourceExpressionBinding> unsupported =
            new ArrayList<ForeignBoundarySourceExpressionBinding>();
        for (ForeignBoundarySourceExpressionBinding binding : bindings) {
            if (!binding.readyForForeignBoundarySourceExpressionEmission()) {
                unsupported.add(binding);
            }
        }
        return unsupported;
    }

    public XL16UForeignBoundaryBytecodeEmissionResult getEmissionResult() {
        return emissionResult;
    }

    public List<ForeignBoundarySourceExpressionBinding> getBindings() {
        return bindings;
    }

    public List<ForeignBoundarySourceExpressionBinding> getUnsupportedBindings() {
        return unsupportedBindings;
    }

    /** Returns the first bound source-expression site, or {@code null} for an empty result. */
    public ForeignBoundarySourceExpressionBinding getFirstBinding() {
        return bindings.isEmpty() ? null : bindings.get(0);
    }

    /** Returns the first blocked source-expression binding, or {@code null}. */
    public ForeignBoundarySourceExpressionBinding getFirstUnsupportedBinding() {
        return unsupportedBindings.isEmpty() ? null : unsupportedBindings.get(0);
    }

    public int getBindingCount() {
        return bindings.size();
    }

    public int getUnsupportedBindingCount() {
        return unsupportedBindings.size();
    }

    /**
     * Each binding with a reason appears in the unsupported list exactly once, so the difference
     * counts the ready ones: 5 bindings with 2 blocked gives 3.
     */
    public int getReadyBindingCount() {
        return getBindingCount() - getUnsupportedBindingCount();
    }

    /**
     * Recounted on each call by testing every binding, blocked ones included, against the stricter
     * stack-preserving scalar check.
     */
    public int getStackPreservingScalarBindingCount() {
        int count = 0;
        for (ForeignBoundarySourceExpressionBinding binding : bindings) {
            if (binding.isStackPreservingScalarForeignBoundaryBinding()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Comes from the conversion plan, not from the bindings, so it can be non-zero even when every
     * binding is ready.
     */
    public int getBackendUnsupportedConversionCount() {
        return getConversionPlanResult().getBackendUnsupportedParameterConversionCount();
    }

    public String getFirstBackendUnsupportedReason() {
        return getConversionPlanResult().getFirstBackendUnsupportedReason();
    }

    /**
     * Walks from the emission result through its bytecode plan, prepared work and request result
     * to the plan result that tracks backend support.
     */
    private XL16UForeignBoundaryConversionPlanResult getConversionPlanResult() {
        return emissionResult.getBytecodePlan()
            .getPreparedWork()
            .getRequestResult()
            .getPlanResult();
    }

    /**
     * Sums the recorded counts of all bindings, blocked ones included.
     */
    public int getEmittedInstructionCount() {
        int count = 0;
        for (ForeignBoundarySourceExpressionBinding binding : bindings) {
            count += binding.getEmittedInstructionCount();
        }
        return count;
    }

    /**
     * Compares against getEmissionCount rather than the emissions list that createBindings walked,
     * so it is true only when those two agree.
     */
    public boolean boundEveryForeignBoundaryEmission() {
        return getBindingCount() == emissionResult.getEmissionCount();
    }

    public boolean readyForForeignBoundarySourceExpressionEmissionBindings() {
        return boundEveryForeignBoundaryEmission() && unsupportedBindings.isEmpty();
    }

    /**
     * Stricter than readyForCurrentForeignBoundaryBackend: every binding must also pass the
     * stack-preserving scalar check, so one ready binding that fails it makes this false.
     */
    public boolean readyForStackPreservingScalarForeignBoundaryBackend() {
        return readyForForeignBoundarySourceExpressionEmissionBindings()
            && getBindingCount() == getStackPreservingScalarBindingCount()
            && getBackendUnsupportedConversionCount() == 0;
    }

    public boolean readyForCurrentForeignBoundaryBackend() {
        return readyForForeignBoundarySourceExpressionEmissionBindings()
            && getBackendUnsupportedConversionCount() == 0;
    }

    /**
     * Not the negation of readyForCurrentForeignBoundaryBackend: if no binding is blocked and the
     * plan reports no backend gaps but the binding and emission counts differ, both methods return
     * false.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return !unsupportedBindings.isEmpty() || getBackendUnsupportedConversionCount() > 0;
    }

    /**
     * Captures the emission's conversion data once at construction and derives every readiness
     * answer from the single unsupportedReason field.
     */
    public static final class ForeignBoundarySourceExpressionBinding
        implements XL16UAstOwnedSourceExpressionEmission {

        private final XL16UForeignBoundaryBytecodeEmissionResult.ForeignBoundaryBytecodeEmission emission;
        private final String bindingId;
        private final String callableName;
        private final String generatedName;
        private final int parameterIndex;
        private final String parameterName;
        private final String sourceValueExpression;
        private final String sourceDescriptor;
        private final String loweredDescriptor;
        private final int emittedInstructionCount;
        /**
         * Null means ready; otherwise it holds the first failed check from
         * unsupportedReasonForEmission.
         */
        private final String unsupportedReason;

        private static ForeignBoundarySourceExpressionBinding fromEmission(
            XL16UForeignBoundaryBytecodeEmissionResult.ForeignBoundaryBytecodeEmission emission,
            int index) {
            return new ForeignBoundarySourceExpressionBinding(emission, index);
        }

        private ForeignBoundarySourceExpressionBinding(
            XL16UForeignBoundaryBytecodeEmissionResult.ForeignBoundaryBytecodeEmission emission,
            int index) {
            this.emission = XL16UContracts.requireNotNull(emission, "emission");
            // Example: emission id E at position 0 gives
            // E#foreign-boundary-source-expression-binding#0; the index keeps ids distinct within
            // one result even if two emissions share an id.
            this.bindingId = emission.getEmissionId() + "#foreign-boundary-source-expression-binding#" + index;
            XL16UForeignBoundaryPreparedWork.PreparedConversion conversion = emission.getOperation().getConversion();
            this.callableName = conversion.getCallableName();
            this.generatedName = conversion.getGeneratedName();
            this.parameterIndex = conversion.getParameterIndex();
            this.parameterName = conversion.getParameterName();
            // The parameter name serves as the source value expression.
            this.sourceValueExpression = parameterName;
            this.sourceDescriptor = emission.getSourceDescriptor();
            this.loweredDescriptor = emission.getLoweredDescriptor();
            this.emittedInstructionCount = emission.getEmittedInstructionCount();
            // Computed last because it reads sourceValueExpression, which must already be set.
            this.unsupportedReason = unsupportedReasonForEmission(emission, sourceValueExpression);
        }

        /**
         * Checks run in order and the first failure wins: an emission that is not ready passes its
         * own reason through even when the name is also blank; a null, empty or whitespace-only
         * expression is rejected next; then any emission that produces instructions is blocked.
         * Null comes back only when all three pass.
         */
        private static String unsupportedReasonForEmission(
            XL16UForeignBoundaryBytecodeEmissionResult.ForeignBoundaryBytecodeEmission emission,
            String sourceValueExpression) {
            if (!emission.readyForForeignBoundaryBytecodeEmission()) {
                return emission.getUnsupportedReason();
            }
            if (sourceValueExpression == null || sourceValueExpression.trim().isEmpty()) {
                return "Foreign-boundary source-expression binding is missing the source value expression.";
            }
            if (!emission.emitsNoInstructions()) {
                return "Foreign-boundary source-expression binding currently expects stack-preserving scalar emission.";
            }
            return null;
        }

        public XL16UForeignBoundaryBytecodeEmissionResult.ForeignBoundaryBytecodeEmission getEmission() {
            return emission;
        }

        public String getBindingId() {
            return bindingId;
        }

        public String getCallableName() {
            return callableName;
        }

        public String getGeneratedName() {
            return generatedName;
        }

        public int getParameterIndex() {
            return parameterIndex;
        }

        public String getParameterName() {
            return parameterName;
        }

        public String getSourceValueExpression() {
            return sourceValueExpression;
        }

        /**
         * Reported as stack-preserving scalar for every binding, whether or not it is ready.
         */
        @Override
        public Kind getSourceExpressionEmissionKind() {
            return Kind.FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR;
        }

        @Override
        public String getSourceExpressionText() {
            return getSourceValueExpression();
        }

        /**
         * The execution descriptor is the lowered descriptor, not the source descriptor.
         */
        @Override
        public String getExecutionDescriptor() {
            return getLoweredDescriptor();
        }

        public String getSourceDescriptor() {
            return sourceDescriptor;
        }

        public String getLoweredDescriptor() {
            return loweredDescriptor;
        }

        @Override
        public int getEmittedInstructionCount() {
            return emittedInstructionCount;
        }

        /**
         * Throws before touching the visitor if the binding is blocked; otherwise returns whatever
         * the emission's own emitAfterValueTo returns.
         */
        public int emitAfterValueTo(MethodVisitor visitor) {
            requireReadyForEmission();
            return emission.emitAfterValueTo(visitor);
        }

        @Override
        public String getUnsupportedReason() {
            return unsupportedReason;
        }

        public boolean hasSourceExpressionEmission() {
            return unsupportedReason == null;
        }

        /**
         * Needs more than readiness: the emission itself must report stack-preserving scalar form
         * and the recorded instruction count must be zero.
         */
        public boolean isStackPreservingScalarForeignBoundaryBinding() {
            return emission.isStackPreservingScalarForeignBoundaryEmission()
                && hasSourceExpressionEmission()
                && emittedInstructionCount == 0
                && readyForForeignBoundarySourceExpressionEmission();
        }

        public boolean readyForForeignBoundarySourceExpressionEmission() {
            return unsupportedReason == null;
        }

        @Override
        public boolean readyForAstOwnedSourceExpressionEmission() {
            return readyForForeignBoundarySourceExpressionEmission();
        }

        @Override
        public boolean requiresCompatibilitySourceFallback() {
            // The exact opposite of readiness, since both test the same field.
            return unsupportedReason != null;
        }

        private void requireReadyForEmission() {
            if (!readyForForeignBoundarySourceExpressionEmission()) {
                // The message carries the unsupported reason so the failed check can be seen.
                throw new IllegalStateException("XL 1.6U foreign-boundary source-expression emission is not ready: " + unsupportedReason);
            }
        }
    }
}
