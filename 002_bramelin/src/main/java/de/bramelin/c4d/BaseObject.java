/*
 * Wraps one native object, identified by its document pointer and handle. Almost every method
 * forwards these two values to a static C4D method. Methods that return objects pass the returned
 * handle through BaseDocument.getBaseObject, so they yield the cached wrapper, or null for handle
 * 0. One constructor wraps an existing handle and leaves caching to the document. The other
 * creates a native object, or takes the document's pending handle, and registers itself.
 * Subclasses override addToExecution and execute to take part in the host's priority-driven
 * execution.
 */
package de.bramelin.c4d;

import de.bramelin.c4d.model.C4D;

import javax.vecmath.Matrix4d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

public class BaseObject
{
	private final BaseDocument document;
	/**
	 * The document pointer is copied once at construction so each native call can pass it without
	 * asking the document again.
	 */
	private final long documentPointer, handle;
	
	/**
	 * Wraps an existing handle and does not register itself; BaseDocument.getBaseObject is what
	 * caches wrappers built this way. A zero handle throws NullPointerException.
	 */
	public BaseObject (BaseDocument scene, long h)
	{
		super ();
		if (h == 0) throw new NullPointerException ();
		this.document = scene;
		this.documentPointer = scene.getPointer ();
		this.handle = h;
	}
	
	/**
	 * Without a scene it falls back to C4D.getCurrentDocument and throws IllegalStateException if
	 * there is none. A handle of 0 from creation throws IllegalArgumentException.
	 */
	BaseObject (int type, boolean phong, BaseDocument scene, boolean rename)
	{
		super ();
		if ((this.document = (scene != null) ? scene : C4D.getCurrentDocument ()) == null)
		{
			throw new IllegalStateException ("No current scene");
		}
		this.documentPointer = this.document.getPointer ();
		
		// The pending document handle is consulted only when a scene is passed in explicitly. The
		// public constructors pass null, so they always create a new native object.
		long h = (scene != null) ? scene.getHandleForXLObject () : 0;
		this.handle = (h != 0) ? h : C4D.newBaseObject (this.documentPointer, type, phong);
		if (this.handle == 0)
		{
			throw new IllegalArgumentException ("Invalid type " + type);
		}
		boolean b = document.registerObject (handle, this);
		// An earlier wrapper for the same handle is expected only when an existing handle was
		// adopted; a freshly created handle must be new to the cache.
		assert !b || h != 0;
		// Only freshly created objects are renamed. The name is the simple class name plus the hex
		// handle, e.g. a Sphere with handle 255 becomes "Sphere ff".
		if (rename && h == 0)
		{
			setName (this.getClass ().getSimpleName () + ' ' + Long.toHexString (handle));
		}
	}
	
	public BaseObject (int type, boolean phong)
	{
		this (type, phong, null, false);
	}

	public BaseObject (int type)
	{
		this (type, false, null, false);
	}

	public final BaseDocument getDocument ()
	{
		return document;
	}
	
	public final long getDocumentPointer ()
	{
		return documentPointer;
	}
	
	public final long getHandle ()
	{
		return handle;
	}
	
	public String getName ()
	{
		return C4D.getName (documentPointer, handle);
	}

	public void setName (String name)
	{
		C4D.setName (documentPointer, handle, name);
	}
	
	public BaseObject getNext ()
	{
		return document.getBaseObject (C4D.getNext (documentPointer, handle));
	}

	public BaseObject getPred ()
	{
		return document.getBaseObject (C4D.getPred (documentPointer, handle));
	}
	public BaseObject getUp ()
	{
		return document.getBaseObject (C4D.getUp (documentPointer, handle));
	}

	public BaseObject getDown ()
	{
		return document.getBaseObject (C4D.getDown (documentPointer, handle));
	}

	public BaseObject getDownLast ()
	{
		return document.getBaseObject (C4D.getDownLast (documentPointer, handle));
	}
	
	public void insertUnder (BaseObject parent)
	{
		C4D.insertUnder (documentPointer, handle, parent.handle);
	}

	public void insertUnderLast (BaseObject parent)
	{
		C4D.insertUnderLast (documentPointer, handle, parent.handle);
	}

