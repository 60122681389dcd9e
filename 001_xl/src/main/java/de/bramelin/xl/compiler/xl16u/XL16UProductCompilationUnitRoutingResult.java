/*
 * Holds the outcome of choosing how one processed compilation unit becomes a product unit: a
 * direct no-reparse emission, an empty direct unit, a mixed AST-owned unit with compatibility
 * fallback, or a compatibility fallback. Five static factories each fix the route and its matching
 * emission or builder result. One private constructor then derives the route plan, the selection
 * reasons and several route diagnostic objects, attaches them to a new processed unit, and rejects
 * any combination whose route, gate, plan and results disagree. Once built the object is
 * immutable. Its many accessors only read fields or delegate to the plan, the processed unit, the
 * policy objects and the optional results, returning null, false or zero when an optional result
 * is absent.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.RecognitionException;

import java.util.Arrays;
import java.util.Objects;

/**
 * Instances exist only through the static factories, so every instance has passed the
 * constructor's consistency checks.
 */
final class XL16UProductCompilationUnitRoutingResult {

	/**
	 * The route actually taken. Two factories share COMPATIBILITY_FALLBACK: the plain fallback and
	 * the fallback carrying an unsupported-feature diagnostic result.
	 * hasFallbackOnlyProductDiagnosticResult tells them apart.
	 */
	enum Route {
		DIRECT_NO_REPARSE,
		EMPTY_DIRECT_PRODUCT_UNIT,
		MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK,
		COMPATIBILITY_FALLBACK
	}

	/**
	 * Must equal the processed unit's own no-reparse gate. It selects direct no-reparse exactly
	 * when the route is DIRECT_NO_REPARSE. The constructor checks both rules.
	 */
	private final XL16UBackendNoReparseProductExecutionGate gate;
	/**
	 * Rebuilt from the base processed unit's backend product execution plan rather than passed in,
	 * so it always belongs to the unit being routed.
	 */
	private final XL16UProductCompilationUnitRoutePlan routePlan;
	private final Route route;
	/**
	 * Holds the copy returned by withProductUnitRouteDiagnostics, which carries the diagnostics
	 * derived here, not the unit handed to the factory. Every processed-unit delegation below
	 * reads this copy.
	 */
	private final XL16UProcessedCompilationUnit processedUnit;
	/**
	 * Non-null exactly when the route is DIRECT_NO_REPARSE, as the constructor enforces in both
	 * directions.
	 */
	private final XL16UDirectNoReparseCompilationUnitEmitter.EmissionResult directEmissionResult;
	/**
	 * Non-null exactly when the route is MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK.
	 */
	private final XL16UMixedDirectProductUnitBuilder.EmissionResult mixedEmissionResult;
	/**
	 * Set only by fallbackOnlyUnsupportedDiagnostic; every other factory leaves it null.
	 */
	private final XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult fallbackOnlyProductDiagnosticResult;
	/**
	 * Either supplied by emptyDirectProductUnit or computed by
	 * createNoBackendWorkDirectUnitBuilderResult. The computed value is null unless the route is
	 * compatibility fallback and the backend is blocked by having no backend work.
	 */
	private final XL16UNoBackendWorkDirectProductUnitBuilder.Result
			noBackendWorkDirectUnitBuilderResult;
	/**
	 * Fixed once at construction from the route and the plan; see determineRouteSelectionReasonId
	 * for the cases.
	 */
	private final String routeSelectionReasonId;
	private final String routeSelectionReason;
	private final XL16UProductUnitRouteSelectionSnapshot routeSelectionSnapshot;
	private final XL16UProductUnitRouteCapabilitySummary routeCapabilitySummary;
	private final XL16UProductUnitRouteDecision routeDecision;
	private final XL16UProductUnitRouteExecutionDirective routeExecutionDirective;
	private final XL16UProductUnitRouteDecisionConsistency routeDecisionConsistency;
	private final XL16UProductCompatibilityBridgeUse compatibilityBridgeUse;
	private final XL16UFallbackOnlyProductRoutePolicy fallbackOnlyProductRoutePolicy;
	private final XL16UProductRouteActivationReadiness productRouteActivationReadiness;

	/**
	 * Direct route. The processed unit is read from the emission result, so a null result fails at
	 * requireNotNull before the constructor runs. The constructor then requires the result's
	 * writer typed-input plan and execution to match the processed unit and to be ready.
	 */
	static XL16UProductCompilationUnitRoutingResult direct(
			XL16UBackendNoReparseProductExecutionGate gate,
			XL16UDirectNoReparseCompilationUnitEmitter.EmissionResult directEmissionResult) {
		return new XL16UProductCompilationUnitRoutingResult(
				gate,
				Route.DIRECT_NO_REPARSE,
				XL16UContracts.requireNotNull(directEmissionResult, "directEmissionResult")
						.getProcessedUnit(),
				directEmissionResult,
				null,
				null,
				null
		);
	}

	/**
	 * Empty-unit route. The builder result is stored as given rather than computed. The
	 * constructor rejects it unless it reports ready and the resulting unit carries no
	 * compatibility source.
	 */
	static XL16UProductCompilationUnitRoutingResult emptyDirectProductUnit(
			XL16UBackendNoReparseProductExecutionGate gate,
			XL16UNoBackendWorkDirectProductUnitBuilder.Result builderResult) {
		return new XL16UProductCompilationUnitRoutingResult(
				gate,
				Route.EMPTY_DIRECT_PRODUCT_UNIT,
				XL16UContracts.requireNotNull(builderResult, "builderResult")
						.getProcessedUnit(),
				null,
				null,
				null,
				builderResult
		);
	}

	/**
	 * Mixed route. It is accepted only if the route plan both chose the mixed route and reports
	 * its execution hook as ready.
	 */
	static XL16UProductCompilationUnitRoutingResult mixed(
			XL16UBackendNoReparseProductExecutionGate gate,
			XL16UMixedDirectProductUnitBuilder.EmissionResult mixedEmissionResult) {
		return new XL16UProductCompilationUnitRoutingResult(
				gate,
				Route.MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK,
				XL16UContracts.requireNotNull(mixedEmissionResult, "mixedEmissionResult")
						.getProcessedUnit(),
				null,
				mixedEmissionResult,
				null,
				null
		);
	}

