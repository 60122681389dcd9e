/*
 * Builds, once at construction, an immutable dispatch layer over a payload index. Each emitted
 * behavior node that the index's route yields becomes a DispatchItem. Seven filtered views are
 * then cut from that single list by matching item nodes against node lists taken from the route
 * and from the index. Every view keeps the order of the full item list, so the first item of a
 * view is the earliest matching one. The readiness and fallback queries recheck the route and
 * index state and compare the item count with the index's node count, while the replacement
 * queries forward to the index.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
Dispatch plan over a behavior code-generation payload index: wraps each emitted
behavior node in a dispatch item and keeps the declaration, statement, atom,
return, assignment, increment and variable-definition selections separately
queryable. Items are only created when the route is ready and fully indexed.
*/
final class XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan {
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex payloadIndex;
    /**
     * Either empty or one item per emitted route node, in the route's order; the seven lists below
     * are subsets of it, so none can hold an item this list lacks.
     */
    private final List<DispatchItem> dispatchItems;
    private final List<DispatchItem> declarationItems;
    private final List<DispatchItem> statementItems;
    private final List<DispatchItem> atomItems;
    private final List<DispatchItem> returnItems;
    private final List<DispatchItem> assignmentItems;
    private final List<DispatchItem> incrementItems;
    private final List<DispatchItem> variableDefItems;

    static XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan fromPayloadIndex(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex payloadIndex) {
        return new XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan(payloadIndex);
    }

