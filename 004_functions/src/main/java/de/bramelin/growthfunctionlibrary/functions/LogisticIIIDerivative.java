/*
 * Evaluates K·r·q / (1 + q)^2 with q = (K/N0 - 1)·e^(-r·x), the x-derivative of the expression in
 * LogisticIII, and suggests x from 0 to 60. The nested Type exposes K, N0 and r to the persistence
 * layer as float ids 0 to 2. Static initialisation creates $TYPE, registers each Field constant
 * with it and then validates it.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

public class LogisticIIIDerivative extends GrowthFunctionBase
{
	public LogisticIIIDerivative()
	{
		super();
	}
	
	//K = Assymptote (may also be determined by initial size N0); r = max growth rate
	
	public LogisticIIIDerivative(float K, float N0, float r)
	{
		// The arguments that follow replace the defaults K 20, N0 5 and r 0.15 through the
		// setters.
		super();
		this.setK(K);
		this.setN0(N0);
		this.setR(r);
	}

	@Override
	public float evaluateFloat(float x) 
	{
		// This is the same q as in LogisticIII. N0 = 0 makes K/N0 infinite, or NaN when K is also
		// 0, rather than throwing.
		float q = (float) ( ((K/N0) - 1) * Math.exp(-r * x) );
		// The value peaks where q = 1, at K·r/4. With the defaults that is x = ln 3 / 0.15 ≈ 7.32
		// with value 0.75; at x = 0, q = 3 and the value is 20 · 0.15 · 3 / 16 = 0.5625.
		return (float) ( K * r * q / Math.pow(1 + q, 2) ); 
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
	 * Ids 0, 1 and 2 stand for K, N0 and r; the switch cases and the Field constants must use the
	 * same numbering.
	 */
	public static class Type extends SCOType
	{
		private static final int SUPER_FIELD_COUNT = 0;

		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 3;

		public Type(Class c, SCOType supertype)
		{
			super(c, supertype);
		}

		public Type(LogisticIIIDerivative representative, SCOType supertype)
		{
			super(representative, supertype);
		}

		Type(Class c)
		{
			super(c, SCOType.$TYPE);
		}

		// gives the outer class access to the protected addManagedField
		static SCOType.Field _addManagedField(LogisticIIIDerivative.Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField(name, modifiers, type, componentType, id);
		}

		@Override
		protected void setFloat(Object o, int id, float value)
		{
			// Assigns the fields directly; unmatched ids are forwarded to SCOType.
			switch (id)
			{
				case 0:
					((LogisticIIIDerivative) o).K = value;
					return;
				case 1:
					((LogisticIIIDerivative) o).N0 = value;
					return;
				case 2:
					((LogisticIIIDerivative) o).r = value;
					return;
			}
			super.setFloat(o, id, value);
		}

		@Override
		protected float getFloat(Object o, int id)
		{
			// Reads through the getters; unmatched ids are forwarded to SCOType.
			switch (id)
			{
				case 0:
					return ((LogisticIIIDerivative) o).getK();
				case 1:
					return ((LogisticIIIDerivative) o).getN0();
				case 2:
					return ((LogisticIIIDerivative) o).getR();
			}
			return super.getFloat(o, id);
		}

		/**
		 * Returns an object holding the default parameters.
		 */
		@Override
		public Object newInstance()
		{
			return new LogisticIIIDerivative();
		}

	}

	
	/**
	 * Has to run before the Field constants, which pass $TYPE to addManagedField and would meet
	 * null otherwise.
	 */
	static
	{
		$TYPE = new Type(LogisticIIIDerivative.class);
	}

	/**
	 * Registers K as float id 0, matching case 0 in both switches.
	 */
	public static final SCOType.Field K$FIELD = Type._addManagedField(LogisticIIIDerivative.$TYPE, "K", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);

	public static final SCOType.Field N0$FIELD = Type._addManagedField(LogisticIIIDerivative.$TYPE, "N0", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);

	public static final SCOType.Field r$FIELD = Type._addManagedField(LogisticIIIDerivative.$TYPE, "r", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);

	/**
	 * Runs after all three registrations, so validate sees the complete descriptor.
	 */
	static
	{
		$TYPE.validate();
	}


}
