/*
 * Collects, for one code-generation output result, an integration record for each generated output
 * that requires a runtime hook. All records share the single method-body builder passed in. The
 * list and a blocked flag are fixed once in the constructor. Lookups find a record by the identity
 * of its generated output, and the overloads accept later pipeline-stage objects, which are walked
 * back stage by stage to that output. Emission and artifact creation use only the first record,
 * while execution state and blockers are read from the code-generation result on each call.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Immutable once built: every field is final, and the record list is wrapped as unmodifiable.
 */
final class XL16URuntimeHookGeneratedMethodBodyIntegrationResult
{
	private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult;
	private final XL16URuntimeHookGeneratedMethodBodyBuilder methodBodyBuilder;
	/**
	 * Keeps the order of getGeneratedOutputs() but holds only outputs whose requiresRuntimeHook()
	 * was true at construction, so it can be shorter than the output list or empty.
	 */
	private final List<RuntimeHookGeneratedMethodBodyIntegrationRecord> integrationRecords;
	/**
	 * Computed once, so a later change in the code-generation result or the builder does not
	 * update it.
	 */
	private final boolean runtimeHookGeneratedMethodBodyIntegrationBlocked;

	/**
	 * The only way to create an instance; both arguments pass through requireNotNull in the
	 * constructor.
	 */
	static XL16URuntimeHookGeneratedMethodBodyIntegrationResult of(
			XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult,
			XL16URuntimeHookGeneratedMethodBodyBuilder methodBodyBuilder)
	{
		return new XL16URuntimeHookGeneratedMethodBodyIntegrationResult(
				codeGenerationOutputResult,
				methodBodyBuilder);
	}

	private XL16URuntimeHookGeneratedMethodBodyIntegrationResult(
			XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult,
			XL16URuntimeHookGeneratedMethodBodyBuilder methodBodyBuilder)
	{
		this.codeGenerationOutputResult = XL16UContracts.requireNotNull(codeGenerationOutputResult, "codeGenerationOutputResult");
		this.methodBodyBuilder = XL16UContracts.requireNotNull(methodBodyBuilder, "methodBodyBuilder");
		// The list must be built before the blocked flag below, because that flag reads
		// this.integrationRecords.
		this.integrationRecords = Collections.unmodifiableList(createIntegrationRecords(codeGenerationOutputResult, methodBodyBuilder));
		// Blocked if the code-generation result blocks its output, or if any record is not ready.
		// An empty record list counts as ready. For example, three outputs with two needing a
		// hook, one of them not ready, gives a blocked result, while zero hook outputs leave only
		// the first condition.
		this.runtimeHookGeneratedMethodBodyIntegrationBlocked =
			codeGenerationOutputResult.blocksAstOwnedGeneratedOutput()
				|| !readyForIntegrationRecords(this.integrationRecords);
	}

	private static List<RuntimeHookGeneratedMethodBodyIntegrationRecord> createIntegrationRecords(
			XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult,
			XL16URuntimeHookGeneratedMethodBodyBuilder methodBodyBuilder)
	{
		ArrayList<RuntimeHookGeneratedMethodBodyIntegrationRecord> records =
			new ArrayList<RuntimeHookGeneratedMethodBodyIntegrationRecord>();
		// Outputs that do not require a runtime hook are skipped, so they never get a record and
		// later lookups for them return null.
		for (XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.AstOwnedGeneratedOutput output : codeGenerationOutputResult.getGeneratedOutputs())
		{
			if (output.requiresRuntimeHook())
			{
				records.add(RuntimeHookGeneratedMethodBodyIntegrationRecord.of(output, methodBodyBuilder));
			}
		}
		return records;
	}