	/**
	 * Compatibility fallback that also records an unsupported-feature diagnostic result, and takes
	 * the processed unit from that result. As with compatibilityFallback, the gate must not select
	 * direct no-reparse.
	 */
	static XL16UProductCompilationUnitRoutingResult fallbackOnlyUnsupportedDiagnostic(
			XL16UBackendNoReparseProductExecutionGate gate,
			XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult diagnosticResult) {
		return new XL16UProductCompilationUnitRoutingResult(
				gate,
				Route.COMPATIBILITY_FALLBACK,
				XL16UContracts.requireNotNull(diagnosticResult, "diagnosticResult")
						.getProcessedUnit(),
				null,
				null,
				diagnosticResult,
				null
		);
	}

	/**
	 * Plain compatibility fallback. processedUnit is passed straight through, so its null check
	 * happens in the constructor. No builder result is supplied, so the constructor may compute
	 * one when the unit is blocked by having no backend work.
	 */
	static XL16UProductCompilationUnitRoutingResult compatibilityFallback(
			XL16UBackendNoReparseProductExecutionGate gate,
			XL16UProcessedCompilationUnit processedUnit) {
		return new XL16UProductCompilationUnitRoutingResult(
				gate,
				Route.COMPATIBILITY_FALLBACK,
				processedUnit,
				null,
				null,
				null,
				null
		);
	}

	/**
	 * Derivation runs before validation. The plan, builder result and reasons are set first, then
	 * the calls that receive this run in a fixed order, then the diagnostics are folded into a new
	 * processed unit. Only after that are the route invariants checked, so an invalid combination
	 * throws IllegalArgumentException after every derived object has been built.
	 */
	private XL16UProductCompilationUnitRoutingResult(
			XL16UBackendNoReparseProductExecutionGate gate,
			Route route,
			XL16UProcessedCompilationUnit processedUnit,
			XL16UDirectNoReparseCompilationUnitEmitter.EmissionResult directEmissionResult,
			XL16UMixedDirectProductUnitBuilder.EmissionResult mixedEmissionResult,
			XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult
			fallbackOnlyProductDiagnosticResult,
			XL16UNoBackendWorkDirectProductUnitBuilder.Result
			noBackendWorkDirectUnitBuilderResult) {
		this.gate = XL16UContracts.requireNotNull(gate, "gate");
		this.route = XL16UContracts.requireNotNull(route, "route");
		// Kept in a local because the processedUnit field is later assigned the enriched copy,
		// while the plan, builder and consistency steps need the original unit.
		XL16UProcessedCompilationUnit baseProcessedUnit =
				XL16UContracts.requireNotNull(processedUnit, "processedUnit");
		this.directEmissionResult = directEmissionResult;
		this.mixedEmissionResult = mixedEmissionResult;
		this.fallbackOnlyProductDiagnosticResult = fallbackOnlyProductDiagnosticResult;
		this.routePlan = XL16UProductCompilationUnitRoutePlan.fromProductExecutionPlan(
				baseProcessedUnit.getBackendProductExecutionPlan()
		);
		// Must come after the route assignment, because createNoBackendWorkDirectUnitBuilderResult
		// reads the route field.
		this.noBackendWorkDirectUnitBuilderResult = noBackendWorkDirectUnitBuilderResult != null ?
				noBackendWorkDirectUnitBuilderResult :
				createNoBackendWorkDirectUnitBuilderResult(baseProcessedUnit);
		// Both reason helpers read route and routePlan, which are already assigned at this point.
		this.routeSelectionReasonId = determineRouteSelectionReasonId();
		this.routeSelectionReason = determineRouteSelectionReason();
		// Each fromRoutingResult call receives this while every field assigned after it is still
		// null. Moving an assignment below a call that receives this changes what that call can
		// read.
		this.routeCapabilitySummary =
				XL16UProductUnitRouteCapabilitySummary.fromRoutingResult(this);
		this.fallbackOnlyProductRoutePolicy =
				XL16UFallbackOnlyProductRoutePolicy.fromRoutingResult(this);
		// The execution directive is derived from the decision alone, so the decision must be
		// assigned first.
		this.routeDecision = XL16UProductUnitRouteDecision.fromRoutingResult(this);
		this.routeExecutionDirective =
				XL16UProductUnitRouteExecutionDirective.fromRouteDecision(routeDecision);
		this.routeSelectionSnapshot =
				XL16UProductUnitRouteSelectionSnapshot.fromRoutingResult(this);
		// Receives the base unit explicitly because the processedUnit field is not yet assigned
		// here.
		this.routeDecisionConsistency =
				XL16UProductUnitRouteDecisionConsistency.fromRoutingResult(
						this,
						baseProcessedUnit
				);
		this.compatibilityBridgeUse =
				XL16UProductCompatibilityBridgeUse.fromRoutingResult(this);
		// Attaches the diagnostics built above, together with the builder-result field rather than
		// the parameter, so a result computed in this constructor also reaches the unit.
		this.processedUnit = baseProcessedUnit.withProductUnitRouteDiagnostics(
				routeSelectionSnapshot,
				routeCapabilitySummary,
				routeDecision,
				routeExecutionDirective,
				routeDecisionConsistency,
				this.noBackendWorkDirectUnitBuilderResult
		);
		// Read from the enriched unit, so it reflects the diagnostics just attached.
		this.productRouteActivationReadiness = this.processedUnit.getProductRouteActivationReadiness();
		// A direct emission result and the direct route must go together: a direct route without a
		// result fails, and so does a result supplied for any other route.
		if ((route == Route.DIRECT_NO_REPARSE) != (directEmissionResult != null)) {
			throw new IllegalArgumentException(
					"direct emission result must match direct no-reparse route"
			);
		}
		if ((route == Route.MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK) !=
		    (mixedEmissionResult != null)) {
			throw new IllegalArgumentException(
					"mixed emission result must match mixed product route"
			);
		}
		// For the empty-unit route the builder result comes from the factory, so this rejects a
		// blocked or null result handed in.
		if (route == Route.EMPTY_DIRECT_PRODUCT_UNIT &&
		    !noBackendWorkDirectUnitBuilderReady()) {
			throw new IllegalArgumentException(
					"empty direct product-unit route requires a ready builder"
			);
		}
		// Checked on the enriched unit, after the builder result has been attached to it.
		if (route == Route.EMPTY_DIRECT_PRODUCT_UNIT &&
		    this.processedUnit.producedCompilationUnitHasCompatibilitySource()) {
			throw new IllegalArgumentException(
					"empty direct product-unit route must not carry compatibility source"
			);
		}
		// The gate decides direct selection both ways. DIRECT_NO_REPARSE needs a gate that selects
		// direct, and every other route needs a gate that does not.
		if ((route == Route.DIRECT_NO_REPARSE) != gate.selectsDirectNoReparse()) {
			throw new IllegalArgumentException(
					"product-unit route must match no-reparse gate route " + gate.getRouteId()
			);
		}
		if (route == Route.COMPATIBILITY_FALLBACK && gate.selectsDirectNoReparse()) {
			throw new IllegalArgumentException(
					"product-unit compatibility route cannot use direct no-reparse gate route " +
					gate.getRouteId()
			);
		}
		// The mixed route is valid only when the plan chose it and its hook is ready. For a mixed
		// plan with a blocked hook carried as a compatibility fallback,
		// keptFallbackBecauseMixedHookBlocked reports true.
		if (route == Route.MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK &&
		    !routePlan.selectsMixedAstOwnedWithCompatibilityFallback()) {
			throw new IllegalArgumentException(
					"mixed product-unit route requires a mixed planned route"
			);
		}
		if (route == Route.MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK &&
		    !routePlan.mixedRouteExecutionHookReady()) {
			throw new IllegalArgumentException(
					"mixed product-unit route requires a ready mixed hook"
			);
		}
		// Objects.equals lets both sides be null together. The emission's plan and execution must
		// equal the ones stored on the enriched processed unit.
		if (directEmissionResult != null &&
		    (!Objects.equals(
				    directEmissionResult.getWriterTypedInputPlan(),
				    this.processedUnit.getFinalAstOwnedCodegenWriterTypedInputPlan()
		    ) ||
		     !Objects.equals(
				     directEmissionResult.getWriterTypedInputExecution(),
				     this.processedUnit.getFinalAstOwnedCodegenWriterTypedInputExecution()
		     ))) {
			throw new IllegalArgumentException(
					"direct product-unit route typed-input plan/execution must match " +
					"processed-unit product state"
			);
		}
		if (directEmissionResult != null && !directEmissionResult.writerTypedInputExecutionReady()) {
			throw new IllegalArgumentException(
					"direct product-unit route requires ready writer typed-input execution"
			);
		}
		// Compared with the base unit's gate, which ties the gate passed to the factory to the
		// unit being routed.
		if (!Objects.equals(
				gate,
				baseProcessedUnit.getBackendNoReparseProductExecutionGate()
		)) {
			throw new IllegalArgumentException(
					"product-unit route gate must match processed-unit gate"
			);
		}
	}

