/*
 * Builds, in one pass, a long chain of runtime hook results from five compiler and backend
 * handoffs, then keeps every intermediate object in 24 final fields with a getter for each. The
 * static factory validates its inputs and takes a builder from the compiler scope. It then runs a
 * "concrete" chain: emission, artifact, execution, binding, action, plan, prepared work, and back
 * to a builder. Both builder/integration pairs are merged into routes and a backend snapshot,
 * which drive a parallel "primary" chain that ends in a selected-primary builder, integration and
 * attachment result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutableRuntimeResult;

/**
 * Only the static factory can create instances, because the constructor is private. Callers
 * therefore get a fully derived set of results, never a partly filled one.
 */
final class XL16URuntimeHookPrimaryConstruction {
	/**
	 * Builder taken directly from the compiler scope handoff. Two other fields have the same type:
	 * the concrete builder and the selected-primary builder. They differ only in which step
	 * produced them.
	 */
	private final XL16URuntimeHookGeneratedMethodBodyBuilder generatedMethodBodyBuilder;
	/**
	 * This builder combined with the code generation output of the AST emission handoff. The two
	 * later integration fields combine that same output with the other two builders.
	 */
	private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult generatedMethodBodyIntegrationResult;
	/**
	 * First field of the concrete chain. The fields from here down to the concrete integration
	 * result are stored in the order the factory derives them, and each one is built from the one
	 * before.
	 */
	private final XL16URuntimeHookConcreteBackendMethodEmissionResult concreteBackendMethodEmissionResult;
	private final XL16URuntimeHookConcreteArtifactResult concreteArtifactResult;
	private final XL16URuntimeHookConcreteExecutionResult concreteExecutionResult;
	private final XL16URuntimeHookConcreteBackendExecutionBinding concreteBackendExecutionBinding;
	private final XL16URuntimeHookConcreteBackendActionResult concreteBackendActionResult;
	private final XL16URuntimeHookConcreteMethodBodyPlan concreteMethodBodyPlan;
	private final XL16URuntimeHookConcreteMethodBodyPreparedWork concreteMethodBodyPreparedWork;
	/**
	 * Builder rebuilt from the concrete prepared work. This closes the concrete chain back into
	 * the same builder type the chain started from.
	 */
	private final XL16URuntimeHookGeneratedMethodBodyBuilder concreteGeneratedMethodBodyBuilder;
	private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult concreteGeneratedMethodBodyIntegrationResult;
	/**
	 * Holds both the compiler-scope pair and the concrete pair of builder and integration result.
	 * The backend route is built from it.
	 */
	private final XL16URuntimeHookPrimaryMethodBodyRoute primaryMethodBodyRoute;
	private final XL16URuntimeHookPrimaryBackendRoute primaryBackendRoute;
	/**
	 * Snapshot taken from the primary backend route. The primary emission step consumes this
	 * snapshot, whereas the concrete emission step consumed an integration result.
	 */
	private final XL16URuntimeHookPrimaryBackendSnapshot primaryBackendSnapshot;
	private final XL16URuntimeHookPrimaryBackendMethodEmissionResult primaryBackendMethodEmissionResult;
	private final XL16URuntimeHookPrimaryArtifactResult primaryArtifactResult;
	private final XL16URuntimeHookPrimaryExecutionResult primaryExecutionResult;
	private final XL16URuntimeHookPrimaryBackendExecutionBinding primaryBackendExecutionBinding;
	private final XL16URuntimeHookPrimaryBackendActionResult primaryBackendActionResult;
	private final XL16URuntimeHookPrimaryMethodBodyPlan primaryMethodBodyPlan;
	private final XL16URuntimeHookPrimaryMethodBodyPreparedWork primaryMethodBodyPreparedWork;
	/**
	 * Builder produced from the primary prepared work. It closes the primary chain the way the
	 * concrete builder closes the concrete chain.
	 */
	private final XL16URuntimeHookGeneratedMethodBodyBuilder selectedPrimaryGeneratedMethodBodyBuilder;
	private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult
		selectedPrimaryGeneratedMethodBodyIntegrationResult;
	/**
	 * Last object the factory derives. It pairs the call-site replacement result with the
	 * selected-primary integration result.
	 */
	private final XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult
		selectedPrimaryGeneratedMethodBodyAttachmentResult;

