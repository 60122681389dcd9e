package de.bramelin.xl.compiler.xl16u.migration;

import de.bramelin.grammar.RecognitionException;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.xl16u.XL16UDedicatedParsePath;
import de.bramelin.xl.compiler.xl16u.XL16UFrontendParseSummary;
import de.bramelin.xl.compiler.xl16u.XL16UFrontendRouteGate;
import de.bramelin.xl.compiler.xl16u.XL16UProgram;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UBuiltInAliases;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitRegistryFactory;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Analyzes existing XL sources and summarizes which parts can benefit from
 * XL 1.6U semantics.
 */
public final class XL16UMigrationAnalyzer
{
	private XL16UMigrationAnalyzer ()
	{
	}

	/**
	 * Analyzes XL source text without requiring a Java class output pipeline.
	 * 
	 * @param source XL source text
	 * @param systemId diagnostic source identifier
	 * @param options compiler options used for parsing and diagnostics
	 * @return migration report
	 * @throws IOException if parsing or source handling fails
	 */
	public static XL16UMigrationReport analyzeSource (String source, String systemId, CompilerOptions options)
		throws IOException
	{
		// Unit configuration is checked before parsing so that a bad user unit definition yields a
		// blocker report instead of an exception from the parser. A null result means the options
		// are valid.
		XL16UMigrationReport invalidOptions = validateUserUnitDefinitions(systemId, options);
		if (invalidOptions != null)
		{
			return invalidOptions;
		}
		try
		{
			XL16UProgram program = XL16UDedicatedParsePath.processProgram(source, systemId, options);
			return analyzeProgram(systemId, program);
		}
		catch (RecognitionException e)
		{
			// No program exists after a syntax failure, so the route id comes from the options.
			// Only RecognitionException becomes a report; IOException still propagates to the
			// caller.
			return syntaxFailureReport(systemId, e, frontendRouteIdFromOptions(options));
		}
	}

	/**
	 * Converts parser failures into a normal migration report.
	 * 
	 * @param systemId source identifier
	 * @param e original recognition exception
	 * @param frontendRouteId configured frontend route id
	 * @return error report for the current migration boundary
	 */
	private static XL16UMigrationReport syntaxFailureReport (String systemId, RecognitionException e,
		String frontendRouteId)
	{
		java.util.List<XL16UMigrationFinding> findings = new java.util.ArrayList<XL16UMigrationFinding>();
		findings.add(XL16UMigrationFinding.blocker("migration.syntax",
			"XL 1.6U migration analysis could not parse the source: " + e.getMessage(),
			"Fix the reported XL 1.6U syntax issue before running migration analysis."));
		// The counts are fixed: one diagnostic and zero for metadata, ranged symbols, aliases,
		// callables and hotspots. No frontend parse summary is passed.
		return new XL16UMigrationReport(
			systemId,
			findings,
			1,
			0,
			0,
			0,
			0,
			0,
			frontendRouteId);
	}

	/**
	 * Validates user-supplied unit definitions before source parsing starts.
	 *
	 * @param systemId source identifier
	 * @param options compiler options
	 * @return blocker report or null
	 */
	private static XL16UMigrationReport validateUserUnitDefinitions (String systemId,
		CompilerOptions options)
	{
		try
		{
			// The registry is discarded. The call only matters for the exceptions it throws on
			// invalid definitions.
			XL16UUnitRegistryFactory.fromOptions(options);
			return null;
		}
		catch (XL16UUnitParseException e)
		{
			java.util.List<XL16UMigrationFinding> findings = new java.util.ArrayList<XL16UMigrationFinding>();
			findings.add(XL16UMigrationFinding.blocker("migration.user-unit-definition",
				"Invalid XL 1.6U user-defined unit configuration: " + e.getMessage(),
				"Fix or remove the configured user unit definition before running migration analysis."));
			return new XL16UMigrationReport(
				systemId,
				findings,
				1,
				0,
				0,
				0,
				0,
				0,
				frontendRouteIdFromOptions(options));
		}
		catch (IllegalArgumentException e)
		{
			// IllegalArgumentException gets the same category and report as a unit parse failure,
			// so callers cannot tell the two apart.
			java.util.List<XL16UMigrationFinding> findings = new java.util.ArrayList<XL16UMigrationFinding>();
			findings.add(XL16UMigrationFinding.blocker("migration.user-unit-definition",
				"Invalid XL 1.6U user-defined unit configuration: " + e.getMessage(),
				"Fix or remove the configured user unit definition before running migration analysis."));
			return new XL16UMigrationReport(
				systemId,
				findings,
				1,
				0,
				0,
				0,
				0,
				0,
				frontendRouteIdFromOptions(options));
		}
	}

