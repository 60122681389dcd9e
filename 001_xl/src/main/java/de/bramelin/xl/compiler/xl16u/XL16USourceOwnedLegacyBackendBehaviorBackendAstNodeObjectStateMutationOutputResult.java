/*
 * Builds one output record for each applied state mutation of an application result. It groups
 * these records into per-operation lists by checking which upstream category list each applied
 * mutation belongs to. Records are created only when the application result reports its stage
 * ready; otherwise every list is empty. Count comparisons with the application result decide
 * readiness, and the fallback need is the upstream need or a failed readiness check. The
 * finalization result above reads the lists, counts and readiness built here.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult {

	/**
	 * Single-constant enum used to stamp each output record in its constructor.
	 */
	enum OutputMode {
		XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_OUTPUT
	}

	static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult fromStateMutationStageResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult stateMutationStageResult) {
		return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult(
			stateMutationStageResult);
	}

	private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult stateMutationStageResult;
	/**
	 * All output records, in the order the application result lists its applied mutations.
	 */
	private final List<StateMutationOutput> outputs;
	/**
	 * This and the next four lists are category subsets of outputs. An applied mutation missing
	 * from every upstream category list is only in outputs, so the five category counts can sum to
	 * less than getOutputCount.
	 */
	private final List<StateMutationOutput> atomOutputs;
	private final List<StateMutationOutput> returnOutputs;
	private final List<StateMutationOutput> assignmentOutputs;
	private final List<StateMutationOutput> incrementOutputs;
	private final List<StateMutationOutput> variableDefOutputs;

	private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult stateMutationStageResult) {
		this.stateMutationStageResult = XL16UContracts.requireNotNull(
			stateMutationStageResult,
			"stateMutationStageResult");
		// Has to be assigned before the five selectOutputs calls below, which filter it by the
		// application result's category lists.
		this.outputs = createOutputs(stateMutationStageResult);
		this.atomOutputs = selectOutputs(outputs, stateMutationStageResult.getAtomMutations());
		this.returnOutputs = selectOutputs(outputs, stateMutationStageResult.getReturnMutations());
		this.assignmentOutputs = selectOutputs(outputs, stateMutationStageResult.getAssignmentMutations());
		this.incrementOutputs = selectOutputs(outputs, stateMutationStageResult.getIncrementMutations());
		this.variableDefOutputs = selectOutputs(outputs, stateMutationStageResult.getVariableDefMutations());
	}

	private static List<StateMutationOutput> createOutputs(
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult stateMutationStageResult) {
		ArrayList<StateMutationOutput> outputs = new ArrayList<StateMutationOutput>();
		// A not-ready application result leaves outputs empty.
		// producedOutputForEveryAppliedStateMutation then compares 0 with the upstream applied
		// count, which is true only if that count is also 0.
		if (stateMutationStageResult.readyForGuardedLegacyBackendStateMutationStage()) {
			for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult.AppliedStateMutation appliedStateMutation
					: stateMutationStageResult.getAppliedStateMutations()) {
				outputs.add(StateMutationOutput.fromAppliedStateMutation(appliedStateMutation));
			}
		}
		// Unmodifiable view over a locally created list; the getters hand it out directly.
		return Collections.unmodifiableList(outputs);
	}

	// keeps the outputs whose applied state mutation is contained in selectedUpstream
	private static List<StateMutationOutput> selectOutputs(
		List<StateMutationOutput> outputs,
		List<?> selectedUpstream) {
		// Lookup uses a HashSet, so matching follows the applied mutations' equals and hashCode.
		// The kept outputs stay in outputs order and each appears at most once, whatever
		// duplicates selectedUpstream holds.
		Set<Object> selected = new HashSet<Object>();
		for (Object upstream : selectedUpstream) {
			selected.add(upstream);
		}
		ArrayList<StateMutationOutput> filtered = new ArrayList<StateMutationOutput>();
		for (StateMutationOutput output : outputs) {
			if (selected.contains(output.getAppliedStateMutation())) {
				filtered.add(output);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult getStateMutationStageResult() {
		return stateMutationStageResult;
	}

	public List<StateMutationOutput> getOutputs() {
		return outputs;
	}

	public List<StateMutationOutput> getAtomOutputs() {
		return atomOutputs;
	}

	public List<StateMutationOutput> getReturnOutputs() {
		return returnOutputs;
	}

	public List<StateMutationOutput> getAssignmentOutputs() {
		return assignmentOutputs;
	}

	public List<StateMutationOutput> getIncrementOutputs() {
		return incrementOutputs;
	}

	public List<StateMutationOutput> getVariableDefOutputs() {
		return variableDefOutputs;
	}

	/**
	 * Returns null for an empty list; the next two getters behave the same way.
	 */
	public StateMutationOutput getFirstOutput() {
		return outputs.isEmpty() ? null : outputs.get(0);
	}

	public StateMutationOutput getFirstAssignmentOutput() {
		return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
	}

	public StateMutationOutput getFirstAtomOutput() {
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
	 * Any constant without a case reaches the default branch and raises AssertionError. The
	 * finalization result's getFinalizedOutputCount(operation) switch compares its counts with
	 * these, so both switches cover the same cases.
	 */
	public int getOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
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

	public boolean hasOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getOutputCount(operation) > 0;
	}

	public boolean hasOutputs() {
		return !outputs.isEmpty();
	}

	public boolean hasAtomOutputs() {
		return !atomOutputs.isEmpty();
	}

	public boolean hasReturnOutputs() {
		return !returnOutputs.isEmpty();
	}

	public boolean hasAssignmentOutputs() {
		return !assignmentOutputs.isEmpty();
	}

	public boolean hasIncrementOutputs() {
		return !incrementOutputs.isEmpty();
	}

	public boolean hasVariableDefOutputs() {
		return !variableDefOutputs.isEmpty();
	}

	/**
	 * Example: a ready application result with 4 applied mutations gives 4 output records, so 4 ==
	 * 4 holds.
	 */
	public boolean producedOutputForEveryAppliedStateMutation() {
		return getOutputCount() == stateMutationStageResult.getAppliedStateMutationCount();
	}

	public boolean producedOutputForEveryAppliedStateMutation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getOutputCount(operation)
			== stateMutationStageResult.getAppliedStateMutationCount(operation);
	}

	/**
	 * Keeping the upstream test in the conjunction stops an empty, not-ready application result
	 * from being reported ready by the 0 == 0 count match.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationOutput() {
		return stateMutationStageResult.readyForGuardedLegacyBackendStateMutationStage()
			&& producedOutputForEveryAppliedStateMutation();
	}

	/**
	 * Adds a per-operation count match on top of the overall check, so it can only be stricter.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationOutput(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return readyForGuardedLegacyBackendStateMutationOutput()
			&& producedOutputForEveryAppliedStateMutation(operation);
	}

	/**
	 * The finalization result builds its own fallback test on top of this one, so a need raised
	 * here carries through.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return stateMutationStageResult.requiresCompatibilitySourceFallback()
			|| !readyForGuardedLegacyBackendStateMutationOutput();
	}

	/**
	 * One output per applied mutation; the AST, token, text, child, operation and slice reads go
	 * to the applied mutation on every call.
	 */
	public static final class StateMutationOutput {

		private static StateMutationOutput fromAppliedStateMutation(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult.AppliedStateMutation appliedStateMutation) {
			return new StateMutationOutput(appliedStateMutation);
		}

		private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult.AppliedStateMutation appliedStateMutation;
		private final String outputId;
		private final OutputMode outputMode;

		private StateMutationOutput(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult.AppliedStateMutation appliedStateMutation) {
			this.appliedStateMutation = XL16UContracts.requireNotNull(appliedStateMutation, "appliedStateMutation");
			this.outputMode = OutputMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_OUTPUT;
			// Example: application id "a" gives outputId "a#stateOutput", which the finalization
			// stage extends further.
			this.outputId = appliedStateMutation.getApplicationId() + "#stateOutput";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult.AppliedStateMutation getAppliedStateMutation() {
			return appliedStateMutation;
		}

		public String getOutputId() {
			return outputId;
		}

		public OutputMode getOutputMode() {
			return outputMode;
		}

		public String getTargetBackendNodeKind() {
			return appliedStateMutation.getTargetBackendNodeKind();
		}

		public AST getOutputAst() {
			return appliedStateMutation.getApplicationAst();
		}

		public int getOutputTokenType() {
			return appliedStateMutation.getApplicationTokenType();
		}

		public String getOutputText() {
			return appliedStateMutation.getApplicationText();
		}

		public AST getOutputFirstChild() {
			return appliedStateMutation.getApplicationFirstChild();
		}

		public int getOutputChildCount() {
			return appliedStateMutation.getApplicationChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return appliedStateMutation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return appliedStateMutation.getSlice();
		}

		public boolean isGuardedBackendObjectStateMutationOutput() {
			return true;
		}
	}
}
