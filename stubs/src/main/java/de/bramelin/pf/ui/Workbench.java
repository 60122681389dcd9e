// Stand-in for the platform's workbench de.bramelin.pf.ui.Workbench: the open project with its registry.
package de.bramelin.pf.ui;

import de.bramelin.pf.registry.Registry;

public class Workbench implements Context
{
	private final Registry registry;

	public Workbench (Registry registry)
	{
		this.registry = registry;
	}

	public Workbench getWorkbench ()
	{
		return this;
	}

	public Registry getRegistry ()
	{
		return registry;
	}
}
