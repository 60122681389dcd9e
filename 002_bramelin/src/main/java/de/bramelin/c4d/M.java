package de.bramelin.c4d;

import de.bramelin.xl.query.AttributeListPattern;
import de.bramelin.xl.query.UserDefinedPattern;

import javax.vecmath.Vector3d;

/**
 * An M node is a coordinate system of the following form: the origin of the coordinate
 * system is placed on the y axis in distance <code>length</code> from the base
 * point (the origin of the parent coordinate system). As a consequence,
 * the <code>getPosition()</code> method returns the vector (0, <code>length</code>, 0).
 *
 */

public class M extends BaseObject
{
	/**
	 * Exposes the length, read back from the position's y, as the single double attribute used in
	 * patterns.
	 */
	public static class Pattern extends AttributeListPattern
	{
		public Pattern ()
		{
			super (null, 1);
		}

		public static void signature
			(@UserDefinedPattern.In @UserDefinedPattern.Out M n, double l)
		{
		}

		@Override
		protected double getDouble (Object o, int index)
		{
			return ((M) o).getLength ();
		}
	}

	/**
	 * Creates a M node with no special parameter set.
	 */
	public M ()
	{
		this (1);
	}

	/**
	 * Creates a M node with the given <code>length</code>.
	 *
	 * @param l length parameter
	 */
	public M (double l)
	{
		// Uses the same type 5140 as Null, RH, RL, RU and Scale. These nodes differ only in the
		// transform component they set.
		super (5140);
		setPosition (0, l, 0);
	}

	/**
	 * Returns the value of the <code>length</code> parameter.
	 *
	 * @return value of the length
	 */
	public double getLength ()
	{
		Vector3d v = getPosition ();
		return v.y;
	}
}
