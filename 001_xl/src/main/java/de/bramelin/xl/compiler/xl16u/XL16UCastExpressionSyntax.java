/*
 * Holds the parsed form of a parenthesized cast: its kind, the source text of the whole cast,
 * target and operand, and character offset ranges for each part. The constructor checks and stores
 * everything once, and the fields are final, so offsets are fixed after construction. The physical
 * numeric type, physical annotation and preferred unit annotation parts are optional. For each
 * one, the presence of the value decides whether its offsets are checked and kept. When a part is
 * absent, its offset getters return -1 and its range getter returns an empty range.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.units.XL16UParsedUnitExpression;

final class XL16UCastExpressionSyntax {

	/**
	 * Names which reading of the cast this node carries. The constructor does not check that the
	 * nullable fields filled in match the chosen kind.
	 */
	enum Kind {
		ORDINARY_XL_JAVA_CAST,
		UNIT_CONVERSION_SUGAR,
		PHYSICAL_REENTRY_CAST,
		NOMINAL_ALIAS_CAST
	}

	private final Kind kind;
	private final String sourceText;
	/**
	 * Built from sourceText alone by XL16UDeclarationEntryIndexes.sourceRange, not from any of the
	 * offset arguments.
	 */
	private final XL16UOffsetRange sourceRange;
	private final String targetText;
	private final String operandText;
	/**
	 * Stored with an exclusive end of closeParenOffset + 1, so the range covers both parentheses.
	 */
	private final XL16UOffsetRange parenthesesRange;
	private final XL16UOffsetRange targetRange;
	private final XL16UOffsetRange operandRange;
	/**
	 * This field and the two below are stored without a null check and are never used to decide
	 * whether a range is kept.
	 */
	private final String ordinaryTargetText;
	private final XL16UParsedUnitExpression unitExpression;
	private final String aliasName;
	private final XL16UNumericType physicalNumericType;
	private final String physicalAnnotation;
	private final String preferredUnitAnnotation;
	private final XL16UOffsetRange physicalNumericTypeRange;
	private final XL16UOffsetRange physicalAnnotationRange;
	private final XL16UOffsetRange preferredUnitAnnotationRange;

	public XL16UCastExpressionSyntax(Kind kind, String sourceText,
	                                 String targetText, String operandText, int openParenOffset,
	                                 int targetStartOffset, int targetEndOffset, int closeParenOffset,
	                                 int operandStartOffset, int operandEndOffset,
	                                 String ordinaryTargetText,
	                                 XL16UParsedUnitExpression unitExpression, String aliasName,
	                                 XL16UNumericType physicalNumericType, String physicalAnnotation,
	                                 String preferredUnitAnnotation, int physicalNumericTypeStartOffset,
	                                 int physicalNumericTypeEndOffset, int physicalAnnotationStartOffset,
	                                 int physicalAnnotationEndOffset, int preferredUnitAnnotationStartOffset,
	                                 int preferredUnitAnnotationEndOffset) {
		// Only kind and the three text arguments are required to be non-null; all other object
		// arguments may be null.
		this.kind = XL16UContracts.requireNotNull(kind, "kind");
		this.sourceText = XL16UContracts.requireNotNull(sourceText,
				"sourceText");
		this.targetText = XL16UContracts.requireNotNull(targetText,
				"targetText");
		this.operandText = XL16UContracts.requireNotNull(operandText,
				"operandText");
		// the parentheses range ends just after the closing parenthesis
		XL16UDeclarationEntryIndexes.validateRange(openParenOffset,
				closeParenOffset + 1, "openParenOffset",
				"closeParenOffset + 1");
		// Computed after the parentheses check, so invalid paren offsets fail before any range
		// object is built.
		this.sourceRange = XL16UDeclarationEntryIndexes.sourceRange(
				sourceText, "sourceText");
		this.parenthesesRange = XL16UOffsetRange.of(openParenOffset,
				closeParenOffset + 1);
		XL16UDeclarationEntryIndexes.validateRange(targetStartOffset,
				targetEndOffset, "targetStartOffset", "targetEndOffset");
		this.targetRange = XL16UOffsetRange.of(targetStartOffset,
				targetEndOffset);
		XL16UDeclarationEntryIndexes.validateRange(operandStartOffset,
				operandEndOffset, "operandStartOffset", "operandEndOffset");
		this.operandRange = XL16UOffsetRange.of(operandStartOffset,
				operandEndOffset);
		this.ordinaryTargetText = ordinaryTargetText;
		this.unitExpression = unitExpression;
		this.aliasName = aliasName;
		this.physicalNumericType = physicalNumericType;
		this.physicalAnnotation = physicalAnnotation;
		this.preferredUnitAnnotation = preferredUnitAnnotation;
		// Offsets of an optional part are validated only when its value is present, so a caller
		// may pass any placeholder offsets (for example -1, -1) for an absent part.
		if (isPresent(physicalNumericType)) {
			XL16UDeclarationEntryIndexes.validateRange(
					physicalNumericTypeStartOffset,
					physicalNumericTypeEndOffset,
					"physicalNumericTypeStartOffset",
					"physicalNumericTypeEndOffset");
		}
		// Presence is passed in explicitly so that XL16UOffsetRange.optional can skip building a
		// range for an absent part.
		this.physicalNumericTypeRange = XL16UOffsetRange.optional(
				isPresent(physicalNumericType),
				physicalNumericTypeStartOffset, physicalNumericTypeEndOffset);
		if (isPresent(physicalAnnotation)) {
			XL16UDeclarationEntryIndexes.validateRange(
					physicalAnnotationStartOffset,
					physicalAnnotationEndOffset,
					"physicalAnnotationStartOffset",
					"physicalAnnotationEndOffset");
		}
		this.physicalAnnotationRange = XL16UOffsetRange.optional(
				isPresent(physicalAnnotation),
				physicalAnnotationStartOffset, physicalAnnotationEndOffset);
		if (isPresent(preferredUnitAnnotation)) {
			XL16UDeclarationEntryIndexes.validateRange(
					preferredUnitAnnotationStartOffset,
					preferredUnitAnnotationEndOffset,
					"preferredUnitAnnotationStartOffset",
					"preferredUnitAnnotationEndOffset");
		}
		this.preferredUnitAnnotationRange = XL16UOffsetRange.optional(
				isPresent(preferredUnitAnnotation),
				preferredUnitAnnotationStartOffset,
				preferredUnitAnnotationEndOffset);
	}

	/**
	 * Presence means only non-null; an empty annotation string still counts as present and has its
	 * offsets validated.
	 */
	private static boolean isPresent(Object value) {
		return value != null;
	}

	public Kind getKind() {
		return kind;
	}

	public String getSourceText() {
		return sourceText;
	}

	public XL16UOffsetRange getSourceRange() {
		return sourceRange;
	}

	public String getTargetText() {
		return targetText;
	}

	public String getOperandText() {
		return operandText;
	}

	/**
	 * Reads the start of the stored parentheses range, which is exactly the openParenOffset passed
	 * to the constructor.
	 */
	public int getOpenParenOffset() {
		return parenthesesRange.getStart();
	}

	public XL16UOffsetRange getParenthesesRange() {
		return parenthesesRange;
	}

	public int getTargetStartOffset() {
		return targetRange.getStart();
	}

	public int getTargetEndOffset() {
		return targetRange.getEnd();
	}

	public XL16UOffsetRange getTargetRange() {
		return targetRange;
	}

	/**
	 * Undoes the +1 applied in the constructor. For example, with openParenOffset 4 and
	 * closeParenOffset 12, the stored range is [4, 13) and this returns 13 - 1 = 12.
	 */
	public int getCloseParenOffset() {
		return parenthesesRange.getEnd() - 1;
	}

	public int getOperandStartOffset() {
		return operandRange.getStart();
	}

	public int getOperandEndOffset() {
		return operandRange.getEnd();
	}

	public XL16UOffsetRange getOperandRange() {
		return operandRange;
	}

	public String getOrdinaryTargetText() {
		return ordinaryTargetText;
	}

	public XL16UParsedUnitExpression getUnitExpression() {
		return unitExpression;
	}

	public String getAliasName() {
		return aliasName;
	}

	public XL16UNumericType getPhysicalNumericType() {
		return physicalNumericType;
	}

	public boolean hasPhysicalNumericType() {
		return isPresent(physicalNumericType);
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
	 * Returns -1 rather than reading the stored range, because offsets passed for an absent part
	 * were never validated.
	 */
	public int getPhysicalNumericTypeStartOffset() {
		return hasPhysicalNumericType()
				? physicalNumericTypeRange.getStart() : -1;
	}

	public int getPhysicalNumericTypeEndOffset() {
		return hasPhysicalNumericType()
				? physicalNumericTypeRange.getEnd() : -1;
	}

	/**
	 * For an absent part, returns a zero-length range at the target start instead of the stored
	 * one. With targetStartOffset 5, this is [5, 5), so callers always receive a usable range
	 * object.
	 */
	public XL16UOffsetRange getPhysicalNumericTypeRange() {
		if (!hasPhysicalNumericType()) {
			return XL16UOffsetRange.of(targetRange.getStart(),
					targetRange.getStart());
		}
		return physicalNumericTypeRange;
	}

	public int getPhysicalAnnotationStartOffset() {
		return hasPhysicalAnnotation()
				? physicalAnnotationRange.getStart() : -1;
	}

	public int getPhysicalAnnotationEndOffset() {
		return hasPhysicalAnnotation()
				? physicalAnnotationRange.getEnd() : -1;
	}

	/**
	 * Follows the same fallback as the numeric type range: a zero-length range at targetRange's
	 * start when no physical annotation is present.
	 */
	public XL16UOffsetRange getPhysicalAnnotationRange() {
		if (!hasPhysicalAnnotation()) {
			return XL16UOffsetRange.of(targetRange.getStart(),
					targetRange.getStart());
		}
		return physicalAnnotationRange;
	}

	public int getPreferredUnitAnnotationStartOffset() {
		return hasPreferredUnitAnnotation()
				? preferredUnitAnnotationRange.getStart() : -1;
	}

	public int getPreferredUnitAnnotationEndOffset() {
		return hasPreferredUnitAnnotation()
				? preferredUnitAnnotationRange.getEnd() : -1;
	}

	/**
	 * Returns an empty range at the target start when there is no preferred unit annotation.
	 * Callers must use hasPreferredUnitAnnotation, not this range's length, to tell absence apart.
	 */
	public XL16UOffsetRange getPreferredUnitAnnotationRange() {
		if (!hasPreferredUnitAnnotation()) {
			return XL16UOffsetRange.of(targetRange.getStart(),
					targetRange.getStart());
		}
		return preferredUnitAnnotationRange;
	}
}
