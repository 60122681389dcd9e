/*
 * Builds a document by hand and runs c4d library calls on it. A Null root carries three M nodes,
 * each with an RU node under it, and the Shoot hangs under the last RU. Main then sets the time
 * three times, one frame step apart, and runs C4D.execute after each setTime, printing the shoot's
 * length and position. It then queries a distance, the global matrix and a tropism, fills two
 * Aggregates, and prints random, noise and derivation values.
 */
package de.bramelin.examples;

import de.bramelin.c4d.BaseDocument;
import de.bramelin.c4d.BaseObject;
import de.bramelin.c4d.F;
import de.bramelin.c4d.Library;
import de.bramelin.c4d.M;
import de.bramelin.c4d.Null;
import de.bramelin.c4d.RU;
import de.bramelin.c4d.model.C4D;
import de.bramelin.reflect.Type;
import de.bramelin.xl.lang.Aggregate;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

/**
 * Plays the host for part 002: builds a document with a chain of M and RU nodes under a Null and
 * a growing shoot at its tip, steps the time, and calls Library functions on the result.
 */
public class C4dExample
{
	/** A user model: a shoot that grows 5 units per second of document time. */
	static class Shoot extends F
	{
		Shoot ()
		{
			super (5, 1);
		}

		@Override
		protected void step ()
		{
			setLength (getLength () + 5 * getFrameStep ());
		}
	}

	public static void main (String[] args)
	{
		BaseDocument doc = C4D.newDocument (25);
		doc.setupReferenceObjects ();

		// parent walks down the chain. Each pass hangs an M under the current parent and an RU
		// under that M, then makes the RU the next parent, which gives Null > M > RU > M > RU > M
		// > RU > Shoot.
		BaseObject root = new Null (0, 0, 0), parent = root;
		M[] internodes = new M[3];
		for (int i = 0; i < internodes.length; i++)
		{
			internodes[i] = new M (10);
			internodes[i].insertUnderLast (parent);
			RU turn = new RU (30);
			turn.insertUnderLast (internodes[i]);
			parent = turn;
		}
		Shoot tip = new Shoot ();
		tip.insertUnderLast (parent);

		for (int frame = 1; frame <= 3; frame++)
		{
			// Frame 1 sets the time to one frame step, frame 3 to three, and the execution pass
			// follows each time.
			C4D.setTime (doc.getPointer (), frame * doc.getFrameStep ());
			C4D.execute (doc.getPointer ());
			Library.println ("frame " + frame + ": " + tip.getName () + " length " + tip.getLength ()
				+ ", tip at " + tip.getPg ());
		}

		Library.println ("distance root-tip: " + Library.distance (root, tip));
		Library.println ("tip up axis: " + Library.operator$index (tip.getMg (), 1));
		Matrix4d turned = tip.getMg ();
		turned.mul (Library.directionalTropism (turned, Library.X_UP, 0.2));
		Library.println ("up axis after a tropism toward +x: " + Library.operator$index (turned, 1));

		Aggregate mean = new Aggregate (new Type (Vector3d.class));
		for (M m : internodes)
		{
			Library.mean (mean, m.getPg ());
		}
		// Three positions are fed, then the aggregate is marked finished and mean is called once
		// more with null. aval is read only after that closing call.
		mean.setFinished ();
		Library.mean (mean, (Vector3d) null);
		Library.println ("mean internode position: " + mean.aval);

		Aggregate select = new Aggregate (new Type (Object.class));
		for (M m : internodes)
		{
			Library.select (select, m);
		}
		select.setFinished ();
		// Selection uses the same order: finish first, then the closing call with null.
		Library.select (select, null);
		Library.println ("selected " + select.ival + " internodes; first selected: "
			+ C4D.isSelected (doc.getPointer (), internodes[0].getHandle ()));

		Library.println ("irandom(1, 6): " + Library.irandom (1, 6) + ", noise(0.5, 0.5, 0.5): "
			+ Library.noise (0.5, 0.5, 0.5));
		Library.derive ();
		Library.println ("derivation step: " + Library.graph ().getDerivationStep ());
	}
}
