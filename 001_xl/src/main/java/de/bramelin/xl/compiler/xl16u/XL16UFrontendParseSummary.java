/*
 * Holds an immutable set of non-negative counts that describe one frontend parse: the route taken,
 * the token count, source-structure counts, statement-level counts, typed AST counts, typed AST
 * owner counts and a nested construct-family summary. Callers build it only through the static
 * factories. none() gives an all-zero summary flagged as not parsed by the selected frontend, and
 * of() calls the private constructor directly. Each wider factory fills more counts and forwards
 * to the next, ending in ofWithSourceStructureTypedAstOwnersAndConstructFamilies, which calls the
 * constructor. The constructor checks every count and both object references. Getters read the
 * stored values, except a few that combine counts, delegate to the family summary or compare
 * against zero.
 */
package de.bramelin.xl.compiler.xl16u;

public final class XL16UFrontendParseSummary {
	
	
	/**
	 * Route the parse went through; it is required to be non-null, and getRouteId exposes its enum
	 * constant name.
	 */
	private final XL16UFrontendRouteGate.Route route;
	
	/**
	 * Token count; hasTokenCount only tests whether it is above zero.
	 */
	private final int tokenCount;
	
	/**
	 * The source-structure counts from here through rewriteRuleCount stay zero for summaries built
	 * by of or ofWithTypedAst, since those factories take no such arguments.
	 */
	private final int packageCount;
	
	private final int importCount;
	
	private final int annotationCount;
	
	private final int classCount;
	
	private final int interfaceCount;
	
	private final int enumCount;
	
	private final int constructorCount;
	
	private final int rewriteRuleCount;
	
	/**
	 * The statement-level counts from aliasCount through callableCount are accepted by every
	 * factory except none.
	 */
	private final int aliasCount;
	
	private final int declarationCount;
	
	private final int statementCount;
	
	private final int controlCount;
	
	private final int incrementCount;
	
	private final int callCount;
	
	private final int castCount;
	
	private final int rangeCount;
	
	private final int callableCount;
	
	/**
	 * Only typedAstNodeCount decides hasTypedAstFacts; the other typed AST counts play no part in
	 * it.
	 */
	private final int typedAstNodeCount;
	
	/**
	 * Only the source-structure factories can set this count; ofWithTypedAst passes zero for it.
	 */
	private final int typedAstClassCount;
	
	private final int typedAstAliasCount;
	
	private final int typedAstDeclarationCount;
	
	private final int typedAstCallCount;
	
	private final int typedAstCastCount;
	
	private final int typedAstRangeCount;
	
	/**
	 * Stored separately from typedAstModuleCount, but getTypedAstCallableCount reports the sum of
	 * the two, while getTypedAstFunctionCount returns this field alone.
	 */
	private final int typedAstCallableCount;
	
	private final int typedAstModuleCount;
	
	private final int typedAstInterfaceCount;
	
	private final int typedAstEnumCount;
	
	private final int typedAstConstructorCount;
	
	private final int typedAstRewriteRuleCount;
	
	/**
	 * The owner counts from here through typedAstPhysicalValueOwnerCount can be non-zero only when
	 * the summary is built through ofWithSourceStructureTypedAstAndOwners or the
	 * construct-families factory; every narrower factory forwards zero.
	 */
	private final int typedAstSemanticOwnerCount;
	
	private final int typedAstLoweringOwnerCount;
	
	private final int typedAstExpressionOwnerCount;
	
	private final int typedAstGraphOwnerCount;
	
	private final int typedAstPhysicalValueOwnerCount;
	
	/**
	 * Never null after construction; factories that take no family summary store the shared
	 * all-zero instance from none(), so the delegating getters then return zero.
	 */
	private final XL16UFrontendTypedAstConstructFamilySummary typedAstConstructFamilySummary;
	
	/**
	 * False only for summaries from none(); every other factory passes true.
	 */
	private final boolean parsedBySelectedFrontend;

	/**
	 * Builds a placeholder for a route that produced no parse facts: all 36 counts are zero, the
	 * construct-family summary is empty and parsedBySelectedFrontend is false. The route still
	 * goes through the constructor's null check.
	 */
	public static XL16UFrontendParseSummary none(XL16UFrontendRouteGate.Route route) {
		return new XL16UFrontendParseSummary(route, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, XL16UFrontendTypedAstConstructFamilySummary.none(), false);
	}

