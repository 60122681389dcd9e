package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierUtil;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticRules;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticViolation;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class XL16UNumericRangeFrontend {


	/**
	 * This returns null when the type or literal is absent, when the literal does not parse, or
	 * when its value is zero, so no infinite reciprocal is produced. Only DOUBLE stays DOUBLE;
	 * every other type produces a FLOAT literal. For example, an int literal 4 yields 1.0 / 4.0 =
	 * 0.25, formatted by FLOAT.
	 */
	private static String reciprocalLiteral(XL16UNumericType type, String literal) {
		if (!isPresent(type) || !isPresent(literal)) {
			return null;
		}

		Number value = type.parseLiteral(literal);
		if (!isPresent(value)) {
			return null;
		}
		double doubleValue = value.doubleValue();
		if (doubleValue == 0.0d) {
			return null;
		}
		XL16UNumericType resultType = type == XL16UNumericType.DOUBLE ? XL16UNumericType.DOUBLE : XL16UNumericType.FLOAT;
		return resultType.formatLiteral(resultType.asNumber(1.0d / doubleValue));
	}

	private static boolean foreignOrdinaryCall(XL16UCallExpressionSyntax syntax) {
		String calleeText = syntax.getCalleeText();
		return syntax.getKind() == XL16UCallExpressionSyntax.Kind.ORDINARY_CALL
				&& isQualifiedCallee(calleeText);
	}

	private static ExpressionRewrite rewriteCallExpression(String expression, int globalOffset, int localOffset,
		XL16UCallExpressionSyntax syntax, Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
		XL16UAliasRegistry aliasRegistry, Collection<String> rangeTypeNames,
		XL16UValueContract expectedTargetContract, List<List<VisibleSymbol>> visibleScopes,
		XL16UCallableRegistry callableRegistry, List<XL16UCallExpressionSite> callExpressions,
		List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites, List<XL16UCastExpressionSite> castExpressions) {
		List<XL16UCallExpressionSyntax.Argument> arguments = syntax.getArguments();
		String calleeText = syntax.getCalleeText();
		boolean ordinaryCall = syntax.getKind() == XL16UCallExpressionSyntax.Kind.ORDINARY_CALL;
		boolean qualifiedCall = isQualifiedCallee(calleeText);
		// The first resolution passes only an array of nulls, one per argument, because no
		// argument contract is known yet. It therefore narrows by name and arity alone. Only
		// unqualified ordinary calls are resolved, and only when a registry is present; every
		// other call keeps a null resolution.
		XL16UCallableRegistry.InvocationResolution familyResolution = (isPresent(callableRegistry)
				&& ordinaryCall && !qualifiedCall)
				? callableRegistry.resolveInvocation(calleeText,
					new XL16UValueContract[arguments.size()])
				: null;
		XL16UCallableSignature knownCallable = selectedCallableOf(familyResolution);
		ArrayList<ExpressionRewrite> argumentRewrites = new ArrayList<>();
		ArrayList<XL16UValueContract> argumentContracts = new ArrayList<>();
		ArrayList<XL16UCallableRegistry.InvocationArgument> invocationArguments =
				new ArrayList<>();
		int argumentCount = arguments.size();
		// This keeps the caller's list, because the diagnostics variable may be swapped for a
		// provisional list below. Every path that reports to the caller must add to this saved
		// list.
		RecognitionExceptionList existingDiagnostics = diagnostics;
		boolean familyDiagnosticPass = isPresent(familyResolution)
				&& familyResolution.getFamily().size() > 1;
		// With more than one overload, the first argument pass writes its site records into
		// throwaway lists rather than the caller's lists. The second pass against the selected
		// member then records each site exactly once. Error exits copy these provisional records
		// across, because no second pass runs on those paths.
		List<XL16UCallExpressionSite> callRecordSink =
				familyDiagnosticPass ? new ArrayList<XL16UCallExpressionSite>() : callExpressions;
		List<XL16UForeignBoundaryCallSite> foreignCallRecordSink =
				familyDiagnosticPass
						? new ArrayList<XL16UForeignBoundaryCallSite>() : foreignBoundaryCallSites;
		List<XL16UCastExpressionSite> castRecordSink =
				familyDiagnosticPass ? new ArrayList<XL16UCastExpressionSite>() : castExpressions;
		if (familyDiagnosticPass) {
			// Nested calls are rewritten before this call can choose a member from
			// an overloaded family.  The first rewrite may therefore produce
			// family-selection diagnostics for expression-level casts.  Keep that
			// diagnostic pass provisional, so the diagnostic is reported exactly once
			// after the final member has selected the real evaluation context.
			diagnostics = new RecognitionExceptionList();
		}

		for (int argumentIndex = 0; argumentIndex < argumentCount; argumentIndex++) {
			XL16UCallExpressionSyntax.Argument argument = arguments.get(argumentIndex);
			XL16UValueContract argumentTargetContract = expectedArgumentContract(
				familyDiagnosticPass, syntax, knownCallable, argumentIndex);
			ExpressionRewrite rewrite = rewriteExpressionForTarget(
				argument.getText(),
				localOffset + argument.getStartOffset(),
				input,
				options,
				diagnostics,
				aliasRegistry,
				rangeTypeNames,
				argumentTargetContract,
				visibleScopes,
				callableRegistry,
				callRecordSink,
				foreignCallRecordSink,
				castRecordSink);
			argumentRewrites.add(rewrite);
			argumentContracts.add(rewrite.resultContract);
			// Exactly one invocation argument is added per argument, so its index stays aligned
			// with the parameter index. A resolved contract is preferred, then the rewrite's hint,
			// then an explicit unresolved marker.
			if (isPresent(rewrite.resultContract)) {
				invocationArguments.add(
						XL16UCallableRegistry.InvocationArgument.resolved(rewrite.resultContract));
			} else if (isPresent(rewrite.invocationArgumentHint)) {
				invocationArguments.add(rewrite.invocationArgumentHint);
			} else {
				invocationArguments.add(
						XL16UCallableRegistry.InvocationArgument.unresolved());
			}
		}

		if (familyDiagnosticPass) {
			// Any error from the first pass stops overload selection. The call is still rebuilt
			// from the first-pass rewrites, without a selected callable and without a result
			// contract.
			if (diagnostics.containsErrors()) {
				// If the nested expression is already ill-formed, there is no reliable
				// argument list for overload selection.  Keep the nested diagnostics
				// and retain only the provisional site records.
				if (isPresent(callExpressions)) {
					callExpressions.addAll(callRecordSink);
				}
				if (isPresent(castExpressions)) {
					castExpressions.addAll(castRecordSink);
				}
				if (isPresent(foreignBoundaryCallSites)) {
					foreignBoundaryCallSites.addAll(foreignCallRecordSink);
				}
				existingDiagnostics.addAll(diagnostics);
				String callText = rebuildCallExpression(syntax, argumentRewrites, null);
				return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
			}
			// The second resolution uses the argument contracts from the first pass. The
			// resolution and the selected callable are replaced before the second pass reads them.
			familyResolution = callableRegistry.resolveInvocation(
				calleeText,
				invocationArguments.toArray(
						new XL16UCallableRegistry.InvocationArgument[invocationArguments.size()]));
			knownCallable = selectedCallableOf(familyResolution);
			// Only a resolution that requires dedicated handling can end in an ambiguity or
			// no-match error. Otherwise the selected callable, which may be null, is used as is.
			if (isPresent(familyResolution)
					&& familyResolution.requiresDedicatedResolution()) {
				if (familyResolution.isAmbiguous()) {
					XL16UOffsetRange callRange = syntax.getSourceRange().shift(localOffset);
					if (isPresent(callExpressions)) {
						callExpressions.addAll(callRecordSink);
					}
					if (isPresent(castExpressions)) {
						castExpressions.addAll(castRecordSink);
					}
					if (isPresent(foreignBoundaryCallSites)) {
						foreignBoundaryCallSites.addAll(foreignCallRecordSink);
					}
					existingDiagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-CALL-OVERLOAD-AMBIGUOUS",
							"call.boundary",
							"The XL 1.6U overload family for '" + calleeText
									+ "' remains ambiguous for the supplied argument contracts.",
							XL16UDiagnosticFactory.createHint(options,
								"Add an explicit cast or choose arguments whose XL 1.6U physical " +
								"contracts identify exactly one callable."),
							null),
						input,
						callRange));
					String callText = rebuildCallExpression(syntax, argumentRewrites, null);
					return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
				}
				if (!isPresent(knownCallable)) {
					XL16UOffsetRange callRange = syntax.getSourceRange().shift(localOffset);
					if (isPresent(callExpressions)) {
						callExpressions.addAll(callRecordSink);
					}
					if (isPresent(castExpressions)) {
						castExpressions.addAll(castRecordSink);
					}
					if (isPresent(foreignBoundaryCallSites)) {
						foreignBoundaryCallSites.addAll(foreignCallRecordSink);
					}
					existingDiagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-CALL-OVERLOAD-NO-MATCH",
							"call.boundary",
							"No XL 1.6U callable overload named '" + calleeText
									+ "' accepts the supplied argument contracts.",
							XL16UDiagnosticFactory.createHint(options,
								XL16UDidYouMean.hint(calleeText, callableRegistry.names(),
									"Adjust the argument physical contracts, or add an explicit cast " +
									"to the intended XL 1.6U overload.")),
							null),
						input,
						callRange));
					String callText = rebuildCallExpression(syntax, argumentRewrites, null);
					return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
				}
			}
			// Provisional diagnostics that contain no errors, such as warnings, are dropped here.
			// The second pass sends its diagnostics straight to the caller's list.
			diagnostics = existingDiagnostics;
			// Re-run only the arguments against the selected member.  This emits exact
			// cast diagnostics for that member without duplicating provisional records.
			argumentRewrites.clear();
			argumentContracts.clear();
			for (int argumentIndex = 0; argumentIndex < argumentCount; argumentIndex++) {
				XL16UCallExpressionSyntax.Argument argument = arguments.get(argumentIndex);
				XL16UValueContract argumentTargetContract =
						expectedArgumentContract(false, syntax, knownCallable, argumentIndex);
				ExpressionRewrite rewrite = rewriteExpressionForTarget(
					argument.getText(),
					localOffset + argument.getStartOffset(),
					input,
					options,
					diagnostics,
					aliasRegistry,
					rangeTypeNames,
					argumentTargetContract,
					visibleScopes,
					callableRegistry,
					callExpressions,
					foreignBoundaryCallSites,
					castExpressions);
				argumentRewrites.add(rewrite);
				argumentContracts.add(rewrite.resultContract);
			}
		}

		// An unknown unqualified name is reported only in a unit-aware context, meaning a physical
		// target or a physical argument, and only when a close name exists. Without a suggestion
		// the call falls through and is emitted unchanged.
		if (ordinaryCall && !qualifiedCall
				&& !callableRegistry.containsName(calleeText)
				&& hasXL16USensitiveCallContext(expectedTargetContract, argumentContracts)) {
			String suggestion = XL16UDidYouMean.suggest(calleeText, callableRegistry.names());
			if (isPresent(suggestion)) {
				XL16UOffsetRange callRange = syntax.getSourceRange().shift(localOffset);
				diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
						XLDiagnosticSeverity.ERROR,
						"XL16U-CALL-UNKNOWN-NAME",
						"call.boundary",
						"No XL 1.6U callable named '" + calleeText
								+ "' is visible in this physical expression context.",
						XL16UDiagnosticFactory.createHint(options,
							"Did you mean '" + suggestion
									+ "'? Rename the call, or declare the callable before using it in a " +
									"unit/range-aware expression."),
						null),
					input,
					callRange));
				String callText = rebuildCallExpression(syntax, argumentRewrites, null);
				return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
			}
		}

		// Only this successful path passes the selected callable to the rebuild step. Every error
		// path rebuilds with null.
		String callText = rebuildCallExpression(syntax, argumentRewrites, knownCallable);
		// Vecmath lowering is tried before dispatching on the call kind. It returns null whenever
		// the call is not one of its recognised forms.
		ExpressionRewrite vecmath = lowerVecmathOperationCall(
			expression,
			globalOffset,
			localOffset,
			syntax,
			callText,
			visibleScopes,
			argumentContracts,
			input,
			options,
			diagnostics);
		if (isPresent(vecmath)) {
			return vecmath;
		}

		switch (syntax.getKind()) {
			case INTRINSIC_CALL:
				return lowerIntrinsicCall(
					expression,
					globalOffset,
					localOffset,
					syntax,
					callText,
					argumentContracts,
					input,
					options,
					diagnostics,
					visibleScopes);
			case AGGREGATE_CALL:
				return lowerAggregateCall(
					expression,
					globalOffset,
					localOffset,
					syntax,
					callText,
					argumentContracts,
					input,
					options,
					diagnostics,
					callableRegistry);
			case ORDINARY_CALL:
			default:
				// A selected callable takes precedence over the qualified-call path. Anything left
				// over is emitted unchanged, without a contract.
				if (isPresent(knownCallable)) {
					return lowerKnownCallableCall(
						expression,
						globalOffset,
						localOffset,
						syntax,
						callText,
						argumentRewrites,
						argumentContracts,
						knownCallable,
						input,
						options,
						diagnostics);
				}
				if (qualifiedCall) {
					return lowerForeignCall(
						expression,
						globalOffset,
						localOffset,
						syntax,
						callText,
						argumentContracts,
						expectedTargetContract,
						input,
						options,
						diagnostics);
				}
				return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
		}
	}

	/**
	 * Any dot makes a callee qualified, for example "this.f" or "a.b.set".
	 */
	private static boolean isQualifiedCallee(String calleeText) {
		return isPresent(calleeText) && calleeText.indexOf('.') >= 0;
	}

	/**
	 * Null contracts are skipped. With no physical target and no physical argument, including an
	 * empty argument list, the result is false.
	 */
	private static boolean hasXL16USensitiveCallContext(XL16UValueContract expectedTargetContract,
		List<XL16UValueContract> argumentContracts) {
		if (isPresent(expectedTargetContract) && expectedTargetContract.isPhysical()) {
			return true;
		}
		for (XL16UValueContract contract : argumentContracts) {
			if (isPresent(contract) && contract.isPhysical()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null list counts as unknown, while an empty list counts as fully known.
	 */
	private static boolean allContractsKnown(List<XL16UValueContract> contracts) {
		if (!isPresent(contracts)) {
			return false;
		}
		for (XL16UValueContract contract : contracts) {
			if (!isPresent(contract)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only ordinary calls are considered. A qualified callee can only match the setter form, and
	 * unqualified callees are matched by exact name.
	 */
	private static ExpressionRewrite lowerVecmathOperationCall(String expression, int globalOffset, int localOffset,
		XL16UCallExpressionSyntax syntax, String callText, List<List<VisibleSymbol>> visibleScopes,
		List<XL16UValueContract> argumentContracts, Input input, CompilerOptions options,
		RecognitionExceptionList diagnostics) {
		if (syntax.getKind() != XL16UCallExpressionSyntax.Kind.ORDINARY_CALL) {
			return null;
		}
		String calleeText = syntax.getCalleeText();
		if (isQualifiedCallee(calleeText)) {
			return lowerVecmathSetterCall(expression, globalOffset, localOffset, syntax, callText,
				visibleScopes, argumentContracts, input, options, diagnostics);
		}
		if ("distance".equals(calleeText)) {
			return lowerVecmathDistanceCall(expression, globalOffset, localOffset, syntax, callText,
				visibleScopes, input, options, diagnostics);
		}
		if ("norm".equals(calleeText) || "length".equals(calleeText)) {
			return lowerVecmathNormCall(expression, globalOffset, syntax, callText, visibleScopes);
		}
		if ("dot".equals(calleeText)) {
			return lowerVecmathDotCall(expression, globalOffset, localOffset, syntax, callText,
				visibleScopes, input, options, diagnostics);
		}
		return null;
	}

	private static ExpressionRewrite lowerVecmathSetterCall(String expression, int globalOffset, int localOffset,
		XL16UCallExpressionSyntax syntax, String callText, List<List<VisibleSymbol>> visibleScopes,
		List<XL16UValueContract> argumentContracts, Input input, CompilerOptions options,
		RecognitionExceptionList diagnostics) {
		String calleeText = syntax.getCalleeText();
		int lastDot = calleeText.lastIndexOf('.');
		// The last segment must be exactly "set". A value of lastDot <= 0 rejects callees with no
		// dot and callees that start with a dot.
		if (lastDot <= 0 || !"set".equals(calleeText.substring(lastDot + 1))) {
			return null;
		}
		String qualifier = calleeText.substring(0, lastDot).trim();
		// One "this." prefix is removed, so "this.p.set" resolves p. A qualifier with any
		// remaining dot, such as "a.b", is rejected.
		if (qualifier.startsWith("this.")) {
			qualifier = qualifier.substring("this.".length());
		}
		if (!XL16UIdentifierUtil.isSimpleIdentifier(qualifier)) {
			return null;
		}
		VisibleSymbol symbol = resolveVisibleSymbol(visibleScopes, qualifier);
		if (!isPresent(symbol) || !symbol.hasVecmathComponentContract()) {
			return null;
		}
		// Only the three-argument form is checked. Any other arity reports an error and yields a
		// rewrite without a contract.
		if (syntax.getArguments().size() != 3) {
			addVecmathSetterDiagnostic(input, options, diagnostics,
				syntax.getSourceRange().shift(localOffset));
			return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
		}
		XL16UValueContract target = symbol.getVecmathComponentContract();
		// Each argument is checked against the component contract, and checking stops at the first
		// argument that fails. Both outcomes return the same rewrite with no result contract.
		for (int i = 0; i < argumentContracts.size(); i++) {
			XL16UValueContract argument = argumentContracts.get(i);
			XL16UCallExpressionSyntax.Argument range = syntax.getArguments().get(i);
			if (!isAssignmentCompatible(target, argument, input, options, diagnostics,
				range.getRange().shift(localOffset))) {
				return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
			}
		}
		return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
	}

	private static ExpressionRewrite lowerVecmathDistanceCall(String expression, int globalOffset, int localOffset,
		XL16UCallExpressionSyntax syntax, String callText, List<List<VisibleSymbol>> visibleScopes, Input input,
		CompilerOptions options, RecognitionExceptionList diagnostics) {
		if (syntax.getArguments().size() != 2) {
			return null;
		}
		XL16UValueContract left = vecmathArgumentComponentContract(syntax, 0, visibleScopes);
		XL16UValueContract right = vecmathArgumentComponentContract(syntax, 1, visibleScopes);
		if (!isPresent(left) || !isPresent(right)) {
			return null;
		}
		if (!vecmathComponentsCompatible(left, right, syntax, localOffset, input, options, diagnostics)) {
			return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
		}
		// The distance between two vectors carries the component contract of the left operand. If
		// the components are incompatible, the rewrite carries no contract.
		return wrapRewrittenExpression(expression, globalOffset, callText, false, left, null);
	}

	private static ExpressionRewrite lowerVecmathNormCall(String expression, int globalOffset,
		XL16UCallExpressionSyntax syntax, String callText, List<List<VisibleSymbol>> visibleScopes) {
		if (syntax.getArguments().size() != 1) {
			return null;
		}
		XL16UValueContract component = vecmathArgumentComponentContract(syntax, 0, visibleScopes);
		if (!isPresent(component)) {
			return null;
		}
		return wrapRewrittenExpression(expression, globalOffset, callText, false, component, null);
	}

	private static ExpressionRewrite lowerVecmathDotCall(String expression, int globalOffset, int localOffset,
		XL16UCallExpressionSyntax syntax, String callText, List<List<VisibleSymbol>> visibleScopes, Input input,
		CompilerOptions options, RecognitionExceptionList diagnostics) {
		if (syntax.getArguments().size() != 2) {
			return null;
		}
		XL16UValueContract left = vecmathArgumentComponentContract(syntax, 0, visibleScopes);
		XL16UValueContract right = vecmathArgumentComponentContract(syntax, 1, visibleScopes);
		if (!isPresent(left) || !isPresent(right)) {
			return null;
		}
		if (!vecmathComponentsCompatible(left, right, syntax, localOffset, input, options, diagnostics)) {
			return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
		}
		XL16UPhysicalType leftType = left.getPhysicalType();
		XL16UPhysicalType rightType = right.getPhysicalType();
		// The dimension of a dot product is the sum of the component dimension vectors. For
		// example, two length components with length exponent 1 give exponent 2, which is an area.
		// The result is always typed as DOUBLE.
		XL16UPhysicalType product = new XL16UPhysicalType(
			leftType.getCanonicalDimensionVector().add(rightType.getCanonicalDimensionVector()),
			null,
			null,
			null);
		return wrapRewrittenExpression(expression, globalOffset, callText, false,
			XL16UValueContract.of(XL16UNumericType.DOUBLE, product, null), null);
	}

	/**
	 * This returns a contract only for a plain identifier, optionally prefixed by "this.", that
	 * names a visible symbol with a vecmath component contract. Any other argument, for example "a
	 * + b", yields null, and the operation is then left unlowered.
	 */
	private static XL16UValueContract vecmathArgumentComponentContract(XL16UCallExpressionSyntax syntax,
		int argumentIndex, List<List<VisibleSymbol>> visibleScopes) {
		if (argumentIndex >= syntax.getArguments().size()) {
			return null;
		}
		String argumentText = syntax.getArguments().get(argumentIndex).getText().trim();
		if (argumentText.startsWith("this.")) {
			argumentText = argumentText.substring("this.".length());
		}
		if (!XL16UIdentifierUtil.isSimpleIdentifier(argumentText)) {
			return null;
		}
		VisibleSymbol symbol = resolveVisibleSymbol(visibleScopes, argumentText);
		if (isPresent(symbol) && symbol.hasVecmathComponentContract()) {
			return symbol.getVecmathComponentContract();
		}
		return null;
	}

	private static boolean vecmathComponentsCompatible(XL16UValueContract left, XL16UValueContract right,
		XL16UCallExpressionSyntax syntax, int localOffset, Input input, CompilerOptions options,
		RecognitionExceptionList diagnostics) {
		// checkParameter signals incompatibility by throwing. The diagnostic then spans the whole
		// call, not a single argument.
		try {
			XL16USemanticRules.checkParameter(left, right);
			return true;
		} catch (XL16USemanticViolation violation) {
			diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
				XLDiagnosticSeverity.ERROR,
				"XL16U-VECMATH-OPERATION-INCOMPATIBLE",
				"vecmath.operation",
				"XL 1.6U vecmath operation '" + syntax.getCalleeText() +
				"' requires compatible unit-aware component types.",
				XL16UDiagnosticFactory.createHint(options,
					"Use vectors with the same physical component type, or explicitly convert " +
					"components before the operation."),
				violation.getExplanation()),
				input,
				syntax.getSourceRange().shift(localOffset)));
			return false;
		}
	}

	private static void addVecmathSetterDiagnostic(Input input, CompilerOptions options,
		RecognitionExceptionList diagnostics, XL16UOffsetRange range) {
		diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
			XLDiagnosticSeverity.ERROR,
			"XL16U-VECMATH-SETTER-ARITY",
			"vecmath.setter",
			"XL 1.6U unit-aware vecmath setter checks currently support three-component " +
			"set(x, y, z) calls.",
			XL16UDiagnosticFactory.createHint(options,
				"Use p.set(x, y, z) with unit-bearing component expressions compatible " +
				"with the declared Point3d/Vector3d physical type."),
			null),
			input,
			range));
	}
}
