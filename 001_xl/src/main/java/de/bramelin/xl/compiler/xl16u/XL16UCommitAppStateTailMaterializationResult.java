/*
 * Wraps a tail execution result and turns each executed tail dispatch into an immutable payload,
 * but only when the execution result reports itself ready; otherwise no payloads are built. The
 * constructor builds the full payload list first. It then derives the atom, return, assignment,
 * increment, variable-def and unsupported lists by keeping the payloads whose dispatch appears in
 * the execution result's matching dispatch list, so each sub-list keeps the order of the full
 * list. The count and readiness queries compare payload counts against the execution result's
 * dispatch counts. Fallback is reported when the execution result asks for it or when
 * materialization is not complete.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Minimal XL16U read-only materialization result for already executed
 * commitAppState tail dispatches.
 */
final class XL16UCommitAppStateTailMaterializationResult {

	private final XL16UCommitAppStateTailExecutionResult executionResult;
	/**
	 * Holds one payload per executed dispatch, in getExecutedDispatches order. It is empty
	 * whenever execution was not ready, which also leaves every per-kind list below empty.
	 */
	private final List<MaterializedTailPayload> materializedPayloads;
	/**
	 * This and the following per-kind lists are unmodifiable subsets of materializedPayloads,
	 * chosen by set membership of each payload's dispatch.
	 */
	private final List<MaterializedTailPayload> atomPayloads;
	private final List<MaterializedTailPayload> returnPayloads;
	private final List<MaterializedTailPayload> assignmentPayloads;
	private final List<MaterializedTailPayload> incrementPayloads;
	private final List<MaterializedTailPayload> variableDefPayloads;
	private final List<MaterializedTailPayload> unsupportedPayloads;

	static XL16UCommitAppStateTailMaterializationResult fromExecutionResult(
			XL16UCommitAppStateTailExecutionResult executionResult) {
		return new XL16UCommitAppStateTailMaterializationResult(executionResult);
	}

	private XL16UCommitAppStateTailMaterializationResult(
			XL16UCommitAppStateTailExecutionResult executionResult) {
		this.executionResult = XL16UContracts.requireNotNull(executionResult,
				"executionResult");
		// Must be assigned before the selections below, because each of them filters this list.
		this.materializedPayloads = materializePayloads(executionResult);
		this.atomPayloads = selectByExecutedDispatches(materializedPayloads,
				executionResult.getAtomDispatches());
		this.returnPayloads = selectByExecutedDispatches(materializedPayloads,
				executionResult.getReturnDispatches());
		this.assignmentPayloads = selectByExecutedDispatches(
				materializedPayloads, executionResult.getAssignmentDispatches());
		this.incrementPayloads = selectByExecutedDispatches(materializedPayloads,
				executionResult.getIncrementDispatches());
		this.variableDefPayloads = selectByExecutedDispatches(
				materializedPayloads, executionResult.getVariableDefDispatches());
		this.unsupportedPayloads = selectByExecutedDispatches(
				materializedPayloads, executionResult.getUnsupportedDispatches());
	}

	private static List<MaterializedTailPayload> materializePayloads(
			XL16UCommitAppStateTailExecutionResult executionResult) {
		ArrayList<MaterializedTailPayload> payloads =
				new ArrayList<MaterializedTailPayload>();
		// Readiness gate: if it fails, the list stays empty and materializedEveryExecutedDispatch
		// then holds only when the executed dispatch count is zero.
		if (executionResult.readyForCommitAppStateTailExecution()) {
			for (XL16UCommitAppStateTailExecutionResult.ExecutedTailDispatch dispatch
					: executionResult.getExecutedDispatches()) {
				payloads.add(MaterializedTailPayload.fromExecutedDispatch(dispatch));
			}
		}
		return Collections.unmodifiableList(payloads);
	}