	/**
	 * Records only the token and statement-level counts. Every source-structure, typed AST and
	 * owner count is zero and the family summary is empty, yet the summary is flagged as parsed by
	 * the selected frontend.
	 */
	public static XL16UFrontendParseSummary of(
			XL16UFrontendRouteGate.Route route,
			int tokenCount,
			int aliasCount,
			int declarationCount,
			int statementCount,
			int controlCount,
			int incrementCount,
			int callCount,
			int castCount,
			int rangeCount,
			int callableCount) {
		// Calls the constructor directly instead of chaining through the wider factories, so these
		// positional zeros must line up with the constructor's own parameter order.
		return new XL16UFrontendParseSummary(
				route,
				tokenCount,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				aliasCount,
				declarationCount,
				statementCount,
				controlCount,
				incrementCount,
				callCount,
				castCount,
				rangeCount,
				callableCount,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				XL16UFrontendTypedAstConstructFamilySummary.none(),
				true);
	}

	/**
	 * Adds typed AST counts to the statement-level ones. The source-structure counts, the typed
	 * AST class, interface, enum, constructor and rewrite-rule counts, and all five owner counts
	 * are left at zero.
	 */
	public static XL16UFrontendParseSummary ofWithTypedAst(
			XL16UFrontendRouteGate.Route route,
			int tokenCount,
			int aliasCount,
			int declarationCount,
			int statementCount,
			int controlCount,
			int incrementCount,
			int callCount,
			int castCount,
			int rangeCount,
			int callableCount,
			int typedAstNodeCount,
			int typedAstAliasCount,
			int typedAstDeclarationCount,
			int typedAstCallCount,
			int typedAstCastCount,
			int typedAstRangeCount,
			int typedAstCallableCount,
			int typedAstModuleCount) {
		// The zero after typedAstNodeCount fills the typedAstClassCount slot of the wider factory.
		// The nine trailing zeros fill its four remaining typed AST counts and its five owner
		// counts.
		return ofWithSourceStructureTypedAstAndOwners(
				route,
				tokenCount,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				aliasCount,
				declarationCount,
				statementCount,
				controlCount,
				incrementCount,
				callCount,
				castCount,
				rangeCount,
				callableCount,
				typedAstNodeCount,
				0,
				typedAstAliasCount,
				typedAstDeclarationCount,
				typedAstCallCount,
				typedAstCastCount,
				typedAstRangeCount,
				typedAstCallableCount,
				typedAstModuleCount,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0);
	}

	/**
	 * Takes every count except the five owner counts, which it forwards as zero.
	 */
	public static XL16UFrontendParseSummary ofWithSourceStructureAndTypedAst(
			XL16UFrontendRouteGate.Route route,
			int tokenCount,
			int packageCount,
			int importCount,
			int annotationCount,
			int classCount,
			int interfaceCount,
			int enumCount,
			int constructorCount,
			int rewriteRuleCount,
			int aliasCount,
			int declarationCount,
			int statementCount,
			int controlCount,
			int incrementCount,
			int callCount,
			int castCount,
			int rangeCount,
			int callableCount,
			int typedAstNodeCount,
			int typedAstClassCount,
			int typedAstAliasCount,
			int typedAstDeclarationCount,
			int typedAstCallCount,
			int typedAstCastCount,
			int typedAstRangeCount,
			int typedAstCallableCount,
			int typedAstModuleCount,
			int typedAstInterfaceCount,
			int typedAstEnumCount,
			int typedAstConstructorCount,
			int typedAstRewriteRuleCount) {
		return ofWithSourceStructureTypedAstAndOwners(
				route,
				tokenCount,
				packageCount,
				importCount,
				annotationCount,
				classCount,
				interfaceCount,
				enumCount,
				constructorCount,
				rewriteRuleCount,
				aliasCount,
				declarationCount,
				statementCount,
				controlCount,
				incrementCount,
				callCount,
				castCount,
				rangeCount,
				callableCount,
				typedAstNodeCount,
				typedAstClassCount,
				typedAstAliasCount,
				typedAstDeclarationCount,
				typedAstCallCount,
				typedAstCastCount,
				typedAstRangeCount,
				typedAstCallableCount,
				typedAstModuleCount,
				typedAstInterfaceCount,
				typedAstEnumCount,
				typedAstConstructorCount,
				typedAstRewriteRuleCount,
				0,
				0,
				0,
				0,
				0);
	}

