/*
 * Finds function and module headers that carry XL 1.6U contracts in a source text and rewrites
 * them. A Pass listens to the shared source scanner and inspects each statement ending in ';' and
 * each text before a '{'. Every header that parses becomes a Candidate in source order; its
 * parameter and return contracts are resolved through aliases, physical types, preferred units and
 * ranges, and each failure is added to one diagnostics list. finish gives erasure-clashing
 * function overloads generated names, registers each resolved signature, and renders every header
 * with its contracts stripped. One Pass serves one analyze call; the static parsers are shared
 * across calls.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UKeywordScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UPhysicalTypeAnnotationResolver;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UQuantityLiteralParseAttempt;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UQuantityLiteralParserUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16USourceScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTokenScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTriviaScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UUnitParseDiagnosticUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UBuiltInAliases;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticViolation;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16UBuiltInPhysicalTypes;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UTemperatureConversions;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UParsedUnitExpression;
import de.bramelin.xl.compiler.xl16u.units.XL16UQuantityLiteral;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The callable pass of the front end. It finds the function headers and module declarations that
 * carry XL 1.6U contracts, turns them into callable signatures, and renders each header as plain
 * compatibility source for the statement pass to emit in its place.
 *
 * <p>A function header is the text before a '{' (or a ';' for a body-less declaration); a module
 * declaration may end with either. Physical overloads that would erase to the same Java signature
 * get generated backend names, and calls are later emitted under those names.</p>
 */
final class XL16UCallableFrontend
{
	/**
	 * These static helpers are created once and reused by every analyze call. Per-call state lives
	 * only in the Pass.
	 */
	private static final XL16USourceScanner SOURCE_SCANNER = new XL16USourceScanner();
	private static final XL16UFunctionSignatureParser FUNCTION_SIGNATURE_PARSER = new XL16UFunctionSignatureParser();
	private static final XL16UUnitExpressionParser UNIT_PARSER = new XL16UUnitExpressionParser();
	/**
	 * The physical-type registry is used only to find the unit of a bare range bound on a physical
	 * contract.
	 */
	private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES = XL16UPhysicalTypeRegistry.getInstance();

	private XL16UCallableFrontend()
	{
	}

	/**
	 * seedAliases resolves nominal alias annotations such as float&lt;StemLength&gt;; null means the
	 * built-in aliases only.
	 */
	static AnalysisResult analyze(String source, String systemId, CompilerOptions options,
		XL16UAliasRegistry seedAliases) throws IOException
	{
		// Each require helper returns the value it checks, and that value replaces the argument.
		source = XL16UContracts.requireSource(source);
		systemId = XL16UContracts.requireSystemId(systemId);
		options = XL16UContracts.requireOptions(options);
		// Diagnostics attach to the loaded input, but every offset Pass computes refers to the
		// plain source string.
		Pass pass = new Pass(source, XL16UInputLoader.createLoadedInput(source, systemId), options,
			seedAliases != null ? seedAliases : XL16UBuiltInAliases.createRegistry());
		// Candidates and diagnostics are collected only while scan runs, so finish is called after
		// it returns.
		SOURCE_SCANNER.scan(source, pass);
		return pass.finish();
	}

	/**
	 * One callable as found in the source. signature is null when a parameter is not a numeric
	 * contract or a contract did not resolve; the header is then still rendered.
	 */
	private static final class Candidate
	{
		/**
		 * headerStart is the start of the statement, including leading trivia. coreStart comes
		 * after trivia, ']' characters and annotations. coreEnd is the trimmed end, and terminator
		 * is the index of the '{' or ';'.
		 */
		private final int headerStart;
		private final int coreStart;
		private final int coreEnd;
		private final int terminator;
		/**
		 * The header text with its comments blanked. parameterTextStart and parameterTextEnd are
		 * offsets into this string, not into the source.
		 */
		private final String core;
		/**
		 * This is null for a module. render uses that to choose the module branch.
		 */
		private final XL16UFunctionSignatureSyntax functionSyntax;
		private final int parameterTextStart;
		private final int parameterTextEnd;
		/**
		 * The parameter entries are kept even when signature is null, so render can still rewrite
		 * every parameter.
		 */
		private final List<XL16UFunctionSignatureSyntax.ParameterEntry> parameters;
		private final XL16UCallableSignature signature;

