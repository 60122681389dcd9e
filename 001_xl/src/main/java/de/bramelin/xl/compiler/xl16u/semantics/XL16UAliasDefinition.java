package de.bramelin.xl.compiler.xl16u.semantics;

import de.bramelin.xl.compiler.xl16u.XL16UNumericType;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

/**
 * Static alias definition.
 *
 * <p>Every alias declares its numeric representation, underlying physical type, optional default preferred unit, and
 * optional default range.</p>
 */
public final class XL16UAliasDefinition {

    private final String name;

    private final XL16UNumericType numericType;

    private final XL16UPhysicalType underlyingType;

    private final XL16UUnit defaultPreferredUnit;

    private final XL16URangeInterval defaultRange;

    /**
     * Creates an alias definition.
     *
     * @param name alias name.
     * @param numericType numeric representation.
     * @param underlyingType underlying physical type.
     * @param defaultPreferredUnit optional default preferred unit.
     * @param defaultRange optional default range.
     */
    public XL16UAliasDefinition(String name, XL16UNumericType numericType, XL16UPhysicalType underlyingType,
            XL16UUnit defaultPreferredUnit, XL16URangeInterval defaultRange) {
        // The name is stored trimmed, so " LAI " is kept as "LAI". This matches the trimmed lookup
        // in XL16UAliasRegistry.
        this.name = requireName(name);
        this.numericType = requireNumericType(numericType);
        // The stored underlying type has its nominal alias name cleared. Any alias name carried by
        // the argument does not survive, and declare() attaches this alias's own name instead.
        this.underlyingType = requireUnderlyingType(underlyingType).withNominalAliasName(null);
        // The unit is checked against the stored type before the field is set. A mismatch fails at
        // construction rather than at each declaration, and a null unit is accepted.
        requireCompatiblePreferredUnit(this.underlyingType, defaultPreferredUnit);
        this.defaultPreferredUnit = defaultPreferredUnit;
        this.defaultRange = defaultRange;
    }

    /**
     * Returns the alias name.
     *
     * @return alias name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the numeric representation.
     *
     * @return numeric type.
     */
    public XL16UNumericType getNumericType() {
        return numericType;
    }

    /**
     * Returns the underlying physical type.
     *
     * @return underlying physical type.
     */
    public XL16UPhysicalType getUnderlyingType() {
        return underlyingType;
    }

    /**
     * Returns the default preferred unit.
     *
     * @return default preferred unit, may be missing.
     */
    public XL16UUnit getDefaultPreferredUnit() {
        return defaultPreferredUnit;
    }

    /**
     * Returns whether this alias defines a default preferred unit.
     *
     * @return true if a default preferred unit is present.
     */
    public boolean hasDefaultPreferredUnit() {
        return isPresent(defaultPreferredUnit);
    }

    /**
     * Returns the default range.
     *
     * @return default range, may be missing.
     */
    public XL16URangeInterval getDefaultRange() {
        return defaultRange;
    }

    /**
     * Returns whether this alias defines a default range.
     *
     * @return true if a default range is present.
     */
    public boolean hasDefaultRange() {
        return isPresent(defaultRange);
    }

    /**
     * Declares a value with this alias.
     *
     * @param explicitPreferredUnit optional explicit preferred unit.
     * @param explicitRange optional explicit range.
     * @return alias value contract.
     * @throws XL16USemanticViolation if a semantic rule fails.
     */
    public XL16UValueContract declare(XL16UUnit explicitPreferredUnit, XL16URangeInterval explicitRange)
            throws XL16USemanticViolation {
        // The canonical unit of the underlying type is passed last to resolvePreferredUnit, after
        // the explicit unit, the alias default and null.
        XL16UUnit base = XL16UPhysicalTypeRegistry.getInstance().canonicalUnitFor(underlyingType);
        XL16UUnit resolvedPreferred = XL16USemanticRules.resolvePreferredUnit(explicitPreferredUnit,
                defaultPreferredUnit, null, base);
        // The explicit range is never used alone. It always goes through intersectRanges together
        // with the alias default for this numeric type.
        XL16URangeInterval resolvedRange = XL16USemanticRules.intersectRanges(numericType, defaultRange,
                explicitRange);

        // Only the type built here carries the alias name. The stored underlyingType keeps it
        // cleared.
        XL16UPhysicalType physical = underlyingType.withPreferredUnit(resolvedPreferred)
                .withNominalAliasName(name);
        return XL16UValueContract.of(numericType, physical, resolvedRange);
    }

    /**
     * Applies an explicit cast to this alias.
     *
     * @param source source contract.
     * @param explicitPreferredUnit optional explicit preferred unit.
     * @param explicitRange optional explicit range.
     * @return result contract.
     * @throws XL16USemanticViolation if a semantic rule fails.
     */
    public XL16UValueContract cast(XL16UValueContract source, XL16UUnit explicitPreferredUnit,
            XL16URangeInterval explicitRange) throws XL16USemanticViolation {
        // The target is declared first, so a failure in the explicit unit or range is reported
        // before the cast rule runs. The declared target is returned as is.
        XL16UValueContract target = declare(explicitPreferredUnit, explicitRange);
        XL16USemanticRules.explicitCast(source, target);
        return target;
    }

    /**
     * A null name and a whitespace-only name raise the same exception and message.
     */
    private static String requireName(String name) {
        if (!isPresent(name)) {
            throw new IllegalArgumentException("name must not be empty.");
        }
        String trimmedName = name.trim();
        if (trimmedName.isEmpty()) {
            throw new IllegalArgumentException("name must not be empty.");
        }
        return trimmedName;
    }

    private static XL16UNumericType requireNumericType(XL16UNumericType numericType) {
        if (!isPresent(numericType)) {
            throw new IllegalArgumentException("numericType must not be null.");
        }
        return numericType;
    }

    private static XL16UPhysicalType requireUnderlyingType(XL16UPhysicalType underlyingType) {
        if (!isPresent(underlyingType)) {
            throw new IllegalArgumentException("underlyingType must not be null.");
        }
        return underlyingType;
    }

    private static void requireCompatiblePreferredUnit(XL16UPhysicalType underlyingType, XL16UUnit preferredUnit) {
        // Dimension vectors are compared, not units. Any unit of the same dimension is accepted as
        // the default preferred unit.
        if (isPresent(preferredUnit)
                && !underlyingType.getCanonicalDimensionVector().equals(
                        preferredUnit.getDimensionVector())) {
            throw new IllegalArgumentException(
                    "defaultPreferredUnit must match the alias physical dimension.");
        }
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }
}
