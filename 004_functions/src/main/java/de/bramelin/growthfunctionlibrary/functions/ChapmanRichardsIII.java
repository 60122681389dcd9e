/*
 * Evaluates the growth curve a*(1-e^(-bt))^c + y0 for a time t and makes its four float parameters
 * persistable. Parameters come from the constructor, the setters or the nested Type. That Type
 * reads values through the getters and writes the fields directly by id 0 to 3 (a, b, c, y0), and
 * it passes any other id to the SCOType superclass. The static block at the end runs validate
 * once, after $TYPE exists and all four fields are registered.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.SCOType;

public class ChapmanRichardsIII extends GrowthFunctionBase
{

	public ChapmanRichardsIII(){
		super();
	}
	
	/**
	 * Sets each parameter through its setter, overriding the defaults declared below.
	 */
	public ChapmanRichardsIII(float iA, float iB, float iC, float iY0) {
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
	 * At t = 0 the power term is 0, so the curve starts at y0, and for large t it approaches a +
	 * y0. With the defaults at t = 10, 1 - e^-0.8 is about 0.551, which raised to 2.5 is about
	 * 0.225, giving about 22.5.
	 */
	@Override
	public float evaluateFloat(float t) {
		return (float)(a * Math.pow(1 - Math.exp(-b*t), c) + y0);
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

		public Type (ChapmanRichardsIII representative, de.bramelin.persistence.SCOType supertype)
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
		 * Each case number matches the id passed as the last argument to _addManagedField for that
		 * field below; changing one without the other writes the value to the wrong field.
		 */
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			switch (id)
			{
				case 0:
					((ChapmanRichardsIII) o).a = value;
					return;
				case 1:
					((ChapmanRichardsIII) o).b = value;
					return;
				case 2:
					((ChapmanRichardsIII) o).c = value;
					return;
				case 3:
					((ChapmanRichardsIII) o).y0 = value;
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
					return ((ChapmanRichardsIII) o).getA ();
				case 1:
					return ((ChapmanRichardsIII) o).getB ();
				case 2:
					return ((ChapmanRichardsIII) o).getC ();
				case 3:
					return ((ChapmanRichardsIII) o).getY0 ();
			}
			return super.getFloat (o, id);
		}

		public Object newInstance ()
		{
			return new ChapmanRichardsIII();
		}

	}

	@Override
	public de.bramelin.persistence.ManageableType getManageableType ()
	{
		return $TYPE;
	}

	/**
	 * Declared before the four registrations so they receive a non-null $TYPE under textual static
	 * initialization order.
	 */
	public static final Type $TYPE = new Type (ChapmanRichardsIII.class);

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