		private Candidate(int headerStart, int coreStart, int coreEnd, int terminator, String core,
			XL16UFunctionSignatureSyntax functionSyntax, int parameterTextStart, int parameterTextEnd,
			List<XL16UFunctionSignatureSyntax.ParameterEntry> parameters, XL16UCallableSignature signature)
		{
			this.headerStart = headerStart;
			this.coreStart = coreStart;
			this.coreEnd = coreEnd;
			this.terminator = terminator;
			this.core = core;
			this.functionSyntax = functionSyntax;
			this.parameterTextStart = parameterTextStart;
			this.parameterTextEnd = parameterTextEnd;
			this.parameters = parameters;
			this.signature = signature;
		}
	}

	/**
	 * Holds all state for one analysis: the source, the loaded input, the options, the alias
	 * registry, the diagnostics list and the candidates in source order.
	 */
	private static final class Pass implements XL16USourceScanner.Listener
	{
		private final String source;
		private final Input input;
		private final CompilerOptions options;
		private final XL16UAliasRegistry aliases;
		private final RecognitionExceptionList diagnostics = new RecognitionExceptionList();
		private final List<Candidate> candidates = new ArrayList<Candidate>();

		private Pass(String source, Input input, CompilerOptions options, XL16UAliasRegistry aliases)
		{
			this.source = source;
			this.input = input;
			this.options = options;
			this.aliases = aliases;
		}

		@Override
		public void onStatement(String scanned, int statementStart, int endExclusive)
		{
			// endExclusive is one past the ';', so the terminator passed on is the index of the
			// ';' itself. This matches braceIndex in onBraceOpen.
			inspect(statementStart, endExclusive - 1, false);
		}

		@Override
		public boolean onBraceOpen(String scanned, int statementStart, int braceIndex)
		{
			// Only brace headers pass blockHeader as true, so only they report a failed function
			// parse.
			inspect(statementStart, braceIndex, true);
			return true;
		}

		@Override
		public boolean onBraceClose(String scanned, int statementStart, int braceIndex)
		{
			// A closing brace never starts a header, so nothing is inspected here.
			return true;
		}

		/**
		 * A statement ending in ';' is taken as a function declaration only when it parses
		 * cleanly, so a declaration such as "float<LENGTH> h = f(x);" is never reported as a
		 * broken header.
		 */
		private void inspect(int statementStart, int terminator, boolean blockHeader)
		{
			int coreStart = XL16UTriviaScanner.skipLeadingTrivia(source, statementStart);
			// As in the statement pass, the ']' closing a rule block inside braces stays before the
			// header, and so do annotations such as @Override.
			while (coreStart < terminator)
			{
				// Each iteration consumes either one ']' or one whole annotation. skipAnnotation
				// returns coreStart unchanged when none starts there, which ends the loop.
				int next = source.charAt(coreStart) == ']' ? coreStart + 1 : skipAnnotation(source, coreStart);
				if (next == coreStart)
				{
					break;
				}
				coreStart = XL16UTriviaScanner.skipLeadingTrivia(source, next);
			}
			// A statement made only of trivia, ']' characters and annotations has no header.
			if (coreStart >= terminator)
			{
				return;
			}
			// Whitespace before the terminator is trimmed, but coreEnd never falls below
			// coreStart.
			int coreEnd = XL16UWhitespace.trimRight(source, terminator, coreStart);
			// Comments inside a header, as in "float f(float x /* m */)", are read as blanks.
			String core = XL16USourceScanner.blankComments(source.substring(coreStart, coreEnd));
			// Module headers take their own path and never reach the function parser.
			if (isModuleHeader(core))
			{
				inspectModule(statementStart, coreStart, coreEnd, terminator, core);
				return;
			}
			XL16UFunctionSignatureParser.Result parsed = FUNCTION_SIGNATURE_PARSER.parseFunctionHeader(core);
			// Text that does not have the shape of a function header is skipped without any
			// diagnostic.
			if (!parsed.isApplicable())
			{
				return;
			}
			if (!parsed.isSuccess())
			{
				if (blockHeader)
				{
					// The parser's error range is relative to core, so coreStart is the base that
					// moves it to source offsets.
					reportParserError(coreStart, parsed.getRuleId(), parsed.getCategoryId(),
						parsed.getErrorMessage(), parsed.getHint(), parsed.getErrorRange(),
						parsed.getExpectedTokenNames());
				}
				return;
			}
			XL16UFunctionSignatureSyntax syntax = parsed.getSignature();
			// The parser reads back over non-identifier text to the name, so a declaration whose
			// initializer starts with a cast, "float<LENGTH> k = (cm) len;", yields the name "k =".
			if (!XL16UIdentifierUtil.isSimpleIdentifier(syntax.getName()))
			{
				return;
			}
			// This is the source offset just after '('. For example, with core at 100 and '(' at 7
			// the base is 108. A parameter entry starting at 4 then shifts its ranges by 112.
			int parameterBase = coreStart + syntax.getOpenParen() + 1;
			List<XL16USymbolMetadata> parameters = resolveParameters(syntax.getParameters(), parameterBase);
			// The return contract is resolved even when a parameter failed, so its diagnostics are
			// reported too.
			XL16UValueContract returnContract = resolveReturnContract(syntax, coreStart);
			XL16UCallableSignature signature = null;
			// A signature exists only when every parameter resolved and the return is void or
			// resolved. Otherwise the candidate is still recorded with a null signature, so its
			// header is still rendered.
			if (parameters != null && (syntax.isVoidReturn() || returnContract != null))
			{
				signature = new XL16UCallableSignature(syntax.getName(), XL16UCallableKind.FUNCTION,
					parameters, returnContract);
			}
			candidates.add(new Candidate(statementStart, coreStart, coreEnd, terminator, core, syntax,
				syntax.getOpenParen() + 1, syntax.getCloseParen(), syntax.getParameters(), signature));
		}

