/*
 * Evaluates K / (1 + (K/N0 - 1)·e^(-r·x)), which equals N0 at x = 0 and approaches K as x grows
 * when r is positive, and suggests x from 0 to 60. The nested Type exposes K, N0 and r to the
 * persistence layer as float ids 0 to 2. Static initialisation builds $TYPE, registers the Field
 * constants and then validates, in textual order.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

public class LogisticIII extends GrowthFunctionBase
{
	public LogisticIII()
	{
		super();
	}

	/**
	 * Arguments replace the defaults K 20, N0 5 and r 0.15 through the setters.
	 */
	public LogisticIII(float K, float N0, float r)
	{
		super();
		this.setK(K);
		this.setN0(N0);
		this.setR(r);
	}

	@Override
	public float evaluateFloat(float x) 
	{
		// K/N0 is float division, so N0 = 0 gives infinity (or NaN when K is also 0) instead of
		// throwing. The exponential factor makes q shrink toward 0 as r·x grows.
		float q = (float) ( ((K/N0) - 1) * Math.exp(-r * x) );
		// With the defaults at x = 0, q = (20/5 - 1) · 1 = 3 and the result is 20/4 = 5, which is
		// N0. At x = 20, q = 3e^-3 ≈ 0.149 and the value is about 17.4.
		return (float) ( K / (1 + q) ); 
	}

	@Override
	public float getSuggestedXMin() 
	{
		return 0f;
	}

	@Override
	public float getSuggestedXMax() 
	{
		return 60f;
	}
	
//  ----------------------------------------------  PARAMETERS  ----------------------------------------------
	public float K = 20;
	public float N0 = 5;
	public float r = 0.15f;

	public float getK()
	{
		return this.K;
	}

	public void setK(float value)
	{
		this.K = value;
	}

	public float getN0()
	{
		return this.N0;
	}

	public void setN0(float value)
	{
		this.N0 = value;
	}

	public float getR()
	{
		return this.r;
	}

	public void setR(float value)
	{
		this.r = value;
	}

	
//  ---------------------------------------------- PROPERTIES ----------------------------------------------
	@Override
	public ManageableType getManageableType() 
	{
		return $TYPE;
	}
	
//  ---------------------------------------------------------------------------  MAPPABLE ---------------------------------------------------------------------
	public static final Type $TYPE;

	/**
	 * Ids 0, 1 and 2 map onto K, N0 and r, in the order in which the Field constants register
	 * them.
	 */
	public static class Type extends SCOType
	{
		private static final int SUPER_FIELD_COUNT = 0;

		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 3;

		public Type(Class c, SCOType supertype)
		{
			super(c, supertype);
		}

		public Type(LogisticIII representative, SCOType supertype)
		{
			super(representative, supertype);
		}

		Type(Class c)
		{
			super(c, SCOType.$TYPE);
		}

		// gives the outer class access to the protected addManagedField
		static SCOType.Field _addManagedField(LogisticIII.Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField(name, modifiers, type, componentType, id);
		}

		@Override
		protected void setFloat(Object o, int id, float value)
		{
			// Writes the fields directly; other ids are handed to SCOType.
			switch (id)
			{
				case 0:
					((LogisticIII) o).K = value;
					return;
				case 1:
					((LogisticIII) o).N0 = value;
					return;
				case 2:
					((LogisticIII) o).r = value;
					return;
			}
			super.setFloat(o, id, value);
		}

		@Override
		protected float getFloat(Object o, int id)
		{
			// Reads through the getters; other ids are handed to SCOType.
			switch (id)
			{
				case 0:
					return ((LogisticIII) o).getK();
				case 1:
					return ((LogisticIII) o).getN0();
				case 2:
					return ((LogisticIII) o).getR();
			}
			return super.getFloat(o, id);
		}

		/**
		 * Returns an instance with the default K, N0 and r.
		 */
		@Override
		public Object newInstance()
		{
			return new LogisticIII();
		}

	}

	
	/**
	 * Must precede the Field constants, which would otherwise pass a null $TYPE to
	 * addManagedField.
	 */
	static
	{
		$TYPE = new Type(LogisticIII.class);
	}

	/**
	 * SUPER_FIELD_COUNT is 0, so K gets id 0, matching case 0 in setFloat and getFloat.
	 */
	public static final SCOType.Field K$FIELD = Type._addManagedField(LogisticIII.$TYPE, "K", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);

	public static final SCOType.Field N0$FIELD = Type._addManagedField(LogisticIII.$TYPE, "N0", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);

	public static final SCOType.Field r$FIELD = Type._addManagedField(LogisticIII.$TYPE, "r", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);

	/**
	 * Placed after every registration so that validate checks all three fields.
	 */
	static
	{
		$TYPE.validate();
	}

}
