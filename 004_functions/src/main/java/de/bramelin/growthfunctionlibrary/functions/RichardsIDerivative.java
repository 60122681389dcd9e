package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.SCOType;

/**
 * First derivative of RichardsI with the same parameters: k*wmax*e / (1 + v*e)^(1/v + 1), where e
 * = exp(-k*(x - tm)). For any v the maximum is at x = tm.
 */
public class RichardsIDerivative extends GrowthFunctionBase
{

	public RichardsIDerivative()
	{

	}
	
	public RichardsIDerivative(float wmax, float v, float k, float tm)
	{
		setWmax(wmax);
		setV(v);
		setK(k);
		setTm(tm);
	}
	
	public float wmax = 100;	//asymptote
	
	public float v = 1;			//>0
	
	public float k = 0.15f;
	
	public float tm = 25;

	@Override
	public float evaluateFloat(float x)
	{
		float e = (float)Math.exp(-k * (x - tm));

		// The exponent must stay exactly one above that of RichardsI. With the defaults at x = tm,
		// e = 1 and the rate is 0.15 * 100 / 2^2 = 3.75, the peak. v = 0 gives NaN, as in
		// RichardsI.
		return (float)((k * wmax * e ) / Math.pow(1. + v * e, (1. / v) + 1.));
	}

	@Override
	public float getSuggestedXMin()
	{
		return 0;
	}

	@Override
	public float getSuggestedXMax()
	{
		return 80;
	}

//enh:insert getManageableType

	public static class Type extends de.bramelin.persistence.SCOType
	{
		/**
		 * Ids start at 0 because no supertype fields are counted. The ids 0..3 must match the
		 * cases in setFloat and getFloat.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 4;

		
		public Type (Class representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}

		
		public Type (RichardsIDerivative representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}

		
		Type (Class representative)
		{
			super (representative, de.bramelin.persistence.SCOType.$TYPE);
		}

		
		static SCOType.Field _addManagedField (Type type, String name, int modifiers, de.bramelin.reflect.Type fieldType, de.bramelin.reflect.Type componentType, int id)
		{
			return type.addManagedField (name, modifiers, fieldType, componentType, id);
		}

		
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			// Ids not listed here go to the supertype.
			switch (id)
			{
				case 0:
					((RichardsIDerivative) o).wmax = value;
					return;
				case 1:
					((RichardsIDerivative) o).v = value;
					return;
				case 2:
					((RichardsIDerivative) o).k = value;
					return;
				case 3:
					((RichardsIDerivative) o).tm = value;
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
					return ((RichardsIDerivative) o).getWmax ();
				case 1:
					return ((RichardsIDerivative) o).getV ();
				case 2:
					return ((RichardsIDerivative) o).getK ();
				case 3:
					return ((RichardsIDerivative) o).getTm ();
			}
			return super.getFloat (o, id);
		}

		
		public Object newInstance ()
		{
			// Uses the no-argument constructor, so the new instance holds the default parameters.
			return new RichardsIDerivative ();
		}
	}

	
	@Override
	public de.bramelin.persistence.ManageableType getManageableType ()
	{
		return $TYPE;
	}

	
	/**
	 * $TYPE must be created before the field constants below. Static initializers run in text
	 * order, and each of those constants registers on it.
	 */
	public static final Type $TYPE = new Type (RichardsIDerivative.class);
	/**
	 * The last argument is the id handled by setFloat and getFloat.
	 */
	public static final SCOType.Field wmax$FIELD = Type._addManagedField ($TYPE, "wmax", 0x800001 /* mod=wide|public */, de.bramelin.reflect.Type.FLOAT, null, 0);
	public static final SCOType.Field v$FIELD = Type._addManagedField ($TYPE, "v", 0x800001 /* mod=wide|public */, de.bramelin.reflect.Type.FLOAT, null, 1);
	public static final SCOType.Field k$FIELD = Type._addManagedField ($TYPE, "k", 0x800001 /* mod=wide|public */, de.bramelin.reflect.Type.FLOAT, null, 2);
	public static final SCOType.Field tm$FIELD = Type._addManagedField ($TYPE, "tm", 0x800001 /* mod=wide|public */, de.bramelin.reflect.Type.FLOAT, null, 3);

	static
	{
		// This runs only after all four fields are registered.
		$TYPE.validate ();
	}

	
// enh:field getter setter 
	
	
	/**
	 * Returns the value of the <code>wmax</code> field.
	 * 
	 * @return value of the <code>wmax</code> field
	 */
	public float getWmax ()
	{
		return wmax;
	}


	/**
	 * Sets the <code>wmax</code> field to the specified value.
	 * 
	 * @param value
	 *            the new value of the field
	 */
	public void setWmax (float value)
	{
		this.wmax = value;
	}


	/**
	 * Returns the value of the <code>v</code> field.
	 * 
	 * @return value of the <code>v</code> field
	 */
	public float getV ()
	{
		return v;
	}


	/**
	 * Sets the <code>v</code> field to the specified value.
	 * 
	 * @param value
	 *            the new value of the field
	 */
	public void setV (float value)
	{
		this.v = value;
	}


	/**
	 * Returns the value of the <code>k</code> field.
	 * 
	 * @return value of the <code>k</code> field
	 */
	public float getK ()
	{
		return k;
	}


	/**
	 * Sets the <code>k</code> field to the specified value.
	 * 
	 * @param value
	 *            the new value of the field
	 */
	public void setK (float value)
	{
		this.k = value;
	}


	/**
	 * Returns the value of the <code>tm</code> field.
	 * 
	 * @return value of the <code>tm</code> field
	 */
	public float getTm ()
	{
		return tm;
	}


	/**
	 * Sets the <code>tm</code> field to the specified value.
	 * 
	 * @param value
	 *            the new value of the field
	 */
	public void setTm (float value)
	{
		this.tm = value;
	}


//enh:end
	
}
