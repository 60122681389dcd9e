/*
 * Declares the callbacks an ANTLR ParseTreeWalker invokes while walking a parse tree built by
 * XL16UParser, as pairs of enter and exit methods, each pair tied to one parser rule and taking
 * that rule's nested context class. The walker goes depth-first: for each rule node it calls the
 * matching enter method before any child and the matching exit method after the last child,
 * passing the same context object to both. Tokens and error nodes arrive through the inherited
 * visitTerminal and visitErrorNode instead. The inherited enterEveryRule and exitEveryRule wrap
 * each rule-specific call. No method here has a body, so an implementer must supply every one of
 * them.
 */
package de.bramelin.xl.compiler.xl16u.antlr.generated;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link XL16UParser}.
 */
public interface XL16UListener extends ParseTreeListener {

  /**
   * This pair runs only if a compilation-unit node lies inside the subtree given to
   * ParseTreeWalker.walk; the walk starts at that node, so walking a smaller subtree never reaches
   * these callbacks.
   */
  void enterCompilationUnit(XL16UParser.CompilationUnitContext ctx);

  /**
   * Fires only after every descendant of the same node has been entered and exited, so anything
   * the child callbacks recorded for this unit is complete by now.
   */
  void exitCompilationUnit(XL16UParser.CompilationUnitContext ctx);

  /**
   * ctx.getStart() and ctx.getStop() bound the node's tokens; when the rule matched no input,
   * getStop() may be null or lie before getStart(), so position reporting has to allow for both.
   */
  void enterCompilationHeader(XL16UParser.CompilationHeaderContext ctx);

  void exitCompilationHeader(XL16UParser.CompilationHeaderContext ctx);

  /**
   * If the parser recovered from a syntax error inside this rule, ctx.exception is set and
   * expected children may be missing; getRuleContext and getToken then return null, so child
   * accessors need a null check here.
   */
  void enterPackageDeclaration(XL16UParser.PackageDeclarationContext ctx);

  void exitPackageDeclaration(XL16UParser.PackageDeclarationContext ctx);

  /**
   * Called once per node of this rule, in source order among siblings, because the walker visits a
   * node's children by index from 0 up to getChildCount() minus one.
   */
  void enterImportDeclaration(XL16UParser.ImportDeclarationContext ctx);

  void exitImportDeclaration(XL16UParser.ImportDeclarationContext ctx);

  /**
   * Enter callbacks run top-down, so state that nested callbacks must see is pushed here and
   * popped in the matching exit, which keeps a stack balanced over nested nodes as long as no
   * callback throws.
   */
  void enterTopLevelElement(XL16UParser.TopLevelElementContext ctx);

  void exitTopLevelElement(XL16UParser.TopLevelElementContext ctx);

  /**
   * Tokens below this node, such as names and punctuation, reach the listener through the
   * inherited visitTerminal between this call and its exit, not through any method declared in
   * this interface.
   */
  void enterAnnotation(XL16UParser.AnnotationContext ctx);

  void exitAnnotation(XL16UParser.AnnotationContext ctx);

  /**
   * The same context object arrives here and at exitAnnotationArgumentList, so a ParseTreeProperty
   * or identity map keyed on ctx can carry a value from the enter call, or from the subtree, to
   * the exit call.
   */
  void enterAnnotationArgumentList(XL16UParser.AnnotationArgumentListContext ctx);

  void exitAnnotationArgumentList(XL16UParser.AnnotationArgumentListContext ctx);

  void enterAnnotationArgument(XL16UParser.AnnotationArgumentContext ctx);

  void exitAnnotationArgument(XL16UParser.AnnotationArgumentContext ctx);

  /**
   * A node with no children has a null children field rather than an empty list; getChildCount()
   * returns 0 and getChild(i) returns null, so code iterating ctx.children directly must check for
   * null first.
   */
  void enterAnnotationElementValue(XL16UParser.AnnotationElementValueContext ctx);

  void exitAnnotationElementValue(XL16UParser.AnnotationElementValueContext ctx);

  void enterAnnotationArrayValue(XL16UParser.AnnotationArrayValueContext ctx);

  void exitAnnotationArrayValue(XL16UParser.AnnotationArrayValueContext ctx);

  /**
   * ctx.getParent() is the enclosing rule node, which has been entered but not yet exited when
   * this runs, so anything the parent's enter callback stored is already visible here.
   */
  void enterAnnotatedDeclarationElement(XL16UParser.AnnotatedDeclarationElementContext ctx);

  void exitAnnotatedDeclarationElement(XL16UParser.AnnotatedDeclarationElementContext ctx);

