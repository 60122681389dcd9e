/*
 * Computes the result value contract of an intrinsic call from its argument contracts, or throws
 * an XL16USemanticViolation explaining why the call is ill-typed. Unary math intrinsics go through
 * intrinsicResult, which validates the argument and dispatches by kind. pow and atan2 have their
 * own entry points because they take a second argument, and pow also needs the exponent's constant
 * value; sqrtResult can be called directly as well. Plain numeric arguments generally give plain
 * results. Physical arguments are checked against their canonical dimension vectors, and derived
 * physical results get a generic physical type named through the physical type registry. Mixed
 * numeric types widen by the fixed order INT, LONG, FLOAT, then any other type.
 */
package de.bramelin.xl.compiler.xl16u.semantics;

import de.bramelin.xl.compiler.xl16u.XL16UNumericType;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;

/**
 * Static intrinsic typing rules for XL 1.6U.
 */
public final class XL16UIntrinsicRules {

    private XL16UIntrinsicRules() {
    }

    /**
     * Handles only SQRT, SIN, COS, TAN, ASIN, ACOS, ATAN, EXP, LOG and LN. POW, ATAN2 and all
     * metadata kinds fall into the default branch and are reported under XL16U-INTRINSIC-ARITY, so
     * callers must route them to their dedicated methods. The argument is checked for null and
     * array shape before the switch runs.
     */
    public static XL16UValueContract intrinsicResult(
            XL16UIntrinsicKind kind,
            XL16UValueContract argument) throws XL16USemanticViolation {
        requireIntrinsicArgumentCount(kind, argument);
        switch (kind) {
            case SQRT:
                return sqrtResult(argument);
            case SIN:
            case COS:
            case TAN:
                return trigResult(kind, argument);
            case ASIN:
            case ACOS:
            case ATAN:
                return inverseTrigResult(kind, argument);
            case EXP:
            case LOG:
            case LN:
                return genericDimensionlessResult(kind, argument);
            default:
                throw invalid(
                        "XL16U-INTRINSIC-ARITY",
                        "intrinsic.type",
                        kind.getXlName() + " requires its dedicated XL 1.6U overload.",
                        "Pass the correct number of arguments for the intrinsic.");
        }
    }

    /**
     * Both arguments must be scalars of the same kind. Two plain numbers yield a plain number; two
     * physical quantities with equal canonical dimensions yield an Angle in rad; a plain and
     * physical mix is rejected. The numeric type is the wider of the two, so INT with FLOAT gives
     * FLOAT.
     */
    public static XL16UValueContract atan2Result(
            XL16UValueContract y,
            XL16UValueContract x) throws XL16USemanticViolation {
        if (!isPresent(y) || !isPresent(x)) {
            throw invalid(
                    "XL16U-INTRINSIC-MISSING-CONTRACT",
                    "intrinsic.type",
                    "atan2 typing requires both argument contracts.",
                    "Resolve both atan2 argument contracts before typing it.");
        }
        if (y.isArray() || x.isArray()) {
            throw invalid(
                    "XL16U-INTRINSIC-ARRAY",
                    "intrinsic.type",
                    "XL 1.6U intrinsics operate on scalar contracts, not arrays.",
                    "Pass scalar values to atan2.");
        }
        if (y.isPlainNumeric() && x.isPlainNumeric()) {
            return XL16UValueContract.plain(promoteNumeric(y.getNumericType(), x.getNumericType()));
        }
        if (y.isPhysical() && x.isPhysical()) {
            DimensionVector yVector = y.getPhysicalType().getCanonicalDimensionVector();
            DimensionVector xVector = x.getPhysicalType().getCanonicalDimensionVector();
            // Compares only the canonical vectors, not semantic names or nominal aliases, so two
            // differently named types with the same dimension are accepted.
            if (!yVector.equals(xVector)) {
                throw invalid(
                        "XL16U-INTRINSIC-ATAN2-SAME-DIMENSION",
                        "intrinsic.type",
                        "atan2 requires both arguments to have the same physical dimension in XL 1.6U.",
                        "Normalize or cast both atan2 arguments to matching dimensions.");
            }
            return XL16UBuiltInAliases.angle(promoteNumeric(y.getNumericType(), x.getNumericType()), "rad");
        }
        throw invalid(
                "XL16U-INTRINSIC-ATAN2-PHYSICAL",
                "intrinsic.type",
                "atan2 requires two physical quantities with matching dimensions in XL 1.6U.",
                "Use explicit physical contracts for both atan2 arguments.");
    }

