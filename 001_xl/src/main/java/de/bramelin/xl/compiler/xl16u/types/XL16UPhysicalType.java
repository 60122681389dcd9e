/*
 * Describes the type of a physical quantity as a required dimension vector plus three optional
 * layers: a preferred unit, a semantic type name and a nominal alias name. The constructor checks
 * that any preferred unit has the canonical dimension vector. The with-methods go through that
 * constructor, so every instance keeps the rule. relationTo grades two types, and the two
 * compatibility predicates are built from its result. It ignores preferred units, while equals and
 * hashCode compare all four fields.
 */
package de.bramelin.xl.compiler.xl16u.types;

import java.util.Objects;

/**
 * Immutable compiler-side physical-type model with separate canonical,
 * preferred-unit, nominal-alias, and built-in semantic-type layers.
 */
public final class XL16UPhysicalType
{
	/**
	 * Never null, because the constructor rejects a null vector.
	 */
	private final DimensionVector canonicalDimensionVector;
	/**
	 * May be null. When set, its dimension vector equals the canonical one.
	 */
	private final XL16UUnit preferredUnit;
	/**
	 * Trimmed, or null when absent or blank. relationTo treats TEMPERATURE and TEMPERATURE_DIFF
	 * specially.
	 */
	private final String semanticTypeName;
	private final String nominalAliasName;

	public XL16UPhysicalType (DimensionVector canonicalDimensionVector,
		XL16UUnit preferredUnit, String nominalAliasName)
	{
		this (canonicalDimensionVector, preferredUnit, null, nominalAliasName);
	}

	public XL16UPhysicalType (DimensionVector canonicalDimensionVector,
		XL16UUnit preferredUnit, String semanticTypeName,
		String nominalAliasName)
	{
		// The vector is checked first because the preferred-unit check below compares against it.
		this.canonicalDimensionVector = requireDimensionVector
			(canonicalDimensionVector);
		requireCompatiblePreferredUnit
			(this.canonicalDimensionVector, preferredUnit);
		this.preferredUnit = preferredUnit;
		// Both names are normalized the same way, so " Speed " is stored as "Speed" and an
		// all-blank name as null.
		this.semanticTypeName = normalizeAliasName (semanticTypeName);
		this.nominalAliasName = normalizeAliasName (nominalAliasName);
	}

	public static XL16UPhysicalType dimensionless ()
	{
		return new XL16UPhysicalType
			(DimensionVector.dimensionless (), null, null);
	}

	public DimensionVector getCanonicalDimensionVector ()
	{
		return this.canonicalDimensionVector;
	}

	public XL16UUnit getPreferredUnit ()
	{
		return this.preferredUnit;
	}

	public String getSemanticTypeName ()
	{
		return this.semanticTypeName;
	}

	public String getNominalAliasName ()
	{
		return this.nominalAliasName;
	}

	public boolean isDimensionless ()
	{
		return this.canonicalDimensionVector.isDimensionless ();
	}

	public boolean hasPreferredUnit ()
	{
		return isPresent (this.preferredUnit);
	}

	public boolean hasSemanticTypeName ()
	{
		return isPresent (this.semanticTypeName);
	}

	public boolean hasNominalAlias ()
	{
		return hasNominalAliasName ();
	}

	public boolean hasNominalAliasName ()
	{
		return isPresent (this.nominalAliasName);
	}

	public boolean isTemperatureDifference ()
	{
		return "TEMPERATURE_DIFF".equals (this.semanticTypeName);
	}

	public XL16UPhysicalCompatibility relationTo (XL16UPhysicalType other)
	{
		// Different dimensions, or a null other, always give a mismatch, whatever the names are.
		if (!isPresent (other)
			|| !this.canonicalDimensionVector.equals
				(other.canonicalDimensionVector))
		{
			return XL16UPhysicalCompatibility.DIMENSION_MISMATCH;
		}
		// TEMPERATURE against TEMPERATURE_DIFF is rejected although both share a dimension vector.
		// TEMPERATURE against a type with no semantic name falls through to CANONICAL_MATCH.
		if (isTemperatureSemanticMismatch (other))
		{
			return XL16UPhysicalCompatibility.DIMENSION_MISMATCH;
		}
		// Objects.equals treats two nulls as equal, so two unnamed types of the same dimension are
		// EXACT even if their preferred units differ.
		if (Objects.equals (this.nominalAliasName, other.nominalAliasName)
			&& Objects.equals (this.semanticTypeName, other.semanticTypeName))
		{
			return XL16UPhysicalCompatibility.EXACT;
		}
		return XL16UPhysicalCompatibility.CANONICAL_MATCH;
	}