  /**
   * ctx.getText() joins the text of the tokens below the node with nothing between them, since
   * skipped and hidden-channel input is not part of the tree, so it cannot reproduce the source
   * spacing.
   */
  void enterClassDeclaration(XL16UParser.ClassDeclarationContext ctx);

  void exitClassDeclaration(XL16UParser.ClassDeclarationContext ctx);

  void enterInterfaceDeclaration(XL16UParser.InterfaceDeclarationContext ctx);

  void exitInterfaceDeclaration(XL16UParser.InterfaceDeclarationContext ctx);

  /**
   * Returning from this method has no effect on the walk: ParseTreeWalker descends into every
   * child whatever an enter callback does, so skipping a subtree needs a visitor or a custom
   * walker.
   */
  void enterAnnotationInterfaceDeclaration(XL16UParser.AnnotationInterfaceDeclarationContext ctx);

  void exitAnnotationInterfaceDeclaration(XL16UParser.AnnotationInterfaceDeclarationContext ctx);

  void enterAnnotationInterfaceBody(XL16UParser.AnnotationInterfaceBodyContext ctx);

  void exitAnnotationInterfaceBody(XL16UParser.AnnotationInterfaceBodyContext ctx);

  void enterAnnotationInterfaceElement(XL16UParser.AnnotationInterfaceElementContext ctx);

  void exitAnnotationInterfaceElement(XL16UParser.AnnotationInterfaceElementContext ctx);

  void enterDefaultAnnotationValue(XL16UParser.DefaultAnnotationValueContext ctx);

  void exitDefaultAnnotationValue(XL16UParser.DefaultAnnotationValueContext ctx);

  /**
   * The walker re-reads getChildCount() while looping over children, so adding or removing
   * children of ctx from a callback inside this subtree changes which nodes are visited next.
   */
  void enterEnumDeclaration(XL16UParser.EnumDeclarationContext ctx);

  void exitEnumDeclaration(XL16UParser.EnumDeclarationContext ctx);

  void enterEnumBody(XL16UParser.EnumBodyContext ctx);

  void exitEnumBody(XL16UParser.EnumBodyContext ctx);

  void enterEnumConstantList(XL16UParser.EnumConstantListContext ctx);

  void exitEnumConstantList(XL16UParser.EnumConstantListContext ctx);

  void enterClassBody(XL16UParser.ClassBodyContext ctx);

  void exitClassBody(XL16UParser.ClassBodyContext ctx);

  /**
   * Results computed by child callbacks are not available yet, since no child of the node has been
   * visited when this runs; read them in exitConstructorDeclaration instead.
   */
  void enterConstructorDeclaration(XL16UParser.ConstructorDeclarationContext ctx);

  void exitConstructorDeclaration(XL16UParser.ConstructorDeclarationContext ctx);

  void enterCallableDeclaration(XL16UParser.CallableDeclarationContext ctx);

  void exitCallableDeclaration(XL16UParser.CallableDeclarationContext ctx);

  /**
   * ctx.getRuleIndex() gives the parser rule the node was built from; it is the same for every
   * context passed to this pair and can index the parser's rule names for diagnostics.
   */
  void enterCallableIdentifier(XL16UParser.CallableIdentifierContext ctx);

  void exitCallableIdentifier(XL16UParser.CallableIdentifierContext ctx);

  void enterOperatorIdentifier(XL16UParser.OperatorIdentifierContext ctx);

  void exitOperatorIdentifier(XL16UParser.OperatorIdentifierContext ctx);

  void enterOverloadableOperator(XL16UParser.OverloadableOperatorContext ctx);

  void exitOverloadableOperator(XL16UParser.OverloadableOperatorContext ctx);

  void enterCallableBody(XL16UParser.CallableBodyContext ctx);

  void exitCallableBody(XL16UParser.CallableBodyContext ctx);

  /**
   * A module node can be entered normally even when part of its input was rejected during
   * recovery; checking ctx.exception, or handling the inherited visitErrorNode, is how a listener
   * notices that.
   */
  void enterModuleDeclaration(XL16UParser.ModuleDeclarationContext ctx);

  void exitModuleDeclaration(XL16UParser.ModuleDeclarationContext ctx);

  void enterScaleDeclaration(XL16UParser.ScaleDeclarationContext ctx);

  void exitScaleDeclaration(XL16UParser.ScaleDeclarationContext ctx);

  void enterInitializerDeclaration(XL16UParser.InitializerDeclarationContext ctx);

  void exitInitializerDeclaration(XL16UParser.InitializerDeclarationContext ctx);

  void enterAliasDeclaration(XL16UParser.AliasDeclarationContext ctx);

  void exitAliasDeclaration(XL16UParser.AliasDeclarationContext ctx);