	/**
	 * Takes every count but no construct-family summary, so it supplies the shared empty instance
	 * in its place.
	 */
	public static XL16UFrontendParseSummary ofWithSourceStructureTypedAstAndOwners(
			XL16UFrontendRouteGate.Route route,
			int tokenCount,
			int packageCount,
			int importCount,
			int annotationCount,
			int classCount,
			int interfaceCount,
			int enumCount,
			int constructorCount,
			int rewriteRuleCount,
			int aliasCount,
			int declarationCount,
			int statementCount,
			int controlCount,
			int incrementCount,
			int callCount,
			int castCount,
			int rangeCount,
			int callableCount,
			int typedAstNodeCount,
			int typedAstClassCount,
			int typedAstAliasCount,
			int typedAstDeclarationCount,
			int typedAstCallCount,
			int typedAstCastCount,
			int typedAstRangeCount,
			int typedAstCallableCount,
			int typedAstModuleCount,
			int typedAstInterfaceCount,
			int typedAstEnumCount,
			int typedAstConstructorCount,
			int typedAstRewriteRuleCount,
			int typedAstSemanticOwnerCount,
			int typedAstLoweringOwnerCount,
			int typedAstExpressionOwnerCount,
			int typedAstGraphOwnerCount,
			int typedAstPhysicalValueOwnerCount) {
		return ofWithSourceStructureTypedAstOwnersAndConstructFamilies(
				route,
				tokenCount,
				packageCount,
				importCount,
				annotationCount,
				classCount,
				interfaceCount,
				enumCount,
				constructorCount,
				rewriteRuleCount,
				aliasCount,
				declarationCount,
				statementCount,
				controlCount,
				incrementCount,
				callCount,
				castCount,
				rangeCount,
				callableCount,
				typedAstNodeCount,
				typedAstClassCount,
				typedAstAliasCount,
				typedAstDeclarationCount,
				typedAstCallCount,
				typedAstCastCount,
				typedAstRangeCount,
				typedAstCallableCount,
				typedAstModuleCount,
				typedAstInterfaceCount,
				typedAstEnumCount,
				typedAstConstructorCount,
				typedAstRewriteRuleCount,
				typedAstSemanticOwnerCount,
				typedAstLoweringOwnerCount,
				typedAstExpressionOwnerCount,
				typedAstGraphOwnerCount,
				typedAstPhysicalValueOwnerCount,
				XL16UFrontendTypedAstConstructFamilySummary.none());
	}

	/**
	 * Widest factory, and the end of the chain used by every factory other than none and of. It is
	 * the only one that lets a caller pass a construct-family summary.
	 */
	public static XL16UFrontendParseSummary ofWithSourceStructureTypedAstOwnersAndConstructFamilies(
			XL16UFrontendRouteGate.Route route,
			int tokenCount,
			int packageCount,
			int importCount,
			int annotationCount,
			int classCount,
			int interfaceCount,
			int enumCount,
			int constructorCount,
			int rewriteRuleCount,
			int aliasCount,
			int declarationCount,
			int statementCount,
			int controlCount,
			int incrementCount,
			int callCount,
			int castCount,
			int rangeCount,
			int callableCount,
			int typedAstNodeCount,
			int typedAstClassCount,
			int typedAstAliasCount,
			int typedAstDeclarationCount,
			int typedAstCallCount,
			int typedAstCastCount,
			int typedAstRangeCount,
			int typedAstCallableCount,
			int typedAstModuleCount,
			int typedAstInterfaceCount,
			int typedAstEnumCount,
			int typedAstConstructorCount,
			int typedAstRewriteRuleCount,
			int typedAstSemanticOwnerCount,
			int typedAstLoweringOwnerCount,
			int typedAstExpressionOwnerCount,
			int typedAstGraphOwnerCount,
			int typedAstPhysicalValueOwnerCount,
			XL16UFrontendTypedAstConstructFamilySummary typedAstConstructFamilySummary) {
		// Reorders the typed AST arguments to match the constructor: typedAstClassCount moves from
		// just after typedAstNodeCount to just after typedAstModuleCount. Every argument here is
		// an int, so a shifted position would still compile and store counts in the wrong fields.
		return new XL16UFrontendParseSummary(
				route,
				tokenCount,
				packageCount,
				importCount,
				annotationCount,
				classCount,
				interfaceCount,
				enumCount,
				constructorCount,
				rewriteRuleCount,
				aliasCount,
				declarationCount,
				statementCount,
				controlCount,
				incrementCount,
				callCount,
				castCount,
				rangeCount,
				callableCount,
				typedAstNodeCount,
				typedAstAliasCount,
				typedAstDeclarationCount,
				typedAstCallCount,
				typedAstCastCount,
				typedAstRangeCount,
				typedAstCallableCount,
				typedAstModuleCount,
				typedAstClassCount,
				typedAstInterfaceCount,
				typedAstEnumCount,
				typedAstConstructorCount,
				typedAstRewriteRuleCount,
				typedAstSemanticOwnerCount,
				typedAstLoweringOwnerCount,
				typedAstExpressionOwnerCount,
				typedAstGraphOwnerCount,
				typedAstPhysicalValueOwnerCount,
				typedAstConstructFamilySummary,
				true);
	}

