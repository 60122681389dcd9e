/*
 * Immutable description of a value's numeric type, optional physical type and optional range, or
 * of an array of such values. The intrinsic typing rules take these contracts as input and return
 * them as results. Every construction path runs validateShape, so a scalar without a numeric type,
 * or an array carrying scalar metadata, cannot be built. The copy methods return new instances,
 * and several return this unchanged when the change does not apply, such as a preferred-unit
 * change on a plain or array contract.
 */
package de.bramelin.xl.compiler.xl16u.semantics;

import de.bramelin.xl.compiler.xl16u.XL16UNumericType;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.Objects;

/**
 * Immutable type contract for one XL 1.6U value.
 * <p>
 * The contract has two shapes:
 * <ul>
 *   <li>scalar: numericType present, physicalType and range optional</li>
 *   <li>array: elementContract present and all scalar metadata absent</li>
 * </ul>
 * Array nesting is represented by an element contract that may itself be an array.
 */
public final class XL16UValueContract {

    /**
     * Null only for array contracts; every scalar has a numeric type.
     */
    private final XL16UNumericType numericType;
    private final XL16UPhysicalType physicalType;
    private final XL16URangeInterval range;
    /**
     * Non-null exactly when this contract is an array.
     */
    private final XL16UValueContract elementContract;

    private XL16UValueContract(
            XL16UNumericType numericType,
            XL16UPhysicalType physicalType,
            XL16URangeInterval range,
            XL16UValueContract elementContract) {
        validateShape(numericType, physicalType, range, elementContract);
        this.numericType = numericType;
        this.physicalType = physicalType;
        this.range = range;
        this.elementContract = elementContract;
    }

    public static XL16UValueContract plain(XL16UNumericType numericType) {
        return new XL16UValueContract(numericType, null, null, null);
    }

    /**
     * Unlike of, this rejects a null physical type with IllegalArgumentException.
     */
    public static XL16UValueContract physical(
            XL16UNumericType numericType,
            XL16UPhysicalType physicalType) {
        return newScalar(numericType, requirePhysicalType(physicalType), null);
    }

    /**
     * physicalType and range may both be null, which gives the same result as plain. A null
     * numericType fails validation.
     */
    public static XL16UValueContract of(
            XL16UNumericType numericType,
            XL16UPhysicalType physicalType,
            XL16URangeInterval range) {
        return newScalar(numericType, physicalType, range);
    }

    public static XL16UValueContract arrayOf(XL16UValueContract elementContract) {
        return new XL16UValueContract(null, null, null, requireElementContract(elementContract));
    }

    public XL16UNumericType getNumericType() {
        return numericType;
    }

    public XL16UPhysicalType getPhysicalType() {
        return physicalType;
    }

    public XL16URangeInterval getRange() {
        return range;
    }

    public XL16UValueContract getElementContract() {
        return elementContract;
    }

    public boolean isArray() {
        return isPresent(elementContract);
    }

    public boolean isPhysical() {
        return hasPhysicalType() && !isArray();
    }

    public boolean hasPhysicalType() {
        return isPresent(physicalType);
    }

    public boolean hasElementContract() {
        return isPresent(elementContract);
    }

    /**
     * For example, arrayOf(arrayOf(plain(INT))) has rank 2, and any scalar has rank 0.
     */
    public int getArrayRank() {
        return isArray() ? 1 + elementContract.getArrayRank() : 0;
    }

    /**
     * Recurses through element contracts and returns the scalar at the bottom, or this for a
     * scalar.
     */
    public XL16UValueContract getInnermostElementContract() {
        return isArray() ? elementContract.getInnermostElementContract() : this;
    }

    /**
     * False for arrays and for any contract with a physical type, including a dimensionless one.
     */
    public boolean isPlainNumeric() {
        return isPresent(numericType) && !isPresent(physicalType) && !isArray();
    }

    public boolean hasRange() {
        return isPresent(range);
    }

    /**
     * On an array, a null range returns this unchanged, while a non-null range throws. On a
     * scalar, the range is replaced, and null clears it.
     */
    public XL16UValueContract withRange(XL16URangeInterval newRange) {
        if (isArray()) {
            if (!isPresent(newRange)) {
                return this;
            }
            throw new IllegalArgumentException("array value contracts cannot carry ranges.");
        }
        return new XL16UValueContract(numericType, physicalType, newRange, null);
    }

