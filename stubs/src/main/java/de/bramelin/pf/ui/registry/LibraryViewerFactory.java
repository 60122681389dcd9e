// Stand-in for the platform's library viewer de.bramelin.pf.ui.registry.LibraryViewerFactory: only its renderer interface is used.
package de.bramelin.pf.ui.registry;

import de.bramelin.pf.registry.Item;
import de.bramelin.pf.ui.ComponentWrapper;
import de.bramelin.pf.ui.Context;

public class LibraryViewerFactory
{
	public interface LibraryCodeExampleRenderer
	{
		ComponentWrapper makeCodeExample (Item item, Context ctx);
	}
}