    /**
     * constantExponent is the exponent's compile-time value, or null when it is not known. A plain
     * base returns a plain result with the promoted numeric type and needs no constant. A physical
     * base needs a plain INT or LONG exponent whose constant fits in an int. The result keeps the
     * base's numeric type and scales the dimension vector by that constant.
     */
    public static XL16UValueContract powResult(
            XL16UValueContract base,
            XL16UValueContract exponentContract,
            Number constantExponent) throws XL16USemanticViolation {
        if (!isPresent(base) || !isPresent(exponentContract)) {
            throw invalid(
                    "XL16U-INTRINSIC-MISSING-CONTRACT",
                    "intrinsic.type",
                    "pow typing requires both the base and exponent contracts.",
                    "Provide contracts for both pow arguments.");
        }
        if (base.isArray() || exponentContract.isArray()) {
            throw invalid(
                    "XL16U-INTRINSIC-ARRAY",
                    "intrinsic.type",
                    "XL 1.6U intrinsics operate on scalar contracts, not arrays.",
                    "Pass scalar values to pow.");
        }
        if (base.isPlainNumeric()) {
            return XL16UValueContract.plain(
                    promoteNumeric(base.getNumericType(), exponentContract.getNumericType()));
        }
        if (exponentContract.isPhysical()) {
            throw invalid(
                    "XL16U-INTRINSIC-POW-EXPONENT-PHYSICAL",
                    "intrinsic.type",
                    "For physical bases, XL 1.6U pow requires a plain integer exponent, not a physical quantity.",
                    "Use a plain integer exponent such as 2 or -1.");
        }
        // The earlier isPhysical test has already ruled out a physical exponent, so this test
        // checks only the numeric type and rejects FLOAT and every other non-integral type.
        if (!isIntegralNumericType(exponentContract.getNumericType())) {
            throw invalid(
                    "XL16U-INTRINSIC-POW-EXPONENT-INTEGER",
                    "intrinsic.type",
                    "For physical bases, XL 1.6U pow requires a plain integer exponent.",
                    "Use an int or long exponent for physical pow.");
        }
        if (!isPresent(constantExponent)) {
            throw invalid(
                    "XL16U-INTRINSIC-POW-EXPONENT-CONSTANT",
                    "intrinsic.type",
                    "Physical exponentiation must use a compile-time integer exponent in XL 1.6U.",
                    "Replace the exponent with an integer constant.");
        }

        // Rejects constants outside int range. For example, a long constant 3000000000 becomes
        // -1294967296 under intValue, which differs from its longValue, so it is reported as an
        // integer-exponent violation.
        int exponent = constantExponent.intValue();
        if (constantExponent.longValue() != (long) exponent) {
            throw invalid(
                    "XL16U-INTRINSIC-POW-EXPONENT-INTEGER",
                    "intrinsic.type",
                    "For physical bases, XL 1.6U pow requires an integer exponent.",
                    "Use an integer exponent such as 2 or -1.");
        }

        XL16UPhysicalType physicalType = base.getPhysicalType();
        // For example, a base whose vector is length^1 time^-1 with exponent 2 becomes length^2
        // time^-2, and exponent -1 negates every entry.
        DimensionVector vector = physicalType.getCanonicalDimensionVector().scale(exponent);
        // The result carries no range and none of the base's alias or preferred unit, because
        // genericPhysicalType builds a fresh physical type from the vector alone.
        return XL16UValueContract.of(base.getNumericType(), genericPhysicalType(vector), null);
    }