		/**
		 * Only modules whose parameter list uses XL 1.6U contracts are taken; a plain module stays
		 * as written.
		 */
		private void inspectModule(int statementStart, int coreStart, int coreEnd, int terminator, String core)
		{
			// isModuleHeader has already confirmed that "module" starts at pos, so adding its
			// length lands just after the keyword.
			int pos = skipModifiers(core);
			pos = XL16UWhitespace.skipWs(core, pos + "module".length());
			String name = XL16UTokenScanner.readIdentifier(core, pos);
			// A missing name, a missing '(' or an unmatched ')' ends the inspection without a
			// diagnostic. Only a failed parameter list is reported.
			if (name == null)
			{
				return;
			}
			int open = XL16UWhitespace.skipWs(core, pos + name.length());
			if (open >= core.length() || core.charAt(open) != '(')
			{
				return;
			}
			int close = XL16UParenMatcher.findMatchingParen(core, open);
			if (close < 0)
			{
				return;
			}
			// Offsets in this parse result are relative to the character after '('. That is why
			// open + 1 is added to coreStart as the base.
			XL16UFunctionSignatureParser.ParameterListResult parsed =
				FUNCTION_SIGNATURE_PARSER.parseParameterList(core.substring(open + 1, close));
			if (!parsed.isSuccess())
			{
				reportParserError(coreStart + open + 1, parsed.getRuleId(), parsed.getCategoryId(),
					parsed.getErrorMessage(), parsed.getHint(), parsed.getErrorRange(),
					parsed.getExpectedTokenNames());
				return;
			}
			// A module without XL 1.6U parameter syntax is not recorded at all. It gets no
			// HeaderMatch, and its source stays as it is.
			if (!hasXL16USyntax(parsed.getParameters()))
			{
				return;
			}
			List<XL16USymbolMetadata> parameters = resolveParameters(parsed.getParameters(), coreStart + open + 1);
			// Modules have no return contract, so null is passed as the return contract.
			XL16UCallableSignature signature = parameters == null ? null
				: new XL16UCallableSignature(name, XL16UCallableKind.MODULE, parameters, null);
			candidates.add(new Candidate(statementStart, coreStart, coreEnd, terminator, core, null,
				open + 1, close, parsed.getParameters(), signature));
		}

		/**
		 * Returns null when a parameter is not a numeric contract or did not resolve. Every
		 * parameter is still resolved, so all of its diagnostics are reported.
		 */
		private List<XL16USymbolMetadata> resolveParameters(
			List<XL16UFunctionSignatureSyntax.ParameterEntry> entries, int base)
		{
			List<XL16USymbolMetadata> parameters = new ArrayList<XL16USymbolMetadata>();
			boolean complete = true;
			for (XL16UFunctionSignatureSyntax.ParameterEntry entry : entries)
			{
				// A null parameter syntax means the entry is not a numeric parameter. It makes the
				// list incomplete without adding a diagnostic here.
				XL16UCallableParameterSyntax parameter = entry.getParameterSyntax();
				if (parameter == null)
				{
					complete = false;
					continue;
				}
				// Annotation and bound ranges are relative to their entry, so they are shifted by
				// the entry's start plus the parameter base.
				int offset = base + entry.getStartOffset();
				XL16UValueContract contract = resolveContract(parameter.getType(), parameter.getName(),
					parameter.getPhysicalAnnotation(), parameter.getPhysicalAnnotationRange().shift(offset),
					parameter.getPreferredUnitAnnotation(), parameter.getPreferredUnitAnnotationRange().shift(offset),
					parameter.hasRange(), parameter.getLowerBound(), parameter.getUpperBound(),
					parameter.isLowerInclusive(), parameter.isUpperInclusive(),
					parameter.getLowerBoundRange().shift(offset), parameter.getUpperBoundRange().shift(offset),
					"function.parameter");
				if (contract == null)
				{
					complete = false;
					continue;
				}
				// The metadata keeps the declared numeric type beside the resolved physical type
				// and range. The physical type may carry a preferred unit.
				parameters.add(new XL16USymbolMetadata(parameter.getName(), parameter.getType(),
					contract.getPhysicalType(), contract.getRange()));
			}
			return complete ? parameters : null;
		}

