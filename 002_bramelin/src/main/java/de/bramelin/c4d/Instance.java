/*
 * Wrapper for type 5126 objects whose target is stored in link parameter 1001, with the render
 * flag in boolean 1002.
 */
package de.bramelin.c4d;

public class Instance extends BaseObject
{
	public Instance (BaseDocument scene, long h)
	{
		super (scene, h);
	}
	
	public Instance ()
	{
		// instance object type
		super (5126);
	}
	
	public Instance (BaseObject link)
	{
		this ();
		setLink (link);
	}
	
	/**
	 * Looks the name up across the whole document, not just the reference container; if no object
	 * matches, the link is set to handle 0.
	 */
	public Instance (String referenceObject)
	{
		this ();
		setLink (getDocument ().searchObject (referenceObject));
	}
	
	public void setLink (BaseObject link)
	{
		setObject (1001, link);
	}
	
	public void setRenderInstance (boolean b)
	{
		setBoolean (1002, b);
	}
}