  /**
   * When a declaration node contains another node of the same rule, calls nest as enter outer,
   * enter inner, exit inner, exit outer, so per-node state must live on a stack or in a map keyed
   * on ctx rather than in one field.
   */
  void enterDeclaration(XL16UParser.DeclarationContext ctx);

  void exitDeclaration(XL16UParser.DeclarationContext ctx);

  void enterDeclarationCore(XL16UParser.DeclarationCoreContext ctx);

  void exitDeclarationCore(XL16UParser.DeclarationCoreContext ctx);

  void enterDeclarationTail(XL16UParser.DeclarationTailContext ctx);

  void exitDeclarationTail(XL16UParser.DeclarationTailContext ctx);

  /**
   * If the rule matched empty input, its node has no children and enterParameterList is followed
   * directly by exitParameterList, with no visitTerminal call in between.
   */
  void enterParameterList(XL16UParser.ParameterListContext ctx);

  void exitParameterList(XL16UParser.ParameterListContext ctx);

  void enterParameter(XL16UParser.ParameterContext ctx);

  void exitParameter(XL16UParser.ParameterContext ctx);

  /**
   * ctx.getSourceInterval() gives the token indexes covered; a node starting at token 7 that
   * matched nothing yields 7..6, whose length is 0, while a node without a start token yields
   * Interval.INVALID.
   */
  void enterReturnValue(XL16UParser.ReturnValueContext ctx);

  void exitReturnValue(XL16UParser.ReturnValueContext ctx);

  void enterReturnDeclaration(XL16UParser.ReturnDeclarationContext ctx);

  void exitReturnDeclaration(XL16UParser.ReturnDeclarationContext ctx);

  void enterModuleParameterList(XL16UParser.ModuleParameterListContext ctx);

  void exitModuleParameterList(XL16UParser.ModuleParameterListContext ctx);

  void enterModuleParameter(XL16UParser.ModuleParameterContext ctx);

  void exitModuleParameter(XL16UParser.ModuleParameterContext ctx);

  void enterCallableReturnType(XL16UParser.CallableReturnTypeContext ctx);

  void exitCallableReturnType(XL16UParser.CallableReturnTypeContext ctx);

  /**
   * ParseTreeWalker catches nothing, so an exception thrown here leaves walk immediately and no
   * exit callback runs for this node or its open ancestors; to report several problems, record
   * them instead of throwing.
   */
  void enterControlStatement(XL16UParser.ControlStatementContext ctx);

  void exitControlStatement(XL16UParser.ControlStatementContext ctx);

  /**
   * ctx.depth() counts the node and each of its ancestors, so it returns 1 for the root and 3 for
   * a node two levels below it, which suits indenting trace output written from this callback.
   */
  void enterStatement(XL16UParser.StatementContext ctx);

  void exitStatement(XL16UParser.StatementContext ctx);

  void enterConstructorInvocationStatement(XL16UParser.ConstructorInvocationStatementContext ctx);

  void exitConstructorInvocationStatement(XL16UParser.ConstructorInvocationStatementContext ctx);

  void enterProduceStatement(XL16UParser.ProduceStatementContext ctx);

  void exitProduceStatement(XL16UParser.ProduceStatementContext ctx);

  void enterStatementOrBlock(XL16UParser.StatementOrBlockContext ctx);

  void exitStatementOrBlock(XL16UParser.StatementOrBlockContext ctx);

  /**
   * enterEveryRule runs just before this call and exitEveryRule just after exitBlock, so generic
   * per-node bookkeeping placed there brackets the rule-specific work done in this pair.
   */
  void enterBlock(XL16UParser.BlockContext ctx);

  void exitBlock(XL16UParser.BlockContext ctx);

  void enterLabeledStatement(XL16UParser.LabeledStatementContext ctx);

  void exitLabeledStatement(XL16UParser.LabeledStatementContext ctx);

  /**
   * ctx.getRuleContexts with a context class returns an empty list, not null, when no child of
   * that type exists, while getRuleContext with a class and index returns null past the last
   * match.
   */
  void enterSwitchStatement(XL16UParser.SwitchStatementContext ctx);

  void exitSwitchStatement(XL16UParser.SwitchStatementContext ctx);

  void enterSwitchBlockGroup(XL16UParser.SwitchBlockGroupContext ctx);

  void exitSwitchBlockGroup(XL16UParser.SwitchBlockGroupContext ctx);

  void enterSwitchLabel(XL16UParser.SwitchLabelContext ctx);

  void exitSwitchLabel(XL16UParser.SwitchLabelContext ctx);

