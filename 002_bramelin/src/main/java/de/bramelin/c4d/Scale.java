package de.bramelin.c4d;

import de.bramelin.xl.query.AttributeListPattern;
import de.bramelin.xl.query.UserDefinedPattern;

import javax.vecmath.Vector3d;

/**
 * A Scale node is a coordinate system of the following form. Its origin
 * is placed at the same point as the origin of the parent coordinate system,
 * and the x, y, and z axes are parallel to the parent axes with the
 * difference that they are scaled by a factor <code>s</code>.
 * As a consequence,
 * the <code>getPosition()</code> method returns the vector (0, 0, 0).
 *
 */

public class Scale extends BaseObject
{
	/**
	 * Exposes the factor, read from the x scale, as the single double attribute used in patterns.
	 */
	public static class Pattern extends AttributeListPattern
	{
		public Pattern ()
		{
			super (null, 1);
		}

		public static void signature
			(@UserDefinedPattern.In @UserDefinedPattern.Out Scale n, double s)
		{
		}

		@Override
		protected double getDouble (Object o, int index)
		{
			return ((Scale) o).getFactor ();
		}
	}

	/**
	 * Creates a Scale node with no special parameter set.
	 */
	public Scale ()
	{
		this (1);
	}

	/**
	 * Creates a Scale node with the given <code>factor</code> parameter.
	 *
	 * @param s scale factor
	 */
	public Scale (double s)
	{
		super (5140);
		// The same factor is applied to all three axes. getFactor reads only x, so a scale later
		// made non-uniform reports only its x factor.
		setScale (s, s, s);
	}

	/**
	 * Returns the value of the <code>scale factor</code> parameter.
	 *
	 * @return value of the scale factor
	 */
	public double getFactor ()
	{
		Vector3d v = getScale ();
		return v.x;
	}
}
