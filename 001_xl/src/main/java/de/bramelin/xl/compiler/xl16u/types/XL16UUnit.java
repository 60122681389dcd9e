/*
 * Holds one immutable unit: its symbol, its dimension and the linear map value * scale + offset
 * onto the canonical unit of that dimension. The constructor rejects a null symbol, a null
 * dimension and a zero scale, so fromCanonical can always divide by the scale. The three-argument
 * constructor uses offset 0.
 */
package de.bramelin.xl.compiler.xl16u.types;

import java.util.Objects;

/**
 * Immutable unit contract for XL16U.
 */
public final class XL16UUnit {
    private final String symbol;
    private final DimensionVector dimensionVector;
    private final double scaleToCanonical;
    private final double offsetToCanonical;

    public XL16UUnit(String symbol, DimensionVector dimensionVector, double scaleToCanonical) {
        this(symbol, dimensionVector, scaleToCanonical, 0.0d);
    }

    public XL16UUnit(String symbol, DimensionVector dimensionVector, double scaleToCanonical,
            double offsetToCanonical) {
        if (!isPresent(symbol)) {
            throw new IllegalArgumentException("symbol must not be null.");
        }
        if (!isPresent(dimensionVector)) {
            throw new IllegalArgumentException("dimensionVector must not be null.");
        }
        // A zero scale would make fromCanonical divide by zero and would collapse every value onto
        // the offset.
        if (scaleToCanonical == 0.0d) {
            throw new IllegalArgumentException("scaleToCanonical must not be zero.");
        }
        this.symbol = symbol;
        this.dimensionVector = dimensionVector;
        this.scaleToCanonical = scaleToCanonical;
        this.offsetToCanonical = offsetToCanonical;
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    public String getSymbol() {
        return symbol;
    }

    public DimensionVector getDimensionVector() {
        return dimensionVector;
    }

    public double getScaleToCanonical() {
        return scaleToCanonical;
    }

    public double getOffsetToCanonical() {
        return offsetToCanonical;
    }

    /**
     * Compares only the dimension, so units whose scales or offsets differ, such as K and degC,
     * are still compatible; null gives false.
     */
    public boolean isCompatibleWith(XL16UUnit other) {
        return isPresent(other) && dimensionVector.equals(other.dimensionVector);
    }

    /**
     * Scale first, then offset; with cm (scale 1e-2, offset 0), 250 gives 2.5.
     */
    public double toCanonical(double value) {
        return value * scaleToCanonical + offsetToCanonical;
    }

    /**
     * Exact inverse of toCanonical: the offset is subtracted before dividing, so swapping the
     * order would mis-convert offset units such as degC.
     */
    public double fromCanonical(double canonicalValue) {
        return (canonicalValue - offsetToCanonical) / scaleToCanonical;
    }

    @Override
    public int hashCode() {
        return Objects.hash(symbol, dimensionVector, scaleToCanonical, offsetToCanonical);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XL16UUnit)) {
            return false;
        }
        XL16UUnit other = (XL16UUnit) obj;
        // Double.compare treats 0.0 and -0.0 as different and NaN as equal to itself, which
        // matches how the boxed doubles hash in hashCode.
        return symbol.equals(other.symbol)
                && dimensionVector.equals(other.dimensionVector)
                && Double.compare(scaleToCanonical, other.scaleToCanonical) == 0
                && Double.compare(offsetToCanonical, other.offsetToCanonical) == 0;
    }

    @Override
    public String toString() {
        // Prints only the symbol, so two units that share a symbol but differ in scale or offset
        // print the same.
        return symbol;
    }
}
