package de.bramelin.xl.compiler.xl16u.semantics;

import de.bramelin.xl.compiler.xl16u.XL16UNumericType;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UBuiltInUnitRegistry;

/** Built-in aliases defined by XL16U. */
public final class XL16UBuiltInAliases {

    /** Nominal alias name of the Angle specifier. */
    public static final String ANGLE = "Angle";

    /** Probability in [0, 1]. */
    public static final String PROBABILITY = "Probability";

    /** Leaf area index in [0, 20]. */
    public static final String LAI = "LAI";

    /** Photosynthetically active radiation wavelength in [400, 700] nanometers. */
    public static final String PAR_WAVELENGTH = "PAR_WAVELENGTH";

    /** PAR irradiance with preferred unit W * m^-2. */
    public static final String PAR_IRRADIANCE = "PAR_IRRADIANCE";

    /** Photosynthetic photon flux density with preferred unit umol * m^-2 * s^-1. */
    public static final String PPFD = "PPFD";

    /**
     * Both registries are fetched once at class initialization and shared by every method here.
     */
    private static final XL16UBuiltInUnitRegistry UNITS = XL16UBuiltInUnitRegistry.getInstance();

    private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES = XL16UPhysicalTypeRegistry.getInstance();

    private XL16UBuiltInAliases() {
    }

    /**
     * Creates a specifier-only Angle value contract whose preferred unit is <code>rad</code> or <code>deg</code>.
     *
     * @param numericType numeric representation.
     * @param preferredUnitSymbol supported preferred unit or null for <code>rad</code>.
     * @return Angle specifier-only contract.
     */
    public static XL16UValueContract angle(XL16UNumericType numericType, String preferredUnitSymbol) {
        // Angle contracts never carry a range.
        return XL16UValueContract.of(numericType, angleType(preferredUnitSymbol), null);
    }

    /**
     * Creates the dimensionless physical identity used by Angle specifiers.
     *
     * @param preferredUnitSymbol supported preferred unit or null for <code>rad</code>.
     * @return Angle physical type.
     */
    public static XL16UPhysicalType angleType(String preferredUnitSymbol) {
        XL16UUnit unit = resolveAngleUnit(preferredUnitSymbol);
        // The dimension vector alone does not single out Angle, because Probability and LAI are
        // dimensionless too. Only the semantic type name together with the nominal alias ANGLE
        // does, and isAngle() checks exactly that pair.
        return new XL16UPhysicalType(DimensionVector.dimensionless(), unit,
                "DIMENSIONLESS", ANGLE);
    }

    /**
     * Creates and seeds a new built-in alias registry.
     *
     * @return registry containing built-in aliases.
     */
    public static XL16UAliasRegistry createRegistry() {
        XL16UAliasRegistry aliases = new XL16UAliasRegistry();
        seedRegistry(aliases);
        return aliases;
    }

    /**
     * Seeds the built-in aliases into a registry.
     *
     * @param aliases destination registry.
     */
    public static void seedRegistry(XL16UAliasRegistry aliases) {
        if (!isPresent(aliases)) {
            throw new IllegalArgumentException("aliases must not be null.");
        }
        // The same five definitions are written out again in resolveAlias() and
        // isBuiltInAliasName(). Adding or changing an alias means editing all three places.
        define(aliases, PROBABILITY, XL16UNumericType.DOUBLE, "DIMENSIONLESS", null,
                range("0", 0.0D, "1", 1.0D));
        define(aliases, LAI, XL16UNumericType.DOUBLE, "DIMENSIONLESS", null,
                range("0", 0.0D, "20", 20.0D));
        define(aliases, PAR_WAVELENGTH, XL16UNumericType.DOUBLE, "LENGTH", "nm",
                range("400", 400.0D, "700", 700.0D));
        define(aliases, PAR_IRRADIANCE, XL16UNumericType.DOUBLE, "IRRADIANCE", "W*m^-2", null);
        define(aliases, PPFD, XL16UNumericType.DOUBLE, "PHOTON_FLUX_DENSITY",
                "umol*m^-2*s^-1", null);
    }

    /**
     * Resolves a built-in alias by exact name.
     *
     * @param name alias name.
     * @return new alias definition or null if not built-in.
     */
    public static XL16UAliasDefinition resolveAlias(String name) {
        // Each call builds a new definition instead of returning one held by a registry.
        String normalized = normalizeName(name);
        if (PROBABILITY.equals(normalized)) {
            return alias(PROBABILITY, XL16UNumericType.DOUBLE, "DIMENSIONLESS", null,
                    range("0", 0.0D, "1", 1.0D));
        }
        if (LAI.equals(normalized)) {
            return alias(LAI, XL16UNumericType.DOUBLE, "DIMENSIONLESS", null,
                    range("0", 0.0D, "20", 20.0D));
        }
        if (PAR_WAVELENGTH.equals(normalized)) {
            return alias(PAR_WAVELENGTH, XL16UNumericType.DOUBLE, "LENGTH", "nm",
                    range("400", 400.0D, "700", 700.0D));
        }
        if (PAR_IRRADIANCE.equals(normalized)) {
            return alias(PAR_IRRADIANCE, XL16UNumericType.DOUBLE, "IRRADIANCE", "W*m^-2", null);
        }
        if (PPFD.equals(normalized)) {
            return alias(PPFD, XL16UNumericType.DOUBLE, "PHOTON_FLUX_DENSITY",
                    "umol*m^-2*s^-1", null);
        }
        return null;
    }