	/**
	 * Private, so the factories are the only way in. Checks run in assignment order, so when
	 * several counts are negative the exception names the first one assigned, for example
	 * packageCount before callCount.
	 */
	private XL16UFrontendParseSummary(
			XL16UFrontendRouteGate.Route route,
			int tokenCount,
			int packageCount,
			int importCount,
			int annotationCount,
			int classCount,
			int interfaceCount,
			int enumCount,
			int constructorCount,
			int rewriteRuleCount,
			int aliasCount,
			int declarationCount,
			int statementCount,
			int controlCount,
			int incrementCount,
			int callCount,
			int castCount,
			int rangeCount,
			int callableCount,
			int typedAstNodeCount,
			int typedAstAliasCount,
			int typedAstDeclarationCount,
			int typedAstCallCount,
			int typedAstCastCount,
			int typedAstRangeCount,
			int typedAstCallableCount,
			int typedAstModuleCount,
			int typedAstClassCount,
			int typedAstInterfaceCount,
			int typedAstEnumCount,
			int typedAstConstructorCount,
			int typedAstRewriteRuleCount,
			int typedAstSemanticOwnerCount,
			int typedAstLoweringOwnerCount,
			int typedAstExpressionOwnerCount,
			int typedAstGraphOwnerCount,
			int typedAstPhysicalValueOwnerCount,
			XL16UFrontendTypedAstConstructFamilySummary typedAstConstructFamilySummary,
			boolean parsedBySelectedFrontend) {
		this.route = XL16UContracts.requireNotNull(route, "route");
		this.tokenCount = nonNegative(tokenCount, "tokenCount");
		this.packageCount = nonNegative(packageCount, "packageCount");
		this.importCount = nonNegative(importCount, "importCount");
		this.annotationCount = nonNegative(annotationCount, "annotationCount");
		this.classCount = nonNegative(classCount, "classCount");
		this.interfaceCount = nonNegative(interfaceCount, "interfaceCount");
		this.enumCount = nonNegative(enumCount, "enumCount");
		this.constructorCount = nonNegative(constructorCount, "constructorCount");
		this.rewriteRuleCount = nonNegative(rewriteRuleCount, "rewriteRuleCount");
		this.aliasCount = nonNegative(aliasCount, "aliasCount");
		this.declarationCount = nonNegative(declarationCount, "declarationCount");
		this.statementCount = nonNegative(statementCount, "statementCount");
		this.controlCount = nonNegative(controlCount, "controlCount");
		this.incrementCount = nonNegative(incrementCount, "incrementCount");
		this.callCount = nonNegative(callCount, "callCount");
		this.castCount = nonNegative(castCount, "castCount");
		this.rangeCount = nonNegative(rangeCount, "rangeCount");
		this.callableCount = nonNegative(callableCount, "callableCount");
		this.typedAstNodeCount = nonNegative(typedAstNodeCount, "typedAstNodeCount");
		this.typedAstClassCount = nonNegative(typedAstClassCount, "typedAstClassCount");
		this.typedAstAliasCount = nonNegative(typedAstAliasCount, "typedAstAliasCount");
		this.typedAstDeclarationCount = nonNegative(typedAstDeclarationCount, "typedAstDeclarationCount");
		this.typedAstCallCount = nonNegative(typedAstCallCount, "typedAstCallCount");
		this.typedAstCastCount = nonNegative(typedAstCastCount, "typedAstCastCount");
		this.typedAstRangeCount = nonNegative(typedAstRangeCount, "typedAstRangeCount");
		this.typedAstCallableCount = nonNegative(typedAstCallableCount, "typedAstCallableCount");
		this.typedAstModuleCount = nonNegative(typedAstModuleCount, "typedAstModuleCount");
		this.typedAstInterfaceCount = nonNegative(typedAstInterfaceCount, "typedAstInterfaceCount");
		this.typedAstEnumCount = nonNegative(typedAstEnumCount, "typedAstEnumCount");
		this.typedAstConstructorCount = nonNegative(typedAstConstructorCount, "typedAstConstructorCount");
		this.typedAstRewriteRuleCount = nonNegative(typedAstRewriteRuleCount, "typedAstRewriteRuleCount");
		this.typedAstSemanticOwnerCount = nonNegative(
				typedAstSemanticOwnerCount,
				"typedAstSemanticOwnerCount");
		this.typedAstLoweringOwnerCount = nonNegative(
				typedAstLoweringOwnerCount,
				"typedAstLoweringOwnerCount");
		this.typedAstExpressionOwnerCount = nonNegative(
				typedAstExpressionOwnerCount,
				"typedAstExpressionOwnerCount");
		this.typedAstGraphOwnerCount = nonNegative(
				typedAstGraphOwnerCount,
				"typedAstGraphOwnerCount");
		this.typedAstPhysicalValueOwnerCount = nonNegative(
				typedAstPhysicalValueOwnerCount,
				"typedAstPhysicalValueOwnerCount");
		// A summary without construct-family data must receive
		// XL16UFrontendTypedAstConstructFamilySummary.none() here, not null.
		this.typedAstConstructFamilySummary = XL16UContracts.requireNotNull(
				typedAstConstructFamilySummary,
				"typedAstConstructFamilySummary");
		this.parsedBySelectedFrontend = parsedBySelectedFrontend;
	}

