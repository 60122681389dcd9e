/*
 * Models a sine curve y0 + a·sin(2πx/p + c) as a growth function whose four float parameters are
 * public fields, and describes those fields to the persistence layer. The nested Type reads and
 * writes the parameters by numeric id. The static block registers the fields under ids 0 to 3 and
 * then validates the descriptor, and getManageableType hands that one shared descriptor to every
 * instance. The id numbering in the static block and in the two switch statements must stay in
 * step.
 */
package de.bramelin.growthfunctionlibrary.functions;

public class Sinusoidal extends GrowthFunctionBase
{
	public Sinusoidal()
	{
	}
	
	/**
	 * Parameters go through the setters. Field initializers run before this body, so the declared
	 * defaults below are replaced by the arguments.
	 */
	public	Sinusoidal(float y0, float a, float p, float c)
	{
		setY0(y0);
		setA(a);
		setP(p);
		setC(c);
	}
	
	// parameter
	public float y0 = 50;  // y0 range
	public float a = 30;  // amplitude range
	/**
	 * Used as a divisor in evaluateFloat: with p = 0 the sine argument becomes infinite or 0/0,
	 * and the result is NaN.
	 */
	public float p = 20; // period range
	public float c = 0; // phase range
	
	@Override
	public float evaluateFloat(float x) 
	{
		// With the defaults, x = 0 gives 50 + 30·sin 0 = 50, and x = 5 gives 2π·5/20 = π/2, so 50
		// + 30 = 80. Values span y0 − a to y0 + a and repeat every p units of x; the sum is
		// computed in double and narrowed to float.
		return (float) 
			(y0 + a * Math.sin(2 * Math.PI * x/p + c));
	}
	
	@Override
	public float getSuggestedXMin() 
	{	
		return 0;
	}
	
	@Override
	public float getSuggestedXMax() 
	{		
		return 60;
	}

	// enh:insert $TYPE.getSetCode ()
	//enh:sco
	
	public static class Type extends de.bramelin.persistence.SCOType
	{
		private static final int SUPER_FIELD_COUNT = 0;
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 4;

		public Type (Class c, de.bramelin.persistence.SCOType supertype)
		{
			super (c, supertype);
		}
		
		public Type (Sinusoidal representative, de.bramelin.persistence.SCOType supertype)
		{
			super (representative, supertype);
		}
		
		Type (Class c)
		{
			super (c, de.bramelin.persistence.SCOType.$TYPE);
		}

		/**
		 * Static wrapper that lets the enclosing class's static initializer register fields on
		 * $TYPE through this nested subtype.
		 */
		static de.bramelin.persistence.SCOType.Field _addManagedField (Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}
		
		@Override
		protected void setFloat (Object o, int id, float value)
		{
			// Cases must use the same ids the static block registers; an id not handled here is
			// passed on to the superclass.
			switch (id)
			{
				case 0:
					((Sinusoidal) o).y0 = value;
					return;
				case 1:
					((Sinusoidal) o).a = value;
					return;
				case 2:
					((Sinusoidal) o).p = value;
					return;
				case 3:
					((Sinusoidal) o).c = value;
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
					return ((Sinusoidal) o).getY0 ();
				case 1:
					return ((Sinusoidal) o).getA ();
				case 2:
					return ((Sinusoidal) o).getP ();
				case 3:
					return ((Sinusoidal) o).getC ();
			}
			return super.getFloat (o, id);
		}
		
		/**
		 * Builds the object with the no-argument constructor, so it carries the declared defaults.
		 */
		public Object newInstance ()
		{
			return new Sinusoidal ();
		}
	}
	
	@Override
	public de.bramelin.persistence.ManageableType getManageableType ()
	{
		return $TYPE;
	}
	
	public static final Type $TYPE;
	
	public static final de.bramelin.persistence.SCOType.Field y0$FIELD;
	public static final de.bramelin.persistence.SCOType.Field a$FIELD;
	public static final de.bramelin.persistence.SCOType.Field p$FIELD;
	public static final de.bramelin.persistence.SCOType.Field c$FIELD;
	
	static
	{
		// Fields are added in id order, SUPER_FIELD_COUNT + 0 to + 3, and validate is called only
		// after all four are registered.
		$TYPE = new Type (Sinusoidal.class);
		y0$FIELD = Type._addManagedField ($TYPE, "y0", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 0);
		a$FIELD = Type._addManagedField ($TYPE, "a", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 1);
		p$FIELD = Type._addManagedField ($TYPE, "p", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 2);
		c$FIELD = Type._addManagedField ($TYPE, "c", 8388609, de.bramelin.reflect.Type.FLOAT, null, Type.SUPER_FIELD_COUNT + 3);
		
		$TYPE.validate ();
	}
	
	public float getY0 ()
	{
		return y0;
	}
	
	public void setY0 (float value)
	{
		this.y0 = value;
	}
	
	public float getA ()
	{
		return a;
	}
	
	public void setA (float value)
	{
		this.a = value;
	}
	
	public float getP ()
	{
		return p;
	}
	
	public void setP (float value)
	{
		this.p = value;
	}
	
	public float getC ()
	{
		return c;
	}
	
	public void setC (float value)
	{
		this.c = value;
	}
	
//enh:end
	

}
