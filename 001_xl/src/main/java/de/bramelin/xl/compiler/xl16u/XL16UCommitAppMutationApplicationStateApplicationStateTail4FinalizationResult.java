/*
 * Builds the finalization stage, which sits between the output stage and handoff completion. It
 * takes an output result, wraps each StageOutput in a FinalizedStageOutput, and exposes the
 * counts, readiness and fallback queries that the completion stage calls in turn. The list is
 * mapped once in the constructor, using the output stage's ready flag and outputs. Readiness
 * requires the output stage to be ready and the finalized count to equal the output stage's count,
 * overall or per operation. Each finalized record forwards its data getters to the StageOutput it
 * wraps, renaming them with a Finalized prefix.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

/**
 * XL16U commit-app mutation application-state application-state tail4 finalization result.
 *
 * Finalizes stage outputs once the output stage is ready.
 */
@Deprecated
final class XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult
{
	/**
	 * A single constant, assigned to every finalized output.
	 */
	public enum FinalizationMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL4_FINALIZATION
	}

	/**
	 * The output stage this result reads from; its readiness and counts are asked again on each
	 * query.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult outputResult;
	private final List<FinalizedStageOutput> finalizedOutputs;

	static XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult fromOutputResult(XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult outputResult)
	{
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult(outputResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult(XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult outputResult)
	{
		// Checks the argument before createFinalizedOutputs reads from it, because that method
		// uses the parameter rather than the field.
		this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
		this.finalizedOutputs = createFinalizedOutputs(outputResult);
	}

	private static List<FinalizedStageOutput> createFinalizedOutputs(XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult outputResult)
	{
		// Gives mapReadyRecords the output stage's ready flag, its outputs and a mapper that wraps
		// each output one to one; the effect of the flag lies inside that helper.
		return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(
			outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail4Output(),
			outputResult.getOutputs(),
			new XL16UCommitAppStateTailOperationRecords.RecordMapper<XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult.StageOutput, FinalizedStageOutput> ()
			{
				@Override
				public FinalizedStageOutput map(XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult.StageOutput output)
				{
					return FinalizedStageOutput.fromOutput(output);
				}
			});
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult getOutputResult()
	{
		return outputResult;
	}

	public List<FinalizedStageOutput> getFinalizedOutputs()
	{
		return finalizedOutputs;
	}

	/**
	 * Returns null when nothing was finalized.
	 */
	public FinalizedStageOutput getFirstFinalizedOutput()
	{
		return finalizedOutputs.isEmpty() ? null : finalizedOutputs.get(0);
	}

	public int getFinalizedOutputCount()
	{
		return finalizedOutputs.size();
	}

	/**
	 * The completion stage uses this count to check its own per-operation completeness.
	 */
	public int getFinalizedOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.countOperation(finalizedOutputs, operation);
	}

	public boolean hasFinalizedOutputs()
	{
		return XL16UCommitAppStateTailOperationRecords.hasRecords(finalizedOutputs);
	}

	public boolean hasFinalizedOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.hasOperation(finalizedOutputs, operation);
	}

	/**
	 * Compares the finalized count with the output stage's count through countMatches. For
	 * example, 2 finalized records against 2 outputs form the pair passed in.
	 */
	public boolean finalizedEveryOutput()
	{
		return XL16UCommitAppStateTailOperationRecords.countMatches(
			getFinalizedOutputCount(), outputResult.getOutputCount());
	}

	public boolean finalizedEveryOutput(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.countMatches(
			getFinalizedOutputCount(operation),
			outputResult.getOutputCount(operation));
	}

	/**
	 * The completion stage's readiness is built on this result, so a change here shifts every
	 * later stage. The && means the counts are compared only once the output stage reports ready.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail4Finalization()
	{
		return outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail4Output() && finalizedEveryOutput();
	}

	/**
	 * Does the per-operation form of the same chain, using the output stage's readiness for that
	 * operation.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail4Finalization(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail4Output(operation)
			&& finalizedEveryOutput(operation);
	}

	/**
	 * Passes the output stage's fallback answer and this stage's readiness to requiresFallback;
	 * the completion stage feeds this result into its own fallback check.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return XL16UCommitAppStateTailOperationRecords.requiresFallback(
			outputResult.requiresCompatibilitySourceFallback(),
			readyForCommitAppMutationApplicationStateApplicationStateTail4Finalization());
	}

	/**
	 * Wraps one StageOutput and exposes its data under Finalized names; nothing is copied, so
	 * every getter reads the wrapped output at call time.
	 */
	public static final class FinalizedStageOutput implements XL16UCommitAppStateTailOperationRecords.OperationRecord
	{
		private final XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult.StageOutput output;
		private final String finalizationId;
		private final FinalizationMode finalizationMode;

		private static FinalizedStageOutput fromOutput(XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult.StageOutput output)
		{
			return new FinalizedStageOutput(output);
		}

		private FinalizedStageOutput(XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult.StageOutput output)
		{
			this.output = XL16UContracts.requireNotNull(output, "output");
			this.finalizationMode = FinalizationMode
				.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL4_FINALIZATION;
			// Builds the id by suffixing the output id. For example, op1 becomes
			// op1#commitAppApplicationStateApplicationStateTail4Finalized, and the completion
			// stage appends its own suffix to that.
			this.finalizationId = output.getOutputId()
				+ "#commitAppApplicationStateApplicationStateTail4Finalized";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult.StageOutput getOutput()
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

		/**
		 * Supplies the operation that countOperation and hasOperation group by, taken from the
		 * wrapped output.
		 */
		@Override
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return output.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return output.getSlice();
		}

		/**
		 * Constant true for every instance.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail4Finalization()
		{
			return true;
		}
	}
}
