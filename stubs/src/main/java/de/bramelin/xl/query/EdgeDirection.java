// Stand-in for the XL query runtime's de.bramelin.xl.query.EdgeDirection: the direction in which a pattern edge is traversed.
package de.bramelin.xl.query;

public enum EdgeDirection
{
	FORWARD, BACKWARD, UNDIRECTED, BOTH
}