	XL16UBackendNoReparseProductExecutionGate getGate() {
		return gate;
	}

	XL16UProductCompilationUnitRoutePlan getRoutePlan() {
		return routePlan;
	}

	Route getRoute() {
		return route;
	}

	/**
	 * Returns the gate's route id, which is separate from getProductUnitRouteId built from the
	 * Route enum.
	 */
	String getRouteId() {
		return gate.getRouteId();
	}

	String getRouteSelectionReasonId() {
		return routeSelectionReasonId;
	}

	String getRouteSelectionReason() {
		return routeSelectionReason;
	}

	XL16UProductUnitRouteSelectionSnapshot getRouteSelectionSnapshot() {
		return routeSelectionSnapshot;
	}

	XL16UProductUnitRouteCapabilitySummary getRouteCapabilitySummary() {
		return routeCapabilitySummary;
	}

	XL16UProductUnitRouteDecision getRouteDecision() {
		return routeDecision;
	}

	XL16UProductUnitRouteExecutionDirective getRouteExecutionDirective() {
		return routeExecutionDirective;
	}

	XL16UProductUnitRouteDecisionConsistency getRouteDecisionConsistency() {
		return routeDecisionConsistency;
	}

	XL16UProductCompatibilityBridgeUse getCompatibilityBridgeUse() {
		return compatibilityBridgeUse;
	}

	XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult
	getFallbackOnlyProductDiagnosticResult() {
		return fallbackOnlyProductDiagnosticResult;
	}

	/**
	 * Only fallbackOnlyUnsupportedDiagnostic sets the diagnostic result, so this flag and the
	 * null-returning accessors after it separate that factory from the plain
	 * compatibilityFallback.
	 */
	boolean hasFallbackOnlyProductDiagnosticResult() {
		return fallbackOnlyProductDiagnosticResult != null;
	}

	String getFallbackOnlyProductDiagnosticId() {
		return fallbackOnlyProductDiagnosticResult != null ?
				fallbackOnlyProductDiagnosticResult.getDiagnosticId() :
				null;
	}

	String getFallbackOnlyProductDiagnosticReason() {
		return fallbackOnlyProductDiagnosticResult != null ?
				fallbackOnlyProductDiagnosticResult.getDiagnosticReason() :
				null;
	}

	String getFallbackOnlyProductDiagnosticInventorySignature() {
		return fallbackOnlyProductDiagnosticResult != null ?
				fallbackOnlyProductDiagnosticResult.getDiagnosticInventorySignature() :
				null;
	}

	/**
	 * True only when a diagnostic result exists and that result itself reports emitting the
	 * unsupported diagnostic.
	 */
	boolean fallbackOnlyProductEmitsUnsupportedDiagnostic() {
		return fallbackOnlyProductDiagnosticResult != null &&
		       fallbackOnlyProductDiagnosticResult.emitsUnsupportedDiagnostic();
	}

	/**
	 * The policy accessors below delegate to the policy object built by
	 * XL16UFallbackOnlyProductRoutePolicy.fromRoutingResult, with no null check of their own.
	 */
	XL16UFallbackOnlyProductRoutePolicy getFallbackOnlyProductRoutePolicy() {
		return fallbackOnlyProductRoutePolicy;
	}

	String getFallbackOnlyProductRouteReplacementDecisionId() {
		return fallbackOnlyProductRoutePolicy.getDecisionId();
	}

	String getFallbackOnlyProductRouteReplacementActionId() {
		return fallbackOnlyProductRoutePolicy.getActionId();
	}

	String getFallbackOnlyProductRouteReplacementReason() {
		return fallbackOnlyProductRoutePolicy.getReason();
	}

	String getFallbackOnlyProductRouteReplacementBlockerId() {
		return fallbackOnlyProductRoutePolicy.getBlockerId();
	}

