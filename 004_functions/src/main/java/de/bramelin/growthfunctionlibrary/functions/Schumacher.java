package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.SCOType;

/**
 * Schumacher curve a0 * exp(-a1 / x). For a1 > 0 and x > 0 it rises from 0 toward a0 as x grows.
 */
public class Schumacher extends GrowthFunctionBase
{
	public Schumacher()
	{
		
	}
	
	public Schumacher(float a0, float a1)
	{
		setA0(a0);
		setA1(a1);
	}
	
	public float a0 = 100;
	public float a1 = 20;

	@Override
	public float evaluateFloat(float x)
	{
		// -a1/x is a float division. At x = 0 it is -infinity for a1 > 0, so the result is 0; with
		// a1 = 0 as well, the result is NaN. With the defaults, x = 20 gives 100 * e^-1 ≈ 36.8.
		return (float)(a0 * Math.exp(-a1/x));
	}

	@Override
	public float getSuggestedXMin()
	{
		// At x = 1 the defaults give only 100 * e^-20 ≈ 2.1e-7.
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

		
		public Type (Schumacher representative, de.bramelin.persistence.SCOType supertype)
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
					((Schumacher) o).a0 = value;
					return;
				case 1:
					((Schumacher) o).a1 = value;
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
					return ((Schumacher) o).getA0 ();
				case 1:
					return ((Schumacher) o).getA1 ();
			}
			return super.getFloat (o, id);
		}

		
		public Object newInstance ()
		{
			// Uses the no-argument constructor, so the new instance holds the default parameters.
			return new Schumacher ();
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
	public static final Type $TYPE = new Type (Schumacher.class);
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
