package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UPhysicalTypeAnnotationResolver;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UUnitParseDiagnosticUtil;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UBinaryOperator;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16UBuiltInPhysicalTypes;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UParsedUnitExpression;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseContext;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XL16UNumericRangeFrontend {

	private static final XL16UUnitExpressionParser UNIT_PARSER = new XL16UUnitExpressionParser();
	/**
	 * Matches an optional "this." then an identifier, a dot and one of x, y or z, allowing
	 * whitespace around each part. Group 1 is the symbol name and group 2 the component.
	 */
	private static final Pattern VECMATH_COMPONENT_EXPRESSION_PATTERN = Pattern.compile(
			"^\\s*(?:this\\.)?([A-Za-z_$][A-Za-z0-9_$]*)\\s*\\.\\s*([xyz])\\s*$");

	private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES = XL16UPhysicalTypeRegistry.getInstance();

	private static XL16UPhysicalType resolvePhysicalTypeAnnotation(XL16UPhysicalDeclarationSyntax declaration,
																   int absoluteStart,
																   Input input,
																   CompilerOptions options,
																   RecognitionExceptionList diagnostics) {
		// Declaration offsets are relative to the statement; shifting by absoluteStart makes them
		// offsets into the input, as diagnostics need.
		XL16UOffsetRange physicalAnnotationRange = declaration.getPhysicalAnnotationRange().shift(absoluteStart);
		return XL16UPhysicalTypeAnnotationResolver.resolve(
			declaration.getPhysicalAnnotation(),
			physicalAnnotationRange,
			input,
			options,
			diagnostics,
			UNIT_PARSER,
			"declaration.unit-syntax",
			"Use a named physical type such as LENGTH or a canonical unit-dimension expression such as kg*m^-3 or umol*m^-2*s^-1.");
	}

	private static XL16UUnit resolvePreferredUnit(String preferredUnitAnnotation,
												  XL16UOffsetRange preferredUnitAnnotationRange,
												  String name,
												  XL16UPhysicalType physicalType,
												  int absoluteStart,
												  Input input,
												  CompilerOptions options,
												  RecognitionExceptionList diagnostics) {
		XL16UOffsetRange absoluteRange = preferredUnitAnnotationRange.shift(absoluteStart);
		XL16UParsedUnitExpression parsed = XL16UUnitParseDiagnosticUtil.parseUnitExpressionOrReport(
			UNIT_PARSER,
			preferredUnitAnnotation,
			XL16UUnitParseContext.PREFERRED_UNIT,
			input,
			absoluteRange,
			options,
			diagnostics,
			"XL16U-PREFERRED-UNIT-SYNTAX",
			"declaration.unit-syntax",
			"Use a canonical preferred-unit expression such as cm, degC, or umol*m^-2*s^-1.");
		if (!isPresent(parsed)) {
			return null;
		}
		XL16UUnit preferredUnit = parsed.getUnit();
		// The dimension must match the declared physical type before the per-type list of allowed
		// preferred units is consulted. Each failure reports an error and yields null.
		if (!preferredUnit.getDimensionVector().equals(physicalType.getCanonicalDimensionVector())) {
			diagnostics.add(XL16UDiagnosticFactory.setRange(
					XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-PREFERRED-UNIT-INCOMPATIBLE",
							"declaration.preferred-unit",
							"Preferred/display unit is not dimensionally compatible with the declared XL 1.6U physical type of symbol '"
									+ name + "'.",
							XL16UDiagnosticFactory.createHint(
									options,
									"Use a preferred unit whose dimension matches the declared physical type."),
							null),
					input,
					absoluteRange));
			return null;
		}
		if (!XL16UBuiltInPhysicalTypes.isPreferredUnitAllowed(physicalType, preferredUnit)) {
			diagnostics.add(XL16UDiagnosticFactory.setRange(
					XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-PREFERRED-UNIT-INCOMPATIBLE",
							"declaration.unit-syntax",
							"Preferred/display unit is not valid for the declared XL 1.6U physical contract.",
							XL16UDiagnosticFactory.createHint(
									options,
									"Angle supports only rad and deg as preferred/display units."),
							null),
					input,
					absoluteRange));
			return null;
		}
		return preferredUnit;
	}

	private static String rewriteAssignmentLikeStatement(String core,
														 XL16UAssignmentStatementSyntax syntax,
														 int absoluteStart,
														 Input input,
														 CompilerOptions options,
														 RecognitionExceptionList diagnostics,
														 List<XL16UWriteSite> writes,
														 VisibleSymbol symbol,
														 XL16UAliasRegistry aliases,
														 List<List<VisibleSymbol>> scopes,
														 XL16UCallableRegistry callables,
														 List<XL16UCallExpressionSite> callExpressions,
														 List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
														 List<XL16UCastExpressionSite> castExpressions) {
		XL16USymbolMetadata metadata = metadataOf(symbol);
		XL16URangedSymbol rangedSymbol = rangedSymbolOf(symbol);
		XL16UValueContract targetContract = contractFor(symbol);
		// A vecmath component write such as "this.pos.y" takes the component's contract, not the
		// whole symbol's. Metadata and the ranged symbol are cleared so that no whole-symbol range
		// check or write site is attached to a single component.
		XL16UValueContract componentTargetContract = vecmathComponentTargetContract(syntax.getTargetExpression(), symbol);
		if (isPresent(componentTargetContract)) {
			targetContract = componentTargetContract;
			metadata = null;
			rangedSymbol = null;
		}
		// This check runs after the component check, so when both give a contract the indexed
		// transform slot wins. It also clears metadata and the range, for the same reason.
		XL16UValueContract indexedTransformTargetContract =
			indexedTransformTargetContract(syntax.getTargetExpression());
		if (isPresent(indexedTransformTargetContract)) {
			targetContract = indexedTransformTargetContract;
			metadata = null;
			rangedSymbol = null;
		}
		if (syntax.getKind() == XL16UAssignmentStatementSyntax.Kind.ASSIGNMENT) {
			String targetExpression = syntax.getTargetExpression();
			String operator = syntax.getOperatorText();
			String rhs = syntax.getRightHandSideText();
			XL16UOffsetRange rhsRange = syntax.getRightHandSideRange().shift(absoluteStart);
			XL16UOffsetRange assignmentRange = syntax.getTargetRange()
				.spanTo(syntax.getRightHandSideRange())
				.shift(absoluteStart);
			ExpressionRewrite rewritten = rewriteExpressionForTarget(
					rhs,
					rhsRange.getStart(),
					input,
					options,
					diagnostics,
					aliases,
					targetContract,
					scopes,
					callables,
					callExpressions,
					foreignBoundaryCallSites,
					castExpressions);
			if ("=".equals(operator)) {
				// A physical target whose right-hand side needs explicit physical re-entry is
				// reported, and the statement is returned unchanged.
				if (isPresent(targetContract)
						&& targetContract.isPhysical()
						&& rewritten.requiresExplicitPhysicalReentry) {
					addAssignmentBoundaryDiagnostic(input, options, diagnostics, rhsRange);
					return core;
				}
				if (!isAssignmentCompatible(targetContract, rewritten.resultContract, input, options, diagnostics, rhsRange)) {
					return core;
				}
				if (!isPresent(rangedSymbol)) {
					return targetExpression + " = " + rewritten.rewrittenExpression;
				}
				// A non-null value means the right-hand side is a literal of the ranged type, so
				// the range can be checked at compile time. An out-of-range literal reports an
				// error but the statement is still rewritten and its write site recorded without a
				// runtime check.
				Number value = rangedSymbol.getType().parseLiteral(rewritten.rewrittenExpression);
				if (isPresent(value)) {
					if (!rangedSymbol.getType().contains(rangedSymbol.getRange(), value)) {
						diagnostics.add(XL16UDiagnosticFactory.setRange(
								XL16UDiagnosticFactory.newDiagnostic(
										XLDiagnosticSeverity.ERROR,
										"XL16U-RANGE-ASSIGNMENT-VIOLATION",
										"range.constraint",
										"Assigned value is outside the declared XL 1.6U range of symbol '"
												+ rangedSymbol.getName() + "'.",
										XL16UDiagnosticFactory.createHint(options,
												"Adjust the assigned value or widen the declared range."),
										null),
								input,
								rhsRange));
					}
					addWriteSite(writes, rangedSymbol, XL16UWriteSite.Kind.ASSIGNMENT, assignmentRange, false);
					return targetExpression + " = " + rewritten.rewrittenExpression;
				}
				// A non-literal value cannot be checked here, so it is wrapped in a runtime check
				// and the write site is marked as checked.
				addWriteSite(writes, rangedSymbol, XL16UWriteSite.Kind.ASSIGNMENT, assignmentRange, true);
				return targetExpression + " = "
						+ wrapRuntimeCheck(rangedSymbol, rewritten.rewrittenExpression,
						XL16UDiagnosticFactory.locationString(input, assignmentRange.getStart()), options);
			}
			// Without a known symbol, a compound assignment keeps its operator and only the
			// right-hand side is rewritten.
			if (!isPresent(symbol)) {
				return targetExpression + " " + operator + " " + rewritten.rewrittenExpression;
			}
			// Lowers a compound assignment by dropping the trailing "=" from the operator and
			// wrapping the right-hand side in parentheses to keep precedence. For example, "x *= y
			// + 1" becomes "x * (y + 1)", and ">>>=" becomes ">>>".
			String expr = targetExpression + " " + operator.substring(0, operator.length() - 1)
					+ " (" + rewritten.rewrittenExpression + ")";
			return rewriteCompoundAssignment(core, targetExpression, operator, expr, rewritten, metadata, rangedSymbol,
					targetContract, assignmentRange, rhsRange, input, options, diagnostics, writes);
		}
		if (syntax.getKind() == XL16UAssignmentStatementSyntax.Kind.POSTFIX_INCREMENT) {
			if (!isPresent(symbol)) {
				return core;
			}
			String targetExpression = syntax.getTargetExpression();
			String op = syntax.getOperatorText();
			// Postfix ranges run from the target to the operator; prefix ranges (below) run from
			// the operator to the target.
			XL16UOffsetRange incrementRange = syntax.getTargetRange()
				.spanTo(syntax.getOperatorRange())
				.shift(absoluteStart);
			return rewriteIncrementStatement(core, targetExpression, incrementOperatorFor(op), incrementRange, input, options,
					diagnostics, writes, metadata, rangedSymbol, targetContract);
		}
		if (syntax.getKind() == XL16UAssignmentStatementSyntax.Kind.PREFIX_INCREMENT) {
			if (!isPresent(symbol)) {
				return core;
			}
			String targetExpression = syntax.getTargetExpression();
			String op = syntax.getOperatorText();
			XL16UOffsetRange incrementRange = syntax.getOperatorRange()
				.spanTo(syntax.getTargetRange())
				.shift(absoluteStart);
			return rewriteIncrementStatement(core, targetExpression, incrementOperatorFor(op), incrementRange, input, options,
					diagnostics, writes, metadata, rangedSymbol, targetContract);
		}
		// Null signals a statement kind this method does not rewrite, as distinct from returning
		// core unchanged after a diagnostic.
		return null;
	}

	private static XL16UValueContract vecmathComponentTargetContract(String targetExpression, VisibleSymbol symbol) {
		if (!isPresent(symbol) || !symbol.hasVecmathComponentContract()) {
			return null;
		}
		Matcher matcher = VECMATH_COMPONENT_EXPRESSION_PATTERN.matcher(targetExpression);
		if (!matcher.matches() || !symbol.matchesName(matcher.group(1))) {
			return null;
		}
		return symbol.getVecmathComponentContract();
	}

	private static XL16UValueContract indexedTransformTargetContract(String targetExpression) {
		String slot = indexedTransformTranslationSlot(targetExpression);
		if (!isPresent(slot)) {
			return null;
		}
		XL16UPhysicalTypeRegistry.NamedType length = PHYSICAL_TYPES.resolve("LENGTH");
		if (!isPresent(length)) {
			return null;
		}
		// Translation slots of a transform always hold a LENGTH as double. If the registry has no
		// LENGTH type, no contract is given and the target is treated like any other.
		return XL16UValueContract.of(XL16UNumericType.DOUBLE, length.createType(), null);
	}

	// Returns the translation slot name (m03, m13 or m23) of an indexed TMatrix4d transform target.
	private static String indexedTransformTranslationSlot(String targetExpression) {
		if (!isPresent(targetExpression)) {
			return null;
		}
		String trimmed = targetExpression.trim();
		if (!trimmed.endsWith("[m03]") && !trimmed.endsWith("[m13]") && !trimmed.endsWith("[m23]")) {
			return null;
		}
		if (trimmed.indexOf("TMatrix4d") >= 0 && trimmed.indexOf("[transform]") >= 0) {
			// For a target ending in "[m13]", the substring from length-4 to length-1 yields
			// "m13". Both "TMatrix4d" and "[transform]" must occur somewhere in the trimmed text.
			return trimmed.substring(trimmed.length() - 4, trimmed.length() - 1);
		}
		return null;
	}

	private static String rewriteCompoundAssignment(String originalStatement,
													String targetExpression,
													String operator,
													String expression,
													ExpressionRewrite rewritten,
													XL16USymbolMetadata metadata,
													XL16URangedSymbol rangedSymbol,
													XL16UValueContract targetContract,
													XL16UOffsetRange assignmentRange,
													XL16UOffsetRange rhsRange,
													Input input,
													CompilerOptions options,
													RecognitionExceptionList diagnostics,
													List<XL16UWriteSite> writes) {
		// Falls back to the metadata contract when the symbol carried none.
		if (!isPresent(targetContract)) {
			targetContract = contractFor(metadata);
		}
		if (isPresent(targetContract)
				&& targetContract.isPhysical()
				&& rewritten.requiresExplicitPhysicalReentry) {
			addAssignmentBoundaryDiagnostic(input, options, diagnostics, rhsRange);
			return originalStatement;
		}
		XL16UValueContract compoundResult = inferCompoundResultContract(
				targetContract,
				rewritten.resultContract,
				compoundOperatorFor(operator),
				input,
				options,
				diagnostics,
				assignmentRange);
		// When both sides carry contracts but no compound result could be inferred, the statement
		// is left as written.
		if (isPresent(targetContract)
				&& isPresent(rewritten.resultContract)
				&& !isPresent(compoundResult)) {
			return originalStatement;
		}
		if (!isAssignmentCompatible(targetContract, compoundResult, input, options, diagnostics, rhsRange)) {
			return originalStatement;
		}
		// Rewriting "x op= e" as "x = x op e" loses Java's implicit cast on compound assignment.
		// The result must therefore be narrowed back to the symbol's write type, or byte, short or
		// float targets would not compile.
		XL16UNumericType writeType = writeTypeFor(metadata, rangedSymbol);
		String lowered = narrowExpression(writeType, expression);
		if (!isPresent(rangedSymbol)) {
			return targetExpression + " = " + lowered;
		}
		// Compound writes are never literal, so they are always runtime checked when the symbol is
		// ranged.
		addWriteSite(writes, rangedSymbol, XL16UWriteSite.Kind.COMPOUND_ASSIGNMENT, assignmentRange, true);
		return targetExpression + " = "
				+ wrapRuntimeCheck(rangedSymbol, lowered,
				XL16UDiagnosticFactory.locationString(input, assignmentRange.getStart()), options);
	}

	private static String rewriteIncrementStatement(String originalStatement,
													String targetExpression,
													XL16UBinaryOperator operator,
													XL16UOffsetRange incrementRange,
													Input input,
													CompilerOptions options,
													RecognitionExceptionList diagnostics,
													List<XL16UWriteSite> writes,
													XL16USymbolMetadata metadata,
													XL16URangedSymbol rangedSymbol,
													XL16UValueContract targetContract) {
		if (!isPresent(targetContract)) {
			targetContract = contractFor(metadata);
		}
		// ++ and -- are checked as adding or subtracting a plain int 1 to the target's contract.
		XL16UValueContract increment = XL16UValueContract.plain(XL16UNumericType.INT);
		XL16UValueContract incremented = inferCompoundResultContract(
				targetContract,
				increment,
				operator,
				input,
				options,
				diagnostics,
				incrementRange);
		if (isPresent(targetContract) && !isPresent(incremented)) {
			return originalStatement;
		}
		if (!isAssignmentCompatible(targetContract, incremented, input, options, diagnostics, incrementRange)) {
			return originalStatement;
		}
		// Only ADD gives "+ 1"; any other operator lowers to "- 1".
		String expression = targetExpression + (operator == XL16UBinaryOperator.ADD ? " + 1" : " - 1");
		XL16UNumericType writeType = writeTypeFor(metadata, rangedSymbol);
		String lowered = narrowExpression(writeType, expression);
		if (!isPresent(rangedSymbol)) {
			return targetExpression + " = " + lowered;
		}
		addWriteSite(writes, rangedSymbol, XL16UWriteSite.Kind.INCREMENT, incrementRange, true);
		return targetExpression + " = "
				+ wrapRuntimeCheck(rangedSymbol, lowered,
				XL16UDiagnosticFactory.locationString(input, incrementRange.getStart()), options);
	}

	private static XL16USymbolMetadata metadataOf(VisibleSymbol symbol) {
		if (!isPresent(symbol)) {
			return null;
		}
		return symbol.getMetadata();
	}

	private static XL16URangedSymbol rangedSymbolOf(VisibleSymbol symbol) {
		if (!isPresent(symbol)) {
			return null;
		}
		return symbol.getRangedSymbol();
	}

	private static XL16UDeclarationSegmentParser.Result declarationOf(XL16UStatementCoreParser.Result parsedCore) {
		if (parsedCore.getKind() != XL16UStatementCoreParser.Kind.DECLARATION) {
			return null;
		}
		return parsedCore.getDeclaration();
	}

	// Innermost non-null callable of the scope stack.
	private static XL16UCallableSignature currentCallable(List<XL16UCallableSignature> callableScopes) {
		if (!isPresent(callableScopes)) {
			return null;
		}
		// Scans from the end, so the innermost non-null callable wins; an empty or all-null stack
		// gives null.
		for (int i = callableScopes.size() - 1; i >= 0; i--) {
			XL16UCallableSignature callable = callableScopes.get(i);
			if (isPresent(callable)) {
				return callable;
			}
		}
		return null;
	}

	private static XL16UValueContract returnContractOf(XL16UCallableSignature callable) {
		if (isPresent(callable) && callable.hasReturnContract()) {
			return callable.getReturnContract();
		}
		return null;
	}

	private static String semanticNameOf(XL16UPhysicalTypeRegistry.NamedType named) {
		if (!isPresent(named)) {
			return null;
		}
		return named.getName();
	}

	private static XL16UCallableSignature selectedCallableOf(XL16UCallableRegistry.InvocationResolution resolution) {
		if (!isPresent(resolution)) {
			return null;
		}
		return resolution.getSelected();
	}

	private static boolean canCheckReturnBoundary(XL16UCallableSignature callable, ExpressionRewrite rewritten) {
		return isPresent(callable) && callable.hasReturnContract() && isPresent(rewritten.resultContract);
	}

	private static XL16UValueContract expectedArgumentContract(boolean needsFamilyResolution,
															   XL16UCallExpressionSyntax syntax,
															   XL16UCallableSignature knownCallable,
															   int argumentIndex) {
		// An expected argument contract exists only for an ordinary call to an already known
		// callable that needs no family resolution. Arguments beyond the declared parameters get
		// none.
		if (!needsFamilyResolution
				&& syntax.getKind() == XL16UCallExpressionSyntax.Kind.ORDINARY_CALL
				&& isPresent(knownCallable)) {
			List<XL16USymbolMetadata> parameters = knownCallable.getParameters();
			if (argumentIndex >= parameters.size()) {
				return null;
			}
			return parameters.get(argumentIndex).toValueContract();
		}
		return null;
	}

	private static String declarationDiagnosticRuleId(XL16UDeclarationSegmentParser.Result parsedDeclaration) {
		if (parsedDeclaration.hasRuleId()) {
			return parsedDeclaration.getRuleId();
		}
		return "XL16U-RANGE-DECLARATION-SYNTAX";
	}

	private static String declarationDiagnosticCategoryId(XL16UDeclarationSegmentParser.Result parsedDeclaration) {
		if (parsedDeclaration.hasCategoryId()) {
			return parsedDeclaration.getCategoryId();
		}
		return "range.declaration";
	}

	private static String declarationDiagnosticHint(XL16UDeclarationSegmentParser.Result parsedDeclaration) {
		if (parsedDeclaration.hasHint()) {
			return parsedDeclaration.getHint();
		}
		// The rule-id prefix chooses between the range-interval hint and the physical-declaration
		// hint.
		if (declarationDiagnosticRuleId(parsedDeclaration).startsWith("XL16U-RANGE-DECLARATION")) {
			return "Use interval syntax such as int x[0,10], long n(-1L,4L], float p[0.0f,1.0f], or double q(-1.0,1.0] with an optional initializer.";
		}
		return "Use declaration syntax like float<LENGTH> x<cm>[0,300] = 25 cm, float<cm> h, or float x<cm>[0,1].";
	}

	private static void addDeclarationParserDiagnostic(Input input,
													   CompilerOptions options,
													   RecognitionExceptionList diagnostics,
													   int absoluteStart,
													   XL16UDeclarationSegmentParser.Result parsedDeclaration) {
		addParserDiagnostic(input, options, diagnostics, absoluteStart, declarationDiagnosticRuleId(parsedDeclaration),
				declarationDiagnosticCategoryId(parsedDeclaration), parsedDeclaration.getErrorMessage(),
				declarationDiagnosticHint(parsedDeclaration), parsedDeclaration.getErrorRange(),
				parsedDeclaration.getExpectedTokenNames());
	}

	private static int writeSiteCount(List<XL16UWriteSite> writes) {
		if (!isPresent(writes)) {
			return 0;
		}
		return writes.size();
	}

	private static XL16UValueContract contractFor(XL16USymbolMetadata metadata) {
		if (!isPresent(metadata)) {
			return null;
		}
		return metadata.toValueContract();
	}

	private static XL16UValueContract contractFor(VisibleSymbol symbol) {
		if (!isPresent(symbol)) {
			return null;
		}
		return symbol.getValueContract();
	}

	private static XL16URangedSymbol rangedSymbolForDeclaration(String name,
																XL16UNumericType type,
																XL16URangeInterval range,
																XL16UOffsetRange nameRange,
																XL16UOffsetRange declarationRange,
																int absoluteStart) {
		if (!isPresent(range)) {
			return null;
		}
		return new XL16URangedSymbol(name, type, range,
				declarationRangeForSymbol(nameRange, declarationRange, absoluteStart));
	}

	private static XL16UOffsetRange declarationRangeForSymbol(XL16UOffsetRange nameRange,
															  XL16UOffsetRange declarationRange,
															  int absoluteStart) {
		// The symbol's declaration range starts at its name and ends where the whole declaration
		// ends, in absolute input offsets.
		return XL16UOffsetRange.of(nameRange.getStart(), declarationRange.getEnd()).shift(absoluteStart);
	}

	private static XL16UWriteSite initializerWriteSite(String name,
													   XL16UOffsetRange initializerRange,
													   int absoluteStart,
													   boolean runtimeCheckInjected) {
		return new XL16UWriteSite(name, XL16UWriteSite.Kind.INITIALIZER, initializerRange.shift(absoluteStart),
				runtimeCheckInjected);
	}

	private static void addWriteSite(List<XL16UWriteSite> writes,
									 XL16URangedSymbol rangedSymbol,
									 XL16UWriteSite.Kind kind,
									 XL16UOffsetRange range,
									 boolean runtimeCheckInjected) {
		// A null list means write sites are not being collected. Otherwise rangedSymbol must be
		// non-null.
		if (!isPresent(writes)) {
			return;
		}
		writes.add(new XL16UWriteSite(rangedSymbol.getName(), kind, range, runtimeCheckInjected));
	}

}
