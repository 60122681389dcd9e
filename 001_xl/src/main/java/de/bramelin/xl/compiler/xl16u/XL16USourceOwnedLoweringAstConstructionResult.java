package de.bramelin.xl.compiler.xl16u;

import antlr.CommonAST;
import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTokenScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compiler-owned construction result for the XL16U source-owned migration AST phase.
 *
 * <p>
 * Declaration emitter plans and statement emitter plans of the source-owned lowering emitter are
 * converted into construction nodes, then into small parser ASTs, declarations first and statements
 * after them. Simple initializer declarations, physical declarations and parsed assignment, increment,
 * return and expression statements get a semantic payload tree; other shapes carry only their
 * compatibility text.
 * </p>
 */
final class XL16USourceOwnedLoweringAstConstructionResult {

  /**
   * Creates the compiler-owned construction result for one backend emitter result.
   *
   * @param emitterResult backend emitter result to convert into construction and AST stages
   *
   * @return source-owned lowering AST construction result
   */
  static XL16USourceOwnedLoweringAstConstructionResult fromEmitterResult(
      XL16USourceOwnedLoweringBackendEmitterResult emitterResult)
  {
    return new XL16USourceOwnedLoweringAstConstructionResult(emitterResult);
  }

  private final XL16USourceOwnedLoweringBackendEmitterResult emitterResult;

  private final List<ConstructedNode> constructedNodes;

  private final List<ConstructedNode> declarationConstructedNodes;

  private final List<ConstructedNode> statementConstructedNodes;

  private final List<ConstructedAstNode> astNodes;

  private final List<ConstructedAstNode> declarationAstNodes;

  private final List<ConstructedAstNode> statementAstNodes;

  /**
   * Each plan becomes exactly one construction node and each construction node exactly one AST
   * node. The combined lists reuse the same instances as the declaration and statement lists, so
   * an element of getStatementAstNodes appears in getAstNodes at index declaration count plus its
   * own index.
   */
  private XL16USourceOwnedLoweringAstConstructionResult(
      XL16USourceOwnedLoweringBackendEmitterResult emitterResult)
  {
    this.emitterResult = XL16UContracts.requireNotNull(emitterResult, "emitterResult"); //$NON-NLS-1$
    this.declarationConstructedNodes =
        createConstructedNodes(emitterResult.getDeclarationConstructionPlans());
    this.statementConstructedNodes =
        createConstructedNodes(emitterResult.getStatementConstructionPlans());
    this.constructedNodes =
        createConstructedNodes(declarationConstructedNodes, statementConstructedNodes);
    this.declarationAstNodes = createAstNodes(declarationConstructedNodes);
    this.statementAstNodes = createAstNodes(statementConstructedNodes);
    this.astNodes = createAstNodes(declarationAstNodes, statementAstNodes);
  }

  private static List<ConstructedNode> createConstructedNodes(
      List<XL16USourceOwnedLoweringBackendEmitterResult.ConstructionPlan> plans)
  {
    ArrayList<ConstructedNode> nodes = new ArrayList<ConstructedNode>(plans.size());
    for (XL16USourceOwnedLoweringBackendEmitterResult.ConstructionPlan plan : plans)
    {
      nodes.add(ConstructedNode.fromConstructionPlan(plan));
    }
    // The lists are wrapped as unmodifiable, so callers cannot change the node order that the
    // count checks rely on.
    return Collections.unmodifiableList(nodes);
  }

  private static List<ConstructedNode> createConstructedNodes(
      List<ConstructedNode> declarationConstructedNodes,
      List<ConstructedNode> statementConstructedNodes)
  {
    ArrayList<ConstructedNode> nodes =
        new ArrayList<ConstructedNode>(declarationConstructedNodes.size()
            + statementConstructedNodes.size());
    nodes.addAll(declarationConstructedNodes);
    nodes.addAll(statementConstructedNodes);
    return Collections.unmodifiableList(nodes);
  }

  private static List<ConstructedAstNode> createAstNodes(List<ConstructedNode> constructedNodes) {
    ArrayList<ConstructedAstNode> nodes = new ArrayList<ConstructedAstNode>(constructedNodes.size());
    for (ConstructedNode constructedNode : constructedNodes)
    {
      nodes.add(ConstructedAstNode.fromConstructedNode(constructedNode));
    }
    return Collections.unmodifiableList(nodes);
  }

  private static List<ConstructedAstNode> createAstNodes(List<ConstructedAstNode> declarationAstNodes,
      List<ConstructedAstNode> statementAstNodes) {
    ArrayList<ConstructedAstNode> nodes =
        new ArrayList<ConstructedAstNode>(declarationAstNodes.size() + statementAstNodes.size());
    nodes.addAll(declarationAstNodes);
    nodes.addAll(statementAstNodes);
    return Collections.unmodifiableList(nodes);
  }

  /**
   * Returns the backend emitter result consumed by this construction phase.
   *
   * @return consumed backend emitter result
   */
  public XL16USourceOwnedLoweringBackendEmitterResult getEmitterResult() {
    return emitterResult;
  }

  /**
   * Returns compiler-owned construction nodes, declaration nodes followed by statement nodes.
   *
   * @return immutable construction node list
   */
  public List<ConstructedNode> getConstructedNodes() {
    return constructedNodes;
  }

  /**
   * Returns construction nodes for declaration execution plans.
   *
   * @return immutable declaration construction node list
   */
  public List<ConstructedNode> getDeclarationConstructedNodes() {
    return declarationConstructedNodes;
  }

  /**
   * Returns construction nodes for statement execution plans.
   *
   * @return immutable statement construction node list
   */
  public List<ConstructedNode> getStatementConstructedNodes() {
    return statementConstructedNodes;
  }

  /**
   * Returns AST-stage construction nodes, declaration nodes followed by statement nodes.
   *
   * @return immutable AST node list
   */
  public List<ConstructedAstNode> getAstNodes() {
    return astNodes;
  }