	/**
	 * Takes all 24 values in field order. Several neighbouring groups share a type: the builders
	 * are at positions 1, 10 and 22, and the integration results at 2, 11 and 23. The compiler
	 * will not catch those arguments being swapped, so the factory's call must keep this exact
	 * order.
	 */
	private XL16URuntimeHookPrimaryConstruction(XL16URuntimeHookGeneratedMethodBodyBuilder generatedMethodBodyBuilder,
                                                XL16URuntimeHookGeneratedMethodBodyIntegrationResult generatedMethodBodyIntegrationResult,
                                                XL16URuntimeHookConcreteBackendMethodEmissionResult concreteBackendMethodEmissionResult,
                                                XL16URuntimeHookConcreteArtifactResult concreteArtifactResult,
                                                XL16URuntimeHookConcreteExecutionResult concreteExecutionResult,
                                                XL16URuntimeHookConcreteBackendExecutionBinding concreteBackendExecutionBinding,
                                                XL16URuntimeHookConcreteBackendActionResult concreteBackendActionResult,
                                                XL16URuntimeHookConcreteMethodBodyPlan concreteMethodBodyPlan,
                                                XL16URuntimeHookConcreteMethodBodyPreparedWork concreteMethodBodyPreparedWork,
                                                XL16URuntimeHookGeneratedMethodBodyBuilder concreteGeneratedMethodBodyBuilder,
                                                XL16URuntimeHookGeneratedMethodBodyIntegrationResult concreteGeneratedMethodBodyIntegrationResult,
                                                XL16URuntimeHookPrimaryMethodBodyRoute primaryMethodBodyRoute,
                                                XL16URuntimeHookPrimaryBackendRoute primaryBackendRoute,
                                                XL16URuntimeHookPrimaryBackendSnapshot primaryBackendSnapshot,
                                                XL16URuntimeHookPrimaryBackendMethodEmissionResult primaryBackendMethodEmissionResult,
                                                XL16URuntimeHookPrimaryArtifactResult primaryArtifactResult,
                                                XL16URuntimeHookPrimaryExecutionResult primaryExecutionResult,
                                                XL16URuntimeHookPrimaryBackendExecutionBinding primaryBackendExecutionBinding,
                                                XL16URuntimeHookPrimaryBackendActionResult primaryBackendActionResult,
                                                XL16URuntimeHookPrimaryMethodBodyPlan primaryMethodBodyPlan,
                                                XL16URuntimeHookPrimaryMethodBodyPreparedWork primaryMethodBodyPreparedWork,
                                                XL16URuntimeHookGeneratedMethodBodyBuilder selectedPrimaryGeneratedMethodBodyBuilder,
                                                XL16URuntimeHookGeneratedMethodBodyIntegrationResult selectedPrimaryGeneratedMethodBodyIntegrationResult,
                                                XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult
                                                selectedPrimaryGeneratedMethodBodyAttachmentResult) {
		// Every argument goes through XL16UContracts.requireNotNull with its own name as the
		// label, and the returned value is what gets stored. A null passed directly to this
		// constructor is therefore reported under the parameter's name, in field order.
		this.generatedMethodBodyBuilder = XL16UContracts
			.requireNotNull(generatedMethodBodyBuilder, "generatedMethodBodyBuilder");
		this.generatedMethodBodyIntegrationResult = XL16UContracts
			.requireNotNull(generatedMethodBodyIntegrationResult, "generatedMethodBodyIntegrationResult");
		this.concreteBackendMethodEmissionResult = XL16UContracts.requireNotNull(concreteBackendMethodEmissionResult,
			"concreteBackendMethodEmissionResult");
		this.concreteArtifactResult = XL16UContracts.requireNotNull(concreteArtifactResult, "concreteArtifactResult");
		this.concreteExecutionResult = XL16UContracts.requireNotNull(concreteExecutionResult, "concreteExecutionResult");
		this.concreteBackendExecutionBinding = XL16UContracts
			.requireNotNull(concreteBackendExecutionBinding, "concreteBackendExecutionBinding");
		this.concreteBackendActionResult = XL16UContracts
			.requireNotNull(concreteBackendActionResult, "concreteBackendActionResult");
		this.concreteMethodBodyPlan = XL16UContracts.requireNotNull(concreteMethodBodyPlan, "concreteMethodBodyPlan");
		this.concreteMethodBodyPreparedWork = XL16UContracts
			.requireNotNull(concreteMethodBodyPreparedWork, "concreteMethodBodyPreparedWork");
		this.concreteGeneratedMethodBodyBuilder = XL16UContracts
			.requireNotNull(concreteGeneratedMethodBodyBuilder, "concreteGeneratedMethodBodyBuilder");
		this.concreteGeneratedMethodBodyIntegrationResult = XL16UContracts
			.requireNotNull(concreteGeneratedMethodBodyIntegrationResult, "concreteGeneratedMethodBodyIntegrationResult");
		this.primaryMethodBodyRoute = XL16UContracts.requireNotNull(primaryMethodBodyRoute, "primaryMethodBodyRoute");
		this.primaryBackendRoute = XL16UContracts.requireNotNull(primaryBackendRoute, "primaryBackendRoute");
		this.primaryBackendSnapshot = XL16UContracts.requireNotNull(primaryBackendSnapshot, "primaryBackendSnapshot");
		this.primaryBackendMethodEmissionResult = XL16UContracts
			.requireNotNull(primaryBackendMethodEmissionResult, "primaryBackendMethodEmissionResult");
		this.primaryArtifactResult = XL16UContracts.requireNotNull(primaryArtifactResult, "primaryArtifactResult");
		this.primaryExecutionResult = XL16UContracts.requireNotNull(primaryExecutionResult, "primaryExecutionResult");
		this.primaryBackendExecutionBinding = XL16UContracts
			.requireNotNull(primaryBackendExecutionBinding, "primaryBackendExecutionBinding");
		this.primaryBackendActionResult = XL16UContracts
			.requireNotNull(primaryBackendActionResult, "primaryBackendActionResult");
		this.primaryMethodBodyPlan = XL16UContracts.requireNotNull(primaryMethodBodyPlan, "primaryMethodBodyPlan");
		this.primaryMethodBodyPreparedWork = XL16UContracts
			.requireNotNull(primaryMethodBodyPreparedWork, "primaryMethodBodyPreparedWork");
		this.selectedPrimaryGeneratedMethodBodyBuilder = XL16UContracts
			.requireNotNull(selectedPrimaryGeneratedMethodBodyBuilder, "selectedPrimaryGeneratedMethodBodyBuilder");
		this.selectedPrimaryGeneratedMethodBodyIntegrationResult = XL16UContracts
			.requireNotNull(selectedPrimaryGeneratedMethodBodyIntegrationResult,
				"selectedPrimaryGeneratedMethodBodyIntegrationResult");
		this.selectedPrimaryGeneratedMethodBodyAttachmentResult = XL16UContracts
			.requireNotNull(selectedPrimaryGeneratedMethodBodyAttachmentResult,
				"selectedPrimaryGeneratedMethodBodyAttachmentResult");
	}