		/**
		 * Null for a void return and when the return contract did not resolve. A physical array
		 * return keeps the contract as its element contract.
		 */
		private XL16UValueContract resolveReturnContract(XL16UFunctionSignatureSyntax syntax, int coreStart)
		{
			// A void return also yields null. Callers tell void apart from failure through
			// isVoidReturn.
			if (syntax.isVoidReturn())
			{
				return null;
			}
			XL16UReturnMetadataSyntax metadata = syntax.getReturnMetadata();
			boolean hasMetadata = metadata != null;
			// The return annotation range is relative to core. The metadata ranges are relative to
			// the text after ')', so two bases are used.
			int suffixStart = coreStart + syntax.getCloseParen() + 1;
			XL16UValueContract contract = resolveContract(syntax.getReturnNumericType(), syntax.getName(),
				syntax.getReturnPhysicalAnnotation(), syntax.getReturnPhysicalAnnotationRange().shift(coreStart),
				hasMetadata ? metadata.getPreferredUnitAnnotation() : null,
				hasMetadata ? metadata.getPreferredUnitAnnotationRange().shift(suffixStart) : XL16UOffsetRange.empty(),
				hasMetadata && metadata.hasRange(),
				hasMetadata ? metadata.getLowerBound() : null, hasMetadata ? metadata.getUpperBound() : null,
				hasMetadata && metadata.isLowerInclusive(), hasMetadata && metadata.isUpperInclusive(),
				hasMetadata ? metadata.getLowerBoundRange().shift(suffixStart) : XL16UOffsetRange.empty(),
				hasMetadata ? metadata.getUpperBoundRange().shift(suffixStart) : XL16UOffsetRange.empty(),
				"function.return");
			// Array wrapping applies only after the element contract resolved.
			if (contract == null || !syntax.isReturnArray())
			{
				return contract;
			}
			return XL16UValueContract.arrayOf(contract);
		}