	public void removeChildren ()
	{
		C4D.removeChildren (documentPointer, handle);
	}

	public int getType ()
	{
		return C4D.getType (documentPointer, handle);
	}

	public boolean getBoolean (int id)
	{
		return C4D.getBoolean (documentPointer, handle, id);
	}

	public int getInt (int id)
	{
		return C4D.getInt (documentPointer, handle, id);
	}

	public double getReal (int id)
	{
		return C4D.getReal (documentPointer, handle, id);
	}

	public Vector3d getVector (int id)
	{
		Vector3d v = new Vector3d ();
		C4D.getVector (documentPointer, handle, id, v);
		return v;
	}

	/**
	 * A new Matrix4d is all zeros. m33 is set to 1 after the native call, so the homogeneous
	 * corner is 1 whatever that call writes.
	 */
	public Matrix4d getMatrix (int id)
	{
		Matrix4d m = new Matrix4d ();
		C4D.getMatrix (documentPointer, handle, id, m);
		m.m33 = 1;
		return m;
	}

	public String getString (int id)
	{
		return C4D.getString (documentPointer, handle, id);
	}

	public BaseObject getObject (int id)
	{
		return document.getBaseObject (C4D.getLink (documentPointer, handle, id));
	}

	public void setBoolean (int id, boolean v)
	{
		C4D.setBoolean (documentPointer, handle, id, v);
	}

	public void setInt (int id, int v)
	{
		C4D.setInt (documentPointer, handle, id, v);
	}

	public void setReal (int id, double v)
	{
		C4D.setReal (documentPointer, handle, id, v);
	}

	public void setVector (int id, Tuple3d v)
	{
		C4D.setVector (documentPointer, handle, id, v.x, v.y, v.z);
	}
	
	public void setVector (int id, double vx, double vy, double vz)
	{
		C4D.setVector (documentPointer, handle, id, vx, vy, vz);
	}
	
	/**
	 * Only the top three rows go to the native side; the bottom row of the Matrix4d is not sent.
	 */
	public void setMatrix (int id, Matrix4d v)
	{
		C4D.setMatrix (documentPointer, handle, id,
					   v.m00, v.m01, v.m02, v.m03,
					   v.m10, v.m11, v.m12, v.m13,
					   v.m20, v.m21, v.m22, v.m23);
	}

	public void setString (int id, String v)
	{
		C4D.setString (documentPointer, handle, id, v);
	}
	
	/**
	 * Null is sent as handle 0.
	 */
	public void setObject (int id, BaseObject o)
	{
		C4D.setLink (documentPointer, handle, id, (o != null) ? o.handle : 0);
	}

	/**
	 * User booleans are stored as ints: any nonzero value reads as true, and setUserBoolean writes
	 * 1 or 0.
	 */
	public boolean getUserBoolean (int id)
	{
		return C4D.getUserInt (documentPointer, handle, id) != 0;
	}

	public int getUserInt (int id)
	{
		return C4D.getUserInt (documentPointer, handle, id);
	}

	public double getUserReal (int id)
	{
		return C4D.getUserReal (documentPointer, handle, id);
	}

	public Vector3d getUserVector (int id)
	{
		Vector3d v = new Vector3d ();
		C4D.getUserVector (documentPointer, handle, id, v);
		return v;
	}

	public Matrix4d getUserMatrix (int id)
	{
		Matrix4d m = new Matrix4d ();
		C4D.getUserMatrix (documentPointer, handle, id, m);
		m.m33 = 1;
		return m;
	}

	public String getUserString (int id)
	{
		return C4D.getUserString (documentPointer, handle, id);
	}

	public void setUserBoolean (int id, boolean v)
	{
		C4D.setUserInt (documentPointer, handle, id, v ? 1 : 0);
	}

	public void setUserInt (int id, int v)
	{
		C4D.setUserInt (documentPointer, handle, id, v);
	}

	public void setUserReal (int id, double v)
	{
		C4D.setUserReal (documentPointer, handle, id, v);
	}

	public void setUserVector (int id, Tuple3d v)
	{
		C4D.setUserVector (documentPointer, handle, id, v.x, v.y, v.z);
	}
	
