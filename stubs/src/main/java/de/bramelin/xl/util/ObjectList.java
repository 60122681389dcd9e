// Stand-in for the platform's de.bramelin.xl.util.ObjectList: a growable list of objects.
package de.bramelin.xl.util;

import java.util.ArrayList;

public class ObjectList<E> extends ArrayList<E>
{
	public void push (E e)
	{
		add (e);
	}

	/** Removes and returns the last element. */
	public E pop ()
	{
		return remove (size () - 1);
	}
}