	/**
	 * Copies sourceDispatches into a HashSet for constant-time lookup, then walks payloads in
	 * order. The result therefore follows payload order, not source order, and duplicate source
	 * entries collapse. For example, payloads for dispatches A, B, C with sources [C, A] yield
	 * [payload A, payload C].
	 */
	private static List<MaterializedTailPayload> selectByExecutedDispatches(
			List<MaterializedTailPayload> payloads,
			List<XL16UCommitAppStateTailExecutionResult.ExecutedTailDispatch>
					sourceDispatches) {
		Set<XL16UCommitAppStateTailExecutionResult.ExecutedTailDispatch> selected =
				new HashSet<XL16UCommitAppStateTailExecutionResult.ExecutedTailDispatch>(
						sourceDispatches);
		ArrayList<MaterializedTailPayload> filtered =
				new ArrayList<MaterializedTailPayload>();
		for (MaterializedTailPayload payload : payloads) {
			if (selected.contains(payload.getExecutedDispatch())) {
				filtered.add(payload);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppStateTailExecutionResult getExecutionResult() {
		return executionResult;
	}

	public List<MaterializedTailPayload> getMaterializedPayloads() {
		return materializedPayloads;
	}

	public List<MaterializedTailPayload> getAtomPayloads() {
		return atomPayloads;
	}

	public List<MaterializedTailPayload> getReturnPayloads() {
		return returnPayloads;
	}

	public List<MaterializedTailPayload> getAssignmentPayloads() {
		return assignmentPayloads;
	}

	public List<MaterializedTailPayload> getIncrementPayloads() {
		return incrementPayloads;
	}

	public List<MaterializedTailPayload> getVariableDefPayloads() {
		return variableDefPayloads;
	}

	public List<MaterializedTailPayload> getUnsupportedPayloads() {
		return unsupportedPayloads;
	}

	/**
	 * Returns null rather than throwing when nothing was materialized; the two methods below
	 * follow the same rule.
	 */
	public MaterializedTailPayload getFirstPayload() {
		return materializedPayloads.isEmpty() ? null : materializedPayloads.get(0);
	}

	public MaterializedTailPayload getFirstAssignmentPayload() {
		return assignmentPayloads.isEmpty() ? null : assignmentPayloads.get(0);
	}

	public MaterializedTailPayload getFirstAtomPayload() {
		return atomPayloads.isEmpty() ? null : atomPayloads.get(0);
	}

	public int getMaterializedPayloadCount() {
		return materializedPayloads.size();
	}

	/**
	 * A null operation fails in requireNotNull before counting. Matching uses == on the operation
	 * each payload reads from its dispatch.
	 */
	public int getMaterializedPayloadCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
					.Operation operation) {
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
				required = XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (MaterializedTailPayload payload : materializedPayloads) {
			if (payload.getOperation() == required) {
				count++;
			}
		}
		return count;
	}

	public int getAtomPayloadCount() {
		return atomPayloads.size();
	}

	public int getReturnPayloadCount() {
		return returnPayloads.size();
	}

	public int getAssignmentPayloadCount() {
		return assignmentPayloads.size();
	}

	public int getIncrementPayloadCount() {
		return incrementPayloads.size();
	}

	public int getVariableDefPayloadCount() {
		return variableDefPayloads.size();
	}

	public int getUnsupportedPayloadCount() {
		return unsupportedPayloads.size();
	}

	/**
	 * Example: 3 executed dispatches with a ready execution give 3 payloads, so this is true; with
	 * a not-ready execution there are 0 payloads, so it is true only if the count is 0.
	 */
	public boolean materializedEveryExecutedDispatch() {
		return getMaterializedPayloadCount()
				== executionResult.getExecutedDispatchCount();
	}

	public boolean materializedEveryExecutedDispatch(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
					.Operation operation) {
		return getMaterializedPayloadCount(operation)
				== executionResult.getExecutedDispatchCount(operation);
	}

	/**
	 * Requires both upstream readiness and a complete one-to-one materialization.
	 */
	public boolean readyForCommitAppStateTailMaterialization() {
		return executionResult.readyForCommitAppStateTailExecution()
				&& materializedEveryExecutedDispatch();
	}

	public boolean readyForCommitAppStateTailMaterialization(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
					.Operation operation) {
		return executionResult.readyForCommitAppStateTailExecution(operation)
				&& materializedEveryExecutedDispatch(operation);
	}

	/**
	 * True if upstream already needs fallback or if materialization is not ready, so any not-ready
	 * state forces fallback.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return executionResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppStateTailMaterialization();
	}

	/** Immutable payload materialized from one executed tail dispatch. */
	public static final class MaterializedTailPayload {

		/**
		 * The dispatch this payload was built from; every accessor below reads through it.
		 */
		private final XL16UCommitAppStateTailExecutionResult.ExecutedTailDispatch
				executedDispatch;
		private final String payloadId;
		private final String payloadKind;

		private static MaterializedTailPayload fromExecutedDispatch(
				XL16UCommitAppStateTailExecutionResult.ExecutedTailDispatch
						executedDispatch) {
			return new MaterializedTailPayload(executedDispatch);
		}

		private MaterializedTailPayload(
				XL16UCommitAppStateTailExecutionResult.ExecutedTailDispatch
						executedDispatch) {
			this.executedDispatch = XL16UContracts.requireNotNull(
					executedDispatch, "executedDispatch");
			// Derived id, for example execution id "x1" gives "x1#tail-materialized".
			this.payloadId = executedDispatch.getExecutionId()
					+ "#tail-materialized";
			// Derived kind, for example node kind "ASSIGNMENT" gives
			// "ASSIGNMENT_COMMIT_APP_STATE_TAIL_PAYLOAD".
			this.payloadKind = executedDispatch.getTargetBackendNodeKind()
					+ "_COMMIT_APP_STATE_TAIL_PAYLOAD";
		}

		public XL16UCommitAppStateTailExecutionResult.ExecutedTailDispatch
				getExecutedDispatch() {
			return executedDispatch;
		}

		public String getPayloadId() {
			return payloadId;
		}

		public String getPayloadKind() {
			return payloadKind;
		}

		/**
		 * This and the remaining accessors query the dispatch on each call instead of caching
		 * values at construction.
		 */
		public String getTargetBackendNodeKind() {
			return executedDispatch.getTargetBackendNodeKind();
		}

		public AST getPayloadAst() {
			return executedDispatch.getExecutionAst();
		}

		public int getPayloadTokenType() {
			return executedDispatch.getExecutionTokenType();
		}

		public String getPayloadText() {
			return executedDispatch.getExecutionText();
		}

		public AST getPayloadFirstChild() {
			return executedDispatch.getExecutionFirstChild();
		}

		public int getPayloadChildCount() {
			return executedDispatch.getExecutionChildCount();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return executedDispatch.getSlice();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
				.Operation getOperation() {
			return executedDispatch.getOperation();
		}
	}
}
