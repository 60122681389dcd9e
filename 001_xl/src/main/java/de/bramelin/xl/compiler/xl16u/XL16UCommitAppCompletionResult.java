/*
 * Wraps a backend closure result and turns each of its finalized results into a completed handoff
 * record, but only when the backend reports it is ready for finalization. It then splits those
 * handoffs per operation by keeping the ones whose finalized result appears in the matching
 * upstream list. All lists are computed once in the constructor and exposed as unmodifiable views.
 * Readiness requires both the backend flag and equal counts between handoffs and finalized
 * results. Any other outcome reports that a compatibility source fallback is needed.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16UCommitAppCompletionResult {

	/**
	 * Has a single constant, which every handoff created here carries.
	 */
	public enum CompletionMode {
		XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_HANDOFF_COMPLETION
	}

	private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult backendFinalizationResult;
	/**
	 * Holds all handoffs in the order getFinalizedResults returns them; the five lists below are
	 * filtered subsets that keep this order.
	 */
	private final List<CompletedCommitAppHandoff> completedHandoffs;
	private final List<CompletedCommitAppHandoff> atomHandoffs;
	private final List<CompletedCommitAppHandoff> returnHandoffs;
	private final List<CompletedCommitAppHandoff> assignmentHandoffs;
	private final List<CompletedCommitAppHandoff> incrementHandoffs;
	private final List<CompletedCommitAppHandoff> variableDefHandoffs;

	static XL16UCommitAppCompletionResult fromBackendFinalizationResult(
	        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult backendFinalizationResult) {
		return new XL16UCommitAppCompletionResult(
		        backendFinalizationResult);
	}

	private XL16UCommitAppCompletionResult(
	        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult backendFinalizationResult) {
		this.backendFinalizationResult = XL16UContracts.requireNotNull(
		        backendFinalizationResult, "backendFinalizationResult");
		// Must run before the selectHandoffs calls, because each of them filters this list.
		this.completedHandoffs = createCompletedHandoffs(
		        backendFinalizationResult);
		this.atomHandoffs = selectHandoffs(completedHandoffs,
		        backendFinalizationResult.getAtomResults());
		this.returnHandoffs = selectHandoffs(completedHandoffs,
		        backendFinalizationResult.getReturnResults());
		this.assignmentHandoffs = selectHandoffs(completedHandoffs,
		        backendFinalizationResult.getAssignmentResults());
		this.incrementHandoffs = selectHandoffs(completedHandoffs,
		        backendFinalizationResult.getIncrementResults());
		this.variableDefHandoffs = selectHandoffs(completedHandoffs,
		        backendFinalizationResult.getVariableDefResults());
	}

	private static List<CompletedCommitAppHandoff> createCompletedHandoffs(
	        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult backendFinalizationResult) {
		ArrayList<CompletedCommitAppHandoff> handoffs = new ArrayList<CompletedCommitAppHandoff>();
		// When the backend is not ready, the list stays empty. Every per-operation list is then
		// empty too, and readyForCommitAppCompletion returns false.
		if (backendFinalizationResult
		        .readyForGuardedLegacyBackendStateMutationCommitApplicationBackendFinalization()) {
			for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult.FinalizedStateMutationCommitApplicationBackendResult finalizedResult :
			        backendFinalizationResult.getFinalizedResults()) {
				handoffs.add(
				        CompletedCommitAppHandoff.fromFinalizedResult(
				                finalizedResult));
			}
		}
		return Collections.unmodifiableList(handoffs);
	}

	// keeps the handoffs whose finalized result is among the given upstream results
	private static List<CompletedCommitAppHandoff> selectHandoffs(
	        List<CompletedCommitAppHandoff> handoffs,
	        List<?> selectedUpstream) {
		Set<Object> selected = new HashSet<Object>();
		for (Object upstream : selectedUpstream) {
			selected.add(upstream);
		}
		ArrayList<CompletedCommitAppHandoff> filtered = new ArrayList<CompletedCommitAppHandoff>();
		for (CompletedCommitAppHandoff handoff : handoffs) {
			if (selected.contains(handoff.getFinalizedResult())) {
				filtered.add(handoff);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult getBackendFinalizationResult() {
		return backendFinalizationResult;
	}

	public List<CompletedCommitAppHandoff> getCompletedHandoffs() {
		return completedHandoffs;
	}

	public List<CompletedCommitAppHandoff> getAtomHandoffs() {
		return atomHandoffs;
	}

	public List<CompletedCommitAppHandoff> getReturnHandoffs() {
		return returnHandoffs;
	}

	public List<CompletedCommitAppHandoff> getAssignmentHandoffs() {
		return assignmentHandoffs;
	}

	public List<CompletedCommitAppHandoff> getIncrementHandoffs() {
		return incrementHandoffs;
	}

	public List<CompletedCommitAppHandoff> getVariableDefHandoffs() {
		return variableDefHandoffs;
	}

	/**
	 * Returns null instead of throwing when nothing was completed; the other getFirst methods do
	 * the same for their own lists.
	 */
	public CompletedCommitAppHandoff getFirstCompletedHandoff() {
		return completedHandoffs.isEmpty() ? null
		        : completedHandoffs.get(0);
	}

	public CompletedCommitAppHandoff getFirstAssignmentHandoff() {
		return assignmentHandoffs.isEmpty() ? null
		        : assignmentHandoffs.get(0);
	}

	public CompletedCommitAppHandoff getFirstAtomHandoff() {
		return atomHandoffs.isEmpty() ? null : atomHandoffs.get(0);
	}

	public int getCompletedHandoffCount() {
		return completedHandoffs.size();
	}

	public int getAtomHandoffCount() {
		return atomHandoffs.size();
	}

	public int getReturnHandoffCount() {
		return returnHandoffs.size();
	}

	public int getAssignmentHandoffCount() {
		return assignmentHandoffs.size();
	}

	public int getIncrementHandoffCount() {
		return incrementHandoffs.size();
	}

	public int getVariableDefHandoffCount() {
		return variableDefHandoffs.size();
	}

	/**
	 * Maps each of the five emit operations to its filtered list size. Any other Operation
	 * constant reaches the default branch and throws AssertionError, and a null operation is
	 * rejected by requireNotNull before the switch.
	 */
	public int getCompletedHandoffCount(
	        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		switch (XL16UContracts.requireNotNull(operation, "operation")) {
			case EMIT_ASSIGNMENT:
				return getAssignmentHandoffCount();
			case EMIT_RETURN:
				return getReturnHandoffCount();
			case EMIT_INCREMENT:
				return getIncrementHandoffCount();
			case EMIT_VARIABLE_DEF:
				return getVariableDefHandoffCount();
			case EMIT_ATOM:
				return getAtomHandoffCount();
			default:
				throw new AssertionError(
				        "Unhandled operation " + operation);
		}
	}

	public boolean hasCompletedHandoffs(
	        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getCompletedHandoffCount(operation) > 0;
	}

	public boolean hasCompletedHandoffs() {
		return !completedHandoffs.isEmpty();
	}

	public boolean hasAtomHandoffs() {
		return !atomHandoffs.isEmpty();
	}

	public boolean hasReturnHandoffs() {
		return !returnHandoffs.isEmpty();
	}

	public boolean hasAssignmentHandoffs() {
		return !assignmentHandoffs.isEmpty();
	}

	public boolean hasIncrementHandoffs() {
		return !incrementHandoffs.isEmpty();
	}

	public boolean hasVariableDefHandoffs() {
		return !variableDefHandoffs.isEmpty();
	}

	/**
	 * Compares the number of handoffs built with the count the backend reports. This can only be
	 * true for a non-zero count when the backend was ready, since no handoffs are built otherwise.
	 */
	public boolean completedEveryFinalizedStageResult() {
		return getCompletedHandoffCount() == backendFinalizationResult
		        .getFinalizedResultCount();
	}

	/**
	 * Applies the same comparison for one operation, using the filtered list size against the
	 * backend's per-operation finalized count.
	 */
	public boolean completedEveryFinalizedStageResult(
	        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getCompletedHandoffCount(operation) == backendFinalizationResult
		        .getFinalizedResultCount(operation);
	}

	public boolean readyForCommitAppCompletion() {
		return backendFinalizationResult
		        .readyForGuardedLegacyBackendStateMutationCommitApplicationBackendFinalization()
		        && completedEveryFinalizedStageResult();
	}

	/**
	 * Adds the per-operation count check on top of the overall readiness check, so both the
	 * backend flag and the total count must also hold.
	 */
	public boolean readyForCommitAppCompletion(
	        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return readyForCommitAppCompletion()
		        && completedEveryFinalizedStageResult(operation);
	}

	/**
	 * True if the backend itself asks for the fallback or if completion is not ready. A backend
	 * that is ready but whose counts differ therefore still falls back.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return backendFinalizationResult
		        .requiresCompatibilitySourceFallback()
		        || !readyForCommitAppCompletion();
	}

	/**
	 * Describes one finalized backend result as a completed handoff. Apart from the id and mode
	 * fixed at construction, every accessor reads through to the wrapped finalized result on each
	 * call.
	 */
	public static final class CompletedCommitAppHandoff {
		private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult.FinalizedStateMutationCommitApplicationBackendResult finalizedResult;
		private final String completionId;
		private final CompletionMode completionMode;

		private static CompletedCommitAppHandoff fromFinalizedResult(
		        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult.FinalizedStateMutationCommitApplicationBackendResult finalizedResult) {
			return new CompletedCommitAppHandoff(finalizedResult);
		}

		private CompletedCommitAppHandoff(
		        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult.FinalizedStateMutationCommitApplicationBackendResult finalizedResult) {
			this.finalizedResult = XL16UContracts.requireNotNull(
			        finalizedResult, "finalizedResult");
			this.completionMode = CompletionMode
			        .XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_HANDOFF_COMPLETION;
			// Derived by appending a fixed suffix to the finalization id. For example, an id "f1"
			// gives "f1#commitAppHandoffComplete".
			this.completionId = finalizedResult.getFinalizationId()
			        + "#commitAppHandoffComplete";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult.FinalizedStateMutationCommitApplicationBackendResult getFinalizedResult() {
			return finalizedResult;
		}

		public String getCompletionId() {
			return completionId;
		}

		public CompletionMode getCompletionMode() {
			return completionMode;
		}

		public String getTargetBackendNodeKind() {
			return finalizedResult.getTargetBackendNodeKind();
		}

		public AST getCompletedAst() {
			return finalizedResult.getFinalizedAst();
		}

		public int getCompletedTokenType() {
			return finalizedResult.getFinalizedTokenType();
		}

		public String getCompletedText() {
			return finalizedResult.getFinalizedText();
		}

		public AST getCompletedFirstChild() {
			return finalizedResult.getFinalizedFirstChild();
		}

		public int getCompletedChildCount() {
			return finalizedResult.getFinalizedChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return finalizedResult.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return finalizedResult.getSlice();
		}

		/**
		 * Returns true for every instance, as a marker that the object is a completion record made
		 * by this class.
		 */
		public boolean isGuardedCommitAppHandoffCompletionRecord() {
			return true;
		}
	}

}
