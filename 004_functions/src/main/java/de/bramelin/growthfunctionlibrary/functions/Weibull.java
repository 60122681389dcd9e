/*
 * Evaluates a Weibull-type growth curve a·(1 - b·e^(-c·t^d)) from four float parameters and
 * exposes them to the persistence layer. The nested Type maps ids 0 to 3 to a, b, c and d,
 * matching the ids passed when the static initializer registers the managed fields. Every instance
 * reports the shared $TYPE.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

public class Weibull extends GrowthFunctionBase
{

	public Weibull ()
	{}

	public Weibull (float a, float b, float c, float d)
	{
		setA(a);
		setB(b);
		setC(c);
		setD(d);
	}

	public float a = 100;

	public float b = 1;

	public float c = .005f;

	public float d = 1.8f;

	@Override
	public float evaluateFloat (float t)
	{
		// With the defaults, the curve starts at a·(1 - b) = 0 at t = 0 and approaches a as t
		// grows. At t = 10, 10^1.8 ≈ 63.10 and e^(-0.3155) ≈ 0.7294, giving 100·0.2706 ≈ 27.06. A
		// negative t with a non-integer d makes Math.pow return NaN.
		return (float) (a * (1. - b * Math.exp(-c * Math.pow(t, d))));
	}

	@Override
	public float getSuggestedXMin ()
	{
		return 0;
	}

	@Override
	public float getSuggestedXMax ()
	{
		// Together with the minimum of 0, this suggests only non-negative t, the range where
		// Math.pow(t, d) does not return NaN for a fractional d.
		return 80;
	}

	// enh:insert

	// enh:begin
	public static class Type extends SCOType
	{
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = 4;

		public Type (Class c, SCOType supertype)
		{
			super(c, supertype);
		}

		public Type (
				Weibull representative, SCOType supertype)
		{
			super(representative, supertype);
		}

		Type (Class c)
		{
			super(c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (Weibull.Type t, String name, int modifiers,
				de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField(name, modifiers, type, componentType, id);
		}

		@Override
		protected void setFloat (Object o, int id, float value)
		{
			// setFloat writes the public fields directly, while getFloat reads through the
			// getters; both pass any id outside 0 to 3 on to the superclass.
			switch (id)
			{
				case 0:
					((Weibull) o).a = value;
					return;
				case 1:
					((Weibull) o).b = value;
					return;
				case 2:
					((Weibull) o).c = value;
					return;
				case 3:
					((Weibull) o).d = value;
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
					return ((Weibull) o).getA();
				case 1:
					return ((Weibull) o).getB();
				case 2:
					return ((Weibull) o).getC();
				case 3:
					return ((Weibull) o).getD();
				default:
					return super.getFloat(o, id);
			}
		}

		public Object newInstance ()
		{
			return new Weibull();
		}
	}

	@Override
	public ManageableType getManageableType ()
	{
		return $TYPE;
	}

	public static final Weibull.Type $TYPE;
	public static final SCOType.Field a$FIELD;
	public static final SCOType.Field b$FIELD;
	public static final SCOType.Field c$FIELD;
	public static final SCOType.Field d$FIELD;

	static
	{
		$TYPE = new Type(Weibull.class);
		a$FIELD = Type._addManagedField($TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, 0);
		b$FIELD = Type._addManagedField($TYPE, "b", 8388609, de.bramelin.reflect.Type.FLOAT, null, 1);
		c$FIELD = Type._addManagedField($TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, 2);
		d$FIELD = Type._addManagedField($TYPE, "d", 8388609, de.bramelin.reflect.Type.FLOAT, null, 3);
		$TYPE.validate();
	}

	public float getA ()
	{
		return a;
	}

	public void setA (float value)
	{
		a = value;
	}

	public float getB ()
	{
		return b;
	}

	public void setB (float value)
	{
		b = value;
	}

	public float getC ()
	{
		return c;
	}

	public void setC (float value)
	{
		c = value;
	}

	public float getD ()
	{
		return d;
	}

	public void setD (float value)
	{
		d = value;
	}

}