	public boolean isCanonicallyCompatibleWith (XL16UPhysicalType other)
	{
		return relationTo (other).isCompatible ();
	}

	public boolean isNominallyCompatibleWith (XL16UPhysicalType other)
	{
		return relationTo (other) == XL16UPhysicalCompatibility.EXACT;
	}

	/**
	 * Rebuilds through the full constructor, so a unit of another dimension throws
	 * IllegalArgumentException here.
	 */
	public XL16UPhysicalType withPreferredUnit (XL16UUnit preferredUnit)
	{
		return new XL16UPhysicalType (this.canonicalDimensionVector,
			preferredUnit, this.semanticTypeName, this.nominalAliasName);
	}

	public XL16UPhysicalType withSemanticTypeName (String semanticTypeName)
	{
		return new XL16UPhysicalType (this.canonicalDimensionVector,
			this.preferredUnit, semanticTypeName, this.nominalAliasName);
	}

	public XL16UPhysicalType withNominalAliasName (String nominalAliasName)
	{
		return new XL16UPhysicalType (this.canonicalDimensionVector,
			this.preferredUnit, this.semanticTypeName, nominalAliasName);
	}

	/**
	 * True only when both sides carry one of the two temperature names and those names differ.
	 */
	private boolean isTemperatureSemanticMismatch (XL16UPhysicalType other)
	{
		return isTemperatureSemanticType (this.semanticTypeName)
			&& isTemperatureSemanticType (other.semanticTypeName)
			&& !Objects.equals (this.semanticTypeName, other.semanticTypeName);
	}

	private static boolean isTemperatureSemanticType (String semanticTypeName)
	{
		return "TEMPERATURE".equals (semanticTypeName)
			|| "TEMPERATURE_DIFF".equals (semanticTypeName);
	}

	private static String normalizeAliasName (String aliasName)
	{
		if (!isPresent (aliasName))
		{
			return null;
		}
		String trimmed = aliasName.trim ();
		if (trimmed.isEmpty ())
		{
			return null;
		}
		return trimmed;
	}

	@Override
	public int hashCode ()
	{
		// Includes the preferred unit, so two types can be EXACT under relationTo yet unequal
		// here.
		return Objects.hash
			(this.canonicalDimensionVector, this.preferredUnit,
				this.semanticTypeName, this.nominalAliasName);
	}

	@Override
	public boolean equals (Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof XL16UPhysicalType other))
		{
			return false;
		}
		return this.canonicalDimensionVector.equals
				(other.canonicalDimensionVector)
			&& Objects.equals (this.preferredUnit, other.preferredUnit)
			&& Objects.equals (this.semanticTypeName, other.semanticTypeName)
			&& Objects.equals (this.nominalAliasName, other.nominalAliasName);
	}

	@Override
	public String toString ()
	{
		// The alias name takes precedence over the semantic name when both are set.
		if (hasNominalAliasName ())
		{
			return this.nominalAliasName + " " + this.canonicalDimensionVector;
		}
		if (hasSemanticTypeName ())
		{
			return this.semanticTypeName + " " + this.canonicalDimensionVector;
		}
		return this.canonicalDimensionVector.toString ();
	}

	private static DimensionVector requireDimensionVector
		(DimensionVector canonicalDimensionVector)
	{
		if (!isPresent (canonicalDimensionVector))
		{
			throw new IllegalArgumentException
				("canonicalDimensionVector must not be null.");
		}
		return canonicalDimensionVector;
	}

	private static void requireCompatiblePreferredUnit
		(DimensionVector canonicalDimensionVector, XL16UUnit preferredUnit)
	{
		// A null unit is accepted. Only a present unit with a different dimension vector is
		// rejected.
		if (isPresent (preferredUnit)
			&& !canonicalDimensionVector.equals
				(preferredUnit.getDimensionVector ()))
		{
			throw new IllegalArgumentException
				("preferredUnit must be dimension-compatible with the "
					+ "canonical physical type.");
		}
	}

	private static boolean isPresent (Object value)
	{
		return value != null;
	}
}
