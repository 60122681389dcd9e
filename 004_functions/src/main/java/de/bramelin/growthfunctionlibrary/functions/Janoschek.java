/*
 * Computes a four-parameter sigmoid growth curve from age and registers its four float parameters
 * with the persistence type system so instances can be copied and stored. evaluateFloat reads the
 * public fields wmax, w0, c and m, while the nested Type reads and writes the same fields by
 * numeric id. The static block binds each field name to that id. GrowthFunctionBase.setValues
 * walks the managed fields through this Type, so copying with dublicate depends on the ids in the
 * static block matching the switch cases.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

/**
 * The Janoschek Equation adapted for GrowthFunctionLibrary
 */
public class Janoschek extends GrowthFunctionBase
{
	/**
	 * Constructor for "Janoschek"
	 */
	public Janoschek()
	{
		super();
	}
	/**
	 * Constructor for "Janoschek"
	 * @param Wmax as float
	 * @param W0 as float
	 * @param c as float
	 * @param m as float
	 */
	public Janoschek(float Wmax, float W0, float c, float m)
	{
		// Values go through the setters and replace the field defaults, so the two constructors
		// give different starting parameters.
		super();
		this.setWmax(Wmax);
		this.setW0(W0);
		this.setC(c);
		this.setM(m);
	}
	
	public float wmax = 100; //asymptotic state
	public float w0 = 0; //state at age zero
	public float c = 0.005f; //growth rate and scaling
	public float m = 1.8f; //independent modifier
	
	@Override
	public float evaluateFloat(float age) 
	{
		// At age 0 the exponential is 1 and the result is w0, and as age grows it approaches wmax.
		// With the defaults at age 10: 10^1.8 ≈ 63.1, times 0.005 ≈ 0.315, exp(-0.315) ≈ 0.729, so
		// the result is 100 - 100·0.729 ≈ 27.1.
		return (float)(wmax - (wmax - w0) * Math.exp(-c * Math.pow(age, m)));
	}
	
	@Override
	public float getSuggestedXMin() {	
		// Without an explicit range, the base class plots from here to getSuggestedXMax.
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
		public Type (Janoschek c, SCOType supertype)
		{super(c, supertype);}
		
		Type (Class c)
		{super(c, SCOType.$TYPE);}
		
		private static final int SUPER_FIELD_COUNT = 0;

		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 4;

		static SCOType.Field _addManagedField(Type t, String name, int modifiers, de.bramelin.reflect.Type type,
				de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField(name, modifiers, type, componentType, id);
		}

		@Override
		protected void setFloat (Object o, int id, float value)
		{
			// Ids 0 to 3 must match the ids passed to _addManagedField in the static block; any
			// other id is passed on to SCOType.
			switch(id)
			{
			case SUPER_FIELD_COUNT + 0:
				((Janoschek)o).wmax = (value);
				return;
			case SUPER_FIELD_COUNT + 1:
				((Janoschek)o).w0 = (value);
				return;
			case SUPER_FIELD_COUNT + 2:
				((Janoschek)o).c = (value);
				return;
			case SUPER_FIELD_COUNT + 3:
				((Janoschek)o).m = (value);
				return;
			}
			super.setFloat (o, id, value);
			
		}
		
		@Override
		protected float getFloat (Object o, int id)
		{
			switch(id)
			{
			case SUPER_FIELD_COUNT + 0:
				return ((Janoschek)o).getWmax ();
			case SUPER_FIELD_COUNT + 1:
				return ((Janoschek)o).getW0 ();
			case SUPER_FIELD_COUNT + 2:
				return ((Janoschek)o).getC ();
			case SUPER_FIELD_COUNT + 3:
				return ((Janoschek)o).getM ();
			}
			return super.getFloat (o, id);
		}
		
		public Object newInstance () 
		{
			return new Janoschek ();
			
		}
	}
	//Overridden method
	@Override
	public ManageableType getManageableType ()
	{
		return $TYPE;
	}
	public static final Type $TYPE;
	
	public static final Type.Field wmax$FIELD;
	public static final Type.Field w0$FIELD;
	public static final Type.Field c$FIELD;
	public static final Type.Field m$FIELD;
	
	static 
	{
		{
			$TYPE = new Type(Janoschek.class);
			wmax$FIELD = Type._addManagedField(
				$TYPE, "wmax", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
			w0$FIELD = Type._addManagedField(
					$TYPE, "w0", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
			c$FIELD = Type._addManagedField(
					$TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
			m$FIELD = Type._addManagedField(
					$TYPE, "m", 8388609, de.bramelin.reflect.Type.FLOAT, null, 3);
		}

		// Runs only after all four fields are registered.
		$TYPE.validate();
	}
	public float getWmax ()
	{
		return wmax;
	}
	public void setWmax (float value)
	{
		this.wmax = value;
	}
	public float getW0 ()
	{
		return w0;
	}
	public void setW0 (float value)
	{
		this.w0 = value;
	}
	public float getC ()
	{
		return c;
	}
	public void setC (float value)
	{
		this.c = value;
	}
	public float getM ()
	{
		return m;
	}
	public void setM (float value)
	{
		this.m = value;
	}
	
}