	/**
	 * Reads and analyzes an XL source file.
	 * 
	 * @param sourceFile source file to read as UTF-8
	 * @param options compiler options used for parsing and diagnostics
	 * @return migration report
	 * @throws IOException if the source cannot be read or parsed
	 */
	public static XL16UMigrationReport analyzeFile (Path sourceFile, CompilerOptions options)
		throws IOException
	{
		XL16UContracts.requireNotNull(sourceFile, "sourceFile");
		// Decoding is strict UTF-8, so malformed bytes surface as an IOException rather than
		// replacement characters.
		String source = Files.readString(sourceFile, StandardCharsets.UTF_8);
		return analyzeSource(source, sourceFile.toString(), options);
	}

	/**
	 * Reads and analyzes an XL source from a {@link Reader}.
	 * 
	 * @param reader source reader
	 * @param systemId diagnostic source identifier
	 * @param options compiler options used for parsing and diagnostics
	 * @return migration report
	 * @throws IOException if reading or parsing fails
	 */
	public static XL16UMigrationReport analyzeReader (Reader reader, String systemId, CompilerOptions options)
		throws IOException
	{
		// The reader is read to its end but not closed here; closing stays with the caller.
		XL16UContracts.requireNotNull(reader, "reader");
		StringBuilder source = new StringBuilder();
		char[] buffer = new char[4096];
		int n = reader.read(buffer);
		// A negative count marks end of stream. Any non-negative count, including zero, is
		// appended and reading continues.
		while (n >= 0)
		{
			source.append(buffer, 0, n);
			n = reader.read(buffer);
		}
		return analyzeSource(source.toString(), systemId, options);
	}

	/**
	 * Summarizes an already parsed XL 1.6U program.
	 * 
	 * @param systemId diagnostic source identifier
	 * @param program parsed program
	 * @return migration report
	 */
	public static XL16UMigrationReport analyzeProgram (String systemId, XL16UProgram program)
	{
		XL16UContracts.requireNotNull(program, "program");
		java.util.List<XL16UMigrationFinding> findings = new java.util.ArrayList<XL16UMigrationFinding>();
		// Findings appear in the report in this call order. The neutral finding must come after
		// every other adder, because it only checks whether the list is still empty.
		addDiagnosticFindings(findings, program);
		addFrontendParityFindings(findings, program);
		addMetadataFindings(findings, program);
		addForeignBoundaryFindings(findings, program);
		addNeutralFindingIfEmpty(findings);
		int sourceAliasCount = countSourceAliases(program);
		return new XL16UMigrationReport(
			systemId,
			findings,
			program.getDiagnostics().toArray().length,
			program.getSymbolMetadata().size(),
			program.getRangedSymbols().size(),
			sourceAliasCount,
			program.getCallables().values().size(),
			countPhysicalForeignBoundaryCallSites(program),
			program.getFrontendRouteId(),
			program.getFrontendParseSummary());
	}

	/**
	 * Extracts the configured frontend route id from compiler options.
	 *
	 * @param options compiler options
	 * @return configured route id
	 */
	private static String frontendRouteIdFromOptions (CompilerOptions options)
	{
		return XL16UFrontendRouteGate.fromOptions(options).getRoute().name();
	}