  /**
   * Each method of a pair is a separate entry point; an implementation that only needs one of them
   * must still declare the other, even with an empty body, because this interface gives no default
   * bodies.
   */
  void enterTryStatement(XL16UParser.TryStatementContext ctx);

  void exitTryStatement(XL16UParser.TryStatementContext ctx);

  void enterCatchClause(XL16UParser.CatchClauseContext ctx);

  void exitCatchClause(XL16UParser.CatchClauseContext ctx);

  void enterFinallyClause(XL16UParser.FinallyClauseContext ctx);

  void exitFinallyClause(XL16UParser.FinallyClauseContext ctx);

  void enterThrowsClause(XL16UParser.ThrowsClauseContext ctx);

  void exitThrowsClause(XL16UParser.ThrowsClauseContext ctx);

  /**
   * ctx.toStringTree(parser) renders the node's subtree in nested parenthesized form with rule
   * names, which shows the exact tree shape this pair is being called on.
   */
  void enterRuleBlock(XL16UParser.RuleBlockContext ctx);

  void exitRuleBlock(XL16UParser.RuleBlockContext ctx);

  void enterModuleInstantiation(XL16UParser.ModuleInstantiationContext ctx);

  void exitModuleInstantiation(XL16UParser.ModuleInstantiationContext ctx);

  void enterRuleBlockElement(XL16UParser.RuleBlockElementContext ctx);

  void exitRuleBlockElement(XL16UParser.RuleBlockElementContext ctx);

  void enterRewriteStatement(XL16UParser.RewriteStatementContext ctx);

  void exitRewriteStatement(XL16UParser.RewriteStatementContext ctx);

  void enterExecRuleStatement(XL16UParser.ExecRuleStatementContext ctx);

  void exitExecRuleStatement(XL16UParser.ExecRuleStatementContext ctx);

  void enterRewriteArrow(XL16UParser.RewriteArrowContext ctx);

  void exitRewriteArrow(XL16UParser.RewriteArrowContext ctx);

  /**
   * Listener methods return void, so values built for a graph pattern cannot be handed back to the
   * caller; they travel through fields, a stack, or a map keyed on ctx that exit callbacks fill
   * in.
   */
  void enterGraphPattern(XL16UParser.GraphPatternContext ctx);

  void exitGraphPattern(XL16UParser.GraphPatternContext ctx);

  /**
   * ParseTreeWalker.walk calls these methods one at a time on the thread that called it, finishing
   * this node's whole subtree before it moves to the node's next sibling.
   */
  void enterGraphElement(XL16UParser.GraphElementContext ctx);

  void exitGraphElement(XL16UParser.GraphElementContext ctx);

  void enterGraphFlowElement(XL16UParser.GraphFlowElementContext ctx);

  void exitGraphFlowElement(XL16UParser.GraphFlowElementContext ctx);

  void enterGraphThrowElement(XL16UParser.GraphThrowElementContext ctx);

  void exitGraphThrowElement(XL16UParser.GraphThrowElementContext ctx);

  void enterGraphUnaryNode(XL16UParser.GraphUnaryNodeContext ctx);

  void exitGraphUnaryNode(XL16UParser.GraphUnaryNodeContext ctx);

  void enterGraphForProduction(XL16UParser.GraphForProductionContext ctx);

  void exitGraphForProduction(XL16UParser.GraphForProductionContext ctx);

  void enterGraphControlProduction(XL16UParser.GraphControlProductionContext ctx);

  void exitGraphControlProduction(XL16UParser.GraphControlProductionContext ctx);

  void enterGraphSwitchGroup(XL16UParser.GraphSwitchGroupContext ctx);

  void exitGraphSwitchGroup(XL16UParser.GraphSwitchGroupContext ctx);

  void enterGraphControlBody(XL16UParser.GraphControlBodyContext ctx);

  void exitGraphControlBody(XL16UParser.GraphControlBodyContext ctx);

  void enterGraphProductionBody(XL16UParser.GraphProductionBodyContext ctx);

  void exitGraphProductionBody(XL16UParser.GraphProductionBodyContext ctx);

  void enterGraphBinding(XL16UParser.GraphBindingContext ctx);

  void exitGraphBinding(XL16UParser.GraphBindingContext ctx);

  /**
   * ctx.start and ctx.stop are Token objects whose getLine() is 1-based and
   * getCharPositionInLine() is 0-based, the usual sources for positions in messages reported from
   * this callback.
   */
  void enterPrimitiveGraphType(XL16UParser.PrimitiveGraphTypeContext ctx);

  void exitPrimitiveGraphType(XL16UParser.PrimitiveGraphTypeContext ctx);

  void enterGraphContext(XL16UParser.GraphContextContext ctx);

  void exitGraphContext(XL16UParser.GraphContextContext ctx);

