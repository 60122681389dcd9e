// Stand-in for the platform's de.bramelin.pf.ui.util.ComponentWrapperImpl: holds a component and what disposes it.
package de.bramelin.pf.ui.util;

import de.bramelin.pf.ui.ComponentWrapper;

public class ComponentWrapperImpl implements ComponentWrapper
{
	private final Object component;
	private final Object disposable;

	public ComponentWrapperImpl (Object component, Object disposable)
	{
		this.component = component;
		this.disposable = disposable;
	}

	public Object getComponent ()
	{
		return component;
	}
}
