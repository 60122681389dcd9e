/*
 * Turns the outputs of three semantic-AST construction steps into one read-only record of which
 * backend package consumed which constructed node. The factory passes the three construction
 * results and a reparse-retirement result to the private constructor. The constructor wraps every
 * constructed node in a ConsumedSemanticAstNode that records its package and its position within
 * that package. It then joins the three per-package lists in a fixed order and filters the joined
 * list into category views. Every list is built once, at construction. The public predicates then
 * compare these lists with the inputs to decide whether the backend still needs the compatibility
 * source fallback.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Backend consumption of migrated semantic-AST construction results.
 *
 * <p>This result records which backend packages consumed constructed semantic AST nodes.
 */
final class XL16USemanticAstBackendConsumptionResult {

  /**
   * Inputs are kept so that consumedAllSemanticAstNodes and requiresCompatibilitySourceFallback
   * can compare against the counts and flags each result reports.
   */
  private final XL16USourceOwnedLoweringAstConstructionResult sourceOwnedLoweringAstConstructionResult;

  private final XL16UExpressionCallableAstConstructionResult expressionCallableAstConstructionResult;

  private final XL16UMetadataAstConstructionResult metadataAstConstructionResult;

  /**
   * This result supplies no nodes; it only feeds retiredCompatibilitySourceReparse and so the
   * fallback decision.
   */
  private final XL16UCompatibilityReparseRetirementResult compatibilityReparseRetirementResult;

  /**
   * Holds the source-owned nodes first, then the expression-callable nodes, then the metadata
   * nodes, so a node's position here differs from its packageIndex in every package after the
   * first.
   */
  private final List<ConsumedSemanticAstNode> consumedNodes;

  /**
   * Each per-package list keeps the iteration order of the matching construction result's
   * getAstNodes.
   */
  private final List<ConsumedSemanticAstNode> sourceOwnedLoweringNodes;

  private final List<ConsumedSemanticAstNode> expressionCallableNodes;

  private final List<ConsumedSemanticAstNode> metadataNodes;

  /**
   * Each category view is a subset of consumedNodes in the same relative order, chosen by a
   * predicate on ConsumedSemanticAstNode.
   */
  private final List<ConsumedSemanticAstNode> declarationNodes;

  private final List<ConsumedSemanticAstNode> statementNodes;

  private final List<ConsumedSemanticAstNode> expressionSiteNodes;

  private final List<ConsumedSemanticAstNode> callableSignatureNodes;

  private final List<ConsumedSemanticAstNode> symbolMetadataNodes;

  private final List<ConsumedSemanticAstNode> aliasDefinitionNodes;

  /**
   * The constructor is private, so this factory is the only way to build the result.
   */
  static XL16USemanticAstBackendConsumptionResult of(
      XL16USourceOwnedLoweringAstConstructionResult sourceOwnedLoweringAstConstructionResult,
      XL16UExpressionCallableAstConstructionResult expressionCallableAstConstructionResult,
      XL16UMetadataAstConstructionResult metadataAstConstructionResult,
      XL16UCompatibilityReparseRetirementResult compatibilityReparseRetirementResult) {
    return new XL16USemanticAstBackendConsumptionResult(
        sourceOwnedLoweringAstConstructionResult,
        expressionCallableAstConstructionResult,
        metadataAstConstructionResult,
        compatibilityReparseRetirementResult);
  }

