package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UQuantityLiteralParseAttempt;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UQuantityLiteralParserUtil;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16UTemperatureConversions;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UQuantityLiteral;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import java.util.List;

public final class XL16UNumericRangeFrontend
{

	private static final XL16UUnitExpressionParser UNIT_PARSER = new XL16UUnitExpressionParser();
	private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES = XL16UPhysicalTypeRegistry.getInstance();

	/**
	 * Result of rewriting one declaration initializer. A null rewrittenInitializer means the
	 * declaration had none. inferredPreferredUnit is non-null only when a physical type without a
	 * preferred unit got its unit from a quantity literal.
	 */
	private static final class InitializerRewrite
	{
		private final String rewrittenInitializer;
		private final XL16UUnit inferredPreferredUnit;
		private final boolean runtimeCheckInjected;

		private InitializerRewrite(
			String rewrittenInitializer,
			XL16UUnit inferredPreferredUnit,
			boolean runtimeCheckInjected)
		{
			this.rewrittenInitializer = rewrittenInitializer;
			this.inferredPreferredUnit = inferredPreferredUnit;
			this.runtimeCheckInjected = runtimeCheckInjected;
		}
	}

	/**
	 * A numeric value paired with the literal text emitted in its place. For physical symbols the
	 * literal is the canonical-unit value, not the source text.
	 */
	private static final class NormalizedValue
	{
		private final Number number;
		private final String literal;

		private NormalizedValue(Number number, String literal)
		{
			this.number = number;
			this.literal = literal;
		}
	}

