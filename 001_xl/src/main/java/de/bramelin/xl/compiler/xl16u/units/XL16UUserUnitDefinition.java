package de.bramelin.xl.compiler.xl16u.units;

import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

/**
 * One compile-time user-defined XL 1.6U unit definition.
 */
public final class XL16UUserUnitDefinition
{

	private final String   symbol;
	private final String   expression;
	private final XL16UUnit unit;

	/**
	 * Creates one compile-time user-defined unit definition.
	 *
	 * @param symbol defined unit symbol
	 * @param expression source definition expression
	 * @param unit resolved canonical unit
	 */
	XL16UUserUnitDefinition(
		String    symbol,
		String    expression,
		XL16UUnit unit)
	{
		// Only code in this package can create definitions. The symbol is not checked against the
		// unit's own name or the expression.
		this.symbol = XL16UUnitContracts.requireNotNull(symbol, "symbol");
		this.expression = XL16UUnitContracts.requireNotNull(expression, "expression");
		this.unit = XL16UUnitContracts.requireNotNull(unit, "unit");
	}

	/**
	 * Returns the unit symbol.
	 *
	 * @return symbol
	 */
	public String getSymbol()
	{
		return symbol;
	}

	/**
	 * Returns the source definition expression.
	 *
	 * @return expression
	 */
	public String getExpression()
	{
		return expression;
	}

	/**
	 * Returns the resolved unit.
	 *
	 * @return resolved unit
	 */
	public XL16UUnit getUnit()
	{
		return unit;
	}
}