	String getFallbackOnlyProductRouteReplacementBlockerReason() {
		return fallbackOnlyProductRoutePolicy.getBlockerReason();
	}

	String getFallbackOnlyProductRouteReplacementInventorySignature() {
		return fallbackOnlyProductRoutePolicy.getInventorySignature();
	}

	/**
	 * These flags come straight from the policy, which was derived from this object during
	 * construction, before the processed unit was enriched.
	 */
	boolean fallbackOnlyProductRouteReplacementRequired() {
		return fallbackOnlyProductRoutePolicy.replacementRequired();
	}

	boolean fallbackOnlyProductRouteRequiresExplicitUnsupportedDiagnostic() {
		return fallbackOnlyProductRoutePolicy.requiresExplicitUnsupportedDiagnostic();
	}

	boolean fallbackOnlyProductRouteReplacementInventoryMissing() {
		return fallbackOnlyProductRoutePolicy.inventoryMissing();
	}

	boolean fallbackOnlyProductRouteBridgeDeletionBlocked() {
		return fallbackOnlyProductRoutePolicy.bridgeDeletionBlocked();
	}

	boolean fallbackOnlyProductRouteKeepsCompatibilityReplayAsFinalBehavior() {
		return fallbackOnlyProductRoutePolicy.keepsCompatibilityReplayAsFinalBehavior();
	}

	/**
	 * The bridge-use values come from the object derived in the constructor through
	 * XL16UProductCompatibilityBridgeUse.fromRoutingResult, after the decision and consistency
	 * objects were set.
	 */
	String getCompatibilityBridgeUseStateId() {
		return compatibilityBridgeUse.getStateId();
	}

	String getCompatibilityBridgeUseReasonId() {
		return compatibilityBridgeUse.getReasonId();
	}

	String getCompatibilityBridgeUseReason() {
		return compatibilityBridgeUse.getReason();
	}

	String getCompatibilityBridgeRetirementTargetId() {
		return compatibilityBridgeUse.getRetirementTargetId();
	}

	String getCompatibilityBridgeRetirementTargetReason() {
		return compatibilityBridgeUse.getRetirementTargetReason();
	}

	boolean hasCompatibilityBridgeRetirementTarget() {
		return compatibilityBridgeUse.hasRetirementTarget();
	}

	boolean usesCompatibilityBridge() {
		return compatibilityBridgeUse.usesCompatibilityBridge();
	}

	/**
	 * Captured from the enriched processed unit at construction and not recomputed on each call.
	 */
	XL16UProductRouteActivationReadiness getProductRouteActivationReadiness() {
		return productRouteActivationReadiness;
	}

	XL16UNoBackendWorkDirectProductUnitBuilder.Result getNoBackendWorkDirectUnitBuilderResult() {
		return noBackendWorkDirectUnitBuilderResult;
	}

	/**
	 * False for direct and mixed routes, and for compatibility fallbacks whose base unit was not
	 * blocked by having no backend work.
	 */
	boolean hasNoBackendWorkDirectUnitBuilderResult() {
		return noBackendWorkDirectUnitBuilderResult != null;
	}

	/**
	 * Null-safe readiness test, used by the constructor's empty-route check and by
	 * actualRouteMatchesPlannedRoute.
	 */
	boolean noBackendWorkDirectUnitBuilderReady() {
		return noBackendWorkDirectUnitBuilderResult != null &&
		       noBackendWorkDirectUnitBuilderResult.ready();
	}

	/**
	 * Returns null when no builder result exists, as does the blocker-reason accessor after it.
	 */
	String getNoBackendWorkDirectUnitBuilderStateId() {
		return noBackendWorkDirectUnitBuilderResult != null ?
				noBackendWorkDirectUnitBuilderResult.getStateId() :
				null;
	}

	String getNoBackendWorkDirectUnitBuilderBlockerReason() {
		return noBackendWorkDirectUnitBuilderResult != null ?
				noBackendWorkDirectUnitBuilderResult.getBlockerReason() :
				null;
	}

	/**
	 * The readiness accessors delegate to the readiness object read once from the enriched
	 * processed unit.
	 */
	String getProductRouteActivationReadinessId() {
		return productRouteActivationReadiness.getReadinessId();
	}

	String getProductRouteActivationReadinessBlockerId() {
		return productRouteActivationReadiness.getBlockerId();
	}

	String getProductRouteActivationReadinessReason() {
		return productRouteActivationReadiness.getReason();
	}

	boolean productRouteActivationDirectNoReparseReady() {
		return productRouteActivationReadiness.directNoReparseReady();
	}

	boolean productRouteActivationBlockedByRequiredInputs() {
		return productRouteActivationReadiness.requiredInputsBlockFallbackRetirement();
	}

	boolean productRouteActivationBackendBlocked() {
		return productRouteActivationReadiness.backendRouteBlocked();
	}

	boolean productRouteActivationKeepsCompatibilityFallback() {
		return productRouteActivationReadiness.compatibilityFallbackRetained();
	}

	/**
	 * Built from the enum constant name, so the direct route gives
	 * XL16U_PRODUCT_UNIT_ROUTE:DIRECT_NO_REPARSE. getActualRouteMismatchReason quotes this value.
	 */
	String getProductUnitRouteId() {
		return "XL16U_PRODUCT_UNIT_ROUTE:" + route.name();
	}

	/**
	 * The route-plan accessors report the planned route, which may differ from the route actually
	 * taken; actualRouteMatchesPlannedRoute compares the two.
	 */
	String getPlannedRouteId() {
		return routePlan.getPlannedRouteId();
	}

	String getTransitionActionId() {
		return routePlan.getTransitionActionId();
	}

	String getTransitionBlockerId() {
		return routePlan.getTransitionBlockerId();
	}

	boolean routePlanTransitionBlocked() {
		return routePlan.transitionBlocked();
	}

	XL16UProcessedCompilationUnit getProcessedUnit() {
		return processedUnit;
	}

	/**
	 * The retirement accessors read the enriched processed unit, so they see the route diagnostics
	 * attached in the constructor.
	 */
	XL16UProductCompatibilitySourceRetirementStatus getProductCompatibilitySourceRetirementStatus() {
		return processedUnit.getProductCompatibilitySourceRetirementStatus();
	}

	String getProductCompatibilitySourceRetirementStateId() {
		return processedUnit.getProductCompatibilitySourceRetirementStateId();
	}

