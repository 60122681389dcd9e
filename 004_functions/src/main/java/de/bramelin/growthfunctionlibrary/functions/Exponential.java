/*
 * Evaluates the curve a*exp(-b/(t+c)) for a time t from three float parameters and registers them
 * for persistence. The constructor, the setters or the nested Type supply the parameters. That
 * Type maps ids 0 to 2 to a, b and c, so its FIELD_COUNT is 3 rather than 4, and it leaves any
 * other id to SCOType. Loading the class creates $TYPE, registers the three fields and validates
 * the type.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.SCOType;

public class Exponential extends GrowthFunctionBase
{
	public Exponential(){
		super();
	}
	
	public Exponential(float iA, float iB, float iC) {
		super();
		setA(iA);
		setB(iB);
		setC(iC);
	}
	

	public float a = 100;
	public float b = 20;
	public float c = 2;
	
	/**
	 * With the defaults at t = 18, t + c is 20 and the exponent is -1, so the result is about
	 * 36.8. At t = 0 the exponent is -10, giving about 0.0045, and the value rises toward a as t
	 * grows. At t = -c the float division gives negative infinity for positive b, so exp returns
	 * 0.
	 */
	@Override
	public float evaluateFloat(float t) {
		return (float)(a*Math.exp(-b/(t+c)));
	}

	@Override
	public float getSuggestedXMin() {
		return 0.1f;
	}

	@Override
	public float getSuggestedXMax() {
		return 50;
	}

	public float getA() {
		return a;
	}
	public void setA(float a) {
		this.a = a;
	}
	public float getB() {
		return b;
	}
	public void setB(float b) {
		this.b = b;
	}
	public float getC() {
		return c;
	}
	public void setC(float c) {
		this.c = c;
	}
	
	//enh:sco
	//enh:end

	//enh:insert
		public static class Type extends de.bramelin.persistence.SCOType
		{
			private static final int SUPER_FIELD_COUNT = 0;

			protected static final int FIELD_COUNT = 3 + SUPER_FIELD_COUNT;

			public Type (Class c, de.bramelin.persistence.SCOType supertype)
			{
				super (c, supertype);
			}

			public Type (Exponential representative, de.bramelin.persistence.SCOType supertype)
			{
				super (representative, supertype);
			}

			Type (Class c)
			{
				super (c, SCOType.$TYPE);
			}

			static de.bramelin.persistence.SCOType.Field _addManagedField (Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
			{
				return t.addManagedField (name, modifiers, type, componentType, id);
			}

			/**
			 * Only ids 0 to 2 are handled here; 3 and above go to SCOType.setFloat.
			 */
			@Override
			protected void setFloat (Object o, int id, float value)
			{
				switch (id)
				{
					case 0:
						((Exponential) o).a = value;
						return;
					case 1:
						((Exponential) o).b = value;
						return;
					case 2:
						((Exponential) o).c = value;
						return;
				}
				super.setFloat (o, id, value);
			}

			@Override
			protected float getFloat (Object o, int id)
			{
				switch (id)
				{
					case 0:
						return ((Exponential) o).getA ();
					case 1:
						return ((Exponential) o).getB ();
					case 2:
						return ((Exponential) o).getC ();
				}
				return super.getFloat (o, id);
			}

			public Object newInstance ()
			{
				return new Exponential();
			}

		}

		@Override
		public de.bramelin.persistence.ManageableType getManageableType ()
		{
			return $TYPE;
		}

		/**
		 * Placed before the three registrations so they see a constructed $TYPE, and before the
		 * static block so validate runs on the complete field list.
		 */
		public static final Type $TYPE = new Type (Exponential.class);

		public static final de.bramelin.persistence.SCOType.Field a$FIELD = Type._addManagedField ($TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
		public static final de.bramelin.persistence.SCOType.Field b$FIELD = Type._addManagedField ($TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
		public static final de.bramelin.persistence.SCOType.Field c$FIELD = Type._addManagedField ($TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);

		static
		{
			$TYPE.validate ();
		}

		//enh:end
}
