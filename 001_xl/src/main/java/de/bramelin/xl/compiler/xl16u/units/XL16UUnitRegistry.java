package de.bramelin.xl.compiler.xl16u.units;

import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.Set;

/**
 * Resolves symbols that occur inside XL 1.6U unit expressions.
 */
public interface XL16UUnitRegistry
{

	/**
	 * Resolves one unit symbol.
	 *
	 * @param symbol source unit symbol
	 * @return resolved unit, or {@code null}
	 */
	XL16UUnit resolve(String symbol);

	/**
	 * Returns whether one symbol is reserved by this registry.
	 *
	 * @param symbol source symbol
	 * @return {@code true}, when the symbol is reserved
	 */
	boolean isReservedSymbol(String symbol);

	/**
	 * Returns all reserved unit symbols known to this registry.
	 *
	 * @return reserved symbols
	 */
	Set<String> getReservedSymbols();
}