	boolean productCompatibilitySourceBridgeRetired() {
		return processedUnit.productCompatibilitySourceBridgeRetired();
	}

	boolean productCompatibilitySourceBridgeRequired() {
		return processedUnit.productCompatibilitySourceBridgeRequired();
	}

	boolean productCompatibilitySourceBridgeRetirementBlocked() {
		return processedUnit.productCompatibilitySourceBridgeRetirementBlocked();
	}

	String getProductCompatibilitySourceRetirementBlockerId() {
		return processedUnit.getProductCompatibilitySourceRetirementBlockerId();
	}

	String getProductCompatibilitySourceRetirementBlockerReason() {
		return processedUnit.getProductCompatibilitySourceRetirementBlockerReason();
	}

	String getProductCompatibilitySourceRetirementTargetId() {
		return processedUnit.getProductCompatibilitySourceRetirementTargetId();
	}

	String getProductCompatibilitySourceRetirementTargetReason() {
		return processedUnit.getProductCompatibilitySourceRetirementTargetReason();
	}

	boolean hasProductCompatibilitySourceRetirementTarget() {
		return processedUnit.hasProductCompatibilitySourceRetirementTarget();
	}

	/**
	 * The reparse-retirement decision and its flags are likewise read from the enriched processed
	 * unit.
	 */
	XL16UCompatibilityReparseRetirementPlan.Decision
	getProductEffectiveCompatibilityReparseRetirementDecision() {
		return processedUnit.getProductEffectiveCompatibilityReparseRetirementDecision();
	}

	String getProductEffectiveCompatibilityReparseRetirementDecisionId() {
		return processedUnit.getProductEffectiveCompatibilityReparseRetirementDecisionId();
	}

	boolean productEffectiveCompatibilityReparseRetirementIsReparseFree() {
		return processedUnit.productEffectiveCompatibilityReparseRetirementIsReparseFree();
	}

	boolean productEffectiveCompatibilityReparseRetirementIsReparseRequired() {
		return processedUnit.productEffectiveCompatibilityReparseRetirementIsReparseRequired();
	}

	/**
	 * Null unless the route is DIRECT_NO_REPARSE.
	 */
	XL16UDirectNoReparseCompilationUnitEmitter.EmissionResult getDirectEmissionResult() {
		return directEmissionResult;
	}

	/**
	 * Null unless the route is the mixed route.
	 */
	XL16UMixedDirectProductUnitBuilder.EmissionResult getMixedEmissionResult() {
		return mixedEmissionResult;
	}

	boolean selectsDirectNoReparse() {
		return route == Route.DIRECT_NO_REPARSE;
	}

	/**
	 * True for both compatibility-fallback factories, with or without a diagnostic result.
	 */
	boolean selectsCompatibilityFallback() {
		return route == Route.COMPATIBILITY_FALLBACK;
	}

	boolean selectsEmptyDirectProductUnit() {
		return route == Route.EMPTY_DIRECT_PRODUCT_UNIT;
	}

	boolean selectsMixedAstOwnedWithCompatibilityFallback() {
		return route == Route.MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK;
	}

	/**
	 * Reports the plan's choice, whereas selectsMixedAstOwnedWithCompatibilityFallback reports the
	 * route taken. Both are true for a mixed result. A fallback whose mixed hook is blocked gives
	 * true here and false there.
	 */
	boolean plannedRouteSelectsMixedAstOwnedWithCompatibilityFallback() {
		return routePlan.selectsMixedAstOwnedWithCompatibilityFallback();
	}

	boolean routePlanBuildsMixedAstOwnedRoute() {
		return routePlan.buildsMixedAstOwnedRoute();
	}

	boolean routePlanExecutesMixedAstOwnedRoute() {
		return routePlan.executesMixedAstOwnedRoute();
	}

	boolean mixedRouteWorkPlanBuildable() {
		return routePlan.mixedRouteWorkPlanBuildable();
	}

	boolean mixedRouteExecutionHookReady() {
		return routePlan.mixedRouteExecutionHookReady();
	}

	boolean mixedRouteExecutionHookBlocked() {
		return routePlan.mixedRouteExecutionHookBlocked();
	}

	String getMixedRouteExecutionHookStateId() {
		return routePlan.getMixedRouteExecutionHookStateId();
	}

	String getMixedRouteExecutionHookId() {
		return routePlan.getMixedRouteExecutionHookId();
	}

	String getMixedRouteExecutionHookCommandSpineSignature() {
		return routePlan.getMixedRouteExecutionHookCommandSpineSignature();
	}

	String getMixedRouteExecutionHookBlockerReason() {
		return routePlan.getMixedRouteExecutionHookBlockerReason();
	}

	String getMixedRouteExecutionHookBlockerId() {
		return routePlan.getMixedRouteExecutionHookBlockerId();
	}

	boolean mixedProductUnitContractReadyForDirectBuilder() {
		return routePlan.mixedProductUnitContractReadyForDirectBuilder();
	}

	String getMixedProductUnitContractStateId() {
		return routePlan.getMixedProductUnitContractStateId();
	}

	String getMixedProductUnitContractId() {
		return routePlan.getMixedProductUnitContractId();
	}

	String getMixedProductUnitContractBlockerId() {
		return routePlan.getMixedProductUnitContractBlockerId();
	}

	String getMixedProductUnitContractBlockerReason() {
		return routePlan.getMixedProductUnitContractBlockerReason();
	}

	String getMixedProductUnitContractAstOwnedRecordSignature() {
		return routePlan.getMixedProductUnitContractAstOwnedRecordSignature();
	}

	String getMixedProductUnitContractFallbackDiagnosticSignature() {
		return routePlan.getMixedProductUnitContractFallbackDiagnosticSignature();
	}

	String getMixedProductUnitContractMergeSignature() {
		return routePlan.getMixedProductUnitContractMergeSignature();
	}

	boolean mixedProductUnitContractRequiresFallbackDiagnostics() {
		return routePlan.mixedProductUnitContractRequiresFallbackDiagnostics();
	}

	boolean mixedProductUnitContractRequiresCompatibilitySourceBridge() {
		return routePlan.mixedProductUnitContractRequiresCompatibilitySourceBridge();
	}

	boolean mixedProductUnitContractRetiresCompatibilitySourceBridge() {
		return routePlan.mixedProductUnitContractRetiresCompatibilitySourceBridge();
	}

