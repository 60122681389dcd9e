/*
 * Wrapper for type 5159 objects. The sizing constructors create a new object and write parameter
 * 1100, e.g. new Cube(50) sets (50, 50, 50).
 */
package de.bramelin.c4d;

public class Cube extends BaseObject
{
	public Cube (BaseDocument scene, long h)
	{
		super (scene, h);
	}
	
	public Cube ()
	{
		// cube object type
		super (5159);
	}
	
	public Cube (double size)
	{
		this ();
		setVector (1100, size, size, size);
	}
	
	public Cube (double sx, double sy, double sz)
	{
		this ();
		setVector (1100, sx, sy, sz);
	}
}
