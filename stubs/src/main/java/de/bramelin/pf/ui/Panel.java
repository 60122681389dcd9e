// Stand-in for the platform's de.bramelin.pf.ui.Panel: a panel of the workbench around a toolkit component.
package de.bramelin.pf.ui;

public interface Panel
{
	Object getComponent ();
}
