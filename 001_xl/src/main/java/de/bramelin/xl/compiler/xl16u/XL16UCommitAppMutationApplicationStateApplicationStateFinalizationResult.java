/*
 * Builds an unmodifiable list of finalized outputs from an output result by wrapping each state
 * output one for one. It does this only when the output result reports itself ready; if not, the
 * list is empty. Each finalized output delegates its AST, token, text, child, operation and slice
 * reads to the wrapped output. Counts, overall or per operation, are compared against the output
 * result to decide readiness. The fallback flag combines upstream's flag with this stage's own
 * readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult
{
	/**
	 * There is only one constant, so every finalized output has the same mode.
	 */
	public enum FinalizationMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_FINALIZATION
	}

	private final XL16UCommitAppMutationApplicationStateApplicationStateOutputResult outputResult;
	private final List<FinalizedStateOutput> finalizedOutputs;

	static XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult fromOutputResult(			XL16UCommitAppMutationApplicationStateApplicationStateOutputResult outputResult)
	{
		return new XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult(outputResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult(			XL16UCommitAppMutationApplicationStateApplicationStateOutputResult outputResult)
	{
		this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
		// The list is fixed at construction, so every count and readiness query works on the same
		// set of wrapped outputs.
		this.finalizedOutputs = createFinalizedOutputs(outputResult);
	}

	private static List<FinalizedStateOutput> createFinalizedOutputs(			XL16UCommitAppMutationApplicationStateApplicationStateOutputResult outputResult)
	{
		ArrayList<FinalizedStateOutput> finalized =
				new ArrayList<FinalizedStateOutput>();

		// With readiness false, for example with 4 outputs, nothing is wrapped and
		// getFinalizedOutputCount reports 0.
		if (outputResult.readyForCommitAppMutationApplicationStateApplicationStateOutput())
		{
			for (XL16UCommitAppMutationApplicationStateApplicationStateOutputResult.StateOutput output
					: outputResult.getOutputs())
			{
				finalized.add(FinalizedStateOutput.fromOutput(output));
			}
		}

		return Collections.unmodifiableList(finalized);
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateOutputResult getOutputResult()
	{
		return outputResult;
	}

	public List<FinalizedStateOutput> getFinalizedOutputs()
	{
		return finalizedOutputs;
	}

	/**
	 * Returns null when nothing was finalized, so callers must check the result before using it.
	 */
	public FinalizedStateOutput getFirstFinalizedOutput()
	{
		return finalizedOutputs.isEmpty() ? null : finalizedOutputs.get(0);
	}

	public int getFinalizedOutputCount()
	{
		return finalizedOutputs.size();
	}

	/**
	 * Compares operations with ==, counting only outputs that hold the identical operation
	 * reference.
	 */
	public int getFinalizedOutputCount(            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
				XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;

		for (FinalizedStateOutput output : finalizedOutputs)
		{
			if (output.getOperation() == required)
			{
				count++;
			}
		}

		return count;
	}

	public boolean hasFinalizedOutputs()
	{
		return getFinalizedOutputCount() > 0;
	}

	public boolean hasFinalizedOutputs(            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getFinalizedOutputCount(operation) > 0;
	}

	/**
	 * This is 4 == 4, true, after a ready wrap. After a skipped wrap it is 0 == 4, false, unless
	 * the output result had 0 outputs.
	 */
	public boolean finalizedEveryOutput()
	{
		return getFinalizedOutputCount() == outputResult.getOutputCount();
	}

	/**
	 * Uses the list built under the overall gate, so if that gate failed, this is true only for an
	 * operation with no outputs (0 == 0).
	 */
	public boolean finalizedEveryOutput(            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getFinalizedOutputCount(operation)
				== outputResult.getOutputCount(operation);
	}

	/**
	 * The readiness term matters for an empty output result: 0 == 0 would pass on its own, but an
	 * unready upstream still fails here.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateFinalization()
	{
		return outputResult.readyForCommitAppMutationApplicationStateApplicationStateOutput()
				&& finalizedEveryOutput();
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateFinalization(            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return outputResult.readyForCommitAppMutationApplicationStateApplicationStateOutput(operation)
				&& finalizedEveryOutput(operation);
	}

	/**
	 * Set if upstream needs the fallback or this stage is not ready. The completion stage folds
	 * this flag into its own.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return outputResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppMutationApplicationStateApplicationStateFinalization();
	}

	/**
	 * Holds one wrapped state output with an id and a fixed mode, keeping the output itself and
	 * reading through it on every call.
	 */
	public static final class FinalizedStateOutput
	{
		private final XL16UCommitAppMutationApplicationStateApplicationStateOutputResult.StateOutput output;
		private final String finalizationId;
		private final FinalizationMode finalizationMode;

		private static FinalizedStateOutput fromOutput(			XL16UCommitAppMutationApplicationStateApplicationStateOutputResult.StateOutput output)
		{
			return new FinalizedStateOutput(output);
		}

		private FinalizedStateOutput(			XL16UCommitAppMutationApplicationStateApplicationStateOutputResult.StateOutput output)
		{
			this.output = XL16UContracts.requireNotNull(output, "output");
			this.finalizationMode =
					FinalizationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_FINALIZATION;
			// Appends a fixed suffix, so an output id a becomes
			// a#commitAppApplicationStateApplicationStateFinalized, and the next stage appends its
			// own suffix to this.
			this.finalizationId = output.getOutputId() + "#commitAppApplicationStateApplicationStateFinalized";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateOutputResult.StateOutput getOutput()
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
		 * Always returns true, independent of the wrapped output.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateApplicationStateFinalization()
		{
			return true;
		}
	}
}
