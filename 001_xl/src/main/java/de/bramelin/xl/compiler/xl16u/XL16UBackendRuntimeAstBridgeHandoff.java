/*
 * Holds six bridge stage results as one value so they can be passed on as a single object.
 * Construction goes only through the static of method, which forwards its arguments unchanged to
 * the private constructor. There, each argument passes through XL16UContracts.requireNotNull
 * before it is stored in a final field. Nothing is copied or recomputed, so each getter returns
 * exactly the instance given to of, and the holder never changes after construction.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBackendRuntimeAstBridgeHandoff {
	private final XL16UBackendRuntimeAstOwnedBridgeRetirementResult retirementResult;
	private final XL16UBackendRuntimeAstOwnedBridgeRemovalResult removalResult;
	private final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult integrationResult;
	private final XL16UBackendRuntimeAstOwnedBridgeReplacementResult replacementResult;
	private final XL16UBackendRuntimeAstOwnedBridgeActivationResult activationResult;
	private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult;

	/**
	 * All six parameters have distinct types, so passing one in the wrong position fails to
	 * compile rather than silently mixing up results.
	 */
	static XL16UBackendRuntimeAstBridgeHandoff of(
			XL16UBackendRuntimeAstOwnedBridgeRetirementResult retirementResult,
			XL16UBackendRuntimeAstOwnedBridgeRemovalResult removalResult,
			XL16UBackendRuntimeAstOwnedBridgeIntegrationResult integrationResult,
			XL16UBackendRuntimeAstOwnedBridgeReplacementResult replacementResult,
			XL16UBackendRuntimeAstOwnedBridgeActivationResult activationResult,
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult) {
		return new XL16UBackendRuntimeAstBridgeHandoff(retirementResult, removalResult, integrationResult,
				replacementResult, activationResult, callSiteReplacementResult);
	}

	private XL16UBackendRuntimeAstBridgeHandoff(XL16UBackendRuntimeAstOwnedBridgeRetirementResult retirementResult,
			XL16UBackendRuntimeAstOwnedBridgeRemovalResult removalResult,
			XL16UBackendRuntimeAstOwnedBridgeIntegrationResult integrationResult,
			XL16UBackendRuntimeAstOwnedBridgeReplacementResult replacementResult,
			XL16UBackendRuntimeAstOwnedBridgeActivationResult activationResult,
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult) {
		// Each field stores what requireNotNull hands back for its argument. The holder makes no
		// check of how the six results relate to one another.
		this.retirementResult = XL16UContracts.requireNotNull(retirementResult, "retirementResult");
		this.removalResult = XL16UContracts.requireNotNull(removalResult, "removalResult");
		this.integrationResult = XL16UContracts.requireNotNull(integrationResult, "integrationResult");
		this.replacementResult = XL16UContracts.requireNotNull(replacementResult, "replacementResult");
		this.activationResult = XL16UContracts.requireNotNull(activationResult, "activationResult");
		this.callSiteReplacementResult = XL16UContracts.requireNotNull(callSiteReplacementResult,
				"callSiteReplacementResult");
	}

	/**
	 * The class is package-private, so these public getters are reachable by name only where the
	 * type is visible, which is inside this package.
	 */
	public XL16UBackendRuntimeAstOwnedBridgeRetirementResult getRetirementResult() {
		return retirementResult;
	}

	public XL16UBackendRuntimeAstOwnedBridgeRemovalResult getRemovalResult() {
		return removalResult;
	}

	public XL16UBackendRuntimeAstOwnedBridgeIntegrationResult getIntegrationResult() {
		return integrationResult;
	}

	public XL16UBackendRuntimeAstOwnedBridgeReplacementResult getReplacementResult() {
		return replacementResult;
	}

	public XL16UBackendRuntimeAstOwnedBridgeActivationResult getActivationResult() {
		return activationResult;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult getCallSiteReplacementResult() {
		return callSiteReplacementResult;
	}
}
