/*
 * Turns each constructed behavior AST node into an EmittedBehaviorNode and groups the nodes into
 * five kind lists, in the same shape as the effect result. The full emitted list is built first in
 * upstream order. Each kind list is then filtered from it using the AST construction result's
 * matching node list, so kind lists share instances and order with the full list. Each node also
 * answers is-predicates from its operation, and that grouping is computed apart from the kind
 * lists. Readiness adds a count check to upstream readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Source-owned behavior backend emissions derived from the nodes of a behavior AST
 * construction result, grouped by the kind of node they stem from.
 */
final class XL16USourceOwnedLegacyBackendBehaviorEmissionResult {
  /**
   * One emission derived from one constructed behavior AST node.
   */
  public static final class EmittedBehaviorNode {
    private final XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult.ConstructedBehaviorAstNode astNode;
    private final String emissionId;
    private final AST emittedAst;

    private static EmittedBehaviorNode fromAstNode(
        final XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult.ConstructedBehaviorAstNode astNode) {
      return new EmittedBehaviorNode(astNode);
    }

    /**
     * The AST is cached here, so the token, text and shape accessors all read this one reference.
     * Example id: AST id "n7" gives "n7#behavior-emitted".
     */
    private EmittedBehaviorNode(
        final XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult.ConstructedBehaviorAstNode astNode) {
      this.astNode = XL16UContracts.requireNotNull(astNode, "astNode");
      this.emittedAst = astNode.getAst();
      this.emissionId = astNode.getAstId() + "#behavior-emitted";
    }

    public XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult.ConstructedBehaviorAstNode getAstNode() {
      return astNode;
    }

    public String getEmissionId() {
      return emissionId;
    }

    public AST getEmittedAst() {
      return emittedAst;
    }

    public int getEmittedTokenType() {
      return emittedAst.getType();
    }

    public String getEmittedText() {
      return emittedAst.getText();
    }

    /**
     * Shape questions go to XL16UAstShape and are applied to the cached emitted AST.
     */
    public AST getEmittedFirstChild() {
      return XL16UAstShape.firstChild(emittedAst);
    }

    public int getEmittedChildCount() {
      return XL16UAstShape.childCount(emittedAst);
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
      return astNode.getOperation();
    }

    public XL16UBackendMigrationSlice getSlice() {
      return astNode.getSlice();
    }

    /**
     * Each predicate compares the node's operation with one Operation constant using ==. They
     * depend on the operation alone, not on which kind list the node was selected into.
     */
    public boolean isAtomEmission() {
      return getOperation()
          == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ATOM;
    }

    public boolean isReturnEmission() {
      return getOperation()
          == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_RETURN;
    }

    public boolean isAssignmentEmission() {
      return getOperation()
          == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ASSIGNMENT;
    }

    public boolean isIncrementEmission() {
      return getOperation()
          == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_INCREMENT;
    }

    public boolean isVariableDefEmission() {
      return getOperation()
          == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_VARIABLE_DEF;
    }
  }

  private final XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult astConstructionResult;
  private final List<EmittedBehaviorNode> emittedNodes;
  private final List<EmittedBehaviorNode> atomNodes;
  private final List<EmittedBehaviorNode> returnNodes;
  private final List<EmittedBehaviorNode> assignmentNodes;
  private final List<EmittedBehaviorNode> incrementNodes;
  private final List<EmittedBehaviorNode> variableDefNodes;

  static XL16USourceOwnedLegacyBackendBehaviorEmissionResult fromAstConstructionResult(
      final XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult
          astConstructionResult) {
    return new XL16USourceOwnedLegacyBackendBehaviorEmissionResult(astConstructionResult);
  }

  private XL16USourceOwnedLegacyBackendBehaviorEmissionResult(
      final XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult astConstructionResult) {
    this.astConstructionResult =
        XL16UContracts.requireNotNull(astConstructionResult, "astConstructionResult");
    // Emission must come first, because the five selections below filter this list.
    this.emittedNodes = emitNodes(astConstructionResult.getAstNodes());
    this.atomNodes =
        selectByAstNodes(emittedNodes, astConstructionResult.getAtomAstNodes());
    this.returnNodes =
        selectByAstNodes(emittedNodes, astConstructionResult.getReturnAstNodes());
    this.assignmentNodes =
        selectByAstNodes(emittedNodes, astConstructionResult.getAssignmentAstNodes());
    this.incrementNodes =
        selectByAstNodes(emittedNodes, astConstructionResult.getIncrementAstNodes());
    this.variableDefNodes =
        selectByAstNodes(emittedNodes, astConstructionResult.getVariableDefAstNodes());
  }