    /**
     * Repeats the null and array check so that direct callers get the same guard as
     * intrinsicResult. Plain arguments pass through unchanged. A physical argument needs every
     * dimension exponent even: length^2 gives length^1, while length^3 is rejected.
     */
    public static XL16UValueContract sqrtResult(XL16UValueContract argument)
            throws XL16USemanticViolation {
        requireIntrinsicArgumentCount(XL16UIntrinsicKind.SQRT, argument);
        if (argument.isPlainNumeric()) {
            return XL16UValueContract.plain(argument.getNumericType());
        }

        DimensionVector vector = argument.getPhysicalType().getCanonicalDimensionVector();
        if (!vector.allExponentsEven()) {
            throw invalid(
                    "XL16U-INTRINSIC-SQRT-EVEN-EXPONENTS",
                    "intrinsic.type",
                    "sqrt is allowed only when every DimensionVector exponent is even in XL 1.6U.",
                    "Apply sqrt only to contracts whose physical exponents are all even.");
        }

        return XL16UValueContract.of(
                argument.getNumericType(),
                genericPhysicalType(vector.sqrt()),
                null);
    }

    /**
     * A plain number, or a physical type recognised as the built-in Angle alias, gives a plain
     * result with the same numeric type. Any other physical quantity must be cast to an Angle
     * first.
     */
    private static XL16UValueContract trigResult(
            XL16UIntrinsicKind kind,
            XL16UValueContract argument) throws XL16USemanticViolation {
        if (argument.isPlainNumeric()) {
            return XL16UValueContract.plain(argument.getNumericType());
        }
        if (argument.isPhysical()
                && XL16UBuiltInAliases.isAngle(argument.getPhysicalType())) {
            return XL16UValueContract.plain(argument.getNumericType());
        }
        throw invalid(
                "XL16U-INTRINSIC-TRIG-ANGLE",
                "intrinsic.type",
                kind.getXlName() + " accepts only the built-in nominal alias Angle in XL 1.6U.",
                "Cast the argument explicitly to Angle<rad> or Angle<deg> before calling "
                        + kind.getXlName() + ".");
    }

    /**
     * The result stays plain for a plain argument but becomes an Angle in rad for a physical one.
     * A physical argument must be the generic dimensionless type: a dimensionless vector, no
     * nominal alias and the semantic name DIMENSIONLESS. An Angle, an aliased value or any other
     * semantic name is rejected.
     */
    private static XL16UValueContract inverseTrigResult(
            XL16UIntrinsicKind kind,
            XL16UValueContract argument) throws XL16USemanticViolation {
        if (argument.isPlainNumeric()) {
            return XL16UValueContract.plain(argument.getNumericType());
        }
        if (!argument.isPhysical()) {
            throw invalid(
                    "XL16U-INTRINSIC-INVERSE-TRIG-DIMENSIONLESS",
                    "intrinsic.type",
                    kind.getXlName() + " accepts only a generic DIMENSIONLESS physical value in XL 1.6U.",
                    "Use an explicit DIMENSIONLESS physical value before calling " + kind.getXlName() + ".");
        }

        XL16UPhysicalType physicalType = argument.getPhysicalType();
        if (physicalType.getCanonicalDimensionVector().isDimensionless()
                && !physicalType.hasNominalAlias()
                && "DIMENSIONLESS".equals(physicalType.getSemanticTypeName())) {
            return XL16UBuiltInAliases.angle(argument.getNumericType(), "rad");
        }
        throw invalid(
                "XL16U-INTRINSIC-INVERSE-TRIG-DIMENSIONLESS",
                "intrinsic.type",
                kind.getXlName() + " accepts only a generic DIMENSIONLESS physical value in XL 1.6U.",
                "Use a generic DIMENSIONLESS value, not Angle or another nominal alias.");
    }

