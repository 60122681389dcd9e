// Stand-in for the platform's registry directory de.bramelin.pf.registry.Directory: items under names unique in it.
package de.bramelin.pf.registry;

import java.util.Collection;
import java.util.LinkedHashMap;

public class Directory extends Item
{
	final LinkedHashMap<String, Item> children = new LinkedHashMap<> ();

	public Directory (String key)
	{
		super (key);
	}

	/**
	 * Adds item under name, or under name followed by the first number that makes it unique.
	 */
	public void addUserItemWithUniqueName (Item item, String name)
	{
		String n = name;
		for (int i = 1; children.containsKey (n); i++)
		{
			n = name + i;
		}
		item.parent = this;
		item.key = n;
		children.put (n, item);
	}

	public Collection<Item> getItems ()
	{
		return children.values ();
	}
}