	/**
	 * Converts compiler diagnostics into migration findings.
	 * 
	 * @param findings target list
	 * @param program parsed program
	 */
	private static void addDiagnosticFindings (java.util.List<XL16UMigrationFinding> findings,
		XL16UProgram program)
	{
		// Non-structured diagnostics that are not errors are dropped. Every structured diagnostic
		// produces exactly one finding.
		RecognitionException[] diagnostics = program.getDiagnostics().toArray();
		for (int i = 0; i < diagnostics.length; i++)
		{
			RecognitionException diagnostic = diagnostics[i];
			if (diagnostic instanceof XLDiagnostic)
			{
				addStructuredDiagnosticFinding(findings, (XLDiagnostic) diagnostic);
			}
			else if (diagnostic.isError())
			{
				findings.add(XL16UMigrationFinding.blocker("diagnostic.legacy",
					diagnostic.getMessage(),
					"Fix this parser/compiler diagnostic before relying on XL 1.6U migration results."));
			}
		}
	}

	/**
	 * Converts a structured XL 1.6U diagnostic into a migration finding.
	 * 
	 * @param findings target list
	 * @param diagnostic structured diagnostic
	 */
	private static void addStructuredDiagnosticFinding (java.util.List<XL16UMigrationFinding> findings,
		XLDiagnostic diagnostic)
	{
		String ruleId = diagnostic.getRuleId();
		String category = diagnostic.getCategoryId();
		String hint = diagnostic.getHint();
		// Errors are tested first, so an error whose rule id matches a warning rule below still
		// becomes a blocker. The rule id serves as the message, so it must be non-blank or the
		// finding constructor throws.
		if (diagnostic.isError())
		{
			findings.add(XL16UMigrationFinding.blocker("migration.syntax", ruleId, hint));
		}
		else if ("XL16U-BARE-NUMERIC-PHYSICAL-INITIALIZER".equals(ruleId))
		{
			findings.add(XL16UMigrationFinding.warning("migration.bare-physical-literal",
				"Bare numeric physical initializer should be made explicit.",
				hint));
		}
		else if (ruleId != null && ruleId.startsWith("XL16U-FOREIGN-BOUNDARY"))
		{
			findings.add(XL16UMigrationFinding.warning("migration.foreign-boundary",
				"Foreign Java call crosses a physical-value boundary.",
				hint));
		}
		else
		{
			// The category and rule id must both be non-blank here, or the finding constructor
			// throws IllegalArgumentException.
			findings.add(XL16UMigrationFinding.warning(category, ruleId, hint));
		}
	}

	/**
	 * Adds migration blockers when the selected ANTLR frontend summary and the
	 * semantic handoff disagree.
	 *
	 * @param findings target list
	 * @param program parsed program
	 */
	private static void addFrontendParityFindings (java.util.List<XL16UMigrationFinding> findings,
		XL16UProgram program)
	{
		XL16UFrontendParseSummary summary = program.getFrontendParseSummary();
		// Parity is checked only when the selected frontend parsed the source and the route is the
		// experimental ANTLR one. In every other case no parity finding is produced.
		if (!summary.parsedBySelectedFrontend() || !program.usesExperimentalAntlrFrontendRoute())
		{
			return;
		}
		java.util.ArrayList<String> mismatches = new java.util.ArrayList<String>();
		// Aliases, callables and the structural kinds must match exactly. Declarations, calls and
		// casts only need ANTLR to count at least as many: ANTLR=5, handBuilt=4 passes, while
		// ANTLR=3, handBuilt=4 is a mismatch.
		addCountMismatch(mismatches, "aliases", summary.getAliasCount(), countSourceAliases(program));
		addCountMismatch(mismatches, "callables", summary.getCallableCount(),
			program.getCallables().values().size());
		addMinimumCountMismatch(mismatches, "declarations", summary.getDeclarationCount(),
			program.getSymbolMetadata().size());
		addMinimumCountMismatch(mismatches, "calls", summary.getCallCount(),
			program.getCallExpressions().size());
		addMinimumCountMismatch(mismatches, "casts", summary.getCastCount(),
			program.getCastExpressions().size());
		addCountMismatch(mismatches, "typedAst aliases", summary.getTypedAstAliasCount(),
			countSourceAliases(program));
		addCountMismatch(mismatches, "typedAst callables", summary.getTypedAstCallableCount(),
			program.getCallables().values().size());
		addMinimumCountMismatch(mismatches, "typedAst declarations", summary.getTypedAstDeclarationCount(),
			program.getSymbolMetadata().size());
		addMinimumCountMismatch(mismatches, "typedAst calls", summary.getTypedAstCallCount(),
			program.getCallExpressions().size());
		addMinimumCountMismatch(mismatches, "typedAst casts", summary.getTypedAstCastCount(),
			program.getCastExpressions().size());
		// From here on, two summary-side counts are compared with each other rather than with the
		// handoff.
		addCountMismatch(mismatches, "typedAst classes", summary.getTypedAstClassCount(),
			summary.getClassCount());
		addCountMismatch(mismatches, "typedAst interfaces", summary.getTypedAstInterfaceCount(),
			summary.getInterfaceCount());
		addCountMismatch(mismatches, "typedAst enums", summary.getTypedAstEnumCount(),
			summary.getEnumCount());
		addCountMismatch(mismatches, "typedAst constructors", summary.getTypedAstConstructorCount(),
			summary.getConstructorCount());
		addCountMismatch(mismatches, "typedAst rewriteRules", summary.getTypedAstRewriteRuleCount(),
			summary.getRewriteRuleCount());
		if (!mismatches.isEmpty())
		{
			findings.add(XL16UMigrationFinding.blocker("migration.antlr-parity",
				"Experimental ANTLR frontend facts disagree with XL 1.6U semantic handoff facts: "
					+ joinMismatches(mismatches) + ".",
				"Fix the ANTLR semantic handoff before using these facts as a product decision source."));
		}
	}

