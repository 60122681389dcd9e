/*
 * Captures the no-reparse routing and readiness diagnostics of one processed compilation unit as a
 * single value object whose fields are all final. The private constructor pulls each value once
 * from the processed unit and the collaborators it exposes: the execution result and its gate, the
 * coverage profile, the backend product execution plan with its readiness, direct-execution and
 * schedule views, and a route plan rebuilt from that product plan. A few values are derived on the
 * spot rather than copied, and the last derived value, the primary blocker id, reads fields
 * assigned earlier, so it must be computed after them. equals and hashCode compare snapshots field
 * by field, so two units with the same diagnostic picture compare equal.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Package-private and final, with a private constructor, so fromProcessedUnit is the only way to
 * obtain an instance; there are no setters, and every field is assigned exactly once in the
 * constructor. Being final also keeps the instanceof test in equals symmetric, because no subclass
 * can add state that equals would ignore.
 */
final class XL16UNoReparseDiagnosticSnapshot {

	/**
	 * Static factory that hands the processed unit straight to the private constructor; all
	 * validation and field extraction happen there, so a null unit is rejected by the
	 * constructor's guard before any getter is called on it.
	 */
	static XL16UNoReparseDiagnosticSnapshot fromProcessedUnit(XL16UProcessedCompilationUnit processedUnit) {
		return new XL16UNoReparseDiagnosticSnapshot(processedUnit);
	}

	/**
	 * Gate route id and route enum taken from the execution result's gate; they describe what the
	 * gate chose, which may differ from the product unit route below when a selection snapshot is
	 * present.
	 */
	private final String routeId;
	private final XL16UBackendNoReparseProductExecutionGate.Route route;
	/**
	 * Product unit route id: the selection snapshot's actual route id when one exists, otherwise
	 * one of two fixed ids chosen from the gate's direct-no-reparse flag.
	 */
	private final String productUnitRouteId;
	/**
	 * Both flags are string comparisons against the two fixed route ids, so a route id from a
	 * selection snapshot that matches neither literal leaves both flags false, and at most one of
	 * them can be true.
	 */
	private final boolean productUnitSelectsDirectNoReparse;
	private final boolean productUnitSelectsCompatibilityFallback;
	/**
	 * True when the product unit route agrees with what was planned or gated; see the constructor
	 * for how the answer differs with and without a selection snapshot.
	 */
	private final boolean productUnitRouteConsistent;
	/**
	 * Planned route, transition action and transition blocker copied from the route plan that the
	 * constructor builds from the backend product execution plan.
	 */
	private final XL16UProductCompilationUnitRoutePlan.PlannedRoute plannedProductUnitRoute;
	private final String plannedProductUnitRouteId;
	private final XL16UProductCompilationUnitRoutePlan.TransitionAction productUnitRouteTransitionAction;
	private final String productUnitRouteTransitionActionId;
	private final String productUnitRouteTransitionBlockerId;
	private final boolean productUnitRouteTransitionBlocked;
	/**
	 * Backing field for plannedProductUnitRouteSelectsMixedAstOwnedWithCompatibilityFallback();
	 * the getter's longer name maps onto this shorter field.
	 */
	private final boolean plannedProductUnitRouteSelectsMixed;
	private final boolean productUnitRouteBuildsMixedAstOwnedRoute;
	private final boolean productUnitRouteExecutesMixedAstOwnedRoute;
	/**
	 * Mixed-route work plan state from the route plan: whether it can be built, and if not, the
	 * blocker id and reason that explain why.
	 */
	private final boolean mixedProductRouteWorkPlanBuildable;
	private final String mixedProductRouteWorkPlanBlockerId;
	private final String mixedProductRouteWorkPlanBlockerReason;
	/**
	 * Mixed-route execution hook readiness, ids, command-spine signature, blocker details and
	 * command, action, batch and writer counts, each copied as the route plan reports them; the
	 * counts are not checked against each other here.
	 */
	private final boolean mixedProductRouteExecutionHookReady;
	private final boolean mixedProductRouteExecutionHookBlocked;
	private final String mixedProductRouteExecutionHookStateId;
	private final String mixedProductRouteExecutionHookId;
	private final String mixedProductRouteExecutionHookCommandSpineSignature;
	private final String mixedProductRouteExecutionHookBlockerId;
	private final String mixedProductRouteExecutionHookBlockerReason;
	private final int mixedProductRouteExecutionHookReadyCommandCount;
	private final int mixedProductRouteExecutionHookCompatibilityFallbackCommandCount;
	private final int mixedProductRouteExecutionHookAstOwnedExecutableActionCount;
	private final int mixedProductRouteExecutionHookCompatibilityFallbackExecutableActionCount;
	private final int mixedProductRouteExecutionHookTargetBatchCount;
	private final int mixedProductRouteExecutionHookCompatibilityFallbackWriterActionCount;
	/**
	 * AST-owned side of the mixed route: work item count, first work item id, the family,
	 * capability and work-kind batch counts, and the batch signature; the next group holds the
	 * same shape for the compatibility-fallback side.
	 */
	private final int mixedProductRouteAstOwnedWorkItemCount;
	private final String mixedProductRouteFirstAstOwnedWorkItemId;
	private final int mixedProductRouteAstOwnedFamilyBatchCount;
	private final int mixedProductRouteAstOwnedCapabilityBatchCount;
	private final int mixedProductRouteAstOwnedWorkKindBatchCount;
	private final String mixedProductRouteAstOwnedBatchSignature;
	private final int mixedProductRouteCompatibilityFallbackWorkItemCount;
	private final String mixedProductRouteFirstCompatibilityFallbackWorkItemId;
	private final int mixedProductRouteCompatibilityFallbackFamilyBatchCount;
	private final int mixedProductRouteCompatibilityFallbackCapabilityBatchCount;
	private final int mixedProductRouteCompatibilityFallbackWorkKindBatchCount;
	private final String mixedProductRouteCompatibilityFallbackBatchSignature;
	/**
	 * Whether the route plan's transition can run now or first needs something built, plus whether
	 * the product unit route matches the planned route, with an id and reason that are filled only
	 * on a mismatch when no selection snapshot exists.
	 */
	private final boolean productUnitRouteTransitionExecutableNow;
	private final boolean productUnitRouteTransitionRequiresConstruction;
	private final boolean productUnitRouteMatchesPlannedRoute;
	private final String productUnitRouteMismatchId;
	private final String productUnitRouteMismatchReason;
	/**
	 * Bridge state from the processed unit's product unit route selection; it may be null, and
	 * then its id field is null as well.
	 */
	private final XL16UProductUnitRouteBridgeState productUnitRouteBridgeState;
	private final String productUnitRouteBridgeStateId;
	/**
	 * Compatibility bridge use as reported by the processed unit: whether the bridge is used, its
	 * state and reason ids, a readable reason and the retirement target id and reason.
	 */
	private final boolean productUsesCompatibilityBridge;
	private final String productCompatibilityBridgeUseStateId;
	private final String productCompatibilityBridgeUseReasonId;
	private final String productCompatibilityBridgeUseReason;
	private final String productCompatibilityBridgeRetirementTargetId;
	private final String productCompatibilityBridgeRetirementTargetReason;
	/**
	 * Backend migration input audit values: the audit id, whether required work remains, package
	 * and work counts, the next required package and slice with their ids, and blocker id and
	 * reason.
	 */
	private final String backendMigrationInputAuditId;
	private final boolean backendMigrationInputAuditHasRequiredWork;
	private final int backendMigrationInputAuditPackageCount;
	private final int backendMigrationInputAuditRequiredPackageCount;
	private final int backendMigrationInputAuditTotalRequiredWorkCount;
	private final XL16UBackendMigrationPackage backendMigrationInputAuditNextRequiredPackage;
	private final String backendMigrationInputAuditNextRequiredPackageId;
	private final XL16UBackendMigrationSlice backendMigrationInputAuditNextRequiredSlice;
	private final String backendMigrationInputAuditNextRequiredSliceId;
	private final String backendMigrationInputAuditBlockerId;
	private final String backendMigrationInputAuditBlockerReason;
	/**
	 * Product-level view of the migration inputs: status id, readiness for the product route,
	 * whether the direct route clears required inputs, whether they block fallback retirement, and
	 * blocker id and reason.
	 */
	private final String backendMigrationInputProductStatusId;
	private final boolean backendMigrationInputsReadyForProductRoute;
	private final boolean backendMigrationInputsClearedByDirectProductRoute;
	private final boolean backendMigrationInputsBlockFallbackRetirement;
	private final String backendMigrationInputProductBlockerId;
	private final String backendMigrationInputProductReason;
	/**
	 * Product route activation readiness: id, blocker id, reason and four flags; the "blocked by
	 * required inputs" flag is filled from the readiness object's
	 * requiredInputsBlockFallbackRetirement(), not from a method of the same name.
	 */
	private final String productRouteActivationReadinessId;
	private final String productRouteActivationReadinessBlockerId;
	private final String productRouteActivationReadinessReason;
	private final boolean productRouteActivationDirectNoReparseReady;
	private final boolean productRouteActivationBlockedByRequiredInputs;
	private final boolean productRouteActivationBackendBlocked;
	private final boolean productRouteActivationKeepsCompatibilityFallback;
	/**
	 * Writer-typed input plan and execution details of the final AST-owned codegen, read directly
	 * from the processed unit rather than from the product execution plan.
	 */
	private final boolean finalAstOwnedCodegenHasWriterTypedInputPlan;
	private final int finalAstOwnedCodegenWriterTypedInputPlanCount;
	private final String finalAstOwnedCodegenWriterTypedInputPlanStateId;
	private final String finalAstOwnedCodegenWriterTypedInputPlanBlockerReason;
	private final boolean finalAstOwnedCodegenHasWriterTypedInputExecution;
	private final boolean finalAstOwnedCodegenWriterTypedInputExecutionReady;
	private final String finalAstOwnedCodegenWriterTypedInputExecutionStateId;
	private final String finalAstOwnedCodegenWriterTypedInputExecutionBlockerReason;
	private final int finalAstOwnedCodegenWriterTypedInputExecutionCount;
	/**
	 * Route decision consistency: the overall consistent flag, the per-part flags for route,
	 * bridge directive and retirement target, the target and mismatch ids and reasons, and the
	 * directive and produced bridge states with their ids.
	 */
	private final String productUnitRouteDecisionConsistencyId;
	private final boolean productUnitRouteDecisionConsistent;
	private final boolean productUnitRouteDecisionRouteConsistent;
	private final boolean productUnitRouteDecisionBridgeDirectiveConsistent;
	private final boolean productUnitRouteDecisionRetirementTargetConsistent;
	private final boolean productUnitRouteDecisionHasRetirementTarget;
	private final String productUnitRouteDecisionRetirementTargetId;
	private final String productUnitRouteDecisionRetirementTargetReason;
	private final String productUnitRouteDecisionMismatchId;
	private final String productUnitRouteDecisionMismatchReason;
	private final XL16UProductUnitRouteBridgeState productUnitRouteDecisionDirectiveBridgeState;
	private final XL16UProductUnitRouteBridgeState productUnitRouteDecisionProducedBridgeState;
	private final String productUnitRouteDecisionDirectiveBridgeStateId;
	private final String productUnitRouteDecisionProducedBridgeStateId;
	/**
	 * Result of the no-backend-work direct unit builder: whether a result exists, whether it is
	 * ready, and its state id and blocker reason.
	 */
	private final boolean noBackendWorkDirectUnitBuilderPresent;
	private final boolean noBackendWorkDirectUnitBuilderReady;
	private final String noBackendWorkDirectUnitBuilderStateId;
	private final String noBackendWorkDirectUnitBuilderBlockerReason;
	/**
	 * Compatibility source retirement status: state and ids, blocker and target details, the
	 * retired, required and blocked flags, and the effective compatibility reparse retirement
	 * decision with its id and reparse-free and reparse-required flags.
	 */
	private final XL16UProductCompatibilitySourceRetirementStatus.State productCompatibilitySourceRetirementState;
	private final String productCompatibilitySourceRetirementStateId;
	private final String productCompatibilitySourceRetirementBlockerId;
	private final String productCompatibilitySourceRetirementBlockerReason;
	private final String productCompatibilitySourceRetirementTargetId;
	private final String productCompatibilitySourceRetirementTargetReason;
	private final boolean productCompatibilitySourceBridgeRetired;
	private final boolean productCompatibilitySourceBridgeRequired;
	private final boolean productCompatibilitySourceBridgeRetirementBlocked;
	private final XL16UCompatibilityReparseRetirementPlan.Decision
		productEffectiveCompatibilityReparseRetirementDecision;
	private final String productEffectiveCompatibilityReparseRetirementDecisionId;
	private final boolean productEffectiveCompatibilityReparseRetirementIsReparseFree;
	private final boolean productEffectiveCompatibilityReparseRetirementIsReparseRequired;
	/**
	 * Consistency of the reparse retirement decision, checked by the processed unit against its
	 * handoff; holds the consistency id, the consistent flag and mismatch id and reason.
	 */
	private final String productCompatibilityReparseRetirementDecisionConsistencyId;
	private final boolean productCompatibilityReparseRetirementDecisionConsistentWithHandoff;
	private final String productCompatibilityReparseRetirementDecisionMismatchId;
	private final String productCompatibilityReparseRetirementDecisionMismatchReason;
	/**
	 * State id and state of the processed no-reparse execution result.
	 */
	private final String stateId;
	private final XL16UProcessedNoReparseExecutionResult.State state;
	/**
	 * State id and state of the final AST-owned codegen coverage profile.
	 */
	private final String coverageStateId;
	private final XL16UFinalAstOwnedCodegenCoverageProfile.CoverageState coverageState;
	/**
	 * Product path blocker kind and reason; a kind other than NONE makes determinePrimaryBlockerId
	 * report a product-path blocker.
	 */
	private final XL16UBackendProductPathGate.BlockerKind productPathNoReparseBlockerKind;
	private final String productPathNoReparseBlockerReason;
	/**
	 * Coverage blocker reason from the profile; when non-null it selects the COVERAGE primary
	 * blocker unless an earlier check already matched.
	 */
	private final String coverageBlockerReason;
	/**
	 * First compatibility-fallback route kind id from the coverage profile, then the first
	 * blocker, its id, reason and route kind id from the profile's breakdown.
	 */
	private final String firstCoverageFallbackRouteKindId;
	private final XL16UFinalAstOwnedCodegenCoverageBreakdown.CoverageBlocker firstCoverageBlocker;
	private final String firstCoverageBlockerId;
	private final String firstCoverageBlockerReason;
	private final String firstCoverageBlockerRouteKindId;
	/**
	 * Direct-execution blocker reason from the product execution plan; non-null selects the
	 * DIRECT_EXECUTION primary blocker when no earlier check matched.
	 */
	private final String directExecutionBlockerReason;
	/**
	 * Derived, not copied: set last in the constructor by determinePrimaryBlockerId; null only
	 * when nothing blocks and direct no-reparse is ready.
	 */
	private final String primaryBlockerId;
	/**
	 * No-reparse readiness breakdown: readiness id, the first incomplete stage with its id and
	 * reason, the next action id and reason, and the four stage readiness flags.
	 */
	private final String readinessId;
	private final XL16UBackendNoReparseReadinessBreakdown.Stage firstIncompleteReadinessStage;
	private final String firstIncompleteReadinessStageId;
	private final String firstIncompleteReadinessStageReason;
	private final String noReparseNextActionId;
	private final String noReparseNextActionReason;
	private final boolean productExecutionReady;
	private final boolean coverageReady;
	private final boolean pipelineReady;
	private final boolean directExecutionReady;
	/**
	 * Direct-execution breakdown from the product execution plan: readiness id, first incomplete
	 * family with its id and reason, and an aggregate status plus three per-family statuses.
	 */
	private final String directExecutionReadinessId;
	private final XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.Family firstIncompleteDirectExecutionFamily;
	private final String firstIncompleteDirectExecutionFamilyId;
	private final String firstIncompleteDirectExecutionFamilyReason;
	private final XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus directExecutionAggregateStatus;
	private final XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus directExecutionRuntimeHookStatus;
	private final XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus directExecutionSourceExpressionStatus;
	private final XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus directExecutionForeignBoundaryStatus;
	/**
	 * No-reparse execution coverage matrix: id, the two readiness flags, family counts by
	 * category, the first missing and first non-ready family ids, and the route activation blocker
	 * reason.
	 */
	private final String noReparseExecutionCoverageMatrixId;
	private final boolean noReparseExecutionCoverageReady;
	private final boolean noReparseExecutionCoverageReadyForRouteActivation;
	private final int noReparseExecutionCoveragePresentFamilyCount;
	private final int noReparseExecutionCoverageReadyFamilyCount;
	private final int noReparseExecutionCoverageCompatibilityFallbackFamilyCount;
	private final int noReparseExecutionCoverageBlockedFamilyCount;
	private final int noReparseExecutionCoverageNoRouteFamilyCount;
	private final int noReparseExecutionCoverageMissingFamilyCount;
	private final String noReparseExecutionCoverageFirstMissingFamilyId;
	private final String noReparseExecutionCoverageRouteActivationBlockerReason;
	private final String noReparseExecutionCoverageFirstNonReadyFamilyId;
	private final String noReparseExecutionCoverageFirstNonReadyFamilyReason;
	/**
	 * Whether the execution result still has a compatibility source bridge; if every earlier check
	 * passes, this selects the COMPATIBILITY_SOURCE_BRIDGE primary blocker.
	 */
	private final boolean compatibilitySourceBridgePresent;
	/**
	 * Coverage profile counts of input families, route kinds, ready, fallback and blocked routes,
	 * and executable coverage gaps.
	 */
	private final int presentInputFamilyCount;
	private final int presentRouteKindCount;
	private final int readyRouteCount;
	private final int compatibilityFallbackRouteCount;
	private final int blockedRouteCount;
	private final int executableCoverageGapCount;
	/**
	 * Execution schedule candidate counts and candidate profile; the schedule is reached through
	 * the product plan's command plan.
	 */
	private final int supportedAstOwnedCandidateWorkItemCount;
	private final int unsupportedCompatibilityFallbackCandidateWorkItemCount;
	private final XL16UAstOwnedBackendExecutionSchedule.CandidateProfile backendExecutionCandidateProfile;
	private final String backendExecutionCandidateProfileId;
	/**
	 * Switch eligibility reported by the product execution plan for the candidate profile, for
	 * coverage and for the product route, each paired with a blocker id and reason.
	 */
	private final boolean backendExecutionCandidateProfileSwitchEligible;
	private final String backendExecutionCandidateProfileSwitchBlockerId;
	private final String backendExecutionCandidateProfileSwitchBlockerReason;
	private final boolean backendExecutionCoverageSwitchEligible;
	private final String backendExecutionCoverageSwitchBlockerId;
	private final String backendExecutionCoverageSwitchBlockerReason;
	private final boolean backendProductRouteSwitchEligible;
	private final String backendProductRouteSwitchBlockerId;
	private final String backendProductRouteSwitchBlockerReason;
	/**
	 * ANTLR product route switch eligibility and blocker details, taken from the processed unit
	 * rather than from the product execution plan.
	 */
	private final boolean antlrProductRouteSwitchEligible;
	private final String antlrProductRouteSwitchBlockerId;
	private final String antlrProductRouteSwitchBlockerReason;
	/**
	 * Backend product route switch decision enum with its id, reason and blocker id, read from the
	 * decision object that the product execution plan supplies.
	 */
	private final XL16UBackendProductRouteActivationDecision.Decision backendProductRouteSwitchDecision;
	private final String backendProductRouteSwitchDecisionId;
	private final String backendProductRouteSwitchDecisionReason;
	private final String backendProductRouteSwitchDecisionBlockerId;
	private final boolean mixedAstOwnedAndCompatibilityFallbackCandidates;
	/**
	 * Filled from result.directNoReparseBridgeRetired(); it is not computed independently, and a
	 * false value with no other blocker turns into the UNKNOWN primary blocker.
	 */
	private final boolean directNoReparseReady;
	private final boolean compatibilityFallbackRequired;
	private final boolean blocked;
	private final String blockerReason;

