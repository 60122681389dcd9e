/*
 * Models a physical dimension as seven integer exponents, one per SI base dimension, indexed by
 * the public constants. The factories hand the private constructor either a fresh array or a
 * copied one, and no method gives out the internal array, so an instance never changes. Arithmetic
 * methods return new vectors. Equality and hashing compare exponent contents, so separately built
 * vectors with the same exponents are interchangeable.
 */
package de.bramelin.xl.compiler.xl16u.types;

import java.util.Arrays;

/**
 * Immutable representation of the SI base-dimension exponents of a quantity.
 */
public final class DimensionVector
{
	/**
	 * Every exponent array has exactly this many entries, and each index constant below must lie
	 * in 0..COMPONENT_COUNT-1.
	 */
	public static final int COMPONENT_COUNT = 7;
	public static final int LENGTH = 0;
	public static final int MASS = 1;
	public static final int TIME = 2;
	public static final int ELECTRIC_CURRENT = 3;
	public static final int THERMODYNAMIC_TEMPERATURE = 4;
	public static final int AMOUNT_OF_SUBSTANCE = 5;
	public static final int LUMINOUS_INTENSITY = 6;

	/**
	 * One all-zero instance can be shared because no method writes to or exposes its array.
	 */
	private static final DimensionVector DIMENSIONLESS =
		new DimensionVector (new int[COMPONENT_COUNT]);

	private final int[] exponents;

	/**
	 * Stores the array without copying, so every caller passes an array nothing else references.
	 */
	private DimensionVector (int[] exponents)
	{
		this.exponents = exponents;
	}

	public static DimensionVector of (int... exponents)
	{
		if (!isPresent (exponents) || exponents.length != COMPONENT_COUNT)
		{
			throw new IllegalArgumentException
				("DimensionVector requires exactly " + COMPONENT_COUNT
					+ " components.");
		}
		// Copies the caller's array so later writes to it cannot alter this vector.
		return new DimensionVector (Arrays.copyOf (exponents, COMPONENT_COUNT));
	}

	public static DimensionVector dimensionless ()
	{
		return DIMENSIONLESS;
	}

	public static DimensionVector base (int index)
	{
		validateIndex (index);
		int[] exponents = new int[COMPONENT_COUNT];
		exponents[index] = 1;
		return new DimensionVector (exponents);
	}

	public int getExponent (int index)
	{
		validateIndex (index);
		return this.exponents[index];
	}

	public int[] getExponents ()
	{
		// Returns a copy, so writing to the result leaves this vector unchanged.
		return Arrays.copyOf (this.exponents, this.exponents.length);
	}

	public boolean isDimensionless ()
	{
		for (int exponent : this.exponents)
		{
			if (exponent != 0)
			{
				return false;
			}
		}
		return true;
	}

	public DimensionVector add (DimensionVector other)
	{
		return combine (other, 1);
	}

	public DimensionVector subtract (DimensionVector other)
	{
		return combine (other, -1);
	}

	public DimensionVector scale (int factor)
	{
		int[] values = new int[COMPONENT_COUNT];
		for (int i = 0; i < COMPONENT_COUNT; i++)
		{
			values[i] = this.exponents[i] * factor;
		}
		return new DimensionVector (values);
	}

	public boolean allExponentsEven ()
	{
		for (int exponent : this.exponents)
		{
			// Tests the low bit, which also works for negatives: -3 & 1 is 1, so -3 counts as odd,
			// while -4 & 1 is 0.
			if ((exponent & 1) != 0)
			{
				return false;
			}
		}
		return true;
	}

	public DimensionVector sqrt ()
	{
		if (!allExponentsEven ())
		{
			throw new IllegalArgumentException
				("sqrt requires all DimensionVector exponents to be even.");
		}
		int[] values = new int[COMPONENT_COUNT];
		for (int i = 0; i < COMPONENT_COUNT; i++)
		{
			// Division is exact because evenness was checked, so {2,0,-4,...} gives {1,0,-2,...}.
			values[i] = this.exponents[i] / 2;
		}
		return new DimensionVector (values);
	}

	private DimensionVector combine (DimensionVector other, int sign)
	{
		if (!isPresent (other))
		{
			throw new IllegalArgumentException ("other must not be null.");
		}
		int[] values = new int[COMPONENT_COUNT];
		for (int i = 0; i < COMPONENT_COUNT; i++)
		{
			// With sign -1 this subtracts: length/time {1,0,-1} minus time {0,0,1} gives {1,0,-2},
			// with the remaining entries zero.
			values[i] = this.exponents[i] + sign * other.exponents[i];
		}
		return new DimensionVector (values);
	}

	private static void validateIndex (int index)
	{
		if (index < 0 || index >= COMPONENT_COUNT)
		{
			throw new IllegalArgumentException ("Illegal dimension index "
				+ index);
		}
	}

	private static boolean isPresent (Object value)
	{
		return value != null;
	}

	@Override
	public int hashCode ()
	{
		return Arrays.hashCode (this.exponents);
	}

	@Override
	public boolean equals (Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof DimensionVector other))
		{
			return false;
		}
		return Arrays.equals (this.exponents, other.exponents);
	}

	@Override
	public String toString ()
	{
		return "DimensionVector" + Arrays.toString (this.exponents);
	}
}
