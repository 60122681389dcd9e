package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.SCOType;

/**
 * First derivative of Schumacher: a0*a1*exp(-a1/x) / x^2. For a1 > 0 the maximum is at x = a1/2.
 */
public class SchumacherDerivative extends GrowthFunctionBase
{
	public SchumacherDerivative()
	{
		
	}
	
	public SchumacherDerivative(float a0, float a1)
	{
		setA0(a0);
		setA1(a1);
	}
	
	public float a0 = 100;
	public float a1 = 20;

	@Override
	public float evaluateFloat(float x)
	{
		// At x = 0 the exponential is 0 and x*x is 0, so the result is NaN. With the defaults the
		// peak at x = 10 is 2000 * e^-2 / 100 ≈ 2.71, and x = 20 gives 2000 * e^-1 / 400 ≈ 1.84.
		return (float)(a0 * a1 * Math.exp(-a1/x) / (x*x));
	}

	@Override
	public float getSuggestedXMin()
	{
		// x = 0 lies outside this range; there evaluateFloat returns NaN.
		return 1;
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
		 * Ids start at 0 because no supertype fields are counted. The ids 0 and 1 must match the
		 * cases in setFloat and getFloat.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 2;

		
		public Type (Class representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}

		
		public Type (SchumacherDerivative representative, de.bramelin.persistence.SCOType supertype)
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
			switch (id)
			{
				case 0:
					((SchumacherDerivative) o).a0 = value;
					return;
				case 1:
					((SchumacherDerivative) o).a1 = value;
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
					return ((SchumacherDerivative) o).getA0 ();
				case 1:
					return ((SchumacherDerivative) o).getA1 ();
			}
			return super.getFloat (o, id);
		}

		
		public Object newInstance ()
		{
			// Uses the no-argument constructor, so the new instance holds the default parameters.
			return new SchumacherDerivative ();
		}
	}

	
	@Override
	public de.bramelin.persistence.ManageableType getManageableType ()
	{
		return $TYPE;
	}

	
	/**
	 * $TYPE must be created before the field constants below, which register on it in text order.
	 */
	public static final Type $TYPE = new Type (SchumacherDerivative.class);
	public static final SCOType.Field a0$FIELD = Type._addManagedField ($TYPE, "a0", 0x800001 /* mod=wide|public */, de.bramelin.reflect.Type.FLOAT, null, 0);
	public static final SCOType.Field a1$FIELD = Type._addManagedField ($TYPE, "a1", 0x800001 /* mod=wide|public */, de.bramelin.reflect.Type.FLOAT, null, 1);

	static
	{
		// This runs only after both fields are registered.
		$TYPE.validate ();
	}

	
// enh:field getter setter 
	
	
	/**
	 * Returns the value of the <code>a0</code> field.
	 * 
	 * @return value of the <code>a0</code> field
	 */
	public float getA0 ()
	{
		return a0;
	}


	/**
	 * Sets the <code>a0</code> field to the specified value.
	 * 
	 * @param value
	 *            the new value of the field
	 */
	public void setA0 (float value)
	{
		this.a0 = value;
	}


	/**
	 * Returns the value of the <code>a1</code> field.
	 * 
	 * @return value of the <code>a1</code> field
	 */
	public float getA1 ()
	{
		return a1;
	}


	/**
	 * Sets the <code>a1</code> field to the specified value.
	 * 
	 * @param value
	 *            the new value of the field
	 */
	public void setA1 (float value)
	{
		this.a1 = value;
	}


//enh:end
}
