/*
 * Wraps one compatibility-reparse-retirement migration work item together with up to three AST
 * construction results, and works out which AST-owned consumer retirement blockers remain. The
 * constructor looks up the COMPATIBILITY_REPARSE_RETIREMENT slice status in the work's package
 * status and computes the blocker list once, so every later query reads that fixed, unmodifiable
 * list. A missing result counts as blocking, just like a result that still needs
 * compatibility-source fallback. Plain accessors forward to the work, and toRetirementPlan hands
 * the whole gate on to the plan.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Backend-facing prerequisite view for retiring compatibility-source reparse.
 *
 * <p>This gate pairs the package work with the AST construction results and
 * reports which of them still block AST-owned consumer retirement.</p>
 */
final class XL16UCompatibilityReparseRetirementBackendGate
{
	/**
	 * Each kind has a reason text in getAstOwnedConsumerRetirementBlockerReason; a new kind needs
	 * a case there, or that method throws AssertionError.
	 */
	enum AstOwnedConsumerRetirementBlockerKind
	{
		SOURCE_OWNED_AST_CONSTRUCTION,
		EXPRESSION_CALLABLE_AST_CONSTRUCTION,
		METADATA_AST_CONSTRUCTION,
		SOURCE_EXPRESSION_OWNED_SCHEDULED_DEMAND,
		FINAL_AST_OWNED_CODEGEN_INPUT
	}

	/**
	 * Required; the constructor passes it through requireNotNull before anything else reads it.
	 */
	private final XL16UCompatibilityReparseRetirementMigrationWork work;
	/**
	 * The three results may each be null, and a null result is reported as a blocker of its own
	 * kind.
	 */
	private final XL16USourceOwnedLoweringAstConstructionResult
		sourceOwnedAstConstructionResult;
	private final XL16UExpressionCallableAstConstructionResult
		expressionCallableAstConstructionResult;
	private final XL16UMetadataAstConstructionResult
		metadataAstConstructionResult;
	/**
	 * Status of the COMPATIBILITY_REPARSE_RETIREMENT slice, found in the work's package status at
	 * construction.
	 */
	private final XL16UBackendMigrationSliceStatus status;
	/**
	 * Fixed at construction and never recomputed, so the gate reflects the results as the checks
	 * saw them when it was built.
	 */
	private final List<AstOwnedConsumerRetirementBlockerKind>
		astOwnedConsumerRetirementBlockers;

	static XL16UCompatibilityReparseRetirementBackendGate of (
		XL16UCompatibilityReparseRetirementMigrationWork work)
	{
		// With no results, all three construction checks block: the list is
		// SOURCE_OWNED_AST_CONSTRUCTION, EXPRESSION_CALLABLE_AST_CONSTRUCTION,
		// METADATA_AST_CONSTRUCTION and the count is 3.
		return of (work, null, null, null);
	}

	static XL16UCompatibilityReparseRetirementBackendGate of (
		XL16UCompatibilityReparseRetirementMigrationWork work,
		XL16USourceOwnedLoweringAstConstructionResult
			sourceOwnedAstConstructionResult,
		XL16UExpressionCallableAstConstructionResult
			expressionCallableAstConstructionResult,
		XL16UMetadataAstConstructionResult metadataAstConstructionResult)
	{
		return new XL16UCompatibilityReparseRetirementBackendGate (
			work,
			sourceOwnedAstConstructionResult,
			expressionCallableAstConstructionResult,
			metadataAstConstructionResult);
	}

	private XL16UCompatibilityReparseRetirementBackendGate (
		XL16UCompatibilityReparseRetirementMigrationWork work)
	{
		this (work, null, null, null);
	}

	private XL16UCompatibilityReparseRetirementBackendGate (
		XL16UCompatibilityReparseRetirementMigrationWork work,
		XL16USourceOwnedLoweringAstConstructionResult
			sourceOwnedAstConstructionResult,
		XL16UExpressionCallableAstConstructionResult
			expressionCallableAstConstructionResult,
		XL16UMetadataAstConstructionResult metadataAstConstructionResult)
	{
		this.work = XL16UContracts.requireNotNull (work, "work");
		this.sourceOwnedAstConstructionResult =
			sourceOwnedAstConstructionResult;
		this.expressionCallableAstConstructionResult =
			expressionCallableAstConstructionResult;
		this.metadataAstConstructionResult = metadataAstConstructionResult;
		// findStatus throws IllegalArgumentException when the package status lacks this slice, so
		// such work cannot yield a gate.
		this.status = findStatus (work.getPackageStatus (),
			XL16UBackendMigrationSlice.COMPATIBILITY_REPARSE_RETIREMENT);
		// Must follow the field assignments above, because the blocker checks read the three
		// result fields; run earlier, they would all see null and report every construction kind.
		this.astOwnedConsumerRetirementBlockers = Collections
			.unmodifiableList (createAstOwnedConsumerRetirementBlockers ());
	}

