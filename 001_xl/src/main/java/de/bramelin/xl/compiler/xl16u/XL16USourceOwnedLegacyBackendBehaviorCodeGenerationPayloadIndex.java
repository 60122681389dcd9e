/*
 * Groups a route's emitted behavior nodes into five read-only lists, one each for the atom,
 * return, assignment, increment and variable-definition families. The lists are built once in the
 * constructor, so later changes to the route's node list are not seen. The count, first-node and
 * has-nodes accessors all read those lists. consumedSelectedSemanticAstBytecodeCallSiteReplacement
 * joins the route's own readiness with a check that every route node fell into one of the five
 * lists.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex {

    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute route;
    private final List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode> atomNodes;
    private final List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode> returnNodes;
    private final List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode> assignmentNodes;
    private final List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode> incrementNodes;
    private final List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode> variableDefNodes;

    /**
     * The route goes to the private constructor unchanged, so it is checked only there.
     */
    static XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex fromRoute(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute route) {
        return new XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex(route);
    }

    private XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute route) {
        // The route field must be set before the filterByFamily calls, because filterByFamily
        // reads route; moving this line below them would dereference a null field.
        this.route = XL16UContracts.requireNotNull(route, "route");
        // Each family takes its own full pass over the route's nodes, five passes in all, and each
        // list keeps the route's node order.
        this.atomNodes = filterByFamily(
                XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.ATOM);
        this.returnNodes = filterByFamily(
                XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.RETURN);
        this.assignmentNodes = filterByFamily(
                XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.ASSIGNMENT);
        this.incrementNodes = filterByFamily(
                XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.INCREMENT);
        this.variableDefNodes = filterByFamily(
                XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.VARIABLE_DEF);
    }

    /**
     * Keeps the nodes whose family is identical to the given enum constant, in route order, and
     * returns an unmodifiable view. A node has one family, so it lands in at most one of the five
     * lists. A node with none of these families lands in none of them. An empty route gives empty
     * lists.
     */
    private List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode>
            filterByFamily(
                    XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily family) {
        ArrayList<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode> filtered =
                new ArrayList<>();
        for (XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode node
                : route.getEmittedBehaviorNodes()) {
            if (node.getBehaviorFamily() == family) {
                filtered.add(node);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute getRoute() {
        return route;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return route.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return route.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * True only when the route holds a selected replacement, the route is ready for behavior code
     * generation, and every route node was indexed. Evaluation stops at the first false check.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return hasSelectedSemanticAstBytecodeCallSiteReplacement()
                && route.readyForBehaviorCodeGeneration()
                && indexedAllRouteNodes();
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode>
            getAtomNodes() {
        return atomNodes;
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode>
            getReturnNodes() {
        return returnNodes;
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode>
            getAssignmentNodes() {
        return assignmentNodes;
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode>
            getIncrementNodes() {
        return incrementNodes;
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode>
            getVariableDefNodes() {
        return variableDefNodes;
    }

    public int getAtomNodeCount() {
        return atomNodes.size();
    }

    public int getReturnNodeCount() {
        return returnNodes.size();
    }

    public int getAssignmentNodeCount() {
        return assignmentNodes.size();
    }

    public int getIncrementNodeCount() {
        return incrementNodes.size();
    }

    public int getVariableDefNodeCount() {
        return variableDefNodes.size();
    }

    /**
     * Returns null instead of throwing when the family has no nodes, so callers should test
     * hasAtomNodes or handle null.
     */
    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode
            getFirstAtomNode() {
        return atomNodes.isEmpty() ? null : atomNodes.get(0);
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode
            getFirstReturnNode() {
        return returnNodes.isEmpty() ? null : returnNodes.get(0);
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode
            getFirstAssignmentNode() {
        return assignmentNodes.isEmpty() ? null : assignmentNodes.get(0);
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode
            getFirstIncrementNode() {
        return incrementNodes.isEmpty() ? null : incrementNodes.get(0);
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode
            getFirstVariableDefNode() {
        return variableDefNodes.isEmpty() ? null : variableDefNodes.get(0);
    }

    public boolean hasAtomNodes() {
        return !atomNodes.isEmpty();
    }

    public boolean hasReturnNodes() {
        return !returnNodes.isEmpty();
    }

    public boolean hasAssignmentNodes() {
        return !assignmentNodes.isEmpty();
    }

    public boolean hasIncrementNodes() {
        return !incrementNodes.isEmpty();
    }

    public boolean hasVariableDefNodes() {
        return !variableDefNodes.isEmpty();
    }

    /**
     * Sums the five family sizes. For example, 3 atom nodes, 1 return node and none of the rest
     * give 4.
     */
    public int getIndexedNodeCount() {
        return getAtomNodeCount()
                + getReturnNodeCount()
                + getAssignmentNodeCount()
                + getIncrementNodeCount()
                + getVariableDefNodeCount();
    }

    /**
     * Compares the indexed total with the route's reported node count. A route that reports 5
     * nodes, one of them outside the five families, indexes only 4 and gives false.
     */
    public boolean indexedAllRouteNodes() {
        return getIndexedNodeCount() == route.getEmittedBehaviorNodeCount();
    }
}
