/*
 * Bundles the already built stages of an AST-owned backend route into one value with final fields:
 * command plan and readiness, action work, the writer stages from manifest to use index, and the
 * final codegen pipeline and direct execution. From them it derives an ExecutionState and a
 * blocker reason at construction. The static factory hands every stage to the private constructor.
 * The constructor rejects nulls, derives a writer typed input plan from the writer use index and
 * attaches it to the direct execution, then computes the state before the blocker reason that
 * depends on it. Most public methods delegate in one line to a single stage; the product-route
 * switch checks and readyForNoReparseProductExecution combine several. Gate, breakdown, blocker
 * and decision views are built from the plan on each call rather than stored, and equality and
 * hashing cover every field, derived ones included.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;
import java.util.Objects;

/**
 * Product-execution decision for the post-parser AST-owned backend route.
 *
 * <p>The gate decides which backend path should be used. This plan bases the
 * execution state on the selected AST-owned commands and their readiness, and
 * exposes the no-reparse readiness of the final AST-owned codegen.
 */
final class XL16UBackendProductExecutionPlan {
	/**
	 * Outcome of determineState, which checks in a fixed order. A product path gate that selects
	 * the compatibility fallback wins over everything else; command readiness comes next, then an
	 * empty command set. Anything left over is BLOCKED.
	 */
	enum ExecutionState {
		/**
		 * Chosen when the gate does not pick the fallback path and command readiness reports ready
		 * for AST-owned command execution. It is the only state for which determineBlockerReason
		 * returns null outright.
		 */
		AST_OWNED_EXECUTION_READY,
		/**
		 * Chosen when the gate keeps the AST-owned path, commands are not ready and readiness
		 * reports no commands. Its blocker reason comes from command readiness.
		 */
		NO_AST_OWNED_WORK,
		/**
		 * Chosen whenever the product path gate selects the compatibility fallback path,
		 * regardless of command readiness. Only in this state do the first-fallback-route
		 * accessors consult command readiness at all.
		 */
		COMPATIBILITY_FALLBACK_REQUIRED,
		/**
		 * Fallthrough case: the gate keeps the AST-owned path, commands exist and readiness does
		 * not report ready. The reason is command readiness's blocker reason.
		 */
		BLOCKED
	}

	/**
	 * Source of the product path choice. determineState consults it first, and in the fallback
	 * state its blocker reason takes precedence over command readiness.
	 */
	private final XL16UBackendProductPathGate productPathGate;
	/**
	 * Holds the command total and the execution schedule whose candidate profile drives the
	 * product-switch eligibility checks.
	 */
	private final XL16UAstOwnedBackendExecutionCommandPlan commandPlan;
	/**
	 * Drives determineState after the gate, supplies most blocker reasons, and provides the ready,
	 * fallback and unsupported command counts.
	 */
	private final XL16UAstOwnedBackendCommandReadiness commandReadiness;
	/**
	 * Action-level stages, read only through getters and count or readiness delegations; none of
	 * them enters determineState or determineBlockerReason.
	 */
	private final XL16UAstOwnedBackendCommandActionRequestPlan actionRequestPlan;
	private final XL16UAstOwnedBackendPreparedActionWork preparedActionWork;
	private final XL16UAstOwnedBackendExecutableActionPlan executableActionPlan;
	private final XL16UAstOwnedBackendExecutableActionReadiness executableActionReadiness;
	/**
	 * Supplies the batch count and the deprecated check for compatibility-fallback writer actions.
	 */
	private final XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule;
	/**
	 * Used only by the deprecated fallback-writer accessors, yet still part of equality and
	 * hashing.
	 */
	private final XL16UAstOwnedBackendCompatibilityFallbackWriterInput compatibilityFallbackWriterInput;
	/**
	 * First of the writer stage fields, declared in sequence through writerUseIndex. Each is read
	 * only through delegating accessors, and none feeds state or blockerReason.
	 */
	private final XL16UAstOwnedBackendWriterManifest writerManifest;
	private final XL16UAstOwnedBackendWriterCommitPlan writerCommitPlan;
	private final XL16UAstOwnedBackendWriterCommitResult writerCommitResult;
	private final XL16UAstOwnedBackendWriterPublicationResult writerPublicationResult;
	private final XL16UAstOwnedBackendWriterPublicationIndex writerPublicationIndex;
	private final XL16UAstOwnedBackendWriterDeliveryPlan writerDeliveryPlan;
	private final XL16UAstOwnedBackendWriterDeliveryResult writerDeliveryResult;
	private final XL16UAstOwnedBackendWriterConsumptionResult writerConsumptionResult;
	private final XL16UAstOwnedBackendWriterConsumptionIndex writerConsumptionIndex;
	private final XL16UAstOwnedBackendWriterUsePlan writerUsePlan;
	private final XL16UAstOwnedBackendWriterUseResult writerUseResult;
	/**
	 * Besides backing its own accessors, this is the input from which the constructor derives
	 * finalAstOwnedCodegenWriterTypedInputPlan.
	 */
	private final XL16UAstOwnedBackendWriterUseIndex writerUseIndex;
	/**
	 * Not a constructor argument: derived in the constructor from writerUseIndex and then handed
	 * to the direct execution.
	 */
	private final XL16UFinalAstOwnedCodegenWriterTypedInputPlan finalAstOwnedCodegenWriterTypedInputPlan;
	/**
	 * Source of the coverage profile and the route-kind queries. It supplies two of the five
	 * checks joined in readyForNoReparseProductExecution.
	 */
	private final XL16UFinalAstOwnedCodegenPipeline finalAstOwnedCodegenPipeline;
	/**
	 * Stored as returned by withWriterTypedInputPlan, not as passed in. It answers the coverage
	 * switch check, the direct-execution counts, and every final typed retirement and closure
	 * query.
	 */
	private final XL16UFinalAstOwnedCodegenDirectExecution finalAstOwnedCodegenDirectExecution;
	/**
	 * Derived once by determineState after all inputs are assigned and never recomputed, so later
	 * queries always agree with it.
	 */
	private final ExecutionState state;
	/**
	 * Null for AST_OWNED_EXECUTION_READY. In the other states it holds whatever reason the gate or
	 * command readiness reports, and that reason may itself be null.
	 */
	private final String blockerReason;

