/*
 * Turns a tail-two stage result into output records, one per applied mutation, but only when that
 * stage result reports itself ready; otherwise the output list stays empty. The list is built once
 * in the constructor and wrapped unmodifiable, and every count and readiness query reads that
 * fixed list. Readiness needs the stage result to be ready and the output count to equal its
 * applied-mutation count, overall or per operation. Fallback is reported when the stage result
 * asks for it or readiness fails. Each StageOutput forwards its AST, token, text, operation and
 * slice queries to the applied mutation it wraps.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Snapshot result for the commit-app application-state application-state
 * tail-two stage.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult {
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail2Result stageResult;
	private final List<StageOutput> outputs;

	static XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult fromStageResult(
			XL16UCommitAppMutationApplicationStateApplicationStateTail2Result stageResult) {
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult(stageResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult(
			XL16UCommitAppMutationApplicationStateApplicationStateTail2Result stageResult) {
		this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
		// Built after the null check from the same argument, so the outputs and the stored
		// stageResult always describe the same stage result.
		this.outputs = createOutputs(stageResult);
	}

	private static List<StageOutput> createOutputs(
			XL16UCommitAppMutationApplicationStateApplicationStateTail2Result stageResult) {
		ArrayList<StageOutput> outputs = new ArrayList<StageOutput>();
		// Readiness gate: a stage result with 2 applied mutations that is not ready yields 0
		// outputs, and producedOutputForEveryAppliedMutation then compares 0 with 2 and returns
		// false.
		if (!stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail2()) {
			return Collections.unmodifiableList(outputs);
		}
		for (XL16UCommitAppMutationApplicationStateApplicationStateTail2Result.AppliedStateMutation appliedMutation : stageResult
				.getAppliedMutations()) {
			outputs.add(StageOutput.fromAppliedMutation(appliedMutation));
		}
		return Collections.unmodifiableList(outputs);
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail2Result getStageResult() {
		return stageResult;
	}

	public List<StageOutput> getOutputs() {
		return outputs;
	}

	public StageOutput getFirstOutput() {
		// Null when the gate emptied the list or when there were no applied mutations.
		return outputs.isEmpty() ? null : outputs.get(0);
	}

	public int getOutputCount() {
		return outputs.size();
	}

	public int getOutputCount(Operation operation) {
		Operation checkedOperation = XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (StageOutput output : outputs) {
			// Operations are matched by reference identity (==).
			if (output.getOperation() == checkedOperation) {
				count++;
			}
		}
		return count;
	}

	public boolean hasOutputs() {
		return getOutputCount() > 0;
	}

	public boolean hasOutputs(Operation operation) {
		return getOutputCount(operation) > 0;
	}

	public boolean producedOutputForEveryAppliedMutation() {
		// A ready stage result gets one output per applied mutation, so this is false only when
		// the gate emptied the list while applied mutations exist.
		return getOutputCount() == stageResult.getAppliedMutationCount();
	}

	public boolean producedOutputForEveryAppliedMutation(Operation operation) {
		return getOutputCount(operation) == stageResult.getAppliedMutationCount(operation);
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail2Output() {
		// Includes upstream readiness, so an unready stage result with zero applied mutations
		// still fails here even though both counts are 0.
		return stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail2()
				&& producedOutputForEveryAppliedMutation();
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail2Output(Operation operation) {
		return stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail2(operation)
				&& producedOutputForEveryAppliedMutation(operation);
	}

	public boolean requiresCompatibilitySourceFallback() {
		return stageResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppMutationApplicationStateApplicationStateTail2Output();
	}

	public enum OutputMode {
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL2_OUTPUT
	}

	public static final class StageOutput {
		private final XL16UCommitAppMutationApplicationStateApplicationStateTail2Result.AppliedStateMutation appliedMutation;
		private final String outputId;
		private final OutputMode outputMode;

		private static StageOutput fromAppliedMutation(
				XL16UCommitAppMutationApplicationStateApplicationStateTail2Result.AppliedStateMutation appliedMutation) {
			return new StageOutput(appliedMutation);
		}

		private StageOutput(
				XL16UCommitAppMutationApplicationStateApplicationStateTail2Result.AppliedStateMutation appliedMutation) {
			this.appliedMutation = XL16UContracts.requireNotNull(appliedMutation, "appliedMutation");
			this.outputMode = OutputMode
					.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL2_OUTPUT;
			// Example: application id a1 gives
			// a1#commitAppApplicationStateApplicationStateTail2Output; since application ids
			// already extend mutation ids, mutation id m2 ends as
			// m2#commitAppApplicationStateApplicationStateTail2Applied#commitAppApplicationStateApplicationStateTail2Output.
			this.outputId = appliedMutation.getApplicationId() + "#commitAppApplicationStateApplicationStateTail2Output";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateTail2Result.AppliedStateMutation getAppliedMutation() {
			return appliedMutation;
		}

		public String getOutputId() {
			return outputId;
		}

		public OutputMode getOutputMode() {
			return outputMode;
		}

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

		public Operation getOperation() {
			return appliedMutation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return appliedMutation.getSlice();
		}

		/**
		 * Constant marker that returns true for every instance.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail2Output() {
			return true;
		}
	}
}
