package de.bramelin.xl.compiler.xl16u.antlr;

/**
 * Argument checks for the antlr classes. A null failure is an IllegalArgumentException naming the
 * argument, never a NullPointerException.
 */
final class XL16UContracts
{
	private XL16UContracts()
	{
	}

	/**
	 * Returns the value so checks can be chained or assigned inline.
	 */
	static <T> T requireNotNull(T value, String name)
	{
		if (value == null)
		{
			throw new IllegalArgumentException(name + " must not be null");
		}

		return value;
	}
}
