/*
 * An XLObject built with the reference name "Cube", a length and a thickness that defaults to 10.
 * Its nested Pattern reports that length as the only attribute queries can read.
 */
package de.bramelin.c4d;

import de.bramelin.xl.query.AttributeListPattern;
import de.bramelin.xl.query.UserDefinedPattern;

public class Box extends XLObject
{
	public static class Pattern extends AttributeListPattern
	{
		public Pattern ()
		{
			super (null, 1);
		}

		/**
		 * The body is empty; only the parameter list and its In/Out annotations carry information.
		 */
		public static void signature (@UserDefinedPattern.In @UserDefinedPattern.Out Box n, double length)
		{
		}

		@Override
		protected double getDouble (Object n, int index)
		{
			return ((Box) n).getLength ();
		}
	}

	public Box (double length)
	{
		this (length, 10);
	}

	public Box (double length, double thickness)
	{
		super ("Cube", length, thickness);
	}
}
