// Stand-in for the platform's UI context de.bramelin.pf.ui.Context: the workbench a command runs in.
package de.bramelin.pf.ui;

public interface Context
{
	Workbench getWorkbench ();
}
