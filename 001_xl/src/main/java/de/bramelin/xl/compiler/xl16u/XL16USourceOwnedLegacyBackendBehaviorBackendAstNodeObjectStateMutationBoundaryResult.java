/*
 * Turns the delivered payloads of one upstream delivery result into state-mutation boundary
 * records, one per payload, but only when that result reports it is ready for final delivery;
 * otherwise every list here stays empty. The constructor builds the full record list first and
 * then derives five per-operation views, each keeping the records whose payload appears in the
 * matching upstream payload list. Each view is therefore a subset of the full list and keeps its
 * order. Counts, first-element and has-queries read these lists, which are unmodifiable and fixed
 * after construction. The readiness and fallback checks compare their sizes with the upstream
 * counts.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult {
    /**
     * Upstream stage result: it is the source of the payloads and the reference every readiness
     * check compares counts against.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult deliveryResult;
    /**
     * One record per delivered payload in delivery order, or empty when the delivery result was
     * not ready.
     */
    private final List<StateMutationBoundaryRecord> mutationBoundaryRecords;
    /**
     * Records whose payload is in the upstream atom payload list; the four fields below follow the
     * same rule with their own upstream lists.
     */
    private final List<StateMutationBoundaryRecord> atomRecords;
    private final List<StateMutationBoundaryRecord> returnRecords;
    private final List<StateMutationBoundaryRecord> assignmentRecords;
    private final List<StateMutationBoundaryRecord> incrementRecords;
    private final List<StateMutationBoundaryRecord> variableDefRecords;

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
    fromDeliveryResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult deliveryResult
    ) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult(
                deliveryResult
        );
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult deliveryResult
    ) {
        // The null check has to come first because createRecords and every selectRecords call
        // below dereference deliveryResult.
        this.deliveryResult = XL16UContracts.requireNotNull(
                deliveryResult,
                "deliveryResult"
        );

        // Must be built before the five selectRecords calls, which only filter this list, so no
        // view can hold a record that was not created here.
        this.mutationBoundaryRecords =
                createRecords(deliveryResult);

        this.atomRecords = selectRecords(
                mutationBoundaryRecords,
                deliveryResult.getAtomPayloads()
        );

        this.returnRecords = selectRecords(
                mutationBoundaryRecords,
                deliveryResult.getReturnPayloads()
        );

        this.assignmentRecords = selectRecords(
                mutationBoundaryRecords,
                deliveryResult.getAssignmentPayloads()
        );

        this.incrementRecords = selectRecords(
                mutationBoundaryRecords,
                deliveryResult.getIncrementPayloads()
        );

        this.variableDefRecords = selectRecords(
                mutationBoundaryRecords,
                deliveryResult.getVariableDefPayloads()
        );
    }

    /**
     * Creates one record per delivered payload, in the order getDeliveredPayloads returns them. If
     * the delivery result is not ready, nothing is created even when payloads exist;
     * readyForGuardedLegacyBackendStateMutation then stays false anyway, because it also checks
     * that readiness.
     */
    private static List<StateMutationBoundaryRecord> createRecords(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult deliveryResult
    ) {
        ArrayList<StateMutationBoundaryRecord> records =
                new ArrayList<StateMutationBoundaryRecord>();

        if (deliveryResult.readyForFinalBackendObjectDelivery()) {
            for (
                    XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult.DeliveredBackendObjectPayload deliveredPayload :
                    deliveryResult.getDeliveredPayloads()
            ) {
                records.add(
                        StateMutationBoundaryRecord.fromDeliveredPayload(
                                deliveredPayload
                        )
                );
            }
        }

        return Collections.unmodifiableList(records);
    }

    /**
     * Keeps each record whose delivered payload is in selectedUpstream, matched through the
     * payload objects' equals and hashCode. The output follows the order of records, not of
     * selectedUpstream, and an upstream payload with no record adds nothing. Example: records for
     * payloads A, B, C and an upstream list of C, A give the records for A then C.
     */
    private static List<StateMutationBoundaryRecord> selectRecords(
            List<StateMutationBoundaryRecord> records,
            List<?> selectedUpstream
    ) {
        // A set turns each membership test into a hash lookup instead of a scan of the upstream
        // list per record; duplicates in the upstream list collapse here.
        Set<Object> selected = new HashSet<Object>();

        for (Object upstream : selectedUpstream) {
            selected.add(upstream);
        }

        ArrayList<StateMutationBoundaryRecord> filtered =
                new ArrayList<StateMutationBoundaryRecord>();

        for (StateMutationBoundaryRecord record : records) {
            if (selected.contains(
                    record.getDeliveredPayload()
            )) {
                filtered.add(record);
            }
        }

        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult getDeliveryResult() {
        return deliveryResult;
    }

    public List<StateMutationBoundaryRecord> getMutationBoundaryRecords() {
        return mutationBoundaryRecords;
    }

    public List<StateMutationBoundaryRecord> getAtomRecords() {
        return atomRecords;
    }

    public List<StateMutationBoundaryRecord> getReturnRecords() {
        return returnRecords;
    }

    public List<StateMutationBoundaryRecord> getAssignmentRecords() {
        return assignmentRecords;
    }

    public List<StateMutationBoundaryRecord> getIncrementRecords() {
        return incrementRecords;
    }

    public List<StateMutationBoundaryRecord> getVariableDefRecords() {
        return variableDefRecords;
    }

    /**
     * Returns null rather than failing when there are no records, which is always the case when
     * the delivery result was not ready.
     */
    public StateMutationBoundaryRecord getFirstMutationBoundaryRecord() {
        return mutationBoundaryRecords.isEmpty()
                ? null
                : mutationBoundaryRecords.get(0);
    }

    public StateMutationBoundaryRecord getFirstAssignmentRecord() {
        return assignmentRecords.isEmpty()
                ? null
                : assignmentRecords.get(0);
    }

    public StateMutationBoundaryRecord getFirstAtomRecord() {
        return atomRecords.isEmpty()
                ? null
                : atomRecords.get(0);
    }

    public int getMutationBoundaryRecordCount() {
        return mutationBoundaryRecords.size();
    }

    public int getAtomRecordCount() {
        return atomRecords.size();
    }

    public int getReturnRecordCount() {
        return returnRecords.size();
    }

    public int getAssignmentRecordCount() {
        return assignmentRecords.size();
    }

    public int getIncrementRecordCount() {
        return incrementRecords.size();
    }

    public int getVariableDefRecordCount() {
        return variableDefRecords.size();
    }

    /**
     * Maps each operation to the size of its view. The operation passes through requireNotNull
     * before the switch. A constant not listed here falls through to the AssertionError, so a new
     * Operation value needs a case here and a matching view.
     */
    public int getMutationBoundaryRecordCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
    ) {
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ASSIGNMENT:
                return getAssignmentRecordCount();
            case EMIT_RETURN:
                return getReturnRecordCount();
            case EMIT_INCREMENT:
                return getIncrementRecordCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefRecordCount();
            case EMIT_ATOM:
                return getAtomRecordCount();
        }

        throw new AssertionError(
                "Unhandled operation " + operation
        );
    }

    public boolean hasMutationBoundaryRecords(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
    ) {
        return getMutationBoundaryRecordCount(operation) > 0;
    }

    public boolean hasMutationBoundaryRecords() {
        return !mutationBoundaryRecords.isEmpty();
    }

    public boolean hasAtomRecords() {
        return !atomRecords.isEmpty();
    }

    public boolean hasReturnRecords() {
        return !returnRecords.isEmpty();
    }

    public boolean hasAssignmentRecords() {
        return !assignmentRecords.isEmpty();
    }

    public boolean hasIncrementRecords() {
        return !incrementRecords.isEmpty();
    }

    public boolean hasVariableDefRecords() {
        return !variableDefRecords.isEmpty();
    }

    /**
     * Compares counts only, not identities: it holds when the number of records equals the
     * upstream delivered-payload count.
     */
    public boolean createdBoundaryForEveryDeliveredPayload() {
        return getMutationBoundaryRecordCount()
                == deliveryResult.getDeliveredPayloadCount();
    }

    /**
     * Compares the size of one operation's view with the upstream count for that operation.
     * Example: three delivered payloads, two of them in the assignment payload list, give 2 for
     * EMIT_ASSIGNMENT here. The check then holds only if the upstream also reports 2 for
     * EMIT_ASSIGNMENT.
     */
    public boolean createdBoundaryForEveryDeliveredPayload(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
    ) {
        return getMutationBoundaryRecordCount(operation)
                == deliveryResult.getDeliveredPayloadCount(operation);
    }

    /**
     * Needs the upstream readiness, which is also what let records be created, plus a matching
     * total count.
     */
    public boolean readyForGuardedLegacyBackendStateMutation() {
        return deliveryResult.readyForFinalBackendObjectDelivery()
                && createdBoundaryForEveryDeliveredPayload();
    }

    /**
     * Also requires the overall readiness, so one operation cannot pass while the result as a
     * whole is incomplete.
     */
    public boolean readyForGuardedLegacyBackendStateMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
    ) {
        return readyForGuardedLegacyBackendStateMutation()
                && createdBoundaryForEveryDeliveredPayload(
                operation
        );
    }

    /**
     * Fallback is needed when upstream already asks for it or when this stage is not ready. Only
     * the overall readiness is consulted here, never the per-operation form.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return deliveryResult.requiresCompatibilitySourceFallback()
                || !readyForGuardedLegacyBackendStateMutation();
    }

    /**
     * Pairs one delivered payload with a derived id and a fixed mode. The AST, token, text, child,
     * operation and slice getters all read straight from the payload.
     */
    public static final class StateMutationBoundaryRecord {
        private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult.DeliveredBackendObjectPayload deliveredPayload;
        private final String boundaryId;
        private final BoundaryMode boundaryMode;

        enum BoundaryMode {
            XL16U_GUARDED_LEGACY_BACKEND_STATE_MUTATION
        }

        private static StateMutationBoundaryRecord fromDeliveredPayload(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult.DeliveredBackendObjectPayload deliveredPayload
        ) {
            return new StateMutationBoundaryRecord(
                    deliveredPayload
            );
        }

        private StateMutationBoundaryRecord(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult.DeliveredBackendObjectPayload deliveredPayload
        ) {
            this.deliveredPayload = XL16UContracts.requireNotNull(
                    deliveredPayload,
                    "deliveredPayload"
            );

            // BoundaryMode has a single constant, so every record carries the same mode.
            this.boundaryMode = BoundaryMode.XL16U_GUARDED_LEGACY_BACKEND_STATE_MUTATION;
            // Payload id plus "#stateMutation"; for example, id "p7" becomes "p7#stateMutation",
            // so these ids are distinct only as far as payload ids are.
            this.boundaryId =
                    deliveredPayload.getDeliveredPayloadId() + "#stateMutation";
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult.DeliveredBackendObjectPayload getDeliveredPayload() {
            return deliveredPayload;
        }

        public String getBoundaryId() {
            return boundaryId;
        }

        public BoundaryMode getBoundaryMode() {
            return boundaryMode;
        }

        public AST getBoundaryAst() {
            return deliveredPayload.getDeliveredPayloadAst();
        }

        public String getTargetBackendNodeKind() {
            return deliveredPayload.getTargetBackendNodeKind();
        }

        public int getBoundaryTokenType() {
            return deliveredPayload.getDeliveredPayloadTokenType();
        }

        public String getBoundaryText() {
            return deliveredPayload.getDeliveredPayloadText();
        }

        public AST getBoundaryFirstChild() {
            return deliveredPayload.getDeliveredPayloadFirstChild();
        }

        public int getBoundaryChildCount() {
            return deliveredPayload.getDeliveredPayloadChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return deliveredPayload.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return deliveredPayload.getSlice();
        }

        /**
         * Returns true for every instance, whatever its payload.
         */
        public boolean isGuardedLegacyBackendStateMutationBoundary() {
            return true;
        }
    }
}
