/*
 * Wraps each state output of an output result in a FinalizedStateOutput, but only when that output
 * result reports itself ready for state output, and then sorts the wrappers into per-operation
 * lists. The constructor builds the full list first and derives every per-operation list from it
 * by membership, so each subset keeps the full list's order. The count, has and ready queries
 * compare these lists with the counts the output result reports.
 * requiresCompatibilitySourceFallback combines the output result's own fallback flag with that
 * readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16UCommitAppMutationApplicationStateFinalizationResult
{
	/**
	 * Read-only view over one state output: the finalized getters forward to the wrapped output,
	 * and only the id and mode are computed here, once, in the constructor.
	 */
	public static final class FinalizedStateOutput
	{
		private final XL16UCommitAppMutationApplicationStateOutputResult.StateOutput output;
		private final String finalizationId;
		private final FinalizationMode finalizationMode;

		private static FinalizedStateOutput fromOutput(
			XL16UCommitAppMutationApplicationStateOutputResult.StateOutput output)
		{
			return new FinalizedStateOutput(output);
		}

		private FinalizedStateOutput(XL16UCommitAppMutationApplicationStateOutputResult.StateOutput output)
		{
			this.output = XL16UContracts.requireNotNull(
				output, "output");
			this.finalizationMode =
				FinalizationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_FINALIZATION;
			// The id is the output's id plus a fixed suffix, so an output with id "a1" yields
			// "a1#commitAppApplicationStateFinalized"; by Java string concatenation a null id
			// would give "null#commitAppApplicationStateFinalized".
			this.finalizationId =
				output.getOutputId() + "#commitAppApplicationStateFinalized";
		}

		public XL16UCommitAppMutationApplicationStateOutputResult.StateOutput getOutput()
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

		public antlr.collections.AST getFinalizedAst()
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

		public antlr.collections.AST getFinalizedFirstChild()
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
		 * Constant true, matching the single finalization mode that every instance is built with.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateFinalization()
		{
			return true;
		}
	}

	public enum FinalizationMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_FINALIZATION
	}

	private final XL16UCommitAppMutationApplicationStateOutputResult outputResult;
	/**
	 * Each per-operation list below is a subset of this list, in this list's order, and all of
	 * them are unmodifiable.
	 */
	private final List<FinalizedStateOutput> finalizedOutputs;
	private final List<FinalizedStateOutput> atomOutputs;
	private final List<FinalizedStateOutput> returnOutputs;
	private final List<FinalizedStateOutput> assignmentOutputs;
	private final List<FinalizedStateOutput> incrementOutputs;
	private final List<FinalizedStateOutput> variableDefOutputs;

	static XL16UCommitAppMutationApplicationStateFinalizationResult fromOutputResult(
		XL16UCommitAppMutationApplicationStateOutputResult outputResult)
	{
		return new XL16UCommitAppMutationApplicationStateFinalizationResult(outputResult);
	}

	private XL16UCommitAppMutationApplicationStateFinalizationResult(
		XL16UCommitAppMutationApplicationStateOutputResult outputResult)
	{
		this.outputResult = XL16UContracts.requireNotNull(
			outputResult, "outputResult");
		// Order matters: the per-operation selections filter this list, so it must be built before
		// them. When the output result is not ready, this list is empty, and so is every subset.
		this.finalizedOutputs = createFinalizedOutputs(outputResult);
		this.atomOutputs = selectOutputs(finalizedOutputs, outputResult.getAtomOutputs());
		this.returnOutputs = selectOutputs(finalizedOutputs, outputResult.getReturnOutputs());
		this.assignmentOutputs = selectOutputs(finalizedOutputs, outputResult.getAssignmentOutputs());
		this.incrementOutputs = selectOutputs(finalizedOutputs, outputResult.getIncrementOutputs());
		this.variableDefOutputs = selectOutputs(finalizedOutputs, outputResult.getVariableDefOutputs());
	}

	private static List<FinalizedStateOutput> createFinalizedOutputs(
		XL16UCommitAppMutationApplicationStateOutputResult outputResult)
	{
		java.util.ArrayList<FinalizedStateOutput> finalized =
			new java.util.ArrayList<FinalizedStateOutput>();
		// Nothing is wrapped unless the output result reports itself ready; in that case the
		// method returns an empty list, never null.
		if (outputResult.readyForCommitAppMutationApplicationStateOutput())
		{
			for (XL16UCommitAppMutationApplicationStateOutputResult.StateOutput output :
				outputResult.getOutputs())
			{
				finalized.add(FinalizedStateOutput.fromOutput(output));
			}
		}
		return java.util.Collections.unmodifiableList(finalized);
	}

	/**
	 * Keeps the wrappers whose wrapped StateOutput is in selected, looked up through a HashSet by
	 * equals and hashCode. Order follows outputs, not selected. A StateOutput wrapped twice in
	 * outputs is kept twice, duplicates inside selected have no effect, and entries of selected
	 * that were never wrapped are dropped.
	 */
	private static List<FinalizedStateOutput> selectOutputs(
		List<FinalizedStateOutput> outputs, List<XL16UCommitAppMutationApplicationStateOutputResult.StateOutput> selected)
	{
		java.util.Set<XL16UCommitAppMutationApplicationStateOutputResult.StateOutput> selectedOutputs =
			new java.util.HashSet<XL16UCommitAppMutationApplicationStateOutputResult.StateOutput>(selected);
		java.util.ArrayList<FinalizedStateOutput> filtered =
			new java.util.ArrayList<FinalizedStateOutput>();
		for (FinalizedStateOutput output : outputs)
		{
			if (selectedOutputs.contains(output.getOutput()))
			{
				filtered.add(output);
			}
		}
		return java.util.Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppMutationApplicationStateOutputResult getOutputResult()
	{
		return outputResult;
	}

	public List<FinalizedStateOutput> getFinalizedOutputs()
	{
		return finalizedOutputs;
	}

	public List<FinalizedStateOutput> getAtomOutputs()
	{
		return atomOutputs;
	}

	public List<FinalizedStateOutput> getReturnOutputs()
	{
		return returnOutputs;
	}

	public List<FinalizedStateOutput> getAssignmentOutputs()
	{
		return assignmentOutputs;
	}

	public List<FinalizedStateOutput> getIncrementOutputs()
	{
		return incrementOutputs;
	}

	public List<FinalizedStateOutput> getVariableDefOutputs()
	{
		return variableDefOutputs;
	}

	/**
	 * Returns null rather than throwing when nothing was finalized, which includes every not-ready
	 * output result.
	 */
	public FinalizedStateOutput getFirstFinalizedOutput()
	{
		return finalizedOutputs.isEmpty() ? null : finalizedOutputs.get(0);
	}

	public FinalizedStateOutput getFirstAssignmentOutput()
	{
		return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
	}

	public FinalizedStateOutput getFirstAtomOutput()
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
	 * Maps the operation to the matching per-operation count. An Operation constant without a case
	 * here raises AssertionError, so each new constant needs its own case.
	 */
	public int getFinalizedOutputCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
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
				throw new AssertionError(
					"Unhandled operation " + operation);
		}
	}

	public boolean hasFinalizedOutputs()
	{
		return getFinalizedOutputCount() > 0;
	}

	public boolean hasAtomOutputs()
	{
		return getAtomOutputCount() > 0;
	}

	public boolean hasReturnOutputs()
	{
		return getReturnOutputCount() > 0;
	}

	public boolean hasAssignmentOutputs()
	{
		return getAssignmentOutputCount() > 0;
	}

	public boolean hasIncrementOutputs()
	{
		return getIncrementOutputCount() > 0;
	}

	public boolean hasVariableDefOutputs()
	{
		return getVariableDefOutputCount() > 0;
	}

	public boolean hasFinalizedOutputs(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getFinalizedOutputCount(operation) > 0;
	}

	/**
	 * Compares sizes only. If the output result is not ready, the finalized count is 0, so this is
	 * true only when outputResult.getOutputCount() is also 0; for example, a reported count of 3
	 * gives false.
	 */
	public boolean finalizedEveryStateOutput()
	{
		return getFinalizedOutputCount() == outputResult.getOutputCount();
	}

	public boolean finalizedEveryStateOutput(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getFinalizedOutputCount(operation) == outputResult.getOutputCount(operation);
	}

	/**
	 * Needs both the upstream readiness flag and a full count match. Because wrappers exist only
	 * when upstream is ready, a not-ready upstream yields false here even when both counts are 0.
	 */
	public boolean readyForCommitAppMutationApplicationStateFinalization()
	{
		return outputResult.readyForCommitAppMutationApplicationStateOutput() &&
			finalizedEveryStateOutput();
	}

	public boolean readyForCommitAppMutationApplicationStateFinalization(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return outputResult.readyForCommitAppMutationApplicationStateOutput(operation) &&
			finalizedEveryStateOutput(operation);
	}

	/**
	 * Fallback is requested when the output result already asks for it, or when finalization is
	 * not ready, so any not-ready upstream leads to fallback.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return outputResult.requiresCompatibilitySourceFallback() ||
			!readyForCommitAppMutationApplicationStateFinalization();
	}
}
