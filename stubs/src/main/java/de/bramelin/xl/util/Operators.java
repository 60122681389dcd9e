// Stand-in for the platform's XL runtime operators de.bramelin.xl.util.Operators: the shared random generator.
package de.bramelin.xl.util;

import java.util.Random;

public final class Operators
{
	private static final Random RANDOM = new Random ();

	private Operators ()
	{
	}

	public static Random getRandomGenerator ()
	{
		return RANDOM;
	}
}
