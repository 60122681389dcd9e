/*
 * Holds one parsed callable parameter declaration: its leading prefix, numeric type and name, an
 * optional physical annotation, an optional preferred-unit annotation and an optional bounded
 * range, along with the source offsets of each piece. The constructor does all the checking.
 * Prefix, type and name must be non-null. Offsets for an optional part are validated only when
 * that part is present, and the two bounds must be given together. Offsets become XL16UOffsetRange
 * values once, and the accessors expose them either as ranges or as plain ints, where each int
 * form returns -1 for an absent part.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

/**
 * All fields are final and set only in the constructor, so an instance cannot change after it
 * passes the checks there.
 */
public final class XL16UCallableParameterSyntax {

    private final String leadingPrefix;
    private final XL16UNumericType type;
    private final String name;
    /**
     * Null means the parameter has no physical annotation; hasPhysicalAnnotation and the matching
     * offset getters depend only on this null test.
     */
    private final String physicalAnnotation;
    private final String preferredUnitAnnotation;
    /**
     * Stored as given even when no range exists; they carry meaning only when hasRange() is true.
     */
    private final boolean lowerInclusive;
    private final boolean upperInclusive;
    /**
     * Kept as source text, not parsed numbers; the constructor guarantees lowerBound and
     * upperBound are either both null or both non-null.
     */
    private final String lowerBound;
    private final String upperBound;
    /**
     * typeRange spans exactly type.getKeyword().length() characters from typeStart, while
     * typeKeywordRange ends at the caller's typeKeywordEnd; nothing here requires the two ends to
     * match.
     */
    private final XL16UOffsetRange typeRange;
    private final XL16UOffsetRange typeKeywordRange;
    private final XL16UOffsetRange nameRange;
    private final XL16UOffsetRange physicalAnnotationRange;
    private final XL16UOffsetRange preferredUnitAnnotationRange;
    private final XL16UOffsetRange rangeTokenRange;
    private final XL16UOffsetRange lowerBoundRange;
    private final XL16UOffsetRange upperBoundRange;
    /**
     * Covers typeStart through declarationEnd; leadingPrefix has no range of its own.
     */
    private final XL16UOffsetRange declarationRange;

    public XL16UCallableParameterSyntax(String leadingPrefix,
                                        XL16UNumericType type,
                                        String name,
                                        String physicalAnnotation,
                                        String preferredUnitAnnotation,
                                        boolean lowerInclusive,
                                        boolean upperInclusive,
                                        String lowerBound,
                                        String upperBound,
                                        int typeStart,
                                        int typeKeywordEnd,
                                        int nameStart,
                                        int physicalAnnotationStart,
                                        int physicalAnnotationEnd,
                                        int preferredUnitAnnotationStart,
                                        int preferredUnitAnnotationEnd,
                                        int rangeStart,
                                        int rangeEnd,
                                        int lowerBoundStart,
                                        int lowerBoundEnd,
                                        int upperBoundStart,
                                        int upperBoundEnd,
                                        int declarationEnd) {
        this.leadingPrefix = XL16UContracts.requireNotNull(leadingPrefix,
                "leadingPrefix");
        this.type = XL16UContracts.requireNotNull(type, "type");
        this.name = XL16UContracts.requireNotNull(name, "name");
        this.physicalAnnotation = physicalAnnotation;
        this.preferredUnitAnnotation = preferredUnitAnnotation;
        this.lowerInclusive = lowerInclusive;
        this.upperInclusive = upperInclusive;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        // typeKeywordEnd is checked against typeStart before either type range is built.
        XL16UDeclarationEntryIndexes.validateRange(typeStart, typeKeywordEnd,
                "typeStart", "typeKeywordEnd");
        // With typeStart 4 and a three-letter keyword, this range starts at 4 with length 3,
        // whatever typeKeywordEnd says.
        this.typeRange = XL16UOffsetRange.forLength(
                typeStart, type.getKeyword().length(),
                "typeStart", "type.keyword.length");
        this.typeKeywordRange = XL16UOffsetRange.of(
                typeStart, typeKeywordEnd);
        XL16UDeclarationEntryIndexes.validateOffset(nameStart, "nameStart");
        this.nameRange = XL16UOffsetRange.forLength(
                nameStart, name.length(), "nameStart", "name.length");
        // Offsets of an absent annotation skip validation here, so their values are not checked by
        // this class.
        if (isPresent(physicalAnnotation)) {
            XL16UDeclarationEntryIndexes.validateRange(
                    physicalAnnotationStart,
                    physicalAnnotationEnd,
                    "physicalAnnotationStart",
                    "physicalAnnotationEnd");
        }
        this.physicalAnnotationRange = XL16UOffsetRange.optional(
                isPresent(physicalAnnotation),
                physicalAnnotationStart,
                physicalAnnotationEnd);
        if (isPresent(preferredUnitAnnotation)) {
            XL16UDeclarationEntryIndexes.validateRange(
                    preferredUnitAnnotationStart,
                    preferredUnitAnnotationEnd,
                    "preferredUnitAnnotationStart",
                    "preferredUnitAnnotationEnd");
        }
        this.preferredUnitAnnotationRange = XL16UOffsetRange.optional(
                isPresent(preferredUnitAnnotation),
                preferredUnitAnnotationStart,
                preferredUnitAnnotationEnd);
        // Rejects a half-specified range: a lower bound without an upper one, or the reverse,
        // throws before any range offsets are examined.
        if (isPresent(lowerBound) != isPresent(upperBound)) {
            throw new IllegalArgumentException(
                    "parameter ranges require both lowerBound and upperBound");
        }
        // Testing lowerBound alone is enough because the previous check guarantees both bounds
        // agree.
        if (isPresent(lowerBound)) {
            XL16UDeclarationEntryIndexes.validateRange(rangeStart, rangeEnd,
                    "rangeStart", "rangeEnd");
            XL16UDeclarationEntryIndexes.validateRange(lowerBoundStart,
                    lowerBoundEnd, "lowerBoundStart", "lowerBoundEnd");
            XL16UDeclarationEntryIndexes.validateRange(upperBoundStart,
                    upperBoundEnd, "upperBoundStart", "upperBoundEnd");
        }
        // hasRange() reads the lowerBound field, which is assigned earlier in this constructor;
        // calling it before that assignment would see null and treat the range as absent.
        this.rangeTokenRange = XL16UOffsetRange.optional(
                hasRange(), rangeStart, rangeEnd);
        this.lowerBoundRange = XL16UOffsetRange.optional(
                hasRange(), lowerBoundStart, lowerBoundEnd);
        this.upperBoundRange = XL16UOffsetRange.optional(
                hasRange(), upperBoundStart, upperBoundEnd);
        // The whole declaration span is validated last, after every part has been checked.
        XL16UDeclarationEntryIndexes.validateRange(typeStart,
                declarationEnd, "typeStart", "declarationEnd");
        this.declarationRange = XL16UOffsetRange.of(
                typeStart, declarationEnd);
    }

