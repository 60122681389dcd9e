/*
 * Wraps an upstream commit-application output result and, only when that result reports itself
 * ready, turns each of its outputs into a finalized entry in the same order. Construction first
 * builds the full finalized list, then derives five per-operation sublists by matching each
 * entry's wrapped output against the upstream's sublist for that operation. The count,
 * first-element and has-queries all read these fixed lists. The finalization readiness and
 * fallback checks compare them with the upstream's own counts. All lists are built once and
 * wrapped unmodifiable, so the object stays fixed after construction.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult
{
	/**
	 * Holds one constant, and each finalized entry receives it unconditionally in its constructor.
	 */
	public enum FinalizationMode
	{
		XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_FINALIZATION
	}

	/**
	 * Kept so the completeness checks can compare the upstream output counts with the finalized
	 * counts here.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult commitApplicationOutputResult;
	/**
	 * All finalized entries in upstream output order; empty whenever the upstream was not ready.
	 */
	private final List<FinalizedStateMutationCommitApplicationOutput> finalizedOutputs;
	/**
	 * This list and the four below are order-preserving subsets of finalizedOutputs and share its
	 * entry objects.
	 */
	private final List<FinalizedStateMutationCommitApplicationOutput> atomOutputs;
	private final List<FinalizedStateMutationCommitApplicationOutput> returnOutputs;
	private final List<FinalizedStateMutationCommitApplicationOutput> assignmentOutputs;
	private final List<FinalizedStateMutationCommitApplicationOutput> incrementOutputs;
	private final List<FinalizedStateMutationCommitApplicationOutput> variableDefOutputs;

	static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult fromCommitApplicationOutputResult(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult commitApplicationOutputResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult(
				commitApplicationOutputResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult commitApplicationOutputResult)
	{
		// Runs before createFinalizedOutputs, which calls methods on the argument directly.
		this.commitApplicationOutputResult = XL16UContracts.requireNotNull(commitApplicationOutputResult,
				"commitApplicationOutputResult");
		// Has to be assigned before the selectOutputs calls below, since they filter this field.
		this.finalizedOutputs = createFinalizedOutputs(commitApplicationOutputResult);
		this.atomOutputs = selectOutputs(finalizedOutputs, commitApplicationOutputResult.getAtomOutputs());
		this.returnOutputs = selectOutputs(finalizedOutputs, commitApplicationOutputResult.getReturnOutputs());
		this.assignmentOutputs = selectOutputs(finalizedOutputs, commitApplicationOutputResult.getAssignmentOutputs());
		this.incrementOutputs = selectOutputs(finalizedOutputs, commitApplicationOutputResult.getIncrementOutputs());
		this.variableDefOutputs = selectOutputs(finalizedOutputs, commitApplicationOutputResult.getVariableDefOutputs());
	}

	/**
	 * Gives an empty list when the upstream is not ready, which empties every sublist too.
	 * Otherwise each upstream output becomes exactly one finalized entry, so four outputs yield
	 * four entries in the same order.
	 */
	private static List<FinalizedStateMutationCommitApplicationOutput> createFinalizedOutputs(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult commitApplicationOutputResult)
	{
		ArrayList<FinalizedStateMutationCommitApplicationOutput> finalized = new ArrayList<FinalizedStateMutationCommitApplicationOutput>();
		if (commitApplicationOutputResult.readyForGuardedLegacyBackendStateMutationCommitApplicationOutput())
		{
			for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult.StateMutationCommitApplicationOutput output : commitApplicationOutputResult
					.getOutputs())
			{
				finalized.add(FinalizedStateMutationCommitApplicationOutput.fromOutput(output));
			}
		}
		// The ArrayList is not referenced anywhere else, so the returned view stays fixed.
		return Collections.unmodifiableList(finalized);
	}

	/**
	 * Keeps each finalized entry whose wrapped output is contained in selectedUpstream, using the
	 * upstream objects' equals and hashCode through the set. The order comes from outputs, and
	 * duplicates in selectedUpstream do not duplicate entries. Example: finalized [P, Q, R]
	 * wrapping [p, q, r] with upstream sublist [r, q] gives [Q, R].
	 */
	private static List<FinalizedStateMutationCommitApplicationOutput> selectOutputs(List<FinalizedStateMutationCommitApplicationOutput> outputs,
			List<?> selectedUpstream)
	{
		// A set makes each contains check a hash lookup rather than a scan of the upstream
		// sublist.
		Set<Object> selected = new HashSet<Object>();
		for (Object upstream : selectedUpstream)
		{
			selected.add(upstream);
		}
		ArrayList<FinalizedStateMutationCommitApplicationOutput> filtered = new ArrayList<FinalizedStateMutationCommitApplicationOutput>();
		for (FinalizedStateMutationCommitApplicationOutput output : outputs)
		{
			if (selected.contains(output.getOutput()))
			{
				filtered.add(output);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult getCommitApplicationOutputResult()
	{
		return commitApplicationOutputResult;
	}

	public List<FinalizedStateMutationCommitApplicationOutput> getFinalizedOutputs()
	{
		return finalizedOutputs;
	}

	public List<FinalizedStateMutationCommitApplicationOutput> getAtomOutputs()
	{
		return atomOutputs;
	}

	public List<FinalizedStateMutationCommitApplicationOutput> getReturnOutputs()
	{
		return returnOutputs;
	}

	public List<FinalizedStateMutationCommitApplicationOutput> getAssignmentOutputs()
	{
		return assignmentOutputs;
	}

	public List<FinalizedStateMutationCommitApplicationOutput> getIncrementOutputs()
	{
		return incrementOutputs;
	}

	public List<FinalizedStateMutationCommitApplicationOutput> getVariableDefOutputs()
	{
		return variableDefOutputs;
	}

	/**
	 * Returns null for an empty list, as do the two lookups after it.
	 */
	public FinalizedStateMutationCommitApplicationOutput getFirstFinalizedOutput()
	{
		return finalizedOutputs.isEmpty() ? null : finalizedOutputs.get(0);
	}

	public FinalizedStateMutationCommitApplicationOutput getFirstAssignmentOutput()
	{
		return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
	}

	public FinalizedStateMutationCommitApplicationOutput getFirstAtomOutput()
	{
		return atomOutputs.isEmpty() ? null : atomOutputs.get(0);
	}

	public int getFinalizedOutputCount()
	{
		return finalizedOutputs.size();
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
	 * A null operation is passed to requireNotNull before switching. An Operation constant without
	 * a case here throws AssertionError instead of yielding 0.
	 */
	public int getFinalizedOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		switch (XL16UContracts.requireNotNull(operation, "operation"))
		{
		case EMIT_ATOM:
			return getAtomOutputCount();
		case EMIT_RETURN:
			return getReturnOutputCount();
		case EMIT_ASSIGNMENT:
			return getAssignmentOutputCount();
		case EMIT_INCREMENT:
			return getIncrementOutputCount();
		case EMIT_VARIABLE_DEF:
			return getVariableDefOutputCount();
		default:
			throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasFinalizedOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getFinalizedOutputCount(operation) > 0;
	}

	public boolean hasFinalizedOutputs()
	{
		return !finalizedOutputs.isEmpty();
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
	 * Compares the finalized total with the upstream output total. If the upstream was not ready
	 * the left side is 0, so this is true only when the upstream also reports 0 outputs.
	 */
	public boolean finalizedEveryCommitApplicationOutput()
	{
		return getFinalizedOutputCount() == commitApplicationOutputResult.getOutputCount();
	}

	/**
	 * Per-operation variant: the matching sublist size here against the upstream's count for the
	 * same operation.
	 */
	public boolean finalizedEveryCommitApplicationOutput(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getFinalizedOutputCount(operation) == commitApplicationOutputResult.getOutputCount(operation);
	}

	/**
	 * Needs the upstream readiness and a one-to-one finalization of its outputs; a not-ready
	 * upstream fails regardless of counts.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationFinalization()
	{
		return commitApplicationOutputResult.readyForGuardedLegacyBackendStateMutationCommitApplicationOutput()
				&& finalizedEveryCommitApplicationOutput();
	}

	/**
	 * The overall check short-circuits first, so the per-operation comparison only runs when every
	 * output was finalized.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationFinalization(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return readyForGuardedLegacyBackendStateMutationCommitApplicationFinalization() && finalizedEveryCommitApplicationOutput(operation);
	}

	/**
	 * True when the upstream already needs fallback or finalization is not ready here; a not-ready
	 * upstream forces it true by itself.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return commitApplicationOutputResult.requiresCompatibilitySourceFallback()
				|| !readyForGuardedLegacyBackendStateMutationCommitApplicationFinalization();
	}

	/**
	 * Wraps one upstream output. Its target kind, AST, token, text, child, operation and slice
	 * getters all read through that output.
	 */
	public static final class FinalizedStateMutationCommitApplicationOutput
	{
		private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult.StateMutationCommitApplicationOutput output;
		private final String finalizationId;
		private final FinalizationMode finalizationMode;

		private static FinalizedStateMutationCommitApplicationOutput fromOutput(
				XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult.StateMutationCommitApplicationOutput output)
		{
			return new FinalizedStateMutationCommitApplicationOutput(output);
		}

		private FinalizedStateMutationCommitApplicationOutput(
				XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult.StateMutationCommitApplicationOutput output)
		{
			this.output = XL16UContracts.requireNotNull(output, "output");
			this.finalizationMode = FinalizationMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_FINALIZATION;
			// Adds a fixed suffix to the output id, so an output id of o7 gives
			// o7#stateCommitFinalized.
			this.finalizationId = output.getOutputId() + "#stateCommitFinalized";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult.StateMutationCommitApplicationOutput getOutput()
		{
			return output;
		}

		public String getFinalizationId()
		{
			return finalizationId;
		}

		public FinalizationMode getFinalizationMode()
		{
			return finalizationMode;
		}

		public String getTargetBackendNodeKind()
		{
			return output.getTargetBackendNodeKind();
		}

		public AST getFinalizedAst()
		{
			return output.getOutputAst();
		}

		public int getFinalizedTokenType()
		{
			return output.getOutputTokenType();
		}

		public String getFinalizedText()
		{
			return output.getOutputText();
		}

		public AST getFinalizedFirstChild()
		{
			return output.getOutputFirstChild();
		}

		public int getFinalizedChildCount()
		{
			return output.getOutputChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return output.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return output.getSlice();
		}

		/**
		 * Returns true for every instance and does not check finalizationMode.
		 */
		public boolean isGuardedBackendObjectStateMutationCommitApplicationFinalization()
		{
			return true;
		}
	}
}
