/*
 * Groups the work items of a backend execution schedule by work kind. The constructor builds one
 * batch for every WorkKind constant, and each batch takes its items from the schedule's
 * getScheduledWorkItems for that kind. From those batches it then derives an ordered list that
 * keeps only the batches with work. Both collections are fixed at construction and exposed
 * unmodifiable. Lookups by kind go through the map, and iteration goes through the non-empty list.
 * Each batch also records the schedule's route, so callers can test the route on a batch alone.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class XL16UAstOwnedBackendWorkKindExecutionSchedule {

    public static XL16UAstOwnedBackendWorkKindExecutionSchedule
            fromExecutionSchedule(
                    XL16UAstOwnedBackendExecutionSchedule executionSchedule) {
        return new XL16UAstOwnedBackendWorkKindExecutionSchedule(
                executionSchedule);
    }

    private final XL16UAstOwnedBackendExecutionSchedule executionSchedule;
    private final Map<
                    XL16UAstOwnedBackendWorkPlanResult.WorkKind,
                    WorkKindBatch>
            batchesByWorkKind;
    /**
     * Holds the batches that have at least one item, in WorkKind declaration order.
     */
    private final List<WorkKindBatch> nonEmptyBatches;

    private XL16UAstOwnedBackendWorkKindExecutionSchedule(
            XL16UAstOwnedBackendExecutionSchedule executionSchedule) {
        this.executionSchedule = XL16UContracts.requireNotNull(
                executionSchedule,
                "executionSchedule"
        );
        // The order of these steps matters. createBatchesByWorkKind reads executionSchedule, so
        // that field must be assigned first. createNonEmptyBatches reads batchesByWorkKind, so
        // swapping these two lines would dereference a null map.
        this.batchesByWorkKind = createBatchesByWorkKind();
        this.nonEmptyBatches = createNonEmptyBatches();
    }

    public XL16UAstOwnedBackendExecutionSchedule getExecutionSchedule() {
        return executionSchedule;
    }

    public XL16UAstOwnedBackendExecutionSchedule.Route getRoute() {
        return executionSchedule.getRoute();
    }

    public List<WorkKindBatch> getBatches() {
        return nonEmptyBatches;
    }

    public int getBatchCount() {
        return nonEmptyBatches.size();
    }

    public boolean hasBatches() {
        return !nonEmptyBatches.isEmpty();
    }

    /**
     * Returns null instead of throwing when no kind has any scheduled work.
     */
    public WorkKindBatch getFirstBatch() {
        return nonEmptyBatches.isEmpty()
                ? null
                : nonEmptyBatches.get(0);
    }

    /**
     * The map holds an entry for every WorkKind constant, so a non-null kind always finds a batch,
     * possibly an empty one. A null kind is rejected before the lookup.
     */
    public WorkKindBatch getBatch(
            XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        return batchesByWorkKind.get(XL16UContracts.requireNotNull(
                workKind,
                "workKind"
        ));
    }

    /**
     * Works for every kind, including kinds with no items, because getBatch never yields null for
     * a non-null kind.
     */
    public boolean hasWorkKindWork(
            XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        return getBatch(workKind).hasWork();
    }

    private Map<
            XL16UAstOwnedBackendWorkPlanResult.WorkKind,
            WorkKindBatch
    > createBatchesByWorkKind() {
        // EnumMap iterates its keys in enum declaration order, and its key type is fixed to
        // WorkKind.
        EnumMap<
                XL16UAstOwnedBackendWorkPlanResult.WorkKind,
                WorkKindBatch
        > batches =
                new EnumMap<>(
                        XL16UAstOwnedBackendWorkPlanResult.WorkKind.class
                );

        for (
                XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind
                        : XL16UAstOwnedBackendWorkPlanResult.WorkKind
                                .values()
        ) {
            batches.put(
                    workKind,
                    WorkKindBatch.fromExecutionSchedule(
                            executionSchedule,
                            workKind
                    )
            );
        }

        return Collections.unmodifiableMap(batches);
    }

    /**
     * Walks values() rather than the map so the list follows declaration order. For example, with
     * three kinds where only the first and third have items, the list holds those two batches,
     * first kind first, and getFirstBatch returns the first kind's batch.
     */
    private List<WorkKindBatch> createNonEmptyBatches() {
        ArrayList<WorkKindBatch> batches = new ArrayList<>();

        for (
                XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind
                        : XL16UAstOwnedBackendWorkPlanResult.WorkKind
                                .values()
        ) {
            WorkKindBatch batch = batchesByWorkKind.get(workKind);
            if (batch.hasWork()) {
                batches.add(batch);
            }
        }

        return Collections.unmodifiableList(batches);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object
                instanceof XL16UAstOwnedBackendWorkKindExecutionSchedule other)) {
            return false;
        }

        // Compares only the non-empty batches beside the schedule. Empty batches come from the
        // same schedule with no items, so they cannot tell two instances apart.
        return Objects.equals(executionSchedule, other.executionSchedule)
                && nonEmptyBatches.equals(other.nonEmptyBatches);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                executionSchedule,
                nonEmptyBatches
        );
    }

    /**
     * Holds the scheduled work items of one kind, together with the route of the schedule they
     * came from.
     */
    public static final class WorkKindBatch {

        /**
         * Private, so batches are created only by the enclosing class, one per kind.
         */
        private static WorkKindBatch fromExecutionSchedule(
                XL16UAstOwnedBackendExecutionSchedule executionSchedule,
                XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
            return new WorkKindBatch(
                    executionSchedule,
                    workKind
            );
        }

        private final XL16UAstOwnedBackendExecutionSchedule.Route route;
        private final XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind;
        private final List<
                XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
        > workItems;

        private WorkKindBatch(
                XL16UAstOwnedBackendExecutionSchedule executionSchedule,
                XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
            // Checked explicitly because the schedule is only read here and not stored, so a null
            // would otherwise fail at getRoute without the named message.
            XL16UContracts.requireNotNull(
                    executionSchedule,
                    "executionSchedule"
            );

            this.route = executionSchedule.getRoute();
            this.workKind = XL16UContracts.requireNotNull(
                    workKind,
                    "workKind"
            );
            // Stored exactly as the schedule returns it, with no copy made here.
            this.workItems = executionSchedule.getScheduledWorkItems(workKind);
        }

        public XL16UAstOwnedBackendExecutionSchedule.Route getRoute() {
            return route;
        }

        public XL16UAstOwnedBackendWorkPlanResult.WorkKind getWorkKind() {
            return workKind;
        }

        public List<
                XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
        > getWorkItems() {
            return workItems;
        }

        public int getWorkItemCount() {
            return workItems.size();
        }

        public boolean hasWork() {
            return !workItems.isEmpty();
        }

        public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
                getFirstWorkItem() {
            // Returns null for an empty batch, matching getFirstBatch in the enclosing class.
            return workItems.isEmpty()
                    ? null
                    : workItems.get(0);
        }

        /**
         * The two route checks are separate, so neither returns true for a route other than the
         * one it names.
         */
        public boolean usesAstOwnedBackendRoute() {
            return route
                    == XL16UAstOwnedBackendExecutionSchedule.Route
                            .AST_OWNED_BACKEND;
        }

        public boolean usesCompatibilitySourceFallbackRoute() {
            return route
                    == XL16UAstOwnedBackendExecutionSchedule.Route
                            .COMPATIBILITY_SOURCE_FALLBACK;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }

            if (!(object instanceof WorkKindBatch other)) {
                return false;
            }

            // Route and kind are compared by identity, which is sufficient for enum constants.
            // Items are compared with List.equals, which checks order and element equality.
            return route == other.route
                    && workKind == other.workKind
                    && workItems.equals(other.workItems);
        }

        @Override
        public int hashCode() {
            return Objects.hash(
                    route,
                    workKind,
                    workItems
            );
        }
    }
}
