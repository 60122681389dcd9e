/*
 * Keeps a per-document cache that maps native object handles to Java wrappers, and hands out those
 * wrappers to BaseObject and its subclasses. getBaseObject builds a wrapper on first lookup,
 * choosing the class from C4D.getType, so a handle keeps the same wrapper until
 * removeObjectReferences drops it. Wrappers created from Java add themselves through
 * registerObject instead. searchReferenceObject and setupReferenceObjects share the cached handle
 * of the "XL Reference Objects" container. handleForXLObject is a one-shot slot: set it before
 * constructing an object with this document, and the BaseObject constructor takes that handle
 * instead of creating a new native object.
 */
package de.bramelin.c4d;

import de.bramelin.c4d.model.C4D;
import de.bramelin.xl.util.LongHashMap;

public final class BaseDocument
{
	private final long pointer;

	/**
	 * Handle-to-wrapper cache filled by both getBaseObject and registerObject; entries stay until
	 * removeObjectReferences removes them.
	 */
	private final LongHashMap<BaseObject> handleToObject =
		new LongHashMap<BaseObject> ();

	private long referenceObjects;
	private long handleForXLObject;
	
	public BaseDocument (long pointer)
	{
		this.pointer = pointer;
	}

	public long getPointer ()
	{
		return pointer;
	}
	
	/**
	 * Returns true if the handle already had a wrapper, which is then replaced. An XLObject
	 * wrapper is passed to C4D.setJavaObject. Any other wrapper that replaces an earlier one sends
	 * null there instead. A first-time non-XLObject entry makes no native call.
	 */
	boolean registerObject (long h, BaseObject o)
	{
		BaseObject prev = handleToObject.put (h, o);
		if (o instanceof XLObject)
		{
			C4D.setJavaObject (pointer, h, (XLObject) o);
		}
		else if (prev != null)
		{
			C4D.setJavaObject (pointer, h, null);
		}
		return (prev != null);
	}

	/**
	 * Handle 0 maps to null, so navigation calls that reach the end of a list return null.
	 * Example: type 5159 gets a Cube, 180010001 or 180010002 an XLObject, and an unlisted type a
	 * plain BaseObject.
	 */
	public BaseObject getBaseObject (long h)
	{
		if (h == 0)
		{
			return null;
		}
		BaseObject o = handleToObject.get (h);
		if (o == null)
		{
			// wrap the native object according to its type id
			switch (C4D.getType (pointer, h))
			{
				case 5126:
					o = new Instance (this, h);
					break;
				case 5140:
					o = new Null (this, h);
					break;
				case 5159:
					o = new Cube (this, h);
					break;
				case 5160:
					o = new Sphere (this, h);
					break;
				case 180000010:
					o = new Spring (this, h);
					break;
				case 180010001:
				case 180010002:
					o = new XLObject (this, h);
					break;
				default:
					o = new BaseObject (this, h);
					break;
			}
			// The wrapper constructors used above don't register themselves, so caching here is
			// what makes later lookups return the same instance.
			handleToObject.put (h, o);
		}
		return o;
	}

	/**
	 * A null array is ignored. The next getBaseObject for a removed handle builds a fresh wrapper.
	 */
	public void removeObjectReferences (long[] cache)
	{
		if (cache != null)
		{
			for (int i = 0; i < cache.length; i++)
			{
				handleToObject.remove (cache[i]);
			}
		}
	}

	public BaseObject getFirstObject ()
	{
		return getBaseObject (C4D.getFirstObject (pointer));
	}

	/**
	 * The container handle is cached only once it is found; a failed lookup is retried on the next
	 * call. Returns null when the container is missing or has no children.
	 */
	public BaseObject searchReferenceObject (String name)
	{
		if (referenceObjects == 0)
		{
			referenceObjects = C4D.findSibling
				(pointer, C4D.getFirstObject (pointer), "XL Reference Objects");
			if (referenceObjects == 0)
			{
				return null;
			}
		}
		long child = C4D.getDown (pointer, referenceObjects);
		if (child == 0)
		{
			return null;
		}
		return getBaseObject (C4D.findSibling (pointer, child, name));
	}
	
	public BaseObject searchObject (String name)
	{
		return getBaseObject (C4D.searchObject (pointer, name));
	}
	
	/**
	 * Does nothing if the container handle is already cached or the container already exists in
	 * the document. Otherwise it creates the container and adds children named Cube, Cylinder and
	 * Cone.
	 */
	public void setupReferenceObjects ()
	{
		if (referenceObjects != 0)
		{
			return;
		}
		referenceObjects = C4D.findSibling
			(pointer, C4D.getFirstObject (pointer), "XL Reference Objects");
		if (referenceObjects != 0)
		{
			return;
		}
		// null object as container for the reference objects
		referenceObjects = C4D.newBaseObject (pointer, 5140, false);
		// Creation failed, so referenceObjects is still 0 and a later call will try again.
		if (referenceObjects == 0)
		{
			return;
		}
		C4D.setEditorMode (pointer, referenceObjects, 1);
		C4D.setRenderMode (pointer, referenceObjects, 1);
		C4D.setName (pointer, referenceObjects, "XL Reference Objects");
		C4D.insertObject (pointer, referenceObjects, 0, 0, false);
		
		long obj = C4D.newBaseObject (pointer, 5159, false);
		// Each child is skipped on its own if its creation returns 0, so the container may end up
		// with fewer than three children.
		if (obj != 0)
		{
			C4D.setVector (pointer, obj, 1100, 2, 1, 2);
			C4D.setName (pointer, obj, "Cube");
			C4D.insertUnderLast (pointer, obj, referenceObjects);
		}
		obj = C4D.newBaseObject (pointer, 5170, true);
		if (obj != 0)
		{
			C4D.setReal (pointer, obj, 5005, 1);
			C4D.setReal (pointer, obj, 5000, 1);
			C4D.setName (pointer, obj, "Cylinder");
			C4D.insertUnderLast (pointer, obj, referenceObjects);
		}
		obj = C4D.newBaseObject (pointer, 5162, true);
		if (obj != 0)
		{
			C4D.setReal (pointer, obj, 1132, 1);
			C4D.setReal (pointer, obj, 1131, 1);
			C4D.setName (pointer, obj, "Cone");
			C4D.insertUnderLast (pointer, obj, referenceObjects);
		}
	}

	public double getTime ()
	{
		return C4D.getTime (pointer);
	}
	
	public int getFps ()
	{
		return C4D.getFps (pointer);
	}
	
	/**
	 * Computed in double arithmetic: 25 fps gives 0.04. An fps of 0 gives Infinity, not an
	 * exception.
	 */
	public double getFrameStep ()
	{
		return ((double) 1) / C4D.getFps (pointer);
	}
	
	public void setHandleForXLObject (long handle)
	{
		handleForXLObject = handle;
	}
	
	/**
	 * Read-and-clear, so a stored handle is used by only one constructor. A second call returns 0.
	 */
	public long getHandleForXLObject ()
	{
		long h = handleForXLObject;
		handleForXLObject = 0;
		return h;
	}
}
