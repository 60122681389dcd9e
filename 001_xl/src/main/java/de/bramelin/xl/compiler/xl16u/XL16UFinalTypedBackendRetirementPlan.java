/*
 * Decides, for one direct-execution result, how each of four codegen families stands before its
 * compatibility fallback can be retired, and reduces those four verdicts to a plan. The families
 * are the aggregate and three concrete ones. The constructor derives everything once: one
 * Replacement per family, then the first open family and its blocker reason, the open count and a
 * total of fallback route executions. The getters only read those fields. A family is open when
 * its Replacement is TYPED_BACKEND_CONSUMER_REQUIRED or BLOCKED_BEFORE_TYPED_BACKEND, and the plan
 * is complete when no family is open.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Summarizes the checked replacement required before each fallback family can
 * be retired at final XL codegen.
 */
final class XL16UFinalTypedBackendRetirementPlan
{
    /**
     * Declaration order drives no logic here: the first-open search uses its own fixed order, and
     * the other members switch on the constants or use their names.
     */
    enum Family
    {
        AGGREGATE,
        RUNTIME_HOOK,
        SOURCE_EXPRESSION,
        FOREIGN_BOUNDARY;
    }

    /**
     * Per-family outcome; per isOpen, the first three values count as closed and the last two as
     * open.
     */
    public enum Replacement
    {
        ALREADY_DIRECT_TYPED,
        NO_FINAL_CODEGEN_WORK,
        EXPLICIT_UNSUPPORTED_DIAGNOSTIC,
        TYPED_BACKEND_CONSUMER_REQUIRED,
        BLOCKED_BEFORE_TYPED_BACKEND;
    }

    private final XL16UFinalAstOwnedCodegenDirectExecution directExecution;
    private final Replacement aggregateReplacement;
    private final Replacement runtimeHookReplacement;
    private final Replacement sourceExpressionReplacement;
    private final Replacement foreignBoundaryReplacement;
    /**
     * Null when no family is open; otherwise the earliest open family in the order runtime hook,
     * source expression, foreign boundary, aggregate.
     */
    private final Family firstOpenFamily;
    /**
     * Taken from the blocker-reason getter on directExecution that matches firstOpenFamily; null
     * when no family is open, and also null if that getter returns null.
     */
    private final String firstOpenFamilyReason;
    private final int openFamilyCount;
    /**
     * Sum of the four compatibility-fallback route counters; it does not affect the open count or
     * completion.
     */
    private final int fallbackRouteExecutionCount;

    public static XL16UFinalTypedBackendRetirementPlan fromDirectExecution(
        XL16UFinalAstOwnedCodegenDirectExecution directExecution)
    {
        return new XL16UFinalTypedBackendRetirementPlan(directExecution);
    }

    private XL16UFinalTypedBackendRetirementPlan(
        XL16UFinalAstOwnedCodegenDirectExecution directExecution)
    {
        // The order of these steps matters: every determine method reads directExecution, and the
        // first open family reads the four replacement fields. Its reason reads firstOpenFamily.
        // If the first-open search ran before the replacements were set, isOpen would see null,
        // treat it as closed, and report nothing open.
        this.directExecution = XL16UContracts.requireNotNull(directExecution,
            "directExecution");
        this.aggregateReplacement = determineAggregateReplacement();
        this.runtimeHookReplacement = determineRuntimeHookReplacement();
        this.sourceExpressionReplacement =
            determineSourceExpressionReplacement();
        this.foreignBoundaryReplacement =
            determineForeignBoundaryReplacement();
        this.firstOpenFamily = determineFirstOpenFamily();
        this.firstOpenFamilyReason = determineFirstOpenFamilyReason();
        this.openFamilyCount = countOpenFamilies();
        // Adds the four counters as they are; for example, 2, 1, 0 and 3 give 6.
        this.fallbackRouteExecutionCount =
            directExecution.getCompatibilityFallbackRouteExecutionCount()
                + directExecution.getCompatibilityFallbackRuntimeHookRouteExecutionCount()
                + directExecution
                    .getCompatibilityFallbackSourceExpressionRouteExecutionCount()
                + directExecution
                    .getCompatibilityFallbackForeignBoundaryRouteExecutionCount();
    }

    public XL16UFinalAstOwnedCodegenDirectExecution getDirectExecution()
    {
        return directExecution;
    }

