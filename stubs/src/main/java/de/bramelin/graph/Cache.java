// Stand-in for the platform's graph cache de.bramelin.graph.Cache: only its entry type is used here.
package de.bramelin.graph;

public interface Cache
{
	interface Entry
	{
	}
}
