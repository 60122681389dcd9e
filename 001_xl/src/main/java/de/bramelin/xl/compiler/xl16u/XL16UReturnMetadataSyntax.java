/*
 * Immutable result of parsing return metadata: an optional preferred unit annotation, an optional
 * range with two bound strings and inclusiveness flags, each with source offsets, plus the text
 * left after them. The constructor checks offsets only for the parts that are present and builds
 * every offset range through XL16UOffsetRange.optional, keyed on presence. Presence is decided by
 * non-null strings alone: hasRange follows lowerBound, and the constructor demands both bounds or
 * neither. The int getters return -1 for an absent part, so callers can use them without first
 * checking the has... methods.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

public final class XL16UReturnMetadataSyntax {
	private final String preferredUnitAnnotation;
	private final boolean lowerInclusive;
	private final boolean upperInclusive;
	private final String lowerBound;
	private final String upperBound;
	private final XL16UOffsetRange preferredUnitAnnotationRange;
	private final XL16UOffsetRange rangeTokenRange;
	private final XL16UOffsetRange lowerBoundRange;
	private final XL16UOffsetRange upperBoundRange;
	private final String trailingSuffix;

	public XL16UReturnMetadataSyntax(String preferredUnitAnnotation,
	                                 boolean lowerInclusive,
	                                 boolean upperInclusive,
	                                 String lowerBound,
	                                 String upperBound,
	                                 int preferredUnitAnnotationStart,
	                                 int preferredUnitAnnotationEnd,
	                                 int rangeStart,
	                                 int rangeEnd,
	                                 int lowerBoundStart,
	                                 int lowerBoundEnd,
	                                 int upperBoundStart,
	                                 int upperBoundEnd,
	                                 String trailingSuffix) {
		// These fields must be assigned before the checks below, because
		// hasPreferredUnitAnnotation and hasRange read them during construction; read earlier, the
		// unassigned fields are null and every part would look absent.
		this.preferredUnitAnnotation = preferredUnitAnnotation;
		this.lowerInclusive = lowerInclusive;
		this.upperInclusive = upperInclusive;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		if (isPresent(preferredUnitAnnotation)) {
			XL16UDeclarationEntryIndexes.validateRange(preferredUnitAnnotationStart, preferredUnitAnnotationEnd,
				"preferredUnitAnnotationStart", "preferredUnitAnnotationEnd");
		}
		this.preferredUnitAnnotationRange = XL16UOffsetRange.optional(hasPreferredUnitAnnotation(),
			preferredUnitAnnotationStart, preferredUnitAnnotationEnd);
		// Rejects a half-given range, e.g. lowerBound "0" with upperBound null, before any range
		// offsets are checked.
		if (isPresent(lowerBound) != isPresent(upperBound)) {
			throw new IllegalArgumentException("return metadata ranges require both lowerBound and upperBound");
		}
		if (isPresent(lowerBound)) {
			// With no range these offsets go unchecked, and the getters below answer -1 whatever
			// values were passed.
			XL16UDeclarationEntryIndexes.validateRange(rangeStart, rangeEnd, "rangeStart", "rangeEnd");
			XL16UDeclarationEntryIndexes.validateRange(lowerBoundStart, lowerBoundEnd, "lowerBoundStart", "lowerBoundEnd");
			XL16UDeclarationEntryIndexes.validateRange(upperBoundStart, upperBoundEnd, "upperBoundStart", "upperBoundEnd");
		}
		this.rangeTokenRange = XL16UOffsetRange.optional(hasRange(), rangeStart, rangeEnd);
		this.lowerBoundRange = XL16UOffsetRange.optional(hasRange(), lowerBoundStart, lowerBoundEnd);
		this.upperBoundRange = XL16UOffsetRange.optional(hasRange(), upperBoundStart, upperBoundEnd);
		// trailingSuffix is required even when no metadata is present, and it is checked only
		// after the range checks.
		this.trailingSuffix = XL16UContracts.requireNotNull(trailingSuffix, "trailingSuffix");
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	public String getPreferredUnitAnnotation() {
		return preferredUnitAnnotation;
	}

	public boolean hasPreferredUnitAnnotation() {
		return isPresent(preferredUnitAnnotation);
	}

	public boolean hasRange() {
		return isPresent(lowerBound);
	}

	public boolean hasMetadata() {
		return hasPreferredUnitAnnotation() || hasRange();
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
	 * Returns -1 rather than the stored start when no annotation exists;
	 * getPreferredUnitAnnotationRange instead returns whatever optional built for the absent case.
	 */
	public int getPreferredUnitAnnotationStart() {
		return hasPreferredUnitAnnotation() ? preferredUnitAnnotationRange.getStart() : -1;
	}

	public int getPreferredUnitAnnotationEnd() {
		return hasPreferredUnitAnnotation() ? preferredUnitAnnotationRange.getEnd() : -1;
	}

	public XL16UOffsetRange getPreferredUnitAnnotationRange() {
		return preferredUnitAnnotationRange;
	}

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

	public String getTrailingSuffix() {
		return trailingSuffix;
	}
}
