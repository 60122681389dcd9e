package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UBinaryOperator;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallBoundary;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticRules;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticViolation;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import java.util.Collection;
import java.util.List;

/**
 * Lowers XL 1.6U expressions to plain text and infers value contracts on the way. Parser and rule
 * failures go into the supplied diagnostics list, and the expression is then returned unchanged
 * instead of throwing.
 */
public final class XL16UNumericRangeFrontend
{
	/**
	 * A single parser instance is shared by every call through this static field.
	 */
	private static final XL16UExpressionParser EXPRESSION_PARSER =
		new XL16UExpressionParser ();

	/**
	 * Start and end are relative to the trimmed expression. The caller adds trimmedStart to report
	 * them at absolute input positions.
	 */
	private static final class ForbiddenOperator
	{
		private final int start;
		private final int end;
		private final String ruleId;

		private ForbiddenOperator (int start, int end, String ruleId)
		{
			this.start = start;
			this.end = end;
			this.ruleId = ruleId;
		}

		private int getStart ()
		{
			return this.start;
		}

		private int getEnd ()
		{
			return this.end;
		}

		private String getRuleId ()
		{
			return this.ruleId;
		}
	}

	/**
	 * Immutable carrier for a rewritten initializer and the preferred unit inferred from it.
	 */
	private static final class InitializerRewrite
	{
		private final String rewrittenInitializer;
		private final XL16UUnit inferredPreferredUnit;
		private final boolean runtimeCheckInjected;

		private InitializerRewrite (String rewrittenInitializer, XL16UUnit inferredPreferredUnit,
			boolean runtimeCheckInjected)
		{
			this.rewrittenInitializer = rewrittenInitializer;
			this.inferredPreferredUnit = inferredPreferredUnit;
			this.runtimeCheckInjected = runtimeCheckInjected;
		}
	}

	/**
	 * An explicit unit always wins. Otherwise the physical type's own preferred unit is returned,
	 * and that may itself be absent.
	 */
	private static XL16UUnit preferredUnitOrExisting (XL16UUnit explicitPreferredUnit,
		XL16UPhysicalType physicalType)
	{
		if (isPresent (explicitPreferredUnit))
		{
			return explicitPreferredUnit;
		}

		return physicalType.getPreferredUnit ();
	}

	/**
	 * An inferred unit is applied only when the type has none yet, so it never overrides a
	 * preferred unit that is already set.
	 */
	private static boolean canApplyInferredPreferredUnit (XL16UPhysicalType physicalType,
		InitializerRewrite initializer)
	{
		return isPresent (physicalType)
			&& isPresent (initializer.inferredPreferredUnit)
			&& !physicalType.hasPreferredUnit ();
	}

	/**
	 * Metadata's erased numeric type is used first, then the ranged symbol's type. DOUBLE is the
	 * fallback when neither is present.
	 */
	private static XL16UNumericType writeTypeFor (XL16USymbolMetadata metadata,
		XL16URangedSymbol rangedSymbol)
	{
		if (isPresent (metadata))
		{
			return metadata.getErasedNumericType ();
		}

		if (isPresent (rangedSymbol))
		{
			return rangedSymbol.getType ();
		}

		return XL16UNumericType.DOUBLE;
	}

	/**
	 * Only the five arithmetic compound operators map. Any other text, including bitwise or shift
	 * forms, yields null, and inferCompoundResultContract then returns null without a diagnostic.
	 */
	private static XL16UBinaryOperator compoundOperatorFor (String operator)
	{
		if ("+=".equals (operator))
		{
			return XL16UBinaryOperator.ADD;
		}
		if ("-=".equals (operator))
		{
			return XL16UBinaryOperator.SUBTRACT;
		}
		if ("*=".equals (operator))
		{
			return XL16UBinaryOperator.MULTIPLY;
		}
		if ("/=".equals (operator))
		{
			return XL16UBinaryOperator.DIVIDE;
		}
		if ("%=".equals (operator))
		{
			return XL16UBinaryOperator.REMAINDER;
		}

		return null;
	}

