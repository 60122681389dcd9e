// Stand-in for the platform's registry de.bramelin.pf.registry.Registry: a tree of directories and items, and the project graph.
package de.bramelin.pf.registry;

import de.bramelin.graph.impl.GraphManager;

public class Registry
{
	private final Directory root = new Directory ("");
	private final GraphManager projectGraph = new GraphManager ();

	public Directory getRoot ()
	{
		return root;
	}

	public GraphManager getProjectGraph ()
	{
		return projectGraph;
	}

	/**
	 * Returns the directory at the absolute path, creating missing ones as the platform's
	 * plug-in descriptors do.
	 */
	public Directory getDirectory (String path)
	{
		Directory d = root;
		for (String s : path.substring (1).split ("/"))
		{
			Item i = d.children.get (s);
			if (i == null)
			{
				d.addUserItemWithUniqueName (i = new Directory (s), s);
			}
			d = (Directory) i;
		}
		return d;
	}
}
