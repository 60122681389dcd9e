/*
 * Wraps an upstream commit-application completion result and, only when that result reports itself
 * ready, turns each of its completed applications into an activated entry in the same order. The
 * constructor builds the full activated list first and then derives five per-operation sublists by
 * matching each entry's wrapped completed application against the upstream's matching sublist.
 * Counts, first-element lookups and has-queries all read these fixed lists. The readiness and
 * fallback checks compare them with the upstream's own counts. Every list is built once and
 * wrapped unmodifiable, so the object does not change after construction.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult
{
	/**
	 * Holds a single constant, and every activated entry is stamped with it in its constructor, so
	 * the mode never varies between entries.
	 */
	public enum ActivationMode
	{
		XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_DELIVERY_ACTIVATION
	}

	/**
	 * Kept so the readiness checks can compare its completed counts with the activated counts held
	 * here.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult commitApplicationCompletionResult;
	/**
	 * All activated entries in upstream completion order; empty when the upstream was not ready.
	 */
	private final List<ActivatedStateMutationCommitApplication> activatedApplications;
	/**
	 * This list and the four below are subsets of activatedApplications, keep its order, and hold
	 * the same entry objects rather than new wrappers.
	 */
	private final List<ActivatedStateMutationCommitApplication> atomApplications;
	private final List<ActivatedStateMutationCommitApplication> returnApplications;
	private final List<ActivatedStateMutationCommitApplication> assignmentApplications;
	private final List<ActivatedStateMutationCommitApplication> incrementApplications;
	private final List<ActivatedStateMutationCommitApplication> variableDefApplications;

	static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult fromCommitApplicationCompletionResult(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult commitApplicationCompletionResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult(
				commitApplicationCompletionResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult commitApplicationCompletionResult)
	{
		// Runs before activateApplications, which calls methods on the argument directly.
		this.commitApplicationCompletionResult = XL16UContracts.requireNotNull(commitApplicationCompletionResult,
				"commitApplicationCompletionResult");
		// Must be assigned before the five selectApplications calls, because they read this field
		// as their source list.
		this.activatedApplications = activateApplications(commitApplicationCompletionResult);
		this.atomApplications = selectApplications(activatedApplications, commitApplicationCompletionResult.getAtomApplications());
		this.returnApplications = selectApplications(activatedApplications, commitApplicationCompletionResult.getReturnApplications());
		this.assignmentApplications = selectApplications(activatedApplications, commitApplicationCompletionResult.getAssignmentApplications());
		this.incrementApplications = selectApplications(activatedApplications, commitApplicationCompletionResult.getIncrementApplications());
		this.variableDefApplications = selectApplications(activatedApplications, commitApplicationCompletionResult.getVariableDefApplications());
	}

	/**
	 * Returns an empty list when the upstream is not ready, which leaves every sublist empty.
	 * Otherwise each completed application is wrapped one-to-one, so three completed applications
	 * give three activated entries at indexes 0 to 2 in the same order.
	 */
	private static List<ActivatedStateMutationCommitApplication> activateApplications(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult commitApplicationCompletionResult)
	{
		ArrayList<ActivatedStateMutationCommitApplication> activated = new ArrayList<ActivatedStateMutationCommitApplication>();
		if (commitApplicationCompletionResult.readyForGuardedLegacyBackendStateMutationCommitApplicationCompletion())
		{
			for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult.CompletedStateMutationCommitApplication application : commitApplicationCompletionResult
					.getCompletedApplications())
			{
				activated.add(ActivatedStateMutationCommitApplication.fromCompletedApplication(application));
			}
		}
		// The backing ArrayList is not kept anywhere else, so the returned view cannot change
		// after this point.
		return Collections.unmodifiableList(activated);
	}

	/**
	 * Keeps each activated entry whose wrapped completed application appears in selectedUpstream.
	 * Membership is tested through a HashSet, so the upstream objects' equals and hashCode decide
	 * it. The result follows the order of applications, not of selectedUpstream, and repeats in
	 * selectedUpstream add nothing. Example: activated [A, B, C] wrapping [a, b, c] with upstream
	 * sublist [c, a, a] gives [A, C].
	 */
	private static List<ActivatedStateMutationCommitApplication> selectApplications(List<ActivatedStateMutationCommitApplication> applications,
			List<?> selectedUpstream)
	{
		// Copying into a set turns each membership test into a hash lookup instead of a scan of
		// the upstream list for every entry.
		Set<Object> selected = new HashSet<Object>();
		for (Object upstream : selectedUpstream)
		{
			selected.add(upstream);
		}
		ArrayList<ActivatedStateMutationCommitApplication> filtered = new ArrayList<ActivatedStateMutationCommitApplication>();
		for (ActivatedStateMutationCommitApplication application : applications)
		{
			if (selected.contains(application.getCompletedApplication()))
			{
				filtered.add(application);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult getCommitApplicationCompletionResult()
	{
		return commitApplicationCompletionResult;
	}

	public List<ActivatedStateMutationCommitApplication> getActivatedApplications()
	{
		return activatedApplications;
	}

	public List<ActivatedStateMutationCommitApplication> getAtomApplications()
	{
		return atomApplications;
	}

	public List<ActivatedStateMutationCommitApplication> getReturnApplications()
	{
		return returnApplications;
	}

	public List<ActivatedStateMutationCommitApplication> getAssignmentApplications()
	{
		return assignmentApplications;
	}

	public List<ActivatedStateMutationCommitApplication> getIncrementApplications()
	{
		return incrementApplications;
	}

	public List<ActivatedStateMutationCommitApplication> getVariableDefApplications()
	{
		return variableDefApplications;
	}

	/**
	 * Returns null rather than throwing when the list is empty; the two methods below behave the
	 * same way.
	 */
	public ActivatedStateMutationCommitApplication getFirstActivatedApplication()
	{
		return activatedApplications.isEmpty() ? null : activatedApplications.get(0);
	}

	public ActivatedStateMutationCommitApplication getFirstAssignmentApplication()
	{
		return assignmentApplications.isEmpty() ? null : assignmentApplications.get(0);
	}

	public ActivatedStateMutationCommitApplication getFirstAtomApplication()
	{
		return atomApplications.isEmpty() ? null : atomApplications.get(0);
	}

	public int getActivatedApplicationCount()
	{
		return activatedApplications.size();
	}

	public int getAtomApplicationCount()
	{
		return atomApplications.size();
	}

	public int getReturnApplicationCount()
	{
		return returnApplications.size();
	}

	public int getAssignmentApplicationCount()
	{
		return assignmentApplications.size();
	}

	public int getIncrementApplicationCount()
	{
		return incrementApplications.size();
	}

	public int getVariableDefApplicationCount()
	{
		return variableDefApplications.size();
	}

	/**
	 * The operation goes through requireNotNull before the switch. Any Operation constant not
	 * named in a case throws AssertionError rather than counting as 0.
	 */
	public int getActivatedApplicationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		switch (XL16UContracts.requireNotNull(operation, "operation"))
		{
		case EMIT_ATOM:
			return getAtomApplicationCount();
		case EMIT_RETURN:
			return getReturnApplicationCount();
		case EMIT_ASSIGNMENT:
			return getAssignmentApplicationCount();
		case EMIT_INCREMENT:
			return getIncrementApplicationCount();
		case EMIT_VARIABLE_DEF:
			return getVariableDefApplicationCount();
		default:
			throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasActivatedApplications(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getActivatedApplicationCount(operation) > 0;
	}

	public boolean hasActivatedApplications()
	{
		return !activatedApplications.isEmpty();
	}

	public boolean hasAtomApplications()
	{
		return !atomApplications.isEmpty();
	}

	public boolean hasReturnApplications()
	{
		return !returnApplications.isEmpty();
	}

	public boolean hasAssignmentApplications()
	{
		return !assignmentApplications.isEmpty();
	}

	public boolean hasIncrementApplications()
	{
		return !incrementApplications.isEmpty();
	}

	public boolean hasVariableDefApplications()
	{
		return !variableDefApplications.isEmpty();
	}

	/**
	 * Compares the activated total with the upstream completed total. When the upstream was not
	 * ready the left side is 0, so this holds only if the upstream also reports 0.
	 */
	public boolean activatedEveryCompletedCommitApplication()
	{
		return getActivatedApplicationCount() == commitApplicationCompletionResult.getCompletedApplicationCount();
	}

	/**
	 * Same comparison per operation, using the matching sublist size here against the upstream's
	 * per-operation count.
	 */
	public boolean activatedEveryCompletedCommitApplication(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getActivatedApplicationCount(operation) == commitApplicationCompletionResult.getCompletedApplicationCount(operation);
	}

	/**
	 * Requires both the upstream readiness and a complete one-to-one activation; a not-ready
	 * upstream fails the first operand regardless of counts.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationDeliveryActivation()
	{
		return commitApplicationCompletionResult.readyForGuardedLegacyBackendStateMutationCommitApplicationCompletion()
				&& activatedEveryCompletedCommitApplication();
	}

	/**
	 * The overall check runs first and short-circuits, so the per-operation counts are only
	 * compared when everything was activated.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationDeliveryActivation(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return readyForGuardedLegacyBackendStateMutationCommitApplicationDeliveryActivation()
				&& activatedEveryCompletedCommitApplication(operation);
	}

	/**
	 * True whenever the upstream already needs fallback or this stage is not ready; a not-ready
	 * upstream alone is enough to make it true.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return commitApplicationCompletionResult.requiresCompatibilitySourceFallback()
				|| !readyForGuardedLegacyBackendStateMutationCommitApplicationDeliveryActivation();
	}

	/**
	 * Wraps one completed application. Its target kind, AST, token, text, child, operation and
	 * slice getters all delegate to that wrapped object.
	 */
	public static final class ActivatedStateMutationCommitApplication
	{
		private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult.CompletedStateMutationCommitApplication completedApplication;
		private final String activationId;
		private final ActivationMode activationMode;

		private static ActivatedStateMutationCommitApplication fromCompletedApplication(
				XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult.CompletedStateMutationCommitApplication completedApplication)
		{
			return new ActivatedStateMutationCommitApplication(completedApplication);
		}

		private ActivatedStateMutationCommitApplication(
				XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult.CompletedStateMutationCommitApplication completedApplication)
		{
			this.completedApplication = XL16UContracts.requireNotNull(completedApplication, "completedApplication");
			this.activationMode = ActivationMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_DELIVERY_ACTIVATION;
			// Appends a fixed suffix to the completion id, so a completion id of c1 gives
			// c1#stateCommitActivated.
			this.activationId = completedApplication.getCompletionId() + "#stateCommitActivated";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult.CompletedStateMutationCommitApplication getCompletedApplication()
		{
			return completedApplication;
		}

		public String getActivationId()
		{
			return activationId;
		}

		public ActivationMode getActivationMode()
		{
			return activationMode;
		}

		public String getTargetBackendNodeKind()
		{
			return completedApplication.getTargetBackendNodeKind();
		}

		public AST getActivatedAst()
		{
			return completedApplication.getCompletedAst();
		}

		public int getActivatedTokenType()
		{
			return completedApplication.getCompletedTokenType();
		}

		public String getActivatedText()
		{
			return completedApplication.getCompletedText();
		}

		public AST getActivatedFirstChild()
		{
			return completedApplication.getCompletedFirstChild();
		}

		public int getActivatedChildCount()
		{
			return completedApplication.getCompletedChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return completedApplication.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return completedApplication.getSlice();
		}

		/**
		 * Returns true for every instance without looking at the stored activation mode.
		 */
		public boolean isGuardedBackendObjectStateMutationCommitApplicationDeliveryActivation()
		{
			return true;
		}
	}
}
