/*
 * Stores one quantity literal as written: the whole source text, the number text with its exact
 * BigDecimal value, and the parsed unit expression. Three independent optional offset ranges
 * locate the whole literal, the number part and the unit part in the source. XL16UUnitContracts
 * checks each range on its own, and a range counts as present when its start is non-negative. For
 * an absent range the int getters return -1. All four object arguments must be non-null.
 */
package de.bramelin.xl.compiler.xl16u.units;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.math.BigDecimal;

/**
 * Explicit XL16U raw quantity-literal contract.
 */
public final class XL16UQuantityLiteral {
    private final String sourceText;
    private final String numberText;
    /**
     * BigDecimal keeps the literal's decimal digits exactly, unlike the double conversions in
     * XL16UUnit.
     */
    private final BigDecimal numericValue;
    private final XL16UParsedUnitExpression unitExpression;
    private final XL16UOffsetRange sourceRange;
    private final boolean hasSourceRange;
    private final XL16UOffsetRange numberRange;
    private final boolean hasNumberRange;
    private final XL16UOffsetRange unitRange;
    private final boolean hasUnitRange;

    public XL16UQuantityLiteral(String sourceText, String numberText, BigDecimal numericValue,
            XL16UParsedUnitExpression unitExpression) {
        // Omits all three ranges by passing -1 for every offset.
        this(sourceText, numberText, numericValue, unitExpression, -1, -1, -1, -1, -1, -1);
    }

    public XL16UQuantityLiteral(String sourceText, String numberText, BigDecimal numericValue,
            XL16UParsedUnitExpression unitExpression, int sourceStartOffset, int sourceEndOffset,
            int numberStartOffset, int numberEndOffset, int unitStartOffset, int unitEndOffset) {
        this.sourceText = XL16UUnitContracts.requireNotNull(sourceText, "sourceText");
        this.numberText = XL16UUnitContracts.requireNotNull(numberText, "numberText");
        this.numericValue = XL16UUnitContracts.requireNotNull(numericValue, "numericValue");
        this.unitExpression = XL16UUnitContracts.requireNotNull(unitExpression, "unitExpression");
        // Each pair is checked on its own, so one range may be present while the others are
        // absent; e.g. a number range 0..3 with no unit range is accepted.
        XL16UUnitContracts.validateOptionalRange(
                sourceStartOffset,
                sourceEndOffset,
                "sourceStartOffset",
                "sourceEndOffset");
        XL16UUnitContracts.validateOptionalRange(
                numberStartOffset,
                numberEndOffset,
                "numberStartOffset",
                "numberEndOffset");
        XL16UUnitContracts.validateOptionalRange(
                unitStartOffset,
                unitEndOffset,
                "unitStartOffset",
                "unitEndOffset");
        // The presence flags are set only after validation, so a flag set here means end is not
        // before start.
        this.hasSourceRange = sourceStartOffset >= 0;
        this.sourceRange = XL16UOffsetRange.optional(
                hasSourceRange,
                sourceStartOffset,
                sourceEndOffset);
        this.hasNumberRange = numberStartOffset >= 0;
        this.numberRange = XL16UOffsetRange.optional(
                hasNumberRange,
                numberStartOffset,
                numberEndOffset);
        this.hasUnitRange = unitStartOffset >= 0;
        this.unitRange = XL16UOffsetRange.optional(
                hasUnitRange,
                unitStartOffset,
                unitEndOffset);
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getNumberText() {
        return numberText;
    }

    public BigDecimal getNumericValue() {
        return numericValue;
    }

    public XL16UParsedUnitExpression getUnitExpression() {
        return unitExpression;
    }

    public int getSourceStartOffset() {
        // Like the other int getters, gives -1 for an absent range instead of reading the stored
        // range object.
        return hasSourceRange ? sourceRange.getStart() : -1;
    }

    public int getSourceEndOffset() {
        return hasSourceRange ? sourceRange.getEnd() : -1;
    }

    public boolean hasSourceRange() {
        return hasSourceRange;
    }

    public XL16UOffsetRange getSourceRange() {
        // Returned as XL16UOffsetRange.optional built it, even when absent, so callers check
        // hasSourceRange, hasNumberRange or hasUnitRange first.
        return sourceRange;
    }

    public int getNumberStartOffset() {
        return hasNumberRange ? numberRange.getStart() : -1;
    }

    public int getNumberEndOffset() {
        return hasNumberRange ? numberRange.getEnd() : -1;
    }

    public boolean hasNumberRange() {
        return hasNumberRange;
    }

    public XL16UOffsetRange getNumberRange() {
        return numberRange;
    }

    public int getUnitStartOffset() {
        return hasUnitRange ? unitRange.getStart() : -1;
    }

    public int getUnitEndOffset() {
        return hasUnitRange ? unitRange.getEnd() : -1;
    }

    public boolean hasUnitRange() {
        return hasUnitRange;
    }

    public XL16UOffsetRange getUnitRange() {
        return unitRange;
    }
}
