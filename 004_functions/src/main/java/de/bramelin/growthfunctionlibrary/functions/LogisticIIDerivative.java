/*
 * Evaluates a·c·e / (1 + e)^2 with e = exp(b - c·x), the x-derivative of the expression in
 * LogisticII, and suggests x from 0 to 60. The nested Type exposes a, b and c to the persistence
 * layer as float ids 0 to 2. Static initialisation creates $TYPE, registers the Field constants
 * with it and only then validates it.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

public class LogisticIIDerivative extends GrowthFunctionBase
{
	public LogisticIIDerivative()
	{
		super();
	}

	/**
	 * Arguments overwrite the defaults a 20, b 4 and c 0.15 via the setters.
	 */
	public LogisticIIDerivative(float a, float b, float c)
	{
		super();
		this.setA(a);
		this.setB(b);
		this.setC(c);
	}

	@Override
	public float evaluateFloat(float x) 
	{
		// e is narrowed to float before it is reused. For b - c·x above about 88 it becomes
		// infinity, and the quotient below becomes infinity over infinity, which is NaN.
		float e = (float) Math.exp(b - c*x);
		// With the defaults, the peak is at x = b/c ≈ 26.7, where e = 1 and the value is 20 · 0.15
		// / 4 = 0.75. At x = 0, e ≈ 54.6 and the value is about 0.053.
		return (float) ( a*c*e / Math.pow(1 + e, 2) );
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
	public float a = 20;
	public float b = 4;
	public float c = 0.15f;

	public float getA()
	{
		return this.a;
	}

	public void setA(float value)
	{
		this.a = value;
	}

	public float getB()
	{
		return this.b;
	}

	public void setB(float value)
	{
		this.b = value;
	}

	public float getC()
	{
		return this.c;
	}

	public void setC(float value)
	{
		this.c = value;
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
	 * Ids 0, 1 and 2 stand for a, b and c, in the same order as the Field constants below.
	 */
	public static class Type extends SCOType
	{
		private static final int SUPER_FIELD_COUNT = 0;

		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 3;

		public Type(Class c, SCOType supertype)
		{
			super(c, supertype);
		}

		public Type(LogisticIIDerivative representative, SCOType supertype)
		{
			super(representative, supertype);
		}

		Type(Class c)
		{
			super(c, SCOType.$TYPE);
		}

		// gives the outer class access to the protected addManagedField
		static SCOType.Field _addManagedField(LogisticIIDerivative.Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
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
					((LogisticIIDerivative) o).a = value;
					return;
				case 1:
					((LogisticIIDerivative) o).b = value;
					return;
				case 2:
					((LogisticIIDerivative) o).c = value;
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
					return ((LogisticIIDerivative) o).getA();
				case 1:
					return ((LogisticIIDerivative) o).getB();
				case 2:
					return ((LogisticIIDerivative) o).getC();
			}
			return super.getFloat(o, id);
		}

		/**
		 * Returns an instance carrying the default parameter values.
		 */
		@Override
		public Object newInstance()
		{
			return new LogisticIIDerivative();
		}

	}

	
	/**
	 * Has to come before the Field constants so that $TYPE is not null when they register with it.
	 */
	static
	{
		$TYPE = new Type(LogisticIIDerivative.class);
	}

	/**
	 * Registers a as float id 0, which matches case 0 in both switches.
	 */
	public static final SCOType.Field a$FIELD = Type._addManagedField(LogisticIIDerivative.$TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);

	public static final SCOType.Field b$FIELD = Type._addManagedField(LogisticIIDerivative.$TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);

	public static final SCOType.Field c$FIELD = Type._addManagedField(LogisticIIDerivative.$TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);

	/**
	 * Runs after all three registrations so that validate sees the full field set.
	 */
	static
	{
		$TYPE.validate();
	}

}
