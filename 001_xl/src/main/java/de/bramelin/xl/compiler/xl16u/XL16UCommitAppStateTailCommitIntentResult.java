/*
 * Turns each finalized state-tail delivery from an XL16UCommitAppStateTailFinalizationResult into
 * a TailCommitIntent, but only when the finalization result reports itself ready; otherwise the
 * intent list stays empty. Intents are classified in two separate ways. Each intent derives a kind
 * from its own operation, while this result splits intents into assignment and unsupported lists
 * by matching them against the finalization result's delivery lists. Count and readiness checks
 * compare against the finalization result, and XL16UCommitAppStateTailCommitResult builds its
 * committed mutations from these intents.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16UCommitAppStateTailCommitIntentResult
{

	public enum CommitIntentKind
	{
		COMMIT_APP_STATE_TAIL_ASSIGNMENT_MUTATION,
		COMMIT_APP_STATE_TAIL_UNSUPPORTED_MUTATION
	}


	/**
	 * Immutable wrapper around one finalized delivery. AST, token type, text, operation and slice
	 * are all read through to that delivery.
	 */
	public static final class TailCommitIntent
	{

		private final XL16UCommitAppStateTailFinalizationResult.FinalizedTailDelivery finalizedDelivery;
		private final String commitIntentId;
		private final CommitIntentKind commitIntentKind;


		private static TailCommitIntent fromFinalizedDelivery(
			XL16UCommitAppStateTailFinalizationResult.FinalizedTailDelivery finalizedDelivery)
		{
			return new TailCommitIntent(finalizedDelivery);
		}


		private TailCommitIntent(
			XL16UCommitAppStateTailFinalizationResult.FinalizedTailDelivery finalizedDelivery)
		{
			this.finalizedDelivery = XL16UContracts.requireNotNull(finalizedDelivery, "finalizedDelivery");
			this.commitIntentKind = toCommitIntentKind(finalizedDelivery.getOperation());
			// A finalization id of f1 gives f1#tail-commit-intent, which the commit stage then
			// extends again.
			this.commitIntentId = finalizedDelivery.getFinalizationId() + "#tail-commit-intent";
		}


		/**
		 * Only EMIT_ASSIGNMENT maps to the assignment kind. Every other operation, including null,
		 * maps to the unsupported kind.
		 */
		private static CommitIntentKind toCommitIntentKind(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
		{
			if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ASSIGNMENT) {
				return CommitIntentKind.COMMIT_APP_STATE_TAIL_ASSIGNMENT_MUTATION;
			}
			return CommitIntentKind.COMMIT_APP_STATE_TAIL_UNSUPPORTED_MUTATION;
		}


		public XL16UCommitAppStateTailFinalizationResult.FinalizedTailDelivery getFinalizedDelivery()
		{
			return finalizedDelivery;
		}


		public String getCommitIntentId()
		{
			return commitIntentId;
		}


		public CommitIntentKind getCommitIntentKind()
		{
			return commitIntentKind;
		}


		public AST getCommitIntentAst()
		{
			return finalizedDelivery.getFinalizedAst();
		}


		public int getCommitIntentTokenType()
		{
			return finalizedDelivery.getFinalizedTokenType();
		}


		public String getCommitIntentText()
		{
			return finalizedDelivery.getFinalizedText();
		}


		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return finalizedDelivery.getOperation();
		}


		public XL16UBackendMigrationSlice getSlice()
		{
			return finalizedDelivery.getSlice();
		}
	}


	private final XL16UCommitAppStateTailFinalizationResult finalizationResult;
	private final List<TailCommitIntent> commitIntents;
	/**
	 * Selected by membership in the finalization result's assignment deliveries, not by each
	 * intent's CommitIntentKind.
	 */
	private final List<TailCommitIntent> assignmentIntents;
	private final List<TailCommitIntent> unsupportedIntents;


	static XL16UCommitAppStateTailCommitIntentResult fromFinalizationResult(
		XL16UCommitAppStateTailFinalizationResult finalizationResult)
	{
		return new XL16UCommitAppStateTailCommitIntentResult(finalizationResult);
	}


	private XL16UCommitAppStateTailCommitIntentResult(
		XL16UCommitAppStateTailFinalizationResult finalizationResult)
	{
		this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
		// commitIntents must exist before the two selections, because both filter it.
		this.commitIntents = createCommitIntents(finalizationResult);
		this.assignmentIntents = selectByFinalizedDeliveries(commitIntents,
				finalizationResult.getAssignmentDeliveries());
		this.unsupportedIntents = selectByFinalizedDeliveries(commitIntents,
				finalizationResult.getUnsupportedDeliveries());
	}


	private static List<TailCommitIntent> createCommitIntents(
		XL16UCommitAppStateTailFinalizationResult finalizationResult)
	{
		ArrayList<TailCommitIntent> intents = new ArrayList<TailCommitIntent>();
		// When finalization is not ready, no intents are made. Every list and count here is then
		// empty or zero, and createdIntentForEveryFinalizedDelivery compares 0 against the
		// finalized delivery count.
		if (finalizationResult.readyForCommitAppStateTailFinalization()) {
			for (XL16UCommitAppStateTailFinalizationResult.FinalizedTailDelivery delivery
				: finalizationResult.getFinalizedDeliveries()) {
				intents.add(TailCommitIntent.fromFinalizedDelivery(delivery));
			}
		}
		return Collections.unmodifiableList(intents);
	}


	/**
	 * Keeps the intents whose delivery appears in sourceDeliveries, matched by equals and
	 * hashCode, in commitIntents order. For example, intents for [d1, d2, d3] with sources [d3,
	 * d1] give the intents for d1 and d3.
	 */
	private static List<TailCommitIntent> selectByFinalizedDeliveries(
		List<TailCommitIntent> intents,
		List<XL16UCommitAppStateTailFinalizationResult.FinalizedTailDelivery> sourceDeliveries)
	{
		Set<XL16UCommitAppStateTailFinalizationResult.FinalizedTailDelivery> selected =
			new HashSet<XL16UCommitAppStateTailFinalizationResult.FinalizedTailDelivery>(sourceDeliveries);
		ArrayList<TailCommitIntent> filtered = new ArrayList<TailCommitIntent>();
		for (TailCommitIntent intent : intents) {
			if (selected.contains(intent.getFinalizedDelivery())) {
				filtered.add(intent);
			}
		}
		return Collections.unmodifiableList(filtered);
	}


	public XL16UCommitAppStateTailFinalizationResult getFinalizationResult()
	{
		return finalizationResult;
	}


	public List<TailCommitIntent> getCommitIntents()
	{
		return commitIntents;
	}


	public List<TailCommitIntent> getAssignmentIntents()
	{
		return assignmentIntents;
	}


	public List<TailCommitIntent> getUnsupportedIntents()
	{
		return unsupportedIntents;
	}


	public TailCommitIntent getFirstCommitIntent()
	{
		return commitIntents.isEmpty() ? null : commitIntents.get(0);
	}


	public int getCommitIntentCount()
	{
		return commitIntents.size();
	}


	/**
	 * Scans all intents on every call and counts those whose operation is the same enum constant
	 * as the one given.
	 */
	public int getCommitIntentCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (TailCommitIntent intent : commitIntents) {
			if (intent.getOperation() == required) {
				count++;
			}
		}
		return count;
	}


	public int getAssignmentIntentCount()
	{
		return assignmentIntents.size();
	}


	public int getUnsupportedIntentCount()
	{
		return unsupportedIntents.size();
	}


	/**
	 * Compares counts only; with finalization ready and 4 finalized deliveries, 4 intents make
	 * this true.
	 */
	public boolean createdIntentForEveryFinalizedDelivery()
	{
		return getCommitIntentCount() == finalizationResult.getFinalizedDeliveryCount();
	}


	public boolean createdIntentForEveryFinalizedDelivery(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCommitIntentCount(operation)
			== finalizationResult.getFinalizedDeliveryCount(operation);
	}


	/**
	 * Needs finalization to be ready and the counts to match. Since no intents are made unless
	 * finalization is ready, the first check also guards the case where both counts are zero.
	 */
	public boolean readyForCommitAppStateTailCommitIntent()
	{
		return finalizationResult.readyForCommitAppStateTailFinalization()
			&& createdIntentForEveryFinalizedDelivery();
	}


	public boolean readyForCommitAppStateTailCommitIntent(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return finalizationResult.readyForCommitAppStateTailFinalization(operation)
			&& createdIntentForEveryFinalizedDelivery(operation);
	}


	/**
	 * Fallback is needed when finalization already asks for it or when this stage is not ready,
	 * which includes every case where finalization is not ready.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return finalizationResult.requiresCompatibilitySourceFallback()
			|| !readyForCommitAppStateTailCommitIntent();
	}
}
