package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.SCOType;

/**
 * First derivative of RichardsII with the same parameters: (wmax*b*c/m)*e / (1 + b*e)^(1/m + 1),
 * where e = exp(-c*x). The maximum is where b*e = m, that is at x = ln(b/m)/c.
 */
public class RichardsIIDerivative extends GrowthFunctionBase
{
	public RichardsIIDerivative()
	{

	}
	
	public RichardsIIDerivative(float wmax, float b, float c, float m)
	{
		setWmax(wmax);
		setB(b);
		setC(c);
		setM(m);
	}
	
	public float wmax = 100;//asymptote
	public float b = 20;
	public float c = 0.12f;
	public float m = 2;//>0

	@Override
	public float evaluateFloat(float x)
	{
		float expPart = (float)Math.exp(-c*x);
		// With the defaults at x = 0, 100*20*0.12/2 = 120, and dividing by 21^1.5 ≈ 96.2 gives ≈
		// 1.25. The peak lies at ln(10)/0.12 ≈ 19.2. With m = 0 the float factor wmax*b*c/m is
		// infinite, giving NaN wherever 1 + b*expPart exceeds 1.
		return (float)((wmax * b * c / m * expPart) / Math.pow(1.0 + b * expPart, (1.0 / m) + 1.0));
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

		
		public Type (RichardsIIDerivative representative, de.bramelin.persistence.SCOType supertype)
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
					((RichardsIIDerivative) o).wmax = value;
					return;
				case 1:
					((RichardsIIDerivative) o).b = value;
					return;
				case 2:
					((RichardsIIDerivative) o).c = value;
					return;
				case 3:
					((RichardsIIDerivative) o).m = value;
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
					return ((RichardsIIDerivative) o).getWmax ();
				case 1:
					return ((RichardsIIDerivative) o).getB ();
				case 2:
					return ((RichardsIIDerivative) o).getC ();
				case 3:
					return ((RichardsIIDerivative) o).getM ();
			}
			return super.getFloat (o, id);
		}

		
		public Object newInstance ()
		{
			// Uses the no-argument constructor, so the new instance holds the default parameters.
			return new RichardsIIDerivative ();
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
	public static final Type $TYPE = new Type (RichardsIIDerivative.class);
	/**
	 * The last argument is the id handled by setFloat and getFloat.
	 */
	public static final SCOType.Field wmax$FIELD = Type._addManagedField ($TYPE, "wmax", 0x800001 /* mod=wide|public */, de.bramelin.reflect.Type.FLOAT, null, 0);
	public static final SCOType.Field b$FIELD = Type._addManagedField ($TYPE, "b", 0x800001 /* mod=wide|public */, de.bramelin.reflect.Type.FLOAT, null, 1);
	public static final SCOType.Field c$FIELD = Type._addManagedField ($TYPE, "c", 0x800001 /* mod=wide|public */, de.bramelin.reflect.Type.FLOAT, null, 2);
	public static final SCOType.Field m$FIELD = Type._addManagedField ($TYPE, "m", 0x800001 /* mod=wide|public */, de.bramelin.reflect.Type.FLOAT, null, 3);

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
	 * Returns the value of the <code>b</code> field.
	 * 
	 * @return value of the <code>b</code> field
	 */
	public float getB ()
	{
		return b;
	}


	/**
	 * Sets the <code>b</code> field to the specified value.
	 * 
	 * @param value
	 *            the new value of the field
	 */
	public void setB (float value)
	{
		this.b = value;
	}


	/**
	 * Returns the value of the <code>c</code> field.
	 * 
	 * @return value of the <code>c</code> field
	 */
	public float getC ()
	{
		return c;
	}


	/**
	 * Sets the <code>c</code> field to the specified value.
	 * 
	 * @param value
	 *            the new value of the field
	 */
	public void setC (float value)
	{
		this.c = value;
	}


	/**
	 * Returns the value of the <code>m</code> field.
	 * 
	 * @return value of the <code>m</code> field
	 */
	public float getM ()
	{
		return m;
	}


	/**
	 * Sets the <code>m</code> field to the specified value.
	 * 
	 * @param value
	 *            the new value of the field
	 */
	public void setM (float value)
	{
		this.m = value;
	}


//enh:end
}
