package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UPhysicalAnnotationChecks;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UPhysicalTypeAnnotationResolver;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticRules;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticViolation;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Frontend for XL 1.6U numeric range and physical-unit declaration syntax.
 *
 * <p>Rewrites extended declarations into standard Java declarations, records their range
 * and unit metadata, and reports diagnostics for invalid declarations.
 */
public final class XL16UNumericRangeFrontend {

	/**
	 * Shared parser for unit symbols.
	 */
	private static final XL16UUnitExpressionParser UNIT_PARSER = new XL16UUnitExpressionParser();

	/**
	 * Shared registry of physical dimensions and units.
	 */
	private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES =
			XL16UPhysicalTypeRegistry.getInstance();

	/**
	 * Local rewrite result for one initializer expression.
	 */
	private static final class InitializerRewrite {

		private final String rewrittenInitializer;

		/**
		 * Preferred unit inferred from the initializer, applied to the physical type only when
		 * allowed by canApplyInferredPreferredUnit.
		 */
		private final XL16UUnit inferredPreferredUnit;

		/**
		 * Set when the rewritten initializer contains an injected range check; passed on to the
		 * write site.
		 */
		private final boolean runtimeCheckInjected;

		private InitializerRewrite(String rewrittenInitializer, XL16UUnit inferredPreferredUnit,
				boolean runtimeCheckInjected) {
			this.rewrittenInitializer = rewrittenInitializer;
			this.inferredPreferredUnit = inferredPreferredUnit;
			this.runtimeCheckInjected = runtimeCheckInjected;
		}

	}

	private static ResolvedDeclaration resolvePlainRangeDeclaration(
			XL16UPlainNumericRangeDeclaration declaration, int absoluteStart, Input input,
			CompilerOptions options, RecognitionExceptionList diagnostics,
			XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes,
			XL16UCallableRegistry callables,
			List<XL16UCallExpressionSite> callExpressions, List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
			List<XL16UCastExpressionSite> castExpressions) {
		XL16URangeInterval range = buildInterval(declaration.getType(), declaration.getName(),
				declaration.getLowerBound(), declaration.getUpperBound(),
				declaration.isLowerInclusive(), declaration.isUpperInclusive(),
				declaration.getLowerBoundRange(), declaration.getUpperBoundRange(), null,
				input, absoluteStart, diagnostics, options);
		// Without a usable interval no declaration is produced and the caller receives null.
		if (!isPresent(range)) {
			return null;
		}
		InitializerRewrite initializer = rewritePlainRangeInitializer(declaration, range,
				absoluteStart, input, diagnostics, options, aliases, scopes, callables,
				callExpressions, foreignBoundaryCallSites, castExpressions);
		XL16USymbolMetadata metadata = new XL16USymbolMetadata(declaration.getName(),
				declaration.getType(), null, range);
		XL16URangedSymbol rangedSymbol = rangedSymbolForDeclaration(
				declaration.getName(), declaration.getType(), range, declaration.getNameRange(),
				declaration.getDeclarationRange(), absoluteStart);
		XL16UWriteSite writeSite = null;
		// Only declarations with an initializer get a write site; its runtime-check flag comes
		// from the initializer rewrite.
		if (declaration.hasInitializer()) {
			writeSite = initializerWriteSite(declaration.getName(),
					declaration.getInitializerRange(), absoluteStart,
					initializer.runtimeCheckInjected);
		}
		StringBuilder rewritten = new StringBuilder();
		rewritten.append(declaration.getLeadingPrefix()).append(declaration.getType().getKeyword())
				.append(' ').append(declaration.getName());
		// A declaration without an initializer is emitted as just the type keyword and name.
		if (isPresent(initializer.rewrittenInitializer)) {
			rewritten.append(" = ").append(initializer.rewrittenInitializer);
		}
		return new ResolvedDeclaration(rewritten.toString(), metadata, rangedSymbol, writeSite);
	}