  private XL16USemanticAstBackendConsumptionResult(
      XL16USourceOwnedLoweringAstConstructionResult sourceOwnedLoweringAstConstructionResult,
      XL16UExpressionCallableAstConstructionResult expressionCallableAstConstructionResult,
      XL16UMetadataAstConstructionResult metadataAstConstructionResult,
      XL16UCompatibilityReparseRetirementResult compatibilityReparseRetirementResult) {
    // All four inputs go through requireNotNull before any node is wrapped, so a missing input
    // stops construction before any list is built.
    this.sourceOwnedLoweringAstConstructionResult =
        XL16UContracts.requireNotNull(
            sourceOwnedLoweringAstConstructionResult, "sourceOwnedLoweringAstConstructionResult");
    this.expressionCallableAstConstructionResult =
        XL16UContracts.requireNotNull(
            expressionCallableAstConstructionResult, "expressionCallableAstConstructionResult");
    this.metadataAstConstructionResult =
        XL16UContracts.requireNotNull(
            metadataAstConstructionResult, "metadataAstConstructionResult");
    this.compatibilityReparseRetirementResult =
        XL16UContracts.requireNotNull(
            compatibilityReparseRetirementResult, "compatibilityReparseRetirementResult");
    // These assignments must stay in this order: concatenate reads the three per-package lists and
    // every filter reads consumedNodes, so each step depends on fields assigned above it.
    this.sourceOwnedLoweringNodes = consumeSourceOwnedLoweringNodes(sourceOwnedLoweringAstConstructionResult);
    this.expressionCallableNodes = consumeExpressionCallableNodes(expressionCallableAstConstructionResult);
    this.metadataNodes = consumeMetadataNodes(metadataAstConstructionResult);
    this.consumedNodes = concatenate(sourceOwnedLoweringNodes, expressionCallableNodes, metadataNodes);
    this.declarationNodes = filterDeclarationNodes(consumedNodes);
    this.statementNodes = filterStatementNodes(consumedNodes);
    this.expressionSiteNodes = filterExpressionSiteNodes(consumedNodes);
    this.callableSignatureNodes = filterCallableSignatureNodes(consumedNodes);
    this.symbolMetadataNodes = filterSymbolMetadataNodes(consumedNodes);
    this.aliasDefinitionNodes = filterAliasDefinitionNodes(consumedNodes);
  }

  /**
   * packageIndex starts at 0 for each package, so indices repeat across packages: with three
   * source-owned and two expression-callable nodes, the indices are 0, 1, 2 and then 0, 1.
   */
  private static List<ConsumedSemanticAstNode> consumeSourceOwnedLoweringNodes(
      XL16USourceOwnedLoweringAstConstructionResult result) {
    // getAstNodeCount only sets the initial capacity; the list grows to however many nodes
    // getAstNodes yields, and consumedAllSemanticAstNodes later compares the two numbers.
    ArrayList<ConsumedSemanticAstNode> nodes = new ArrayList<ConsumedSemanticAstNode>(result.getAstNodeCount());
    int index = 0;
    for (XL16USourceOwnedLoweringAstConstructionResult.ConstructedAstNode node : result.getAstNodes()) {
      nodes.add(ConsumedSemanticAstNode.forSourceOwnedLoweringNode(node, index++));
    }
    return Collections.unmodifiableList(nodes);
  }

  private static List<ConsumedSemanticAstNode> consumeExpressionCallableNodes(
      XL16UExpressionCallableAstConstructionResult result) {
    ArrayList<ConsumedSemanticAstNode> nodes = new ArrayList<ConsumedSemanticAstNode>(result.getAstNodeCount());
    int index = 0;
    for (XL16UExpressionCallableAstConstructionResult.ConstructedAstNode node : result.getAstNodes()) {
      nodes.add(ConsumedSemanticAstNode.forExpressionCallableNode(node, index++));
    }
    return Collections.unmodifiableList(nodes);
  }

  private static List<ConsumedSemanticAstNode> consumeMetadataNodes(
      XL16UMetadataAstConstructionResult result) {
    ArrayList<ConsumedSemanticAstNode> nodes = new ArrayList<ConsumedSemanticAstNode>(result.getAstNodeCount());
    int index = 0;
    for (XL16UMetadataAstConstructionResult.ConstructedAstNode node : result.getAstNodes()) {
      nodes.add(ConsumedSemanticAstNode.forMetadataNode(node, index++));
    }
    return Collections.unmodifiableList(nodes);
  }

  /**
   * Example: with two source-owned nodes, one expression-callable node and three metadata nodes,
   * the metadata node with packageIndex 0 lands at position 3 of the joined list.
   */
  private static List<ConsumedSemanticAstNode> concatenate(
      List<ConsumedSemanticAstNode> sourceOwnedLoweringNodes,
      List<ConsumedSemanticAstNode> expressionCallableNodes,
      List<ConsumedSemanticAstNode> metadataNodes) {
    ArrayList<ConsumedSemanticAstNode> nodes = new ArrayList<ConsumedSemanticAstNode>(
        sourceOwnedLoweringNodes.size() + expressionCallableNodes.size() + metadataNodes.size());
    nodes.addAll(sourceOwnedLoweringNodes);
    nodes.addAll(expressionCallableNodes);
    nodes.addAll(metadataNodes);
    return Collections.unmodifiableList(nodes);
  }

