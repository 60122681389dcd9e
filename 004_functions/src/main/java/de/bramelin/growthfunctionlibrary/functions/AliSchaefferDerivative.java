/*
 * Returns the x-derivative of the curve computed by AliSchaeffer: d1/700 + 2·d2·x/490000 − d3/x −
 * 2·d4·z/x with z = ln(700/x). Here 490000 is 700², and −1/x is the derivative of z. The
 * coefficients, their defaults and the 0–70 range are the same as in that class. The nested Type
 * exposes the coefficients by ids 0–4. The static blocks create $TYPE, register the fields, then
 * validate, in that order.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

public class AliSchaefferDerivative extends GrowthFunctionBase {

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
	 * Example with the defaults at x = 70, where z = ln 10 ≈ 2.3026: 0.011429 − 0.000857 −
	 * 0.021429 + 0.016447 ≈ 0.0056.
	 */
	@Override
	public float evaluateFloat(float x) {

		// At x = 0 the terms −d3/x and −2·d4·z/x become minus and plus infinity with the defaults,
		// so the sum is NaN; negative x gives a NaN logarithm.
		final float z=(float) (Math.log(700d/x));
		return (float) (d1 / 700d + 2d * d2 * x / 490000d - d3 / x - 2d * d4 *z / x );
	}

	
	
	
	

//	Persistence Capable Type Definition ------------------------------------------------------------------

	// default
	public AliSchaefferDerivative () {}

	// Field Constructor
	public AliSchaefferDerivative (float d0, float d1, float d2, float d3, float d4)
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
		 * Five fields, matching ids 0–4 in the switches below.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 5;
		
		public Type (Class c, SCOType superType) {
			super (c, superType);
		}

		public Type (AliSchaefferDerivative prototype, SCOType superType)
		{
			super (prototype, superType);
		}
		
		/**
		 * Used by the static initializer to create $TYPE with SCOType.$TYPE as its super type.
		 */
		Type (Class c) {
			super (c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (AliSchaefferDerivative.Type t, String name, int modifiers,
				de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}

		/**
		 * Writes ids 0–4 straight to the fields; unknown ids fall through to SCOType.
		 */
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			switch (id) {
				case 0: ((AliSchaefferDerivative) o).d0 = value; return;
				case 1: ((AliSchaefferDerivative) o).d1 = value; return;
				case 2: ((AliSchaefferDerivative) o).d2 = value; return;
				case 3: ((AliSchaefferDerivative) o).d3 = value; return;
				case 4: ((AliSchaefferDerivative) o).d4 = value; return;
			}
			super.setFloat (o, id, value);
		}

		/**
		 * Reads ids 0–4 via the getters and defers any other id to the superclass.
		 */
		@Override
		protected float getFloat (Object o, int id)
		{
			switch (id) {
				case 0: return ((AliSchaefferDerivative) o).getD0();
				case 1: return ((AliSchaefferDerivative) o).getD1();
				case 2: return ((AliSchaefferDerivative) o).getD2();
				case 3: return ((AliSchaefferDerivative) o).getD3();
				case 4: return ((AliSchaefferDerivative) o).getD4();
			}
			return super.getFloat (o, id);
		}

		@Override
		public Object newInstance ()
		{
			return new AliSchaefferDerivative ();
		}

	}
	
	public static final Type $TYPE;
	
	static {
		// Runs first among the static blocks so $TYPE is non-null when the fields are registered.
		$TYPE = new Type (AliSchaefferDerivative.class);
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
		// Registers d0 under id 0, the same id setFloat and getFloat use for it; the later blocks
		// follow the same pairing.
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
		// Runs after the five registrations because static blocks execute in source order.
		$TYPE.validate();
	}
	
	//enh:end





}