	/**
	 * Only the first character is inspected, so "++" gives ADD and anything else gives SUBTRACT.
	 * An empty string throws StringIndexOutOfBoundsException.
	 */
	private static XL16UBinaryOperator incrementOperatorFor (String operator)
	{
		return operator.charAt (0) == '+' ? XL16UBinaryOperator.ADD : XL16UBinaryOperator.SUBTRACT;
	}

	/**
	 * Returns null for non-arithmetic operators, and the binary branch then gets no result
	 * contract.
	 */
	private static XL16UBinaryOperator binaryOperatorFor (String operator)
	{
		if ("+".equals (operator))
		{
			return XL16UBinaryOperator.ADD;
		}
		if ("-".equals (operator))
		{
			return XL16UBinaryOperator.SUBTRACT;
		}
		if ("*".equals (operator))
		{
			return XL16UBinaryOperator.MULTIPLY;
		}
		if ("/".equals (operator))
		{
			return XL16UBinaryOperator.DIVIDE;
		}
		if ("%".equals (operator))
		{
			return XL16UBinaryOperator.REMAINDER;
		}
		return null;
	}

	/**
	 * Returns null both when an input is unknown (silently) and after reporting a rule violation,
	 * so callers cannot tell the two cases apart.
	 */
	private static XL16UValueContract inferCompoundResultContract (XL16UValueContract left,
		XL16UValueContract right, XL16UBinaryOperator operator, Input input, CompilerOptions options,
		RecognitionExceptionList diagnostics, XL16UOffsetRange range)
	{
		if (!isPresent (left) || !isPresent (right) || !isPresent (operator))
		{
			return null;
		}

		try
		{
			return XL16USemanticRules.arithmetic (operator, left, right);
		}
		catch (XL16USemanticViolation e)
		{
			diagnostics.add (XL16UDiagnosticFactory.setRange (XL16UDiagnosticFactory.newDiagnostic (
				XLDiagnosticSeverity.ERROR, e.getRuleId (), e.getCategoryId (), e.getExplanation (),
				XL16UDiagnosticFactory.createHint (options, e.getHint ()), null), input, range));
			return null;
		}
	}

	/**
	 * The check is skipped when either side has no contract, so comparisons with unresolved
	 * operands produce no diagnostic.
	 */
	private static void checkComparisonExpressionContracts (XL16UValueContract left,
		XL16UValueContract right, Input input, CompilerOptions options,
		RecognitionExceptionList diagnostics, XL16UOffsetRange range)
	{
		if (!isPresent (left) || !isPresent (right))
		{
			return;
		}

		try
		{
			XL16USemanticRules.checkComparison (left, right);
		}
		catch (XL16USemanticViolation e)
		{
			diagnostics.add (XL16UDiagnosticFactory.setRange (XL16UDiagnosticFactory.newDiagnostic (
				XLDiagnosticSeverity.ERROR, e.getRuleId (), e.getCategoryId (), e.getExplanation (),
				XL16UDiagnosticFactory.createHint (options, e.getHint ()), null), input, range));
		}
	}

	/**
	 * This overload offers every alias name known to the registry to the parser.
	 */
	private static ExpressionRewrite rewriteExpressionForTarget (String expression, int absoluteStart,
		Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
		XL16UAliasRegistry aliases, XL16UValueContract expectedTarget, List<List<VisibleSymbol>> scopes,
		XL16UCallableRegistry callables,
		List<XL16UCallExpressionSite> callExpressions,
		List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
		List<XL16UCastExpressionSite> castExpressions)
	{
		return rewriteExpressionForTarget (expression, absoluteStart, input, options, diagnostics,
			aliases, aliases.names (), expectedTarget, scopes, callables, callExpressions,
			foreignBoundaryCallSites, castExpressions);
	}

