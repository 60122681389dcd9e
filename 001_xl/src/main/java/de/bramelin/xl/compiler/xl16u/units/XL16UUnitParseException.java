package de.bramelin.xl.compiler.xl16u.units;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

/**
 * Signals one malformed XL 1.6U unit expression or unit-aware quantity literal.
 */
public final class XL16UUnitParseException extends Exception
{

	private final XL16UOffsetRange range;
	private final boolean          hasRange;

	/**
	 * Creates one exception without a source range.
	 *
	 * @param message human-readable message
	 */
	public XL16UUnitParseException(String message)
	{
		// -1 for both offsets marks the exception as having no range.
		this(message, -1, -1);
	}

	/**
	 * Creates one exception with one source range.
	 *
	 * @param message human-readable message
	 * @param startOffset inclusive source start
	 * @param endOffset exclusive source end
	 */
	public XL16UUnitParseException(
		String message,
		int    startOffset,
		int    endOffset)
	{
		super(message);
		XL16UUnitContracts.validateOptionalRange(
			startOffset, endOffset, "startOffset", "endOffset"
		);
		// Presence is decided by the start alone. Without a range, both offset getters return -1.
		this.hasRange = startOffset >= 0;
		this.range = XL16UOffsetRange.optional(hasRange, startOffset, endOffset);
	}

	/**
	 * Returns the inclusive source start, or {@code -1}.
	 *
	 * @return inclusive source start, or {@code -1}
	 */
	public int getStartOffset()
	{
		return hasRange ? range.getStart() : -1;
	}

	/**
	 * Returns the exclusive source end, or {@code -1}.
	 *
	 * @return exclusive source end, or {@code -1}
	 */
	public int getEndOffset()
	{
		return hasRange ? range.getEnd() : -1;
	}

	/**
	 * Returns whether this exception carries a source range.
	 *
	 * @return {@code true}, when a range is present
	 */
	public boolean hasRange()
	{
		return hasRange;
	}

	/**
	 * Returns the source range.
	 *
	 * @return source range
	 */
	public XL16UOffsetRange getRange()
	{
		return range;
	}
}