  /**
   * Only nodes created by forSourceOwnedLoweringNode carry a lowering kind, so every declaration
   * and statement node comes from that package.
   */
  private static List<ConsumedSemanticAstNode> filterDeclarationNodes(List<ConsumedSemanticAstNode> nodes) {
    ArrayList<ConsumedSemanticAstNode> filtered = new ArrayList<ConsumedSemanticAstNode>();
    for (ConsumedSemanticAstNode node : nodes) {
      if (node.isSourceOwnedDeclaration()) {
        filtered.add(node);
      }
    }
    return Collections.unmodifiableList(filtered);
  }

  private static List<ConsumedSemanticAstNode> filterStatementNodes(List<ConsumedSemanticAstNode> nodes) {
    ArrayList<ConsumedSemanticAstNode> filtered = new ArrayList<ConsumedSemanticAstNode>();
    for (ConsumedSemanticAstNode node : nodes) {
      if (node.isSourceOwnedStatement()) {
        filtered.add(node);
      }
    }
    return Collections.unmodifiableList(filtered);
  }

  /**
   * Only expression-callable nodes whose kind is CALL_EXPRESSION_SITE or CAST_EXPRESSION_SITE
   * qualify; callable signatures are counted separately.
   */
  private static List<ConsumedSemanticAstNode> filterExpressionSiteNodes(List<ConsumedSemanticAstNode> nodes) {
    ArrayList<ConsumedSemanticAstNode> filtered = new ArrayList<ConsumedSemanticAstNode>();
    for (ConsumedSemanticAstNode node : nodes) {
      if (node.isExpressionSite()) {
        filtered.add(node);
      }
    }
    return Collections.unmodifiableList(filtered);
  }

  private static List<ConsumedSemanticAstNode> filterCallableSignatureNodes(List<ConsumedSemanticAstNode> nodes) {
    ArrayList<ConsumedSemanticAstNode> filtered = new ArrayList<ConsumedSemanticAstNode>();
    for (ConsumedSemanticAstNode node : nodes) {
      if (node.isCallableSignature()) {
        filtered.add(node);
      }
    }
    return Collections.unmodifiableList(filtered);
  }

  /**
   * This view selects by metadata kind, not by attached metadata. A source-owned node that carries
   * XL16USymbolMetadata is therefore not listed here.
   */
  private static List<ConsumedSemanticAstNode> filterSymbolMetadataNodes(List<ConsumedSemanticAstNode> nodes) {
    ArrayList<ConsumedSemanticAstNode> filtered = new ArrayList<ConsumedSemanticAstNode>();
    for (ConsumedSemanticAstNode node : nodes) {
      if (node.isSymbolMetadata()) {
        filtered.add(node);
      }
    }
    return Collections.unmodifiableList(filtered);
  }

  /**
   * Only metadata-package nodes of kind ALIAS_DEFINITION qualify; hasAliasDefinition on a node is
   * a separate check on the attached value.
   */
  private static List<ConsumedSemanticAstNode> filterAliasDefinitionNodes(List<ConsumedSemanticAstNode> nodes) {
    ArrayList<ConsumedSemanticAstNode> filtered = new ArrayList<ConsumedSemanticAstNode>();
    for (ConsumedSemanticAstNode node : nodes) {
      if (node.isAliasDefinition()) {
        filtered.add(node);
      }
    }
    return Collections.unmodifiableList(filtered);
  }

  public XL16USourceOwnedLoweringAstConstructionResult getSourceOwnedLoweringAstConstructionResult() {
    return sourceOwnedLoweringAstConstructionResult;
  }

  public XL16UExpressionCallableAstConstructionResult getExpressionCallableAstConstructionResult() {
    return expressionCallableAstConstructionResult;
  }

  public XL16UMetadataAstConstructionResult getMetadataAstConstructionResult() {
    return metadataAstConstructionResult;
  }

