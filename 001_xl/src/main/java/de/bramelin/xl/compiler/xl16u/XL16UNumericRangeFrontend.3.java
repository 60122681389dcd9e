package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallBoundary;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticViolation;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import java.util.ArrayList;
import java.util.List;

public final class XL16UNumericRangeFrontend {

	/**
	 * Tries each statement form in a fixed order, and the first form that matches decides the
	 * result. Declarations come first, then return (only when allowReturnStatement is true),
	 * assignment, expression statement and the embedded-call fallback. Any path that cannot
	 * rewrite returns core unchanged.
	 */
	private static String rewriteStatementCore(
		XL16UStatementCoreParser.Result parsedCore,
		String core,
		int absoluteStart,
		Input input,
		CompilerOptions options,
		RecognitionExceptionList diagnostics,
		List<XL16URangedSymbol> symbols,
		List<XL16UWriteSite> declarationWrites,
		List<XL16UWriteSite> simpleStatementWrites,
		List<XL16UCallExpressionSite> callExpressions,
		List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
		List<XL16UCastExpressionSite> castExpressions,
		List<XL16USymbolMetadata> metadataDeclarations,
		XL16UAliasRegistry aliasRegistry,
		List<List<VisibleSymbol>> scopes,
		List<XL16UCallableSignature> callableScopes,
		XL16UCallableRegistry callableRegistry,
		boolean allowReturnStatement,
		boolean rangeShapeAddsDiagnostic,
		List<XL16ULoweringSegment> loweringSegments) {
		XL16UDeclarationSegmentParser.Result parsedDeclaration =
			declarationOf(parsedCore);
		// kind stays null when the declaration parser gave no result or failed, so none of the
		// three declaration branches below match.
		boolean parsedDeclarationSuccess =
			isPresent(parsedDeclaration) && parsedDeclaration.isSuccess();
		XL16UDeclarationSegmentParser.Kind kind = parsedDeclarationSuccess
			? parsedDeclaration.getKind()
			: null;
		// An alias declaration emits no code, only a comment naming the alias.
		if (kind == XL16UDeclarationSegmentParser.Kind.ALIAS) {
			return "/* XL16U alias "
				+ parsedDeclaration.getAliasDeclaration().getName() + " */";
		}
		if (kind == XL16UDeclarationSegmentParser.Kind.PLAIN_RANGE) {
			ResolvedDeclaration resolved = resolvePlainRangeDeclaration(
				parsedDeclaration.getPlainRangeDeclaration(), absoluteStart,
				input, options, diagnostics, aliasRegistry, scopes,
				callableRegistry, callExpressions, foreignBoundaryCallSites,
				castExpressions);
			if (isPresent(resolved)) {
				registerResolvedDeclaration(resolved, symbols,
					declarationWrites, metadataDeclarations, scopes);
				addLoweringSegment(loweringSegments,
					XL16ULoweringSegment.Kind.PLAIN_RANGE_DECLARATION,
					absoluteStart, core, resolved.getRewrittenCore(), resolved);
				return resolved.getRewrittenCore();
			}
			return core;
		}
		if (kind == XL16UDeclarationSegmentParser.Kind.PHYSICAL) {
			ResolvedDeclaration resolved = resolvePhysicalDeclaration(
				parsedDeclaration.getPhysicalDeclaration(), absoluteStart, input,
				options, diagnostics, aliasRegistry, scopes,
				callableRegistry, callExpressions, foreignBoundaryCallSites,
				castExpressions);
			if (isPresent(resolved)) {
				registerResolvedDeclaration(resolved, symbols,
					declarationWrites, metadataDeclarations, scopes);
				addLoweringSegment(loweringSegments,
					XL16ULoweringSegment.Kind.PHYSICAL_DECLARATION, absoluteStart,
					core, resolved.getRewrittenCore(), resolved);
				return resolved.getRewrittenCore();
			}
			return core;
		}

		// The declaration parser recognised the shape but failed to parse it. The error is
		// reported and no later form is tried, so a malformed declaration is never reread as an
		// assignment or expression.
		if (isPresent(parsedDeclaration) && parsedDeclaration.isApplicable()) {
			addDeclarationParserDiagnostic(input, options, diagnostics,
				absoluteStart, parsedDeclaration);
			return core;
		}

		String vecmathCore = rewriteVecmathPhysicalDeclaration(core,
			absoluteStart, input, options, diagnostics, aliasRegistry, scopes,
			callableRegistry, callExpressions, foreignBoundaryCallSites,
			castExpressions);
		// The vecmath path registers its symbol separately. Its segment carries no metadata,
		// ranged symbol or write site.
		if (isPresent(vecmathCore)) {
			registerVecmathPhysicalSymbol(core, absoluteStart, input,
				options, diagnostics, aliasRegistry, scopes);
			addStatementLoweringSegment(loweringSegments,
				XL16ULoweringSegment.Kind.PLAIN_INITIALIZER_STATEMENT,
				absoluteStart, core, vecmathCore, null, null, null);
			return vecmathCore;
		}

		// This point is reached only when no declaration form succeeded. A range shape here is
		// therefore a multi-declarator or otherwise unsupported range declaration.
		if (parsedCore.getKind() == XL16UStatementCoreParser.Kind.RANGE_SHAPE) {
			diagnostics.add(XL16UDiagnosticFactory.setRange(
				XL16UDiagnosticFactory.newDiagnostic(
					XLDiagnosticSeverity.ERROR,
					"XL16U-RANGE-DECLARATION-SHAPE",
					"range.frontend",
					"The current XL 1.6U range frontend supports only single declarations with optional initializers.",
					XL16UDiagnosticFactory.createHint(options,
						"Use one XL 1.6U declaration per statement, for example float<LENGTH> x<cm>[0,10] = 5 cm;"),
					null),
				input, absoluteStart,
				XL16UOffsetRange.of(0, core.length())));
			return core;
		}

		XL16USimpleStatementSegmentParser.Result parsedSimpleStatement =
			parsedCore.getSimpleStatement();

		// String initializer declarations are tried before the multi-declarator check and the
		// boolean and plain declaration parsers.
		String stringDeclaration = rewriteStringInitializerDeclaration(core,
			absoluteStart, input, options, diagnostics, aliasRegistry, scopes,
			callableRegistry, callExpressions, foreignBoundaryCallSites,
			castExpressions);
		if (isPresent(stringDeclaration)) {
			addStatementLoweringSegment(loweringSegments,
				XL16ULoweringSegment.Kind.PLAIN_INITIALIZER_STATEMENT,
				absoluteStart, core, stringDeclaration, null, null, null);
			return stringDeclaration;
		}

		// Plain Java declarations with several comma-separated declarators are kept verbatim.
		if (isPlainJavaMultiDeclaratorDeclaration(core)) {
			return core;
		}

		XL16UBooleanInitializerDeclarationParser.Result booleanDeclaration =
			parsedSimpleStatement.getBooleanDeclaration();
		if (isPresent(booleanDeclaration)) {
			if (booleanDeclaration.isSuccess()) {
				XL16UBooleanInitializerDeclarationSyntax declaration =
					booleanDeclaration.getDeclaration();
				XL16UOffsetRange initializerRange = declaration
					.getInitializerRange().shift(absoluteStart);
				ExpressionRewrite rewrittenInitializer =
					rewriteExpressionForTarget(
						declaration.getInitializerText(),
						initializerRange.getStart(), input, options,
						diagnostics, aliasRegistry, null, scopes,
						callableRegistry, callExpressions,
						foreignBoundaryCallSites, castExpressions);
				// A boolean target has no value contract, so any result contract means the
				// initializer is numeric or physical.
				if (isPresent(rewrittenInitializer.resultContract)) {
					diagnostics.add(XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-BOOLEAN-NUMERIC-MISUSE", "boolean.assignment",
							"XL 1.6U boolean declarations require a boolean expression, not a numeric or physical value.",
							XL16UDiagnosticFactory.createHint(options,
								"Use an explicit comparison such as value > 0, or assign the value to a numeric variable instead."),
							null),
						input, initializerRange));
					return core;
				}
				String rewritten = declaration.getLeadingPrefix()
					+ "boolean " + declaration.getName() + " = "
					+ rewrittenInitializer.rewrittenExpression;
				addStatementLoweringSegment(loweringSegments,
					XL16ULoweringSegment.Kind.BOOLEAN_INITIALIZER_STATEMENT,
					absoluteStart, core, rewritten, null, null, null);
				return rewritten;
			}
			if (booleanDeclaration.isApplicable()) {
				// A boolean or plain declaration that is applicable but fails is reported only
				// when allowReturnStatement is true. Otherwise the statement comes back unchanged
				// with no diagnostic.
				if (allowReturnStatement) {
					addParserDiagnostic(input, options, diagnostics,
						absoluteStart, booleanDeclaration.getRuleId(),
						booleanDeclaration.getCategoryId(),
						booleanDeclaration.getErrorMessage(),
						booleanDeclaration.getHint(),
						booleanDeclaration.getErrorRange(),
						booleanDeclaration.getExpectedTokenNames());
				}
				return core;
			}
		}

		XL16UPlainInitializerDeclarationParser.Result plainDeclaration =
			parsedSimpleStatement.getPlainDeclaration();
		if (isPresent(plainDeclaration)) {
			if (plainDeclaration.isSuccess()) {
				XL16UPlainInitializerDeclarationSyntax declaration =
					plainDeclaration.getDeclaration();
				XL16UNumericType targetType =
					declaration.getNumericType();
				XL16UOffsetRange initializerRange = declaration
					.getInitializerRange().shift(absoluteStart);
				ExpressionRewrite rewrittenInitializer =
					rewriteExpressionForTarget(
						declaration.getInitializerText(),
						initializerRange.getStart(), input, options,
						diagnostics, aliasRegistry,
						XL16UValueContract.plain(targetType), scopes,
						callableRegistry, callExpressions,
						foreignBoundaryCallSites, castExpressions);
				if (!isAssignmentCompatible(
					XL16UValueContract.plain(targetType),
					rewrittenInitializer.resultContract, input, options,
					diagnostics, initializerRange)) {
					// When the initializer is incompatible, the symbol is not registered, so later
					// references will not resolve to it.
					return declaration.getSourceText();
				}
				registerPlainInitializerSymbol(declaration, scopes);
				String rewritten = declaration.getLeadingPrefix()
					+ targetType.getKeyword() + " " + declaration.getName()
					+ " = " + rewrittenInitializer.rewrittenExpression;
				addStatementLoweringSegment(loweringSegments,
					XL16ULoweringSegment.Kind.PLAIN_INITIALIZER_STATEMENT,
					absoluteStart, core, rewritten, null, null, null);
				return rewritten;
			}
			if (plainDeclaration.isApplicable()) {
				if (allowReturnStatement) {
					addParserDiagnostic(input, options, diagnostics,
						absoluteStart, plainDeclaration.getRuleId(),
						plainDeclaration.getCategoryId(),
						plainDeclaration.getErrorMessage(),
						plainDeclaration.getHint(),
						plainDeclaration.getErrorRange(),
						plainDeclaration.getExpectedTokenNames());
				}
				return core;
			}
		}

		// A bare alias initializer is tried only after the boolean and plain declarations did not
		// apply, and it is recorded as a physical declaration.
		ResolvedDeclaration bareAliasDeclaration =
			resolveBareAliasInitializerDeclaration(core, absoluteStart, input,
				options, diagnostics, aliasRegistry, scopes, callableRegistry,
				callExpressions, foreignBoundaryCallSites, castExpressions);
		if (isPresent(bareAliasDeclaration)) {
			registerResolvedDeclaration(bareAliasDeclaration, symbols,
				declarationWrites, metadataDeclarations, scopes);
			addLoweringSegment(loweringSegments,
				XL16ULoweringSegment.Kind.PHYSICAL_DECLARATION, absoluteStart,
				core, bareAliasDeclaration.getRewrittenCore(),
				bareAliasDeclaration);
			return bareAliasDeclaration.getRewrittenCore();
		}

		// When return statements are not allowed, a return is never rewritten here and parsing
		// falls through to the assignment parser.
		if (allowReturnStatement) {
			XL16UReturnStatementParser.Result returnStatement =
				parsedSimpleStatement.getReturnStatement();
			if (isPresent(returnStatement) && returnStatement.isSuccess()) {
				XL16UReturnStatementSyntax syntax =
					returnStatement.getSyntax();
				// A bare "return" has nothing to check and is kept verbatim.
				if (!syntax.hasExpression()) {
					return core;
				}
				XL16UCallableSignature callable = currentCallable(callableScopes);
				XL16UValueContract expectedReturn =
					returnContractOf(callable);
				String expression = syntax.getExpressionText();
				XL16UOffsetRange expressionRange =
					syntax.getExpressionRange().shift(absoluteStart);
				ExpressionRewrite rewritten = rewriteExpressionForTarget(
					expression, expressionRange.getStart(), input, options,
					diagnostics, aliasRegistry, expectedReturn, scopes,
					callableRegistry, callExpressions,
					foreignBoundaryCallSites, castExpressions);
				// A callable with a physical return contract rejects an expression that needs
				// explicit physical re-entry, and the statement is left unrewritten.
				if (isPresent(expectedReturn) && expectedReturn.isPhysical()
					&& rewritten.requiresExplicitPhysicalReentry) {
					addReturnBoundaryReentryDiagnostic(input, options,
						diagnostics, expressionRange);
					return core;
				}
				if (canCheckReturnBoundary(callable, rewritten)) {
					try {
						XL16UCallBoundary.checkXLReturn(callable,
							rewritten.resultContract);
					} catch (XL16USemanticViolation diagnostic) {
						diagnostics.add(XL16UDiagnosticFactory.setRange(
							XL16UDiagnosticFactory.newDiagnostic(
								XLDiagnosticSeverity.ERROR, diagnostic.getRuleId(),
								diagnostic.getCategoryId(),
								diagnostic.getExplanation(),
								XL16UDiagnosticFactory.createHint(options,
									diagnostic.getHint()),
								null),
							input, expressionRange));
						return core;
					}
				}
				// Text before the keyword is kept, and everything from the keyword on is replaced.
				// With core "  return a" and the keyword starting at 2, the result is "  return "
				// plus the rewritten expression.
				String rewrittenCore = core.substring(0,
					syntax.getKeywordRange().getStart()) + "return "
					+ rewritten.rewrittenExpression;
				addStatementLoweringSegment(loweringSegments,
					XL16ULoweringSegment.Kind.RETURN_STATEMENT, absoluteStart,
					core, rewrittenCore, null, null, null);
				return rewrittenCore;
			}
		}

		XL16UAssignmentStatementParser.Result assignment =
			parsedSimpleStatement.getAssignment();
		if (assignment.isSuccess()) {
			XL16UAssignmentStatementSyntax syntax = assignment.getSyntax();
			VisibleSymbol target =
				resolveVisibleSymbol(scopes, syntax.getTargetName());
			// The write count before the rewrite lets the write site added by this statement, if
			// any, be attached to its lowering segment.
			int previousWriteCount = writeSiteCount(simpleStatementWrites);
			String rewritten = rewriteAssignmentLikeStatement(core, syntax,
				absoluteStart, input, options, diagnostics,
				simpleStatementWrites, target, aliasRegistry, scopes,
				callableRegistry, callExpressions, foreignBoundaryCallSites,
				castExpressions);
			if (!isPresent(rewritten)) {
				return core;
			}
			// Any assignment kind other than ASSIGNMENT is recorded as an increment.
			XL16ULoweringSegment.Kind segmentKind =
				syntax.getKind() == XL16UAssignmentStatementSyntax.Kind.ASSIGNMENT
					? XL16ULoweringSegment.Kind.ASSIGNMENT_STATEMENT
					: XL16ULoweringSegment.Kind.INCREMENT_STATEMENT;
			addStatementLoweringSegment(loweringSegments, segmentKind,
				absoluteStart, core, rewritten, metadataOf(target),
				rangedSymbolOf(target),
				lastAddedWriteSite(simpleStatementWrites, previousWriteCount));
			return rewritten;
		}

		// Unlike the boolean and plain declaration paths, an applicable assignment failure is
		// always reported.
		if (assignment.isApplicable()) {
			addParserDiagnostic(input, options, diagnostics, absoluteStart,
				assignment.getRuleId(), assignment.getCategoryId(),
				assignment.getErrorMessage(), assignment.getHint(),
				assignment.getErrorRange(),
				assignment.getExpectedTokenNames());
			return core;
		}

		XL16UExpressionStatementParser.Result expressionStatement =
			parsedSimpleStatement.getExpressionStatement();
		if (isPresent(expressionStatement)
			&& expressionStatement.isSuccess()) {
			XL16UExpressionStatementSyntax syntax =
				expressionStatement.getSyntax();
			XL16UOffsetRange range = syntax.getExpressionRange();
			ExpressionRewrite rewritten = rewriteExpressionForTarget(
				syntax.getExpressionText(),
				absoluteStart + range.getStart(), input, options, diagnostics,
				aliasRegistry, null, scopes, callableRegistry,
				callExpressions, foreignBoundaryCallSites, castExpressions);
			// The range is relative to core, so the text around the expression is kept. With core
			// "  f(a)" and range [2,6), the result is "  " plus the rewritten expression.
			String rewrittenCore = core.substring(0, range.getStart())
				+ rewritten.rewrittenExpression
				+ core.substring(range.getEnd());
			addStatementLoweringSegment(loweringSegments,
				XL16ULoweringSegment.Kind.EXPRESSION_STATEMENT, absoluteStart,
				core, rewrittenCore, null, null, null);
			return rewrittenCore;
		}

		// Fallback: rewrite the arguments of calls embedded in the statement and keep the
		// enclosing call as it is.
		String embeddedRewrite = rewriteEmbeddedCallArguments(core, absoluteStart,
			input, options, diagnostics, aliasRegistry, scopes, callableRegistry,
			callExpressions, foreignBoundaryCallSites, castExpressions);
		if (isPresent(embeddedRewrite)) {
			addStatementLoweringSegment(loweringSegments,
				XL16ULoweringSegment.Kind.EXPRESSION_STATEMENT, absoluteStart,
				core, embeddedRewrite, null, null, null);
			return embeddedRewrite;
		}
		return core;
	}

	/**
	 * Pushes one scope and one null callable entry, and pops both before returning, so the two
	 * stacks stay the same depth. Both early returns happen before the push. The result is null
	 * when the trailing statement holds only whitespace.
	 */
	private static String rewriteControlWrapperStatement(
		String indentation,
		String core,
		XL16UControlWrapperStatementParser.Result parsed,
		int absoluteCoreStart,
		Input input,
		CompilerOptions options,
		RecognitionExceptionList diagnostics,
		List<XL16URangedSymbol> symbols,
		List<XL16UWriteSite> writeSites,
		List<XL16UCallExpressionSite> callExpressionSites,
		List<XL16UForeignBoundaryCallSite> boundarySites,
		List<XL16UCastExpressionSite> castSites,
		List<XL16USymbolMetadata> metadataDeclarations,
		XL16UAliasRegistry aliasRegistry,
		List<List<VisibleSymbol>> scopes,
		List<XL16UCallableSignature> callableScopes,
		XL16UCallableRegistry callableRegistry,
		List<XL16ULoweringSegment> loweringSegments) {
		if (!parsed.isSuccess()) {
			addParserDiagnostic(input, options, diagnostics, absoluteCoreStart,
				parsed.getRuleId(), parsed.getCategoryId(),
				parsed.getErrorMessage(), parsed.getHint(), parsed.getErrorRange(),
				parsed.getExpectedTokenNames(), parsed.getRelatedSpans());
			// core excludes the terminating semicolon, so it is appended again.
			return indentation + core + ";";
		}
		XL16UControlWrapperStatementSyntax syntax = parsed.getSyntax();
		// A wrapper whose trailing statement starts with a parenthesized expression is a graph
		// production guard, not control flow; it is kept verbatim.
		if (isGraphProductionControlWrapper(syntax)) {
			return indentation + core + ";";
		}
		// The fresh scope keeps names declared in the header or trailing statement visible only
		// inside this wrapper.
		ArrayList<VisibleSymbol> scope = new ArrayList<VisibleSymbol>();
		scopes.add(scope);
		callableScopes.add(null);
		String rewrittenHeader = null;
		if (syntax.hasHeader()) {
			// Map the control header kind onto the structural header kind and rewrite the header.
			XL16UControlHeaderSyntax controlHeader = syntax.getControlHeaderSyntax();
			XL16UStructuralHeaderParser.Kind take;
			switch (controlHeader.getKind()) {
				case IF: take = XL16UStructuralHeaderParser.Kind.IF; break;
				case WHILE: take = XL16UStructuralHeaderParser.Kind.WHILE; break;
				case FOR: take = XL16UStructuralHeaderParser.Kind.FOR; break;
				case SWITCH: take = XL16UStructuralHeaderParser.Kind.SWITCH; break;
				// Every header kind other than IF, WHILE, FOR and SWITCH is rewritten as
				// SYNCHRONIZED.
				default: take = XL16UStructuralHeaderParser.Kind.SYNCHRONIZED; break;
			}
			// A leading else always yields ELSE_IF, whatever the header kind.
			XL16UStructuralHeaderParser.Result taken =
				XL16UStructuralHeaderParser.Result.success(
					syntax.hasLeadingElse()
						? XL16UStructuralHeaderParser.Kind.ELSE_IF : take,
					syntax.hasLeadingElse(), controlHeader);
			XL16UOffsetRange headerRange = syntax.getHeaderRange();
			rewrittenHeader = rewriteStructuralHeader(syntax.getHeaderText(),
				absoluteCoreStart + headerRange.getStart(), taken, input, options,
				symbols, writeSites, diagnostics, aliasRegistry,
				callExpressionSites, boundarySites, castSites,
				metadataDeclarations, scopes, callableRegistry,
				loweringSegments);
		}
		String rewritten;
		if (!syntax.hasTrailingStatement()) {
			// When there is no trailing statement and the header was not rewritten, the whole core
			// is emitted as is.
			String header = isPresent(rewrittenHeader) ? rewrittenHeader : core;
			rewritten = indentation + header + ";";
		} else {
			XL16UOffsetRange trailingRange = syntax.getTrailingStatementRange();
			// When the header was not rewritten, the original text up to the trailing statement is
			// used in its place.
			String leadingHeader = isPresent(rewrittenHeader) ? rewrittenHeader
				: core.substring(0, trailingRange.getStart());
			String trailingRaw = core.substring(trailingRange.getStart());
			// A trailing statement of only whitespace yields null, and the scopes are still popped
			// below.
			if (XL16UWhitespace.skipWs(trailingRaw, 0) >= trailingRaw.length()) {
				rewritten = null;
			} else {
				String trailing = processStatementBody(trailingRaw,
					absoluteCoreStart + trailingRange.getStart(), input, options,
					diagnostics, symbols, writeSites, callExpressionSites,
					boundarySites, castSites, metadataDeclarations,
					aliasRegistry, scopes, callableScopes, callableRegistry,
					loweringSegments);
				// A space is inserted only when the header is empty or does not already end in
				// whitespace. "if (x)" becomes "if (x) body", and "if (x) " is joined directly.
				String separator = leadingHeader.isEmpty()
					|| !Character.isWhitespace(leadingHeader.charAt(
						leadingHeader.length() - 1))
					? " " : "";
				rewritten = indentation + leadingHeader + separator + trailing;
			}
		}
		scopes.remove(scopes.size() - 1);
		callableScopes.remove(callableScopes.size() - 1);
		return rewritten;
	}

	/**
	 * True only when the first non-whitespace character of the trailing statement is '('. "  (a)"
	 * gives true, while an empty or all-whitespace trailing text gives false.
	 */
	private static boolean isGraphProductionControlWrapper(XL16UControlWrapperStatementSyntax syntax) {
		if (!syntax.hasTrailingStatement()) {
			return false;
		}
		String trailing = syntax.getTrailingStatementText();
		int p = XL16UWhitespace.skipWs(trailing, 0);
		return p < trailing.length() && trailing.charAt(p) == '(';
	}

}
