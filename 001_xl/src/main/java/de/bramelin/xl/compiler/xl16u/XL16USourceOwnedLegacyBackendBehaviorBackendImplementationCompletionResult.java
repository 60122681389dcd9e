/*
 * Wraps each output of an XL16U backend snapshot result in a finalized record, but only when that
 * snapshot reports it is ready for guarded legacy backend output; otherwise every list stays
 * empty. The constructor first builds the full finalized list in the snapshot's output order, then
 * filters it once per emit operation (atom, return, assignment, increment, variable definition)
 * against the snapshot's matching output list. All lists are built once and never change
 * afterwards. The count, first-element and readiness queries read those lists, and the readiness
 * and fallback checks compare their sizes with the snapshot's own counts and flags.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.Collections;

/**
 * XL16U-local guarded legacy backend stage-specific result finalization boundary.
 *
 * <p>This completion slice adapts {@link XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult}
 * outputs into XL16U-local finalized backend records. It does not run {@code cgAST},
 * invoke {@code JavaCodeGenerator}, call {@code StringTemplate}, return generated
 * text to the compiler coordinator, write {@code .java} files, or link real backend
 * code generation into the default source-owned XL16U compile path.
 */
final class XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult {

	/**
	 * Explicit mode for this completion boundary.
	 */
	enum FinalizationMode {
		/**
		 * The only constant; every FinalizedBackendResult constructor assigns it, so
		 * getFinalizationMode never returns anything else.
		 */
		XL16U_GUARDED_LEGACY_BACKEND_STAGE_RESULT_FINALIZATION
	}

	/**
	 * One XL16U-local finalized backend stage result.
	 */
	public static final class FinalizedBackendResult {
		/**
		 * The wrapped snapshot output; every getter except the id and mode getters delegates to it
		 * on each call rather than holding its own copy of the values.
		 */
		private final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput output;
		private final String finalizationId;
		private final FinalizationMode finalizationMode;

		private static FinalizedBackendResult fromOutput(
			XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput output) {
			return new FinalizedBackendResult(output);
		}

		private FinalizedBackendResult(
			XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput output) {
			// The null check must come before the id is built below, because building the id
			// dereferences output.
			this.output = XL16UContracts.requireNotNull(output, "output");
			finalizationMode = FinalizationMode
				.XL16U_GUARDED_LEGACY_BACKEND_STAGE_RESULT_FINALIZATION;
			// The id is derived from the output's id plus a fixed suffix; for example, an output
			// id of atom-1 gives atom-1#finalized, so ids are unique only if the snapshot's output
			// ids are.
			finalizationId = output.getOutputId() + "#finalized";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput getOutput() {
			return output;
		}

		public String getFinalizationId() {
			return finalizationId;
		}

		public FinalizationMode getFinalizationMode() {
			return finalizationMode;
		}

		public String getTargetBackendNodeKind() {
			return output.getTargetBackendNodeKind();
		}

		public AST getFinalizedAst() {
			return output.getOutputAst();
		}

		public int getFinalizedTokenType() {
			return output.getOutputTokenType();
		}

		public String getFinalizedText() {
			return output.getOutputText();
		}

		public AST getFinalizedFirstChild() {
			return output.getOutputFirstChild();
		}

		public int getFinalizedChildCount() {
			return output.getOutputChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return output.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return output.getSlice();
		}

		/**
		 * A constant marker with no state behind it: it is true for every instance.
		 */
		public boolean isGuardedLegacyBackendStageFinalizedResultRecord() {
			return true;
		}
	}

	/**
	 * The snapshot result this object was built from; the readiness, completeness and fallback
	 * checks all call back into it.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult backendOutputResult;
	/**
	 * Holds one record per snapshot output, in output order, or none when the snapshot was not
	 * ready; each per-operation list below holds references to these same record objects.
	 */
	private final java.util.List<FinalizedBackendResult> finalizedResults;
	private final java.util.List<FinalizedBackendResult> atomResults;
	private final java.util.List<FinalizedBackendResult> returnResults;
	private final java.util.List<FinalizedBackendResult> assignmentResults;
	private final java.util.List<FinalizedBackendResult> incrementResults;
	private final java.util.List<FinalizedBackendResult> variableDefResults;

