/*
 * Turns the text of a physical-type annotation into an XL16UPhysicalType. It tries the named-type
 * registry first, then the built-in source types, and last parses the text as a unit expression. A
 * parse failure is reported to the supplied diagnostics list with a did-you-mean hint and yields
 * null. A unit with a pure temperature dimension is rejected with its own error. For any other
 * parsed unit, the semantic name comes from the registry entry that uniquely matches its
 * dimension, if there is one.
 */
package de.bramelin.xl.compiler.xl16u.frontend;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.XL16UDiagnosticFactory;
import de.bramelin.xl.compiler.xl16u.XL16UDidYouMean;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UBuiltInPhysicalTypes;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UParsedUnitExpression;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseContext;

import java.util.ArrayList;

public final class XL16UPhysicalTypeAnnotationResolver {

	private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES
			= XL16UPhysicalTypeRegistry.getInstance();
	private static final DimensionVector TEMPERATURE_DIMENSION
			= DimensionVector.base(DimensionVector.THERMODYNAMIC_TEMPERATURE);

	private XL16UPhysicalTypeAnnotationResolver() {}

	public static XL16UPhysicalType resolve(String annotation,
			XL16UOffsetRange annotationRange, Input input,
			CompilerOptions options, RecognitionExceptionList diagnostics,
			XL16UUnitExpressionParser unitParser, String category, String unknownHint) {
		// A null or blank annotation resolves to null without any diagnostic.
		String text = normalize(annotation);
		if (!isPresent(text)) {
			return null;
		}
		XL16UPhysicalTypeRegistry.NamedType named = PHYSICAL_TYPES.resolve(text);
		if (isPresent(named)) {
			// A named type is returned with a null preferred unit, so the annotation fixes its
			// dimension but not a concrete unit.
			return named.createType().withPreferredUnit(null);
		}
		XL16UPhysicalType builtInType = XL16UBuiltInPhysicalTypes.resolveSourceType(text);
		if (isPresent(builtInType)) {
			return builtInType;
		}
		XL16UParsedUnitExpression parsed = XL16UUnitParseDiagnosticUtil.parseUnitExpressionOrReport(
				unitParser,
				text,
				XL16UUnitParseContext.UNIT_DECLARATION,
				input,
				annotationRange,
				options,
				diagnostics,
				"XL16U-PHYSICAL-TYPE-UNKNOWN",
				category,
				unknownPhysicalTypeHint(text, unknownHint));
		if (!isPresent(parsed)) {
			return null;
		}
		XL16UUnit unit = parsed.getUnit();
		DimensionVector dimension = unit.getDimensionVector();
		// Temperature units are refused here because a bare K or degC cannot tell TEMPERATURE from
		// TEMPERATURE_DIFF; the caller gets null, and an error is added at the annotation range.
		if (TEMPERATURE_DIMENSION.equals(dimension)) {
			diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
					XLDiagnosticSeverity.ERROR,
					"XL16U-TEMPERATURE-SHORTHAND-AMBIGUOUS",
					category,
					"Concrete-unit shorthand such as float<K> or float<degC> is forbidden for temperature contracts because XL 1.6U distinguishes TEMPERATURE from TEMPERATURE_DIFF.",
					XL16UDiagnosticFactory.createHint(
							options,
							"Write float<TEMPERATURE> t<degC> or float<TEMPERATURE_DIFF> dt<K> explicitly."),
					null),
					input,
					annotationRange));
			return null;
		}
		// When no single registry type has this dimension, the semantic name stays null and the
		// type carries only the unit.
		XL16UPhysicalTypeRegistry.NamedType canonical = PHYSICAL_TYPES.resolveUniqueByDimension(dimension);
		return new XL16UPhysicalType(dimension, unit, semanticNameOf(canonical), null);
	}

	private static String semanticNameOf(XL16UPhysicalTypeRegistry.NamedType named) {
		return isPresent(named) ? named.getName() : null;
	}

	private static String normalize(String annotation) {
		if (!isPresent(annotation)) {
			return null;
		}
		String text = annotation.trim();
		return text.length() == 0 ? null : text;
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	private static String unknownPhysicalTypeHint(String text, String fallback) {
		// Candidates are the registry names plus extra names that are only offered as suggestions,
		// so a misspelling close to one of them still gets a hint.
		ArrayList<String> candidates = new ArrayList<String>(PHYSICAL_TYPES.names());
		candidates.add("Angle");
		candidates.add("Probability");
		candidates.add("LAI");
		candidates.add("PAR_WAVELENGTH");
		candidates.add("PAR_IRRADIANCE");
		candidates.add("PPFD");
		return XL16UDidYouMean.hint(text, candidates, fallback);
	}
}
