/*
 * Shared argument checks for the unit value classes: a null check whose message names the field,
 * and a start/end check for optional offset ranges.
 */
package de.bramelin.xl.compiler.xl16u.units;

final class XL16UUnitContracts {
    private XL16UUnitContracts() {
    }

    static <T> T requireNotNull(T value, String fieldName) {
        if (!isPresent(value)) {
            throw new IllegalArgumentException(fieldName + " must not be null.");
        }
        return value;
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    /**
     * Any negative start or end marks the range as omitted and then requires start == end: (-1,
     * -1) passes and (-1, 4) throws; (3, 3) is an empty range and passes, while (5, 2) throws.
     */
    static void validateOptionalRange(int start, int end, String startName, String endName) {
        if (start < 0 || end < 0) {
            if (start != end) {
                throw new IllegalArgumentException(startName + " and " + endName + " must both be set or both be omitted.");
            }
            return;
        }
        if (end < start) {
            throw new IllegalArgumentException(endName + " must not be before " + startName + ".");
        }
    }
}
