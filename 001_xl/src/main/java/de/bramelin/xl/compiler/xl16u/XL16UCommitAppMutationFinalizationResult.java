/*
 * Wraps the outputs of one commit-app mutation-output result into finalized outputs and exposes
 * them as a full list and split by emitting operation. The constructor builds the full list first.
 * It then derives the atom, return, assignment, increment and variable-def lists by matching
 * against the upstream result's per-operation lists, so each subset holds the same wrapper objects
 * as the full list. All lists are fixed at construction and unmodifiable. Readiness and fallback
 * queries combine the upstream result's own readiness with a count comparison between finalized
 * and upstream outputs.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * XL16U guarded commit-app mutation-finalization result over the
 * output products.
 *
 * It consumes one {@link XL16UCommitAppMutationOutputResult} and wraps
 * each of its outputs into a finalized output once that output result is
 * ready, grouping the finalized outputs by operation.
 */
final class XL16UCommitAppMutationFinalizationResult
{
	/**
	 * Has a single constant, and every finalized output is stamped with it in its constructor.
	 */
	public enum FinalizationMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_FINALIZATION
	}

	private final XL16UCommitAppMutationOutputResult outputResult;
	/**
	 * Holds one wrapper per upstream output, in upstream order, or nothing at all when the
	 * upstream result was not ready at construction time.
	 */
	private final List<FinalizedCommitAppMutationOutput> finalizedOutputs;
	/**
	 * Each per-operation list is a subsequence of finalizedOutputs, so an entry appears here and
	 * in the full list as the same object.
	 */
	private final List<FinalizedCommitAppMutationOutput> atomOutputs;
	private final List<FinalizedCommitAppMutationOutput> returnOutputs;
	private final List<FinalizedCommitAppMutationOutput> assignmentOutputs;
	private final List<FinalizedCommitAppMutationOutput> incrementOutputs;
	private final List<FinalizedCommitAppMutationOutput> variableDefOutputs;

	static XL16UCommitAppMutationFinalizationResult fromOutputResult(
		XL16UCommitAppMutationOutputResult outputResult
	)
	{
		return new XL16UCommitAppMutationFinalizationResult(outputResult);
	}

	private XL16UCommitAppMutationFinalizationResult(
		XL16UCommitAppMutationOutputResult outputResult
	)
	{
		this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
		// The full list must exist before the subsets, since selectOutputs filters it rather than
		// wrapping upstream outputs again.
		this.finalizedOutputs = createFinalizedOutputs(outputResult);
		this.atomOutputs = selectOutputs(finalizedOutputs, outputResult.getAtomOutputs());
		this.returnOutputs = selectOutputs(finalizedOutputs, outputResult.getReturnOutputs());
		this.assignmentOutputs =
			selectOutputs(finalizedOutputs, outputResult.getAssignmentOutputs());
		this.incrementOutputs =
			selectOutputs(finalizedOutputs, outputResult.getIncrementOutputs());
		this.variableDefOutputs =
			selectOutputs(finalizedOutputs, outputResult.getVariableDefOutputs());
	}

	private static List<FinalizedCommitAppMutationOutput> createFinalizedOutputs(
		XL16UCommitAppMutationOutputResult outputResult
	)
	{
		ArrayList<FinalizedCommitAppMutationOutput> finalized =
			new ArrayList<FinalizedCommitAppMutationOutput>();
		// Readiness is checked once here. If the upstream result is not ready, every list stays
		// empty, which later makes the readiness checks fail and the fallback query return true.
		if (outputResult.readyForCommitAppMutationOutput())
		{
			for (XL16UCommitAppMutationOutputResult.CommitAppMutationOutput output :
				outputResult.getOutputs())
			{
				finalized.add(FinalizedCommitAppMutationOutput.fromOutput(output));
			}
		}
		return Collections.unmodifiableList(finalized);
	}

	/**
	 * Keeps the entries of outputs whose wrapped upstream output occurs in selectedUpstream, in
	 * the order of outputs rather than of selectedUpstream. With finalized outputs for o1, o2, o3
	 * and an upstream subset [o3, o1], the result is the wrappers for o1 and o3 in that order.
	 * Duplicates in selectedUpstream collapse in the set, and membership follows the upstream
	 * objects' equals and hashCode.
	 */
	private static List<FinalizedCommitAppMutationOutput> selectOutputs(
		List<FinalizedCommitAppMutationOutput> outputs,
		List<?> selectedUpstream
	)
	{
		Set<Object> selected = new HashSet<Object>();
		for (Object upstream : selectedUpstream)
		{
			selected.add(upstream);
		}
		ArrayList<FinalizedCommitAppMutationOutput> filtered =
			new ArrayList<FinalizedCommitAppMutationOutput>();
		for (FinalizedCommitAppMutationOutput output : outputs)
		{
			if (selected.contains(output.getOutput()))
			{
				filtered.add(output);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppMutationOutputResult getOutputResult()
	{
		return outputResult;
	}

	public List<FinalizedCommitAppMutationOutput> getFinalizedOutputs()
	{
		return finalizedOutputs;
	}

	public List<FinalizedCommitAppMutationOutput> getAtomOutputs()
	{
		return atomOutputs;
	}

	public List<FinalizedCommitAppMutationOutput> getReturnOutputs()
	{
		return returnOutputs;
	}

	public List<FinalizedCommitAppMutationOutput> getAssignmentOutputs()
	{
		return assignmentOutputs;
	}

	public List<FinalizedCommitAppMutationOutput> getIncrementOutputs()
	{
		return incrementOutputs;
	}

	public List<FinalizedCommitAppMutationOutput> getVariableDefOutputs()
	{
		return variableDefOutputs;
	}

	/**
	 * Returns null instead of throwing when nothing was finalized, and the two first-accessors
	 * below follow the same rule for their lists.
	 */
	public FinalizedCommitAppMutationOutput getFirstFinalizedOutput()
	{
		return finalizedOutputs.isEmpty() ? null : finalizedOutputs.get(0);
	}

	public FinalizedCommitAppMutationOutput getFirstAssignmentOutput()
	{
		return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
	}

	public FinalizedCommitAppMutationOutput getFirstAtomOutput()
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
	 * Maps each handled operation to the size of its per-operation list. A null operation is
	 * rejected by requireNotNull, and any constant not listed reaches the AssertionError.
	 */
	public int getFinalizedOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		switch (XL16UContracts.requireNotNull(operation, "operation"))
		{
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

	public boolean hasFinalizedOutputs(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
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
	 * Compares only sizes. With 3 upstream outputs and a ready upstream result, 3 are wrapped and
	 * this is true; with an unready upstream result that still reports 3 outputs, 0 were wrapped
	 * and this is false.
	 */
	public boolean finalizedEveryCommitAppMutationOutput()
	{
		return getFinalizedOutputCount() == outputResult.getOutputCount();
	}

	public boolean finalizedEveryCommitAppMutationOutput(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		return getFinalizedOutputCount(operation) == outputResult.getOutputCount(operation);
	}

	/**
	 * Both conditions must hold, because the count check alone is true when both sides are empty.
	 */
	public boolean readyForCommitAppMutationFinalization()
	{
		return outputResult.readyForCommitAppMutationOutput() &&
			finalizedEveryCommitAppMutationOutput();
	}

	public boolean readyForCommitAppMutationFinalization(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		return outputResult.readyForCommitAppMutationOutput(operation) &&
			finalizedEveryCommitAppMutationOutput(operation);
	}

	/**
	 * True when the upstream result already asks for the fallback or when this stage is not ready,
	 * so fallback demands carry forward down the chain and are not cleared here.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return outputResult.requiresCompatibilitySourceFallback() ||
			!readyForCommitAppMutationFinalization();
	}

	/**
	 * Wraps one upstream output and forwards the AST, token type, text, first child, child count,
	 * operation and slice accessors to it unchanged; only the identifier and mode belong to the
	 * wrapper.
	 */
	public static final class FinalizedCommitAppMutationOutput
	{
		private final XL16UCommitAppMutationOutputResult.CommitAppMutationOutput output;
		private final String finalizationId;
		private final FinalizationMode finalizationMode;

		private static FinalizedCommitAppMutationOutput fromOutput(
			XL16UCommitAppMutationOutputResult.CommitAppMutationOutput output
		)
		{
			return new FinalizedCommitAppMutationOutput(output);
		}

		private FinalizedCommitAppMutationOutput(
			XL16UCommitAppMutationOutputResult.CommitAppMutationOutput output
		)
		{
			this.output = XL16UContracts.requireNotNull(output, "output");
			this.finalizationMode = FinalizationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_FINALIZATION;
			// Appends a fixed suffix to the upstream output id, so an application id a1 that
			// became a1#commitAppOutput upstream ends up as a1#commitAppOutput#commitAppFinalized.
			this.finalizationId = output.getOutputId() + "#commitAppFinalized";
		}

		public XL16UCommitAppMutationOutputResult.CommitAppMutationOutput getOutput()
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
		 * Constant true for every instance, matching the single FinalizationMode value assigned in
		 * the constructor.
		 */
		public boolean isGuardedCommitAppMutationFinalization()
		{
			return true;
		}
	}
}
