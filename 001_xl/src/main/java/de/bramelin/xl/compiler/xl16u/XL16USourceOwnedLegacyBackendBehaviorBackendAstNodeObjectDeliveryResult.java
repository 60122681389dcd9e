/*
 * Turns one prepared delivery work into delivered payloads, one for each prepared delivery, and
 * then groups them by operation kind. The constructor builds everything once. deliverPayloads
 * wraps the prepared deliveries only when the work reports it is ready. selectPayloads then
 * filters that single list five times against the work's per-kind delivery lists, so every kind
 * list holds the same payload objects as the full list. All lists are unmodifiable and fixed after
 * construction. The readiness and fallback queries compare these counts with the counts the
 * prepared work reports.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult {
    /**
     * Kept so the count checks below can compare what was delivered against what was prepared.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork preparedDeliveryWork;
    /**
     * Payloads in the prepared work's iteration order; empty when the work was not ready for a
     * delivery result.
     */
    private final List<DeliveredBackendObjectPayload> deliveredPayloads;
    /**
     * This and the four kind lists below are subsets of deliveredPayloads that keep its order and
     * share its payload instances.
     */
    private final List<DeliveredBackendObjectPayload> atomPayloads;
    private final List<DeliveredBackendObjectPayload> returnPayloads;
    private final List<DeliveredBackendObjectPayload> assignmentPayloads;
    private final List<DeliveredBackendObjectPayload> incrementPayloads;
    private final List<DeliveredBackendObjectPayload> variableDefPayloads;

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult fromPreparedDeliveryWork(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork preparedDeliveryWork) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult(preparedDeliveryWork);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork preparedDeliveryWork) {
        // The null check comes first because both helper calls below dereference
        // preparedDeliveryWork.
        this.preparedDeliveryWork =
                XL16UContracts.requireNotNull(preparedDeliveryWork, "preparedDeliveryWork");
        // Must be assigned before the five selections, which all filter this list; reading the
        // final field earlier would not compile.
        this.deliveredPayloads = deliverPayloads(preparedDeliveryWork);
        this.atomPayloads = selectPayloads(
                deliveredPayloads,
                preparedDeliveryWork.getAtomDeliveries()
        );
        this.returnPayloads = selectPayloads(
                deliveredPayloads,
                preparedDeliveryWork.getReturnDeliveries()
        );
        this.assignmentPayloads = selectPayloads(
                deliveredPayloads,
                preparedDeliveryWork.getAssignmentDeliveries()
        );
        this.incrementPayloads = selectPayloads(
                deliveredPayloads,
                preparedDeliveryWork.getIncrementDeliveries()
        );
        this.variableDefPayloads = selectPayloads(
                deliveredPayloads,
                preparedDeliveryWork.getVariableDefDeliveries()
        );
    }

    /**
     * Wraps each prepared delivery in iterator order, but only when the work is ready; otherwise
     * it returns an empty list. For example, three prepared deliveries on an unready work give
     * zero payloads, so deliveredEveryPreparedPayload later compares 0 with 3 and fails.
     */
    private static List<DeliveredBackendObjectPayload> deliverPayloads(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                    preparedDeliveryWork) {
        ArrayList<DeliveredBackendObjectPayload> payloads = new ArrayList<DeliveredBackendObjectPayload>();
        if (preparedDeliveryWork.readyForBackendObjectDeliveryResult()) {
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                    .PreparedBackendObjectDelivery delivery;
            for (
                    Iterator<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                            .PreparedBackendObjectDelivery> it =
                            preparedDeliveryWork.getPreparedDeliveries().iterator();
                    it.hasNext();
            ) {
                delivery = it.next();
                payloads.add(DeliveredBackendObjectPayload.fromPreparedDelivery(delivery));
            }
        }
        // Unmodifiable, so callers of the getters cannot add or remove payloads from the shared
        // list.
        return Collections.unmodifiableList(payloads);
    }

    /**
     * Keeps the payloads whose prepared delivery is in selected, in the order of payloads rather
     * than of selected. Membership uses the delivery's equals and hashCode, so a duplicate in
     * selected counts once. A selected delivery with no payload matches nothing. For example,
     * payloads for A, B, C with selected [C, A] give [A, C].
     */
    private static List<DeliveredBackendObjectPayload> selectPayloads(
            List<DeliveredBackendObjectPayload> payloads,
            List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                    .PreparedBackendObjectDelivery> selected) {
        // A HashSet copy makes each membership test constant time instead of scanning selected
        // once per payload.
        Set<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                .PreparedBackendObjectDelivery> selectedDeliveries =
                new HashSet<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                        .PreparedBackendObjectDelivery>(selected);
        ArrayList<DeliveredBackendObjectPayload> filtered = new ArrayList<DeliveredBackendObjectPayload>();
        for (
                Iterator<DeliveredBackendObjectPayload> it = payloads.iterator();
                it.hasNext();
        ) {
            DeliveredBackendObjectPayload payload = it.next();
            if (selectedDeliveries.contains(payload.getPreparedDelivery())) {
                filtered.add(payload);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork getPreparedDeliveryWork() {
        return preparedDeliveryWork;
    }

    public List<DeliveredBackendObjectPayload> getDeliveredPayloads() {
        return deliveredPayloads;
    }

    public List<DeliveredBackendObjectPayload> getAtomPayloads() {
        return atomPayloads;
    }

    public List<DeliveredBackendObjectPayload> getReturnPayloads() {
        return returnPayloads;
    }

    public List<DeliveredBackendObjectPayload> getAssignmentPayloads() {
        return assignmentPayloads;
    }

    public List<DeliveredBackendObjectPayload> getIncrementPayloads() {
        return incrementPayloads;
    }

    public List<DeliveredBackendObjectPayload> getVariableDefPayloads() {
        return variableDefPayloads;
    }

    /**
     * Returns null instead of throwing when nothing was delivered, which includes every case where
     * the prepared work was not ready; the two getFirst methods below behave the same way for
     * their kind lists.
     */
    public DeliveredBackendObjectPayload getFirstDeliveredPayload() {
        return deliveredPayloads.isEmpty() ? null : deliveredPayloads.get(0);
    }

    public DeliveredBackendObjectPayload getFirstAssignmentPayload() {
        return assignmentPayloads.isEmpty() ? null : assignmentPayloads.get(0);
    }

    public DeliveredBackendObjectPayload getFirstAtomPayload() {
        return atomPayloads.isEmpty() ? null : atomPayloads.get(0);
    }

    public int getDeliveredPayloadCount() {
        return deliveredPayloads.size();
    }

    public int getAtomPayloadCount() {
        return atomPayloads.size();
    }

    public int getReturnPayloadCount() {
        return returnPayloads.size();
    }

    public int getAssignmentPayloadCount() {
        return assignmentPayloads.size();
    }

    public int getIncrementPayloadCount() {
        return incrementPayloads.size();
    }

    public int getVariableDefPayloadCount() {
        return variableDefPayloads.size();
    }

    /**
     * Maps an operation to its kind-list count. The operation passes through
     * XL16UContracts.requireNotNull before the switch. Any Operation constant other than these
     * five reaches the default and raises AssertionError, so adding a constant needs a case here
     * and in the execution result's matching switch.
     */
    public int getDeliveredPayloadCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ASSIGNMENT:
                return getAssignmentPayloadCount();
            case EMIT_RETURN:
                return getReturnPayloadCount();
            case EMIT_INCREMENT:
                return getIncrementPayloadCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefPayloadCount();
            case EMIT_ATOM:
                return getAtomPayloadCount();
            default:
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    /**
     * True when the count for that operation is at least one; null and unhandled constants behave
     * as in the count method.
     */
    public boolean hasDeliveredPayloads(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getDeliveredPayloadCount(operation) > 0;
    }

    public boolean hasDeliveredPayloads() {
        return !deliveredPayloads.isEmpty();
    }

    public boolean hasAtomPayloads() {
        return !atomPayloads.isEmpty();
    }

    public boolean hasReturnPayloads() {
        return !returnPayloads.isEmpty();
    }

    public boolean hasAssignmentPayloads() {
        return !assignmentPayloads.isEmpty();
    }

    public boolean hasIncrementPayloads() {
        return !incrementPayloads.isEmpty();
    }

    public boolean hasVariableDefPayloads() {
        return !variableDefPayloads.isEmpty();
    }

    /**
     * Compares counts only, not which deliveries were delivered. On an unready work the delivered
     * count is 0, so this is true only when the prepared count is also 0.
     * readyForFinalBackendObjectDelivery closes that gap by also requiring readiness.
     */
    public boolean deliveredEveryPreparedPayload() {
        return getDeliveredPayloadCount() == preparedDeliveryWork.getPreparedDeliveryCount();
    }

    /**
     * Compares this result's filtered kind count with the prepared work's own count for the same
     * operation. For example, a prepared EMIT_RETURN count of 2 with two return payloads gives
     * true, and with one gives false.
     */
    public boolean deliveredEveryPreparedPayload(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getDeliveredPayloadCount(operation)
                == preparedDeliveryWork.getPreparedDeliveryCount(operation);
    }

    /**
     * Requires both the work's readiness and a full count match.
     */
    public boolean readyForFinalBackendObjectDelivery() {
        return preparedDeliveryWork.readyForBackendObjectDeliveryResult()
                && deliveredEveryPreparedPayload();
    }

    /**
     * Adds the per-kind match on top of the overall check, so it can never be true when the
     * no-argument form is false.
     */
    public boolean readyForFinalBackendObjectDelivery(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForFinalBackendObjectDelivery() && deliveredEveryPreparedPayload(operation);
    }

    /**
     * True when the prepared work already asks for the fallback, or when this result is not ready
     * for final delivery. Any unready work or count mismatch therefore routes to the compatibility
     * source.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return preparedDeliveryWork.requiresCompatibilitySourceFallback()
                || !readyForFinalBackendObjectDelivery();
    }

    /**
     * Wraps one prepared delivery. Id and kind are derived once in the constructor, while the AST,
     * token, text, child, operation and slice accessors read through to the prepared delivery on
     * each call.
     */
    public static final class DeliveredBackendObjectPayload {
        private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                .PreparedBackendObjectDelivery preparedDelivery;
        private final String deliveredPayloadId;
        private final String deliveredPayloadKind;

        private static DeliveredBackendObjectPayload fromPreparedDelivery(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                        .PreparedBackendObjectDelivery preparedDelivery) {
            return new DeliveredBackendObjectPayload(preparedDelivery);
        }

        private DeliveredBackendObjectPayload(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                        .PreparedBackendObjectDelivery preparedDelivery) {
            this.preparedDelivery =
                    XL16UContracts.requireNotNull(preparedDelivery, "preparedDelivery");
            // For example, a delivery id "d7" becomes "d7#delivered"; string concatenation turns a
            // null id into "null#delivered" rather than failing.
            this.deliveredPayloadId = preparedDelivery.getDeliveryId() + "#delivered";
            // For example, a kind "ASSIGN" becomes "ASSIGN_DELIVERED".
            this.deliveredPayloadKind = preparedDelivery.getDeliveryKind() + "_DELIVERED";
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                .PreparedBackendObjectDelivery getPreparedDelivery() {
            return preparedDelivery;
        }

        public String getDeliveredPayloadId() {
            return deliveredPayloadId;
        }

        public String getDeliveredPayloadKind() {
            return deliveredPayloadKind;
        }

        public AST getDeliveredPayloadAst() {
            return preparedDelivery.getDeliveryAst();
        }

        public String getTargetBackendNodeKind() {
            return preparedDelivery.getTargetBackendNodeKind();
        }

        public int getDeliveredPayloadTokenType() {
            return preparedDelivery.getDeliveryTokenType();
        }

        public String getDeliveredPayloadText() {
            return preparedDelivery.getDeliveryText();
        }

        public AST getDeliveredPayloadFirstChild() {
            return preparedDelivery.getDeliveryFirstChild();
        }

        public int getDeliveredPayloadChildCount() {
            return preparedDelivery.getDeliveryChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return preparedDelivery.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return preparedDelivery.getSlice();
        }

        /**
         * Constant true for every instance; it does not consult the owning result's
         * readyForFinalBackendObjectDelivery.
         */
        public boolean isFinalBackendObjectDelivery() {
            return true;
        }
    }
}
