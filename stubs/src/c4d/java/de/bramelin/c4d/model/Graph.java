// Stand-in for the host's graph view of a document (de.bramelin.c4d.model.Graph): counts its derivation steps.
package de.bramelin.c4d.model;

/**
 * The graph the rules run on, one per document. Objects that the rules create or change are
 * written to the document at once, so a derivation step has nothing left to apply; it is only
 * counted.
 */
public final class Graph
{
	private int step;

	public void derive ()
	{
		step++;
	}

	public int getDerivationStep ()
	{
		return step;
	}
}
