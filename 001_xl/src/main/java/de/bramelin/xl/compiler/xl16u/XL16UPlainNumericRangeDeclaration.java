/*
 * Holds one parsed plain numeric range declaration: a symbol of a numeric type that carries an
 * interval with a lower and an upper bound, each end inclusive or exclusive, plus an optional
 * initializer. The constructor takes raw texts and start and end offsets and turns them into
 * offset ranges. The initializer range is built through XL16UOffsetRange.optional and counts only
 * when initializer text is present. Getters return the texts, the inclusiveness flags and the
 * ranges, and they return -1 for the initializer offsets when there is no initializer.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

final class XL16UPlainNumericRangeDeclaration {

    /**
     * Holds the text before the type keyword. XL16UPlainNumericRangeParser fills it with
     * everything ahead of the type, modifiers and whitespace included.
     */
    private final String leadingPrefix;
    private final XL16UNumericType type;
    private final String name;
    /**
     * The parser sets this true for an opening '[' and false for '('. upperInclusive is likewise
     * true for ']' and false for ')'.
     */
    private final boolean lowerInclusive;
    private final boolean upperInclusive;
    private final String lowerBound;
    private final String upperBound;
    /**
     * Null when the declaration has no initializer. hasInitializer and both initializer offset
     * getters depend on this.
     */
    private final String initializer;
    /**
     * typeRange covers just the keyword, from typeStart for the keyword's length. typeKeywordRange
     * instead ends at the typeKeywordEnd passed in, which the parser sets after the whitespace
     * that follows the keyword.
     */
    private final XL16UOffsetRange typeRange;
    private final XL16UOffsetRange typeKeywordRange;
    private final XL16UOffsetRange nameRange;
    private final XL16UOffsetRange rangeTokenRange;
    private final XL16UOffsetRange lowerBoundRange;
    private final XL16UOffsetRange upperBoundRange;
    private final XL16UOffsetRange initializerRange;
    private final XL16UOffsetRange declarationRange;

    public XL16UPlainNumericRangeDeclaration(
            String leadingPrefix,
            XL16UNumericType type,
            String name,
            boolean lowerInclusive,
            boolean upperInclusive,
            String lowerBound,
            String upperBound,
            String initializer,
            int typeStart,
            int typeKeywordEnd,
            int nameStart,
            int rangeStart,
            int rangeEnd,
            int lowerBoundStart,
            int lowerBoundEnd,
            int upperBoundStart,
            int upperBoundEnd,
            int initializerStart,
            int initializerEnd,
            int declarationEnd
    ) {
        // Fields are stored without null checks. type and name are dereferenced for their lengths
        // below, so a null for either one fails during construction.
        this.leadingPrefix = leadingPrefix;
        this.type = type;
        this.name = name;
        this.lowerInclusive = lowerInclusive;
        this.upperInclusive = upperInclusive;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.initializer = initializer;
        this.typeRange = XL16UOffsetRange.forLength(typeStart, type.getKeyword().length(), "typeStart", "type.keyword.length");
        this.typeKeywordRange = XL16UOffsetRange.of(typeStart, typeKeywordEnd);
        this.nameRange = XL16UOffsetRange.forLength(nameStart, name.length(), "nameStart", "name.length");
        this.rangeTokenRange = XL16UOffsetRange.of(rangeStart, rangeEnd);
        this.lowerBoundRange = XL16UOffsetRange.of(lowerBoundStart, lowerBoundEnd);
        this.upperBoundRange = XL16UOffsetRange.of(upperBoundStart, upperBoundEnd);
        // This line must stay after the initializer field is assigned, because hasInitializer
        // reads that field to decide whether the range is present.
        this.initializerRange = XL16UOffsetRange.optional(hasInitializer(), initializerStart, initializerEnd);
        // The declaration range starts at the type keyword, so the leading prefix lies outside it.
        // It ends at declarationEnd, which the parser sets to the end of its input.
        this.declarationRange = XL16UOffsetRange.of(typeStart, declarationEnd);
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    public String getLeadingPrefix() {
        return leadingPrefix;
    }

    public XL16UNumericType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isLowerInclusive() {
        return lowerInclusive;
    }

    public boolean isUpperInclusive() {
        return upperInclusive;
    }

    public String getLowerBound() {
        return lowerBound;
    }

    public String getUpperBound() {
        return upperBound;
    }

    public String getInitializer() {
        return initializer;
    }

    public boolean hasInitializer() {
        return isPresent(initializer);
    }

    /**
     * getTypeStart reads from typeKeywordRange, but both ranges share typeStart, so it equals the
     * start of getTypeRange.
     */
    public int getTypeStart() {
        return typeKeywordRange.getStart();
    }

    public int getTypeKeywordEnd() {
        return typeKeywordRange.getEnd();
    }

    public XL16UOffsetRange getTypeRange() {
        return typeRange;
    }

    public int getNameStart() {
        return nameRange.getStart();
    }

    public XL16UOffsetRange getNameRange() {
        return nameRange;
    }

    public int getRangeStart() {
        return rangeTokenRange.getStart();
    }

    public int getRangeEnd() {
        return rangeTokenRange.getEnd();
    }

    public XL16UOffsetRange getRangeTokenRange() {
        return rangeTokenRange;
    }

    public int getLowerBoundStart() {
        return lowerBoundRange.getStart();
    }

    public int getLowerBoundEnd() {
        return lowerBoundRange.getEnd();
    }

    public XL16UOffsetRange getLowerBoundRange() {
        return lowerBoundRange;
    }

    public int getUpperBoundStart() {
        return upperBoundRange.getStart();
    }

    public int getUpperBoundEnd() {
        return upperBoundRange.getEnd();
    }

    public XL16UOffsetRange getUpperBoundRange() {
        return upperBoundRange;
    }

    /**
     * Returns -1 when there is no initializer, whatever initializer offsets were passed to the
     * constructor.
     */
    public int getInitializerStart() {
        return hasInitializer() ? initializerRange.getStart() : -1;
    }

    public int getInitializerEnd() {
        return hasInitializer() ? initializerRange.getEnd() : -1;
    }

    public XL16UOffsetRange getInitializerRange() {
        return initializerRange;
    }

    public int getDeclarationEnd() {
        return declarationRange.getEnd();
    }

    public XL16UOffsetRange getDeclarationRange() {
        return declarationRange;
    }
}
