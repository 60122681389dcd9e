/*
 * Wraps the route's emitted candidates as behavior nodes and partitions them into declaration,
 * statement, atom, return, assignment, increment and variable-definition sublists. The constructor
 * builds the full node list first, and then each sublist by keeping the nodes whose candidate
 * appears in the matching candidate list from the route or the payload index. Nodes are built only
 * when the route is ready for guarded direct emission and the index covers every route candidate;
 * otherwise every list is empty. The readiness and fallback checks compare node counts against the
 * index.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorConsumptionResult {

  /**
   * A node's family is taken from the payload index when the node is built. The atom, return,
   * assignment and similar sublists are chosen by candidate lists, not by this value. Nodes whose
   * family is UNSUPPORTED stay in the full node list.
   */
  enum BehaviorFamily {
    ATOM,
    RETURN,
    ASSIGNMENT,
    INCREMENT,
    VARIABLE_DEF,
    UNSUPPORTED
  }

  /**
   * Family and consumption id are fixed when the node is built. The AST, token, text, child and
   * slice getters read through to the wrapped candidate on every call.
   */
  public static final class ConsumedBehaviorNode {
    private final XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate emittedCandidate;
    private final BehaviorFamily behaviorFamily;
    private final String behaviorConsumptionId;

    private static ConsumedBehaviorNode fromEmittedCandidate(
        XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate emittedCandidate) {
      return new ConsumedBehaviorNode(emittedCandidate);
    }

    private ConsumedBehaviorNode(
        XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate emittedCandidate) {
      this.emittedCandidate =
          XL16UContracts.requireNotNull(emittedCandidate, "emittedCandidate");
      this.behaviorFamily =
          XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex.getBehaviorFamily(emittedCandidate);
      // For a candidate whose emission id is "e1", the id becomes "e1#behavior-consumed".
      this.behaviorConsumptionId = emittedCandidate.getEmissionId() + "#behavior-consumed";
    }

    public XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate getEmittedCandidate() {
      return emittedCandidate;
    }

    public BehaviorFamily getBehaviorFamily() {
      return behaviorFamily;
    }

    public String getBehaviorConsumptionId() {
      return behaviorConsumptionId;
    }

    public AST getBehaviorAst() {
      return emittedCandidate.getEmittedAst();
    }

    public int getBehaviorTokenType() {
      return emittedCandidate.getEmittedTokenType();
    }

    public String getBehaviorText() {
      return emittedCandidate.getEmittedText();
    }

    public AST getBehaviorFirstChild() {
      return emittedCandidate.getEmittedFirstChild();
    }

    public int getBehaviorChildCount() {
      return emittedCandidate.getEmittedChildCount();
    }

    public XL16UBackendMigrationSlice getSlice() {
      return emittedCandidate.getSlice();
    }

    /**
     * These predicates test the family cached at construction. None of them matches UNSUPPORTED,
     * so such a node answers false to all five.
     */
    public boolean isAtomBehavior() {
      return behaviorFamily == BehaviorFamily.ATOM;
    }

    public boolean isReturnBehavior() {
      return behaviorFamily == BehaviorFamily.RETURN;
    }

    public boolean isAssignmentBehavior() {
      return behaviorFamily == BehaviorFamily.ASSIGNMENT;
    }

    public boolean isIncrementBehavior() {
      return behaviorFamily == BehaviorFamily.INCREMENT;
    }

    public boolean isVariableDefBehavior() {
      return behaviorFamily == BehaviorFamily.VARIABLE_DEF;
    }

    public boolean isDeclarationLowering() {
      return emittedCandidate.isDeclarationLowering();
    }

    public boolean isStatementLowering() {
      return emittedCandidate.isStatementLowering();
    }
  }

  private final XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex payloadIndex;
  /**
   * Every list held here is unmodifiable. Each sublist is a subset of consumedBehaviorNodes and
   * keeps its order.
   */
  private final List<ConsumedBehaviorNode> consumedBehaviorNodes;
  private final List<ConsumedBehaviorNode> declarationNodes;
  private final List<ConsumedBehaviorNode> statementNodes;
  private final List<ConsumedBehaviorNode> atomNodes;
  private final List<ConsumedBehaviorNode> returnNodes;
  private final List<ConsumedBehaviorNode> assignmentNodes;
  private final List<ConsumedBehaviorNode> incrementNodes;
  private final List<ConsumedBehaviorNode> variableDefNodes;

  static XL16USourceOwnedLegacyBackendBehaviorConsumptionResult fromPayloadIndex(
      XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex payloadIndex) {
    return new XL16USourceOwnedLegacyBackendBehaviorConsumptionResult(payloadIndex);
  }

  private XL16USourceOwnedLegacyBackendBehaviorConsumptionResult(
      XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex payloadIndex) {
    this.payloadIndex = XL16UContracts.requireNotNull(payloadIndex, "payloadIndex");
    // This must run before the selections below, because each of them filters this list.
    this.consumedBehaviorNodes = consumeBehaviorNodes(payloadIndex);
    // Declaration and statement membership comes from the route's candidate lists. The per-family
    // lists below come from the payload index.
    this.declarationNodes =
        selectConsumedBehaviorNodes(consumedBehaviorNodes, payloadIndex.getRoute().getDeclarationCandidates());
    this.statementNodes =
        selectConsumedBehaviorNodes(consumedBehaviorNodes, payloadIndex.getRoute().getStatementCandidates());
    this.atomNodes =
        selectConsumedBehaviorNodes(consumedBehaviorNodes, payloadIndex.getAtomCandidates());
    this.returnNodes =
        selectConsumedBehaviorNodes(consumedBehaviorNodes, payloadIndex.getReturnCandidates());
    this.assignmentNodes =
        selectConsumedBehaviorNodes(consumedBehaviorNodes, payloadIndex.getAssignmentCandidates());
    this.incrementNodes =
        selectConsumedBehaviorNodes(consumedBehaviorNodes, payloadIndex.getIncrementCandidates());
    this.variableDefNodes =
        selectConsumedBehaviorNodes(consumedBehaviorNodes, payloadIndex.getVariableDefCandidates());
  }

  private static List<ConsumedBehaviorNode> consumeBehaviorNodes(
      XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex payloadIndex) {
    XL16USourceOwnedLegacyBackendGuardedEmissionRoute route = payloadIndex.getRoute();
    // If either guard fails, no nodes are built, so every sublist and count comes out empty or
    // zero.
    if (!route.readyForGuardedDirectEmission() || !payloadIndex.indexedAllRouteCandidates()) {
      return Collections.unmodifiableList(new ArrayList<ConsumedBehaviorNode>());
    }

    // Nodes follow the route's emitted-candidate order, one node per candidate.
    ArrayList<ConsumedBehaviorNode> nodes =
        new ArrayList<ConsumedBehaviorNode>(route.getEmittedCandidateCount());
    for (XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate candidate : route.getEmittedCandidates()) {
      nodes.add(ConsumedBehaviorNode.fromEmittedCandidate(candidate));
    }
    return Collections.unmodifiableList(nodes);
  }

  /**
   * Keeps the nodes whose candidate is in emittedCandidates, in the order of nodes. For example,
   * with nodes for candidates A, B, C and candidate list [C, A], the result is [A-node, C-node].
   */
  private static List<ConsumedBehaviorNode> selectConsumedBehaviorNodes(
      List<ConsumedBehaviorNode> nodes,
      List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> emittedCandidates) {
    // Membership uses the candidates' equals and hashCode. A candidate listed twice still selects
    // its node only once.
    Set<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> selected =
        new HashSet<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate>(emittedCandidates);
    ArrayList<ConsumedBehaviorNode> selectedNodes =
        new ArrayList<ConsumedBehaviorNode>(emittedCandidates.size());
    // Looping over nodes rather than candidates keeps the order of the node list. It also drops
    // any candidate that has no node, as happens when the node list is empty.
    for (ConsumedBehaviorNode node : nodes) {
      if (selected.contains(node.getEmittedCandidate())) {
        selectedNodes.add(node);
      }
    }
    return Collections.unmodifiableList(selectedNodes);
  }

  public XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex getPayloadIndex() {
    return payloadIndex;
  }

  public List<ConsumedBehaviorNode> getConsumedBehaviorNodes() {
    return consumedBehaviorNodes;
  }

  public List<ConsumedBehaviorNode> getDeclarationNodes() {
    return declarationNodes;
  }

  public List<ConsumedBehaviorNode> getStatementNodes() {
    return statementNodes;
  }

  public List<ConsumedBehaviorNode> getAtomNodes() {
    return atomNodes;
  }

  public List<ConsumedBehaviorNode> getReturnNodes() {
    return returnNodes;
  }

  public List<ConsumedBehaviorNode> getAssignmentNodes() {
    return assignmentNodes;
  }

  public List<ConsumedBehaviorNode> getIncrementNodes() {
    return incrementNodes;
  }

  public List<ConsumedBehaviorNode> getVariableDefNodes() {
    return variableDefNodes;
  }

  /**
   * Returns null rather than throwing when no nodes were built.
   */
  public ConsumedBehaviorNode getFirstConsumedBehaviorNode() {
    return consumedBehaviorNodes.isEmpty() ? null : consumedBehaviorNodes.get(0);
  }

  public int getConsumedBehaviorNodeCount() {
    return consumedBehaviorNodes.size();
  }

  public int getDeclarationNodeCount() {
    return declarationNodes.size();
  }

  public int getStatementNodeCount() {
    return statementNodes.size();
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

  public boolean hasConsumedBehaviorNodes() {
    return getConsumedBehaviorNodeCount() > 0;
  }

  public boolean hasDeclarationNodes() {
    return getDeclarationNodeCount() > 0;
  }

  public boolean hasStatementNodes() {
    return getStatementNodeCount() > 0;
  }

  public boolean hasAtomNodes() {
    return getAtomNodeCount() > 0;
  }

  public boolean hasReturnNodes() {
    return getReturnNodeCount() > 0;
  }

  public boolean hasAssignmentNodes() {
    return getAssignmentNodeCount() > 0;
  }

  public boolean hasIncrementNodes() {
    return getIncrementNodeCount() > 0;
  }

  public boolean hasVariableDefNodes() {
    return getVariableDefNodeCount() > 0;
  }

  /**
   * With 3 nodes built and 3 candidates indexed this is true; with 2 indexed it is false. If both
   * counts are 0 it is also true.
   */
  public boolean consumedAllIndexedCandidates() {
    return getConsumedBehaviorNodeCount() == payloadIndex.getIndexedCandidateCount();
  }

  /**
   * All three conditions must hold. The first two repeat the guard used when the nodes were built,
   * and the third ties the node count to the index count.
   */
  public boolean readyForBehaviorConsumption() {
    return payloadIndex.getRoute().readyForGuardedDirectEmission()
        && payloadIndex.indexedAllRouteCandidates()
        && consumedAllIndexedCandidates();
  }

  /**
   * True whenever the route itself asks for fallback, even if this result is ready, and also
   * whenever readiness fails.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return payloadIndex.getRoute().requiresCompatibilitySourceFallback()
        || !readyForBehaviorConsumption();
  }
}
