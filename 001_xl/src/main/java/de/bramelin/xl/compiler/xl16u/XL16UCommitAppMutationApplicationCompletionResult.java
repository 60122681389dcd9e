/*
 * Turns a finalization result into a list of completed applications, one per finalized output, but
 * only when the finalization result reports it is ready; otherwise every list stays empty. Each
 * completed application is then sorted into per-kind lists (atom, return, assignment, increment,
 * variable def) by matching its finalized output against the finalization result's per-kind output
 * lists. Readiness compares completed counts with finalized output counts, and fallback is
 * reported whenever the finalization result needs it or completion is not ready. Instances come
 * only from fromFinalizationResult, and every list it holds is unmodifiable.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Completed guarded application outputs.
 *
 * <p>This stage still does not mutate source ASTs globally. It records which finalized applications
 * are now considered complete.</p>
 */
final class XL16UCommitAppMutationApplicationCompletionResult
{
	/**
	 * Has a single constant, which every completed application is stamped with.
	 */
	public enum CompletionMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_COMPLETION
	}

	private final XL16UCommitAppMutationApplicationFinalizationResult finalizationResult;
	/**
	 * Holds one entry per finalized output, in the finalization result's order, or nothing when
	 * finalization was not ready.
	 */
	private final List<CompletedCommitAppMutationApplication> completedApplications;
	private final List<CompletedCommitAppMutationApplication> atomApplications;
	private final List<CompletedCommitAppMutationApplication> returnApplications;
	private final List<CompletedCommitAppMutationApplication> assignmentApplications;
	private final List<CompletedCommitAppMutationApplication> incrementApplications;
	private final List<CompletedCommitAppMutationApplication> variableDefApplications;

	private XL16UCommitAppMutationApplicationCompletionResult(XL16UCommitAppMutationApplicationFinalizationResult finalizationResult)
	{
		this.finalizationResult = XL16UContracts.requireNotNull(
				finalizationResult,
				"finalizationResult");
		// Must be built before the per-kind lists, because each of them is filtered out of this
		// list rather than from the finalization result.
		this.completedApplications = createCompletedApplications(finalizationResult);
		// Each per-kind list keeps the order of completedApplications, not the order of the
		// finalization result's per-kind outputs.
		this.atomApplications = selectApplications(
				this.completedApplications,
				finalizationResult.getAtomOutputs());
		this.returnApplications = selectApplications(
				this.completedApplications,
				finalizationResult.getReturnOutputs());
		this.assignmentApplications = selectApplications(
				this.completedApplications,
				finalizationResult.getAssignmentOutputs());
		this.incrementApplications = selectApplications(
				this.completedApplications,
				finalizationResult.getIncrementOutputs());
		this.variableDefApplications = selectApplications(
				this.completedApplications,
				finalizationResult.getVariableDefOutputs());
	}

	static XL16UCommitAppMutationApplicationCompletionResult fromFinalizationResult(
			XL16UCommitAppMutationApplicationFinalizationResult finalizationResult)
	{
		return new XL16UCommitAppMutationApplicationCompletionResult(finalizationResult);
	}

	private static List<CompletedCommitAppMutationApplication> createCompletedApplications(
			XL16UCommitAppMutationApplicationFinalizationResult finalizationResult)
	{
		ArrayList<CompletedCommitAppMutationApplication> completed =
				new ArrayList<>();
		// Acts as the gate: if finalization is not ready, the list stays empty, so every count is
		// 0 and every per-kind list is empty too.
		if (finalizationResult.readyForCommitAppMutationApplicationFinalization())
		{
			for (XL16UCommitAppMutationApplicationFinalizationResult.FinalizedCommitAppMutationApplicationOutput output
					: finalizationResult.getFinalizedOutputs())
			{
				completed.add(CompletedCommitAppMutationApplication.fromFinalizedOutput(output));
			}
		}
		return Collections.unmodifiableList(completed);
	}

	/**
	 * Filters applications down to those whose finalized output appears in selected, keeping their
	 * original order. The HashSet makes each lookup constant time and relies on the output type's
	 * equals and hashCode. For example, applications [A(o1), B(o2), C(o3)] with selected [o3, o1]
	 * gives [A, C]. Duplicates in selected have no effect, since each application is checked only
	 * once.
	 */
	private static List<CompletedCommitAppMutationApplication> selectApplications(
			List<CompletedCommitAppMutationApplication> applications,
			List<XL16UCommitAppMutationApplicationFinalizationResult.FinalizedCommitAppMutationApplicationOutput> selected)
	{
		Set<XL16UCommitAppMutationApplicationFinalizationResult.FinalizedCommitAppMutationApplicationOutput> selectedOutputs =
				new HashSet<>(selected);
		ArrayList<CompletedCommitAppMutationApplication> filtered =
				new ArrayList<>();
		for (CompletedCommitAppMutationApplication application : applications)
		{
			if (selectedOutputs.contains(application.getFinalizedOutput()))
			{
				filtered.add(application);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppMutationApplicationFinalizationResult getFinalizationResult()
	{
		return finalizationResult;
	}

	public List<CompletedCommitAppMutationApplication> getCompletedApplications()
	{
		return completedApplications;
	}

	public List<CompletedCommitAppMutationApplication> getAtomApplications()
	{
		return atomApplications;
	}

	public List<CompletedCommitAppMutationApplication> getReturnApplications()
	{
		return returnApplications;
	}

	public List<CompletedCommitAppMutationApplication> getAssignmentApplications()
	{
		return assignmentApplications;
	}

	public List<CompletedCommitAppMutationApplication> getIncrementApplications()
	{
		return incrementApplications;
	}

	public List<CompletedCommitAppMutationApplication> getVariableDefApplications()
	{
		return variableDefApplications;
	}

	/**
	 * Returns null rather than throwing when nothing was completed.
	 */
	public CompletedCommitAppMutationApplication getFirstCompletedApplication()
	{
		return completedApplications.isEmpty() ? null : completedApplications.get(0);
	}

	public int getCompletedApplicationCount()
	{
		return completedApplications.size();
	}

	public int getAtomApplicationCount()
	{
		return atomApplications.size();
	}

	public int getAssignmentApplicationCount()
	{
		return assignmentApplications.size();
	}

	/**
	 * Counts by scanning every completed application and comparing its operation by identity. It
	 * does not use the per-kind lists.
	 */
	public int getCompletedApplicationCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		int count = 0;
		for (CompletedCommitAppMutationApplication application : completedApplications)
		{
			if (application.getOperation() == operation)
			{
				count++;
			}
		}
		return count;
	}

	public boolean completedEveryFinalizedApplicationOutput()
	{
		// If finalization was not ready but holds 3 finalized outputs, this compares 0 with 3 and
		// returns false. With 0 outputs it returns true even though nothing was completed.
		return getCompletedApplicationCount() == finalizationResult.getFinalizedOutputCount();
	}

	public boolean completedEveryFinalizedApplicationOutput(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCompletedApplicationCount(operation) ==
				finalizationResult.getFinalizedOutputCount(operation);
	}

	public boolean hasCompletedApplications()
	{
		return getCompletedApplicationCount() > 0;
	}

	public boolean hasCompletedApplications(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCompletedApplicationCount(operation) > 0;
	}

	public boolean hasAtomApplications()
	{
		return getAtomApplicationCount() > 0;
	}

	public boolean hasAssignmentApplications()
	{
		return getAssignmentApplicationCount() > 0;
	}

	public boolean readyForCommitAppMutationApplicationCompletion()
	{
		// Both conditions are needed, because the count check alone is true for an empty, unready
		// finalization with no outputs.
		return finalizationResult.readyForCommitAppMutationApplicationFinalization() &&
				completedEveryFinalizedApplicationOutput();
	}

	public boolean readyForCommitAppMutationApplicationCompletion(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return finalizationResult.readyForCommitAppMutationApplicationFinalization(operation) &&
				completedEveryFinalizedApplicationOutput(operation);
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// Fallback is required by the earlier stage's own verdict or by this stage not being
		// ready. Either one is enough.
		return finalizationResult.requiresCompatibilitySourceFallback() ||
				!readyForCommitAppMutationApplicationCompletion();
	}

	/**
	 * Wraps one finalized output and exposes its AST, token and slice data under completion-named
	 * getters, adding only an id and a fixed mode.
	 */
	public static final class CompletedCommitAppMutationApplication
	{
		private final XL16UCommitAppMutationApplicationFinalizationResult.FinalizedCommitAppMutationApplicationOutput finalizedOutput;
		private final String completionId;
		private final CompletionMode completionMode;

		private CompletedCommitAppMutationApplication(
				XL16UCommitAppMutationApplicationFinalizationResult.FinalizedCommitAppMutationApplicationOutput finalizedOutput)
		{
			this.finalizedOutput = XL16UContracts.requireNotNull(
					finalizedOutput,
					"finalizedOutput");
			this.completionMode = CompletionMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_COMPLETION;
			// Appends a fixed suffix to the finalization id, so "f1" becomes
			// "f1#commitAppApplicationComplete". The next stage builds its own id on top of this
			// one.
			this.completionId = finalizedOutput.getFinalizationId() +
					"#commitAppApplicationComplete";
		}

		private static CompletedCommitAppMutationApplication fromFinalizedOutput(
				XL16UCommitAppMutationApplicationFinalizationResult.FinalizedCommitAppMutationApplicationOutput finalizedOutput)
		{
			return new CompletedCommitAppMutationApplication(finalizedOutput);
		}

		public XL16UCommitAppMutationApplicationFinalizationResult.FinalizedCommitAppMutationApplicationOutput getFinalizedOutput()
		{
			return finalizedOutput;
		}

		public String getCompletionId()
		{
			return completionId;
		}

		public CompletionMode getCompletionMode()
		{
			return completionMode;
		}

		/**
		 * Each of these getters delegates straight to the wrapped finalized output, so the values
		 * are whatever that output reports at call time.
		 */
		public String getTargetBackendNodeKind()
		{
			return finalizedOutput.getTargetBackendNodeKind();
		}

		public AST getCompletedAst()
		{
			return finalizedOutput.getFinalizedAst();
		}

		public int getCompletedTokenType()
		{
			return finalizedOutput.getFinalizedTokenType();
		}

		public String getCompletedText()
		{
			return finalizedOutput.getFinalizedText();
		}

		public AST getCompletedFirstChild()
		{
			return finalizedOutput.getFinalizedFirstChild();
		}

		public int getCompletedChildCount()
		{
			return finalizedOutput.getFinalizedChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return finalizedOutput.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return finalizedOutput.getSlice();
		}

		/**
		 * Always true for this type.
		 */
		public boolean isGuardedCommitAppMutationApplicationCompletion()
		{
			return true;
		}
	}
}
