package de.bramelin.c4d;

import de.bramelin.xl.query.AttributeListPattern;
import de.bramelin.xl.query.UserDefinedPattern;

/**
 * An RL node is a coordinate system of the following form: if the parent
 * coordinate system is rotated by angle <code>a</code>,
 * the rotation of the parent coordinate system is directly inherited to
 * its child coordinate systems. As a consequence, the <code>getPosition()</code>
 * method returns the vector (0, 0, 0).
 *
 */

public class RL extends BaseObject
{
	/**
	 * Exposes the angle in degrees as the single double attribute used in patterns.
	 */
	public static class Pattern extends AttributeListPattern
	{
		public Pattern ()
		{
			super (null, 1);
		}

		public static void signature
			(@UserDefinedPattern.In @UserDefinedPattern.Out RL n, double angle)
		{
		}

		@Override
		protected double getDouble (Object o, int index)
		{
			return ((RL) o).getAngle ();
		}
	}

	/**
	 * Creates a RL node with no special parameter set.
	 */
	public RL ()
	{
		this (0);
	}

	/**
	 * Creates a RL node with the given rotation angle  in degrees
	 *
	 * @param angle rotation angle
	 */
	public RL (double angle)
	{
		super (5140);
		// The angle is given in degrees and stored in radians as the rotation's z component.
		// getAngle reads back the same component.
		setRotation (0, 0, Math.toRadians (angle));
	}

	/**
	 * Returns the rotation angle of the <code>angle</code> parameter.
	 *
	 * @return value of the angle
	 */
	public double getAngle ()
	{
		return Math.toDegrees (getRotation ().z);
	}
}