		/**
		 * Resolves one contract the way declarations are resolved: the annotation through a nominal
		 * alias or as a physical type, then the preferred unit, then the range, whose bare bounds
		 * are read in the preferred unit. Returns null after reporting a diagnostic.
		 */
		private XL16UValueContract resolveContract(XL16UNumericType type, String name,
			String physicalAnnotation, XL16UOffsetRange physicalRange,
			String preferredUnitAnnotation, XL16UOffsetRange preferredRange,
			boolean hasRange, String lowerBound, String upperBound,
			boolean lowerInclusive, boolean upperInclusive,
			XL16UOffsetRange lowerRange, XL16UOffsetRange upperRange, String category)
		{
			XL16UPhysicalType physicalType = null;
			XL16UAliasDefinition nominalAlias = null;
			if (physicalAnnotation != null)
			{
				// A nominal alias wins over physical-type resolution. The annotation is trimmed
				// only for this alias lookup; the resolver receives the raw text and range.
				nominalAlias = aliases.resolve(physicalAnnotation.trim());
				physicalType = nominalAlias != null ? nominalAlias.getUnderlyingType()
					: XL16UPhysicalTypeAnnotationResolver.resolve(physicalAnnotation, physicalRange, input,
						options, diagnostics, UNIT_PARSER, category,
						"Use a named physical type such as LENGTH or a canonical unit-dimension expression such as kg*m^-3.");
				// The resolver receives the diagnostics list, so this null return adds no report
				// of its own.
				if (physicalType == null)
				{
					return null;
				}
			}
			XL16UUnit preferredUnit = null;
			if (preferredUnitAnnotation != null)
			{
				if (physicalType == null)
				{
					report("XL16U-PREFERRED-UNIT-WITHOUT-PHYSICAL-TYPE", category,
						"XL 1.6U preferred units are allowed only on physical contracts.",
						"Add an explicit physical type such as float<LENGTH> before the name, or remove the preferred unit.",
						preferredRange);
					return null;
				}
				preferredUnit = resolvePreferredUnit(preferredUnitAnnotation, preferredRange, name,
					physicalType, category);
				if (preferredUnit == null)
				{
					return null;
				}
				// An explicit preferred unit is applied here. Because of the else-if below, an
				// alias's default preferred unit is used only when none is written.
				physicalType = physicalType.withPreferredUnit(preferredUnit);
			}
			else if (nominalAlias != null && nominalAlias.hasDefaultPreferredUnit())
			{
				physicalType = physicalType.withPreferredUnit(nominalAlias.getDefaultPreferredUnit());
			}
			XL16URangeInterval range = null;
			if (hasRange)
			{
				// The range is built after the preferred unit is set, so bare bounds are read
				// against the final physical type.
				range = buildInterval(type, name, lowerBound, upperBound, lowerInclusive, upperInclusive,
					lowerRange, upperRange, physicalType);
				if (range == null)
				{
					return null;
				}
			}
			if (nominalAlias == null)
			{
				return XL16UValueContract.of(type, physicalType, range);
			}
			try
			{
				// For an alias, declare checks the preferred unit and range. Its physical type and
				// range replace the ones computed here, while the declared numeric type is kept. A
				// violation is reported at the annotation's range.
				XL16UValueContract declared = nominalAlias.declare(preferredUnit, range);
				return XL16UValueContract.of(type, declared.getPhysicalType(), declared.getRange());
			}
			catch (XL16USemanticViolation e)
			{
				report(e.getRuleId(), e.getCategoryId(), e.getExplanation(), e.getHint(), physicalRange);
				return null;
			}
		}

		private XL16UUnit resolvePreferredUnit(String annotation, XL16UOffsetRange range, String name,
			XL16UPhysicalType physicalType, String category)
		{
			XL16UParsedUnitExpression parsed = XL16UUnitParseDiagnosticUtil.parseUnitExpressionOrReport(
				UNIT_PARSER, annotation, XL16UUnitParseContext.PREFERRED_UNIT, input, range, options,
				diagnostics, "XL16U-PREFERRED-UNIT-SYNTAX", category,
				"Use a canonical preferred-unit expression such as cm, degC, or umol*m^-2*s^-1.");
			if (parsed == null)
			{
				return null;
			}
			XL16UUnit unit = parsed.getUnit();
			// Both tests must pass. A unit with the right dimension is still rejected when the
			// built-in list does not allow it for this physical type.
			if (!unit.getDimensionVector().equals(physicalType.getCanonicalDimensionVector())
				|| !XL16UBuiltInPhysicalTypes.isPreferredUnitAllowed(physicalType, unit))
			{
				report("XL16U-PREFERRED-UNIT-INCOMPATIBLE", category,
					"Preferred/display unit is not valid for the declared XL 1.6U physical contract of '" + name + "'.",
					"Use a preferred unit whose dimension matches the declared physical type.", range);
				return null;
			}
			return unit;
		}

		/**
		 * Both bounds are normalized to canonical values before they are compared, and both are
		 * reported when both are wrong.
		 */
		private XL16URangeInterval buildInterval(XL16UNumericType type, String name,
			String lowerBound, String upperBound, boolean lowerInclusive, boolean upperInclusive,
			XL16UOffsetRange lowerRange, XL16UOffsetRange upperRange, XL16UPhysicalType physicalType)
		{
			// Both bounds are normalized before the null check, so a bad upper bound is reported
			// even when the lower one already failed.
			Number lower = normalizeBound(type, physicalType, lowerBound.trim(), name, lowerRange);
			Number upper = normalizeBound(type, physicalType, upperBound.trim(), name, upperRange);
			if (lower == null || upper == null)
			{
				return null;
			}
			// The bounds are compared as canonical numbers. Bounds written in different units of
			// one dimension are therefore compared correctly.
			if (!XL16URangeInterval.hasStrictlyIncreasingBounds(lower, upper))
			{
				report("XL16U-RANGE-BOUND-ORDER", "range.declaration",
					"XL 1.6U range lower bound must be smaller than upper bound for symbol '" + name + "'.",
					"Use a range whose normalized lower bound is less than its upper bound, for example [0,10].",
					lowerRange.spanTo(upperRange));
				return null;
			}
			// The interval keeps each trimmed source text beside its normalized number.
			return new XL16URangeInterval(lowerBound.trim(), lower, lowerInclusive,
				upperBound.trim(), upper, upperInclusive);
		}