  /**
   * Returns AST-stage nodes for declaration execution plans.
   *
   * @return immutable declaration AST node list
   */
  public List<ConstructedAstNode> getDeclarationAstNodes() {
    return declarationAstNodes;
  }

  /**
   * Returns AST-stage nodes for statement execution plans.
   *
   * @return immutable statement AST node list
   */
  public List<ConstructedAstNode> getStatementAstNodes() {
    return statementAstNodes;
  }

  /**
   * Returns the first construction node, or null when this result declares no nodes.
   *
   * @return first construction node, or null
   */
  public ConstructedNode getFirstConstructedNode() {
    // The first node is a declaration if any exist, otherwise a statement. An empty result returns
    // null instead of throwing.
    return constructedNodes.isEmpty() ? null : constructedNodes.get(0);
  }

  /**
   * Returns the first AST-stage node, or null when this result declares no nodes.
   *
   * @return first AST-stage node, or null
   */
  public ConstructedAstNode getFirstAstNode() {
    return astNodes.isEmpty() ? null : astNodes.get(0);
  }

  /**
   * Returns the number of construction nodes.
   *
   * @return construction node count
   */
  public int getConstructedNodeCount() {
    return constructedNodes.size();
  }

  /**
   * Returns the number of AST-stage nodes.
   *
   * @return AST-stage node count
   */
  public int getAstNodeCount() {
    return astNodes.size();
  }

  /**
   * Returns whether the result contains no construction nodes.
   *
   * @return true when no construction nodes are present
   */
  public boolean isEmpty() {
    return constructedNodes.isEmpty();
  }

  /**
   * Returns whether every backend construction plan has been consumed by the construction phase.
   *
   * @return true when construction node count matches backend plan count
   */
  public boolean consumedAllConstructionPlans() {
    // Since each plan yields one node, this holds whenever the emitter's plan count equals the sum
    // of its declaration and statement plan lists.
    return getConstructedNodeCount() == emitterResult.getConstructionPlanCount();
  }

  /**
   * Returns whether every construction node has been converted into one AST-stage node.
   *
   * @return true when AST node count matches construction node count
   */
  public boolean createdAstNodeForEveryConstructedNode() {
    return getAstNodeCount() == getConstructedNodeCount();
  }

  /**
   * Returns whether continuing to the next phase still requires old compatibility source fallback.
   *
   * @return true when backend or construction conversion still has unsupported plan shapes
   */
  public boolean requiresCompatibilitySourceFallback() {
    // Fallback is required if either count check fails or the emitter itself still has unsupported
    // shapes.
    return !consumedAllConstructionPlans()
        || !createdAstNodeForEveryConstructedNode()
        || emitterResult.requiresCompatibilitySourceFallback();
  }

  /**
   * One compiler-owned construction node derived from a backend construction plan.
   */
  public static final class ConstructedNode {

    /**
     * Each node wraps one plan and delegates every accessor to it, apart from the derived id and
     * kind.
     */
    private static ConstructedNode fromConstructionPlan(
        XL16USourceOwnedLoweringBackendEmitterResult.ConstructionPlan constructionPlan)
    {
      return new ConstructedNode(constructionPlan);
    }

    private final XL16USourceOwnedLoweringBackendEmitterResult.ConstructionPlan constructionPlan;

    private final String constructedNodeId;

    private final String constructedNodeKind;

    private ConstructedNode(
        XL16USourceOwnedLoweringBackendEmitterResult.ConstructionPlan constructionPlan)
    {
      this.constructionPlan =
          XL16UContracts.requireNotNull(constructionPlan, "constructionPlan"); //$NON-NLS-1$
      // The id depends only on the plan id, so for a plan id "p3" it is always "p3#constructed".
      this.constructedNodeId = constructionPlan.getPlanId() + "#constructed"; //$NON-NLS-1$
      // The target node kind gets the "XL16U_" prefix, so a target kind "X" becomes "XL16U_X".
      this.constructedNodeKind = "XL16U_" + constructionPlan.getTargetNodeKind(); //$NON-NLS-1$
    }

    /**
     * Returns the backend construction plan represented by this node.
     *
     * @return source construction plan
     */
    public XL16USourceOwnedLoweringBackendEmitterResult.ConstructionPlan getConstructionPlan() {
      return constructionPlan;
    }

    /**
     * Returns the deterministic construction node identifier.
     *
     * @return construction node identifier
     */
    public String getConstructedNodeId() {
      return constructedNodeId;
    }

    /**
     * Returns the stable target construction node kind.
     *
     * @return target construction node kind
     */
    public String getConstructedNodeKind() {
      return constructedNodeKind;
    }

    /**
     * Returns the source migration slice represented by this node.
     *
     * @return source migration slice
     */
    public XL16UBackendMigrationSlice getSlice() {
      return constructionPlan.getSlice();
    }

    /**
     * Returns the source lowering segment kind represented by this node.
     *
     * @return source lowering segment kind
     */
    public XL16ULoweringSegment.Kind getKind() {
      return constructionPlan.getKind();
    }

    /**
     * Returns symbol metadata carried through construction, or null.
     *
     * @return symbol metadata, or null
     */
    public XL16USymbolMetadata getSymbolMetadata() {
      return constructionPlan.getSymbolMetadata();
    }

    /**
     * Returns whether symbol metadata is carried through construction.
     *
     * @return true when symbol metadata is present
     */
    public boolean hasSymbolMetadata() {
      return constructionPlan.hasSymbolMetadata();
    }

    /**
     * Returns the original source range represented by this node.
     *
     * @return source range
     */
    public XL16UOffsetRange getSourceRange() {
      return constructionPlan.getSourceRange();
    }

    /**
     * Returns the compatibility range represented by this node.
     *
     * @return compatibility range
     */
    public XL16UOffsetRange getCompatibilityRange() {
      return constructionPlan.getCompatibilityRange();
    }

