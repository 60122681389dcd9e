// Stand-in for the platform's persistence interface de.bramelin.persistence.ManageableType: a type with indexed managed fields.
package de.bramelin.persistence;

import de.bramelin.reflect.Field;

public interface ManageableType
{
	int getManagedFieldCount ();

	Field getManagedField (int index);
}