	private static ExpressionRewrite rewriteExpressionForTarget (String expression, int absoluteStart,
		Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
		XL16UAliasRegistry aliases, Collection<String> aliasNames, XL16UValueContract expectedTarget,
		List<List<VisibleSymbol>> scopes, XL16UCallableRegistry callables,
		List<XL16UCallExpressionSite> callExpressions,
		List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
		List<XL16UCastExpressionSite> castExpressions)
	{
		// absoluteStart is the input offset of the expression's first character, and trimmedStart
		// moves it past leading whitespace. For example, absoluteStart 10 with a trimmed offset of
		// 2 gives trimmedStart 12.
		XL16UExpressionParser.Result parsed = EXPRESSION_PARSER.parseExpression (expression,
			aliasNames);
		int trimmedStart = absoluteStart + parsed.getTrimmedOffset ();
		String trimmed = parsed.getTrimmed ();
		// A blank expression passes through untouched, with no contract.
		if (parsed.getKind () == XL16UExpressionParser.Kind.EMPTY)
		{
			return new ExpressionRewrite (expression, false, null);
		}
		// Vector component access is tried before the parsed kind is examined, so it wins even
		// over DIRECT results.
		ExpressionRewrite vecmathComponent = resolveVecmathComponentExpressionContract (expression, scopes);
		if (isPresent (vecmathComponent))
		{
			return vecmathComponent;
		}
		if (parsed.getKind () == XL16UExpressionParser.Kind.DIRECT)
		{
			return resolveDirectExpressionContract (expression, scopes, parsed.getDirectResult ());
		}

		// Quantity literals, unary physical expressions and array element access are tried before
		// the forbidden-operator scan, so their text is never scanned for bitwise or shift
		// operators.
		ExpressionRewrite quantityLiteral = rewriteQuantityLiteralExpression (expression,
			trimmedStart, input, options, diagnostics, expectedTarget);
		if (isPresent (quantityLiteral))
		{
			return quantityLiteral;
		}
		ExpressionRewrite unary = rewriteUnaryPhysicalExpression (expression, trimmed, trimmedStart,
			input, options, diagnostics, scopes);
		if (isPresent (unary))
		{
			return unary;
		}
		ExpressionRewrite arrayElement = rewriteArrayElementExpression (expression, trimmed,
			trimmedStart, input, options, diagnostics, scopes);
		if (isPresent (arrayElement))
		{
			return arrayElement;
		}

		// Bitwise and shift operators are rejected only when the expected target makes this a
		// checked operator context. Elsewhere they fall through.
		ForbiddenOperator forbidden = isCheckedOperatorContext (expectedTarget) ? findForbiddenOperator (trimmed) : null;
		if (isPresent (forbidden))
		{
			diagnostics.add (XL16UDiagnosticFactory.setRange (
				XL16UDiagnosticFactory.newDiagnostic (XLDiagnosticSeverity.ERROR, forbidden.getRuleId (),
					"operator.forbidden",
					"XL 1.6U does not allow bitwise or shift operators in unit-aware expressions.",
					XL16UDiagnosticFactory.createHint (options,
						"Use arithmetic, comparison, or explicit helper methods instead; unit-aware values must not be manipulated with bit-level operators."),
					null),
				input, XL16UOffsetRange.of (trimmedStart + forbidden.getStart (),
					trimmedStart + forbidden.getEnd ())));
			return new ExpressionRewrite (expression, false, null);
		}

		if (parsed.getKind () == XL16UExpressionParser.Kind.PARENTHESIZED)
		{
			// The inner text keeps the same expected target. Only the inner range is replaced, so
			// the parentheses and any surrounding whitespace stay verbatim. For example, "  (a)"
			// with inner range 1..2 becomes "  (" + rewritten a + ")".
			XL16UParenthesizedExpressionSyntax syntax = parsed.getParenthesizedSyntax ();
			XL16UOffsetRange innerRange = syntax.getInnerRange ();
			ExpressionRewrite inner = rewriteExpressionForTarget (syntax.getInnerText (),
				trimmedStart + innerRange.getStart (), input, options, diagnostics, aliases, aliasNames, expectedTarget,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
			String rewrittenTrimmed = trimmed.substring (0, innerRange.getStart ()) + inner.rewrittenExpression
				+ trimmed.substring (innerRange.getEnd ());
			return new ExpressionRewrite (
				expression.substring (0, parsed.getTrimmedOffset ()) + rewrittenTrimmed
					+ expression.substring (parsed.getTrimmedOffset () + trimmed.length ()),
				inner.requiresExplicitPhysicalReentry,
				inner.resultContract,
				inner.invocationArgumentHint);
		}

		if (parsed.getKind () == XL16UExpressionParser.Kind.COMPARISON)
		{
			// Both operands are rewritten with no expected target. The comparison itself yields no
			// contract; only the reentry flag propagates.
			XL16UComparisonExpressionSyntax syntax = parsed.getComparisonSyntax ();
			XL16UOffsetRange leftRange = syntax.getLeftRange ();
			XL16UOffsetRange rightRange = syntax.getRightRange ();
			ExpressionRewrite left = rewriteExpressionForTarget (syntax.getLeftText (),
				trimmedStart + leftRange.getStart (), input, options, diagnostics, aliases, aliasNames, null,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
			ExpressionRewrite right = rewriteExpressionForTarget (syntax.getRightText (),
				trimmedStart + rightRange.getStart (), input, options, diagnostics, aliases, aliasNames, null,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
			// This check must run after both sides are rewritten because it needs their inferred
			// contracts. Its range runs from the start of the left operand to the end of the right
			// one.
			checkComparisonExpressionContracts (left.resultContract, right.resultContract, input,
				options, diagnostics,
				XL16UOffsetRange.of (trimmedStart + leftRange.getStart (),
					trimmedStart + rightRange.getEnd ()));
			String rewrittenTrimmed = trimmed.substring (0, leftRange.getStart ()) + left.rewrittenExpression
				+ trimmed.substring (leftRange.getEnd (), rightRange.getStart ()) + right.rewrittenExpression
				+ trimmed.substring (rightRange.getEnd ());
			return new ExpressionRewrite (
				expression.substring (0, parsed.getTrimmedOffset ()) + rewrittenTrimmed
					+ expression.substring (parsed.getTrimmedOffset () + trimmed.length ()),
				left.requiresExplicitPhysicalReentry || right.requiresExplicitPhysicalReentry,
				null);
		}

		if (parsed.getKind () == XL16UExpressionParser.Kind.BINARY)
		{
			XL16UBinaryExpressionSyntax syntax = parsed.getBinarySyntax ();
			XL16UOffsetRange leftRange = syntax.getLeftRange ();
			XL16UOffsetRange rightRange = syntax.getRightRange ();
			ExpressionRewrite left = rewriteExpressionForTarget (syntax.getLeftText (),
				trimmedStart + leftRange.getStart (), input, options, diagnostics, aliases, aliasNames, null,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
			ExpressionRewrite right = rewriteExpressionForTarget (syntax.getRightText (),
				trimmedStart + rightRange.getStart (), input, options, diagnostics, aliases, aliasNames, null,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
			String binaryOperatorText = syntax.getOperatorText ();
			// The result contract is computed from the original operator, before any division is
			// turned into a multiplication below.
			XL16UValueContract result = inferCompoundResultContract (left.resultContract,
				right.resultContract, binaryOperatorFor (binaryOperatorText), input, options, diagnostics,
				XL16UOffsetRange.of (trimmedStart + leftRange.getStart (),
					trimmedStart + rightRange.getEnd ()));
			String operatorText = binaryOperatorText;
			String rightExpression = right.rewrittenExpression;
			// a physical value divided by a plain number becomes a multiplication by its reciprocal
			if (("/".equals (binaryOperatorText) &&
					isPresent (left.resultContract) && left.resultContract.isPhysical ()
					&& isPresent (right.resultContract) && right.resultContract.isPlainNumeric ()))
			{
				// When reciprocalLiteral returns null, the division is kept as written.
				String reciprocal = reciprocalLiteral (right.resultContract.getNumericType (),
					right.rewrittenExpression);
				if (isPresent (reciprocal))
				{
					operatorText = "*";
					rightExpression = reciprocal;
				}
			}
			// The text between the operands and the operator is copied verbatim, so spacing
			// survives the rewrite.
			String rewrittenTrimmed = trimmed.substring (0, leftRange.getStart ()) + left.rewrittenExpression
				+ trimmed.substring (leftRange.getEnd (), syntax.getOperatorRange ().getStart ()) + operatorText
				+ trimmed.substring (syntax.getOperatorRange ().getEnd (), rightRange.getStart ())
				+ rightExpression
				+ trimmed.substring (rightRange.getEnd ());
			return new ExpressionRewrite (
				expression.substring (0, parsed.getTrimmedOffset ()) + rewrittenTrimmed
					+ expression.substring (parsed.getTrimmedOffset () + trimmed.length ()),
				left.requiresExplicitPhysicalReentry || right.requiresExplicitPhysicalReentry,
				result);
		}

		if (parsed.getKind () == XL16UExpressionParser.Kind.CAST)
		{
			XL16UCastExpressionParser.Result castResult = parsed.getCastResult ();
			if (!castResult.isSuccess ())
			{
				addExpressionParserDiagnostic (input, options, diagnostics, trimmedStart,
					castResult.getRuleId (), castResult.getCategoryId (), castResult.getErrorMessage (),
					castResult.getHint (), castResult.getErrorRange (), castResult.getExpectedTokenNames ());
				return new ExpressionRewrite (expression, false, null);
			}

			XL16UCastExpressionSyntax castSyntax = castResult.getSyntax ();
			// The cast site is recorded before its operand is visited, so outer casts come before
			// nested ones in castExpressions. A null list disables recording.
			if (isPresent (castExpressions))
			{
				castExpressions.add (new XL16UCastExpressionSite (castSyntax, trimmedStart));
			}
			XL16UOffsetRange operandRange = castSyntax.getOperandRange ();
			ExpressionRewrite operand = rewriteExpressionForTarget (castSyntax.getOperandText (),
				trimmedStart + operandRange.getStart (), input, options, diagnostics, aliases, aliasNames, null,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);

			// Any XL16USemanticViolation raised while lowering, resolving the alias or casting is
			// reported over the whole cast source range, shifted to absolute positions. The
			// expression is then returned unchanged.
			try
			{
				String lowered;
				XL16UValueContract resultContract;
				switch (castSyntax.getKind ())
				{
					case PHYSICAL_REENTRY_CAST:
						lowered = lowerPhysicalReentryCast (castSyntax, operand.rewrittenExpression,
							operand.resultContract);
						resultContract = XL16UValueContract.physical (
							castSyntax.getPhysicalNumericType (),
							resolvePhysicalCastTarget (castSyntax));
						break;
					case NOMINAL_ALIAS_CAST:
					{
						XL16UAliasDefinition alias = aliases.resolve (castSyntax.getAliasName ());
						if (!isPresent (alias))
						{
							throw new XL16USemanticViolation (
								"XL16U-CAST-ALIAS-UNKNOWN", "cast.type",
								"Nominal alias cast target '" + castSyntax.getAliasName ()
									+ "' is not defined in the current XL 1.6U source.",
								XL16UDidYouMean.hint (castSyntax.getAliasName (), aliases.names (),
									"Declare the alias before using it as an explicit cast target."),
								null);
						}
						if (!isPresent (operand.resultContract))
						{
							throw new XL16USemanticViolation (
								"XL16U-CAST-SOURCE-CONTRACT", "cast.type",
								"Nominal alias casts require a source operand with a resolved XL 1.6U contract.",
								"Cast a visible XL 1.6U symbol or another expression whose physical contract is already known.",
								null);
						}
						// The cast runs first so the literal range check can see the target
						// contract. A false result from that check returns the expression
						// unchanged.
						resultContract = alias.cast (operand.resultContract, null, null);
						if (!checkAliasCastLiteralRange (alias, resultContract, operand, castSyntax,
								trimmedStart, input, options, diagnostics))
						{
							return new ExpressionRewrite (expression, false, null);
						}
						// Narrowing is added only when the alias changes the numeric type.
						// Otherwise the operand text is used as is.
						lowered = operand.resultContract.getNumericType () == resultContract
							.getNumericType () ? operand.rewrittenExpression
								: narrowExpression (resultContract.getNumericType (),
									operand.rewrittenExpression);
						break;
					}
					case ORDINARY_XL_JAVA_CAST:
						// The cast prefix up to the operand is kept verbatim. A numeric keyword
						// target yields a plain contract, and any other target leaves the contract
						// unknown.
						lowered = castSyntax.getSourceText ().substring (0, operandRange.getStart ())
							+ operand.rewrittenExpression;
						XL16UNumericType ordinaryCastNumericType = XL16UNumericType.forKeyword (
							castSyntax.getOrdinaryTargetText ());
						resultContract = isPresent (ordinaryCastNumericType)
							? XL16UValueContract.plain (ordinaryCastNumericType) : null;
						break;
					case UNIT_CONVERSION_SUGAR:
						// Conversion sugar drops the physical contract. The result is plain with
						// the operand's numeric type, or unknown if the operand had no contract.
						lowered = lowerUnitConversionCast (castSyntax, operand);
						resultContract = isPresent (operand.resultContract)
							? XL16UValueContract.plain (operand.resultContract.getNumericType ()) : null;
						break;
					default:
						return new ExpressionRewrite (expression, false, null);
				}
				// Cast results never require explicit physical reentry.
				return new ExpressionRewrite (
					expression.substring (0, parsed.getTrimmedOffset ()) + lowered
						+ expression.substring (parsed.getTrimmedOffset () + trimmed.length ()),
					false, resultContract);
			}
			catch (XL16USemanticViolation e)
			{
				XL16UOffsetRange castRange = castSyntax.getSourceRange ().shift (trimmedStart);
				diagnostics.add (XL16UDiagnosticFactory.setRange (XL16UDiagnosticFactory.newDiagnostic (
					XLDiagnosticSeverity.ERROR, e.getRuleId (), e.getCategoryId (), e.getExplanation (),
					XL16UDiagnosticFactory.createHint (options, e.getHint ()), null), input, castRange));
				return new ExpressionRewrite (expression, false, null);
			}
		}

		if (parsed.getKind () == XL16UExpressionParser.Kind.CALL)
		{
			XL16UCallExpressionParser.Result callResult = parsed.getCallResult ();
			if (!callResult.isSuccess ())
			{
				addExpressionParserDiagnostic (input, options, diagnostics, trimmedStart,
					callResult.getRuleId (), callResult.getCategoryId (), callResult.getErrorMessage (),
					callResult.getHint (), callResult.getErrorRange (), callResult.getExpectedTokenNames ());
				return new ExpressionRewrite (expression, false, null);
			}
			XL16UCallExpressionSyntax callSyntax = callResult.getSyntax ();
			// The call site is recorded before the call is rewritten, so an outer call comes
			// before the calls nested in its arguments.
			if (isPresent (callExpressions))
			{
				callExpressions.add (new XL16UCallExpressionSite (callSyntax, trimmedStart));
			}
			ExpressionRewrite rewrittenCall = rewriteCallExpression (expression, parsed.getTrimmedOffset (),
				trimmedStart, callSyntax, input, options, diagnostics, aliases, aliasNames, expectedTarget,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
			// A foreign boundary site is added only after rewriting, and only when the rewrite
			// produced a boundary result.
			if (isPresent (foreignBoundaryCallSites) && isPresent (rewrittenCall.foreignBoundaryResult))
			{
				foreignBoundaryCallSites.add (new XL16UForeignBoundaryCallSite (new XL16UCallExpressionSite (
					callSyntax, trimmedStart), rewrittenCall.foreignBoundaryResult));
			}
			return rewrittenCall;
		}

		if (isPresent (expectedTarget) && expectedTarget.isPhysical ()
				&& parsed.getKind () == XL16UExpressionParser.Kind.CALL && parsed.hasCallResult ())
		{
			XL16UCallExpressionParser.Result callResult = parsed.getCallResult ();
			if (callResult.isSuccess () && foreignOrdinaryCall (callResult.getSyntax ()))
			{
				return new ExpressionRewrite (expression, true, XL16UCallBoundary.foreignNumericReturn (
					expectedTarget.getNumericType ()));
			}
		}

		quantityLiteral = rewriteQuantityLiteralExpression (expression, trimmedStart, input, options,
			diagnostics, expectedTarget);
		if (isPresent (quantityLiteral))
		{
			return quantityLiteral;
		}

		// Query projection is the last rewrite tried. Anything left unmatched is returned
		// unchanged, with no contract.
		ExpressionRewrite queryProjection = rewriteQueryProjectionExpression (expression,
			parsed.getTrimmedOffset (), trimmed, trimmedStart, input, options, diagnostics, callables);
		if (isPresent (queryProjection))
		{
			return queryProjection;
		}

		return new ExpressionRewrite (expression, false, null);

	}

}
