/*
 * Prints a table of four growth functions (Weibull, LogisticII and their derivative classes) at
 * ages 0, 10, 20, 30 and 40. It then duplicates a Weibull built with explicit parameters and
 * prints the copy's a to d and its value at 20. Finally it draws that Weibull into a 400 x 250
 * ARGB image and writes it as PNG, either to the first argument or to a new temp file.
 */
package de.bramelin.examples;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import de.bramelin.growthfunctionlibrary.functions.GrowthFunctionBase;
import de.bramelin.growthfunctionlibrary.functions.LogisticII;
import de.bramelin.growthfunctionlibrary.functions.LogisticIIDerivative;
import de.bramelin.growthfunctionlibrary.functions.Weibull;
import de.bramelin.growthfunctionlibrary.functions.WeibullDerivative;

/**
 * Plays the platform for part 004: evaluates growth functions and their derivatives, copies one
 * and writes a chart PNG to the path given as argument (or to a temp file).
 */
public class FunctionsExample
{
	public static void main (String[] args) throws Exception
	{
		// Headless mode is set before any AWT class is used, so the chart can be drawn and written
		// without a display.
		System.setProperty ("java.awt.headless", "true");
		GrowthFunctionBase[] fs = {new Weibull (), new WeibullDerivative (), new LogisticII (), new LogisticIIDerivative ()};
		System.out.printf ("%-22s", "age");
		for (float age = 0; age <= 40; age += 10)
		{
			System.out.printf ("%10.0f", age);
		}
		System.out.println ();
		for (GrowthFunctionBase f : fs)
		{
			System.out.printf ("%-22s", f.getClass ().getSimpleName ());
			for (float age = 0; age <= 40; age += 10)
			{
				System.out.printf ("%10.4f", f.evaluateFloat (age));
			}
			System.out.println ();
		}

		Weibull w = new Weibull (120, 1, 0.01f, 1.5f);
		Weibull copy = (Weibull) w.dublicate ();
		System.out.println ("copy of Weibull(120, 1, 0.01, 1.5): a=" + copy.getA () + " b=" + copy.getB () + " c=" + copy.getC () + " d=" + copy.getD ()
			+ ", f(20)=" + copy.evaluateFloat (20));

		File out = (args.length > 0) ? new File (args[0]) : File.createTempFile ("weibull-chart", ".png");
		BufferedImage chart = new BufferedImage (400, 250, BufferedImage.TYPE_INT_ARGB);
		w.drawChart (chart, 5);
		ImageIO.write (chart, "png", out);
		System.out.println ("chart written to " + out.getAbsolutePath ());
	}
}