	/**
	 * Returns the value unchanged so that each assignment can validate inline. Zero passes; -1 for
	 * castCount throws IllegalArgumentException with the message "castCount must be non-negative".
	 */
	private static int nonNegative(int value, String name) {
		if (value < 0) {
			throw new IllegalArgumentException(name + " must be non-negative");
		}
		return value;
	}

	public XL16UFrontendRouteGate.Route getRoute() {
		return route;
	}

	/**
	 * Returns the enum constant's name, which is "ANTLR" for the only route constant declared.
	 */
	public String getRouteId() {
		return route.name();
	}

	/**
	 * True for every summary except those built by none().
	 */
	public boolean parsedBySelectedFrontend() {
		return parsedBySelectedFrontend;
	}

	/**
	 * Strict positive test, so a parsed summary with zero tokens reports false, the same as one
	 * from none().
	 */
	public boolean hasTokenCount() {
		return tokenCount > 0;
	}

	public int getTokenCount() {
		return tokenCount;
	}

	public int getPackageCount() {
		return packageCount;
	}

	public int getImportCount() {
		return importCount;
	}

	public int getAnnotationCount() {
		return annotationCount;
	}

	public int getClassCount() {
		return classCount;
	}

	public int getInterfaceCount() {
		return interfaceCount;
	}

	public int getEnumCount() {
		return enumCount;
	}

	public int getConstructorCount() {
		return constructorCount;
	}

	public int getRewriteRuleCount() {
		return rewriteRuleCount;
	}

	public int getAliasCount() {
		return aliasCount;
	}

	public int getDeclarationCount() {
		return declarationCount;
	}

	public int getStatementCount() {
		return statementCount;
	}

	public int getControlCount() {
		return controlCount;
	}

	public int getIncrementCount() {
		return incrementCount;
	}

