/*
 * Holds the text and source offsets of one successfully parsed physical declaration in final
 * fields. The constructor requires prefix, type and name, validates the offsets of an optional
 * part only when that part's text is present, and demands that range bounds come in pairs; each
 * optional part gets an XL16UOffsetRange built with its presence flag. The int getters return -1
 * for absent parts instead of reading their ranges, and presence is always derived from the stored
 * text.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

/**
 * Parsed direct XL 1.6U physical declaration syntax.
 */
final class XL16UPhysicalDeclarationSyntax
{
	/**
	 * Source text before the type keyword, such as modifiers with their trailing whitespace; the
	 * parser passes an empty string when the declaration starts with the type.
	 */
	private final String leadingPrefix;
	private final XL16UNumericType type;
	private final String name;
	private final String physicalAnnotation;
	private final String preferredUnitAnnotation;
	/**
	 * Set whether the [] marker appeared before or after the name; the two positions are not
	 * distinguished.
	 */
	private final boolean arrayDeclaration;
	private final boolean lowerInclusive;
	private final boolean upperInclusive;
	private final String lowerBound;
	private final String upperBound;
	private final String initializer;
	/**
	 * typeRange spans exactly the keyword, while typeKeywordRange ends at typeKeywordEnd, which
	 * the parser places after any following whitespace: for "float x" they are 0 to 5 and 0 to 6.
	 */
	private final XL16UOffsetRange typeRange;
	private final XL16UOffsetRange typeKeywordRange;
	private final XL16UOffsetRange nameRange;
	private final XL16UOffsetRange physicalAnnotationRange;
	private final XL16UOffsetRange preferredUnitAnnotationRange;
	private final XL16UOffsetRange rangeTokenRange;
	private final XL16UOffsetRange lowerBoundRange;
	private final XL16UOffsetRange upperBoundRange;
	private final XL16UOffsetRange initializerRange;
	/**
	 * Runs from the type keyword to declarationEnd; the leading prefix lies outside it.
	 */
	private final XL16UOffsetRange declarationRange;

	public XL16UPhysicalDeclarationSyntax(String leadingPrefix, XL16UNumericType type, String name,
			String physicalAnnotation, String preferredUnitAnnotation, boolean arrayDeclaration,
			boolean lowerInclusive, boolean upperInclusive, String lowerBound, String upperBound, String initializer,
			int typeStart, int typeKeywordEnd, int nameStart, int physicalAnnotationStart,
			int physicalAnnotationEnd, int preferredUnitAnnotationStart, int preferredUnitAnnotationEnd,
			int rangeStart, int rangeEnd, int lowerBoundStart, int lowerBoundEnd, int upperBoundStart,
			int upperBoundEnd, int initializerStart, int initializerEnd, int declarationEnd)
	{
		this.leadingPrefix = XL16UContracts.requireNotNull(leadingPrefix, "leadingPrefix");
		this.type = XL16UContracts.requireNotNull(type, "type");
		this.name = XL16UContracts.requireNotNull(name, "name");
		this.physicalAnnotation = physicalAnnotation;
		this.preferredUnitAnnotation = preferredUnitAnnotation;
		this.arrayDeclaration = arrayDeclaration;
		this.lowerInclusive = lowerInclusive;
		this.upperInclusive = upperInclusive;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.initializer = initializer;
		// typeKeywordEnd is validated against typeStart, but typeRange is sized from the keyword
		// length, so the two ranges can differ.
		XL16UDeclarationEntryIndexes.validateRange(typeStart, typeKeywordEnd, "typeStart", "typeKeywordEnd");
		this.typeRange = XL16UOffsetRange.forLength(typeStart, type.getKeyword().length(), "typeStart",
				"type.keyword.length");
		this.typeKeywordRange = XL16UOffsetRange.of(typeStart, typeKeywordEnd);
		// Only the start is passed in; the name range's end follows from the name length.
		XL16UDeclarationEntryIndexes.validateOffset(nameStart, "nameStart");
		this.nameRange = XL16UOffsetRange.forLength(nameStart, name.length(), "nameStart", "name.length");
		// Offsets of optional parts are validated only when their text exists, because the parser
		// passes -1 for absent parts.
		if (present(physicalAnnotation))
		{
			XL16UDeclarationEntryIndexes.validateRange(physicalAnnotationStart, physicalAnnotationEnd,
					"physicalAnnotationStart", "physicalAnnotationEnd");
		}
		this.physicalAnnotationRange = XL16UOffsetRange.optional(present(physicalAnnotation),
				physicalAnnotationStart, physicalAnnotationEnd);
		if (present(preferredUnitAnnotation))
		{
			XL16UDeclarationEntryIndexes.validateRange(preferredUnitAnnotationStart, preferredUnitAnnotationEnd,
					"preferredUnitAnnotationStart", "preferredUnitAnnotationEnd");
		}
		this.preferredUnitAnnotationRange = XL16UOffsetRange.optional(present(preferredUnitAnnotation),
				preferredUnitAnnotationStart, preferredUnitAnnotationEnd);
		// Bounds must both be present or both absent, otherwise IllegalArgumentException; this
		// pairing lets hasRange look at lowerBound alone.
		if (present(lowerBound) != present(upperBound))
		{
			throw new IllegalArgumentException(
					"physical declaration ranges require both lowerBound and upperBound");
		}
		// The interval offsets and both bound spans are validated together; the inclusive flags
		// are stored without any check.
		if (present(lowerBound))
		{
			XL16UDeclarationEntryIndexes.validateRange(rangeStart, rangeEnd, "rangeStart", "rangeEnd");
			XL16UDeclarationEntryIndexes.validateRange(lowerBoundStart, lowerBoundEnd, "lowerBoundStart",
					"lowerBoundEnd");
			XL16UDeclarationEntryIndexes.validateRange(upperBoundStart, upperBoundEnd, "upperBoundStart",
					"upperBoundEnd");
		}
		// hasRange reads this.lowerBound, which is assigned above; moving these lines before that
		// assignment would make every range absent.
		this.rangeTokenRange = XL16UOffsetRange.optional(hasRange(), rangeStart, rangeEnd);
		this.lowerBoundRange = XL16UOffsetRange.optional(hasRange(), lowerBoundStart, lowerBoundEnd);
		this.upperBoundRange = XL16UOffsetRange.optional(hasRange(), upperBoundStart, upperBoundEnd);
		if (present(initializer))
		{
			XL16UDeclarationEntryIndexes.validateRange(initializerStart, initializerEnd, "initializerStart",
					"initializerEnd");
		}
		// Same ordering rule: hasInitializer depends on initializer having been assigned first.
		this.initializerRange = XL16UOffsetRange.optional(hasInitializer(), initializerStart, initializerEnd);
		XL16UDeclarationEntryIndexes.validateRange(typeStart, declarationEnd, "typeStart", "declarationEnd");
		this.declarationRange = XL16UOffsetRange.of(typeStart, declarationEnd);
	}

