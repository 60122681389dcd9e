package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

/**
 * Bridges growth curve. The nested Type persists it, with field ids 0 to 3 mapping to w0, wmax, m
 * and p.
 */
public class Bridges extends GrowthFunctionBase{

	public Bridges() {
		super();
	}

	/**
	 * Field initializers run before this body, so each argument replaces the matching default.
	 */
	public Bridges(float w0, float wmax, float m, float p) {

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
	 * Evaluates the growth value based on the specified input value x using the Bridges growth function.
	 * The Bridges growth function is defined as: <br>
	 * <br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;$$ f(x) = weight_0 + weight_{max} \cdot (1 - e^{-M x^P}) $$<br>
	 * <br>
	 * This method calculates the weight value by evaluating the above formula.
	 *
	 * @param  x  the input value for which the growth is to be evaluated
	 * @return    the evaluated growth weight based on the Bridges growth weight
	 */
	@Override
	public float evaluateFloat(float x) {
		// With the defaults at x = 10: 10^1.8 = 63.1, exp(-0.005 * 63.1) = 0.729, f = 0 + 100 *
		// 0.271 = 27.1. At x = 0 the result is w0. Math.pow of a negative x with a non-integer p
		// is NaN.
		return (float) (w0 + wmax * (1 - Math.exp(-m * Math.pow(x, p))));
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

	public static final Bridges.Type $TYPE;

	public static class Type extends SCOType
	{
		public Type (Class c, SCOType supertype)
		{
			super (c, supertype);
		}
		
		public Type (Bridges representative, SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (Bridges.Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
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
					((Bridges) o).w0 = value;
					return;
				case 1:
					((Bridges) o).wmax = value;
					return;
				case 2:
					((Bridges) o).m = value;
					return;
				case 3:
					((Bridges) o).p = value;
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
					return ((Bridges) o).getW0 ();
				case 1:
					return ((Bridges) o).getWmax ();
				case 2:
					return ((Bridges) o).getM ();
				case 3:
					return ((Bridges) o).getP ();
			}
			return super.getFloat (o, id);
		}
		
		public Object newInstance ()
		{
			// The no-argument constructor is used, so the instance starts with the field defaults.
			return new Bridges ();
		}

		/**
		 * FIELD_COUNT adds 4 to this. Keep it equal to the number of fields registered in the
		 * static block.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		
		/**
		 * The number of persistent fields of Bridges.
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
		$TYPE = new Bridges.Type (Bridges.class);
		w0$FIELD = Bridges.Type._addManagedField ($TYPE, "w0", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
		wmax$FIELD = Bridges.Type._addManagedField ($TYPE, "wmax", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
		m$FIELD = Bridges.Type._addManagedField ($TYPE, "m", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
		p$FIELD = Bridges.Type._addManagedField ($TYPE, "p", 8388609, de.bramelin.reflect.Type.FLOAT, null, 3);
		$TYPE.validate ();
	}

}