		private Number normalizeBound(XL16UNumericType type, XL16UPhysicalType physicalType, String bound,
			String name, XL16UOffsetRange range)
		{
			if (physicalType == null)
			{
				// Without a physical type, a bound must be a plain literal of the declared numeric
				// type, such as 10 for int. A null result reports the error.
				Number value = type.parseLiteral(bound);
				if (value == null)
				{
					report("XL16U-RANGE-BOUND-LITERAL", "range.declaration",
						"XL 1.6U range bounds must be literal numerics of the declared base type.",
						"Use literal bounds such as [0,10] or (0.0,1.0].", range);
				}
				return value;
			}
			// Present means the bound looks like a quantity literal. Present without a literal
			// means it looked like one but failed to parse.
			XL16UQuantityLiteralParseAttempt quantity = XL16UQuantityLiteralParserUtil.parseIfPresent(bound, UNIT_PARSER);
			XL16UUnit unit;
			double value;
			if (quantity.isPresent())
			{
				if (!quantity.hasLiteral())
				{
					report("XL16U-PHYSICAL-RANGE-BOUND", "range.declaration", quantity.getError().getMessage(),
						"Use a quantity literal such as 5 cm or a bare numeric bound read in the preferred unit.", range);
					return null;
				}
				XL16UQuantityLiteral literal = quantity.getLiteral();
				unit = literal.getUnitExpression().getUnit();
				value = literal.getNumericValue().doubleValue();
				// The dimension check applies only to explicit units. A bare bound takes whatever
				// unit the registry gives for physicalType.
				if (!unit.getDimensionVector().equals(physicalType.getCanonicalDimensionVector()))
				{
					report("XL16U-PHYSICAL-RANGE-BOUND", "range.declaration",
						"Range bound unit is not dimensionally compatible with the declared XL 1.6U physical type of '" + name + "'.",
						"Use compatible units in the range, or change the declared physical type.", range);
					return null;
				}
			}
			else
			{
				Number literal = type.parseLiteral(bound);
				if (literal == null)
				{
					report("XL16U-PHYSICAL-RANGE-BOUND", "range.declaration",
						"XL 1.6U physical range bounds must be bare numerics or quantity literals.",
						"Use bounds like [0,300] with a preferred unit, or [5 cm, 250 cm] with explicit quantity literals.",
						range);
					return null;
				}
				unit = PHYSICAL_TYPES.canonicalUnitFor(physicalType);
				value = literal.doubleValue();
				// When the registry has no unit, the literal is returned without conversion and
				// the integral check is skipped.
				if (unit == null)
				{
					return literal;
				}
			}
			// Both branches end here with a unit and a raw value, which are converted to the
			// canonical value for physicalType.
			double canonical = XL16UTemperatureConversions.toCanonical(physicalType, unit, value);
			// An integral contract must hold the canonical value exactly.
			if ((type == XL16UNumericType.INT || type == XL16UNumericType.LONG)
				&& (canonical != Math.rint(canonical)
					|| (type == XL16UNumericType.INT && (canonical < Integer.MIN_VALUE || canonical > Integer.MAX_VALUE))))
			{
				report("XL16U-PHYSICAL-INTEGRAL-NORMALIZATION", "declaration.physical-type",
					"Physical " + type.getKeyword() + " contract '" + name + "' cannot store the canonical value "
						+ canonical + " exactly after conversion from unit '" + unit.getSymbol() + "'.",
					"Use an exact canonical-unit value, or use float/double for fractional physical quantities.", range);
				return null;
			}
			return type.asNumber(canonical);
		}