  public XL16UCompatibilityReparseRetirementResult getCompatibilityReparseRetirementResult() {
    return compatibilityReparseRetirementResult;
  }

  public List<ConsumedSemanticAstNode> getConsumedNodes() {
    return consumedNodes;
  }

  public List<ConsumedSemanticAstNode> getSourceOwnedLoweringNodes() {
    return sourceOwnedLoweringNodes;
  }

  public List<ConsumedSemanticAstNode> getExpressionCallableNodes() {
    return expressionCallableNodes;
  }

  public List<ConsumedSemanticAstNode> getMetadataNodes() {
    return metadataNodes;
  }

  public List<ConsumedSemanticAstNode> getDeclarationNodes() {
    return declarationNodes;
  }

  public List<ConsumedSemanticAstNode> getStatementNodes() {
    return statementNodes;
  }

  public List<ConsumedSemanticAstNode> getExpressionSiteNodes() {
    return expressionSiteNodes;
  }

  public List<ConsumedSemanticAstNode> getCallableSignatureNodes() {
    return callableSignatureNodes;
  }

  public List<ConsumedSemanticAstNode> getSymbolMetadataNodes() {
    return symbolMetadataNodes;
  }

  public List<ConsumedSemanticAstNode> getAliasDefinitionNodes() {
    return aliasDefinitionNodes;
  }

  /**
   * Returns null when nothing was consumed; otherwise it returns the first source-owned node, or
   * the first later-package node if earlier packages are empty.
   */
  public ConsumedSemanticAstNode getFirstConsumedNode() {
    return consumedNodes.isEmpty() ? null : consumedNodes.get(0);
  }

  public int getConsumedNodeCount() {
    return consumedNodes.size();
  }

  public int getSourceOwnedLoweringNodeCount() {
    return sourceOwnedLoweringNodes.size();
  }

  public int getExpressionCallableNodeCount() {
    return expressionCallableNodes.size();
  }

  public int getMetadataNodeCount() {
    return metadataNodes.size();
  }

  public int getDeclarationNodeCount() {
    return declarationNodes.size();
  }

  public int getStatementNodeCount() {
    return statementNodes.size();
  }

  public int getExpressionSiteNodeCount() {
    return expressionSiteNodes.size();
  }

  public int getCallableSignatureNodeCount() {
    return callableSignatureNodes.size();
  }

  public int getSymbolMetadataNodeCount() {
    return symbolMetadataNodes.size();
  }

  public int getAliasDefinitionNodeCount() {
    return aliasDefinitionNodes.size();
  }

  /**
   * Each has check is derived from the matching filtered list's size, so it agrees with the count
   * getter.
   */
  public boolean hasDeclarationNodes() {
    return getDeclarationNodeCount() > 0;
  }

  public boolean hasStatementNodes() {
    return getStatementNodeCount() > 0;
  }

  public boolean hasExpressionSiteNodes() {
    return getExpressionSiteNodeCount() > 0;
  }

  public boolean hasCallableSignatureNodes() {
    return getCallableSignatureNodeCount() > 0;
  }

  public boolean hasSymbolMetadataNodes() {
    return getSymbolMetadataNodeCount() > 0;
  }

  public boolean hasAliasDefinitionNodes() {
    return getAliasDefinitionNodeCount() > 0;
  }

  public boolean isEmpty() {
    return consumedNodes.isEmpty();
  }

  /**
   * True when every package's wrapped-node count equals the count its construction result reports.
   * Because each loop wraps exactly one node per iterated element, a mismatch means getAstNodes
   * yielded a different number of nodes than getAstNodeCount reports.
   */
  public boolean consumedAllSemanticAstNodes() {
    return getSourceOwnedLoweringNodeCount() == sourceOwnedLoweringAstConstructionResult.getAstNodeCount()
        && getExpressionCallableNodeCount() == expressionCallableAstConstructionResult.getAstNodeCount()
        && getMetadataNodeCount() == metadataAstConstructionResult.getAstNodeCount();
  }

  public boolean retiredCompatibilitySourceReparse() {
    return compatibilityReparseRetirementResult.retiredCompatibilitySourceReparse();
  }