    /**
     * Returns the original source text represented by this node.
     *
     * @return source text
     */
    public String getSourceText() {
      return constructionPlan.getSourceText();
    }

    /**
     * Returns the compatibility text of the construction plan.
     *
     * @return compatibility text
     */
    public String getCompatibilityText() {
      return constructionPlan.getCompatibilityText();
    }

    /**
     * Returns the source/compatibility length delta of the construction plan.
     *
     * @return length delta
     */
    public int getLengthDelta() {
      return constructionPlan.getLengthDelta();
    }

    /**
     * Returns whether the construction plan changes text length.
     *
     * @return true when the construction plan changes text length
     */
    public boolean changesLength() {
      return constructionPlan.changesLength();
    }

    /**
     * Returns whether this node represents a declaration.
     *
     * @return true when this node is a declaration node
     */
    public boolean isDeclaration() {
      return constructionPlan.isDeclaration();
    }

    /**
     * Returns whether this node represents a statement.
     *
     * @return true when this node is a statement node
     */
    public boolean isStatement() {
      return constructionPlan.isStatement();
    }
  }

  /**
   * One compiler-owned construction AST node derived from one construction node.
   */
  public static final class ConstructedAstNode {

    /**
     * Each node owns one CommonAST tree built once at construction. The payload child list is a
     * fixed snapshot taken from that tree.
     */
    private static ConstructedAstNode fromConstructedNode(ConstructedNode constructedNode) {
      return new ConstructedAstNode(constructedNode);
    }

    private final ConstructedNode constructedNode;

    private final CommonAST ast;

    private final String astNodeId;

    private final List<SemanticPayloadChild> semanticPayloadChildren;

    private ConstructedAstNode(ConstructedNode constructedNode) {
      this.constructedNode =
          XL16UContracts.requireNotNull(constructedNode, "constructedNode"); //$NON-NLS-1$
      this.ast = createAst(constructedNode);
      // The id extends the construction id, so plan id "p3" gives "p3#constructed#ast".
      this.astNodeId = constructedNode.getConstructedNodeId() + "#ast"; //$NON-NLS-1$
      // The payload children can only be read after the ast field is assigned, because
      // getPayloadSemanticAst walks this.ast. Placing this before the ast assignment would
      // dereference null.
      this.semanticPayloadChildren = createSemanticPayloadChildren(getPayloadSemanticAst());
    }

    private static CommonAST createAst(ConstructedNode constructedNode) {
      CommonAST ast = new CommonAST();
      ast.setType(getAstTokenType(constructedNode));
      // The root and the payload child both carry the compatibility text, so getAstText and
      // getPayloadAstText return the same string.
      ast.setText(constructedNode.getCompatibilityText());
      ast.addChild(createPayloadAst(constructedNode));
      return ast;
    }

    private static CommonAST createPayloadAst(ConstructedNode constructedNode) {
      CommonAST payload = new CommonAST();
      payload.setType(getPayloadAstTokenType(constructedNode));
      payload.setText(constructedNode.getCompatibilityText());
      // Child order is fixed. Each getter from getPayloadKindAst to getPayloadSemanticAst steps
      // one sibling further than the previous one, and hasStructuredPayloadChildren expects
      // exactly six children. Adding, removing or reordering a child here shifts what every later
      // getter returns.
      payload.addChild(createKindAst(constructedNode));
      payload.addChild(createSourceRangeAst(constructedNode));
      payload.addChild(createCompatibilityRangeAst(constructedNode));
      payload.addChild(createSourceTextAst(constructedNode));
      payload.addChild(createCompatibilityTextAst(constructedNode));
      payload.addChild(createSemanticPayloadAst(constructedNode));
      return payload;
    }

    private static CommonAST createKindAst(ConstructedNode constructedNode) {
      return createPayloadChildAst(11, constructedNode.getKind().name());
    }

    private static CommonAST createSourceRangeAst(ConstructedNode constructedNode) {
      return createPayloadChildAst(98, toRangeText(constructedNode.getSourceRange()));
    }

    private static CommonAST createCompatibilityRangeAst(ConstructedNode constructedNode) {
      return createPayloadChildAst(98, toRangeText(constructedNode.getCompatibilityRange()));
    }

    private static CommonAST createSourceTextAst(ConstructedNode constructedNode) {
      return createPayloadChildAst(10, constructedNode.getSourceText());
    }

    private static CommonAST createCompatibilityTextAst(ConstructedNode constructedNode) {
      return createPayloadChildAst(10, constructedNode.getCompatibilityText());
    }

    /**
     * The helpers are tried in turn. Each one first checks the segment kind, and no two helpers
     * accept the same kind, so at most one of them can build a tree. When no tree is built, or a
     * parse or sub-value fails, a childless child is still returned with the token type from
     * getPayloadAstTokenType and the compatibility text. The semantic child is therefore never
     * null for nodes built here.
     */
    private static CommonAST createSemanticPayloadAst(ConstructedNode constructedNode) {
      CommonAST initializerAst = createSimpleInitializerDeclarationSemanticPayloadAst(constructedNode);
      if (initializerAst != null)
      {
        return initializerAst;
      }

      CommonAST returnAst = createSimpleReturnSemanticPayloadAst(constructedNode);
      if (returnAst != null)
      {
        return returnAst;
      }

      CommonAST assignmentAst = createSimpleAssignmentSemanticPayloadAst(constructedNode);
      if (assignmentAst != null)
      {
        return assignmentAst;
      }

      CommonAST incrementAst = createSimpleIncrementSemanticPayloadAst(constructedNode);
      if (incrementAst != null)
      {
        return incrementAst;
      }

      CommonAST expressionAst = createSimpleExpressionSemanticPayloadAst(constructedNode);
      if (expressionAst != null)
      {
        return expressionAst;
      }

      return createPayloadChildAst(getPayloadAstTokenType(constructedNode),
          constructedNode.getCompatibilityText());
    }