	/**
	 * Private, so fromProductPathAndCommands is the only way to build a plan from outside the
	 * class. The parameters mirror the field order, minus the typed input plan, which is derived
	 * here.
	 */
	private XL16UBackendProductExecutionPlan(XL16UBackendProductPathGate productPathGate,
			XL16UAstOwnedBackendExecutionCommandPlan commandPlan,
			XL16UAstOwnedBackendCommandReadiness commandReadiness,
			XL16UAstOwnedBackendCommandActionRequestPlan actionRequestPlan,
			XL16UAstOwnedBackendPreparedActionWork preparedActionWork,
			XL16UAstOwnedBackendExecutableActionPlan executableActionPlan,
			XL16UAstOwnedBackendExecutableActionReadiness executableActionReadiness,
			XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule,
			XL16UAstOwnedBackendCompatibilityFallbackWriterInput compatibilityFallbackWriterInput,
			XL16UAstOwnedBackendWriterManifest writerManifest,
			XL16UAstOwnedBackendWriterCommitPlan writerCommitPlan,
			XL16UAstOwnedBackendWriterCommitResult writerCommitResult,
			XL16UAstOwnedBackendWriterPublicationResult writerPublicationResult,
			XL16UAstOwnedBackendWriterPublicationIndex writerPublicationIndex,
			XL16UAstOwnedBackendWriterDeliveryPlan writerDeliveryPlan,
			XL16UAstOwnedBackendWriterDeliveryResult writerDeliveryResult,
			XL16UAstOwnedBackendWriterConsumptionResult writerConsumptionResult,
			XL16UAstOwnedBackendWriterConsumptionIndex writerConsumptionIndex,
			XL16UAstOwnedBackendWriterUsePlan writerUsePlan,
			XL16UAstOwnedBackendWriterUseResult writerUseResult,
			XL16UAstOwnedBackendWriterUseIndex writerUseIndex,
			XL16UFinalAstOwnedCodegenPipeline finalAstOwnedCodegenPipeline,
			XL16UFinalAstOwnedCodegenDirectExecution finalAstOwnedCodegenDirectExecution) {
		// Every stage passes through XL16UContracts.requireNotNull with its parameter name as
		// label, one after another in parameter order.
		this.productPathGate = XL16UContracts.requireNotNull(productPathGate, "productPathGate");
		this.commandPlan = XL16UContracts.requireNotNull(commandPlan, "commandPlan");
		this.commandReadiness = XL16UContracts.requireNotNull(commandReadiness, "commandReadiness");
		this.actionRequestPlan = XL16UContracts.requireNotNull(actionRequestPlan, "actionRequestPlan");
		this.preparedActionWork = XL16UContracts.requireNotNull(preparedActionWork, "preparedActionWork");
		this.executableActionPlan = XL16UContracts.requireNotNull(executableActionPlan, "executableActionPlan");
		this.executableActionReadiness = XL16UContracts.requireNotNull(executableActionReadiness,
			"executableActionReadiness");
		this.targetSchedule = XL16UContracts.requireNotNull(targetSchedule, "targetSchedule");
		this.compatibilityFallbackWriterInput = XL16UContracts.requireNotNull(compatibilityFallbackWriterInput,
			"compatibilityFallbackWriterInput");
		this.writerManifest = XL16UContracts.requireNotNull(writerManifest, "writerManifest");
		this.writerCommitPlan = XL16UContracts.requireNotNull(writerCommitPlan, "writerCommitPlan");
		this.writerCommitResult = XL16UContracts.requireNotNull(writerCommitResult, "writerCommitResult");
		this.writerPublicationResult = XL16UContracts.requireNotNull(writerPublicationResult,
			"writerPublicationResult");
		this.writerPublicationIndex = XL16UContracts.requireNotNull(writerPublicationIndex,
			"writerPublicationIndex");
		this.writerDeliveryPlan = XL16UContracts.requireNotNull(writerDeliveryPlan,
			"writerDeliveryPlan");
		this.writerDeliveryResult = XL16UContracts.requireNotNull(writerDeliveryResult,
			"writerDeliveryResult");
		this.writerConsumptionResult = XL16UContracts.requireNotNull(writerConsumptionResult,
			"writerConsumptionResult");
		this.writerConsumptionIndex = XL16UContracts.requireNotNull(writerConsumptionIndex,
			"writerConsumptionIndex");
		this.writerUsePlan = XL16UContracts.requireNotNull(writerUsePlan,
			"writerUsePlan");
		this.writerUseResult = XL16UContracts.requireNotNull(writerUseResult,
			"writerUseResult");
		this.writerUseIndex = XL16UContracts.requireNotNull(writerUseIndex,
			"writerUseIndex");
		// Must come after writerUseIndex is assigned, because it reads that field, and before the
		// direct execution is set up, because that step takes the resulting plan.
		this.finalAstOwnedCodegenWriterTypedInputPlan = XL16UFinalAstOwnedCodegenWriterTypedInputPlan
			.fromWriterUseIndex(this.writerUseIndex);
		this.finalAstOwnedCodegenPipeline = XL16UContracts.requireNotNull(finalAstOwnedCodegenPipeline,
			"finalAstOwnedCodegenPipeline");
		// The null check applies to the argument itself. The field then keeps the value returned
		// by withWriterTypedInputPlan, so every direct-execution delegation below operates on that
		// returned value.
		this.finalAstOwnedCodegenDirectExecution = XL16UContracts.requireNotNull(
			finalAstOwnedCodegenDirectExecution, "finalAstOwnedCodegenDirectExecution")
			.withWriterTypedInputPlan(finalAstOwnedCodegenWriterTypedInputPlan);
		// determineState reads productPathGate and commandReadiness, both of which are already
		// assigned at this point.
		this.state = determineState();
		// Must follow the state assignment. determineBlockerReason switches on state, and a switch
		// on a still-null enum field throws NullPointerException.
		this.blockerReason = determineBlockerReason();
	}

	/**
	 * Passes its arguments straight to the private constructor in the same order and adds no
	 * checks or defaults of its own.
	 */
	public static XL16UBackendProductExecutionPlan fromProductPathAndCommands(
			XL16UBackendProductPathGate productPathGate,
			XL16UAstOwnedBackendExecutionCommandPlan commandPlan,
			XL16UAstOwnedBackendCommandReadiness commandReadiness,
			XL16UAstOwnedBackendCommandActionRequestPlan actionRequestPlan,
			XL16UAstOwnedBackendPreparedActionWork preparedActionWork,
			XL16UAstOwnedBackendExecutableActionPlan executableActionPlan,
			XL16UAstOwnedBackendExecutableActionReadiness executableActionReadiness,
			XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule,
			XL16UAstOwnedBackendCompatibilityFallbackWriterInput compatibilityFallbackWriterInput,
			XL16UAstOwnedBackendWriterManifest writerManifest,
			XL16UAstOwnedBackendWriterCommitPlan writerCommitPlan,
			XL16UAstOwnedBackendWriterCommitResult writerCommitResult,
			XL16UAstOwnedBackendWriterPublicationResult writerPublicationResult,
			XL16UAstOwnedBackendWriterPublicationIndex writerPublicationIndex,
			XL16UAstOwnedBackendWriterDeliveryPlan writerDeliveryPlan,
			XL16UAstOwnedBackendWriterDeliveryResult writerDeliveryResult,
			XL16UAstOwnedBackendWriterConsumptionResult writerConsumptionResult,
			XL16UAstOwnedBackendWriterConsumptionIndex writerConsumptionIndex,
			XL16UAstOwnedBackendWriterUsePlan writerUsePlan,
			XL16UAstOwnedBackendWriterUseResult writerUseResult,
			XL16UAstOwnedBackendWriterUseIndex writerUseIndex,
			XL16UFinalAstOwnedCodegenPipeline finalAstOwnedCodegenPipeline,
			XL16UFinalAstOwnedCodegenDirectExecution finalAstOwnedCodegenDirectExecution) {
		return new XL16UBackendProductExecutionPlan(productPathGate, commandPlan, commandReadiness,
			actionRequestPlan, preparedActionWork, executableActionPlan, executableActionReadiness,
			targetSchedule, compatibilityFallbackWriterInput, writerManifest, writerCommitPlan,
			writerCommitResult, writerPublicationResult, writerPublicationIndex, writerDeliveryPlan,
			writerDeliveryResult, writerConsumptionResult, writerConsumptionIndex, writerUsePlan,
			writerUseResult, writerUseIndex, finalAstOwnedCodegenPipeline,
			finalAstOwnedCodegenDirectExecution);
	}