  /**
   * Makes one emitted node per constructed node, keeping upstream order. A constructed node listed
   * twice yields two emitted nodes with the same emission id.
   */
  private static List<EmittedBehaviorNode> emitNodes(
      final List<XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult.ConstructedBehaviorAstNode> astNodes) {
    final ArrayList<EmittedBehaviorNode> nodes = new ArrayList<EmittedBehaviorNode>(astNodes.size());
    for (final XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult.ConstructedBehaviorAstNode astNode
        : astNodes) {
      nodes.add(EmittedBehaviorNode.fromAstNode(astNode));
    }
    return Collections.unmodifiableList(nodes);
  }

  /**
   * Hashes the kind list and walks the full emitted list, so the result keeps emitted order and
   * uses equals and hashCode of the constructed nodes. Example: emitted for nodes P, Q, R with
   * kind list [R, P] gives [emitted P, emitted R]. Kind nodes that were never emitted are dropped.
   */
  private static List<EmittedBehaviorNode> selectByAstNodes(
      final List<EmittedBehaviorNode> nodes,
      final List<XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult.ConstructedBehaviorAstNode> astNodes) {
    final Set<XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult.ConstructedBehaviorAstNode> selectedAstNodes =
        new HashSet<XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult.ConstructedBehaviorAstNode>(astNodes);
    final ArrayList<EmittedBehaviorNode> selected = new ArrayList<EmittedBehaviorNode>();
    for (final EmittedBehaviorNode node : nodes) {
      if (selectedAstNodes.contains(node.getAstNode())) {
        selected.add(node);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  public XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult getAstConstructionResult() {
    return astConstructionResult;
  }

  public List<EmittedBehaviorNode> getEmittedNodes() {
    return emittedNodes;
  }

  public List<EmittedBehaviorNode> getAtomNodes() {
    return atomNodes;
  }

  public List<EmittedBehaviorNode> getReturnNodes() {
    return returnNodes;
  }

  public List<EmittedBehaviorNode> getAssignmentNodes() {
    return assignmentNodes;
  }

  public List<EmittedBehaviorNode> getIncrementNodes() {
    return incrementNodes;
  }

  public List<EmittedBehaviorNode> getVariableDefNodes() {
    return variableDefNodes;
  }

  /**
   * This and the five first-node methods below return null for an empty list instead of throwing.
   */
  public EmittedBehaviorNode getFirstEmittedNode() {
    return emittedNodes.isEmpty() ? null : emittedNodes.get(0);
  }

  public EmittedBehaviorNode getFirstAtomNode() {
    return atomNodes.isEmpty() ? null : atomNodes.get(0);
  }

  public EmittedBehaviorNode getFirstReturnNode() {
    return returnNodes.isEmpty() ? null : returnNodes.get(0);
  }

  public EmittedBehaviorNode getFirstAssignmentNode() {
    return assignmentNodes.isEmpty() ? null : assignmentNodes.get(0);
  }

  public EmittedBehaviorNode getFirstIncrementNode() {
    return incrementNodes.isEmpty() ? null : incrementNodes.get(0);
  }

  public EmittedBehaviorNode getFirstVariableDefNode() {
    return variableDefNodes.isEmpty() ? null : variableDefNodes.get(0);
  }

  public int getEmittedNodeCount() {
    return emittedNodes.size();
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
   * Size comparison against the upstream reported count, which holds when getAstNodes has exactly
   * that many elements, since emitNodes makes one per element.
   */
  public boolean emittedAllConstructedBehaviorAstNodes() {
    return getEmittedNodeCount() == astConstructionResult.getAstNodeCount();
  }

  /**
   * Needs upstream construction readiness as well as a full emission, and either one failing makes
   * this false.
   */
  public boolean readyForBehaviorBackendEmission() {
    return astConstructionResult.readyForBehaviorAstConstruction()
        && emittedAllConstructedBehaviorAstNodes();
  }

  /**
   * True when upstream already needs fallback or when this result is not ready. Example: upstream
   * ready with 5 AST nodes but 4 emitted gives true.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return astConstructionResult.requiresCompatibilitySourceFallback()
        || !readyForBehaviorBackendEmission();
  }
}
