/*
 * Evaluates c * ymax * exp(b - c * x - exp(b - c * x)), the x-derivative of ymax * exp(-exp(b - c
 * * x)), in double precision and casts it to float. Folding both factors into one exp keeps large
 * exponents finite: when exp(b - c * x) overflows, the argument goes to negative infinity and the
 * result is 0 rather than NaN. The parameters ymax, b and c are public fields shared with the
 * accessors and the nested Type, which indexes them 0 to 2 for persistence.
 */
package de.bramelin.growthfunctionlibrary.functions;

public class GompertzIVDerivative extends GrowthFunctionBase
{
	public GompertzIVDerivative()
	{
	}

	/**
	 * The setters run after the field initializers, so the defaults ymax = 100, b = 3.5 and c =
	 * 0.12 are replaced.
	 */
	public GompertzIVDerivative(float ymax, float b, float c)
	{
		setYmax(ymax);
		setB(b);
		setC(c);
	}

	/**
	 * @hide
	 * @metaDoc full
	 * @metaDoc -javafields Horizontal asymptote
	 */
	public float		ymax	= 100;
	/*
	 * @endhide
	 */
	/**
	 * @hide
	 * @metaDoc full
	 * @metaDoc -javafields shift along x-axis
	 */
	public float		b	= 3.5f;
	/*
	 * @endhide
	 */
	/**
	 * @hide
	 * @metaDoc full
	 * @metaDoc -javafields Growth rate
	 */
	public float		c	= 0.12f;
	/*
	 * @endhide
	 */

	public float evaluateFloat(float x)
	{
		// c*ymax*exp(b-c*x-exp(b-c*x))
		return (float) (c * ymax * Math.exp(b - c * x - Math.exp(b - c * x)));
	}

	@Override
	public float getSuggestedXMin()
	{
		// At x = 0 the defaults give 12 * exp(3.5 - 33.1), about 1.6e-12, so the slope starts near
		// 0.
		return 0;
	}

	@Override
	public float getSuggestedXMax()
	{
		// The peak lies where b - c * x = 0, at x = 3.5 / 0.12, about 29.2, with height c * ymax /
		// e, about 4.41; by x = 60 the slope is back down near 0.29.
		return 60;
	}

//enh:sco DepricatedSCO

//enh:begin
//enh:nocopy -- Warning: Generated code -- do not copy to clipboard!

	public de.bramelin.persistence.ManageableType getManageableType ()
	{
		return $TYPE;
	}

	public static class Type extends de.bramelin.persistence.SCOType
	{
		public Type (Class c, de.bramelin.persistence.SCOType supertype)
		{
			super (c, supertype);
		}

		public Type (GompertzIVDerivative representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, de.bramelin.persistence.SCOType.$TYPE);
		}

		/**
		 * Indices 0 to 2 belong to ymax, b and c; the cases in setFloat and getFloat and the ids
		 * passed to _addManagedField must agree.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 3;

		static Field _addManagedField (Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}

		protected void setFloat (Object o, int index, float value)
		{
			switch (index)
			{
				case SUPER_FIELD_COUNT + 0:
					((GompertzIVDerivative) o).ymax = value;
					return;
				case SUPER_FIELD_COUNT + 1:
					((GompertzIVDerivative) o).b = value;
					return;
				case SUPER_FIELD_COUNT + 2:
					((GompertzIVDerivative) o).c = value;
					return;
			}
			super.setFloat (o, index, value);
		}

		protected float getFloat (Object o, int index)
		{
			switch (index)
			{
				case SUPER_FIELD_COUNT + 0:
					return ((GompertzIVDerivative) o).getYmax ();
				case SUPER_FIELD_COUNT + 1:
					return ((GompertzIVDerivative) o).getB ();
				case SUPER_FIELD_COUNT + 2:
					return ((GompertzIVDerivative) o).getC ();
			}
			return super.getFloat (o, index);
		}

		public Object newInstance ()
		{
			return new GompertzIVDerivative ();
		}
	}

	public static final Type $TYPE = new Type (GompertzIVDerivative.class);

	public static final Type.Field ymax$FIELD = Type._addManagedField ($TYPE, "ymax", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);
	public static final Type.Field b$FIELD = Type._addManagedField ($TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);
	public static final Type.Field c$FIELD = Type._addManagedField ($TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);

	static
	{
		$TYPE.validate ();
	}

	public float getYmax ()
	{
		return ymax;
	}

	public void setYmax (float value)
	{
		this.ymax = value;
	}

	public float getB ()
	{
		return b;
	}

	public void setB (float value)
	{
		this.b = value;
	}

	public float getC ()
	{
		return c;
	}

	public void setC (float value)
	{
		this.c = value;
	}

//enh:end
}