	/**
	 * Records one count mismatch.
	 *
	 * @param mismatches target list
	 * @param label count label
	 * @param antlrCount count announced by the ANTLR frontend summary
	 * @param handBuiltCount count produced by the hand-built handoff path
	 */
	private static void addCountMismatch (java.util.List<String> mismatches, String label, int antlrCount,
		int handBuiltCount)
	{
		if (antlrCount != handBuiltCount)
		{
			// Produces a fragment such as "aliases ANTLR=2 handBuilt=3".
			mismatches.add(label + " ANTLR=" + antlrCount + " handBuilt=" + handBuiltCount);
		}
	}

	/**
	 * Records one minimum-count mismatch, i.e. when the ANTLR count is lower
	 * than the hand-built count.
	 *
	 * @param mismatches target list
	 * @param label count label
	 * @param antlrCount count announced by the ANTLR frontend summary
	 * @param handBuiltCount count produced by the hand-built handoff path
	 */
	private static void addMinimumCountMismatch (java.util.List<String> mismatches, String label,
		int antlrCount, int handBuiltCount)
	{
		if (antlrCount < handBuiltCount)
		{
			mismatches.add(label + " ANTLR=" + antlrCount + " handBuilt=" + handBuiltCount);
		}
	}

	/**
	 * Joins mismatch fragments into one deterministic finding message.
	 *
	 * @param mismatches mismatch fragments
	 * @return joined message
	 */
	private static String joinMismatches (java.util.List<String> mismatches)
	{
		// Fragments keep their insertion order and are separated by "; " with no trailing
		// separator, so the same mismatches always give the same text.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < mismatches.size(); i++)
		{
			if (i > 0)
			{
				text.append("; ");
			}
			text.append(mismatches.get(i));
		}
		return text.toString();
	}

