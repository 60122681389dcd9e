// Stand-in for the platform's de.bramelin.pf.ui.UI helpers: runs a command while it holds the graph's lock.
package de.bramelin.pf.ui;

import de.bramelin.graph.impl.GraphManager;

public final class UI
{
	private UI ()
	{
	}

	/**
	 * Runs the command at once in the calling thread (the platform queues it by priority).
	 */
	public static void executeLockedly (GraphManager graph, boolean write, Command command, Object info, Context context, int priority)
	{
		graph.execute (write, () -> command.run (info, context));
	}
}
