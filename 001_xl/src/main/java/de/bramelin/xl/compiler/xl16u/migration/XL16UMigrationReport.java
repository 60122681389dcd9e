/*
 * Holds the outcome of a migration check for one system: its findings, counters supplied by the
 * caller, the name of the selected frontend route and a parse summary from that frontend. The
 * three package-private constructors chain down to the last one, which validates and stores
 * everything. The shorter ones default the route to the ANTLR route name and the parse summary to
 * XL16UFrontendParseSummary.none for that route. Severity totals are not stored; they are
 * recounted from the findings on every call. renderText combines those totals with the stored
 * counters and the parse-summary values into one summary line, followed by one line per finding.
 */
package de.bramelin.xl.compiler.xl16u.migration;

import de.bramelin.xl.compiler.xl16u.XL16UFrontendParseSummary;
import de.bramelin.xl.compiler.xl16u.XL16UFrontendRouteGate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable set of {@link XL16UMigrationFinding}s together with summary
 * counts and a plain-text rendering.
 */
public final class XL16UMigrationReport {

	/**
	 * Never null or blank, because requireText rejects both in the constructor.
	 */
	private final String systemId;
	/**
	 * Unmodifiable private copy taken in the constructor, so later changes to the caller's list do
	 * not show here. The caller's order is kept, and renderText prints findings in that order.
	 */
	private final List<XL16UMigrationFinding> findings;
	/**
	 * These counters are stored as given with no range check, so a negative count is accepted and
	 * printed as it is.
	 */
	private final int diagnosticCount;
	private final int physicalSymbolCount;
	private final int rangedSymbolCount;
	private final int aliasCount;
	private final int callableCount;
	private final int foreignBoundaryCallSiteCount;
	/**
	 * Only checked for being non-blank in the full constructor. usesExperimentalAntlrFrontendRoute
	 * compares it as a plain string, so any non-blank text is accepted here.
	 */
	private final String frontendRouteId;
	private final XL16UFrontendParseSummary frontendParseSummary;

	/**
	 * Defaults the route to the ANTLR constant's name. Through the next constructor, the parse
	 * summary then defaults to none for that route.
	 */
	XL16UMigrationReport(String systemId, List<XL16UMigrationFinding> findings,
		int diagnosticCount, int physicalSymbolCount, int rangedSymbolCount,
		int aliasCount, int callableCount, int foreignBoundaryCallSiteCount)
	{
		this(systemId, findings, diagnosticCount, physicalSymbolCount,
			rangedSymbolCount, aliasCount, callableCount,
			foreignBoundaryCallSiteCount,
			XL16UFrontendRouteGate.Route.ANTLR.name());
	}

	/**
	 * Route.valueOf needs an exact, case-sensitive constant name. Any other text throws
	 * IllegalArgumentException and a null id throws NullPointerException, both before requireText
	 * runs.
	 */
	XL16UMigrationReport(String systemId, List<XL16UMigrationFinding> findings,
		int diagnosticCount, int physicalSymbolCount, int rangedSymbolCount,
		int aliasCount, int callableCount, int foreignBoundaryCallSiteCount,
		String frontendRouteId)
	{
		this(systemId, findings, diagnosticCount, physicalSymbolCount,
			rangedSymbolCount, aliasCount, callableCount,
			foreignBoundaryCallSiteCount, frontendRouteId,
			XL16UFrontendParseSummary.none(
				XL16UFrontendRouteGate.Route.valueOf(frontendRouteId)));
	}

	XL16UMigrationReport(String systemId, List<XL16UMigrationFinding> findings,
		int diagnosticCount, int physicalSymbolCount, int rangedSymbolCount,
		int aliasCount, int callableCount, int foreignBoundaryCallSiteCount,
		String frontendRouteId, XL16UFrontendParseSummary frontendParseSummary)
	{
		// Checks run in field order, so a blank systemId is reported before a bad findings list,
		// route id or summary.
		this.systemId = requireText(systemId, "systemId");
		this.findings = immutableFindings(findings);
		this.diagnosticCount = diagnosticCount;
		this.physicalSymbolCount = physicalSymbolCount;
		this.rangedSymbolCount = rangedSymbolCount;
		this.aliasCount = aliasCount;
		this.callableCount = callableCount;
		this.foreignBoundaryCallSiteCount = foreignBoundaryCallSiteCount;
		this.frontendRouteId = requireText(frontendRouteId, "frontendRouteId");
		// The frontend getters below dereference this field directly, so it must be present once
		// construction finishes.
		this.frontendParseSummary = XL16UContracts.requireNotNull(
			frontendParseSummary, "frontendParseSummary");
	}