	private static XL16UBackendMigrationSliceStatus findStatus (
		XL16UBackendMigrationPackageStatus packageStatus,
		XL16UBackendMigrationSlice slice)
	{
		// Linear scan that returns the first status whose slice matches by identity.
		for (XL16UBackendMigrationSliceStatus status :
			packageStatus.getSliceStatuses ())
		{
			if (status.getSlice () == slice)
			{
				return status;
			}
		}
		throw new IllegalArgumentException (
			"packageStatus does not include slice " + slice);
	}

	public XL16UBackendMigrationPackage getMigrationPackage ()
	{
		// A fixed constant, which matches the work's package because the work's constructor
		// rejects any other package.
		return XL16UBackendMigrationPackage.COMPATIBILITY_REPARSE_RETIREMENT;
	}

	public XL16UCompatibilityReparseRetirementMigrationWork getWork ()
	{
		return work;
	}

	public XL16UBackendMigrationPackageStatus getPackageStatus ()
	{
		return work.getPackageStatus ();
	}

	public XL16UBackendMigrationSlice getSlice ()
	{
		return status.getSlice ();
	}

	public XL16UBackendMigrationSliceStatus getStatus ()
	{
		return status;
	}

	public String getSource ()
	{
		return work.getSource ();
	}

	public String getCompatibilitySource ()
	{
		return work.getCompatibilitySource ();
	}

	public antlr.collections.AST getLegacyTree ()
	{
		return work.getLegacyTree ();
	}

	public XL16UPreparedProgram.LegacyTreeOrigin getLegacyTreeOrigin ()
	{
		return work.getLegacyTreeOrigin ();
	}

	public XL16USourceOwnedLoweringAstConstructionResult
		getSourceOwnedAstConstructionResult ()
	{
		return sourceOwnedAstConstructionResult;
	}

	public XL16UExpressionCallableAstConstructionResult
		getExpressionCallableAstConstructionResult ()
	{
		return expressionCallableAstConstructionResult;
	}

	public XL16UMetadataAstConstructionResult getMetadataAstConstructionResult ()
	{
		return metadataAstConstructionResult;
	}

	public int getWorkCount ()
	{
		return status.getWorkCount ();
	}

	public boolean isRequired ()
	{
		return status.isRequired ();
	}

	public boolean requiresCompatibilitySourceReparseRetirement ()
	{
		// True only when the slice is required, the legacy tree came from reparsing the
		// compatibility source, and at least one blocker remains; a required slice with a reparsed
		// tree and three present results needing no fallback gives false.
		return isRequired ()
			&& usesCompatibilitySourceReparse ()
			&& ! readyForAstOwnedConsumerRetirement ();
	}

	public boolean usesCompatibilitySourceReparse ()
	{
		return work.usesCompatibilitySourceReparse ();
	}

	public boolean canUsePreparedLegacyTreeWithoutReparse ()
	{
		return work.canUsePreparedLegacyTreeWithoutReparse ();
	}

	public boolean readyForAstOwnedConsumerRetirement ()
	{
		return getAstOwnedConsumerRetirementBlockerCount () == 0;
	}

	public boolean blocksAstOwnedConsumerRetirement ()
	{
		return ! readyForAstOwnedConsumerRetirement ();
	}

	public boolean sourceOwnedAstConstructionBlocksRetirement ()
	{
		// The null check comes first, so the fallback query is made only on a present result; the
		// two methods below follow the same pattern.
		return sourceOwnedAstConstructionResult == null
			|| sourceOwnedAstConstructionResult
				.requiresCompatibilitySourceFallback ();
	}

	public boolean expressionCallableAstConstructionBlocksRetirement ()
	{
		return expressionCallableAstConstructionResult == null
			|| expressionCallableAstConstructionResult
				.requiresCompatibilitySourceFallback ();
	}

	public boolean metadataAstConstructionBlocksRetirement ()
	{
		return metadataAstConstructionResult == null
			|| metadataAstConstructionResult
				.requiresCompatibilitySourceFallback ();
	}

	public int getAstOwnedConsumerRetirementBlockerCount ()
	{
		return astOwnedConsumerRetirementBlockers.size ();
	}

