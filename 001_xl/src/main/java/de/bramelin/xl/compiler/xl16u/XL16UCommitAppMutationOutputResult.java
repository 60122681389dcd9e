/*
 * Turns the applied mutations of one commit-app mutation-stage result into output records and
 * exposes them as a full list and as per-operation lists. The full list is created first, one
 * output per applied mutation, and only when the stage result reports itself ready. The atom,
 * return, assignment, increment and variable-def lists are then filtered out of it by matching
 * each output's applied mutation against the stage result's per-operation mutation lists. All
 * lists are unmodifiable and fixed at construction. Readiness combines the stage's readiness with
 * a check that each applied mutation produced an output, and the fallback query inherits the
 * stage's fallback demand.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * XL16U guarded commit-app mutation-output result over the stage
 * products.
 *
 * It consumes one {@link XL16UCommitAppMutationStageResult} and freezes
 * one commit-app-local output view over the applied commit mutations
 * while still preserving the compatibility-source fallback.
 */
final class XL16UCommitAppMutationOutputResult
{
	/**
	 * Single constant, assigned to every output in its constructor.
	 */
	public enum OutputMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_OUTPUT
	}

	private final XL16UCommitAppMutationStageResult stageResult;
	/**
	 * One entry per applied mutation in the stage's order, or empty when the stage was not ready
	 * at construction.
	 */
	private final List<CommitAppMutationOutput> outputs;
	private final List<CommitAppMutationOutput> atomOutputs;
	private final List<CommitAppMutationOutput> returnOutputs;
	private final List<CommitAppMutationOutput> assignmentOutputs;
	private final List<CommitAppMutationOutput> incrementOutputs;
	private final List<CommitAppMutationOutput> variableDefOutputs;

	static XL16UCommitAppMutationOutputResult fromStageResult(
		XL16UCommitAppMutationStageResult stageResult
	)
	{
		return new XL16UCommitAppMutationOutputResult(stageResult);
	}

	private XL16UCommitAppMutationOutputResult(
		XL16UCommitAppMutationStageResult stageResult
	)
	{
		this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
		// Built before the per-operation lists, which are filtered from it and share its objects.
		this.outputs = createOutputs(stageResult);
		this.atomOutputs = selectOutputs(outputs, stageResult.getAtomMutations());
		this.returnOutputs = selectOutputs(outputs, stageResult.getReturnMutations());
		this.assignmentOutputs = selectOutputs(outputs, stageResult.getAssignmentMutations());
		this.incrementOutputs = selectOutputs(outputs, stageResult.getIncrementMutations());
		this.variableDefOutputs = selectOutputs(outputs, stageResult.getVariableDefMutations());
	}

	private static List<CommitAppMutationOutput> createOutputs(
		XL16UCommitAppMutationStageResult stageResult
	)
	{
		ArrayList<CommitAppMutationOutput> outputs = new ArrayList<CommitAppMutationOutput>();
		// If the stage is not ready nothing is wrapped, so producedOutputForEveryAppliedMutation
		// can then hold only when the stage reports zero applied mutations.
		if (stageResult.readyForCommitAppMutationStage())
		{
			for (XL16UCommitAppMutationStageResult.AppliedCommitAppMutation appliedMutation :
				stageResult.getAppliedMutations())
			{
				outputs.add(CommitAppMutationOutput.fromAppliedMutation(appliedMutation));
			}
		}
		return Collections.unmodifiableList(outputs);
	}

	/**
	 * Returns the outputs whose applied mutation appears in selectedUpstream, in the order of
	 * outputs. Duplicates in selectedUpstream have no effect, and matching uses the mutations'
	 * equals and hashCode. The output for m2 drawn from [m1, m2, m3] lands in a per-operation list
	 * only if that operation's stage list contains m2.
	 */
	private static List<CommitAppMutationOutput> selectOutputs(
		List<CommitAppMutationOutput> outputs,
		List<?> selectedUpstream
	)
	{
		Set<Object> selected = new HashSet<Object>();
		for (Object upstream : selectedUpstream)
		{
			selected.add(upstream);
		}
		ArrayList<CommitAppMutationOutput> filtered = new ArrayList<CommitAppMutationOutput>();
		for (CommitAppMutationOutput output : outputs)
		{
			if (selected.contains(output.getAppliedMutation()))
			{
				filtered.add(output);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppMutationStageResult getStageResult()
	{
		return stageResult;
	}

	public List<CommitAppMutationOutput> getOutputs()
	{
		return outputs;
	}

	public List<CommitAppMutationOutput> getAtomOutputs()
	{
		return atomOutputs;
	}

	public List<CommitAppMutationOutput> getReturnOutputs()
	{
		return returnOutputs;
	}

	public List<CommitAppMutationOutput> getAssignmentOutputs()
	{
		return assignmentOutputs;
	}

	public List<CommitAppMutationOutput> getIncrementOutputs()
	{
		return incrementOutputs;
	}

	public List<CommitAppMutationOutput> getVariableDefOutputs()
	{
		return variableDefOutputs;
	}

	/**
	 * Null rather than an exception on an empty list, as in the two first-accessors below.
	 */
	public CommitAppMutationOutput getFirstOutput()
	{
		return outputs.isEmpty() ? null : outputs.get(0);
	}

	public CommitAppMutationOutput getFirstAssignmentOutput()
	{
		return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
	}

	public CommitAppMutationOutput getFirstAtomOutput()
	{
		return atomOutputs.isEmpty() ? null : atomOutputs.get(0);
	}

	public int getOutputCount()
	{
		return outputs.size();
	}

	public int getAtomOutputCount()
	{
		return atomOutputs.size();
	}

	public int getReturnOutputCount()
	{
		return returnOutputs.size();
	}

	public int getAssignmentOutputCount()
	{
		return assignmentOutputs.size();
	}

	public int getIncrementOutputCount()
	{
		return incrementOutputs.size();
	}

	public int getVariableDefOutputCount()
	{
		return variableDefOutputs.size();
	}

	/**
	 * Routes each handled operation to its per-operation count. A null operation is rejected and
	 * an unlisted constant throws AssertionError, which the operation-taking forms of hasOutputs,
	 * producedOutputForEveryAppliedMutation and readyForCommitAppMutationOutput all inherit.
	 */
	public int getOutputCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		switch (XL16UContracts.requireNotNull(operation, "operation"))
		{
			case EMIT_ASSIGNMENT:
				return getAssignmentOutputCount();
			case EMIT_RETURN:
				return getReturnOutputCount();
			case EMIT_INCREMENT:
				return getIncrementOutputCount();
			case EMIT_VARIABLE_DEF:
				return getVariableDefOutputCount();
			case EMIT_ATOM:
				return getAtomOutputCount();
			default:
				throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasOutputs(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		return getOutputCount(operation) > 0;
	}

	public boolean hasOutputs()
	{
		return !outputs.isEmpty();
	}

	public boolean hasAtomOutputs()
	{
		return !atomOutputs.isEmpty();
	}

	public boolean hasReturnOutputs()
	{
		return !returnOutputs.isEmpty();
	}

	public boolean hasAssignmentOutputs()
	{
		return !assignmentOutputs.isEmpty();
	}

	public boolean hasIncrementOutputs()
	{
		return !incrementOutputs.isEmpty();
	}

	public boolean hasVariableDefOutputs()
	{
		return !variableDefOutputs.isEmpty();
	}

	/**
	 * A pure size check. Four applied mutations and four outputs give true, while an unready stage
	 * with four applied mutations yields no outputs and false.
	 */
	public boolean producedOutputForEveryAppliedMutation()
	{
		return getOutputCount() == stageResult.getAppliedMutationCount();
	}

	public boolean producedOutputForEveryAppliedMutation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		return getOutputCount(operation) == stageResult.getAppliedMutationCount(operation);
	}

	public boolean readyForCommitAppMutationOutput()
	{
		return stageResult.readyForCommitAppMutationStage() &&
			producedOutputForEveryAppliedMutation();
	}

	public boolean readyForCommitAppMutationOutput(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		return stageResult.readyForCommitAppMutationStage(operation) &&
			producedOutputForEveryAppliedMutation(operation);
	}

	/**
	 * Once the stage asks for the fallback this result does too, and it adds its own demand
	 * whenever it is not ready.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return stageResult.requiresCompatibilitySourceFallback() || !readyForCommitAppMutationOutput();
	}

	/**
	 * Pairs one applied mutation with its own output id and mode, and forwards the AST, token
	 * type, text, first child, child count, operation and slice to that mutation unchanged.
	 */
	public static final class CommitAppMutationOutput
	{
		private final XL16UCommitAppMutationStageResult.AppliedCommitAppMutation appliedMutation;
		private final String outputId;
		private final OutputMode outputMode;

		private static CommitAppMutationOutput fromAppliedMutation(
			XL16UCommitAppMutationStageResult.AppliedCommitAppMutation appliedMutation
		)
		{
			return new CommitAppMutationOutput(appliedMutation);
		}

		private CommitAppMutationOutput(
			XL16UCommitAppMutationStageResult.AppliedCommitAppMutation appliedMutation
		)
		{
			this.appliedMutation = XL16UContracts.requireNotNull(appliedMutation, "appliedMutation");
			this.outputMode = OutputMode.XL16U_GUARDED_COMMIT_APP_MUTATION_OUTPUT;
			// The id is the application id with a fixed suffix, so application id a1 becomes
			// a1#commitAppOutput; the finalization step appends its own suffix on top of this.
			this.outputId = appliedMutation.getApplicationId() + "#commitAppOutput";
		}

		public XL16UCommitAppMutationStageResult.AppliedCommitAppMutation getAppliedMutation()
		{
			return appliedMutation;
		}

		public String getOutputId()
		{
			return outputId;
		}

		public OutputMode getOutputMode()
		{
			return outputMode;
		}

		public String getTargetBackendNodeKind()
		{
			return appliedMutation.getTargetBackendNodeKind();
		}

		public AST getOutputAst()
		{
			return appliedMutation.getApplicationAst();
		}

		public int getOutputTokenType()
		{
			return appliedMutation.getApplicationTokenType();
		}

		public String getOutputText()
		{
			return appliedMutation.getApplicationText();
		}

		public AST getOutputFirstChild()
		{
			return appliedMutation.getApplicationFirstChild();
		}

		public int getOutputChildCount()
		{
			return appliedMutation.getApplicationChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return appliedMutation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return appliedMutation.getSlice();
		}

		/**
		 * Constant true, matching the one OutputMode value.
		 */
		public boolean isGuardedCommitAppMutationOutput()
		{
			return true;
		}
	}
}
