/*
 * Evaluates ymax * exp(-exp(b - c * x)) in double precision and casts it to float; with positive c
 * the value climbs from near 0 toward ymax, passing ymax / e at x = b / c. The three public float
 * parameters are shared by the constructor, the accessors and the nested Type, which indexes them
 * 0 to 2 as ymax, b and c for persistence.
 */
package de.bramelin.growthfunctionlibrary.functions;

public class GompertzIV extends GrowthFunctionBase
{
	public GompertzIV()
	{
	}

	/**
	 * Setting the values through the setters replaces the field initializers' defaults ymax = 100,
	 * b = 3.5 and c = 0.12.
	 */
	public GompertzIV(float ymax, float b, float c)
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

		// ymax*exp(-exp(b-c*x))
		return (float) (ymax * Math.exp(-Math.exp(b - c * x)));
	}

	@Override
	public float getSuggestedXMin()
	{
		// At x = 0 the defaults give exp(-exp(3.5)) = exp(-33.1), about 4e-15, so the curve starts
		// essentially at 0.
		return 0;
	}

	@Override
	public float getSuggestedXMax()
	{
		// At x = 60, b - c * x = -3.7 and the value is 100 * exp(-0.0247), about 97.6; the point
		// ymax / e sits at 3.5 / 0.12, about 29.2.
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

		public Type (GompertzIV representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, de.bramelin.persistence.SCOType.$TYPE);
		}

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
					((GompertzIV) o).ymax = value;
					return;
				case SUPER_FIELD_COUNT + 1:
					((GompertzIV) o).b = value;
					return;
				case SUPER_FIELD_COUNT + 2:
					((GompertzIV) o).c = value;
					return;
			}
			super.setFloat (o, index, value);
		}

		/**
		 * Reads through the getters; indices it does not own go to SCOType.
		 */
		protected float getFloat (Object o, int index)
		{
			switch (index)
			{
				case SUPER_FIELD_COUNT + 0:
					return ((GompertzIV) o).getYmax ();
				case SUPER_FIELD_COUNT + 1:
					return ((GompertzIV) o).getB ();
				case SUPER_FIELD_COUNT + 2:
					return ((GompertzIV) o).getC ();
			}
			return super.getFloat (o, index);
		}

		public Object newInstance ()
		{
			return new GompertzIV ();
		}
	}

	/**
	 * Created before the field registrations that follow, since static initializers run in order;
	 * validate then checks the finished field list.
	 */
	public static final Type $TYPE = new Type (GompertzIV.class);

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