	public List<AstOwnedConsumerRetirementBlockerKind>
		getAstOwnedConsumerRetirementBlockers ()
	{
		return astOwnedConsumerRetirementBlockers;
	}

	public AstOwnedConsumerRetirementBlockerKind
		getFirstAstOwnedConsumerRetirementBlocker ()
	{
		// Null when nothing blocks; otherwise the earliest kind in check order, so
		// SOURCE_OWNED_AST_CONSTRUCTION is returned whenever it is present.
		return astOwnedConsumerRetirementBlockers.isEmpty ()
			? null
			: astOwnedConsumerRetirementBlockers.get (0);
	}

	public String getFirstAstOwnedConsumerRetirementBlockerId ()
	{
		AstOwnedConsumerRetirementBlockerKind blocker =
			getFirstAstOwnedConsumerRetirementBlocker ();
		// The id is the constant's name, for example "METADATA_AST_CONSTRUCTION", or null when the
		// list is empty.
		return blocker == null ? null : blocker.name ();
	}

	public String getFirstAstOwnedConsumerRetirementBlockerReason ()
	{
		return getAstOwnedConsumerRetirementBlockerReason (
			getFirstAstOwnedConsumerRetirementBlocker ());
	}

	public boolean hasAstOwnedConsumerRetirementBlocker ()
	{
		return getAstOwnedConsumerRetirementBlockerCount () > 0;
	}

	public boolean hasAstOwnedConsumerRetirementBlocker (
		AstOwnedConsumerRetirementBlockerKind kind)
	{
		// Unlike the reason lookup, a null kind is not answered with null here but handed to
		// requireNotNull.
		return astOwnedConsumerRetirementBlockers.contains (
			XL16UContracts.requireNotNull (kind, "kind"));
	}

	public String getAstOwnedConsumerRetirementBlockerReason (
		AstOwnedConsumerRetirementBlockerKind kind)
	{
		// A null kind yields null, which lets getFirstAstOwnedConsumerRetirementBlockerReason
		// return null for an empty blocker list.
		if (kind == null)
		{
			return null;
		}
		switch (kind)
		{
			case SOURCE_OWNED_AST_CONSTRUCTION:
				// The three construction kinds tell an absent result apart from one that still
				// needs fallback by reading the field at call time.
				return sourceOwnedAstConstructionResult == null
					? "source-owned AST construction result is absent"
					: "source-owned AST construction still requires "
						+ "compatibility-source fallback";
			case EXPRESSION_CALLABLE_AST_CONSTRUCTION:
				return expressionCallableAstConstructionResult == null
					? "expression/callable AST construction result is absent"
					: "expression/callable AST construction still requires "
						+ "compatibility-source fallback";
			case METADATA_AST_CONSTRUCTION:
				return metadataAstConstructionResult == null
					? "metadata AST construction result is absent"
					: "metadata AST construction still requires "
						+ "compatibility-source fallback";
			// These two kinds have fixed texts that do not depend on any result field.
			case SOURCE_EXPRESSION_OWNED_SCHEDULED_DEMAND:
				return "source-expression scheduled demand is not fully owned";
			case FINAL_AST_OWNED_CODEGEN_INPUT:
				return "final AST-owned codegen input is not ready";
			default:
				// Reached only for a kind that has no case above.
				throw new AssertionError (kind);
		}
	}

	private List<AstOwnedConsumerRetirementBlockerKind>
		createAstOwnedConsumerRetirementBlockers ()
	{
		ArrayList<AstOwnedConsumerRetirementBlockerKind> blockers =
			new ArrayList<AstOwnedConsumerRetirementBlockerKind> ();
		// The order of these checks sets the list order, and with it which blocker is reported
		// first.
		if (sourceOwnedAstConstructionBlocksRetirement ())
		{
			blockers.add (
				AstOwnedConsumerRetirementBlockerKind
					.SOURCE_OWNED_AST_CONSTRUCTION);
		}
		if (expressionCallableAstConstructionBlocksRetirement ())
		{
			blockers.add (
				AstOwnedConsumerRetirementBlockerKind
					.EXPRESSION_CALLABLE_AST_CONSTRUCTION);
		}
		if (metadataAstConstructionBlocksRetirement ())
		{
			blockers.add (
				AstOwnedConsumerRetirementBlockerKind
					.METADATA_AST_CONSTRUCTION);
		}
		return blockers;
	}

	XL16UCompatibilityReparseRetirementPlan toRetirementPlan ()
	{
		return XL16UCompatibilityReparseRetirementPlan.fromBackendGate (this);
	}
}