	/**
	 * Reads every collaborator once and copies its values, so the snapshot keeps no reference to
	 * the processed unit or to the plan objects; only values such as enums, ids and counts remain.
	 * Field order matters only where later assignments read earlier fields.
	 */
	private XL16UNoReparseDiagnosticSnapshot(XL16UProcessedCompilationUnit processedUnit) {
		// Guards processedUnit before any getter is called on it; every later line dereferences
		// it.
		XL16UContracts.requireNotNull(processedUnit, "processedUnit");
		// Local handles on the collaborators used repeatedly below, so each getter chain on the
		// processed unit and the product plan is walked only once.
		XL16UProcessedNoReparseExecutionResult result = processedUnit.getNoReparseExecutionResult();
		XL16UBackendNoReparseProductExecutionGate gate = result.getGate();
		XL16UFinalAstOwnedCodegenCoverageProfile coverage = processedUnit.getFinalAstOwnedCodegenCoverageProfile();
		XL16UBackendProductExecutionPlan productExecutionPlan = processedUnit.getBackendProductExecutionPlan();
		XL16UBackendNoReparseReadinessBreakdown readiness = productExecutionPlan.getNoReparseReadinessBreakdown();
		XL16UFinalAstOwnedCodegenDirectExecutionBreakdown directExecutionBreakdown =
			productExecutionPlan.getFinalAstOwnedCodegenDirectExecutionBreakdown();
		// Schedule reached through two hops, getCommandPlan().getExecutionSchedule(); it supplies
		// the candidate counts, profile and mixed-candidate flag.
		XL16UAstOwnedBackendExecutionSchedule executionSchedule =
			productExecutionPlan.getCommandPlan().getExecutionSchedule();
		this.routeId = gate.getRouteId();
		this.route = gate.getRoute();
		// Selection snapshot may be null; the next four derivations branch on it and fall back to
		// the gate or the route plan when it is absent.
		XL16UProductUnitRouteSelectionSnapshot selectionSnapshot =
			processedUnit.getProductUnitRouteSelectionSnapshot();
		// With a snapshot, its actual route id is used as is. Without one,
		// gate.selectsDirectNoReparse() picks between two fixed ids: true gives
		// "XL16U_PRODUCT_UNIT_ROUTE:DIRECT_NO_REPARSE" and false gives
		// "XL16U_PRODUCT_UNIT_ROUTE:COMPATIBILITY_FALLBACK".
		this.productUnitRouteId =
			selectionSnapshot != null
				? selectionSnapshot.getActualRouteId()
				: gate.selectsDirectNoReparse()
					? "XL16U_PRODUCT_UNIT_ROUTE:DIRECT_NO_REPARSE"
					: "XL16U_PRODUCT_UNIT_ROUTE:COMPATIBILITY_FALLBACK";
		// The literal is the receiver of equals, so a null route id from a snapshot yields false
		// instead of throwing.
		this.productUnitSelectsDirectNoReparse =
			"XL16U_PRODUCT_UNIT_ROUTE:DIRECT_NO_REPARSE".equals(productUnitRouteId);
		this.productUnitSelectsCompatibilityFallback =
			"XL16U_PRODUCT_UNIT_ROUTE:COMPATIBILITY_FALLBACK".equals(productUnitRouteId);
		// With a snapshot, this takes the snapshot's planned-route match. Without one, it compares
		// the derived direct flag with the gate flag that produced it, so it comes out true
		// whenever the gate answers the same way both times it is asked.
		this.productUnitRouteConsistent =
			selectionSnapshot != null
				? selectionSnapshot.actualRouteMatchesPlannedRoute()
				: productUnitSelectsDirectNoReparse == gate.selectsDirectNoReparse();
		// The route plan is built anew from the product execution plan for each snapshot; the
		// planned-route fields below and the fallback match check depend on it.
		XL16UProductCompilationUnitRoutePlan routePlan =
			XL16UProductCompilationUnitRoutePlan.fromProductExecutionPlan(productExecutionPlan);
		this.plannedProductUnitRoute = routePlan.getPlannedRoute();
		this.plannedProductUnitRouteId = routePlan.getPlannedRouteId();
		this.productUnitRouteTransitionAction = routePlan.getTransitionAction();
		this.productUnitRouteTransitionActionId = routePlan.getTransitionActionId();
		this.productUnitRouteTransitionBlockerId = routePlan.getTransitionBlockerId();
		this.productUnitRouteTransitionBlocked = routePlan.transitionBlocked();
		// The plan's selectsMixedAstOwnedWithCompatibilityFallback() result is stored under the
		// shorter field name plannedProductUnitRouteSelectsMixed.
		this.plannedProductUnitRouteSelectsMixed =
			routePlan.selectsMixedAstOwnedWithCompatibilityFallback();
		this.productUnitRouteBuildsMixedAstOwnedRoute = routePlan.buildsMixedAstOwnedRoute();
		this.productUnitRouteExecutesMixedAstOwnedRoute = routePlan.executesMixedAstOwnedRoute();
		// Work plan and execution hook details for the mixed route are copied whether or not a
		// mixed route is planned; the getters pass along whatever values the plan returns in that
		// case.
		this.mixedProductRouteWorkPlanBuildable = routePlan.mixedRouteWorkPlanBuildable();
		this.mixedProductRouteWorkPlanBlockerId = routePlan.getMixedRouteWorkPlanBlockerId();
		this.mixedProductRouteWorkPlanBlockerReason = routePlan.getMixedRouteWorkPlanBlockerReason();
		this.mixedProductRouteExecutionHookReady = routePlan.mixedRouteExecutionHookReady();
		this.mixedProductRouteExecutionHookBlocked = routePlan.mixedRouteExecutionHookBlocked();
		this.mixedProductRouteExecutionHookStateId = routePlan.getMixedRouteExecutionHookStateId();
		this.mixedProductRouteExecutionHookId = routePlan.getMixedRouteExecutionHookId();
		// The command-spine signature is a string that equals compares with Objects.equals, so two
		// snapshots differ whenever their signatures differ.
		this.mixedProductRouteExecutionHookCommandSpineSignature =
			routePlan.getMixedRouteExecutionHookCommandSpineSignature();
		this.mixedProductRouteExecutionHookBlockerId = routePlan.getMixedRouteExecutionHookBlockerId();
		this.mixedProductRouteExecutionHookBlockerReason =
			routePlan.getMixedRouteExecutionHookBlockerReason();
		// Six hook counts copied as ints; equals compares each with ==.
		this.mixedProductRouteExecutionHookReadyCommandCount =
			routePlan.getMixedRouteExecutionHookReadyCommandCount();
		this.mixedProductRouteExecutionHookCompatibilityFallbackCommandCount =
			routePlan.getMixedRouteExecutionHookCompatibilityFallbackCommandCount();
		this.mixedProductRouteExecutionHookAstOwnedExecutableActionCount =
			routePlan.getMixedRouteExecutionHookAstOwnedExecutableActionCount();
		this.mixedProductRouteExecutionHookCompatibilityFallbackExecutableActionCount =
			routePlan.getMixedRouteExecutionHookCompatibilityFallbackExecutableActionCount();
		this.mixedProductRouteExecutionHookTargetBatchCount =
			routePlan.getMixedRouteExecutionHookTargetBatchCount();
		this.mixedProductRouteExecutionHookCompatibilityFallbackWriterActionCount =
			routePlan.getMixedRouteExecutionHookCompatibilityFallbackWriterActionCount();
		// AST-owned work items and batches first, then the compatibility-fallback counterparts
		// with the same layout.
		this.mixedProductRouteAstOwnedWorkItemCount = routePlan.getMixedRouteAstOwnedWorkItemCount();
		this.mixedProductRouteFirstAstOwnedWorkItemId =
			routePlan.getMixedRouteFirstAstOwnedWorkItemId();
		this.mixedProductRouteAstOwnedFamilyBatchCount =
			routePlan.getMixedRouteAstOwnedFamilyBatchCount();
		this.mixedProductRouteAstOwnedCapabilityBatchCount =
			routePlan.getMixedRouteAstOwnedCapabilityBatchCount();
		this.mixedProductRouteAstOwnedWorkKindBatchCount =
			routePlan.getMixedRouteAstOwnedWorkKindBatchCount();
		this.mixedProductRouteAstOwnedBatchSignature =
			routePlan.getMixedRouteAstOwnedBatchSignature();
		this.mixedProductRouteCompatibilityFallbackWorkItemCount =
			routePlan.getMixedRouteCompatibilityFallbackWorkItemCount();
		this.mixedProductRouteFirstCompatibilityFallbackWorkItemId =
			routePlan.getMixedRouteFirstCompatibilityFallbackWorkItemId();
		this.mixedProductRouteCompatibilityFallbackFamilyBatchCount =
			routePlan.getMixedRouteCompatibilityFallbackFamilyBatchCount();
		this.mixedProductRouteCompatibilityFallbackCapabilityBatchCount =
			routePlan.getMixedRouteCompatibilityFallbackCapabilityBatchCount();
		this.mixedProductRouteCompatibilityFallbackWorkKindBatchCount =
			routePlan.getMixedRouteCompatibilityFallbackWorkKindBatchCount();
		this.mixedProductRouteCompatibilityFallbackBatchSignature =
			routePlan.getMixedRouteCompatibilityFallbackBatchSignature();
		// Transition flags come straight from the route plan and are not reconciled here with the
		// selection snapshot.
		this.productUnitRouteTransitionExecutableNow = routePlan.transitionExecutableNow();
		this.productUnitRouteTransitionRequiresConstruction = routePlan.transitionRequiresConstruction();
		// With a snapshot, this holds the same value as productUnitRouteConsistent. Without one,
		// it compares the derived direct flag with routePlan.selectsDirectNoReparse(). For
		// example, a gate choosing direct while the plan does not gives false, which fills in the
		// mismatch id and reason below.
		this.productUnitRouteMatchesPlannedRoute =
			selectionSnapshot != null
				? selectionSnapshot.actualRouteMatchesPlannedRoute()
				: productUnitSelectsDirectNoReparse == routePlan.selectsDirectNoReparse();
		// With a snapshot, its mismatch id is used as is. Without one, a match gives null and a
		// mismatch gives the fixed
		// "XL16U_PRODUCT_UNIT_ROUTE_SELECTION_MISMATCH:PLANNED_ROUTE_DRIFT" id.
		this.productUnitRouteMismatchId =
			selectionSnapshot != null
				? selectionSnapshot.getMismatchId()
				: productUnitRouteMatchesPlannedRoute
					? null
					: "XL16U_PRODUCT_UNIT_ROUTE_SELECTION_MISMATCH:PLANNED_ROUTE_DRIFT";
		// The fallback reason joins the planned route id and the actual route id. For planned id P
		// and a fallback actual route it reads "planned product route P currently executes as
		// XL16U_PRODUCT_UNIT_ROUTE:COMPATIBILITY_FALLBACK". It needs plannedProductUnitRouteId,
		// which is assigned above, to be set first.
		this.productUnitRouteMismatchReason =
			selectionSnapshot != null
				? selectionSnapshot.getMismatchReason()
				: productUnitRouteMatchesPlannedRoute
					? null
					: "planned product route "
						+ plannedProductUnitRouteId
						+ " currently executes as "
						+ productUnitRouteId;
		// The bridge state may be null, so its id is derived with a null check instead of being
		// fetched separately.
		this.productUnitRouteBridgeState = processedUnit.getProductUnitRouteSelectionBridgeState();
		this.productUnitRouteBridgeStateId =
			productUnitRouteBridgeState == null ? null : productUnitRouteBridgeState.getStateId();
		// Bridge use, input audit, input product status and route activation readiness each arrive
		// as one object from the processed unit; their getters are called without null checks, so
		// the processed unit must supply them.
		XL16UProductCompatibilityBridgeUse compatibilityBridgeUse =
			processedUnit.getProductCompatibilityBridgeUse();
		this.productUsesCompatibilityBridge = compatibilityBridgeUse.usesCompatibilityBridge();
		this.productCompatibilityBridgeUseStateId = compatibilityBridgeUse.getStateId();
		this.productCompatibilityBridgeUseReasonId = compatibilityBridgeUse.getReasonId();
		this.productCompatibilityBridgeUseReason = compatibilityBridgeUse.getReason();
		this.productCompatibilityBridgeRetirementTargetId = compatibilityBridgeUse.getRetirementTargetId();
		this.productCompatibilityBridgeRetirementTargetReason = compatibilityBridgeUse.getRetirementTargetReason();
		// Audit package and slice objects are stored as references; equals compares them with ==,
		// so snapshots agree on them only when both hold the same instance or both hold null.
		XL16UBackendMigrationInputAudit inputAudit = processedUnit.getBackendMigrationInputAudit();
		this.backendMigrationInputAuditId = inputAudit.getAuditId();
		this.backendMigrationInputAuditHasRequiredWork = inputAudit.hasRequiredWork();
		this.backendMigrationInputAuditPackageCount = inputAudit.getPackageCount();
		this.backendMigrationInputAuditRequiredPackageCount = inputAudit.getRequiredPackageCount();
		this.backendMigrationInputAuditTotalRequiredWorkCount = inputAudit.getTotalRequiredWorkCount();
		this.backendMigrationInputAuditNextRequiredPackage = inputAudit.getNextRequiredPackage();
		this.backendMigrationInputAuditNextRequiredPackageId = inputAudit.getNextRequiredPackageId();
		this.backendMigrationInputAuditNextRequiredSlice = inputAudit.getNextRequiredSlice();
		this.backendMigrationInputAuditNextRequiredSliceId = inputAudit.getNextRequiredSliceId();
		this.backendMigrationInputAuditBlockerId = inputAudit.getBlockerId();
		this.backendMigrationInputAuditBlockerReason = inputAudit.getBlockerReason();
		// The product status flags decide whether migration inputs allow the product route and
		// whether they hold back fallback retirement.
		XL16UBackendMigrationInputProductStatus inputProductStatus =
			processedUnit.getBackendMigrationInputProductStatus();
		this.backendMigrationInputProductStatusId = inputProductStatus.getStatusId();
		this.backendMigrationInputsReadyForProductRoute = inputProductStatus.readyForProductRoute();
		this.backendMigrationInputsClearedByDirectProductRoute =
			inputProductStatus.directRouteClearsRequiredInputs();
		this.backendMigrationInputsBlockFallbackRetirement =
			inputProductStatus.requiredInputsBlockFallbackRetirement();
		this.backendMigrationInputProductBlockerId = inputProductStatus.getBlockerId();
		this.backendMigrationInputProductReason = inputProductStatus.getReason();
		// The readiness object's method names differ from the field names:
		// requiredInputsBlockFallbackRetirement() feeds the blocked-by-required-inputs field, and
		// compatibilityFallbackRetained() feeds the keeps-fallback field.
		XL16UProductRouteActivationReadiness routeReadiness =
			processedUnit.getProductRouteActivationReadiness();
		this.productRouteActivationReadinessId = routeReadiness.getReadinessId();
		this.productRouteActivationReadinessBlockerId = routeReadiness.getBlockerId();
		this.productRouteActivationReadinessReason = routeReadiness.getReason();
		this.productRouteActivationDirectNoReparseReady = routeReadiness.directNoReparseReady();
		this.productRouteActivationBlockedByRequiredInputs =
			routeReadiness.requiredInputsBlockFallbackRetirement();
		this.productRouteActivationBackendBlocked = routeReadiness.backendRouteBlocked();
		this.productRouteActivationKeepsCompatibilityFallback = routeReadiness.compatibilityFallbackRetained();
		// Writer-typed input plan and execution values come from processed-unit convenience
		// methods, not from an intermediate object.
		this.finalAstOwnedCodegenHasWriterTypedInputPlan =
			processedUnit.hasFinalAstOwnedCodegenWriterTypedInputPlan();
		this.finalAstOwnedCodegenWriterTypedInputPlanCount =
			processedUnit.getFinalAstOwnedCodegenWriterTypedInputPlanCount();
		this.finalAstOwnedCodegenWriterTypedInputPlanStateId =
			processedUnit.getFinalAstOwnedCodegenWriterTypedInputPlanStateId();
		this.finalAstOwnedCodegenWriterTypedInputPlanBlockerReason =
			processedUnit.getFinalAstOwnedCodegenWriterTypedInputPlanBlockerReason();
		this.finalAstOwnedCodegenHasWriterTypedInputExecution =
			processedUnit.hasFinalAstOwnedCodegenWriterTypedInputExecution();
		this.finalAstOwnedCodegenWriterTypedInputExecutionReady =
			processedUnit.finalAstOwnedCodegenWriterTypedInputExecutionReady();
		this.finalAstOwnedCodegenWriterTypedInputExecutionStateId =
			processedUnit.getFinalAstOwnedCodegenWriterTypedInputExecutionStateId();
		this.finalAstOwnedCodegenWriterTypedInputExecutionBlockerReason =
			processedUnit.getFinalAstOwnedCodegenWriterTypedInputExecutionBlockerReason();
		this.finalAstOwnedCodegenWriterTypedInputExecutionCount =
			processedUnit.getFinalAstOwnedCodegenWriterTypedInputExecutionCount();
		// Decision consistency is read field by field from processed-unit methods; the overall
		// flag is copied as reported, not recomputed from the three part flags.
		this.productUnitRouteDecisionConsistencyId =
			processedUnit.getProductUnitRouteDecisionConsistencyId();
		this.productUnitRouteDecisionConsistent =
			processedUnit.productUnitRouteDecisionConsistent();
		this.productUnitRouteDecisionRouteConsistent =
			processedUnit.productUnitRouteDecisionRouteConsistent();
		this.productUnitRouteDecisionBridgeDirectiveConsistent =
			processedUnit.productUnitRouteDecisionBridgeDirectiveConsistent();
		this.productUnitRouteDecisionRetirementTargetConsistent =
			processedUnit.productUnitRouteDecisionRetirementTargetConsistent();
		this.productUnitRouteDecisionHasRetirementTarget =
			processedUnit.productUnitRouteDecisionHasRetirementTarget();
		this.productUnitRouteDecisionRetirementTargetId =
			processedUnit.getProductUnitRouteDecisionRetirementTargetId();
		this.productUnitRouteDecisionRetirementTargetReason =
			processedUnit.getProductUnitRouteDecisionRetirementTargetReason();
		this.productUnitRouteDecisionMismatchId =
			processedUnit.getProductUnitRouteDecisionConsistencyMismatchId();
		this.productUnitRouteDecisionMismatchReason =
			processedUnit.getProductUnitRouteDecisionConsistencyMismatchReason();
		// Directive and produced bridge states are stored as references and compared with == in
		// equals, and their ids are stored alongside them.
		this.productUnitRouteDecisionDirectiveBridgeState =
			processedUnit.getProductUnitRouteDecisionDirectiveBridgeState();
		this.productUnitRouteDecisionProducedBridgeState =
			processedUnit.getProductUnitRouteDecisionProducedBridgeState();
		this.productUnitRouteDecisionDirectiveBridgeStateId =
			processedUnit.getProductUnitRouteDecisionDirectiveBridgeStateId();
		this.productUnitRouteDecisionProducedBridgeStateId =
			processedUnit.getProductUnitRouteDecisionProducedBridgeStateId();
		// The builder fields are read from the processed unit whether or not a builder result is
		// present; the presence flag is what hasNoBackendWorkDirectUnitBuilderResult() returns.
		this.noBackendWorkDirectUnitBuilderPresent =
			processedUnit.hasNoBackendWorkDirectUnitBuilderResult();
		this.noBackendWorkDirectUnitBuilderReady =
			processedUnit.noBackendWorkDirectUnitBuilderReady();
		this.noBackendWorkDirectUnitBuilderStateId =
			processedUnit.getNoBackendWorkDirectUnitBuilderStateId();
		this.noBackendWorkDirectUnitBuilderBlockerReason =
			processedUnit.getNoBackendWorkDirectUnitBuilderBlockerReason();
		// The retirement status supplies the state, blocker and target details, the three bridge
		// flags and the effective reparse retirement decision.
		XL16UProductCompatibilitySourceRetirementStatus retirementStatus =
			processedUnit.getProductCompatibilitySourceRetirementStatus();
		this.productCompatibilitySourceRetirementState = retirementStatus.getState();
		this.productCompatibilitySourceRetirementStateId = retirementStatus.getStateId();
		this.productCompatibilitySourceRetirementBlockerId = retirementStatus.getBlockerId();
		this.productCompatibilitySourceRetirementBlockerReason = retirementStatus.getBlockerReason();
		this.productCompatibilitySourceRetirementTargetId = retirementStatus.getRetirementTargetId();
		this.productCompatibilitySourceRetirementTargetReason = retirementStatus.getRetirementTargetReason();
		this.productCompatibilitySourceBridgeRetired = retirementStatus.retiresCompatibilitySourceBridge();
		this.productCompatibilitySourceBridgeRequired = retirementStatus.requiresCompatibilitySourceBridge();
		this.productCompatibilitySourceBridgeRetirementBlocked = retirementStatus.blocked();
		// The effective decision enum and its derived flags are copied as reported; the
		// reparse-free and reparse-required flags are not checked against each other here.
		this.productEffectiveCompatibilityReparseRetirementDecision =
			retirementStatus.getEffectiveCompatibilityReparseRetirementDecision();
		this.productEffectiveCompatibilityReparseRetirementDecisionId =
			retirementStatus.getEffectiveCompatibilityReparseRetirementDecisionId();
		this.productEffectiveCompatibilityReparseRetirementIsReparseFree =
			retirementStatus.effectiveCompatibilityReparseRetirementIsReparseFree();
		this.productEffectiveCompatibilityReparseRetirementIsReparseRequired =
			retirementStatus.effectiveCompatibilityReparseRetirementIsReparseRequired();
		// Consistency between the retirement decision and the handoff, as computed by the
		// processed unit; the consistent flag is exposed as ...ConsistentWithHandoff().
		XL16UProductCompatibilityReparseRetirementDecisionConsistency retirementDecisionConsistency =
			processedUnit.getProductCompatibilityReparseRetirementDecisionConsistency();
		this.productCompatibilityReparseRetirementDecisionConsistencyId =
			retirementDecisionConsistency.getConsistencyId();
		this.productCompatibilityReparseRetirementDecisionConsistentWithHandoff =
			retirementDecisionConsistency.consistent();
		this.productCompatibilityReparseRetirementDecisionMismatchId =
			retirementDecisionConsistency.getMismatchId();
		this.productCompatibilityReparseRetirementDecisionMismatchReason =
			retirementDecisionConsistency.getMismatchReason();
		// Execution result state and coverage profile state, each kept both as an id string and as
		// an enum.
		this.stateId = result.getStateId();
		this.state = result.getState();
		this.coverageStateId = coverage.getStateId();
		this.coverageState = coverage.getState();
		// Product path blocker kind and reason come from the processed unit;
		// determinePrimaryBlockerId calls name() on the kind, so a null kind would throw there.
		this.productPathNoReparseBlockerKind =
			processedUnit.getBackendProductPathNoReparseBlockerKind();
		this.productPathNoReparseBlockerReason =
			processedUnit.getBackendProductPathNoReparseBlockerReason();
		// The coverage blocker reason is one of the inputs to the primary blocker; the breakdown
		// fields below are purely informational.
		this.coverageBlockerReason = coverage.getBlockerReason();
		this.firstCoverageFallbackRouteKindId = coverage.getFirstCompatibilityFallbackRouteKindId();
		XL16UFinalAstOwnedCodegenCoverageBreakdown coverageBreakdown = coverage.getBreakdown();
		this.firstCoverageBlocker = coverageBreakdown.getFirstBlocker();
		this.firstCoverageBlockerId = coverageBreakdown.getFirstBlockerId();
		this.firstCoverageBlockerReason = coverageBreakdown.getFirstBlockerReason();
		this.firstCoverageBlockerRouteKindId = coverageBreakdown.getFirstRouteKindId();
		// The direct-execution blocker reason comes from the product execution plan, not from the
		// direct-execution breakdown read below.
		this.directExecutionBlockerReason =
			productExecutionPlan.getFinalAstOwnedCodegenDirectExecutionBlockerReason();
		// Readiness stage data, next action and four readiness flags, all from the no-reparse
		// readiness breakdown of the product execution plan.
		this.readinessId = readiness.getReadinessId();
		this.firstIncompleteReadinessStage = readiness.getFirstIncompleteStage();
		this.firstIncompleteReadinessStageId = readiness.getFirstIncompleteStageId();
		this.firstIncompleteReadinessStageReason = readiness.getFirstIncompleteStageReason();
		this.noReparseNextActionId = readiness.getNextActionId();
		this.noReparseNextActionReason = readiness.getNextActionReason();
		this.productExecutionReady = readiness.productExecutionReady();
		this.coverageReady = readiness.coverageReady();
		this.pipelineReady = readiness.pipelineReady();
		this.directExecutionReady = readiness.directExecutionReady();
		// The direct-execution breakdown gives its readiness id, first incomplete family,
		// aggregate status and the runtime hook, source expression and foreign boundary statuses.
		this.directExecutionReadinessId = directExecutionBreakdown.getReadinessId();
		this.firstIncompleteDirectExecutionFamily = directExecutionBreakdown.getFirstIncompleteFamily();
		this.firstIncompleteDirectExecutionFamilyId = directExecutionBreakdown.getFirstIncompleteFamilyId();
		this.firstIncompleteDirectExecutionFamilyReason =
			directExecutionBreakdown.getFirstIncompleteFamilyReason();
		this.directExecutionAggregateStatus = directExecutionBreakdown.getAggregateStatus();
		this.directExecutionRuntimeHookStatus = directExecutionBreakdown.getRuntimeHookStatus();
		this.directExecutionSourceExpressionStatus = directExecutionBreakdown.getSourceExpressionStatus();
		this.directExecutionForeignBoundaryStatus = directExecutionBreakdown.getForeignBoundaryStatus();
		// The coverage matrix comes from the processed unit and gives readiness, per-category
		// family counts and first missing and non-ready family details.
		XL16UNoReparseExecutionCoverageMatrix executionCoverageMatrix =
			processedUnit.getNoReparseExecutionCoverageMatrix();
		this.noReparseExecutionCoverageMatrixId = executionCoverageMatrix.getMatrixId();
		this.noReparseExecutionCoverageReady = executionCoverageMatrix.ready();
		this.noReparseExecutionCoverageReadyForRouteActivation =
			executionCoverageMatrix.readyForRouteActivation();
		this.noReparseExecutionCoveragePresentFamilyCount =
			executionCoverageMatrix.getPresentFamilyCount();
		this.noReparseExecutionCoverageReadyFamilyCount =
			executionCoverageMatrix.getReadyFamilyCount();
		this.noReparseExecutionCoverageCompatibilityFallbackFamilyCount =
			executionCoverageMatrix.getCompatibilityFallbackFamilyCount();
		this.noReparseExecutionCoverageBlockedFamilyCount =
			executionCoverageMatrix.getBlockedFamilyCount();
		this.noReparseExecutionCoverageNoRouteFamilyCount =
			executionCoverageMatrix.getNoRouteFamilyCount();
		this.noReparseExecutionCoverageMissingFamilyCount =
			executionCoverageMatrix.getMissingFamilyCount();
		this.noReparseExecutionCoverageFirstMissingFamilyId =
			executionCoverageMatrix.getFirstMissingFamilyId();
		this.noReparseExecutionCoverageRouteActivationBlockerReason =
			executionCoverageMatrix.getRouteActivationBlockerReason();
		this.noReparseExecutionCoverageFirstNonReadyFamilyId =
			executionCoverageMatrix.getFirstNonReadyFamilyId();
		this.noReparseExecutionCoverageFirstNonReadyFamilyReason =
			executionCoverageMatrix.getFirstNonReadyFamilyReason();
		// The bridge-present flag comes from the execution result and is read by
		// determinePrimaryBlockerId as its fifth check.
		this.compatibilitySourceBridgePresent = result.compatibilitySourceBridgePresent();
		// Coverage counts copied from the profile; the snapshot does not check that they add up.
		this.presentInputFamilyCount = coverage.getPresentInputFamilyCount();
		this.presentRouteKindCount = coverage.getPresentRouteKindCount();
		this.readyRouteCount = coverage.getReadyRouteCount();
		this.compatibilityFallbackRouteCount = coverage.getCompatibilityFallbackRouteCount();
		this.blockedRouteCount = coverage.getBlockedRouteCount();
		this.executableCoverageGapCount = coverage.getExecutableCoverageGapCount();
		// Candidate counts and profile come from the execution schedule, while switch eligibility
		// comes from the product execution plan.
		this.supportedAstOwnedCandidateWorkItemCount =
			executionSchedule.getSupportedAstOwnedCandidateWorkItemCount();
		this.unsupportedCompatibilityFallbackCandidateWorkItemCount =
			executionSchedule.getUnsupportedCompatibilityFallbackCandidateWorkItemCount();
		this.backendExecutionCandidateProfile = executionSchedule.getCandidateProfile();
		this.backendExecutionCandidateProfileId = executionSchedule.getCandidateProfileId();
		this.backendExecutionCandidateProfileSwitchEligible =
			productExecutionPlan.backendExecutionCandidateProfileEligibleForProductSwitch();
		this.backendExecutionCandidateProfileSwitchBlockerId =
			productExecutionPlan.getBackendExecutionCandidateProfileSwitchBlockerId();
		this.backendExecutionCandidateProfileSwitchBlockerReason =
			productExecutionPlan.getBackendExecutionCandidateProfileSwitchBlockerReason();
		this.backendExecutionCoverageSwitchEligible =
			productExecutionPlan.backendExecutionCoverageEligibleForProductSwitch();
		this.backendExecutionCoverageSwitchBlockerId =
			productExecutionPlan.getBackendExecutionCoverageSwitchBlockerId();
		this.backendExecutionCoverageSwitchBlockerReason =
			productExecutionPlan.getBackendExecutionCoverageSwitchBlockerReason();
		// Three eligibility layers from the plan (candidate profile, coverage and product route)
		// are stored separately, each with its own blocker id and reason.
		this.backendProductRouteSwitchEligible = productExecutionPlan.backendProductRouteSwitchEligible();
		this.backendProductRouteSwitchBlockerId =
			productExecutionPlan.getBackendProductRouteSwitchBlockerId();
		this.backendProductRouteSwitchBlockerReason =
			productExecutionPlan.getBackendProductRouteSwitchBlockerReason();
		// ANTLR switch values come from the processed unit, unlike the backend switch values
		// above.
		this.antlrProductRouteSwitchEligible =
			processedUnit.antlrProductRouteSwitchEligible();
		this.antlrProductRouteSwitchBlockerId =
			processedUnit.getAntlrProductRouteSwitchBlockerId();
		this.antlrProductRouteSwitchBlockerReason =
			processedUnit.getAntlrProductRouteSwitchBlockerReason();
		// The switch decision object gives the decision enum, id, reason and blocker id.
		XL16UBackendProductRouteActivationDecision routeSwitchDecision =
			productExecutionPlan.getBackendProductRouteSwitchDecision();
		this.backendProductRouteSwitchDecision = routeSwitchDecision.getDecision();
		this.backendProductRouteSwitchDecisionId = routeSwitchDecision.getDecisionId();
		this.backendProductRouteSwitchDecisionReason = routeSwitchDecision.getReason();
		this.backendProductRouteSwitchDecisionBlockerId = routeSwitchDecision.getBlockerId();
		this.mixedAstOwnedAndCompatibilityFallbackCandidates =
			executionSchedule.hasMixedAstOwnedAndCompatibilityFallbackCandidates();
		this.directNoReparseReady = result.directNoReparseBridgeRetired();
		this.compatibilityFallbackRequired = result.requiresCompatibilityFallback();
		this.blocked = result.blocked();
		this.blockerReason = result.getBlockerReason();
		// Must remain the last assignment: determinePrimaryBlockerId reads six fields set above,
		// and calling it earlier would see their defaults of false and null.
		this.primaryBlockerId = determinePrimaryBlockerId();
	}

