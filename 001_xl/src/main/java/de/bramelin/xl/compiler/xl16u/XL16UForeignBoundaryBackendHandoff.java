/*
 * Bundles six foreign-boundary stage results (conversion plan, bytecode requests, prepared work,
 * bytecode plan, bytecode emission and source-expression binding) into one object. The constructor
 * passes each one through XL16UContracts.requireNotNull and stores it in a final field; after that
 * the class only reads. Each count, reason and readiness accessor forwards a single call to the
 * matching stage object and adds no logic, so callers check each stage separately rather than
 * through one combined flag.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UForeignBoundaryBackendHandoff {
    private final XL16UForeignBoundaryConversionPlanResult conversionPlanResult;
    private final XL16UForeignBoundaryBytecodeRequestResult bytecodeRequestResult;
    private final XL16UForeignBoundaryPreparedWork preparedWork;
    private final XL16UForeignBoundaryBytecodePlan bytecodePlan;
    private final XL16UForeignBoundaryBytecodeEmissionResult bytecodeEmissionResult;
    private final XL16UForeignBoundarySourceExpressionEmissionBindingResult sourceExpressionEmissionBindingResult;

    /**
     * The factory only forwards to the private constructor, where all six null checks happen.
     */
    static XL16UForeignBoundaryBackendHandoff of(
            XL16UForeignBoundaryConversionPlanResult conversionPlanResult,
            XL16UForeignBoundaryBytecodeRequestResult bytecodeRequestResult,
            XL16UForeignBoundaryPreparedWork preparedWork,
            XL16UForeignBoundaryBytecodePlan bytecodePlan,
            XL16UForeignBoundaryBytecodeEmissionResult bytecodeEmissionResult,
            XL16UForeignBoundarySourceExpressionEmissionBindingResult sourceExpressionEmissionBindingResult) {
        return new XL16UForeignBoundaryBackendHandoff(
                conversionPlanResult,
                bytecodeRequestResult,
                preparedWork,
                bytecodePlan,
                bytecodeEmissionResult,
                sourceExpressionEmissionBindingResult);
    }

    private XL16UForeignBoundaryBackendHandoff(
            XL16UForeignBoundaryConversionPlanResult conversionPlanResult,
            XL16UForeignBoundaryBytecodeRequestResult bytecodeRequestResult,
            XL16UForeignBoundaryPreparedWork preparedWork,
            XL16UForeignBoundaryBytecodePlan bytecodePlan,
            XL16UForeignBoundaryBytecodeEmissionResult bytecodeEmissionResult,
            XL16UForeignBoundarySourceExpressionEmissionBindingResult sourceExpressionEmissionBindingResult) {
        // No check compares the stages with one another, for example that
        // bytecodeEmissionResult.getBytecodePlan() is the bytecodePlan passed here, so callers
        // must keep them consistent or the counts below describe different inputs.
        this.conversionPlanResult = XL16UContracts.requireNotNull(
                conversionPlanResult, "conversionPlanResult");
        this.bytecodeRequestResult = XL16UContracts.requireNotNull(
                bytecodeRequestResult, "bytecodeRequestResult");
        this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
        this.bytecodePlan = XL16UContracts.requireNotNull(bytecodePlan, "bytecodePlan");
        this.bytecodeEmissionResult = XL16UContracts.requireNotNull(
                bytecodeEmissionResult, "bytecodeEmissionResult");
        this.sourceExpressionEmissionBindingResult = XL16UContracts.requireNotNull(
                sourceExpressionEmissionBindingResult, "sourceExpressionEmissionBindingResult");
    }

    /**
     * The getters return the stored stage objects themselves, not copies made by this class.
     */
    public XL16UForeignBoundaryConversionPlanResult getConversionPlanResult() {
        return conversionPlanResult;
    }

    public XL16UForeignBoundaryBytecodeRequestResult getBytecodeRequestResult() {
        return bytecodeRequestResult;
    }

    public XL16UForeignBoundaryPreparedWork getPreparedWork() {
        return preparedWork;
    }

    public XL16UForeignBoundaryBytecodePlan getBytecodePlan() {
        return bytecodePlan;
    }

    public XL16UForeignBoundaryBytecodeEmissionResult getBytecodeEmissionResult() {
        return bytecodeEmissionResult;
    }

    public XL16UForeignBoundarySourceExpressionEmissionBindingResult
            getSourceExpressionEmissionBindingResult() {
        return sourceExpressionEmissionBindingResult;
    }

    /**
     * Conversion-plan accessors read the value from conversionPlanResult on every call; nothing is
     * cached here.
     */
    public int getConversionSignaturePlanCount() {
        return conversionPlanResult.getSignaturePlanCount();
    }

    public int getConversionParameterConversionCount() {
        return conversionPlanResult.getParameterConversionCount();
    }

    public int getConversionStackPreservingScalarCount() {
        return conversionPlanResult.getStackPreservingScalarParameterConversionCount();
    }

    public int getConversionBackendUnsupportedCount() {
        return conversionPlanResult.getBackendUnsupportedParameterConversionCount();
    }

    public String getConversionFirstBackendUnsupportedReason() {
        return conversionPlanResult.getFirstBackendUnsupportedReason();
    }

    public int getConversionUnsupportedSignaturePlanCount() {
        return conversionPlanResult.getUnsupportedSignaturePlanCount();
    }

    /**
     * Three separate conversion readiness questions are forwarded unchanged; any ordering or
     * implication between them is decided in conversionPlanResult.
     */
    public boolean conversionPlanningReady() {
        return conversionPlanResult.readyForForeignBoundaryConversionPlanning();
    }

    public boolean conversionScalarBackendReady() {
        return conversionPlanResult.readyForStackPreservingScalarForeignBoundaryBackend();
    }

    public boolean conversionCurrentBackendReady() {
        return conversionPlanResult.readyForCurrentForeignBoundaryBackend();
    }

    /**
     * Bytecode-request accessors follow the same pattern: plain forwarding to
     * bytecodeRequestResult.
     */
    public int getBytecodeRequestCount() {
        return bytecodeRequestResult.getRequestCount();
    }

    public int getBytecodeUnsupportedRequestCount() {
        return bytecodeRequestResult.getUnsupportedRequestCount();
    }

    public int getBytecodeStackPreservingScalarRequestCount() {
        return bytecodeRequestResult.getStackPreservingScalarRequestCount();
    }

    public boolean bytecodeRequestsReady() {
        return bytecodeRequestResult.readyForForeignBoundaryBytecodeRequests();
    }

    public boolean bytecodeScalarRequestsReady() {
        return bytecodeRequestResult.readyForStackPreservingScalarForeignBoundaryBackend();
    }

    /**
     * Prepared-work accessors forward to preparedWork; the names place "Prepared" differently,
     * e.g. getStackPreservingScalarPreparedCount reads getStackPreservingScalarConversionCount.
     */
    public int getPreparedConversionCount() {
        return preparedWork.getConversionCount();
    }

    public int getUnsupportedPreparedConversionCount() {
        return preparedWork.getUnsupportedConversionCount();
    }

    public int getStackPreservingScalarPreparedCount() {
        return preparedWork.getStackPreservingScalarConversionCount();
    }

    public boolean preparedWorkReady() {
        return preparedWork.readyForForeignBoundaryPreparedWork();
    }

    public boolean scalarPreparedWorkReady() {
        return preparedWork.readyForStackPreservingScalarForeignBoundaryBackend();
    }

    /**
     * Bytecode-plan accessors forward to bytecodePlan, the same kind of plan from which
     * XL16UForeignBoundaryBytecodeEmissionResult builds one emission per operation.
     */
    public int getBytecodeOperationCount() {
        return bytecodePlan.getOperationCount();
    }

    public int getBytecodeUnsupportedOperationCount() {
        return bytecodePlan.getUnsupportedOperationCount();
    }

    public int getBytecodeStackPreservingScalarOperationCount() {
        return bytecodePlan.getStackPreservingScalarOperationCount();
    }

    public boolean bytecodePlanReady() {
        return bytecodePlan.readyForForeignBoundaryBytecodePlan();
    }

    public boolean bytecodeScalarPlanReady() {
        return bytecodePlan.readyForStackPreservingScalarForeignBoundaryBackend();
    }

    /**
     * This equals the operation count of the plan the emission result was built from, since that
     * result creates one emission per operation.
     */
    public int getBytecodeEmissionCount() {
        return bytecodeEmissionResult.getEmissionCount();
    }

    public int getBytecodeUnsupportedEmissionCount() {
        return bytecodeEmissionResult.getUnsupportedEmissionCount();
    }

    /**
     * Recomputed by a loop over all emissions on each call, not stored.
     */
    public int getBytecodeStackPreservingScalarEmissionCount() {
        return bytecodeEmissionResult.getStackPreservingScalarEmissionCount();
    }

    /**
     * True only when the emission result built one emission per plan operation and none carries an
     * unsupported reason; e.g. 3 operations with one of a non-PRESERVE_STACK_VALUE kind gives
     * false.
     */
    public boolean bytecodeEmissionReady() {
        return bytecodeEmissionResult.readyForForeignBoundaryBytecodeEmission();
    }

    /**
     * Stricter than bytecodeEmissionReady: every emission must also count as a stack-preserving
     * scalar emission, so 4 ready emissions of which 3 are scalar gives false.
     */
    public boolean bytecodeScalarEmissionReady() {
        return bytecodeEmissionResult.readyForStackPreservingScalarForeignBoundaryBackend();
    }

    /**
     * Source-expression accessors forward to the binding result;
     * getSourceExpressionEmittedInstructionCount reports what that result counts, not instructions
     * written by this class.
     */
    public int getSourceExpressionBindingCount() {
        return sourceExpressionEmissionBindingResult.getBindingCount();
    }

    public int getSourceExpressionUnsupportedBindingCount() {
        return sourceExpressionEmissionBindingResult.getUnsupportedBindingCount();
    }

    public int getSourceExpressionEmittedInstructionCount() {
        return sourceExpressionEmissionBindingResult.getEmittedInstructionCount();
    }

    /**
     * This count and the first reason below are read from the binding result rather than
     * conversionPlanResult; these accessors and the conversion-group ones of similar name go to
     * different objects.
     */
    public int getSourceExpressionBackendUnsupportedConversionCount() {
        return sourceExpressionEmissionBindingResult
                .getBackendUnsupportedConversionCount();
    }

    public String getSourceExpressionFirstBackendUnsupportedReason() {
        return sourceExpressionEmissionBindingResult
                .getFirstBackendUnsupportedReason();
    }

    /**
     * Only the binding stage's own readiness; it does not fold in any earlier stage's flag.
     */
    public boolean sourceExpressionBindingsReady() {
        return sourceExpressionEmissionBindingResult
                .readyForForeignBoundarySourceExpressionEmissionBindings();
    }
}
