/*
 * Evaluates the time-derivative form of a Chapman-Richards style curve,
 * a*b*k*e^(-kt)*(1-b*e^(-kt))^(m/(1-m))/(1-m), from four float parameters, and registers those
 * parameters for persistence. Callers set a, b, k and m through the constructor, the setters or
 * the nested Type, then call evaluateFloat with a time t; getSuggestedXMin and getSuggestedXMax
 * report the range 0 to 80. The nested Type maps ids 0 to 3 onto a, b, k and m. The static members
 * at the end build and validate that mapping once, when the class loads.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.SCOType;

public class ChapmanRichardsIIDerivative extends GrowthFunctionBase
{

	public ChapmanRichardsIIDerivative(){
		super();
	}
	
	/**
	 * Each argument goes through its setter, so the values replace the field defaults below.
	 */
	public ChapmanRichardsIIDerivative(float iA, float iB, float iK, float iM) {
		super();
		setA(iA);
		setB(iB);
		setK(iK);
		setM(iM);
	}
	
	public float a = 100;
	public float b = 0.9f;
	public float k = 0.08f;
	public float m = 0.5f;
	
	/**
	 * With the defaults and t = 0, eKt is 1, the base 1 - 0.9 is 0.1 and the exponent m/(1-m) is
	 * 1, so the result is 100*0.9*0.08*1*0.1/0.5 = 1.44. With m = 1 both divisions by 1-m are by
	 * zero, so the result is not finite. When b*eKt exceeds 1 the base is negative, and a
	 * non-integer exponent then makes Math.pow return NaN.
	 */
	@Override
	public float evaluateFloat(float t) {
		// The exponential is computed once and used both as a factor and inside the power base.
		float eKt = (float) Math.exp(-k*t);
		return (float)(a*b*k*eKt*Math.pow((1.0-b*eKt),m/(1.0-m))/(1.0-m));
	}

	@Override
	public float getSuggestedXMin() {
		return 0;
	}

	@Override
	public float getSuggestedXMax() {
		return 80;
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
	public float getK() {
		return k;
	}
	public void setK(float k) {
		this.k = k;
	}
	public float getM() {
		return m;
	}
	public void setM(float m) {
		this.m = m;
	}	

	//enh:sco
	//enh:end

//enh:insert
	public static class Type extends de.bramelin.persistence.SCOType
	{
		private static final int SUPER_FIELD_COUNT = 0;

		protected static final int FIELD_COUNT = 4 + SUPER_FIELD_COUNT;

		public Type (Class c, de.bramelin.persistence.SCOType supertype)
		{
			super (c, supertype);
		}

		public Type (ChapmanRichardsIIDerivative representative, de.bramelin.persistence.SCOType supertype)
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

		@Override
		protected void setFloat (Object o, int id, float value)
		{
			switch (id)
			{
				case 0:
					((ChapmanRichardsIIDerivative) o).a = value;
					return;
				case 1:
					((ChapmanRichardsIIDerivative) o).b = value;
					return;
				case 2:
					((ChapmanRichardsIIDerivative) o).k = value;
					return;
				case 3:
					((ChapmanRichardsIIDerivative) o).m = value;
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
					return ((ChapmanRichardsIIDerivative) o).getA ();
				case 1:
					return ((ChapmanRichardsIIDerivative) o).getB ();
				case 2:
					return ((ChapmanRichardsIIDerivative) o).getK ();
				case 3:
					return ((ChapmanRichardsIIDerivative) o).getM ();
			}
			return super.getFloat (o, id);
		}

		public Object newInstance ()
		{
			return new ChapmanRichardsIIDerivative();
		}

	}

	@Override
	public de.bramelin.persistence.ManageableType getManageableType ()
	{
		return $TYPE;
	}

	/**
	 * $TYPE must be created before the field registrations below, because static initializers run
	 * in textual order and a later $TYPE would still be null when _addManagedField reads it.
	 */
	public static final Type $TYPE = new Type (ChapmanRichardsIIDerivative.class);

	public static final de.bramelin.persistence.SCOType.Field a$FIELD = Type._addManagedField ($TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
	public static final de.bramelin.persistence.SCOType.Field b$FIELD = Type._addManagedField ($TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
	public static final de.bramelin.persistence.SCOType.Field k$FIELD = Type._addManagedField ($TYPE, "k", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
	public static final de.bramelin.persistence.SCOType.Field m$FIELD = Type._addManagedField ($TYPE, "m", 8388609, de.bramelin.reflect.Type.FLOAT, null, 3);

	static
	{
		$TYPE.validate ();
	}

//enh:end

}