	public String getSystemId()
	{
		return systemId;
	}

	public List<XL16UMigrationFinding> getFindings()
	{
		return findings;
	}

	/**
	 * Counts the stored copy, so it is unaffected by later changes to the list passed in.
	 */
	public int getFindingCount()
	{
		return findings.size();
	}

	public int getDiagnosticCount()
	{
		return diagnosticCount;
	}

	public int getPhysicalSymbolCount()
	{
		return physicalSymbolCount;
	}

	public int getRangedSymbolCount()
	{
		return rangedSymbolCount;
	}

	public int getAliasCount()
	{
		return aliasCount;
	}

	public int getCallableCount()
	{
		return callableCount;
	}

	public int getForeignBoundaryCallSiteCount()
	{
		return foreignBoundaryCallSiteCount;
	}

	public String getFrontendRouteId()
	{
		return frontendRouteId;
	}

	/**
	 * Compares the stored string with the enum name, so an id that differs only in letter case
	 * returns false.
	 */
	public boolean usesExperimentalAntlrFrontendRoute()
	{
		return XL16UFrontendRouteGate.Route.ANTLR.name().equals(frontendRouteId);
	}

	public XL16UFrontendParseSummary getFrontendParseSummary()
	{
		return frontendParseSummary;
	}

	public boolean parsedBySelectedFrontend()
	{
		return frontendParseSummary.parsedBySelectedFrontend();
	}

	public int getFrontendParseTokenCount()
	{
		return frontendParseSummary.getTokenCount();
	}

	public int getFrontendParseDeclarationCount()
	{
		return frontendParseSummary.getDeclarationCount();
	}

	public int getFrontendParseCallableCount()
	{
		return frontendParseSummary.getCallableCount();
	}

	public int getFrontendTypedAstNodeCount()
	{
		return frontendParseSummary.getTypedAstNodeCount();
	}

	public int getFrontendTypedAstDeclarationCount()
	{
		return frontendParseSummary.getTypedAstDeclarationCount();
	}

	public int getFrontendTypedAstCallableCount()
	{
		return frontendParseSummary.getTypedAstCallableCount();
	}

	public int getFrontendTypedAstClassCount()
	{
		return frontendParseSummary.getTypedAstClassCount();
	}

	public int getFrontendTypedAstInterfaceCount()
	{
		return frontendParseSummary.getTypedAstInterfaceCount();
	}

	public int getFrontendTypedAstEnumCount()
	{
		return frontendParseSummary.getTypedAstEnumCount();
	}

	public int getFrontendTypedAstConstructorCount()
	{
		return frontendParseSummary.getTypedAstConstructorCount();
	}

	public int getFrontendTypedAstRewriteRuleCount()
	{
		return frontendParseSummary.getTypedAstRewriteRuleCount();
	}

	/**
	 * Each severity count walks the whole findings list, so renderText makes three passes for
	 * blockers, warnings and info.
	 */
	public int getBlockerCount()
	{
		return count(XL16UMigrationFinding.Severity.BLOCKER);
	}

	public int getWarningCount()
	{
		return count(XL16UMigrationFinding.Severity.WARNING);
	}

	public int getInfoCount()
	{
		return count(XL16UMigrationFinding.Severity.INFO);
	}

	public boolean hasBlockers()
	{
		return getBlockerCount() > 0;
	}

	public boolean hasWarnings()
	{
		return getWarningCount() > 0;
	}

