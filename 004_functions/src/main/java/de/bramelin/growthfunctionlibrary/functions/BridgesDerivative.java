package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

/**
 * Derivative of the Bridges curve. The nested Type persists it, with field ids 0 to 3 mapping to
 * w0, wmax, m and p.
 */
public class BridgesDerivative extends GrowthFunctionBase {
	
	public BridgesDerivative() {
		super();
	}
	/**
	 * Field initializers run before this body, so each argument replaces the matching default.
	 */
	public BridgesDerivative(float w0, float wmax, float m, float p) {
		super();
		setW0(w0);
		setWmax(wmax);
		setM(m);
		setP(p);
	}


	public float w0 = 0;
	public float wmax = 100;
	public float m = 0.005f;
	public float p = 1.8f;

	/**
	 * Evaluates the growth value based on the given input x and the weight of the BridgesDerivative function.
	 * The Bridges Derivative weight is defined as:
	 * <pre>
	 * $$ f(x) = weight_{max} \cdot m \cdot p \cdot x^{p-1} \cdot \mathrm{exp}(-m x^p)$$
	 * </pre>
	 * This method calculates the growth value by applying the above growth weight to the input x.
	 *
	 * @param x The input value for which the weight is to be calculated
	 * @return The calculated value based on the BridgesDerivative growth weight
	 */
	@Override
	public float evaluateFloat(float x) {
		// With the defaults at x = 10: 100 * 0.005 * 1.8 = 0.9, 10^0.8 = 6.31, exp(-0.005 * 63.1)
		// = 0.729, f = 0.9 * 6.31 * 0.729 = 4.14. At x = 0 this is 0 for p > 1, but Infinity for p
		// < 1 because 0 is raised to a negative power. Negative x with a non-integer p gives NaN.
		return (float) (wmax*m*p*Math.pow(x,p-1.0)*Math.exp(-m*Math.pow(x,p)));
	}

	@Override
	public float getSuggestedXMin() {
		// The range starts at 0 because negative x gives NaN for the default p.
		return 0;
	}

	@Override
	public float getSuggestedXMax() {
		return 80;
	}

	public static final BridgesDerivative.Type $TYPE;

	public static class Type extends SCOType
	{
		public Type (Class c, SCOType supertype)
		{
			super (c, supertype);
		}
		
		public Type (BridgesDerivative representative, SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (BridgesDerivative.Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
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
					((BridgesDerivative) o).w0 = value;
					return;
				case 1:
					((BridgesDerivative) o).wmax = value;
					return;
				case 2:
					((BridgesDerivative) o).m = value;
					return;
				case 3:
					((BridgesDerivative) o).p = value;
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
					return ((BridgesDerivative) o).getW0 ();
				case 1:
					return ((BridgesDerivative) o).getWmax ();
				case 2:
					return ((BridgesDerivative) o).getM ();
				case 3:
					return ((BridgesDerivative) o).getP ();
			}
			return super.getFloat (o, id);
		}
		
		public Object newInstance ()
		{
			// The no-argument constructor is used, so the instance starts with the field defaults.
			return new BridgesDerivative ();
		}

		/**
		 * FIELD_COUNT adds 4 to this. Keep it equal to the number of fields registered in the
		 * static block.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		
		/**
		 * The number of persistent fields of BridgesDerivative.
		 */
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 4;

	}

	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #w0}.
	 */
	public static final SCOType.Field w0$FIELD;
	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #wmax}.
	 */
	public static final SCOType.Field wmax$FIELD;
	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #m}.
	 */
	public static final SCOType.Field m$FIELD;
	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #p}.
	 */
	public static final SCOType.Field p$FIELD;

	/**
	 * This method allows direct read access to the field w0.
	 * @return value of the field w0
	 */
	public float getW0()
	{
		return w0;
	}

	/**
	 * This method allows direct write access to the field w0.
	 * @param value new value for the field w0
	 */
	public void setW0(float value)
	{
		this.w0 = value;
	}

	/**
	 * This method allows direct read access to the field wmax.
	 * @return value of the field wmax
	 */
	public float getWmax()
	{
		return wmax;
	}

	/**
	 * This method allows direct write access to the field wmax.
	 * @param value new value for the field wmax
	 */
	public void setWmax(float value)
	{
		this.wmax = value;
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

	/**
	 * This method allows direct read access to the field p.
	 * @return value of the field p
	 */
	public float getP()
	{
		return p;
	}

	/**
	 * This method allows direct write access to the field p.
	 * @param value new value for the field p
	 */
	public void setP(float value)
	{
		this.p = value;
	}

	@Override
	public ManageableType getManageableType() {
		return $TYPE;
	}

	static
	{
		// $TYPE must exist before fields are added to it, and validate runs only after all four
		// are registered.
		$TYPE = new BridgesDerivative.Type (BridgesDerivative.class);
		w0$FIELD = BridgesDerivative.Type._addManagedField ($TYPE, "w0", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
		wmax$FIELD = BridgesDerivative.Type._addManagedField ($TYPE, "wmax", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
		m$FIELD = BridgesDerivative.Type._addManagedField ($TYPE, "m", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
		p$FIELD = BridgesDerivative.Type._addManagedField ($TYPE, "p", 8388609, de.bramelin.reflect.Type.FLOAT, null, 3);
		$TYPE.validate ();
	}

}
