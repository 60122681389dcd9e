// Stand-in for the platform's de.bramelin.imp3d.objects.HeightField: a grid of heights.
package de.bramelin.imp3d.objects;

import de.bramelin.graph.GraphState;

public abstract class HeightField
{
	public HeightField ()
	{
	}

	public abstract int getUSize (GraphState gs);

	public abstract int getVSize (GraphState gs);

	public abstract float getHeight (int u, int v, GraphState gs);
}
