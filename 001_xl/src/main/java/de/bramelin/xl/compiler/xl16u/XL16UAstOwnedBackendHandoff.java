/*
 * Gathers six already-built backend results into one value that later compiler code queries
 * through a single object: a consumer result, a family result, a family emission result, a codegen
 * IR result, a work plan result and a final codegen contract. They can only be supplied together
 * through the static factory, and each goes through a named requireNotNull check before it is
 * stored. Nearly every public method forwards to exactly one held result and returns its answer
 * unchanged. The one exception is workPlanFinalCodegenExecutableDemandMatches, which hands the
 * contract to the work plan result. No count, list or flag is computed, cached or cross-checked
 * here, so every answer reflects the held object at the moment of the call.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * The class is package-private and final, and its constructor is private. Only code in this
 * package can name the type, and of is the only way to create one.
 */
final class XL16UAstOwnedBackendHandoff {

	/**
	 * This is the only factory. It passes its six arguments straight to the private constructor in
	 * the same order, so a new result kind must be added to both parameter lists at the same
	 * position.
	 */
	static XL16UAstOwnedBackendHandoff of(
		XL16UAstOwnedBackendConsumerResult consumerResult,
		XL16UAstOwnedBackendFamilyResult familyResult,
		XL16UAstOwnedBackendFamilyEmissionResult familyEmissionResult,
		XL16UAstOwnedBackendCodegenIrResult codegenIrResult,
		XL16UAstOwnedBackendWorkPlanResult workPlanResult,
		XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract
	) {
		return new XL16UAstOwnedBackendHandoff(
			consumerResult,
			familyResult,
			familyEmissionResult,
			codegenIrResult,
			workPlanResult,
			finalCodegenContract
		);
	}

	/**
	 * Each field is final and is assigned once in the constructor, so the references never change
	 * after construction. Whether the referenced objects themselves can change is decided by their
	 * own classes.
	 */
	private final XL16UAstOwnedBackendConsumerResult consumerResult;
	private final XL16UAstOwnedBackendFamilyResult familyResult;
	private final XL16UAstOwnedBackendFamilyEmissionResult familyEmissionResult;
	private final XL16UAstOwnedBackendCodegenIrResult codegenIrResult;
	private final XL16UAstOwnedBackendWorkPlanResult workPlanResult;
	private final XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract;

	private XL16UAstOwnedBackendHandoff(
		XL16UAstOwnedBackendConsumerResult consumerResult,
		XL16UAstOwnedBackendFamilyResult familyResult,
		XL16UAstOwnedBackendFamilyEmissionResult familyEmissionResult,
		XL16UAstOwnedBackendCodegenIrResult codegenIrResult,
		XL16UAstOwnedBackendWorkPlanResult workPlanResult,
		XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract
	) {
		// Each argument's own name is passed as the label for its check, so a report from
		// XL16UContracts names the exact parameter. The helper's return value is what gets stored.
		// The six checks are independent, and none relates one result to another, so the caller
		// decides which results belong together.
		this.consumerResult = XL16UContracts.requireNotNull(
			consumerResult,
			"consumerResult"
		);
		this.familyResult = XL16UContracts.requireNotNull(
			familyResult,
			"familyResult"
		);
		this.familyEmissionResult = XL16UContracts.requireNotNull(
			familyEmissionResult,
			"familyEmissionResult"
		);
		this.codegenIrResult = XL16UContracts.requireNotNull(
			codegenIrResult,
			"codegenIrResult"
		);
		this.workPlanResult = XL16UContracts.requireNotNull(
			workPlanResult,
			"workPlanResult"
		);
		this.finalCodegenContract = XL16UContracts.requireNotNull(
			finalCodegenContract,
			"finalCodegenContract"
		);
	}

	/**
	 * Returns the held result object itself, not a copy, so callers can reach members that this
	 * class does not mirror.
	 */
	public XL16UAstOwnedBackendConsumerResult getConsumerResult() {
		return consumerResult;
	}

	public XL16UAstOwnedBackendFamilyResult getFamilyResult() {
		return familyResult;
	}

	public XL16UAstOwnedBackendFamilyEmissionResult getFamilyEmissionResult() {
		return familyEmissionResult;
	}

	public XL16UAstOwnedBackendCodegenIrResult getCodegenIrResult() {
		return codegenIrResult;
	}

	public XL16UAstOwnedBackendWorkPlanResult getWorkPlanResult() {
		return workPlanResult;
	}

	public XL16UAstOwnedBackendFinalCodegenContract getFinalCodegenContract() {
		return finalCodegenContract;
	}

	/**
	 * Unkeyed total from the consumer result. The overloads below take a Family or a Capability
	 * key and pass it on unchanged. Java picks the overload from the argument's static type at
	 * compile time, so an untyped null argument does not compile here.
	 */
	public int getConsumerNodeCount() {
		return consumerResult.getConsumedNodeCount();
	}

	public int getConsumerNodeCount(XL16UAstOwnedBackendConsumer.Family family) {
		return consumerResult.getConsumedNodeCount(family);
	}

	public int getConsumerNodeCount(
		XL16UAstOwnedBackendConsumer.Capability capability
	) {
		return consumerResult.getConsumedNodeCount(capability);
	}

