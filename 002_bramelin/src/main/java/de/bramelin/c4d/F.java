/*
 * The same structure as Box, but built on the reference name "Cylinder". Pattern exposes the
 * length as its single attribute; thickness again defaults to 10.
 */
package de.bramelin.c4d;

import de.bramelin.xl.query.AttributeListPattern;
import de.bramelin.xl.query.UserDefinedPattern;

public class F extends XLObject
{
	public static class Pattern extends AttributeListPattern
	{
		public Pattern ()
		{
			super (null, 1);
		}

		public static void signature (@UserDefinedPattern.In @UserDefinedPattern.Out F n, double length)
		{
		}

		@Override
		protected double getDouble (Object n, int index)
		{
			return ((F) n).getLength ();
		}
	}

	public F (double length)
	{
		this (length, 10);
	}

	public F (double length, double thickness)
	{
		super ("Cylinder", length, thickness);
	}
}