	/**
	 * Linear scan that stops at the first finding whose category equals the argument exactly,
	 * case-sensitively. An empty findings list gives false.
	 */
	public boolean hasCategory(String category)
	{
		for (XL16UMigrationFinding finding : findings)
		{
			if (finding.getCategory().equals(category))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * For systemId "S" with one WARNING finding of category "c", message "m" and no hint, the
	 * output is the header line, a summary line containing warnings=1, then "- [WARNING] c: m".
	 * Every line ends in a newline.
	 */
	public String renderText()
	{
		StringBuilder b = new StringBuilder();
		b.append("XL 1.6U migration report for ").append(systemId).append('\n');
		// Of the typed AST counts, only classes, interfaces, enums, constructors and rewrite rules
		// are printed. The node, declaration and callable typed counts are reachable only through
		// their getters.
		b.append("summary: blockers=").append(getBlockerCount())
			.append(", warnings=").append(getWarningCount())
			.append(", info=").append(getInfoCount())
			.append(", diagnostics=").append(diagnosticCount)
			.append(", physicalSymbols=").append(physicalSymbolCount)
			.append(", rangedSymbols=").append(rangedSymbolCount)
			.append(", aliases=").append(aliasCount)
			.append(", callables=").append(callableCount)
			.append(", foreignBoundaryCallSites=")
			.append(foreignBoundaryCallSiteCount)
			.append(", frontendRoute=").append(frontendRouteId)
			.append(", frontendParsed=")
			.append(frontendParseSummary.parsedBySelectedFrontend())
			.append(", frontendTokens=")
			.append(frontendParseSummary.getTokenCount())
			.append(", frontendDeclarations=")
			.append(frontendParseSummary.getDeclarationCount())
			.append(", frontendCallables=")
			.append(frontendParseSummary.getCallableCount())
			.append(", frontendTypedAstClasses=")
			.append(frontendParseSummary.getTypedAstClassCount())
			.append(", frontendTypedAstInterfaces=")
			.append(frontendParseSummary.getTypedAstInterfaceCount())
			.append(", frontendTypedAstEnums=")
			.append(frontendParseSummary.getTypedAstEnumCount())
			.append(", frontendTypedAstConstructors=")
			.append(frontendParseSummary.getTypedAstConstructorCount())
			.append(", frontendTypedAstRewriteRules=")
			.append(frontendParseSummary.getTypedAstRewriteRuleCount())
			.append('\n');
		for (XL16UMigrationFinding finding : findings)
		{
			b.append("- [").append(finding.getSeverity().name()).append("] ")
				.append(finding.getCategory()).append(": ")
				.append(finding.getMessage());
			// The " Hint: " suffix is added only when the finding reports a hint, so findings
			// without one end right after the message.
			if (finding.hasHint())
			{
				b.append(" Hint: ").append(finding.getHint());
			}
			b.append('\n');
		}
		return b.toString();
	}

	/**
	 * Severity constants are compared by identity, which is exact for enum values.
	 */
	private int count(XL16UMigrationFinding.Severity severity)
	{
		int count = 0;
		for (XL16UMigrationFinding finding : findings)
		{
			if (finding.getSeverity() == severity)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Copies element by element so that each entry is checked. A null element stops construction,
	 * and the returned unmodifiable view wraps a copy that nothing else references.
	 */
	private static List<XL16UMigrationFinding> immutableFindings(List<XL16UMigrationFinding> findings)
	{
		XL16UContracts.requireNotNull(findings, "findings");
		ArrayList<XL16UMigrationFinding> copy = new ArrayList<XL16UMigrationFinding>(findings.size());
		for (XL16UMigrationFinding finding : findings)
		{
			copy.add(XL16UContracts.requireNotNull(finding, "finding"));
		}
		return Collections.unmodifiableList(copy);
	}

	/**
	 * A value that is blank after trimming counts as empty, so "  " is rejected, but the untrimmed
	 * value is what gets returned and stored.
	 */
	private static String requireText(String value, String name)
	{
		if (value == null || value.trim().length() == 0)
		{
			throw new IllegalArgumentException(name + " must not be empty.");
		}
		return value;
	}
}