	/**
	 * Returned as stored. This same gate drove determineState and, in the fallback state, the
	 * blocker reason.
	 */
	public XL16UBackendProductPathGate getProductPathGate() {
		return productPathGate;
	}

	/**
	 * Read from the gate on each call; this plan does not cache the path.
	 */
	public XL16UBackendProductPathGate.ProductPath getProductPath() {
		return productPathGate.getProductPath();
	}

	/**
	 * Builds a gate from this plan on each call. The plan keeps no reference to it, so each route
	 * accessor below goes through the factory again.
	 */
	public XL16UBackendNoReparseProductExecutionGate getNoReparseProductExecutionGate() {
		return XL16UBackendNoReparseProductExecutionGate.fromProductExecutionPlan(this);
	}

	/**
	 * Built from this plan on each call, like the other derived views; nothing is held in a field.
	 */
	public XL16UBackendNoReparseReadinessBreakdown getNoReparseReadinessBreakdown() {
		return XL16UBackendNoReparseReadinessBreakdown.fromExecutionPlan(this);
	}

	/**
	 * Each no-backend-work accessor below calls this again, so each reads from a blocker built for
	 * that call.
	 */
	public XL16UNoBackendWorkProductBlocker getNoBackendWorkProductBlocker() {
		return XL16UNoBackendWorkProductBlocker.fromExecutionPlan(this);
	}

	/**
	 * True or false as the blocker built from this plan decides. The id, reason and retirement
	 * target accessors that follow each build their own blocker.
	 */
	public boolean backendProductBlockedByNoBackendWork() {
		return getNoBackendWorkProductBlocker().blocked();
	}

	public String getNoBackendWorkProductBlockerId() {
		return getNoBackendWorkProductBlocker().getBlockerId();
	}

	public String getNoBackendWorkProductBlockerReason() {
		return getNoBackendWorkProductBlocker().getBlockerReason();
	}

	public String getNoBackendWorkRetirementTargetId() {
		return getNoBackendWorkProductBlocker().getRetirementTargetId();
	}

	public String getNoBackendWorkRetirementTargetReason() {
		return getNoBackendWorkProductBlocker().getRetirementTargetReason();
	}

	public boolean hasNoBackendWorkRetirementTarget() {
		return getNoBackendWorkProductBlocker().hasRetirementTarget();
	}

	/**
	 * Route accessors that delegate to the no-reparse gate, building it anew per call.
	 */
	public XL16UBackendNoReparseProductExecutionGate.Route getNoReparseProductExecutionRoute() {
		return getNoReparseProductExecutionGate().getRoute();
	}

	public String getNoReparseProductExecutionRouteId() {
		return getNoReparseProductExecutionGate().getRouteId();
	}

	/**
	 * The three route predicates come from that gate; whether they exclude one another is decided
	 * there, not in this plan.
	 */
	public boolean noReparseProductExecutionSelectsDirect() {
		return getNoReparseProductExecutionGate().selectsDirectNoReparse();
	}

	public boolean noReparseProductExecutionSelectsCompatibilityFallback() {
		return getNoReparseProductExecutionGate().selectsCompatibilityFallback();
	}

	public boolean noReparseProductExecutionBlocked() {
		return getNoReparseProductExecutionGate().blocksNoReparseExecution();
	}

	public String getNoReparseProductExecutionBlockerReason() {
		return getNoReparseProductExecutionGate().getBlockerReason();
	}

	/**
	 * Returned as stored; its schedule is the basis of every candidate-profile check below.
	 */
	public XL16UAstOwnedBackendExecutionCommandPlan getCommandPlan() {
		return commandPlan;
	}

	/**
	 * The candidate-profile accessors below all reach the schedule through this method rather than
	 * a stored field.
	 */
	public XL16UAstOwnedBackendExecutionSchedule getBackendExecutionSchedule() {
		return commandPlan.getExecutionSchedule();
	}

	public XL16UAstOwnedBackendExecutionSchedule.CandidateProfile getBackendExecutionCandidateProfile() {
		return getBackendExecutionSchedule().getCandidateProfile();
	}

	public String getBackendExecutionCandidateProfileId() {
		return getBackendExecutionSchedule().getCandidateProfileId();
	}

	/**
	 * Mixed means the schedule holds both AST-owned and compatibility-fallback candidates. Such a
	 * profile still counts as eligible for the product switch.
	 */
	public boolean backendExecutionHasMixedCandidates() {
		return getBackendExecutionSchedule().hasMixedAstOwnedAndCompatibilityFallbackCandidates();
	}

	public boolean backendExecutionHasFullAstOwnedCandidateProfile() {
		return getBackendExecutionSchedule().hasFullAstOwnedCandidateProfile();
	}

	public boolean backendExecutionHasFallbackOnlyCandidateProfile() {
		return getBackendExecutionSchedule().hasFallbackOnlyCandidateProfile();
	}

	/**
	 * This profile is the one singled out for the NO_BACKEND_WORK blocker id and its matching
	 * reason.
	 */
	public boolean backendExecutionHasNoBackendWorkCandidateProfile() {
		return getBackendExecutionSchedule().hasNoBackendWorkCandidateProfile();
	}

	/**
	 * Eligible when the profile is full AST-owned or mixed. For example, a fallback-only profile
	 * gives false, and the blocker id below becomes the FALLBACK_ONLY_CANDIDATE one.
	 */
	public boolean backendExecutionCandidateProfileEligibleForProductSwitch() {
		return backendExecutionHasFullAstOwnedCandidateProfile()
			|| backendExecutionHasMixedCandidates();
	}

	/**
	 * Returns null when eligible. Otherwise a no-backend-work profile gets its own message, and
	 * any other ineligible profile falls through to the fallback-only message.
	 */
	public String getBackendExecutionCandidateProfileSwitchBlockerReason() {
		if (backendExecutionCandidateProfileEligibleForProductSwitch()) {
			return null;
		}
		if (backendExecutionHasNoBackendWorkCandidateProfile()) {
			return "backend execution has no AST-owned work candidates";
		}
		return "backend execution has only compatibility-fallback candidates";
	}

	/**
	 * Uses the same conditions in the same order as the reason method, so each id pairs with the
	 * matching reason text.
	 */
	public String getBackendExecutionCandidateProfileSwitchBlockerId() {
		if (backendExecutionCandidateProfileEligibleForProductSwitch()) {
			return null;
		}
		if (backendExecutionHasNoBackendWorkCandidateProfile()) {
			return "XL16U_BACKEND_EXECUTION_CANDIDATE_PROFILE_SWITCH_BLOCKER:NO_BACKEND_WORK";
		}
		return "XL16U_BACKEND_EXECUTION_CANDIDATE_PROFILE_SWITCH_BLOCKER:FALLBACK_ONLY_CANDIDATE";
	}