	public String getRouteId() {
		return routeId;
	}

	public XL16UBackendNoReparseProductExecutionGate.Route getRoute() {
		return route;
	}

	public String getProductUnitRouteId() {
		return productUnitRouteId;
	}

	public boolean productUnitSelectsDirectNoReparse() {
		return productUnitSelectsDirectNoReparse;
	}

	public boolean productUnitSelectsCompatibilityFallback() {
		return productUnitSelectsCompatibilityFallback;
	}

	public boolean productUnitRouteConsistent() {
		return productUnitRouteConsistent;
	}

	public XL16UProductCompilationUnitRoutePlan.PlannedRoute getPlannedProductUnitRoute() {
		return plannedProductUnitRoute;
	}

	public String getPlannedProductUnitRouteId() {
		return plannedProductUnitRouteId;
	}

	public XL16UProductCompilationUnitRoutePlan.TransitionAction getProductUnitRouteTransitionAction() {
		return productUnitRouteTransitionAction;
	}

	public String getProductUnitRouteTransitionActionId() {
		return productUnitRouteTransitionActionId;
	}

	public String getProductUnitRouteTransitionBlockerId() {
		return productUnitRouteTransitionBlockerId;
	}

	public boolean productUnitRouteTransitionBlocked() {
		return productUnitRouteTransitionBlocked;
	}

