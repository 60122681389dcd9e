// Stand-in for the platform's reflection member de.bramelin.reflect.Member: a named member of a type.
package de.bramelin.reflect;

public interface Member
{
	String getSimpleName ();

	/** The java.lang.reflect.Modifier bits. */
	int getModifiers ();
}