    private static CommonAST createSimpleInitializerDeclarationSemanticPayloadAst(ConstructedNode constructedNode) {
      if (constructedNode.getKind() == XL16ULoweringSegment.Kind.BOOLEAN_INITIALIZER_STATEMENT)
      {
        return createSimpleBooleanInitializerSemanticPayloadAst(constructedNode.getCompatibilityText());
      }

      if (constructedNode.getKind() == XL16ULoweringSegment.Kind.PLAIN_INITIALIZER_STATEMENT)
      {
        return createSimplePlainInitializerSemanticPayloadAst(constructedNode.getCompatibilityText());
      }

      if (constructedNode.getKind() == XL16ULoweringSegment.Kind.PHYSICAL_DECLARATION)
      {
        return createSimplePhysicalDeclarationSemanticPayloadAst(constructedNode.getCompatibilityText());
      }

      return null;
    }

    private static CommonAST createSimpleBooleanInitializerSemanticPayloadAst(String compatibilityText) {
      XL16UBooleanInitializerDeclarationParser.Result result =
          new XL16UBooleanInitializerDeclarationParser().parseDeclaration(compatibilityText);
      if (!result.isSuccess())
      {
        return null;
      }

      XL16UBooleanInitializerDeclarationSyntax declaration = result.getDeclaration();
      return createSimpleVariableDefSemanticPayloadAst(
          40, "boolean", declaration.getName(), declaration.getInitializerText()); //$NON-NLS-1$
    }

    private static CommonAST createSimplePlainInitializerSemanticPayloadAst(String compatibilityText) {
      XL16UPlainInitializerDeclarationParser.Result result =
          new XL16UPlainInitializerDeclarationParser().parseDeclaration(compatibilityText);
      if (!result.isSuccess())
      {
        return null;
      }

      XL16UPlainInitializerDeclarationSyntax declaration = result.getDeclaration();
      return createSimpleVariableDefSemanticPayloadAst(
          getPrimitiveTypeTokenType(declaration.getNumericType()),
          declaration.getNumericType().getKeyword(), declaration.getName(),
          declaration.getInitializerText());
    }

    private static CommonAST createSimplePhysicalDeclarationSemanticPayloadAst(String compatibilityText) {
      SimplePhysicalDeclaration declaration =
          SimplePhysicalDeclaration.parse(compatibilityText);
      if (declaration == null)
      {
        return null;
      }

      return createSimpleVariableDefSemanticPayloadAst(
          getPrimitiveTypeTokenType(declaration.type),
          declaration.type.getKeyword(), declaration.name, declaration.initializerText);
    }

    /**
     * A null initializerText means the declaration has no initializer. A non-null text that is not
     * a simple value rejects the whole declaration, so it gets the compatibility-text fallback.
     * For a double declaration "double m = 2.5" the result is root 35 with text "m" and four
     * children in this order: 207 with empty text, 47 with the type keyword, 11 "m", and 36 "="
     * holding 8 "2.5".
     */
    private static CommonAST createSimpleVariableDefSemanticPayloadAst(int typeTokenType,
        String typeText, String name, String initializerText) {
      // The initializer is trimmed before it is parsed.
      CommonAST initializerAst =
          initializerText == null ? null : createSimpleValueAst(initializerText.trim());
      if (initializerText != null && initializerAst == null)
      {
        return null;
      }

      CommonAST variableDefAst = createPayloadChildAst(35, name);
      // This child is always added with empty text, placed before the type child.
      variableDefAst.addChild(createPayloadChildAst(207, "")); //$NON-NLS-1$
      variableDefAst.addChild(createPayloadChildAst(typeTokenType, typeText));
      variableDefAst.addChild(createPayloadChildAst(11, name));
      if (initializerAst != null)
      {
        CommonAST assignAst = createPayloadChildAst(36, "="); //$NON-NLS-1$
        assignAst.addChild(initializerAst);
        variableDefAst.addChild(assignAst);
      }
      return variableDefAst;
    }

    private static final class SimplePhysicalDeclaration {

      private final XL16UNumericType type;

      private final String name;

      private final String initializerText;

      private SimplePhysicalDeclaration(XL16UNumericType type, String name,
          String initializerText) {
        this.type = type;
        this.name = name;
        this.initializerText = initializerText;
      }

      /**
       * Leading declaration modifiers are skipped. The next word must be a numeric type keyword
       * and the one after it a simple identifier. After the name only two endings are accepted:
       * the end of the text, which gives no initializer, or '=' followed by non-empty text. For
       * example, "double m = 2.5" gives name "m" and initializer "2.5", and "double m" gives no
       * initializer. Both "double m =" and "double m : 2" return null.
       */
      private static SimplePhysicalDeclaration parse(String compatibilityText) {
        int p = XL16UWhitespace.skipWs(compatibilityText, 0);
        String word;
        while ((word = XL16UTokenScanner.readWord(compatibilityText, p)) != null
            && XL16UModifierUtil.isDeclarationModifier(word))
        {
          // The loop leaves p at the first word that is not a declaration modifier. That word is
          // read again below because the loop may have stopped on a null word.
          p = XL16UWhitespace.skipWs(compatibilityText, p + word.length());
        }

        word = XL16UTokenScanner.readWord(compatibilityText, p);
        XL16UNumericType type = XL16UNumericType.forKeyword(word);
        if (type == null)
        {
          return null;
        }

        p = XL16UWhitespace.skipWs(compatibilityText, p + word.length());
        String name = XL16UTokenScanner.readIdentifier(compatibilityText, p);
        if (!XL16UIdentifierUtil.isSimpleIdentifier(name))
        {
          return null;
        }

        p = XL16UWhitespace.skipWs(compatibilityText, p + name.length());
        // Reaching the end of the text right after the name means no initializer, which is passed
        // on as null.
        if (p >= compatibilityText.length())
        {
          return new SimplePhysicalDeclaration(type, name, null);
        }
        if (compatibilityText.charAt(p) != '=')
        {
          return null;
        }

        // An '=' with nothing after it rejects the declaration rather than producing an empty
        // initializer.
        int initializerStart = XL16UWhitespace.skipWs(compatibilityText, p + 1);
        if (initializerStart >= compatibilityText.length())
        {
          return null;
        }

        // The initializer runs from the first non-blank character after '=' up to the end of the
        // text, trimmed on the right.
        String initializerText =
            compatibilityText.substring(initializerStart,
                XL16UWhitespace.trimRight(compatibilityText, compatibilityText.length(), initializerStart));
        return new SimplePhysicalDeclaration(type, name, initializerText);
      }
    }

