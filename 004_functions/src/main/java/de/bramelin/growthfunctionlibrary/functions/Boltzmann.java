/*
 * Evaluates the sigmoid A2 + (A1 − A2)/(1 + e^((x − x0)/dx)) + c. Defaults are A1 100, A2 0, x0
 * 30, dx −8 and c 0, with a suggested x range of 0 to 80. The curve is halfway between its two
 * levels at x = x0, and c shifts both levels by the same amount. The nested Type maps ids 0–4 to
 * A1, A2, x0, dx and c. The static blocks build $TYPE, register the fields, then validate.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

public class Boltzmann extends GrowthFunctionBase {

	
		public float A1 = 100f;
		public float A2 = 0f;
		public float x0 = 30f;
		public float dx = -8f;
		public float c = 0f;
	
	
		@Override
		public float getSuggestedXMin(){
			return 0f;
		}
		
		
		@Override
		public float getSuggestedXMax(){
			return 80f;
		}
		
		

		/**
		 * With negative dx the exponent falls as x grows, so the value climbs from near A2 + c
		 * toward A1 + c. With the defaults: x = 0 gives e = exp(3.75) ≈ 42.5 and a value of about
		 * 2.30; x = 30 gives e = 1 and 50; x = 80 gives about 99.8.
		 */
		@Override
		public float evaluateFloat(float x) {
			// The quotient is float arithmetic. dx = 0 turns it into plus or minus infinity, which
			// yields A2 + c or A1 + c, or into NaN at x = x0. If exp overflows, e is infinite and
			// the result is A2 + c.
			final float e=(float) Math.exp((x - x0) / dx);
			return (float) (A2 + (A1 - A2)/(1d + e) + c);
		}


//	Persistence Capable Type Definition ------------------------------------------------------------------

	// default
	public Boltzmann () {}

	// Field Constructor
	public Boltzmann (float A1, float A2, float x0, float dx, float c)
	{
		this.setA1(A1);
		this.setA2(A2);
		this.setX0(x0);
		this.setDx(dx);
		this.setC(c);
	}

	@Override
	public ManageableType getManageableType()
	{
		return $TYPE;
	}

	//Enhancing ---------------------------------------------------------------------------------------------------
	
	public static class Type extends SCOType {
		
		/**
		 * Five fields, ids 0 to 4.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 5;
		
		public Type (Class c, SCOType superType) {
			super (c, superType);
		}

		public Type (Boltzmann prototype, SCOType superType)
		{
			super (prototype, superType);
		}
		
		Type (Class c) {
			super (c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (Boltzmann.Type t, String name, int modifiers,
				de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}

		/**
		 * Ids 0–4 assign A1, A2, x0, dx and c in that order; any other id goes to
		 * SCOType.setFloat.
		 */
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			switch (id) {
				case 0: ((Boltzmann) o).A1 = value; return;
				case 1: ((Boltzmann) o).A2 = value; return;
				case 2: ((Boltzmann) o).x0 = value; return;
				case 3: ((Boltzmann) o).dx = value; return;
				case 4: ((Boltzmann) o).c = value; return;
			}
			super.setFloat (o, id, value);
		}

		/**
		 * Reads the same ids through the getters; unknown ids are answered by the superclass.
		 */
		@Override
		protected float getFloat (Object o, int id)
		{
			switch (id) {
				case 0: return ((Boltzmann) o).getA1();
				case 1: return ((Boltzmann) o).getA2();
				case 2: return ((Boltzmann) o).getX0();
				case 3: return ((Boltzmann) o).getDx();
				case 4: return ((Boltzmann) o).getC();
			}
			return super.getFloat (o, id);
		}

		@Override
		public Object newInstance ()
		{
			return new Boltzmann ();
		}

	}
	
	public static final Type $TYPE;
	
	static {
		// Assigned before the registration blocks, which would otherwise receive null; static
		// blocks run in source order.
		$TYPE = new Type (Boltzmann.class);
	}
	
	//G^ float A1 / getA1 setA1
	
	public static final Type.Field A1$FIELD;
	
	// A1 Field Accessor
	public float getA1 () {return A1;}

	public void setA1 (float value) {A1 = value;}	
	
	//G^ float A2 / getA2 setA2
	
	public static final Type.Field A2$FIELD;
	
	// A2 Field Accessor
	public float getA2 () {return A2;}

	public void setA2 (float value) {A2 = value;}	
	
	//G^ float x0 / getX0 setX0
	
	public static final Type.Field x0$FIELD;
	
	// x0 Field Accessor
	public float getX0 () {return x0;}

	public void setX0 (float value) {x0 = value;}	
	
	//G^ float dx / getDx setDx
	
	public static final Type.Field dx$FIELD;
	
	// dx Field Accessor
	public float getDx () {return dx;}

	public void setDx (float value) {dx = value;}	
	
	//G^ float c / getC setC
	
	public static final Type.Field c$FIELD;
	
	// c Field Accessor
	public float getC () {return c;}

	public void setC (float value) {c = value;}	

	static {
		// Each block pairs a field name with the id its switch case uses, here A1 with 0.
		A1$FIELD = Type._addManagedField ($TYPE, "A1",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
	}
	
	static {
		A2$FIELD = Type._addManagedField ($TYPE, "A2",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
	}
	
	static {
		x0$FIELD = Type._addManagedField ($TYPE, "x0",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
	}
	
	static {
		dx$FIELD = Type._addManagedField ($TYPE, "dx",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 3);
	}
	
	static {
		c$FIELD = Type._addManagedField ($TYPE, "c",
			8388609, de.bramelin.reflect.Type.FLOAT, null, 4);
	}
	
	static {
		// Final static block, so validation happens after all five fields exist on $TYPE.
		$TYPE.validate();
	}
	
	//enh:end
}
