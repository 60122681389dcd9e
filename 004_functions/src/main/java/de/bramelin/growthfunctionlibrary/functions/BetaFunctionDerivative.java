/*
 * Returns the rate cm·((te − x)/(te − tm))·(x/tm)^(tm/(te − tm)) for 0 < x < te and 0 elsewhere.
 * cm is the rate at x = tm, because the power term equals 1 there. With the defaults (wmax 100, te
 * 60, tm 30) it equals the slope of BetaFunction's curve, for example 2.5 at x = 30. The nested
 * Type and the static blocks expose wmax, te and tm under ids 0–2.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

public class BetaFunctionDerivative extends GrowthFunctionBase {

	public float wmax = 100f;
	public float te = 60f;
	public float tm = 30f;
	
	
	@Override
	public float getSuggestedXMin(){
		return 0f;
	}
	
	
	@Override
	public float getSuggestedXMax(){
		return 65f;
	}
	
	
	/**
	 * The guard returns 0 for x ≤ 0 and x ≥ te, so the rate stops at te instead of turning
	 * negative, and x/tm is never raised to a power when x is non-positive.
	 */
	@Override
	public float evaluateFloat(float x) {

		if(x <= 0 || x >= te){
			return 0f;
		}
		
		// Recomputed on every call from the current fields. With the defaults: (120 − 30)/(60·30)
		// = 0.05 and (30/60)^1 = 0.5, so cm = 100·0.05·0.5 = 2.5.
		final float cm=(float) (wmax * ((2d*te - tm)/(te*(te - tm))) * Math.pow(tm/te,tm/(te-tm)));
		// Example at x = 15: 2.5·(45/30)·(15/30)^1 = 1.875.
		return (float) (cm * ((te - x)/(te - tm)) * Math.pow(x/tm,tm/(te-tm)));
	}
	

	
//	Persistence Capable Type Definition ------------------------------------------------------------------

	// default
	public BetaFunctionDerivative () {}

	// Field Constructor
	public BetaFunctionDerivative (float wmax, float te, float tm)
	{
		this.setWmax(wmax);
		this.setTe(te);
		this.setTm(tm);
	}

	@Override
	public ManageableType getManageableType()
	{
		return $TYPE;
	}

	//Enhancing ---------------------------------------------------------------------------------------------------
	
	public static class Type extends SCOType {
		
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 3;
		
		public Type (Class c, SCOType superType) {
			super (c, superType);
		}

		public Type (BetaFunctionDerivative prototype, SCOType superType)
		{
			super (prototype, superType);
		}
		
		Type (Class c) {
			super (c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (BetaFunctionDerivative.Type t, String name, int modifiers,
				de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}

		/**
		 * Ids 0–2 set wmax, te and tm directly; other ids are handled by SCOType.
		 */
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			switch (id) {
				case 0: ((BetaFunctionDerivative) o).wmax = value; return;
				case 1: ((BetaFunctionDerivative) o).te = value; return;
				case 2: ((BetaFunctionDerivative) o).tm = value; return;
			}
			super.setFloat (o, id, value);
		}

		@Override
		protected float getFloat (Object o, int id)
		{
			switch (id) {
				case 0: return ((BetaFunctionDerivative) o).getWmax();
				case 1: return ((BetaFunctionDerivative) o).getTe();
				case 2: return ((BetaFunctionDerivative) o).getTm();
			}
			return super.getFloat (o, id);
		}

		/**
		 * The new instance starts from the default wmax, te and tm.
		 */
		@Override
		public Object newInstance ()
		{
			return new BetaFunctionDerivative ();
		}

	}
	
	public static final Type $TYPE;
	
	static {
		// Assigned first so the later registration blocks receive a non-null $TYPE.
		$TYPE = new Type (BetaFunctionDerivative.class);
	}
	
	//G^ float wmax / getWmax setWmax
	
	public static final Type.Field wmax$FIELD;
	
	// wmax Field Accessor
	public float getWmax () {return wmax;}

	public void setWmax (float value) {wmax = value;}	
	
	//G^ float te / getTe setTe
	
	public static final Type.Field te$FIELD;
	
	// te Field Accessor
	public float getTe () {return te;}

	public void setTe (float value) {te = value;}	
	
	//G^ float tm / getTm setTm
	
	public static final Type.Field tm$FIELD;
	
	// tm Field Accessor
	public float getTm () {return tm;}

	public void setTm (float value) {tm = value;}	

	static {
		// Registered as id 0, the case that reads and writes wmax in the switches above.
		wmax$FIELD = Type._addManagedField ($TYPE, "wmax",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
	}
	
	static {
		te$FIELD = Type._addManagedField ($TYPE, "te",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
	}
	
	static {
		tm$FIELD = Type._addManagedField ($TYPE, "tm",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
	}
	
	static {
		// Last static block, so it sees all three registered fields.
		$TYPE.validate();
	}
	
	//enh:end
}
