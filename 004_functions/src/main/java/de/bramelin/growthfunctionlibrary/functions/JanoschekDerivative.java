/*
 * Computes the rate of change of the same four-parameter curve as Janoschek, that is its first
 * derivative with respect to age, and exposes the same four float parameters to the persistence
 * type system. Fields, defaults, ids and Type dispatch mirror Janoschek, but the two classes share
 * no state. A JanoschekDerivative must be given the same wmax, w0, c and m to describe the slope
 * of a particular Janoschek instance. setValues in the base class copies only between instances of
 * exactly the same class, so values cannot be copied from a Janoschek that way.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

/**
 * The Derivative of JanoschekEquation adapted for this GrowthFunctionLibrary.
 */
public class JanoschekDerivative extends GrowthFunctionBase
{
	/**
	 * Constructor for "Janoschek Derivative"
	 */
	public JanoschekDerivative()
	{
		super();
	}
	
	/**
	 * Constructor for "Janoschek Derivative" 
	 * @param Wmax Float Value
	 * @param W0 FloatValue
	 * @param c FloatValue
	 * @param m FloatValue
	 */
	public JanoschekDerivative(float Wmax, float W0, float c, float m)
	{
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
		// Derivative of wmax - (wmax - w0)·exp(-c·age^m), where the chain rule contributes
		// c·m·age^(m-1). With the defaults at age 10: 0.9 · 10^0.8 ≈ 5.68, times exp(-0.315) ≈
		// 0.729, gives about 4.14. For m below 1, an age of 0 makes pow return Infinity.
		return (float)((wmax - w0) * c * m * Math.pow(age, m-1.0) * Math.exp(-c * Math.pow(age, m)));
	}
	
	@Override
	public float getSuggestedXMin() {	
		// Plotting by default starts at 0.1, so the age-0 term age^(m-1) is not sampled.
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
		public Type (JanoschekDerivative c, SCOType supertype)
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
			// Each case id must equal the id given for the same field in the static block;
			// unmatched ids fall through to SCOType.
			switch(id)
			{
			case SUPER_FIELD_COUNT + 0:
				((JanoschekDerivative)o).wmax = (value);
				return;
			case SUPER_FIELD_COUNT + 1:
				((JanoschekDerivative)o).w0 = (value);
				return;
			case SUPER_FIELD_COUNT + 2:
				((JanoschekDerivative)o).c = (value);
				return;
			case SUPER_FIELD_COUNT + 3:
				((JanoschekDerivative)o).m = (value);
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
				return ((JanoschekDerivative)o).getWmax ();
			case SUPER_FIELD_COUNT + 1:
				return ((JanoschekDerivative)o).getW0 ();
			case SUPER_FIELD_COUNT + 2:
				return ((JanoschekDerivative)o).getC ();
			case SUPER_FIELD_COUNT + 3:
				return ((JanoschekDerivative)o).getM ();
			}
			return super.getFloat (o, id);
		}
		
		public Object newInstance () 
		{
			// Returns an instance holding the declared defaults, not a copy of any existing
			// values.
			return new JanoschekDerivative ();
			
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
			$TYPE = new Type(JanoschekDerivative.class);
			wmax$FIELD = Type._addManagedField(
					$TYPE, "wmax", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
			w0$FIELD = Type._addManagedField(
					$TYPE, "w0", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
			c$FIELD = Type._addManagedField(
					$TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
			m$FIELD = Type._addManagedField(
					$TYPE, "m", 8388609, de.bramelin.reflect.Type.FLOAT, null, 3);
		}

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