	/**
	 * Returns the field named plannedProductUnitRouteSelectsMixed; the longer method name is the
	 * public name for it.
	 */
	public boolean plannedProductUnitRouteSelectsMixedAstOwnedWithCompatibilityFallback() {
		return plannedProductUnitRouteSelectsMixed;
	}

	public boolean productUnitRouteBuildsMixedAstOwnedRoute() {
		return productUnitRouteBuildsMixedAstOwnedRoute;
	}

	public boolean productUnitRouteExecutesMixedAstOwnedRoute() {
		return productUnitRouteExecutesMixedAstOwnedRoute;
	}

	public boolean mixedProductRouteWorkPlanBuildable() {
		return mixedProductRouteWorkPlanBuildable;
	}

	public String getMixedProductRouteWorkPlanBlockerReason() {
		return mixedProductRouteWorkPlanBlockerReason;
	}

	public String getMixedProductRouteWorkPlanBlockerId() {
		return mixedProductRouteWorkPlanBlockerId;
	}

	public boolean mixedProductRouteExecutionHookReady() {
		return mixedProductRouteExecutionHookReady;
	}

	public boolean mixedProductRouteExecutionHookBlocked() {
		return mixedProductRouteExecutionHookBlocked;
	}

	public String getMixedProductRouteExecutionHookStateId() {
		return mixedProductRouteExecutionHookStateId;
	}

	public String getMixedProductRouteExecutionHookId() {
		return mixedProductRouteExecutionHookId;
	}

	public String getMixedProductRouteExecutionHookCommandSpineSignature() {
		return mixedProductRouteExecutionHookCommandSpineSignature;
	}

	public String getMixedProductRouteExecutionHookBlockerReason() {
		return mixedProductRouteExecutionHookBlockerReason;
	}

	public String getMixedProductRouteExecutionHookBlockerId() {
		return mixedProductRouteExecutionHookBlockerId;
	}

	public int getMixedProductRouteExecutionHookReadyCommandCount() {
		return mixedProductRouteExecutionHookReadyCommandCount;
	}

	public int getMixedProductRouteExecutionHookCompatibilityFallbackCommandCount() {
		return mixedProductRouteExecutionHookCompatibilityFallbackCommandCount;
	}

	public int getMixedProductRouteExecutionHookAstOwnedExecutableActionCount() {
		return mixedProductRouteExecutionHookAstOwnedExecutableActionCount;
	}

	public int getMixedProductRouteExecutionHookCompatibilityFallbackExecutableActionCount() {
		return mixedProductRouteExecutionHookCompatibilityFallbackExecutableActionCount;
	}

	public int getMixedProductRouteExecutionHookTargetBatchCount() {
		return mixedProductRouteExecutionHookTargetBatchCount;
	}

	public int getMixedProductRouteExecutionHookCompatibilityFallbackWriterActionCount() {
		return mixedProductRouteExecutionHookCompatibilityFallbackWriterActionCount;
	}

	public int getMixedProductRouteAstOwnedWorkItemCount() {
		return mixedProductRouteAstOwnedWorkItemCount;
	}

	public String getMixedProductRouteFirstAstOwnedWorkItemId() {
		return mixedProductRouteFirstAstOwnedWorkItemId;
	}

	public int getMixedProductRouteAstOwnedFamilyBatchCount() {
		return mixedProductRouteAstOwnedFamilyBatchCount;
	}

	public int getMixedProductRouteAstOwnedCapabilityBatchCount() {
		return mixedProductRouteAstOwnedCapabilityBatchCount;
	}

	public int getMixedProductRouteAstOwnedWorkKindBatchCount() {
		return mixedProductRouteAstOwnedWorkKindBatchCount;
	}

	public String getMixedProductRouteAstOwnedBatchSignature() {
		return mixedProductRouteAstOwnedBatchSignature;
	}

	public int getMixedProductRouteCompatibilityFallbackWorkItemCount() {
		return mixedProductRouteCompatibilityFallbackWorkItemCount;
	}

	public String getMixedProductRouteFirstCompatibilityFallbackWorkItemId() {
		return mixedProductRouteFirstCompatibilityFallbackWorkItemId;
	}

