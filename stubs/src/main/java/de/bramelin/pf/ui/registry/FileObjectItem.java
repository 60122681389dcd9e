// Stand-in for the platform's de.bramelin.pf.ui.registry.FileObjectItem: a registry item holding the object read from a file.
package de.bramelin.pf.ui.registry;

import de.bramelin.pf.registry.ObjectItem;

public class FileObjectItem extends ObjectItem
{
	public FileObjectItem (String key, Object object)
	{
		super (key, object);
	}
}
