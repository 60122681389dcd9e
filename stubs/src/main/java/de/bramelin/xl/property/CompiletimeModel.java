// Stand-in for the XL property model de.bramelin.xl.property.CompiletimeModel: the properties of types, handed in by the host.
package de.bramelin.xl.property;

import de.bramelin.reflect.Type;

public interface CompiletimeModel
{
	/** A property of a type. */
	interface Property
	{
		Type<?> getType ();
	}

	/** The property named name that type itself has, or null. */
	Property getDirectProperty (Type<?> type, String name);
}