	/**
	 * Coverage eligibility comes wholly from the direct execution's route activation readiness.
	 * The constructor has already given that direct execution the typed input plan.
	 */
	public boolean backendExecutionCoverageEligibleForProductSwitch() {
		return finalAstOwnedCodegenDirectExecution.readyForProductRouteActivation();
	}

	/**
	 * Unlike the id method below, this does not return null itself when eligible; it passes on
	 * whatever the direct execution reports.
	 */
	public String getBackendExecutionCoverageSwitchBlockerReason() {
		return finalAstOwnedCodegenDirectExecution.getProductRouteActivationBlockerReason();
	}

	/**
	 * Uses the COVERAGE_SWITCH_BLOCKER prefix. The combined route-switch id below reports the same
	 * coverage condition under a PRODUCT_ROUTE_SWITCH_BLOCKER prefix, so callers comparing ids
	 * must pick the right one.
	 */
	public String getBackendExecutionCoverageSwitchBlockerId() {
		if (backendExecutionCoverageEligibleForProductSwitch()) {
			return null;
		}
		return "XL16U_BACKEND_EXECUTION_COVERAGE_SWITCH_BLOCKER:COVERAGE_NOT_READY";
	}

	/**
	 * Both checks must hold. For example, a mixed profile with coverage not ready yields false,
	 * and the route switch blocker id is then the PRODUCT_ROUTE_SWITCH_BLOCKER coverage one.
	 */
	public boolean backendProductRouteSwitchEligible() {
		return backendExecutionCandidateProfileEligibleForProductSwitch()
			&& backendExecutionCoverageEligibleForProductSwitch();
	}

	/**
	 * Profile blockers take precedence. A fallback-only profile reports its profile reason even
	 * when coverage is also not ready, and only an eligible profile lets the coverage reason
	 * through.
	 */
	public String getBackendProductRouteSwitchBlockerReason() {
		if (!backendExecutionCandidateProfileEligibleForProductSwitch()) {
			return getBackendExecutionCandidateProfileSwitchBlockerReason();
		}
		return getBackendExecutionCoverageSwitchBlockerReason();
	}

	/**
	 * Same precedence as the reason method. It returns null only when both the profile check and
	 * the coverage check pass.
	 */
	public String getBackendProductRouteSwitchBlockerId() {
		if (!backendExecutionCandidateProfileEligibleForProductSwitch()) {
			return getBackendExecutionCandidateProfileSwitchBlockerId();
		}
		if (backendExecutionCoverageEligibleForProductSwitch()) {
			return null;
		}
		return "XL16U_BACKEND_PRODUCT_ROUTE_SWITCH_BLOCKER:COVERAGE_NOT_READY";
	}

	/**
	 * Built from this plan per call; the three decision accessors below each build it again.
	 */
	public XL16UBackendProductRouteActivationDecision getBackendProductRouteSwitchDecision() {
		return XL16UBackendProductRouteActivationDecision.fromExecutionPlan(this);
	}

	public String getBackendProductRouteSwitchDecisionId() {
		return getBackendProductRouteSwitchDecision().getDecisionId();
	}

	public String getBackendProductRouteSwitchDecisionReason() {
		return getBackendProductRouteSwitchDecision().getReason();
	}

	public String getBackendProductRouteSwitchDecisionBlockerId() {
		return getBackendProductRouteSwitchDecision().getBlockerId();
	}

	public XL16UAstOwnedBackendCommandReadiness getCommandReadiness() {
		return commandReadiness;
	}

	public XL16UAstOwnedBackendCommandActionRequestPlan getActionRequestPlan() {
		return actionRequestPlan;
	}

	public XL16UAstOwnedBackendPreparedActionWork getPreparedActionWork() {
		return preparedActionWork;
	}

	public XL16UAstOwnedBackendExecutableActionPlan getExecutableActionPlan() {
		return executableActionPlan;
	}

	public XL16UAstOwnedBackendExecutableActionReadiness getExecutableActionReadiness() {
		return executableActionReadiness;
	}

	public XL16UAstOwnedBackendExecutableActionTargetSchedule getTargetSchedule() {
		return targetSchedule;
	}

	@Deprecated
	public XL16UAstOwnedBackendCompatibilityFallbackWriterInput getCompatibilityFallbackWriterInput() {
		return compatibilityFallbackWriterInput;
	}

	public XL16UAstOwnedBackendWriterManifest getWriterManifest() {
		return writerManifest;
	}

	public XL16UAstOwnedBackendWriterCommitPlan getWriterCommitPlan() {
		return writerCommitPlan;
	}

	public XL16UAstOwnedBackendWriterCommitResult getWriterCommitResult() {
		return writerCommitResult;
	}

	public XL16UAstOwnedBackendWriterPublicationResult getWriterPublicationResult() {
		return writerPublicationResult;
	}

	public XL16UAstOwnedBackendWriterPublicationIndex getWriterPublicationIndex() {
		return writerPublicationIndex;
	}

	public XL16UAstOwnedBackendWriterDeliveryPlan getWriterDeliveryPlan() {
		return writerDeliveryPlan;
	}

	public XL16UAstOwnedBackendWriterDeliveryResult getWriterDeliveryResult() {
		return writerDeliveryResult;
	}

	public XL16UAstOwnedBackendWriterConsumptionResult getWriterConsumptionResult() {
		return writerConsumptionResult;
	}

	public XL16UAstOwnedBackendWriterConsumptionIndex getWriterConsumptionIndex() {
		return writerConsumptionIndex;
	}

	public XL16UAstOwnedBackendWriterUsePlan getWriterUsePlan() {
		return writerUsePlan;
	}

	public XL16UAstOwnedBackendWriterUseResult getWriterUseResult() {
		return writerUseResult;
	}

	public XL16UAstOwnedBackendWriterUseIndex getWriterUseIndex() {
		return writerUseIndex;
	}

	/**
	 * Returns the plan derived in the constructor, the same one attached to the direct execution.
	 */
	public XL16UFinalAstOwnedCodegenWriterTypedInputPlan getFinalAstOwnedCodegenWriterTypedInputPlan() {
		return finalAstOwnedCodegenWriterTypedInputPlan;
	}

	public XL16UFinalAstOwnedCodegenPipeline getFinalAstOwnedCodegenPipeline() {
		return finalAstOwnedCodegenPipeline;
	}

	/**
	 * Coverage comes from the pipeline, not from the direct execution. The breakdown and
	 * coverage-state accessors go through this method.
	 */
	public XL16UFinalAstOwnedCodegenCoverageProfile getFinalAstOwnedCodegenCoverageProfile() {
		return finalAstOwnedCodegenPipeline.getCoverageProfile();
	}

	public XL16UFinalAstOwnedCodegenCoverageBreakdown getFinalAstOwnedCodegenCoverageBreakdown() {
		return getFinalAstOwnedCodegenCoverageProfile().getBreakdown();
	}

	/**
	 * Returns the stored value, which is the result of withWriterTypedInputPlan rather than the
	 * argument passed to the factory.
	 */
	public XL16UFinalAstOwnedCodegenDirectExecution getFinalAstOwnedCodegenDirectExecution() {
		return finalAstOwnedCodegenDirectExecution;
	}