	public int getMixedProductRouteCompatibilityFallbackFamilyBatchCount() {
		return mixedProductRouteCompatibilityFallbackFamilyBatchCount;
	}

	public int getMixedProductRouteCompatibilityFallbackCapabilityBatchCount() {
		return mixedProductRouteCompatibilityFallbackCapabilityBatchCount;
	}

	public int getMixedProductRouteCompatibilityFallbackWorkKindBatchCount() {
		return mixedProductRouteCompatibilityFallbackWorkKindBatchCount;
	}

	public String getMixedProductRouteCompatibilityFallbackBatchSignature() {
		return mixedProductRouteCompatibilityFallbackBatchSignature;
	}

	public boolean productUnitRouteTransitionExecutableNow() {
		return productUnitRouteTransitionExecutableNow;
	}

	public boolean productUnitRouteTransitionRequiresConstruction() {
		return productUnitRouteTransitionRequiresConstruction;
	}

	public boolean productUnitRouteMatchesPlannedRoute() {
		return productUnitRouteMatchesPlannedRoute;
	}

	public String getProductUnitRouteMismatchReason() {
		return productUnitRouteMismatchReason;
	}

	public String getProductUnitRouteMismatchId() {
		return productUnitRouteMismatchId;
	}

	public String getProductUnitRouteBridgeStateId() {
		return productUnitRouteBridgeStateId;
	}

	public XL16UProductUnitRouteBridgeState getProductUnitRouteBridgeState() {
		return productUnitRouteBridgeState;
	}

	public boolean productUsesCompatibilityBridge() {
		return productUsesCompatibilityBridge;
	}

	public String getProductCompatibilityBridgeUseStateId() {
		return productCompatibilityBridgeUseStateId;
	}

	public String getProductCompatibilityBridgeUseReasonId() {
		return productCompatibilityBridgeUseReasonId;
	}

	public String getProductCompatibilityBridgeUseReason() {
		return productCompatibilityBridgeUseReason;
	}

	public String getProductCompatibilityBridgeRetirementTargetId() {
		return productCompatibilityBridgeRetirementTargetId;
	}

	public String getProductCompatibilityBridgeRetirementTargetReason() {
		return productCompatibilityBridgeRetirementTargetReason;
	}

	/**
	 * Derived on each call: true exactly when the bridge use reported a non-null retirement target
	 * id.
	 */
	public boolean hasProductCompatibilityBridgeRetirementTarget() {
		return productCompatibilityBridgeRetirementTargetId != null;
	}

	public String getBackendMigrationInputAuditId() {
		return backendMigrationInputAuditId;
	}

	public boolean backendMigrationInputAuditHasRequiredWork() {
		return backendMigrationInputAuditHasRequiredWork;
	}

	public int getBackendMigrationInputAuditPackageCount() {
		return backendMigrationInputAuditPackageCount;
	}

	public int getBackendMigrationInputAuditRequiredPackageCount() {
		return backendMigrationInputAuditRequiredPackageCount;
	}

	public int getBackendMigrationInputAuditTotalRequiredWorkCount() {
		return backendMigrationInputAuditTotalRequiredWorkCount;
	}

	public XL16UBackendMigrationPackage getBackendMigrationInputAuditNextRequiredPackage() {
		return backendMigrationInputAuditNextRequiredPackage;
	}

	public String getBackendMigrationInputAuditNextRequiredPackageId() {
		return backendMigrationInputAuditNextRequiredPackageId;
	}

	public XL16UBackendMigrationSlice getBackendMigrationInputAuditNextRequiredSlice() {
		return backendMigrationInputAuditNextRequiredSlice;
	}

	public String getBackendMigrationInputAuditNextRequiredSliceId() {
		return backendMigrationInputAuditNextRequiredSliceId;
	}

	public String getBackendMigrationInputAuditBlockerId() {
		return backendMigrationInputAuditBlockerId;
	}

	public String getBackendMigrationInputAuditBlockerReason() {
		return backendMigrationInputAuditBlockerReason;
	}

	public String getBackendMigrationInputProductStatusId() {
		return backendMigrationInputProductStatusId;
	}

	public boolean backendMigrationInputsReadyForProductRoute() {
		return backendMigrationInputsReadyForProductRoute;
	}

	public boolean backendMigrationInputsClearedByDirectProductRoute() {
		return backendMigrationInputsClearedByDirectProductRoute;
	}

	public boolean backendMigrationInputsBlockFallbackRetirement() {
		return backendMigrationInputsBlockFallbackRetirement;
	}

	public String getBackendMigrationInputProductBlockerId() {
		return backendMigrationInputProductBlockerId;
	}

	public String getBackendMigrationInputProductReason() {
		return backendMigrationInputProductReason;
	}

	public String getProductRouteActivationReadinessId() {
		return productRouteActivationReadinessId;
	}

	public String getProductRouteActivationReadinessBlockerId() {
		return productRouteActivationReadinessBlockerId;
	}

	public String getProductRouteActivationReadinessReason() {
		return productRouteActivationReadinessReason;
	}

	public boolean productRouteActivationDirectNoReparseReady() {
		return productRouteActivationDirectNoReparseReady;
	}

	public boolean productRouteActivationBlockedByRequiredInputs() {
		return productRouteActivationBlockedByRequiredInputs;
	}

	public boolean productRouteActivationBackendBlocked() {
		return productRouteActivationBackendBlocked;
	}

	public boolean productRouteActivationKeepsCompatibilityFallback() {
		return productRouteActivationKeepsCompatibilityFallback;
	}

	public boolean finalAstOwnedCodegenHasWriterTypedInputPlan() {
		return finalAstOwnedCodegenHasWriterTypedInputPlan;
	}

	public int getFinalAstOwnedCodegenWriterTypedInputPlanCount() {
		return finalAstOwnedCodegenWriterTypedInputPlanCount;
	}

	public String getFinalAstOwnedCodegenWriterTypedInputPlanStateId() {
		return finalAstOwnedCodegenWriterTypedInputPlanStateId;
	}

	public String getFinalAstOwnedCodegenWriterTypedInputPlanBlockerReason() {
		return finalAstOwnedCodegenWriterTypedInputPlanBlockerReason;
	}

	public boolean finalAstOwnedCodegenHasWriterTypedInputExecution() {
		return finalAstOwnedCodegenHasWriterTypedInputExecution;
	}

	public boolean finalAstOwnedCodegenWriterTypedInputExecutionReady() {
		return finalAstOwnedCodegenWriterTypedInputExecutionReady;
	}

	public String getFinalAstOwnedCodegenWriterTypedInputExecutionStateId() {
		return finalAstOwnedCodegenWriterTypedInputExecutionStateId;
	}

	public String getFinalAstOwnedCodegenWriterTypedInputExecutionBlockerReason() {
		return finalAstOwnedCodegenWriterTypedInputExecutionBlockerReason;
	}

	public int getFinalAstOwnedCodegenWriterTypedInputExecutionCount() {
		return finalAstOwnedCodegenWriterTypedInputExecutionCount;
	}

	public String getProductUnitRouteDecisionConsistencyId() {
		return productUnitRouteDecisionConsistencyId;
	}

	public boolean productUnitRouteDecisionConsistent() {
		return productUnitRouteDecisionConsistent;
	}

	public boolean productUnitRouteDecisionRouteConsistent() {
		return productUnitRouteDecisionRouteConsistent;
	}

	public boolean productUnitRouteDecisionBridgeDirectiveConsistent() {
		return productUnitRouteDecisionBridgeDirectiveConsistent;
	}

	public boolean productUnitRouteDecisionRetirementTargetConsistent() {
		return productUnitRouteDecisionRetirementTargetConsistent;
	}

	public boolean productUnitRouteDecisionHasRetirementTarget() {
		return productUnitRouteDecisionHasRetirementTarget;
	}

	public String getProductUnitRouteDecisionRetirementTargetId() {
		return productUnitRouteDecisionRetirementTargetId;
	}

	public String getProductUnitRouteDecisionRetirementTargetReason() {
		return productUnitRouteDecisionRetirementTargetReason;
	}

	public String getProductUnitRouteDecisionMismatchReason() {
		return productUnitRouteDecisionMismatchReason;
	}

	public String getProductUnitRouteDecisionMismatchId() {
		return productUnitRouteDecisionMismatchId;
	}

	public XL16UProductUnitRouteBridgeState getProductUnitRouteDecisionDirectiveBridgeState() {
		return productUnitRouteDecisionDirectiveBridgeState;
	}

	public XL16UProductUnitRouteBridgeState getProductUnitRouteDecisionProducedBridgeState() {
		return productUnitRouteDecisionProducedBridgeState;
	}

	public String getProductUnitRouteDecisionDirectiveBridgeStateId() {
		return productUnitRouteDecisionDirectiveBridgeStateId;
	}

	public String getProductUnitRouteDecisionProducedBridgeStateId() {
		return productUnitRouteDecisionProducedBridgeStateId;
	}

	/**
	 * Reports whether the processed unit had a no-backend-work direct unit builder result, as
	 * stored in noBackendWorkDirectUnitBuilderPresent.
	 */
	public boolean hasNoBackendWorkDirectUnitBuilderResult() {
		return noBackendWorkDirectUnitBuilderPresent;
	}

	public boolean noBackendWorkDirectUnitBuilderReady() {
		return noBackendWorkDirectUnitBuilderReady;
	}

	public String getNoBackendWorkDirectUnitBuilderStateId() {
		return noBackendWorkDirectUnitBuilderStateId;
	}

	public String getNoBackendWorkDirectUnitBuilderBlockerReason() {
		return noBackendWorkDirectUnitBuilderBlockerReason;
	}

	public XL16UProductCompatibilitySourceRetirementStatus.State getProductCompatibilitySourceRetirementState() {
		return productCompatibilitySourceRetirementState;
	}

	public String getProductCompatibilitySourceRetirementStateId() {
		return productCompatibilitySourceRetirementStateId;
	}

	public String getProductCompatibilitySourceRetirementBlockerId() {
		return productCompatibilitySourceRetirementBlockerId;
	}

	public String getProductCompatibilitySourceRetirementBlockerReason() {
		return productCompatibilitySourceRetirementBlockerReason;
	}

	public String getProductCompatibilitySourceRetirementTargetId() {
		return productCompatibilitySourceRetirementTargetId;
	}

	public String getProductCompatibilitySourceRetirementTargetReason() {
		return productCompatibilitySourceRetirementTargetReason;
	}

	/**
	 * Derived on each call from the source retirement target id being non-null, independent of the
	 * bridge-use target checked by hasProductCompatibilityBridgeRetirementTarget.
	 */
	public boolean hasProductCompatibilitySourceRetirementTarget() {
		return productCompatibilitySourceRetirementTargetId != null;
	}

	public boolean productCompatibilitySourceBridgeRetired() {
		return productCompatibilitySourceBridgeRetired;
	}

	public boolean productCompatibilitySourceBridgeRequired() {
		return productCompatibilitySourceBridgeRequired;
	}

	public boolean productCompatibilitySourceBridgeRetirementBlocked() {
		return productCompatibilitySourceBridgeRetirementBlocked;
	}

	public XL16UCompatibilityReparseRetirementPlan.Decision
	getProductEffectiveCompatibilityReparseRetirementDecision() {
		return productEffectiveCompatibilityReparseRetirementDecision;
	}

	public String getProductEffectiveCompatibilityReparseRetirementDecisionId() {
		return productEffectiveCompatibilityReparseRetirementDecisionId;
	}

	public boolean productEffectiveCompatibilityReparseRetirementIsReparseFree() {
		return productEffectiveCompatibilityReparseRetirementIsReparseFree;
	}

	public boolean productEffectiveCompatibilityReparseRetirementIsReparseRequired() {
		return productEffectiveCompatibilityReparseRetirementIsReparseRequired;
	}

	public String getProductCompatibilityReparseRetirementDecisionConsistencyId() {
		return productCompatibilityReparseRetirementDecisionConsistencyId;
	}

	public boolean productCompatibilityReparseRetirementDecisionConsistentWithHandoff() {
		return productCompatibilityReparseRetirementDecisionConsistentWithHandoff;
	}

	public String getProductCompatibilityReparseRetirementDecisionMismatchId() {
		return productCompatibilityReparseRetirementDecisionMismatchId;
	}

	public String getProductCompatibilityReparseRetirementDecisionMismatchReason() {
		return productCompatibilityReparseRetirementDecisionMismatchReason;
	}

	public String getStateId() {
		return stateId;
	}

	public XL16UProcessedNoReparseExecutionResult.State getState() {
		return state;
	}

	public String getCoverageStateId() {
		return coverageStateId;
	}

	public XL16UFinalAstOwnedCodegenCoverageProfile.CoverageState getCoverageState() {
		return coverageState;
	}

	public XL16UBackendProductPathGate.BlockerKind getProductPathNoReparseBlockerKind() {
		return productPathNoReparseBlockerKind;
	}

	public String getProductPathNoReparseBlockerReason() {
		return productPathNoReparseBlockerReason;
	}

	public String getCoverageBlockerReason() {
		return coverageBlockerReason;
	}

	public String getFirstCoverageFallbackRouteKindId() {
		return firstCoverageFallbackRouteKindId;
	}

	public XL16UFinalAstOwnedCodegenCoverageBreakdown.CoverageBlocker getFirstCoverageBlocker() {
		return firstCoverageBlocker;
	}

	public String getFirstCoverageBlockerId() {
		return firstCoverageBlockerId;
	}

	public String getFirstCoverageBlockerReason() {
		return firstCoverageBlockerReason;
	}

	public String getFirstCoverageBlockerRouteKindId() {
		return firstCoverageBlockerRouteKindId;
	}

	public String getDirectExecutionBlockerReason() {
		return directExecutionBlockerReason;
	}

	/**
	 * Returns the value computed once by determinePrimaryBlockerId; null means no blocker applies
	 * and direct no-reparse is ready.
	 */
	public String getPrimaryBlockerId() {
		return primaryBlockerId;
	}

	public String getReadinessId() {
		return readinessId;
	}

	public XL16UBackendNoReparseReadinessBreakdown.Stage getFirstIncompleteReadinessStage() {
		return firstIncompleteReadinessStage;
	}

	public String getFirstIncompleteReadinessStageId() {
		return firstIncompleteReadinessStageId;
	}

	public String getFirstIncompleteReadinessStageReason() {
		return firstIncompleteReadinessStageReason;
	}

	public String getNoReparseNextActionId() {
		return noReparseNextActionId;
	}

	public String getNoReparseNextActionReason() {
		return noReparseNextActionReason;
	}

