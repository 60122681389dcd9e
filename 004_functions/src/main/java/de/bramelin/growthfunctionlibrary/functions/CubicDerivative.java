/*
 * Evaluates the derivative b + 2c*t + 3d*t^2 of the cubic a + b*t + c*t^2 + d*t^3, keeping all
 * four coefficients and the defaults of Cubic. Coefficients enter through the constructor, the
 * setters or the nested Type. That Type maps ids 0 to 3 to a, b, c and d and hands any other id to
 * SCOType. When the class loads, $TYPE is created, the four fields are registered in id order and
 * the type is validated.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.SCOType;

public class CubicDerivative extends GrowthFunctionBase
{

	public CubicDerivative(){
		super();
	}
	
	public CubicDerivative(float iA, float iB, float iC, float iD) {
		super();
		setA(iA);
		setB(iB);
		setC(iC);
		setD(iD);
	}
	
	public float a = 0;
	public float b = 6;
	public float c = -0.18f;
	public float d = 0.001f;
	
	/**
	 * The constant term a has zero slope, so it is not read here. With the defaults the rate is 6
	 * at t = 0 and 6 - 3.6 + 0.3 = 2.7 at t = 10. 0.003t^2 - 0.36t + 6 reaches zero at t = 20, so
	 * at the suggested maximum of 21 it is about -0.237.
	 */
	@Override
	public float evaluateFloat(float t) {
		return (float)(b+2*c*t+3*d*t*t);
	}

	@Override
	public float getSuggestedXMin() {
		return 0;
	}

	@Override
	public float getSuggestedXMax() {
		return 21;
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
	public float getD() {
		return d;
	}
	public void setD(float d) {
		this.d = d;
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

		public Type (CubicDerivative representative, de.bramelin.persistence.SCOType supertype)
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
		 * The case numbers must stay equal to the ids given to _addManagedField below, or
		 * persisted values load into the wrong coefficient.
		 */
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			switch (id)
			{
				case 0:
					((CubicDerivative) o).a = value;
					return;
				case 1:
					((CubicDerivative) o).b = value;
					return;
				case 2:
					((CubicDerivative) o).c = value;
					return;
				case 3:
					((CubicDerivative) o).d = value;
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
					return ((CubicDerivative) o).getA ();
				case 1:
					return ((CubicDerivative) o).getB ();
				case 2:
					return ((CubicDerivative) o).getC ();
				case 3:
					return ((CubicDerivative) o).getD ();
			}
			return super.getFloat (o, id);
		}

		public Object newInstance ()
		{
			return new CubicDerivative();
		}

	}

	@Override
	public de.bramelin.persistence.ManageableType getManageableType ()
	{
		return $TYPE;
	}

	/**
	 * Its position ahead of the field registrations matters, because static initializers run in
	 * textual order.
	 */
	public static final Type $TYPE = new Type (CubicDerivative.class);

	public static final de.bramelin.persistence.SCOType.Field a$FIELD = Type._addManagedField ($TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
	public static final de.bramelin.persistence.SCOType.Field b$FIELD = Type._addManagedField ($TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
	public static final de.bramelin.persistence.SCOType.Field c$FIELD = Type._addManagedField ($TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
	public static final de.bramelin.persistence.SCOType.Field d$FIELD = Type._addManagedField ($TYPE, "d", 8388609, de.bramelin.reflect.Type.FLOAT, null, 3);

	static
	{
		$TYPE.validate ();
	}

	//enh:end

}