	/**
	 * Derives every stored result from the five handoffs, and each step depends on objects made by
	 * earlier steps, so the order below cannot be rearranged. The executable handoff is read only
	 * when building the backend route. The executable runtime result is used twice, once for each
	 * execution binding.
	 */
	static XL16URuntimeHookPrimaryConstruction fromCompilerScopeAndBackendHandoffs(XL16UCompilerScopeHandoff compilerScopeHandoff,
                                                                                   XL16UBackendRuntimeAstEmissionHandoff astEmissionHandoff,
                                                                                   XL16UBackendRuntimeAstBridgeHandoff astBridgeHandoff,
                                                                                   XL16URuntimeHookExecutableBackendHandoff executableHandoff,
                                                                                   XL16UBackendExecutableRuntimeResult executableRuntimeResult) {
		// All five inputs are checked before any derivation starts, so a null handoff is reported
		// by its own name rather than surfacing partway through the chain.
		XL16UContracts.requireNotNull(compilerScopeHandoff, "compilerScopeHandoff");
		XL16UContracts.requireNotNull(astEmissionHandoff, "astEmissionHandoff");
		XL16UContracts.requireNotNull(astBridgeHandoff, "astBridgeHandoff");
		XL16UContracts.requireNotNull(executableHandoff, "executableHandoff");
		XL16UContracts.requireNotNull(executableRuntimeResult, "executableRuntimeResult");
		// Starting point of the whole chain. Everything below except the handoff getters traces
		// back to this builder.
		XL16URuntimeHookGeneratedMethodBodyBuilder generatedBuilder = compilerScopeHandoff
			.createRuntimeHookGeneratedMethodBodyBuilder();
		// Uses the code generation output of the AST emission handoff. That same output is fetched
		// again for the concrete and the selected-primary integrations, so all three builders are
		// integrated against one output.
		XL16URuntimeHookGeneratedMethodBodyIntegrationResult generatedIntegrationResult = XL16URuntimeHookGeneratedMethodBodyIntegrationResult
			.of(astEmissionHandoff.getCodeGenerationOutputResult(), generatedBuilder);
		// Uses the call-site replacement result of the AST bridge handoff. That result is reused
		// for the primary emission and for the final attachment.
		XL16URuntimeHookConcreteBackendMethodEmissionResult concreteEmissionResult = XL16URuntimeHookConcreteBackendMethodEmissionResult
			.of(astBridgeHandoff.getCallSiteReplacementResult(), generatedIntegrationResult);
		// Artifact and then execution result follow, each built from the single object before it.
		XL16URuntimeHookConcreteArtifactResult concreteArtifactResult = XL16URuntimeHookConcreteArtifactResult
			.of(concreteEmissionResult);
		XL16URuntimeHookConcreteExecutionResult concreteExecutionResult = XL16URuntimeHookConcreteExecutionResult
			.of(concreteArtifactResult);
		// The executable runtime result first enters the chain here, combined with the concrete
		// execution result.
		XL16URuntimeHookConcreteBackendExecutionBinding concreteBinding = XL16URuntimeHookConcreteBackendExecutionBinding
			.of(executableRuntimeResult, concreteExecutionResult);
		// From the binding onward, each step is an instance method on the previous object: action
		// result, then plan, then prepared work.
		XL16URuntimeHookConcreteBackendActionResult concreteActionResult = concreteBinding
			.createConcreteRuntimeHookBackendActionResult();
		XL16URuntimeHookConcreteMethodBodyPlan concretePlan = concreteActionResult.createConcreteRuntimeHookMethodBodyPlan();
		XL16URuntimeHookConcreteMethodBodyPreparedWork concretePreparedWork = concretePlan
			.createConcreteRuntimeHookMethodBodyPreparedWork();
		// Converts the concrete prepared work back into a builder. It is then integrated against
		// the same code generation output as the first builder.
		XL16URuntimeHookGeneratedMethodBodyBuilder concreteBuilder = XL16URuntimeHookGeneratedMethodBodyBuilder
			.fromConcretePreparedWork(concretePreparedWork);
		XL16URuntimeHookGeneratedMethodBodyIntegrationResult concreteIntegrationResult = XL16URuntimeHookGeneratedMethodBodyIntegrationResult
			.of(astEmissionHandoff.getCodeGenerationOutputResult(), concreteBuilder);
		// Arguments are the compiler-scope builder and its integration, followed by the concrete
		// builder and its integration. Both pairs must be complete before this call.
		XL16URuntimeHookPrimaryMethodBodyRoute primaryMethodBodyRoute = XL16URuntimeHookPrimaryMethodBodyRoute
			.of(generatedBuilder, generatedIntegrationResult, concreteBuilder, concreteIntegrationResult);
		// Combines the method body route with five objects from the executable handoff
		// (dispatcher, execution binding, action result, plan, prepared work) and four from the
		// concrete chain (binding, action, plan, prepared work).
		XL16URuntimeHookPrimaryBackendRoute primaryBackendRoute = XL16URuntimeHookPrimaryBackendRoute.of(primaryMethodBodyRoute,
			executableHandoff.getInvocationDispatcher(), executableHandoff.getExecutionBinding(),
			executableHandoff.getActionResult(), executableHandoff.getMethodBodyPlan(),
			executableHandoff.getMethodBodyPreparedWork(), concreteBinding, concreteActionResult, concretePlan,
			concretePreparedWork);
		// The snapshot is the only link between the routes and the primary chain below. Everything
		// from here on depends on it.
		XL16URuntimeHookPrimaryBackendSnapshot primaryBackendSnapshot = primaryBackendRoute.createSnapshot();
		// The primary chain mirrors the concrete chain step for step: emission, artifact,
		// execution, binding, action, plan, prepared work, builder. The difference is that it
		// starts from the snapshot instead of an integration result.
		XL16URuntimeHookPrimaryBackendMethodEmissionResult primaryEmissionResult = XL16URuntimeHookPrimaryBackendMethodEmissionResult
			.of(astBridgeHandoff.getCallSiteReplacementResult(), primaryBackendSnapshot);
		XL16URuntimeHookPrimaryArtifactResult primaryArtifactResult = XL16URuntimeHookPrimaryArtifactResult
			.of(primaryEmissionResult);
		XL16URuntimeHookPrimaryExecutionResult primaryExecutionResult = XL16URuntimeHookPrimaryExecutionResult
			.of(primaryArtifactResult);
		// Second use of the executable runtime result, here bound to the primary execution result
		// instead of the concrete one.
		XL16URuntimeHookPrimaryBackendExecutionBinding primaryBinding = XL16URuntimeHookPrimaryBackendExecutionBinding
			.of(executableRuntimeResult, primaryExecutionResult);
		XL16URuntimeHookPrimaryBackendActionResult primaryActionResult = primaryBinding
			.createPrimaryRuntimeHookBackendActionResult();
		XL16URuntimeHookPrimaryMethodBodyPlan primaryPlan = primaryActionResult.createPrimaryRuntimeHookMethodBodyPlan();
		XL16URuntimeHookPrimaryMethodBodyPreparedWork primaryPreparedWork = primaryPlan
			.createPrimaryRuntimeHookMethodBodyPreparedWork();
		// Uses fromPrimaryPreparedWork, the counterpart of the fromConcretePreparedWork call used
		// for the concrete builder.
		XL16URuntimeHookGeneratedMethodBodyBuilder selectedPrimaryBuilder = XL16URuntimeHookGeneratedMethodBodyBuilder
			.fromPrimaryPreparedWork(primaryPreparedWork);
		XL16URuntimeHookGeneratedMethodBodyIntegrationResult selectedPrimaryIntegrationResult = XL16URuntimeHookGeneratedMethodBodyIntegrationResult
			.of(astEmissionHandoff.getCodeGenerationOutputResult(), selectedPrimaryBuilder);
		// Final step. It pairs the shared call-site replacement result with the selected-primary
		// integration.
		XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult selectedPrimaryAttachmentResult = XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult
			.of(astBridgeHandoff.getCallSiteReplacementResult(), selectedPrimaryIntegrationResult);
		// Argument order must match the constructor's parameter list exactly. The constructor then
		// runs its own null check on every derived value, so a derivation step that returned null
		// would be reported under that value's name.
		return new XL16URuntimeHookPrimaryConstruction(generatedBuilder, generatedIntegrationResult, concreteEmissionResult,
			concreteArtifactResult, concreteExecutionResult, concreteBinding, concreteActionResult, concretePlan,
			concretePreparedWork, concreteBuilder, concreteIntegrationResult, primaryMethodBodyRoute,
			primaryBackendRoute, primaryBackendSnapshot, primaryEmissionResult, primaryArtifactResult,
			primaryExecutionResult, primaryBinding, primaryActionResult, primaryPlan, primaryPreparedWork,
			selectedPrimaryBuilder, selectedPrimaryIntegrationResult, selectedPrimaryAttachmentResult);
	}