	/**
	 * These counts come from the route plan and are returned whatever route was taken.
	 */
	int getMixedRouteExecutionHookReadyCommandCount() {
		return routePlan.getMixedRouteExecutionHookReadyCommandCount();
	}

	int getMixedRouteExecutionHookCompatibilityFallbackCommandCount() {
		return routePlan.getMixedRouteExecutionHookCompatibilityFallbackCommandCount();
	}

	int getMixedRouteExecutionHookAstOwnedExecutableActionCount() {
		return routePlan.getMixedRouteExecutionHookAstOwnedExecutableActionCount();
	}

	int getMixedRouteExecutionHookCompatibilityFallbackExecutableActionCount() {
		return routePlan.getMixedRouteExecutionHookCompatibilityFallbackExecutableActionCount();
	}

	int getMixedRouteExecutionHookTargetBatchCount() {
		return routePlan.getMixedRouteExecutionHookTargetBatchCount();
	}

	int getMixedRouteExecutionHookCompatibilityFallbackWriterActionCount() {
		return routePlan.getMixedRouteExecutionHookCompatibilityFallbackWriterActionCount();
	}

	int getMixedRouteAstOwnedWorkItemCount() {
		return routePlan.getMixedRouteAstOwnedWorkItemCount();
	}

	String getMixedRouteFirstAstOwnedWorkItemId() {
		return routePlan.getMixedRouteFirstAstOwnedWorkItemId();
	}

	int getMixedRouteAstOwnedFamilyBatchCount() {
		return routePlan.getMixedRouteAstOwnedFamilyBatchCount();
	}

	int getMixedRouteAstOwnedCapabilityBatchCount() {
		return routePlan.getMixedRouteAstOwnedCapabilityBatchCount();
	}

	int getMixedRouteAstOwnedWorkKindBatchCount() {
		return routePlan.getMixedRouteAstOwnedWorkKindBatchCount();
	}

	String getMixedRouteAstOwnedBatchSignature() {
		return routePlan.getMixedRouteAstOwnedBatchSignature();
	}

	int getMixedRouteCompatibilityFallbackWorkItemCount() {
		return routePlan.getMixedRouteCompatibilityFallbackWorkItemCount();
	}

	String getMixedRouteFirstCompatibilityFallbackWorkItemId() {
		return routePlan.getMixedRouteFirstCompatibilityFallbackWorkItemId();
	}

	int getMixedRouteCompatibilityFallbackFamilyBatchCount() {
		return routePlan.getMixedRouteCompatibilityFallbackFamilyBatchCount();
	}

	int getMixedRouteCompatibilityFallbackCapabilityBatchCount() {
		return routePlan.getMixedRouteCompatibilityFallbackCapabilityBatchCount();
	}

	int getMixedRouteCompatibilityFallbackWorkKindBatchCount() {
		return routePlan.getMixedRouteCompatibilityFallbackWorkKindBatchCount();
	}

	String getMixedRouteCompatibilityFallbackBatchSignature() {
		return routePlan.getMixedRouteCompatibilityFallbackBatchSignature();
	}

	/**
	 * The fallback-only work-item values and signatures are also read from the plan, independent
	 * of the route taken.
	 */
	int getFallbackOnlyWorkItemCount() {
		return routePlan.getFallbackOnlyWorkItemCount();
	}

	String getFallbackOnlyFirstWorkItemId() {
		return routePlan.getFallbackOnlyFirstWorkItemId();
	}

	int getFallbackOnlyFamilyBatchCount() {
		return routePlan.getFallbackOnlyFamilyBatchCount();
	}

	int getFallbackOnlyCapabilityBatchCount() {
		return routePlan.getFallbackOnlyCapabilityBatchCount();
	}

	int getFallbackOnlyWorkKindBatchCount() {
		return routePlan.getFallbackOnlyWorkKindBatchCount();
	}

	String getFallbackOnlyRouteKindId() {
		return routePlan.getFallbackOnlyRouteKindId();
	}

	String getFallbackOnlyRouteReason() {
		return routePlan.getFallbackOnlyRouteReason();
	}

	String getFallbackOnlyBatchSignature() {
		return routePlan.getFallbackOnlyBatchSignature();
	}

	boolean routePlanTransitionExecutableNow() {
		return routePlan.transitionExecutableNow();
	}

	boolean routePlanTransitionRequiresConstruction() {
		return routePlan.transitionRequiresConstruction();
	}

	/**
	 * Reads the decision built once in the constructor. The directive accessor after it reads the
	 * directive derived from that decision.
	 */
	boolean routeDecisionSelectsFallbackUnsupportedDiagnostic() {
		return routeDecision.selectsFallbackUnsupportedDiagnostic();
	}

	boolean routeDirectiveEmitsFallbackUnsupportedDiagnostic() {
		return routeExecutionDirective.emitsFallbackUnsupportedDiagnostic();
	}

	/**
	 * Compares the route taken with the planned route. EMPTY_DIRECT_PRODUCT_UNIT counts as
	 * matching when the plan chose compatibility fallback and the builder is ready, so the empty
	 * unit fulfils that fallback plan. Example: a mixed plan with a blocked hook, built through
	 * compatibilityFallback, reaches the COMPATIBILITY_FALLBACK case and returns false.
	 */
	boolean actualRouteMatchesPlannedRoute() {
		switch (route) {
			case DIRECT_NO_REPARSE:
				return routePlan.selectsDirectNoReparse();
			case EMPTY_DIRECT_PRODUCT_UNIT:
				return routePlan.selectsCompatibilityFallback() &&
				       noBackendWorkDirectUnitBuilderReady();
			case MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK:
				return routePlan.selectsMixedAstOwnedWithCompatibilityFallback();
			case COMPATIBILITY_FALLBACK:
				return routePlan.selectsCompatibilityFallback();
			default:
				// Reached only if a Route constant exists without a case above.
				throw new AssertionError(route);
		}
	}

	boolean actualRouteDiffersFromPlannedRoute() {
		return !actualRouteMatchesPlannedRoute();
	}

	/**
	 * True only for a compatibility fallback whose plan chose the mixed route and whose hook is
	 * blocked. For such a result the selection reason id is MIXED_HOOK_BLOCKED_FALLBACK.
	 */
	boolean keptFallbackBecauseMixedHookBlocked() {
		return route == Route.COMPATIBILITY_FALLBACK &&
		       routePlan.selectsMixedAstOwnedWithCompatibilityFallback() &&
		       routePlan.mixedRouteExecutionHookBlocked();
	}

