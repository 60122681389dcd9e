/*
 * Checks the growth function library: every function gives finite values inside its suggested x
 * range, and each derivative class matches a central-difference slope of its function. The test
 * also checks that the chart and the icon draw a curve that rises from left to right, and that
 * every managed field reads and writes the same public Java field. It also shows that dublicate
 * copies parameters, while setValues ignores an object of another class. FUNCTIONS feeds both the
 * evaluation test and the field test.
 */
package de.bramelin.growthfunctionlibrary.functions;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import de.bramelin.icon.Icon;
import de.bramelin.icon.IconSource;
import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;
import de.bramelin.pf.ui.RenderedIcon;

class GrowthFunctionsTest
{
	// each function with its derivative (null where the library has none)
	static final GrowthFunctionBase[][] FUNCTIONS = {
		{new AliSchaeffer (), new AliSchaefferDerivative ()}, {new BetaFunction (), new BetaFunctionDerivative ()},
		{new Boltzmann (), new BoltzmannDerivative ()}, {new Bridges (), new BridgesDerivative ()},
		{new ChapmanRichardsI (), new ChapmanRichardsIDerivative ()}, {new ChapmanRichardsII (), new ChapmanRichardsIIDerivative ()},
		{new ChapmanRichardsIII (), new ChapmanRichardsIIIDerivative ()}, {new Cubic (), new CubicDerivative ()},
		{new Exponential (), null}, {new GompertzIII (), new GompertzIIIDerivative ()},
		{new GompertzIV (), new GompertzIVDerivative ()}, {new Janoschek (), new JanoschekDerivative ()},
		{new LogisticI (), new LogisticIDerivative ()}, {new LogisticII (), new LogisticIIDerivative ()},
		{new LogisticIII (), new LogisticIIIDerivative ()}, {new LogisticV (), null},
		{new RichardsI (), new RichardsIDerivative ()}, {new RichardsII (), new RichardsIIDerivative ()},
		{new Schumacher (), new SchumacherDerivative ()}, {new Sinusoidal (), new SinusoidalDerivative ()},
		{new VonBertalanffyI (), new VonBertalanffyIDerivative ()}, {new VonBertalanffyII (), new VonBertalanffyIIDerivative ()},
		{new VonBertalanffyIII (), new VonBertalanffyIIIDerivative ()}, {new Weibull (), new WeibullDerivative ()},
		{null, new GompertzIIDerivative ()}};

	/**
	 * Central difference (f(x+h) - f(x-h)) / 2h, with error of order h²; the function is evaluated
	 * in float, so h must not be so small that rounding swamps the difference.
	 */
	static double slope (GrowthFunctionBase f, double x, double h)
	{
		return (f.evaluateFloat ((float) (x + h)) - f.evaluateFloat ((float) (x - h))) / (2 * h);
	}

	@Test
	void functionsEvaluateAndDerivativesMatchTheirSlopes ()
	{
		// Pins the default Weibull parameters to one known value at x = 10 before the table-wide
		// checks.
		assertEquals (27.1f, new Weibull ().evaluateFloat (10), 0.05f);
		for (GrowthFunctionBase[] p : FUNCTIONS)
		{
			GrowthFunctionBase f = p[0], d = p[1];
			// GompertzIIDerivative has no function class to differentiate, so its reference slope
			// is built from its own public a, b and c.
			if (f == null)
			{
				// GompertzIIDerivative: derivative of a*exp(b*x^c)
				GompertzIIDerivative g = (GompertzIIDerivative) d;
				double x = 2, h = 1e-4;
				double s = (g.a * Math.exp (g.b * Math.pow (x + h, g.c)) - g.a * Math.exp (g.b * Math.pow (x - h, g.c))) / (2 * h);
				// The tolerance is relative, 0.1 % of the slope.
				assertEquals (s, d.evaluateFloat ((float) x), 1e-3 * Math.abs (s));
				continue;
			}
			// Samples at a quarter and at half of the suggested range; for a range of 0 to 100
			// that is x = 25 and x = 50.
			for (double k : new double[] {0.25, 0.5})
			{
				double x = f.getSuggestedXMin () + k * (f.getSuggestedXMax () - f.getSuggestedXMin ());
				assertTrue (Float.isFinite (f.evaluateFloat ((float) x)), f.getClass ().getSimpleName ());
				if (d != null)
				{
					// The step is 0.1 % of the range width, for example h = 0.1 for a range of 0
					// to 100.
					double s = slope (f, x, 1e-3 * (f.getSuggestedXMax () - f.getSuggestedXMin ()));
					// 1 % relative tolerance plus 1e-4 absolute, so that a slope near zero does
					// not fail on rounding alone.
					assertEquals (s, d.evaluateFloat ((float) x), 1e-2 * Math.abs (s) + 1e-4, d.getClass ().getSimpleName ());
				}
			}
		}
	}

