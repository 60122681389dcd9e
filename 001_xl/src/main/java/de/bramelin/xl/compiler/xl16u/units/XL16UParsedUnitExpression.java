/*
 * Records one parsed unit expression: the text as written, its canonical text, the resolved unit
 * and the parse context, plus an optional source offset range. All four values must be non-null.
 * Offsets come as a start/end pair in which -1 for both means no range. XL16UUnitContracts
 * enforces that both are set or both omitted, and that end is not before start.
 */
package de.bramelin.xl.compiler.xl16u.units;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

/**
 * Parsed unit-expression contract for XL16U.
 */
public final class XL16UParsedUnitExpression {
    private final String sourceText;
    private final String canonicalText;
    private final XL16UUnit unit;
    private final XL16UUnitParseContext context;
    private final XL16UOffsetRange sourceRange;
    private final boolean hasSourceRange;

    public XL16UParsedUnitExpression(String sourceText, String canonicalText, XL16UUnit unit,
            XL16UUnitParseContext context) {
        // Passes -1, -1, which validation accepts as an omitted range.
        this(sourceText, canonicalText, unit, context, -1, -1);
    }

    public XL16UParsedUnitExpression(String sourceText, String canonicalText, XL16UUnit unit,
            XL16UUnitParseContext context, int sourceStartOffset, int sourceEndOffset) {
        this.sourceText = XL16UUnitContracts.requireNotNull(sourceText, "sourceText");
        this.canonicalText = XL16UUnitContracts.requireNotNull(canonicalText, "canonicalText");
        this.unit = XL16UUnitContracts.requireNotNull(unit, "unit");
        this.context = XL16UUnitContracts.requireNotNull(context, "context");
        XL16UUnitContracts.validateOptionalRange(
                sourceStartOffset,
                sourceEndOffset,
                "sourceStartOffset",
                "sourceEndOffset");
        // A range counts as present only when start is non-negative; validation has already made
        // sure that end is then at least start.
        this.hasSourceRange = sourceStartOffset >= 0;
        this.sourceRange = XL16UOffsetRange.optional(
                hasSourceRange,
                sourceStartOffset,
                sourceEndOffset);
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getCanonicalText() {
        return canonicalText;
    }

    public XL16UUnit getUnit() {
        return unit;
    }

    public XL16UUnitParseContext getContext() {
        return context;
    }

    public int getSourceStartOffset() {
        // Gives -1 when no range was given, without reading sourceRange.
        return hasSourceRange ? sourceRange.getStart() : -1;
    }

    public int getSourceEndOffset() {
        return hasSourceRange ? sourceRange.getEnd() : -1;
    }

    public boolean hasSourceRange() {
        return hasSourceRange;
    }

    public XL16UOffsetRange getSourceRange() {
        // Returned as XL16UOffsetRange.optional built it, even when no range was given, so callers
        // read hasSourceRange to tell the two cases apart.
        return sourceRange;
    }
}