	private static boolean present(Object value)
	{
		return value != null;
	}

	public String getLeadingPrefix()
	{
		return leadingPrefix;
	}

	public XL16UNumericType getType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}

	public String getPhysicalAnnotation()
	{
		return physicalAnnotation;
	}

	public boolean hasPhysicalAnnotation()
	{
		return present(physicalAnnotation);
	}

	public String getPreferredUnitAnnotation()
	{
		return preferredUnitAnnotation;
	}

	public boolean hasPreferredUnitAnnotation()
	{
		return present(preferredUnitAnnotation);
	}

	public boolean isArrayDeclaration()
	{
		return arrayDeclaration;
	}

	/**
	 * Presence of a range is judged by lowerBound only, relying on the pairing check in the
	 * constructor.
	 */
	public boolean hasRange()
	{
		return present(lowerBound);
	}

	public boolean isLowerInclusive()
	{
		return lowerInclusive;
	}

	public boolean isUpperInclusive()
	{
		return upperInclusive;
	}

	public String getLowerBound()
	{
		return lowerBound;
	}

	public String getUpperBound()
	{
		return upperBound;
	}

	public String getInitializer()
	{
		return initializer;
	}

	public boolean hasInitializer()
	{
		return present(initializer);
	}

	public int getTypeStart()
	{
		// Start of the keyword taken from typeKeywordRange; typeRange starts at the same offset.
		return typeKeywordRange.getStart();
	}

	public int getTypeKeywordEnd()
	{
		// Includes whitespace after the keyword, unlike getTypeRange().getEnd().
		return typeKeywordRange.getEnd();
	}

	public XL16UOffsetRange getTypeRange()
	{
		return typeRange;
	}

	public int getNameStart()
	{
		return nameRange.getStart();
	}

	public XL16UOffsetRange getNameRange()
	{
		return nameRange;
	}

	public int getPhysicalAnnotationStart()
	{
		// Returns -1 when there is no annotation instead of asking the optional range.
		return hasPhysicalAnnotation() ? physicalAnnotationRange.getStart() : -1;
	}

	public int getPhysicalAnnotationEnd()
	{
		return hasPhysicalAnnotation() ? physicalAnnotationRange.getEnd() : -1;
	}

	public XL16UOffsetRange getPhysicalAnnotationRange()
	{
		return physicalAnnotationRange;
	}

	public int getPreferredUnitAnnotationStart()
	{
		return hasPreferredUnitAnnotation() ? preferredUnitAnnotationRange.getStart() : -1;
	}

	public int getPreferredUnitAnnotationEnd()
	{
		return hasPreferredUnitAnnotation() ? preferredUnitAnnotationRange.getEnd() : -1;
	}

	public XL16UOffsetRange getPreferredUnitAnnotationRange()
	{
		return preferredUnitAnnotationRange;
	}

	public int getRangeStart()
	{
		// The range getters follow the same -1 convention, all keyed on hasRange.
		return hasRange() ? rangeTokenRange.getStart() : -1;
	}

	public int getRangeEnd()
	{
		return hasRange() ? rangeTokenRange.getEnd() : -1;
	}

	public XL16UOffsetRange getRangeTokenRange()
	{
		return rangeTokenRange;
	}

	public int getLowerBoundStart()
	{
		return hasRange() ? lowerBoundRange.getStart() : -1;
	}

	public int getLowerBoundEnd()
	{
		return hasRange() ? lowerBoundRange.getEnd() : -1;
	}

	public XL16UOffsetRange getLowerBoundRange()
	{
		return lowerBoundRange;
	}

	public int getUpperBoundStart()
	{
		return hasRange() ? upperBoundRange.getStart() : -1;
	}

	public int getUpperBoundEnd()
	{
		return hasRange() ? upperBoundRange.getEnd() : -1;
	}

	public XL16UOffsetRange getUpperBoundRange()
	{
		return upperBoundRange;
	}

	public int getInitializerStart()
	{
		return hasInitializer() ? initializerRange.getStart() : -1;
	}

	public int getInitializerEnd()
	{
		return hasInitializer() ? initializerRange.getEnd() : -1;
	}

	public XL16UOffsetRange getInitializerRange()
	{
		return initializerRange;
	}

	public int getDeclarationEnd()
	{
		// XL16UPhysicalDeclarationParser passes the length of its input here, so this is the end
		// of the parsed string.
		return declarationRange.getEnd();
	}

	public XL16UOffsetRange getDeclarationRange()
	{
		return declarationRange;
	}
}