  /**
   * Any single condition forces the fallback. For example, if all counts match and no result asks
   * for fallback but the source reparse is not retired, the result is still true.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return !consumedAllSemanticAstNodes()
        || sourceOwnedLoweringAstConstructionResult.requiresCompatibilitySourceFallback()
        || expressionCallableAstConstructionResult.requiresCompatibilitySourceFallback()
        || metadataAstConstructionResult.requiresCompatibilitySourceFallback()
        || !retiredCompatibilitySourceReparse();
  }

  /**
   * The emitter result is built from this object, so every list above is already final when it
   * reads them.
   */
  public XL16USemanticAstBackendEmitterResult toEmitterResult() {
    return XL16USemanticAstBackendEmitterResult.fromConsumptionResult(this);
  }

  /**
   * One constructed semantic-AST node consumed by a backend migration package.
   */
  public static final class ConsumedSemanticAstNode {

    /**
     * Set from the factory that created the node and never null; isSourceOwnedLowering,
     * isExpressionCallable and isMetadata compare against it.
     */
    private final XL16UBackendMigrationPackage migrationPackage;

    private final XL16UBackendMigrationSlice slice;

    /**
     * The node id comes from the construction result; consumptionId is derived from it.
     */
    private final String sourceAstNodeId;

    private final String consumptionId;

    /**
     * Held by reference. The cached children, token type and text are snapshots taken at
     * construction, while getSemanticAstFirstChild reads this tree live.
     */
    private final AST semanticAst;

    private final List<SemanticAstChild> semanticAstChildren;

    private final int semanticAstTokenType;

    private final String semanticAstText;

    private final int packageIndex;

    /**
     * Each factory fills at most one of these three kind fields and passes null for the other two,
     * so the kind predicates also tell the packages apart.
     */
    private final XL16ULoweringSegment.Kind sourceOwnedLoweringKind;

    private final XL16UExpressionCallableEmissionPlan.Item.Kind expressionCallableKind;

    private final XL16UMetadataBackendEmissionPlan.Item.Kind metadataKind;

    /**
     * Only the source-owned and metadata factories pass symbol metadata; alias definitions come
     * only from metadata nodes, and call and cast sites only from expression-callable nodes.
     */
    private final XL16USymbolMetadata symbolMetadata;

    private final XL16UAliasDefinition aliasDefinition;

    private final XL16UCallExpressionSite callSite;

    private final XL16UCastExpressionSite castSite;

    /**
     * Source-owned nodes supply their payload semantic AST and may carry symbol metadata, but
     * never an alias definition or an expression site.
     */
    private static ConsumedSemanticAstNode forSourceOwnedLoweringNode(
        XL16USourceOwnedLoweringAstConstructionResult.ConstructedAstNode node,
        int packageIndex) {
      return new ConsumedSemanticAstNode(
          XL16UBackendMigrationPackage.SOURCE_OWNED_LOWERING,
          node.getSlice(),
          node.getAstNodeId(),
          node.getPayloadSemanticAst(),
          packageIndex,
          node.getKind(),
          null,
          null,
          node.getSymbolMetadata(),
          null,
          null,
          null);
    }

    /**
     * Expression-callable nodes carry their call and cast sites and an expression-callable kind,
     * with no metadata attached.
     */
    private static ConsumedSemanticAstNode forExpressionCallableNode(
        XL16UExpressionCallableAstConstructionResult.ConstructedAstNode node,
        int packageIndex) {
      return new ConsumedSemanticAstNode(
          XL16UBackendMigrationPackage.EXPRESSION_CALLABLE_BACKEND,
          node.getSlice(),
          node.getAstNodeId(),
          node.getSemanticAst(),
          packageIndex,
          null,
          node.getKind(),
          null,
          null,
          null,
          node.getCallSite(),
          node.getCastSite());
    }

    /**
     * Metadata nodes carry both symbol metadata and alias definition as supplied by the node, plus
     * a metadata kind.
     */
    private static ConsumedSemanticAstNode forMetadataNode(
        XL16UMetadataAstConstructionResult.ConstructedAstNode node,
        int packageIndex) {
      return new ConsumedSemanticAstNode(
          XL16UBackendMigrationPackage.METADATA_BACKEND_HANDOFF,
          node.getSlice(),
          node.getAstNodeId(),
          node.getSemanticAst(),
          packageIndex,
          null,
          null,
          node.getKind(),
          node.getSymbolMetadata(),
          node.getAliasDefinition(),
          null,
          null);
    }

