/*
 * Wraps an output-stage result and turns its stage outputs into FinalizedStageOutput records,
 * built once at construction through the shared XL16UCommitAppStateTailOperationRecords helpers.
 * The finalized list answers count, presence and per-operation questions, and readiness requires
 * both upstream output readiness and a matching finalized count. FinalizedStageOutput renames the
 * output's AST, token, text, child, operation and slice accessors and forwards each call to the
 * wrapped StageOutput. The completion stage reads getFinalizedOutputs and the readiness flags from
 * here to build its own handoffs.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

/**
 * XL16-U guarded CommitApp/Mutation/ApplicationState/ApplicationState/Tail5 finalization lane.
 *
 * <p>This finalization consumes only emitted ApplicationState/ApplicationState/Tail5
 * CommitApp/Mutation/ApplicationState/ApplicationState/Tail5 output tokens. It does not call
 * Mutate, mutate application/workbench/model state, swap descriptor calls,
 * replace source fallback, select the AST-to-Token backend, or deliver Java
 * bytecode.</p>
 */
@Deprecated
final class XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult
{
	/**
	 * One constant only; every FinalizedStageOutput carries it.
	 */
	public enum FinalizationMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL5_FINALIZATION
	}

	/**
	 * Held so readiness, fallback and per-operation counts can be recomputed against the output
	 * stage on each call.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult outputResult;
	/**
	 * Created in the constructor and never reassigned; the count and first-element accessors all
	 * read it.
	 */
	private final List<FinalizedStageOutput> finalizedOutputs;

	static XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult fromOutputResult(
		XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult outputResult)
	{
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult(outputResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult(
		XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult outputResult)
	{
		// Checked before createFinalizedOutputs, which calls methods on outputResult.
		this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
		this.finalizedOutputs = createFinalizedOutputs(outputResult);
	}

	private static List<FinalizedStageOutput> createFinalizedOutputs(
		XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult outputResult)
	{
		// The helper receives the output stage's overall readiness, evaluated once now, together
		// with the output list and a one-to-one mapper.
		return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(
			outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail5Output(),
			outputResult.getOutputs(),
			new XL16UCommitAppStateTailOperationRecords.RecordMapper<
				XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult.StageOutput,
				FinalizedStageOutput>()
			{
				@Override
				public FinalizedStageOutput map(
					XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult.StageOutput output)
				{
					// One finalized record per stage output, wrapping the output itself.
					return FinalizedStageOutput.fromOutput(output);
				}
			});
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult getOutputResult()
	{
		return outputResult;
	}

	public List<FinalizedStageOutput> getFinalizedOutputs()
	{
		return finalizedOutputs;
	}

	public FinalizedStageOutput getFirstFinalizedOutput()
	{
		// Null signals an empty list; callers must check before use.
		return finalizedOutputs.isEmpty() ? null : finalizedOutputs.get(0);
	}

	public int getFinalizedOutputCount()
	{
		return finalizedOutputs.size();
	}

	public int getFinalizedOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Filtering relies on FinalizedStageOutput implementing OperationRecord.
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

	public boolean finalizedEveryOutput()
	{
		// Compares the number of finalized records with the output stage's output count via the
		// shared helper.
		return XL16UCommitAppStateTailOperationRecords.countMatches(
			getFinalizedOutputCount(),
			outputResult.getOutputCount());
	}

	public boolean finalizedEveryOutput(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.countMatches(
			getFinalizedOutputCount(operation),
			outputResult.getOutputCount(operation));
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail5Finalization()
	{
		// The upstream readiness is evaluated first, and the count comparison runs only when it
		// holds. The completion stage builds its own readiness on top of this result.
		return outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail5Output()
			&& finalizedEveryOutput();
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail5Finalization(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// The per-operation form uses upstream readiness for that operation and per-operation
		// counts on both sides.
		return outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail5Output(operation)
			&& finalizedEveryOutput(operation);
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// The upstream fallback flag and this stage's readiness go to the helper. The readiness
		// value already folds in the output stage's readiness.
		return XL16UCommitAppStateTailOperationRecords.requiresFallback(
			outputResult.requiresCompatibilitySourceFallback(),
			readyForCommitAppMutationApplicationStateApplicationStateTail5Finalization());
	}

	/**
	 * Wraps one StageOutput, adding a finalization ID and mode; every other value is fetched from
	 * the output on demand.
	 */
	public static final class FinalizedStageOutput
		implements XL16UCommitAppStateTailOperationRecords.OperationRecord
	{
		private final XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult.StageOutput output;
		private final String finalizationId;
		private final FinalizationMode finalizationMode;

		private static FinalizedStageOutput fromOutput(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult.StageOutput output)
		{
			return new FinalizedStageOutput(output);
		}

		private FinalizedStageOutput(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult.StageOutput output)
		{
			this.output = XL16UContracts.requireNotNull(output, "output");
			this.finalizationMode = FinalizationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL5_FINALIZATION;
			// Example: for an output ID O, the ID becomes O followed by
			// "#commitAppApplicationStateApplicationStateTail5Finalized". The completion stage
			// appends its own suffix to this ID.
			this.finalizationId = output.getOutputId() + "#commitAppApplicationStateApplicationStateTail5Finalized";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult.StageOutput getOutput()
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

		/**
		 * Read from the wrapped output on each call rather than stored here.
		 */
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
		 * Satisfies OperationRecord so the per-operation helpers can filter finalized records.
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
		 * Returns true unconditionally.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail5Finalization()
		{
			return true;
		}
	}

}
