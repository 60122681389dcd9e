/*
 * Holds the texts and source offsets of one parsed alias declaration in fixed fields. The
 * constructor validates each group of offsets with XL16UDeclarationEntryIndexes before storing
 * them as XL16UOffsetRange objects. Whether a text is null decides whether the physical
 * annotation, the preferred unit and the range exist, and the int getters return -1 for parts that
 * are absent. All offsets index the same string; the parser passes the whole declaration text.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

/**
 * Raw syntax view of an alias declaration.
 * <p>
 * Holds the numeric base type, the alias name, the canonical physical type
 * written in {@code <...>}, the optional preferred unit annotation and the
 * optional value range with its bounds, together with their source offsets.
 */
final class XL16UAliasDeclarationSyntax {
	/**
	 * Text before the alias keyword, including any modifiers and the whitespace after them.
	 */
	private final String leadingPrefix;
	private final XL16UNumericType type;
	private final String name;
	private final String physicalAnnotation;
	private final String preferredUnitAnnotation;
	private final boolean lowerInclusive;
	private final boolean upperInclusive;
	private final String lowerBound;
	private final String upperBound;
	/**
	 * Covers the keyword alone, whereas typeKeywordRange runs to the caller's typeKeywordEnd,
	 * which in the parser includes trailing whitespace.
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
	 * Starts at the type keyword, so the prefix and the alias keyword lie outside it.
	 */
	private final XL16UOffsetRange declarationRange;

	public XL16UAliasDeclarationSyntax(String leadingPrefix,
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
		// Only prefix, type and name are mandatory; the other texts may be null.
		this.leadingPrefix = XL16UContracts.requireNotNull(leadingPrefix, "leadingPrefix");
		this.type = XL16UContracts.requireNotNull(type, "type");
		this.name = XL16UContracts.requireNotNull(name, "name");
		this.physicalAnnotation = physicalAnnotation;
		this.preferredUnitAnnotation = preferredUnitAnnotation;
		this.lowerInclusive = lowerInclusive;
		this.upperInclusive = upperInclusive;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		XL16UDeclarationEntryIndexes.validateRange(typeStart, typeKeywordEnd, "typeStart",
				"typeKeywordEnd");
		// Built from the start plus the keyword length: "float" at offset 6 yields 6..11.
		this.typeRange = XL16UOffsetRange.forLength(typeStart, type.getKeyword().length(), "typeStart",
				"type.keyword.length");
		this.typeKeywordRange = XL16UOffsetRange.of(typeStart, typeKeywordEnd);
		XL16UDeclarationEntryIndexes.validateOffset(nameStart, "nameStart");
		this.nameRange = XL16UOffsetRange.forLength(nameStart, name.length(), "nameStart", "name.length");
		// Offsets are checked only when the text exists, since the parser passes -1 for missing
		// parts.
		if (isPresent(physicalAnnotation)) {
			XL16UDeclarationEntryIndexes.validateRange(physicalAnnotationStart, physicalAnnotationEnd,
					"physicalAnnotationStart", "physicalAnnotationEnd");
		}
		this.physicalAnnotationRange = XL16UOffsetRange.optional(
				isPresent(physicalAnnotation),
				physicalAnnotationStart,
				physicalAnnotationEnd);
		if (isPresent(preferredUnitAnnotation)) {
			XL16UDeclarationEntryIndexes.validateRange(preferredUnitAnnotationStart,
					preferredUnitAnnotationEnd,
					"preferredUnitAnnotationStart",
					"preferredUnitAnnotationEnd");
		}
		this.preferredUnitAnnotationRange = XL16UOffsetRange.optional(
				isPresent(preferredUnitAnnotation),
				preferredUnitAnnotationStart,
				preferredUnitAnnotationEnd);
		// A range needs both bounds or neither, so any one-sided range is rejected.
		if (isPresent(lowerBound) != isPresent(upperBound)) {
			throw new IllegalArgumentException("alias ranges require both lowerBound and upperBound");
		}
		// Checking lowerBound is enough here, because the check above makes it agree with
		// upperBound.
		if (isPresent(lowerBound)) {
			XL16UDeclarationEntryIndexes.validateRange(rangeStart, rangeEnd, "rangeStart", "rangeEnd");
			XL16UDeclarationEntryIndexes.validateRange(lowerBoundStart, lowerBoundEnd,
					"lowerBoundStart", "lowerBoundEnd");
			XL16UDeclarationEntryIndexes.validateRange(upperBoundStart, upperBoundEnd,
					"upperBoundStart", "upperBoundEnd");
		}
		// hasRange() reads the lowerBound field assigned earlier, so these lines must stay after
		// that assignment.
		this.rangeTokenRange = XL16UOffsetRange.optional(hasRange(), rangeStart, rangeEnd);
		this.lowerBoundRange = XL16UOffsetRange.optional(hasRange(), lowerBoundStart, lowerBoundEnd);
		this.upperBoundRange = XL16UOffsetRange.optional(hasRange(), upperBoundStart, upperBoundEnd);
		// The end offset is validated against the type start, not against the alias keyword.
		XL16UDeclarationEntryIndexes.validateRange(typeStart, declarationEnd, "typeStart", "declarationEnd");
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
	 * Testing lowerBound alone suffices, because the constructor ensures both bounds are present
	 * or both absent.
	 */
	public boolean hasRange() {
		return isPresent(lowerBound);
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
	 * Uses the same start as typeRange; only the two end offsets differ.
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
	 * Returns -1 when the annotation is absent, whatever the optional range object holds.
	 */
	public int getPhysicalAnnotationStart() {
		return hasPhysicalAnnotation() ? physicalAnnotationRange.getStart() : -1;
	}

	public int getPhysicalAnnotationEnd() {
		return hasPhysicalAnnotation() ? physicalAnnotationRange.getEnd() : -1;
	}

	public XL16UOffsetRange getPhysicalAnnotationRange() {
		return physicalAnnotationRange;
	}

	public int getPreferredUnitAnnotationStart() {
		return hasPreferredUnitAnnotation() ? preferredUnitAnnotationRange.getStart() : -1;
	}

	public int getPreferredUnitAnnotationEnd() {
		return hasPreferredUnitAnnotation() ? preferredUnitAnnotationRange.getEnd() : -1;
	}

	public XL16UOffsetRange getPreferredUnitAnnotationRange() {
		return preferredUnitAnnotationRange;
	}

	/**
	 * The range offsets cover the brackets, unlike the bound offsets, which cover only the
	 * literals.
	 */
	public int getRangeStart() {
		return hasRange() ? rangeTokenRange.getStart() : -1;
	}

	public int getRangeEnd() {
		return hasRange() ? rangeTokenRange.getEnd() : -1;
	}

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
	 * In parser-built instances this is the length of the parsed text.
	 */
	public int getDeclarationEnd() {
		return declarationRange.getEnd();
	}

	public XL16UOffsetRange getDeclarationRange() {
		return declarationRange;
	}
}
