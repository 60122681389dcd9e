// Stand-in for the platform's reflection annotation de.bramelin.reflect.Annotation: an annotation on a declaration.
package de.bramelin.reflect;

public final class Annotation
{
	private final java.lang.annotation.Annotation value;

	public Annotation (java.lang.annotation.Annotation value)
	{
		this.value = value;
	}

	@Override
	public String toString ()
	{
		return value.toString ();
	}
}
