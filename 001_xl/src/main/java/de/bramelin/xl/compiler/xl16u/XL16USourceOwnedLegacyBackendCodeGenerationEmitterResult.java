/*
 * Builds one emitted node per adapted node of a code generation stage result. It then derives the
 * declaration and statement lists by filtering that full list against the stage result's own
 * declaration and statement lists. Readiness and fallback combine the stage result's flags with a
 * check that every adapted node was emitted. The call-site replacement queries simply forward to
 * the stage result.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wraps the adapted nodes of a legacy backend code generation stage result as emitted nodes,
 * grouped into declaration and statement nodes.
 */
public final class XL16USourceOwnedLegacyBackendCodeGenerationEmitterResult {

  /**
   * Sole way to build an instance; all node lists are computed in the constructor.
   */
  public static XL16USourceOwnedLegacyBackendCodeGenerationEmitterResult fromStageResult(
        final XL16USourceOwnedLegacyBackendCodeGenerationStageResult stageResult) {
    return new XL16USourceOwnedLegacyBackendCodeGenerationEmitterResult(stageResult);
  }
  private final XL16USourceOwnedLegacyBackendCodeGenerationStageResult stageResult;
  /**
   * Holds every emitted node in adapted-node order; declarationNodes and statementNodes are
   * ordered subsets of it.
   */
  private final List<EmittedNode> emittedNodes;
  private final List<EmittedNode> declarationNodes;
  private final List<EmittedNode> statementNodes;

  private XL16USourceOwnedLegacyBackendCodeGenerationEmitterResult(
        final XL16USourceOwnedLegacyBackendCodeGenerationStageResult stageResult) {
    this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
    // Must run before the two selections, which match against the emitted nodes' adapted nodes.
    emittedNodes = emitNodes(stageResult.getAdaptedNodes());
    declarationNodes = selectEmittedNodes(emittedNodes, stageResult.getDeclarationNodes());
    statementNodes = selectEmittedNodes(emittedNodes, stageResult.getStatementNodes());
  }
  /**
   * Has no readiness gate: every adapted node is wrapped, so the list size always equals the input
   * size.
   */
  private static List<EmittedNode> emitNodes(
      final List<XL16USourceOwnedLegacyBackendCodeGenerationStageResult.AdaptedNode> adaptedNodes) {
    final List<EmittedNode> nodes = new ArrayList<>(adaptedNodes.size());
    for (XL16USourceOwnedLegacyBackendCodeGenerationStageResult.AdaptedNode adaptedNode : adaptedNodes) {
      nodes.add(EmittedNode.fromAdaptedNode(adaptedNode));
    }
    return Collections.unmodifiableList(nodes);
  }
  /**
   * Keeps the emitted nodes whose adapted node is equal, by equals and hashCode, to one in the
   * given list, in emitted order. The output list is presized to the given list's size only as a
   * capacity hint, and duplicates in that list are matched once. Example: emitted nodes for A, B,
   * C selected by B, B give only the node for B.
   */
  private static List<EmittedNode> selectEmittedNodes(
        final List<EmittedNode> nodes,
        final List<XL16USourceOwnedLegacyBackendCodeGenerationStageResult.AdaptedNode> adaptedNodes) {
    final Set<XL16USourceOwnedLegacyBackendCodeGenerationStageResult.AdaptedNode> selected =
        new HashSet<XL16USourceOwnedLegacyBackendCodeGenerationStageResult.AdaptedNode>(adaptedNodes);
    final List<EmittedNode> selectedNodes = new ArrayList<>(adaptedNodes.size());
    for (EmittedNode node : nodes) {
      if (selected.contains(node.getAdaptedNode())) {
        selectedNodes.add(node);
      }
    }
    return Collections.unmodifiableList(selectedNodes);
  }

  public XL16USourceOwnedLegacyBackendCodeGenerationStageResult getStageResult() {
    return stageResult;
  }

  public List<EmittedNode> getEmittedNodes() {
    return emittedNodes;
  }

  public List<EmittedNode> getDeclarationNodes() {
    return declarationNodes;
  }

  public List<EmittedNode> getStatementNodes() {
    return statementNodes;
  }

  /**
   * Returns null when the stage had no adapted nodes.
   */
  public EmittedNode getFirstEmittedNode() {
    return emittedNodes.isEmpty() ? null : emittedNodes.get(0);
  }

  public int getEmittedNodeCount() {
    return emittedNodes.size();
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

  /**
   * Compares against the stage result's reported adapted-node count, which is a separate call from
   * the list used above; three emitted nodes against a count of three gives true.
   */
  public boolean emittedAllStageNodes() {
    return getEmittedNodeCount() == stageResult.getAdaptedNodeCount();
  }

  public
      XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
          getSelectedSemanticAstBytecodeCallSiteReplacement() {
    return stageResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
    return stageResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
    return stageResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /**
   * Needs both the stage's own readiness and an emitted count that matches the stage count.
   */
  public boolean readyForLegacyBackendEmission() {
    return stageResult.readyForCodeGeneration() && emittedAllStageNodes();
  }

  /**
   * True when the stage result already asks for fallback or emission is not ready, so a non-ready
   * stage always falls back.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return stageResult.requiresCompatibilitySourceFallback() || !readyForLegacyBackendEmission();
  }

  public static final class EmittedNode {
    private final XL16USourceOwnedLegacyBackendCodeGenerationStageResult.AdaptedNode adaptedNode;
    private final String emissionId;

    private static EmittedNode fromAdaptedNode(
          final XL16USourceOwnedLegacyBackendCodeGenerationStageResult.AdaptedNode adaptedNode) {
      return new EmittedNode(adaptedNode);
    }

    private EmittedNode(
          final XL16USourceOwnedLegacyBackendCodeGenerationStageResult.AdaptedNode adaptedNode) {
      this.adaptedNode = XL16UContracts.requireNotNull(adaptedNode, "adaptedNode");
      // Derived once from the adapted node's stage id, so a stage id abc gives
      // abc#legacy-codegen-emitted.
      emissionId = adaptedNode.getStageId() + "#legacy-codegen-emitted";
    }

    public XL16USourceOwnedLegacyBackendCodeGenerationStageResult.AdaptedNode getAdaptedNode() {
      return adaptedNode;
    }

    public String getEmissionId() {
      return emissionId;
    }

    public AST getEmittedAst() {
      return adaptedNode.getAdaptedAst();
    }

    public int getEmittedTokenType() {
      return adaptedNode.getAdaptedTokenType();
    }

    public String getEmittedText() {
      return adaptedNode.getAdaptedText();
    }

    public AST getEmittedFirstChild() {
      return adaptedNode.getAdaptedFirstChild();
    }

    public int getEmittedChildCount() {
      return adaptedNode.getAdaptedChildCount();
    }

    public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getEmittedChildren() {
      return adaptedNode.getAdaptedChildren();
    }

    public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstEmittedChild() {
      return adaptedNode.getFirstAdaptedChild();
    }

    public XL16UBackendMigrationSlice getSlice() {
      return adaptedNode.getSlice();
    }

    /**
     * The declaration and statement flags come from the adapted node, independent of which
     * selection list the node landed in.
     */
    public boolean isDeclarationLowering() {
      return adaptedNode.isDeclarationLowering();
    }

    public boolean isStatementLowering() {
      return adaptedNode.isStatementLowering();
    }
  }
}
