package de.bramelin.xl.compiler.xl16u.units;

import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.Collection;

/**
 * Parses and validates concrete user-defined units in the form {@code symbol = value unit}.
 *
 * <p>The right-hand side is parsed with {@link XL16UUnitExpressionParser} against the
 * registry being extended, so user units may be based on built-in units or on
 * previously defined user units. Units with an offset cannot serve as a base.</p>
 */
public final class XL16UUserUnitDefinitionParser {

    /**
     * Parses definitions and returns a registry containing the built-in
     * registry plus all concrete user-defined units.
     *
     * <p>Each definition is parsed before it is added to the registry, so a later
     * definition may reference an earlier user-defined symbol. Blank definitions
     * are skipped.</p>
     *
     * @param definitions definitions of the form {@code symbol = value unit}
     * @return registry with built-in and user-defined symbols
     * @throws XL16UUnitParseException if a definition is syntactically or semantically invalid
     */
    public XL16UUserDefinedUnitRegistry parseDefinitions(Collection<String> definitions)
            throws XL16UUnitParseException {
        // Every result includes the built-in units, even when the collection is null or holds only
        // blank entries.
        XL16UUserDefinedUnitRegistry registry = XL16UUserDefinedUnitRegistry.withBuiltIns();
        if (definitions == null) {
            return registry;
        }
        for (String definition : definitions) {
            if (isBlank(definition)) {
                continue;
            }
            // The registry is reassigned because each definition is parsed against the one
            // returned by the previous step, so a later entry can use an earlier symbol.
            registry = parseDefinitionInto(definition, registry);
        }
        return registry;
    }

    /**
     * Parses one definition and returns the registry that contains it.
     *
     * @param definition definition of the form {@code symbol = value unit}
     * @param registry parent registry to extend
     * @return the registry returned by defining the new user unit in {@code registry}
     * @throws XL16UUnitParseException if the definition is syntactically or semantically invalid
     */
    public XL16UUserDefinedUnitRegistry parseDefinitionInto(
            String definition,
            XL16UUserDefinedUnitRegistry registry) throws XL16UUnitParseException {
        try {
            return parseDefinitionIntoUnchecked(definition, registry);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from parsing or defining is reported as the checked
            // parse exception, keeping only its message.
            throw new XL16UUnitParseException(e.getMessage());
        }
    }

    private XL16UUserDefinedUnitRegistry parseDefinitionIntoUnchecked(
            String definition,
            XL16UUserDefinedUnitRegistry registry) throws XL16UUnitParseException {
        if (definition == null) {
            throw new XL16UUnitParseException("XL 1.6U user unit definition must not be null.");
        }
        XL16UUserDefinedUnitRegistry targetRegistry = XL16UUnitContracts.requireNotNull(registry, "registry");

        String source = definition.trim();
        // The split happens at the first '=' only, so any later '=' becomes part of the
        // expression. The symbol text is not checked here and may be empty.
        int equalsIndex = source.indexOf('=');
        if (equalsIndex < 0) {
            throw new XL16UUnitParseException(
                    "XL 1.6U user unit definitions use 'symbol = value unit'.");
        }

        String symbol = source.substring(0, equalsIndex).trim();
        String expression = source.substring(equalsIndex + 1).trim();
        if (expression.length() == 0) {
            throw new XL16UUnitParseException("XL 1.6U user unit definition is missing its value and unit expression.");
        }

        XL16UUnitExpressionParser parser = new XL16UUnitExpressionParser(targetRegistry);
        XL16UQuantityLiteral literal = parser.parseQuantityLiteral(expression);
        XL16UUnit sourceUnit = literal.getUnitExpression().getUnit();
        // The new unit keeps only a dimension vector and a scale, so a base unit's offset would be
        // lost.
        if (sourceUnit.getOffsetToCanonical() != 0.0d) {
            throw new XL16UUnitParseException(
                    "XL 1.6U user-defined concrete units cannot be based on offset units.");
        }

        // For "km = 1000 m", if m has scale 1 to canonical, the new scale is 1000. A negative
        // value is accepted; only an exact zero is rejected.
        double scale = literal.getNumericValue().doubleValue() * sourceUnit.getScaleToCanonical();
        if (scale == 0.0d) {
            throw new XL16UUnitParseException(
                    "XL 1.6U user-defined concrete unit scale must not be zero.");
        }

        return targetRegistry.defineUnit(symbol, sourceUnit.getDimensionVector(), scale);
    }

    /**
     * Parses one definition and returns its symbol, expression and resolved unit.
     *
     * @param definition definition of the form {@code symbol = value unit}
     * @param registry parent registry to extend
     * @return the parsed definition, resolved in the extended registry
     * @throws XL16UUnitParseException if the definition is syntactically or semantically invalid
     */
    public XL16UUserUnitDefinition parseDefinition(
            String definition,
            XL16UUserDefinedUnitRegistry registry) throws XL16UUnitParseException {
        XL16UUserDefinedUnitRegistry before = XL16UUnitContracts.requireNotNull(registry, "registry");
        XL16UUserDefinedUnitRegistry after = parseDefinitionInto(definition, before);
        // parseDefinitionInto has already rejected a null definition or one without '=', so
        // indexOf cannot return -1 here.
        String source = definition.trim();
        String symbol = source.substring(0, source.indexOf('=')).trim();
        return new XL16UUserUnitDefinition(
                symbol,
                source.substring(source.indexOf('=') + 1).trim(),
                after.resolve(symbol));
    }

    /**
     * Null counts as blank, so parseDefinitions skips null entries instead of failing.
     */
    private static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
