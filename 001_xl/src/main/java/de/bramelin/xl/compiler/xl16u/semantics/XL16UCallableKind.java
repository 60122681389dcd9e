/*
 * Names the three kinds of callable a call boundary can target, each with the phrase used in
 * diagnostic messages such as the arity error.
 */
package de.bramelin.xl.compiler.xl16u.semantics;

public enum XL16UCallableKind
{
	FUNCTION("function"),
	MODULE("module"),
	FOREIGN_JAVA("foreign Java call");

	private final String displayName;

	XL16UCallableKind(String displayName)
	{
		this.displayName = displayName;
	}

	public String getDisplayName()
	{
		return this.displayName;
	}
}
