/*
 * Evaluates, for a float x, the expression -((A1 - A2)·p/a)·(x/a)^(p-1) / (1 + (x/a)^p)^2 from
 * public float parameters, and suggests plotting it for x from 0.1 to 80. The nested Type
 * describes the five floats to the persistence layer by numeric id, and its switch statements read
 * and write them. Static initialisation runs top to bottom: $TYPE is built first, then each Field
 * constant registers one parameter with it, then validate checks the finished descriptor.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

public class LogisticIDerivative extends GrowthFunctionBase
{
	public LogisticIDerivative()
	{
		super();
	}

	/**
	 * Each argument replaces its field default (A1 20, A2 6, a 12, p -2.2, c 1) through the
	 * matching setter; the no-argument constructor keeps the defaults.
	 */
	public LogisticIDerivative(float A1, float A2, float a, float p, float c)
	{
		super();
		this.setA1(A1);
		this.setA2(A2);
		this.setA(a);
		this.setP(p);
		this.setC(c);
	}

	/**
	 * Math.pow works in double and the result is narrowed to float. With the defaults at x = 12,
	 * x/a is 1, so both powers are 1 and the denominator is 4, giving -(14 · -2.2 / 12) / 4 ≈
	 * 0.642. At x = 0 with the default p, both powers are infinite and the quotient is NaN.
	 */
	@Override
	public float evaluateFloat(float x) 
	{
		return (float) ( -((A1 - A2) * p/a) * Math.pow(x/a, p-1)/Math.pow(1+Math.pow(x/a, p), 2) );
		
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
	public float A2 = 6;
	public float a = 12;
	public float p = -2.2f;
	public float c = 1;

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
	 * Maps ids 0 to 4 onto A1, A2, a, p and c, in the order the Field constants below register
	 * them. An id, its setFloat and getFloat cases and its Field constant must agree, and
	 * FIELD_COUNT counts them.
	 */
	public static class Type extends SCOType
	{
		private static final int SUPER_FIELD_COUNT = 0;

		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 5;

		public Type(Class c, SCOType supertype)
		{
			super(c, supertype);
		}

		public Type(LogisticIDerivative representative, SCOType supertype)
		{
			super(representative, supertype);
		}

		Type(Class c)
		{
			super(c, SCOType.$TYPE);
		}

		// gives the outer class access to the protected addManagedField
		static SCOType.Field _addManagedField(LogisticIDerivative.Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField(name, modifiers, type, componentType, id);
		}

		@Override
		protected void setFloat(Object o, int id, float value)
		{
			// Assigns the field directly rather than calling the setter; any id outside 0 to 4
			// falls through to the SCOType handling.
			switch (id)
			{
				case 0:
					((LogisticIDerivative) o).A1 = value;
					return;
				case 1:
					((LogisticIDerivative) o).A2 = value;
					return;
				case 2:
					((LogisticIDerivative) o).a = value;
					return;
				case 3:
					((LogisticIDerivative) o).p = value;
					return;
				case 4:
					((LogisticIDerivative) o).c = value;
					return;
			}
			super.setFloat(o, id, value);
		}

		@Override
		protected float getFloat(Object o, int id)
		{
			// Reads through the getters; any other id is answered by SCOType.
			switch (id)
			{
				case 0:
					return ((LogisticIDerivative) o).getA1();
				case 1:
					return ((LogisticIDerivative) o).getA2();
				case 2:
					return ((LogisticIDerivative) o).getA();
				case 3:
					return ((LogisticIDerivative) o).getP();
				case 4:
					return ((LogisticIDerivative) o).getC();
			}
			return super.getFloat(o, id);
		}

		/**
		 * The new object carries the field defaults, not the values of any existing instance.
		 */
		@Override
		public Object newInstance()
		{
			return new LogisticIDerivative();
		}

	}

	
	/**
	 * Must run before the Field constants below, because Java runs static initialisers in textual
	 * order. Otherwise _addManagedField would call addManagedField on a null $TYPE and throw
	 * NullPointerException.
	 */
	static
	{
		$TYPE = new Type(LogisticIDerivative.class);
	}

	/**
	 * SUPER_FIELD_COUNT is 0, so A1 gets id 0, the same id as case 0 in setFloat and getFloat.
	 */
	public static final SCOType.Field A1$FIELD = Type._addManagedField(LogisticIDerivative.$TYPE, "A1", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);

	public static final SCOType.Field A2$FIELD = Type._addManagedField(LogisticIDerivative.$TYPE, "A2", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);

	public static final SCOType.Field a$FIELD = Type._addManagedField(LogisticIDerivative.$TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);

	public static final SCOType.Field p$FIELD = Type._addManagedField(LogisticIDerivative.$TYPE, "p", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 3);

	public static final SCOType.Field c$FIELD = Type._addManagedField(LogisticIDerivative.$TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 4);

	/**
	 * Placed last so that validate sees all five registered fields.
	 */
	static
	{
		$TYPE.validate();
	}

}
