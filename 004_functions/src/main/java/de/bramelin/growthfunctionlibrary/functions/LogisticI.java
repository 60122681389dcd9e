package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

/**
 * Logistic Function I adapted for GrowthFunctionLibrary.
 */
public class LogisticI extends GrowthFunctionBase
{
	/**
	 * Constructor for "Logistic Function I"
	 */
	public LogisticI()
	{
		super();
	}
	
	/**
	 * Constructor for "Logistic Function I"
	 * @param a1 asymptotic height of the function (as float)
	 * @param a2 inflection point on the non-parabolic side (as float)
	 * @param a width of the non-parabolic part (as float)
	 * @param p curvature (as float)
	 * @param c constant y-axis offset (as float)
	 * 
	 */
	public LogisticI(float a1, float a2, float a, float p, float c)
	{
		super();
		this.setA1(a1);
		this.setA2(a2);
		this.setA(a);
		this.setP(p);
		this.setC(c);
	}
	
	/*
	 * a1 asymptotic height of the function
	 * a2 inflection point on the non-parabolic side
	 * a width of the non-parabolic part
	 * p curvature
	 * c constant y-axis offset
	 */
	public float A1 = 20;
	/**
	 * The field names A1 and A2 must match the strings registered in the static block.
	 */
	public float A2 = 6;
	public float a = 12;
	public float p = -2.2f;
	public float c = 1;
	
	@Override
	public float evaluateFloat(float x) {
		// y = A2 + (A1 - A2) / (1 + (x/a)^p) + c. At x = a the power is 1, so the defaults give 6
		// + 14/2 + 1 = 14. With the negative default p, x = 0 gives an infinite power and y = A2 +
		// c = 7, and large x approaches A1 + c = 21. Negative x/a with non-integer p gives NaN. a
		// = 0 divides by zero.
		return (float) (A2 + (A1 - A2)/(1 + (Math.pow(x/a, p))) + c);
	}
	
	@Override
	public float getSuggestedXMin() {	
		return 0.1f;
	}
	
	@Override
	public float getSuggestedXMax() {
		return 80;
	}
	public static class Type extends SCOType
	{
		public Type (Class c, SCOType supertype)
		{super(c, supertype);}
		public Type (LogisticI c, SCOType supertype)
		{super(c, supertype);}
		
		Type (Class c)
		{super(c, SCOType.$TYPE);}
		
		/**
		 * 0 because GrowthFunctionBase registers no managed fields of its own.
		 */
		private static final int SUPER_FIELD_COUNT = 0;

		/**
		 * Five parameters are managed, with ids 0..4.
		 */
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 5;

		static SCOType.Field _addManagedField(Type t, String name, int modifiers, de.bramelin.reflect.Type type,
				de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField(name, modifiers, type, componentType, id);
		}

		@Override
		protected void setFloat (Object o, int id, float value)
		{
			// The case ids must match the static block: A1, A2, a, p and c are 0..4.
			switch(id)
			{
			case SUPER_FIELD_COUNT + 0:
				((LogisticI)o).A1 = (value);
				return;
			case SUPER_FIELD_COUNT + 1:
				((LogisticI)o).A2 = (value);
				return;
			case SUPER_FIELD_COUNT + 2:
				((LogisticI)o).a = (value);
				return;
			case SUPER_FIELD_COUNT + 3:
				((LogisticI)o).p = (value);
				return;
			case SUPER_FIELD_COUNT + 4:
				((LogisticI)o).c = (value);
				return;
			}
			// Ids not handled here are passed up to the supertype.
			super.setFloat (o, id, value);
			
		}
		
		@Override
		protected float getFloat (Object o, int id)
		{
			switch(id)
			{
			case SUPER_FIELD_COUNT + 0:
				return ((LogisticI)o).getA1 ();
			case SUPER_FIELD_COUNT + 1:
				return ((LogisticI)o).getA2 ();
			case SUPER_FIELD_COUNT + 2:
				return ((LogisticI)o).getA ();
			case SUPER_FIELD_COUNT + 3:
				return ((LogisticI)o).getP ();
			case SUPER_FIELD_COUNT + 4:
				return ((LogisticI)o).getC ();
			}
			return super.getFloat (o, id);
		}
		
		public Object newInstance () 
		{
			return new LogisticI ();
			
		}
	}
	//Overridden method
	@Override
	public ManageableType getManageableType ()
	{
		// setValues and dublicate copy parameters through this type.
		return $TYPE;
	}
	public static final Type $TYPE;
	
	public static final Type.Field A1$FIELD;
	public static final Type.Field A2$FIELD;
	public static final Type.Field a$FIELD;
	public static final Type.Field p$FIELD;
	public static final Type.Field c$FIELD;
	
	static 
	{
		{
			// The registration order and ids must stay in step with the setFloat and getFloat
			// switches.
			$TYPE = new Type(LogisticI.class);
			A1$FIELD = Type._addManagedField(
					$TYPE, "A1", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
			A2$FIELD = Type._addManagedField(
					$TYPE, "A2", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
			a$FIELD = Type._addManagedField(
					$TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
			p$FIELD = Type._addManagedField(
					$TYPE, "p", 8388609, de.bramelin.reflect.Type.FLOAT, null, 3);
			c$FIELD = Type._addManagedField(
					$TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, 4);
		}

		// validate must come after all five fields are added.
		$TYPE.validate();
	}
	public float getA1 ()
	{
		return A1;
	}
	public void setA1 (float value)
	{
		this.A1 = value;
	}
	public float getA2 ()
	{
		return A2;
	}
	public void setA2 (float value)
	{
		this.A2 = value;
	}
	public float getA ()
	{
		return a;
	}
	public void setA (float value)
	{
		this.a = value;
	}
	public float getP ()
	{
		return p;
	}
	public void setP (float value)
	{
		this.p = value;
	}
	public float getC ()
	{
		return c;
	}
	public void setC (float value)
	{
		this.c = value;
	}
	
}
