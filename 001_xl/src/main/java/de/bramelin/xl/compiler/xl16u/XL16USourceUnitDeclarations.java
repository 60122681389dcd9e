package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16USourceScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTriviaScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;
import de.bramelin.xl.compiler.xl16u.units.XL16UUserDefinedUnitRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UUserUnitDefinitionParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the top-level unit declarations of the form "unit leafPitch = 2.5 cm;" out of a source
 * and defines them, in source order, in the user unit registry. A later declaration may use an
 * earlier one.
 */
final class XL16USourceUnitDeclarations
{
	private static final XL16USourceScanner SOURCE_SCANNER = new XL16USourceScanner();
	private static final String KEYWORD = "unit";

	private XL16USourceUnitDeclarations()
	{
	}

	/**
	 * Each declaration is blanked out with spaces in the stripped source, line breaks kept, so
	 * every offset into the stripped source still points at the same character of the original.
	 * A failing definition is reported with a range into the source.
	 */
	static Result applyTo(String source, XL16UUserDefinedUnitRegistry registry)
		throws XL16UUnitParseException
	{
		XL16UContracts.requireSource(source);
		XL16UContracts.requireNotNull(registry, "registry");
		final List<int[]> declarations = new ArrayList<int[]>();
		SOURCE_SCANNER.scan(source, new XL16USourceScanner.Listener()
		{
			private int braceDepth;

			@Override
			public void onStatement(String scanned, int statementStart, int endExclusive)
			{
				int start = XL16UTriviaScanner.skipLeadingTrivia(scanned, statementStart);
				if (braceDepth == 0 && start < endExclusive && isDeclaration(scanned, start, endExclusive))
				{
					declarations.add(new int[] {start, endExclusive});
				}
			}

			@Override
			public boolean onBraceOpen(String scanned, int statementStart, int braceIndex)
			{
				braceDepth++;
				return true;
			}

			@Override
			public boolean onBraceClose(String scanned, int statementStart, int braceIndex)
			{
				if (braceDepth > 0)
				{
					braceDepth--;
				}
				return true;
			}
		});

		XL16UUserUnitDefinitionParser parser = new XL16UUserUnitDefinitionParser();
		XL16UUserDefinedUnitRegistry current = registry;
		StringBuilder stripped = new StringBuilder(source);
		for (int[] declaration : declarations)
		{
			int start = declaration[0];
			// The ';' stays outside the definition text.
			int end = declaration[1] - 1;
			String definition = source.substring(start + KEYWORD.length(), end);
			try
			{
				current = parser.parseDefinitionInto(definition, current);
			}
			catch (XL16UUnitParseException e)
			{
				throw relocate(e, source, start, end);
			}
			for (int i = start; i < declaration[1]; i++)
			{
				char c = source.charAt(i);
				if (c != '\n' && c != '\r')
				{
					stripped.setCharAt(i, ' ');
				}
			}
		}
		return new Result(stripped.toString(), current);
	}

	/**
	 * "unit", then whitespace, an identifier and '='. Anything else, such as a variable named
	 * unit, is not a declaration.
	 */
	private static boolean isDeclaration(String source, int start, int end)
	{
		if (!source.startsWith(KEYWORD, start))
		{
			return false;
		}
		int p = start + KEYWORD.length();
		if (p >= end || !Character.isWhitespace(source.charAt(p)))
		{
			return false;
		}
		p = XL16UWhitespace.skipWs(source, p);
		if (p >= end || !Character.isJavaIdentifierStart(source.charAt(p)))
		{
			return false;
		}
		while (p < end && Character.isJavaIdentifierPart(source.charAt(p)))
		{
			p++;
		}
		p = XL16UWhitespace.skipWs(source, p);
		return p < end && source.charAt(p) == '=';
	}

	/**
	 * A range from the quantity parser is relative to the trimmed value after '='; it is moved
	 * there. Without a range the whole declaration is marked.
	 */
	private static XL16UUnitParseException relocate(XL16UUnitParseException e, String source, int start, int end)
	{
		if (e.hasRange())
		{
			int valueStart = XL16UWhitespace.skipWs(source, source.indexOf('=', start) + 1);
			int rangeStart = Math.min(valueStart + e.getStartOffset(), end);
			int rangeEnd = Math.min(valueStart + e.getEndOffset(), end);
			return new XL16UUnitParseException(e.getMessage(), rangeStart, Math.max(rangeStart, rangeEnd));
		}
		return new XL16UUnitParseException(e.getMessage(), start, end + 1);
	}

	static final class Result
	{
		private final String strippedSource;
		private final XL16UUserDefinedUnitRegistry registry;

		private Result(String strippedSource, XL16UUserDefinedUnitRegistry registry)
		{
			this.strippedSource = strippedSource;
			this.registry = registry;
		}

		String getStrippedSource()
		{
			return strippedSource;
		}

		XL16UUserDefinedUnitRegistry getRegistry()
		{
			return registry;
		}
	}
}
