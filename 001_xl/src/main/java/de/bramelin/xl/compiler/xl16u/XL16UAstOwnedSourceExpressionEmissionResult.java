/*
 * Collects the outcome of emitting AST-owned source expressions from one prepared emission work
 * object. The constructor wraps each prepared emission in a record, in the order the prepared work
 * yields them. From that single list it then builds unmodifiable filtered lists: not-ready
 * records, and records split by placement, each in a full and a ready-only form. Callers read
 * counts and first elements from these lists, or ask a ready record to write its bytecode into an
 * ASM MethodVisitor. The overall state compares the record count with the prepared count, then
 * checks whether any record is not ready.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmissionPlan.EmissionPlacement;

final class XL16UAstOwnedSourceExpressionEmissionResult {
    /**
     * Kept so the overall state can compare the number of records built against the count the
     * prepared work reports.
     */
    private final XL16UAstOwnedSourceExpressionPreparedEmissionWork preparedWork;
    private final List<SourceExpressionEmissionRecord> emissions;
    /**
     * Records whose prepared emission reports not ready, in emission order; the first entry
     * supplies the result-level unsupported reason and blocker details.
     */
    private final List<SourceExpressionEmissionRecord> unsupportedEmissions;
    private final List<SourceExpressionEmissionRecord> generatedHelperMethodBodyEmissions;
    /**
     * Subset of the helper-method-body list holding only ready records; the index-based helper
     * emit methods and their first-element lookup read only this list.
     */
    private final List<SourceExpressionEmissionRecord> readyGeneratedHelperMethodBodyEmissions;
    private final List<SourceExpressionEmissionRecord> afterExistingStackValueEmissions;
    /**
     * Ready-only subset of the after-stack-value list, indexed by the after-stack-value emit
     * methods.
     */
    private final List<SourceExpressionEmissionRecord> readyAfterExistingStackValueEmissions;

    /**
     * Overall outcome, derived on every call from the record lists and the prepared count rather
     * than stored.
     */
    enum SourceExpressionEmissionResultState {
        READY,
        /**
         * The number of records built differs from the prepared work's reported count; this is
         * checked before readiness.
         */
        EMISSION_COVERAGE_GAP,
        /**
         * Every prepared emission has a record, but at least one record is not ready.
         */
        UNSUPPORTED_EMISSION
    }

    /**
     * Read-only view over one prepared emission; almost every getter delegates to it, and only the
     * id is computed here.
     */
    public static final class SourceExpressionEmissionRecord {
        private final XL16UAstOwnedSourceExpressionPreparedEmissionWork.PreparedSourceExpressionEmission preparedEmission;
        private final String emissionId;

        private SourceExpressionEmissionRecord(
                XL16UAstOwnedSourceExpressionPreparedEmissionWork.PreparedSourceExpressionEmission preparedEmission) {
            this.preparedEmission = XL16UContracts.requireNotNull(preparedEmission, "preparedEmission");
            // Derived id: a prepared emission with work id "w3" gets "w3#emitted".
            this.emissionId = preparedEmission.getWorkId() + "#emitted";
        }

        public XL16UAstOwnedSourceExpressionPreparedEmissionWork.PreparedSourceExpressionEmission getPreparedEmission() {
            return preparedEmission;
        }

        public XL16UAstOwnedSourceExpressionEmission getEmission() {
            return preparedEmission.getEmission();
        }

        public String getEmissionId() {
            return emissionId;
        }

        public XL16UAstOwnedSourceExpressionEmission.Kind getKind() {
            return preparedEmission.getKind();
        }

        public EmissionPlacement getPlacement() {
            return preparedEmission.getPlacement();
        }

        public String getSourceExpressionText() {
            return preparedEmission.getSourceExpressionText();
        }

        public String getExecutionDescriptor() {
            return preparedEmission.getExecutionDescriptor();
        }

        public int getEmittedInstructionCount() {
            return preparedEmission.getEmittedInstructionCount();
        }

        public boolean emitsGeneratedHelperMethodBody() {
            return getPlacement() == EmissionPlacement.GENERATED_HELPER_METHOD_BODY;
        }

        public boolean emitsAfterExistingStackValue() {
            return getPlacement() == EmissionPlacement.AFTER_EXISTING_STACK_VALUE;
        }

        /**
         * Readiness is checked before placement, so a record that is both not ready and wrongly
         * placed fails with the not-ready message. The body writer is then chosen by the runtime
         * type of the emission, and its return value is passed through unchanged.
         */
        public int emitGeneratedHelperMethodBodyTo(MethodVisitor methodVisitor) {
            requireReadyForEmission();
            if (!emitsGeneratedHelperMethodBody()) {
                throw new IllegalStateException(
                        "XL 1.6U source-expression emission does not own a generated helper method body: "
                                + getKind());
            }
            XL16UAstOwnedSourceExpressionEmission emission = getEmission();
            if (emission instanceof XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult) {
                return ((XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult) emission)
                        .emitMethodBodyTo(methodVisitor);
            }
            if (emission instanceof XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult) {
                return ((XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult) emission)
                        .emitMethodBodyTo(methodVisitor);
            }
            if (emission instanceof XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult) {
                return ((XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult) emission)
                        .emitMethodBodyTo(methodVisitor);
            }
            // Reached when a helper-body record's emission is none of the three recognised
            // method-body result types.
            throw new IllegalStateException(
                    "XL 1.6U source-expression helper method-body route has no aggregate emission writer: "
                            + emission.getClass());
        }

        /**
         * Follows the same order as the helper-body path: readiness, then placement, then dispatch
         * on the emission's runtime type. Only the foreign-boundary binding type can write here,
         * and it emits code that works on a value the caller has already placed on the operand
         * stack.
         */
        public int emitAfterExistingStackValueTo(MethodVisitor methodVisitor) {
            requireReadyForEmission();
            if (!emitsAfterExistingStackValue()) {
                throw new IllegalStateException(
                        "XL 1.6U source-expression emission is not an after-stack-value route: "
                                + getKind());
            }
            XL16UAstOwnedSourceExpressionEmission emission = getEmission();
            if (emission
                    instanceof XL16UForeignBoundarySourceExpressionEmissionBindingResult.ForeignBoundarySourceExpressionBinding) {
                return ((XL16UForeignBoundarySourceExpressionEmissionBindingResult.ForeignBoundarySourceExpressionBinding) emission)
                        .emitAfterValueTo(methodVisitor);
            }
            throw new IllegalStateException(
                    "XL 1.6U source-expression after-stack-value route has no aggregate emission writer: "
                            + emission.getClass());
        }

        public boolean readyForAstOwnedSourceExpressionEmission() {
            return preparedEmission.readyForAstOwnedSourceExpressionEmission();
        }

        public boolean requiresCompatibilitySourceFallback() {
            return preparedEmission.requiresCompatibilitySourceFallback();
        }

        public String getUnsupportedReason() {
            return preparedEmission.getUnsupportedReason();
        }

        public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
            return preparedEmission.getFirstCompatibilityFallbackBlockerKind();
        }

        public String getFirstCompatibilityFallbackBlockerReason() {
            return preparedEmission.getFirstCompatibilityFallbackBlockerReason();
        }

        /**
         * Shared guard for both emit paths; the exception message carries the prepared emission's
         * unsupported reason.
         */
        private void requireReadyForEmission() {
            if (!readyForAstOwnedSourceExpressionEmission()) {
                throw new IllegalStateException(
                        "XL 1.6U source-expression emission is not ready: "
                                + getUnsupportedReason());
            }
        }
    }

    /**
     * Sole way to build a result; all derived lists are computed immediately, so later changes in
     * the prepared work are not reflected.
     */
    static XL16UAstOwnedSourceExpressionEmissionResult fromPreparedWork(
            XL16UAstOwnedSourceExpressionPreparedEmissionWork preparedWork) {
        return new XL16UAstOwnedSourceExpressionEmissionResult(preparedWork);
    }

    private XL16UAstOwnedSourceExpressionEmissionResult(
            XL16UAstOwnedSourceExpressionPreparedEmissionWork preparedWork) {
        this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
        // The record list must exist before the filters run, because every derived list below
        // reads this.emissions.
        this.emissions = Collections.unmodifiableList(createEmissionRecords(preparedWork));
        this.unsupportedEmissions = Collections.unmodifiableList(filterUnsupportedEmissions(this.emissions));
        this.generatedHelperMethodBodyEmissions = Collections.unmodifiableList(
                filterByPlacement(this.emissions, EmissionPlacement.GENERATED_HELPER_METHOD_BODY, false));
        this.readyGeneratedHelperMethodBodyEmissions = Collections.unmodifiableList(
                filterByPlacement(this.emissions, EmissionPlacement.GENERATED_HELPER_METHOD_BODY, true));
        this.afterExistingStackValueEmissions = Collections.unmodifiableList(
                filterByPlacement(this.emissions, EmissionPlacement.AFTER_EXISTING_STACK_VALUE, false));
        this.readyAfterExistingStackValueEmissions = Collections.unmodifiableList(
                filterByPlacement(this.emissions, EmissionPlacement.AFTER_EXISTING_STACK_VALUE, true));
    }

    /**
     * Presizes the list from the reported count but adds one record per element actually iterated.
     * The state check later compares these two numbers.
     */
    private static List<SourceExpressionEmissionRecord> createEmissionRecords(
            XL16UAstOwnedSourceExpressionPreparedEmissionWork preparedWork) {
        ArrayList<SourceExpressionEmissionRecord> records = new ArrayList<SourceExpressionEmissionRecord>(
                preparedWork.getPreparedEmissionCount());
        for (XL16UAstOwnedSourceExpressionPreparedEmissionWork.PreparedSourceExpressionEmission prepared
                : preparedWork.getPreparedEmissions()) {
            records.add(new SourceExpressionEmissionRecord(prepared));
        }
        return records;
    }

    /**
     * Uses only readiness, ignoring placement, so unsupported records of every placement end up
     * here.
     */
    private static List<SourceExpressionEmissionRecord> filterUnsupportedEmissions(
            List<SourceExpressionEmissionRecord> emissions) {
        ArrayList<SourceExpressionEmissionRecord> unsupported = new ArrayList<SourceExpressionEmissionRecord>();
        for (SourceExpressionEmissionRecord emission : emissions) {
            if (!emission.readyForAstOwnedSourceExpressionEmission()) {
                unsupported.add(emission);
            }
        }
        return unsupported;
    }

    /**
     * With readyOnly false, every record with the given placement is kept; with true, only the
     * ready ones are. Emission order is preserved in both cases.
     */
    private static List<SourceExpressionEmissionRecord> filterByPlacement(
            List<SourceExpressionEmissionRecord> emissions,
            EmissionPlacement placement,
            boolean readyOnly) {
        ArrayList<SourceExpressionEmissionRecord> filtered = new ArrayList<SourceExpressionEmissionRecord>();
        for (SourceExpressionEmissionRecord emission : emissions) {
            if (emission.getPlacement() == placement
                    && (!readyOnly || emission.readyForAstOwnedSourceExpressionEmission())) {
                filtered.add(emission);
            }
        }
        return filtered;
    }

    public XL16UAstOwnedSourceExpressionPreparedEmissionWork getPreparedWork() {
        return preparedWork;
    }

    public List<SourceExpressionEmissionRecord> getEmissions() {
        return emissions;
    }

    public List<SourceExpressionEmissionRecord> getUnsupportedEmissions() {
        return unsupportedEmissions;
    }

    public List<SourceExpressionEmissionRecord> getGeneratedHelperMethodBodyEmissions() {
        return generatedHelperMethodBodyEmissions;
    }

    public List<SourceExpressionEmissionRecord> getReadyGeneratedHelperMethodBodyEmissions() {
        return readyGeneratedHelperMethodBodyEmissions;
    }

    public List<SourceExpressionEmissionRecord> getAfterExistingStackValueEmissions() {
        return afterExistingStackValueEmissions;
    }

    public List<SourceExpressionEmissionRecord> getReadyAfterExistingStackValueEmissions() {
        return readyAfterExistingStackValueEmissions;
    }

    public SourceExpressionEmissionRecord getFirstEmission() {
        // Returns null rather than throwing when there are no records.
        return emissions.isEmpty() ? null : emissions.get(0);
    }

    public SourceExpressionEmissionRecord getFirstUnsupportedEmission() {
        return unsupportedEmissions.isEmpty() ? null : unsupportedEmissions.get(0);
    }

    public int getEmissionCount() {
        return emissions.size();
    }

    public int getUnsupportedEmissionCount() {
        return unsupportedEmissions.size();
    }

    /**
     * Valid because the unsupported list holds exactly the not-ready records: with 5 records of
     * which 2 are not ready, this gives 5 - 2 = 3.
     */
    public int getReadyEmissionCount() {
        return getEmissionCount() - getUnsupportedEmissionCount();
    }

    public int getGeneratedHelperMethodBodyEmissionCount() {
        return generatedHelperMethodBodyEmissions.size();
    }

    public int getReadyGeneratedHelperMethodBodyEmissionCount() {
        return readyGeneratedHelperMethodBodyEmissions.size();
    }

    public int getAfterExistingStackValueEmissionCount() {
        return afterExistingStackValueEmissions.size();
    }

    public int getReadyAfterExistingStackValueEmissionCount() {
        return readyAfterExistingStackValueEmissions.size();
    }

    /**
     * Counts on each call by scanning all records, unlike the placement counters above, which read
     * presized lists.
     */
    public int getEmissionCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getEmissionCountByKind(kind, false);
    }

    public int getReadyEmissionCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getEmissionCountByKind(kind, true);
    }

    public int getEmissionCount(EmissionPlacement placement) {
        return getEmissionCountByPlacement(placement, false);
    }

    public int getReadyEmissionCount(EmissionPlacement placement) {
        return getEmissionCountByPlacement(placement, true);
    }

    /**
     * Fails fast on a null kind before scanning; readyOnly chooses between counting all matches
     * and counting only ready ones.
     */
    private int getEmissionCountByKind(
            XL16UAstOwnedSourceExpressionEmission.Kind kind,
            boolean readyOnly) {
        XL16UContracts.requireNotNull(kind, "kind");
        int count = 0;
        for (SourceExpressionEmissionRecord emission : emissions) {
            if (emission.getKind() == kind
                    && (!readyOnly || emission.readyForAstOwnedSourceExpressionEmission())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Scans again instead of reading the stored placement lists, but with the same filter gives
     * the same numbers as filterByPlacement.
     */
    private int getEmissionCountByPlacement(EmissionPlacement placement, boolean readyOnly) {
        XL16UContracts.requireNotNull(placement, "placement");
        int count = 0;
        for (SourceExpressionEmissionRecord emission : emissions) {
            if (emission.getPlacement() == placement
                    && (!readyOnly || emission.readyForAstOwnedSourceExpressionEmission())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sums over all records, including those that are not ready, so it is not limited to ready
     * emissions. For example, records reporting 4, 0 and 2 give 6.
     */
    public int getEmittedInstructionCount() {
        int count = 0;
        for (SourceExpressionEmissionRecord emission : emissions) {
            count += emission.getEmittedInstructionCount();
        }
        return count;
    }

    /**
     * Returns 0 and writes nothing when no ready helper-body record exists, so a 0 result alone
     * does not show whether anything was emitted.
     */
    public int emitFirstGeneratedHelperMethodBodyTo(MethodVisitor methodVisitor) {
        SourceExpressionEmissionRecord emission = getFirstGeneratedHelperMethodBodyEmission();
        return emission == null ? 0 : emission.emitGeneratedHelperMethodBodyTo(methodVisitor);
    }

    /**
     * The index counts ready helper-body records only, not all emissions; an index outside that
     * list fails through List.get with IndexOutOfBoundsException.
     */
    public int emitGeneratedHelperMethodBodyTo(int index, MethodVisitor methodVisitor) {
        return getReadyGeneratedHelperMethodBodyEmission(index).emitGeneratedHelperMethodBodyTo(methodVisitor);
    }

    /**
     * Same contract as the helper-body variant: 0 and no output when no ready after-stack-value
     * record exists.
     */
    public int emitFirstAfterExistingStackValueTo(MethodVisitor methodVisitor) {
        SourceExpressionEmissionRecord emission = getFirstAfterExistingStackValueEmission();
        return emission == null ? 0 : emission.emitAfterExistingStackValueTo(methodVisitor);
    }

    /**
     * The index is into the ready after-stack-value list; for example, index 1 is the second ready
     * record with that placement, wherever it sits among all emissions.
     */
    public int emitAfterExistingStackValueTo(int index, MethodVisitor methodVisitor) {
        return getReadyAfterExistingStackValueEmission(index).emitAfterExistingStackValueTo(methodVisitor);
    }

    public SourceExpressionEmissionRecord getFirstGeneratedHelperMethodBodyEmission() {
        return readyGeneratedHelperMethodBodyEmissions.isEmpty()
                ? null : readyGeneratedHelperMethodBodyEmissions.get(0);
    }

    public SourceExpressionEmissionRecord getReadyGeneratedHelperMethodBodyEmission(int index) {
        return readyGeneratedHelperMethodBodyEmissions.get(index);
    }

    public SourceExpressionEmissionRecord getFirstAfterExistingStackValueEmission() {
        return readyAfterExistingStackValueEmissions.isEmpty()
                ? null : readyAfterExistingStackValueEmissions.get(0);
    }

    public SourceExpressionEmissionRecord getReadyAfterExistingStackValueEmission(int index) {
        return readyAfterExistingStackValueEmissions.get(index);
    }

    /**
     * Compares the record count with the count the prepared work reports, not with the number of
     * elements its iteration returned.
     */
    public boolean emittedEveryPreparedEmission() {
        return getEmissionCount() == preparedWork.getPreparedEmissionCount();
    }

    public boolean readyForAstOwnedSourceExpressionEmissionResult() {
        return getSourceExpressionEmissionResultState() == SourceExpressionEmissionResultState.READY;
    }

    /**
     * True only in the UNSUPPORTED_EMISSION state; a coverage gap yields false here even though
     * the result is not ready.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return getSourceExpressionEmissionResultState()
                == SourceExpressionEmissionResultState.UNSUPPORTED_EMISSION;
    }

    /**
     * Taken from the first not-ready record in emission order; null when every record is ready.
     */
    public String getFirstUnsupportedReason() {
        SourceExpressionEmissionRecord record = getFirstUnsupportedEmission();
        return record == null ? null : record.getUnsupportedReason();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
        SourceExpressionEmissionRecord record = getFirstUnsupportedEmission();
        return record == null ? null : record.getFirstCompatibilityFallbackBlockerKind();
    }

    public String getFirstCompatibilityFallbackBlockerReason() {
        SourceExpressionEmissionRecord record = getFirstUnsupportedEmission();
        return record == null ? null : record.getFirstCompatibilityFallbackBlockerReason();
    }

    /**
     * A coverage gap takes priority: when the counts differ, records that are not ready are not
     * reported as UNSUPPORTED_EMISSION.
     */
    public SourceExpressionEmissionResultState getSourceExpressionEmissionResultState() {
        if (!emittedEveryPreparedEmission()) {
            return SourceExpressionEmissionResultState.EMISSION_COVERAGE_GAP;
        }
        return unsupportedEmissions.isEmpty()
                ? SourceExpressionEmissionResultState.READY
                : SourceExpressionEmissionResultState.UNSUPPORTED_EMISSION;
    }

    /**
     * READY maps to null, a coverage gap to a fixed message, and an unsupported state to the first
     * unsupported record's reason.
     */
    public String getSourceExpressionEmissionResultBlockerReason() {
        switch (getSourceExpressionEmissionResultState()) {
            case READY:
                return null;
            case EMISSION_COVERAGE_GAP:
                return "Source-expression emission coverage is incomplete.";
            case UNSUPPORTED_EMISSION:
                return getFirstUnsupportedReason();
            // The three constants are all handled above, so this branch only runs if a new state
            // is added without a matching case here.
            default:
                throw new AssertionError(getSourceExpressionEmissionResultState());
        }
    }
}
