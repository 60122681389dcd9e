/*
 * Evaluates A2 + (A1 - A2) / (1 + x/a)^p + y0, which equals A1 + y0 at x = 0, and suggests x from
 * 0.1 to 80. The nested Type exposes the five float parameters to the persistence layer under ids
 * 0 to 4, reading them through getters and writing the fields directly. Static initialisation
 * builds $TYPE, registers each Field constant with it and validates it last, in textual order.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

public class LogisticV extends GrowthFunctionBase
{
	public LogisticV()
	{
		super();
	}

	/**
	 * Arguments replace the defaults A1 20, A2 15, a 1.5, p -0.05 and y0 0 through the setters.
	 */
	public LogisticV(float A1, float A2, float a, float p, float y0)
	{
		super();
		this.setA1(A1);
		this.setA2(A2);
		this.setA(a);
		this.setP(p);
		this.setY0(y0);
	}

	/**
	 * With the defaults, x = 0 gives 15 + 5/1 + 0 = 20. At x = 1.5 the base is 2 and 2^-0.05 ≈
	 * 0.966, giving 15 + 5.18 ≈ 20.18; a negative p makes the value grow with x. When 1 + x/a is
	 * negative and p is not a whole number, Math.pow returns NaN.
	 */
	@Override
	public float evaluateFloat(float x) 
	{
		return (float) (A2 + ((A1 - A2) / ( Math.pow((1 + (x / a)), p)) ) + y0 );
	}
	

	@Override
	public float getSuggestedXMin() 
	{
		return 0.1f;
	}

	@Override
	public float getSuggestedXMax() 
	{
		return 80f;
	}
	
//  ----------------------------------------------  PARAMETERS  ----------------------------------------------
	public float A1 = 20;
	public float A2 = 15;
	public float a = 1.5f;
	public float p = -0.05f;
	public float y0 = 0;

	public float getA1()
	{
		return this.A1;
	}

	public void setA1(float value)
	{
		this.A1 = value;
	}

	public float getA2()
	{
		return this.A2;
	}

	public void setA2(float value)
	{
		this.A2 = value;
	}

	public float getA()
	{
		return this.a;
	}

	public void setA(float value)
	{
		this.a = value;
	}

	public float getP()
	{
		return this.p;
	}

	public void setP(float value)
	{
		this.p = value;
	}

	public float getY0()
	{
		return this.y0;
	}

	public void setY0(float value)
	{
		this.y0 = value;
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
	 * Maps ids 0 to 4 onto A1, A2, a, p and y0. Each id must match its setFloat case, its getFloat
	 * case and its Field constant, and FIELD_COUNT counts the five.
	 */
	public static class Type extends SCOType
	{
		private static final int SUPER_FIELD_COUNT = 0;

		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 5;

		public Type(Class c, SCOType supertype)
		{
			super(c, supertype);
		}

		public Type(LogisticV representative, SCOType supertype)
		{
			super(representative, supertype);
		}

		Type(Class c)
		{
			super(c, SCOType.$TYPE);
		}

		// gives the outer class access to the protected addManagedField
		static SCOType.Field _addManagedField(LogisticV.Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField(name, modifiers, type, componentType, id);
		}

		@Override
		protected void setFloat(Object o, int id, float value)
		{
			// Writes the fields directly; any id outside 0 to 4 falls through to SCOType.
			switch (id)
			{
				case 0:
					((LogisticV) o).A1 = value;
					return;
				case 1:
					((LogisticV) o).A2 = value;
					return;
				case 2:
					((LogisticV) o).a = value;
					return;
				case 3:
					((LogisticV) o).p = value;
					return;
				case 4:
					((LogisticV) o).y0 = value;
					return;
			}
			super.setFloat(o, id, value);
		}

		@Override
		protected float getFloat(Object o, int id)
		{
			// Reads through the getters; other ids are answered by SCOType.
			switch (id)
			{
				case 0:
					return ((LogisticV) o).getA1();
				case 1:
					return ((LogisticV) o).getA2();
				case 2:
					return ((LogisticV) o).getA();
				case 3:
					return ((LogisticV) o).getP();
				case 4:
					return ((LogisticV) o).getY0();
			}
			return super.getFloat(o, id);
		}

		/**
		 * The returned object carries the field defaults, not any existing instance's values.
		 */
		@Override
		public Object newInstance()
		{
			return new LogisticV();
		}

	}

	
	/**
	 * Must run before the Field constants, because static initialisers run in textual order and
	 * addManagedField would otherwise be called on a null $TYPE.
	 */
	static
	{
		$TYPE = new Type(LogisticV.class);
	}

	/**
	 * SUPER_FIELD_COUNT is 0, so A1 takes id 0, matching case 0 in both switches.
	 */
	public static final SCOType.Field A1$FIELD = Type._addManagedField(LogisticV.$TYPE, "A1", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);

	public static final SCOType.Field A2$FIELD = Type._addManagedField(LogisticV.$TYPE, "A2", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);

	public static final SCOType.Field a$FIELD = Type._addManagedField(LogisticV.$TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);

	public static final SCOType.Field p$FIELD = Type._addManagedField(LogisticV.$TYPE, "p", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 3);

	/**
	 * y0 takes id 4, the last case handled by setFloat and getFloat.
	 */
	public static final SCOType.Field y0$FIELD = Type._addManagedField(LogisticV.$TYPE, "y0", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 4);

	/**
	 * Runs after all five registrations so that validate sees every field.
	 */
	static
	{
		$TYPE.validate();
	}

}
