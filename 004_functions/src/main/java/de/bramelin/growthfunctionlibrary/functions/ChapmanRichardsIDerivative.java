package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

/**
 * Derivative of ChapmanRichardsI with the same parameters. The nested Type persists it, with field
 * ids 0 to 2 mapping to a, b and c.
 */
public class ChapmanRichardsIDerivative extends GrowthFunctionBase {

	public ChapmanRichardsIDerivative() {
		super();
	}
	/**
	 * Field initializers run before this body, so each argument replaces the matching default.
	 */
	public ChapmanRichardsIDerivative(float a, float b, float c) {
		super();
		setA(a);
		setB(b);
		setC(c);
	}

	public float a = 100;
	public float b = 0.08f;
	public float c = 2.5f;

	/**
	 * Evaluates the Chapman-Richards weight derivative for a given input x.
	 * The Chapman-Richards derivative weight function is defined as: <br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;$$ f(x) = a \cdot b \cdot c \cdot e^{-bx} \cdot (1 - e^{-bx})^{c-1} $$<br>
	 * <br>
	 * Here, $a$, $b$, and $c$ are parameters specific to the Chapman-Richards derivative weight function.
	 *
	 * @param x The input value for which the weight derivative is to be calculated
	 * @return The evaluated weight derivative based on the Chapman-Richards derivative weight function
	 */
	@Override
	public float evaluateFloat(float x) {
		// With the defaults at x = 10: a*b*c = 20, exp(-0.8) = 0.449, and 0.551^1.5 = 0.409, so f
		// = 20 * 0.449 * 0.409 = 3.67. At x = 0 this is 0 for c > 1, but Infinity for c < 1
		// because 0 is raised to a negative power.
		return (float) (a*b*c*Math.exp(-b*x)*Math.pow((1-Math.exp(-b*x)),(c-1.0)));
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

	public static final ChapmanRichardsIDerivative.Type $TYPE;

	public static class Type extends SCOType
	{
		public Type (Class c, SCOType supertype)
		{
			super (c, supertype);
		}
		
		public Type (ChapmanRichardsIDerivative representative, SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (ChapmanRichardsIDerivative.Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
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
					((ChapmanRichardsIDerivative) o).a = value;
					return;
				case 1:
					((ChapmanRichardsIDerivative) o).b = value;
					return;
				case 2:
					((ChapmanRichardsIDerivative) o).c = value;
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
					return ((ChapmanRichardsIDerivative) o).getA ();
				case 1:
					return ((ChapmanRichardsIDerivative) o).getB ();
				case 2:
					return ((ChapmanRichardsIDerivative) o).getC ();
			}
			return super.getFloat (o, id);
		}
		
		public Object newInstance ()
		{
			// The no-argument constructor is used, so the instance starts with the field defaults.
			return new ChapmanRichardsIDerivative ();
		}

		/**
		 * FIELD_COUNT adds 3 to this. Keep it equal to the number of fields registered in the
		 * static block.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		
		/**
		 * The number of persistent fields of ChapmanRichardsIDerivative.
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
		$TYPE = new ChapmanRichardsIDerivative.Type (ChapmanRichardsIDerivative.class);
		a$FIELD = ChapmanRichardsIDerivative.Type._addManagedField ($TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
		b$FIELD = ChapmanRichardsIDerivative.Type._addManagedField ($TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
		c$FIELD = ChapmanRichardsIDerivative.Type._addManagedField ($TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
		$TYPE.validate ();
	}

}
