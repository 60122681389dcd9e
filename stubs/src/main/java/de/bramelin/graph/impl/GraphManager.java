// Stand-in for the platform's project graph de.bramelin.graph.impl.GraphManager: keeps the nodes added to the scene.
package de.bramelin.graph.impl;

import java.util.ArrayList;
import java.util.List;

import de.bramelin.persistence.Transaction;

public class GraphManager
{
	private final List<Node> nodes = new ArrayList<> ();
	private Transaction activeTransaction;

	public void addNode (Node node)
	{
		node.graph = this;
		nodes.add (node);
	}

	public List<Node> getNodes ()
	{
		return nodes;
	}

	public Transaction getActiveTransaction ()
	{
		return activeTransaction;
	}

	/**
	 * Runs r under the graph's lock; a write runs inside a transaction.
	 */
	public synchronized void execute (boolean write, Runnable r)
	{
		activeTransaction = write ? new Transaction () : null;
		try
		{
			r.run ();
		}
		finally
		{
			activeTransaction = null;
		}
	}
}