	public int getCallCount() {
		return callCount;
	}

	public int getCastCount() {
		return castCount;
	}

	public int getRangeCount() {
		return rangeCount;
	}

	public int getCallableCount() {
		return callableCount;
	}

	/**
	 * Looks only at typedAstNodeCount. A summary from of() always reports false, and one from
	 * ofWithTypedAst with a zero node count reports false even when its other typed AST counts are
	 * positive.
	 */
	public boolean hasTypedAstFacts() {
		return typedAstNodeCount > 0;
	}

	public int getTypedAstNodeCount() {
		return typedAstNodeCount;
	}

	public int getTypedAstClassCount() {
		return typedAstClassCount;
	}

	public int getTypedAstAliasCount() {
		return typedAstAliasCount;
	}

	public int getTypedAstDeclarationCount() {
		return typedAstDeclarationCount;
	}

	public int getTypedAstCallCount() {
		return typedAstCallCount;
	}

	public int getTypedAstCastCount() {
		return typedAstCastCount;
	}

	public int getTypedAstRangeCount() {
		return typedAstRangeCount;
	}

	/**
	 * Adds modules to functions: with 3 functions and 1 module this returns 4, while
	 * getTypedAstFunctionCount returns 3.
	 */
	public int getTypedAstCallableCount() {
		return typedAstCallableCount + typedAstModuleCount;
	}

	/**
	 * Returns the stored callable count without modules, the value that getTypedAstCallableCount
	 * adds typedAstModuleCount to.
	 */
	public int getTypedAstFunctionCount() {
		return typedAstCallableCount;
	}

	public int getTypedAstModuleCount() {
		return typedAstModuleCount;
	}

	public int getTypedAstInterfaceCount() {
		return typedAstInterfaceCount;
	}

	public int getTypedAstEnumCount() {
		return typedAstEnumCount;
	}

	public int getTypedAstConstructorCount() {
		return typedAstConstructorCount;
	}

	public int getTypedAstRewriteRuleCount() {
		return typedAstRewriteRuleCount;
	}

	public int getTypedAstSemanticOwnerCount() {
		return typedAstSemanticOwnerCount;
	}

	public int getTypedAstLoweringOwnerCount() {
		return typedAstLoweringOwnerCount;
	}

	public int getTypedAstExpressionOwnerCount() {
		return typedAstExpressionOwnerCount;
	}

	public int getTypedAstGraphOwnerCount() {
		return typedAstGraphOwnerCount;
	}

	public int getTypedAstPhysicalValueOwnerCount() {
		return typedAstPhysicalValueOwnerCount;
	}

	/**
	 * Returned as stored; the eight getters below read their counts from this object.
	 */
	public XL16UFrontendTypedAstConstructFamilySummary getTypedAstConstructFamilySummary() {
		return typedAstConstructFamilySummary;
	}

	/**
	 * Delegates to the family summary, so, like the seven getters after it, it returns zero
	 * whenever the summary was built without family data.
	 */
	public int getTypedAstIntrinsicCallOwnerCount() {
		return typedAstConstructFamilySummary.getIntrinsicCallOwnerCount();
	}

	public int getTypedAstAggregateCallOwnerCount() {
		return typedAstConstructFamilySummary.getAggregateCallOwnerCount();
	}

	public int getTypedAstForeignBoundaryCallOwnerCount() {
		return typedAstConstructFamilySummary.getForeignBoundaryCallOwnerCount();
	}

	public int getTypedAstPlainCallOwnerCount() {
		return typedAstConstructFamilySummary.getPlainCallOwnerCount();
	}

	public int getTypedAstNormalizableQuantityOwnerCount() {
		return typedAstConstructFamilySummary.getNormalizableQuantityOwnerCount();
	}

	public int getTypedAstLiteralRangeOwnerCount() {
		return typedAstConstructFamilySummary.getLiteralRangeOwnerCount();
	}

	public int getTypedAstBranchedGraphOwnerCount() {
		return typedAstConstructFamilySummary.getBranchedGraphOwnerCount();
	}

	public int getTypedAstRewriteGraphElementPayloadCount() {
		return typedAstConstructFamilySummary.getRewriteGraphElementPayloadCount();
	}
	
	
}
