// Stand-in for the native bridge to the host 3D application (de.bramelin.c4d.model.C4D): in-memory documents that keep what is set and answer from it.
package de.bramelin.c4d.model;

import de.bramelin.c4d.BaseDocument;
import de.bramelin.c4d.BaseObject;
import de.bramelin.c4d.XLObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

/**
 * Documents and objects are known by handles (longs, never 0). An object has a type, a name, a
 * place in the hierarchy, parameters and user data by id, and position, rotation (heading about
 * y, pitch about x, bank about z, applied in that order) and scale, each also frozen. Its local
 * matrix is frozen transform times transform; its global matrix is its parent's global matrix
 * times the local one. This class is compiled with the part, as it hands out the part's
 * documents.
 */
public final class C4D
{
	/** The priority at which the host runs its plug-in objects (XLObject steps at it). */
	public static final int XL_PRIORITY = 5234;

	public static final XLRuntime RUNTIME = new XLRuntime ();

	public static final class XLRuntime
	{
		public Graph currentGraph ()
		{
			return (current != null) ? current.graph : null;
		}
	}

	private static final class Doc
	{
		BaseDocument view;
		Graph graph = new Graph ();
		Map<Long, Obj> objects = new HashMap<Long, Obj> ();
		Obj first;
		double time;
		int fps;
		Set<Long> selection = new LinkedHashSet<Long> ();
	}

	private static final class Obj
	{
		long handle;
		int type;
		boolean phong;
		String name = "";
		Obj up, pred, next, down;
		Map<Integer, Object> params = new HashMap<Integer, Object> (), user = new HashMap<Integer, Object> ();
		Vector3d pos = new Vector3d (), rot = new Vector3d (), scale = new Vector3d (1, 1, 1);
		Vector3d fpos = new Vector3d (), frot = new Vector3d (), fscale = new Vector3d (1, 1, 1);
		int editorMode, renderMode, colorMode;
		Vector3d color = new Vector3d ();
		boolean xray;
		String material;
		Tuple3d[] points;
		XLObject java;
	}

	private static final Map<Long, Doc> documents = new HashMap<Long, Doc> ();
	private static final Map<Long, List<long[]>> priorityLists = new HashMap<Long, List<long[]>> ();
	private static Doc current;
	private static long lastHandle;

	private C4D ()
	{
	}

	// ---- the host's side: documents, time and the execution pass

	/** Creates an empty document at time 0 and makes it the current one. */
	public static BaseDocument newDocument (int fps)
	{
		Doc d = new Doc ();
		long p = ++lastHandle;
		d.view = new BaseDocument (p);
		d.fps = fps;
		documents.put (p, d);
		current = d;
		return d.view;
	}

	public static void setTime (long doc, double time)
	{
		doc (doc).time = time;
	}

