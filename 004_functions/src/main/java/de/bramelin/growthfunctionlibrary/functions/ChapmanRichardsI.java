package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

/**
 * Chapman-Richards growth curve in the a, b, c form. The nested Type persists it, with field ids 0
 * to 2 mapping to a, b and c.
 */
public class ChapmanRichardsI extends GrowthFunctionBase {

	public ChapmanRichardsI() {
		super();
	}
	/**
	 * Field initializers run before this body, so each argument replaces the matching default.
	 */
	public ChapmanRichardsI(float a, float b, float c) {
		super();
		setA(a);
		setB(b);
		setC(c);
	}

	public float a = 100;
	public float b = 0.08f;
	public float c = 2.5f;

	/**
	 * Evaluates the chapman richards weight value based on the given input value x.
	 * 
	 * The Chapman-Richards weight function is defined as:
	 * <br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;$$ f(x) = a * (1 - e^{-b x})^c $$<br>
	 * <br>
	 * This method calculates the weight value by evaluating the above formula.
	 *
	 * @param  x  the input value for which the weight is to be calculated
	 * @return    the calculated weight value based on the Chapman-Richards weight function
	 */
	@Override
	public float evaluateFloat(float x) {
		// With the defaults at x = 10: exp(-0.8) = 0.449, 1 - 0.449 = 0.551, and 0.551^2.5 =
		// 0.225, so f = 22.5. At x = 0 the base is 0 and f = 0. With a positive b, negative x
		// makes the base negative, and a non-integer c then gives NaN.
		return (float) (a * Math.pow((1-Math.exp(-b*x)), c));
	}

	@Override
	public float getSuggestedXMin() {
		// The range starts at 0 because negative x gives NaN for the default c.
		return 0;
	}

	@Override
	public float getSuggestedXMax() {
		return 80;
	}

	public static final ChapmanRichardsI.Type $TYPE;

	public static class Type extends SCOType
	{
		public Type (Class c, SCOType supertype)
		{
			super (c, supertype);
		}
		
		public Type (ChapmanRichardsI representative, SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (ChapmanRichardsI.Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}
		
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			// These ids must match the ids passed to _addManagedField in the static block. Any
			// other id goes to SCOType.
			switch (id)
			{
				case 0:
					((ChapmanRichardsI) o).a = value;
					return;
				case 1:
					((ChapmanRichardsI) o).b = value;
					return;
				case 2:
					((ChapmanRichardsI) o).c = value;
					return;
			}
			super.setFloat (o, id, value);
		}

		@Override
		protected float getFloat (Object o, int id)
		{
			// This is the same id mapping as setFloat, but it reads through the getters.
			switch (id)
			{
				case 0:
					return ((ChapmanRichardsI) o).getA ();
				case 1:
					return ((ChapmanRichardsI) o).getB ();
				case 2:
					return ((ChapmanRichardsI) o).getC ();
			}
			return super.getFloat (o, id);
		}
		
		public Object newInstance ()
		{
			// The no-argument constructor is used, so the instance starts with the field defaults.
			return new ChapmanRichardsI ();
		}

		/**
		 * FIELD_COUNT adds 3 to this. Keep it equal to the number of fields registered in the
		 * static block.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		
		/**
		 * The number of persistent fields of ChapmanRichardsI.
		 */
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 3;

	}

	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #a}.
	 */
	public static final SCOType.Field a$FIELD;
	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #b}.
	 */
	public static final SCOType.Field b$FIELD;
	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #c}.
	 */
	public static final SCOType.Field c$FIELD;

	/**
	 * This method allows direct read access to the field a.
	 * @return value of the field a
	 */
	public float getA()
	{
		return a;
	}

	/**
	 * This method allows direct write access to the field a.
	 * @param value new value for the field a
	 */
	public void setA(float value)
	{
		this.a = value;
	}

	/**
	 * This method allows direct read access to the field b.
	 * @return value of the field b
	 */
	public float getB()
	{
		return b;
	}

	/**
	 * This method allows direct write access to the field b.
	 * @param value new value for the field b
	 */
	public void setB(float value)
	{
		this.b = value;
	}

	/**
	 * This method allows direct read access to the field c.
	 * @return value of the field c
	 */
	public float getC()
	{
		return c;
	}

	/**
	 * This method allows direct write access to the field c.
	 * @param value new value for the field c
	 */
	public void setC(float value)
	{
		this.c = value;
	}

	@Override
	public ManageableType getManageableType() {
		return $TYPE;
	}

	static
	{
		// $TYPE must exist before fields are added to it, and validate runs only after all three
		// are registered.
		$TYPE = new ChapmanRichardsI.Type (ChapmanRichardsI.class);
		a$FIELD = ChapmanRichardsI.Type._addManagedField ($TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
		b$FIELD = ChapmanRichardsI.Type._addManagedField ($TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
		c$FIELD = ChapmanRichardsI.Type._addManagedField ($TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
		$TYPE.validate ();
	}
}