	public boolean productExecutionReady() {
		return productExecutionReady;
	}

	public boolean coverageReady() {
		return coverageReady;
	}

	public boolean pipelineReady() {
		return pipelineReady;
	}

	public boolean directExecutionReady() {
		return directExecutionReady;
	}

	public String getDirectExecutionReadinessId() {
		return directExecutionReadinessId;
	}

	public XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.Family getFirstIncompleteDirectExecutionFamily() {
		return firstIncompleteDirectExecutionFamily;
	}

	public String getFirstIncompleteDirectExecutionFamilyId() {
		return firstIncompleteDirectExecutionFamilyId;
	}

	public String getFirstIncompleteDirectExecutionFamilyReason() {
		return firstIncompleteDirectExecutionFamilyReason;
	}

	public XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus getDirectExecutionAggregateStatus() {
		return directExecutionAggregateStatus;
	}

	public XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus getDirectExecutionRuntimeHookStatus() {
		return directExecutionRuntimeHookStatus;
	}

	public XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus getDirectExecutionSourceExpressionStatus() {
		return directExecutionSourceExpressionStatus;
	}

	public XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus getDirectExecutionForeignBoundaryStatus() {
		return directExecutionForeignBoundaryStatus;
	}

	public String getNoReparseExecutionCoverageMatrixId() {
		return noReparseExecutionCoverageMatrixId;
	}

	public boolean noReparseExecutionCoverageReady() {
		return noReparseExecutionCoverageReady;
	}

	public boolean noReparseExecutionCoverageReadyForRouteActivation() {
		return noReparseExecutionCoverageReadyForRouteActivation;
	}

	public int getNoReparseExecutionCoveragePresentFamilyCount() {
		return noReparseExecutionCoveragePresentFamilyCount;
	}

	public int getNoReparseExecutionCoverageReadyFamilyCount() {
		return noReparseExecutionCoverageReadyFamilyCount;
	}

	public int getNoReparseExecutionCoverageCompatibilityFallbackFamilyCount() {
		return noReparseExecutionCoverageCompatibilityFallbackFamilyCount;
	}

	public int getNoReparseExecutionCoverageBlockedFamilyCount() {
		return noReparseExecutionCoverageBlockedFamilyCount;
	}

	public int getNoReparseExecutionCoverageNoRouteFamilyCount() {
		return noReparseExecutionCoverageNoRouteFamilyCount;
	}

	public int getNoReparseExecutionCoverageMissingFamilyCount() {
		return noReparseExecutionCoverageMissingFamilyCount;
	}

	public String getNoReparseExecutionCoverageFirstMissingFamilyId() {
		return noReparseExecutionCoverageFirstMissingFamilyId;
	}

	public String getNoReparseExecutionCoverageRouteActivationBlockerReason() {
		return noReparseExecutionCoverageRouteActivationBlockerReason;
	}

	public String getNoReparseExecutionCoverageFirstNonReadyFamilyId() {
		return noReparseExecutionCoverageFirstNonReadyFamilyId;
	}

	public String getNoReparseExecutionCoverageFirstNonReadyFamilyReason() {
		return noReparseExecutionCoverageFirstNonReadyFamilyReason;
	}

	public boolean compatibilitySourceBridgePresent() {
		return compatibilitySourceBridgePresent;
	}

	public int getPresentInputFamilyCount() {
		return presentInputFamilyCount;
	}

	public int getPresentRouteKindCount() {
		return presentRouteKindCount;
	}

	public int getReadyRouteCount() {
		return readyRouteCount;
	}

	public int getCompatibilityFallbackRouteCount() {
		return compatibilityFallbackRouteCount;
	}

	public int getBlockedRouteCount() {
		return blockedRouteCount;
	}

	public int getExecutableCoverageGapCount() {
		return executableCoverageGapCount;
	}

	public int getSupportedAstOwnedCandidateWorkItemCount() {
		return supportedAstOwnedCandidateWorkItemCount;
	}

	public int getUnsupportedCompatibilityFallbackCandidateWorkItemCount() {
		return unsupportedCompatibilityFallbackCandidateWorkItemCount;
	}

	public XL16UAstOwnedBackendExecutionSchedule.CandidateProfile getBackendExecutionCandidateProfile() {
		return backendExecutionCandidateProfile;
	}

	public String getBackendExecutionCandidateProfileId() {
		return backendExecutionCandidateProfileId;
	}

	public boolean backendExecutionCandidateProfileSwitchEligible() {
		return backendExecutionCandidateProfileSwitchEligible;
	}

	public String getBackendExecutionCandidateProfileSwitchBlockerReason() {
		return backendExecutionCandidateProfileSwitchBlockerReason;
	}

	public String getBackendExecutionCandidateProfileSwitchBlockerId() {
		return backendExecutionCandidateProfileSwitchBlockerId;
	}

	public boolean backendExecutionCoverageSwitchEligible() {
		return backendExecutionCoverageSwitchEligible;
	}

	public String getBackendExecutionCoverageSwitchBlockerReason() {
		return backendExecutionCoverageSwitchBlockerReason;
	}

	public String getBackendExecutionCoverageSwitchBlockerId() {
		return backendExecutionCoverageSwitchBlockerId;
	}

	public boolean backendProductRouteSwitchEligible() {
		return backendProductRouteSwitchEligible;
	}

	public String getBackendProductRouteSwitchBlockerReason() {
		return backendProductRouteSwitchBlockerReason;
	}

	public String getBackendProductRouteSwitchBlockerId() {
		return backendProductRouteSwitchBlockerId;
	}

	public boolean antlrProductRouteSwitchEligible() {
		return antlrProductRouteSwitchEligible;
	}

	public String getAntlrProductRouteSwitchBlockerReason() {
		return antlrProductRouteSwitchBlockerReason;
	}

	public String getAntlrProductRouteSwitchBlockerId() {
		return antlrProductRouteSwitchBlockerId;
	}

	public XL16UBackendProductRouteActivationDecision.Decision getBackendProductRouteSwitchDecision() {
		return backendProductRouteSwitchDecision;
	}

	public String getBackendProductRouteSwitchDecisionId() {
		return backendProductRouteSwitchDecisionId;
	}

	public String getBackendProductRouteSwitchDecisionReason() {
		return backendProductRouteSwitchDecisionReason;
	}

	public String getBackendProductRouteSwitchDecisionBlockerId() {
		return backendProductRouteSwitchDecisionBlockerId;
	}

	public boolean mixedAstOwnedAndCompatibilityFallbackCandidates() {
		return mixedAstOwnedAndCompatibilityFallbackCandidates;
	}

	/**
	 * Reflects result.directNoReparseBridgeRetired() as captured at construction.
	 */
	public boolean directNoReparseReady() {
		return directNoReparseReady;
	}

	public boolean compatibilityFallbackRequired() {
		return compatibilityFallbackRequired;
	}

	public boolean blocked() {
		return blocked;
	}

	public String getBlockerReason() {
		return blockerReason;
	}

