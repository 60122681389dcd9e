/*
 * Evaluates a cubed exponential-decay growth curve from three float parameters and exposes those
 * parameters to the persistence layer. The nested Type maps field ids 0, 1 and 2 to wmax, b and
 * w0. The static initializer registers the fields under those same ids before validating the type,
 * so the switch cases and the registrations must stay in step. Every instance returns the one
 * shared $TYPE.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

/**
 * special case of the von Bertalanffy equation for parameter m=0 and n=3.
 * 
 */

public class VonBertalanffyIII extends GrowthFunctionBase
{

	public VonBertalanffyIII ()
	{}

	/**
	 * Assigns through the setters, which store the values without checks; the no-argument
	 * constructor instead keeps the field defaults.
	 */
	public VonBertalanffyIII (float wmax, float b, float w0)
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
		// Cubing c0·e^(-b·age/3) equals c0³·e^(-b·age), so at age 0 the result is c0³; Math.pow
		// accepts the negative base because the exponent 3 is an integer.
		return (float) Math.pow(c0 * Math.exp(-b * age / 3.), 3.);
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
				VonBertalanffyIII representative, SCOType supertype)
		{
			super(representative, supertype);
		}

		Type (Class c)
		{
			super(c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (VonBertalanffyIII.Type t, String name, int modifiers,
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
					((VonBertalanffyIII) o).wmax = value;
					return;
				case 1:
					((VonBertalanffyIII) o).b = value;
					return;
				case 2:
					((VonBertalanffyIII) o).w0 = value;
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
					return ((VonBertalanffyIII) o).getWmax();
				case 1:
					return ((VonBertalanffyIII) o).getB();
				case 2:
					return ((VonBertalanffyIII) o).getW0();
				default:
					return super.getFloat(o, id);
			}
		}

		public Object newInstance ()
		{
			return new VonBertalanffyIII();
		}
	}

	@Override
	public ManageableType getManageableType ()
	{
		return $TYPE;
	}

	public static final VonBertalanffyIII.Type $TYPE;
	public static final SCOType.Field wmax$FIELD;
	public static final SCOType.Field b$FIELD;
	public static final SCOType.Field w0$FIELD;

	static
	{
		$TYPE = new Type(VonBertalanffyIII.class);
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
