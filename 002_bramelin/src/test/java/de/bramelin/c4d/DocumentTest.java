package de.bramelin.c4d;

import static org.junit.jupiter.api.Assertions.*;

import de.bramelin.c4d.model.C4D;

import javax.vecmath.Vector3d;

import org.junit.jupiter.api.Test;

class DocumentTest
{
	static void assertNear (Vector3d expected, Vector3d actual)
	{
		assertTrue (expected.epsilonEquals (actual, 1e-9), expected + " != " + actual);
	}

	@Test
	void nodesBuildAChainAndPatternsGiveTheirValues ()
	{
		C4D.newDocument (25);
		Null root = new Null (1, 2, 3);
		M m = new M (4);
		m.insertUnder (root);
		RU ru = new RU (90);
		ru.insertUnderLast (m);
		M tip = new M (2);
		tip.insertUnder (ru);

		assertSame (ru, tip.getUp ());
		assertSame (m, root.getDown ());
		// RU turns about x, so the last M's length points along z
		assertNear (new Vector3d (1, 6, 5), tip.getPg ());
		assertArrayEquals (new double[] {4}, new M.Pattern ().match (m));
		assertEquals (90, new RU.Pattern ().match (ru)[0], 1e-9);
		assertNull (new RU.Pattern ().match (m));
	}

	@Test
	void documentWrapsHandlesAndKeepsReferenceObjects ()
	{
		BaseDocument doc = C4D.newDocument (25);
		doc.setupReferenceObjects ();
		doc.setupReferenceObjects ();
		BaseObject cylinder = doc.searchReferenceObject ("Cylinder");
		assertEquals ("Cylinder", cylinder.getName ());
		assertEquals (cylinder.getUp (), doc.getFirstObject ());
		assertNull (doc.getFirstObject ().getNext (), "one container only");

		F f = new F (3);
		assertEquals ("F " + Long.toHexString (f.getHandle ()), f.getName ());
		assertSame (cylinder, f.getObject (10001));
		assertEquals (3, f.getLength ());
		assertSame (f, doc.searchObject (f.getName ()));

		long h = C4D.newBaseObject (doc.getPointer (), 5159, false);
		assertInstanceOf (Cube.class, doc.getBaseObject (h));
		doc.removeObjectReferences (new long[] {h});
		BaseObject rewrapped = doc.getBaseObject (h);
		assertNotSame (rewrapped, doc.getBaseObject (C4D.newBaseObject (doc.getPointer (), 5159, false)));
		assertSame (rewrapped, doc.getBaseObject (h));
		assertEquals (0.04, rewrapped.getFrameStep (), 1e-12);
		assertThrows (IllegalArgumentException.class, () -> new BaseObject (0));
	}

	static class Counter extends XLObject
	{
		int steps;

		@Override
		protected void step ()
		{
			steps++;
		}
	}

	@Test
	void executeStepsXLObjectsOncePerTimeChange ()
	{
		BaseDocument doc = C4D.newDocument (25);
		Counter c = new Counter ();
		new M (1).insertUnder (c);
		C4D.execute (doc.getPointer ());
		assertEquals (0, c.steps, "no step before the time changes");
		C4D.setTime (doc.getPointer (), 0.04);
		C4D.execute (doc.getPointer ());
		C4D.execute (doc.getPointer ());
		assertEquals (1, c.steps);
		C4D.setTime (doc.getPointer (), 0.08);
		c.execute (1, 0);
		assertEquals (1, c.steps, "other priorities do not step");
		C4D.execute (doc.getPointer ());
		assertEquals (2, c.steps);
	}
}
