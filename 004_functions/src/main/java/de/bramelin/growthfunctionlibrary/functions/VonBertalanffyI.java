/*
 * Evaluates the von Bertalanffy curve wmax − (wmax − t0)·e^(r·x) with three float parameters and
 * exposes them to the persistence layer. The nested Type reads and writes wmax, t0 and r by ids 0
 * to 2. These ids match the order in which the static block registers the fields before validating
 * the shared $TYPE that getManageableType returns.
 */
package de.bramelin.growthfunctionlibrary.functions;

public class VonBertalanffyI extends GrowthFunctionBase
{
	public VonBertalanffyI()
	{	
	}
	
	/**
	 * Arguments pass through the setters after the field initializers have run, so they replace
	 * the defaults.
	 */
	public VonBertalanffyI(float wmax, float t0, float r)
	{
		setWmax(wmax);
		setT0(t0);
		setR(r);
	}
		
	
	//parameter
	public float wmax = 100;	// wmax range
    public float t0 = 90;		// t0 range
    /**
     * A negative r makes the exponential decay, so the curve moves from t0 toward wmax. With a
     * positive r it moves away from wmax without bound.
     */
    public float r = (float) -0.12;	// r range

	/**
	 * At x = 0 the exponential is 1, so the value equals t0 (90 with the defaults). At x = 60,
	 * e^(−7.2) ≈ 0.00075, giving about 99.99. r·x is multiplied in float before being widened for
	 * Math.exp.
	 */
	@Override
	public float evaluateFloat(float x) 
	{			
		// von Bertalanffy's Equation 
		return (float) (wmax-(wmax-t0)*Math.exp(r*x));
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
		
		public Type (VonBertalanffyI representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}
		
		Type (Class c)
		{
			super (c, de.bramelin.persistence.SCOType.$TYPE);
		}

		/**
		 * Static wrapper that lets the enclosing class's static block add fields to $TYPE.
		 */
		static de.bramelin.persistence.SCOType.Field _addManagedField (Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}
		
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			// Ids 0, 1 and 2 must match the static block's registration order; other ids fall
			// through to the superclass.
			switch (id)
			{
				case 0:
					((VonBertalanffyI) o).wmax = value;
					return;
				case 1:
					((VonBertalanffyI) o).t0 = value;
					return;
				case 2:
					((VonBertalanffyI) o).r = value;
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
					return ((VonBertalanffyI) o).getWmax ();
				case 1:
					return ((VonBertalanffyI) o).getT0 ();
				case 2:
					return ((VonBertalanffyI) o).getR ();
			}
			return super.getFloat (o, id);
		}
		
		public Object newInstance ()
		{
			// Uses the no-argument constructor, so the new object starts from the declared
			// defaults.
			return new VonBertalanffyI ();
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
		// Fields must be registered before validate; their ids run from SUPER_FIELD_COUNT + 0 to +
		// 2.
		$TYPE = new Type (VonBertalanffyI.class);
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
