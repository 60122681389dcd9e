/*
 * Immutable description of one parsed call: its kind, the whole source text, the callee name with
 * its offsets, the parentheses, the arguments and kind-specific metadata. All offsets are
 * positions within sourceText, as produced by XL16UCallExpressionParser. The constructor validates
 * the required texts and offset ranges. Through validateKindMetadata it also ensures that
 * aggregate metadata appears only on AGGREGATE_CALL and an intrinsic kind only on INTRINSIC_CALL,
 * and that these calls always carry their aggregate or intrinsic kind.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAggregateKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UIntrinsicKind;

import java.util.List;

final class XL16UCallExpressionSyntax
{

	/**
	 * The parser picks AGGREGATE_CALL for the recognized aggregate names and INTRINSIC_CALL for
	 * names that XL16UIntrinsicKind.fromXlName knows. Every other call is ORDINARY_CALL.
	 */
	enum Kind
	{
		ORDINARY_CALL,
		AGGREGATE_CALL,
		INTRINSIC_CALL

	}

	private final XL16UCallExpressionSyntax.Kind kind;

	private final String sourceText;

	private final XL16UOffsetRange sourceRange;

	private final String calleeText;

	private final XL16UOffsetRange calleeRange;

	/**
	 * Stored from the open paren to one past the close paren, so the range covers both characters;
	 * getCloseParenOffset subtracts 1 again.
	 */
	private final XL16UOffsetRange parenthesesRange;

	private final List<XL16UCallExpressionSyntax.Argument> arguments;

	private final XL16UAggregateKind aggregateKind;

	private final XL16UIntrinsicKind intrinsicKind;

	/**
	 * Set only for weighted-average aggregates, where the two fields hold the values and weights
	 * arguments; they are null for every other call.
	 */
	private final XL16UCallExpressionSyntax.Argument weightedValueArgument;

	private final XL16UCallExpressionSyntax.Argument weightedWeightArgument;

	public XL16UCallExpressionSyntax(
		XL16UCallExpressionSyntax.Kind kind,
		String sourceText,
		String calleeText,
		int calleeStartOffset,
		int calleeEndOffset,
		int openParenOffset,
		int closeParenOffset,
		List<XL16UCallExpressionSyntax.Argument> arguments,
		XL16UAggregateKind aggregateKind,
		XL16UIntrinsicKind intrinsicKind,
		XL16UCallExpressionSyntax.Argument weightedValueArgument,
		XL16UCallExpressionSyntax.Argument weightedWeightArgument)
	{
		this.kind = XL16UContracts.requireNotNull(kind, "kind");
		this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");
		this.calleeText = XL16UContracts.requireNotNull(calleeText, "calleeText");
		XL16UDeclarationEntryIndexes.validateRange(calleeStartOffset, calleeEndOffset, "calleeStartOffset", "calleeEndOffset");
		this.sourceRange = XL16UDeclarationEntryIndexes.sourceRange(sourceText, "sourceText");
		this.calleeRange = XL16UOffsetRange.of(calleeStartOffset, calleeEndOffset);
		// The range is validated with the exclusive end closeParenOffset + 1. For example, '()' at
		// offsets 3 and 4 gives the range 3..5.
		XL16UDeclarationEntryIndexes.validateRange(openParenOffset, closeParenOffset + 1, "openParenOffset", "closeParenOffset + 1");
		this.parenthesesRange = XL16UOffsetRange.of(openParenOffset, closeParenOffset + 1);
		this.arguments = XL16UContracts.snapshotList(arguments, "arguments");
		// Runs before any metadata field is assigned, so a mismatched combination throws
		// IllegalArgumentException and no instance is created.
		validateKindMetadata(kind, aggregateKind, intrinsicKind, weightedValueArgument, weightedWeightArgument);
		this.aggregateKind = aggregateKind;
		this.intrinsicKind = intrinsicKind;
		this.weightedValueArgument = weightedValueArgument;
		this.weightedWeightArgument = weightedWeightArgument;
	}

	private static boolean isPresent(Object value)
	{
		return value != null;
	}

	/**
	 * Aggregate calls need an aggregate kind but may leave the weighted arguments null, as SUM
	 * does; any other kind must carry none of the three aggregate values. Intrinsic calls need an
	 * intrinsic kind, and no other kind may have one.
	 */
	private static void validateKindMetadata(
		XL16UCallExpressionSyntax.Kind kind,
		XL16UAggregateKind aggregateKind,
		XL16UIntrinsicKind intrinsicKind,
		XL16UCallExpressionSyntax.Argument weightedValueArgument,
		XL16UCallExpressionSyntax.Argument weightedWeightArgument)
	{
		if (kind == XL16UCallExpressionSyntax.Kind.AGGREGATE_CALL)
		{
			if (!isPresent(aggregateKind))
			{
				throw new IllegalArgumentException("aggregateKind must not be null for aggregate calls");
			}
		}
		else if (isPresent(aggregateKind) || isPresent(weightedValueArgument) || isPresent(weightedWeightArgument))
		{
			throw new IllegalArgumentException("aggregate metadata requires aggregate call kind");
		}
		if (kind == XL16UCallExpressionSyntax.Kind.INTRINSIC_CALL)
		{
			if (!isPresent(intrinsicKind))
			{
				throw new IllegalArgumentException("intrinsicKind must not be null for intrinsic calls");
			}
		}
		else if (isPresent(intrinsicKind))
		{
			throw new IllegalArgumentException("intrinsic metadata requires intrinsic call kind");
		}
	}

    public XL16UCallExpressionSyntax.Kind getKind()
	{
		return kind;
	}

    public String getSourceText()
	{
		return sourceText;
	}

    public XL16UOffsetRange getSourceRange()
	{
		return sourceRange;
	}

    public String getCalleeText()
	{
		return calleeText;
	}

    public int getCalleeStartOffset()
	{
		return calleeRange.getStart();
	}

    public int getCalleeEndOffset()
	{
		return calleeRange.getEnd();
	}

    public XL16UOffsetRange getCalleeRange()
	{
		return calleeRange;
	}

    public int getOpenParenOffset()
	{
		return parenthesesRange.getStart();
	}

    /**
     * The stored range end is exclusive, one past ')'.
     */
    public int getCloseParenOffset()
	{
		return parenthesesRange.getEnd() - 1;
	}

    public XL16UOffsetRange getParenthesesRange()
	{
		return parenthesesRange;
	}

    public List<XL16UCallExpressionSyntax.Argument> getArguments()
	{
		return arguments;
	}

    public XL16UAggregateKind getAggregateKind()
	{
		return aggregateKind;
	}

    public boolean hasAggregateKind()
	{
		return isPresent(aggregateKind);
	}

    public XL16UIntrinsicKind getIntrinsicKind()
	{
		return intrinsicKind;
	}

    public boolean hasIntrinsicKind()
	{
		return isPresent(intrinsicKind);
	}

    public XL16UCallExpressionSyntax.Argument getWeightedValueArgument()
	{
		return weightedValueArgument;
	}

    public boolean hasWeightedValueArgument()
	{
		return isPresent(weightedValueArgument);
	}

    public XL16UCallExpressionSyntax.Argument getWeightedWeightArgument()
	{
		return weightedWeightArgument;
	}

    public boolean hasWeightedWeightArgument()
	{
		return isPresent(weightedWeightArgument);
	}

	/**
	 * Holds one argument's trimmed text and its offsets within the enclosing call's sourceText,
	 * with an exclusive end. validateRange checks the pair before the range is built.
	 */
	public static final class Argument
	{

		private final String text;

		private final XL16UOffsetRange range;

		public Argument(String text, int startOffset, int endOffset)
		{
			this.text = XL16UContracts.requireNotNull(text, "text");
			XL16UDeclarationEntryIndexes.validateRange(startOffset, endOffset, "startOffset", "endOffset");
			this.range = XL16UOffsetRange.of(startOffset, endOffset);
		}

        public String getText()
		{
			return text;
		}

        public int getStartOffset()
		{
			return range.getStart();
		}

        public int getEndOffset()
		{
			return range.getEnd();
		}

        public XL16UOffsetRange getRange()
		{
			return range;
		}

	}
}
