// Stand-in for the platform's de.bramelin.pf.ui.UIProperty: a value kept per context, such as the selection.
package de.bramelin.pf.ui;

import java.util.Map;
import java.util.WeakHashMap;

public class UIProperty
{
	public static final UIProperty WORKBENCH_SELECTION = new UIProperty ();

	private final Map<Context, Object> values = new WeakHashMap<> ();

	public Object getValue (Context context)
	{
		return values.get (context);
	}

	public void setValue (Context context, Object value)
	{
		values.put (context, value);
	}
}