  void enterGraphTraversal(XL16UParser.GraphTraversalContext ctx);

  void exitGraphTraversal(XL16UParser.GraphTraversalContext ctx);

  void enterGraphTraversalKind(XL16UParser.GraphTraversalKindContext ctx);

  void exitGraphTraversalKind(XL16UParser.GraphTraversalKindContext ctx);

  void enterTraversalModifier(XL16UParser.TraversalModifierContext ctx);

  void exitTraversalModifier(XL16UParser.TraversalModifierContext ctx);

  void enterClosureRange(XL16UParser.ClosureRangeContext ctx);

  void exitClosureRange(XL16UParser.ClosureRangeContext ctx);

  void enterGraphClique(XL16UParser.GraphCliqueContext ctx);

  void exitGraphClique(XL16UParser.GraphCliqueContext ctx);

  void enterGraphGroup(XL16UParser.GraphGroupContext ctx);

  void exitGraphGroup(XL16UParser.GraphGroupContext ctx);

  void enterGraphBlock(XL16UParser.GraphBlockContext ctx);

  void exitGraphBlock(XL16UParser.GraphBlockContext ctx);

  /**
   * A listener instance can be passed to several walks; any field it fills in enter and exit
   * callbacks keeps its value between walks unless the implementation resets it.
   */
  void enterRootElement(XL16UParser.RootElementContext ctx);

  void exitRootElement(XL16UParser.RootElementContext ctx);

  void enterAnyGraphElement(XL16UParser.AnyGraphElementContext ctx);

  void exitAnyGraphElement(XL16UParser.AnyGraphElementContext ctx);

  void enterThisGraphElement(XL16UParser.ThisGraphElementContext ctx);

  void exitThisGraphElement(XL16UParser.ThisGraphElementContext ctx);

  void enterQueryPrefix(XL16UParser.QueryPrefixContext ctx);

  void exitQueryPrefix(XL16UParser.QueryPrefixContext ctx);

  void enterGraphEdgeOperator(XL16UParser.GraphEdgeOperatorContext ctx);

  void exitGraphEdgeOperator(XL16UParser.GraphEdgeOperatorContext ctx);

  void enterGraphAlternatedNamedEdgeOperator(XL16UParser.GraphAlternatedNamedEdgeOperatorContext ctx);

  void exitGraphAlternatedNamedEdgeOperator(XL16UParser.GraphAlternatedNamedEdgeOperatorContext ctx);

  void enterGraphNamedEdgeOperator(XL16UParser.GraphNamedEdgeOperatorContext ctx);

  void exitGraphNamedEdgeOperator(XL16UParser.GraphNamedEdgeOperatorContext ctx);

  void enterGraphEdgeDesignator(XL16UParser.GraphEdgeDesignatorContext ctx);

  void exitGraphEdgeDesignator(XL16UParser.GraphEdgeDesignatorContext ctx);

  /**
   * ctx.getChild(i) mixes rule and token children in source order, so positional indexes shift
   * with the tokens the rule actually matched; typed child accessors do not depend on that.
   */
  void enterPredicateElement(XL16UParser.PredicateElementContext ctx);

  void exitPredicateElement(XL16UParser.PredicateElementContext ctx);

  void enterPredicateExpression(XL16UParser.PredicateExpressionContext ctx);

  void exitPredicateExpression(XL16UParser.PredicateExpressionContext ctx);

  void enterGraphBranch(XL16UParser.GraphBranchContext ctx);

  void exitGraphBranch(XL16UParser.GraphBranchContext ctx);

  void enterAssignment(XL16UParser.AssignmentContext ctx);

  void exitAssignment(XL16UParser.AssignmentContext ctx);

  void enterDeferredAssignment(XL16UParser.DeferredAssignmentContext ctx);

  void exitDeferredAssignment(XL16UParser.DeferredAssignmentContext ctx);

  void enterIncrementStatement(XL16UParser.IncrementStatementContext ctx);

  void exitIncrementStatement(XL16UParser.IncrementStatementContext ctx);

  void enterAssignableTarget(XL16UParser.AssignableTargetContext ctx);

  void exitAssignableTarget(XL16UParser.AssignableTargetContext ctx);

  void enterForInit(XL16UParser.ForInitContext ctx);

  void exitForInit(XL16UParser.ForInitContext ctx);

  void enterForUpdate(XL16UParser.ForUpdateContext ctx);

  void exitForUpdate(XL16UParser.ForUpdateContext ctx);

  void enterForRangeBoundExpression(XL16UParser.ForRangeBoundExpressionContext ctx);

  void exitForRangeBoundExpression(XL16UParser.ForRangeBoundExpressionContext ctx);