    public XL16UValueContract withoutRange() {
        return withRange(null);
    }

    public XL16UValueContract withPreferredUnit(XL16UUnit unit) {
        if (!isPhysical()) {
            return this;
        }
        return new XL16UValueContract(
                numericType,
                physicalType.withPreferredUnit(unit),
                range,
                null);
    }

    /**
     * Returns this for plain contracts, arrays and alias-free physical contracts. Otherwise it
     * keeps the numeric type, the range and the rest of the physical type, and clears only the
     * alias.
     */
    public XL16UValueContract dropNominalAlias() {
        if (!isPhysical() || !physicalType.hasNominalAlias()) {
            return this;
        }
        return new XL16UValueContract(
                numericType,
                physicalType.withNominalAliasName(null),
                range,
                null);
    }

    /**
     * Arrays are returned unchanged. A null type on a scalar fails validateShape with
     * IllegalArgumentException.
     */
    public XL16UValueContract withNumericType(XL16UNumericType type) {
        if (isArray()) {
            return this;
        }
        return new XL16UValueContract(type, physicalType, range, null);
    }

    /**
     * Keeps the numeric and physical type but drops the range. For arrays, a new array over the
     * same element contract is returned, so any ranges inside element contracts are kept.
     */
    public XL16UValueContract forVarInference() {
        if (isArray()) {
            return arrayOf(elementContract);
        }
        return new XL16UValueContract(numericType, physicalType, null, null);
    }

    @Override
    public int hashCode() {
        return Objects.hash(numericType, physicalType, range, elementContract);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XL16UValueContract other)) {
            return false;
        }
        // Numeric types are compared with == because the type is an enum, as the switch in the
        // rules class shows. The other fields use null-tolerant Objects.equals.
        return numericType == other.numericType
                && Objects.equals(physicalType, other.physicalType)
                && Objects.equals(range, other.range)
                && Objects.equals(elementContract, other.elementContract);
    }

    @Override
    public String toString() {
        // Arrays print as their element followed by one "[]" per level, e.g. a rank-2 array ends
        // in "[][]". Scalars print the keyword, then the physical type in angle brackets, then the
        // formatted range, each only when present.
        if (isArray()) {
            return elementContract.toString() + "[]";
        }
        StringBuilder b = new StringBuilder();
        if (isPresent(numericType)) {
            b.append(numericType.getKeyword());
        }
        if (hasPhysicalType()) {
            b.append('<').append(physicalType.toString()).append('>');
        }
        if (hasRange()) {
            b.append(range.format());
        }
        return b.toString();
    }

    private static XL16UValueContract newScalar(
            XL16UNumericType numericType,
            XL16UPhysicalType physicalType,
            XL16URangeInterval range) {
        return new XL16UValueContract(numericType, physicalType, range, null);
    }

    private static void validateShape(
            XL16UNumericType numericType,
            XL16UPhysicalType physicalType,
            XL16URangeInterval range,
            XL16UValueContract elementContract) {
        // Enforces the two shapes: a scalar needs a numeric type, and an array must leave numeric
        // type, physical type and range null.
        if (!isPresent(elementContract) && !isPresent(numericType)) {
            throw new IllegalArgumentException("numericType must not be null for scalar value contracts.");
        }
        if (isPresent(elementContract)
                && (isPresent(numericType) || isPresent(physicalType) || isPresent(range))) {
            throw new IllegalArgumentException(
                    "array value contracts must not also carry scalar metadata.");
        }
    }

    private static XL16UPhysicalType requirePhysicalType(XL16UPhysicalType physicalType) {
        if (!isPresent(physicalType)) {
            throw new IllegalArgumentException("physicalType must not be null for physical value contracts.");
        }
        return physicalType;
    }

    private static XL16UValueContract requireElementContract(XL16UValueContract elementContract) {
        if (!isPresent(elementContract)) {
            throw new IllegalArgumentException("elementContract must not be null.");
        }
        return elementContract;
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }
}
