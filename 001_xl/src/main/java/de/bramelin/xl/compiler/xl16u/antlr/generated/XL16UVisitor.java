package de.bramelin.xl.compiler.xl16u.antlr.generated;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link XL16UParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface XL16UVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link XL16UParser#compilationUnit}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCompilationUnit(XL16UParser.CompilationUnitContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#compilationHeader}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCompilationHeader(XL16UParser.CompilationHeaderContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#packageDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPackageDeclaration(XL16UParser.PackageDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#importDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitImportDeclaration(XL16UParser.ImportDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#topLevelElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTopLevelElement(XL16UParser.TopLevelElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#annotation}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnnotation(XL16UParser.AnnotationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#annotationArgumentList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnnotationArgumentList(XL16UParser.AnnotationArgumentListContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#annotationArgument}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnnotationArgument(XL16UParser.AnnotationArgumentContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#annotationElementValue}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnnotationElementValue(XL16UParser.AnnotationElementValueContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#annotationArrayValue}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnnotationArrayValue(XL16UParser.AnnotationArrayValueContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#annotatedDeclarationElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnnotatedDeclarationElement(XL16UParser.AnnotatedDeclarationElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#classDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitClassDeclaration(XL16UParser.ClassDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#interfaceDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitInterfaceDeclaration(XL16UParser.InterfaceDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#annotationInterfaceDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnnotationInterfaceDeclaration(XL16UParser.AnnotationInterfaceDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#annotationInterfaceBody}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnnotationInterfaceBody(XL16UParser.AnnotationInterfaceBodyContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#annotationInterfaceElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnnotationInterfaceElement(XL16UParser.AnnotationInterfaceElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#defaultAnnotationValue}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDefaultAnnotationValue(XL16UParser.DefaultAnnotationValueContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#enumDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEnumDeclaration(XL16UParser.EnumDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#enumBody}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEnumBody(XL16UParser.EnumBodyContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#enumConstantList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEnumConstantList(XL16UParser.EnumConstantListContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#classBody}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitClassBody(XL16UParser.ClassBodyContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#constructorDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitConstructorDeclaration(XL16UParser.ConstructorDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#callableDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCallableDeclaration(XL16UParser.CallableDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#callableIdentifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCallableIdentifier(XL16UParser.CallableIdentifierContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#operatorIdentifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOperatorIdentifier(XL16UParser.OperatorIdentifierContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#overloadableOperator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOverloadableOperator(XL16UParser.OverloadableOperatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#callableBody}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCallableBody(XL16UParser.CallableBodyContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#moduleDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitModuleDeclaration(XL16UParser.ModuleDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#scaleDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitScaleDeclaration(XL16UParser.ScaleDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#initializerDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitInitializerDeclaration(XL16UParser.InitializerDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#aliasDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAliasDeclaration(XL16UParser.AliasDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#declaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDeclaration(XL16UParser.DeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#declarationCore}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDeclarationCore(XL16UParser.DeclarationCoreContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#declarationTail}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDeclarationTail(XL16UParser.DeclarationTailContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#parameterList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParameterList(XL16UParser.ParameterListContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#parameter}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParameter(XL16UParser.ParameterContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#returnValue}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitReturnValue(XL16UParser.ReturnValueContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#returnDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitReturnDeclaration(XL16UParser.ReturnDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#moduleParameterList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitModuleParameterList(XL16UParser.ModuleParameterListContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#moduleParameter}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitModuleParameter(XL16UParser.ModuleParameterContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#callableReturnType}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCallableReturnType(XL16UParser.CallableReturnTypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#controlStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitControlStatement(XL16UParser.ControlStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#statement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStatement(XL16UParser.StatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#constructorInvocationStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitConstructorInvocationStatement(XL16UParser.ConstructorInvocationStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#produceStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitProduceStatement(XL16UParser.ProduceStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#statementOrBlock}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStatementOrBlock(XL16UParser.StatementOrBlockContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#block}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBlock(XL16UParser.BlockContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#labeledStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLabeledStatement(XL16UParser.LabeledStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#switchStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSwitchStatement(XL16UParser.SwitchStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#switchBlockGroup}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSwitchBlockGroup(XL16UParser.SwitchBlockGroupContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#switchLabel}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSwitchLabel(XL16UParser.SwitchLabelContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#tryStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTryStatement(XL16UParser.TryStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#catchClause}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCatchClause(XL16UParser.CatchClauseContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#finallyClause}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFinallyClause(XL16UParser.FinallyClauseContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#throwsClause}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitThrowsClause(XL16UParser.ThrowsClauseContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#ruleBlock}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRuleBlock(XL16UParser.RuleBlockContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#moduleInstantiation}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitModuleInstantiation(XL16UParser.ModuleInstantiationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#ruleBlockElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRuleBlockElement(XL16UParser.RuleBlockElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#rewriteStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRewriteStatement(XL16UParser.RewriteStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#execRuleStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExecRuleStatement(XL16UParser.ExecRuleStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#rewriteArrow}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRewriteArrow(XL16UParser.RewriteArrowContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphPattern}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphPattern(XL16UParser.GraphPatternContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphElement(XL16UParser.GraphElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphFlowElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphFlowElement(XL16UParser.GraphFlowElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphThrowElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphThrowElement(XL16UParser.GraphThrowElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphUnaryNode}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphUnaryNode(XL16UParser.GraphUnaryNodeContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphForProduction}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphForProduction(XL16UParser.GraphForProductionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphControlProduction}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphControlProduction(XL16UParser.GraphControlProductionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphSwitchGroup}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphSwitchGroup(XL16UParser.GraphSwitchGroupContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphControlBody}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphControlBody(XL16UParser.GraphControlBodyContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphProductionBody}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphProductionBody(XL16UParser.GraphProductionBodyContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphBinding}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphBinding(XL16UParser.GraphBindingContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#primitiveGraphType}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrimitiveGraphType(XL16UParser.PrimitiveGraphTypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphContext}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphContext(XL16UParser.GraphContextContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphTraversal}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphTraversal(XL16UParser.GraphTraversalContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphTraversalKind}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphTraversalKind(XL16UParser.GraphTraversalKindContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#traversalModifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTraversalModifier(XL16UParser.TraversalModifierContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#closureRange}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitClosureRange(XL16UParser.ClosureRangeContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphClique}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphClique(XL16UParser.GraphCliqueContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphGroup}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphGroup(XL16UParser.GraphGroupContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphBlock}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphBlock(XL16UParser.GraphBlockContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#rootElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRootElement(XL16UParser.RootElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#anyGraphElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnyGraphElement(XL16UParser.AnyGraphElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#thisGraphElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitThisGraphElement(XL16UParser.ThisGraphElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#queryPrefix}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQueryPrefix(XL16UParser.QueryPrefixContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphEdgeOperator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphEdgeOperator(XL16UParser.GraphEdgeOperatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphAlternatedNamedEdgeOperator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphAlternatedNamedEdgeOperator(XL16UParser.GraphAlternatedNamedEdgeOperatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphNamedEdgeOperator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphNamedEdgeOperator(XL16UParser.GraphNamedEdgeOperatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphEdgeDesignator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphEdgeDesignator(XL16UParser.GraphEdgeDesignatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#predicateElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPredicateElement(XL16UParser.PredicateElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#predicateExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPredicateExpression(XL16UParser.PredicateExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#graphBranch}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGraphBranch(XL16UParser.GraphBranchContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#assignment}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAssignment(XL16UParser.AssignmentContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#deferredAssignment}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDeferredAssignment(XL16UParser.DeferredAssignmentContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#incrementStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIncrementStatement(XL16UParser.IncrementStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#assignableTarget}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAssignableTarget(XL16UParser.AssignableTargetContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#forInit}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitForInit(XL16UParser.ForInitContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#forUpdate}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitForUpdate(XL16UParser.ForUpdateContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#forRangeBoundExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitForRangeBoundExpression(XL16UParser.ForRangeBoundExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#incrementOperator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIncrementOperator(XL16UParser.IncrementOperatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#assignmentOperator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAssignmentOperator(XL16UParser.AssignmentOperatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#deferredAssignmentOperator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDeferredAssignmentOperator(XL16UParser.DeferredAssignmentOperatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#expression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExpression(XL16UParser.ExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#monitorSignatureExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMonitorSignatureExpression(XL16UParser.MonitorSignatureExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#lambdaExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLambdaExpression(XL16UParser.LambdaExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#assignmentExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAssignmentExpression(XL16UParser.AssignmentExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#conditionalExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitConditionalExpression(XL16UParser.ConditionalExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#guardExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGuardExpression(XL16UParser.GuardExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#logicalOrExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLogicalOrExpression(XL16UParser.LogicalOrExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#logicalAndExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLogicalAndExpression(XL16UParser.LogicalAndExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#bitwiseOrExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBitwiseOrExpression(XL16UParser.BitwiseOrExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#bitwiseXorExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBitwiseXorExpression(XL16UParser.BitwiseXorExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#bitwiseAndExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBitwiseAndExpression(XL16UParser.BitwiseAndExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#equalityExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEqualityExpression(XL16UParser.EqualityExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#comparisonExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitComparisonExpression(XL16UParser.ComparisonExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#edgeExpressionOperator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEdgeExpressionOperator(XL16UParser.EdgeExpressionOperatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#shiftExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitShiftExpression(XL16UParser.ShiftExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#additiveExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAdditiveExpression(XL16UParser.AdditiveExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#multiplicativeExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMultiplicativeExpression(XL16UParser.MultiplicativeExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#powerExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPowerExpression(XL16UParser.PowerExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#unaryExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnaryExpression(XL16UParser.UnaryExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#postfixExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPostfixExpression(XL16UParser.PostfixExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#castExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCastExpression(XL16UParser.CastExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#castTarget}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCastTarget(XL16UParser.CastTargetContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#primaryExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrimaryExpression(XL16UParser.PrimaryExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#atomExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAtomExpression(XL16UParser.AtomExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#rangeExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRangeExpression(XL16UParser.RangeExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#commaExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCommaExpression(XL16UParser.CommaExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#commaExpressionElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCommaExpressionElement(XL16UParser.CommaExpressionElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#newExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNewExpression(XL16UParser.NewExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#qualifiedNewExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQualifiedNewExpression(XL16UParser.QualifiedNewExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#qualifiedThisExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQualifiedThisExpression(XL16UParser.QualifiedThisExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#qualifiedSuperExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQualifiedSuperExpression(XL16UParser.QualifiedSuperExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#callExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCallExpression(XL16UParser.CallExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#quoteExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuoteExpression(XL16UParser.QuoteExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#dollarExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDollarExpression(XL16UParser.DollarExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#constructorExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitConstructorExpression(XL16UParser.ConstructorExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#constructorPostfixSuffix}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitConstructorPostfixSuffix(XL16UParser.ConstructorPostfixSuffixContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#arrayLiteral}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArrayLiteral(XL16UParser.ArrayLiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#arrayInitializerList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArrayInitializerList(XL16UParser.ArrayInitializerListContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#arrayCreationSuffix}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArrayCreationSuffix(XL16UParser.ArrayCreationSuffixContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#dimensionExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDimensionExpression(XL16UParser.DimensionExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#queryExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQueryExpression(XL16UParser.QueryExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#queryPattern}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQueryPattern(XL16UParser.QueryPatternContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#queryElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQueryElement(XL16UParser.QueryElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#queryExtentVisibility}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQueryExtentVisibility(XL16UParser.QueryExtentVisibilityContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#queryVariableDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQueryVariableDeclaration(XL16UParser.QueryVariableDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#bracketPredicate}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBracketPredicate(XL16UParser.BracketPredicateContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#argumentList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArgumentList(XL16UParser.ArgumentListContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#indexedExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndexedExpression(XL16UParser.IndexedExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#classLiteral}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitClassLiteral(XL16UParser.ClassLiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#postfixSuffix}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPostfixSuffix(XL16UParser.PostfixSuffixContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#indexSuffix}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndexSuffix(XL16UParser.IndexSuffixContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#quantityLiteral}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuantityLiteral(XL16UParser.QuantityLiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#literal}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLiteral(XL16UParser.LiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#rangeContract}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRangeContract(XL16UParser.RangeContractContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#arrayMarker}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArrayMarker(XL16UParser.ArrayMarkerContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#physicalAnnotation}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPhysicalAnnotation(XL16UParser.PhysicalAnnotationContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#preferredUnit}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPreferredUnit(XL16UParser.PreferredUnitContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#unitExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnitExpression(XL16UParser.UnitExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#unitFactor}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnitFactor(XL16UParser.UnitFactorContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#unitPrimary}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnitPrimary(XL16UParser.UnitPrimaryContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#numericType}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNumericType(XL16UParser.NumericTypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#declarationType}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDeclarationType(XL16UParser.DeclarationTypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#qualifiedType}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQualifiedType(XL16UParser.QualifiedTypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#typeArguments}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeArguments(XL16UParser.TypeArgumentsContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#typeParameters}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeParameters(XL16UParser.TypeParametersContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#typeParameter}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeParameter(XL16UParser.TypeParameterContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#typeArgument}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeArgument(XL16UParser.TypeArgumentContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#typeArgumentName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeArgumentName(XL16UParser.TypeArgumentNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#qualifiedIdentifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQualifiedIdentifier(XL16UParser.QualifiedIdentifierContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#xlIdentifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitXlIdentifier(XL16UParser.XlIdentifierContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#identifierName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIdentifierName(XL16UParser.IdentifierNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link XL16UParser#modifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitModifier(XL16UParser.ModifierContext ctx);
}