	private static InitializerRewrite rewritePlainRangeInitializer(
		XL16UPlainNumericRangeDeclaration declaration,
		XL16URangeInterval range,
		int absoluteStart,
		Input input,
		RecognitionExceptionList diagnostics,
		CompilerOptions options,
		XL16UAliasRegistry aliases,
		List<List<VisibleSymbol>> scopes,
		XL16UCallableRegistry callables,
		List<XL16UCallExpressionSite> callExpressions,
		List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
		List<XL16UCastExpressionSite> castExpressions)
	{
		if (!declaration.hasInitializer())
		{
			return new InitializerRewrite(null, null, false);
		}
		String initializer = declaration.getInitializer();
		String trimmedInitializer = initializer.trim();
		// The declaration stores the initializer range relative to its own start. Shifting by
		// absoluteStart gives a source position usable for diagnostics.
		XL16UOffsetRange initializerRange = declaration.getInitializerRange().shift(absoluteStart);
		XL16UNumericType type = declaration.getType();
		Number literal = type.parseLiteral(initializer);
		if (isPresent(literal))
		{
			// The range is used here without a null check, so callers must pass a non-null
			// interval for plain ranged declarations.
			if (!type.contains(range, literal))
			{
				diagnostics.add(
					XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-RANGE-DECLARATION-VIOLATION",
							"range.constraint",
							"Initializer value is outside the declared XL 1.6U range of symbol '" + declaration.getName() + "'.",
							XL16UDiagnosticFactory.createHint(
								options,
								rangeTooNarrowHint(declaration.getName(), literal, range)),
							null),
						input,
						initializerRange));
			}
			// A literal initializer is checked at compile time and emitted trimmed without a
			// runtime check, even when it violates the range.
			return new InitializerRewrite(trimmedInitializer, null, false);
		}
		// A non-literal initializer is rewritten against the same ranged contract and then wrapped
		// in a runtime check when it is compatible.
		ExpressionRewrite rewritten = rewriteExpressionForTarget(
			initializer,
			initializerRange.getStart(),
			input,
			options,
			diagnostics,
			aliases,
			XL16UValueContract.of(type, null, range),
			scopes,
			callables,
			callExpressions,
			foreignBoundaryCallSites,
			castExpressions);
		if (!isAssignmentCompatible(XL16UValueContract.of(type, null, range), rewritten.resultContract, input, options, diagnostics, initializerRange))
		{
			// On incompatibility the original untrimmed initializer text is returned unchanged.
			return new InitializerRewrite(initializer, null, false);
		}
		return new InitializerRewrite(
			wrapRuntimeCheck(
				rangedSymbolForDeclaration(declaration.getName(), type, range, declaration.getNameRange(), declaration.getDeclarationRange(), absoluteStart),
				rewritten.rewrittenExpression,
				XL16UDiagnosticFactory.locationString(input, initializerRange.getStart()),
				options),
			null,
			true);
	}
	private static InitializerRewrite rewriteInitializer(
		XL16UPhysicalDeclarationSyntax declaration,
		XL16UPhysicalType physicalType,
		XL16URangeInterval range,
		int absoluteStart,
		Input input,
		RecognitionExceptionList diagnostics,
		CompilerOptions options,
		XL16UAliasRegistry aliases,
		List<List<VisibleSymbol>> scopes,
		XL16UCallableRegistry callables,
		List<XL16UCallExpressionSite> callExpressions,
		List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
		List<XL16UCastExpressionSite> castExpressions)
	{
		// No initializer yields an all-empty result, and nothing is inferred.
		if (!declaration.hasInitializer())
		{
			return new InitializerRewrite(null, null, false);
		}
		String initializer = declaration.getInitializer();
		String trimmedInitializer = initializer.trim();
		XL16UOffsetRange initializerRange = declaration.getInitializerRange().shift(absoluteStart);
		NormalizedValue normalized = null;
		XL16UUnit inferredPreferredUnit = null;
		if (isPresent(physicalType))
		{
			XL16UQuantityLiteralParseAttempt quantity = XL16UQuantityLiteralParserUtil.parseIfPresent(initializer, UNIT_PARSER);
			// Falls back to the compact quantity form only when the standard parser finds no
			// quantity. Range bounds in normalizeBound get no such fallback.
			if (!quantity.isPresent())
			{
				quantity = parseCompactQuantityLiteralExpression(initializer);
			}
			if (quantity.isPresent())
			{
				if (!quantity.hasLiteral())
				{
					diagnostics.add(
						XL16UDiagnosticFactory.setRange(
							XL16UDiagnosticFactory.newDiagnostic(
								XLDiagnosticSeverity.ERROR,
								quantityLiteralRuleId(quantity.getError()),
								"initializer.quantity",
								quantity.getError().getMessage(),
								XL16UDiagnosticFactory.createHint(
									options,
									"Use a blank between the numeric literal and the unit expression, for example 5 cm or 150 umol*m^-2*s^-1."),
								null),
							input,
							initializerRange));
					return new InitializerRewrite(initializer, null, false);
				}
				XL16UQuantityLiteral literal = quantity.getLiteral();
				XL16UUnit initializerUnit = literal.getUnitExpression().getUnit();
				// Dimensions must match exactly before any conversion. A mismatch returns the
				// untouched initializer with no preferred unit.
				if (!initializerUnit.getDimensionVector().equals(physicalType.getCanonicalDimensionVector()))
				{
					diagnostics.add(
						XL16UDiagnosticFactory.setRange(
							XL16UDiagnosticFactory.newDiagnostic(
								XLDiagnosticSeverity.ERROR,
								"XL16U-PHYSICAL-INITIALIZER-INCOMPATIBLE",
								"initializer.physical-type",
								"Initializer quantity unit is not dimensionally compatible with the declared XL 1.6U physical type of symbol '" + declaration.getName() + "'.",
								XL16UDiagnosticFactory.createHint(
									options,
									incompatibleInitializerUnitHint(declaration.getName(), physicalType, initializerUnit)),
								null),
							input,
							initializerRange));
					return new InitializerRewrite(initializer, null, false);
				}
				// The literal is converted to the canonical unit so that it compares with bounds
				// that normalizeBound converted the same way.
				double canonical = XL16UTemperatureConversions.toCanonical(physicalType, initializerUnit, literal.getNumericValue().doubleValue());
				Number normalizedNumber = normalizeCanonicalNumber(
					declaration.getType(),
					canonical,
					declaration.getName(),
					initializerUnit.getSymbol(),
					initializerRange,
					input,
					options,
					diagnostics);
				if (!isPresent(normalizedNumber))
				{
					// Normalization already reported the error, so the original text is kept as it
					// is.
					return new InitializerRewrite(initializer, null, false);
				}
				normalized = new NormalizedValue(normalizedNumber, declaration.getType().formatLiteral(normalizedNumber));
				// A physical type without a preferred unit takes the unit of its first quantity
				// initializer as the inferred preferred unit. The caller receives it in
				// InitializerRewrite.
				if (!physicalType.hasPreferredUnit())
				{
					inferredPreferredUnit = initializerUnit;
				}
				else if (shouldWarnPreferredUnitMismatch(options, physicalType, initializerUnit))
				{
					diagnostics.addWarning(
						XL16UDiagnosticFactory.setRange(
							XL16UDiagnosticFactory.newDiagnostic(
								XLDiagnosticSeverity.WARNING,
								"XL16U-PREFERRED-UNIT-MISMATCH",
								"initializer.preferred-unit",
								"Initializer quantity uses unit '" + initializerUnit.getSymbol()
									+ "', which differs from the symbol's preferred unit '"
									+ physicalType.getPreferredUnit().getSymbol() + "'.",
								XL16UDiagnosticFactory.createHint(
									options,
									preferredUnitMismatchHint(initializerUnit, physicalType.getPreferredUnit())),
								options.xl16uShowNormalizedUnitDetails
									? "Normalized/base-unit value: " + normalized.literal
									: null),
							input,
							initializerRange),
						512L);
				}
			}
			else
			{
				Number literal = declaration.getType().parseLiteral(initializer);
				if (isPresent(literal))
				{
					// A bare number is read as being in the canonical unit. If there is no
					// canonical unit, the parsed literal is kept unconverted.
					XL16UUnit assumedUnit = PHYSICAL_TYPES.canonicalUnitFor(physicalType);
					Number normalizedNumber = literal;
					if (isPresent(assumedUnit))
					{
						double canonical = XL16UTemperatureConversions.toCanonical(physicalType, assumedUnit, literal.doubleValue());
						normalizedNumber = normalizeCanonicalNumber(
							declaration.getType(),
							canonical,
							declaration.getName(),
							assumedUnit.getSymbol(),
							initializerRange,
							input,
							options,
							diagnostics);
						if (!isPresent(normalizedNumber))
						{
							return new InitializerRewrite(initializer, null, false);
						}
					}
					normalized = new NormalizedValue(normalizedNumber, declaration.getType().formatLiteral(normalizedNumber));
					// The bare-number warning is issued even after successful normalization,
					// because the source unit was never written.
					addBareNumericWarning(declaration, assumedUnit, normalized, absoluteStart, input, diagnostics, options);
				}
			}
		}
		else
		{
			// Without a physical type only bare literals are normalized, and their trimmed source
			// text is kept as the literal.
			Number literal = declaration.getType().parseLiteral(initializer);
			if (isPresent(literal))
			{
				normalized = new NormalizedValue(literal, trimmedInitializer);
			}
		}
		// A compile-time constant is range-checked here and emitted as its normalized literal,
		// never wrapped in a runtime check. On a violation the error is added but the same literal
		// is still returned.
		if (isPresent(range) && isPresent(normalized))
		{
			if (!declaration.getType().contains(range, normalized.number))
			{
				diagnostics.add(
					XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-RANGE-DECLARATION-VIOLATION",
							"range.constraint",
							"Initializer value is outside the declared XL 1.6U range of symbol '" + declaration.getName() + "'.",
							XL16UDiagnosticFactory.createHint(
								options,
								rangeTooNarrowHint(declaration.getName(), normalized.number, range)),
							null),
						input,
						initializerRange));
			}
			return new InitializerRewrite(normalized.literal, inferredPreferredUnit, false);
		}
		if (isPresent(normalized))
		{
			return new InitializerRewrite(normalized.literal, inferredPreferredUnit, false);
		}
		ExpressionRewrite rewritten = rewriteExpressionForTarget(
			initializer,
			initializerRange.getStart(),
			input,
			options,
			diagnostics,
			aliases,
			XL16UValueContract.of(declaration.getType(), physicalType, range),
			scopes,
			callables,
			callExpressions,
			foreignBoundaryCallSites,
			castExpressions);
		// An expression that needs explicit physical re-entry is reported at the assignment
		// boundary and left unrewritten.
		if (isPresent(physicalType) && rewritten.requiresExplicitPhysicalReentry)
		{
			addAssignmentBoundaryDiagnostic(input, options, diagnostics, initializerRange);
			return new InitializerRewrite(initializer, inferredPreferredUnit, false);
		}
		if (!isAssignmentCompatible(XL16UValueContract.of(declaration.getType(), physicalType, range), rewritten.resultContract, input, options, diagnostics, initializerRange))
		{
			return new InitializerRewrite(initializer, inferredPreferredUnit, false);
		}
		// A runtime check is injected only when a range exists. Unranged expressions are emitted
		// as rewritten, with runtimeCheckInjected false.
		if (isPresent(range))
		{
			return new InitializerRewrite(
				wrapRuntimeCheck(
					rangedSymbolForDeclaration(declaration.getName(), declaration.getType(), range, declaration.getNameRange(), declaration.getDeclarationRange(), absoluteStart),
					rewritten.rewrittenExpression,
					XL16UDiagnosticFactory.locationString(input, initializerRange.getStart()),
					options),
				inferredPreferredUnit,
				true);
		}
		return new InitializerRewrite(rewritten.rewrittenExpression, inferredPreferredUnit, false);
	}

	private static void addBareNumericWarning(
		XL16UPhysicalDeclarationSyntax declaration,
		XL16UUnit assumedUnit,
		NormalizedValue normalized,
		int absoluteStart,
		Input input,
		RecognitionExceptionList diagnostics,
		CompilerOptions options)
	{
		// Warning level 0 suppresses this warning entirely.
		if (options.xl16uWarningLevel == 0)
		{
			return;
		}
		String normalizedDetails = bareNumericNormalizedDetails(assumedUnit, normalized, options);
		diagnostics.addWarning(
			XL16UDiagnosticFactory.setRange(
				XL16UDiagnosticFactory.newDiagnostic(
					XLDiagnosticSeverity.WARNING,
					"XL16U-BARE-NUMERIC-PHYSICAL-INITIALIZER",
					"initializer.physical-type",
					"Bare numeric literals are allowed in XL 1.6U physical contexts, but the compiler must assume a unit for symbol '" + declaration.getName() + "'.",
					XL16UDiagnosticFactory.createHint(
						options,
						"Use an explicit quantity literal such as 5 cm if you want the source unit to be explicit."),
					normalizedDetails),
				input,
				absoluteStart,
				declaration.getInitializerRange()),
			512L);
	}

	/**
	 * Gated by both the warning level and the dedicated option.
	 */
	private static boolean shouldWarnPreferredUnitMismatch(CompilerOptions options, XL16UPhysicalType physicalType, XL16UUnit initializerUnit)
	{
		if (options.xl16uWarningLevel == 0)
		{
			return false;
		}
		if (!options.xl16uWarnPreferredUnitMismatch)
		{
			return false;
		}
		XL16UUnit preferredUnit = physicalType.getPreferredUnit();
		// Compares unit symbols only, so two spellings of the same unit still trigger the warning.
		// The caller reaches this only after hasPreferredUnit returned true.
		return !preferredUnit.getSymbol().equals(initializerUnit.getSymbol());
	}

	private static String bareNumericNormalizedDetails(XL16UUnit assumedUnit, NormalizedValue normalized, CompilerOptions options)
	{
		if (!options.xl16uShowNormalizedUnitDetails)
		{
			return null;
		}
		return "Assumed unit: " + assumedUnitLabel(assumedUnit) + ". Normalized/base-unit value: " + normalized.literal;
	}

	/**
	 * Labels the case where no canonical unit exists, in which case the bare value was kept
	 * unconverted.
	 */
	private static String assumedUnitLabel(XL16UUnit assumedUnit)
	{
		if (!isPresent(assumedUnit))
		{
			return "canonical/base unit";
		}
		return assumedUnit.getSymbol();
	}

	private static XL16URangeInterval buildInterval(
		XL16UNumericType type,
		String name,
		String lowerBound,
		String upperBound,
		boolean lowerInclusive,
		boolean upperInclusive,
		XL16UOffsetRange lowerBoundRange,
		XL16UOffsetRange upperBoundRange,
		XL16UPhysicalType physicalType,
		Input input,
		int baseOffset,
		RecognitionExceptionList diagnostics,
		CompilerOptions options)
	{
		// Both bounds are normalized before either result is tested, so one declaration reports
		// errors for both bad bounds together.
		NormalizedValue lower = normalizeBound(type, physicalType, lowerBound, name, lowerBoundRange.shift(baseOffset), input, diagnostics, options);
		NormalizedValue upper = normalizeBound(type, physicalType, upperBound, name, upperBoundRange.shift(baseOffset), input, diagnostics, options);
		if (!isPresent(lower) || !isPresent(upper))
		{
			return null;
		}
		String trimmedLowerBound = lowerBound.trim();
		String trimmedUpperBound = upperBound.trim();
		// Bounds are compared after normalization, so the check uses canonical values, not source
		// text. Equal bounds are rejected as well, since the order must be strict.
		if (!XL16URangeInterval.hasStrictlyIncreasingBounds(lower.number, upper.number))
		{
			diagnostics.add(
				XL16UDiagnosticFactory.setRange(
					XL16UDiagnosticFactory.newDiagnostic(
						XLDiagnosticSeverity.ERROR,
						"XL16U-RANGE-BOUND-ORDER",
						"range.declaration",
						"XL 1.6U range lower bound must be smaller than upper bound for symbol '" + name + "'.",
						XL16UDiagnosticFactory.createHint(
							options,
							"Quick fix: use a range whose normalized lower bound is less than its upper bound, for example [0,10]; swap the bounds or widen them."),
						null),
					input,
					lowerBoundRange.shift(baseOffset).spanTo(upperBoundRange.shift(baseOffset))));
			return null;
		}
		// The interval keeps the trimmed source text of each bound alongside its normalized
		// number.
		return new XL16URangeInterval(
			trimmedLowerBound,
			lower.number,
			lowerInclusive,
			trimmedUpperBound,
			upper.number,
			upperInclusive);
	}

	private static NormalizedValue normalizeBound(
		XL16UNumericType type,
		XL16UPhysicalType physicalType,
		String bound,
		String name,
		XL16UOffsetRange absoluteRange,
		Input input,
		RecognitionExceptionList diagnostics,
		CompilerOptions options)
	{
		// Non-physical bounds must parse as literals of the declared base type; expressions are
		// not accepted.
		if (!isPresent(physicalType))
		{
			Number value = type.parseLiteral(bound);
			if (!isPresent(value))
			{
				diagnostics.add(
					XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-RANGE-BOUND-LITERAL",
							"range.declaration",
							"XL 1.6U range bounds must be literal numerics of the declared base type.",
							XL16UDiagnosticFactory.createHint(
								options,
								"Use literal bounds such as [0,10] or (0.0,1.0]."),
							null),
						input,
						absoluteRange));
				return null;
			}
			return new NormalizedValue(value, type.formatLiteral(value));
		}
		XL16UQuantityLiteralParseAttempt quantity = XL16UQuantityLiteralParserUtil.parseIfPresent(bound, UNIT_PARSER);
		if (quantity.isPresent())
		{
			if (!quantity.hasLiteral())
			{
				diagnostics.add(
					XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-PHYSICAL-RANGE-BOUND",
							"range.declaration",
							quantity.getError().getMessage(),
							XL16UDiagnosticFactory.createHint(
								options,
								"Use a canonical quantity literal such as 5 cm or a bare numeric bound interpreted in the symbol's preferred/base unit."),
							null),
						input,
						absoluteRange));
				return null;
			}
			XL16UQuantityLiteral literal = quantity.getLiteral();
			XL16UUnit unit = literal.getUnitExpression().getUnit();
			if (!unit.getDimensionVector().equals(physicalType.getCanonicalDimensionVector()))
			{
				diagnostics.add(
					XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-PHYSICAL-RANGE-BOUND",
							"range.declaration",
							"Range bound unit is not dimensionally compatible with the declared XL 1.6U physical type of symbol '" + name + "'.",
							XL16UDiagnosticFactory.createHint(
								options,
								"Use compatible units in the range, or change the declared physical type."),
							null),
						input,
						absoluteRange));
				return null;
			}
			double canonical = XL16UTemperatureConversions.toCanonical(physicalType, unit, literal.getNumericValue().doubleValue());
			Number normalized = normalizeCanonicalNumber(type, canonical, name, unit.getSymbol(), absoluteRange, input, options, diagnostics);
			if (!isPresent(normalized))
			{
				return null;
			}
			return new NormalizedValue(normalized, type.formatLiteral(normalized));
		}
		// A bound that is not a quantity literal must be a bare numeric, read in the canonical
		// unit as for initializers.
		Number literal = type.parseLiteral(bound);
		if (!isPresent(literal))
		{
			diagnostics.add(
				XL16UDiagnosticFactory.setRange(
					XL16UDiagnosticFactory.newDiagnostic(
						XLDiagnosticSeverity.ERROR,
						"XL16U-PHYSICAL-RANGE-BOUND",
						"range.declaration",
						"XL 1.6U physical range bounds must be bare numerics or quantity literals.",
						XL16UDiagnosticFactory.createHint(
							options,
							"Use bounds like [0,300] with a preferred unit, or [5 cm, 250 cm] with explicit quantity literals."),
						null),
					input,
					absoluteRange));
			return null;
		}
		XL16UUnit assumedUnit = PHYSICAL_TYPES.canonicalUnitFor(physicalType);
		Number normalized = literal;
		if (isPresent(assumedUnit))
		{
			double canonical = XL16UTemperatureConversions.toCanonical(physicalType, assumedUnit, literal.doubleValue());
			normalized = normalizeCanonicalNumber(type, canonical, name, assumedUnit.getSymbol(), absoluteRange, input, options, diagnostics);
			if (!isPresent(normalized))
			{
				return null;
			}
		}
		return new NormalizedValue(normalized, type.formatLiteral(normalized));
	}

	// Integral types only accept canonical values that are exact integers within their value range.
	private static Number normalizeCanonicalNumber(
		XL16UNumericType type,
		double canonical,
		String name,
		String sourceUnitSymbol,
		XL16UOffsetRange absoluteRange,
		Input input,
		CompilerOptions options,
		RecognitionExceptionList diagnostics)
	{
		if (type == XL16UNumericType.INT || type == XL16UNumericType.LONG)
		{
			// Rejects NaN and infinities first, then any fraction left by unit conversion: 2.5
			// fails for INT and LONG while 3.0 passes as 3. Then it rejects values outside the
			// Java range, so 3.0E9 fails for INT (above 2147483647) but passes for LONG.
			if (!Double.isFinite(canonical)
				|| canonical != Math.rint(canonical)
				|| (type == XL16UNumericType.INT && (canonical < Integer.MIN_VALUE || canonical > Integer.MAX_VALUE))
				|| (type == XL16UNumericType.LONG && (canonical < Long.MIN_VALUE || canonical > Long.MAX_VALUE)))
			{
				diagnostics.add(
					XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-PHYSICAL-INTEGRAL-NORMALIZATION",
							"declaration.physical-type",
							"Physical " + type.getKeyword() + " symbol '" + name + "' cannot store the canonical value " + canonical
								+ " exactly after conversion from unit '" + sourceUnitSymbol + "'.",
							XL16UDiagnosticFactory.createHint(
								options,
								"Use an exact canonical-unit value, or use float/double for fractional physical quantities."),
							null),
						input,
						absoluteRange));
				return null;
			}
		}
		// Float and double types skip all of these checks and take the converted value as it is.
		return type.asNumber(canonical);
	}

}
