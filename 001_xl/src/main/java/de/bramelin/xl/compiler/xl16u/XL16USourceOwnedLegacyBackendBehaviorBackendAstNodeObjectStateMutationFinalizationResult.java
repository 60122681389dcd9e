/*
 * Turns each output of one state-mutation output result into a finalized record, then splits those
 * records into per-operation lists for atoms, returns, assignments, increments and variable
 * definitions. The constructor builds the full finalized list first. It then filters that list by
 * the upstream result's own category lists, so each category list keeps the order of the full
 * list. Readiness and fallback queries compare these counts with the upstream counts and repeat
 * the upstream readiness check. Finalized records forward their AST, text and operation reads to
 * the wrapped upstream output.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult {

	/**
	 * Single-constant enum; each finalized record is stamped with it in its constructor.
	 */
	enum FinalizationMode {
		XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_FINALIZATION
	}

	static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult fromStateMutationOutputResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult stateMutationOutputResult) {
		return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult(
			stateMutationOutputResult);
	}

	private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult stateMutationOutputResult;
	/**
	 * Every finalized record, in upstream output order; empty when the upstream result was not
	 * ready when this object was built.
	 */
	private final List<FinalizedStateMutationOutput> finalizedOutputs;
	/**
	 * This and the next four lists are subsets of finalizedOutputs, picked by matching upstream
	 * category lists; an output found in none of them appears only in finalizedOutputs.
	 */
	private final List<FinalizedStateMutationOutput> atomOutputs;
	private final List<FinalizedStateMutationOutput> returnOutputs;
	private final List<FinalizedStateMutationOutput> assignmentOutputs;
	private final List<FinalizedStateMutationOutput> incrementOutputs;
	private final List<FinalizedStateMutationOutput> variableDefOutputs;

	private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult stateMutationOutputResult) {
		this.stateMutationOutputResult = XL16UContracts.requireNotNull(
			stateMutationOutputResult,
			"stateMutationOutputResult");
		// Has to be assigned before the five selectOutputs calls below, which read and filter this
		// list.
		this.finalizedOutputs = createFinalizedOutputs(stateMutationOutputResult);
		this.atomOutputs = selectOutputs(finalizedOutputs, stateMutationOutputResult.getAtomOutputs());
		this.returnOutputs = selectOutputs(finalizedOutputs, stateMutationOutputResult.getReturnOutputs());
		this.assignmentOutputs = selectOutputs(finalizedOutputs, stateMutationOutputResult.getAssignmentOutputs());
		this.incrementOutputs = selectOutputs(finalizedOutputs, stateMutationOutputResult.getIncrementOutputs());
		this.variableDefOutputs = selectOutputs(finalizedOutputs, stateMutationOutputResult.getVariableDefOutputs());
	}

	private static List<FinalizedStateMutationOutput> createFinalizedOutputs(
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult stateMutationOutputResult) {
		ArrayList<FinalizedStateMutationOutput> finalized = new ArrayList<FinalizedStateMutationOutput>();
		// When the upstream result is not ready, no records are made, so every count here is 0. An
		// upstream with 0 outputs would then give 0 == 0 in finalizedEveryStateMutationOutput,
		// which is why the readiness check repeats the upstream test.
		if (stateMutationOutputResult.readyForGuardedLegacyBackendStateMutationOutput()) {
			for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult.StateMutationOutput output
					: stateMutationOutputResult.getOutputs()) {
				finalized.add(FinalizedStateMutationOutput.fromOutput(output));
			}
		}
		// Unmodifiable view over a list created locally, so callers of the getters cannot add or
		// remove entries.
		return Collections.unmodifiableList(finalized);
	}

	// keeps the outputs whose upstream output is contained in selectedUpstream
	private static List<FinalizedStateMutationOutput> selectOutputs(
		List<FinalizedStateMutationOutput> outputs,
		List<?> selectedUpstream) {
		// Matching goes through a HashSet, so it follows the upstream objects' equals and
		// hashCode, and duplicates in selectedUpstream count once; the result keeps the order of
		// outputs, not of selectedUpstream.
		Set<Object> selected = new HashSet<Object>();
		for (Object upstream : selectedUpstream) {
			selected.add(upstream);
		}
		ArrayList<FinalizedStateMutationOutput> filtered = new ArrayList<FinalizedStateMutationOutput>();
		for (FinalizedStateMutationOutput output : outputs) {
			if (selected.contains(output.getOutput())) {
				filtered.add(output);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult getStateMutationOutputResult() {
		return stateMutationOutputResult;
	}

	public List<FinalizedStateMutationOutput> getFinalizedOutputs() {
		return finalizedOutputs;
	}

	public List<FinalizedStateMutationOutput> getAtomOutputs() {
		return atomOutputs;
	}

	public List<FinalizedStateMutationOutput> getReturnOutputs() {
		return returnOutputs;
	}

	public List<FinalizedStateMutationOutput> getAssignmentOutputs() {
		return assignmentOutputs;
	}

	public List<FinalizedStateMutationOutput> getIncrementOutputs() {
		return incrementOutputs;
	}

	public List<FinalizedStateMutationOutput> getVariableDefOutputs() {
		return variableDefOutputs;
	}

	/**
	 * Returns null rather than throwing when the list is empty; the next two getters do the same.
	 */
	public FinalizedStateMutationOutput getFirstFinalizedOutput() {
		return finalizedOutputs.isEmpty() ? null : finalizedOutputs.get(0);
	}

	public FinalizedStateMutationOutput getFirstAssignmentOutput() {
		return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
	}

	public FinalizedStateMutationOutput getFirstAtomOutput() {
		return atomOutputs.isEmpty() ? null : atomOutputs.get(0);
	}

	public int getFinalizedOutputCount() {
		return finalizedOutputs.size();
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
	 * Maps each handled operation to its category count; any other constant falls to the default
	 * branch and raises AssertionError. The cases mirror the upstream getOutputCount(operation)
	 * switch, which finalizedEveryStateMutationOutput(operation) compares against.
	 */
	public int getFinalizedOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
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

	public boolean hasFinalizedOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getFinalizedOutputCount(operation) > 0;
	}

	public boolean hasFinalizedOutputs() {
		return !finalizedOutputs.isEmpty();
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
	 * Compares totals only, not identities. Example: a ready upstream with 3 outputs yields 3
	 * finalized records, so 3 == 3 holds.
	 */
	public boolean finalizedEveryStateMutationOutput() {
		return getFinalizedOutputCount() == stateMutationOutputResult.getOutputCount();
	}

	/**
	 * Example: if the upstream result lists 2 assignment outputs and both are found among the
	 * finalized records, 2 == 2 holds for EMIT_ASSIGNMENT.
	 */
	public boolean finalizedEveryStateMutationOutput(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getFinalizedOutputCount(operation)
			== stateMutationOutputResult.getOutputCount(operation);
	}

	/**
	 * Keeping the upstream test here stops an upstream that is not ready and has no outputs from
	 * passing on the 0 == 0 count match alone.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationFinalization() {
		return stateMutationOutputResult.readyForGuardedLegacyBackendStateMutationOutput()
			&& finalizedEveryStateMutationOutput();
	}

	/**
	 * Only narrows the overall check with a per-operation count match; it is never true while the
	 * overall check is false.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationFinalization(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return readyForGuardedLegacyBackendStateMutationFinalization()
			&& finalizedEveryStateMutationOutput(operation);
	}

	/**
	 * True when the upstream already needs the fallback or this stage is not ready, so the need
	 * carries forward through both stages.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return stateMutationOutputResult.requiresCompatibilitySourceFallback()
			|| !readyForGuardedLegacyBackendStateMutationFinalization();
	}

	/**
	 * One finalized record per upstream output. Apart from the id and mode, every read is
	 * forwarded to the wrapped output on each call.
	 */
	public static final class FinalizedStateMutationOutput {

		private static FinalizedStateMutationOutput fromOutput(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult.StateMutationOutput output) {
			return new FinalizedStateMutationOutput(output);
		}

		private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult.StateMutationOutput output;
		private final String finalizationId;
		private final FinalizationMode finalizationMode;

		private FinalizedStateMutationOutput(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult.StateMutationOutput output) {
			this.output = XL16UContracts.requireNotNull(output, "output");
			this.finalizationMode = FinalizationMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_FINALIZATION;
			// Extends the upstream id, which itself extends the application id: application id "a"
			// becomes "a#stateOutput" upstream and "a#stateOutput#stateFinalized" here.
			this.finalizationId = output.getOutputId() + "#stateFinalized";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult.StateMutationOutput getOutput() {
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

		public boolean isGuardedBackendObjectStateMutationFinalization() {
			return true;
		}
	}
}
