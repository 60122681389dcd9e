/*
 * Turns an activation result into finalized tail deliveries, one for each activated delivery, but
 * only when the activation result reports it is ready for activation; otherwise every list stays
 * empty. The constructor builds the full finalized list first, then derives the assignment and
 * unsupported lists by keeping the finalized entries whose activated delivery appears in the
 * matching list of the activation result. The count and readiness queries compare finalized counts
 * with the activation result's activated counts, either overall or for one operation. Each
 * finalized delivery reads its AST, token type, text, operation and slice straight from the
 * activated delivery it wraps.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16UCommitAppStateTailFinalizationResult
{
	public enum FinalizationMode
	{
		XL16U_COMMIT_APP_STATE_TAIL_FINALIZATION
	}

	private final XL16UCommitAppStateTailDeliveryActivationResult activationResult;

	private final List<FinalizedTailDelivery> finalizedDeliveries;

	private final List<FinalizedTailDelivery> assignmentDeliveries;

	private final List<FinalizedTailDelivery> unsupportedDeliveries;

	static XL16UCommitAppStateTailFinalizationResult fromActivationResult(
		XL16UCommitAppStateTailDeliveryActivationResult activationResult)
	{
		return new XL16UCommitAppStateTailFinalizationResult(activationResult);
	}

	private XL16UCommitAppStateTailFinalizationResult(
		XL16UCommitAppStateTailDeliveryActivationResult activationResult)
	{
		this.activationResult = XL16UContracts.requireNotNull(activationResult, "activationResult");
		// Must run before the two selections below, because both filter this list rather than
		// building new entries.
		this.finalizedDeliveries = finalizeDeliveries(activationResult);
		this.assignmentDeliveries = selectByActivatedDeliveries(finalizedDeliveries,
			activationResult.getAssignmentDeliveries());
		this.unsupportedDeliveries = selectByActivatedDeliveries(finalizedDeliveries,
			activationResult.getUnsupportedDeliveries());
	}

	private static List<FinalizedTailDelivery> finalizeDeliveries(
		XL16UCommitAppStateTailDeliveryActivationResult activationResult)
	{
		ArrayList<FinalizedTailDelivery> finalized = new ArrayList<FinalizedTailDelivery>();
		// When activation is not ready, nothing is finalized, so finalizedEveryActivatedDelivery
		// can then hold only if the activation result reports zero activated deliveries.
		if (activationResult.readyForCommitAppStateTailDeliveryActivation())
		{
			for (XL16UCommitAppStateTailDeliveryActivationResult.ActivatedTailDelivery delivery
				: activationResult.getActivatedDeliveries())
			{
				finalized.add(FinalizedTailDelivery.fromActivatedDelivery(delivery));
			}
		}
		// Unmodifiable, so the getters can hand out this list directly without callers changing
		// the stored state.
		return Collections.unmodifiableList(finalized);
	}

	/**
	 * The result keeps the order of deliveries, not of sourceDeliveries, and matches entries
	 * through the activated deliveries' equals and hashCode. Duplicate source entries count once,
	 * and a source entry with no finalized counterpart is dropped. For example, if A, B and C are
	 * finalized and the sources are C and A, the result holds the finalized A, then the finalized
	 * C.
	 */
	private static List<FinalizedTailDelivery> selectByActivatedDeliveries(
		List<FinalizedTailDelivery> deliveries,
		List<XL16UCommitAppStateTailDeliveryActivationResult.ActivatedTailDelivery> sourceDeliveries)
	{
		Set<XL16UCommitAppStateTailDeliveryActivationResult.ActivatedTailDelivery> selected =
			new HashSet<XL16UCommitAppStateTailDeliveryActivationResult.ActivatedTailDelivery>(
				sourceDeliveries);
		ArrayList<FinalizedTailDelivery> filtered = new ArrayList<FinalizedTailDelivery>();
		for (FinalizedTailDelivery delivery : deliveries)
		{
			if (selected.contains(delivery.getActivatedDelivery()))
			{
				filtered.add(delivery);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppStateTailDeliveryActivationResult getActivationResult()
	{
		return activationResult;
	}

	public List<FinalizedTailDelivery> getFinalizedDeliveries()
	{
		return finalizedDeliveries;
	}

	public List<FinalizedTailDelivery> getAssignmentDeliveries()
	{
		return assignmentDeliveries;
	}

	public List<FinalizedTailDelivery> getUnsupportedDeliveries()
	{
		return unsupportedDeliveries;
	}

	public FinalizedTailDelivery getFirstFinalizedDelivery()
	{
		// Returns null instead of throwing when nothing was finalized.
		return finalizedDeliveries.isEmpty() ? null : finalizedDeliveries.get(0);
	}

	public int getFinalizedDeliveryCount()
	{
		return finalizedDeliveries.size();
	}

	/**
	 * Scans every finalized delivery and compares its operation with == against the required one.
	 */
	public int getFinalizedDeliveryCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (FinalizedTailDelivery delivery : finalizedDeliveries)
		{
			if (delivery.getOperation() == required)
			{
				count++;
			}
		}
		return count;
	}

	public boolean hasFinalizedDeliveries()
	{
		return getFinalizedDeliveryCount() > 0;
	}

	public int getAssignmentDeliveryCount()
	{
		return assignmentDeliveries.size();
	}

	public int getUnsupportedDeliveryCount()
	{
		return unsupportedDeliveries.size();
	}

	public boolean hasFinalizedDeliveries(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getFinalizedDeliveryCount(operation) > 0;
	}

	public boolean finalizedEveryActivatedDelivery()
	{
		// Compares only the counts, not which deliveries they are: three finalized against three
		// activated yields true.
		return getFinalizedDeliveryCount() == activationResult.getActivatedDeliveryCount();
	}

	public boolean finalizedEveryActivatedDelivery(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getFinalizedDeliveryCount(operation) == activationResult.getActivatedDeliveryCount(
			operation);
	}

	/**
	 * Both conditions must hold, so an activation result that is not ready is never ready for
	 * finalization, whatever the counts are.
	 */
	public boolean readyForCommitAppStateTailFinalization()
	{
		return activationResult.readyForCommitAppStateTailDeliveryActivation()
			&& finalizedEveryActivatedDelivery();
	}

	public boolean readyForCommitAppStateTailFinalization(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return activationResult.readyForCommitAppStateTailDeliveryActivation(operation)
			&& finalizedEveryActivatedDelivery(operation);
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// True when the activation result already asks for a fallback, and also whenever
		// finalization is not ready.
		return activationResult.requiresCompatibilitySourceFallback()
			|| !readyForCommitAppStateTailFinalization();
	}

	/**
	 * Pairs one activated delivery with a finalization id and mode; every other getter forwards to
	 * the wrapped delivery.
	 */
	public static final class FinalizedTailDelivery
	{
		private final XL16UCommitAppStateTailDeliveryActivationResult.ActivatedTailDelivery activatedDelivery;

		private final String finalizationId;

		private final FinalizationMode finalizationMode;

		private static FinalizedTailDelivery fromActivatedDelivery(
			XL16UCommitAppStateTailDeliveryActivationResult.ActivatedTailDelivery activatedDelivery)
		{
			return new FinalizedTailDelivery(activatedDelivery);
		}

		private FinalizedTailDelivery(
			XL16UCommitAppStateTailDeliveryActivationResult.ActivatedTailDelivery activatedDelivery)
		{
			this.activatedDelivery = XL16UContracts.requireNotNull(activatedDelivery,
				"activatedDelivery");
			this.finalizationMode = FinalizationMode.XL16U_COMMIT_APP_STATE_TAIL_FINALIZATION;
			// The id is the activation id with a fixed suffix, so an activation id "X" becomes
			// "X#tail-finalized".
			this.finalizationId = activatedDelivery.getActivationId() + "#tail-finalized";
		}

		public XL16UCommitAppStateTailDeliveryActivationResult.ActivatedTailDelivery getActivatedDelivery()
		{
			return activatedDelivery;
		}

		public String getFinalizationId()
		{
			return finalizationId;
		}

		public FinalizationMode getFinalizationMode()
		{
			return finalizationMode;
		}

		public AST getFinalizedAst()
		{
			return activatedDelivery.getActivatedAst();
		}

		public int getFinalizedTokenType()
		{
			return activatedDelivery.getActivatedTokenType();
		}

		public String getFinalizedText()
		{
			return activatedDelivery.getActivatedText();
		}

		public
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return activatedDelivery.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return activatedDelivery.getSlice();
		}

		/**
		 * Always true for every instance of this type.
		 */
		public boolean isCommitAppStateTailFinalization()
		{
			return true;
		}
	}
}