	/**
	 * Reports unsupported consumer nodes through four views: a count, the full list, the first
	 * entry and a boolean. Each view calls its own method on the consumer result, so this class
	 * does not keep them consistent with one another.
	 */
	public int getUnsupportedConsumerNodeCount() {
		return consumerResult.getUnsupportedNodeCount();
	}

	public java.util.List<
		XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode
	> getUnsupportedConsumerNodes() {
		// The list comes straight from the consumer result. This class neither copies it nor wraps
		// it.
		return consumerResult.getUnsupportedNodes();
	}

	public XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode
	getFirstUnsupportedConsumerNode() {
		return consumerResult.getFirstUnsupportedNode();
	}

	public boolean hasUnsupportedConsumerNodes() {
		return consumerResult.hasUnsupportedNodes();
	}

	/**
	 * Short alias for the consumer result's readyForAstOwnedBackendConsumer flag. No other state
	 * takes part in the answer.
	 */
	public boolean consumerReady() {
		return consumerResult.readyForAstOwnedBackendConsumer();
	}

	/**
	 * Family operation totals, either overall or for one Operation key. The Operation type belongs
	 * to the family result, and the emission counts below reuse the same key type.
	 */
	public int getFamilyOperationCount() {
		return familyResult.getOperationCount();
	}

	public int getFamilyOperationCount(
		XL16UAstOwnedBackendFamilyResult.Operation operation
	) {
		return familyResult.getOperationCount(operation);
	}

	/**
	 * Readiness is decided entirely by the family result's
	 * readyForAstOwnedBackendFamilyOperations.
	 */
	public boolean familyOperationsReady() {
		return familyResult.readyForAstOwnedBackendFamilyOperations();
	}

	/**
	 * Unsupported family operations can be counted overall, per Family or per Capability. Each
	 * variant forwards the key unchanged to the matching family result method.
	 */
	public int getUnsupportedFamilyOperationCount() {
		return familyResult.getUnsupportedOperationCount();
	}

	public int getUnsupportedFamilyOperationCount(
		XL16UAstOwnedBackendConsumer.Family family
	) {
		return familyResult.getUnsupportedOperationCount(family);
	}

	public int getUnsupportedFamilyOperationCount(
		XL16UAstOwnedBackendConsumer.Capability capability
	) {
		return familyResult.getUnsupportedOperationCount(capability);
	}

	/**
	 * Lists come straight from the family result: one unkeyed and two keyed by Family or
	 * Capability.
	 */
	public java.util.List<
		XL16UAstOwnedBackendFamilyResult.FamilyOperation
	> getUnsupportedFamilyOperations() {
		return familyResult.getUnsupportedOperations();
	}

	public java.util.List<
		XL16UAstOwnedBackendFamilyResult.FamilyOperation
	> getUnsupportedFamilyOperations(
		XL16UAstOwnedBackendConsumer.Family family
	) {
		return familyResult.getUnsupportedOperations(family);
	}

	public java.util.List<
		XL16UAstOwnedBackendFamilyResult.FamilyOperation
	> getUnsupportedFamilyOperations(
		XL16UAstOwnedBackendConsumer.Capability capability
	) {
		return familyResult.getUnsupportedOperations(capability);
	}

	/**
	 * Only Family-keyed and Capability-keyed first-unsupported lookups exist for family
	 * operations. A caller that wants the first unsupported operation overall must read
	 * getUnsupportedFamilyOperations instead.
	 */
	public XL16UAstOwnedBackendFamilyResult.FamilyOperation
	getFirstUnsupportedFamilyOperation(
		XL16UAstOwnedBackendConsumer.Family family
	) {
		return familyResult.getFirstUnsupportedOperation(family);
	}

	public XL16UAstOwnedBackendFamilyResult.FamilyOperation
	getFirstUnsupportedFamilyOperation(
		XL16UAstOwnedBackendConsumer.Capability capability
	) {
		return familyResult.getFirstUnsupportedOperation(capability);
	}

	/**
	 * Total and per-Operation emission counts from the family emission result. Operation is the
	 * family result's key type, passed on unchanged.
	 */
	public int getFamilyEmissionCount() {
		return familyEmissionResult.getEmissionCount();
	}

	public int getFamilyEmissionCount(
		XL16UAstOwnedBackendFamilyResult.Operation operation
	) {
		return familyEmissionResult.getEmissionCount(operation);
	}

	/**
	 * Each named per-kind count below calls its own dedicated method on the emission result rather
	 * than getEmissionCount with an Operation. Any link between a named count and a keyed count is
	 * therefore set inside the emission result, not here.
	 */
	public int getVariableDeclarationFamilyEmissionCount() {
		return familyEmissionResult.getVariableDeclarationEmissionCount();
	}

	public int getRangedDeclarationFamilyEmissionCount() {
		return familyEmissionResult.getRangedDeclarationEmissionCount();
	}

	public int getPhysicalDeclarationFamilyEmissionCount() {
		return familyEmissionResult.getPhysicalDeclarationEmissionCount();
	}

	public int getReturnStatementFamilyEmissionCount() {
		return familyEmissionResult.getReturnStatementEmissionCount();
	}

