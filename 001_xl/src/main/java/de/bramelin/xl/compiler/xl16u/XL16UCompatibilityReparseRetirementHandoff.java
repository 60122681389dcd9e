/*
 * Bundles the migration work, backend gate, retirement plan and retirement result of one
 * compatibility-reparse retirement, and requires all four at construction. Every blocker query
 * (count, list, first blocker with its id and reason, and the three per-construction checks) is
 * forwarded to the retirement result only, so the gate and the plan are simply carried for callers
 * that want them.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

/**
 * Consumer-facing handoff for compatibility-source reparse retirement work.
 *
 * <p>Keeps the migration work, the backend gate, the retirement plan and the
 * retirement result together and exposes the result's blockers.</p>
 */
final class XL16UCompatibilityReparseRetirementHandoff
{
	private final XL16UCompatibilityReparseRetirementMigrationWork
		migrationWork;
	private final XL16UCompatibilityReparseRetirementBackendGate backendGate;
	private final XL16UCompatibilityReparseRetirementPlan retirementPlan;
	private final XL16UCompatibilityReparseRetirementResult retirementResult;

	/**
	 * Callers assemble the four pieces beforehand; nothing here checks that they belong to the
	 * same work.
	 */
	static XL16UCompatibilityReparseRetirementHandoff of (
		XL16UCompatibilityReparseRetirementMigrationWork migrationWork,
		XL16UCompatibilityReparseRetirementBackendGate backendGate,
		XL16UCompatibilityReparseRetirementPlan retirementPlan,
		XL16UCompatibilityReparseRetirementResult retirementResult)
	{
		return new XL16UCompatibilityReparseRetirementHandoff (
			migrationWork,
			backendGate,
			retirementPlan,
			retirementResult);
	}

	private XL16UCompatibilityReparseRetirementHandoff (
		XL16UCompatibilityReparseRetirementMigrationWork migrationWork,
		XL16UCompatibilityReparseRetirementBackendGate backendGate,
		XL16UCompatibilityReparseRetirementPlan retirementPlan,
		XL16UCompatibilityReparseRetirementResult retirementResult)
	{
		// Each argument passes through requireNotNull under its own name, in parameter order.
		this.migrationWork = XL16UContracts.requireNotNull (
			migrationWork,
			"migrationWork");
		this.backendGate = XL16UContracts.requireNotNull (
			backendGate,
			"backendGate");
		this.retirementPlan = XL16UContracts.requireNotNull (
			retirementPlan,
			"retirementPlan");
		this.retirementResult = XL16UContracts.requireNotNull (
			retirementResult,
			"retirementResult");
	}

	public XL16UCompatibilityReparseRetirementMigrationWork getMigrationWork ()
	{
		return migrationWork;
	}

	public XL16UCompatibilityReparseRetirementBackendGate getBackendGate ()
	{
		return backendGate;
	}

	public XL16UCompatibilityReparseRetirementPlan getRetirementPlan ()
	{
		return retirementPlan;
	}

	public XL16UCompatibilityReparseRetirementResult getRetirementResult ()
	{
		return retirementResult;
	}

	/**
	 * Reads the result rather than backendGate, so the handoff reports the result's blocker set
	 * even if it differs from the gate's.
	 */
	public int getBlockerCount ()
	{
		return retirementResult.getAstOwnedConsumerRetirementBlockerCount ();
	}

	public List<XL16UCompatibilityReparseRetirementBackendGate
		.AstOwnedConsumerRetirementBlockerKind> getBlockers ()
	{
		return retirementResult.getAstOwnedConsumerRetirementBlockers ();
	}

	public XL16UCompatibilityReparseRetirementBackendGate
		.AstOwnedConsumerRetirementBlockerKind getFirstBlocker ()
	{
		return retirementResult
			.getFirstAstOwnedConsumerRetirementBlocker ();
	}

	public String getFirstBlockerId ()
	{
		return retirementResult.getFirstAstOwnedConsumerRetirementBlockerId ();
	}

	public String getFirstBlockerReason ()
	{
		return retirementResult
			.getFirstAstOwnedConsumerRetirementBlockerReason ();
	}

	public boolean hasBlocker (
		XL16UCompatibilityReparseRetirementBackendGate
			.AstOwnedConsumerRetirementBlockerKind kind)
	{
		// Handling of a null kind is left entirely to the result.
		return retirementResult.hasAstOwnedConsumerRetirementBlocker (kind);
	}

	public String getBlockerReason (
		XL16UCompatibilityReparseRetirementBackendGate
			.AstOwnedConsumerRetirementBlockerKind kind)
	{
		return retirementResult.getAstOwnedConsumerRetirementBlockerReason (
			kind);
	}

	/**
	 * These three checks also go to the result, not the gate.
	 */
	public boolean sourceOwnedAstConstructionBlocksRetirement ()
	{
		return retirementResult.sourceOwnedAstConstructionBlocksRetirement ();
	}

	public boolean expressionCallableAstConstructionBlocksRetirement ()
	{
		return retirementResult
			.expressionCallableAstConstructionBlocksRetirement ();
	}

	public boolean metadataAstConstructionBlocksRetirement ()
	{
		return retirementResult.metadataAstConstructionBlocksRetirement ();
	}
}
