package de.bramelin.xl.compiler.xl16u.units;

import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.Set;

/**
 * Thread-local XL 1.6U unit-registry context.
 */
public final class XL16UUnitRegistryContext
{

	/**
	 * Each thread has its own registry, so compilations on different threads do not see each
	 * other's units.
	 */
	private static final ThreadLocal<XL16UUnitRegistry> CURRENT =
		new ThreadLocal<XL16UUnitRegistry>();

	private XL16UUnitRegistryContext()
	{
	}

	/**
	 * Installs one dynamically active registry and returns the previous value.
	 *
	 * @param registry replacement registry
	 * @return previous registry, or {@code null}
	 */
	public static XL16UUnitRegistry push(XL16UUnitRegistry registry)
	{
		// Callers keep the returned value and pass it to restore, typically in a finally block, so
		// nested pushes unwind in order.
		XL16UUnitRegistry previous = CURRENT.get();
		CURRENT.set(XL16UUnitContracts.requireNotNull(registry, "registry"));
		return previous;
	}

	/**
	 * Restores one previous dynamic registry context.
	 *
	 * @param previous previous registry, or {@code null}
	 */
	public static void restore(XL16UUnitRegistry previous)
	{
		if (previous == null)
		{
			// Removing the entry rather than storing null makes current() fall back to the
			// built-in registry.
			CURRENT.remove();
		}
		else
		{
			CURRENT.set(previous);
		}
	}

	/**
	 * Returns one registry whose lookups always use the currently active dynamic context.
	 *
	 * @return dynamic registry
	 */
	static XL16UUnitRegistry dynamicRegistry()
	{
		return DynamicRegistry.INSTANCE;
	}

	private static XL16UUnitRegistry current()
	{
		XL16UUnitRegistry registry = CURRENT.get();
		// With nothing pushed, lookups use the built-in registry.
		return registry != null ? registry : XL16UBuiltInUnitRegistry.getInstance();
	}

	/**
	 * Registry view that delegates each operation to the currently active dynamic context.
	 */
	private static final class DynamicRegistry implements XL16UUnitRegistry
	{

		private static final DynamicRegistry INSTANCE = new DynamicRegistry();

		@Override
		/**
		 * Resolves one symbol against the currently active dynamic context.
		 *
		 * @param symbol unit symbol
		 * @return resolved unit, or {@code null}
		 */
		public XL16UUnit resolve(String symbol)
		{
			// Each call re-reads the thread's registry; nothing is cached.
			return current().resolve(symbol);
		}

		@Override
		/**
		 * Evaluates one reserved-symbol query against the currently active dynamic context.
		 *
		 * @param symbol unit symbol
		 * @return {@code true}, when the symbol is reserved
		 */
		public boolean isReservedSymbol(String symbol)
		{
			return current().isReservedSymbol(symbol);
		}

		@Override
		/**
		 * Returns the reserved-symbol set from the currently active dynamic context.
		 *
		 * @return reserved unit symbols
		 */
		public Set<String> getReservedSymbols()
		{
			return current().getReservedSymbols();
		}
	}
}
