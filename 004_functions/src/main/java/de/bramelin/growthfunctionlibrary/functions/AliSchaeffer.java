/*
 * Computes d0 + d1·(x/700) + d2·(x/700)² + d3·z + d4·z² with z = ln(700/x) and suggests 0 to 70 as
 * its x range. The nested Type lets generic code read and write the five coefficients by integer
 * ids 0–4. The static blocks must run in textual order: build $TYPE, register each coefficient
 * under its id, then validate.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

public class AliSchaeffer extends GrowthFunctionBase {

	
	public float d0 = 10.f;
	public float d1 = 8.f;
	public float d2 = -3.f;
	public float d3 = 1.5f;
	public float d4 = -0.25f;
	
	
	@Override
	public float getSuggestedXMin(){
		return 0;
	}
	
	
	@Override
	public float getSuggestedXMax(){
		return 70f;
	}
	
	
	/**
	 * Works in double and casts to float once at the end. With the defaults at x = 70: x/700 = 0.1
	 * and z = ln 10 ≈ 2.3026, giving 10 + 0.8 − 0.03 + 3.4539 − 1.3255 ≈ 12.90.
	 */
	@Override
	public float evaluateFloat(float x) {
		// At x = 0, 700/x is infinite, so z and z² are infinite, and d3·z + d4·z² with the default
		// signs becomes NaN; negative x makes the logarithm NaN.
		final float z=(float) (Math.log(700d/x));
		return (float) (d0 + d1 * (x/700d) + d2 * Math.pow((x/700d),2) + d3 * z + d4 * z * z);
	}

	
	
	
	
	
	
//	Persistence Capable Type Definition ------------------------------------------------------------------

	// default
	public AliSchaeffer () {}

	// Field Constructor
	public AliSchaeffer (float d0, float d1, float d2, float d3, float d4)
	{
		this.setD0(d0);
		this.setD1(d1);
		this.setD2(d2);
		this.setD3(d3);
		this.setD4(d4);
	}

	@Override
	public ManageableType getManageableType()
	{
		return $TYPE;
	}

	//Enhancing ---------------------------------------------------------------------------------------------------
	
	public static class Type extends SCOType {
		
		/**
		 * FIELD_COUNT of 5 covers ids 0 to 4, and SUPER_FIELD_COUNT is zero because none are
		 * inherited.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 5;
		
		public Type (Class c, SCOType superType) {
			super (c, superType);
		}

		public Type (AliSchaeffer prototype, SCOType superType)
		{
			super (prototype, superType);
		}
		
		Type (Class c) {
			super (c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (AliSchaeffer.Type t, String name, int modifiers,
				de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}

		/**
		 * Ids 0–4 write the coefficient field directly; any other id is passed on to
		 * SCOType.setFloat.
		 */
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			switch (id) {
				case 0: ((AliSchaeffer) o).d0 = value; return;
				case 1: ((AliSchaeffer) o).d1 = value; return;
				case 2: ((AliSchaeffer) o).d2 = value; return;
				case 3: ((AliSchaeffer) o).d3 = value; return;
				case 4: ((AliSchaeffer) o).d4 = value; return;
			}
			super.setFloat (o, id, value);
		}

		@Override
		protected float getFloat (Object o, int id)
		{
			switch (id) {
				case 0: return ((AliSchaeffer) o).getD0();
				case 1: return ((AliSchaeffer) o).getD1();
				case 2: return ((AliSchaeffer) o).getD2();
				case 3: return ((AliSchaeffer) o).getD3();
				case 4: return ((AliSchaeffer) o).getD4();
			}
			return super.getFloat (o, id);
		}

		/**
		 * The returned instance holds the default coefficients until they are set.
		 */
		@Override
		public Object newInstance ()
		{
			return new AliSchaeffer ();
		}

	}
	
	public static final Type $TYPE;
	
	static {
		// Must come before the registration blocks below, which pass $TYPE to _addManagedField;
		// static blocks execute in source order.
		$TYPE = new Type (AliSchaeffer.class);
	}
	
	//G^ float d0 / getD0 setD0
	
	public static final Type.Field d0$FIELD;
	
	// d0 Field Accessor
	public float getD0 () {return d0;}

	public void setD0 (float value) {d0 = value;}	
	
	//G^ float d1 / getD1 setD1
	
	public static final Type.Field d1$FIELD;
	
	// d1 Field Accessor
	public float getD1 () {return d1;}

	public void setD1 (float value) {d1 = value;}	
	
	//G^ float d2 / getD2 setD2
	
	public static final Type.Field d2$FIELD;
	
	// d2 Field Accessor
	public float getD2 () {return d2;}

	public void setD2 (float value) {d2 = value;}	
	
	//G^ float d3 / getD3 setD3
	
	public static final Type.Field d3$FIELD;
	
	// d3 Field Accessor
	public float getD3 () {return d3;}

	public void setD3 (float value) {d3 = value;}	
	
	//G^ float d4 / getD4 setD4
	
	public static final Type.Field d4$FIELD;
	
	// d4 Field Accessor
	public float getD4 () {return d4;}

	public void setD4 (float value) {d4 = value;}	

	static {
		// The id given here is the one the setFloat and getFloat switches use for the same field,
		// so "d0" pairs with case 0; the blocks that follow keep that pairing.
		d0$FIELD = Type._addManagedField ($TYPE, "d0",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
	}
	
	static {
		d1$FIELD = Type._addManagedField ($TYPE, "d1",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
	}
	
	static {
		d2$FIELD = Type._addManagedField ($TYPE, "d2",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
	}
	
	static {
		d3$FIELD = Type._addManagedField ($TYPE, "d3",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 3);
	}
	
	static {
		d4$FIELD = Type._addManagedField ($TYPE, "d4",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 4);
	}
	
	static {
		// Placed last so it runs only after all five coefficients are added to $TYPE.
		$TYPE.validate();
	}
	
	//enh:end
}
