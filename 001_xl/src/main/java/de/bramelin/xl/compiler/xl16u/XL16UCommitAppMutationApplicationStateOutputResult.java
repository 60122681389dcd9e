/*
 * Wraps a commit-app mutation application backend result and turns each of its applied mutations
 * into a StateOutput, but only when that stage result reports itself ready; otherwise every output
 * list stays empty. The constructor builds the full output list first and then derives five
 * per-operation views by filtering it against the stage result's atom, return, assignment,
 * increment and variable-def mutation lists. Counts, presence checks, readiness and fallback
 * decisions are computed on demand from these unmodifiable lists, combined with the stage result's
 * own readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Guarded app-owned XL16U commit mutation application-state output result.
 */
final class XL16UCommitAppMutationApplicationStateOutputResult {

	/**
	 * Single constant; every StateOutput built in this class is given it.
	 */
	public enum OutputMode {
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_OUTPUT
	}

	private final XL16UCommitAppMutationApplicationBackendResult stageResult;
	private final List<StateOutput> outputs;
	private final List<StateOutput> atomOutputs;
	private final List<StateOutput> returnOutputs;
	private final List<StateOutput> assignmentOutputs;
	private final List<StateOutput> incrementOutputs;
	private final List<StateOutput> variableDefOutputs;

	static XL16UCommitAppMutationApplicationStateOutputResult fromStageResult(
			XL16UCommitAppMutationApplicationBackendResult stageResult) {
		return new XL16UCommitAppMutationApplicationStateOutputResult(stageResult);
	}

	private XL16UCommitAppMutationApplicationStateOutputResult(
			XL16UCommitAppMutationApplicationBackendResult stageResult) {
		this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
		// Must run before the per-operation lists are built, because each of them is a filtered
		// view of this list.
		this.outputs = createOutputs(stageResult);
		this.atomOutputs = selectByAppliedMutations(outputs, stageResult.getAtomMutations());
		this.returnOutputs = selectByAppliedMutations(outputs, stageResult.getReturnMutations());
		this.assignmentOutputs = selectByAppliedMutations(outputs,
				stageResult.getAssignmentMutations());
		this.incrementOutputs = selectByAppliedMutations(outputs,
				stageResult.getIncrementMutations());
		this.variableDefOutputs = selectByAppliedMutations(outputs,
				stageResult.getVariableDefMutations());
	}

	private static List<StateOutput> createOutputs(
			XL16UCommitAppMutationApplicationBackendResult stageResult) {
		ArrayList<StateOutput> out = new ArrayList<StateOutput>();
		// An unready stage yields an empty list, which makes
		// readyForCommitAppMutationApplicationStateOutput false and
		// requiresCompatibilitySourceFallback true.
		if (stageResult.readyForCommitAppMutationApplicationStage()) {
			for (XL16UCommitAppMutationApplicationBackendResult.AppliedCommitAppMutationApplication
					appliedMutation
					: stageResult.getAppliedMutations()) {
				out.add(StateOutput.fromAppliedMutation(appliedMutation));
			}
		}
		return Collections.unmodifiableList(out);
	}

	private static List<StateOutput> selectByAppliedMutations(List<StateOutput> outputs,
			List<XL16UCommitAppMutationApplicationBackendResult.AppliedCommitAppMutationApplication>
					appliedMutations) {
		// Matching relies on the applied mutation's equals and hashCode, and the set collapses
		// duplicates. The result keeps the order of outputs, not of appliedMutations: outputs for
		// A, B, C filtered by the list [C, A, A] give [A, C].
		Set<XL16UCommitAppMutationApplicationBackendResult
				.AppliedCommitAppMutationApplication> selected =
				new HashSet<XL16UCommitAppMutationApplicationBackendResult
						.AppliedCommitAppMutationApplication>(appliedMutations);
		ArrayList<StateOutput> out = new ArrayList<StateOutput>();
		for (StateOutput output : outputs) {
			if (selected.contains(output.getAppliedMutation())) {
				out.add(output);
			}
		}
		return Collections.unmodifiableList(out);
	}

	public XL16UCommitAppMutationApplicationBackendResult getStageResult() {
		return stageResult;
	}

	public List<StateOutput> getOutputs() {
		return outputs;
	}

	public List<StateOutput> getAtomOutputs() {
		return atomOutputs;
	}

	public List<StateOutput> getReturnOutputs() {
		return returnOutputs;
	}

	public List<StateOutput> getAssignmentOutputs() {
		return assignmentOutputs;
	}

	public List<StateOutput> getIncrementOutputs() {
		return incrementOutputs;
	}

	public List<StateOutput> getVariableDefOutputs() {
		return variableDefOutputs;
	}

	/**
	 * Returns null rather than throwing when no outputs were built, as do the other getFirst
	 * methods.
	 */
	public StateOutput getFirstOutput() {
		return outputs.isEmpty() ? null : outputs.get(0);
	}

	public StateOutput getFirstAssignmentOutput() {
		return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
	}

