// Stand-in for the platform's de.bramelin.pf.ui.ComponentWrapper: wraps a toolkit component.
package de.bramelin.pf.ui;

public interface ComponentWrapper
{
	Object getComponent ();
}