	/**
	 * Two snapshots are equal only when every listed field matches: primitives and reference-typed
	 * values (enums, bridge states, audit package and slice) by ==, and strings by Objects.equals,
	 * so null ids on both sides match. A null argument fails the instanceof test and returns
	 * false.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof XL16UNoReparseDiagnosticSnapshot)) {
			return false;
		}
		XL16UNoReparseDiagnosticSnapshot other = (XL16UNoReparseDiagnosticSnapshot) object;
		// One long && chain that stops at the first differing field. Any field added to the class
		// has to be added here and to hashCode, or snapshots that differ only in that field would
		// compare equal.
		return compatibilitySourceBridgePresent == other.compatibilitySourceBridgePresent
			&& productUnitSelectsDirectNoReparse == other.productUnitSelectsDirectNoReparse
			&& productUnitSelectsCompatibilityFallback
				== other.productUnitSelectsCompatibilityFallback
			&& productUnitRouteConsistent == other.productUnitRouteConsistent
			&& productUnitRouteTransitionBlocked == other.productUnitRouteTransitionBlocked
			&& plannedProductUnitRouteSelectsMixed == other.plannedProductUnitRouteSelectsMixed
			&& productUnitRouteBuildsMixedAstOwnedRoute
				== other.productUnitRouteBuildsMixedAstOwnedRoute
			&& productUnitRouteExecutesMixedAstOwnedRoute
				== other.productUnitRouteExecutesMixedAstOwnedRoute
			&& mixedProductRouteWorkPlanBuildable
				== other.mixedProductRouteWorkPlanBuildable
			&& mixedProductRouteAstOwnedWorkItemCount
				== other.mixedProductRouteAstOwnedWorkItemCount
			&& mixedProductRouteCompatibilityFallbackWorkItemCount
				== other.mixedProductRouteCompatibilityFallbackWorkItemCount
			&& mixedProductRouteAstOwnedFamilyBatchCount
				== other.mixedProductRouteAstOwnedFamilyBatchCount
			&& mixedProductRouteAstOwnedCapabilityBatchCount
				== other.mixedProductRouteAstOwnedCapabilityBatchCount
			&& mixedProductRouteAstOwnedWorkKindBatchCount
				== other.mixedProductRouteAstOwnedWorkKindBatchCount
			&& mixedProductRouteCompatibilityFallbackFamilyBatchCount
				== other.mixedProductRouteCompatibilityFallbackFamilyBatchCount
			&& mixedProductRouteCompatibilityFallbackCapabilityBatchCount
				== other.mixedProductRouteCompatibilityFallbackCapabilityBatchCount
			&& mixedProductRouteCompatibilityFallbackWorkKindBatchCount
				== other.mixedProductRouteCompatibilityFallbackWorkKindBatchCount
			&& productUnitRouteTransitionExecutableNow
				== other.productUnitRouteTransitionExecutableNow
			&& productUnitRouteTransitionRequiresConstruction
				== other.productUnitRouteTransitionRequiresConstruction
			&& productUnitRouteMatchesPlannedRoute == other.productUnitRouteMatchesPlannedRoute
			&& productUnitRouteDecisionConsistent == other.productUnitRouteDecisionConsistent
			&& productUnitRouteDecisionRouteConsistent
				== other.productUnitRouteDecisionRouteConsistent
			&& productUnitRouteDecisionBridgeDirectiveConsistent
				== other.productUnitRouteDecisionBridgeDirectiveConsistent
			&& noBackendWorkDirectUnitBuilderPresent
				== other.noBackendWorkDirectUnitBuilderPresent
			&& noBackendWorkDirectUnitBuilderReady
				== other.noBackendWorkDirectUnitBuilderReady
			&& mixedProductRouteExecutionHookReady
				== other.mixedProductRouteExecutionHookReady
			&& mixedProductRouteExecutionHookBlocked
				== other.mixedProductRouteExecutionHookBlocked
			&& mixedProductRouteExecutionHookReadyCommandCount
				== other.mixedProductRouteExecutionHookReadyCommandCount
			&& mixedProductRouteExecutionHookCompatibilityFallbackCommandCount
				== other.mixedProductRouteExecutionHookCompatibilityFallbackCommandCount
			&& mixedProductRouteExecutionHookAstOwnedExecutableActionCount
				== other.mixedProductRouteExecutionHookAstOwnedExecutableActionCount
			&& mixedProductRouteExecutionHookCompatibilityFallbackExecutableActionCount
				== other.mixedProductRouteExecutionHookCompatibilityFallbackExecutableActionCount
			&& mixedProductRouteExecutionHookTargetBatchCount
				== other.mixedProductRouteExecutionHookTargetBatchCount
			&& mixedProductRouteExecutionHookCompatibilityFallbackWriterActionCount
				== other.mixedProductRouteExecutionHookCompatibilityFallbackWriterActionCount
			&& presentInputFamilyCount == other.presentInputFamilyCount
			&& presentRouteKindCount == other.presentRouteKindCount
			&& readyRouteCount == other.readyRouteCount
			&& compatibilityFallbackRouteCount == other.compatibilityFallbackRouteCount
			&& blockedRouteCount == other.blockedRouteCount
			&& executableCoverageGapCount == other.executableCoverageGapCount
			&& supportedAstOwnedCandidateWorkItemCount == other.supportedAstOwnedCandidateWorkItemCount
			&& unsupportedCompatibilityFallbackCandidateWorkItemCount
				== other.unsupportedCompatibilityFallbackCandidateWorkItemCount
			&& mixedAstOwnedAndCompatibilityFallbackCandidates
				== other.mixedAstOwnedAndCompatibilityFallbackCandidates
			&& productExecutionReady == other.productExecutionReady
			&& coverageReady == other.coverageReady
			&& pipelineReady == other.pipelineReady
			&& directExecutionReady == other.directExecutionReady
			&& Objects.equals(directExecutionReadinessId, other.directExecutionReadinessId)
			&& firstIncompleteDirectExecutionFamily
				== other.firstIncompleteDirectExecutionFamily
			&& productUnitRouteBridgeState == other.productUnitRouteBridgeState
			&& productUnitRouteDecisionDirectiveBridgeState
				== other.productUnitRouteDecisionDirectiveBridgeState
			&& productUnitRouteDecisionProducedBridgeState
				== other.productUnitRouteDecisionProducedBridgeState
			&& productUsesCompatibilityBridge == other.productUsesCompatibilityBridge
			&& productCompatibilitySourceRetirementState
				== other.productCompatibilitySourceRetirementState
			&& productCompatibilitySourceBridgeRetired
				== other.productCompatibilitySourceBridgeRetired
			&& productCompatibilitySourceBridgeRequired
				== other.productCompatibilitySourceBridgeRequired
			&& productCompatibilitySourceBridgeRetirementBlocked
				== other.productCompatibilitySourceBridgeRetirementBlocked
			&& productEffectiveCompatibilityReparseRetirementDecision
				== other.productEffectiveCompatibilityReparseRetirementDecision
			&& productEffectiveCompatibilityReparseRetirementIsReparseFree
				== other.productEffectiveCompatibilityReparseRetirementIsReparseFree
			&& productEffectiveCompatibilityReparseRetirementIsReparseRequired
				== other.productEffectiveCompatibilityReparseRetirementIsReparseRequired
			&& productCompatibilityReparseRetirementDecisionConsistentWithHandoff
				== other.productCompatibilityReparseRetirementDecisionConsistentWithHandoff
			&& Objects.equals(
				firstIncompleteDirectExecutionFamilyId,
				other.firstIncompleteDirectExecutionFamilyId)
			&& Objects.equals(
				firstIncompleteDirectExecutionFamilyReason,
				other.firstIncompleteDirectExecutionFamilyReason)
			&& directExecutionAggregateStatus == other.directExecutionAggregateStatus
			&& directExecutionRuntimeHookStatus == other.directExecutionRuntimeHookStatus
			&& directExecutionSourceExpressionStatus == other.directExecutionSourceExpressionStatus
			&& directExecutionForeignBoundaryStatus == other.directExecutionForeignBoundaryStatus
			&& noReparseExecutionCoverageReady == other.noReparseExecutionCoverageReady
			&& noReparseExecutionCoverageReadyForRouteActivation
				== other.noReparseExecutionCoverageReadyForRouteActivation
			&& noReparseExecutionCoveragePresentFamilyCount
				== other.noReparseExecutionCoveragePresentFamilyCount
			&& noReparseExecutionCoverageReadyFamilyCount
				== other.noReparseExecutionCoverageReadyFamilyCount
			&& noReparseExecutionCoverageCompatibilityFallbackFamilyCount
				== other.noReparseExecutionCoverageCompatibilityFallbackFamilyCount
			&& noReparseExecutionCoverageBlockedFamilyCount
				== other.noReparseExecutionCoverageBlockedFamilyCount
			&& noReparseExecutionCoverageNoRouteFamilyCount
				== other.noReparseExecutionCoverageNoRouteFamilyCount
			&& noReparseExecutionCoverageMissingFamilyCount
				== other.noReparseExecutionCoverageMissingFamilyCount
			&& directNoReparseReady == other.directNoReparseReady
			&& compatibilityFallbackRequired == other.compatibilityFallbackRequired
			&& blocked == other.blocked
			&& Objects.equals(routeId, other.routeId)
			&& route == other.route
			&& Objects.equals(productUnitRouteId, other.productUnitRouteId)
			&& plannedProductUnitRoute == other.plannedProductUnitRoute
			&& Objects.equals(plannedProductUnitRouteId, other.plannedProductUnitRouteId)
			&& productUnitRouteTransitionAction == other.productUnitRouteTransitionAction
			&& Objects.equals(
				productUnitRouteTransitionActionId,
				other.productUnitRouteTransitionActionId)
			&& Objects.equals(
				productUnitRouteTransitionBlockerId,
				other.productUnitRouteTransitionBlockerId)
			&& Objects.equals(
				mixedProductRouteWorkPlanBlockerReason,
				other.mixedProductRouteWorkPlanBlockerReason)
			&& Objects.equals(
				mixedProductRouteWorkPlanBlockerId,
				other.mixedProductRouteWorkPlanBlockerId)
			&& Objects.equals(
				mixedProductRouteExecutionHookStateId,
				other.mixedProductRouteExecutionHookStateId)
			&& Objects.equals(
				mixedProductRouteExecutionHookId,
				other.mixedProductRouteExecutionHookId)
			&& Objects.equals(
				mixedProductRouteExecutionHookCommandSpineSignature,
				other.mixedProductRouteExecutionHookCommandSpineSignature)
			&& Objects.equals(
				mixedProductRouteExecutionHookBlockerReason,
				other.mixedProductRouteExecutionHookBlockerReason)
			&& Objects.equals(
				mixedProductRouteExecutionHookBlockerId,
				other.mixedProductRouteExecutionHookBlockerId)
			&& Objects.equals(
				mixedProductRouteFirstAstOwnedWorkItemId,
				other.mixedProductRouteFirstAstOwnedWorkItemId)
			&& Objects.equals(
				mixedProductRouteAstOwnedBatchSignature,
				other.mixedProductRouteAstOwnedBatchSignature)
			&& Objects.equals(
				mixedProductRouteFirstCompatibilityFallbackWorkItemId,
				other.mixedProductRouteFirstCompatibilityFallbackWorkItemId)
			&& Objects.equals(
				mixedProductRouteCompatibilityFallbackBatchSignature,
				other.mixedProductRouteCompatibilityFallbackBatchSignature)
			&& Objects.equals(productUnitRouteMismatchId, other.productUnitRouteMismatchId)
			&& Objects.equals(productUnitRouteMismatchReason, other.productUnitRouteMismatchReason)
			&& Objects.equals(productUnitRouteBridgeStateId, other.productUnitRouteBridgeStateId)
			&& Objects.equals(
				productCompatibilityBridgeUseStateId, other.productCompatibilityBridgeUseStateId)
			&& Objects.equals(
				productCompatibilityBridgeUseReasonId, other.productCompatibilityBridgeUseReasonId)
			&& Objects.equals(
				productCompatibilityBridgeUseReason, other.productCompatibilityBridgeUseReason)
			&& Objects.equals(
				productCompatibilityBridgeRetirementTargetId,
				other.productCompatibilityBridgeRetirementTargetId)
			&& Objects.equals(
				productCompatibilityBridgeRetirementTargetReason,
				other.productCompatibilityBridgeRetirementTargetReason)
			&& backendMigrationInputAuditHasRequiredWork
				== other.backendMigrationInputAuditHasRequiredWork
			&& backendMigrationInputAuditPackageCount
				== other.backendMigrationInputAuditPackageCount
			&& backendMigrationInputAuditRequiredPackageCount
				== other.backendMigrationInputAuditRequiredPackageCount
			&& backendMigrationInputAuditTotalRequiredWorkCount
				== other.backendMigrationInputAuditTotalRequiredWorkCount
			&& backendMigrationInputAuditNextRequiredPackage
				== other.backendMigrationInputAuditNextRequiredPackage
			&& backendMigrationInputAuditNextRequiredSlice
				== other.backendMigrationInputAuditNextRequiredSlice
			&& Objects.equals(
				backendMigrationInputAuditId, other.backendMigrationInputAuditId)
			&& Objects.equals(
				backendMigrationInputAuditNextRequiredPackageId,
				other.backendMigrationInputAuditNextRequiredPackageId)
			&& Objects.equals(
				backendMigrationInputAuditNextRequiredSliceId,
				other.backendMigrationInputAuditNextRequiredSliceId)
			&& Objects.equals(
				backendMigrationInputAuditBlockerId, other.backendMigrationInputAuditBlockerId)
			&& Objects.equals(
				backendMigrationInputAuditBlockerReason,
				other.backendMigrationInputAuditBlockerReason)
			&& backendMigrationInputsReadyForProductRoute
				== other.backendMigrationInputsReadyForProductRoute
			&& backendMigrationInputsClearedByDirectProductRoute
				== other.backendMigrationInputsClearedByDirectProductRoute
			&& backendMigrationInputsBlockFallbackRetirement
				== other.backendMigrationInputsBlockFallbackRetirement
			&& Objects.equals(
				backendMigrationInputProductStatusId,
				other.backendMigrationInputProductStatusId)
			&& Objects.equals(
				backendMigrationInputProductBlockerId,
				other.backendMigrationInputProductBlockerId)
			&& Objects.equals(
				backendMigrationInputProductReason,
				other.backendMigrationInputProductReason)
			&& productRouteActivationDirectNoReparseReady
				== other.productRouteActivationDirectNoReparseReady
			&& productRouteActivationBlockedByRequiredInputs
				== other.productRouteActivationBlockedByRequiredInputs
			&& productRouteActivationBackendBlocked
				== other.productRouteActivationBackendBlocked
			&& productRouteActivationKeepsCompatibilityFallback
				== other.productRouteActivationKeepsCompatibilityFallback
			&& finalAstOwnedCodegenHasWriterTypedInputPlan
				== other.finalAstOwnedCodegenHasWriterTypedInputPlan
			&& finalAstOwnedCodegenWriterTypedInputPlanCount
				== other.finalAstOwnedCodegenWriterTypedInputPlanCount
			&& Objects.equals(
				finalAstOwnedCodegenWriterTypedInputPlanStateId,
				other.finalAstOwnedCodegenWriterTypedInputPlanStateId)
			&& Objects.equals(
				finalAstOwnedCodegenWriterTypedInputPlanBlockerReason,
				other.finalAstOwnedCodegenWriterTypedInputPlanBlockerReason)
			&& finalAstOwnedCodegenHasWriterTypedInputExecution
				== other.finalAstOwnedCodegenHasWriterTypedInputExecution
			&& finalAstOwnedCodegenWriterTypedInputExecutionReady
				== other.finalAstOwnedCodegenWriterTypedInputExecutionReady
			&& finalAstOwnedCodegenWriterTypedInputExecutionCount
				== other.finalAstOwnedCodegenWriterTypedInputExecutionCount
			&& Objects.equals(
				finalAstOwnedCodegenWriterTypedInputExecutionStateId,
				other.finalAstOwnedCodegenWriterTypedInputExecutionStateId)
			&& Objects.equals(
				finalAstOwnedCodegenWriterTypedInputExecutionBlockerReason,
				other.finalAstOwnedCodegenWriterTypedInputExecutionBlockerReason)
			&& Objects.equals(
				productRouteActivationReadinessId, other.productRouteActivationReadinessId)
			&& Objects.equals(
				productRouteActivationReadinessBlockerId,
				other.productRouteActivationReadinessBlockerId)
			&& Objects.equals(
				productRouteActivationReadinessReason,
				other.productRouteActivationReadinessReason)
			&& Objects.equals(
				productUnitRouteDecisionConsistencyId,
				other.productUnitRouteDecisionConsistencyId)
			&& productUnitRouteDecisionRetirementTargetConsistent
				== other.productUnitRouteDecisionRetirementTargetConsistent
			&& productUnitRouteDecisionHasRetirementTarget
				== other.productUnitRouteDecisionHasRetirementTarget
			&& Objects.equals(
				productUnitRouteDecisionRetirementTargetId,
				other.productUnitRouteDecisionRetirementTargetId)
			&& Objects.equals(
				productUnitRouteDecisionRetirementTargetReason,
				other.productUnitRouteDecisionRetirementTargetReason)
			&& Objects.equals(
				productUnitRouteDecisionMismatchId,
				other.productUnitRouteDecisionMismatchId)
			&& Objects.equals(
				productUnitRouteDecisionMismatchReason,
				other.productUnitRouteDecisionMismatchReason)
			&& Objects.equals(
				productUnitRouteDecisionDirectiveBridgeStateId,
				other.productUnitRouteDecisionDirectiveBridgeStateId)
			&& Objects.equals(
				productUnitRouteDecisionProducedBridgeStateId,
				other.productUnitRouteDecisionProducedBridgeStateId)
			&& Objects.equals(
				noBackendWorkDirectUnitBuilderStateId,
				other.noBackendWorkDirectUnitBuilderStateId)
			&& Objects.equals(
				noBackendWorkDirectUnitBuilderBlockerReason,
				other.noBackendWorkDirectUnitBuilderBlockerReason)
			&& Objects.equals(
				productCompatibilitySourceRetirementStateId,
				other.productCompatibilitySourceRetirementStateId)
			&& Objects.equals(
				productCompatibilitySourceRetirementBlockerId,
				other.productCompatibilitySourceRetirementBlockerId)
			&& Objects.equals(
				productCompatibilitySourceRetirementBlockerReason,
				other.productCompatibilitySourceRetirementBlockerReason)
			&& Objects.equals(
				productCompatibilitySourceRetirementTargetId,
				other.productCompatibilitySourceRetirementTargetId)
			&& Objects.equals(
				productCompatibilitySourceRetirementTargetReason,
				other.productCompatibilitySourceRetirementTargetReason)
			&& Objects.equals(
				productEffectiveCompatibilityReparseRetirementDecisionId,
				other.productEffectiveCompatibilityReparseRetirementDecisionId)
			&& Objects.equals(
				productCompatibilityReparseRetirementDecisionConsistencyId,
				other.productCompatibilityReparseRetirementDecisionConsistencyId)
			&& Objects.equals(
				productCompatibilityReparseRetirementDecisionMismatchId,
				other.productCompatibilityReparseRetirementDecisionMismatchId)
			&& Objects.equals(
				productCompatibilityReparseRetirementDecisionMismatchReason,
				other.productCompatibilityReparseRetirementDecisionMismatchReason)
			&& Objects.equals(stateId, other.stateId)
			&& state == other.state
			&& Objects.equals(coverageStateId, other.coverageStateId)
			&& coverageState == other.coverageState
			&& productPathNoReparseBlockerKind == other.productPathNoReparseBlockerKind
			&& Objects.equals(
				productPathNoReparseBlockerReason, other.productPathNoReparseBlockerReason)
			&& Objects.equals(coverageBlockerReason, other.coverageBlockerReason)
			&& Objects.equals(
				firstCoverageFallbackRouteKindId, other.firstCoverageFallbackRouteKindId)
			&& firstCoverageBlocker == other.firstCoverageBlocker
			&& Objects.equals(firstCoverageBlockerId, other.firstCoverageBlockerId)
			&& Objects.equals(firstCoverageBlockerReason, other.firstCoverageBlockerReason)
			&& Objects.equals(firstCoverageBlockerRouteKindId, other.firstCoverageBlockerRouteKindId)
			&& Objects.equals(directExecutionBlockerReason, other.directExecutionBlockerReason)
			&& Objects.equals(primaryBlockerId, other.primaryBlockerId)
			&& Objects.equals(readinessId, other.readinessId)
			&& firstIncompleteReadinessStage == other.firstIncompleteReadinessStage
			&& Objects.equals(
				firstIncompleteReadinessStageId, other.firstIncompleteReadinessStageId)
			&& Objects.equals(
				firstIncompleteReadinessStageReason, other.firstIncompleteReadinessStageReason)
			&& Objects.equals(noReparseNextActionId, other.noReparseNextActionId)
			&& Objects.equals(noReparseNextActionReason, other.noReparseNextActionReason)
			&& backendExecutionCandidateProfile == other.backendExecutionCandidateProfile
			&& Objects.equals(
				backendExecutionCandidateProfileId, other.backendExecutionCandidateProfileId)
			&& backendExecutionCandidateProfileSwitchEligible
				== other.backendExecutionCandidateProfileSwitchEligible
			&& Objects.equals(
				backendExecutionCandidateProfileSwitchBlockerId,
				other.backendExecutionCandidateProfileSwitchBlockerId)
			&& Objects.equals(
				backendExecutionCandidateProfileSwitchBlockerReason,
				other.backendExecutionCandidateProfileSwitchBlockerReason)
			&& backendExecutionCoverageSwitchEligible
				== other.backendExecutionCoverageSwitchEligible
			&& Objects.equals(
				backendExecutionCoverageSwitchBlockerId,
				other.backendExecutionCoverageSwitchBlockerId)
			&& Objects.equals(
				backendExecutionCoverageSwitchBlockerReason,
				other.backendExecutionCoverageSwitchBlockerReason)
			&& backendProductRouteSwitchEligible == other.backendProductRouteSwitchEligible
			&& Objects.equals(
				backendProductRouteSwitchBlockerId, other.backendProductRouteSwitchBlockerId)
			&& Objects.equals(
				backendProductRouteSwitchBlockerReason, other.backendProductRouteSwitchBlockerReason)
			&& antlrProductRouteSwitchEligible == other.antlrProductRouteSwitchEligible
			&& Objects.equals(
				antlrProductRouteSwitchBlockerId, other.antlrProductRouteSwitchBlockerId)
			&& Objects.equals(
				antlrProductRouteSwitchBlockerReason, other.antlrProductRouteSwitchBlockerReason)
			&& backendProductRouteSwitchDecision == other.backendProductRouteSwitchDecision
			&& Objects.equals(
				backendProductRouteSwitchDecisionId, other.backendProductRouteSwitchDecisionId)
			&& Objects.equals(
				backendProductRouteSwitchDecisionReason, other.backendProductRouteSwitchDecisionReason)
			&& Objects.equals(
				backendProductRouteSwitchDecisionBlockerId,
				other.backendProductRouteSwitchDecisionBlockerId)
			&& Objects.equals(
				noReparseExecutionCoverageMatrixId,
				other.noReparseExecutionCoverageMatrixId)
			&& Objects.equals(
				noReparseExecutionCoverageFirstMissingFamilyId,
				other.noReparseExecutionCoverageFirstMissingFamilyId)
			&& Objects.equals(
				noReparseExecutionCoverageRouteActivationBlockerReason,
				other.noReparseExecutionCoverageRouteActivationBlockerReason)
			&& Objects.equals(
				noReparseExecutionCoverageFirstNonReadyFamilyId,
				other.noReparseExecutionCoverageFirstNonReadyFamilyId)
			&& Objects.equals(
				noReparseExecutionCoverageFirstNonReadyFamilyReason,
				other.noReparseExecutionCoverageFirstNonReadyFamilyReason)
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	/**
	 * Hashes the fields with Objects.hash, boxing primitives; the argument order changes the
	 * resulting number but not equality, and every field that equals compares should appear here
	 * so that equal snapshots get equal hashes.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(
			routeId,
			route,
			stateId,
			state,
			coverageStateId,
			coverageState,
			productPathNoReparseBlockerKind,
			productPathNoReparseBlockerReason,
			coverageBlockerReason,
			firstCoverageFallbackRouteKindId,
			firstCoverageBlocker,
			firstCoverageBlockerId,
			firstCoverageBlockerReason,
			firstCoverageBlockerRouteKindId,
			directExecutionBlockerReason,
			primaryBlockerId,
			readinessId,
			firstIncompleteReadinessStage,
			firstIncompleteReadinessStageId,
			firstIncompleteReadinessStageReason,
			noReparseNextActionId,
			noReparseNextActionReason,
			productUnitRouteId,
			plannedProductUnitRoute,
			plannedProductUnitRouteId,
			productUnitRouteTransitionAction,
			productUnitRouteTransitionActionId,
			productUnitRouteTransitionBlockerId,
			productUnitRouteTransitionBlocked,
			plannedProductUnitRouteSelectsMixed,
			productUnitRouteBuildsMixedAstOwnedRoute,
			productUnitRouteExecutesMixedAstOwnedRoute,
			mixedProductRouteWorkPlanBuildable,
			mixedProductRouteWorkPlanBlockerId,
			mixedProductRouteWorkPlanBlockerReason,
			mixedProductRouteExecutionHookReady,
			mixedProductRouteExecutionHookBlocked,
			mixedProductRouteExecutionHookStateId,
			mixedProductRouteExecutionHookId,
			mixedProductRouteExecutionHookCommandSpineSignature,
			mixedProductRouteExecutionHookBlockerId,
			mixedProductRouteExecutionHookBlockerReason,
			mixedProductRouteExecutionHookReadyCommandCount,
			mixedProductRouteExecutionHookCompatibilityFallbackCommandCount,
			mixedProductRouteExecutionHookAstOwnedExecutableActionCount,
			mixedProductRouteExecutionHookCompatibilityFallbackExecutableActionCount,
			mixedProductRouteExecutionHookTargetBatchCount,
			mixedProductRouteExecutionHookCompatibilityFallbackWriterActionCount,
			mixedProductRouteAstOwnedWorkItemCount,
			mixedProductRouteFirstAstOwnedWorkItemId,
			mixedProductRouteAstOwnedFamilyBatchCount,
			mixedProductRouteAstOwnedCapabilityBatchCount,
			mixedProductRouteAstOwnedWorkKindBatchCount,
			mixedProductRouteAstOwnedBatchSignature,
			mixedProductRouteCompatibilityFallbackWorkItemCount,
			mixedProductRouteFirstCompatibilityFallbackWorkItemId,
			mixedProductRouteCompatibilityFallbackFamilyBatchCount,
			mixedProductRouteCompatibilityFallbackCapabilityBatchCount,
			mixedProductRouteCompatibilityFallbackWorkKindBatchCount,
			mixedProductRouteCompatibilityFallbackBatchSignature,
			productUnitRouteTransitionExecutableNow,
			productUnitRouteTransitionRequiresConstruction,
			productUnitRouteMatchesPlannedRoute,
			productUnitRouteMismatchId,
			productUnitRouteMismatchReason,
			productUnitRouteBridgeState,
			productUnitRouteBridgeStateId,
			noBackendWorkDirectUnitBuilderPresent,
			noBackendWorkDirectUnitBuilderReady,
			noBackendWorkDirectUnitBuilderStateId,
			noBackendWorkDirectUnitBuilderBlockerReason,
			productUsesCompatibilityBridge,
			productCompatibilityBridgeUseStateId,
			productCompatibilityBridgeUseReasonId,
			productCompatibilityBridgeUseReason,
			productCompatibilityBridgeRetirementTargetId,
			productCompatibilityBridgeRetirementTargetReason,
			backendMigrationInputAuditId,
			backendMigrationInputAuditHasRequiredWork,
			backendMigrationInputAuditPackageCount,
			backendMigrationInputAuditRequiredPackageCount,
			backendMigrationInputAuditTotalRequiredWorkCount,
			backendMigrationInputAuditNextRequiredPackage,
			backendMigrationInputAuditNextRequiredPackageId,
			backendMigrationInputAuditNextRequiredSlice,
			backendMigrationInputAuditNextRequiredSliceId,
			backendMigrationInputAuditBlockerId,
			backendMigrationInputAuditBlockerReason,
			backendMigrationInputProductStatusId,
			backendMigrationInputsReadyForProductRoute,
			backendMigrationInputsClearedByDirectProductRoute,
			backendMigrationInputsBlockFallbackRetirement,
			backendMigrationInputProductBlockerId,
			backendMigrationInputProductReason,
			productRouteActivationReadinessId,
			productRouteActivationReadinessBlockerId,
			productRouteActivationReadinessReason,
			productRouteActivationDirectNoReparseReady,
			productRouteActivationBlockedByRequiredInputs,
			productRouteActivationBackendBlocked,
			productRouteActivationKeepsCompatibilityFallback,
			finalAstOwnedCodegenHasWriterTypedInputPlan,
			finalAstOwnedCodegenWriterTypedInputPlanCount,
			finalAstOwnedCodegenWriterTypedInputPlanStateId,
			finalAstOwnedCodegenWriterTypedInputPlanBlockerReason,
			finalAstOwnedCodegenHasWriterTypedInputExecution,
			finalAstOwnedCodegenWriterTypedInputExecutionReady,
			finalAstOwnedCodegenWriterTypedInputExecutionStateId,
			finalAstOwnedCodegenWriterTypedInputExecutionBlockerReason,
			finalAstOwnedCodegenWriterTypedInputExecutionCount,
			productUnitRouteDecisionConsistencyId,
			productUnitRouteDecisionConsistent,
			productUnitRouteDecisionRouteConsistent,
			productUnitRouteDecisionBridgeDirectiveConsistent,
			productUnitRouteDecisionRetirementTargetConsistent,
			productUnitRouteDecisionHasRetirementTarget,
			productUnitRouteDecisionRetirementTargetId,
			productUnitRouteDecisionRetirementTargetReason,
			productUnitRouteDecisionMismatchId,
			productUnitRouteDecisionMismatchReason,
			productUnitRouteDecisionDirectiveBridgeState,
			productUnitRouteDecisionProducedBridgeState,
			productUnitRouteDecisionDirectiveBridgeStateId,
			productUnitRouteDecisionProducedBridgeStateId,
			productCompatibilitySourceRetirementState,
			productCompatibilitySourceRetirementStateId,
			productCompatibilitySourceRetirementBlockerId,
			productCompatibilitySourceRetirementBlockerReason,
			productCompatibilitySourceRetirementTargetId,
			productCompatibilitySourceRetirementTargetReason,
			productCompatibilitySourceBridgeRetired,
			productCompatibilitySourceBridgeRequired,
			productCompatibilitySourceBridgeRetirementBlocked,
			productEffectiveCompatibilityReparseRetirementDecision,
			productEffectiveCompatibilityReparseRetirementDecisionId,
			productEffectiveCompatibilityReparseRetirementIsReparseFree,
			productEffectiveCompatibilityReparseRetirementIsReparseRequired,
			productCompatibilityReparseRetirementDecisionConsistencyId,
			productCompatibilityReparseRetirementDecisionConsistentWithHandoff,
			productCompatibilityReparseRetirementDecisionMismatchId,
			productCompatibilityReparseRetirementDecisionMismatchReason,
			productUnitSelectsDirectNoReparse,
			productUnitSelectsCompatibilityFallback,
			productUnitRouteConsistent,
			compatibilitySourceBridgePresent,
			presentInputFamilyCount,
			presentRouteKindCount,
			readyRouteCount,
			compatibilityFallbackRouteCount,
			blockedRouteCount,
			executableCoverageGapCount,
			supportedAstOwnedCandidateWorkItemCount,
			unsupportedCompatibilityFallbackCandidateWorkItemCount,
			backendExecutionCandidateProfile,
			backendExecutionCandidateProfileId,
			backendExecutionCandidateProfileSwitchEligible,
			backendExecutionCandidateProfileSwitchBlockerId,
			backendExecutionCandidateProfileSwitchBlockerReason,
			backendExecutionCoverageSwitchEligible,
			backendExecutionCoverageSwitchBlockerId,
			backendExecutionCoverageSwitchBlockerReason,
			backendProductRouteSwitchEligible,
			backendProductRouteSwitchBlockerId,
			backendProductRouteSwitchBlockerReason,
			antlrProductRouteSwitchEligible,
			antlrProductRouteSwitchBlockerId,
			antlrProductRouteSwitchBlockerReason,
			backendProductRouteSwitchDecision,
			backendProductRouteSwitchDecisionId,
			backendProductRouteSwitchDecisionReason,
			backendProductRouteSwitchDecisionBlockerId,
			mixedAstOwnedAndCompatibilityFallbackCandidates,
			productExecutionReady,
			coverageReady,
			pipelineReady,
			directExecutionReady,
			directExecutionReadinessId,
			firstIncompleteDirectExecutionFamily,
			firstIncompleteDirectExecutionFamilyId,
			firstIncompleteDirectExecutionFamilyReason,
			directExecutionAggregateStatus,
			directExecutionRuntimeHookStatus,
			directExecutionSourceExpressionStatus,
			directExecutionForeignBoundaryStatus,
			noReparseExecutionCoverageMatrixId,
			noReparseExecutionCoverageReady,
			noReparseExecutionCoverageReadyForRouteActivation,
			noReparseExecutionCoveragePresentFamilyCount,
			noReparseExecutionCoverageReadyFamilyCount,
			noReparseExecutionCoverageCompatibilityFallbackFamilyCount,
			noReparseExecutionCoverageBlockedFamilyCount,
			noReparseExecutionCoverageNoRouteFamilyCount,
			noReparseExecutionCoverageMissingFamilyCount,
			noReparseExecutionCoverageFirstMissingFamilyId,
			noReparseExecutionCoverageRouteActivationBlockerReason,
			noReparseExecutionCoverageFirstNonReadyFamilyId,
			noReparseExecutionCoverageFirstNonReadyFamilyReason,
			directNoReparseReady,
			compatibilityFallbackRequired,
			blocked,
			blockerReason);
	}

	/**
	 * Picks one blocker id by checking conditions in a fixed priority order and returning at the
	 * first match. For example, blocked true together with a coverage reason gives
	 * "XL16U_NO_REPARSE_BLOCKER:BLOCKED", and with blocked false, kind NONE and only a
	 * direct-execution reason it gives "XL16U_NO_REPARSE_BLOCKER:DIRECT_EXECUTION".
	 */
	private String determinePrimaryBlockerId() {
		if (blocked) {
			return "XL16U_NO_REPARSE_BLOCKER:BLOCKED";
		}
		// A non-NONE kind yields "XL16U_NO_REPARSE_BLOCKER:PRODUCT_PATH:" followed by the enum
		// constant's name(). A null kind passes this != NONE test and then throws on name(), so
		// the kind has to be non-null.
		if (productPathNoReparseBlockerKind != XL16UBackendProductPathGate.BlockerKind.NONE) {
			return "XL16U_NO_REPARSE_BLOCKER:PRODUCT_PATH:"
				+ productPathNoReparseBlockerKind.name();
		}
		// Only nullness is tested, so an empty reason string still counts as a coverage blocker.
		if (coverageBlockerReason != null) {
			return "XL16U_NO_REPARSE_BLOCKER:COVERAGE";
		}
		if (directExecutionBlockerReason != null) {
			return "XL16U_NO_REPARSE_BLOCKER:DIRECT_EXECUTION";
		}
		// Reached only when none of the blocker conditions above applied; a bridge that is still
		// present then becomes the reported blocker.
		if (compatibilitySourceBridgePresent) {
			return "XL16U_NO_REPARSE_BLOCKER:COMPATIBILITY_SOURCE_BRIDGE";
		}
		// With every check clear, a retired direct bridge gives null, meaning no blocker, and
		// anything else gives "XL16U_NO_REPARSE_BLOCKER:UNKNOWN", so a non-ready unit always has
		// some id.
		return directNoReparseReady
			? null
			: "XL16U_NO_REPARSE_BLOCKER:UNKNOWN";
	}

}
