/*
 * Evaluates the von Bertalanffy form wmax·(1 − e^(−k(x − t0))), which is zero at x = t0 and
 * approaches wmax as x grows when k is positive. The three float parameters are public fields. The
 * nested Type reads and writes them by ids 0 to 2 (wmax, k, t0), and the static block registers
 * them in that order and validates the shared $TYPE, which getManageableType returns.
 */
package de.bramelin.growthfunctionlibrary.functions;

public class VonBertalanffyII extends GrowthFunctionBase
{
	public VonBertalanffyII()
	{
	}

	/**
	 * Argument order is wmax, k, t0, unlike the wmax, t0, r order of VonBertalanffyI.
	 */
	public VonBertalanffyII(float wmax, float k, float t0)
	{
		setWmax (wmax);
		setK(k);
		setT0(t0);
	}

	//parameter
	public float wmax = 100;	// wmax range
    public float k = (float) 0.12;	// k range
    /**
     * A negative t0 places the zero point left of the suggested range, so the curve is already
     * positive at x = 0.
     */
    public float t0 = -5;		// t0 range

	/**
	 * With the defaults, x = 0 gives e^(−0.6) ≈ 0.549 and 100·0.451 ≈ 45.1. At x = 60 the
	 * exponential is e^(−7.8) ≈ 0.0004, leaving about 99.96. k = 0 yields 0 for every x.
	 */
	@Override
	public float evaluateFloat(float x) 
	{			
		// von Bertalanffy's Equation 
		return (float) (wmax*(1-Math.exp(-k*(x-t0))));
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
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 3;

		public Type (Class c, de.bramelin.persistence.SCOType supertype)
		{
			super (c, supertype);
		}
		
		public Type (VonBertalanffyII representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}
		
		Type (Class c)
		{
			super (c, de.bramelin.persistence.SCOType.$TYPE);
		}

		/**
		 * Static wrapper that lets the enclosing class's static block register fields on $TYPE.
		 */
		static de.bramelin.persistence.SCOType.Field _addManagedField (Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}
		
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			// Ids must follow the static block's order: 0 for wmax, 1 for k, 2 for t0. Anything
			// else goes to the superclass.
			switch (id)
			{
				case 0:
					((VonBertalanffyII) o).wmax = value;
					return;
				case 1:
					((VonBertalanffyII) o).k = value;
					return;
				case 2:
					((VonBertalanffyII) o).t0 = value;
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
					return ((VonBertalanffyII) o).getWmax ();
				case 1:
					return ((VonBertalanffyII) o).getK ();
				case 2:
					return ((VonBertalanffyII) o).getT0 ();
			}
			return super.getFloat (o, id);
		}
		
		/**
		 * The new object is built with the no-argument constructor and keeps the declared
		 * defaults.
		 */
		public Object newInstance ()
		{
			return new VonBertalanffyII ();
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
		// The three fields are registered in id order, and validate is called only after all of
		// them are added.
		$TYPE = new Type (VonBertalanffyII.class);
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
