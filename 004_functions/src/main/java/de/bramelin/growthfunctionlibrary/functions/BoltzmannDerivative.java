package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

/**
 * Derivative of the Boltzmann sigmoid. The nested Type persists it, with field ids 0 to 4 mapping
 * to A1, A2, x0, dx and c.
 */
public class BoltzmannDerivative extends GrowthFunctionBase{

	public BoltzmannDerivative() {}
	/**
	 * Field initializers run before this body, so each argument replaces the matching default.
	 */
	public BoltzmannDerivative(float A1, float A2, float x0, float dx, float c) {
		setA1(A1);
		setA2(A2);
		setX0(x0);
		setDx(dx);
		setC(c);
	}

	public float A1 = 100;
	public float A2 = 0;
	public float x0=30;
	/**
	 * dx is a divisor in evaluateFloat, and a dx of 0 makes it return NaN for every x.
	 */
	public float dx=-8;
	public float c = 0;

	/**
	 * Evaluates the weight value based on the input value x.
	 *
	 * <pre>
	 * $$ f(x) = -\frac{A_1-A_2}{\delta x} \frac{e^{\frac{x-x_0}{\delta x}}}{(1+e^{\frac{x-x_0}{\delta x}})^2} $$
	 * </pre>
	 *
	 * This method calculates the weight value by evaluating the above formula.
	 *
	 * @param  x  the input value for which the growth value is to be evaluated
	 * @return    the evaluated growth weight based on the input value
	 */
	@Override
	public float evaluateFloat(float x) {
		// ex is cast to float before it is squared. Once the exponent passes the float range, ex
		// becomes Infinity and the quotient Infinity/Infinity is NaN instead of tending to 0.
		float ex = (float) Math.exp((x-x0)/dx);
		// With the defaults the peak lies at x = x0, where ex = 1: f = -(100 - 0)/(-8) / (1 + 1)^2
		// = 12.5 / 4 = 3.125.
		return  (float) (-((A1-A2)/dx)*ex/Math.pow((1.0+ex),2.0));
		
	}

	@Override
	public float getSuggestedXMin() {
		// The range 0 to 80 is fixed and does not follow the parameters. The default x0 of 30 lies
		// inside it.
		return 0;
	}

	@Override
	public float getSuggestedXMax() {
		return 80;
	}

	public static final BoltzmannDerivative.Type $TYPE;

	public static class Type extends SCOType
	{
		public Type (Class c, SCOType supertype)
		{
			super (c, supertype);
		}
		
		public Type (BoltzmannDerivative representative, SCOType supertype)
		{
			super (representative, supertype);
		}

		Type (Class c)
		{
			super (c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (BoltzmannDerivative.Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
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
					((BoltzmannDerivative) o).A1 = value;
					return;
				case 1:
					((BoltzmannDerivative) o).A2 = value;
					return;
				case 2:
					((BoltzmannDerivative) o).x0 = value;
					return;
				case 3:
					((BoltzmannDerivative) o).dx = value;
					return;
				case 4:
					((BoltzmannDerivative) o).c = value;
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
					return ((BoltzmannDerivative) o).getA1 ();
				case 1:
					return ((BoltzmannDerivative) o).getA2 ();
				case 2:
					return ((BoltzmannDerivative) o).getX0 ();
				case 3:
					return ((BoltzmannDerivative) o).getDx ();
				case 4:
					return ((BoltzmannDerivative) o).getC ();
			}
			return super.getFloat (o, id);
		}
		
		public Object newInstance ()
		{
			// The no-argument constructor is used, so the instance starts with the field defaults.
			return new BoltzmannDerivative ();
		}

		/**
		 * FIELD_COUNT adds 5 to this. Keep it equal to the number of fields registered in the
		 * static block.
		 */
		private static final int SUPER_FIELD_COUNT = 0;
		
		/**
		 * The number of persistent fields of BoltzmannDerivative.
		 */
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 5;

	}

	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #A1}.
	 */
	public static final SCOType.Field A1$FIELD;
	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #A2}.
	 */
	public static final SCOType.Field A2$FIELD;
	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #x0}.
	 */
	public static final SCOType.Field x0$FIELD;
	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #dx}.
	 */
	public static final SCOType.Field dx$FIELD;
	/**
	 * The field descriptor containing persistence information for
	 * the field {@link #c}.
	 */
	public static final SCOType.Field c$FIELD;

	/**
	 * This method allows direct read access to the field A1.
	 * @return value of the field A1
	 */
	public float getA1()
	{
		return A1;
	}

	/**
	 * This method allows direct write access to the field A1.
	 * @param value new value for the field A1
	 */
	public void setA1(float value)
	{
		this.A1 = value;
	}

	/**
	 * This method allows direct read access to the field A2.
	 * @return value of the field A2
	 */
	public float getA2()
	{
		return A2;
	}

	/**
	 * This method allows direct write access to the field A2.
	 * @param value new value for the field A2
	 */
	public void setA2(float value)
	{
		this.A2 = value;
	}

	/**
	 * This method allows direct read access to the field x0.
	 * @return value of the field x0
	 */
	public float getX0()
	{
		return x0;
	}

	/**
	 * This method allows direct write access to the field x0.
	 * @param value new value for the field x0
	 */
	public void setX0(float value)
	{
		this.x0 = value;
	}

	/**
	 * This method allows direct read access to the field dx.
	 * @return value of the field dx
	 */
	public float getDx()
	{
		return dx;
	}

	/**
	 * This method allows direct write access to the field dx.
	 * @param value new value for the field dx
	 */
	public void setDx(float value)
	{
		this.dx = value;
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
		// $TYPE must exist before fields are added to it, and validate runs only after all five
		// are registered.
		$TYPE = new BoltzmannDerivative.Type (BoltzmannDerivative.class);
		A1$FIELD = BoltzmannDerivative.Type._addManagedField ($TYPE, "A1", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
		A2$FIELD = BoltzmannDerivative.Type._addManagedField ($TYPE, "A2", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
		x0$FIELD = BoltzmannDerivative.Type._addManagedField ($TYPE, "x0", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
		dx$FIELD = BoltzmannDerivative.Type._addManagedField ($TYPE, "dx", 8388609, de.bramelin.reflect.Type.FLOAT, null, 3);
		c$FIELD = BoltzmannDerivative.Type._addManagedField ($TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, 4);
		$TYPE.validate ();
	}

}