	public int getAssignmentStatementFamilyEmissionCount() {
		return familyEmissionResult.getAssignmentStatementEmissionCount();
	}

	public int getIncrementStatementFamilyEmissionCount() {
		return familyEmissionResult.getIncrementStatementEmissionCount();
	}

	public int getExpressionStatementFamilyEmissionCount() {
		return familyEmissionResult.getExpressionStatementEmissionCount();
	}

	public int getCallExpressionFamilyEmissionCount() {
		return familyEmissionResult.getCallExpressionEmissionCount();
	}

	public int getCastExpressionFamilyEmissionCount() {
		return familyEmissionResult.getCastExpressionEmissionCount();
	}

	public int getCallableSignatureFamilyEmissionCount() {
		return familyEmissionResult.getCallableSignatureEmissionCount();
	}

	public int getAliasMetadataFamilyEmissionCount() {
		return familyEmissionResult.getAliasMetadataEmissionCount();
	}

	public int getPreferredUnitMetadataFamilyEmissionCount() {
		return familyEmissionResult.getPreferredUnitMetadataEmissionCount();
	}

	public int getSymbolMetadataFamilyEmissionCount() {
		return familyEmissionResult.getSymbolMetadataEmissionCount();
	}

	/**
	 * Emission readiness is whatever readyForAstOwnedBackendFamilyEmission reports on the held
	 * emission result.
	 */
	public boolean familyEmissionReady() {
		return familyEmissionResult.readyForAstOwnedBackendFamilyEmission();
	}

	/**
	 * Unsupported emission views follow the same pattern as the family operation views: an unkeyed
	 * and two keyed counts, three lists, and first-entry lookups only by Family or Capability.
	 */
	public int getUnsupportedFamilyEmissionCount() {
		return familyEmissionResult.getUnsupportedEmissionCount();
	}

	public int getUnsupportedFamilyEmissionCount(
		XL16UAstOwnedBackendConsumer.Family family
	) {
		return familyEmissionResult.getUnsupportedEmissionCount(family);
	}

	public int getUnsupportedFamilyEmissionCount(
		XL16UAstOwnedBackendConsumer.Capability capability
	) {
		return familyEmissionResult.getUnsupportedEmissionCount(capability);
	}

	public java.util.List<
		XL16UAstOwnedBackendFamilyEmissionResult.FamilyEmission
	> getUnsupportedFamilyEmissions() {
		return familyEmissionResult.getUnsupportedEmissions();
	}

	public java.util.List<
		XL16UAstOwnedBackendFamilyEmissionResult.FamilyEmission
	> getUnsupportedFamilyEmissions(
		XL16UAstOwnedBackendConsumer.Family family
	) {
		return familyEmissionResult.getUnsupportedEmissions(family);
	}

	public java.util.List<
		XL16UAstOwnedBackendFamilyEmissionResult.FamilyEmission
	> getUnsupportedFamilyEmissions(
		XL16UAstOwnedBackendConsumer.Capability capability
	) {
		return familyEmissionResult.getUnsupportedEmissions(capability);
	}

	/**
	 * There is no unkeyed first-unsupported emission lookup here, only the Family and Capability
	 * forms.
	 */
	public XL16UAstOwnedBackendFamilyEmissionResult.FamilyEmission
	getFirstUnsupportedFamilyEmission(
		XL16UAstOwnedBackendConsumer.Family family
	) {
		return familyEmissionResult.getFirstUnsupportedEmission(family);
	}

	public XL16UAstOwnedBackendFamilyEmissionResult.FamilyEmission
	getFirstUnsupportedFamilyEmission(
		XL16UAstOwnedBackendConsumer.Capability capability
	) {
		return familyEmissionResult.getFirstUnsupportedEmission(capability);
	}

	/**
	 * IR instruction counts can be sliced four ways, by InstructionKind, Family, Capability or
	 * BackendTarget, besides the total. Each key goes unchanged to the codegen IR result.
	 */
	public int getCodegenIrInstructionCount() {
		return codegenIrResult.getInstructionCount();
	}

	public int getCodegenIrInstructionCount(
		XL16UAstOwnedBackendCodegenIrResult.InstructionKind kind
	) {
		return codegenIrResult.getInstructionCount(kind);
	}

	public int getCodegenIrInstructionCount(
		XL16UAstOwnedBackendConsumer.Family family
	) {
		return codegenIrResult.getInstructionCount(family);
	}

	public int getCodegenIrInstructionCount(
		XL16UAstOwnedBackendConsumer.Capability capability
	) {
		return codegenIrResult.getInstructionCount(capability);
	}

	public int getCodegenIrInstructionCount(
		XL16UAstOwnedBackendCodegenIrResult.BackendTarget target
	) {
		return codegenIrResult.getInstructionCount(target);
	}

	/**
	 * IR readiness comes only from the codegen IR result and ignores the other five held results.
	 */
	public boolean codegenIrReady() {
		return codegenIrResult.readyForAstOwnedBackendCodegenIr();
	}

	/**
	 * Work plan items are counted by the work plan's own WorkKind, by the IR result's
	 * BackendTarget and InstructionKind, or by the consumer's Family and Capability. The work plan
	 * result answers for all of these keys.
	 */
	public int getWorkPlanItemCount() {
		return workPlanResult.getWorkItemCount();
	}

