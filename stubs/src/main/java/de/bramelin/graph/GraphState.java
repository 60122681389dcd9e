// Stand-in for the platform's de.bramelin.graph.GraphState: the state of a graph that values are read in.
package de.bramelin.graph;

public class GraphState
{
}
