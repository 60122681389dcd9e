/*
 * Result of comparing two physical types; only DIMENSION_MISMATCH is incompatible.
 */
package de.bramelin.xl.compiler.xl16u.types;

public enum XL16UPhysicalCompatibility
{
	EXACT,
	CANONICAL_MATCH,
	DIMENSION_MISMATCH;

	public boolean isCompatible ()
	{
		return this != DIMENSION_MISMATCH;
	}
}