	/**
	 * Each getter returns the stored reference itself, so repeated calls give the same object that
	 * the factory derived.
	 */
	public XL16URuntimeHookGeneratedMethodBodyBuilder getGeneratedMethodBodyBuilder() {
		return generatedMethodBodyBuilder;
	}

	public XL16URuntimeHookGeneratedMethodBodyIntegrationResult getGeneratedMethodBodyIntegrationResult() {
		return generatedMethodBodyIntegrationResult;
	}

	public XL16URuntimeHookConcreteBackendMethodEmissionResult getConcreteBackendMethodEmissionResult() {
		return concreteBackendMethodEmissionResult;
	}

	public XL16URuntimeHookConcreteArtifactResult getConcreteArtifactResult() {
		return concreteArtifactResult;
	}

	public XL16URuntimeHookConcreteExecutionResult getConcreteExecutionResult() {
		return concreteExecutionResult;
	}

	public XL16URuntimeHookConcreteBackendExecutionBinding getConcreteBackendExecutionBinding() {
		return concreteBackendExecutionBinding;
	}

	public XL16URuntimeHookConcreteBackendActionResult getConcreteBackendActionResult() {
		return concreteBackendActionResult;
	}

	public XL16URuntimeHookConcreteMethodBodyPlan getConcreteMethodBodyPlan() {
		return concreteMethodBodyPlan;
	}

