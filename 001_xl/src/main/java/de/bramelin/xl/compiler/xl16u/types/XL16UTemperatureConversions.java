/*
 * Converts temperature values to and from a unit's canonical scale, and picks the conversion from
 * the semantic type. TEMPERATURE_DIFF values are only multiplied or divided by the unit's scale.
 * Every other type, including a null type, goes through the unit's full conversion with its
 * offset. The predicates compare the type's semantic name with fixed strings, and
 * isTemperatureSemanticMismatch combines them.
 */
package de.bramelin.xl.compiler.xl16u.types;

/**
 * Focused temperature helper contract for XL16U.
 *
 * Temperature differences are converted by scaling only; absolute
 * temperatures use the unit's full conversion including its offset.
 */
public final class XL16UTemperatureConversions {
    private XL16UTemperatureConversions() {
    }

    /**
     * A null unit returns value unchanged. With degC (scale 1, offset 273.15), a difference of 5
     * stays 5 while an absolute 5 becomes 278.15.
     */
    public static double toCanonical(XL16UPhysicalType semanticType, XL16UUnit unit, double value) {
        if (!isPresent(unit)) {
            return value;
        }
        if (isTemperatureDifference(semanticType)) {
            return value * unit.getScaleToCanonical();
        }
        return unit.toCanonical(value);
    }

    /**
     * Inverse of toCanonical: an absolute 278.15 in degC gives (278.15 - 273.15) / 1 = 5, while a
     * difference of 5 divides only by the scale and stays 5.
     */
    public static double fromCanonical(XL16UPhysicalType semanticType, XL16UUnit unit, double canonicalValue) {
        if (!isPresent(unit)) {
            return canonicalValue;
        }
        if (isTemperatureDifference(semanticType)) {
            return canonicalValue / unit.getScaleToCanonical();
        }
        return unit.fromCanonical(canonicalValue);
    }

    public static boolean isTemperature(XL16UPhysicalType type) {
        return isPresent(type) && "TEMPERATURE".equals(type.getSemanticTypeName());
    }

    public static boolean isTemperatureDifference(XL16UPhysicalType type) {
        return isPresent(type) && "TEMPERATURE_DIFF".equals(type.getSemanticTypeName());
    }

    public static boolean isTemperatureSemantic(XL16UPhysicalType type) {
        return isTemperature(type) || isTemperatureDifference(type);
    }

    /**
     * True only when both sides are temperature types and one is TEMPERATURE while the other is
     * TEMPERATURE_DIFF; two equal kinds, or any non-temperature side, give false.
     */
    public static boolean isTemperatureSemanticMismatch(XL16UPhysicalType left, XL16UPhysicalType right) {
        return isTemperatureSemantic(left)
                && isTemperatureSemantic(right)
                && !String.valueOf(left.getSemanticTypeName()).equals(String.valueOf(right.getSemanticTypeName()));
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }
}