	public void setUserVector (int id, double vx, double vy, double vz)
	{
		C4D.setUserVector (documentPointer, handle, id, vx, vy, vz);
	}
	
	public void setUserMatrix (int id, Matrix4d v)
	{
		C4D.setUserMatrix (documentPointer, handle, id,
					   v.m00, v.m01, v.m02, v.m03,
					   v.m10, v.m11, v.m12, v.m13,
					   v.m20, v.m21, v.m22, v.m23);
	}

	public void setUserString (int id, String v)
	{
		C4D.setUserString (documentPointer, handle, id, v);
	}
	
	public void setPosition (Tuple3d p)
	{
		C4D.setPosition (documentPointer, handle, p.x, p.y, p.z);
	}

	public void setPosition (double px, double py, double pz)
	{
		C4D.setPosition (documentPointer, handle, px, py, pz);
	}

	public Vector3d getPosition ()
	{
		Vector3d p = new Vector3d ();
		C4D.getPosition (documentPointer, handle, p);
		return p;
	}

	public void setFrozenPosition (Tuple3d p)
	{
		C4D.setFrozenPosition (documentPointer, handle, p.x, p.y, p.z);
	}

	public void setFrozenPosition (double px, double py, double pz)
	{
		C4D.setFrozenPosition (documentPointer, handle, px, py, pz);
	}

	public Vector3d getFrozenPosition ()
	{
		Vector3d p = new Vector3d ();
		C4D.getFrozenPosition (documentPointer, handle, p);
		return p;
	}

	public void setRotation (Tuple3d r)
	{
		C4D.setRotation (documentPointer, handle, r.x, r.y, r.z);
	}

	public void setRotation (double rx, double ry, double rz)
	{
		C4D.setRotation (documentPointer, handle, rx, ry, rz);
	}

	public Vector3d getRotation ()
	{
		Vector3d r = new Vector3d ();
		C4D.getRotation (documentPointer, handle, r);
		return r;
	}

	public void setFrozenRotation (Tuple3d r)
	{
		C4D.setFrozenRotation (documentPointer, handle, r.x, r.y, r.z);
	}

	public void setFrozenRotation (double rx, double ry, double rz)
	{
		C4D.setFrozenRotation (documentPointer, handle, rx, ry, rz);
	}

	public Vector3d getFrozenRotation ()
	{
		Vector3d r = new Vector3d ();
		C4D.getFrozenRotation (documentPointer, handle, r);
		return r;
	}

	public void setScale (Tuple3d s)
	{
		C4D.setScale (documentPointer, handle, s.x, s.y, s.z);
	}
	
	public void setScale (double sx, double sy, double sz)
	{
		C4D.setScale (documentPointer, handle, sx, sy, sz);
	}

	public Vector3d getScale ()
	{
		Vector3d s = new Vector3d ();
		C4D.getScale (documentPointer, handle, s);
		return s;
	}

	public void setFrozenScale (Tuple3d s)
	{
		C4D.setFrozenScale (documentPointer, handle, s.x, s.y, s.z);
	}
	
	public void setFrozenScale (double sx, double sy, double sz)
	{
		C4D.setFrozenScale (documentPointer, handle, sx, sy, sz);
	}

	public Vector3d getFrozenScale ()
	{
		Vector3d s = new Vector3d ();
		C4D.getFrozenScale (documentPointer, handle, s);
		return s;
	}
	
	public void setMl (Matrix4d m)
	{
		C4D.setMl (documentPointer, handle,
				   m.m00, m.m01, m.m02, m.m03, 
				   m.m10, m.m11, m.m12, m.m13,
				   m.m20, m.m21, m.m22, m.m23);
	}

	/**
	 * Unlike getMatrix, m33 is not forced to 1 here or in getMg and getUpMg; it stays as the
	 * native call leaves it.
	 */
	public Matrix4d getMl ()
	{
		Matrix4d m = new Matrix4d ();
		C4D.getMl (documentPointer, handle, m);
		return m;
	}

