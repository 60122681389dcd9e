// Stand-in for the platform's de.bramelin.pf.ui.edit.GraphSelection: the objects selected in the graph.
package de.bramelin.pf.ui.edit;

public class GraphSelection
{
	private final Object[] objects;

	public GraphSelection (Object... objects)
	{
		this.objects = objects;
	}

	public int size ()
	{
		return objects.length;
	}

	public Object getObject (int index)
	{
		return objects[index];
	}
}
