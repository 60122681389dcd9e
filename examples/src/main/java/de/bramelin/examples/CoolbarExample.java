package de.bramelin.examples;

import de.bramelin.coolbar.nodetools.visualmodler.NodeFactory;
import de.bramelin.coolbar.nurbsy.BSplineCurveListImpl;
import de.bramelin.coolbar.nurbsy.HightMapArray;
import de.bramelin.coolbar.nurbsy.Library;
import de.bramelin.growthfunctionlibrary.functions.LogisticII;
import de.bramelin.growthfunctionlibrary.functions.Weibull;

/**
 * Plays the platform for part 003: builds a height map from two growth functions, reads a curve
 * from a curve list, and lets a registry node factory create a node.
 */
public class CoolbarExample
{
	public static void main (String[] args) throws Exception
	{
		// height(x, y) = weibull(x) * y^2 + logistic(x) * y
		HightMapArray map = Library.getHightMapArray (4, 5, new Weibull (), new LogisticII ());
		System.out.println ("height map " + map.getUSize (null) + " x " + map.getVSize (null));
		for (int x = 0; x < map.getUSize (null); x++)
		{
			StringBuilder row = new StringBuilder ();
			for (int y = 0; y < map.getVSize (null); y++)
			{
				row.append (String.format ("%9.3f", map.getHeight (x, y, null)));
			}
			System.out.println (row);
		}

		BSplineCurveListImpl curves = new BSplineCurveListImpl (new float[][] {{0, 1, 4, 9}, {0, 0.5f, 1, 1.5f}});
		System.out.println ("curve list: " + curves.getSize (null) + " curves, degree " + curves.getDegree (0, null));
		float[] v = new float[curves.getDimension (0, null)];
		for (int i = 0; i < curves.getSize (0, null); i++)
		{
			curves.getVertex (v, 0, i, null);
			System.out.println ("  curve 0 vertex " + i + ": (" + v[0] + ", " + v[1] + ")");
		}

		// the registry sets the factory's source and asks it for a node
		NodeFactory factory = new NodeFactory ("/objects/nodes/curveList");
		NodeFactory.source$FIELD.setObject (factory, BSplineCurveListImpl.class.getName ());
		Object node = factory.createNode ();
		System.out.println ("factory " + factory.getName () + " created " + node.getClass ().getName ());
	}
}
