// Stand-in for the platform's registry item de.bramelin.pf.registry.Item: a named graph node in the registry.
package de.bramelin.pf.registry;

import de.bramelin.graph.impl.Node;

public class Item extends Node
{
	private final String name;

	public Item (String key)
	{
		this.name = key;
	}

	public String getName ()
	{
		return name;
	}

	// set when a directory takes the item, under a name unique there
	Directory parent;
	String key;

	public String getAbsoluteName ()
	{
		return (parent == null) ? "" : parent.getAbsoluteName () + "/" + key;
	}

	public Object getDescription (String type)
	{
		return "Name".equals (type) ? name : null;
	}

	public static Item resolveItem (Registry registry, String path)
	{
		Item i = registry.getRoot ();
		for (String s : path.substring (1).split ("/"))
		{
			i = (i instanceof Directory) ? ((Directory) i).children.get (s) : null;
		}
		return i;
	}
}
