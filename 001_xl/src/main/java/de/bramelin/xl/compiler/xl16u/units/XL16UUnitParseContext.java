package de.bramelin.xl.compiler.xl16u.units;

/**
 * Describes the context in which one XL 1.6U unit expression is parsed.
 */
public enum XL16UUnitParseContext
{

	/**
	 * One quantity-literal unit part.
	 */
	QUANTITY_LITERAL,
	/**
	 * One preferred-unit conversion expression.
	 */
	PREFERRED_UNIT,
	/**
	 * One unit declaration in unit-definition text.
	 */
	UNIT_DECLARATION,
	/**
	 * One stored canonical unit expression.
	 */
	CANONICAL_UNIT_EXPRESSION,
	/**
	 * One cast conversion target.
	 */
	CAST_UNIT_CONVERSION
}