	/**
	 * Adds positive findings for recognized XL 1.6U metadata.
	 * 
	 * @param findings target list
	 * @param program parsed program
	 */
	private static void addMetadataFindings (java.util.List<XL16UMigrationFinding> findings,
		XL16UProgram program)
	{
		if (!program.getSymbolMetadata().isEmpty())
		{
			// The stem is "entr", so a count of 1 reads "entry" and a count of 2 reads "entries".
			findings.add(XL16UMigrationFinding.info("migration.physical-metadata",
				"XL 1.6U recognized " + program.getSymbolMetadata().size() + " symbol metadata entr"
					+ pluralSuffix(program.getSymbolMetadata().size(), "y", "ies") + ".",
				"Review these symbols as good XL 1.6U migration candidates."));
		}
		if (!program.getRangedSymbols().isEmpty())
		{
			findings.add(XL16UMigrationFinding.info("migration.range-contract",
				"XL 1.6U recognized " + program.getRangedSymbols().size() + " ranged symbol contract"
					+ pluralSuffix(program.getRangedSymbols().size(), "", "s") + ".",
				"Keep range contracts explicit if runtime checks are desired."));
		}
		int sourceAliasCount = countSourceAliases(program);
		if (sourceAliasCount > 0)
		{
			findings.add(XL16UMigrationFinding.info("migration.alias",
				"XL 1.6U recognized " + sourceAliasCount + " nominal alias definition"
					+ pluralSuffix(sourceAliasCount, "", "s") + ".",
				"Use aliases for domain concepts that should not silently mix."));
		}
		if (!program.getCallables().values().isEmpty())
		{
			findings.add(XL16UMigrationFinding.info("migration.callable",
				"XL 1.6U recognized " + program.getCallables().values().size() + " callable signature"
					+ pluralSuffix(program.getCallables().values().size(), "", "s") + ".",
				"Review callable contracts for units, ranges, and aliases."));
		}
		// One finding is added per symbol with a preferred unit. Their order follows the iteration
		// order of the metadata map's values.
		for (XL16USymbolMetadata metadata : program.getSymbolMetadata().values())
		{
			if (metadata.hasPreferredUnit())
			{
				findings.add(XL16UMigrationFinding.info("migration.preferred-unit",
					"Symbol '" + metadata.getSymbolName() + "' carries a preferred unit.",
					"Prefer explicit quantity literals in migrated code."));
			}
		}
	}

	/**
	 * Adds findings for physical values that must leave the XL 1.6U value-space.
	 * 
	 * @param findings target list
	 * @param program parsed program
	 */
	private static void addForeignBoundaryFindings (java.util.List<XL16UMigrationFinding> findings,
		XL16UProgram program)
	{
		// This is the same count that the report receives, so the finding and the report total
		// always agree.
		int hotspotCount = countPhysicalForeignBoundaryCallSites(program);
		if (hotspotCount > 0)
		{
			findings.add(XL16UMigrationFinding.warning("migration.foreign-boundary-hotspot",
				"XL 1.6U found " + hotspotCount + " physical foreign-boundary call-site hotspot"
					+ pluralSuffix(hotspotCount, "", "s") + ".",
				"Inspect these calls when migrating physical values across plain Java APIs."));
		}
	}

	private static int countPhysicalForeignBoundaryCallSites (XL16UProgram program)
	{
		return program.getPhysicalForeignBoundaryCallSiteHotspotCount();
	}

	/**
	 * Adds a neutral finding when the analyzer detected no XL 1.6U-specific signal.
	 * 
	 * @param findings target list
	 */
	private static void addNeutralFindingIfEmpty (java.util.List<XL16UMigrationFinding> findings)
	{
		// Dropped legacy warnings add nothing to the list, so a program that has only those still
		// gets this neutral finding.
		if (findings.isEmpty())
		{
			findings.add(XL16UMigrationFinding.info("migration.no-xl16u-signal",
				"No XL 1.6U-specific migration signals were detected.",
				"Source can remain on XL 1.2 semantics unless units, ranges, or aliases are desired."));
		}
	}

	/**
	 * Counts source-defined aliases without built-in physical-unit aliases.
	 *
	 * @param program parsed program
	 * @return number of source-defined aliases
	 */
	private static int countSourceAliases (XL16UProgram program)
	{
		int count = 0;
		for (XL16UAliasDefinition alias : program.getAliasDefinitions().values())
		{
			// Built-in unit alias names are skipped, so only aliases defined in the source are
			// counted.
			if (!XL16UBuiltInAliases.isBuiltInAliasName(alias.getName()))
			{
				count++;
			}
		}
		return count;
	}

	private static String pluralSuffix (int count, String singular, String plural)
	{
		// Only exactly 1 takes the singular form; 0 reads as plural.
		return count == 1 ? singular : plural;
	}
}
