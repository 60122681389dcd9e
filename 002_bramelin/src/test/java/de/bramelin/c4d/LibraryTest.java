package de.bramelin.c4d;

import static org.junit.jupiter.api.Assertions.*;

import de.bramelin.c4d.model.C4D;
import de.bramelin.reflect.Type;
import de.bramelin.xl.lang.Aggregate;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.Test;

class LibraryTest
{
	@Test
	void aggregatesSelectAndAverage ()
	{
		BaseDocument doc = C4D.newDocument (25);
		Null other = new Null ();
		other.select (0);
		Aggregate select = new Aggregate (new Type (Object.class));
		Null[] nodes = {new Null (2, 0, 0), new Null (4, 0, 0), new Null (9, 0, 0)};
		for (Null n : nodes)
		{
			Library.select (select, n);
		}
		select.setFinished ();
		Library.select (select, null);
		assertEquals (3, select.ival);
		assertFalse (C4D.isSelected (doc.getPointer (), other.getHandle ()));
		for (Null n : nodes)
		{
			assertTrue (C4D.isSelected (doc.getPointer (), n.getHandle ()));
		}

		Aggregate mean = new Aggregate (new Type (Vector3d.class));
		Library.mean (mean, nodes[0].getPosition ());
		Library.mean (mean, nodes[1].getPosition ());
		mean.setFinished ();
		Library.mean (mean, (Vector3d) null);
		assertEquals (new Vector3d (3, 0, 0), mean.aval);

		Aggregate matrices = new Aggregate (new Type (Matrix4d.class));
		Library.mean (matrices, nodes[0].getMg ());
		Library.mean (matrices, nodes[1].getMg ());
		matrices.setFinished ();
		Library.mean (matrices, (Matrix4d) null);
		assertEquals (3, ((Matrix4d) matrices.aval).m03, 1e-12);

		Aggregate sum = new Aggregate (new Type (Vector3d.class));
		Library.sum (sum, nodes[0].getPosition ());
		Library.sum (sum, nodes[2].getPosition ());
		sum.setFinished ();
		Library.sum (sum, null);
		assertEquals (new Vector3d (11, 0, 0), sum.aval);
		assertEquals (7, Library.distance (nodes[0], nodes[2]), 1e-12);
	}

	@Test
	void tropismsTurnTheUpAxis ()
	{
		// a frame whose up axis points along global x
		Matrix4d m = new Matrix4d (), t = new Matrix4d ();
		m.rotY (Math.PI / 2);
		t.rotX (Math.PI / 2);
		m.mul (t);
		m.setTranslation (new Vector3d (5, 0, 0));
		m.mul (Library.directionalTropism (m, Library.Y_UP, 0.2));
		Vector3d up = Library.operator$index (m, 1);
		assertEquals (Math.PI / 2 - 0.2, up.angle (Library.Y_UP), 1e-9);
		assertSame (Library.IDENTITY, Library.directionalTropism (m, up, 0.2));

		Matrix4d p = Library.getOrthogonalBasis (Library.X_UP);
		p.mul (Library.positionalTropism (p, new Vector3d (0, 3, 0), 0.1));
		assertEquals (Math.PI / 2 - 0.1, Library.operator$index (p, 1).angle (Library.Y_UP), 1e-9);
		assertSame (Library.IDENTITY, Library.positionalTropism (p, new Vector3d (), 0.1));

		Matrix4d o = Library.getOrthogonalBasis (new Vector3d (1, 1, 0));
		o.mul (Library.orthogonalTropism (o, Library.Y_UP, 0.1));
		assertTrue (Library.operator$index (o, 1).angle (Library.Y_UP) > Math.PI / 4);
		assertSame (Library.IDENTITY, Library.orthogonalTropism (Library.IDENTITY, Library.X_UP, 0.1));
	}

	@Test
	void helpersKeepTheirRanges ()
	{
		C4D.newDocument (25);
		boolean low = false, high = false;
		for (int i = 0; i < 200; i++)
		{
			int r = Library.irandom (1, 3);
			assertTrue (r >= 1 && r <= 3);
			low |= r == 1;
			high |= r == 3;
		}
		assertTrue (low && high);

		Matrix4d b = Library.getOrthogonalBasis (new Vector3d (0, 0, 2));
		assertEquals (new Vector3d (0, 0, 1), Library.operator$index (b, 1));
		assertEquals (1, b.determinant (), 1e-12);
		assertThrows (ArrayIndexOutOfBoundsException.class, () -> Library.operator$index (b, 4));

		Library.derive ();
		assertEquals (1, Library.graph ().getDerivationStep ());
	}
}
