package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

/**
 * Chapman-Richards growth curve in the a, b, k, m form. The nested Type persists it, with field
 * ids 0 to 3 mapping to a, b, k and m.
 */
public class ChapmanRichardsII extends GrowthFunctionBase {

	public ChapmanRichardsII() {
		super();
	}
	/**
	 * Field initializers run before this body, so each argument replaces the matching default.
	 */
	public ChapmanRichardsII(float a, float b, float k, float m) {
		super();
		setA(a);
		setB(b);
		setK(k);
		setM(m);
	}

	public float a = 100;
	public float b = 0.9f;
	public float k=0.08f;
	/**
	 * m sets the exponent 1/(1-m). The default 0.5 gives exactly 2.
	 */
	public float m=0.5f;

	/**
	 * Evaluates the growth value based on the Chapman-Richards weight function for a given input x. This method calculates the growth weight
	 * by applying the Chapman-Richards growth weight function to the input x.
	 * The Chapman-Richards growth weight function is defined as:
	 * <pre>
	 * $$ f(x) = a \cdot (1 - b \cdot e^{-k x})^{\frac{1}{1-m}} $$
	 * </pre>
	 * Here, $a$, $b$, $k$, and $m$ are parameters specific to the Chapman-Richards weight function.
	 *
	 * @param x The input value for which the growth weight is to be calculated
	 * @return The evaluated weight based on the Chapman-Richards weight function
	 */
	@Override
	public float evaluateFloat(float x) {
		// With the defaults at x = 0: (1 - 0.9)^2 = 0.01, so f = 1. At x = 10: exp(-0.8) = 0.449
		// and 1 - 0.9 * 0.449 = 0.596, so f = 100 * 0.596^2 = 35.5. With m = 1 the exponent is
		// Infinity, and f tends to 0 or Infinity depending on the base. When b*exp(-kx) > 1 the
		// base is negative, and a non-integer exponent gives NaN.
		return (float) (a*Math.pow((1-b*Math.exp(-k*x)),(1.0/(1.0-m))));
	}

	@Override
	public float getSuggestedXMin() {
		// The range is fixed at 0 to 80 and does not follow the parameters.
		return 0;
	}

	@Override
	public float getSuggestedXMax() {
		return 80;
	}

	public static final ChapmanRichardsII.Type $TYPE;

	public static class Type extends SCOType
	{
		public Type (Class c, SCOType supertype)
		{
			super (c, supertype);
		}
		
		public Type (ChapmanRichardsII representative, SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (ChapmanRichardsII.Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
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
					((ChapmanRichardsII) o).a = value;
					return;
				case 1:
					((ChapmanRichardsII) o).b = value;
					return;
				case 2:
					((ChapmanRichardsII) o).k = value;
					return;
				case 3:
					((ChapmanRichardsII) o).m = value;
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
					return ((ChapmanRichardsII) o).getA ();
				case 1:
					return ((ChapmanRichardsII) o).getB ();
				case 2:
					return ((ChapmanRichardsII) o).getK ();
				case 3:
					return ((ChapmanRichardsII) o).getM ();
			}
			return super.getFloat (o, id);
		}
		
		public Object newInstance ()
		{
			// The no-argument constructor is used, so the instance starts with the field defaults.
			return new ChapmanRichardsII ();
		}

		/**
		 * FIELD_COUNT adds 4 to this. Keep it equal to the number of fields registered in the
		 * static block.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		
		/**
		 * The number of persistent fields of ChapmanRichardsII.
		 */
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 4;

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
	 * the field {@link #k}.
	 */
	public static final SCOType.Field k$FIELD;
	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #m}.
	 */
	public static final SCOType.Field m$FIELD;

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
	 * This method allows direct read access to the field k.
	 * @return value of the field k
	 */
	public float getK()
	{
		return k;
	}

	/**
	 * This method allows direct write access to the field k.
	 * @param value new value for the field k
	 */
	public void setK(float value)
	{
		this.k = value;
	}

	/**
	 * This method allows direct read access to the field m.
	 * @return value of the field m
	 */
	public float getM()
	{
		return m;
	}

	/**
	 * This method allows direct write access to the field m.
	 * @param value new value for the field m
	 */
	public void setM(float value)
	{
		this.m = value;
	}

	@Override
	public ManageableType getManageableType() {
		return $TYPE;
	}

	static
	{
		// $TYPE must exist before fields are added to it, and validate runs only after all four
		// are registered.
		$TYPE = new ChapmanRichardsII.Type (ChapmanRichardsII.class);
		a$FIELD = ChapmanRichardsII.Type._addManagedField ($TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
		b$FIELD = ChapmanRichardsII.Type._addManagedField ($TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
		k$FIELD = ChapmanRichardsII.Type._addManagedField ($TYPE, "k", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
		m$FIELD = ChapmanRichardsII.Type._addManagedField ($TYPE, "m", 8388609, de.bramelin.reflect.Type.FLOAT, null, 3);
		$TYPE.validate ();
	}

}
