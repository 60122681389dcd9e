// Stand-in for the XL compiler's de.bramelin.xl.compiler.pattern.CompositeData: the result of a pattern builder.
package de.bramelin.xl.compiler.pattern;

import de.bramelin.xl.query.CompoundPattern;
import de.bramelin.xl.query.Pattern;

public class CompositeData
{
	private final CompoundPattern pattern;

	public CompositeData (CompoundPattern pattern)
	{
		this.pattern = pattern;
	}

	public Pattern getPattern ()
	{
		return pattern;
	}
}
