// Stand-in for the XL query runtime's de.bramelin.xl.query.CompiletimeModel: the graph model a query is compiled against, handed in by the host.
package de.bramelin.xl.query;

import de.bramelin.reflect.Type;

public interface CompiletimeModel
{
	/** The type of the graph's nodes. */
	Type<?> getNodeType ();

	/** The type of the state of one query run. */
	Type<?> getQueryStateType ();
}
