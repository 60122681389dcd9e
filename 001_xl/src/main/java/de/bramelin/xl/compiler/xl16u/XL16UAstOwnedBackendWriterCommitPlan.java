/*
 * Flattens the seven writer results of a writer manifest into one ordered, unmodifiable list of
 * commit steps, then decides whether that list may be executed. The constructor builds the steps
 * first. It then derives the blocker reason from the manifest's readiness and from whether any
 * step was produced. Each step records a kind, a target, its source id and text, and a derived id
 * that encodes its position in the whole plan. Fallback route queries are forwarded unchanged to
 * the manifest.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

final class XL16UAstOwnedBackendWriterCommitPlan
{
	/**
	 * The constants are declared in the same order in which createCommitSteps appends its groups
	 * of steps.
	 */
	enum CommitKind
	{
		DECLARATION_STATE_UPDATE,
		STATEMENT_BYTECODE_EMISSION,
		EXPRESSION_BYTECODE_EMISSION,
		CALLABLE_REGISTRY_UPDATE,
		METADATA_UPDATE,
		RUNTIME_HOOK_BODY_EMISSION,
		SOURCE_EXPRESSION_BODY_EMISSION
	}

	public static XL16UAstOwnedBackendWriterCommitPlan fromWriterManifest(
		XL16UAstOwnedBackendWriterManifest writerManifest)
	{
		return new XL16UAstOwnedBackendWriterCommitPlan(writerManifest);
	}

	private final XL16UAstOwnedBackendWriterManifest writerManifest;
	private final List<CommitStep> commitSteps;
	/**
	 * Null means nothing blocks the plan; otherwise it holds the manifest's first blocker or one
	 * of the fixed messages from determineBlockerReason.
	 */
	private final String blockerReason;

	private XL16UAstOwnedBackendWriterCommitPlan(XL16UAstOwnedBackendWriterManifest writerManifest)
	{
		this.writerManifest = XL16UContracts.requireNotNull(writerManifest, "writerManifest");
		this.commitSteps = Collections.unmodifiableList(createCommitSteps(writerManifest));
		// This must run after commitSteps is assigned, because the empty-plan check reads the step
		// list just built.
		this.blockerReason = determineBlockerReason(writerManifest, commitSteps);
	}

	public XL16UAstOwnedBackendWriterManifest getWriterManifest()
	{
		return writerManifest;
	}

	public List<CommitStep> getCommitSteps()
	{
		return commitSteps;
	}

	public int getCommitStepCount()
	{
		return commitSteps.size();
	}

	public boolean hasCommitSteps()
	{
		return !commitSteps.isEmpty();
	}

	public CommitStep getFirstCommitStep()
	{
		// Returns null for an empty plan instead of throwing.
		return commitSteps.isEmpty() ? null : commitSteps.get(0);
	}

	public boolean readyForCommitExecution()
	{
		// Because determineBlockerReason reports an empty plan as a blocker, a null reason already
		// implies at least one step.
		return blockerReason == null && hasCommitSteps();
	}

	public String getBlockerReason()
	{
		return blockerReason;
	}

	public String getFirstCompatibilityFallbackRouteKindId()
	{
		return writerManifest.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		return writerManifest.getFirstCompatibilityFallbackRouteReason();
	}

	private static List<CommitStep> createCommitSteps(XL16UAstOwnedBackendWriterManifest writerManifest)
	{
		// The manifest's total output count only sizes the backing array; the list still grows if
		// the seven groups hold more entries.
		ArrayList<CommitStep> steps = new ArrayList<CommitStep>(writerManifest.getTotalWriterOutputCount());
		// One counter runs across all seven loops, so indexes number the whole plan rather than
		// each group. For example, two state updates and one statement emission get indexes 0, 1
		// and 2.
		int index = 0;
		for (XL16UAstOwnedBackendDeclarationStateWriterResult.StateUpdate update :
			writerManifest.getDeclarationStateWriterResult().getStateUpdates())
		{
			steps.add(CommitStep.fromDeclarationStateUpdate(update, index++));
		}
		for (XL16UAstOwnedBackendBytecodeWriterResult.BytecodeEmission emission :
			writerManifest.getStatementBytecodeWriterResult().getBytecodeEmissions())
		{
			steps.add(CommitStep.fromBytecodeEmission(CommitKind.STATEMENT_BYTECODE_EMISSION, emission, index++));
		}
		for (XL16UAstOwnedBackendBytecodeWriterResult.BytecodeEmission emission :
			writerManifest.getExpressionBytecodeWriterResult().getBytecodeEmissions())
		{
			steps.add(CommitStep.fromBytecodeEmission(CommitKind.EXPRESSION_BYTECODE_EMISSION, emission, index++));
		}
		for (XL16UAstOwnedBackendModelWriterResult.ModelUpdate update :
			writerManifest.getCallableRegistryWriterResult().getModelUpdates())
		{
			steps.add(CommitStep.fromModelUpdate(CommitKind.CALLABLE_REGISTRY_UPDATE, update, index++));
		}
		for (XL16UAstOwnedBackendModelWriterResult.ModelUpdate update :
			writerManifest.getMetadataWriterResult().getModelUpdates())
		{
			steps.add(CommitStep.fromModelUpdate(CommitKind.METADATA_UPDATE, update, index++));
		}
		for (XL16UAstOwnedBackendExecutableBodyWriterResult.BodyEmission emission :
			writerManifest.getRuntimeHookWriterResult().getBodyEmissions())
		{
			steps.add(CommitStep.fromBodyEmission(CommitKind.RUNTIME_HOOK_BODY_EMISSION, emission, index++));
		}
		for (XL16UAstOwnedBackendExecutableBodyWriterResult.BodyEmission emission :
			writerManifest.getSourceExpressionBodyWriterResult().getBodyEmissions())
		{
			steps.add(CommitStep.fromBodyEmission(CommitKind.SOURCE_EXPRESSION_BODY_EMISSION, emission, index++));
		}
		return steps;
	}

	private static String determineBlockerReason(
		XL16UAstOwnedBackendWriterManifest writerManifest,
		List<CommitStep> commitSteps)
	{
		// An unready manifest takes precedence over the empty-plan check; the generic message is
		// used only when the manifest offers no reason.
		if (!writerManifest.readyForWriterCommit())
		{
			String blocker = writerManifest.getFirstBlockerReason();
			return blocker != null ? blocker : "AST-owned backend writer manifest is not ready";
		}
		// A ready manifest that yields no steps is still blocked, so readyForCommitExecution never
		// passes on an empty plan.
		return commitSteps.isEmpty()
			? "AST-owned backend writer commit plan has no steps"
			: null;
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendWriterCommitPlan))
		{
			return false;
		}
		XL16UAstOwnedBackendWriterCommitPlan other = (XL16UAstOwnedBackendWriterCommitPlan) object;
		return Objects.equals(writerManifest, other.writerManifest)
			&& commitSteps.equals(other.commitSteps)
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(writerManifest, commitSteps, blockerReason);
	}

	/**
	 * An immutable unit of work taken from one writer output; only the factory methods below
	 * create instances.
	 */
	public static final class CommitStep
	{
		private static CommitStep fromDeclarationStateUpdate(
			XL16UAstOwnedBackendDeclarationStateWriterResult.StateUpdate update,
			int index)
		{
			// Declaration state updates always use the declaration state writer target. The other
			// factories take their target from the source entry.
			return new CommitStep(
				CommitKind.DECLARATION_STATE_UPDATE,
				XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.DECLARATION_STATE_WRITER,
				update.getStateUpdateId(),
				update.getText(),
				index);
		}

		private static CommitStep fromBytecodeEmission(
			CommitKind commitKind,
			XL16UAstOwnedBackendBytecodeWriterResult.BytecodeEmission emission,
			int index)
		{
			return new CommitStep(
				commitKind,
				emission.getTarget(),
				emission.getBytecodeEmissionId(),
				emission.getText(),
				index);
		}

		private static CommitStep fromModelUpdate(
			CommitKind commitKind,
			XL16UAstOwnedBackendModelWriterResult.ModelUpdate update,
			int index)
		{
			return new CommitStep(
				commitKind,
				update.getTarget(),
				update.getModelUpdateId(),
				update.getText(),
				index);
		}

		private static CommitStep fromBodyEmission(
			CommitKind commitKind,
			XL16UAstOwnedBackendExecutableBodyWriterResult.BodyEmission emission,
			int index)
		{
			return new CommitStep(
				commitKind,
				emission.getTarget(),
				emission.getBodyEmissionId(),
				emission.getText(),
				index);
		}

		private final CommitKind commitKind;
		private final XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target;
		private final String sourceId;
		private final String sourceText;
		private final String commitStepId;

		private CommitStep(
			CommitKind commitKind,
			XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target,
			String sourceId,
			String sourceText,
			int index)
		{
			this.commitKind = XL16UContracts.requireNotNull(commitKind, "commitKind");
			this.target = XL16UContracts.requireNotNull(target, "target");
			this.sourceId = XL16UContracts.requireNotNull(sourceId, "sourceId");
			// Unlike the other values, sourceText is not null-checked; equals and hashCode handle
			// a null through Objects.
			this.sourceText = sourceText;
			// For example, source id "s1" at index 3 with kind METADATA_UPDATE gives
			// "s1#writer-commit-step#3#metadata_update". Locale.ROOT keeps the lowercasing
			// independent of the default locale.
			this.commitStepId = sourceId + "#writer-commit-step#" + index + "#" + commitKind.name().toLowerCase(Locale.ROOT);
		}

		public CommitKind getCommitKind()
		{
			return commitKind;
		}

		public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget()
		{
			return target;
		}

		public String getSourceId()
		{
			return sourceId;
		}

		public String getSourceText()
		{
			return sourceText;
		}

		public String getCommitStepId()
		{
			return commitStepId;
		}

		@Override
		public boolean equals(Object object)
		{
			if (this == object)
			{
				return true;
			}
			if (!(object instanceof CommitStep))
			{
				return false;
			}
			CommitStep other = (CommitStep) object;
			// Enum values are singletons, so identity comparison is enough for kind and target.
			return commitKind == other.commitKind
				&& target == other.target
				&& Objects.equals(sourceId, other.sourceId)
				&& Objects.equals(sourceText, other.sourceText)
				&& Objects.equals(commitStepId, other.commitStepId);
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(commitKind, target, sourceId, sourceText, commitStepId);
		}
	}
}
