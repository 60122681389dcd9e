/*
 * Evaluates the age derivative of the curve in VonBertalanffyIII, using the same three parameters,
 * defaults and constant c0, and registers those parameters with the persistence layer. Its nested
 * Type reads and writes wmax, b and w0 by ids 0 to 2. These are the ids the static initializer
 * assigns when it adds the managed fields, after which the type is validated.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

/**
 * derivative of the growth function corresponding to the special case
 * VonBertalanffyIII
 * 
 */

public class VonBertalanffyIIIDerivative extends GrowthFunctionBase
{

	public VonBertalanffyIIIDerivative ()
	{}

	public VonBertalanffyIIIDerivative (float wmax, float b, float w0)
	{
		setWmax(wmax);
		setB(b);
		setW0(w0);
	}

	/**
	 * maximum mass.
	 */
	public float wmax = -100f;

	/**
	 * growth coefficient.
	 */
	public float b = 0.3f;

	/**
	 * mass at age zero.
	 */
	public float w0 = 1f;

	@Override
	public float evaluateFloat (float age)
	{
		// substitution variable for the constant
		float c0 = (float) (wmax / b - wmax / (b - Math.cbrt(w0)));
		// Differentiating (c0·e^(-b·age/3))³ = c0³·e^(-b·age) gives -b·c0³·e^(-b·age), so here c0
		// is cubed directly and the exponential is not cubed; at age 0 the value is -b·c0³.
		return (float) (-b * Math.pow(c0, 3.) * Math.exp(-b * age));
	}

	@Override
	public float getSuggestedXMin ()
	{
		return 0;
	}

	@Override
	public float getSuggestedXMax ()
	{
		return 60;
	}

	// enh:insert

	// enh:begin
	public static class Type extends SCOType
	{
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = 3;

		public Type (Class c, SCOType supertype)
		{
			super(c, supertype);
		}

		public Type (
				VonBertalanffyIIIDerivative representative, SCOType supertype)
		{
			super(representative, supertype);
		}

		Type (Class c)
		{
			super(c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (VonBertalanffyIIIDerivative.Type t, String name, int modifiers,
				de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField(name, modifiers, type, componentType, id);
		}

		@Override
		protected void setFloat (Object o, int id, float value)
		{
			switch (id)
			{
				case 0:
					((VonBertalanffyIIIDerivative) o).wmax = value;
					return;
				case 1:
					((VonBertalanffyIIIDerivative) o).b = value;
					return;
				case 2:
					((VonBertalanffyIIIDerivative) o).w0 = value;
					return;
				default:
					super.setFloat(o, id, value);
					return;
			}
		}

		@Override
		protected float getFloat (Object o, int id)
		{
			switch (id)
			{
				case 0:
					return ((VonBertalanffyIIIDerivative) o).getWmax();
				case 1:
					return ((VonBertalanffyIIIDerivative) o).getB();
				case 2:
					return ((VonBertalanffyIIIDerivative) o).getW0();
				default:
					return super.getFloat(o, id);
			}
		}

		/**
		 * Builds an instance through the no-argument constructor, so it starts with the field
		 * defaults until setFloat overwrites them.
		 */
		public Object newInstance ()
		{
			return new VonBertalanffyIIIDerivative();
		}
	}

	@Override
	public ManageableType getManageableType ()
	{
		return $TYPE;
	}

	public static final VonBertalanffyIIIDerivative.Type $TYPE;
	public static final SCOType.Field wmax$FIELD;
	public static final SCOType.Field b$FIELD;
	public static final SCOType.Field w0$FIELD;

	/**
	 * Order matters: $TYPE must exist before fields are added to it, and validate runs only after
	 * all three fields are registered.
	 */
	static
	{
		$TYPE = new Type(VonBertalanffyIIIDerivative.class);
		wmax$FIELD = Type._addManagedField($TYPE, "wmax", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
		b$FIELD = Type._addManagedField($TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
		w0$FIELD = Type._addManagedField($TYPE, "w0", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
		$TYPE.validate();
	}

	public float getWmax ()
	{
		return wmax;
	}

	public void setWmax (float value)
	{
		wmax = value;
	}

	public float getB ()
	{
		return b;
	}

	public void setB (float value)
	{
		b = value;
	}

	public float getW0 ()
	{
		return w0;
	}

	public void setW0 (float value)
	{
		w0 = value;
	}

}