	/**
	 * Null on a match. For a blocked-mixed-hook fallback it reads "planned product route", then
	 * the plan's id, then "currently executes as XL16U_PRODUCT_UNIT_ROUTE:COMPATIBILITY_FALLBACK".
	 */
	String getActualRouteMismatchReason() {
		return actualRouteMatchesPlannedRoute() ?
				null :
				"planned product route " + routePlan.getPlannedRouteId() +
				" currently executes as " + getProductUnitRouteId();
	}

	/**
	 * One fixed id covers every mismatch; the specific routes appear only in
	 * getActualRouteMismatchReason.
	 */
	String getActualRouteMismatchId() {
		return actualRouteMatchesPlannedRoute() ?
				null :
				"XL16U_PRODUCT_UNIT_ROUTE_SELECTION_MISMATCH:PLANNED_ROUTE_DRIFT";
	}

	/**
	 * The direct-emission accessors below return null, false or 0 when no direct result exists,
	 * which holds for every route except DIRECT_NO_REPARSE.
	 */
	boolean hasDirectEmissionResult() {
		return directEmissionResult != null;
	}

	String getDirectEmissionRouteId() {
		return directEmissionResult != null ? directEmissionResult.getRouteId() : null;
	}

	String getDirectEmissionGateRouteId() {
		return directEmissionResult != null ? directEmissionResult.getGateRouteId() : null;
	}

	String getDirectEmissionExecutionStateId() {
		return directEmissionResult != null ? directEmissionResult.getExecutionStateId() : null;
	}

	String getDirectEmissionDirectExecutionBlockerReason() {
		return directEmissionResult != null ?
				directEmissionResult.getDirectExecutionBlockerReason() :
				null;
	}

	XL16UFinalAstOwnedCodegenWriterTypedInputExecution getDirectEmissionWriterTypedInputExecution() {
		return directEmissionResult != null ?
				directEmissionResult.getWriterTypedInputExecution() :
				null;
	}

	XL16UFinalAstOwnedCodegenWriterTypedInputPlan getDirectEmissionWriterTypedInputPlan() {
		return directEmissionResult != null ?
				directEmissionResult.getWriterTypedInputPlan() :
				null;
	}

	boolean directEmissionHasWriterTypedInputPlan() {
		return directEmissionResult != null &&
		       directEmissionResult.hasWriterTypedInputPlan();
	}

	/**
	 * Returns 0 rather than null when absent, so hasDirectEmissionResult is needed to tell a
	 * missing result from an empty plan.
	 */
	int getDirectEmissionWriterTypedInputPlanCount() {
		return directEmissionResult != null ?
				directEmissionResult.getWriterTypedInputPlanCount() :
				0;
	}

	String getDirectEmissionWriterTypedInputPlanStateId() {
		return directEmissionResult != null ?
				directEmissionResult.getWriterTypedInputPlanStateId() :
				null;
	}

	String getDirectEmissionWriterTypedInputPlanBlockerReason() {
		return directEmissionResult != null ?
				directEmissionResult.getWriterTypedInputPlanBlockerReason() :
				null;
	}

	boolean directEmissionHasWriterTypedInputExecution() {
		return directEmissionResult != null &&
		       directEmissionResult.hasWriterTypedInputExecution();
	}

	boolean directEmissionWriterTypedInputExecutionReady() {
		return directEmissionResult != null &&
		       directEmissionResult.writerTypedInputExecutionReady();
	}

	String getDirectEmissionWriterTypedInputExecutionStateId() {
		return directEmissionResult != null ?
				directEmissionResult.getWriterTypedInputExecutionStateId() :
				null;
	}

	String getDirectEmissionWriterTypedInputExecutionBlockerReason() {
		return directEmissionResult != null ?
				directEmissionResult.getWriterTypedInputExecutionBlockerReason() :
				null;
	}

	int getDirectEmissionWriterTypedInputExecutionCount() {
		return directEmissionResult != null ?
				directEmissionResult.getWriterTypedInputExecutionCount() :
				0;
	}

	String getDirectEmissionBridgeStateId() {
		return directEmissionResult != null ? directEmissionResult.getBridgeStateId() : null;
	}

	XL16UProductUnitRouteBridgeState getDirectEmissionBridgeState() {
		return directEmissionResult != null ? directEmissionResult.getBridgeState() : null;
	}

	/**
	 * False when no direct result exists; otherwise it is the result's own bridge requirement.
	 */
	boolean directEmissionRequiresCompatibilitySourceBridge() {
		return directEmissionResult != null && directEmissionResult.requiresCompatibilitySourceBridge();
	}

	boolean directEmissionRetiresCompatibilitySourceBridge() {
		return directEmissionResult != null && directEmissionResult.retiredCompatibilitySourceBridge();
	}

	/**
	 * The mixed-emission accessors below follow the same pattern, and return values only for the
	 * mixed route.
	 */
	boolean hasMixedEmissionResult() {
		return mixedEmissionResult != null;
	}

	String getMixedEmissionRouteId() {
		return mixedEmissionResult != null ? mixedEmissionResult.getRouteId() : null;
	}

	String getMixedEmissionPlannedRouteId() {
		return mixedEmissionResult != null ? mixedEmissionResult.getPlannedRouteId() : null;
	}

	String getMixedEmissionTransitionActionId() {
		return mixedEmissionResult != null ? mixedEmissionResult.getTransitionActionId() : null;
	}

	String getMixedEmissionExecutionHookId() {
		return mixedEmissionResult != null ?
				mixedEmissionResult.getExecutionHookId() :
				null;
	}

	String getMixedEmissionExecutionHookStateId() {
		return mixedEmissionResult != null ?
				mixedEmissionResult.getExecutionHookStateId() :
				null;
	}

	String getMixedEmissionExecutionHookCommandSpineSignature() {
		return mixedEmissionResult != null ?
				mixedEmissionResult.getExecutionHookCommandSpineSignature() :
				null;
	}

	String getMixedEmissionBridgeStateId() {
		return mixedEmissionResult != null ? mixedEmissionResult.getBridgeStateId() : null;
	}

	XL16UProductUnitRouteBridgeState getMixedEmissionBridgeState() {
		return mixedEmissionResult != null ? mixedEmissionResult.getBridgeState() : null;
	}