    /**
     * Any other numeric type gets 11, and its keyword stays the node text.
     */
    private static int getPrimitiveTypeTokenType(XL16UNumericType type) {
      switch (type)
      {
      case INT:
        return 44;
      case LONG:
        return 45;
      case FLOAT:
        return 46;
      case DOUBLE:
        return 47;
      default:
        return 11;
      }
    }

    /**
     * A bare return yields 134 "return" with no children. If there is an expression that is not a
     * simple value, the whole return falls back instead of dropping that expression.
     */
    private static CommonAST createSimpleReturnSemanticPayloadAst(ConstructedNode constructedNode) {
      if (constructedNode.getKind() != XL16ULoweringSegment.Kind.RETURN_STATEMENT)
      {
        return null;
      }

      XL16UReturnStatementParser.Result result =
          new XL16UReturnStatementParser().parseStatement(constructedNode.getCompatibilityText());
      if (!result.isSuccess())
      {
        return null;
      }

      XL16UReturnStatementSyntax syntax = result.getSyntax();
      CommonAST returnAst = createPayloadChildAst(134, "return"); //$NON-NLS-1$
      if (!syntax.hasExpression())
      {
        return returnAst;
      }

      String expression = syntax.getExpressionText().trim();
      CommonAST expressionAst = createSimpleValueAst(expression);
      if (expressionAst == null)
      {
        return null;
      }

      returnAst.addChild(expressionAst);
      return returnAst;
    }

    /**
     * Only the ASSIGNMENT syntax kind with a right-hand side is accepted. A target or right-hand
     * side that is not simple, or an operator outside the six listed in getAssignmentTokenType,
     * leaves the node to the fallback.
     */
    private static CommonAST createSimpleAssignmentSemanticPayloadAst(ConstructedNode constructedNode) {
      if (constructedNode.getKind() != XL16ULoweringSegment.Kind.ASSIGNMENT_STATEMENT)
      {
        return null;
      }

      XL16UAssignmentStatementParser.Result result =
          new XL16UAssignmentStatementParser().parseStatement(constructedNode.getCompatibilityText());
      if (!result.isSuccess())
      {
        return null;
      }

      XL16UAssignmentStatementSyntax syntax = result.getSyntax();
      if (syntax.getKind() != XL16UAssignmentStatementSyntax.Kind.ASSIGNMENT
          || !syntax.hasRightHandSide())
      {
        return null;
      }

      int assignmentTokenType = getAssignmentTokenType(syntax.getOperatorText());
      if (assignmentTokenType < 0)
      {
        return null;
      }

      String rightHandSide = syntax.getRightHandSideText().trim();
      CommonAST targetAst = createSimpleTargetAst(syntax);
      CommonAST rightHandSideAst = createSimpleValueAst(rightHandSide);
      if (targetAst == null || rightHandSideAst == null)
      {
        return null;
      }

      CommonAST assignmentAst = createPayloadChildAst(assignmentTokenType, syntax.getOperatorText());
      assignmentAst.addChild(targetAst);
      assignmentAst.addChild(rightHandSideAst);
      return assignmentAst;
    }

    /**
     * Only these six operators are mapped. Any other operator text returns -1, which the caller
     * treats as unsupported.
     */
    private static int getAssignmentTokenType(String operator) {
      if ("=".equals(operator)) //$NON-NLS-1$
      {
        return 36;
      }
      if ("+=".equals(operator)) //$NON-NLS-1$
      {
        return 168;
      }
      if ("-=".equals(operator)) //$NON-NLS-1$
      {
        return 169;
      }
      if ("*=".equals(operator)) //$NON-NLS-1$
      {
        return 170;
      }
      if ("/=".equals(operator)) //$NON-NLS-1$
      {
        return 171;
      }
      if ("%=".equals(operator)) //$NON-NLS-1$
      {
        return 172;
      }
      return -1;
    }

    private static CommonAST createSimpleIncrementSemanticPayloadAst(ConstructedNode constructedNode) {
      if (constructedNode.getKind() != XL16ULoweringSegment.Kind.INCREMENT_STATEMENT)
      {
        return null;
      }

      XL16UAssignmentStatementParser.Result result =
          new XL16UAssignmentStatementParser().parseStatement(constructedNode.getCompatibilityText());
      if (!result.isSuccess())
      {
        return null;
      }

      XL16UAssignmentStatementSyntax syntax = result.getSyntax();
      CommonAST targetAst = createSimpleTargetAst(syntax);
      if (targetAst == null)
      {
        return null;
      }

      CommonAST incrementAst = createPayloadChildAst(getIncrementTokenType(syntax), syntax.getOperatorText());
      incrementAst.addChild(targetAst);
      return incrementAst;
    }

    /**
     * A target is accepted only as a simple identifier or as "this." followed by a simple name. In
     * the second case the field name is taken from getTargetName, not from the text after the
     * prefix.
     */
    private static CommonAST createSimpleTargetAst(XL16UAssignmentStatementSyntax syntax) {
      String target = syntax.getTargetExpression().trim();

      if (XL16UIdentifierUtil.isSimpleIdentifier(target)) {
          return createPayloadChildAst(11, target);
      }

      if (target.startsWith("this.")) { //$NON-NLS-1$
          String fieldName = syntax.getTargetName();
          if (XL16UIdentifierUtil.isSimpleIdentifier(fieldName)) {
              return createThisFieldAst(fieldName);
          }
      }

      return null;
  }

