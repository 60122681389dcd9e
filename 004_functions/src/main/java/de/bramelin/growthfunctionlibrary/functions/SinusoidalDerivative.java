/*
 * Computes the first derivative of the sine growth curve, a·(2π/p)·cos(2πx/p + c), and exposes its
 * four float parameters to the persistence layer. y0 is stored and persisted like the others but
 * does not appear in the formula, since a constant offset has no slope. The nested Type maps ids 0
 * to 3 onto y0, a, p and c for reading and writing. The static block registers those ids and
 * validates the shared $TYPE, which getManageableType returns for every instance.
 */
package de.bramelin.growthfunctionlibrary.functions;

public class SinusoidalDerivative extends GrowthFunctionBase
{
	public SinusoidalDerivative()
	{
	}

	/**
	 * Takes its parameters in the same order as the Sinusoidal constructor, and routes them
	 * through the setters.
	 */
	public	SinusoidalDerivative(float y0, float a, float p, float c)
	{
		setY0(y0);
		setA(a);
		setP(p);
		setC(c);
	}

	// parameter
	public float y0 = 50;  // y0 range
	public float a = 30;  // amplitude range
	/**
	 * Divisor in evaluateFloat: p = 0 turns both 2π/p and the cosine argument into infinite or
	 * undefined values, and the result is NaN.
	 */
	public float p = 20; // period range
	public float c = 0; // phase range

	@Override
	public float evaluateFloat(float x)
	{
		// With the defaults, the factor a·2π/p is 30·0.314 ≈ 9.42, which is the slope at x = 0. At
		// x = 5 the cosine argument is π/2, so the slope is about zero where the sine curve peaks
		// at 80.
		return (float)
		(a*((2*Math.PI)/p)*Math.cos(((2*Math.PI*x)/p)+c));
	}

	@Override
	public float getSuggestedXMin()
	{
		return 0;
	}

	@Override
	public float getSuggestedXMax()
	{
		return 60;
	}

	// enh:insert $TYPE.getSetCode ()
	//enh:sco

	public static class Type extends de.bramelin.persistence.SCOType
	{
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 4;

		public Type (Class c, de.bramelin.persistence.SCOType supertype)
		{
			super (c, supertype);
		}

		public Type (SinusoidalDerivative representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, de.bramelin.persistence.SCOType.$TYPE);
		}

		/**
		 * Static wrapper through which the outer static initializer adds managed fields to $TYPE.
		 */
		static de.bramelin.persistence.SCOType.Field _addManagedField (Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}

		@Override
		protected void setFloat (Object o, int id, float value)
		{
			// Writes the public field directly, while getFloat reads through the getters. Both
			// must follow the id order of the static block.
			switch (id)
			{
				case 0:
					((SinusoidalDerivative) o).y0 = value;
					return;
				case 1:
					((SinusoidalDerivative) o).a = value;
					return;
				case 2:
					((SinusoidalDerivative) o).p = value;
					return;
				case 3:
					((SinusoidalDerivative) o).c = value;
					return;
			}
			super.setFloat (o, id, value);
		}

		@Override
		protected float getFloat (Object o, int id)
		{
			switch (id)
			{
				case 0:
					return ((SinusoidalDerivative) o).getY0 ();
				case 1:
					return ((SinusoidalDerivative) o).getA ();
				case 2:
					return ((SinusoidalDerivative) o).getP ();
				case 3:
					return ((SinusoidalDerivative) o).getC ();
			}
			return super.getFloat (o, id);
		}

		/**
		 * The returned object holds the declared defaults from the no-argument constructor.
		 */
		public Object newInstance ()
		{
			return new SinusoidalDerivative ();
		}
	}

	@Override
	public de.bramelin.persistence.ManageableType getManageableType ()
	{
		return $TYPE;
	}

	public static final Type $TYPE;

	public static final de.bramelin.persistence.SCOType.Field y0$FIELD;
	public static final de.bramelin.persistence.SCOType.Field a$FIELD;
	public static final de.bramelin.persistence.SCOType.Field p$FIELD;
	public static final de.bramelin.persistence.SCOType.Field c$FIELD;

	static
	{
		// Registration order fixes the ids 0 to 3 used by the switches above; validate runs last,
		// once all fields exist.
		$TYPE = new Type (SinusoidalDerivative.class);
		y0$FIELD = Type._addManagedField ($TYPE, "y0", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);
		a$FIELD = Type._addManagedField ($TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);
		p$FIELD = Type._addManagedField ($TYPE, "p", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);
		c$FIELD = Type._addManagedField ($TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 3);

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

	public float getA ()
	{
		return a;
	}

	public void setA (float value)
	{
		this.a = value;
	}

	public float getP ()
	{
		return p;
	}

	public void setP (float value)
	{
		this.p = value;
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
