/*
 * Derives output records from the applied mutations of a tail-5 stage result and answers count and
 * readiness questions over them. fromStageResult is the only factory. The constructor keeps the
 * stage result and builds the output list once, so later calls read that fixed list. Each
 * StageOutput wraps one applied mutation, forwards its AST, token, text, child, operation and
 * slice queries to it, and adds its own id and a single output mode. Readiness needs both the
 * stage result's own readiness and a match between output and applied-mutation counts, overall or
 * per operation.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

@Deprecated
final class XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult {

	public enum OutputMode {
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL5_OUTPUT
	}

	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult;
	private final List<StageOutput> outputs;

	static XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult fromStageResult(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult) {
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult(stageResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult) {
		this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
		// The stage result is checked before createOutputs reads it, so a null argument fails on
		// the contract check rather than inside the mapping.
		this.outputs = createOutputs(stageResult);
	}

	private static List<StageOutput> createOutputs(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult) {
		// The stage's readiness flag is handed to mapReadyRecords along with the applied
		// mutations. The mapper turns each record it is given into one StageOutput, so the output
		// list follows whatever records mapReadyRecords maps.
		return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(
				stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail5(),
				stageResult.getAppliedMutations(), new XL16UCommitAppStateTailOperationRecords.RecordMapper<XL16UCommitAppMutationApplicationStateApplicationStateTail5Result.AppliedStageMutation, StageOutput>() {
					@Override
					public StageOutput map(
							final XL16UCommitAppMutationApplicationStateApplicationStateTail5Result.AppliedStageMutation appliedMutation) {
						return StageOutput.fromAppliedMutation(appliedMutation);
					}
				});
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5Result getStageResult() {
		return stageResult;
	}

	public List<StageOutput> getOutputs() {
		return outputs;
	}

	public StageOutput getFirstOutput() {
		// Returns null instead of throwing when no outputs were built.
		return outputs.isEmpty() ? null : outputs.get(0);
	}

	public int getOutputCount() {
		return outputs.size();
	}

	public int getOutputCount(
			final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return XL16UCommitAppStateTailOperationRecords.countOperation(outputs, operation);
	}

	public boolean hasOutputs() {
		return XL16UCommitAppStateTailOperationRecords.hasRecords(outputs);
	}

	public boolean hasOutputs(
			final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return XL16UCommitAppStateTailOperationRecords.hasOperation(outputs, operation);
	}

	/**
	 * Compares the output count with the stage's applied-mutation count through countMatches; with
	 * 3 outputs and 3 applied mutations the pair passed is (3, 3).
	 */
	public boolean producedOutputForEveryAppliedMutation() {
		return XL16UCommitAppStateTailOperationRecords.countMatches(getOutputCount(),
				stageResult.getAppliedMutationCount());
	}

	public boolean producedOutputForEveryAppliedMutation(
			final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return XL16UCommitAppStateTailOperationRecords.countMatches(getOutputCount(operation),
				stageResult.getAppliedMutationCount(operation));
	}

	/**
	 * Both layers must agree: the stage result must report itself ready, and the output count must
	 * match its applied-mutation count. If the stage is not ready, the count check is skipped by
	 * short-circuit.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail5Output() {
		return stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail5()
				&& producedOutputForEveryAppliedMutation();
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail5Output(
			final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail5(operation)
				&& producedOutputForEveryAppliedMutation(operation);
	}

	/**
	 * The stage's own fallback answer and this layer's overall readiness both feed
	 * requiresFallback, so a change in either layer can change the result.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return XL16UCommitAppStateTailOperationRecords.requiresFallback(
				stageResult.requiresCompatibilitySourceFallback(),
				readyForCommitAppMutationApplicationStateApplicationStateTail5Output());
	}

	/**
	 * Holds no content of its own; every content getter reads through to the wrapped applied
	 * mutation at call time.
	 */
	public static final class StageOutput implements XL16UCommitAppStateTailOperationRecords.OperationRecord {

		private final XL16UCommitAppMutationApplicationStateApplicationStateTail5Result.AppliedStageMutation appliedMutation;
		private final String outputId;
		private final OutputMode outputMode;

		private static StageOutput fromAppliedMutation(
				XL16UCommitAppMutationApplicationStateApplicationStateTail5Result.AppliedStageMutation appliedMutation) {
			return new StageOutput(appliedMutation);
		}

		private StageOutput(
				XL16UCommitAppMutationApplicationStateApplicationStateTail5Result.AppliedStageMutation appliedMutation) {
			this.appliedMutation = XL16UContracts.requireNotNull(appliedMutation, "appliedMutation");
			this.outputMode = OutputMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL5_OUTPUT;
			// The id extends the mutation's application id with an output suffix. An application
			// id of m1#commitAppApplicationStateApplicationStateTail5Applied becomes
			// m1#commitAppApplicationStateApplicationStateTail5Applied#commitAppApplicationStateApplicationStateTail5Output.
			this.outputId = appliedMutation.getApplicationId() + "#commitAppApplicationStateApplicationStateTail5Output";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateTail5Result.AppliedStageMutation getAppliedMutation() {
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

		@Override
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return appliedMutation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return appliedMutation.getSlice();
		}

		/**
		 * Always true; it does not consult the wrapped mutation.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail5Output() {
			return true;
		}
	}
}