    /**
     * A postfix form gives 196 for "++" and 197 for any other operator text. Every other syntax
     * kind gives 194 for "++" and 195 otherwise.
     */
    private static int getIncrementTokenType(XL16UAssignmentStatementSyntax syntax) {
      if (syntax.getKind() == XL16UAssignmentStatementSyntax.Kind.POSTFIX_INCREMENT)
      {
        return "++".equals(syntax.getOperatorText()) ? 196 : 197; //$NON-NLS-1$
      }
      return "++".equals(syntax.getOperatorText()) ? 194 : 195; //$NON-NLS-1$
    }

    /**
     * The identifier test comes first. The words true, false and null only get their own token
     * types if they pass that test; every other identifier gets 11.
     */
    private static CommonAST createSimpleAtomAst(String expression) {
      if (XL16UIdentifierUtil.isSimpleIdentifier(expression))
      {
        if ("true".equals(expression) || "false".equals(expression)) //$NON-NLS-1$ //$NON-NLS-2$
        {
          return createPayloadChildAst(4, expression);
        }
        if ("null".equals(expression)) //$NON-NLS-1$
        {
          return createPayloadChildAst(157, expression);
        }
        return createPayloadChildAst(11, expression);
      }

      int tokenType = getSimpleLiteralTokenType(expression);
      return tokenType < 0 ? null : createPayloadChildAst(tokenType, expression);
    }

    /**
     * Outer parentheses are stripped repeatedly before the value is tested, so "((x))" becomes "x"
     * and "(this.x)" becomes "this.x". Beyond a literal, an identifier or "this." followed by a
     * simple identifier, every expression yields null. That null makes the caller give up its
     * whole tree.
     */
    private static CommonAST createSimpleValueAst(String expression) {
      String parenthesizedValue = getSingleParenthesizedValue(expression);
      if (parenthesizedValue != null)
      {
        return createSimpleValueAst(parenthesizedValue);
      }

      CommonAST atomAst = createSimpleAtomAst(expression);
      if (atomAst != null)
      {
        return atomAst;
      }

      if (!expression.startsWith("this.")) //$NON-NLS-1$
      {
        return null;
      }

      String fieldName = expression.substring("this.".length()); //$NON-NLS-1$
      if (!XL16UIdentifierUtil.isSimpleIdentifier(fieldName))
      {
        return null;
      }

      return createThisFieldAst(fieldName);
    }

    /**
     * The inner text is returned only when the opening '(' is closed by the final character.
     * "(a)(b)" returns null because depth reaches zero before the end. "()" returns null because
     * its trimmed inner text is empty.
     */
    private static String getSingleParenthesizedValue(String expression) {
      if (expression.length() < 2
          || expression.charAt(0) != '('
          || expression.charAt(expression.length() - 1) != ')')
      {
        return null;
      }

      int depth = 0;
      for (int i = 0; i < expression.length(); i++)
      {
        char c = expression.charAt(i);
        if (c == '(')
        {
          depth++;
        }
        else if (c == ')')
        {
          depth--;
          if (depth == 0 && i < expression.length() - 1)
          {
            return null;
          }
          if (depth < 0)
          {
            return null;
          }
        }
      }
      if (depth != 0)
      {
        return null;
      }

      String inner = expression.substring(1, expression.length() - 1).trim();
      return inner.length() == 0 ? null : inner;
    }

    private static CommonAST createThisFieldAst(String fieldName) {
      CommonAST dotAst = createPayloadChildAst(85, "."); //$NON-NLS-1$
      dotAst.addChild(createPayloadChildAst(131, "this")); //$NON-NLS-1$
      dotAst.addChild(createPayloadChildAst(11, fieldName));
      return dotAst;
    }

    /**
     * Order matters here. An 'l' or 'L' suffix must be tested before plain digits, and plain
     * digits before the floating forms. Only unsigned decimal forms are accepted: "12L" gives 6,
     * "12" gives 5, "1.5" and "2e3" give 8, "1.5f" and "3f" give 7, and "1.5d" gives 8. A sign,
     * hex digits or underscores give -1. A char literal must hold one character or one backslash
     * escape, so "'a'" gives 9. A string literal may hold any number of those, so "\"a\\\"b\""
     * gives 10.
     */
    private static int getSimpleLiteralTokenType(String expression) {
      if (expression.matches("[0-9]+[lL]")) //$NON-NLS-1$
      {
        return 6;
      }
      if (expression.matches("[0-9]+")) //$NON-NLS-1$
      {
        return 5;
      }
      if (expression.matches("([0-9]+\\.[0-9]*|\\.[0-9]+|[0-9]+)[eE][+-]?[0-9]+[fF]?") //$NON-NLS-1$
          || expression.matches("([0-9]+\\.[0-9]*|\\.[0-9]+)[fF]?") //$NON-NLS-1$
          || expression.matches("[0-9]+[fF]")) //$NON-NLS-1$
      {
        return expression.endsWith("f") || expression.endsWith("F") ? 7 : 8; //$NON-NLS-1$ //$NON-NLS-2$
      }
      if (expression.matches("([0-9]+\\.[0-9]*|\\.[0-9]+|[0-9]+)[dD]")) //$NON-NLS-1$
      {
        return 8;
      }
      if (expression.matches("'([^'\\\\]|\\\\.)'")) //$NON-NLS-1$
      {
        return 9;
      }
      if (expression.matches("\"([^\"\\\\]|\\\\.)*\"")) //$NON-NLS-1$
      {
        return 10;
      }
      return -1;
    }

