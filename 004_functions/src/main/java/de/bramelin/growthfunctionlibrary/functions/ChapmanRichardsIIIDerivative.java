/*
 * Evaluates the rate of change of a*(1-e^(-bt))^c + y0, that is a*b*c*e^(-bt)*(1-e^(-bt))^(c-1),
 * with the same four parameters and defaults as ChapmanRichardsIII. Values arrive through the
 * constructor, the setters or the nested Type. That Type maps ids 0 to 3 to a, b, c and y0 and
 * sends any other id to SCOType. Loading the class creates $TYPE, registers the four fields in id
 * order and then validates the type.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.SCOType;

public class ChapmanRichardsIIIDerivative extends GrowthFunctionBase
{

	public ChapmanRichardsIIIDerivative(){
		super();
	}
	
	/**
	 * Each argument goes through its setter, so a four-argument instance matches a
	 * ChapmanRichardsIII built with the same values.
	 */
	public ChapmanRichardsIIIDerivative(float iA, float iB, float iC, float iY0) {
		super();
		setA(iA);
		setB(iB);
		setC(iC);
		setY0(iY0);
	}
	
	
	public float a = 100;
	public float b = 0.08f;
	public float c = 2.5f;
	public float y0 = 0;
	
	/**
	 * A constant offset has zero slope, so y0 does not enter the result. With the defaults at t =
	 * 10, a*b*c is 20, e^-0.8 is about 0.449 and 0.551^1.5 is about 0.409, which gives about 3.67.
	 * At t = 0 the power base is 0: for c above 1 the rate is 0, and for c below 1 the negative
	 * exponent makes Math.pow return infinity.
	 */
	@Override
	public float evaluateFloat(float t) {
		return (float)(a * b *c * Math.exp(-b*t)*Math.pow(1 - Math.exp(-b*t), c - 1.0));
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
	public float getC() {
		return c;
	}
	public void setC(float c) {
		this.c = c;
	}
	public float getY0() {
		return y0;
	}
	public void setY0(float y0) {
		this.y0 = y0;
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

		public Type (ChapmanRichardsIIIDerivative representative, de.bramelin.persistence.SCOType supertype)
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
		 * Writes the fields directly by id, while getFloat below goes through the getters; ids
		 * other than 0 to 3 are handled by SCOType.
		 */
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			switch (id)
			{
				case 0:
					((ChapmanRichardsIIIDerivative) o).a = value;
					return;
				case 1:
					((ChapmanRichardsIIIDerivative) o).b = value;
					return;
				case 2:
					((ChapmanRichardsIIIDerivative) o).c = value;
					return;
				case 3:
					((ChapmanRichardsIIIDerivative) o).y0 = value;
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
					return ((ChapmanRichardsIIIDerivative) o).getA ();
				case 1:
					return ((ChapmanRichardsIIIDerivative) o).getB ();
				case 2:
					return ((ChapmanRichardsIIIDerivative) o).getC ();
				case 3:
					return ((ChapmanRichardsIIIDerivative) o).getY0 ();
			}
			return super.getFloat (o, id);
		}

		public Object newInstance ()
		{
			return new ChapmanRichardsIIIDerivative();
		}

	}

	@Override
	public de.bramelin.persistence.ManageableType getManageableType ()
	{
		return $TYPE;
	}

	/**
	 * Must precede the field registrations, since static initializers run top to bottom; validate
	 * in the static block then sees all four fields.
	 */
	public static final Type $TYPE = new Type (ChapmanRichardsIIIDerivative.class);

	public static final de.bramelin.persistence.SCOType.Field a$FIELD = Type._addManagedField ($TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
	public static final de.bramelin.persistence.SCOType.Field b$FIELD = Type._addManagedField ($TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
	public static final de.bramelin.persistence.SCOType.Field c$FIELD = Type._addManagedField ($TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
	public static final de.bramelin.persistence.SCOType.Field y0$FIELD = Type._addManagedField ($TYPE, "y0", 8388609, de.bramelin.reflect.Type.FLOAT, null, 3);

	static
	{
		$TYPE.validate ();
	}

//enh:end

}