	public StateOutput getFirstAtomOutput() {
		return atomOutputs.isEmpty() ? null : atomOutputs.get(0);
	}

	public int getOutputCount() {
		return outputs.size();
	}

	public int getAtomOutputCount() {
		return atomOutputs.size();
	}

	public int getReturnOutputCount() {
		return returnOutputs.size();
	}

	public int getAssignmentOutputCount() {
		return assignmentOutputs.size();
	}

	public int getIncrementOutputCount() {
		return incrementOutputs.size();
	}

	public int getVariableDefOutputCount() {
		return variableDefOutputs.size();
	}

	/**
	 * The operation goes through requireNotNull before the switch. Only the five listed operations
	 * map to a count, and any other constant raises AssertionError.
	 */
	public int getOutputCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		switch (XL16UContracts.requireNotNull(operation, "operation")) {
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

	public boolean hasOutputs() {
		return getOutputCount() > 0;
	}

	public boolean hasAtomOutputs() {
		return getAtomOutputCount() > 0;
	}

	public boolean hasReturnOutputs() {
		return getReturnOutputCount() > 0;
	}

	public boolean hasAssignmentOutputs() {
		return getAssignmentOutputCount() > 0;
	}

	public boolean hasIncrementOutputs() {
		return getIncrementOutputCount() > 0;
	}

	public boolean hasVariableDefOutputs() {
		return getVariableDefOutputCount() > 0;
	}

	public boolean hasOutputs(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getOutputCount(operation) > 0;
	}

	/**
	 * Compares the total output count with the stage's applied-mutation count. A ready stage
	 * reporting 3 applied mutations, with 3 outputs built, gives true; an unready stage reporting
	 * 3 has 0 outputs and gives false.
	 */
	public boolean producedOutputForEveryAppliedMutation() {
		return getOutputCount() == stageResult.getAppliedMutationCount();
	}

	public boolean producedOutputForEveryAppliedMutation(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getOutputCount(operation) == stageResult.getAppliedMutationCount(operation);
	}

	public boolean readyForCommitAppMutationApplicationStateOutput() {
		return stageResult.readyForCommitAppMutationApplicationStage()
				&& producedOutputForEveryAppliedMutation();
	}

	/**
	 * Outputs exist only when the whole stage is ready. So for an operation that has applied
	 * mutations, this returns false whenever the whole stage is not ready, even if the operation's
	 * own stage check passes.
	 */
	public boolean readyForCommitAppMutationApplicationStateOutput(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return stageResult.readyForCommitAppMutationApplicationStage(operation)
				&& producedOutputForEveryAppliedMutation(operation);
	}

	/**
	 * Falls back either when the stage result itself asks for it or when this step is not ready.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return stageResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppMutationApplicationStateOutput();
	}

	public static final class StateOutput {

		private final XL16UCommitAppMutationApplicationBackendResult.AppliedCommitAppMutationApplication
				appliedMutation;
		private final String outputId;
		private final OutputMode outputMode;

		private static StateOutput fromAppliedMutation(
				XL16UCommitAppMutationApplicationBackendResult.AppliedCommitAppMutationApplication
						appliedMutation) {
			return new StateOutput(appliedMutation);
		}

		private StateOutput(
				XL16UCommitAppMutationApplicationBackendResult.AppliedCommitAppMutationApplication
						appliedMutation) {
			// The applied mutation is checked with requireNotNull because the id and every getter
			// below read from it.
			this.appliedMutation = XL16UContracts.requireNotNull(appliedMutation,
					"appliedMutation");
			this.outputMode =
					OutputMode
							.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_OUTPUT;
			// For an application id of "a1", the id is "a1#commitAppApplicationStateOutput".
			this.outputId = appliedMutation.getApplicationId()
					+ "#commitAppApplicationStateOutput";
		}

		public XL16UCommitAppMutationApplicationBackendResult.AppliedCommitAppMutationApplication
				getAppliedMutation() {
			return appliedMutation;
		}

		public String getOutputId() {
			return outputId;
		}

		public OutputMode getOutputMode() {
			return outputMode;
		}

		/**
		 * This getter and the ones after it read from the applied mutation on each call;
		 * StateOutput itself stores only the mutation, its id and its mode.
		 */
		public String getTargetBackendNodeKind() {
			return appliedMutation.getTargetBackendNodeKind();
		}

		public AST getOutputAst() {
			return appliedMutation.getApplicationAst();
		}

		public int getOutputTokenType() {
			return appliedMutation.getApplicationTokenType();
		}

		public String getOutputText() {
			return appliedMutation.getApplicationText();
		}

		public AST getOutputFirstChild() {
			return appliedMutation.getApplicationFirstChild();
		}

		public int getOutputChildCount() {
			return appliedMutation.getApplicationChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
				getOperation() {
			return appliedMutation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return appliedMutation.getSlice();
		}

		/**
		 * Always true for instances of this class.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateOutput() {
			return true;
		}
	}
}