  void enterIncrementOperator(XL16UParser.IncrementOperatorContext ctx);

  void exitIncrementOperator(XL16UParser.IncrementOperatorContext ctx);

  void enterAssignmentOperator(XL16UParser.AssignmentOperatorContext ctx);

  void exitAssignmentOperator(XL16UParser.AssignmentOperatorContext ctx);

  void enterDeferredAssignmentOperator(XL16UParser.DeferredAssignmentOperatorContext ctx);

  void exitDeferredAssignmentOperator(XL16UParser.DeferredAssignmentOperatorContext ctx);

  /**
   * Every rule node in the tree gets its own pair of calls, even one whose only child is another
   * rule node, so a chain of single-child expression nodes produces one enter and one exit per
   * level.
   */
  void enterExpression(XL16UParser.ExpressionContext ctx);

  void exitExpression(XL16UParser.ExpressionContext ctx);

  void enterMonitorSignatureExpression(XL16UParser.MonitorSignatureExpressionContext ctx);

  void exitMonitorSignatureExpression(XL16UParser.MonitorSignatureExpressionContext ctx);

  void enterLambdaExpression(XL16UParser.LambdaExpressionContext ctx);

  void exitLambdaExpression(XL16UParser.LambdaExpressionContext ctx);

  void enterAssignmentExpression(XL16UParser.AssignmentExpressionContext ctx);

  void exitAssignmentExpression(XL16UParser.AssignmentExpressionContext ctx);

  void enterConditionalExpression(XL16UParser.ConditionalExpressionContext ctx);

  void exitConditionalExpression(XL16UParser.ConditionalExpressionContext ctx);

  void enterGuardExpression(XL16UParser.GuardExpressionContext ctx);

  void exitGuardExpression(XL16UParser.GuardExpressionContext ctx);

  void enterLogicalOrExpression(XL16UParser.LogicalOrExpressionContext ctx);

  void exitLogicalOrExpression(XL16UParser.LogicalOrExpressionContext ctx);

  void enterLogicalAndExpression(XL16UParser.LogicalAndExpressionContext ctx);

  void exitLogicalAndExpression(XL16UParser.LogicalAndExpressionContext ctx);

  void enterBitwiseOrExpression(XL16UParser.BitwiseOrExpressionContext ctx);

  void exitBitwiseOrExpression(XL16UParser.BitwiseOrExpressionContext ctx);

  void enterBitwiseXorExpression(XL16UParser.BitwiseXorExpressionContext ctx);

  void exitBitwiseXorExpression(XL16UParser.BitwiseXorExpressionContext ctx);

  void enterBitwiseAndExpression(XL16UParser.BitwiseAndExpressionContext ctx);

  void exitBitwiseAndExpression(XL16UParser.BitwiseAndExpressionContext ctx);

  void enterEqualityExpression(XL16UParser.EqualityExpressionContext ctx);

  void exitEqualityExpression(XL16UParser.EqualityExpressionContext ctx);

  void enterComparisonExpression(XL16UParser.ComparisonExpressionContext ctx);

  void exitComparisonExpression(XL16UParser.ComparisonExpressionContext ctx);

  void enterEdgeExpressionOperator(XL16UParser.EdgeExpressionOperatorContext ctx);

  void exitEdgeExpressionOperator(XL16UParser.EdgeExpressionOperatorContext ctx);

  void enterShiftExpression(XL16UParser.ShiftExpressionContext ctx);

  void exitShiftExpression(XL16UParser.ShiftExpressionContext ctx);

  void enterAdditiveExpression(XL16UParser.AdditiveExpressionContext ctx);

  void exitAdditiveExpression(XL16UParser.AdditiveExpressionContext ctx);

  void enterMultiplicativeExpression(XL16UParser.MultiplicativeExpressionContext ctx);

  void exitMultiplicativeExpression(XL16UParser.MultiplicativeExpressionContext ctx);

  void enterPowerExpression(XL16UParser.PowerExpressionContext ctx);

  void exitPowerExpression(XL16UParser.PowerExpressionContext ctx);

  /**
   * Testing ctx.getChild(0) instanceof TerminalNode tells a node that starts with a token from one
   * that starts with a nested rule, since getChild returns both kinds.
   */
  void enterUnaryExpression(XL16UParser.UnaryExpressionContext ctx);

  void exitUnaryExpression(XL16UParser.UnaryExpressionContext ctx);

  void enterPostfixExpression(XL16UParser.PostfixExpressionContext ctx);

  void exitPostfixExpression(XL16UParser.PostfixExpressionContext ctx);

  void enterCastExpression(XL16UParser.CastExpressionContext ctx);

