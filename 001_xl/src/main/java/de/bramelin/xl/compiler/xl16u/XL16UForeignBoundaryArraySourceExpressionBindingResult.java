/*
 * Turns each array bytecode emission of an XL16UForeignBoundaryArrayBytecodeEmissionResult into
 * one ArraySourceExpressionBinding, numbered by its position, and keeps the unsupported bindings
 * in a second list. Both lists are built once in the constructor and wrapped unmodifiable, so the
 * binding lists never change after construction. A binding is unsupported when it holds a reason,
 * which is copied from its emission only when that emission reports it is not ready. Only ready
 * bindings forward emitAfterValueTo to their emission; the rest emit nothing and return 0.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UForeignBoundaryArraySourceExpressionBindingResult {
    private final XL16UForeignBoundaryArrayBytecodeEmissionResult emissionResult;
    private final List<ArraySourceExpressionBinding> bindings;
    private final List<ArraySourceExpressionBinding> unsupportedBindings;

    public static XL16UForeignBoundaryArraySourceExpressionBindingResult fromEmissionResult(
            XL16UForeignBoundaryArrayBytecodeEmissionResult emissionResult) {
        return new XL16UForeignBoundaryArraySourceExpressionBindingResult(emissionResult);
    }

    private XL16UForeignBoundaryArraySourceExpressionBindingResult(
            XL16UForeignBoundaryArrayBytecodeEmissionResult emissionResult) {
        // The check runs first because createBindings below dereferences emissionResult to size
        // and fill the list.
        this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
        this.bindings = Collections.unmodifiableList(createBindings(emissionResult));
        // Filtering the finished bindings list keeps unsupported bindings in their original order,
        // so getFirstUnsupportedBinding is the lowest-indexed failing one.
        this.unsupportedBindings = Collections.unmodifiableList(filterUnsupportedBindings(bindings));
    }

    private static List<ArraySourceExpressionBinding> createBindings(
            XL16UForeignBoundaryArrayBytecodeEmissionResult emissionResult) {
        ArrayList<ArraySourceExpressionBinding> result = new ArrayList<ArraySourceExpressionBinding>(
                emissionResult.getEmissionCount());
        for (XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission emission : emissionResult
                .getEmissions()) {
            // result.size() before the add equals the emission's position, so the third emission
            // gets index 2 and source expression "arg2".
            result.add(ArraySourceExpressionBinding.fromEmission(emission, result.size()));
        }
        return result;
    }

    private static List<ArraySourceExpressionBinding> filterUnsupportedBindings(
            List<ArraySourceExpressionBinding> bindings) {
        ArrayList<ArraySourceExpressionBinding> unsupported = new ArrayList<ArraySourceExpressionBinding>();
        for (ArraySourceExpressionBinding binding : bindings) {
            if (!binding.readyForArraySourceExpressionBinding()) {
                unsupported.add(binding);
            }
        }
        return unsupported;
    }

    public XL16UForeignBoundaryArrayBytecodeEmissionResult getEmissionResult() {
        return emissionResult;
    }

    public List<ArraySourceExpressionBinding> getBindings() {
        return bindings;
    }

    public List<ArraySourceExpressionBinding> getUnsupportedBindings() {
        return unsupportedBindings;
    }

    public ArraySourceExpressionBinding getFirstBinding() {
        // Returns null rather than throwing when the emission result had no emissions.
        return bindings.isEmpty() ? null : bindings.get(0);
    }

    public ArraySourceExpressionBinding getFirstUnsupportedBinding() {
        return unsupportedBindings.isEmpty() ? null : unsupportedBindings.get(0);
    }

    public int getBindingCount() {
        return bindings.size();
    }

    public int getUnsupportedBindingCount() {
        return unsupportedBindings.size();
    }

    /**
     * Derived instead of stored: 5 bindings with 2 unsupported gives 3 ready.
     */
    public int getReadyBindingCount() {
        return getBindingCount() - getUnsupportedBindingCount();
    }

    /**
     * Sums the emissions' own counts for every binding, unsupported ones included, even though an
     * unsupported binding's emitAfterValueTo emits nothing and returns 0.
     */
    public int getEmittedInstructionCount() {
        int count = 0;
        for (ArraySourceExpressionBinding binding : bindings) {
            count += binding.getEmittedInstructionCount();
        }
        return count;
    }

    /**
     * Compares the bindings built from getEmissions with the emission result's own
     * getEmissionCount; createBindings adds exactly one binding per iterated emission.
     */
    public boolean boundEveryArrayEmission() {
        return getBindingCount() == emissionResult.getEmissionCount();
    }

    /**
     * Both must hold: a binding per emission and no binding carrying an unsupported reason.
     */
    public boolean readyForArraySourceExpressionBindings() {
        return boundEveryArrayEmission() && unsupportedBindings.isEmpty();
    }

    public static final class ArraySourceExpressionBinding {
        private final XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission emission;
        private final int bindingIndex;
        private final String bindingId;
        private final String sourceValueExpression;
        private final String executionDescriptor;
        private final String unsupportedReason;

        private static ArraySourceExpressionBinding fromEmission(
                XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission emission, int index) {
            return new ArraySourceExpressionBinding(emission, index);
        }

        private ArraySourceExpressionBinding(
                XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission emission, int index) {
            this.emission = XL16UContracts.requireNotNull(emission, "emission");
            this.bindingIndex = index;
            // The id appends the literal marker and the index to the emission's id, so an emission
            // id X at index 1 becomes X#array-source-expression-binding#1, and two positions never
            // share an id even if their emissions do.
            this.bindingId = emission.getEmissionId() + "#array-source-expression-binding#" + index;
            // The expression name depends only on the position, not on the emission: index 0
            // yields "arg0".
            this.sourceValueExpression = "arg" + index;
            this.executionDescriptor = emission.getRuntimeMethodDescriptor();
            // Any reason a ready emission might hold is dropped, so a ready emission always yields
            // a ready binding.
            this.unsupportedReason = emission.readyForArrayBytecodeEmission()
                    ? null
                    : emission.getUnsupportedReason();
        }

        public XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission getEmission() {
            return emission;
        }

        public int getBindingIndex() {
            return bindingIndex;
        }

        public String getBindingId() {
            return bindingId;
        }

        public String getSourceValueExpression() {
            return sourceValueExpression;
        }

        public String getExecutionDescriptor() {
            return executionDescriptor;
        }

        public int getEmittedInstructionCount() {
            return emission.getEmittedInstructionCount();
        }

        public String getUnsupportedReason() {
            return unsupportedReason;
        }

        public int getSourceArrayRank() {
            return emission.getSourceArrayRank();
        }

        public int getLoweredArrayRank() {
            return emission.getLoweredArrayRank();
        }

        public boolean isPrimitiveOneDimensionalArrayBinding() {
            return emission.isPrimitiveOneDimensionalArrayEmission();
        }

        /**
         * Unsupported bindings return 0 without touching the visitor; otherwise the returned count
         * is whatever the emission reports emitting.
         */
        public int emitAfterValueTo(MethodVisitor visitor) {
            if (!readyForArraySourceExpressionBinding()) {
                return 0;
            }
            return emission.emitAfterValueTo(visitor);
        }

        /**
         * The null reason is the sole readiness flag, set once in the constructor.
         */
        public boolean readyForArraySourceExpressionBinding() {
            return unsupportedReason == null;
        }
    }
}