    /**
     * Presence is purely a null test, so an empty string still counts as present.
     */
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

    public String getPhysicalAnnotation() {
        return physicalAnnotation;
    }

    public boolean hasPhysicalAnnotation() {
        return isPresent(physicalAnnotation);
    }

    public String getPreferredUnitAnnotation() {
        return preferredUnitAnnotation;
    }

    public boolean hasPreferredUnitAnnotation() {
        return isPresent(preferredUnitAnnotation);
    }

    /**
     * Uses only lowerBound, relying on the constructor's rule that both bounds are null or both
     * non-null.
     */
    public boolean hasRange() {
        return isPresent(lowerBound);
    }

    /**
     * True when any of the three optional parts was written; a parameter with only prefix, type
     * and name returns false.
     */
    public boolean hasXL16USyntax() {
        return hasPhysicalAnnotation() || hasPreferredUnitAnnotation()
                || hasRange();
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

    /**
     * Reads the start from typeKeywordRange; both type ranges are built from the same typeStart.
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

    /**
     * Returns -1 instead of the stored range's start when the annotation is absent, so callers can
     * read offsets without calling hasPhysicalAnnotation first.
     */
    public int getPhysicalAnnotationStart() {
        return hasPhysicalAnnotation()
                ? physicalAnnotationRange.getStart() : -1;
    }

    public int getPhysicalAnnotationEnd() {
        return hasPhysicalAnnotation()
                ? physicalAnnotationRange.getEnd() : -1;
    }

    /**
     * Returned as built by XL16UOffsetRange.optional even when the annotation is absent; check
     * hasPhysicalAnnotation before relying on it.
     */
    public XL16UOffsetRange getPhysicalAnnotationRange() {
        return physicalAnnotationRange;
    }

    /**
     * Same pattern as the physical annotation getters: -1 when no preferred-unit annotation
     * exists.
     */
    public int getPreferredUnitAnnotationStart() {
        return hasPreferredUnitAnnotation()
                ? preferredUnitAnnotationRange.getStart() : -1;
    }

    public int getPreferredUnitAnnotationEnd() {
        return hasPreferredUnitAnnotation()
                ? preferredUnitAnnotationRange.getEnd() : -1;
    }

    public XL16UOffsetRange getPreferredUnitAnnotationRange() {
        return preferredUnitAnnotationRange;
    }

    /**
     * Every range-related int getter below follows this pattern, returning -1 unless hasRange() is
     * true.
     */
    public int getRangeStart() {
        return hasRange() ? rangeTokenRange.getStart() : -1;
    }

    public int getRangeEnd() {
        return hasRange() ? rangeTokenRange.getEnd() : -1;
    }

    /**
     * Like the other optional ranges, returned unconditionally; pair it with hasRange() to know
     * whether it describes real source text.
     */
    public XL16UOffsetRange getRangeTokenRange() {
        return rangeTokenRange;
    }

    public int getLowerBoundStart() {
        return hasRange() ? lowerBoundRange.getStart() : -1;
    }

    public int getLowerBoundEnd() {
        return hasRange() ? lowerBoundRange.getEnd() : -1;
    }

    public XL16UOffsetRange getLowerBoundRange() {
        return lowerBoundRange;
    }

    public int getUpperBoundStart() {
        return hasRange() ? upperBoundRange.getStart() : -1;
    }

    public int getUpperBoundEnd() {
        return hasRange() ? upperBoundRange.getEnd() : -1;
    }

    public XL16UOffsetRange getUpperBoundRange() {
        return upperBoundRange;
    }

    /**
     * End of the whole declaration as passed to the constructor, which checked it against
     * typeStart.
     */
    public int getDeclarationEnd() {
        return declarationRange.getEnd();
    }

    public XL16UOffsetRange getDeclarationRange() {
        return declarationRange;
    }
}
