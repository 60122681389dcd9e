/*
 * Wraps a legacy backend effect application dispatch plan and, when built, turns each dispatch
 * item into a PreparedApplication record. It then splits those records into source-owned,
 * expression-callable and metadata lists by matching them against the plan's own category item
 * lists. If the plan is not ready, no records are made and every list stays empty, so
 * preparedAllDispatchItems is false unless the plan's item count is zero. All lists are built once
 * in the constructor and kept unmodifiable. Readiness and fallback answers combine the plan's
 * checks with a comparison of prepared and dispatched counts.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Prepares dispatched legacy backend effect applications for XL16U
 * execution plumbing.
 *
 * <p>Nothing is prepared unless the dispatch plan is ready.  The prepared
 * applications do not install destroyed registrations, remove source-owned
 * records, register resolved shell callables, alter metadata state,
 * change {@code compileWithCompat(...)}, or change normal
 * {@code de.bramelin.xl.compiler.XLC} behavior.</p>
 */
public final class XL16USemanticLegacyBackendEffectApplicationPreparedWork
{
    /**
     * Source of the dispatch items, kept so the readiness, count and fallback checks can read from
     * it.
     */
    private final XL16USemanticLegacyBackendEffectApplicationDispatchPlan dispatchPlan;
    /**
     * One record per dispatch item, in the plan's order, or empty when the plan was not ready at
     * construction.
     */
    private final java.util.List<PreparedApplication> preparedApplications;
    /**
     * Subset of preparedApplications whose dispatch item is in the plan's source-owned items; the
     * other two category fields use their own item lists in the same way.
     */
    private final java.util.List<PreparedApplication> sourceOwnedApplications;
    private final java.util.List<PreparedApplication> expressionCallableApplications;
    private final java.util.List<PreparedApplication> metadataApplications;

    /**
     * Package-private factory and the only way to build an instance.
     */
    static XL16USemanticLegacyBackendEffectApplicationPreparedWork
    fromDispatchPlan(XL16USemanticLegacyBackendEffectApplicationDispatchPlan dispatchPlan)
    {
        return new XL16USemanticLegacyBackendEffectApplicationPreparedWork(dispatchPlan);
    }

    private XL16USemanticLegacyBackendEffectApplicationPreparedWork(
        XL16USemanticLegacyBackendEffectApplicationDispatchPlan dispatchPlan)
    {
        this.dispatchPlan = XL16UContracts.requireNotNull(dispatchPlan, "dispatchPlan");
        // Must be assigned before the selections below, since they filter this list.
        this.preparedApplications = prepareApplications(dispatchPlan);
        this.sourceOwnedApplications = selectByDispatchItems(
            preparedApplications,
            dispatchPlan.getSourceOwnedItems());
        this.expressionCallableApplications = selectByDispatchItems(
            preparedApplications,
            dispatchPlan.getExpressionCallableItems());
        this.metadataApplications = selectByDispatchItems(
            preparedApplications,
            dispatchPlan.getMetadataItems());
    }

    private static java.util.List<PreparedApplication> prepareApplications(
        XL16USemanticLegacyBackendEffectApplicationDispatchPlan dispatchPlan)
    {
        // Capacity comes from the plan's item count even if the readiness gate leaves the list
        // empty.
        java.util.ArrayList<PreparedApplication> prepared =
            new java.util.ArrayList<PreparedApplication>(dispatchPlan.getDispatchItemCount());
        // Readiness gate: if the plan is not ready, nothing is prepared and every category list is
        // empty as well.
        if (!dispatchPlan.readyForSemanticLegacyBackendEffectApplicationDispatch())
        {
            return java.util.Collections.unmodifiableList(prepared);
        }
        // One record per dispatch item, in the plan's order.
        for (XL16USemanticLegacyBackendEffectApplicationDispatchPlan.DispatchItem item
            : dispatchPlan.getDispatchItems())
        {
            prepared.add(PreparedApplication.fromDispatchItem(item));
        }
        return java.util.Collections.unmodifiableList(prepared);
    }

    /**
     * Keeps the entries of applications whose dispatch item is in dispatchItems, tested through a
     * HashSet, so matching uses the dispatch item's equals and hashCode. Repeated items collapse,
     * the output follows the order of applications, and items with no prepared record are skipped.
     */
    private static java.util.List<PreparedApplication> selectByDispatchItems(
        java.util.List<PreparedApplication> applications,
        java.util.List<XL16USemanticLegacyBackendEffectApplicationDispatchPlan.DispatchItem> dispatchItems)
    {
        java.util.Set<XL16USemanticLegacyBackendEffectApplicationDispatchPlan.DispatchItem> selectedItems =
            new java.util.HashSet<XL16USemanticLegacyBackendEffectApplicationDispatchPlan.DispatchItem>(
                dispatchItems);
        java.util.ArrayList<PreparedApplication> selected = new java.util.ArrayList<PreparedApplication>();
        for (PreparedApplication application : applications)
        {
            if (selectedItems.contains(application.getDispatchItem()))
            {
                selected.add(application);
            }
        }
        return java.util.Collections.unmodifiableList(selected);
    }