    private ConsumedSemanticAstNode(
        XL16UBackendMigrationPackage migrationPackage, XL16UBackendMigrationSlice slice,
        String sourceAstNodeId, AST semanticAst, int packageIndex,
        XL16ULoweringSegment.Kind sourceOwnedLoweringKind,
        XL16UExpressionCallableEmissionPlan.Item.Kind expressionCallableKind,
        XL16UMetadataBackendEmissionPlan.Item.Kind metadataKind,
        XL16USymbolMetadata symbolMetadata, XL16UAliasDefinition aliasDefinition,
        XL16UCallExpressionSite callSite, XL16UCastExpressionSite castSite) {
      // The package, slice, node id and semantic AST are required; the kinds, metadata, alias and
      // sites may be null and are read through the has checks.
      this.migrationPackage = XL16UContracts.requireNotNull(migrationPackage, "migrationPackage");
      this.slice = XL16UContracts.requireNotNull(slice, "slice");
      this.sourceAstNodeId = XL16UContracts.requireNotNull(sourceAstNodeId, "sourceAstNodeId");
      this.semanticAst = XL16UContracts.requireNotNull(semanticAst, "semanticAst");
      // The children snapshot is taken after semanticAst is checked, so createSemanticAstChildren
      // never receives null.
      this.semanticAstChildren = createSemanticAstChildren(semanticAst);
      this.semanticAstTokenType = semanticAst.getType();
      this.semanticAstText = semanticAst.getText();
      this.packageIndex = packageIndex;
      this.sourceOwnedLoweringKind = sourceOwnedLoweringKind;
      this.expressionCallableKind = expressionCallableKind;
      this.metadataKind = metadataKind;
      this.symbolMetadata = symbolMetadata;
      this.aliasDefinition = aliasDefinition;
      this.callSite = callSite;
      this.castSite = castSite;
      // Example: a source node id of "n7" gives the consumption id "n7#semantic-consumed".
      this.consumptionId = sourceAstNodeId + "#semantic-consumed";
    }

    /**
     * Walks only direct children, first child then next siblings, and numbers them from 0: a node
     * with children a, b and c yields indices 0, 1 and 2, while grandchildren are not recorded. A
     * leaf node yields an empty list.
     */
    private static List<SemanticAstChild> createSemanticAstChildren(AST semanticAst) {
      ArrayList<SemanticAstChild> children = new ArrayList<SemanticAstChild>();
      int index = 0;
      for (AST child = semanticAst.getFirstChild(); child != null; child = child.getNextSibling()) {
        // Only the token type and text are copied, so the snapshot keeps no reference to the child
        // AST or its siblings.
        children.add(new SemanticAstChild(index++, child.getType(), child.getText()));
      }
      return Collections.unmodifiableList(children);
    }

    public XL16UBackendMigrationPackage getMigrationPackage() {
      return migrationPackage;
    }

    public XL16UBackendMigrationSlice getSlice() {
      return slice;
    }

    public String getSourceAstNodeId() {
      return sourceAstNodeId;
    }

    public String getConsumptionId() {
      return consumptionId;
    }

    public AST getSemanticAst() {
      return semanticAst;
    }

    public int getSemanticAstTokenType() {
      return semanticAstTokenType;
    }

    public String getSemanticAstText() {
      return semanticAstText;
    }

    /**
     * Unlike getFirstSemanticAstChild, this reads the current tree through XL16UAstShape, so it
     * can differ from the snapshot if the AST changed after construction.
     */
    public AST getSemanticAstFirstChild() {
      return XL16UAstShape.firstChild(semanticAst);
    }

    public int getSemanticAstChildCount() {
      return semanticAstChildren.size();
    }

    public List<SemanticAstChild> getSemanticAstChildren() {
      return semanticAstChildren;
    }

    /**
     * Returns null for a leaf node rather than throwing.
     */
    public SemanticAstChild getFirstSemanticAstChild() {
      return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0);
    }

    public int getPackageIndex() {
      return packageIndex;
    }

