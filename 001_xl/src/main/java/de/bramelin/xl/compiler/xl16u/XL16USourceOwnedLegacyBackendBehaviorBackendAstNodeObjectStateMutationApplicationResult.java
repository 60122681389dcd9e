/*
 * Wraps each state-mutation boundary record of an upstream boundary result as an applied state
 * mutation, and exposes these wrappers both overall and by operation kind. The constructor builds
 * the applied list only when the upstream result reports
 * readyForGuardedLegacyBackendStateMutation(); otherwise the list stays empty. The five kind lists
 * are filtered from that applied list by matching each wrapper's boundary record against the
 * upstream kind record lists, so they share the same wrapper objects. Readiness and fallback are
 * decided at call time, by combining the upstream result's own flags with count comparisons
 * between this result and the upstream boundary counts.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Downstream application boundary that accepts the AST-node object state
 * mutation boundary records as isolated state-only transitions.
 *
 * <p>The result preserves the boundary contract but only becomes available when
 * the upstream state-mutation boundary is itself ready for guarded legacy
 * backend mutation.</p>
 */
final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult {
    /**
     * The upstream result is kept because readiness, fallback and boundary counts are read from it
     * on every query rather than cached.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
        stateMutationBoundaryResult;
    /**
     * Unmodifiable list in the order getMutationBoundaryRecords() yielded the records, or empty
     * when upstream was not ready at construction.
     */
    private final List<AppliedStateMutation> appliedStateMutations;
    /**
     * Each kind list is a subsequence of appliedStateMutations holding the very same wrapper
     * instances, so identity comparisons between a kind list and the full list hold.
     */
    private final List<AppliedStateMutation> atomMutations;
    private final List<AppliedStateMutation> returnMutations;
    private final List<AppliedStateMutation> assignmentMutations;
    private final List<AppliedStateMutation> incrementMutations;
    private final List<AppliedStateMutation> variableDefMutations;

    /**
     * A read-only view of one boundary record. Every AST, token, text, child, operation and slice
     * getter delegates to the record; only the id and mode are held here.
     */
    public static final class AppliedStateMutation {
        /**
         * The mode has a single constant, so every wrapper reports the same mode.
         */
        enum ApplicationMode {
            /**
             * The boundary mutation is applied as an object state transition only.
             */
            XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_STATE
        }

        private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
            .StateMutationBoundaryRecord boundaryRecord;
        private final String applicationId;
        private final ApplicationMode applicationMode;

        private AppliedStateMutation(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                    .StateMutationBoundaryRecord boundaryRecord) {
            // The record is null-checked here, before its boundary id is read to build the
            // application id.
            this.boundaryRecord = XL16UContracts.requireNotNull(boundaryRecord, "boundaryRecord");
            this.applicationMode = ApplicationMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_STATE;
            // Example: a record whose boundary id is B1 gets the id B1#stateApplied. Nothing here
            // checks that ids are unique across wrappers.
            this.applicationId = boundaryRecord.getBoundaryId() + "#stateApplied";
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                .StateMutationBoundaryRecord getBoundaryRecord() {
            return boundaryRecord;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public ApplicationMode getApplicationMode() {
            return applicationMode;
        }

        public String getTargetBackendNodeKind() {
            return boundaryRecord.getTargetBackendNodeKind();
        }

        /**
         * Passes through whatever AST getBoundaryAst() returns; this class makes no copy of the
         * node.
         */
        public AST getApplicationAst() {
            return boundaryRecord.getBoundaryAst();
        }

        public int getApplicationTokenType() {
            return boundaryRecord.getBoundaryTokenType();
        }

        public String getApplicationText() {
            return boundaryRecord.getBoundaryText();
        }

        public AST getApplicationFirstChild() {
            return boundaryRecord.getBoundaryFirstChild();
        }

        public int getApplicationChildCount() {
            return boundaryRecord.getBoundaryChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return boundaryRecord.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return boundaryRecord.getSlice();
        }

        /**
         * Returns true for every wrapper; nothing in this class can make it vary.
         */
        public boolean isIsolatedStateMutation() {
            return true;
        }

        /**
         * This is the only factory for wrappers. The outer class calls it once per boundary
         * record, so each construction of the outer result produces fresh wrapper objects.
         */
        private static AppliedStateMutation fromBoundaryRecord(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                    .StateMutationBoundaryRecord boundaryRecord) {
            return new AppliedStateMutation(boundaryRecord);
        }
    }

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult
            fromStateMutationBoundaryResult(
                    XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                            stateMutationBoundaryResult) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult(
                stateMutationBoundaryResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                    stateMutationBoundaryResult) {
        this.stateMutationBoundaryResult = XL16UContracts.requireNotNull(
                stateMutationBoundaryResult,
                "stateMutationBoundaryResult");
        // Built first because every kind list below is filtered out of it.
        this.appliedStateMutations = createAppliedStateMutations(stateMutationBoundaryResult);
        this.atomMutations = selectMutations(appliedStateMutations,
                stateMutationBoundaryResult.getAtomRecords());
        this.returnMutations = selectMutations(appliedStateMutations,
                stateMutationBoundaryResult.getReturnRecords());
        this.assignmentMutations = selectMutations(appliedStateMutations,
                stateMutationBoundaryResult.getAssignmentRecords());
        this.incrementMutations = selectMutations(appliedStateMutations,
                stateMutationBoundaryResult.getIncrementRecords());
        this.variableDefMutations = selectMutations(appliedStateMutations,
                stateMutationBoundaryResult.getVariableDefRecords());
    }

    private static List<AppliedStateMutation> createAppliedStateMutations(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                    stateMutationBoundaryResult) {
        ArrayList<AppliedStateMutation> applied = new ArrayList<>();
        // Upstream readiness is sampled once here. If it is false, no record is wrapped and every
        // kind list becomes empty.
        if (stateMutationBoundaryResult.readyForGuardedLegacyBackendStateMutation()) {
            for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                        .StateMutationBoundaryRecord boundaryRecord :
                        stateMutationBoundaryResult.getMutationBoundaryRecords()) {
                applied.add(AppliedStateMutation.fromBoundaryRecord(boundaryRecord));
            }
        }
        return Collections.unmodifiableList(applied);
    }

    /**
     * selectedUpstream is typed List<?> because the upstream kind lists hold boundary records.
     * Those records are compared against each wrapper's getBoundaryRecord(), not against the
     * wrapper itself.
     */
    private static List<AppliedStateMutation> selectMutations(
            List<AppliedStateMutation> mutations,
            List<?> selectedUpstream) {
        // HashSet membership means matching uses the records' equals and hashCode, and repeats in
        // selectedUpstream collapse to one entry.
        Set<Object> selected = new HashSet<>();
        for (Object upstream : selectedUpstream) {
            selected.add(upstream);
        }
        ArrayList<AppliedStateMutation> filtered = new ArrayList<>();
        // Walking the applied list keeps its order and drops upstream records that were never
        // applied. Example: wrappers w1, w2, w3 for records [r1, r2, r3], with return records [r3,
        // r1], yield returnMutations [w1, w3].
        for (AppliedStateMutation mutation : mutations) {
            if (selected.contains(mutation.getBoundaryRecord())) {
                filtered.add(mutation);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
            getStateMutationBoundaryResult() {
        return stateMutationBoundaryResult;
    }

    public List<AppliedStateMutation> getAppliedStateMutations() {
        return appliedStateMutations;
    }

    public List<AppliedStateMutation> getAtomMutations() {
        return atomMutations;
    }

    public List<AppliedStateMutation> getReturnMutations() {
        return returnMutations;
    }

    public List<AppliedStateMutation> getAssignmentMutations() {
        return assignmentMutations;
    }

    public List<AppliedStateMutation> getIncrementMutations() {
        return incrementMutations;
    }

    public List<AppliedStateMutation> getVariableDefMutations() {
        return variableDefMutations;
    }

    /**
     * Returns null when the list is empty, as it always is when upstream was not ready at
     * construction.
     */
    public AppliedStateMutation getFirstAppliedStateMutation() {
        return appliedStateMutations.isEmpty() ? null : appliedStateMutations.get(0);
    }

    public AppliedStateMutation getFirstAssignmentMutation() {
        return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
    }

    public AppliedStateMutation getFirstAtomMutation() {
        return atomMutations.isEmpty() ? null : atomMutations.get(0);
    }

    public int getAppliedStateMutationCount() {
        return appliedStateMutations.size();
    }

    public int getAtomMutationCount() {
        return atomMutations.size();
    }

    public int getReturnMutationCount() {
        return returnMutations.size();
    }

    public int getAssignmentMutationCount() {
        return assignmentMutations.size();
    }

    public int getIncrementMutationCount() {
        return incrementMutations.size();
    }

    public int getVariableDefMutationCount() {
        return variableDefMutations.size();
    }

    public int getAppliedStateMutationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Maps each of the five handled operations to its kind-list count. An unlisted Operation
        // constant ends in AssertionError.
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ASSIGNMENT: return getAssignmentMutationCount();
            case EMIT_RETURN: return getReturnMutationCount();
            case EMIT_INCREMENT: return getIncrementMutationCount();
            case EMIT_VARIABLE_DEF: return getVariableDefMutationCount();
            case EMIT_ATOM: return getAtomMutationCount();
            default: throw new AssertionError("Unhandled operation " + operation);
        }
    }

    public boolean hasAppliedStateMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getAppliedStateMutationCount(operation) > 0;
    }

    public boolean hasAppliedStateMutations() {
        return !appliedStateMutations.isEmpty();
    }

    public boolean hasAtomMutations() {
        return !atomMutations.isEmpty();
    }

    public boolean hasReturnMutations() {
        return !returnMutations.isEmpty();
    }

    public boolean hasAssignmentMutations() {
        return !assignmentMutations.isEmpty();
    }

    public boolean hasIncrementMutations() {
        return !incrementMutations.isEmpty();
    }

    public boolean hasVariableDefMutations() {
        return !variableDefMutations.isEmpty();
    }

    /**
     * Compares against the upstream total read now. When upstream was not ready at construction
     * the left side is 0, so this holds only if upstream reports 0 records.
     */
    public boolean appliedEveryStateMutationBoundary() {
        return getAppliedStateMutationCount() == stateMutationBoundaryResult.getMutationBoundaryRecordCount();
    }

    public boolean appliedEveryStateMutationBoundary(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getAppliedStateMutationCount(operation)
                == stateMutationBoundaryResult.getMutationBoundaryRecordCount(operation);
    }

    /**
     * Requires upstream readiness at call time and complete application. If either fails,
     * requiresCompatibilitySourceFallback returns true.
     */
    public boolean readyForGuardedLegacyBackendStateMutationStage() {
        return stateMutationBoundaryResult.readyForGuardedLegacyBackendStateMutation()
                && appliedEveryStateMutationBoundary();
    }

    public boolean readyForGuardedLegacyBackendStateMutationStage(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // The per-operation check runs only after the overall check passes. A false overall result
        // returns false without reaching the operation switch, even for a null operation.
        return readyForGuardedLegacyBackendStateMutationStage() && appliedEveryStateMutationBoundary(operation);
    }

    public boolean requiresCompatibilitySourceFallback() {
        // This is not the plain inverse of the upstream fallback flag, because it is also true
        // whenever this stage is not ready. For example, an upstream result that is not ready but
        // reports no fallback still yields true here.
        return stateMutationBoundaryResult.requiresCompatibilitySourceFallback()
                || !readyForGuardedLegacyBackendStateMutationStage();
    }
}
