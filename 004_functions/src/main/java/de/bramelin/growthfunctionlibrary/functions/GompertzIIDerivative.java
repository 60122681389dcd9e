/*
 * Evaluates a*b*c*x^(c-1)*exp(b*x^c), the derivative of a*exp(b*x^c), in double precision and
 * casts the result to float. The public fields a, b and c are shared by the constructor, the
 * accessors and the nested Type, which maps them to indices 0 to 2 so a persistence layer can
 * read, write and recreate instances.
 */
package de.bramelin.growthfunctionlibrary.functions;

public class GompertzIIDerivative extends GrowthFunctionBase
{
	public GompertzIIDerivative()
	{
	}

	/**
	 * The setters run after the field initializers, so all three defaults are replaced.
	 */
	public GompertzIIDerivative(float a, float b, float c)
	{
		setA(a);
		setB(b);
		setC(c);
	}

	/**
	 * @hide
	 * @metaDoc full
	 * @metaDoc -javafields Scale factor
	 */
	public float		a	= 0.2f;
	/*
	 * @endhide
	 */
	/**
	 * @hide
	 * @metaDoc full
	 * @metaDoc -javafields Coefficient in the exponent
	 */
	public float		b	= 4;
	/*
	 * @endhide
	 */
	/**
	 * @hide
	 * @metaDoc full
	 * @metaDoc -javafields Power of x
	 */
	public float		c	= 0.05f;
	/*
	 * @endhide
	 */

	public float evaluateFloat(float x)
	{
		// a*b*c*x^(c-1)*exp(b*x^c)
		return (float) (a * b * c * Math.pow(x, c - 1) * Math.exp(b * Math.pow(x, c)));
	}

	/**
	 * A start above 0 keeps x^(c-1) finite: with the default c = 0.05 the exponent is -0.95, and
	 * Math.pow(0, -0.95) is positive infinity.
	 */
	@Override
	public float getSuggestedXMin()
	{
		return 0.01f;
	}

	/**
	 * With the defaults the curve has fallen here to about 0.04 * 0.0243 * exp(4.864), near 0.126,
	 * from about 2.18 at x = 1.
	 */
	@Override
	public float getSuggestedXMax()
	{
		return 50;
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

		public Type (GompertzIIDerivative representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, de.bramelin.persistence.SCOType.$TYPE);
		}

		/**
		 * No persistent fields are inherited, so a, b and c take indices 0, 1 and 2, and these
		 * must match the switch cases and the ids registered below.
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
					((GompertzIIDerivative) o).a = value;
					return;
				case SUPER_FIELD_COUNT + 1:
					((GompertzIIDerivative) o).b = value;
					return;
				case SUPER_FIELD_COUNT + 2:
					((GompertzIIDerivative) o).c = value;
					return;
			}
			super.setFloat (o, index, value);
		}

		protected float getFloat (Object o, int index)
		{
			switch (index)
			{
				case SUPER_FIELD_COUNT + 0:
					return ((GompertzIIDerivative) o).getA ();
				case SUPER_FIELD_COUNT + 1:
					return ((GompertzIIDerivative) o).getB ();
				case SUPER_FIELD_COUNT + 2:
					return ((GompertzIIDerivative) o).getC ();
			}
			return super.getFloat (o, index);
		}

		public Object newInstance ()
		{
			return new GompertzIIDerivative ();
		}
	}

	/**
	 * Static initializers run in textual order, so this descriptor exists before the field
	 * registrations use it, and validate runs only once all three are added.
	 */
	public static final Type $TYPE = new Type (GompertzIIDerivative.class);

	public static final Type.Field a$FIELD = Type._addManagedField ($TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);
	public static final Type.Field b$FIELD = Type._addManagedField ($TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);
	public static final Type.Field c$FIELD = Type._addManagedField ($TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);

	static
	{
		$TYPE.validate ();
	}

	public float getA ()
	{
		return a;
	}

	public void setA (float value)
	{
		this.a = value;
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
