/*
 * Gives a per-family view of the nodes that a consumption route reports as consumed: source-owned,
 * expression-callable and metadata. It holds only the route, and it reads every list, count and
 * first node through the route on each call, so nothing is cached and each answer follows what the
 * route returns at that moment. The totals add the three family counts. The overloads keyed by
 * PreparedWork.Operation use a switch to pick one family.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

public final class XL16USemanticLegacyBackendConsumptionPayloadIndex {
  private final XL16USemanticLegacyBackendConsumptionRoute route;

  static XL16USemanticLegacyBackendConsumptionPayloadIndex fromRoute(
      XL16USemanticLegacyBackendConsumptionRoute route) {
    return new XL16USemanticLegacyBackendConsumptionPayloadIndex(route);
  }

  private XL16USemanticLegacyBackendConsumptionPayloadIndex(
      XL16USemanticLegacyBackendConsumptionRoute route) {
    this.route = XL16UContracts.requireNotNull(route, "route");
  }

  public XL16USemanticLegacyBackendConsumptionRoute getRoute() {
    return route;
  }

  public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
      getSourceOwnedNodes() {
    return route.getSourceOwnedConsumedNodes();
  }

  public List<XL16UExpressionCallableLegacyBackendConsumptionResult.ConsumedBoundaryNode>
      getExpressionCallableNodes() {
    return route.getExpressionCallableConsumedNodes();
  }

  public List<XL16UMetadataLegacyBackendConsumptionResult.ConsumedBoundaryNode> getMetadataNodes() {
    return route.getMetadataConsumedNodes();
  }

  public int getSourceOwnedNodeCount() {
    return route.getSourceOwnedConsumedNodeCount();
  }

  public int getExpressionCallableNodeCount() {
    return route.getExpressionCallableConsumedNodeCount();
  }

  public int getMetadataNodeCount() {
    return route.getMetadataConsumedNodeCount();
  }

  /**
   * Adds the three family counts, e.g. 2 source-owned, 1 expression-callable and 0 metadata give
   * 3; it does not read the route's own total.
   */
  public int getIndexedNodeCount() {
    return getSourceOwnedNodeCount()
        + getExpressionCallableNodeCount()
        + getMetadataNodeCount();
  }

  /**
   * Maps each Operation to its family count, so CONSUME_METADATA returns getMetadataNodeCount();
   * the default branch runs only if Operation gains a constant that has no case here.
   */
  public int getIndexedNodeCount(XL16USemanticLegacyBackendConsumptionPreparedWork.Operation
      operation) {
    switch (XL16UContracts.requireNotNull(operation, "operation")) {
      case CONSUME_SOURCE_OWNED:
        return getSourceOwnedNodeCount();
      case CONSUME_EXPRESSION_CALLABLE:
        return getExpressionCallableNodeCount();
      case CONSUME_METADATA:
        return getMetadataNodeCount();
      default:
        throw new AssertionError(operation);
    }
  }

  public XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode
      getFirstSourceOwnedNode() {
    return route.getFirstSourceOwnedConsumedNode();
  }

  public XL16UExpressionCallableLegacyBackendConsumptionResult.ConsumedBoundaryNode
      getFirstExpressionCallableNode() {
    return route.getFirstExpressionCallableConsumedNode();
  }

  public XL16UMetadataLegacyBackendConsumptionResult.ConsumedBoundaryNode getFirstMetadataNode() {
    return route.getFirstMetadataConsumedNode();
  }

  public boolean hasSourceOwnedNodes() {
    return getSourceOwnedNodeCount() > 0;
  }

  public boolean hasExpressionCallableNodes() {
    return getExpressionCallableNodeCount() > 0;
  }

  public boolean hasMetadataNodes() {
    return getMetadataNodeCount() > 0;
  }

  /**
   * Compares the family sum with the route's total consumed node count, which the route reads from
   * its summary instead of adding families; with the counts above, a route total of 3 gives true
   * and a total of 4 gives false.
   */
  public boolean indexedAllRouteNodes() {
    return getIndexedNodeCount() == route.getConsumedNodeCount();
  }

  /**
   * For one family, compares the count obtained through getIndexedNodeCount with the route's count
   * for that family; as in the count overload, operation goes through requireNotNull before the
   * switch.
   */
  public boolean indexedAllRouteNodes(
      XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation) {
    switch (XL16UContracts.requireNotNull(operation, "operation")) {
      case CONSUME_SOURCE_OWNED:
        return getIndexedNodeCount(operation) == route.getSourceOwnedConsumedNodeCount();
      case CONSUME_EXPRESSION_CALLABLE:
        return getIndexedNodeCount(operation) == route.getExpressionCallableConsumedNodeCount();
      case CONSUME_METADATA:
        return getIndexedNodeCount(operation) == route.getMetadataConsumedNodeCount();
      default:
        throw new AssertionError(operation);
    }
  }
}
