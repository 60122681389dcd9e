/*
 * Evaluates the cubic polynomial a + b*t + c*t^2 + d*t^3 and registers its four coefficients for
 * persistence. The coefficients are set through the constructor, the setters or the nested Type.
 * That Type maps ids 0 to 3 to a, b, c and d and defers any other id to SCOType. getSuggestedXMin
 * and getSuggestedXMax report 0 to 21 as the plotting range. $TYPE is built and validated once,
 * when the class loads.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.SCOType;

public class Cubic extends GrowthFunctionBase
{

	public Cubic(){
		super();
	}
	
	public Cubic(float iA, float iB, float iC, float iD) {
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
	 * Every operand is a float, so the sum is computed in float precision. With the defaults at t
	 * = 10 it is 0 + 60 - 18 + 1 = 43. At the suggested maximum t = 21 it is 126 - 79.38 + 9.261,
	 * about 55.88.
	 */
	@Override
	public float evaluateFloat(float t) {
		return (float)(a + b*t + c*t*t + d*t*t*t);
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

		public Type (Cubic representative, de.bramelin.persistence.SCOType supertype)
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
		 * An unknown id is not an error here; it falls through to SCOType.setFloat.
		 */
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			switch (id)
			{
				case 0:
					((Cubic) o).a = value;
					return;
				case 1:
					((Cubic) o).b = value;
					return;
				case 2:
					((Cubic) o).c = value;
					return;
				case 3:
					((Cubic) o).d = value;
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
					return ((Cubic) o).getA ();
				case 1:
					return ((Cubic) o).getB ();
				case 2:
					return ((Cubic) o).getC ();
				case 3:
					return ((Cubic) o).getD ();
			}
			return super.getFloat (o, id);
		}

		public Object newInstance ()
		{
			return new Cubic();
		}

	}

	@Override
	public de.bramelin.persistence.ManageableType getManageableType ()
	{
		return $TYPE;
	}

	/**
	 * Created before the registrations below so each _addManagedField call receives it rather than
	 * null.
	 */
	public static final Type $TYPE = new Type (Cubic.class);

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
