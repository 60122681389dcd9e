package de.bramelin.growthfunctionlibrary.functions;

/**
 * Derivative with respect to x of the GompertzIII formula with the same parameters: k*exp(u -
 * exp(u)), where u = k*(lag-x)/(ymax-y0) + 1. The factor ymax-y0 cancels outside u, so the peak
 * height is k/e whatever the asymptotes. With the defaults this is about 0.276, at x = lag +
 * (ymax-y0)/k, about 11.33.
 */
public class GompertzIIIDerivative extends GrowthFunctionBase
{
	public GompertzIIIDerivative()
	{
	}

	public GompertzIIIDerivative(float y0, float ymax, float k, float lag)
	{
		setY0(y0);
		setYmax(ymax);
		setK(k);
		setLag(lag);
	}

	/**
	 * @hide
	 * @metaDoc full
	 * @metaDoc -javafields Lower asymptote
	 */
	public float		y0	= 10;
	/*
	 * @endhide
	 */
	/**
	 * @hide
	 * @metaDoc full
	 * @metaDoc -javafields Horizontal asymptote
	 */
	public float		ymax	= 20;
	/*
	 * @endhide
	 */
	/**
	 * @hide
	 * @metaDoc full
	 * @metaDoc -javafields Growth rate
	 */
	public float		k	= 0.75f;
	/*
	 * @endhide
	 */
	/**
	 * @hide
	 * @metaDoc full
	 * @metaDoc -javafields Lag coefficient (shift along x-axis)
	 */
	public float		lag	= -2;
	/*
	 * @endhide
	 */

	public float evaluateFloat(float x)
	{
		// k*exp(k*(lag-x)/(ymax-y0)+1-exp(k*(lag-x)/(ymax-y0)+1))
		float u = k * (lag - x) / (ymax - y0) + 1;
		// The local u holds the exponent, not the curve value. Writing one exp(u - exp(u)) keeps
		// large u finite: once exp(u) overflows, the exponent becomes negative infinity and the
		// result is 0. exp(u) * exp(-exp(u)) would instead give infinity times 0, which is NaN.
		return (float) (k * Math.exp(u - Math.exp(u)));
	}

	@Override
	public float getSuggestedXMin()
	{
		// Same x range as GompertzIII. At x = 0 the defaults give u = 0.85 and a value of about
		// 0.169.
		return 0;
	}

	@Override
	public float getSuggestedXMax()
	{
		// At x = 80 the defaults give u = -5.15 and a value of about 0.0043, so the peak near
		// 11.33 lies well inside the range.
		return 80;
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

		public Type (GompertzIIIDerivative representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, de.bramelin.persistence.SCOType.$TYPE);
		}

		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 4;

		static Field _addManagedField (Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}

		/**
		 * Indices 0 to 3 map to y0, ymax, k and lag, as in the ids of the $FIELD constants;
		 * unknown indices go to the supertype.
		 */
		protected void setFloat (Object o, int index, float value)
		{
			switch (index)
			{
				case SUPER_FIELD_COUNT + 0:
					((GompertzIIIDerivative) o).y0 = value;
					return;
				case SUPER_FIELD_COUNT + 1:
					((GompertzIIIDerivative) o).ymax = value;
					return;
				case SUPER_FIELD_COUNT + 2:
					((GompertzIIIDerivative) o).k = value;
					return;
				case SUPER_FIELD_COUNT + 3:
					((GompertzIIIDerivative) o).lag = value;
					return;
			}
			super.setFloat (o, index, value);
		}

		protected float getFloat (Object o, int index)
		{
			switch (index)
			{
				case SUPER_FIELD_COUNT + 0:
					return ((GompertzIIIDerivative) o).getY0 ();
				case SUPER_FIELD_COUNT + 1:
					return ((GompertzIIIDerivative) o).getYmax ();
				case SUPER_FIELD_COUNT + 2:
					return ((GompertzIIIDerivative) o).getK ();
				case SUPER_FIELD_COUNT + 3:
					return ((GompertzIIIDerivative) o).getLag ();
			}
			return super.getFloat (o, index);
		}

		public Object newInstance ()
		{
			return new GompertzIIIDerivative ();
		}
	}

	/**
	 * Must stay above the $FIELD constants, since they register on it in textual order.
	 */
	public static final Type $TYPE = new Type (GompertzIIIDerivative.class);

	public static final Type.Field y0$FIELD = Type._addManagedField ($TYPE, "y0", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);
	public static final Type.Field ymax$FIELD = Type._addManagedField ($TYPE, "ymax", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);
	public static final Type.Field k$FIELD = Type._addManagedField ($TYPE, "k", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);
	public static final Type.Field lag$FIELD = Type._addManagedField ($TYPE, "lag", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 3);

	static
	{
		// Runs only after all four fields have been registered.
		$TYPE.validate ();
	}

	public float getY0 ()
	{
		return y0;
	}

	public void setY0 (float value)
	{
		this.y0 = value;
	}

	public float getYmax ()
	{
		return ymax;
	}

	public void setYmax (float value)
	{
		this.ymax = value;
	}

	public float getK ()
	{
		return k;
	}

	public void setK (float value)
	{
		this.k = value;
	}

	public float getLag ()
	{
		return lag;
	}

	public void setLag (float value)
	{
		this.lag = value;
	}

//enh:end
}