	/**
	 * The host's execution pass: every object linked to a Java object gets addToExecution and is
	 * registered at XL_PRIORITY through addToPriorityList (called as the native side calls it);
	 * then the list runs in ascending priority, calling execute(priority, 0).
	 */
	public static void execute (long doc)
	{
		long list = ++lastHandle;
		List<long[]> entries = new ArrayList<long[]> ();
		priorityLists.put (list, entries);
		try
		{
			Method add = BaseObject.class.getDeclaredMethod ("addToPriorityList", long.class, int.class);
			add.setAccessible (true);
			for (Obj o : inOrder (doc (doc).first, new ArrayList<Obj> ()))
			{
				if (o.java != null)
				{
					o.java.addToExecution (list);
					add.invoke (o.java, list, XL_PRIORITY);
				}
			}
			entries.sort (Comparator.comparingLong (e -> e[2]));
			for (long[] e : entries)
			{
				XLObject x = obj (e[0], e[1]).java;
				if (x != null)
				{
					x.execute ((int) e[2], 0);
				}
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException (e);
		}
		finally
		{
			priorityLists.remove (list);
		}
	}

	/** Tells whether the object is in the document's selection. */
	public static boolean isSelected (long doc, long h)
	{
		return doc (doc).selection.contains (h);
	}

	// ---- documents

	public static BaseDocument getCurrentDocument ()
	{
		return (current != null) ? current.view : null;
	}

	/** The document in which the host creates plug-in objects: the current one. */
	public static BaseDocument getDocumentForXLObject ()
	{
		return getCurrentDocument ();
	}

	public static double getTime (long doc)
	{
		return doc (doc).time;
	}

	public static int getFps (long doc)
	{
		return doc (doc).fps;
	}

	public static long getFirstObject (long doc)
	{
		return handle (doc (doc).first);
	}

	public static long findSibling (long doc, long h, String name)
	{
		for (Obj o = (h != 0) ? obj (doc, h) : null; o != null; o = o.next)
		{
			if (name.equals (o.name))
			{
				return o.handle;
			}
		}
		return 0;
	}

	public static long searchObject (long doc, String name)
	{
		for (Obj o : inOrder (doc (doc).first, new ArrayList<Obj> ()))
		{
			if (name.equals (o.name))
			{
				return o.handle;
			}
		}
		return 0;
	}

	/** Creates an object of a known (positive) type as last top-level object; 0 otherwise. */
	public static long newBaseObject (long doc, int type, boolean phong)
	{
		Doc d = doc (doc);
		if (type <= 0)
		{
			return 0;
		}
		Obj o = new Obj ();
		o.handle = ++lastHandle;
		o.type = type;
		o.phong = phong;
		d.objects.put (o.handle, o);
		link (d, o, null, last (d, null));
		return o.handle;
	}

	public static void setJavaObject (long doc, long h, XLObject o)
	{
		obj (doc, h).java = o;
	}

	public static void addToPriorityList (long list, long doc, long h, int priority)
	{
		obj (doc, h);
		priorityLists.get (list).add (new long[] {doc, h, priority});
	}

	public static void println (String msg)
	{
		System.out.println (msg);
	}

	public static void print (String msg)
	{
		System.out.print (msg);
	}

	// ---- hierarchy

	public static String getName (long doc, long h)
	{
		return obj (doc, h).name;
	}

	public static void setName (long doc, long h, String name)
	{
		obj (doc, h).name = name;
	}

	public static int getType (long doc, long h)
	{
		return obj (doc, h).type;
	}

	public static long getNext (long doc, long h)
	{
		return handle (obj (doc, h).next);
	}

	public static long getPred (long doc, long h)
	{
		return handle (obj (doc, h).pred);
	}

	public static long getUp (long doc, long h)
	{
		return handle (obj (doc, h).up);
	}

	public static long getDown (long doc, long h)
	{
		return handle (obj (doc, h).down);
	}

	public static long getDownLast (long doc, long h)
	{
		return handle (last (doc (doc), obj (doc, h)));
	}

	public static void insertUnder (long doc, long h, long parent)
	{
		Obj o = obj (doc, h), p = obj (doc, parent);
		unlink (doc (doc), o);
		link (doc (doc), o, p, null);
	}

	public static void insertUnderLast (long doc, long h, long parent)
	{
		Obj o = obj (doc, h), p = obj (doc, parent);
		unlink (doc (doc), o);
		link (doc (doc), o, p, last (doc (doc), p));
	}

	/** Inserts after pred if given, else first under parent (0: at the top level). */
	public static void insertObject (long doc, long h, long parent, long pred, boolean unused)
	{
		Obj o = obj (doc, h);
		Obj pr = (pred != 0) ? obj (doc, pred) : null;
		unlink (doc (doc), o);
		link (doc (doc), o, (pr != null) ? pr.up : (parent != 0) ? obj (doc, parent) : null, pr);
	}

	public static void removeChildren (long doc, long h)
	{
		Doc d = doc (doc);
		Obj o = obj (doc, h);
		for (Obj c : inOrder (o.down, new ArrayList<Obj> ()))
		{
			d.objects.remove (c.handle);
			d.selection.remove (c.handle);
		}
		o.down = null;
	}

	// ---- parameters and user data

	public static boolean getBoolean (long doc, long h, int id)
	{
		return (Boolean) get (obj (doc, h).params, id, false);
	}

	public static int getInt (long doc, long h, int id)
	{
		return ((Number) get (obj (doc, h).params, id, 0)).intValue ();
	}

	public static double getReal (long doc, long h, int id)
	{
		return ((Number) get (obj (doc, h).params, id, 0)).doubleValue ();
	}

	public static void getVector (long doc, long h, int id, Tuple3d out)
	{
		out.set ((Tuple3d) get (obj (doc, h).params, id, new Vector3d ()));
	}

	/** Fills the three rows that were set; the bottom row stays as it is. */
	public static void getMatrix (long doc, long h, int id, Matrix4d out)
	{
		getRows ((Matrix4d) get (obj (doc, h).params, id, new Matrix4d ()), out);
	}

	public static String getString (long doc, long h, int id)
	{
		return (String) get (obj (doc, h).params, id, "");
	}

	public static long getLink (long doc, long h, int id)
	{
		return ((Number) get (obj (doc, h).params, id, 0L)).longValue ();
	}

	public static void setBoolean (long doc, long h, int id, boolean v)
	{
		obj (doc, h).params.put (id, v);
	}

	public static void setInt (long doc, long h, int id, int v)
	{
		obj (doc, h).params.put (id, v);
	}

	public static void setReal (long doc, long h, int id, double v)
	{
		obj (doc, h).params.put (id, v);
	}

	public static void setVector (long doc, long h, int id, double x, double y, double z)
	{
		obj (doc, h).params.put (id, new Vector3d (x, y, z));
	}

	public static void setMatrix (long doc, long h, int id, double m00, double m01, double m02, double m03,
								  double m10, double m11, double m12, double m13,
								  double m20, double m21, double m22, double m23)
	{
		obj (doc, h).params.put (id, new Matrix4d (m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, 0, 0, 0, 0));
	}

	public static void setString (long doc, long h, int id, String v)
	{
		obj (doc, h).params.put (id, v);
	}

	/** A link to handle 0 is no link. */
	public static void setLink (long doc, long h, int id, long target)
	{
		obj (doc, h).params.put (id, target);
	}

	public static int getUserInt (long doc, long h, int id)
	{
		return ((Number) get (obj (doc, h).user, id, 0)).intValue ();
	}

	public static double getUserReal (long doc, long h, int id)
	{
		return ((Number) get (obj (doc, h).user, id, 0)).doubleValue ();
	}

	public static void getUserVector (long doc, long h, int id, Tuple3d out)
	{
		out.set ((Tuple3d) get (obj (doc, h).user, id, new Vector3d ()));
	}

	public static void getUserMatrix (long doc, long h, int id, Matrix4d out)
	{
		getRows ((Matrix4d) get (obj (doc, h).user, id, new Matrix4d ()), out);
	}

	public static String getUserString (long doc, long h, int id)
	{
		return (String) get (obj (doc, h).user, id, "");
	}

	public static void setUserInt (long doc, long h, int id, int v)
	{
		obj (doc, h).user.put (id, v);
	}

	public static void setUserReal (long doc, long h, int id, double v)
	{
		obj (doc, h).user.put (id, v);
	}

	public static void setUserVector (long doc, long h, int id, double x, double y, double z)
	{
		obj (doc, h).user.put (id, new Vector3d (x, y, z));
	}

	public static void setUserMatrix (long doc, long h, int id, double m00, double m01, double m02, double m03,
									  double m10, double m11, double m12, double m13,
									  double m20, double m21, double m22, double m23)
	{
		obj (doc, h).user.put (id, new Matrix4d (m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, 0, 0, 0, 0));
	}

	public static void setUserString (long doc, long h, int id, String v)
	{
		obj (doc, h).user.put (id, v);
	}

	// ---- transforms

	public static void setPosition (long doc, long h, double x, double y, double z)
	{
		obj (doc, h).pos.set (x, y, z);
	}

	public static void getPosition (long doc, long h, Tuple3d out)
	{
		out.set (obj (doc, h).pos);
	}

	public static void setFrozenPosition (long doc, long h, double x, double y, double z)
	{
		obj (doc, h).fpos.set (x, y, z);
	}

	public static void getFrozenPosition (long doc, long h, Tuple3d out)
	{
		out.set (obj (doc, h).fpos);
	}

	public static void setRotation (long doc, long h, double x, double y, double z)
	{
		obj (doc, h).rot.set (x, y, z);
	}

	public static void getRotation (long doc, long h, Tuple3d out)
	{
		out.set (obj (doc, h).rot);
	}

	public static void setFrozenRotation (long doc, long h, double x, double y, double z)
	{
		obj (doc, h).frot.set (x, y, z);
	}

	public static void getFrozenRotation (long doc, long h, Tuple3d out)
	{
		out.set (obj (doc, h).frot);
	}

	public static void setScale (long doc, long h, double x, double y, double z)
	{
		obj (doc, h).scale.set (x, y, z);
	}

	public static void getScale (long doc, long h, Tuple3d out)
	{
		out.set (obj (doc, h).scale);
	}

	public static void setFrozenScale (long doc, long h, double x, double y, double z)
	{
		obj (doc, h).fscale.set (x, y, z);
	}

	public static void getFrozenScale (long doc, long h, Tuple3d out)
	{
		out.set (obj (doc, h).fscale);
	}

	/** Sets position, rotation and scale so that the local matrix becomes m (frozen values kept). */
	public static void setMl (long doc, long h, double m00, double m01, double m02, double m03,
							  double m10, double m11, double m12, double m13,
							  double m20, double m21, double m22, double m23)
	{
		setLocal (obj (doc, h), new Matrix4d (m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, 0, 0, 0, 1));
	}

	public static void getMl (long doc, long h, Matrix4d out)
	{
		out.set (local (obj (doc, h)));
	}

	public static void setMg (long doc, long h, double m00, double m01, double m02, double m03,
							  double m10, double m11, double m12, double m13,
							  double m20, double m21, double m22, double m23)
	{
		Obj o = obj (doc, h);
		Matrix4d m = upGlobal (o);
		m.invert ();
		m.mul (new Matrix4d (m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, 0, 0, 0, 1));
		setLocal (o, m);
	}

	public static void getMg (long doc, long h, Matrix4d out)
	{
		out.set (global (obj (doc, h)));
	}

	public static void getUpMg (long doc, long h, Matrix4d out)
	{
		out.set (upGlobal (obj (doc, h)));
	}

	// ---- display, selection, points

	public static int getEditorMode (long doc, long h)
	{
		return obj (doc, h).editorMode;
	}

	public static void setEditorMode (long doc, long h, int mode)
	{
		obj (doc, h).editorMode = mode;
	}

	public static int getRenderMode (long doc, long h)
	{
		return obj (doc, h).renderMode;
	}

	public static void setRenderMode (long doc, long h, int mode)
	{
		obj (doc, h).renderMode = mode;
	}

	public static void setColorProperties (long doc, long h, int mode, double r, double g, double b, boolean xray)
	{
		Obj o = obj (doc, h);
		o.colorMode = mode;
		o.color.set (r, g, b);
		o.xray = xray;
	}

	public static void setMaterial (long doc, long h, String name)
	{
		obj (doc, h).material = name;
	}

	/** Mode 0 makes the object the only selected one, 1 adds it, any other mode deselects it. */
	public static void setSelection (long doc, long h, int mode)
	{
		Set<Long> s = doc (doc).selection;
		obj (doc, h);
		if (mode == 0)
		{
			s.clear ();
		}
		if (mode <= 1)
		{
			s.add (h);
		}
		else
		{
			s.remove (h);
		}
	}

	public static void setPoints (long doc, long h, Tuple3d[] points)
	{
		Tuple3d[] copy = new Tuple3d[points.length];
		for (int i = 0; i < points.length; i++)
		{
			copy[i] = new Vector3d (points[i]);
		}
		obj (doc, h).points = copy;
	}

	// ---- helpers

	private static Doc doc (long doc)
	{
		Doc d = documents.get (doc);
		if (d == null)
		{
			throw new IllegalArgumentException ("No document " + doc);
		}
		return d;
	}

	private static Obj obj (long doc, long h)
	{
		Obj o = doc (doc).objects.get (h);
		if (o == null)
		{
			throw new IllegalArgumentException ("No object " + h);
		}
		return o;
	}

	private static long handle (Obj o)
	{
		return (o != null) ? o.handle : 0;
	}

	private static Object get (Map<Integer, Object> map, int id, Object absent)
	{
		Object v = map.get (id);
		return (v != null) ? v : absent;
	}

	private static void getRows (Matrix4d m, Matrix4d out)
	{
		double[] row = new double[4];
		for (int i = 0; i < 3; i++)
		{
			m.getRow (i, row);
			out.setRow (i, row);
		}
	}

	/** Depth-first list of o, its descendants and its following siblings with theirs. */
	private static List<Obj> inOrder (Obj o, List<Obj> out)
	{
		for (; o != null; o = o.next)
		{
			out.add (o);
			inOrder (o.down, out);
		}
		return out;
	}

	private static Obj last (Doc d, Obj parent)
	{
		Obj o = (parent != null) ? parent.down : d.first;
		while ((o != null) && (o.next != null))
		{
			o = o.next;
		}
		return o;
	}

	private static void unlink (Doc d, Obj o)
	{
		if (o.pred != null)
		{
			o.pred.next = o.next;
		}
		else if (o.up != null)
		{
			o.up.down = o.next;
		}
		else if (d.first == o)
		{
			d.first = o.next;
		}
		if (o.next != null)
		{
			o.next.pred = o.pred;
		}
		o.up = o.pred = o.next = null;
	}

	/** Links o under parent (null: top level), after pred or, if pred is null, as first child. */
	private static void link (Doc d, Obj o, Obj parent, Obj pred)
	{
		o.up = parent;
		o.pred = pred;
		o.next = (pred != null) ? pred.next : (parent != null) ? parent.down : d.first;
		if (o.next != null)
		{
			o.next.pred = o;
		}
		if (pred != null)
		{
			pred.next = o;
		}
		else if (parent != null)
		{
			parent.down = o;
		}
		else
		{
			d.first = o;
		}
	}

	private static Matrix4d compose (Vector3d p, Vector3d r, Vector3d s)
	{
		Matrix3d m = new Matrix3d (), t = new Matrix3d ();
		m.rotY (r.x);
		t.rotX (r.y);
		m.mul (t);
		t.rotZ (r.z);
		m.mul (t);
		t.setZero ();
		t.m00 = s.x;
		t.m11 = s.y;
		t.m22 = s.z;
		m.mul (t);
		return new Matrix4d (m, p, 1);
	}

	private static Matrix4d local (Obj o)
	{
		Matrix4d m = compose (o.fpos, o.frot, o.fscale);
		m.mul (compose (o.pos, o.rot, o.scale));
		return m;
	}

	private static Matrix4d global (Obj o)
	{
		Matrix4d m = upGlobal (o);
		m.mul (local (o));
		return m;
	}

	private static Matrix4d upGlobal (Obj o)
	{
		if (o.up != null)
		{
			return global (o.up);
		}
		Matrix4d m = new Matrix4d ();
		m.setIdentity ();
		return m;
	}

	private static void setLocal (Obj o, Matrix4d m)
	{
		Matrix4d r = compose (o.fpos, o.frot, o.fscale);
		r.invert ();
		r.mul (m);
		r.get (o.pos);
		double sx = Math.sqrt (r.m00 * r.m00 + r.m10 * r.m10 + r.m20 * r.m20);
		double sy = Math.sqrt (r.m01 * r.m01 + r.m11 * r.m11 + r.m21 * r.m21);
		double sz = Math.sqrt (r.m02 * r.m02 + r.m12 * r.m12 + r.m22 * r.m22);
		o.scale.set (sx, sy, sz);
		o.rot.set (Math.atan2 (r.m02, r.m22), Math.asin (Math.max (-1, Math.min (1, -r.m12 / sz))),
				   Math.atan2 (r.m10 / sx, r.m11 / sy));
	}
}
