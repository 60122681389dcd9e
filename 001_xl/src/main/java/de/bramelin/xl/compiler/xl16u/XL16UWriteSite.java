/*
 * Records one write to a named symbol: the kind of write, the source offsets it covers and whether
 * a runtime check was injected at that site. The range-based constructor unpacks its range and
 * delegates to the offset-based one, so every instance passes the same null checks and range
 * validation.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

public final class XL16UWriteSite {

    public enum Kind {
        INITIALIZER,
        ASSIGNMENT,
        COMPOUND_ASSIGNMENT,
        INCREMENT
    }

    private final String symbolName;
    private final Kind kind;
    private final XL16UOffsetRange sourceRange;
    private final boolean runtimeCheckInjected;

    public XL16UWriteSite(
            String symbolName,
            Kind kind,
            int start,
            int end,
            boolean runtimeCheckInjected) {
        this.symbolName = XL16UContracts.requireNotNull(symbolName, "symbolName");
        this.kind = XL16UContracts.requireNotNull(kind, "kind");
        // The offsets are validated before the range object is built, so a bad pair is reported
        // with the parameter names "start" and "end".
        XL16UDeclarationEntryIndexes.validateRange(start, end, "start", "end");
        this.sourceRange = XL16UOffsetRange.of(start, end);
        this.runtimeCheckInjected = runtimeCheckInjected;
    }

    public XL16UWriteSite(
            String symbolName,
            Kind kind,
            XL16UOffsetRange sourceRange,
            boolean runtimeCheckInjected) {
        // The sourceRange null check sits inside the argument list because this(...) must be the
        // first statement. The range's offsets are then validated again and rebuilt through
        // XL16UOffsetRange.of.
        this(symbolName, kind,
                XL16UContracts.requireNotNull(sourceRange, "sourceRange").getStart(),
                sourceRange.getEnd(), runtimeCheckInjected);
    }

    public String getSymbolName() {
        return symbolName;
    }

    public Kind getKind() {
        return kind;
    }

    public int getStart() {
        return sourceRange.getStart();
    }

    public int getEnd() {
        return sourceRange.getEnd();
    }

    public XL16UOffsetRange getSourceRange() {
        return sourceRange;
    }

    public boolean isRuntimeCheckInjected() {
        return runtimeCheckInjected;
    }
}
