// Stand-in for the platform's de.bramelin.pf.ui.registry.LibraryViewerRenderer: a registry item that shows library items.
package de.bramelin.pf.ui.registry;

import javax.swing.JEditorPane;

import de.bramelin.pf.registry.Item;
import de.bramelin.pf.ui.ComponentWrapper;
import de.bramelin.pf.ui.Context;
import de.bramelin.pf.ui.util.ComponentWrapperImpl;

public class LibraryViewerRenderer extends Item
{
	private Object displayedObject;

	public LibraryViewerRenderer (String key)
	{
		super (key);
	}

	public LibraryViewerRenderer ()
	{
		this (null);
	}

	public void setDisplayedObject (Object object)
	{
		displayedObject = object;
	}

	/**
	 * Shows the HTML text in a read-only pane.
	 */
	public ComponentWrapper stringToComponentWrapper (Context ctx, String html)
	{
		JEditorPane pane = new JEditorPane ("text/html", html);
		pane.setEditable (false);
		return new ComponentWrapperImpl (pane, null);
	}
}
