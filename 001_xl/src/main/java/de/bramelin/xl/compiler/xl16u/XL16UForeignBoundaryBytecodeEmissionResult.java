/*
 * Builds one ForeignBoundaryBytecodeEmission per operation of an XL16UForeignBoundaryBytecodePlan,
 * in plan order and numbered by position, and collects those that carry an unsupported reason in a
 * second list. Both lists are fixed in the constructor and wrapped unmodifiable; counts and
 * readiness checks read them on each call. The reason is the operation's own reason when the
 * operation is not ready, otherwise a fixed message when its kind is not PRESERVE_STACK_VALUE or
 * it does not preserve the stack shape. Every emission records zero emitted instructions, so
 * emitAfterValueTo, here and per emission, checks the visitor and returns 0 without writing any
 * bytecode.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UForeignBoundaryBytecodeEmissionResult {
    private final XL16UForeignBoundaryBytecodePlan bytecodePlan;
    private final List<ForeignBoundaryBytecodeEmission> emissions;
    private final List<ForeignBoundaryBytecodeEmission> unsupportedEmissions;

    static XL16UForeignBoundaryBytecodeEmissionResult fromBytecodePlan(
            XL16UForeignBoundaryBytecodePlan bytecodePlan) {
        return new XL16UForeignBoundaryBytecodeEmissionResult(bytecodePlan);
    }

    private XL16UForeignBoundaryBytecodeEmissionResult(
            XL16UForeignBoundaryBytecodePlan bytecodePlan) {
        // Checked before createEmissions dereferences the plan.
        this.bytecodePlan = XL16UContracts.requireNotNull(bytecodePlan, "bytecodePlan");
        this.emissions = Collections.unmodifiableList(createEmissions(bytecodePlan));
        this.unsupportedEmissions = Collections.unmodifiableList(
                filterUnsupportedEmissions(emissions));
    }

    private static List<ForeignBoundaryBytecodeEmission> createEmissions(
            XL16UForeignBoundaryBytecodePlan bytecodePlan) {
        ArrayList<ForeignBoundaryBytecodeEmission> emissions =
                new ArrayList<ForeignBoundaryBytecodeEmission>(bytecodePlan.getOperationCount());
        for (XL16UForeignBoundaryBytecodePlan.ForeignBoundaryBytecodeOperation operation
                : bytecodePlan.getOperations()) {
            // emissions.size() before the add is the operation's position, so the first operation
            // gets index 0.
            emissions.add(ForeignBoundaryBytecodeEmission.fromOperation(operation, emissions.size()));
        }
        return emissions;
    }

    private static List<ForeignBoundaryBytecodeEmission> filterUnsupportedEmissions(
            List<ForeignBoundaryBytecodeEmission> emissions) {
        ArrayList<ForeignBoundaryBytecodeEmission> unsupported =
                new ArrayList<ForeignBoundaryBytecodeEmission>();
        for (ForeignBoundaryBytecodeEmission emission : emissions) {
            // Filtering the finished list keeps unsupported emissions in plan order, so
            // getFirstUnsupportedEmission is the earliest failing operation.
            if (!emission.readyForForeignBoundaryBytecodeEmission()) {
                unsupported.add(emission);
            }
        }
        return unsupported;
    }

    public XL16UForeignBoundaryBytecodePlan getBytecodePlan() {
        return bytecodePlan;
    }

    public List<ForeignBoundaryBytecodeEmission> getEmissions() {
        return emissions;
    }

    public List<ForeignBoundaryBytecodeEmission> getUnsupportedEmissions() {
        return unsupportedEmissions;
    }

    public ForeignBoundaryBytecodeEmission getFirstEmission() {
        return emissions.isEmpty() ? null : emissions.get(0);
    }

    public ForeignBoundaryBytecodeEmission getFirstUnsupportedEmission() {
        return unsupportedEmissions.isEmpty() ? null : unsupportedEmissions.get(0);
    }

    public int getEmissionCount() {
        return emissions.size();
    }

    public int getUnsupportedEmissionCount() {
        return unsupportedEmissions.size();
    }

    /**
     * Counted on each call; an emission counts only if its operation is scalar, it emits nothing
     * and it is ready.
     */
    public int getStackPreservingScalarEmissionCount() {
        int count = 0;
        for (ForeignBoundaryBytecodeEmission emission : emissions) {
            if (emission.isStackPreservingScalarForeignBoundaryEmission()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compares the emissions built from getOperations with the plan's own getOperationCount.
     */
    public boolean emittedEveryBytecodeOperation() {
        return getEmissionCount() == bytecodePlan.getOperationCount();
    }

    public boolean readyForForeignBoundaryBytecodeEmission() {
        return emittedEveryBytecodeOperation() && unsupportedEmissions.isEmpty();
    }

    /**
     * Needs every emission to be both ready and scalar; 4 ready emissions with 3 scalar gives 3 !=
     * 4 and so false.
     */
    public boolean readyForStackPreservingScalarForeignBoundaryBackend() {
        return readyForForeignBoundaryBytecodeEmission()
                && getEmissionCount() == getStackPreservingScalarEmissionCount();
    }

    /**
     * Visits every emission, unsupported ones included, since no emission checks readiness before
     * returning its count; each adds 0.
     */
    public int emitAfterValueTo(MethodVisitor visitor) {
        XL16UContracts.requireNotNull(visitor, "visitor");
        int emittedInstructionCount = 0;
        for (ForeignBoundaryBytecodeEmission emission : emissions) {
            emittedInstructionCount += emission.emitAfterValueTo(visitor);
        }
        return emittedInstructionCount;
    }

    public static final class ForeignBoundaryBytecodeEmission {
        private final XL16UForeignBoundaryBytecodePlan.ForeignBoundaryBytecodeOperation operation;
        private final String emissionId;
        private final int emittedInstructionCount;
        private final String sourceDescriptor;
        private final String loweredDescriptor;
        private final String unsupportedReason;

        private static ForeignBoundaryBytecodeEmission fromOperation(
                XL16UForeignBoundaryBytecodePlan.ForeignBoundaryBytecodeOperation operation,
                int index) {
            return new ForeignBoundaryBytecodeEmission(operation, index);
        }

        private ForeignBoundaryBytecodeEmission(
                XL16UForeignBoundaryBytecodePlan.ForeignBoundaryBytecodeOperation operation,
                int index) {
            this.operation = XL16UContracts.requireNotNull(operation, "operation");
            // The id adds the literal marker and the index to the operation id, so operation id X
            // at index 2 becomes X#foreign-boundary-bytecode-emission#2.
            this.emissionId = operation.getOperationId()
                    + "#foreign-boundary-bytecode-emission#" + index;
            // Fixed at zero and final, which makes emitsNoInstructions always true and every
            // returned emitted count 0.
            this.emittedInstructionCount = 0;
            this.sourceDescriptor = operation.getSourceDescriptor();
            this.loweredDescriptor = operation.getLoweredDescriptor();
            // Computed once here; the reason fixes readiness for the emission's lifetime.
            this.unsupportedReason = unsupportedReasonForOperation(operation);
        }

        private static String unsupportedReasonForOperation(
                XL16UForeignBoundaryBytecodePlan.ForeignBoundaryBytecodeOperation operation) {
            // Checks run in order and the first failing one wins: a plan-level failure keeps the
            // operation's own reason even when its kind would also be rejected.
            if (!operation.readyForForeignBoundaryBytecodePlan()) {
                return operation.getUnsupportedReason();
            }
            // A ready operation of any other kind is rejected with a fixed message.
            if (operation.getOperationKind()
                    != XL16UForeignBoundaryBytecodePlan.OperationKind.PRESERVE_STACK_VALUE) {
                return "Foreign-boundary bytecode emission supports only stack-preserving operations.";
            }
            // Reached only for ready PRESERVE_STACK_VALUE operations, which still fail when their
            // stack shape is not preserved.
            if (!operation.preservesStackShape()) {
                return "Foreign-boundary bytecode emission cannot preserve a mismatched stack shape.";
            }
            return null;
        }

        public XL16UForeignBoundaryBytecodePlan.ForeignBoundaryBytecodeOperation getOperation() {
            return operation;
        }

        public String getEmissionId() {
            return emissionId;
        }

        public String getSourceDescriptor() {
            return sourceDescriptor;
        }

        public String getLoweredDescriptor() {
            return loweredDescriptor;
        }

        public int getEmittedInstructionCount() {
            return emittedInstructionCount;
        }

        public boolean emitsNoInstructions() {
            return emittedInstructionCount == 0;
        }

        /**
         * Since emitsNoInstructions is always true here, this reduces to the operation being
         * scalar and the emission having no reason.
         */
        public boolean isStackPreservingScalarForeignBoundaryEmission() {
            return operation.isStackPreservingScalarForeignBoundaryOperation()
                    && emitsNoInstructions()
                    && readyForForeignBoundaryBytecodeEmission();
        }

        public String getUnsupportedReason() {
            return unsupportedReason;
        }

        /**
         * Only validates the visitor; no instruction is written and the recorded count, 0, is
         * returned.
         */
        public int emitAfterValueTo(MethodVisitor visitor) {
            XL16UContracts.requireNotNull(visitor, "visitor");
            return emittedInstructionCount;
        }

        public boolean readyForForeignBoundaryBytecodeEmission() {
            return unsupportedReason == null;
        }
    }
}
