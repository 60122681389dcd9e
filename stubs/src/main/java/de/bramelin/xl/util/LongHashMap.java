// Stand-in for the platform's de.bramelin.xl.util.LongHashMap: a map from long keys to values.
package de.bramelin.xl.util;

import java.util.HashMap;

public class LongHashMap<V>
{
	private final HashMap<Long, V> map = new HashMap<Long, V> ();

	/** Returns the value that was stored for key before, or null. */
	public V put (long key, V value)
	{
		return map.put (key, value);
	}

	public V get (long key)
	{
		return map.get (key);
	}

	public V remove (long key)
	{
		return map.remove (key);
	}
}