	public void setMg (Matrix4d m)
	{
		C4D.setMg (documentPointer, handle,
				   m.m00, m.m01, m.m02, m.m03, 
				   m.m10, m.m11, m.m12, m.m13,
				   m.m20, m.m21, m.m22, m.m23);
	}

	public Matrix4d getMg ()
	{
		Matrix4d m = new Matrix4d ();
		C4D.getMg (documentPointer, handle, m);
		return m;
	}

	/**
	 * Fetches the global matrix and extracts its translation column (m03, m13, m23) through
	 * Matrix4d.get(Vector3d).
	 */
	public Vector3d getPg ()
	{
		Matrix4d mg = new Matrix4d ();
		C4D.getMg (documentPointer, handle, mg);
		Vector3d p = new Vector3d ();
		mg.get (p);
		return p;
	}
	
	public Matrix4d getUpMg ()
	{
		Matrix4d m = new Matrix4d ();
		C4D.getUpMg (documentPointer, handle, m);
		return m;
	}
	
	public int getEditorMode ()
	{
		return C4D.getEditorMode (documentPointer, handle);
	}
	
	public void setEditorMode (int mode)
	{
		C4D.setEditorMode (documentPointer, handle, mode);
	}
	
	public int getRenderMode ()
	{
		return C4D.getRenderMode (documentPointer, handle);
	}
	
	public void setRenderMode (int mode)
	{
		C4D.setRenderMode (documentPointer, handle, mode);
	}
	
	public void setColorProperties (int mode, double r, double g, double b, boolean xray)
	{
		C4D.setColorProperties (documentPointer, handle, mode, r, g, b, xray);
	}
	
	public void setColorProperties (int mode, Tuple3d col, boolean xray)
	{
		C4D.setColorProperties (documentPointer, handle, mode, col.x, col.y, col.z, xray);
	}

	/**
	 * Shorthand for setColorProperties with mode 1 and xray off.
	 */
	public void setColor (double r, double g, double b)
	{
		C4D.setColorProperties (documentPointer, handle,
								1, r, g, b, false);
	}
	
	public void setColor (Tuple3d col)
	{
		C4D.setColorProperties (documentPointer, handle,
								1, col.x, col.y, col.z, false);
	}
	
	public void setMaterial (String name)
	{
		C4D.setMaterial (documentPointer, handle, name);
	}
	
	/**
	 * Produces e.g. "de.bramelin.c4d.Cube@ff[type=5159]". It makes a native call through
	 * paramString, so it needs a valid handle.
	 */
	@Override
	public String toString ()
	{
		return getClass ().getName () + '@' + Long.toHexString (handle) + '[' + paramString () + ']';
	}
	
	/**
	 * Subclasses can override this to add fields to toString.
	 */
	protected String paramString ()
	{
		return "type=" + getType ();
	}
	
	public void select (int mode)
	{
		C4D.setSelection (documentPointer, handle, mode);
	}

	/**
	 * The time, fps and frame-step methods read from the owning document, not from this object.
	 */
	public double getTime ()
	{
		return document.getTime ();
	}
	
	public int getFps ()
	{
		return document.getFps ();
	}
	
	public double getFrameStep ()
	{
		return document.getFrameStep ();
	}

	public void setPoints (Tuple3d[] points)
	{
		C4D.setPoints (documentPointer, handle, points);
	}
	
	/**
	 * Both searches run at document level, so the result does not depend on which object they are
	 * called on.
	 */
	public BaseObject searchReferenceObject (String name)
	{
		return document.searchReferenceObject (name);
	}
	
	public BaseObject searchObject (String name)
	{
		return document.searchObject (name);
	}

	/**
	 * Called by the host on a priority list it builds. A plain object has no Java code to run,
	 * so it adds nothing.
	 */
	public void addToExecution (long priorityList)
	{
	}

	/**
	 * Registers this object on the priority list, so that the host calls execute with this
	 * priority.
	 */
	protected void addToPriorityList (long priorityList, int priority)
	{
		C4D.addToPriorityList (priorityList, documentPointer, handle, priority);
	}

	/**
	 * Called by the host for each priority this object is registered with; a plain object does
	 * nothing.
	 */
	public void execute (int priority, int flags)
	{
	}
}