	public XL16URuntimeHookConcreteMethodBodyPreparedWork getConcreteMethodBodyPreparedWork() {
		return concreteMethodBodyPreparedWork;
	}

	public XL16URuntimeHookGeneratedMethodBodyBuilder getConcreteGeneratedMethodBodyBuilder() {
		return concreteGeneratedMethodBodyBuilder;
	}

	public XL16URuntimeHookGeneratedMethodBodyIntegrationResult getConcreteGeneratedMethodBodyIntegrationResult() {
		return concreteGeneratedMethodBodyIntegrationResult;
	}

	/**
	 * The route getters expose the objects that link the concrete and primary chains.
	 */
	public XL16URuntimeHookPrimaryMethodBodyRoute getPrimaryMethodBodyRoute() {
		return primaryMethodBodyRoute;
	}

	public XL16URuntimeHookPrimaryBackendRoute getPrimaryBackendRoute() {
		return primaryBackendRoute;
	}

	public XL16URuntimeHookPrimaryBackendSnapshot getPrimaryBackendSnapshot() {
		return primaryBackendSnapshot;
	}

	public XL16URuntimeHookPrimaryBackendMethodEmissionResult getPrimaryBackendMethodEmissionResult() {
		return primaryBackendMethodEmissionResult;
	}

	public XL16URuntimeHookPrimaryArtifactResult getPrimaryArtifactResult() {
		return primaryArtifactResult;
	}

