/*
 * Computes the slope of wmax·(1 − e^(−k(x − t0))), namely wmax·k·e^(−k(x − t0)), with the same
 * parameters, order and ids as that curve. The parameter fields appear after the suggested-range
 * methods, but their initializers still run before any constructor body. The nested Type maps ids
 * 0 to 2 onto wmax, k and t0. The static block registers them in that order and validates the
 * shared $TYPE returned by getManageableType.
 */
package de.bramelin.growthfunctionlibrary.functions;

public class VonBertalanffyIIDerivative extends GrowthFunctionBase
{
	public VonBertalanffyIIDerivative()
	{
	}

	/**
	 * Arguments follow VonBertalanffyII's order and overwrite the defaults through the setters.
	 */
	public VonBertalanffyIIDerivative(float wmax, float k, float t0)
	{
		setWmax(wmax);
		setK(k);
		setT0(t0);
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

	//parameter
	public float wmax = 100;	// wmax range
    public float k = (float) 0.12;	// k range
    /**
     * x = t0 is where the slope reaches wmax·k, which is 12 with the defaults.
     */
    public float t0 = -5;		// t0 range

	/**
	 * With the defaults, the slope at x = 0 is 100·0.12·e^(−0.6) ≈ 6.59, and it decays toward zero
	 * as x grows when k is positive. k = 0 gives a slope of zero for every x.
	 */
	@Override
	public float evaluateFloat(float x)
	{
		// von Bertalanffy's Equation - first Derivative
		return (float) (wmax*k*Math.exp(-k*(x-t0)));

	}

	// enh:insert $TYPE.getSetCode ()
	//enh:sco

	public static class Type extends de.bramelin.persistence.SCOType
	{
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 3;

		public Type (Class c, de.bramelin.persistence.SCOType supertype)
		{
			super (c, supertype);
		}

		public Type (VonBertalanffyIIDerivative representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, de.bramelin.persistence.SCOType.$TYPE);
		}

		/**
		 * Static wrapper through which the outer static block adds managed fields.
		 */
		static de.bramelin.persistence.SCOType.Field _addManagedField (Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}

		@Override
		protected void setFloat (Object o, int id, float value)
		{
			// Switch ids must match the registration order in the static block; other ids are
			// passed to the superclass.
			switch (id)
			{
				case 0:
					((VonBertalanffyIIDerivative) o).wmax = value;
					return;
				case 1:
					((VonBertalanffyIIDerivative) o).k = value;
					return;
				case 2:
					((VonBertalanffyIIDerivative) o).t0 = value;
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
					return ((VonBertalanffyIIDerivative) o).getWmax ();
				case 1:
					return ((VonBertalanffyIIDerivative) o).getK ();
				case 2:
					return ((VonBertalanffyIIDerivative) o).getT0 ();
			}
			return super.getFloat (o, id);
		}

		/**
		 * Returns an instance holding the declared defaults.
		 */
		public Object newInstance ()
		{
			return new VonBertalanffyIIDerivative ();
		}
	}

	@Override
	public de.bramelin.persistence.ManageableType getManageableType ()
	{
		return $TYPE;
	}

	public static final Type $TYPE;

	public static final de.bramelin.persistence.SCOType.Field wmax$FIELD;
	public static final de.bramelin.persistence.SCOType.Field k$FIELD;
	public static final de.bramelin.persistence.SCOType.Field t0$FIELD;

	static
	{
		// Registration fixes the ids 0 to 2 used by setFloat and getFloat; validate runs after all
		// three are added.
		$TYPE = new Type (VonBertalanffyIIDerivative.class);
		wmax$FIELD = Type._addManagedField ($TYPE, "wmax", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);
		k$FIELD = Type._addManagedField ($TYPE, "k", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);
		t0$FIELD = Type._addManagedField ($TYPE, "t0", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);

		$TYPE.validate ();
	}

	public float getWmax ()
	{
		return wmax;
	}

	public void setWmax (float value)
	{
		this.wmax = value;
	}

	public float getK ()
	{
		return k;
	}

	public void setK (float value)
	{
		this.k = value;
	}

	public float getT0 ()
	{
		return t0;
	}

	public void setT0 (float value)
	{
		this.t0 = value;
	}

//enh:end

}