	static XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult fromBackendOutputResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult backendOutputResult) {
		return new XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult(
			backendOutputResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult backendOutputResult) {
		this.backendOutputResult = XL16UContracts.requireNotNull(backendOutputResult, "backendOutputResult");
		// This must run before the selections below, because each one filters finalizedResults
		// rather than wrapping outputs again.
		finalizedResults = createFinalizedResults(backendOutputResult);

		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput> atomOutputs =
			backendOutputResult.getAtomOutputs();
		// Each operation list is filtered from the full list, so it can only contain outputs that
		// also appear in the snapshot's getOutputs list.
		atomResults = selectResults(finalizedResults, atomOutputs);

		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput> returnOutputs =
			backendOutputResult.getReturnOutputs();
		returnResults = selectResults(finalizedResults, returnOutputs);

		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput> assignmentOutputs =
			backendOutputResult.getAssignmentOutputs();
		assignmentResults = selectResults(finalizedResults, assignmentOutputs);

		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput> incrementOutputs =
			backendOutputResult.getIncrementOutputs();
		incrementResults = selectResults(finalizedResults, incrementOutputs);

		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput> variableDefOutputs =
			backendOutputResult.getVariableDefOutputs();
		variableDefResults = selectResults(finalizedResults, variableDefOutputs);
	}

	private static java.util.List<FinalizedBackendResult> createFinalizedResults(
		XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult backendOutputResult) {
		java.util.ArrayList<FinalizedBackendResult> results = new java.util.ArrayList<FinalizedBackendResult>();
		// When the snapshot is not ready, no output is wrapped; the full list and every
		// per-operation list are then empty, even if the snapshot still lists outputs.
		if (backendOutputResult.readyForGuardedLegacyBackendOutput()) {
			java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput> outputs =
				backendOutputResult.getOutputs();
			int index = 0;
			while (index < outputs.size()) {
				XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput output =
					outputs.get(index);
				// Appending in index order keeps the finalized list aligned with the snapshot's
				// output order.
				results.add(FinalizedBackendResult.fromOutput(output));
				index++;
			}
		}
		// Callers receive a read-only view of a local list that nothing else references, so the
		// returned list cannot be changed through any reference.
		return Collections.unmodifiableList(results);
	}

	/**
	 * Keeps the records whose wrapped output is in selected, in the order of results, not the
	 * order of selected. Membership follows BackendOutput's equals and hashCode. Duplicate entries
	 * in selected collapse into one, and each record is added at most once.
	 */
	private static java.util.List<FinalizedBackendResult> selectResults(
		java.util.List<FinalizedBackendResult> results,
		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput> selected) {
		// Copying selected into a HashSet makes each membership test a hash lookup, so the filter
		// needs one pass over results instead of a nested scan.
		java.util.Set<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput> selectedOutputs =
			new java.util.HashSet<
				XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult.BackendOutput>(
				selected);
		java.util.ArrayList<FinalizedBackendResult> filtered = new java.util.ArrayList<FinalizedBackendResult>();
		int index = 0;
		while (index < results.size()) {
			FinalizedBackendResult result = results.get(index);
			if (selectedOutputs.contains(result.getOutput())) {
				filtered.add(result);
			}
			index++;
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult getBackendOutputResult() {
		return backendOutputResult;
	}

	public java.util.List<FinalizedBackendResult> getFinalizedResults() {
		return finalizedResults;
	}

	public java.util.List<FinalizedBackendResult> getAtomResults() {
		return atomResults;
	}

	public java.util.List<FinalizedBackendResult> getReturnResults() {
		return returnResults;
	}

	public java.util.List<FinalizedBackendResult> getAssignmentResults() {
		return assignmentResults;
	}

	public java.util.List<FinalizedBackendResult> getIncrementResults() {
		return incrementResults;
	}

	public java.util.List<FinalizedBackendResult> getVariableDefResults() {
		return variableDefResults;
	}

	/**
	 * Returns null instead of throwing when nothing was finalized, which includes the case where
	 * the snapshot was not ready.
	 */
	public FinalizedBackendResult getFirstFinalizedResult() {
		FinalizedBackendResult result;
		if (finalizedResults.isEmpty()) {
			result = null;
		} else {
			result = finalizedResults.get(0);
		}
		return result;
	}

	public FinalizedBackendResult getFirstAssignmentResult() {
		FinalizedBackendResult result;
		if (assignmentResults.isEmpty()) {
			result = null;
		} else {
			result = assignmentResults.get(0);
		}
		return result;
	}

	public FinalizedBackendResult getFirstAtomResult() {
		FinalizedBackendResult result;
		if (atomResults.isEmpty()) {
			result = null;
		} else {
			result = atomResults.get(0);
		}
		return result;
	}

	public int getFinalizedResultCount() {
		return finalizedResults.size();
	}

	public int getAtomResultCount() {
		return atomResults.size();
	}

	public int getReturnResultCount() {
		return returnResults.size();
	}

	public int getAssignmentResultCount() {
		return assignmentResults.size();
	}

	public int getIncrementResultCount() {
		return incrementResults.size();
	}

	public int getVariableDefResultCount() {
		return variableDefResults.size();
	}

	/**
	 * Maps each supported emit operation to its per-operation count; any other Operation constant
	 * gives 0 rather than an error, and null is rejected first.
	 */
	public int getFinalizedResultCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		operation = XL16UContracts.requireNotNull(operation, "operation");
		int count;
		if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ATOM) {
			count = getAtomResultCount();
		} else if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_RETURN) {
			count = getReturnResultCount();
		} else if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ASSIGNMENT) {
			count = getAssignmentResultCount();
		} else if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_INCREMENT) {
			count = getIncrementResultCount();
		} else if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_VARIABLE_DEF) {
			count = getVariableDefResultCount();
		} else {
			count = 0;
		}
		return count;
	}

	public boolean hasFinalizedResults(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// Null is rejected inside getFinalizedResultCount, not here.
		return getFinalizedResultCount(operation) > 0;
	}

	public boolean hasFinalizedResults() {
		return !finalizedResults.isEmpty();
	}

	public boolean hasAtomResults() {
		return !atomResults.isEmpty();
	}

	public boolean hasReturnResults() {
		return !returnResults.isEmpty();
	}

	public boolean hasAssignmentResults() {
		return !assignmentResults.isEmpty();
	}

	public boolean hasIncrementResults() {
		return !incrementResults.isEmpty();
	}

	public boolean hasVariableDefResults() {
		return !variableDefResults.isEmpty();
	}

	/**
	 * Compares sizes only: a snapshot that is not ready but reports zero outputs still gives true,
	 * because both counts are 0.
	 */
	public boolean finalizedEveryStageOutput() {
		return getFinalizedResultCount() == backendOutputResult.getOutputCount();
	}

	public boolean finalizedEveryStageOutput(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		operation = XL16UContracts.requireNotNull(operation, "operation");
		// The per-operation check compares the filtered list size against the snapshot's count for
		// the same operation.
		return getFinalizedResultCount(operation) == backendOutputResult.getOutputCount(operation);
	}

	/**
	 * Requires the snapshot to be ready as well, so a not-ready snapshot with zero outputs does
	 * not count as ready even though the count check alone passes.
	 */
	public boolean readyForGuardedLegacyBackendFinalization() {
		return backendOutputResult.readyForGuardedLegacyBackendOutput()
			&& finalizedEveryStageOutput();
	}

	public boolean readyForGuardedLegacyBackendFinalization(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		operation = XL16UContracts.requireNotNull(operation, "operation");
		// Both the overall check and the per-operation check must pass; an operation whose counts
		// match is still not ready if any other stage output went unwrapped.
		return readyForGuardedLegacyBackendFinalization()
			&& finalizedEveryStageOutput(operation);
	}

	/**
	 * Fallback is requested when the snapshot asks for it or when this stage is not ready, so a
	 * ready snapshot with a count mismatch here still gives true.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return backendOutputResult.requiresCompatibilitySourceFallback()
			|| !readyForGuardedLegacyBackendFinalization();
	}
}
