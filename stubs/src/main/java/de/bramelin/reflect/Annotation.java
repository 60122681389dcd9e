// Stand-in for the platform's reflection annotation de.bramelin.reflect.Annotation: an annotation on a declaration.
package de.bramelin.reflect;

public final class Annotation
{
	public Annotation (java.lang.annotation.Annotation value)
	{
	}
}