    private static CommonAST createSimpleExpressionSemanticPayloadAst(ConstructedNode constructedNode) {
      if (constructedNode.getKind() != XL16ULoweringSegment.Kind.EXPRESSION_STATEMENT)
      {
        return null;
      }

      // The whole trimmed statement text must be a simple value, or the node falls back.
      return createSimpleValueAst(constructedNode.getCompatibilityText().trim());
    }

    private static CommonAST createPayloadChildAst(int tokenType, String text) {
      CommonAST child = new CommonAST();
      child.setType(tokenType);
      child.setText(text);
      return child;
    }

    /**
     * Only direct children of the semantic tree are captured, as a snapshot taken at construction.
     * Grandchildren are not counted. For "double m = 2.5" the list holds four entries, indexed 0
     * to 3, and the value 2.5 sits under the fourth. A fallback child or a bare return yields an
     * empty list.
     */
    private static List<SemanticPayloadChild> createSemanticPayloadChildren(AST semanticAst) {
      ArrayList<SemanticPayloadChild> children = new ArrayList<SemanticPayloadChild>();
      int index = 0;
      AST child = semanticAst.getFirstChild();
      while (child != null)
      {
        children.add(new SemanticPayloadChild(index++, child.getType(), child.getText()));
        child = child.getNextSibling();
      }
      return Collections.unmodifiableList(children);
    }

    private static String toRangeText(XL16UOffsetRange range) {
      // A range from offset 12 to 20 is written as "12-20".
      return range.getStart() + "-" + range.getEnd(); //$NON-NLS-1$
    }

    /**
     * This mapping supplies the token type of the payload child and of the semantic fallback
     * child. It never returns 35 or any of 194 to 197, so those numbers on a semantic child can
     * only come from a parsed tree. It does return 36 and 134, the same numbers parsed assignment
     * and return trees use.
     */
    private static int getPayloadAstTokenType(ConstructedNode constructedNode) {
      switch (constructedNode.getKind())
      {
      case PLAIN_RANGE_DECLARATION:
      case PHYSICAL_DECLARATION:
        return 98;

      case ASSIGNMENT_STATEMENT:
        return 36;

      case RETURN_STATEMENT:
        return 134;

      case BOOLEAN_INITIALIZER_STATEMENT:
      case PLAIN_INITIALIZER_STATEMENT:
        return 81;

      case EXPRESSION_STATEMENT:
        return 81;

      case INCREMENT_STATEMENT:
        return 95;

      default:
        return 11;
      }
    }

    /**
     * The root token type follows isDeclaration, not the segment kind: 35 for declarations, 81 for
     * everything else.
     */
    private static int getAstTokenType(ConstructedNode constructedNode) {
      if (constructedNode.isDeclaration())
      {
        return 35;
      }
      return 81;
    }

    /**
     * Returns the construction node represented by this AST node.
     *
     * @return source construction node
     */
    public ConstructedNode getConstructedNode() {
      return constructedNode;
    }

    /**
     * Returns the compiler-owned AST backing this node.
     *
     * @return AST representation
     */
    public AST getAst() {
      return ast;
    }

    /**
     * Returns the deterministic AST-stage node identifier.
     *
     * @return AST-stage node identifier
     */
    public String getAstNodeId() {
      return astNodeId;
    }

    /**
     * Returns the token type of the initial AST representation.
     *
     * @return initial AST token type
     */
    public int getAstTokenType() {
      return ast.getType();
    }

    /**
     * Returns the text of the initial AST representation.
     *
     * @return initial AST text
     */
    public String getAstText() {
      return ast.getText();
    }

    /**
     * Returns the first AST child carrying migration payload metadata.
     *
     * @return payload AST child
     */
    public AST getPayloadAst() {
      return ast.getFirstChild();
    }

    /**
     * Returns the token type of the first AST payload child.
     *
     * @return payload AST token type
     */
    public int getPayloadAstTokenType() {
      return getPayloadAst().getType();
    }

    /**
     * Returns the text of the first AST payload child.
     *
     * @return payload AST text
     */
    public String getPayloadAstText() {
      return getPayloadAst().getText();
    }

    /**
     * Returns the structured lowering-segment kind child carried by the temporary payload AST.
     *
     * @return kind payload AST child
     */
    public AST getPayloadKindAst() {
      return getPayloadAst().getFirstChild();
    }

    /**
     * Returns the source-range child carried by the temporary payload AST.
     *
     * @return source-range payload AST child
     */
    public AST getPayloadSourceRangeAst() {
      return getPayloadKindAst().getNextSibling();
    }

    /**
     * Returns the compatibility-range child carried by the temporary payload AST.
     *
     * @return compatibility-range payload AST child
     */
    public AST getPayloadCompatibilityRangeAst() {
      return getPayloadSourceRangeAst().getNextSibling();
    }

    /**
     * Returns the original source-text child carried by the temporary payload AST.
     *
     * @return source-text payload AST child
     */
    public AST getPayloadSourceTextAst() {
      return getPayloadCompatibilityRangeAst().getNextSibling();
    }

    /**
     * Returns the compatibility-text child carried by the temporary payload AST.
     *
     * @return compatibility-text payload AST child
     */
    public AST getPayloadCompatibilityTextAst() {
      return getPayloadSourceTextAst().getNextSibling();
    }

    /**
     * Returns the parser-facing semantic payload AST child
     * carried after the compatibility-text child.
     *
     * <p>For unsupported shapes this child only carries the compatibility text
     * with the payload token type.</p>
     *
     * @return semantic payload AST child, or {@code null}
     */
    public AST getPayloadSemanticAst() {
      return getPayloadCompatibilityTextAst().getNextSibling();
    }

    /**
     * Returns the token type of the parser-facing semantic payload AST child.
     *
     * @return semantic payload AST token type
     */
    public int getPayloadSemanticAstTokenType() {
      return getPayloadSemanticAst().getType();
    }

    /**
     * Returns the text of the parser-facing semantic payload AST child.
     *
     * @return semantic payload AST text
     */
    public String getPayloadSemanticAstText() {
      return getPayloadSemanticAst().getText();
    }