    /**
     * Serves exp, log and ln. Non-physical arguments stay plain. A physical argument must have a
     * dimensionless vector and must not be an Angle, but unlike the inverse trig rules a
     * dimensionless nominal alias is allowed. The result loses the argument's alias and range and
     * takes the generic type for the dimensionless vector.
     */
    private static XL16UValueContract genericDimensionlessResult(
            XL16UIntrinsicKind kind,
            XL16UValueContract argument) throws XL16USemanticViolation {
        if (!argument.isPhysical()) {
            return XL16UValueContract.plain(argument.getNumericType());
        }
        XL16UPhysicalType physicalType = argument.getPhysicalType();
        if (!physicalType.getCanonicalDimensionVector().isDimensionless()
                || XL16UBuiltInAliases.isAngle(physicalType)) {
            throw invalid(
                    "XL16U-INTRINSIC-DIMENSIONLESS",
                    "intrinsic.type",
                    kind.getXlName() + " accepts only dimensionless non-angle values in XL 1.6U.",
                    "Use a generic DIMENSIONLESS value or a dimensionless semantic alias such as Probability or LAI.");
        }
        return XL16UValueContract.of(
                argument.getNumericType(),
                genericPhysicalType(DimensionVector.dimensionless()),
                null);
    }

    /**
     * On equal rank the left operand wins. A null type ranks -1, so the other operand is chosen,
     * e.g. null with LONG gives LONG.
     */
    private static XL16UNumericType promoteNumeric(XL16UNumericType left, XL16UNumericType right) {
        return rank(left) >= rank(right) ? left : right;
    }

    /**
     * Every type other than INT, LONG and FLOAT ranks 3, the highest, so such a type wins against
     * all three.
     */
    private static int rank(XL16UNumericType type) {
        if (!isPresent(type)) {
            return -1;
        }
        switch (type) {
            case INT:
                return 0;
            case LONG:
                return 1;
            case FLOAT:
                return 2;
            default:
                return 3;
        }
    }

    private static boolean isIntegralNumericType(XL16UNumericType type) {
        return type == XL16UNumericType.INT || type == XL16UNumericType.LONG;
    }

    /**
     * Builds a physical type from the vector and a semantic name only, passing null for the other
     * constructor arguments. Nothing from the input's physical type, such as a preferred unit or
     * alias, survives.
     */
    private static XL16UPhysicalType genericPhysicalType(DimensionVector vector) {
        XL16UPhysicalTypeRegistry.NamedType named = XL16UPhysicalTypeRegistry.getInstance()
                .resolveUniqueByDimension(vector);
        String semanticName = semanticNameFor(named, vector);
        return new XL16UPhysicalType(vector, null, semanticName, null);
    }

    /**
     * Fallback order: the registry's name, then DIMENSIONLESS for the dimensionless vector, else
     * null. A vector the registry does not resolve, such as length^5, therefore gets no semantic
     * name.
     */
    private static String semanticNameFor(
            XL16UPhysicalTypeRegistry.NamedType named,
            DimensionVector vector) {
        if (isPresent(named)) {
            return named.getName();
        }
        if (vector.isDimensionless()) {
            return "DIMENSIONLESS";
        }
        return null;
    }

    /**
     * Checks only that the single contract is non-null and not an array. intrinsicResult and
     * sqrtResult call it before reading the argument.
     */
    private static void requireIntrinsicArgumentCount(
            XL16UIntrinsicKind kind,
            XL16UValueContract argument) throws XL16USemanticViolation {
        if (!isPresent(argument)) {
            throw invalid(
                    "XL16U-INTRINSIC-MISSING-CONTRACT",
                    "intrinsic.type",
                    kind.getXlName() + " requires a resolved argument contract.",
                    "Resolve the intrinsic argument contract before typing it.");
        }
        if (argument.isArray()) {
            throw invalid(
                    "XL16U-INTRINSIC-ARRAY",
                    "intrinsic.type",
                    "XL 1.6U intrinsics operate on scalar contracts, not arrays.",
                    "Pass scalar values to " + kind.getXlName() + ".");
        }
    }

    /**
     * Every violation built here leaves normalized details null. The rules in this class always
     * pass the category intrinsic.type.
     */
    private static XL16USemanticViolation invalid(
            String ruleId,
            String categoryId,
            String explanation,
            String hint) {
        return new XL16USemanticViolation(ruleId, categoryId, explanation, hint, null);
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }
}
