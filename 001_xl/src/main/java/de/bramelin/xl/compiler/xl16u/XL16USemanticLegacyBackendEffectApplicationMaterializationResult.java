/*
 * Wraps a legacy backend effect application execution result and, when built, turns each executed
 * application into a MaterializedApplication record. It then splits those records into
 * source-owned, expression-callable and metadata lists by matching them against the execution
 * result's own category lists. When the execution result is not ready, every list stays empty, so
 * materializedAllExecutedApplications is false unless the executed count is zero. All lists are
 * built once in the constructor and kept unmodifiable, and the getters return those same lists.
 * Readiness and fallback answers combine the execution result's checks with a comparison of
 * materialized and executed counts.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Materializes the executed applications of a legacy backend effect
 * application execution result.
 *
 * <p>Nothing is materialized unless the execution result is ready.  The
 * materialized application records do not install destroyed registrations,
 * remove source-owned records, register resolved shell callables, alter
 * metadata state, change {@code compileWithCompat(...)}, or change normal
 * {@code de.bramelin.xl.compiler.XLC} behavior.</p>
 */
public final class XL16USemanticLegacyBackendEffectApplicationMaterializationResult
{
    /**
     * Source of the executed applications, kept so the readiness, count and fallback checks can
     * read from it.
     */
    private final XL16USemanticLegacyBackendEffectApplicationExecutionResult executionResult;
    /**
     * One record per executed application, in the execution result's order, or empty when the
     * execution result was not ready at construction.
     */
    private final java.util.List<MaterializedApplication> materializedApplications;
    /**
     * Subset of materializedApplications whose executed application is in the execution result's
     * source-owned list; the other two category fields follow the same rule with their own lists.
     */
    private final java.util.List<MaterializedApplication> sourceOwnedApplications;
    private final java.util.List<MaterializedApplication> expressionCallableApplications;
    private final java.util.List<MaterializedApplication> metadataApplications;

    /**
     * Package-private factory and the only way to build an instance, since the constructor is
     * private.
     */
    static XL16USemanticLegacyBackendEffectApplicationMaterializationResult
    fromExecutionResult(XL16USemanticLegacyBackendEffectApplicationExecutionResult executionResult)
    {
        return new XL16USemanticLegacyBackendEffectApplicationMaterializationResult(executionResult);
    }

    private XL16USemanticLegacyBackendEffectApplicationMaterializationResult(
        XL16USemanticLegacyBackendEffectApplicationExecutionResult executionResult)
    {
        // The null check runs before any use of executionResult.
        this.executionResult = XL16UContracts.requireNotNull(executionResult, "executionResult");
        // Must be assigned before the three selections below, because each one filters this list.
        this.materializedApplications = materializeApplications(executionResult);
        this.sourceOwnedApplications = selectByExecutedApplications(
            materializedApplications,
            executionResult.getSourceOwnedApplications());
        this.expressionCallableApplications = selectByExecutedApplications(
            materializedApplications,
            executionResult.getExpressionCallableApplications());
        this.metadataApplications = selectByExecutedApplications(
            materializedApplications,
            executionResult.getMetadataApplications());
    }

    private static java.util.List<MaterializedApplication> materializeApplications(
        XL16USemanticLegacyBackendEffectApplicationExecutionResult executionResult)
    {
        // Capacity comes from the executed count even when the readiness gate below leaves the
        // list empty.
        java.util.ArrayList<MaterializedApplication> materialized =
            new java.util.ArrayList<MaterializedApplication>(executionResult.getExecutedApplicationCount());
        // Readiness gate: if the execution result is not ready, no record is made, and all three
        // category lists also end up empty.
        if (!executionResult.readyForSemanticLegacyBackendEffectApplicationExecution())
        {
            return java.util.Collections.unmodifiableList(materialized);
        }
        // One record per executed application, kept in the same order.
        for (XL16USemanticLegacyBackendEffectApplicationExecutionResult.ExecutedApplication application
            : executionResult.getExecutedApplications())
        {
            materialized.add(MaterializedApplication.fromExecutedApplication(application));
        }
        return java.util.Collections.unmodifiableList(materialized);
    }

    /**
     * Keeps the entries of applications whose executed application appears in
     * executedApplications, tested through a HashSet, so matching uses the executed application's
     * equals and hashCode. Duplicates in executedApplications collapse into one set entry. The
     * output follows the order of applications, not of executedApplications, and executed
     * applications with no materialized record are ignored.
     */
    private static java.util.List<MaterializedApplication> selectByExecutedApplications(
        java.util.List<MaterializedApplication> applications,
        java.util.List<XL16USemanticLegacyBackendEffectApplicationExecutionResult.ExecutedApplication> executedApplications)
    {
        java.util.Set<XL16USemanticLegacyBackendEffectApplicationExecutionResult.ExecutedApplication> selectedExecutedApplications =
            new java.util.HashSet<XL16USemanticLegacyBackendEffectApplicationExecutionResult.ExecutedApplication>(
                executedApplications);
        java.util.ArrayList<MaterializedApplication> selected = new java.util.ArrayList<MaterializedApplication>();
        for (MaterializedApplication application : applications)
        {
            if (selectedExecutedApplications.contains(application.getExecutedApplication()))
            {
                selected.add(application);
            }
        }
        return java.util.Collections.unmodifiableList(selected);
    }

