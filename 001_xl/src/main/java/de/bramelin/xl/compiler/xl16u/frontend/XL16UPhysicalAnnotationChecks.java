/*
 * Decides whether a type annotation is a bare built-in unit symbol rather than a named physical
 * type, and whether such a symbol is a pure temperature unit. Both checks use the same filter: the
 * text is non-null after trimming, it does not resolve in the physical type registry, it is a
 * simple identifier reserved by the built-in unit registry, and it parses as a unit declaration. A
 * parse failure is caught and gives false, so callers can probe the text without any diagnostics
 * being produced.
 */
package de.bramelin.xl.compiler.xl16u.frontend;

import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UBuiltInUnitRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UParsedUnitExpression;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseContext;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;

public final class XL16UPhysicalAnnotationChecks {

	private static final XL16UBuiltInUnitRegistry BUILT_IN_UNITS
			= XL16UBuiltInUnitRegistry.getInstance();

	private XL16UPhysicalAnnotationChecks() {}

	public static boolean isConcreteUnitShorthand(String annotation,
			XL16UPhysicalTypeRegistry physicalTypes, XL16UUnitExpressionParser unitParser) {
		if (!isPresent(annotation)) {
			return false;
		}
		String trimmedAnnotation = annotation.trim();
		// Named physical types take precedence over unit symbols, so a name that is in both
		// registries is never treated as shorthand.
		if (isPresent(physicalTypes.resolve(trimmedAnnotation))) {
			return false;
		}
		if (!isSimpleBuiltInUnitSymbol(trimmedAnnotation)) {
			return false;
		}
		try {
			unitParser.parseUnitExpression(trimmedAnnotation, XL16UUnitParseContext.UNIT_DECLARATION);
			return true;
		} catch (XL16UUnitParseException e) {
			return false;
		}
	}

	/**
	 * Uses the same filtering as isConcreteUnitShorthand. It is true only when the unit has
	 * dimension base(THERMODYNAMIC_TEMPERATURE), which the resolver rejects as temperature shorthand.
	 */
	public static boolean isForbiddenTemperatureShorthand(String annotation,
			XL16UPhysicalTypeRegistry physicalTypes, XL16UUnitExpressionParser unitParser) {
		if (!isPresent(annotation)) {
			return false;
		}
		String trimmedAnnotation = annotation.trim();
		if (isPresent(physicalTypes.resolve(trimmedAnnotation))) {
			return false;
		}
		if (!isSimpleBuiltInUnitSymbol(trimmedAnnotation)) {
			return false;
		}
		try {
			XL16UParsedUnitExpression parsed
					= unitParser.parseUnitExpression(trimmedAnnotation, XL16UUnitParseContext.UNIT_DECLARATION);
			XL16UUnit unit = parsed.getUnit();
			// Only the exact base temperature dimension matches; a derived dimension that merely
			// contains temperature does not.
			return unit.getDimensionVector().equals(DimensionVector.base(DimensionVector.THERMODYNAMIC_TEMPERATURE));
		} catch (XL16UUnitParseException e) {
			return false;
		}
	}

	/**
	 * Text that fails either test is rejected before any parsing takes place.
	 */
	private static boolean isSimpleBuiltInUnitSymbol(String annotation) {
		return XL16UIdentifierUtil.isSimpleIdentifier(annotation)
				&& BUILT_IN_UNITS.isReservedSymbol(annotation);
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}
}