    public XL16ULoweringSegment.Kind getSourceOwnedLoweringKind() {
      return sourceOwnedLoweringKind;
    }

    public XL16UExpressionCallableEmissionPlan.Item.Kind getExpressionCallableKind() {
      return expressionCallableKind;
    }

    public XL16UMetadataBackendEmissionPlan.Item.Kind getMetadataKind() {
      return metadataKind;
    }

    public XL16USymbolMetadata getSymbolMetadata() {
      return symbolMetadata;
    }

    public XL16UAliasDefinition getAliasDefinition() {
      return aliasDefinition;
    }

    public XL16UCallExpressionSite getCallSite() {
      return callSite;
    }

    public XL16UCastExpressionSite getCastSite() {
      return castSite;
    }

    public boolean hasSymbolMetadata() {
      return symbolMetadata != null;
    }

    public boolean hasAliasDefinition() {
      return aliasDefinition != null;
    }

    public boolean hasCallSite() {
      return callSite != null;
    }

    public boolean hasCastSite() {
      return castSite != null;
    }

    /**
     * True when either the attached symbol metadata has a preferred unit or the alias definition
     * has a default preferred unit; a node with neither attached returns false.
     */
    public boolean hasPreferredUnitMetadata() {
      return (symbolMetadata != null && symbolMetadata.hasPreferredUnit())
          || (aliasDefinition != null && aliasDefinition.hasDefaultPreferredUnit());
    }

    public boolean isSourceOwnedLowering() {
      return migrationPackage == XL16UBackendMigrationPackage.SOURCE_OWNED_LOWERING;
    }

    /**
     * A null lowering kind, which every non-source-owned node has, makes both declaration and
     * statement checks false without calling XL16ULoweringSegment.
     */
    public boolean isSourceOwnedDeclaration() {
      return sourceOwnedLoweringKind != null
          && XL16ULoweringSegment.isDeclarationKind(sourceOwnedLoweringKind);
    }

    public boolean isSourceOwnedStatement() {
      return sourceOwnedLoweringKind != null
          && XL16ULoweringSegment.isStatementKind(sourceOwnedLoweringKind);
    }

    public boolean isExpressionCallable() {
      return migrationPackage == XL16UBackendMigrationPackage.EXPRESSION_CALLABLE_BACKEND;
    }

    /**
     * A null expression-callable kind fails both comparisons, so nodes from the other two packages
     * are never expression sites.
     */
    public boolean isExpressionSite() {
      return expressionCallableKind
              == XL16UExpressionCallableEmissionPlan.Item.Kind.CALL_EXPRESSION_SITE
          || expressionCallableKind
              == XL16UExpressionCallableEmissionPlan.Item.Kind.CAST_EXPRESSION_SITE;
    }

    public boolean isCallableSignature() {
      return expressionCallableKind
          == XL16UExpressionCallableEmissionPlan.Item.Kind.CALLABLE_SIGNATURE;
    }

    public boolean isMetadata() {
      return migrationPackage == XL16UBackendMigrationPackage.METADATA_BACKEND_HANDOFF;
    }

    /**
     * As with the expression checks, a null metadata kind makes both isSymbolMetadata and
     * isAliasDefinition false.
     */
    public boolean isSymbolMetadata() {
      return metadataKind == XL16UMetadataBackendEmissionPlan.Item.Kind.SYMBOL_METADATA;
    }

    public boolean isAliasDefinition() {
      return metadataKind == XL16UMetadataBackendEmissionPlan.Item.Kind.ALIAS_DEFINITION;
    }
  }

  /**
   * One structural child copied from a semantic AST node without copying antlr parent links.
   */
  public static final class SemanticAstChild {

    /**
     * Position among the parent's direct children at snapshot time, counted from 0.
     */
    private final int childIndex;

    /**
     * Token type and text as read from the child when the parent node was wrapped.
     */
    private final int tokenType;

    private final String text;

    private SemanticAstChild(int childIndex, int tokenType, String text) {
      this.childIndex = childIndex;
      this.tokenType = tokenType;
      this.text = text;
    }

    public int getChildIndex() {
      return childIndex;
    }

    public int getTokenType() {
      return tokenType;
    }

    public String getText() {
      return text;
    }
  }
}