    public XL16USemanticLegacyBackendEffectApplicationExecutionResult getExecutionResult()
    {
        return executionResult;
    }

    public java.util.List<MaterializedApplication> getMaterializedApplications()
    {
        return materializedApplications;
    }

    public java.util.List<MaterializedApplication> getSourceOwnedApplications()
    {
        return sourceOwnedApplications;
    }

    public java.util.List<MaterializedApplication> getExpressionCallableApplications()
    {
        return expressionCallableApplications;
    }

    public java.util.List<MaterializedApplication> getMetadataApplications()
    {
        return metadataApplications;
    }

    /**
     * Returns null instead of throwing when nothing was materialized; the other getFirst methods
     * behave the same way for their lists.
     */
    public MaterializedApplication getFirstMaterializedApplication()
    {
        return materializedApplications.isEmpty() ? null : materializedApplications.get(0);
    }

    public MaterializedApplication getFirstSourceOwnedApplication()
    {
        return sourceOwnedApplications.isEmpty() ? null : sourceOwnedApplications.get(0);
    }

    public MaterializedApplication getFirstExpressionCallableApplication()
    {
        return expressionCallableApplications.isEmpty() ? null
            : expressionCallableApplications.get(0);
    }

    public MaterializedApplication getFirstMetadataApplication()
    {
        return metadataApplications.isEmpty() ? null
            : metadataApplications.get(0);
    }

    public int getMaterializedApplicationCount()
    {
        return materializedApplications.size();
    }

    /**
     * A null operation is rejected by requireNotNull before counting; records are matched to the
     * operation by reference with ==.
     */
    public int getMaterializedApplicationCount(
        XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
    {
        XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
            XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (MaterializedApplication application : materializedApplications)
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
     * Example: if the execution result reports 4 executed applications and was ready, 4 records
     * exist and this is true; if it was not ready, 0 records exist and 0 != 4 makes it false.
     */
    public boolean materializedAllExecutedApplications()
    {
        return getMaterializedApplicationCount() == executionResult.getExecutedApplicationCount();
    }

    /**
     * Same comparison for one operation, using the execution result's per-operation executed
     * count.
     */
    public boolean materializedAllExecutedApplications(
        XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
    {
        return getMaterializedApplicationCount(operation) == executionResult.getExecutedApplicationCount(operation);
    }

    /**
     * Both the execution result's own readiness and a complete materialization are needed.
     */
    public boolean readyForSemanticLegacyBackendEffectApplicationMaterialization()
    {
        return executionResult.readyForSemanticLegacyBackendEffectApplicationExecution()
            && materializedAllExecutedApplications();
    }

    public boolean readyForSemanticLegacyBackendEffectApplicationMaterialization(
        XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
    {
        return executionResult.readyForSemanticLegacyBackendEffectApplicationExecution(operation)
            && materializedAllExecutedApplications(operation);
    }

    /**
     * True if the execution result already asks for fallback or materialization is not ready, so
     * any gap here also sends callers to the compatibility path.
     */
    public boolean requiresCompatibilitySourceFallback()
    {
        return executionResult.requiresCompatibilitySourceFallback()
            || !readyForSemanticLegacyBackendEffectApplicationMaterialization();
    }

    /**
     * A materialized application record derived from an executed application.
     */
    public static final class MaterializedApplication
    {
        /**
         * The source record; the category checks below read from it on every call.
         */
        private final XL16USemanticLegacyBackendEffectApplicationExecutionResult.ExecutedApplication executedApplication;
        private final XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation;
        private final String materializationId;

        private static MaterializedApplication fromExecutedApplication(
            XL16USemanticLegacyBackendEffectApplicationExecutionResult.ExecutedApplication executedApplication)
        {
            return new MaterializedApplication(executedApplication);
        }

        /**
         * The private constructor is reached only through fromExecutedApplication, which is called
         * from materializeApplications.
         */
        private MaterializedApplication(
            XL16USemanticLegacyBackendEffectApplicationExecutionResult.ExecutedApplication executedApplication)
        {
            this.executedApplication = XL16UContracts.requireNotNull(executedApplication, "executedApplication");
            // The operation is read once and stored, so getOperation gives the value seen at
            // construction.
            this.operation = executedApplication.getOperation();
            // Example: an execution id of "e1" gives the materialization id "e1#materialized".
            this.materializationId = executedApplication.getExecutionId() + "#materialized";
        }

        public XL16USemanticLegacyBackendEffectApplicationExecutionResult.ExecutedApplication getExecutedApplication()
        {
            return executedApplication;
        }

        public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation()
        {
            return operation;
        }

        public String getMaterializationId()
        {
            return materializationId;
        }

        /**
         * The category flags are not stored; each one asks the executed application on every call.
         */
        public boolean isSourceOwnedMaterialization()
        {
            return executedApplication.isSourceOwnedExecution();
        }

        public boolean isExpressionCallableMaterialization()
        {
            return executedApplication.isExpressionCallableExecution();
        }

        public boolean isMetadataMaterialization()
        {
            return executedApplication.isMetadataExecution();
        }
    }
}
