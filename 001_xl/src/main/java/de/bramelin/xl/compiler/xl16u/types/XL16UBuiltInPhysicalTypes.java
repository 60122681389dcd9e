/*
 * Maps source type annotations and unit symbols to built-in physical types, and gives angles
 * special handling. The annotation Angle and the unit symbols rad and deg lead to angle types, and
 * an angle type accepts only those two units as its preferred unit. Other annotations are looked
 * up as built-in aliases. A null result means the name or unit is not built in.
 */
package de.bramelin.xl.compiler.xl16u.types;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UBuiltInAliases;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticViolation;

/**
 * Compiler-owned seed rules for component-local built-in physical types.
 */
public final class XL16UBuiltInPhysicalTypes
{
	private XL16UBuiltInPhysicalTypes ()
	{
	}

	public static XL16UPhysicalType resolveSourceType (String annotation)
	{
		String normalized = normalize (annotation);
		if ("Angle".equals (normalized))
		{
			return XL16UBuiltInAliases.angleType ("rad");
		}

		XL16UAliasDefinition alias =
			XL16UBuiltInAliases.resolveAlias (normalized);
		if (alias != null)
		{
			try
			{
				// A semantic violation raised by a built-in alias is rethrown unchecked, naming
				// the alias, instead of being reported as a source error.
				return alias.declare (null, null).getPhysicalType ();
			}
			catch (XL16USemanticViolation e)
			{
				throw new IllegalStateException
					("Invalid built-in XL 1.6U alias " + normalized + ".", e);
			}
		}
		return null;
	}

	public static XL16UPhysicalType quantityLiteralTypeForUnit (XL16UUnit unit)
	{
		if (isAngleUnit (unit))
		{
			return XL16UBuiltInAliases.angleType (unit.getSymbol ());
		}
		return null;
	}

	public static boolean isPreferredUnitAllowed
		(XL16UPhysicalType physicalType, XL16UUnit preferredUnit)
	{
		if (!XL16UBuiltInAliases.isAngle (physicalType))
		{
			return true;
		}
		return isAngleUnit (preferredUnit);
	}

	public static boolean isBuiltInSourceTypeName (String annotation)
	{
		// Runs full resolution, so this check can also throw the IllegalStateException above.
		return resolveSourceType (annotation) != null;
	}

	private static boolean isAngleUnit (XL16UUnit unit)
	{
		if (unit == null)
		{
			return false;
		}
		String symbol = unit.getSymbol ();
		return "rad".equals (symbol) || "deg".equals (symbol);
	}

	private static String normalize (String annotation)
	{
		if (annotation == null)
		{
			return null;
		}

		String trimmed = annotation.trim ();
		// A blank annotation becomes null, so "  " and null are handled alike.
		return trimmed.length () == 0 ? null : trimmed;
	}
}