	/**
	 * Returns the first row from the top where the column is opaque pure red, or -1; image rows
	 * grow downward, so a smaller row is higher on the plot.
	 */
	static int curveRow (BufferedImage img, int col)
	{
		for (int y = 0; y < img.getHeight (); y++)
		{
			if (img.getRGB (col, y) == 0xffff0000)
			{
				return y;
			}
		}
		return -1;
	}

	@Test
	void chartAndIconDrawTheCurve ()
	{
		BufferedImage chart = new BufferedImage (300, 200, BufferedImage.TYPE_INT_ARGB);
		new Weibull ().drawChart (chart);
		// rising curve: low at the left of the plot area (behind the 50 px label strip), high at the right
		assertTrue (curveRow (chart, 52) > curveRow (chart, 296));
		// Without this check, a missing curve at column 296 (-1) would let the comparison above
		// pass for any row found at column 52.
		assertTrue (curveRow (chart, 296) >= 0);

		IconSource src = new LogisticII ();
		Icon icon = src.getIcon (new Dimension (48, 48), 0);
		BufferedImage img = new BufferedImage (48, 48, BufferedImage.TYPE_INT_ARGB);
		((RenderedIcon) icon).renderImage (null, img, 0);
		// The same rising check on the 48 px icon, between column 1 and column 46.
		assertTrue (curveRow (img, 1) > curveRow (img, 46));
		assertTrue (curveRow (img, 46) >= 0);
	}

	@Test
	void managedFieldsReachTheJavaFieldsAndCopyParameters () throws Exception
	{
		for (GrowthFunctionBase[] p : FUNCTIONS)
		{
			for (GrowthFunctionBase f : p)
			{
				if (f == null)
				{
					continue;
				}
				ManageableType t = f.getManageableType ();
				for (int i = 0; i < t.getManagedFieldCount (); i++)
				{
					// getField finds only public fields, so a managed field without a public Java
					// field of that name throws and fails the test.
					SCOType.Field mf = (SCOType.Field) t.getManagedField (i);
					java.lang.reflect.Field jf = f.getClass ().getField (mf.getName ());
					// Distinct values, 100 + i and then 200 + i, show a write in either direction
					// that does not reach the other side.
					mf.setFloat (f, 100 + i);
					assertEquals (100 + i, jf.getFloat (f), f.getClass ().getSimpleName () + "." + mf.getName ());
					jf.setFloat (f, 200 + i);
					assertEquals (200 + i, mf.getFloat (f), f.getClass ().getSimpleName () + "." + mf.getName ());
				}
			}
		}

		Weibull w = new Weibull (1, 2, 3, 4);
		Weibull copy = (Weibull) w.dublicate ();
		assertNotSame (w, copy);
		assertArrayEquals (new float[] {1, 2, 3, 4}, new float[] {copy.a, copy.b, copy.c, copy.d});
		// setValues copies only between objects of the same class
		WeibullDerivative other = new WeibullDerivative (5, 6, 7, 8);
		w.setValues (other);
		// a keeps its value 1 and does not become 5.
		assertEquals (1, w.a);
	}
}