  void exitCastExpression(XL16UParser.CastExpressionContext ctx);

  void enterCastTarget(XL16UParser.CastTargetContext ctx);

  void exitCastTarget(XL16UParser.CastTargetContext ctx);

  void enterPrimaryExpression(XL16UParser.PrimaryExpressionContext ctx);

  void exitPrimaryExpression(XL16UParser.PrimaryExpressionContext ctx);

  void enterAtomExpression(XL16UParser.AtomExpressionContext ctx);

  void exitAtomExpression(XL16UParser.AtomExpressionContext ctx);

  void enterRangeExpression(XL16UParser.RangeExpressionContext ctx);

  void exitRangeExpression(XL16UParser.RangeExpressionContext ctx);

  void enterCommaExpression(XL16UParser.CommaExpressionContext ctx);

  void exitCommaExpression(XL16UParser.CommaExpressionContext ctx);

  void enterCommaExpressionElement(XL16UParser.CommaExpressionElementContext ctx);

  void exitCommaExpressionElement(XL16UParser.CommaExpressionElementContext ctx);

  void enterNewExpression(XL16UParser.NewExpressionContext ctx);

  void exitNewExpression(XL16UParser.NewExpressionContext ctx);

  void enterQualifiedNewExpression(XL16UParser.QualifiedNewExpressionContext ctx);

  void exitQualifiedNewExpression(XL16UParser.QualifiedNewExpressionContext ctx);

  void enterQualifiedThisExpression(XL16UParser.QualifiedThisExpressionContext ctx);

  void exitQualifiedThisExpression(XL16UParser.QualifiedThisExpressionContext ctx);

  void enterQualifiedSuperExpression(XL16UParser.QualifiedSuperExpressionContext ctx);

  void exitQualifiedSuperExpression(XL16UParser.QualifiedSuperExpressionContext ctx);

  void enterCallExpression(XL16UParser.CallExpressionContext ctx);

  void exitCallExpression(XL16UParser.CallExpressionContext ctx);

  void enterQuoteExpression(XL16UParser.QuoteExpressionContext ctx);

  void exitQuoteExpression(XL16UParser.QuoteExpressionContext ctx);

  void enterDollarExpression(XL16UParser.DollarExpressionContext ctx);

  void exitDollarExpression(XL16UParser.DollarExpressionContext ctx);

  void enterConstructorExpression(XL16UParser.ConstructorExpressionContext ctx);

  void exitConstructorExpression(XL16UParser.ConstructorExpressionContext ctx);

  void enterConstructorPostfixSuffix(XL16UParser.ConstructorPostfixSuffixContext ctx);

  void exitConstructorPostfixSuffix(XL16UParser.ConstructorPostfixSuffixContext ctx);

  void enterArrayLiteral(XL16UParser.ArrayLiteralContext ctx);

  void exitArrayLiteral(XL16UParser.ArrayLiteralContext ctx);

  void enterArrayInitializerList(XL16UParser.ArrayInitializerListContext ctx);

  void exitArrayInitializerList(XL16UParser.ArrayInitializerListContext ctx);

  void enterArrayCreationSuffix(XL16UParser.ArrayCreationSuffixContext ctx);

  void exitArrayCreationSuffix(XL16UParser.ArrayCreationSuffixContext ctx);

  void enterDimensionExpression(XL16UParser.DimensionExpressionContext ctx);

  void exitDimensionExpression(XL16UParser.DimensionExpressionContext ctx);

  /**
   * The argument type is the nested XL16UParser.QueryExpressionContext, so code holding a generic
   * ParseTree must cast to that class before handing it to this pair.
   */
  void enterQueryExpression(XL16UParser.QueryExpressionContext ctx);

  void exitQueryExpression(XL16UParser.QueryExpressionContext ctx);

  void enterQueryPattern(XL16UParser.QueryPatternContext ctx);

  void exitQueryPattern(XL16UParser.QueryPatternContext ctx);

  void enterQueryElement(XL16UParser.QueryElementContext ctx);

  void exitQueryElement(XL16UParser.QueryElementContext ctx);

  void enterQueryExtentVisibility(XL16UParser.QueryExtentVisibilityContext ctx);

  void exitQueryExtentVisibility(XL16UParser.QueryExtentVisibilityContext ctx);

  void enterQueryVariableDeclaration(XL16UParser.QueryVariableDeclarationContext ctx);

  void exitQueryVariableDeclaration(XL16UParser.QueryVariableDeclarationContext ctx);

  void enterBracketPredicate(XL16UParser.BracketPredicateContext ctx);

  void exitBracketPredicate(XL16UParser.BracketPredicateContext ctx);

  void enterArgumentList(XL16UParser.ArgumentListContext ctx);

