/*
 * Finds declarations in XL 1.6U source and reports name conflicts among them. A scanner listener
 * that tracks brace depth collects each module, scale, class, interface, enum, function with a
 * primitive or String return type, variable and alias, with the offsets of its name and whether it
 * sits at depth 0. One list of declarations feeds four checks that run in a fixed order and add to
 * the same diagnostics list. Duplicate top-level names and a clash with the wrapper class derived
 * from an .rgg file name are errors. Shadowing built-in graph names, default type names or
 * explicitly imported type names gives warnings, which are left out when the warning level is 0.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16USourceScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class XL16UNameConflictValidator
{
	private static final XL16USourceScanner SOURCE_SCANNER = new XL16USourceScanner();
	private static final XL16UDeclarationSegmentParser DECLARATION_PARSER = new XL16UDeclarationSegmentParser();
	private static final XL16UPlainInitializerDeclarationParser PLAIN_INITIALIZER_PARSER = new XL16UPlainInitializerDeclarationParser();
	private static final XL16UBooleanInitializerDeclarationParser BOOLEAN_INITIALIZER_PARSER = new XL16UBooleanInitializerDeclarationParser();
	private static final Set<String> RESERVED_TOP_LEVEL_WORDS = setOf("module", "scale", "class", "interface", "enum");
	private static final Set<String> RESERVED_CALLABLE_PREFIXES = setOf("void", "int", "long", "float", "double", "boolean", "String");
	private static final Set<String> WARNING_BUILT_IN_GRAPH_NAMES = setOf(
		"Axiom", "Move", "Plus", "Minus", "Rotate", "Scale", "Translate", "Tropism",
		"RH", "RU", "RL", "RV", "RV0", "RD", "RG", "RN", "RO", "RP",
		"AdjustLU", "GRotation", "URotation",
		"Sphere", "Box", "Cylinder", "Cone", "Parallelogram", "TextLabel"
	);
	private static final Set<String> TYPE_LIKE_BUILT_IN_GRAPH_NAMES = setOf(
		"F", "F0", "H", "H0", "L", "L0", "M", "M0", "N", "N0", "P", "P0",
		"U", "U0", "V", "V0", "C", "C0", "D", "D0", "K"
	);
	private static final Set<String> DEFAULT_VISIBLE_TYPE_NAMES = setOf(
		"RGG", "Root", "TurtleState", "Node", "Graph", "Math", "System", "String", "Object"
	);

	private XL16UNameConflictValidator()
	{
	}

	/**
	 * The loaded Input is used only to turn name offsets into diagnostic ranges. The returned list
	 * is empty when nothing conflicts.
	 */
	static RecognitionExceptionList validate(String source, String systemId, CompilerOptions options, String generatedClassName) throws IOException
	{
		XL16UContracts.requireSource(source);
		systemId = XL16UContracts.requireSystemId(systemId);
		options = XL16UContracts.requireOptions(options);
		Input input = XL16UInputLoader.createLoadedInput(source, systemId);
		RecognitionExceptionList diagnostics = new RecognitionExceptionList();
		// Collected once and shared by all four checks, so the checks see the same declarations in
		// source order.
		CollectedDeclarations declarations = collectDeclarations(source);

		reportDuplicateTopLevelNames(declarations, input, options, diagnostics);
		reportFilenameConflict(declarations, systemId, generatedClassName, input, options, diagnostics);
		reportBuiltInShadows(declarations, input, options, diagnostics);
		reportImportedTypeShadows(declarations, source, input, options, diagnostics);

		return diagnostics;
	}

	private static CollectedDeclarations collectDeclarations(String source)
	{
		final CollectedDeclarations declarations = new CollectedDeclarations();
		// A brace depth of 0 marks top-level code. Each header or statement is judged by the depth
		// at the moment it is seen.
		SOURCE_SCANNER.scan(source, new XL16USourceScanner.Listener()
		{
			private int braceDepth;

			@Override public void onStatement(String scannedSource, int statementStart, int endExclusive)
			{
				// Drops the last character before endExclusive. Math.max keeps the substring from
				// having a negative length when endExclusive is not past statementStart.
				String statement = scannedSource.substring(statementStart, Math.max(statementStart, endExclusive - 1));
				registerSemicolonDeclaration(declarations, statement, statementStart, braceDepth == 0);
			}

			@Override public boolean onBraceOpen(String scannedSource, int statementStart, int braceIndex)
			{
				String header = scannedSource.substring(statementStart, braceIndex);
				// The header is registered before the depth goes up, so a class header at depth 0
				// counts as top-level while the members inside its braces do not.
				registerHeaderDeclaration(declarations, header, statementStart, braceDepth == 0);
				braceDepth++;
				return true;
			}

			@Override public boolean onBraceClose(String scannedSource, int statementStart, int braceIndex)
			{
				// An unmatched closing brace leaves the depth at 0 instead of going negative.
				if (braceDepth > 0)
				{
					braceDepth--;
				}
				return true;
			}
		});
		return declarations;
	}

	private static void registerSemicolonDeclaration(CollectedDeclarations declarations, String statement, int statementStart, boolean topLevel)
	{
		Declaration declaration = parseStandaloneDeclaration(statement, statementStart, topLevel);
		if (declaration != null)
		{
			declarations.add(declaration);
		}
	}

	/**
	 * Tries the parsers in a fixed order: header-like words, the declaration segment parser
	 * (alias, then physical, then plain range), the plain-initializer parser and then the
	 * boolean-initializer parser. The first success wins, and null means the statement declares
	 * nothing. The parsers work on the trimmed statement, so their name ranges are shifted by
	 * statementStart plus the leading whitespace. For example, a statement at offset 100 with 2
	 * leading spaces and a name range starting at 4 gives an absolute start of 106.
	 */
	private static Declaration parseStandaloneDeclaration(String statement, int statementStart, boolean topLevel)
	{
		Declaration header = parseHeaderLikeDeclaration(statement, statementStart, topLevel);
		if (header != null)
		{
			return header;
		}
		XL16UDeclarationSegmentParser.Result typed = DECLARATION_PARSER.parseDeclaration(trimStatement(statement));
		if (typed.isSuccess())
		{
			int leading = leadingWhitespace(statement);
			if (typed.hasAliasDeclaration())
			{
				XL16UAliasDeclarationSyntax declaration = typed.getAliasDeclaration();
				return new Declaration(declaration.getName(), "alias", statementStart + leading + declaration.getNameRange().getStart(), statementStart + leading + declaration.getNameRange().getEnd(), topLevel);
			}
			if (typed.hasPhysicalDeclaration())
			{
				XL16UPhysicalDeclarationSyntax declaration = typed.getPhysicalDeclaration();
				return new Declaration(declaration.getName(), "variable", statementStart + leading + declaration.getNameRange().getStart(), statementStart + leading + declaration.getNameRange().getEnd(), topLevel);
			}
			if (typed.hasPlainRangeDeclaration())
			{
				XL16UPlainNumericRangeDeclaration declaration = typed.getPlainRangeDeclaration();
				return new Declaration(declaration.getName(), "variable", statementStart + leading + declaration.getNameRange().getStart(), statementStart + leading + declaration.getNameRange().getEnd(), topLevel);
			}
		}
		XL16UPlainInitializerDeclarationParser.Result plain = PLAIN_INITIALIZER_PARSER.parseDeclaration(trimStatement(statement));
		if (plain.isSuccess())
		{
			int leading = leadingWhitespace(statement);
			XL16UPlainInitializerDeclarationSyntax declaration = plain.getDeclaration();
			return new Declaration(declaration.getName(), "variable", statementStart + leading + declaration.getNameRange().getStart(), statementStart + leading + declaration.getNameRange().getEnd(), topLevel);
		}
		XL16UBooleanInitializerDeclarationParser.Result bool = BOOLEAN_INITIALIZER_PARSER.parseDeclaration(trimStatement(statement));
		if (bool.isSuccess())
		{
			int leading = leadingWhitespace(statement);
			XL16UBooleanInitializerDeclarationSyntax declaration = bool.getDeclaration();
			return new Declaration(declaration.getName(), "variable", statementStart + leading + declaration.getNameRange().getStart(), statementStart + leading + declaration.getNameRange().getEnd(), topLevel);
		}
		return null;
	}

	private static void registerHeaderDeclaration(CollectedDeclarations declarations, String header, int headerStart, boolean topLevel)
	{
		Declaration declaration = parseHeaderLikeDeclaration(header, headerStart, topLevel);
		if (declaration != null)
		{
			declarations.add(declaration);
		}
	}

	/**
	 * Skips leading declaration modifiers, then looks at the first identifier. For module, scale,
	 * class, interface or enum, the next identifier is the name and that word is the kind. For a
	 * primitive or String prefix, the last identifier read before "throws" or before the first
	 * non-identifier becomes the name, and it counts as a function only when "(" follows. Any
	 * other start returns null.
	 */
	private static Declaration parseHeaderLikeDeclaration(String rawHeader, int headerStart, boolean topLevel)
	{
		if (!isPresent(rawHeader) || trimStatement(rawHeader).isEmpty())
		{
			return null;
		}
		String header = trimStatement(rawHeader);
		int leading = leadingWhitespace(rawHeader);
		IdentifierStream ids = new IdentifierStream(header);
		while (ids.hasNext() && XL16UModifierUtil.isDeclarationModifier(ids.peekText()))
		{
			ids.next();
		}
		if (!ids.hasNext())
		{
			return null;
		}
		Token first = ids.next();
		if (RESERVED_TOP_LEVEL_WORDS.contains(first.text))
		{
			Token name = ids.next();
			// A header that is only a keyword, such as "module" with no name after it, gives null
			// instead of a declaration.
			return name == null ? null : new Declaration(name.text, first.text.equals("scale") ? "scale" : first.text, headerStart + leading + name.start, headerStart + leading + name.end, topLevel);
		}
		if (!RESERVED_CALLABLE_PREFIXES.contains(first.text))
		{
			return null;
		}
		Token maybeName = null;
		while (ids.hasNext())
		{
			Token token = ids.next();
			if ("throws".equals(token.text))
			{
				break;
			}
			maybeName = token;
		}
		if (maybeName == null)
		{
			return null;
		}
		// Requiring "(" after the candidate keeps headers such as "int x" from being taken as
		// functions.
		int p = XL16UWhitespace.skipWs(header, maybeName.end);
		if (p < header.length() && header.charAt(p) == '(')
		{
			return new Declaration(maybeName.text, "function", headerStart + leading + maybeName.start, headerStart + leading + maybeName.end, topLevel);
		}
		return null;
	}

	/**
	 * The first declaration of each name is kept. A repeated name is an error at the later
	 * declaration's range, unless both are functions, so overload-like repeats pass. For example,
	 * "module A" followed by a top-level variable A gives one error naming "module and variable".
	 */
	private static void reportDuplicateTopLevelNames(CollectedDeclarations declarations, Input input, CompilerOptions options, RecognitionExceptionList diagnostics)
	{
		Map<String, Declaration> firstByName = new LinkedHashMap<String, Declaration>();
		for (Declaration declaration : declarations.topLevel())
		{
			Declaration first = firstByName.get(declaration.name);
			if (first == null)
			{
				firstByName.put(declaration.name, declaration);
				continue;
			}
			if ("function".equals(first.kind) && "function".equals(declaration.kind))
			{
				continue;
			}
			addError(diagnostics, input, options, declaration.range(),
				"XL16U-NAME-DUPLICATE",
				"Duplicate XL 1.6U declaration name '" + declaration.name + "' found (" + first.kind + " and " + declaration.kind + ").",
				"Rename one declaration. XL 1.6U does not allow a top-level module/type/function and variable/alias to share the same simple name.");
		}
	}

	/**
	 * Runs only when a generated class name is given and the system id ends in ".rgg" in any case,
	 * such as "Foo.RGG". Only type-like top-level declarations can clash.
	 */
	private static void reportFilenameConflict(CollectedDeclarations declarations, String systemId, String generatedClassName, Input input, CompilerOptions options, RecognitionExceptionList diagnostics)
	{
		if (!isPresent(generatedClassName) || !isRggSource(systemId))
		{
			return;
		}
		for (Declaration declaration : declarations.topLevel())
		{
			if (generatedClassName.equals(declaration.name) && isTypeLike(declaration))
			{
				addError(diagnostics, input, options, declaration.range(),
					"XL16U-NAME-FILENAME-CONFLICT",
					"Top-level " + declaration.kind + " '" + declaration.name + "' conflicts with the RGG source wrapper class derived from the file name.",
					"Rename the file or rename the " + declaration.kind + ". For example, avoid defining module " + declaration.name + " inside " + declaration.name + ".rgg.");
			}
		}
	}

	private static boolean isRggSource(String systemId)
	{
		return isPresent(systemId) && systemId.toLowerCase().endsWith(".rgg");
	}

	/**
	 * Checks every declaration, nested ones included. Names in the warning set are flagged for any
	 * kind, but the single-letter-style names only for type-like kinds. For example, a variable F
	 * is not flagged, but module F is.
	 */
	private static void reportBuiltInShadows(CollectedDeclarations declarations, Input input, CompilerOptions options, RecognitionExceptionList diagnostics)
	{
		for (Declaration declaration : declarations.all())
		{
			if (WARNING_BUILT_IN_GRAPH_NAMES.contains(declaration.name)
				|| (isTypeLike(declaration) && TYPE_LIKE_BUILT_IN_GRAPH_NAMES.contains(declaration.name)))
			{
				addWarning(diagnostics, input, options, declaration.range(),
					"XL16U-NAME-BUILTIN-SHADOW",
					"Declaration '" + declaration.name + "' shadows a common GroIMP graph/turtle command or node type.",
					"Use a different name, for example " + lowerCamelHint(declaration.name) + ", to avoid graph-rule ambiguity.");
			}
		}
	}

	/**
	 * The visible names are the fixed defaults plus the simple names of explicit imports in this
	 * source. Only type-like declarations are compared against them.
	 */
	private static void reportImportedTypeShadows(CollectedDeclarations declarations, String source, Input input, CompilerOptions options, RecognitionExceptionList diagnostics)
	{
		Set<String> visibleNames = new LinkedHashSet<String>(DEFAULT_VISIBLE_TYPE_NAMES);
		visibleNames.addAll(explicitImportSimpleNames(source));
		for (Declaration declaration : declarations.all())
		{
			if (isTypeLike(declaration) && visibleNames.contains(declaration.name))
			{
				addWarning(diagnostics, input, options, declaration.range(),
					"XL16U-NAME-IMPORTED-TYPE-SHADOW",
					"Declaration '" + declaration.name + "' shadows a visible imported/default type name.",
					"Use a less ambiguous declaration name so XL 1.6U diagnostics and graph resolution remain predictable.");
			}
		}
	}

	/**
	 * Works line by line: a line must start with "import " and end with ";", and wildcard imports
	 * are skipped. A "static " prefix is removed and the text after the last dot is kept. For
	 * example, "import java.util.List;" gives List, and "import static java.lang.Math.max;" gives
	 * max. An import split over lines, or sharing a line with other code, is not seen.
	 */
	private static Set<String> explicitImportSimpleNames(String source)
	{
		if (!isPresent(source))
		{
			return Collections.emptySet();
		}
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		String[] lines = source.split("\\r?\\n");
		for (String line : lines)
		{
			String trimmed = line.trim();
			if (trimmed.startsWith("import ") && trimmed.endsWith(";") && !trimmed.endsWith(".*;"))
			{
				String imported = trimmed.substring("import ".length(), trimmed.length() - 1).trim();
				if (imported.startsWith("static "))
				{
					imported = imported.substring("static ".length()).trim();
				}
				int dot = imported.lastIndexOf('.');
				if (dot >= 0 && dot + 1 < imported.length())
				{
					names.add(imported.substring(dot + 1));
				}
			}
		}
		return names;
	}

	private static boolean isTypeLike(Declaration declaration)
	{
		return "module".equals(declaration.kind)
			|| "scale".equals(declaration.kind)
			|| "class".equals(declaration.kind)
			|| "interface".equals(declaration.kind)
			|| "enum".equals(declaration.kind);
	}

	/**
	 * Errors are added at every warning level. Only addWarning checks the level.
	 */
	private static void addError(RecognitionExceptionList diagnostics, Input input, CompilerOptions options, XL16UOffsetRange range, String ruleId, String explanation, String hint)
	{
		diagnostics.add(XL16UDiagnosticFactory.setRange(
			XL16UDiagnosticFactory.newDiagnostic(
				XLDiagnosticSeverity.ERROR,
				ruleId,
				"name.conflict",
				explanation,
				XL16UDiagnosticFactory.createHint(options, hint),
				null),
			input,
			range));
	}

	private static void addWarning(RecognitionExceptionList diagnostics, Input input, CompilerOptions options, XL16UOffsetRange range, String ruleId, String explanation, String hint)
	{
		// A warning level of 0 turns off all shadow warnings from this class.
		if (options.xl16uWarningLevel == 0)
		{
			return;
		}
		diagnostics.addWarning(XL16UDiagnosticFactory.setRange(
			XL16UDiagnosticFactory.newDiagnostic(
				XLDiagnosticSeverity.WARNING,
				ruleId,
				"name.shadow",
				explanation,
				XL16UDiagnosticFactory.createHint(options, hint),
				null),
			input,
			range), XLDiagnostic.XL16U_WARNING);
	}

	/**
	 * Returns "" for null or all-whitespace input, where the skipped start runs past the trimmed
	 * end.
	 */
	private static String trimStatement(String statement)
	{
		if (!isPresent(statement) || statement.length() == 0)
		{
			return "";
		}
		int start = XL16UWhitespace.skipWs(statement, 0);
		int end = XL16UWhitespace.trimRight(statement, statement.length());
		if (start > end)
		{
			return "";
		}
		return statement.substring(start, end);
	}

	private static int leadingWhitespace(String text)
	{
		return XL16UWhitespace.skipWs(text, 0);
	}

	/**
	 * Lowers the first letter and appends "Value", so "Box" becomes "boxValue".
	 */
	private static String lowerCamelHint(String name)
	{
		if (!isPresent(name) || name.isEmpty())
		{
			return "renamedValue";
		}
		return Character.toLowerCase(name.charAt(0)) + name.substring(1) + "Value";
	}

	private static Set<String> setOf(String... values)
	{
		return Collections.unmodifiableSet(new LinkedHashSet<String>(Arrays.asList(values)));
	}

	private static boolean isPresent(Object value)
	{
		return value != null;
	}

	/**
	 * A one-token lookahead over identifiers. peek reads the next identifier and caches it in
	 * next, and next() returns that token and clears the cache. Token offsets are relative to the
	 * string given, which is the trimmed header. The stream ends at the first position where no
	 * identifier can be read, such as "(".
	 */
	private static final class IdentifierStream
	{
		private final String source;
		private int offset;
		private Token next;

		IdentifierStream(String source)
		{
			this.source = source;
		}

		boolean hasNext()
		{
			return peek() != null;
		}

		String peekText()
		{
			Token token = peek();
			return token == null ? null : token.text;
		}

		Token next()
		{
			Token token = peek();
			this.next = null;
			return token;
		}

		private Token peek()
		{
			if (next != null)
			{
				return next;
			}
			int start = XL16UWhitespace.skipWs(source, offset);
			int end = XL16UIdentifierScanner.readIdentifierEnd(source, start);
			if (end < 0)
			{
				return null;
			}
			// offset moves forward as soon as a token is read, so after a peek, next() only needs
			// to clear the cache.
			offset = end;
			next = new Token(source.substring(start, end), start, end);
			return next;
		}
	}

	private static final class Token
	{
		private final String text;
		private final int start;
		private final int end;

		Token(String text, int start, int end)
		{
			this.text = text;
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * nameStart and nameEnd are absolute offsets in the validated source and form the range used
	 * for each diagnostic.
	 */
	private static final class Declaration
	{
		private final String name;
		private final String kind;
		private final int nameStart;
		private final int nameEnd;
		private final boolean topLevel;

		Declaration(String name, String kind, int nameStart, int nameEnd, boolean topLevel)
		{
			this.name = name;
			this.kind = kind;
			this.nameStart = nameStart;
			this.nameEnd = nameEnd;
			this.topLevel = topLevel;
		}

		XL16UOffsetRange range()
		{
			return XL16UOffsetRange.of(nameStart, nameEnd);
		}
	}

	/**
	 * Keeps declarations in the order they were found. topLevel builds a new filtered list on each
	 * call, while all returns the backing list itself.
	 */
	private static final class CollectedDeclarations
	{
		private final List<Declaration> declarations = new ArrayList<Declaration>();

		void add(Declaration declaration)
		{
			if (declaration != null)
			{
				declarations.add(declaration);
			}
		}

		List<Declaration> all()
		{
			return declarations;
		}

		List<Declaration> topLevel()
		{
			ArrayList<Declaration> topLevel = new ArrayList<Declaration>();
			for (Declaration declaration : declarations)
			{
				if (declaration.topLevel)
				{
					topLevel.add(declaration);
				}
			}
			return topLevel;
		}
	}
}
