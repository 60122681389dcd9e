/*
 * Represents a half-open span of offsets [start, end). Every construction goes through the single
 * constructor's validateRange, so 0 <= start <= end always holds. Derived ranges from forLength,
 * shift, expand and spanTo are all built through of. They therefore throw IllegalArgumentException
 * instead of yielding a range that breaks this rule.
 */
package de.bramelin.xl.compiler.xl16u.ranges;

public final class XL16UOffsetRange
{
	private final int start;
	private final int end;

	public XL16UOffsetRange(int start, int end)
	{
		validateRange(start, end, "start", "end");

		this.start = start;
		this.end = end;
	}

	public static XL16UOffsetRange of(int start, int end)
	{
		return new XL16UOffsetRange(start, end);
	}

	/**
	 * For large inputs, start + length can overflow to a negative end. For example, start
	 * Integer.MAX_VALUE with length 1 is then rejected under the generic name "end".
	 */
	public static XL16UOffsetRange forLength(int start, int length, String startName, String lengthName)
	{
		validateOffset(start, startName);

		if (length < 0)
			throw new IllegalArgumentException(lengthName + " must not be negative");

		return of(start, start + length);
	}

	/**
	 * Always anchored at offset 0, so two empty ranges at other positions are not equal to this
	 * one.
	 */
	public static XL16UOffsetRange empty()
	{
		return of(0, 0);
	}

	/**
	 * When present is false, start and end are ignored and never validated.
	 */
	public static XL16UOffsetRange optional(boolean present, int start, int end)
	{
		return present ? of(start, end) : empty();
	}

	public int getStart()
	{
		return start;
	}

	public int getEnd()
	{
		return end;
	}

	public int length()
	{
		return end - start;
	}

	public boolean isEmpty()
	{
		return start == end;
	}

	/**
	 * A negative delta is allowed while the result stays non-negative. For example,
	 * [2,5).shift(-3) throws because start would be -1.
	 */
	public XL16UOffsetRange shift(int delta)
	{
		return of(start + delta, end + delta);
	}

	/**
	 * Expands the range. The leading delta is applied before
	 * {@link #getStart()} and the trailing delta after {@link #getEnd()}.
	 * As long as deltas are non-negative, the result preserves the invariant
	 * {@code start <= end}.
	 */
	public XL16UOffsetRange expand(int leading, int trailing)
	{
		if (leading < 0)
			throw new IllegalArgumentException("leading must be non-negative");

		if (trailing < 0)
			throw new IllegalArgumentException("trailing must be non-negative");

		// Subtracting leading can still push start below zero. For example, [1,4).expand(2,0) is
		// rejected by of.
		return of(start - leading, end + trailing);
	}

	public XL16UOffsetRange spanTo(XL16UOffsetRange range)
	{
		requireArgumentNotNull(range, "range");
		// The result covers both ranges and any gap between them. For example, [0,2) spanned to
		// [5,7) gives [0,7).
		return of(Math.min(start, range.start), Math.max(end, range.end));
	}

	public boolean containsOffset(int offset)
	{
		// A negative offset throws instead of returning false. An empty range contains no offset
		// because end is exclusive.
		validateOffset(offset, "offset");
		return start <= offset && offset < end;
	}

	public boolean contains(XL16UOffsetRange range)
	{
		requireArgumentNotNull(range, "range");
		// An empty range lying within the bounds counts as contained. For example, [2,2) is inside
		// [0,5).
		return start <= range.start && range.end <= end;
	}

	public boolean intersects(XL16UOffsetRange range)
	{
		requireArgumentNotNull(range, "range");
		// Ranges that only touch, such as [0,3) and [3,5), do not intersect because each end is
		// exclusive.
		return start < range.end && range.start < end;
	}

	private static void validateOffset(int offset, String name)
	{
		if (offset < 0)
			throw new IllegalArgumentException(name + " must be non-negative");
	}

	private static void validateRange(int start, int end, String startName, String endName)
	{
		validateOffset(start, startName);
		validateOffset(end, endName);

		if (end < start)
			throw new IllegalArgumentException(endName + " must not be smaller than " + startName);
	}

	private static <T> T requireNotNull(T value, String name)
	{
		if (value == null)
			throw new NullPointerException(name);

		return value;
	}

	/**
	 * Throws IllegalArgumentException carrying just the name, unlike the NullPointerException
	 * thrown by requireNotNull.
	 */
	private static <T> T requireArgumentNotNull(T value, String name)
	{
		if (value == null)
			throw new IllegalArgumentException(name);

		return value;
	}

	@Override
	public boolean equals(Object object)
	{
		if (object == this)
			return true;

		if (!(object instanceof XL16UOffsetRange))
			return false;

		XL16UOffsetRange range = (XL16UOffsetRange) object;
		return start == range.start && end == range.end;
	}

	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, so equal ranges always hash alike.
		return 31 * start + end;
	}

	@Override
	public String toString()
	{
		return "XL16UOffsetRange[" + start + "," + end + ")";
	}
}