	private static ResolvedDeclaration resolvePhysicalDeclaration(
			XL16UPhysicalDeclarationSyntax declaration, int absoluteStart, Input input,
			CompilerOptions options, RecognitionExceptionList diagnostics,
			XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes,
			XL16UCallableRegistry callables,
			List<XL16UCallExpressionSite> callExpressions, List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
			List<XL16UCastExpressionSite> castExpressions) {
		// Resolve the physical annotation first, through a nominal alias if one matches.
		XL16UPhysicalType physicalType = null;
		XL16UAliasDefinition nominalAlias = null;
		boolean hadPhysicalError = false;
		if (declaration.hasPhysicalAnnotation()) {
			String trimmedPhysicalAnnotation = declaration.getPhysicalAnnotation().trim();
			// The annotation is trimmed before alias lookup; a matching nominal alias takes
			// precedence over parsing it as a physical type.
			nominalAlias = aliases.resolve(trimmedPhysicalAnnotation);
			if (isPresent(nominalAlias)) {
				physicalType = nominalAlias.getUnderlyingType();
			} else {
				physicalType = resolvePhysicalTypeAnnotation(declaration, absoluteStart, input, options,
						diagnostics);
			}
			// An annotation that is present but resolves to nothing marks the declaration as
			// failed, so the preferred-unit check below does not add a second, follow-on error for
			// the same mistake.
			hadPhysicalError = !isPresent(physicalType);
		}
		XL16UUnit explicitPreferredUnit = null;
		if (declaration.hasPreferredUnitAnnotation()) {
			// Reported only when no physical error came first; a preferred unit on a declaration
			// whose physical type failed to resolve is already covered by that earlier diagnostic.
			if (!isPresent(physicalType) && !hadPhysicalError) {
				diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
						XLDiagnosticSeverity.ERROR,
						"XL16U-PREFERRED-UNIT-WITHOUT-PHYSICAL-TYPE",
						"declaration.preferred-unit",
						"XL 1.6U symbol-level preferred units are allowed only on physical declarations.",
						XL16UDiagnosticFactory.createHint(options, "Add an explicit physical type such as float<LENGTH> before the symbol, or remove the preferred unit annotation."),
						null), input, absoluteStart,
						declaration.getPreferredUnitAnnotationRange()));
				hadPhysicalError = true;
			} else if (isPresent(physicalType)) {
				explicitPreferredUnit = resolvePreferredUnit(declaration.getPreferredUnitAnnotation(),
						declaration.getPreferredUnitAnnotationRange(), declaration.getName(),
						physicalType, absoluteStart, input, options, diagnostics);
				// The or-assignment keeps an earlier error flag set even when this unit resolves.
				hadPhysicalError |= !isPresent(explicitPreferredUnit);
			}
		}
		// Catches forms like float<cm> h<cm>: the concrete-unit shorthand already fixes the
		// preferred unit, so a second symbol-level unit is rejected rather than one silently
		// winning.
		if (isPresent(physicalType) && isPresent(explicitPreferredUnit)
				&& XL16UPhysicalAnnotationChecks.isConcreteUnitShorthand(declaration.getPhysicalAnnotation(),
				PHYSICAL_TYPES, UNIT_PARSER)) {
			diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
					XLDiagnosticSeverity.ERROR,
					"XL16U-PREFERRED-UNIT-DUPLICATE",
					"declaration.preferred-unit",
					"Concrete-unit shorthand already defines the symbol's preferred unit, so an additional symbol-level preferred unit is ambiguous.",
					XL16UDiagnosticFactory.createHint(options, "Use either float<cm> h or float<LENGTH> h<cm>, but not both in the same declaration."),
					null), input, absoluteStart,
					declaration.getPreferredUnitAnnotationRange()));
			hadPhysicalError = true;
		}
		if (isPresent(physicalType)) {
			if (isPresent(nominalAlias)) {
				// For a nominal alias the preferred unit falls back in order: the explicit
				// symbol-level unit, then the alias default, then the canonical unit of the
				// dimension.
				XL16UUnit canonical = PHYSICAL_TYPES.canonicalUnitFor(physicalType);
				XL16UUnit resolvedPreferred = XL16USemanticRules.resolvePreferredUnit(
						explicitPreferredUnit, nominalAlias.getDefaultPreferredUnit(), null, canonical);
				physicalType = physicalType.withPreferredUnit(resolvedPreferred);
			}
			// Store the symbol-level preferred unit on the physical type.
			physicalType = physicalType.withPreferredUnit(
					preferredUnitOrExisting(explicitPreferredUnit, physicalType));
		}
		// After any physical error the declaration is still rewritten to plain Java with its
		// original initializer, but carries no metadata, so later checks never see a half-resolved
		// type.
		if (hadPhysicalError) {
			return new ResolvedDeclaration(
					rewritePhysicalDeclaration(declaration, declaration.getInitializer()),
					null,
					null,
					null);
		}
		XL16URangeInterval range = null;
		if (declaration.hasRange()) {
			range = buildInterval(declaration.getType(), declaration.getName(),
					declaration.getLowerBound(), declaration.getUpperBound(),
					declaration.isLowerInclusive(), declaration.isUpperInclusive(),
					declaration.getLowerBoundRange(), declaration.getUpperBoundRange(),
					physicalType, input, absoluteStart, diagnostics, options);
		}
		// The alias may reject the combination of preferred unit and range; its result replaces
		// both the type and the range built above.
		if (isPresent(nominalAlias)) {
			try {
				XL16UValueContract aliasDeclared = nominalAlias.declare(explicitPreferredUnit, range);
				physicalType = aliasDeclared.getPhysicalType();
				range = aliasDeclared.getRange();
			} catch (XL16USemanticViolation e) {
				// The diagnostic spans from the physical annotation to the end of the declaration,
				// because either the alias or the range may be at fault.
				diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
						XLDiagnosticSeverity.ERROR,
						e.getRuleId(),
						e.getCategoryId(),
						e.getExplanation(),
						XL16UDiagnosticFactory.createHint(options, e.getHint()),
						null), input, absoluteStart, XL16UOffsetRange.of(
						declaration.getPhysicalAnnotationRange().getStart(),
						declaration.getDeclarationRange().getEnd())));
				return new ResolvedDeclaration(rewritePhysicalDeclaration(declaration, declaration.getInitializer()),
						null, null, null);
			}
		}
		// Initializer rewriting runs before the null check below, so diagnostics inside the
		// initializer are reported even when the declaration itself yields no metadata.
		InitializerRewrite initializer = declaration.isArrayDeclaration()
				? rewriteArrayInitializer(declaration, physicalType,
				absoluteStart, input, diagnostics, options, aliases, scopes, callables,
				callExpressions, foreignBoundaryCallSites, castExpressions)
				: rewriteInitializer(declaration, physicalType, range,
				absoluteStart, input, diagnostics, options, aliases, scopes, callables,
				callExpressions, foreignBoundaryCallSites, castExpressions);
		// A declaration with neither a physical type nor a range carries no extended information
		// and yields null.
		if (!isPresent(physicalType) && !isPresent(range)) {
			return null;
		}
		if (canApplyInferredPreferredUnit(physicalType, initializer)) {
			physicalType = physicalType.withPreferredUnit(initializer.inferredPreferredUnit);
		}
		// Arrays get no symbol metadata, ranged symbol or write site; their contract is an array
		// of the element contract with no range.
		XL16USymbolMetadata metadata = declaration.isArrayDeclaration() ? null
				: new XL16USymbolMetadata(declaration.getName(), declaration.getType(),
				physicalType, range);
		XL16UValueContract valueContract = declaration.isArrayDeclaration()
				? XL16UValueContract.arrayOf(XL16UValueContract.of(declaration.getType(),
				physicalType, null))
				: metadata.toValueContract();
		XL16URangedSymbol rangedSymbol = declaration.isArrayDeclaration() ? null
				: rangedSymbolForDeclaration(declaration.getName(), declaration.getType(),
				range, declaration.getNameRange(), declaration.getDeclarationRange(),
				absoluteStart);
		XL16UWriteSite writeSite = null;
		// A write site is recorded only when there is a range to check the initializer against.
		if (isPresent(range) && declaration.hasInitializer()) {
			writeSite = initializerWriteSite(declaration.getName(),
					declaration.getInitializerRange(), absoluteStart,
					initializer.runtimeCheckInjected);
		}
		return new ResolvedDeclaration(
				rewritePhysicalDeclaration(declaration, initializer.rewrittenInitializer),
				declaration.getName(),
				valueContract,
				metadata,
				rangedSymbol,
				writeSite);
	}

	private static InitializerRewrite rewriteArrayInitializer(
			XL16UPhysicalDeclarationSyntax declaration, XL16UPhysicalType physicalType,
			int absoluteStart, Input input, RecognitionExceptionList diagnostics,
			CompilerOptions options, XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes,
			XL16UCallableRegistry callables,
			List<XL16UCallExpressionSite> callExpressions, List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
			List<XL16UCastExpressionSite> castExpressions) {
		// A null rewritten initializer makes the caller emit the declaration without " = ".
		if (!declaration.hasInitializer()) {
			return new InitializerRewrite(null, null, false);
		}
		String initializer = declaration.getInitializer();
		// Element and initializer offsets are relative to the declaration text and are shifted to
		// absolute input positions for diagnostics.
		XL16UOffsetRange initializerRange = declaration.getInitializerRange().shift(absoluteStart);
		XL16UValueContract target = XL16UValueContract.arrayOf(XL16UValueContract.of(
				declaration.getType(), physicalType, null));
		// An array literal is tried first; any other initializer is checked as a single expression
		// against the array contract.
		InitializerRewrite arrayLiteral = rewriteArrayLiteralInitializer(initializer,
				initializerRange.getStart(), target, input, options, diagnostics, aliases,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
		if (isPresent(arrayLiteral)) {
			return arrayLiteral;
		}
		ExpressionRewrite rewritten = rewriteExpressionForTarget(initializer,
				initializerRange.getStart(), input, options, diagnostics, aliases, target,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
		// On an incompatible initializer the original text is kept so the generated Java still
		// mirrors the source.
		if (!isAssignmentCompatible(target, rewritten.resultContract, input, options,
				diagnostics, initializerRange)) {
			return new InitializerRewrite(initializer, null, false);
		}
		return new InitializerRewrite(rewritten.rewrittenExpression, null, false);
	}

	private static InitializerRewrite rewriteArrayLiteralInitializer(String initializer,
			int absoluteStart, XL16UValueContract target, Input input,
			CompilerOptions options, RecognitionExceptionList diagnostics,
			XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes,
			XL16UCallableRegistry callables,
			List<XL16UCallExpressionSite> callExpressions, List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
			List<XL16UCastExpressionSite> castExpressions) {
		int open = arrayInitializerOpenIndex(initializer);
		// close is the index of the last non-whitespace character, which must be the closing
		// brace; for "{1 cm, 2 cm} " open is 0 and close is 11.
		int close = XL16UWhitespace.trimRight(initializer, initializer.length()) - 1;
		if (open < 0 || close < open || initializer.charAt(close) != '}') {
			return null;
		}
		List<XL16UOffsetRange> elements = splitEmbeddedArguments(initializer, open + 1, close);
		StringBuilder rewritten = new StringBuilder(initializer.length() + 32);
		rewritten.append(initializer, 0, open + 1);
		int copied = open + 1;
		XL16UValueContract elementTarget = target.getElementContract();
		for (XL16UOffsetRange element : elements) {
			String text = initializer.substring(element.getStart(), element.getEnd());
			ExpressionRewrite expression = rewriteExpressionForTarget(text,
					absoluteStart + element.getStart(), input, options, diagnostics, aliases,
					elementTarget, scopes, callables, callExpressions, foreignBoundaryCallSites,
					castExpressions);
			if (!isArrayElementCompatible(target, expression.resultContract, input,
					options, diagnostics, element.shift(absoluteStart))) {
				// The first incompatible element abandons the whole literal and returns the
				// original text unchanged; diagnostics already added for earlier elements are
				// kept.
				return new InitializerRewrite(initializer, null, false);
			}
			// Copying the text between elements keeps the braces, commas and whitespace exactly as
			// written, so only element expressions change.
			rewritten.append(initializer, copied, element.getStart());
			rewritten.append(expression.rewrittenExpression);
			copied = element.getEnd();
		}
		rewritten.append(initializer, copied, initializer.length());
		return new InitializerRewrite(rewritten.toString(), null, false);
	}

	/**
	 * Returns the index of the opening brace for "{...}" or "new T[]...{...}" forms, and -1 for
	 * anything else.
	 */
	private static int arrayInitializerOpenIndex(String initializer) {
		int start = XL16UWhitespace.skipWs(initializer, 0);
		if (start >= initializer.length()) {
			return -1;
		}
		if (initializer.charAt(start) == '{') {
			return start;
		}
		String prefix = initializer.substring(start);
		if (!prefix.startsWith("new")) {
			return -1;
		}
		int open = initializer.indexOf('{', start + 3);
		if (open < 0) {
			return -1;
		}
		String beforeOpen = initializer.substring(start, open).trim();
		// The brackets must be empty, so "new double[3] {" is rejected; the required whitespace
		// after "new" also rejects "newton{".
		return beforeOpen.matches("new\\s+[A-Za-z_$][A-Za-z0-9_$]*(?:\\s*\\[\\s*\\])+")
				? open : -1;
	}

	/**
	 * Returns null when the text is not a vecmath physical declaration, and the unchanged core
	 * when the physical type cannot be resolved, so callers can tell the two apart.
	 */
	private static String rewriteVecmathPhysicalDeclaration(String core, int absoluteStart,
			Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
			XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes,
			XL16UCallableRegistry callables,
			List<XL16UCallExpressionSite> callExpressions, List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
			List<XL16UCastExpressionSite> castExpressions) {
		int leadingEnd = XL16UWhitespace.firstNonWhitespaceOffset(core);
		String leading = core.substring(0, leadingEnd);
		String trimmed = core.substring(leadingEnd);
		Matcher matcher = VECMATH_PHYSICAL_DECLARATION_PATTERN.matcher(trimmed);
		if (!matcher.matches()) {
			return null;
		}
		String modifiers = matcher.group(1);
		String vectorType = matcher.group(2);
		String physicalAnnotation = matcher.group(3);
		String name = matcher.group(4);
		String initializer = matcher.group(5);
		// Matcher offsets are relative to the trimmed text, so the leading whitespace length is
		// added back to get absolute positions.
		XL16UOffsetRange annotationRange = XL16UOffsetRange.of(
				absoluteStart + leadingEnd + matcher.start(3),
				absoluteStart + leadingEnd + matcher.end(3));
		XL16UPhysicalType physicalType = resolveVecmathPhysicalType(physicalAnnotation,
				annotationRange, input, options, diagnostics, aliases);
		if (!isPresent(physicalType)) {
			return core;
		}
		StringBuilder rewritten = new StringBuilder(core.length());
		// The physical annotation is dropped; only modifiers, the vector type and the name reach
		// the Java output.
		rewritten.append(leading).append(modifiers).append(vectorType).append(' ').append(name);
		if (isPresent(initializer)) {
			int initializerStart = absoluteStart + leadingEnd + matcher.start(5);
			String rewrittenInitializer = rewriteVecmathPhysicalInitializer(initializer,
					initializerStart, simpleName(vectorType), physicalType, input, options,
					diagnostics, aliases, scopes, callables, callExpressions, foreignBoundaryCallSites,
					castExpressions);
			rewritten.append(" = ").append(rewrittenInitializer);
		}
		return rewritten.toString();
	}

	private static void registerVecmathPhysicalSymbol(String core, int absoluteStart,
			Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
			XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes) {
		// Without an open scope there is nowhere to record the symbol, so registration is skipped.
		if (!isPresent(scopes) || scopes.isEmpty()) {
			return;
		}
		int leadingEnd = XL16UWhitespace.firstNonWhitespaceOffset(core);
		String trimmed = core.substring(leadingEnd);
		Matcher matcher = VECMATH_PHYSICAL_DECLARATION_PATTERN.matcher(trimmed);
		if (!matcher.matches()) {
			return;
		}
		XL16UPhysicalType physicalType = resolveVecmathPhysicalType(matcher.group(3),
				XL16UOffsetRange.of(absoluteStart + leadingEnd + matcher.start(3),
						absoluteStart + leadingEnd + matcher.end(3)),
				input, options, diagnostics, aliases);
		if (!isPresent(physicalType)) {
			return;
		}
		// Each component is a double carrying the shared physical type and no range.
		XL16UValueContract componentContract = XL16UValueContract.of(
				XL16UNumericType.DOUBLE, physicalType, null);
		// The symbol goes into the innermost scope, the last list in scopes.
		scopes.get(scopes.size() - 1).add(
				VisibleSymbol.vecmathPhysical(matcher.group(4), componentContract));
	}

	private static XL16UPhysicalType resolveVecmathPhysicalType(String physicalAnnotation,
			XL16UOffsetRange annotationRange, Input input, CompilerOptions options,
			RecognitionExceptionList diagnostics, XL16UAliasRegistry aliases) {
		XL16UAliasDefinition alias = isPresent(aliases)
				? aliases.resolve(physicalAnnotation.trim())
				: null;
		if (isPresent(alias)) {
			try {
				// A vecmath alias is declared with neither a preferred unit nor a range.
				return alias.declare(null, null).getPhysicalType();
			} catch (XL16USemanticViolation e) {
				diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
						XLDiagnosticSeverity.ERROR,
						e.getRuleId(),
						e.getCategoryId(),
						e.getExplanation(),
						XL16UDiagnosticFactory.createHint(options, e.getHint()),
						null), input, annotationRange));
				return null;
			}
		}
		return XL16UPhysicalTypeAnnotationResolver.resolve(physicalAnnotation, annotationRange,
				input, options, diagnostics, UNIT_PARSER, "vecmath.unit-syntax",
				"Use one shared physical type for all Point3d/Vector3d components, for example Point3d<LENGTH> p = new Point3d(1 cm, 2 cm, 3 cm).");
	}

}
