/*
 * Pairs one consumption result with one emitter result, both required to be non-null, and derives
 * the counts and readiness flags that a backend execution snapshot needs. Counts come from one
 * side or the other, and readiness needs both sides done. toBackendExecutionSnapshot packs these
 * derived values into a semantic AST snapshot.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionSnapshot;

/**
 * Converts semantic AST consumer/emitter evidence into a backend execution
 * snapshot.
 */
final class XL16USemanticAstBackendConsumerSnapshot {
  private final XL16USemanticAstBackendConsumptionResult consumptionResult;
  private final XL16USemanticAstBackendEmitterResult emitterResult;

  static XL16USemanticAstBackendConsumerSnapshot of(
    XL16USemanticAstBackendConsumptionResult consumptionResult,
    XL16USemanticAstBackendEmitterResult emitterResult
  ) {
    return new XL16USemanticAstBackendConsumerSnapshot(
      consumptionResult,
      emitterResult
    );
  }

  private XL16USemanticAstBackendConsumerSnapshot(
    XL16USemanticAstBackendConsumptionResult consumptionResult,
    XL16USemanticAstBackendEmitterResult emitterResult
  ) {
    this.consumptionResult = XL16UContracts.requireNotNull(
      consumptionResult,
      "consumptionResult"
    );
    this.emitterResult = XL16UContracts.requireNotNull(
      emitterResult,
      "emitterResult"
    );
  }

  public XL16USemanticAstBackendConsumptionResult getConsumptionResult() {
    return consumptionResult;
  }

  public XL16USemanticAstBackendEmitterResult getEmitterResult() {
    return emitterResult;
  }

  public int getConsumedNodeCount() {
    return consumptionResult.getConsumedNodeCount();
  }

  public int getEmittedNodeCount() {
    return emitterResult.getEmittedNodeCount();
  }

  public int getSourceOwnedNodeCount() {
    return consumptionResult.getSourceOwnedLoweringNodeCount();
  }

  public int getExpressionCallableNodeCount() {
    return consumptionResult.getExpressionCallableNodeCount();
  }

  public int getMetadataNodeCount() {
    return consumptionResult.getMetadataNodeCount();
  }

  /**
   * Each consumed node counts as one backend work item, so zero consumed nodes makes
   * hasBackendWork false.
   */
  public int getBackendWorkItemCount() {
    return getConsumedNodeCount();
  }

  public boolean hasBackendWork() {
    return getBackendWorkItemCount() > 0;
  }

  public boolean consumedAllSemanticAstNodes() {
    return consumptionResult.consumedAllSemanticAstNodes();
  }

  public boolean emittedAllConsumedSemanticAstNodes() {
    return emitterResult.emittedAllConsumedSemanticAstNodes();
  }

  /**
   * Reparse counts as retired only when both the consumption side and the emitter side report it.
   */
  public boolean retiredCompatibilitySourceReparse() {
    return consumptionResult.retiredCompatibilitySourceReparse()
      && emitterResult.retiredCompatibilitySourceReparse();
  }

  public boolean readyForSemanticAstBackendConsumer() {
    return consumedAllSemanticAstNodes()
      && emittedAllConsumedSemanticAstNodes()
      && retiredCompatibilitySourceReparse();
  }

  /**
   * This is true whenever the snapshot is not ready. It is also true when the snapshot is ready
   * but either side still asks for the fallback, so ready and fallback can both be true.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return consumptionResult.requiresCompatibilitySourceFallback()
      || emitterResult.requiresCompatibilitySourceFallback()
      || !readyForSemanticAstBackendConsumer();
  }

  /**
   * The consumed node count is passed twice, once as the node count and once as the work item
   * count. The work, readiness and fallback flags follow in that order.
   */
  public XL16UBackendExecutionSnapshot toBackendExecutionSnapshot() {
    return XL16UBackendExecutionSnapshot.semanticAst(
      getConsumedNodeCount(),
      getBackendWorkItemCount(),
      hasBackendWork(),
      readyForSemanticAstBackendConsumer(),
      requiresCompatibilitySourceFallback()
    );
  }
}
