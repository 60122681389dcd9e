// Stand-in for the platform's persistence base class de.bramelin.persistence.ShareableBase: an object that names its managed type.
package de.bramelin.persistence;

public abstract class ShareableBase
{
	public abstract ManageableType getManageableType ();
}