    public Replacement getReplacement(Family family)
    {
        // The null check runs before the switch. The default branch is reached only if a Family
        // constant has no case here.
        XL16UContracts.requireNotNull(family, "family");
        switch (family)
        {
        case AGGREGATE:
            return aggregateReplacement;
        case RUNTIME_HOOK:
            return runtimeHookReplacement;
        case SOURCE_EXPRESSION:
            return sourceExpressionReplacement;
        case FOREIGN_BOUNDARY:
            return foreignBoundaryReplacement;
        default:
            throw new AssertionError(family);
        }
    }

    public String getReplacementId(Family family)
    {
        // Yields an id such as
        // XL16U_FINAL_TYPED_BACKEND_REPLACEMENT:RUNTIME_HOOK:ALREADY_DIRECT_TYPED. Because
        // family.name() is evaluated first, a null family raises NullPointerException before the
        // contract check in getReplacement runs.
        return "XL16U_FINAL_TYPED_BACKEND_REPLACEMENT:"
            + family.name() + ":" + getReplacement(family).name();
    }

    public boolean complete()
    {
        return openFamilyCount == 0;
    }

    public String getPlanId()
    {
        return "XL16U_FINAL_TYPED_BACKEND_RETIREMENT_PLAN:"
            + (complete() ? "COMPLETE" : "OPEN");
    }

    public Family getFirstOpenFamily()
    {
        return firstOpenFamily;
    }

    public String getFirstOpenFamilyId()
    {
        // Returns null rather than an id when nothing is open.
        return firstOpenFamily == null
            ? null
            : "XL16U_FINAL_TYPED_BACKEND_OPEN_FAMILY:"
                + firstOpenFamily.name();
    }

    public String getFirstOpenFamilyReason()
    {
        return firstOpenFamilyReason;
    }

    public int getOpenFamilyCount()
    {
        return openFamilyCount;
    }

    public int getFallbackRouteExecutionCount()
    {
        return fallbackRouteExecutionCount;
    }

    public boolean requiresTypedBackendConsumers()
    {
        // Only determineReplacement returns TYPED_BACKEND_CONSUMER_REQUIRED, and only when a
        // family is not ready but its fallback flag is set. One family can be consumer-required
        // while another is blocked, so this method and blockedBeforeTypedBackend can both be true.
        return aggregateReplacement ==
                Replacement.TYPED_BACKEND_CONSUMER_REQUIRED
            || runtimeHookReplacement ==
                Replacement.TYPED_BACKEND_CONSUMER_REQUIRED
            || sourceExpressionReplacement ==
                Replacement.TYPED_BACKEND_CONSUMER_REQUIRED
            || foreignBoundaryReplacement ==
                Replacement.TYPED_BACKEND_CONSUMER_REQUIRED;
    }

    public boolean blockedBeforeTypedBackend()
    {
        return aggregateReplacement ==
                Replacement.BLOCKED_BEFORE_TYPED_BACKEND
            || runtimeHookReplacement ==
                Replacement.BLOCKED_BEFORE_TYPED_BACKEND
            || sourceExpressionReplacement ==
                Replacement.BLOCKED_BEFORE_TYPED_BACKEND
            || foreignBoundaryReplacement ==
                Replacement.BLOCKED_BEFORE_TYPED_BACKEND;
    }

    public String getSummarySignature()
    {
        // With nothing open this gives
        // XL16U_FINAL_TYPED_BACKEND_RETIREMENT:openFamilies=0:fallbackExecutions=0:firstOpen=null,
        // because a null id is concatenated as the text null.
        return "XL16U_FINAL_TYPED_BACKEND_RETIREMENT"
            + ":openFamilies=" + openFamilyCount
            + ":fallbackExecutions=" + fallbackRouteExecutionCount
            + ":firstOpen=" + getFirstOpenFamilyId();
    }

