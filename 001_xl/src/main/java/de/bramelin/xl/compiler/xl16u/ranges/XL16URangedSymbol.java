/*
 * Ties a symbol name and numeric type to an optional value interval and the offsets of its
 * declaration. Both constructors end in the first one. That constructor checks the offsets itself
 * and then builds an XL16UOffsetRange, which applies the same checks again.
 */
package de.bramelin.xl.compiler.xl16u.ranges;

import de.bramelin.xl.compiler.xl16u.XL16UNumericType;

public final class XL16URangedSymbol {

	private final String name;
	private final XL16UNumericType type;
	private final XL16URangeInterval range;
	private final XL16UOffsetRange declarationRange;

	public XL16URangedSymbol(String name,
		XL16UNumericType type,
		XL16URangeInterval range,
		int declarationStart,
		int declarationEnd)
	{
		this.name = requireNotNull(name, "name");
		this.type = requireNotNull(type, "type");
		// The interval is not null-checked, so getRange can return null for a symbol without one.
		this.range = range;

		// Checked here first so that errors carry the parameter names. For example, (5,3) reports
		// "declarationEnd must not be smaller than declarationStart" instead of the generic
		// start/end wording from of.
		validateRange(declarationStart, declarationEnd, "declarationStart", "declarationEnd");
		this.declarationRange = XL16UOffsetRange.of(declarationStart, declarationEnd);
	}

	public XL16URangedSymbol(String name,
		XL16UNumericType type,
		XL16URangeInterval range,
		XL16UOffsetRange declarationRange)
	{
		// Arguments are evaluated left to right, so a null range throws NullPointerException
		// naming declarationRange before getEnd is reached.
		this(name,
			type,
			range,
			requireNotNull(declarationRange, "declarationRange").getStart(),
			declarationRange.getEnd());
	}

	public String getName()
	{
		return name;
	}

	public XL16UNumericType getType()
	{
		return type;
	}

	public XL16URangeInterval getRange()
	{
		return range;
	}

	public int getDeclarationStart()
	{
		return declarationRange.getStart();
	}

	public int getDeclarationEnd()
	{
		return declarationRange.getEnd();
	}

	public XL16UOffsetRange getDeclarationRange()
	{
		return declarationRange;
	}

	private static void validateRange(int start,
		int end,
		String startName,
		String endName)
	{
		if (start < 0)
		{
			throw new IllegalArgumentException(startName + " must be non-negative");
		}

		if (end < 0)
		{
			throw new IllegalArgumentException(endName + " must be non-negative");
		}

		if (end < start)
		{
			throw new IllegalArgumentException(
				endName + " must not be smaller than " + startName);
		}
	}

	/**
	 * Throws NullPointerException with the field name as message, whereas the offset range's
	 * argument check throws IllegalArgumentException.
	 */
	private static <T> T requireNotNull(T value, String name)
	{
		if (value == null)
		{
			throw new NullPointerException(name);
		}
		return value;
	}
}