	public XL16UFinalAstOwnedCodegenDirectExecutionBreakdown getFinalAstOwnedCodegenDirectExecutionBreakdown() {
		return finalAstOwnedCodegenDirectExecution.getBreakdown();
	}

	/**
	 * The matrix belongs to the direct execution's route activation check, the same source as
	 * backendExecutionCoverageEligibleForProductSwitch.
	 */
	public XL16UNoReparseExecutionCoverageMatrix getNoReparseExecutionCoverageMatrix() {
		return finalAstOwnedCodegenDirectExecution.getProductRouteActivationCoverageMatrix();
	}

	public ExecutionState getState() {
		return state;
	}

	/**
	 * True only in AST_OWNED_EXECUTION_READY, which requires that the gate did not select the
	 * fallback path.
	 */
	public boolean readyForAstOwnedProductExecution() {
		return state == ExecutionState.AST_OWNED_EXECUTION_READY;
	}

	/**
	 * Stricter than readyForAstOwnedProductExecution: all five checks must hold. They are
	 * evaluated left to right with short-circuiting, so a plan outside the ready state never
	 * queries coverage, the pipeline or the direct execution here.
	 */
	public boolean readyForNoReparseProductExecution() {
		return readyForAstOwnedProductExecution()
			&& finalAstOwnedCodegenCoverageReadyForNoReparse()
			&& finalAstOwnedCodegenPipelineReady()
			&& finalAstOwnedCodegenDirectExecutionReady()
			&& backendExecutionCoverageEligibleForProductSwitch();
	}

	public boolean hasNoAstOwnedWork() {
		return state == ExecutionState.NO_AST_OWNED_WORK;
	}

	public boolean requiresCompatibilityFallback() {
		return state == ExecutionState.COMPATIBILITY_FALLBACK_REQUIRED;
	}

	public boolean blocksProductExecution() {
		return state == ExecutionState.BLOCKED;
	}

	/**
	 * Fixed at construction; determineBlockerReason shows which source supplies it in each state.
	 */
	public String getBlockerReason() {
		return blockerReason;
	}

	/**
	 * Count accessors delegate to the stage they name; none of them is summed or cross-checked
	 * against another here.
	 */
	public int getCommandCount() {
		return commandPlan.getCommandCount();
	}

	public int getReadyCommandCount() {
		return commandReadiness.getReadyCommandCount();
	}

	/**
	 * Fallback and unsupported counts come from command readiness, while the command total comes
	 * from the command plan.
	 */
	public int getCompatibilityFallbackCommandCount() {
		return commandReadiness.getCompatibilityFallbackCommandCount();
	}

	public int getUnsupportedCommandCount() {
		return commandReadiness.getUnsupportedCommandCount();
	}

	public int getActionRequestCount() {
		return actionRequestPlan.getActionRequestCount();
	}

	public int getPreparedActionCount() {
		return preparedActionWork.getPreparedActionCount();
	}

	public int getExecutableActionCount() {
		return executableActionPlan.getExecutableActionCount();
	}

	/**
	 * The AST-owned and fallback executable action counts come from the executable action plan,
	 * not from the readiness object.
	 */
	public int getAstOwnedExecutableActionCount() {
		return executableActionPlan.getAstOwnedExecutableActionCount();
	}

	public int getCompatibilityFallbackExecutableActionCount() {
		return executableActionPlan.getCompatibilityFallbackActionCount();
	}

	/**
	 * Executable-action readiness is reported separately and does not enter determineState, which
	 * uses command readiness only.
	 */
	public boolean executableActionsReadyForAstOwnedExecution() {
		return executableActionReadiness.readyForAstOwnedExecution();
	}

	public boolean executableActionsRequireCompatibilityFallback() {
		return executableActionReadiness.requiresCompatibilitySourceFallback();
	}

	public int getTargetBatchCount() {
		return targetSchedule.getBatchCount();
	}

	/**
	 * Among the deprecated fallback-writer accessors, this flag reads the target schedule, while
	 * the count and fallback flag below read the fallback writer input.
	 */
	@Deprecated
	public boolean hasCompatibilityFallbackWriterActions() {
		return targetSchedule.hasCompatibilityFallbackWriterActions();
	}

	@Deprecated
	public int getCompatibilityFallbackWriterActionCount() {
		return compatibilityFallbackWriterInput.getExecutableActionCount();
	}

	@Deprecated
	public boolean compatibilityFallbackWriterRequiresFallback() {
		return compatibilityFallbackWriterInput.requiresCompatibilitySourceFallback();
	}

	/**
	 * Writer stage accessors from here through the use index each delegate to one stage: a count,
	 * an every-record or readiness flag, and a blocker reason.
	 */
	public int getWriterOutputCount() {
		return writerManifest.getTotalWriterOutputCount();
	}

	public boolean hasWriterOutputs() {
		return writerManifest.hasWriterOutputs();
	}

	/**
	 * Reports manifest readiness for commit. This is separate from writerCommitPlanReady, which
	 * asks the commit plan.
	 */
	public boolean writerCommitReady() {
		return writerManifest.readyForWriterCommit();
	}

	public String getWriterBlockerReason() {
		return writerManifest.getFirstBlockerReason();
	}

	public int getWriterCommitStepCount() {
		return writerCommitPlan.getCommitStepCount();
	}

	public boolean writerCommitPlanReady() {
		return writerCommitPlan.readyForCommitExecution();
	}

	public String getWriterCommitBlockerReason() {
		return writerCommitPlan.getBlockerReason();
	}

	public int getCommittedWriterStepCount() {
		return writerCommitResult.getCommittedStepCount();
	}

	/**
	 * The commit result compares against its own planned steps; this plan does not check it
	 * against getWriterCommitStepCount.
	 */
	public boolean committedEveryWriterStep() {
		return writerCommitResult.committedEveryPlannedStep();
	}

	public boolean committedWriterReady() {
		return writerCommitResult.readyForCommittedBackendExecution();
	}

	public String getCommittedWriterBlockerReason() {
		return writerCommitResult.getBlockerReason();
	}

	public int getPublishedWriterRecordCount() {
		return writerPublicationResult.getPublishedRecordCount();
	}

	public boolean publishedEveryCommittedWriterStep() {
		return writerPublicationResult.publishedEveryCommittedStep();
	}

	public boolean publishedWriterReady() {
		return writerPublicationResult.readyForBackendConsumption();
	}

	public String getPublishedWriterBlockerReason() {
		return writerPublicationResult.getBlockerReason();
	}

	public int getPublicationIndexRecordCount() {
		return writerPublicationIndex.getPublishedRecordCount();
	}

	public boolean publicationIndexHasPublishedRecords() {
		return writerPublicationIndex.hasPublishedRecords();
	}

	/**
	 * The publication index reports on its own whether it indexed every published record; this
	 * value and publicationIndexReady are passed on unchanged.
	 */
	public boolean publicationIndexIndexedEveryRecord() {
		return writerPublicationIndex.indexedEveryPublishedRecord();
	}

	public boolean publicationIndexReady() {
		return writerPublicationIndex.readyForBackendConsumption();
	}