    private Replacement determineAggregateReplacement()
    {
        // The aggregate is tested in this order: direct readiness, then zero route executions,
        // then whether all three concrete closures are complete. The generic flag ladder is used
        // only after these tests fail.
        if (directExecution.readyForDirectExecution())
        {
            return Replacement.ALREADY_DIRECT_TYPED;
        }
        if (directExecution.getRouteExecutionCount() == 0)
        {
            return Replacement.NO_FINAL_CODEGEN_WORK;
        }
        // When all concrete closures are complete, the aggregate is closed even if it was not
        // ready. Any single unsupported diagnostic makes it EXPLICIT_UNSUPPORTED_DIAGNOSTIC.
        if (allConcreteFamilyClosuresComplete())
        {
            return anyConcreteFamilyClosureEmitsUnsupportedDiagnostic()
                ? Replacement.EXPLICIT_UNSUPPORTED_DIAGNOSTIC
                : Replacement.ALREADY_DIRECT_TYPED;
        }
        return determineReplacement(
            directExecution.getRouteExecutionCount(),
            directExecution.readyForDirectExecution(),
            directExecution.requiresCompatibilityFallback(),
            directExecution.blockedForDirectExecution());
    }

    private Replacement determineRuntimeHookReplacement()
    {
        // A complete runtime-hook closure always closes this family. A diagnostic outranks
        // readiness, and a closure with neither counts as NO_FINAL_CODEGEN_WORK. Only an
        // incomplete closure reaches the flag ladder, which can return an open value.
        if (directExecution.finalTypedRuntimeHookClosureComplete())
        {
            return directExecution
                    .finalTypedRuntimeHookClosureEmitsUnsupportedDiagnostic()
                ? Replacement.EXPLICIT_UNSUPPORTED_DIAGNOSTIC
                : directExecution.readyForRuntimeHookDirectExecution()
                    ? Replacement.ALREADY_DIRECT_TYPED
                    : Replacement.NO_FINAL_CODEGEN_WORK;
        }
        return determineReplacement(
            directExecution.getRuntimeHookRouteExecutionCount(),
            directExecution.readyForRuntimeHookDirectExecution(),
            directExecution.requiresRuntimeHookCompatibilityFallback(),
            directExecution.runtimeHookDirectExecutionBlocked());
    }

    private Replacement determineSourceExpressionReplacement()
    {
        // Same ladder as the runtime-hook family, applied to the source-expression closure and
        // flags.
        if (directExecution.finalTypedSourceExpressionClosureComplete())
        {
            return directExecution
                    .finalTypedSourceExpressionClosureEmitsUnsupportedDiagnostic()
                ? Replacement.EXPLICIT_UNSUPPORTED_DIAGNOSTIC
                : directExecution.readyForSourceExpressionDirectExecution()
                    ? Replacement.ALREADY_DIRECT_TYPED
                    : Replacement.NO_FINAL_CODEGEN_WORK;
        }
        return determineReplacement(
            directExecution.getSourceExpressionRouteExecutionCount(),
            directExecution.readyForSourceExpressionDirectExecution(),
            directExecution.requiresSourceExpressionCompatibilityFallback(),
            directExecution.sourceExpressionDirectExecutionBlocked());
    }

    private Replacement determineForeignBoundaryReplacement()
    {
        // Same ladder again, applied to the foreign-boundary closure and flags.
        if (directExecution.finalTypedForeignBoundaryClosureComplete())
        {
            return directExecution
                    .finalTypedForeignBoundaryClosureEmitsUnsupportedDiagnostic()
                ? Replacement.EXPLICIT_UNSUPPORTED_DIAGNOSTIC
                : directExecution.readyForForeignBoundaryDirectExecution()
                    ? Replacement.ALREADY_DIRECT_TYPED
                    : Replacement.NO_FINAL_CODEGEN_WORK;
        }
        return determineReplacement(
            directExecution.getForeignBoundaryRouteExecutionCount(),
            directExecution.readyForForeignBoundaryDirectExecution(),
            directExecution.requiresForeignBoundaryCompatibilityFallback(),
            directExecution.foreignBoundaryDirectExecutionBlocked());
    }

    private boolean allConcreteFamilyClosuresComplete()
    {
        return directExecution.finalTypedRuntimeHookClosureComplete()
            && directExecution.finalTypedSourceExpressionClosureComplete()
            && directExecution.finalTypedForeignBoundaryClosureComplete();
    }

    private boolean anyConcreteFamilyClosureEmitsUnsupportedDiagnostic()
    {
        return directExecution
                .finalTypedRuntimeHookClosureEmitsUnsupportedDiagnostic()
            || directExecution
                .finalTypedSourceExpressionClosureEmitsUnsupportedDiagnostic()
            || directExecution
                .finalTypedForeignBoundaryClosureEmitsUnsupportedDiagnostic();
    }