  void exitArgumentList(XL16UParser.ArgumentListContext ctx);

  void enterIndexedExpression(XL16UParser.IndexedExpressionContext ctx);

  void exitIndexedExpression(XL16UParser.IndexedExpressionContext ctx);

  void enterClassLiteral(XL16UParser.ClassLiteralContext ctx);

  void exitClassLiteral(XL16UParser.ClassLiteralContext ctx);

  void enterPostfixSuffix(XL16UParser.PostfixSuffixContext ctx);

  void exitPostfixSuffix(XL16UParser.PostfixSuffixContext ctx);

  void enterIndexSuffix(XL16UParser.IndexSuffixContext ctx);

  void exitIndexSuffix(XL16UParser.IndexSuffixContext ctx);

  /**
   * ParseTreeWalker.DEFAULT holds no state of its own and can drive this listener; whatever state
   * the walk needs has to be carried by the listener implementation.
   */
  void enterQuantityLiteral(XL16UParser.QuantityLiteralContext ctx);

  void exitQuantityLiteral(XL16UParser.QuantityLiteralContext ctx);

  void enterLiteral(XL16UParser.LiteralContext ctx);

  void exitLiteral(XL16UParser.LiteralContext ctx);

  void enterRangeContract(XL16UParser.RangeContractContext ctx);

  void exitRangeContract(XL16UParser.RangeContractContext ctx);

  void enterArrayMarker(XL16UParser.ArrayMarkerContext ctx);

  void exitArrayMarker(XL16UParser.ArrayMarkerContext ctx);

  void enterPhysicalAnnotation(XL16UParser.PhysicalAnnotationContext ctx);

  void exitPhysicalAnnotation(XL16UParser.PhysicalAnnotationContext ctx);

  void enterPreferredUnit(XL16UParser.PreferredUnitContext ctx);

  void exitPreferredUnit(XL16UParser.PreferredUnitContext ctx);

  void enterUnitExpression(XL16UParser.UnitExpressionContext ctx);

  void exitUnitExpression(XL16UParser.UnitExpressionContext ctx);

  void enterUnitFactor(XL16UParser.UnitFactorContext ctx);

  void exitUnitFactor(XL16UParser.UnitFactorContext ctx);

  void enterUnitPrimary(XL16UParser.UnitPrimaryContext ctx);

  void exitUnitPrimary(XL16UParser.UnitPrimaryContext ctx);

  void enterNumericType(XL16UParser.NumericTypeContext ctx);

  void exitNumericType(XL16UParser.NumericTypeContext ctx);

  void enterDeclarationType(XL16UParser.DeclarationTypeContext ctx);

  void exitDeclarationType(XL16UParser.DeclarationTypeContext ctx);

  void enterQualifiedType(XL16UParser.QualifiedTypeContext ctx);

  void exitQualifiedType(XL16UParser.QualifiedTypeContext ctx);

  void enterTypeArguments(XL16UParser.TypeArgumentsContext ctx);

  void exitTypeArguments(XL16UParser.TypeArgumentsContext ctx);

  void enterTypeParameters(XL16UParser.TypeParametersContext ctx);

  void exitTypeParameters(XL16UParser.TypeParametersContext ctx);

  void enterTypeParameter(XL16UParser.TypeParameterContext ctx);

  void exitTypeParameter(XL16UParser.TypeParameterContext ctx);

  void enterTypeArgument(XL16UParser.TypeArgumentContext ctx);

  void exitTypeArgument(XL16UParser.TypeArgumentContext ctx);

  void enterTypeArgumentName(XL16UParser.TypeArgumentNameContext ctx);

  void exitTypeArgumentName(XL16UParser.TypeArgumentNameContext ctx);

  void enterQualifiedIdentifier(XL16UParser.QualifiedIdentifierContext ctx);

  void exitQualifiedIdentifier(XL16UParser.QualifiedIdentifierContext ctx);

  void enterXlIdentifier(XL16UParser.XlIdentifierContext ctx);

  void exitXlIdentifier(XL16UParser.XlIdentifierContext ctx);

  void enterIdentifierName(XL16UParser.IdentifierNameContext ctx);

  void exitIdentifierName(XL16UParser.IdentifierNameContext ctx);

  /**
   * ParseTreeWalker does not call this method by name; it calls ctx.enterRule(listener), and the
   * context object decides which enter method of this interface to invoke.
   */
  void enterModifier(XL16UParser.ModifierContext ctx);

  /**
   * After this returns, the walker calls exitEveryRule for the same ctx and then continues with
   * the parent node's next child, or exits the parent if this was its last child.
   */
  void exitModifier(XL16UParser.ModifierContext ctx);
}
