// Stand-in for the XL compiler's de.bramelin.xl.compiler.pattern.Place: a parameter place of a pattern.
package de.bramelin.xl.compiler.pattern;

public final class Place
{
	private final int index;

	public Place (int index)
	{
		this.index = index;
	}

	public int getIndex ()
	{
		return index;
	}
}
