/*
 * Checks four Coolbar behaviours: a height map that Library builds from two coefficient functions,
 * HightMapArray data set through its $TYPE and read back through data$FIELD, a
 * BSplineCurveListImpl that reads the rows of the matrix stored through points$FIELD, and a
 * NodeFactory that builds nodes from the class name held in its source field.
 */
package de.bramelin.coolbar;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import de.bramelin.coolbar.nodetools.visualmodler.NodeFactory;
import de.bramelin.coolbar.nurbsy.BSplineCurveListImpl;
import de.bramelin.coolbar.nurbsy.HightMapArray;
import de.bramelin.coolbar.nurbsy.Library;

class CoolbarTest
{
	@Test
	void heightMapIsAPolynomialInYWithFunctionCoefficients ()
	{
		// value(x, y) = x * y^2 + 3 * y
		HightMapArray h = Library.getHightMapArray (3, 4, x -> x, x -> 3);
		assertEquals (3, h.getUSize (null));
		assertEquals (4, h.getVSize (null));
		// With x = 2 and y = 0 both terms vanish: 2 * 0 + 3 * 0 = 0.
		assertEquals (0, h.getHeight (2, 0, null));
		// At x = 2 and y = 3 this is 2 * 9 + 3 * 3 = 27.
		assertEquals (2 * 9 + 3 * 3, h.getHeight (2, 3, null));
		// At x = 0 only the linear term is left: 3 * 1 = 3.
		assertEquals (3, h.getHeight (0, 1, null));
	}

	@Test
	void heightFieldDataIsManagedThroughItsType ()
	{
		HightMapArray h = (HightMapArray) HightMapArray.$TYPE.newInstance ();
		float[][] data = {{1, 2}, {3, 4}};
		h.setData (data);
		assertSame (data, HightMapArray.data$FIELD.getObject (h));
		assertEquals (4, h.getHeight (1, 1, null));
	}

	@Test
	void curveListReadsRowsOfItsManagedMatrix ()
	{
		BSplineCurveListImpl c = new BSplineCurveListImpl ();
		float[][] points = {{0, 0.5f, 1, 1.5f}, {2, 2.5f, 3, 3.5f}};
		// The matrix is written through the field descriptor, not a setter, so the getters below
		// must read it from there.
		BSplineCurveListImpl.points$FIELD.setObject (c, points);
		assertSame (points, BSplineCurveListImpl.points$FIELD.getObject (c));
		assertEquals (2, c.getSize (null));
		assertEquals (4, c.getSize (1, null));
		float[] v = new float[2];
		c.getVertex (v, 1, 3, null);
		// Row 1 is {2, 2.5, 3, 3.5}, so the vertex is expected to hold the value at index 3 first
		// and the value at index 2 second.
		assertArrayEquals (new float[] {3.5f, 3}, v);
		// The knot at row 1, index 1 is the element 2.5 of that row.
		assertEquals (2.5f, c.getKnot (1, 1, null));
	}

	@Test
	void nodeFactoryCreatesANewNodeOfTheClassInSource () throws Exception
	{
		NodeFactory f = new NodeFactory ("/objects/curves");
		// The source is a class name string, and createNode builds an object of that class.
		NodeFactory.source$FIELD.setObject (f, BSplineCurveListImpl.class.getName ());
		Object a = f.createNode ();
		assertInstanceOf (BSplineCurveListImpl.class, a);
		// Each createNode call must yield a fresh instance, never a cached one.
		assertNotSame (a, f.createNode ());
	}
}