	public int getWorkPlanItemCount(
		XL16UAstOwnedBackendWorkPlanResult.WorkKind kind
	) {
		return workPlanResult.getWorkItemCount(kind);
	}

	public int getWorkPlanItemCount(
		XL16UAstOwnedBackendCodegenIrResult.BackendTarget target
	) {
		return workPlanResult.getWorkItemCount(target);
	}

	public int getWorkPlanItemCount(
		XL16UAstOwnedBackendCodegenIrResult.InstructionKind kind
	) {
		return workPlanResult.getWorkItemCount(kind);
	}

	public int getWorkPlanItemCount(
		XL16UAstOwnedBackendConsumer.Family family
	) {
		return workPlanResult.getWorkItemCount(family);
	}

	public int getWorkPlanItemCount(
		XL16UAstOwnedBackendConsumer.Capability capability
	) {
		return workPlanResult.getWorkItemCount(capability);
	}

	/**
	 * First-item lookups exist for BackendTarget, InstructionKind, Family and Capability. No
	 * WorkKind form is offered here, although getWorkPlanItemCount accepts one.
	 */
	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
	getFirstWorkPlanItem(XL16UAstOwnedBackendCodegenIrResult.BackendTarget target) {
		return workPlanResult.getFirstWorkItem(target);
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
	getFirstWorkPlanItem(XL16UAstOwnedBackendCodegenIrResult.InstructionKind kind) {
		return workPlanResult.getFirstWorkItem(kind);
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
	getFirstWorkPlanItem(XL16UAstOwnedBackendConsumer.Family family) {
		return workPlanResult.getFirstWorkItem(family);
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
	getFirstWorkPlanItem(XL16UAstOwnedBackendConsumer.Capability capability) {
		return workPlanResult.getFirstWorkItem(capability);
	}

	/**
	 * Executable, demand, runtime-hook, source-expression, bytecode and non-executable item counts
	 * each map to their own work plan method. None is derived from another in this class.
	 */
	public int getExecutableWorkPlanItemCount() {
		return workPlanResult.getExecutableWorkItemCount();
	}

	public int getFinalCodegenExecutableDemandWorkPlanItemCount() {
		return workPlanResult.getFinalCodegenExecutableDemandWorkItemCount();
	}

	public int getRuntimeHookExecutableWorkPlanItemCount() {
		return workPlanResult.getRuntimeHookExecutableWorkItemCount();
	}

	public int getSourceExpressionExecutableWorkPlanItemCount() {
		return workPlanResult.getSourceExpressionExecutableWorkItemCount();
	}

	public int getBytecodeEmissionWorkPlanItemCount() {
		return workPlanResult.getBytecodeEmissionWorkItemCount();
	}

	public int getNonExecutableWorkPlanItemCount() {
		return workPlanResult.getNonExecutableWorkItemCount();
	}

	/**
	 * Unsupported work items are available as a count and as the list returned by the work plan
	 * result.
	 */
	public int getUnsupportedWorkPlanItemCount() {
		return workPlanResult.getUnsupportedWorkItemCount();
	}

	public java.util.List<
		XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
	> getUnsupportedWorkPlanItems() {
		return workPlanResult.getUnsupportedWorkItems();
	}

	/**
	 * Work plan readiness is decided by readyForAstOwnedBackendWorkPlan alone.
	 */
	public boolean workPlanReady() {
		return workPlanResult.readyForAstOwnedBackendWorkPlan();
	}

	/**
	 * This is the only method here that reads two held results. The contract object passed to the
	 * constructor is handed to the work plan result, which makes the comparison. Pairing a work
	 * plan with a contract it was not built alongside therefore changes this answer and nothing
	 * else.
	 */
	public boolean workPlanFinalCodegenExecutableDemandMatches() {
		return workPlanResult.finalCodegenExecutableDemandMatches(finalCodegenContract);
	}

	/**
	 * Headline contract totals: IR instructions, executable surfaces, and discovered and ready
	 * executable routes.
	 */
	public int getFinalCodegenIrInstructionCount() {
		return finalCodegenContract.getIrInstructionCount();
	}

	public int getFinalCodegenExecutableSurfaceCount() {
		return finalCodegenContract.getExecutableAstOwnedSurfaceCount();
	}

	public int getFinalCodegenDiscoveredExecutableRouteCount() {
		return finalCodegenContract.getDiscoveredExecutableRouteCount();
	}

	public int getFinalCodegenReadyExecutableRouteCount() {
		return finalCodegenContract.getReadyExecutableRouteCount();
	}

	/**
	 * Source expression route kinds come in three lists, discovered, ready and compatibility
	 * fallback. The matching counts follow and are read through separate contract methods.
	 */
	public java.util.List<
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind
	> getFinalCodegenDiscoveredSourceExpressionRouteKinds() {
		return finalCodegenContract.getDiscoveredSourceExpressionRouteKinds();
	}

	public java.util.List<
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind
	> getFinalCodegenReadySourceExpressionRouteKinds() {
		return finalCodegenContract.getReadySourceExpressionRouteKinds();
	}

	public java.util.List<
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind
	> getFinalCodegenCompatibilityFallbackSourceExpressionRouteKinds() {
		return finalCodegenContract.getCompatibilityFallbackSourceExpressionRouteKinds();
	}

	public int getFinalCodegenDiscoveredSourceExpressionRouteCount() {
		return finalCodegenContract.getDiscoveredSourceExpressionRouteCount();
	}

	public int getFinalCodegenReadySourceExpressionRouteCount() {
		return finalCodegenContract.getReadySourceExpressionRouteCount();
	}

	public int getFinalCodegenCompatibilityFallbackSourceExpressionRouteCount() {
		return finalCodegenContract.getCompatibilityFallbackSourceExpressionRouteCount();
	}

	/**
	 * The compatibility fallback route count, kinds, first kind, membership test and reasons each
	 * forward to their own contract method.
	 */
	public int getFinalCodegenCompatibilityFallbackRouteCount() {
		return finalCodegenContract.getCompatibilityFallbackRouteCount();
	}

	public java.util.List<
		XL16UAstOwnedBackendFinalCodegenContract.CompatibilityFallbackRouteKind
	> getFinalCodegenCompatibilityFallbackRouteKinds() {
		return finalCodegenContract.getCompatibilityFallbackRouteKinds();
	}

	public
	XL16UAstOwnedBackendFinalCodegenContract.CompatibilityFallbackRouteKind
	getFinalCodegenFirstCompatibilityFallbackRouteKind() {
		return finalCodegenContract.getFirstCompatibilityFallbackRouteKind();
	}

	public boolean finalCodegenHasCompatibilityFallbackRouteKind(
		XL16UAstOwnedBackendFinalCodegenContract.CompatibilityFallbackRouteKind kind
	) {
		return finalCodegenContract.hasCompatibilityFallbackRouteKind(kind);
	}

	/**
	 * The first fallback reason is unkeyed, and the next method takes a
	 * CompatibilityFallbackRouteKind. Both return the contract's String unchanged.
	 */
	public String getFinalCodegenFirstCompatibilityFallbackRouteReason() {
		return finalCodegenContract.getFirstCompatibilityFallbackRouteReason();
	}

	public String getFinalCodegenCompatibilityFallbackRouteReason(
		XL16UAstOwnedBackendFinalCodegenContract.CompatibilityFallbackRouteKind kind
	) {
		return finalCodegenContract.getCompatibilityFallbackRouteReason(kind);
	}

	/**
	 * The handoff's name drops "RuntimeHook", but the value comes from the contract's
	 * getRangeCheckRuntimeHookEmissionCount.
	 */
	public int getFinalCodegenRangeCheckEmissionCount() {
		return finalCodegenContract.getRangeCheckRuntimeHookEmissionCount();
	}

	/**
	 * Likewise, this returns the contract's getPhysicalValueRuntimeHookEmissionCount under a
	 * shorter name.
	 */
	public int getFinalCodegenPhysicalValueEmissionCount() {
		return finalCodegenContract.getPhysicalValueRuntimeHookEmissionCount();
	}

	/**
	 * These demand counts come from the final contract. Same-named getCodegenIr... counts near the
	 * end of the class read the codegen IR result instead, so pick the source deliberately.
	 */
	public int getFinalCodegenRuntimeHookExecutableDemandInstructionCount() {
		return finalCodegenContract.getRuntimeHookExecutableDemandInstructionCount();
	}

	public int getFinalCodegenSourceExpressionExecutableDemandInstructionCount() {
		return finalCodegenContract
			.getSourceExpressionExecutableDemandInstructionCount();
	}

	public int getFinalCodegenExecutableDemandInstructionCount() {
		return finalCodegenContract.getExecutableDemandInstructionCount();
	}

	public int getFinalCodegenNonExecutableInstructionCount() {
		return finalCodegenContract.getNonExecutableInstructionCount();
	}

	/**
	 * Supply counts for runtime hooks, source expressions and the combined total. Each is a
	 * separate contract call.
	 */
	public int getFinalCodegenRuntimeHookExecutableSupplyCount() {
		return finalCodegenContract.getRuntimeHookExecutableSupplyCount();
	}

	public int getFinalCodegenSourceExpressionExecutableSupplyCount() {
		return finalCodegenContract.getSourceExpressionExecutableSupplyCount();
	}

	public int getFinalCodegenExecutableSupplyCount() {
		return finalCodegenContract.getExecutableSupplyCount();
	}

	/**
	 * Coverage gap counts are read from the contract rather than computed from the demand and
	 * supply values above, so this class never checks them against those numbers.
	 */
	public int getFinalCodegenRuntimeHookExecutableCoverageGapCount() {
		return finalCodegenContract.getRuntimeHookExecutableCoverageGapCount();
	}

	public int getFinalCodegenSourceExpressionExecutableCoverageGapCount() {
		return finalCodegenContract.getSourceExpressionExecutableCoverageGapCount();
	}

	public int getFinalCodegenExecutableCoverageGapCount() {
		return finalCodegenContract.getExecutableCoverageGapCount();
	}

	/**
	 * Source expression binding counts can be read in total or for one
	 * XL16UAstOwnedSourceExpressionEmission.Kind, split into ready and unsupported.
	 */
	public int getFinalCodegenSourceExpressionBindingCount() {
		return finalCodegenContract.getSourceExpressionBindingCount();
	}

	public int getFinalCodegenSourceExpressionBindingCount(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.getSourceExpressionBindingCount(kind);
	}

	public int getFinalCodegenReadySourceExpressionBindingCount(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.getReadySourceExpressionBindingCount(kind);
	}

	public int getFinalCodegenUnsupportedSourceExpressionBindingCount(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.getUnsupportedSourceExpressionBindingCount(kind);
	}

	/**
	 * Emitted instruction count for a single Kind, from the contract's
	 * getSourceExpressionEmittedInstructionCount overload.
	 */
	public int getFinalCodegenSourceExpressionEmittedInstructionCount(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.getSourceExpressionEmittedInstructionCount(kind);
	}

	/**
	 * Route presence for one Kind is the contract's hasSourceExpressionRoute answer.
	 */
	public boolean hasFinalCodegenSourceExpressionRoute(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.hasSourceExpressionRoute(kind);
	}

	/**
	 * Fixed-kind shortcuts for alias cast, physical projection, intrinsic call and foreign
	 * boundary bindings. Each forwards to its own contract method, not to the Kind-keyed
	 * overloads.
	 */
	public int getFinalCodegenAliasCastSourceExpressionBindingCount() {
		return finalCodegenContract.getAliasCastSourceExpressionBindingCount();
	}

	public int getFinalCodegenUnsupportedAliasCastSourceExpressionBindingCount() {
		return finalCodegenContract.getUnsupportedAliasCastSourceExpressionBindingCount();
	}

	public int getFinalCodegenPhysicalProjectionSourceExpressionBindingCount() {
		return finalCodegenContract.getPhysicalProjectionSourceExpressionBindingCount();
	}

	public int getFinalCodegenUnsupportedPhysicalProjectionSourceExpressionBindingCount() {
		return finalCodegenContract.getUnsupportedPhysicalProjectionSourceExpressionBindingCount();
	}

	public int getFinalCodegenIntrinsicCallSourceExpressionBindingCount() {
		return finalCodegenContract.getIntrinsicCallSourceExpressionBindingCount();
	}

	public int getFinalCodegenUnsupportedIntrinsicCallSourceExpressionBindingCount() {
		return finalCodegenContract.getUnsupportedIntrinsicCallSourceExpressionBindingCount();
	}

	public int getFinalCodegenForeignBoundarySourceExpressionBindingCount() {
		return finalCodegenContract.getForeignBoundarySourceExpressionBindingCount();
	}

	/**
	 * Stack-preserving scalar foreign boundary bindings have their own contract counter, separate
	 * from the foreign boundary totals.
	 */
	public int getFinalCodegenStackPreservingScalarForeignBoundarySourceExpressionBindingCount() {
		return finalCodegenContract
			.getStackPreservingScalarForeignBoundarySourceExpressionBindingCount();
	}

	public int getFinalCodegenUnsupportedForeignBoundarySourceExpressionBindingCount() {
		return finalCodegenContract.getUnsupportedForeignBoundarySourceExpressionBindingCount();
	}

	/**
	 * The foreign boundary backend count and first reason both come from the contract. Each is
	 * returned unchanged.
	 */
	public int getFinalCodegenForeignBoundaryBackendUnsupportedConversionCount() {
		return finalCodegenContract
			.getForeignBoundaryBackendUnsupportedConversionCount();
	}

	public String getFinalCodegenFirstForeignBoundaryBackendUnsupportedReason() {
		return finalCodegenContract
			.getFirstForeignBoundaryBackendUnsupportedReason();
	}

	/**
	 * Unkeyed unsupported binding total. The Kind-keyed version is
	 * getFinalCodegenUnsupportedSourceExpressionBindingCount(kind) above.
	 */
	public int getFinalCodegenUnsupportedSourceExpressionBindingCount() {
		return finalCodegenContract.getUnsupportedSourceExpressionBindingCount();
	}

	/**
	 * Despite the name, this returns the contract's unkeyed
	 * getSourceExpressionEmittedInstructionCount. The contract's getSourceExpressionEmissionCount
	 * is reached through getFinalCodegenSourceExpressionEmissionBindingCount instead.
	 */
	public int getFinalCodegenSourceExpressionEmissionCount() {
		return finalCodegenContract.getSourceExpressionEmittedInstructionCount();
	}

	/**
	 * Emission objects, not counts. This covers the full list, the first entry, and unsupported
	 * lists and first entries, either unkeyed or for one Kind.
	 */
	public java.util.List<
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission
	> getFinalCodegenSourceExpressionEmissions() {
		return finalCodegenContract.getSourceExpressionEmissions();
	}

	public de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission
	getFinalCodegenFirstSourceExpressionEmission() {
		return finalCodegenContract.getFirstSourceExpressionEmission();
	}

	public java.util.List<
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission
	> getFinalCodegenUnsupportedSourceExpressionEmissions() {
		return finalCodegenContract.getUnsupportedSourceExpressionEmissions();
	}

	public java.util.List<
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission
	> getFinalCodegenUnsupportedSourceExpressionEmissions(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.getUnsupportedSourceExpressionEmissions(kind);
	}

	public de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission
	getFinalCodegenFirstUnsupportedSourceExpressionEmission() {
		return finalCodegenContract.getFirstUnsupportedSourceExpressionEmission();
	}

	public de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission
	getFinalCodegenFirstUnsupportedSourceExpressionEmission(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.getFirstUnsupportedSourceExpressionEmission(kind);
	}

	/**
	 * The first unsupported emission's reason, unkeyed or for one Kind, returned as the contract's
	 * String.
	 */
	public String getFinalCodegenFirstUnsupportedSourceExpressionEmissionReason() {
		return finalCodegenContract
			.getFirstUnsupportedSourceExpressionEmissionReason();
	}

	public String getFinalCodegenFirstUnsupportedSourceExpressionEmissionReason(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract
			.getFirstUnsupportedSourceExpressionEmissionReason(kind);
	}

	/**
	 * Methods named ...EmissionBindingCount forward to the contract's
	 * getSourceExpressionEmissionCount family of methods, split into total, ready and unsupported,
	 * each with a Kind overload.
	 */
	public int getFinalCodegenSourceExpressionEmissionBindingCount() {
		return finalCodegenContract.getSourceExpressionEmissionCount();
	}

	public int getFinalCodegenSourceExpressionEmissionBindingCount(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.getSourceExpressionEmissionCount(kind);
	}

	public int getFinalCodegenReadySourceExpressionEmissionBindingCount() {
		return finalCodegenContract.getReadySourceExpressionEmissionCount();
	}

	public int getFinalCodegenReadySourceExpressionEmissionBindingCount(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.getReadySourceExpressionEmissionCount(kind);
	}

	public int getFinalCodegenUnsupportedSourceExpressionEmissionBindingCount() {
		return finalCodegenContract.getUnsupportedSourceExpressionEmissionCount();
	}

	public int getFinalCodegenUnsupportedSourceExpressionEmissionBindingCount(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.getUnsupportedSourceExpressionEmissionCount(kind);
	}

	/**
	 * The contract alone decides whether every source expression emission is ready.
	 */
	public boolean finalCodegenEverySourceExpressionEmissionReady() {
		return finalCodegenContract.everySourceExpressionEmissionReady();
	}

	/**
	 * Scheduling state, readiness and blocker reason for one Kind. Each comes from a separate
	 * contract call, so this class does not tie the reason to the state.
	 */
	public XL16UAstOwnedBackendFinalCodegenContract.FinalCodegenSchedulingState
	getFinalCodegenSourceExpressionSchedulingState(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.getSourceExpressionSchedulingState(kind);
	}

	public boolean finalCodegenSourceExpressionSchedulingReady(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.sourceExpressionSchedulingReady(kind);
	}

	public String getFinalCodegenSourceExpressionSchedulingBlockerReason(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.getSourceExpressionSchedulingBlockerReason(kind);
	}

	/**
	 * Contract-level readiness and coverage flags. The name coveredFinalCodegenReady maps to the
	 * contract's readyForCoveredAstOwnedFinalCodegen.
	 */
	public boolean finalCodegenContractReady() {
		return finalCodegenContract.readyForAstOwnedFinalCodegenContract();
	}

	public boolean finalCodegenExecutableRoutesReady() {
		return finalCodegenContract.everyDiscoveredExecutableRouteReady();
	}

	public boolean finalCodegenRuntimeHookExecutableDemandCovered() {
		return finalCodegenContract.runtimeHookExecutableDemandCovered();
	}

	public boolean finalCodegenSourceExpressionExecutableDemandCovered() {
		return finalCodegenContract.sourceExpressionExecutableDemandCovered();
	}

	public boolean finalCodegenExecutableDemandCovered() {
		return finalCodegenContract.executableDemandCovered();
	}

	public boolean coveredFinalCodegenReady() {
		return finalCodegenContract.readyForCoveredAstOwnedFinalCodegen();
	}

	/**
	 * Overall scheduling state, without a Kind. The Kind-keyed form is
	 * getFinalCodegenSourceExpressionSchedulingState.
	 */
	public XL16UAstOwnedBackendFinalCodegenContract.FinalCodegenSchedulingState
	getFinalCodegenSchedulingState() {
		return finalCodegenContract.getSchedulingState();
	}

	public boolean finalCodegenSchedulingReady() {
		return finalCodegenContract.readyForAstOwnedFinalCodegenScheduling();
	}

	/**
	 * The coverage gap flag, the kinds list, the first kind and the membership test are four
	 * independent contract calls.
	 */
	public boolean finalCodegenHasCoverageGap() {
		return finalCodegenContract.hasFinalCodegenCoverageGap();
	}

	public java.util.List<
		XL16UAstOwnedBackendFinalCodegenContract.CoverageGapKind
	> getFinalCodegenCoverageGapKinds() {
		return finalCodegenContract.getCoverageGapKinds();
	}

	public XL16UAstOwnedBackendFinalCodegenContract.CoverageGapKind
	getFinalCodegenFirstCoverageGapKind() {
		return finalCodegenContract.getFirstCoverageGapKind();
	}

	public boolean finalCodegenHasCoverageGapKind(
		XL16UAstOwnedBackendFinalCodegenContract.CoverageGapKind kind
	) {
		return finalCodegenContract.hasCoverageGapKind(kind);
	}

	/**
	 * Binding readiness is exposed through fixed-kind shortcuts and one Kind-keyed form. The
	 * foreign boundary case also has separate scalar-backend and current-backend checks.
	 */
	public boolean finalCodegenAliasCastSourceExpressionReady() {
		return finalCodegenContract.aliasCastSourceExpressionBindingsReady();
	}

	public boolean finalCodegenSourceExpressionBindingsReady(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract.sourceExpressionBindingsReady(kind);
	}

	public boolean finalCodegenPhysicalProjectionSourceExpressionReady() {
		return finalCodegenContract
			.physicalProjectionSourceExpressionBindingsReady();
	}

	public boolean finalCodegenIntrinsicCallSourceExpressionReady() {
		return finalCodegenContract.intrinsicCallSourceExpressionBindingsReady();
	}

	public boolean finalCodegenForeignBoundarySourceExpressionReady() {
		return finalCodegenContract.foreignBoundarySourceExpressionBindingsReady();
	}

	public boolean finalCodegenForeignBoundarySourceExpressionScalarBackendReady() {
		return finalCodegenContract
			.foreignBoundarySourceExpressionScalarBackendReady();
	}

	public boolean finalCodegenForeignBoundarySourceExpressionCurrentBackendReady() {
		return finalCodegenContract
			.foreignBoundarySourceExpressionCurrentBackendReady();
	}

	/**
	 * Compatibility source fallback requirement, overall, per Kind, or through the four fixed-kind
	 * shortcuts that follow.
	 */
	public boolean finalCodegenRequiresCompatibilitySourceFallback() {
		return finalCodegenContract.requiresCompatibilitySourceFallback();
	}

	public boolean finalCodegenSourceExpressionRequiresCompatibilitySourceFallback(
		de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return finalCodegenContract
			.sourceExpressionRequiresCompatibilitySourceFallback(kind);
	}

	public boolean finalCodegenAliasCastSourceExpressionRequiresCompatibilitySourceFallback() {
		return finalCodegenContract
			.aliasCastSourceExpressionRequiresCompatibilitySourceFallback();
	}

	public boolean finalCodegenPhysicalProjectionSourceExpressionRequiresCompatibilitySourceFallback() {
		return finalCodegenContract
			.physicalProjectionSourceExpressionRequiresCompatibilitySourceFallback();
	}

	public boolean finalCodegenIntrinsicCallSourceExpressionRequiresCompatibilitySourceFallback() {
		return finalCodegenContract
			.intrinsicCallSourceExpressionRequiresCompatibilitySourceFallback();
	}

	public boolean finalCodegenForeignBoundarySourceExpressionRequiresCompatibilitySourceFallback() {
		return finalCodegenContract
			.foreignBoundarySourceExpressionRequiresCompatibilitySourceFallback();
	}

	/**
	 * The rest of the class reads the codegen IR result, not the contract. These cover unsupported
	 * instructions and the bytecode, metadata-only, runtime-hook, executable-demand and
	 * physical-value subsets.
	 */
	public int getCodegenIrUnsupportedInstructionCount() {
		return codegenIrResult.getUnsupportedInstructionCount();
	}

	public java.util.List<
		XL16UAstOwnedBackendCodegenIrResult.IrInstruction
	> getCodegenIrUnsupportedInstructions() {
		return codegenIrResult.getUnsupportedInstructions();
	}

	public int getCodegenIrBytecodeInstructionCount() {
		return codegenIrResult.getBytecodeInstructionCount();
	}

	public int getCodegenIrMetadataOnlyInstructionCount() {
		return codegenIrResult.getMetadataOnlyInstructionCount();
	}

	public int getCodegenIrRuntimeHookCandidateInstructionCount() {
		return codegenIrResult.getRuntimeHookCandidateInstructionCount();
	}

	/**
	 * Here the demand counts come from the IR result. Their getFinalCodegen... counterparts above
	 * ask the contract.
	 */
	public int getCodegenIrRuntimeHookExecutableDemandInstructionCount() {
		return codegenIrResult.getRuntimeHookExecutableDemandInstructionCount();
	}

	public int getCodegenIrSourceExpressionExecutableDemandInstructionCount() {
		return codegenIrResult.getSourceExpressionExecutableDemandInstructionCount();
	}

	public int getCodegenIrExecutableDemandInstructionCount() {
		return codegenIrResult.getExecutableDemandInstructionCount();
	}

	public int getCodegenIrNonExecutableInstructionCount() {
		return codegenIrResult.getNonExecutableInstructionCount();
	}

	/**
	 * Physical value instructions are reported as a total plus normalization and projection
	 * counts. Each is a separate IR result call, and their sum is not checked here.
	 */
	public int getCodegenIrPhysicalValueInstructionCount() {
		return codegenIrResult.getPhysicalValueInstructionCount();
	}

	public int getCodegenIrPhysicalValueNormalizationInstructionCount() {
		return codegenIrResult.getPhysicalValueNormalizationInstructionCount();
	}

	public int getCodegenIrPhysicalValueProjectionInstructionCount() {
		return codegenIrResult.getPhysicalValueProjectionInstructionCount();
	}
}
