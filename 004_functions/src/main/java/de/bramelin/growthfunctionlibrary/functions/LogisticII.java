/*
 * Evaluates a / (1 + e^(b - c·x)), an S-shaped curve that climbs from near 0 toward a when a and c
 * are positive, and suggests x from 0 to 60. The three public float parameters are exposed to the
 * persistence layer by the nested Type under ids 0 to 2. Static initialisation builds $TYPE,
 * registers the three Field constants with it and validates it, in that order.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

public class LogisticII extends GrowthFunctionBase
{
	public LogisticII()
	{
		super();
	}

	/**
	 * Arguments replace the defaults a 20, b 4 and c 0.15 through the setters.
	 */
	public LogisticII(float a, float b, float c)
	{
		super();
		this.setA(a);
		this.setB(b);
		this.setC(c);
	}

	/**
	 * With the defaults, x = 0 gives 20 / (1 + e^4) ≈ 0.36, and x = b/c ≈ 26.7 makes the exponent
	 * 0, giving a/2 = 10. When b - c·x is very large, Math.exp overflows to infinity and the
	 * result is 0 rather than an exception.
	 */
	@Override
	public float evaluateFloat(float x) 
	{
		return (float) ( a / (1 + Math.exp(b - c*x)) );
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
	 * Maps ids 0, 1 and 2 onto a, b and c. Each id has to match both switch cases and the Field
	 * constant that registers it.
	 */
	public static class Type extends SCOType
	{
		private static final int SUPER_FIELD_COUNT = 0;

		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 3;

		public Type(Class c, SCOType supertype)
		{
			super(c, supertype);
		}

		public Type(LogisticII representative, SCOType supertype)
		{
			super(representative, supertype);
		}

		Type(Class c)
		{
			super(c, SCOType.$TYPE);
		}

		// gives the outer class access to the protected addManagedField
		static SCOType.Field _addManagedField(LogisticII.Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField(name, modifiers, type, componentType, id);
		}

		@Override
		protected void setFloat(Object o, int id, float value)
		{
			// Writes the fields directly; other ids go to SCOType.
			switch (id)
			{
				case 0:
					((LogisticII) o).a = value;
					return;
				case 1:
					((LogisticII) o).b = value;
					return;
				case 2:
					((LogisticII) o).c = value;
					return;
			}
			super.setFloat(o, id, value);
		}

		/**
		 * Reads through the getters; unknown ids are answered by SCOType.
		 */
		@Override
		protected float getFloat(Object o, int id)
		{
			switch (id)
			{
				case 0:
					return ((LogisticII) o).getA();
				case 1:
					return ((LogisticII) o).getB();
				case 2:
					return ((LogisticII) o).getC();
			}
			return super.getFloat(o, id);
		}

		/**
		 * Returns an instance holding the default parameters.
		 */
		@Override
		public Object newInstance()
		{
			return new LogisticII();
		}

	}

	
	/**
	 * Must precede the Field constants, which pass $TYPE to addManagedField and would receive null
	 * if this block ran later.
	 */
	static
	{
		$TYPE = new Type(LogisticII.class);
	}

	public static final SCOType.Field a$FIELD = Type._addManagedField(LogisticII.$TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);

	public static final SCOType.Field b$FIELD = Type._addManagedField(LogisticII.$TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);

	public static final SCOType.Field c$FIELD = Type._addManagedField(LogisticII.$TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);

	/**
	 * Runs only after all three fields are registered.
	 */
	static
	{
		$TYPE.validate();
	}

}