	public String getPublicationIndexBlockerReason() {
		return writerPublicationIndex.getBlockerReason();
	}

	public int getWriterDeliveryItemCount() {
		return writerDeliveryPlan.getDeliveryItemCount();
	}

	public boolean writerDeliveryPlannedEveryRecord() {
		return writerDeliveryPlan.plannedEveryPublishedRecord();
	}

	public boolean writerDeliveryReady() {
		return writerDeliveryPlan.readyForBackendDelivery();
	}

	public String getWriterDeliveryBlockerReason() {
		return writerDeliveryPlan.getBlockerReason();
	}

	public int getDeliveredWriterRecordCount() {
		return writerDeliveryResult.getDeliveredRecordCount();
	}

	public boolean deliveredEveryWriterDeliveryItem() {
		return writerDeliveryResult.deliveredEveryPlannedItem();
	}

	public boolean deliveredWriterReady() {
		return writerDeliveryResult.readyForBackendConsumption();
	}

	public String getDeliveredWriterBlockerReason() {
		return writerDeliveryResult.getBlockerReason();
	}

	public int getConsumedWriterRecordCount() {
		return writerConsumptionResult.getConsumedRecordCount();
	}

	public boolean consumedEveryDeliveredWriterRecord() {
		return writerConsumptionResult.consumedEveryDeliveredRecord();
	}

	public boolean consumedWriterReady() {
		return writerConsumptionResult.readyForBackendUse();
	}

	public String getConsumedWriterBlockerReason() {
		return writerConsumptionResult.getBlockerReason();
	}

	public int getConsumptionIndexRecordCount() {
		return writerConsumptionIndex.getConsumedRecordCount();
	}

	public boolean consumptionIndexHasConsumedRecords() {
		return writerConsumptionIndex.hasConsumedRecords();
	}

	public boolean consumptionIndexIndexedEveryRecord() {
		return writerConsumptionIndex.indexedEveryConsumedRecord();
	}

	public boolean consumptionIndexReady() {
		return writerConsumptionIndex.readyForBackendUse();
	}

	public String getConsumptionIndexBlockerReason() {
		return writerConsumptionIndex.getBlockerReason();
	}

	public int getWriterUseItemCount() {
		return writerUsePlan.getBackendUseItemCount();
	}

	public boolean writerUsePlannedEveryConsumedRecord() {
		return writerUsePlan.plannedEveryConsumedRecord();
	}

	public boolean writerUsePlanReady() {
		return writerUsePlan.readyForBackendUse();
	}

	public String getWriterUsePlanBlockerReason() {
		return writerUsePlan.getBlockerReason();
	}

	public int getUsedWriterRecordCount() {
		return writerUseResult.getUsedRecordCount();
	}

	public boolean usedEveryWriterUseItem() {
		return writerUseResult.usedEveryPlannedItem();
	}

	public boolean writerUseResultReady() {
		return writerUseResult.readyForBackendUse();
	}

	public String getWriterUseResultBlockerReason() {
		return writerUseResult.getBlockerReason();
	}

	/**
	 * The use index is the last writer stage, and the only one the constructor reads beyond its
	 * null check.
	 */
	public int getWriterUseIndexRecordCount() {
		return writerUseIndex.getUsedRecordCount();
	}

	public boolean writerUseIndexHasUsedRecords() {
		return writerUseIndex.hasUsedRecords();
	}

	public boolean writerUseIndexIndexedEveryRecord() {
		return writerUseIndex.indexedEveryUsedRecord();
	}

	public boolean writerUseIndexReady() {
		return writerUseIndex.readyForBackendUse();
	}

	public String getWriterUseIndexBlockerReason() {
		return writerUseIndex.getBlockerReason();
	}

	/**
	 * Pipeline state, coverage and route-kind queries all delegate to finalAstOwnedCodegenPipeline
	 * or to its coverage profile.
	 */
	public XL16UFinalAstOwnedCodegenPipeline.State getFinalAstOwnedCodegenPipelineState() {
		return finalAstOwnedCodegenPipeline.getState();
	}

	public XL16UFinalAstOwnedCodegenCoverageProfile.CoverageState getFinalAstOwnedCodegenCoverageState() {
		return getFinalAstOwnedCodegenCoverageProfile().getState();
	}

	public boolean finalAstOwnedCodegenCoverageReadyForNoReparse() {
		return getFinalAstOwnedCodegenCoverageProfile().readyForNoReparseCodegen();
	}

	public boolean finalAstOwnedCodegenCoverageRequiresCompatibilityFallback() {
		return getFinalAstOwnedCodegenCoverageProfile().requiresCompatibilityFallback();
	}

	public boolean finalAstOwnedCodegenCoverageBlocked() {
		return getFinalAstOwnedCodegenCoverageProfile().blockedForNoReparseCodegen();
	}

	public String getFinalAstOwnedCodegenCoverageBlockerReason() {
		return getFinalAstOwnedCodegenCoverageProfile().getBlockerReason();
	}

	public List<XL16UFinalAstOwnedCodegenPipeline.RouteKind> getPresentFinalAstOwnedCodegenRouteKinds() {
		return finalAstOwnedCodegenPipeline.getPresentRouteKinds();
	}

	public int getPresentFinalAstOwnedCodegenRouteKindCount() {
		return finalAstOwnedCodegenPipeline.getPresentRouteKindCount();
	}

	/**
	 * Membership check delegated to the pipeline; the route kind argument is passed on without a
	 * null check here.
	 */
	public boolean hasPresentFinalAstOwnedCodegenRouteKind(
			XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
		return finalAstOwnedCodegenPipeline.hasPresentRouteKind(routeKind);
	}

	public boolean finalAstOwnedCodegenPipelineReady() {
		return finalAstOwnedCodegenPipeline.readyForFinalAstOwnedCodegen();
	}

	public boolean finalAstOwnedCodegenPipelineBlocked() {
		return finalAstOwnedCodegenPipeline.blockedForFinalAstOwnedCodegen();
	}

	public boolean finalAstOwnedCodegenPipelineRequiresCompatibilityFallback() {
		return finalAstOwnedCodegenPipeline.requiresCompatibilitySourceFallback();
	}

	public String getFinalAstOwnedCodegenPipelineBlockerReason() {
		return finalAstOwnedCodegenPipeline.getBlockerReason();
	}

	/**
	 * Direct-execution route counts are read from the value stored after withWriterTypedInputPlan.
	 */
	public int getFinalAstOwnedCodegenDirectExecutionCount() {
		return finalAstOwnedCodegenDirectExecution.getRouteExecutionCount();
	}

	public int getFinalAstOwnedCodegenReadyDirectExecutionCount() {
		return finalAstOwnedCodegenDirectExecution.getReadyRouteExecutionCount();
	}

	public int getFinalAstOwnedCodegenCompatibilityFallbackDirectExecutionCount() {
		return finalAstOwnedCodegenDirectExecution.getCompatibilityFallbackRouteExecutionCount();
	}

	public int getFinalAstOwnedCodegenBlockedDirectExecutionCount() {
		return finalAstOwnedCodegenDirectExecution.getBlockedRouteExecutionCount();
	}

