/*
 * Turns a stage result's adapted behavior nodes into emitted nodes at construction, one per
 * adapted node and in the same order. Declaration and statement views are then fixed by filtering
 * that list against the stage result's own declaration and statement lists. Readiness combines the
 * stage's own readiness with a check that every adapted node got an emitted node. Fallback is
 * required when either the stage asks for it or readiness fails, and the replacement queries
 * forward unchanged to the stage result.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
Emitter result over a behavior code-generation stage result: wraps each adapted
behavior node in an emitted node that forwards its AST, first child, child count,
slice, behavior family and declaration/statement ownership, and selects the
declaration and statement nodes by adapted node identity.
*/
final class XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult {
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult stageResult;
    /**
     * Same length and order as the adapted list it was built from; both views below are subsets of
     * it.
     */
    private final List<EmittedBehaviorNode> emittedBehaviorNodes;
    private final List<EmittedBehaviorNode> declarationNodes;
    private final List<EmittedBehaviorNode> statementNodes;

    static XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult fromStageResult(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult stageResult) {
        return new XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult(stageResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult stageResult) {
        this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult"); //$NON-NLS-1$
        // The emitted list must be built before the two selections, which only filter it.
        this.emittedBehaviorNodes = emitBehaviorNodes(stageResult.getAdaptedBehaviorNodes());
        this.declarationNodes = selectEmittedBehaviorNodes(
                emittedBehaviorNodes, stageResult.getDeclarationNodes());
        this.statementNodes = selectEmittedBehaviorNodes(
                emittedBehaviorNodes, stageResult.getStatementNodes());
    }

    private static List<EmittedBehaviorNode> emitBehaviorNodes(
            List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult.AdaptedBehaviorNode>
                    adaptedNodes) {
        // Each call creates new wrapper instances, so emitted nodes from two constructions over
        // one stage result are never the same objects, and lookups by instance across them match
        // nothing.
        ArrayList<EmittedBehaviorNode> nodes = new ArrayList<EmittedBehaviorNode>(adaptedNodes.size());
        for (XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult.AdaptedBehaviorNode node
                : adaptedNodes) {
            nodes.add(EmittedBehaviorNode.fromAdaptedBehaviorNode(node));
        }
        return Collections.unmodifiableList(nodes);
    }

    private static List<EmittedBehaviorNode> selectEmittedBehaviorNodes(
            List<EmittedBehaviorNode> nodes,
            List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult.AdaptedBehaviorNode>
                    adaptedNodes) {
        // Membership relies on the adapted node type's equals and hashCode through the HashSet;
        // adapted nodes with no emitted node are dropped, and duplicates in the given list
        // collapse.
        Set<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult.AdaptedBehaviorNode> selected =
                new HashSet<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult
                        .AdaptedBehaviorNode>(adaptedNodes);
        ArrayList<EmittedBehaviorNode> selectedNodes = new ArrayList<EmittedBehaviorNode>(adaptedNodes.size());
        // Walking the emitted list keeps emission order whatever the order of the given adapted
        // list, so the first declaration node is the earliest emitted one.
        for (EmittedBehaviorNode node : nodes) {
            if (selected.contains(node.getAdaptedBehaviorNode())) {
                selectedNodes.add(node);
            }
        }
        return Collections.unmodifiableList(selectedNodes);
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult getStageResult() {
        return stageResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
    getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stageResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stageResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * True only when the stage holds a selected replacement and emission is ready, so a
     * replacement on a stage that is not ready counts as not consumed.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return hasSelectedSemanticAstBytecodeCallSiteReplacement()
                && readyForBehaviorCodeGenerationEmission();
    }

    public List<EmittedBehaviorNode> getEmittedBehaviorNodes() {
        return emittedBehaviorNodes;
    }

    public List<EmittedBehaviorNode> getDeclarationNodes() {
        return declarationNodes;
    }

    public List<EmittedBehaviorNode> getStatementNodes() {
        return statementNodes;
    }

    public EmittedBehaviorNode getFirstEmittedBehaviorNode() {
        return emittedBehaviorNodes.isEmpty() ? null : emittedBehaviorNodes.get(0);
    }

    public int getEmittedBehaviorNodeCount() {
        return emittedBehaviorNodes.size();
    }

    public int getDeclarationNodeCount() {
        return declarationNodes.size();
    }

    public int getStatementNodeCount() {
        return statementNodes.size();
    }

    public boolean hasDeclarationNodes() {
        return getDeclarationNodeCount() > 0;
    }

    public boolean hasStatementNodes() {
        return getStatementNodeCount() > 0;
    }

    public boolean emittedAllAdaptedBehaviorNodes() {
        // emitBehaviorNodes adds exactly one entry per element of the adapted list it was given,
        // so this fails only if the stage's reported count differs from that list's size; for
        // example, 3 emitted against a count of 4 gives false.
        return getEmittedBehaviorNodeCount() == stageResult.getAdaptedBehaviorNodeCount();
    }

    public boolean readyForBehaviorCodeGenerationEmission() {
        // Both conditions must hold, so a ready stage whose count disagrees with its list still
        // blocks emission.
        return stageResult.readyForBehaviorCodeGenerationStage()
                && emittedAllAdaptedBehaviorNodes();
    }

    /**
     * Fallback is needed when the stage asks for it or when emission is not ready, so even a ready
     * result falls back if the stage requires it.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return stageResult.requiresCompatibilitySourceFallback()
                || !readyForBehaviorCodeGenerationEmission();
    }

    /**
     * Holds only the adapted node and an id, and every other getter forwards to the adapted node
     * on each call; Object's equals and hashCode are kept, so sets and lists match it by instance.
     */
    public static final class EmittedBehaviorNode {
        private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult.AdaptedBehaviorNode
                adaptedBehaviorNode;
        private final String emissionId;

        private static EmittedBehaviorNode fromAdaptedBehaviorNode(
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult.AdaptedBehaviorNode
                        adaptedBehaviorNode) {
            return new EmittedBehaviorNode(adaptedBehaviorNode);
        }

        private EmittedBehaviorNode(
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult.AdaptedBehaviorNode
                        adaptedBehaviorNode) {
            this.adaptedBehaviorNode = XL16UContracts.requireNotNull(adaptedBehaviorNode, "adaptedBehaviorNode"); //$NON-NLS-1$
            // Suffixing the stage id gives an emission id that differs from the id it extends; a
            // stage id S gives S#behavior-codegen-emitted.
            this.emissionId = adaptedBehaviorNode.getStageId() + "#behavior-codegen-emitted"; //$NON-NLS-1$
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult.AdaptedBehaviorNode
        getAdaptedBehaviorNode() {
            return adaptedBehaviorNode;
        }

        public String getEmissionId() {
            return emissionId;
        }

        public AST getEmittedAst() {
            return adaptedBehaviorNode.getAdaptedAst();
        }

        public int getEmittedTokenType() {
            return adaptedBehaviorNode.getAdaptedTokenType();
        }

        public String getEmittedText() {
            return adaptedBehaviorNode.getAdaptedText();
        }

        public AST getEmittedFirstChild() {
            return adaptedBehaviorNode.getAdaptedFirstChild();
        }

        public int getEmittedChildCount() {
            return adaptedBehaviorNode.getAdaptedChildCount();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return adaptedBehaviorNode.getSlice();
        }

        public XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily getBehaviorFamily() {
            return adaptedBehaviorNode.getBehaviorFamily();
        }

        public boolean isDeclarationLowering() {
            return adaptedBehaviorNode.isDeclarationLowering();
        }

        public boolean isStatementLowering() {
            return adaptedBehaviorNode.isStatementLowering();
        }
    }
}