    public XL16USemanticLegacyBackendEffectApplicationDispatchPlan getDispatchPlan()
    {
        return dispatchPlan;
    }

    public java.util.List<PreparedApplication> getPreparedApplications()
    {
        return preparedApplications;
    }

    public java.util.List<PreparedApplication> getSourceOwnedApplications()
    {
        return sourceOwnedApplications;
    }

    public java.util.List<PreparedApplication> getExpressionCallableApplications()
    {
        return expressionCallableApplications;
    }

    public java.util.List<PreparedApplication> getMetadataApplications()
    {
        return metadataApplications;
    }

    public PreparedApplication getFirstPreparedApplication()
    {
        // Null when nothing was prepared; the other getFirst methods do the same for their lists.
        return preparedApplications.isEmpty() ? null : preparedApplications.get(0);
    }

    public PreparedApplication getFirstSourceOwnedApplication()
    {
        return sourceOwnedApplications.isEmpty() ? null : sourceOwnedApplications.get(0);
    }

    public PreparedApplication getFirstExpressionCallableApplication()
    {
        return expressionCallableApplications.isEmpty() ? null
            : expressionCallableApplications.get(0);
    }

    public PreparedApplication getFirstMetadataApplication()
    {
        return metadataApplications.isEmpty() ? null
            : metadataApplications.get(0);
    }

    public int getPreparedApplicationCount()
    {
        return preparedApplications.size();
    }

    /**
     * A null operation is rejected before counting; records match the operation by reference with
     * ==.
     */
    public int getPreparedApplicationCount(
        XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
    {
        XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
            XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (PreparedApplication application : preparedApplications)
        {
            if (application.getOperation() == required)
            {
                count++;
            }
        }
        return count;
    }

    public int getSourceOwnedApplicationCount()
    {
        return sourceOwnedApplications.size();
    }

    public int getExpressionCallableApplicationCount()
    {
        return expressionCallableApplications.size();
    }

    public int getMetadataApplicationCount()
    {
        return metadataApplications.size();
    }

    /**
     * Example: a ready plan with 3 items gives 3 records and true; a plan that was not ready gives
     * 0 records, and 0 != 3 makes it false.
     */
    public boolean preparedAllDispatchItems()
    {
        return getPreparedApplicationCount() == dispatchPlan.getDispatchItemCount();
    }

    /**
     * Per-operation form, compared against the plan's per-operation item count.
     */
    public boolean preparedAllDispatchItems(
        XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
    {
        return getPreparedApplicationCount(operation) == dispatchPlan.getDispatchItemCount(operation);
    }

    /**
     * Needs both the plan's dispatch readiness and complete preparation.
     */
    public boolean readyForSemanticLegacyBackendEffectApplicationPreparation()
    {
        return dispatchPlan.readyForSemanticLegacyBackendEffectApplicationDispatch()
            && preparedAllDispatchItems();
    }

    public boolean readyForSemanticLegacyBackendEffectApplicationPreparation(
        XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
    {
        return dispatchPlan.readyForSemanticLegacyBackendEffectApplicationDispatch(operation)
            && preparedAllDispatchItems(operation);
    }

    /**
     * True if the plan already asks for fallback or preparation is incomplete.
     */
    public boolean requiresCompatibilitySourceFallback()
    {
        return dispatchPlan.requiresCompatibilitySourceFallback()
            || !readyForSemanticLegacyBackendEffectApplicationPreparation();
    }

    /**
     * A prepared application record derived from a dispatch item.
     */
    public static final class PreparedApplication
    {
        private final XL16USemanticLegacyBackendEffectApplicationDispatchPlan.DispatchItem dispatchItem;
        private final XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation;
        private final String preparedApplicationId;

        private static PreparedApplication fromDispatchItem(
            XL16USemanticLegacyBackendEffectApplicationDispatchPlan.DispatchItem dispatchItem)
        {
            return new PreparedApplication(dispatchItem);
        }

        /**
         * Reached only through fromDispatchItem, which is called from prepareApplications.
         */
        private PreparedApplication(
            XL16USemanticLegacyBackendEffectApplicationDispatchPlan.DispatchItem dispatchItem)
        {
            this.dispatchItem = XL16UContracts.requireNotNull(dispatchItem, "dispatchItem");
            // The operation is read once and stored; getOperation returns this value.
            this.operation = dispatchItem.getOperation();
            // Example: a dispatch id of "d1" gives the prepared id "d1#prepared".
            this.preparedApplicationId = dispatchItem.getDispatchId() + "#prepared";
        }

        public XL16USemanticLegacyBackendEffectApplicationDispatchPlan.DispatchItem getDispatchItem()
        {
            return dispatchItem;
        }

        public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation()
        {
            return operation;
        }

        public String getPreparedApplicationId()
        {
            return preparedApplicationId;
        }

        /**
         * The category flags are not stored; each one asks the dispatch item on every call.
         */
        public boolean isSourceOwnedPreparation()
        {
            return dispatchItem.isSourceOwnedDispatch();
        }

        public boolean isExpressionCallablePreparation()
        {
            return dispatchItem.isExpressionCallableDispatch();
        }

        public boolean isMetadataPreparation()
        {
            return dispatchItem.isMetadataDispatch();
        }
    }
}