    /**
     * Returns whether a name is a built-in alias name.
     *
     * @param name alias name.
     * @return true if built-in.
     */
    public static boolean isBuiltInAliasName(String name) {
        String normalized = normalizeName(name);
        return PROBABILITY.equals(normalized) || LAI.equals(normalized) || PAR_WAVELENGTH.equals(normalized)
                || PAR_IRRADIANCE.equals(normalized) || PPFD.equals(normalized);
    }

    /**
     * Returns whether the supplied physical type is exactly the Angle specifier identity.
     *
     * @param type candidate physical type.
     * @return {@code true} for exact semantic type <code>DIMENSIONLESS</code> and nominal alias <code>Angle</code>.
     */
    public static boolean isAngle(XL16UPhysicalType type) {
        if (!isPresent(type)) {
            return false;
        }
        // Both parts must match. A plain dimensionless type, or one whose nominal alias is
        // Probability or LAI, is not Angle.
        return "DIMENSIONLESS".equals(type.getSemanticTypeName())
                && ANGLE.equals(type.getNominalAliasName());
    }

    /**
     * Resolves a built-in Angle unit.
     *
     * @param symbol unit symbol or null (defaults to <code>rad</code>).
     * @return supported Angle unit.
     */
    public static XL16UUnit resolveAngleUnit(String symbol) {
        String resolvedSymbol = resolvedAngleUnitSymbol(symbol);
        XL16UUnit unit = UNITS.resolve(resolvedSymbol);
        // A null unit, and any unit other than rad or deg (including other dimensionless units),
        // ends in IllegalArgumentException.
        if (!isSupportedAngleUnit(unit)) {
            throw new IllegalArgumentException("Angle supports only built-in units rad and deg.");
        }
        return unit;
    }

    private static String resolvedAngleUnitSymbol(String symbol) {
        // Only null falls back to "rad". Any other symbol is just trimmed and then resolved.
        if (!isPresent(symbol)) {
            return "rad";
        }
        return symbol.trim();
    }

    private static boolean isSupportedAngleUnit(XL16UUnit unit) {
        if (!isPresent(unit)) {
            return false;
        }
        if (!unit.getDimensionVector().isDimensionless()) {
            return false;
        }
        // The dimension check comes first. After that the symbol must equal exactly "rad" or
        // "deg", with case significant.
        return "rad".equals(unit.getSymbol()) || "deg".equals(unit.getSymbol());
    }

    private static void define(XL16UAliasRegistry aliases, String name, XL16UNumericType numericType,
            String physicalTypeName, String preferredUnitSymbol, XL16URangeInterval defaultRange) {
        aliases.define(alias(name, numericType, physicalTypeName, preferredUnitSymbol, defaultRange));
    }

    private static XL16UAliasDefinition alias(String name, XL16UNumericType numericType,
            String physicalTypeName, String preferredUnitSymbol, XL16URangeInterval defaultRange) {
        XL16UPhysicalTypeRegistry.NamedType named = PHYSICAL_TYPES.resolve(physicalTypeName);
        if (!isPresent(named)) {
            // The physical type names passed in here are fixed strings in this class. A failed
            // lookup is therefore reported as IllegalStateException rather than as a caller error.
            throw new IllegalStateException("Unknown built-in physical type " + physicalTypeName + ".");
        }
        // Without a symbol the alias has no default preferred unit, and declare() then falls back
        // to the canonical unit of the type.
        XL16UUnit preferredUnit = isPresent(preferredUnitSymbol) ? UNITS.resolve(preferredUnitSymbol) : null;
        return new XL16UAliasDefinition(name, numericType, named.createType(),
                preferredUnit, defaultRange);
    }

    private static XL16URangeInterval range(String lowerText, double lowerValue, String upperText, double upperValue) {
        // Both bounds are inclusive. Each bound is given both as text and as a number, for example
        // "0"/0.0 and "1"/1.0 for Probability.
        return new XL16URangeInterval(lowerText, lowerValue, true, upperText, upperValue, true);
    }

    private static String normalizeName(String name) {
        if (!isPresent(name)) {
            return null;
        }
        String trimmed = name.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }
}
