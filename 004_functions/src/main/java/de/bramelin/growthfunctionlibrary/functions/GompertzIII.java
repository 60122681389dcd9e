/*
 * Evaluates y0 + (ymax - y0) * exp(-exp(k * (lag - x) / (ymax - y0) + 1)) in double precision and
 * casts it to float; with the defaults the curve rises from near y0 toward ymax. Its four public
 * float parameters are shared by the constructor, the accessors and the nested Type, which gives
 * them persistent indices 0 to 3 for y0, ymax, k and lag.
 */
package de.bramelin.growthfunctionlibrary.functions;

public class GompertzIII extends GrowthFunctionBase
{
	public GompertzIII()
	{
	}

	/**
	 * Any values are accepted. With ymax equal to y0 the exponent divides by zero, which gives an
	 * infinity and a result of y0, or NaN when x equals lag.
	 */
	public GompertzIII(float y0, float ymax, float k, float lag)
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

		// y0+(ymax-y0)*exp(-exp(k*(lag-x)/(ymax-y0)+1))
		return (float) (y0 + (ymax - y0) * Math.exp(-Math.exp(k * (lag - x) / (ymax - y0) + 1)));
	}

	@Override
	public float getSuggestedXMin()
	{
		// With the defaults the exponent at x = 0 is 0.75 * (-2) / 10 + 1 = 0.85, so the value is
		// 10 + 10 * exp(-exp(0.85)), about 10.96.
		return 0;

	}

	@Override
	public float getSuggestedXMax()
	{
		// Here the exponent is 0.75 * (-82) / 10 + 1 = -5.15, so exp(-exp(-5.15)) is about 0.994
		// and the curve is near 19.94, just under ymax.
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

		public Type (GompertzIII representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, de.bramelin.persistence.SCOType.$TYPE);
		}

		/**
		 * There are four own fields and none inherited, so indices 0 to 3 belong to y0, ymax, k
		 * and lag in the order they are registered below.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 4;

		static Field _addManagedField (Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}

		/**
		 * Assigns the fields directly rather than through the setters; any other index is passed
		 * to SCOType.
		 */
		protected void setFloat (Object o, int index, float value)
		{
			switch (index)
			{
				case SUPER_FIELD_COUNT + 0:
					((GompertzIII) o).y0 = value;
					return;
				case SUPER_FIELD_COUNT + 1:
					((GompertzIII) o).ymax = value;
					return;
				case SUPER_FIELD_COUNT + 2:
					((GompertzIII) o).k = value;
					return;
				case SUPER_FIELD_COUNT + 3:
					((GompertzIII) o).lag = value;
					return;
			}
			super.setFloat (o, index, value);
		}

		protected float getFloat (Object o, int index)
		{
			switch (index)
			{
				case SUPER_FIELD_COUNT + 0:
					return ((GompertzIII) o).getY0 ();
				case SUPER_FIELD_COUNT + 1:
					return ((GompertzIII) o).getYmax ();
				case SUPER_FIELD_COUNT + 2:
					return ((GompertzIII) o).getK ();
				case SUPER_FIELD_COUNT + 3:
					return ((GompertzIII) o).getLag ();
			}
			return super.getFloat (o, index);
		}

		public Object newInstance ()
		{
			return new GompertzIII ();
		}
	}

	/**
	 * Must precede the field registrations, which add to this descriptor as static initializers
	 * run top to bottom.
	 */
	public static final Type $TYPE = new Type (GompertzIII.class);

	public static final Type.Field y0$FIELD = Type._addManagedField ($TYPE, "y0", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);
	public static final Type.Field ymax$FIELD = Type._addManagedField ($TYPE, "ymax", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);
	public static final Type.Field k$FIELD = Type._addManagedField ($TYPE, "k", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);
	public static final Type.Field lag$FIELD = Type._addManagedField ($TYPE, "lag", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 3);

	/**
	 * Validation runs after all four fields are registered.
	 */
	static
	{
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