	public XL16URuntimeHookPrimaryExecutionResult getPrimaryExecutionResult() {
		return primaryExecutionResult;
	}

	public XL16URuntimeHookPrimaryBackendExecutionBinding getPrimaryBackendExecutionBinding() {
		return primaryBackendExecutionBinding;
	}

	public XL16URuntimeHookPrimaryBackendActionResult getPrimaryBackendActionResult() {
		return primaryBackendActionResult;
	}

	public XL16URuntimeHookPrimaryMethodBodyPlan getPrimaryMethodBodyPlan() {
		return primaryMethodBodyPlan;
	}

	public XL16URuntimeHookPrimaryMethodBodyPreparedWork getPrimaryMethodBodyPreparedWork() {
		return primaryMethodBodyPreparedWork;
	}

	/**
	 * The selected-primary getters expose the end of the primary chain: builder, integration
	 * result and attachment result.
	 */
	public XL16URuntimeHookGeneratedMethodBodyBuilder getSelectedPrimaryGeneratedMethodBodyBuilder() {
		return selectedPrimaryGeneratedMethodBodyBuilder;
	}

	public XL16URuntimeHookGeneratedMethodBodyIntegrationResult getSelectedPrimaryGeneratedMethodBodyIntegrationResult() {
		return selectedPrimaryGeneratedMethodBodyIntegrationResult;
	}

	/**
	 * Returns the last result of the whole chain.
	 */
	public XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult
		getSelectedPrimaryGeneratedMethodBodyAttachmentResult() {
		return selectedPrimaryGeneratedMethodBodyAttachmentResult;
	}

}
