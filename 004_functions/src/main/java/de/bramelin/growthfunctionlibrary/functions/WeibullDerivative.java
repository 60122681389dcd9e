/*
 * Evaluates the time derivative of the Weibull growth curve, with the same four parameters and
 * defaults as Weibull, and exposes the parameters to the persistence layer. Its nested Type reads
 * and writes a, b, c and d by ids 0 to 3. These are the ids the static initializer uses when it
 * registers the managed fields before validating the type. Every instance returns the shared
 * $TYPE.
 */
package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;

/**
 * this class represents the derivative of the Weibull function 
 */
public class WeibullDerivative extends GrowthFunctionBase {

	public WeibullDerivative() {}

	/**
	 * Parameters pass through setters that assign without checks, so any float, including 0 or
	 * NaN, is accepted.
	 */
	public WeibullDerivative(float a, float b, float c, float d) {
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
	public float evaluateFloat(float t) {
		// Differentiating a·(1 - b·e^(-c·t^d)) gives a·b·c·d·t^(d-1)·e^(-c·t^d). With the defaults
		// the factor a·b·c·d is 0.9; at t = 10, 10^0.8 ≈ 6.310 and e^(-0.3155) ≈ 0.7294, so the
		// slope is about 4.14. At t = 0 the result is 0 while d > 1, but Math.pow(0, d - 1) is
		// infinite for d < 1.
		return (float) (a * b * c *d * Math.pow(t, d - 1.) * Math.exp(-c
				* Math.pow(t, d)));
    }

	@Override
	public float getSuggestedXMin() {
		return 0;
    }

	@Override
	public float getSuggestedXMax() {
		return 80;
    }

    // enh:insert

    // enh:begin
    public static class Type extends SCOType {
        private static final int SUPER_FIELD_COUNT = 0;
        protected static final int FIELD_COUNT = 4;

        public Type(Class c, SCOType supertype) {
            super(c, supertype);
        }

        public Type(WeibullDerivative representative,
                SCOType supertype) {
            super(representative, supertype);
        }

        Type(Class c) {
            super(c, SCOType.$TYPE);
        }

        static SCOType.Field _addManagedField(WeibullDerivative.Type t, String name, int modifiers,
                de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id) {
            return t.addManagedField(name, modifiers, type, componentType, id);
        }

        @Override
        protected void setFloat(Object o, int id, float value) {
            switch (id) {
                case 0:
                    ((WeibullDerivative) o).a = value;
                    return;
                case 1:
                    ((WeibullDerivative) o).b = value;
                    return;
                case 2:
                    ((WeibullDerivative) o).c = value;
                    return;
                case 3:
                    ((WeibullDerivative) o).d = value;
                    return;
                default:
                    super.setFloat(o, id, value);
                    return;
            }
        }

        @Override
        protected float getFloat(Object o, int id) {
            switch (id) {
                case 0:
                    return ((WeibullDerivative) o).getA();
                case 1:
                    return ((WeibullDerivative) o).getB();
                case 2:
                    return ((WeibullDerivative) o).getC();
                case 3:
                    return ((WeibullDerivative) o).getD();
                default:
                    return super.getFloat(o, id);
            }
        }

        /**
         * Returns an instance holding the field defaults, since it uses the no-argument
         * constructor.
         */
        public Object newInstance() {
            return new WeibullDerivative();
        }
    }

    @Override
    public ManageableType getManageableType() {
        return $TYPE;
    }

    public static final WeibullDerivative.Type $TYPE;
    public static final SCOType.Field a$FIELD;
    public static final SCOType.Field b$FIELD;
    public static final SCOType.Field c$FIELD;
    public static final SCOType.Field d$FIELD;

    static {
        // $TYPE is created first because each _addManagedField call adds to it, and validate runs
        // only after all four fields, with ids 0 to 3, are registered.
        $TYPE = new Type(WeibullDerivative.class);
        a$FIELD = Type._addManagedField($TYPE, "a", 8388609,
                de.bramelin.reflect.Type.FLOAT, null, 0);
        b$FIELD = Type._addManagedField($TYPE, "b", 8388609,
                de.bramelin.reflect.Type.FLOAT, null, 1);
        c$FIELD = Type._addManagedField($TYPE, "c", 8388609,
                de.bramelin.reflect.Type.FLOAT, null, 2);
        d$FIELD = Type._addManagedField($TYPE, "d", 8388609,
                de.bramelin.reflect.Type.FLOAT, null, 3);
        $TYPE.validate();
    }

    public float getA() {
        return a;
    }

    public void setA(float value) {
        a = value;
    }

    public float getB() {
        return b;
    }

    public void setB(float value) {
        b = value;
    }

    public float getC() {
        return c;
    }

    public void setC(float value) {
        c = value;
    }

    public float getD() {
        return d;
    }

    public void setD(float value) {
        d = value;
    }

}