    /**
     * Returns the first child of the parser-facing semantic payload AST.
     *
     * @return first child of the semantic payload, or {@code null}
     */
    public AST getPayloadSemanticFirstChildAst() {
      return XL16UAstShape.firstChild(getPayloadSemanticAst());
    }

    /**
     * Returns the number of parser-facing semantic payload children.
     *
     * @return semantic payload child count
     */
    public int getPayloadSemanticChildCount() {
      return semanticPayloadChildren.size();
    }

    /**
     * Returns parser-facing semantic payload children in child order.
     *
     * @return immutable semantic payload child view
     */
    public List<SemanticPayloadChild> getPayloadSemanticChildren() {
      return semanticPayloadChildren;
    }

    /**
     * Returns the first parser-facing semantic payload child, or {@code null}
     * when no semantic payload child is present.
     *
     * @return first semantic payload child, or {@code null}
     */
    public SemanticPayloadChild getFirstPayloadSemanticChild() {
      return semanticPayloadChildren.isEmpty() ? null : semanticPayloadChildren.get(0);
    }

    /**
     * Returns the temporary first-AST payload child count excluding the initial root.
     *
     * @return payload child count
     */
    public int getPayloadChildCount() {
      // Only direct children of the payload are counted. For nodes built here the count is always
      // 6.
      int count = 0;
      AST child = getPayloadAst().getFirstChild();
      while (child != null)
      {
        count++;
        child = child.getNextSibling();
      }
      return count;
    }

    /**
     * Returns whether the temporary first-AST payload carries structured payload children.
     *
     * <p>The current compatibility payload has six children: kind, source range,
     * compatibility range, source text, compatibility text, and semantic payload.</p>
     *
     * @return true when structured first-AST payload children are present
     */
    public boolean hasStructuredPayloadChildren() {
      return getPayloadChildCount() == 6;
    }

    /**
     * Returns whether this node carries a parser-facing semantic payload child.
     *
     * @return true when this node has a semantic payload child
     */
    public boolean hasSemanticPayloadChild() {
      // This is always true for nodes built by this class, because the semantic child always has a
      // fallback.
      return getPayloadSemanticAst() != null;
    }

    /**
     * Returns whether this node carries parser-facing semantic payload children.
     *
     * @return true when this node has semantic payload children
     */
    public boolean hasSemanticPayloadChildren() {
      return !semanticPayloadChildren.isEmpty();
    }

    /**
     * Returns whether this node carries a supported XL16U variable-definition semantic payload.
     *
     * @return true when this node carries a variable-definition tree
     */
    public boolean isVariableDefinitionSemanticPayload() {
      // 35 is never a fallback token type, so this is true only for a parsed variable-definition
      // tree.
      return getPayloadSemanticAstTokenType() == 35;
    }

    /**
     * Returns whether this node carries a supported XL16U assignment semantic payload.
     *
     * @return true when this node carries a plain or compound assignment tree
     */
    public boolean isAssignmentSemanticPayload() {
      // A fallback child for ASSIGNMENT_STATEMENT also has token type 36, so for 36 the children
      // decide. That child has no children, whereas a parsed assignment always has two.
      switch (getPayloadSemanticAstTokenType()) {
      case 36:
        return hasSemanticPayloadChildren();
      case 168:
      case 169:
      case 170:
      case 171:
      case 172:
        return true;
      default:
        return false;
      }
    }

    /**
     * Returns whether this node carries a supported XL16U return semantic payload.
     *
     * @return true when this node carries a return tree
     */
    public boolean isReturnSemanticPayload() {
      // A fallback child for RETURN_STATEMENT also has token type 134, and like a bare return it
      // has no children.
      return getPayloadSemanticAstTokenType() == 134
          && "return".equals(getPayloadSemanticAstText()); //$NON-NLS-1$
    }

    /**
     * Returns whether this node carries a supported XL16U increment semantic payload.
     *
     * @return true when this node carries a prefix or postfix increment or decrement tree
     */
    public boolean isIncrementSemanticPayload() {
      switch (getPayloadSemanticAstTokenType()) {
      case 194:
      case 195:
      case 196:
      case 197:
        return true;
      default:
        return false;
      }
    }

    /**
     * Returns the original migration slice represented by this AST node.
     *
     * @return source migration slice
     */
    public XL16UBackendMigrationSlice getSlice() {
      return constructedNode.getSlice();
    }

    /**
     * Returns the source lowering segment kind represented by this AST node.
     *
     * @return source lowering segment kind
     */
    public XL16ULoweringSegment.Kind getKind() {
      return constructedNode.getKind();
    }

    /**
     * Returns symbol metadata carried through this AST node, or null.
     *
     * @return symbol metadata, or null
     */
    public XL16USymbolMetadata getSymbolMetadata() {
      return constructedNode.getSymbolMetadata();
    }

    /**
     * Returns whether symbol metadata is carried through this AST node.
     *
     * @return true when symbol metadata is present
     */
    public boolean hasSymbolMetadata() {
      return constructedNode.hasSymbolMetadata();
    }

    /**
     * Returns whether this AST node represents a declaration.
     *
     * @return true when this node represents a declaration
     */
    public boolean isDeclaration() {
      return constructedNode.isDeclaration();
    }

    /**
     * Returns whether this AST node represents a statement.
     *
     * @return true when this node represents a statement
     */
    public boolean isStatement() {
      return constructedNode.isStatement();
    }
  }

  /**
   * One child of the semantic payload AST, captured as index, token type and text.
   */
  public static final class SemanticPayloadChild {

    /**
     * An immutable copy of one direct child of the semantic tree. The index is zero-based in
     * sibling order.
     */
    private final int childIndex;

    private final int tokenType;

    private final String text;

    private SemanticPayloadChild(int childIndex, int tokenType, String text) {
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
