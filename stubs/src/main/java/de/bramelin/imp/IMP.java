// Stand-in for the platform's de.bramelin.imp.IMP: adds a node to the project graph of the context.
package de.bramelin.imp;

import de.bramelin.graph.impl.Node;
import de.bramelin.pf.ui.Context;

public final class IMP
{
	private IMP ()
	{
	}

	public static void addNode (Object info, Node node, Context context)
	{
		context.getWorkbench ().getRegistry ().getProjectGraph ().addNode (node);
	}
}
