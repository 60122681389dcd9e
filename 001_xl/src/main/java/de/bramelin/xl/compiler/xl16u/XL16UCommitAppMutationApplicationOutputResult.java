/*
 * Wraps each applied mutation of an application result in an output record and sorts those records
 * by operation kind for counting and readiness checks. The static factory hands the application
 * result to the constructor. The constructor builds the full output list, then filters it once per
 * kind against that kind's applied-mutation list. All lists are fixed at construction and exposed
 * as unmodifiable views. The readiness and fallback checks compare these counts with the
 * application result's counts.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16UCommitAppMutationApplicationOutputResult {
	/**
	 * The single constant; every output is given it in its constructor.
	 */
	public enum OutputMode {
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_OUTPUT
	}

	/**
	 * One output per applied mutation; except for its id and mode, every value comes from the
	 * wrapped mutation.
	 */
	public static final class CommitAppMutationApplicationOutput {
		private final XL16UCommitAppMutationApplicationResult.AppliedCommitAppMutation appliedMutation;
		private final String outputId;
		private final OutputMode outputMode;

		private static CommitAppMutationApplicationOutput fromAppliedMutation(
				XL16UCommitAppMutationApplicationResult.AppliedCommitAppMutation appliedMutation) {
			return new CommitAppMutationApplicationOutput(appliedMutation);
		}

		private CommitAppMutationApplicationOutput(
				XL16UCommitAppMutationApplicationResult.AppliedCommitAppMutation appliedMutation) {
			// The mutation is checked by requireNotNull before its application id is read on the
			// following lines.
			this.appliedMutation = XL16UContracts.requireNotNull(appliedMutation, "appliedMutation");
			this.outputMode = OutputMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_OUTPUT;
			// The id appends a fixed suffix to the application id, e.g. "a2" becomes
			// "a2#commitAppApplicationOutput"; ids are distinct only if application ids are.
			this.outputId = appliedMutation.getApplicationId() + "#commitAppApplicationOutput";
		}

		public XL16UCommitAppMutationApplicationResult.AppliedCommitAppMutation getAppliedMutation() {
			return appliedMutation;
		}

		public String getOutputId() {
			return outputId;
		}

		public OutputMode getOutputMode() {
			return outputMode;
		}

		/**
		 * This and the following getters hold no copies and delegate to the applied mutation on
		 * every call.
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

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return appliedMutation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return appliedMutation.getSlice();
		}

		/**
		 * Returns true unconditionally, independent of the wrapped mutation.
		 */
		public boolean isGuardedCommitAppMutationApplicationOutput() {
			return true;
		}
	}

	/**
	 * Retained so that the checks below can compare output counts with applied-mutation counts.
	 */
	private final XL16UCommitAppMutationApplicationResult applicationResult;
	/**
	 * The full list is in the order of getAppliedMutations(); it is empty when the application
	 * result is not ready.
	 */
	private final List<CommitAppMutationApplicationOutput> outputs;
	/**
	 * The per-kind lists are subsets of the full list; membership comes from the application
	 * result's per-kind mutation lists, not from each output's getOperation().
	 */
	private final List<CommitAppMutationApplicationOutput> atomOutputs;
	private final List<CommitAppMutationApplicationOutput> returnOutputs;
	private final List<CommitAppMutationApplicationOutput> assignmentOutputs;
	private final List<CommitAppMutationApplicationOutput> incrementOutputs;
	private final List<CommitAppMutationApplicationOutput> variableDefOutputs;

	static XL16UCommitAppMutationApplicationOutputResult fromApplicationResult(
			XL16UCommitAppMutationApplicationResult applicationResult) {
		return new XL16UCommitAppMutationApplicationOutputResult(applicationResult);
	}

	private XL16UCommitAppMutationApplicationOutputResult(
			XL16UCommitAppMutationApplicationResult applicationResult) {
		this.applicationResult = XL16UContracts.requireNotNull(applicationResult, "applicationResult");
		this.outputs = createOutputs(applicationResult);
		// The per-kind lists are filled only after createOutputs, since selectByAppliedMutations
		// filters its result.
		this.atomOutputs = selectByAppliedMutations(this.outputs, applicationResult.getAtomMutations());
		this.returnOutputs = selectByAppliedMutations(this.outputs, applicationResult.getReturnMutations());
		this.assignmentOutputs = selectByAppliedMutations(this.outputs, applicationResult.getAssignmentMutations());
		this.incrementOutputs = selectByAppliedMutations(this.outputs, applicationResult.getIncrementMutations());
		this.variableDefOutputs = selectByAppliedMutations(this.outputs, applicationResult.getVariableDefMutations());
	}

	private static List<CommitAppMutationApplicationOutput> createOutputs(
			XL16UCommitAppMutationApplicationResult applicationResult) {
		ArrayList<CommitAppMutationApplicationOutput> outputs =
				new ArrayList<CommitAppMutationApplicationOutput>();
		// When not ready, no outputs are built, so all per-kind lists end up empty and every count
		// is zero.
		if (applicationResult.readyForCommitAppMutationApplication()) {
			for (XL16UCommitAppMutationApplicationResult.AppliedCommitAppMutation appliedMutation : applicationResult
					.getAppliedMutations()) {
				outputs.add(CommitAppMutationApplicationOutput.fromAppliedMutation(appliedMutation));
			}
		}
		return Collections.unmodifiableList(outputs);
	}

	private static List<CommitAppMutationApplicationOutput> selectByAppliedMutations(
			List<CommitAppMutationApplicationOutput> outputs,
			List<XL16UCommitAppMutationApplicationResult.AppliedCommitAppMutation> appliedMutations) {
		// The set gives constant-time lookups based on the mutations' equals/hashCode. Repeated
		// mutations count once, and mutations that have no output contribute nothing.
		Set<XL16UCommitAppMutationApplicationResult.AppliedCommitAppMutation> selectedMutations =
				new HashSet<XL16UCommitAppMutationApplicationResult.AppliedCommitAppMutation>(
						appliedMutations);
		ArrayList<CommitAppMutationApplicationOutput> selected =
				new ArrayList<CommitAppMutationApplicationOutput>();
		// The loop runs over the full output list, so each subset keeps the full list's order, not
		// the order of appliedMutations.
		for (CommitAppMutationApplicationOutput output : outputs) {
			if (selectedMutations.contains(output.getAppliedMutation())) {
				selected.add(output);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16UCommitAppMutationApplicationResult getApplicationResult() {
		return applicationResult;
	}

	public List<CommitAppMutationApplicationOutput> getOutputs() {
		return outputs;
	}

	public List<CommitAppMutationApplicationOutput> getAtomOutputs() {
		return atomOutputs;
	}

	public List<CommitAppMutationApplicationOutput> getReturnOutputs() {
		return returnOutputs;
	}

	public List<CommitAppMutationApplicationOutput> getAssignmentOutputs() {
		return assignmentOutputs;
	}

	public List<CommitAppMutationApplicationOutput> getIncrementOutputs() {
		return incrementOutputs;
	}

	public List<CommitAppMutationApplicationOutput> getVariableDefOutputs() {
		return variableDefOutputs;
	}

	/**
	 * This getter and the two below return null for an empty list instead of throwing.
	 */
	public CommitAppMutationApplicationOutput getFirstOutput() {
		return outputs.isEmpty() ? null : outputs.get(0);
	}

	public CommitAppMutationApplicationOutput getFirstAssignmentOutput() {
		return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
	}

	public CommitAppMutationApplicationOutput getFirstAtomOutput() {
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

	public int getOutputCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// A null operation fails in requireNotNull before dispatch. An enum constant without a
		// case falls to the AssertionError.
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

	public boolean hasOutputs(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// For example, two applied assignment mutations on a ready result give an assignment count
		// of 2, so this returns true for EMIT_ASSIGNMENT.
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

	public boolean producedOutputForEveryAppliedMutation() {
		// With 4 applied mutations on a ready result, 4 outputs exist and this is true. On a
		// not-ready result, 0 != 4 makes it false. With 0 applied mutations it is true.
		return getOutputCount() == applicationResult.getAppliedMutationCount();
	}

	public boolean producedOutputForEveryAppliedMutation(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// The same check for one operation, using the application result's per-operation count.
		return getOutputCount(operation) == applicationResult.getAppliedMutationCount(operation);
	}

	public boolean readyForCommitAppMutationApplicationOutput() {
		// Both conditions must hold: upstream readiness and a one-to-one count of outputs to
		// applied mutations.
		return applicationResult.readyForCommitAppMutationApplication() && producedOutputForEveryAppliedMutation();
	}

	public boolean readyForCommitAppMutationApplicationOutput(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return applicationResult.readyForCommitAppMutationApplication(operation)
				&& producedOutputForEveryAppliedMutation(operation);
	}

	public boolean requiresCompatibilitySourceFallback() {
		// Fallback follows from either upstream demand or any readiness failure, so a not-ready
		// application result always leads to fallback here.
		return applicationResult.requiresCompatibilitySourceFallback() || !readyForCommitAppMutationApplicationOutput();
	}
}
