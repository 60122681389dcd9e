package de.bramelin.c4d;

import de.bramelin.xl.query.AttributeListPattern;
import de.bramelin.xl.query.UserDefinedPattern;

/**
 * An RH node is a coordinate system of the following form: if the parent
 * coordinate system is rotated around the y axis by angle <code>a</code>,
 * the rotation of the parent coordinate system is directly inherited to
 * its child coordinate systems. As a consequence, the <code>getPosition()</code>
 * method returns the vector (0, 0, 0).
 *
 */

public class RH extends BaseObject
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
			(@UserDefinedPattern.In @UserDefinedPattern.Out RH n, double angle)
		{
		}

		@Override
		protected double getDouble (Object o, int index)
		{
			return ((RH) o).getAngle ();
		}
	}

	/**
	 * Creates a RH node with no special parameter set.
	 */
	public RH ()
	{
		this (0);
	}

	/**
	 * Creates a RH node with the given rotation angle  in degrees
	 *
	 * @param angle rotation angle
	 */
	public RH (double angle)
	{
		super (5140);
		// The angle is given in degrees and stored in radians as the rotation's x component.
		// getAngle converts it back, so values round-trip up to floating-point error.
		setRotation (Math.toRadians (angle), 0, 0);
	}

	/**
	 * Returns the rotation angle of the <code>angle</code> parameter.
	 *
	 * @return value of the angle
	 */
	public double getAngle ()
	{
		return Math.toDegrees (getRotation ().x);
	}
}
