/*
 * Reduces a direct-execution object to four FamilyStatus values: one for the aggregate and one
 * each for runtime hooks, source expressions and foreign boundaries. Each is computed by the same
 * precedence rule from that family's execution count and its ready, fallback and blocked flags.
 * When the aggregate is not ready, the breakdown picks the first family that explains why and
 * copies that family's blocker reason from the direct execution. Getters expose the results as
 * enum values or as prefixed string ids.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UFinalAstOwnedCodegenDirectExecutionBreakdown {

  public enum Family {
    AGGREGATE,
    RUNTIME_HOOK,
    SOURCE_EXPRESSION,
    FOREIGN_BOUNDARY
  }

  /**
   * NO_ROUTE_EXECUTION marks a family with no route executions and none of the ready, fallback or
   * blocked flags set; determineFirstIncompleteFamily treats it like READY.
   */
  public enum FamilyStatus {
    READY,
    NO_ROUTE_EXECUTION,
    COMPATIBILITY_FALLBACK_REQUIRED,
    BLOCKED
  }

  private final XL16UFinalAstOwnedCodegenDirectExecution directExecution;
  private final FamilyStatus aggregateStatus;
  private final FamilyStatus runtimeHookStatus;
  private final FamilyStatus sourceExpressionStatus;
  private final FamilyStatus foreignBoundaryStatus;
  private final Family firstIncompleteFamily;
  private final String firstIncompleteFamilyReason;

  public static XL16UFinalAstOwnedCodegenDirectExecutionBreakdown fromDirectExecution(
      XL16UFinalAstOwnedCodegenDirectExecution directExecution) {
    return new XL16UFinalAstOwnedCodegenDirectExecutionBreakdown(directExecution);
  }

  private XL16UFinalAstOwnedCodegenDirectExecutionBreakdown(
      XL16UFinalAstOwnedCodegenDirectExecution directExecution) {
    this.directExecution =
        XL16UContracts.requireNotNull(directExecution, "directExecution");
    // The four statuses must be set before the first incomplete family is chosen, and that family
    // before its reason, because each later step reads fields set by the earlier ones.
    this.aggregateStatus = determineAggregateStatus(directExecution);
    this.runtimeHookStatus = determineRuntimeHookStatus(directExecution);
    this.sourceExpressionStatus = determineSourceExpressionStatus(directExecution);
    this.foreignBoundaryStatus = determineForeignBoundaryStatus(directExecution);
    this.firstIncompleteFamily = determineFirstIncompleteFamily();
    this.firstIncompleteFamilyReason = determineFirstIncompleteFamilyReason();
  }

  public XL16UFinalAstOwnedCodegenDirectExecution getDirectExecution() {
    return directExecution;
  }

  /**
   * Only the aggregate status decides readiness; the per-family statuses do not enter here.
   */
  public boolean ready() {
    return aggregateStatus == FamilyStatus.READY;
  }

  public String getReadinessId() {
    return "XL16U_FINAL_AST_OWNED_DIRECT_EXECUTION:" + aggregateStatus.name();
  }

  public FamilyStatus getAggregateStatus() {
    return aggregateStatus;
  }

  public FamilyStatus getRuntimeHookStatus() {
    return runtimeHookStatus;
  }

  public FamilyStatus getSourceExpressionStatus() {
    return sourceExpressionStatus;
  }

  public FamilyStatus getForeignBoundaryStatus() {
    return foreignBoundaryStatus;
  }

  public FamilyStatus getStatus(Family family) {
    XL16UContracts.requireNotNull(family, "family");
    switch (family) {
      case AGGREGATE:
        return aggregateStatus;
      case RUNTIME_HOOK:
        return runtimeHookStatus;
      case SOURCE_EXPRESSION:
        return sourceExpressionStatus;
      case FOREIGN_BOUNDARY:
        return foreignBoundaryStatus;
      default:
        throw new AssertionError(family);
    }
  }

  /**
   * For a runtime hook family needing fallback this yields
   * XL16U_FINAL_AST_OWNED_DIRECT_EXECUTION_RUNTIME_HOOK:COMPATIBILITY_FALLBACK_REQUIRED.
   */
  public String getStatusId(Family family) {
    return "XL16U_FINAL_AST_OWNED_DIRECT_EXECUTION_"
        + family.name()
        + ":"
        + getStatus(family).name();
  }

  public Family getFirstIncompleteFamily() {
    return firstIncompleteFamily;
  }

  public String getFirstIncompleteFamilyId() {
    // Null exactly when the aggregate is ready, the only case in which no incomplete family is
    // recorded.
    return firstIncompleteFamily == null
        ? null
        : "XL16U_FINAL_AST_OWNED_DIRECT_EXECUTION_FAMILY:" + firstIncompleteFamily.name();
  }

  public String getFirstIncompleteFamilyReason() {
    return firstIncompleteFamilyReason;
  }

  // Families without route executions count as complete; the aggregate is reported
  // when no single family accounts for the incomplete state.
  private Family determineFirstIncompleteFamily() {
    // A ready aggregate records no family, which also leaves the reason null. Families are then
    // checked in the fixed order runtime hook, source expression, foreign boundary. With the
    // aggregate blocked, runtime hooks READY and source expressions needing fallback,
    // SOURCE_EXPRESSION wins even if foreign boundaries are also blocked.
    if (aggregateStatus == FamilyStatus.READY) {
      return null;
    }
    if (runtimeHookStatus != FamilyStatus.READY
        && runtimeHookStatus != FamilyStatus.NO_ROUTE_EXECUTION) {
      return Family.RUNTIME_HOOK;
    }
    if (sourceExpressionStatus != FamilyStatus.READY
        && sourceExpressionStatus != FamilyStatus.NO_ROUTE_EXECUTION) {
      return Family.SOURCE_EXPRESSION;
    }
    if (foreignBoundaryStatus != FamilyStatus.READY
        && foreignBoundaryStatus != FamilyStatus.NO_ROUTE_EXECUTION) {
      return Family.FOREIGN_BOUNDARY;
    }
    return Family.AGGREGATE;
  }

  private String determineFirstIncompleteFamilyReason() {
    if (firstIncompleteFamily == null) {
      return null;
    }
    switch (firstIncompleteFamily) {
      case AGGREGATE:
        // Uses the overall blocker reason, since no single family was found to account for the
        // incomplete aggregate.
        return directExecution.getBlockerReason();
      case RUNTIME_HOOK:
        return directExecution.getRuntimeHookDirectExecutionBlockerReason();
      case SOURCE_EXPRESSION:
        return directExecution.getSourceExpressionDirectExecutionBlockerReason();
      case FOREIGN_BOUNDARY:
        return directExecution.getForeignBoundaryDirectExecutionBlockerReason();
      // Every Family constant is handled above, so this is reached only if a constant is added
      // without a matching case.
      default:
        throw new AssertionError(firstIncompleteFamily);
    }
  }

  private static FamilyStatus determineAggregateStatus(
      XL16UFinalAstOwnedCodegenDirectExecution directExecution) {
    return determineStatus(
        directExecution.getRouteExecutionCount(),
        directExecution.readyForDirectExecution(),
        directExecution.requiresCompatibilityFallback(),
        directExecution.blockedForDirectExecution());
  }

  private static FamilyStatus determineRuntimeHookStatus(
      XL16UFinalAstOwnedCodegenDirectExecution directExecution) {
    return determineStatus(
        directExecution.getRuntimeHookRouteExecutionCount(),
        directExecution.readyForRuntimeHookDirectExecution(),
        directExecution.requiresRuntimeHookCompatibilityFallback(),
        directExecution.runtimeHookDirectExecutionBlocked());
  }

  private static FamilyStatus determineSourceExpressionStatus(
      XL16UFinalAstOwnedCodegenDirectExecution directExecution) {
    return determineStatus(
        directExecution.getSourceExpressionRouteExecutionCount(),
        directExecution.readyForSourceExpressionDirectExecution(),
        directExecution.requiresSourceExpressionCompatibilityFallback(),
        directExecution.sourceExpressionDirectExecutionBlocked());
  }

  private static FamilyStatus determineForeignBoundaryStatus(
      XL16UFinalAstOwnedCodegenDirectExecution directExecution) {
    return determineStatus(
        directExecution.getForeignBoundaryRouteExecutionCount(),
        directExecution.readyForForeignBoundaryDirectExecution(),
        directExecution.requiresForeignBoundaryCompatibilityFallback(),
        directExecution.foreignBoundaryDirectExecutionBlocked());
  }

  private static FamilyStatus determineStatus(
      int executionCount, boolean ready, boolean fallback, boolean blocked) {
    // Flags are tested in the order ready, fallback, blocked, so a family reported both ready and
    // blocked is READY. The count matters only when all three are false: 0 executions gives
    // NO_ROUTE_EXECUTION, while 3 executions with no flag set still counts as BLOCKED.
    if (ready) {
      return FamilyStatus.READY;
    }
    if (fallback) {
      return FamilyStatus.COMPATIBILITY_FALLBACK_REQUIRED;
    }
    if (blocked) {
      return FamilyStatus.BLOCKED;
    }
    if (executionCount == 0) {
      return FamilyStatus.NO_ROUTE_EXECUTION;
    }
    return FamilyStatus.BLOCKED;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof XL16UFinalAstOwnedCodegenDirectExecutionBreakdown other)) {
      return false;
    }
    return aggregateStatus == other.aggregateStatus
        && runtimeHookStatus == other.runtimeHookStatus
        && sourceExpressionStatus == other.sourceExpressionStatus
        && foreignBoundaryStatus == other.foreignBoundaryStatus
        && firstIncompleteFamily == other.firstIncompleteFamily
        && Objects.equals(firstIncompleteFamilyReason, other.firstIncompleteFamilyReason);
  }

  @Override
  public int hashCode() {
    return Objects.hash(
        aggregateStatus,
        runtimeHookStatus,
        sourceExpressionStatus,
        foreignBoundaryStatus,
        firstIncompleteFamily,
        firstIncompleteFamilyReason);
  }
}
