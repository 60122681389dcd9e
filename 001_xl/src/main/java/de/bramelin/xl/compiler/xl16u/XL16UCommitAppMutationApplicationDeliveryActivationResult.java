/*
 * Wraps a completion result and turns each completed application into an activated application,
 * but only when the completion result reports it is ready; otherwise every list stays empty.
 * Activated applications are sorted into per-kind lists by matching their underlying completed
 * application against the completion result's per-kind lists, which themselves come from the
 * finalization stage. Per-operation counts are read from these per-kind lists through a switch,
 * and readiness compares activated counts with completed counts. Fallback is reported whenever the
 * completion stage needs it or activation is not ready. Instances come only from
 * fromCompletionResult, and all lists are unmodifiable.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activated guarded application deliveries.
 *
 * <p>This stage still does not rewrite compatibility source AST globally. It records which completed
 * applications are now eligible for delivery activation per operation.</p>
 */
final class XL16UCommitAppMutationApplicationDeliveryActivationResult
{
	/**
	 * Has a single constant, which every activated application is stamped with.
	 */
	public enum ActivationMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_DELIVERY_ACTIVATION
	}

	private final XL16UCommitAppMutationApplicationCompletionResult completionResult;
	/**
	 * Holds one entry per completed application, in completion order, or nothing when completion
	 * was not ready.
	 */
	private final List<ActivatedCommitAppMutationApplication> activatedApplications;
	private final List<ActivatedCommitAppMutationApplication> atomApplications;
	private final List<ActivatedCommitAppMutationApplication> returnApplications;
	private final List<ActivatedCommitAppMutationApplication> assignmentApplications;
	private final List<ActivatedCommitAppMutationApplication> incrementApplications;
	private final List<ActivatedCommitAppMutationApplication> variableDefApplications;

	private XL16UCommitAppMutationApplicationDeliveryActivationResult(
			XL16UCommitAppMutationApplicationCompletionResult completionResult)
	{
		this.completionResult = XL16UContracts.requireNotNull(completionResult, "completionResult");
		// Must be built first, because every per-kind list below is filtered out of it.
		this.activatedApplications = activateApplications(completionResult);
		// Matching is done on the completed application objects the completion result holds, so an
		// activated application lands in a kind list exactly when its wrapped completed
		// application is in the matching completion list.
		this.atomApplications = selectByCompletedApplications(
				this.activatedApplications,
				completionResult.getAtomApplications());
		this.returnApplications = selectByCompletedApplications(
				this.activatedApplications,
				completionResult.getReturnApplications());
		this.assignmentApplications = selectByCompletedApplications(
				this.activatedApplications,
				completionResult.getAssignmentApplications());
		this.incrementApplications = selectByCompletedApplications(
				this.activatedApplications,
				completionResult.getIncrementApplications());
		this.variableDefApplications = selectByCompletedApplications(
				this.activatedApplications,
				completionResult.getVariableDefApplications());
	}

	static XL16UCommitAppMutationApplicationDeliveryActivationResult fromCompletionResult(
			XL16UCommitAppMutationApplicationCompletionResult completionResult)
	{
		return new XL16UCommitAppMutationApplicationDeliveryActivationResult(completionResult);
	}

	private static List<ActivatedCommitAppMutationApplication> activateApplications(
			XL16UCommitAppMutationApplicationCompletionResult completionResult)
	{
		ArrayList<ActivatedCommitAppMutationApplication> activated =
				new ArrayList<>();
		// Acts as the gate: if completion is not ready, nothing is activated and all per-kind
		// lists and counts are empty or 0.
		if (completionResult.readyForCommitAppMutationApplicationCompletion())
		{
			for (XL16UCommitAppMutationApplicationCompletionResult.CompletedCommitAppMutationApplication application
					: completionResult.getCompletedApplications())
			{
				activated.add(ActivatedCommitAppMutationApplication.fromCompletedApplication(application));
			}
		}
		return Collections.unmodifiableList(activated);
	}

	/**
	 * Keeps those activated applications whose completed application is in completedApplications,
	 * preserving activation order. The HashSet uses the completed type's equals and hashCode. For
	 * example, activated [X(c1), Y(c2)] with completedApplications [c2] gives [Y].
	 */
	private static List<ActivatedCommitAppMutationApplication> selectByCompletedApplications(
			List<ActivatedCommitAppMutationApplication> applications,
			List<XL16UCommitAppMutationApplicationCompletionResult.CompletedCommitAppMutationApplication> completedApplications)
	{
		Set<XL16UCommitAppMutationApplicationCompletionResult.CompletedCommitAppMutationApplication> selectedApplications =
				new HashSet<>(completedApplications);
		ArrayList<ActivatedCommitAppMutationApplication> selected =
				new ArrayList<>();
		for (ActivatedCommitAppMutationApplication application : applications)
		{
			if (selectedApplications.contains(application.getCompletedApplication()))
			{
				selected.add(application);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16UCommitAppMutationApplicationCompletionResult getCompletionResult()
	{
		return completionResult;
	}

	public List<ActivatedCommitAppMutationApplication> getActivatedApplications()
	{
		return activatedApplications;
	}

	public List<ActivatedCommitAppMutationApplication> getAtomApplications()
	{
		return atomApplications;
	}

	public List<ActivatedCommitAppMutationApplication> getReturnApplications()
	{
		return returnApplications;
	}

	public List<ActivatedCommitAppMutationApplication> getAssignmentApplications()
	{
		return assignmentApplications;
	}

	public List<ActivatedCommitAppMutationApplication> getIncrementApplications()
	{
		return incrementApplications;
	}

	public List<ActivatedCommitAppMutationApplication> getVariableDefApplications()
	{
		return variableDefApplications;
	}

	/**
	 * The three getFirst methods return null instead of throwing when their list is empty.
	 */
	public ActivatedCommitAppMutationApplication getFirstActivatedApplication()
	{
		return activatedApplications.isEmpty() ? null : activatedApplications.get(0);
	}

	public ActivatedCommitAppMutationApplication getFirstAssignmentApplication()
	{
		return assignmentApplications.isEmpty() ? null : assignmentApplications.get(0);
	}

	public ActivatedCommitAppMutationApplication getFirstAtomApplication()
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
	 * Unlike the completion stage, which scans operations, this reads the per-kind list sizes. The
	 * operation passes through XL16UContracts.requireNotNull before the switch, and any constant
	 * without a case raises an AssertionError.
	 */
	public int getActivatedApplicationCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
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
				// Adding an Operation constant without adding a case here makes every
				// per-operation method in this class throw.
				throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasActivatedApplications(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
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

	public boolean activatedEveryCompletedApplication()
	{
		// If completion was not ready and holds no applications, this compares 0 with 0 and is
		// true. The overall readiness check therefore also tests the completion stage itself.
		return getActivatedApplicationCount() == completionResult.getCompletedApplicationCount();
	}

	public boolean activatedEveryCompletedApplication(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// The left side comes from the per-kind list for operation, while the right side comes
		// from the completion stage's scan of each application's operation.
		return getActivatedApplicationCount(operation) ==
				completionResult.getCompletedApplicationCount(operation);
	}

	public boolean readyForCommitAppMutationApplicationDeliveryActivation()
	{
		// Readiness chains back through the completion stage to the finalization stage, so a gap
		// at any earlier stage makes this false.
		return completionResult.readyForCommitAppMutationApplicationCompletion() &&
				activatedEveryCompletedApplication();
	}

	public boolean readyForCommitAppMutationApplicationDeliveryActivation(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return completionResult.readyForCommitAppMutationApplicationCompletion(operation) &&
				activatedEveryCompletedApplication(operation);
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// Fallback from any earlier stage carries forward, and this stage adds its own not-ready
		// case.
		return completionResult.requiresCompatibilitySourceFallback() ||
				!readyForCommitAppMutationApplicationDeliveryActivation();
	}

	/**
	 * Wraps one completed application and exposes its AST, token and slice data under
	 * activation-named getters, adding only an id and a fixed mode.
	 */
	public static final class ActivatedCommitAppMutationApplication
	{
		private final XL16UCommitAppMutationApplicationCompletionResult.CompletedCommitAppMutationApplication completedApplication;
		private final String activationId;
		private final ActivationMode activationMode;

		private ActivatedCommitAppMutationApplication(
				XL16UCommitAppMutationApplicationCompletionResult.CompletedCommitAppMutationApplication completedApplication)
		{
			this.completedApplication = XL16UContracts.requireNotNull(
					completedApplication,
					"completedApplication");
			this.activationMode = ActivationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_DELIVERY_ACTIVATION;
			// Builds on the completion id, so "f1#commitAppApplicationComplete" becomes
			// "f1#commitAppApplicationComplete#commitAppApplicationActivated". The id records each
			// stage the application passed through.
			this.activationId = completedApplication.getCompletionId() +
					"#commitAppApplicationActivated";
		}

		private static ActivatedCommitAppMutationApplication fromCompletedApplication(
				XL16UCommitAppMutationApplicationCompletionResult.CompletedCommitAppMutationApplication completedApplication)
		{
			return new ActivatedCommitAppMutationApplication(completedApplication);
		}

		public XL16UCommitAppMutationApplicationCompletionResult.CompletedCommitAppMutationApplication getCompletedApplication()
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

		/**
		 * These getters delegate to the completed application, which in turn delegates to its
		 * finalized output.
		 */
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
		 * Always true for this type.
		 */
		public boolean isGuardedCommitAppMutationApplicationDeliveryActivation()
		{
			return true;
		}
	}
}