		private void report(String ruleId, String categoryId, String explanation, String hint, XL16UOffsetRange range)
		{
			// Every report from this pass has ERROR severity. The hint goes through createHint
			// with the options.
			diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
				XLDiagnosticSeverity.ERROR, ruleId, categoryId, explanation,
				XL16UDiagnosticFactory.createHint(options, hint), null), input, range));
		}

		private void reportParserError(int base, String ruleId, String categoryId, String errorMessage,
			String hint, XL16UOffsetRange errorRange, List<String> expectedTokenNames)
		{
			// The shifted range can reach past the end of the source, so both ends are clamped
			// before substring.
			XL16UOffsetRange range = errorRange.shift(base);
			String slice = source.substring(Math.min(range.getStart(), source.length()),
				Math.min(range.getEnd(), source.length()));
			diagnostics.add(XL16UParserDiagnosticContract.syntaxError(
				XLDiagnosticSeverity.ERROR, ruleId, categoryId, categoryId,
				XL16UParserDiagnosticContract.token("SOURCE_SLICE", slice, range),
				expectedTokenNames, XL16UParserDiagnosticContract.RecoveryAction.NONE,
				errorMessage, XL16UDiagnosticFactory.createHint(options, hint)).toRecognitionException(input));
		}

		/**
		 * Function overloads that erase to the same Java signature, such as f(float&lt;LENGTH&gt;)
		 * and f(float&lt;TIME&gt;), each get a generated name; a lone overload keeps its own name.
		 * Headers are rendered last, with those names.
		 */
		private AnalysisResult finish()
		{
			// All resolved functions are collected first, so each one can be compared with every
			// member of its family, including overloads that appear later in the source.
			List<XL16UCallableSignature> functions = new ArrayList<XL16UCallableSignature>();
			for (Candidate candidate : candidates)
			{
				if (candidate.signature != null && candidate.signature.getKind() == XL16UCallableKind.FUNCTION)
				{
					functions.add(candidate.signature);
				}
			}
			XL16UCallableRegistry registry = new XL16UCallableRegistry();
			List<HeaderMatch> headers = new ArrayList<HeaderMatch>();
			for (Candidate candidate : candidates)
			{
				XL16UCallableSignature signature = candidate.signature;
				if (signature != null && signature.getKind() == XL16UCallableKind.FUNCTION)
				{
					int index = 0;
					int familySize = 0;
					// index is this signature's position within its family in source order, and
					// familySize counts the family. For example, the second of three clashing
					// overloads gets index 1 and a familySize of 3.
					for (XL16UCallableSignature other : functions)
					{
						if (other.hasSameErasedSignatureAs(signature))
						{
							if (other == signature)
							{
								index = familySize;
							}
							familySize++;
						}
					}
					if (familySize > 1)
					{
						signature = signature.withGeneratedName(XL16UCallableRegistry.generatedNameFor(signature, index));
					}
				}
				if (signature != null)
				{
					// Modules and renamed functions are registered together. A candidate with a
					// null signature is not registered, but its header is still rendered.
					registry.define(signature);
				}
				// The range starts at the statement, so leading trivia falls inside it. render
				// copies that trivia back unchanged.
				headers.add(new HeaderMatch(XL16UOffsetRange.of(candidate.headerStart, candidate.terminator),
					render(candidate, signature), signature));
			}
			return new AnalysisResult(registry, diagnostics, headers);
		}

		/**
		 * Keeps everything around the header as written and drops the contracts: parameters become
		 * their numeric type and name, and a function loses its return annotation and metadata.
		 */
		private String render(Candidate candidate, XL16UCallableSignature signature)
		{
			StringBuilder parameters = new StringBuilder();
			for (XL16UFunctionSignatureSyntax.ParameterEntry entry : candidate.parameters)
			{
				if (parameters.length() > 0)
				{
					parameters.append(", ");
				}
				XL16UCallableParameterSyntax parameter = entry.getParameterSyntax();
				// An entry without parameter syntax keeps its source text exactly as written.
				parameters.append(parameter == null ? entry.getSourceText()
					: parameter.getLeadingPrefix() + parameter.getType().getKeyword() + " " + parameter.getName());
			}
			StringBuilder rendered = new StringBuilder();
			// Leading trivia, ']' characters and annotations are copied from the source unchanged.
			rendered.append(source, candidate.headerStart, candidate.coreStart);
			XL16UFunctionSignatureSyntax syntax = candidate.functionSyntax;
			if (syntax == null)
			{
				// For a module, only the parameter list is replaced. The core text before '(' and
				// after ')' is kept.
				rendered.append(candidate.core, 0, candidate.parameterTextStart)
					.append(parameters)
					.append(candidate.core, candidate.parameterTextEnd, candidate.core.length());
			}
			else
			{
				// A function header is rebuilt from its parsed parts. Between ')' and the
				// terminator, only the metadata's trailing suffix is kept.
				rendered.append(syntax.getLeadingPrefix())
					.append(syntax.isVoidReturn() ? "void" : syntax.getReturnNumericType().getKeyword())
					.append(syntax.isReturnArray() ? "[]" : "")
					.append(' ')
					.append(signature != null ? signature.getGeneratedName() : syntax.getName())
					.append('(').append(parameters).append(')');
				String trailing = syntax.getReturnMetadata() != null ? syntax.getReturnMetadata().getTrailingSuffix() : "";
				if (!trailing.isEmpty())
				{
					rendered.append(' ').append(trailing);
				}
			}
			// The trimmed whitespace before the terminator is copied back. The terminator itself
			// is left out because the header range stops at it.
			rendered.append(source, candidate.coreEnd, candidate.terminator);
			return rendered.toString();
		}
	}

	/**
	 * Returns the index after the annotation, such as @SuppressWarnings("x"), that starts at at,
	 * or at when none starts there.
	 */
	private static int skipAnnotation(String text, int at)
	{
		int p = XL16UWhitespace.skipWs(text, at + 1);
		// "@interface" declares an annotation type rather than applying an annotation, so it is
		// left in place.
		if (text.charAt(at) != '@' || XL16UKeywordScanner.startsWithKeyword(text, p, "interface"))
		{
			return at;
		}
		// Dots are accepted so qualified names such as @java.lang.Deprecated are read as one name.
		while (p < text.length() && (Character.isJavaIdentifierPart(text.charAt(p)) || text.charAt(p) == '.'))
		{
			p++;
		}
		int open = XL16UWhitespace.skipWs(text, p);
		if (open < text.length() && text.charAt(open) == '(')
		{
			// The literal-aware match keeps a ')' inside a string argument from ending the
			// annotation. With no match, the text is treated as not being an annotation.
			int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(text, open);
			return close < 0 ? at : close + 1;
		}
		return p;
	}

	private static boolean isModuleHeader(String core)
	{
		// Declaration modifiers are skipped first, so a header like "public module M(...)" is
		// still found.
		return XL16UKeywordScanner.startsWithKeyword(core, skipModifiers(core), "module");
	}

	private static int skipModifiers(String core)
	{
		int pos = XL16UWhitespace.skipWs(core, 0);
		String word = XL16UTokenScanner.readWord(core, pos);
		// The loop stops at the first word that is not a declaration modifier, or where no word
		// can be read.
		while (word != null && XL16UModifierUtil.isDeclarationModifier(word))
		{
			pos = XL16UWhitespace.skipWs(core, pos + word.length());
			word = XL16UTokenScanner.readWord(core, pos);
		}
		return pos;
	}

	private static boolean hasXL16USyntax(List<XL16UFunctionSignatureSyntax.ParameterEntry> entries)
	{
		for (XL16UFunctionSignatureSyntax.ParameterEntry entry : entries)
		{
			// Entries without parameter syntax cannot carry XL 1.6U syntax and are ignored.
			if (entry.getParameterSyntax() != null && entry.getParameterSyntax().hasXL16USyntax())
			{
				return true;
			}
		}
		return false;
	}

	static final class AnalysisResult
	{
		private final XL16UCallableRegistry callables;
		private final RecognitionExceptionList diagnostics;
		private final List<HeaderMatch> headerMatches;

		private AnalysisResult(XL16UCallableRegistry callables, RecognitionExceptionList diagnostics,
			List<HeaderMatch> headerMatches)
		{
			this.callables = callables;
			this.diagnostics = diagnostics;
			// Only the header list is wrapped as unmodifiable; the registry and the diagnostics
			// list are returned as they are.
			this.headerMatches = Collections.unmodifiableList(headerMatches);
		}

		XL16UCallableRegistry getCallables()
		{
			return callables;
		}

		RecognitionExceptionList getDiagnostics()
		{
			return diagnostics;
		}

		/**
		 * In source order.
		 */
		List<HeaderMatch> getHeaderMatches()
		{
			return headerMatches;
		}
	}

	/**
	 * One header: its range in the source, from the start of its statement to the '{' or ';'
	 * that ends it (exclusive), the compatibility text that replaces that range, and its
	 * signature, which may be null.
	 */
	static final class HeaderMatch
	{
		private final XL16UOffsetRange headerRange;
		private final String renderedHeader;
		private final XL16UCallableSignature signature;

		private HeaderMatch(XL16UOffsetRange headerRange, String renderedHeader, XL16UCallableSignature signature)
		{
			this.headerRange = headerRange;
			this.renderedHeader = renderedHeader;
			this.signature = signature;
		}

		XL16UOffsetRange getHeaderRange()
		{
			return headerRange;
		}

		String getRenderedHeader()
		{
			return renderedHeader;
		}

		XL16UCallableSignature getSignature()
		{
			return signature;
		}

		/**
		 * This is false for a header whose contracts did not resolve. Such a header is still
		 * replaced by its rendered text.
		 */
		boolean hasSignature()
		{
			return signature != null;
		}
	}
}
