package de.bramelin.xl.compiler.xl16u.units;

import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Unit registry that extends the built-in unit set with compile-time user-defined units.
 */
public final class XL16UUserDefinedUnitRegistry implements XL16UUnitRegistry
{

	/**
	 * Only ASCII identifiers are allowed. This is narrower than the Java identifier rules the
	 * expression parser accepts, so any symbol defined here can be parsed there.
	 */
	private static final Pattern SYMBOL = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	private final XL16UUnitRegistry baseRegistry;
	private final Map<String, XL16UUnit> userUnits;

	/**
	 * Creates one registry from a base registry and one explicit user-defined unit map.
	 *
	 * @param baseRegistry base registry
	 * @param userUnits user-defined units
	 */
	private XL16UUserDefinedUnitRegistry(
		XL16UUnitRegistry                  baseRegistry,
		Map<String, XL16UUnit> userUnits)
	{
		this.baseRegistry = XL16UUnitContracts.requireNotNull(baseRegistry, "baseRegistry");
		// The map is copied before wrapping, so later changes to the caller's map do not reach
		// this registry.
		this.userUnits = Collections.unmodifiableMap(
			new LinkedHashMap<String, XL16UUnit>(
				XL16UUnitContracts.requireNotNull(userUnits, "userUnits")
			)
		);
	}

	/**
	 * Creates one registry that initially contains only the built-in units.
	 *
	 * @return empty user-defined registry on top of the built-in registry
	 */
	public static XL16UUserDefinedUnitRegistry withBuiltIns()
	{
		return new XL16UUserDefinedUnitRegistry(
			XL16UBuiltInUnitRegistry.getInstance(),
			Collections.<String, XL16UUnit>emptyMap()
		);
	}

	/**
	 * Returns a new registry extended with one linear user-defined unit.
	 *
	 * @param symbol source symbol
	 * @param dimensionVector explicit dimension vector
	 * @param scaleToCanonical explicit scale to canonical coherent units
	 * @return extended registry
	 */
	public XL16UUserDefinedUnitRegistry defineUnit(
		String          symbol,
		DimensionVector dimensionVector,
		double          scaleToCanonical)
	{
		// A zero offset makes the unit linear, so it may appear in products, quotients and powers.
		return defineUnit(symbol, dimensionVector, scaleToCanonical, 0.0d);
	}

	/**
	 * Returns a new registry extended with one possibly offset user-defined unit.
	 *
	 * @param symbol source symbol
	 * @param dimensionVector explicit dimension vector
	 * @param scaleToCanonical explicit scale to canonical coherent units
	 * @param offsetToCanonical explicit offset to canonical coherent units
	 * @return extended registry
	 */
	public XL16UUserDefinedUnitRegistry defineUnit(
		String          symbol,
		DimensionVector dimensionVector,
		double          scaleToCanonical,
		double          offsetToCanonical)
	{
		// Surrounding whitespace is dropped first, so " ft " defines "ft".
		String normalizedSymbol = requireSymbol(symbol);
		// Symbols reserved by either the user units or the base registry are refused, so a
		// definition never replaces an existing one.
		if (isReservedSymbol(normalizedSymbol))
		{
			throw new IllegalArgumentException(
				"XL 1.6U unit symbol '" + normalizedSymbol + "' is already defined."
			);
		}
		XL16UUnit unit = new XL16UUnit(
			normalizedSymbol,
			XL16UUnitContracts.requireNotNull(dimensionVector, "dimensionVector"),
			scaleToCanonical,
			offsetToCanonical
		);
		// The registry is immutable: the new unit goes into a copy, and this instance keeps its
		// old map.
		LinkedHashMap<String, XL16UUnit> map =
			new LinkedHashMap<String, XL16UUnit>(userUnits);
		map.put(normalizedSymbol, unit);
		return new XL16UUserDefinedUnitRegistry(baseRegistry, map);
	}

	@Override
	/**
	 * Resolves one unit symbol against the user-defined units first and then the base registry.
	 *
	 * @param symbol unit symbol
	 * @return resolved unit, or {@code null}
	 */
	public XL16UUnit resolve(String symbol)
	{
		// User units are looked up before the base registry.
		XL16UUnit unit = userUnits.get(symbol);
		return unit != null ? unit : baseRegistry.resolve(symbol);
	}

	@Override
	/**
	 * Returns whether one symbol is reserved by the user-defined registry.
	 *
	 * @param symbol unit symbol
	 * @return {@code true}, when the symbol is reserved
	 */
	public boolean isReservedSymbol(String symbol)
	{
		return userUnits.containsKey(symbol) || baseRegistry.isReservedSymbol(symbol);
	}

	@Override
	/**
	 * Returns all reserved symbols of the user-defined registry.
	 *
	 * @return reserved unit symbols
	 */
	public Set<String> getReservedSymbols()
	{
		LinkedHashSet<String> symbols = new LinkedHashSet<String>();
		// Base symbols come first, then user symbols in definition order; duplicates appear once.
		symbols.addAll(baseRegistry.getReservedSymbols());
		symbols.addAll(userUnits.keySet());
		return Collections.unmodifiableSet(symbols);
	}

	private static String requireSymbol(String symbol)
	{
		if (symbol == null)
		{
			throw new IllegalArgumentException("symbol must not be null.");
		}
		String normalizedSymbol = symbol.trim();
		if (normalizedSymbol.length() == 0)
		{
			throw new IllegalArgumentException("symbol must not be empty.");
		}
		if (!SYMBOL.matcher(normalizedSymbol).matches())
		{
			throw new IllegalArgumentException(
				"XL 1.6U unit symbols must be identifiers: " + normalizedSymbol
			);
		}
		return normalizedSymbol;
	}
}