	boolean mixedEmissionRequiresCompatibilitySourceBridge() {
		return mixedEmissionResult != null && mixedEmissionResult.requiresCompatibilitySourceBridge();
	}

	boolean mixedEmissionRetiresCompatibilitySourceBridge() {
		return mixedEmissionResult != null && mixedEmissionResult.retiredCompatibilitySourceBridge();
	}

	/**
	 * The checks run in order, so each of the three non-fallback routes maps to its own id before
	 * the plan is consulted. Only a COMPATIBILITY_FALLBACK route reaches the plan test: a mixed
	 * plan yields MIXED_HOOK_BLOCKED_FALLBACK, and any other plan yields
	 * COMPATIBILITY_FALLBACK_SELECTED.
	 */
	private String determineRouteSelectionReasonId() {
		if (route == Route.DIRECT_NO_REPARSE) {
			return "XL16U_PRODUCT_UNIT_ROUTE_SELECTION:DIRECT_GATE_READY";
		}
		if (route == Route.EMPTY_DIRECT_PRODUCT_UNIT) {
			return "XL16U_PRODUCT_UNIT_ROUTE_SELECTION:EMPTY_DIRECT_UNIT_READY";
		}
		if (route == Route.MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK) {
			return "XL16U_PRODUCT_UNIT_ROUTE_SELECTION:MIXED_HOOK_READY";
		}
		if (routePlan.selectsMixedAstOwnedWithCompatibilityFallback()) {
			return "XL16U_PRODUCT_UNIT_ROUTE_SELECTION:MIXED_HOOK_BLOCKED_FALLBACK";
		}
		return "XL16U_PRODUCT_UNIT_ROUTE_SELECTION:COMPATIBILITY_FALLBACK_SELECTED";
	}

	/**
	 * Mirrors determineRouteSelectionReasonId branch for branch, so the id and the text always
	 * describe the same case. For a plain fallback the text is whatever blocker reason the plan
	 * reports.
	 */
	private String determineRouteSelectionReason() {
		if (route == Route.DIRECT_NO_REPARSE) {
			return "direct no-reparse product gate selected";
		}
		if (route == Route.EMPTY_DIRECT_PRODUCT_UNIT) {
			return "empty direct product-unit builder is ready";
		}
		if (route == Route.MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK) {
			return "mixed product route execution hook is ready";
		}
		if (routePlan.selectsMixedAstOwnedWithCompatibilityFallback()) {
			return "mixed product route execution hook is not ready: " +
			       routePlan.getMixedRouteExecutionHookBlockerReason();
		}
		return routePlan.getBlockerReason();
	}

	/**
	 * Builds an empty direct unit only for compatibility fallback when the base unit's backend
	 * product is blocked by having no backend work; every other case returns null. The inputs come
	 * from the base unit's prepared program and its compilation unit's class path, imports,
	 * options and annotations.
	 */
	private XL16UNoBackendWorkDirectProductUnitBuilder.Result
	createNoBackendWorkDirectUnitBuilderResult(
			XL16UProcessedCompilationUnit baseProcessedUnit) {
		if (route != Route.COMPATIBILITY_FALLBACK ||
		    !baseProcessedUnit.backendProductBlockedByNoBackendWork()) {
			return null;
		}
		try {
			return XL16UNoBackendWorkDirectProductUnitBuilder.tryBuild(
					baseProcessedUnit.getPreparedProgram(),
					baseProcessedUnit.getCompilationUnit().getClassPath(),
					baseProcessedUnit.getCompilationUnit().getDefaultImports(),
					baseProcessedUnit.getCompilationUnit().getOptions(),
					Arrays.asList(baseProcessedUnit.getCompilationUnit().getAnnotations())
			);
		} catch (RecognitionException exception) {
			// A RecognitionException is not rethrown. It becomes a blocked result carrying the
			// exception's message, so construction continues and the route stays a fallback.
			return XL16UNoBackendWorkDirectProductUnitBuilder.Result.blocked(
					baseProcessedUnit.getPreparedProgram(),
					baseProcessedUnit.getBackendMigrationHandoff(),
					exception.getMessage()
			);
		}
	}

	/**
	 * Read from the enriched processed unit. The constructor rejects true here for the empty
	 * direct route.
	 */
	boolean producedCompatibilitySource() {
		return processedUnit.producedCompilationUnitHasCompatibilitySource();
	}

	boolean retiredCompatibilitySourceBridge() {
		return processedUnit.noReparseProductExecutionRetiresCompatibilitySourceBridge();
	}

	/**
	 * Value equality over fifteen fields, compared with Objects.equals except for the enum, which
	 * uses identity.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof XL16UProductCompilationUnitRoutingResult other)) {
			return false;
		}
		return Objects.equals(gate, other.gate) &&
		       Objects.equals(routePlan, other.routePlan) &&
		       route == other.route &&
		       Objects.equals(processedUnit, other.processedUnit) &&
		       Objects.equals(directEmissionResult, other.directEmissionResult) &&
		       Objects.equals(mixedEmissionResult, other.mixedEmissionResult) &&
		       Objects.equals(routeSelectionReasonId, other.routeSelectionReasonId) &&
		       Objects.equals(routeSelectionReason, other.routeSelectionReason) &&
		       Objects.equals(routeSelectionSnapshot, other.routeSelectionSnapshot) &&
		       Objects.equals(routeCapabilitySummary, other.routeCapabilitySummary) &&
		       Objects.equals(routeDecision, other.routeDecision) &&
		       Objects.equals(routeExecutionDirective, other.routeExecutionDirective) &&
		       Objects.equals(routeDecisionConsistency, other.routeDecisionConsistency) &&
		       Objects.equals(compatibilityBridgeUse, other.compatibilityBridgeUse) &&
		       Objects.equals(productRouteActivationReadiness, other.productRouteActivationReadiness);
	}

	/**
	 * Hashes the same fields that equals compares, so equal results share a hash code; any field
	 * added to one method must also be added to the other.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(
				gate,
				routePlan,
				route,
				processedUnit,
				directEmissionResult,
				mixedEmissionResult,
				routeSelectionReasonId,
				routeSelectionReason,
				routeSelectionSnapshot,
				routeCapabilitySummary,
				routeDecision,
				routeExecutionDirective,
				routeDecisionConsistency,
				compatibilityBridgeUse,
				productRouteActivationReadiness
		);
	}
}