	/**
	 * Returns true for an empty list and stops at the first record that is not ready.
	 */
	private static boolean readyForIntegrationRecords(List<RuntimeHookGeneratedMethodBodyIntegrationRecord> records)
	{
		for (RuntimeHookGeneratedMethodBodyIntegrationRecord record : records)
		{
			if (!record.readyForRuntimeHookGeneratedMethodBodyIntegration())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult getCodeGenerationOutputResult()
	{
		return codeGenerationOutputResult;
	}

	public XL16URuntimeHookGeneratedMethodBodyBuilder getMethodBodyBuilder()
	{
		return methodBodyBuilder;
	}

	public List<RuntimeHookGeneratedMethodBodyIntegrationRecord> getIntegrationRecords()
	{
		return integrationRecords;
	}

	public int getIntegrationRecordCount()
	{
		return integrationRecords.size();
	}

	public boolean hasIntegrationRecords()
	{
		return !integrationRecords.isEmpty();
	}

	/**
	 * Returns null rather than failing when there are no records, and emitFirst... and
	 * createFirst... rely on that null.
	 */
	public RuntimeHookGeneratedMethodBodyIntegrationRecord getFirstIntegrationRecord()
	{
		return integrationRecords.isEmpty() ? null : integrationRecords.get(0);
	}

	/**
	 * Compares with ==, not equals, so an equal but distinct output object finds no record. The
	 * scan is linear and returns the first match, or null if the output had no hook.
	 */
	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.AstOwnedGeneratedOutput generatedOutput)
	{
		generatedOutput = XL16UContracts.requireNotNull(generatedOutput, "generatedOutput");
		for (RuntimeHookGeneratedMethodBodyIntegrationRecord record : integrationRecords)
		{
			if (record.getGeneratedOutput() == generatedOutput)
			{
				return record;
			}
		}
		return null;
	}

	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedBackendArtifactResult.AstOwnedBackendArtifact backendArtifact)
	{
		backendArtifact = XL16UContracts.requireNotNull(backendArtifact, "backendArtifact");
		return getIntegrationRecord(backendArtifact.getGeneratedOutput());
	}