	public boolean finalAstOwnedCodegenDirectExecutionReady() {
		return finalAstOwnedCodegenDirectExecution.readyForDirectExecution();
	}

	public boolean finalAstOwnedCodegenDirectExecutionRequiresCompatibilityFallback() {
		return finalAstOwnedCodegenDirectExecution.requiresCompatibilityFallback();
	}

	public boolean finalAstOwnedCodegenDirectExecutionBlocked() {
		return finalAstOwnedCodegenDirectExecution.blockedForDirectExecution();
	}

	public String getFinalAstOwnedCodegenDirectExecutionBlockerReason() {
		return finalAstOwnedCodegenDirectExecution.getBlockerReason();
	}

	/**
	 * Retirement and closure results, with their ids and flags, are read from the direct
	 * execution, not from the pipeline.
	 */
	public XL16UFinalTypedBackendRetirementPlan getFinalTypedBackendRetirementPlan() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedBackendRetirementPlan();
	}

	public XL16UFinalTypedRuntimeHookClosureResult getFinalTypedRuntimeHookClosureResult() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedRuntimeHookClosureResult();
	}

	public String getFinalTypedRuntimeHookClosureStateId() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedRuntimeHookClosureStateId();
	}

	public boolean finalTypedRuntimeHookClosureComplete() {
		return finalAstOwnedCodegenDirectExecution.finalTypedRuntimeHookClosureComplete();
	}

	public XL16UFinalTypedSourceExpressionClosureResult getFinalTypedSourceExpressionClosureResult() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedSourceExpressionClosureResult();
	}

	public String getFinalTypedSourceExpressionClosureStateId() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedSourceExpressionClosureStateId();
	}

	public boolean finalTypedSourceExpressionClosureComplete() {
		return finalAstOwnedCodegenDirectExecution.finalTypedSourceExpressionClosureComplete();
	}

	public XL16UFinalTypedForeignBoundaryClosureResult getFinalTypedForeignBoundaryClosureResult() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedForeignBoundaryClosureResult();
	}

	public String getFinalTypedForeignBoundaryClosureStateId() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedForeignBoundaryClosureStateId();
	}

	public boolean finalTypedForeignBoundaryClosureComplete() {
		return finalAstOwnedCodegenDirectExecution.finalTypedForeignBoundaryClosureComplete();
	}

	public String getFinalTypedBackendRetirementPlanId() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedBackendRetirementPlanId();
	}

	public String getFinalTypedBackendRetirementSummarySignature() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedBackendRetirementSummarySignature();
	}

	public int getFinalTypedBackendRetirementOpenFamilyCount() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedBackendRetirementOpenFamilyCount();
	}

	public int getFinalTypedBackendRetirementFallbackRouteExecutionCount() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedBackendRetirementFallbackRouteExecutionCount();
	}

	public String getFinalTypedBackendRetirementFirstOpenFamilyId() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedBackendRetirementFirstOpenFamilyId();
	}

	public String getFinalTypedBackendRetirementFirstOpenFamilyReason() {
		return finalAstOwnedCodegenDirectExecution.getFinalTypedBackendRetirementFirstOpenFamilyReason();
	}

	public boolean finalTypedBackendRetirementComplete() {
		return finalAstOwnedCodegenDirectExecution.finalTypedBackendRetirementComplete();
	}

	public boolean finalTypedBackendRequiresTypedBackendConsumers() {
		return finalAstOwnedCodegenDirectExecution.finalTypedBackendRequiresTypedBackendConsumers();
	}

	/**
	 * Typed input counts per writer kind, as reported by the direct execution that received the
	 * plan derived from writerUseIndex.
	 */
	public int getFinalAstOwnedCodegenDeclarationStateWriterTypedInputCount() {
		return finalAstOwnedCodegenDirectExecution.getDeclarationStateWriterTypedInputCount();
	}

	public int getFinalAstOwnedCodegenStatementBytecodeWriterTypedInputCount() {
		return finalAstOwnedCodegenDirectExecution.getStatementBytecodeWriterTypedInputCount();
	}

	public int getFinalAstOwnedCodegenExpressionBytecodeWriterTypedInputCount() {
		return finalAstOwnedCodegenDirectExecution.getExpressionBytecodeWriterTypedInputCount();
	}

	public int getFinalAstOwnedCodegenSourceExpressionBodyWriterTypedInputCount() {
		return finalAstOwnedCodegenDirectExecution.getSourceExpressionBodyWriterTypedInputCount();
	}

	public int getFinalAstOwnedCodegenCallableRegistryWriterTypedInputCount() {
		return finalAstOwnedCodegenDirectExecution.getCallableRegistryWriterTypedInputCount();
	}

	public int getFinalAstOwnedCodegenMetadataModelWriterTypedInputCount() {
		return finalAstOwnedCodegenDirectExecution.getMetadataModelWriterTypedInputCount();
	}

	public int getFinalAstOwnedCodegenRuntimeHookBodyWriterTypedInputCount() {
		return finalAstOwnedCodegenDirectExecution.getRuntimeHookBodyWriterTypedInputCount();
	}

	public int getFinalAstOwnedCodegenDeclarationStatementWriterTypedInputCount() {
		return finalAstOwnedCodegenDirectExecution.getDeclarationStatementWriterTypedInputCount();
	}

	/**
	 * Typed input readiness comes in four groups: declaration-statement, source expression,
	 * callable metadata and runtime hook. Each group has a matching blocker reason below.
	 */
	public boolean finalAstOwnedCodegenDeclarationStatementWriterTypedInputsReady() {
		return finalAstOwnedCodegenDirectExecution
			.readyForDeclarationStatementWriterTypedInputUse();
	}

	public int getFinalAstOwnedCodegenSourceExpressionWriterTypedInputCount() {
		return finalAstOwnedCodegenDirectExecution.getSourceExpressionWriterTypedInputCount();
	}

	public boolean finalAstOwnedCodegenSourceExpressionWriterTypedInputsReady() {
		return finalAstOwnedCodegenDirectExecution.readyForSourceExpressionWriterTypedInputUse();
	}

	public int getFinalAstOwnedCodegenCallableMetadataWriterTypedInputCount() {
		return finalAstOwnedCodegenDirectExecution.getCallableMetadataWriterTypedInputCount();
	}

	public boolean finalAstOwnedCodegenCallableMetadataWriterTypedInputsReady() {
		return finalAstOwnedCodegenDirectExecution.readyForCallableMetadataWriterTypedInputUse();
	}

	public boolean finalAstOwnedCodegenRuntimeHookWriterTypedInputsReady() {
		return finalAstOwnedCodegenDirectExecution.readyForRuntimeHookWriterTypedInputUse();
	}

	public String getFinalAstOwnedCodegenDeclarationStatementWriterTypedInputBlockerReason() {
		return finalAstOwnedCodegenDirectExecution
			.getDeclarationStatementWriterTypedInputBlockerReason();
	}

	public String getFinalAstOwnedCodegenSourceExpressionWriterTypedInputBlockerReason() {
		return finalAstOwnedCodegenDirectExecution.getSourceExpressionWriterTypedInputBlockerReason();
	}

	public String getFinalAstOwnedCodegenCallableMetadataWriterTypedInputBlockerReason() {
		return finalAstOwnedCodegenDirectExecution.getCallableMetadataWriterTypedInputBlockerReason();
	}

	public String getFinalAstOwnedCodegenRuntimeHookWriterTypedInputBlockerReason() {
		return finalAstOwnedCodegenDirectExecution.getRuntimeHookWriterTypedInputBlockerReason();
	}

	/**
	 * Foreign boundary route inputs and payloads are counted separately, both in total and for the
	 * ready ones.
	 */
	public int getFinalAstOwnedCodegenForeignBoundaryRouteInputCount() {
		return finalAstOwnedCodegenDirectExecution.getForeignBoundaryRouteInputCount();
	}

	public int getFinalAstOwnedCodegenForeignBoundaryRoutePayloadCount() {
		return finalAstOwnedCodegenDirectExecution.getForeignBoundaryRoutePayloadCount();
	}

	public int getFinalAstOwnedCodegenReadyForeignBoundaryRouteInputCount() {
		return finalAstOwnedCodegenDirectExecution.getReadyForeignBoundaryRouteInputCount();
	}

	public int getFinalAstOwnedCodegenReadyForeignBoundaryRoutePayloadCount() {
		return finalAstOwnedCodegenDirectExecution.getReadyForeignBoundaryRoutePayloadCount();
	}

	/**
	 * Asks the direct execution whether the first ready foreign boundary payload can be used.
	 */
	public boolean finalAstOwnedCodegenReadyForeignBoundaryRoutePayloadUsable() {
		return finalAstOwnedCodegenDirectExecution.canUseFirstReadyForeignBoundaryRoutePayload();
	}

	/**
	 * Gated on state. Outside COMPATIBILITY_FALLBACK_REQUIRED this returns null without consulting
	 * command readiness, even if readiness knows fallback routes; for example, a BLOCKED plan
	 * gives null here.
	 */
	public String getFirstCompatibilityFallbackRouteKindId() {
		return requiresCompatibilityFallback()
			? commandReadiness.getFirstCompatibilityFallbackRouteKindId()
			: null;
	}

	/**
	 * Same state gate as the route kind id, so kind and reason are either both looked up or both
	 * null.
	 */
	public String getFirstCompatibilityFallbackRouteReason() {
		return requiresCompatibilityFallback()
			? commandReadiness.getFirstCompatibilityFallbackRouteReason()
			: null;
	}

	/**
	 * Ordered checks where the first match wins. A gate that selects the fallback path yields
	 * COMPATIBILITY_FALLBACK_REQUIRED even when readiness reports ready. On the AST-owned path,
	 * ready readiness gives AST_OWNED_EXECUTION_READY before hasNoCommands is asked, and readiness
	 * that is neither ready nor empty ends in BLOCKED.
	 */
	private ExecutionState determineState() {
		if (productPathGate.selectsCompatibilityFallbackPath()) {
			return ExecutionState.COMPATIBILITY_FALLBACK_REQUIRED;
		}
		if (commandReadiness.readyForAstOwnedCommandExecution()) {
			return ExecutionState.AST_OWNED_EXECUTION_READY;
		}
		if (commandReadiness.hasNoCommands()) {
			return ExecutionState.NO_AST_OWNED_WORK;
		}
		return ExecutionState.BLOCKED;
	}

	/**
	 * Called from the constructor once state is set; the switch has a case for each of the four
	 * states.
	 */
	private String determineBlockerReason() {
		switch (state) {
			case AST_OWNED_EXECUTION_READY:
				return null;
			case NO_AST_OWNED_WORK:
				return commandReadiness.getBlockerReason();
			// The gate's reason comes first, since the gate forced this state, and a null gate
			// reason falls back to command readiness. The gate getter is called twice, once to
			// test and once to return.
			case COMPATIBILITY_FALLBACK_REQUIRED:
				return productPathGate.getBlockerReason() != null
					? productPathGate.getBlockerReason()
					: commandReadiness.getBlockerReason();
			case BLOCKED:
				return commandReadiness.getBlockerReason();
			// Unreachable for the four declared states; it guards against a state added without a
			// matching case.
			default:
				throw new AssertionError(state);
		}
	}

	/**
	 * Compares every field, including the derived typed input plan, state and blockerReason. State
	 * is compared with == since it is an enum.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof XL16UBackendProductExecutionPlan)) {
			return false;
		}
		XL16UBackendProductExecutionPlan other = (XL16UBackendProductExecutionPlan) object;
		return state == other.state
			&& Objects.equals(productPathGate, other.productPathGate)
			&& Objects.equals(commandPlan, other.commandPlan)
			&& Objects.equals(commandReadiness, other.commandReadiness)
			&& Objects.equals(actionRequestPlan, other.actionRequestPlan)
			&& Objects.equals(preparedActionWork, other.preparedActionWork)
			&& Objects.equals(executableActionPlan, other.executableActionPlan)
			&& Objects.equals(executableActionReadiness, other.executableActionReadiness)
			&& Objects.equals(targetSchedule, other.targetSchedule)
			&& Objects.equals(compatibilityFallbackWriterInput, other.compatibilityFallbackWriterInput)
			&& Objects.equals(writerManifest, other.writerManifest)
			&& Objects.equals(writerCommitPlan, other.writerCommitPlan)
			&& Objects.equals(writerCommitResult, other.writerCommitResult)
			&& Objects.equals(writerPublicationResult, other.writerPublicationResult)
			&& Objects.equals(writerPublicationIndex, other.writerPublicationIndex)
			&& Objects.equals(writerDeliveryPlan, other.writerDeliveryPlan)
			&& Objects.equals(writerDeliveryResult, other.writerDeliveryResult)
			&& Objects.equals(writerConsumptionResult, other.writerConsumptionResult)
			&& Objects.equals(writerConsumptionIndex, other.writerConsumptionIndex)
			&& Objects.equals(writerUsePlan, other.writerUsePlan)
			&& Objects.equals(writerUseResult, other.writerUseResult)
			&& Objects.equals(writerUseIndex, other.writerUseIndex)
			&& Objects.equals(finalAstOwnedCodegenWriterTypedInputPlan,
				other.finalAstOwnedCodegenWriterTypedInputPlan)
			&& Objects.equals(finalAstOwnedCodegenPipeline, other.finalAstOwnedCodegenPipeline)
			&& Objects.equals(finalAstOwnedCodegenDirectExecution, other.finalAstOwnedCodegenDirectExecution)
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	/**
	 * Hashes exactly the fields that equals compares, so equal plans hash equally.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(productPathGate, commandPlan, commandReadiness, actionRequestPlan,
			preparedActionWork, executableActionPlan, executableActionReadiness, targetSchedule,
			compatibilityFallbackWriterInput, writerManifest, writerCommitPlan, writerCommitResult,
			writerPublicationResult, writerPublicationIndex, writerDeliveryPlan, writerDeliveryResult,
			writerConsumptionResult, writerConsumptionIndex, writerUsePlan, writerUseResult,
			writerUseIndex, finalAstOwnedCodegenWriterTypedInputPlan, finalAstOwnedCodegenPipeline,
			finalAstOwnedCodegenDirectExecution, state, blockerReason);
	}
}
