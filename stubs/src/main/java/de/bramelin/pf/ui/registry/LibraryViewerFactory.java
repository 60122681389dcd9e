// Stand-in for the platform's library viewer de.bramelin.pf.ui.registry.LibraryViewerFactory: only its renderer interface is used.
package de.bramelin.pf.ui.registry;

public class LibraryViewerFactory
{
	public interface LibraryCodeExampleRenderer
	{
	}
}