	/**
	 * Each overload from here on steps back exactly one stage through its predecessor getter and
	 * calls the overload for that stage, so the recursion ends at the generated-output lookup.
	 */
	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.AstOwnedEmissionRecord emissionRecord)
	{
		emissionRecord = XL16UContracts.requireNotNull(emissionRecord, "emissionRecord");
		return getIntegrationRecord(emissionRecord.getBackendArtifact());
	}

	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.AstOwnedEmissionIntegrationStep integrationStep)
	{
		integrationStep = XL16UContracts.requireNotNull(integrationStep, "integrationStep");
		return getIntegrationRecord(integrationStep.getEmissionRecord());
	}

	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedEmissionExecutionResult.AstOwnedEmissionExecutionRecord executionRecord)
	{
		executionRecord = XL16UContracts.requireNotNull(executionRecord, "executionRecord");
		return getIntegrationRecord(executionRecord.getIntegrationStep());
	}

	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.AstOwnedEmissionStateCommit stateCommit)
	{
		stateCommit = XL16UContracts.requireNotNull(stateCommit, "stateCommit");
		return getIntegrationRecord(stateCommit.getExecutionRecord());
	}

	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.AstOwnedEmissionFinalHandoff finalHandoff)
	{
		finalHandoff = XL16UContracts.requireNotNull(finalHandoff, "finalHandoff");
		return getIntegrationRecord(finalHandoff.getStateCommit());
	}

	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedBridgeRetirementResult.AstOwnedBridgeRetirement bridgeRetirement)
	{
		bridgeRetirement = XL16UContracts.requireNotNull(bridgeRetirement, "bridgeRetirement");
		return getIntegrationRecord(bridgeRetirement.getFinalHandoff());
	}

	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedBridgeRemovalResult.AstOwnedBridgeRemoval bridgeRemoval)
	{
		bridgeRemoval = XL16UContracts.requireNotNull(bridgeRemoval, "bridgeRemoval");
		return getIntegrationRecord(bridgeRemoval.getBridgeRetirement());
	}

	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedBridgeIntegrationResult.AstOwnedBridgeIntegration bridgeIntegration)
	{
		bridgeIntegration = XL16UContracts.requireNotNull(bridgeIntegration, "bridgeIntegration");
		return getIntegrationRecord(bridgeIntegration.getBridgeRemoval());
	}

	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedBridgeReplacementResult.AstOwnedBridgeReplacement bridgeReplacement)
	{
		bridgeReplacement = XL16UContracts.requireNotNull(bridgeReplacement, "bridgeReplacement");
		return getIntegrationRecord(bridgeReplacement.getBridgeIntegration());
	}

	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedBridgeActivationResult.AstOwnedBridgeActivation bridgeActivation)
	{
		bridgeActivation = XL16UContracts.requireNotNull(bridgeActivation, "bridgeActivation");
		return getIntegrationRecord(bridgeActivation.getBridgeReplacement());
	}

	/**
	 * The longest chain runs call-site replacement, bridge activation, bridge replacement, bridge
	 * integration, bridge removal, bridge retirement, final handoff, state commit, execution
	 * record, integration step, emission record, backend artifact, and finally generated output,
	 * with a null check at every step.
	 */
	public RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord(
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement)
	{
		callSiteReplacement = XL16UContracts.requireNotNull(callSiteReplacement, "callSiteReplacement");
		return getIntegrationRecord(callSiteReplacement.getBridgeActivation());
	}

	/**
	 * Each hasIntegrationRecord overload is true only when the stage chain ends at an output that
	 * received a record.
	 */
	public boolean hasIntegrationRecord(XL16UBackendRuntimeAstOwnedBackendArtifactResult.AstOwnedBackendArtifact backendArtifact)
	{
		return getIntegrationRecord(backendArtifact) != null;
	}

	public boolean hasIntegrationRecord(XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.AstOwnedEmissionRecord emissionRecord)
	{
		return getIntegrationRecord(emissionRecord) != null;
	}

	public boolean hasIntegrationRecord(XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.AstOwnedEmissionIntegrationStep integrationStep)
	{
		return getIntegrationRecord(integrationStep) != null;
	}

	public boolean hasIntegrationRecord(XL16UBackendRuntimeAstOwnedEmissionExecutionResult.AstOwnedEmissionExecutionRecord executionRecord)
	{
		return getIntegrationRecord(executionRecord) != null;
	}

	public boolean hasIntegrationRecord(XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.AstOwnedEmissionStateCommit stateCommit)
	{
		return getIntegrationRecord(stateCommit) != null;
	}

	public boolean hasIntegrationRecord(XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.AstOwnedEmissionFinalHandoff finalHandoff)
	{
		return getIntegrationRecord(finalHandoff) != null;
	}

	public boolean hasIntegrationRecord(XL16UBackendRuntimeAstOwnedBridgeRetirementResult.AstOwnedBridgeRetirement bridgeRetirement)
	{
		return getIntegrationRecord(bridgeRetirement) != null;
	}

	public boolean hasIntegrationRecord(XL16UBackendRuntimeAstOwnedBridgeRemovalResult.AstOwnedBridgeRemoval bridgeRemoval)
	{
		return getIntegrationRecord(bridgeRemoval) != null;
	}

	public boolean hasIntegrationRecord(XL16UBackendRuntimeAstOwnedBridgeIntegrationResult.AstOwnedBridgeIntegration bridgeIntegration)
	{
		return getIntegrationRecord(bridgeIntegration) != null;
	}

	public boolean hasIntegrationRecord(XL16UBackendRuntimeAstOwnedBridgeReplacementResult.AstOwnedBridgeReplacement bridgeReplacement)
	{
		return getIntegrationRecord(bridgeReplacement) != null;
	}

	public boolean hasIntegrationRecord(XL16UBackendRuntimeAstOwnedBridgeActivationResult.AstOwnedBridgeActivation bridgeActivation)
	{
		return getIntegrationRecord(bridgeActivation) != null;
	}

	public boolean hasIntegrationRecord(XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement)
	{
		return getIntegrationRecord(callSiteReplacement) != null;
	}

	/**
	 * Returns 0 without touching the visitor when there are no records; otherwise returns whatever
	 * the shared builder reports.
	 */
	public int emitFirstRuntimeHookGeneratedMethodBodyTo(MethodVisitor methodVisitor)
	{
		RuntimeHookGeneratedMethodBodyIntegrationRecord record = getFirstIntegrationRecord();
		return record == null ? 0 : record.emitMethodBodyTo(methodVisitor);
	}

	/**
	 * Returns null when there are no records; otherwise the shared builder creates the artifact
	 * for the given owner and method name.
	 */
	public XL16URuntimeHookBytecodeArtifact createFirstRuntimeHookGeneratedMethodBodyArtifact(
			String artifactOwnerInternalName,
			String methodName)
	{
		RuntimeHookGeneratedMethodBodyIntegrationRecord record = getFirstIntegrationRecord();
		return record == null ? null : record.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
	}

	public boolean readyForRuntimeHookGeneratedMethodBodyIntegration()
	{
		return !runtimeHookGeneratedMethodBodyIntegrationBlocked;
	}

	public boolean blocksRuntimeHookGeneratedMethodBodyIntegration()
	{
		return runtimeHookGeneratedMethodBodyIntegrationBlocked;
	}

	/**
	 * These delegations are not cached, unlike the blocked flag, so they can disagree with it if
	 * the code-generation result changes.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState()
	{
		return codeGenerationOutputResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers()
	{
		return codeGenerationOutputResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount()
	{
		return codeGenerationOutputResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution()
	{
		return codeGenerationOutputResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness()
	{
		return codeGenerationOutputResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Links one generated output to the shared builder and fixes an id and a ready flag when it is
	 * created.
	 */
	public static final class RuntimeHookGeneratedMethodBodyIntegrationRecord
	{
		private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.AstOwnedGeneratedOutput generatedOutput;
		private final XL16URuntimeHookGeneratedMethodBodyBuilder methodBodyBuilder;
		private final String integrationId;
		private final boolean ready;

		static RuntimeHookGeneratedMethodBodyIntegrationRecord of(
			XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.AstOwnedGeneratedOutput generatedOutput,
				XL16URuntimeHookGeneratedMethodBodyBuilder methodBodyBuilder)
		{
			return new RuntimeHookGeneratedMethodBodyIntegrationRecord(generatedOutput, methodBodyBuilder);
		}

		private RuntimeHookGeneratedMethodBodyIntegrationRecord(
			XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.AstOwnedGeneratedOutput generatedOutput,
				XL16URuntimeHookGeneratedMethodBodyBuilder methodBodyBuilder)
		{
			this.generatedOutput = XL16UContracts.requireNotNull(generatedOutput, "generatedOutput");
			this.methodBodyBuilder = XL16UContracts.requireNotNull(methodBodyBuilder, "methodBodyBuilder");
			// The id is the output id plus a fixed suffix, for example "out-1" becomes
			// "out-1#runtime-hook-method-body-integration".
			this.integrationId = generatedOutput.getGeneratedOutputId() + "#runtime-hook-method-body-integration";
			// Ready needs all three conditions. requiresRuntimeHook() already holds for records
			// made by createIntegrationRecords, but of() is package-visible, so other callers can
			// pass any output.
			this.ready = generatedOutput.readyForAstOwnedGeneratedOutput()
					&& generatedOutput.requiresRuntimeHook()
					&& methodBodyBuilder.readyForRuntimeHookGeneratedMethodBody();
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.AstOwnedGeneratedOutput getGeneratedOutput()
		{
			return generatedOutput;
		}

		public XL16URuntimeHookGeneratedMethodBodyBuilder getMethodBodyBuilder()
		{
			return methodBodyBuilder;
		}

		public String getIntegrationId()
		{
			return integrationId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind()
		{
			return generatedOutput.getRuntimeHookKind();
		}

		/**
		 * Comes from the builder's first template, not from one picked by this record's output or
		 * hook kind.
		 */
		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate()
		{
			return methodBodyBuilder.getFirstMethodBodyTemplate();
		}

		/**
		 * Delegates to the shared builder without using this record's output or hook kind.
		 */
		public int emitMethodBodyTo(MethodVisitor methodVisitor)
		{
			return methodBodyBuilder.emitRuntimeHookMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
				String artifactOwnerInternalName,
				String methodName)
		{
			return methodBodyBuilder.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
		}

		public boolean readyForRuntimeHookGeneratedMethodBodyIntegration()
		{
			return ready;
		}
	}
}
