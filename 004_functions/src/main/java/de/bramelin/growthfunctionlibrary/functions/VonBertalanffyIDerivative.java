/*
 * Computes the slope of the curve wmax − (wmax − t0)·e^(r·x), namely −(wmax − t0)·r·e^(r·x), with
 * the same three float parameters and ids as that curve. The parameter fields are declared after
 * the suggested-range methods, but Java runs their initializers before any constructor body, so
 * their textual position does not change initialization. The nested Type maps ids 0 to 2 onto
 * wmax, t0 and r. The static block registers the fields in that order and validates the shared
 * $TYPE.
 */
package de.bramelin.growthfunctionlibrary.functions;

public class VonBertalanffyIDerivative extends GrowthFunctionBase
{
	public VonBertalanffyIDerivative()
	{
	}

	/**
	 * Same argument order as VonBertalanffyI: wmax, t0, r.
	 */
	public VonBertalanffyIDerivative(float wmax, float t0, float r)
	{
		setWmax(wmax);
		setT0(t0);
		setR(r);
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

	// parameter
			public float wmax = 100;	// wmax range
		    public float t0 = 90;		// t0 range
		    /**
		     * With a negative r, the slope's sign follows the sign of wmax − t0, and its size
		     * shrinks as x grows.
		     */
		    public float r = (float) -0.12;	// r range

	/**
	 * With the defaults, the slope at x = 0 is −10·(−0.12)·1 = 1.2, and it shrinks by a factor of
	 * e^(−0.12) ≈ 0.887 per unit of x. When wmax equals t0 the slope is zero everywhere.
	 */
	@Override
	public float evaluateFloat(float x)
	{
			// von Bertalanffy's Equation - first Derivative
			return (float ) (-(wmax-t0)*r*Math.exp(r*x));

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

		public Type (VonBertalanffyIDerivative representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, de.bramelin.persistence.SCOType.$TYPE);
		}

		/**
		 * Static wrapper used by the outer static block to add fields to $TYPE.
		 */
		static de.bramelin.persistence.SCOType.Field _addManagedField (Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}

		@Override
		protected void setFloat (Object o, int id, float value)
		{
			// Writes fields directly by id; ids missing from the switch are delegated to the
			// superclass.
			switch (id)
			{
				case 0:
					((VonBertalanffyIDerivative) o).wmax = value;
					return;
				case 1:
					((VonBertalanffyIDerivative) o).t0 = value;
					return;
				case 2:
					((VonBertalanffyIDerivative) o).r = value;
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
					return ((VonBertalanffyIDerivative) o).getWmax ();
				case 1:
					return ((VonBertalanffyIDerivative) o).getT0 ();
				case 2:
					return ((VonBertalanffyIDerivative) o).getR ();
			}
			return super.getFloat (o, id);
		}

		/**
		 * Returns an object carrying the declared defaults.
		 */
		public Object newInstance ()
		{
			return new VonBertalanffyIDerivative ();
		}
	}

	@Override
	public de.bramelin.persistence.ManageableType getManageableType ()
	{
		return $TYPE;
	}

	public static final Type $TYPE;

	public static final de.bramelin.persistence.SCOType.Field wmax$FIELD;
	public static final de.bramelin.persistence.SCOType.Field t0$FIELD;
	public static final de.bramelin.persistence.SCOType.Field r$FIELD;

	static
	{
		// The ids given here must stay aligned with the switch cases in Type.
		$TYPE = new Type (VonBertalanffyIDerivative.class);
		wmax$FIELD = Type._addManagedField ($TYPE, "wmax", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);
		t0$FIELD = Type._addManagedField ($TYPE, "t0", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);
		r$FIELD = Type._addManagedField ($TYPE, "r", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);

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

	public float getT0 ()
	{
		return t0;
	}

	public void setT0 (float value)
	{
		this.t0 = value;
	}

	public float getR ()
	{
		return r;
	}

	public void setR (float value)
	{
		this.r = value;
	}

//enh:end

}
