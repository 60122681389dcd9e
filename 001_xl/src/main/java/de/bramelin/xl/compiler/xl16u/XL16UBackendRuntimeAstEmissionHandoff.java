/*
 * Groups eight results from code generation and emission into one immutable holder: a code
 * generation slice and its output, a backend artifact, an emission boundary, an emission
 * integration plan, an emission execution, a state commit and a final handoff. The static of
 * method is the only way to build it, and it forwards all eight arguments in the same order to the
 * private constructor. There, each argument passes through XL16UContracts.requireNotNull before it
 * is stored. The holder neither copies the results nor checks how they relate to one another.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBackendRuntimeAstEmissionHandoff {
	private final XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult codeGenerationSliceResult;
	private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult;
	private final XL16UBackendRuntimeAstOwnedBackendArtifactResult backendArtifactResult;
	private final XL16UBackendRuntimeAstOwnedEmissionBoundaryResult emissionBoundaryResult;
	private final XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan emissionIntegrationPlan;
	private final XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult;
	private final XL16UBackendRuntimeAstOwnedEmissionStateCommitResult emissionStateCommitResult;
	private final XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult emissionFinalHandoffResult;

	/**
	 * The parameter types all differ, so an argument in the wrong slot is a compile error. Adding
	 * a ninth result means extending both this method and the constructor at the same position.
	 */
	static XL16UBackendRuntimeAstEmissionHandoff of(
			XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult codeGenerationSliceResult,
			XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult,
			XL16UBackendRuntimeAstOwnedBackendArtifactResult backendArtifactResult,
			XL16UBackendRuntimeAstOwnedEmissionBoundaryResult emissionBoundaryResult,
			XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan emissionIntegrationPlan,
			XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult,
			XL16UBackendRuntimeAstOwnedEmissionStateCommitResult emissionStateCommitResult,
			XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult emissionFinalHandoffResult) {
		return new XL16UBackendRuntimeAstEmissionHandoff(codeGenerationSliceResult, codeGenerationOutputResult,
				backendArtifactResult, emissionBoundaryResult, emissionIntegrationPlan, emissionExecutionResult,
				emissionStateCommitResult, emissionFinalHandoffResult);
	}

	private XL16UBackendRuntimeAstEmissionHandoff(
			XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult codeGenerationSliceResult,
			XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult,
			XL16UBackendRuntimeAstOwnedBackendArtifactResult backendArtifactResult,
			XL16UBackendRuntimeAstOwnedEmissionBoundaryResult emissionBoundaryResult,
			XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan emissionIntegrationPlan,
			XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult,
			XL16UBackendRuntimeAstOwnedEmissionStateCommitResult emissionStateCommitResult,
			XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult emissionFinalHandoffResult) {
		// Every field is final and set exactly once here, so the stored references cannot change
		// after construction. Whether the referenced results themselves can change depends on
		// their own types.
		this.codeGenerationSliceResult = XL16UContracts.requireNotNull(codeGenerationSliceResult,
				"codeGenerationSliceResult");
		this.codeGenerationOutputResult = XL16UContracts.requireNotNull(codeGenerationOutputResult,
				"codeGenerationOutputResult");
		this.backendArtifactResult = XL16UContracts.requireNotNull(backendArtifactResult, "backendArtifactResult");
		this.emissionBoundaryResult = XL16UContracts.requireNotNull(emissionBoundaryResult, "emissionBoundaryResult");
		this.emissionIntegrationPlan = XL16UContracts.requireNotNull(emissionIntegrationPlan, "emissionIntegrationPlan");
		this.emissionExecutionResult = XL16UContracts.requireNotNull(emissionExecutionResult, "emissionExecutionResult");
		this.emissionStateCommitResult = XL16UContracts.requireNotNull(emissionStateCommitResult,
				"emissionStateCommitResult");
		this.emissionFinalHandoffResult = XL16UContracts.requireNotNull(emissionFinalHandoffResult,
				"emissionFinalHandoffResult");
	}

	/**
	 * Getters return the stored references directly, with no copy, so every caller sees the same
	 * result objects that were passed to of.
	 */
	public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult getCodeGenerationSliceResult() {
		return codeGenerationSliceResult;
	}

	public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult getCodeGenerationOutputResult() {
		return codeGenerationOutputResult;
	}

	public XL16UBackendRuntimeAstOwnedBackendArtifactResult getBackendArtifactResult() {
		return backendArtifactResult;
	}

	public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult getEmissionBoundaryResult() {
		return emissionBoundaryResult;
	}

	public XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan getEmissionIntegrationPlan() {
		return emissionIntegrationPlan;
	}

	public XL16UBackendRuntimeAstOwnedEmissionExecutionResult getEmissionExecutionResult() {
		return emissionExecutionResult;
	}

	public XL16UBackendRuntimeAstOwnedEmissionStateCommitResult getEmissionStateCommitResult() {
		return emissionStateCommitResult;
	}

	public XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult getEmissionFinalHandoffResult() {
		return emissionFinalHandoffResult;
	}
}