    private XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex payloadIndex) {
        this.payloadIndex = XL16UContracts.requireNotNull(payloadIndex, "payloadIndex"); //$NON-NLS-1$
        // The full item list must exist before any selection runs, because each selection only
        // filters it.
        this.dispatchItems = createDispatchItems(payloadIndex);
        // Declaration and statement nodes come from the route, while the other five node lists
        // come from the index itself; a node in any of these lists with no matching item is
        // silently left out.
        this.declarationItems = selectDispatchItems(dispatchItems, payloadIndex.getRoute().getDeclarationNodes());
        this.statementItems = selectDispatchItems(dispatchItems, payloadIndex.getRoute().getStatementNodes());
        this.atomItems = selectDispatchItems(dispatchItems, payloadIndex.getAtomNodes());
        this.returnItems = selectDispatchItems(dispatchItems, payloadIndex.getReturnNodes());
        this.assignmentItems = selectDispatchItems(dispatchItems, payloadIndex.getAssignmentNodes());
        this.incrementItems = selectDispatchItems(dispatchItems, payloadIndex.getIncrementNodes());
        this.variableDefItems = selectDispatchItems(dispatchItems, payloadIndex.getVariableDefNodes());
    }

    private static List<DispatchItem> createDispatchItems(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex payloadIndex) {
        ArrayList<DispatchItem> items = new ArrayList<DispatchItem>();
        // When the route is not ready or the index missed a route node, no items are built and the
        // list returned is empty, which also leaves every selection below empty.
        if (payloadIndex.getRoute().readyForBehaviorCodeGeneration()
                && payloadIndex.indexedAllRouteNodes()) {
            for (XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode node
                    : payloadIndex.getRoute().getEmittedBehaviorNodes()) {
                items.add(DispatchItem.fromEmittedBehaviorNode(node));
            }
            return Collections.unmodifiableList(items);
        }
        return Collections.unmodifiableList(items);
    }

    private static List<DispatchItem> selectDispatchItems(
            List<DispatchItem> items,
            List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode>
                    emittedNodes) {
        // Copying the nodes into a HashSet makes each membership test constant time; since
        // EmittedBehaviorNode keeps Object's equals and hashCode, a match needs the very same node
        // instance.
        Set<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode> selected =
                new HashSet<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult
                        .EmittedBehaviorNode>(emittedNodes);
        // The size is only a capacity hint; the result can be shorter, and duplicates in the given
        // node list add nothing because the loop visits each item once.
        ArrayList<DispatchItem> selectedItems = new ArrayList<DispatchItem>(emittedNodes.size());
        // Iterating the items rather than the node list keeps dispatch order: given items A, B, C
        // and nodes [C, A], the result is [A, C].
        for (DispatchItem item : items) {
            if (selected.contains(item.getEmittedBehaviorNode())) {
                selectedItems.add(item);
            }
        }
        return Collections.unmodifiableList(selectedItems);
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex getPayloadIndex() {
        return payloadIndex;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
    getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return payloadIndex.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return payloadIndex.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * True only when the index holds a selected replacement and the full readiness check passes,
     * so a replacement present while dispatch is not ready counts as not consumed.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return hasSelectedSemanticAstBytecodeCallSiteReplacement()
                && readyForBehaviorCodeGenerationDispatch();
    }

    public List<DispatchItem> getDispatchItems() {
        return dispatchItems;
    }

    public List<DispatchItem> getDeclarationItems() {
        return declarationItems;
    }

    public List<DispatchItem> getStatementItems() {
        return statementItems;
    }

    public List<DispatchItem> getAtomItems() {
        return atomItems;
    }

    public List<DispatchItem> getReturnItems() {
        return returnItems;
    }

    public List<DispatchItem> getAssignmentItems() {
        return assignmentItems;
    }

    public List<DispatchItem> getIncrementItems() {
        return incrementItems;
    }

    public List<DispatchItem> getVariableDefItems() {
        return variableDefItems;
    }

    /**
     * Returns null rather than throwing on an empty list, as every getFirst method below does, so
     * callers must check for null.
     */
    public DispatchItem getFirstDispatchItem() {
        return dispatchItems.isEmpty() ? null : dispatchItems.get(0);
    }

    public DispatchItem getFirstAtomItem() {
        return atomItems.isEmpty() ? null : atomItems.get(0);
    }

    public DispatchItem getFirstReturnItem() {
        return returnItems.isEmpty() ? null : returnItems.get(0);
    }

    public DispatchItem getFirstAssignmentItem() {
        return assignmentItems.isEmpty() ? null : assignmentItems.get(0);
    }

    public DispatchItem getFirstIncrementItem() {
        return incrementItems.isEmpty() ? null : incrementItems.get(0);
    }

    public DispatchItem getFirstVariableDefItem() {
        return variableDefItems.isEmpty() ? null : variableDefItems.get(0);
    }

    public int getDispatchItemCount() {
        return dispatchItems.size();
    }

    public int getDeclarationItemCount() {
        return declarationItems.size();
    }

    public int getStatementItemCount() {
        return statementItems.size();
    }

    public int getAtomItemCount() {
        return atomItems.size();
    }

    public int getReturnItemCount() {
        return returnItems.size();
    }

    public int getAssignmentItemCount() {
        return assignmentItems.size();
    }

    public int getIncrementItemCount() {
        return incrementItems.size();
    }

    public int getVariableDefItemCount() {
        return variableDefItems.size();
    }

    public boolean hasDispatchItems() {
        return !dispatchItems.isEmpty();
    }

    /**
     * When no items were built, this holds only if the index reports zero indexed nodes; for
     * example, 0 items against 4 indexed nodes gives false.
     */
    public boolean dispatchesAllIndexedNodes() {
        return getDispatchItemCount() == payloadIndex.getIndexedNodeCount();
    }

    /**
     * Rechecks the two conditions that createDispatchItems tested, because an empty item list and
     * an index count of zero would otherwise satisfy dispatchesAllIndexedNodes on its own.
     */
    public boolean readyForBehaviorCodeGenerationDispatch() {
        return payloadIndex.getRoute().readyForBehaviorCodeGeneration()
                && payloadIndex.indexedAllRouteNodes()
                && dispatchesAllIndexedNodes();
    }

    /**
     * Fallback is needed when the route asks for it or when dispatch is not ready, so even a ready
     * plan falls back if the route requires it.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return payloadIndex.getRoute().requiresCompatibilitySourceFallback()
                || !readyForBehaviorCodeGenerationDispatch();
    }

    /**
     * Thin wrapper over one emitted node that adds an id and forwards every AST, slice and family
     * query to that node; it keeps Object's equals and hashCode, so two items over the same node
     * are still distinct.
     */
    public static final class DispatchItem {
        private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode
                emittedBehaviorNode;
        private final String dispatchId;

        private static DispatchItem fromEmittedBehaviorNode(
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode emittedBehaviorNode) {
            return new DispatchItem(emittedBehaviorNode);
        }

        private DispatchItem(
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode emittedBehaviorNode) {
            this.emittedBehaviorNode = XL16UContracts.requireNotNull(emittedBehaviorNode, "emittedBehaviorNode"); //$NON-NLS-1$
            // The id extends the node's emission id, and that id is the stage id plus
            // "#behavior-codegen-emitted", so a stage id S yields
            // S#behavior-codegen-emitted#behavior-codegen-dispatch.
            this.dispatchId = emittedBehaviorNode.getEmissionId() + "#behavior-codegen-dispatch"; //$NON-NLS-1$
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode
        getEmittedBehaviorNode() {
            return emittedBehaviorNode;
        }

        public String getDispatchId() {
            return dispatchId;
        }

        public AST getDispatchAst() {
            return emittedBehaviorNode.getEmittedAst();
        }

        public int getDispatchTokenType() {
            return emittedBehaviorNode.getEmittedTokenType();
        }

        public String getDispatchText() {
            return emittedBehaviorNode.getEmittedText();
        }

        public AST getDispatchFirstChild() {
            return emittedBehaviorNode.getEmittedFirstChild();
        }

        public int getDispatchChildCount() {
            return emittedBehaviorNode.getEmittedChildCount();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return emittedBehaviorNode.getSlice();
        }

        public XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily getBehaviorFamily() {
            return emittedBehaviorNode.getBehaviorFamily();
        }

        /**
         * The declaration and statement flags are read from the node itself, not derived from the
         * behavior family as the five checks below are.
         */
        public boolean isDeclarationLowering() {
            return emittedBehaviorNode.isDeclarationLowering();
        }

        public boolean isStatementLowering() {
            return emittedBehaviorNode.isStatementLowering();
        }

        /**
         * Enum constants compare by identity, so == suffices here and in the four checks that
         * follow; a null family makes all five checks false.
         */
        public boolean isAtomDispatch() {
            return getBehaviorFamily()
                    == XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.ATOM;
        }

        public boolean isReturnDispatch() {
            return getBehaviorFamily()
                    == XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.RETURN;
        }

        public boolean isAssignmentDispatch() {
            return getBehaviorFamily()
                    == XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.ASSIGNMENT;
        }

        public boolean isIncrementDispatch() {
            return getBehaviorFamily()
                    == XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.INCREMENT;
        }

        public boolean isVariableDefDispatch() {
            return getBehaviorFamily()
                    == XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.VARIABLE_DEF;
        }
    }
}