    /**
     * The flags are tested in fixed precedence: ready, fallback, blocked, then zero routes. For
     * example, ready=false, fallbackRequired=true and blocked=true give
     * TYPED_BACKEND_CONSUMER_REQUIRED.
     */
    private static Replacement determineReplacement(int routeExecutionCount,
        boolean ready, boolean fallbackRequired, boolean blocked)
    {
        if (ready)
        {
            return Replacement.ALREADY_DIRECT_TYPED;
        }
        if (fallbackRequired)
        {
            return Replacement.TYPED_BACKEND_CONSUMER_REQUIRED;
        }
        if (blocked)
        {
            return Replacement.BLOCKED_BEFORE_TYPED_BACKEND;
        }
        if (routeExecutionCount == 0)
        {
            return Replacement.NO_FINAL_CODEGEN_WORK;
        }
        // Routes ran but none of the flags is set; this case is treated as blocked, not closed.
        // For example, 3 routes with all flags false land here.
        return Replacement.BLOCKED_BEFORE_TYPED_BACKEND;
    }

    private Family determineFirstOpenFamily()
    {
        // concrete families are reported before the aggregate
        if (isOpen(runtimeHookReplacement))
        {
            return Family.RUNTIME_HOOK;
        }
        if (isOpen(sourceExpressionReplacement))
        {
            return Family.SOURCE_EXPRESSION;
        }
        if (isOpen(foreignBoundaryReplacement))
        {
            return Family.FOREIGN_BOUNDARY;
        }
        if (isOpen(aggregateReplacement))
        {
            return Family.AGGREGATE;
        }
        // Null exactly when countOpenFamilies returns 0, because both apply isOpen to the same
        // four fields.
        return null;
    }

    private String determineFirstOpenFamilyReason()
    {
        if (firstOpenFamily == null)
        {
            return null;
        }
        // The aggregate uses the general getBlockerReason; each concrete family uses its own
        // blocker-reason getter.
        switch (firstOpenFamily)
        {
        case AGGREGATE:
            return directExecution.getBlockerReason();
        case RUNTIME_HOOK:
            return directExecution.getRuntimeHookDirectExecutionBlockerReason();
        case SOURCE_EXPRESSION:
            return directExecution
                .getSourceExpressionDirectExecutionBlockerReason();
        case FOREIGN_BOUNDARY:
            return directExecution
                .getForeignBoundaryDirectExecutionBlockerReason();
        default:
            throw new AssertionError(firstOpenFamily);
        }
    }

    private int countOpenFamilies()
    {
        int count = 0;
        count += isOpen(aggregateReplacement) ? 1 : 0;
        count += isOpen(runtimeHookReplacement) ? 1 : 0;
        count += isOpen(sourceExpressionReplacement) ? 1 : 0;
        count += isOpen(foreignBoundaryReplacement) ? 1 : 0;
        return count;
    }

    /**
     * A Replacement value added later counts as closed unless it is listed here.
     */
    private static boolean isOpen(Replacement replacement)
    {
        return replacement ==
                Replacement.TYPED_BACKEND_CONSUMER_REQUIRED
            || replacement ==
                Replacement.BLOCKED_BEFORE_TYPED_BACKEND;
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (!(object instanceof XL16UFinalTypedBackendRetirementPlan))
        {
            return false;
        }
        XL16UFinalTypedBackendRetirementPlan other =
            (XL16UFinalTypedBackendRetirementPlan) object;
        // Every stored field is compared, the derived ones included. hashCode hashes the same nine
        // fields, which keeps the two methods consistent.
        return openFamilyCount == other.openFamilyCount
            && fallbackRouteExecutionCount ==
                other.fallbackRouteExecutionCount
            && Objects.equals(directExecution, other.directExecution)
            && aggregateReplacement == other.aggregateReplacement
            && runtimeHookReplacement == other.runtimeHookReplacement
            && sourceExpressionReplacement ==
                other.sourceExpressionReplacement
            && foreignBoundaryReplacement ==
                other.foreignBoundaryReplacement
            && firstOpenFamily == other.firstOpenFamily
            && Objects.equals(firstOpenFamilyReason,
                other.firstOpenFamilyReason);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(directExecution, aggregateReplacement,
            runtimeHookReplacement, sourceExpressionReplacement,
            foreignBoundaryReplacement, firstOpenFamily,
            firstOpenFamilyReason, openFamilyCount,
            fallbackRouteExecutionCount);
    }
}
