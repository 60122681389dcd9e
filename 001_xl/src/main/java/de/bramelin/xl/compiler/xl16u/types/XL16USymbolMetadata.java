package de.bramelin.xl.compiler.xl16u.types;

import de.bramelin.xl.compiler.xl16u.XL16UNumericType;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;

/**
 * Declaration-level metadata for one reusable XL16U symbol.
 *
 * <p>A symbol may define state, fields, methods, or local variables. This type
 * captures the semantic contract of the symbol independently from the
 * transport value model. This instance is immutable.</p>
 */
public final class XL16USymbolMetadata {

    private final String symbolName;

    private final XL16UNumericType erasedNumericType;

    private final XL16UPhysicalType physicalType;

    private final XL16URangeInterval range;

    /**
     * Creates one symbol-metadata object.
     *
     * @param symbolName non-blank symbol name
     * @param erasedNumericType erased numeric XL type
     * @param physicalType optional pure-physical type
     * @param range optional numeric range
     */
    public XL16USymbolMetadata(String symbolName,
                   XL16UNumericType erasedNumericType,
                   XL16UPhysicalType physicalType,
                   XL16URangeInterval range) {
        // The name is stored trimmed, so registries keyed by it treat " x " and "x" as one symbol.
        this.symbolName = requireSymbolName(symbolName);
        // Required: construction fails with IllegalArgumentException when it is null.
        this.erasedNumericType = requireErasedNumericType(erasedNumericType);
        // Physical type and range are optional. Every physical-type accessor below returns null or
        // false when the type is absent.
        this.physicalType = physicalType;
        this.range = range;
    }

    /**
     * Returns the symbol name.
     *
     * @return symbol name, never {@code null}
     */
    public String getSymbolName() {
        return symbolName;
    }

    /**
     * Returns the erased numeric base type.
     *
     * @return erased numeric base type, never {@code null}
     */
    public XL16UNumericType getErasedNumericType() {
        return erasedNumericType;
    }

    /**
     * Returns the optional pure-physical type descriptor.
     *
     * @return physical type, or {@code null}
     */
    public XL16UPhysicalType getPhysicalType() {
        return physicalType;
    }

    /**
     * Indicates whether a physical type descriptor is present.
     *
     * @return {@code true} if present
     */
    public boolean hasPhysicalType() {
        return isPresent(physicalType);
    }

    /**
     * Returns the canonical physical dimension vector when present.
     *
     * @return canonical dimension vector, or {@code null}
     */
    public DimensionVector getCanonicalPhysicalType() {
        if (!hasPhysicalType()) {
            return null;
        }

        return physicalType.getCanonicalDimensionVector();
    }

    /**
     * Returns the preferred unit when present.
     *
     * @return preferred unit, or {@code null}
     */
    public XL16UUnit getPreferredUnit() {
        if (!hasPhysicalType()) {
            return null;
        }

        return physicalType.getPreferredUnit();
    }

    /**
     * Indicates whether a preferred unit is present.
     *
     * @return {@code true} if present
     */
    public boolean hasPreferredUnit() {
        return hasPhysicalType() && physicalType.hasPreferredUnit();
    }

    /**
     * Returns the nominal alias name when present.
     *
     * @return nominal alias name, or {@code null}
     */
    public String getNominalAliasName() {
        if (!hasPhysicalType()) {
            return null;
        }

        return physicalType.getNominalAliasName();
    }

    /**
     * Indicates whether a nominal alias name is present.
     *
     * @return {@code true} if present
     */
    public boolean hasNominalAliasName() {
        return hasPhysicalType() && physicalType.hasNominalAliasName();
    }

    /**
     * Returns the semantic type name when present.
     *
     * @return semantic type name, or {@code null}
     */
    public String getSemanticTypeName() {
        if (!hasPhysicalType()) {
            return null;
        }

        return physicalType.getSemanticTypeName();
    }

    /**
     * Returns the associated numeric range.
     *
     * @return range interval, or {@code null}
     */
    public XL16URangeInterval getRange() {
        return range;
    }

    /**
     * Indicates whether a range is present.
     *
     * @return {@code true} if present
     */
    public boolean hasRange() {
        return isPresent(range);
    }

    /**
     * Returns the effective value contract for the symbol.
     *
     * @return effective value contract, never {@code null}
     */
    public XL16UValueContract toValueContract() {
        // A null physical type or range is passed on unchanged; this method adds no defaults of
        // its own.
        return XL16UValueContract.of(erasedNumericType,
                physicalType,
                range);
    }

    /**
     * Null and blank names are rejected with the same message. The trimmed form is what gets
     * stored.
     */
    private static String requireSymbolName(String symbolName) {
        if (!isPresent(symbolName)) {
            throw new IllegalArgumentException(
                    "symbolName must not be null or empty.");
        }

        String normalized = symbolName.trim();
        if (normalized.isEmpty()) {
            throw new IllegalArgumentException(
                    "symbolName must not be null or empty.");
        }

        return normalized;
    }

    private static XL16UNumericType requireErasedNumericType(
            XL16UNumericType erasedNumericType) {
        if (!isPresent(erasedNumericType)) {
            throw new IllegalArgumentException(
                    "erasedNumericType must not be null.");
        }

        return erasedNumericType;
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }
}
