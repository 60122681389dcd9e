package de.bramelin.xl.compiler.xl16u.units;

import de.bramelin.xl.compiler.CompilerOptions;

import java.util.Arrays;
import java.util.Collections;

/**
 * Constructs XL 1.6U unit registries from compiler options.
 */
public final class XL16UUnitRegistryFactory
{

	private XL16UUnitRegistryFactory()
	{
	}

	/**
	 * Creates the registry used for one compiler invocation.
	 *
	 * @param options compiler options, or {@code null}
	 * @return configured registry
	 * @throws XL16UUnitParseException when user-defined unit parsing fails
	 */
	public static XL16UUnitRegistry fromOptions(CompilerOptions options)
		throws XL16UUnitParseException
	{
		// Null options, a null array or an empty array all select the built-in singleton directly,
		// without a user-defined wrapper.
		if (options == null || options.xl16uUserUnitDefinitions == null || options.xl16uUserUnitDefinitions.length == 0)
		{
			return XL16UBuiltInUnitRegistry.getInstance();
		}
		return userDefinedFromOptions(options);
	}

	/**
	 * Creates a user-defined registry from compiler options.
	 *
	 * @param options compiler options
	 * @return configured user-defined registry
	 * @throws XL16UUnitParseException when definition parsing fails
	 */
	public static XL16UUserDefinedUnitRegistry userDefinedFromOptions(CompilerOptions options)
		throws XL16UUnitParseException
	{
		if (options == null || options.xl16uUserUnitDefinitions == null || options.xl16uUserUnitDefinitions.length == 0)
		{
			// Unlike fromOptions, this path always returns a user-defined registry, here one with
			// no user units.
			return XL16UUserDefinedUnitRegistry.withBuiltIns();
		}
		// Arrays.asList is a view over the options array, and the unmodifiable wrapper keeps the
		// definition parser from writing through it.
		return new XL16UUserUnitDefinitionParser().parseDefinitions(
			Collections.unmodifiableList(
				Arrays.asList(options.xl16uUserUnitDefinitions)
			)
		);
	}
}
