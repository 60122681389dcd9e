/*
 * Bundles one compilation unit that went through migration processing with its prepared program
 * and backend migration handoff, and answers frontend, route, readiness and retirement questions
 * by delegating to those objects. The constructor copies the path gate and execution plan out of
 * the handoff, then derives four status objects from the fields already set on this instance.
 * Product-unit route diagnostics reach an instance only through the with… methods, and each of
 * those builds a new instance, so the derived objects are recomputed against the new diagnostics.
 * Several getters rebuild a diagnostic snapshot, execution result or retirement status on every
 * call rather than caching it.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.CompilationUnit;

import java.util.List;

/**
 * Product-side representation of an XL16U compilation unit that has passed through
 * the migration processing pipeline.
 *
 * This class wraps the {@link CompilationUnit}, {@link XL16UPreparedProgram} and
 * {@link XL16UBackendMigrationHandoff} outputs and exposes their route, readiness
 * and retirement diagnostics.  Product-unit route diagnostics (routeSelectionSnapshot
 * etc.) are null unless supplied through {@link #withProductUnitRouteDiagnostics}.
 */
public final class XL16UProcessedCompilationUnit {

  /**
   * Source of all frontend route metadata; most frontend getters reach it through getProgram() on
   * each call, and the legacy-tree getters read it directly.
   */
  private final XL16UPreparedProgram preparedProgram;
  /**
   * The handoff supplies the path gate, the execution plan, the ANTLR handoff answers and the
   * input audit; every with-copy reuses this same handoff object.
   */
  private final XL16UBackendMigrationHandoff backendMigrationHandoff;
  /**
   * Taken from the handoff once in the constructor, so the path-gate getters below read this field
   * and do not ask the handoff again.
   */
  private final XL16UBackendProductPathGate backendProductPathGate;
  /**
   * Taken from the handoff once in the constructor; most readiness, coverage, codegen and
   * retirement getters in this class delegate to this plan without a null check.
   */
  private final XL16UBackendProductExecutionPlan backendProductExecutionPlan;
  /**
   * The produced unit; its hasCompatibilitySource() answer is what every "produced compilation
   * unit still carries compatibility-source bridge" check in this class reduces to.
   */
  private final CompilationUnit compilationUnit;

  // Product-unit route diagnostics; null until supplied via withProductUnitRouteDiagnostics.
  private final XL16UProductUnitRouteSelectionSnapshot productUnitRouteSelectionSnapshot;
  private final XL16UProductUnitRouteCapabilitySummary productUnitRouteCapabilitySummary;
  private final XL16UProductUnitRouteDecision productUnitRouteDecision;
  private final XL16UProductUnitRouteExecutionDirective productUnitRouteExecutionDirective;
  private final XL16UProductUnitRouteDecisionConsistency productUnitRouteDecisionConsistency;
  /**
   * When this result is absent, the builder getters below answer false for ready and null for the
   * state id and blocker reason, rather than failing.
   */
  private final XL16UNoBackendWorkDirectProductUnitBuilder.Result noBackendWorkDirectUnitBuilderResult;

  /**
   * Derived from this instance in the constructor and never replaced, because the field is final;
   * a with-copy gets its own value computed against its own diagnostics.
   */
  private final XL16UProductCompatibilityBridgeUse productCompatibilityBridgeUse;
  /**
   * Derived from the handoff alone, so it does not depend on which route diagnostics this instance
   * carries.
   */
  private final XL16UBackendMigrationInputAudit backendMigrationInputAudit;
  /**
   * Derived from this instance in the constructor; the product-status getters read this cached
   * value instead of rebuilding it on each call.
   */
  private final XL16UBackendMigrationInputProductStatus backendMigrationInputProductStatus;
  /**
   * Derived from this instance in the constructor, after the fields above it are set, and cached
   * for the activation-readiness getters.
   */
  private final XL16UProductRouteActivationReadiness productRouteActivationReadiness;

  /**
   * Creates a processed unit without any product-unit route diagnostics.
   */
  static XL16UProcessedCompilationUnit of(
      XL16UPreparedProgram preparedProgram,
      XL16UBackendMigrationHandoff backendMigrationHandoff,
      CompilationUnit compilationUnit) {
    // Passes six nulls for the route diagnostics, so every has… method reports false, and the
    // getters with a fallback answer from the diagnostic snapshot or the capability defaults
    // instead.
    return new XL16UProcessedCompilationUnit(
        preparedProgram,
        backendMigrationHandoff,
        compilationUnit,
        null, null, null, null, null, null);
  }

  /**
   * Only of() and withProductUnitRouteDiagnostics call this constructor, so every instance passes
   * through the same null checks and the same derivation order.
   */
  private XL16UProcessedCompilationUnit(
      XL16UPreparedProgram preparedProgram,
      XL16UBackendMigrationHandoff backendMigrationHandoff,
      CompilationUnit compilationUnit,
      XL16UProductUnitRouteSelectionSnapshot productUnitRouteSelectionSnapshot,
      XL16UProductUnitRouteCapabilitySummary productUnitRouteCapabilitySummary,
      XL16UProductUnitRouteDecision productUnitRouteDecision,
      XL16UProductUnitRouteExecutionDirective productUnitRouteExecutionDirective,
      XL16UProductUnitRouteDecisionConsistency productUnitRouteDecisionConsistency,
      XL16UNoBackendWorkDirectProductUnitBuilder.Result noBackendWorkDirectUnitBuilderResult) {
    // The three core inputs go through XL16UContracts.requireNotNull; getters such as
    // getFrontendRoute and getCompilationUnit dereference these fields later without a check of
    // their own.
    this.preparedProgram = XL16UContracts.requireNotNull(preparedProgram, "preparedProgram");
    this.backendMigrationHandoff = XL16UContracts.requireNotNull(backendMigrationHandoff, "backendMigrationHandoff");
    this.compilationUnit = XL16UContracts.requireNotNull(compilationUnit, "compilationUnit");
    // This runs after the handoff passed its check on the previous lines; swapping the order would
    // dereference an unchecked handoff. Neither copied value is checked for null here.
    this.backendProductPathGate = backendMigrationHandoff.getBackendProductPathGate();
    this.backendProductExecutionPlan = backendMigrationHandoff.getBackendProductExecutionPlan();
    // null when created through of(); supplied via withProductUnitRouteDiagnostics.
    this.productUnitRouteSelectionSnapshot = productUnitRouteSelectionSnapshot;
    this.productUnitRouteCapabilitySummary = productUnitRouteCapabilitySummary;
    this.productUnitRouteDecision = productUnitRouteDecision;
    this.productUnitRouteExecutionDirective = productUnitRouteExecutionDirective;
    this.productUnitRouteDecisionConsistency = productUnitRouteDecisionConsistency;
    this.noBackendWorkDirectUnitBuilderResult = noBackendWorkDirectUnitBuilderResult;
    // Each fromProcessedUnit call receives this before the constructor returns, and assignments
    // run top to bottom: while the bridge use is built, the audit, product status and activation
    // readiness fields are still null, so reordering these lines changes what each factory can
    // read.
    this.productCompatibilityBridgeUse =
        XL16UProductCompatibilityBridgeUse.fromProcessedUnit(this);
    // Reads the field rather than the parameter; both hold the same reference once the check above
    // has passed.
    this.backendMigrationInputAudit =
        XL16UBackendMigrationInputAudit.fromHandoff(this.backendMigrationHandoff);
    // Built after the audit is assigned, so this factory can already see the audit on this, but
    // not the activation readiness assigned below.
    this.backendMigrationInputProductStatus =
        XL16UBackendMigrationInputProductStatus.fromProcessedUnit(this);
    // Last assignment, so every other field, including the three derived ones above, is set when
    // this factory reads this.
    this.productRouteActivationReadiness =
        XL16UProductRouteActivationReadiness.fromProcessedUnit(this);
  }

  /**
   * Returns a copy of this processed unit with the router selection snapshot inserted.
   * The other product-unit route diagnostics of the copy are null.
   */
  XL16UProcessedCompilationUnit withProductUnitRouteSelectionSnapshot(
      XL16UProductUnitRouteSelectionSnapshot routeSelectionSnapshot) {
    // Any capability summary, decision, directive, consistency or builder result already on this
    // instance is dropped, because those five slots are passed as null.
    return withProductUnitRouteDiagnostics(routeSelectionSnapshot, null, null, null, null, null);
  }

  /**
   * Builds a new instance that shares the prepared program, handoff and compilation unit and
   * carries the given diagnostics; only the selection snapshot is required, the other five may be
   * null, and this instance is left unchanged because all fields are final.
   */
  XL16UProcessedCompilationUnit withProductUnitRouteDiagnostics(
      XL16UProductUnitRouteSelectionSnapshot routeSelectionSnapshot,
      XL16UProductUnitRouteCapabilitySummary routeCapabilitySummary,
      XL16UProductUnitRouteDecision routeDecision,
      XL16UProductUnitRouteExecutionDirective routeExecutionDirective,
      XL16UProductUnitRouteDecisionConsistency routeDecisionConsistency,
      XL16UNoBackendWorkDirectProductUnitBuilder.Result noBackendWorkDirectUnitBuilderResult) {
    // Going through the constructor means the bridge use, input audit, product status and
    // activation readiness are all derived again for the copy, so they can differ from the ones on
    // this instance.
    return new XL16UProcessedCompilationUnit(
        preparedProgram,
        backendMigrationHandoff,
        compilationUnit,
        XL16UContracts.requireNotNull(routeSelectionSnapshot, "routeSelectionSnapshot"),
        routeCapabilitySummary,
        routeDecision,
        routeExecutionDirective,
        routeDecisionConsistency,
        noBackendWorkDirectUnitBuilderResult);
  }

  // ---------------------------------------------------------------------------
  // Identity
  // ---------------------------------------------------------------------------

  public XL16UPreparedProgram getPreparedProgram() {
    return preparedProgram;
  }

  // ---------------------------------------------------------------------------
  // Frontend route metadata — delegates to the prepared program
  // ---------------------------------------------------------------------------

  public XL16UFrontendRouteGate.Route getFrontendRoute() {
    // Each frontend getter below repeats preparedProgram.getProgram(), so each answer reflects
    // whatever that program object reports at the time of the call.
    return preparedProgram.getProgram().getFrontendRoute();
  }

  public String getFrontendRouteId() {
    return preparedProgram.getProgram().getFrontendRouteId();
  }

  public boolean usesHandBuiltFrontendRoute() {
    return preparedProgram.getProgram().usesHandBuiltFrontendRoute();
  }

  public boolean usesExperimentalAntlrFrontendRoute() {
    return preparedProgram.getProgram().usesExperimentalAntlrFrontendRoute();
  }

  public XL16UFrontendParseSummary getFrontendParseSummary() {
    return preparedProgram.getProgram().getFrontendParseSummary();
  }

  public XL16UAggregateQueryFallbackGate getAggregateQueryFallbackGate() {
    return preparedProgram.getProgram().getAggregateQueryFallbackGate();
  }

  public XL16UDirectAggregateEmitterPlan getDirectAggregateEmitterPlan() {
    return preparedProgram.getProgram().getDirectAggregateEmitterPlan();
  }

  public boolean parsedBySelectedFrontend() {
    return preparedProgram.getProgram().parsedBySelectedFrontend();
  }

  public int getFrontendParseTokenCount() {
    return preparedProgram.getProgram().getFrontendParseTokenCount();
  }

  public int getFrontendParseDeclarationCount() {
    return preparedProgram.getProgram().getFrontendParseDeclarationCount();
  }

  public int getFrontendParseCallableCount() {
    return preparedProgram.getProgram().getFrontendParseCallableCount();
  }

  /**
   * Unlike the frontend getters above, the legacy-tree and reparse questions are answered by the
   * prepared program itself rather than by its program.
   */
  public XL16UPreparedProgram.LegacyTreeOrigin getLegacyTreeOrigin() {
    return preparedProgram.getLegacyTreeOrigin();
  }

  public boolean usesCompatibilitySourceReparse() {
    return preparedProgram.usesCompatibilitySourceReparse();
  }

  public boolean usesProvidedLegacyTree() {
    return preparedProgram.usesProvidedLegacyTree();
  }

  // ---------------------------------------------------------------------------
  // Migration / readiness
  // ---------------------------------------------------------------------------

  public XL16UBackendMigrationHandoff getBackendMigrationHandoff() {
    // Returns the handoff as given; the getters below forward its ANTLR handoff and route-switch
    // answers unchanged.
    return backendMigrationHandoff;
  }

  public XL16UAntlrBackendProductHandoffGate getAntlrBackendProductHandoffGate() {
    return backendMigrationHandoff.getAntlrBackendProductHandoffGate();
  }

  public boolean antlrBackendProductHandoffReady() {
    return backendMigrationHandoff.antlrBackendProductHandoffReady();
  }

  public String getAntlrBackendProductHandoffStateId() {
    return backendMigrationHandoff.getAntlrBackendProductHandoffStateId();
  }

  public String getAntlrBackendProductHandoffBlockerReason() {
    return backendMigrationHandoff.getAntlrBackendProductHandoffBlockerReason();
  }

  public boolean antlrProductRouteSwitchEligible() {
    return backendMigrationHandoff.antlrProductRouteSwitchEligible();
  }

  public String getAntlrProductRouteSwitchBlockerId() {
    return backendMigrationHandoff.getAntlrProductRouteSwitchBlockerId();
  }

  public String getAntlrProductRouteSwitchBlockerReason() {
    return backendMigrationHandoff.getAntlrProductRouteSwitchBlockerReason();
  }

  public XL16UBackendProductPathGate getBackendProductPathGate() {
    return backendProductPathGate;
  }

  /**
   * Each has… method below checks only its own field for null; a true answer from one says nothing
   * about the other diagnostics, since the selection-only copy leaves them null.
   */
  public boolean hasProductUnitRouteSelectionSnapshot() {
    return productUnitRouteSelectionSnapshot != null;
  }

  public XL16UProductUnitRouteSelectionSnapshot getProductUnitRouteSelectionSnapshot() {
    return productUnitRouteSelectionSnapshot;
  }

  public boolean hasProductUnitRouteCapabilitySummary() {
    return productUnitRouteCapabilitySummary != null;
  }

  public XL16UProductUnitRouteCapabilitySummary getProductUnitRouteCapabilitySummary() {
    return productUnitRouteCapabilitySummary;
  }

  public boolean hasProductUnitRouteDecision() {
    return productUnitRouteDecision != null;
  }

  public XL16UProductUnitRouteDecision getProductUnitRouteDecision() {
    return productUnitRouteDecision;
  }

  public boolean hasProductUnitRouteExecutionDirective() {
    return productUnitRouteExecutionDirective != null;
  }

  public XL16UProductUnitRouteExecutionDirective getProductUnitRouteExecutionDirective() {
    return productUnitRouteExecutionDirective;
  }

  public boolean hasProductUnitRouteDecisionConsistency() {
    return productUnitRouteDecisionConsistency != null;
  }

  public XL16UProductUnitRouteDecisionConsistency getProductUnitRouteDecisionConsistency() {
    return productUnitRouteDecisionConsistency;
  }

  public XL16UNoBackendWorkDirectProductUnitBuilder.Result getNoBackendWorkDirectUnitBuilderResult() {
    return noBackendWorkDirectUnitBuilderResult;
  }

  public boolean hasNoBackendWorkDirectUnitBuilderResult() {
    return noBackendWorkDirectUnitBuilderResult != null;
  }

  /**
   * Absent builder result counts as not ready, so callers do not need to check
   * hasNoBackendWorkDirectUnitBuilderResult first.
   */
  public boolean noBackendWorkDirectUnitBuilderReady() {
    return noBackendWorkDirectUnitBuilderResult != null
        && noBackendWorkDirectUnitBuilderResult.ready();
  }

  /**
   * Returns null both when the result is absent and when the result itself reports no state id;
   * the two cases cannot be told apart here.
   */
  public String getNoBackendWorkDirectUnitBuilderStateId() {
    return noBackendWorkDirectUnitBuilderResult != null
        ? noBackendWorkDirectUnitBuilderResult.getStateId()
        : null;
  }

  public String getNoBackendWorkDirectUnitBuilderBlockerReason() {
    return noBackendWorkDirectUnitBuilderResult != null
        ? noBackendWorkDirectUnitBuilderResult.getBlockerReason()
        : null;
  }

  /**
   * The three availability checks below answer false without a capability summary, so a unit
   * created through of() reports no direct, mixed or empty-direct route.
   */
  public boolean productUnitDirectRouteAvailable() {
    return productUnitRouteCapabilitySummary != null
        && productUnitRouteCapabilitySummary.directRouteAvailable();
  }

  public boolean productUnitMixedRouteAvailable() {
    return productUnitRouteCapabilitySummary != null
        && productUnitRouteCapabilitySummary.mixedRouteAvailable();
  }

  public boolean productUnitEmptyDirectUnitAvailable() {
    return productUnitRouteCapabilitySummary != null
        && productUnitRouteCapabilitySummary.emptyDirectUnitAvailable();
  }

  /**
   * Unlike the other availability checks, an absent summary does not mean false here: the answer
   * falls back to productUnitSelectsCompatibilityFallback(), which builds a diagnostic snapshot
   * from this instance. With no summary and a snapshot that selects the fallback, the result is
   * true.
   */
  public boolean productUnitCompatibilityFallbackAvailable() {
    return productUnitRouteCapabilitySummary != null
        ? productUnitRouteCapabilitySummary.compatibilityFallbackAvailable()
        : productUnitSelectsCompatibilityFallback();
  }

  /**
   * Each blocker reason or id below is null when the capability summary is absent, which is the
   * same value a summary with no blocker might give.
   */
  public String getProductUnitDirectRouteBlockerReason() {
    return productUnitRouteCapabilitySummary != null
        ? productUnitRouteCapabilitySummary.getDirectRouteBlockerReason()
        : null;
  }

  public String getProductUnitMixedRouteBlockerReason() {
    return productUnitRouteCapabilitySummary != null
        ? productUnitRouteCapabilitySummary.getMixedRouteBlockerReason()
        : null;
  }

  public String getProductUnitEmptyDirectUnitBlockerReason() {
    return productUnitRouteCapabilitySummary != null
        ? productUnitRouteCapabilitySummary.getEmptyDirectUnitBlockerReason()
        : null;
  }

  public String getProductUnitEmptyDirectUnitBlockerId() {
    return productUnitRouteCapabilitySummary != null
        ? productUnitRouteCapabilitySummary.getEmptyDirectUnitBlockerId()
        : null;
  }

  public String getProductUnitRouteCapabilitySummaryId() {
    return productUnitRouteCapabilitySummary != null
        ? productUnitRouteCapabilitySummary.getCapabilitySummaryId()
        : null;
  }

  /**
   * Decision getters return null when the decision is absent; callers can use
   * hasProductUnitRouteDecision to tell absence from an empty answer.
   */
  public String getProductUnitRouteDecisionId() {
    return productUnitRouteDecision != null ? productUnitRouteDecision.getDecisionId() : null;
  }

  public String getProductUnitRouteDecisionSelectedRouteId() {
    return productUnitRouteDecision != null ? productUnitRouteDecision.getSelectedRouteId() : null;
  }

  public String getProductUnitRouteDecisionReason() {
    return productUnitRouteDecision != null ? productUnitRouteDecision.getReason() : null;
  }

  public String getProductUnitRouteDecisionBlockerReason() {
    return productUnitRouteDecision != null ? productUnitRouteDecision.getBlockerReason() : null;
  }

  public String getProductUnitRouteDecisionBlockerId() {
    return productUnitRouteDecision != null ? productUnitRouteDecision.getBlockerId() : null;
  }

  /**
   * The four selects… checks answer false without a decision, so for a unit without diagnostics
   * all four can be false at once.
   */
  public boolean productUnitRouteDecisionSelectsDirectNoReparse() {
    return productUnitRouteDecision != null && productUnitRouteDecision.selectsDirectNoReparse();
  }

  public boolean productUnitRouteDecisionSelectsMixedRoute() {
    return productUnitRouteDecision != null && productUnitRouteDecision.selectsMixedRoute();
  }

  public boolean productUnitRouteDecisionSelectsEmptyDirectProductUnit() {
    return productUnitRouteDecision != null
        && productUnitRouteDecision.selectsEmptyDirectProductUnit();
  }

  public boolean productUnitRouteDecisionSelectsCompatibilityFallback() {
    return productUnitRouteDecision != null
        && productUnitRouteDecision.selectsCompatibilityFallback();
  }

  /**
   * Directive id, route, decision and reason getters below each return null when no execution
   * directive was supplied.
   */
  public String getProductUnitRouteExecutionDirectiveId() {
    return productUnitRouteExecutionDirective != null
        ? productUnitRouteExecutionDirective.getDirectiveId()
        : null;
  }

  public String getProductUnitRouteExecutionDirectiveSelectedRouteId() {
    return productUnitRouteExecutionDirective != null
        ? productUnitRouteExecutionDirective.getSelectedRouteId()
        : null;
  }

  public String getProductUnitRouteExecutionDirectiveDecisionId() {
    return productUnitRouteExecutionDirective != null
        ? productUnitRouteExecutionDirective.getDecisionId()
        : null;
  }

  public String getProductUnitRouteExecutionDirectiveDecisionBlockerId() {
    return productUnitRouteExecutionDirective != null
        ? productUnitRouteExecutionDirective.getDecisionBlockerId()
        : null;
  }

  public String getProductUnitRouteExecutionDirectiveReason() {
    return productUnitRouteExecutionDirective != null
        ? productUnitRouteExecutionDirective.getReason()
        : null;
  }

  public String getProductUnitRouteExecutionDirectiveBridgeStateId() {
    return productUnitRouteExecutionDirective != null
        ? productUnitRouteExecutionDirective.getBridgeStateId()
        : null;
  }

  public XL16UProductUnitRouteBridgeState getProductUnitRouteExecutionDirectiveBridgeState() {
    return productUnitRouteExecutionDirective != null
        ? productUnitRouteExecutionDirective.getBridgeState()
        : null;
  }

  /**
   * The executes… checks answer false without a directive; none of them falls back to the
   * execution plan or diagnostic snapshot.
   */
  public boolean productUnitRouteDirectiveExecutesDirectNoReparse() {
    return productUnitRouteExecutionDirective != null
        && productUnitRouteExecutionDirective.executesDirectNoReparse();
  }

  public boolean productUnitRouteDirectiveExecutesMixedRoute() {
    return productUnitRouteExecutionDirective != null
        && productUnitRouteExecutionDirective.executesMixedRoute();
  }

  public boolean productUnitRouteDirectiveExecutesEmptyDirectProductUnit() {
    return productUnitRouteExecutionDirective != null
        && productUnitRouteExecutionDirective.executesEmptyDirectProductUnit();
  }

  public boolean productUnitRouteDirectiveExecutesCompatibilityFallback() {
    return productUnitRouteExecutionDirective != null
        && productUnitRouteExecutionDirective.executesCompatibilityFallback();
  }

  public boolean productUnitRouteDirectiveEmitsFallbackUnsupportedDiagnostic() {
    return productUnitRouteExecutionDirective != null
        && productUnitRouteExecutionDirective.emitsFallbackUnsupportedDiagnostic();
  }

  /**
   * Without a directive, both this and the retire check below answer false, so a unit without
   * diagnostics neither requires nor retires the bridge by this measure.
   */
  public boolean productUnitRouteDirectiveRequiresCompatibilitySourceBridge() {
    return productUnitRouteExecutionDirective != null
        && productUnitRouteExecutionDirective.requiresCompatibilitySourceBridge();
  }

  /**
   * Every …RetireCompatibilitySourceBridge method and product-proof reason in this class depends
   * on this answer; without a directive they all report that the route does not retire the bridge.
   */
  public boolean productUnitRouteDirectiveRetiresCompatibilitySourceBridge() {
    return productUnitRouteExecutionDirective != null
        && productUnitRouteExecutionDirective.retiresCompatibilitySourceBridge();
  }

  /**
   * Consistency checks answer false when the consistency object is absent, so a missing check
   * reads the same as a failed one.
   */
  public boolean productUnitRouteDecisionConsistent() {
    return productUnitRouteDecisionConsistency != null
        && productUnitRouteDecisionConsistency.consistent();
  }

  public boolean productUnitRouteDecisionRouteConsistent() {
    return productUnitRouteDecisionConsistency != null
        && productUnitRouteDecisionConsistency.routeConsistent();
  }

  public boolean productUnitRouteDecisionBridgeDirectiveConsistent() {
    return productUnitRouteDecisionConsistency != null
        && productUnitRouteDecisionConsistency.bridgeDirectiveConsistent();
  }

  public boolean productUnitRouteDecisionRetirementTargetConsistent() {
    return productUnitRouteDecisionConsistency != null
        && productUnitRouteDecisionConsistency.retirementTargetConsistent();
  }

  /**
   * Reports false when consistency is absent; the retirement target id and reason getters then
   * return null.
   */
  public boolean productUnitRouteDecisionHasRetirementTarget() {
    return productUnitRouteDecisionConsistency != null
        && productUnitRouteDecisionConsistency.hasRetirementTarget();
  }

  public String getProductUnitRouteDecisionRetirementTargetId() {
    return productUnitRouteDecisionConsistency != null
        ? productUnitRouteDecisionConsistency.getRetirementTargetId()
        : null;
  }

  public String getProductUnitRouteDecisionRetirementTargetReason() {
    return productUnitRouteDecisionConsistency != null
        ? productUnitRouteDecisionConsistency.getRetirementTargetReason()
        : null;
  }

  public boolean productUnitRouteDecisionDirectiveRequiresCompatibilitySourceBridge() {
    return productUnitRouteDecisionConsistency != null
        && productUnitRouteDecisionConsistency.directiveRequiresCompatibilitySourceBridge();
  }

  public boolean productUnitRouteDecisionProducedCompatibilitySourceBridge() {
    return productUnitRouteDecisionConsistency != null
        && productUnitRouteDecisionConsistency.producedCompatibilitySourceBridge();
  }

  /**
   * The directive and produced bridge states come from the consistency object, separately from the
   * bridge state on the execution directive above.
   */
  public XL16UProductUnitRouteBridgeState getProductUnitRouteDecisionDirectiveBridgeState() {
    return productUnitRouteDecisionConsistency != null
        ? productUnitRouteDecisionConsistency.getDirectiveBridgeState()
        : null;
  }

  public XL16UProductUnitRouteBridgeState getProductUnitRouteDecisionProducedBridgeState() {
    return productUnitRouteDecisionConsistency != null
        ? productUnitRouteDecisionConsistency.getProducedBridgeState()
        : null;
  }

  public String getProductUnitRouteDecisionDirectiveBridgeStateId() {
    return productUnitRouteDecisionConsistency != null
        ? productUnitRouteDecisionConsistency.getDirectiveBridgeStateId()
        : null;
  }

  public String getProductUnitRouteDecisionProducedBridgeStateId() {
    return productUnitRouteDecisionConsistency != null
        ? productUnitRouteDecisionConsistency.getProducedBridgeStateId()
        : null;
  }

  public String getProductUnitRouteDecisionConsistencyId() {
    return productUnitRouteDecisionConsistency != null
        ? productUnitRouteDecisionConsistency.getConsistencyId()
        : null;
  }

  /**
   * Mismatch reason and id are null both when consistency is absent and when the consistency
   * object reports none.
   */
  public String getProductUnitRouteDecisionConsistencyMismatchReason() {
    return productUnitRouteDecisionConsistency != null
        ? productUnitRouteDecisionConsistency.getMismatchReason()
        : null;
  }

  public String getProductUnitRouteDecisionConsistencyMismatchId() {
    return productUnitRouteDecisionConsistency != null
        ? productUnitRouteDecisionConsistency.getMismatchId()
        : null;
  }

  /**
   * With no selection snapshot, the route id comes from getProductUnitRouteId(), which builds a
   * diagnostic snapshot; so this getter answers for units created through of() as well.
   */
  public String getSelectedProductUnitRouteId() {
    return productUnitRouteSelectionSnapshot != null
        ? productUnitRouteSelectionSnapshot.getActualRouteId()
        : getProductUnitRouteId();
  }

  /**
   * The selection reason, reason id and transition blocker id have no fallback and are null
   * without a selection snapshot.
   */
  public String getProductUnitRouteSelectionReasonId() {
    return productUnitRouteSelectionSnapshot != null
        ? productUnitRouteSelectionSnapshot.getSelectionReasonId()
        : null;
  }

  public String getProductUnitRouteSelectionReason() {
    return productUnitRouteSelectionSnapshot != null
        ? productUnitRouteSelectionSnapshot.getSelectionReason()
        : null;
  }

  public String getProductUnitRouteSelectionTransitionBlockerId() {
    return productUnitRouteSelectionSnapshot != null
        ? productUnitRouteSelectionSnapshot.getTransitionBlockerId()
        : null;
  }

  /**
   * Without a snapshot this answers false; it does not consult productUnitRouteTransitionBlocked()
   * from the diagnostic snapshot.
   */
  public boolean productUnitRouteSelectionTransitionBlocked() {
    return productUnitRouteSelectionSnapshot != null
        && productUnitRouteSelectionSnapshot.transitionBlocked();
  }

  /**
   * Falls back to productUnitRouteMatchesPlannedRoute() when no selection snapshot is present, so
   * the answer comes from the router snapshot when one exists and from the diagnostic snapshot
   * otherwise.
   */
  public boolean productUnitRouteSelectionMatchesPlannedRoute() {
    return productUnitRouteSelectionSnapshot != null
        ? productUnitRouteSelectionSnapshot.actualRouteMatchesPlannedRoute()
        : productUnitRouteMatchesPlannedRoute();
  }

  /**
   * Uses the same fallback rule as the match check above, so the reason and id below always come
   * from the same source as that boolean.
   */
  public String getProductUnitRouteSelectionMismatchReason() {
    return productUnitRouteSelectionSnapshot != null
        ? productUnitRouteSelectionSnapshot.getMismatchReason()
        : getProductUnitRouteMismatchReason();
  }

  public String getProductUnitRouteSelectionMismatchId() {
    return productUnitRouteSelectionSnapshot != null
        ? productUnitRouteSelectionSnapshot.getMismatchId()
        : getProductUnitRouteMismatchId();
  }

  /**
   * Answers false without a snapshot; the diagnostic snapshot is not consulted.
   */
  public boolean productUnitRouteSelectionKeptFallbackBecauseMixedHookBlocked() {
    return productUnitRouteSelectionSnapshot != null
        && productUnitRouteSelectionSnapshot.keptFallbackBecauseMixedHookBlocked();
  }

  public String getProductUnitRouteSelectionBridgeStateId() {
    return productUnitRouteSelectionSnapshot != null
        ? productUnitRouteSelectionSnapshot.getBridgeStateId()
        : null;
  }

  /**
   * The selection snapshot carries its own bridge state, separate from the directive's and the
   * consistency object's; each is null when its source is absent.
   */
  public XL16UProductUnitRouteBridgeState getProductUnitRouteSelectionBridgeState() {
    return productUnitRouteSelectionSnapshot != null
        ? productUnitRouteSelectionSnapshot.getBridgeState()
        : null;
  }

  public boolean productUnitRouteSelectionRequiresCompatibilitySourceBridge() {
    return productUnitRouteSelectionSnapshot != null
        && productUnitRouteSelectionSnapshot.requiresCompatibilitySourceBridge();
  }

  public boolean productUnitRouteSelectionRetiresCompatibilitySourceBridge() {
    return productUnitRouteSelectionSnapshot != null
        && productUnitRouteSelectionSnapshot.retiresCompatibilitySourceBridge();
  }

  public XL16UBackendProductExecutionPlan getBackendProductExecutionPlan() {
    return backendProductExecutionPlan;
  }

  /**
   * The breakdown is fetched from the plan again on every call, and the getters below each fetch
   * it themselves.
   */
  public XL16UBackendNoReparseReadinessBreakdown getBackendNoReparseReadinessBreakdown() {
    return backendProductExecutionPlan.getNoReparseReadinessBreakdown();
  }

  /**
   * Readiness, id, first incomplete stage and next action all come from the same breakdown object
   * the plan returns.
   */
  public boolean backendNoReparseReadinessReady() {
    return getBackendNoReparseReadinessBreakdown().ready();
  }

  public String getBackendNoReparseReadinessId() {
    return getBackendNoReparseReadinessBreakdown().getReadinessId();
  }

  public String getBackendNoReparseFirstIncompleteStageId() {
    return getBackendNoReparseReadinessBreakdown().getFirstIncompleteStageId();
  }

  public String getBackendNoReparseFirstIncompleteStageReason() {
    return getBackendNoReparseReadinessBreakdown().getFirstIncompleteStageReason();
  }

  public String getBackendNoReparseNextActionId() {
    return getBackendNoReparseReadinessBreakdown().getNextActionId();
  }

  public String getBackendNoReparseNextActionReason() {
    return getBackendNoReparseReadinessBreakdown().getNextActionReason();
  }

  /**
   * Fetched from the plan on each call; the coverage getters below each go through it rather than
   * caching.
   */
  public XL16UNoReparseExecutionCoverageMatrix getNoReparseExecutionCoverageMatrix() {
    return backendProductExecutionPlan.getNoReparseExecutionCoverageMatrix();
  }

  public String getNoReparseExecutionCoverageMatrixId() {
    return getNoReparseExecutionCoverageMatrix().getMatrixId();
  }

  public boolean noReparseExecutionCoverageReady() {
    return getNoReparseExecutionCoverageMatrix().ready();
  }

  public boolean noReparseExecutionCoverageReadyForRouteActivation() {
    return getNoReparseExecutionCoverageMatrix().readyForRouteActivation();
  }

  /**
   * Family counts are reported as the matrix gives them; this class neither sums nor checks them
   * against each other.
   */
  public int getNoReparseExecutionCoveragePresentFamilyCount() {
    return getNoReparseExecutionCoverageMatrix().getPresentFamilyCount();
  }

  public int getNoReparseExecutionCoverageReadyFamilyCount() {
    return getNoReparseExecutionCoverageMatrix().getReadyFamilyCount();
  }

  public int getNoReparseExecutionCoverageCompatibilityFallbackFamilyCount() {
    return getNoReparseExecutionCoverageMatrix().getCompatibilityFallbackFamilyCount();
  }

  public int getNoReparseExecutionCoverageBlockedFamilyCount() {
    return getNoReparseExecutionCoverageMatrix().getBlockedFamilyCount();
  }

  public int getNoReparseExecutionCoverageNoRouteFamilyCount() {
    return getNoReparseExecutionCoverageMatrix().getNoRouteFamilyCount();
  }

  public int getNoReparseExecutionCoverageMissingFamilyCount() {
    return getNoReparseExecutionCoverageMatrix().getMissingFamilyCount();
  }

  public String getNoReparseExecutionCoverageFirstMissingFamilyId() {
    return getNoReparseExecutionCoverageMatrix().getFirstMissingFamilyId();
  }

  public String getNoReparseExecutionCoverageRouteActivationBlockerReason() {
    return getNoReparseExecutionCoverageMatrix().getRouteActivationBlockerReason();
  }

  public String getNoReparseExecutionCoverageFirstNonReadyFamilyId() {
    return getNoReparseExecutionCoverageMatrix().getFirstNonReadyFamilyId();
  }

  public String getNoReparseExecutionCoverageFirstNonReadyFamilyReason() {
    return getNoReparseExecutionCoverageMatrix().getFirstNonReadyFamilyReason();
  }

  /**
   * Coverage eligibility and the broader route-switch eligibility below are separate answers from
   * the plan, each with its own blocker reason and id.
   */
  public boolean backendExecutionCoverageEligibleForProductSwitch() {
    return backendProductExecutionPlan.backendExecutionCoverageEligibleForProductSwitch();
  }

  public String getBackendExecutionCoverageSwitchBlockerReason() {
    return backendProductExecutionPlan.getBackendExecutionCoverageSwitchBlockerReason();
  }

  public String getBackendExecutionCoverageSwitchBlockerId() {
    return backendProductExecutionPlan.getBackendExecutionCoverageSwitchBlockerId();
  }

  public boolean backendProductRouteSwitchEligible() {
    return backendProductExecutionPlan.backendProductRouteSwitchEligible();
  }

  public String getBackendProductRouteSwitchBlockerReason() {
    return backendProductExecutionPlan.getBackendProductRouteSwitchBlockerReason();
  }

  public String getBackendProductRouteSwitchBlockerId() {
    return backendProductExecutionPlan.getBackendProductRouteSwitchBlockerId();
  }

  /**
   * The decision object and the decision id, reason and blocker id getters below all come directly
   * from the plan.
   */
  public XL16UBackendProductRouteActivationDecision getBackendProductRouteSwitchDecision() {
    return backendProductExecutionPlan.getBackendProductRouteSwitchDecision();
  }

  public String getBackendProductRouteSwitchDecisionId() {
    return backendProductExecutionPlan.getBackendProductRouteSwitchDecisionId();
  }

  public String getBackendProductRouteSwitchDecisionReason() {
    return backendProductExecutionPlan.getBackendProductRouteSwitchDecisionReason();
  }

  public String getBackendProductRouteSwitchDecisionBlockerId() {
    return backendProductExecutionPlan.getBackendProductRouteSwitchDecisionBlockerId();
  }

  /**
   * Path-gate getters use the field cached in the constructor, not a fresh call on the handoff.
   */
  public XL16UBackendProductPathGate.ProductPath getBackendProductPath() {
    return backendProductPathGate.getProductPath();
  }

  public boolean selectsAstOwnedBackendPath() {
    return backendProductPathGate.selectsAstOwnedBackendPath();
  }

  public boolean selectsCompatibilityFallbackPath() {
    return backendProductPathGate.selectsCompatibilityFallbackPath();
  }

  public String getBackendProductPathBlockerReason() {
    return backendProductPathGate.getBlockerReason();
  }

  public XL16UBackendProductPathGate.BlockerKind getBackendProductPathBlockerKind() {
    return backendProductPathGate.getBlockerKind();
  }

  /**
   * The no-reparse readiness of the gate has its own blocker kind and reason, separate from the
   * general blocker kind above.
   */
  public boolean backendProductPathReadyForNoReparse() {
    return backendProductPathGate.readyForNoReparseProductPath();
  }

  public XL16UBackendProductPathGate.BlockerKind getBackendProductPathNoReparseBlockerKind() {
    return backendProductPathGate.getNoReparseBlockerKind();
  }

  public String getBackendProductPathNoReparseBlockerReason() {
    return backendProductPathGate.getNoReparseBlockerReason();
  }

  /**
   * Execution state, no-reparse gate and no-reparse route are read straight from the plan.
   */
  public XL16UBackendProductExecutionPlan.ExecutionState getBackendProductExecutionState() {
    return backendProductExecutionPlan.getState();
  }

  public XL16UBackendNoReparseProductExecutionGate getBackendNoReparseProductExecutionGate() {
    return backendProductExecutionPlan.getNoReparseProductExecutionGate();
  }

  public XL16UBackendNoReparseProductExecutionGate.Route getBackendNoReparseProductExecutionRoute() {
    return backendProductExecutionPlan.getNoReparseProductExecutionRoute();
  }

  public String getBackendNoReparseProductExecutionRouteId() {
    return backendProductExecutionPlan.getNoReparseProductExecutionRouteId();
  }

  /**
   * The selects-direct, selects-fallback and blocked answers come from the plan and do not consult
   * the product-unit route decision or directive.
   */
  public boolean backendNoReparseProductExecutionSelectsDirect() {
    return backendProductExecutionPlan.noReparseProductExecutionSelectsDirect();
  }

  public boolean backendNoReparseProductExecutionSelectsCompatibilityFallback() {
    return backendProductExecutionPlan.noReparseProductExecutionSelectsCompatibilityFallback();
  }

  public boolean backendNoReparseProductExecutionBlocked() {
    return backendProductExecutionPlan.noReparseProductExecutionBlocked();
  }

  public String getBackendNoReparseProductExecutionBlockerReason() {
    return backendProductExecutionPlan.getNoReparseProductExecutionBlockerReason();
  }

  /**
   * Builds a new result from this instance on every call, and each getter below calls this again,
   * so reading several fields builds several results.
   */
  public XL16UProcessedNoReparseExecutionResult getNoReparseExecutionResult() {
    return XL16UProcessedNoReparseExecutionResult.fromProcessedUnit(this);
  }

  public XL16UProcessedNoReparseExecutionResult.State getNoReparseExecutionState() {
    return getNoReparseExecutionResult().getState();
  }

  public String getNoReparseExecutionStateId() {
    return getNoReparseExecutionResult().getStateId();
  }

  public boolean noReparseExecutionDirectBridgeRetired() {
    return getNoReparseExecutionResult().directNoReparseBridgeRetired();
  }

  public boolean noReparseExecutionDirectBridgeStillPresent() {
    return getNoReparseExecutionResult().directNoReparseBridgeStillPresent();
  }

  public boolean noReparseExecutionRequiresCompatibilityFallback() {
    return getNoReparseExecutionResult().requiresCompatibilityFallback();
  }

  public boolean noReparseExecutionBlocked() {
    return getNoReparseExecutionResult().blocked();
  }

  public String getNoReparseExecutionBlockerReason() {
    return getNoReparseExecutionResult().getBlockerReason();
  }

  /**
   * Builds a new diagnostic snapshot from this instance on every call; every getter from here to
   * getBackendExecutionCandidateProfileSwitchBlockerId rebuilds one.
   */
  public XL16UNoReparseDiagnosticSnapshot getNoReparseDiagnosticSnapshot() {
    return XL16UNoReparseDiagnosticSnapshot.fromProcessedUnit(this);
  }

  /**
   * Also the fallback used by getSelectedProductUnitRouteId when no selection snapshot is present.
   */
  public String getProductUnitRouteId() {
    return getNoReparseDiagnosticSnapshot().getProductUnitRouteId();
  }

  public boolean productUnitSelectsDirectNoReparse() {
    return getNoReparseDiagnosticSnapshot().productUnitSelectsDirectNoReparse();
  }

  /**
   * Also used by productUnitCompatibilityFallbackAvailable when the capability summary is absent.
   */
  public boolean productUnitSelectsCompatibilityFallback() {
    return getNoReparseDiagnosticSnapshot().productUnitSelectsCompatibilityFallback();
  }

  public boolean productUnitRouteConsistent() {
    return getNoReparseDiagnosticSnapshot().productUnitRouteConsistent();
  }

  public XL16UProductCompilationUnitRoutePlan.PlannedRoute getPlannedProductUnitRoute() {
    return getNoReparseDiagnosticSnapshot().getPlannedProductUnitRoute();
  }

  public String getPlannedProductUnitRouteId() {
    return getNoReparseDiagnosticSnapshot().getPlannedProductUnitRouteId();
  }

  public XL16UProductCompilationUnitRoutePlan.TransitionAction getProductUnitRouteTransitionAction() {
    return getNoReparseDiagnosticSnapshot().getProductUnitRouteTransitionAction();
  }

  public String getProductUnitRouteTransitionActionId() {
    return getNoReparseDiagnosticSnapshot().getProductUnitRouteTransitionActionId();
  }

  public String getProductUnitRouteTransitionBlockerId() {
    return getNoReparseDiagnosticSnapshot().getProductUnitRouteTransitionBlockerId();
  }

  public boolean productUnitRouteTransitionBlocked() {
    return getNoReparseDiagnosticSnapshot().productUnitRouteTransitionBlocked();
  }

  /**
   * Planned-route, transition and mixed-route answers all come from the snapshot built on each
   * call, not from the router-supplied diagnostics.
   */
  public boolean plannedProductUnitRouteSelectsMixedAstOwnedWithCompatibilityFallback() {
    return getNoReparseDiagnosticSnapshot()
        .plannedProductUnitRouteSelectsMixedAstOwnedWithCompatibilityFallback();
  }

  public boolean productUnitRouteBuildsMixedAstOwnedRoute() {
    return getNoReparseDiagnosticSnapshot().productUnitRouteBuildsMixedAstOwnedRoute();
  }

  public boolean productUnitRouteExecutesMixedAstOwnedRoute() {
    return getNoReparseDiagnosticSnapshot().productUnitRouteExecutesMixedAstOwnedRoute();
  }

  /**
   * Buildability of the mixed work plan and its blocker reason and id are read from the same kind
   * of snapshot, but each getter builds its own.
   */
  public boolean mixedProductRouteWorkPlanBuildable() {
    return getNoReparseDiagnosticSnapshot().mixedProductRouteWorkPlanBuildable();
  }

  public String getMixedProductRouteWorkPlanBlockerReason() {
    return getNoReparseDiagnosticSnapshot().getMixedProductRouteWorkPlanBlockerReason();
  }

  public String getMixedProductRouteWorkPlanBlockerId() {
    return getNoReparseDiagnosticSnapshot().getMixedProductRouteWorkPlanBlockerId();
  }

  /**
   * Ready and blocked are separate answers from the snapshot; this class does not derive one from
   * the other.
   */
  public boolean mixedProductRouteExecutionHookReady() {
    return getNoReparseDiagnosticSnapshot().mixedProductRouteExecutionHookReady();
  }

  public boolean mixedProductRouteExecutionHookBlocked() {
    return getNoReparseDiagnosticSnapshot().mixedProductRouteExecutionHookBlocked();
  }

  public String getMixedProductRouteExecutionHookStateId() {
    return getNoReparseDiagnosticSnapshot().getMixedProductRouteExecutionHookStateId();
  }

  public String getMixedProductRouteExecutionHookId() {
    return getNoReparseDiagnosticSnapshot().getMixedProductRouteExecutionHookId();
  }

  public String getMixedProductRouteExecutionHookCommandSpineSignature() {
    return getNoReparseDiagnosticSnapshot().getMixedProductRouteExecutionHookCommandSpineSignature();
  }

  public String getMixedProductRouteExecutionHookBlockerReason() {
    return getNoReparseDiagnosticSnapshot().getMixedProductRouteExecutionHookBlockerReason();
  }

  public String getMixedProductRouteExecutionHookBlockerId() {
    return getNoReparseDiagnosticSnapshot().getMixedProductRouteExecutionHookBlockerId();
  }

  /**
   * Hook counts come from the snapshot as reported; their sums are not checked here.
   */
  public int getMixedProductRouteExecutionHookReadyCommandCount() {
    return getNoReparseDiagnosticSnapshot().getMixedProductRouteExecutionHookReadyCommandCount();
  }

  public int getMixedProductRouteExecutionHookCompatibilityFallbackCommandCount() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteExecutionHookCompatibilityFallbackCommandCount();
  }

  public int getMixedProductRouteExecutionHookAstOwnedExecutableActionCount() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteExecutionHookAstOwnedExecutableActionCount();
  }

  public int getMixedProductRouteExecutionHookCompatibilityFallbackExecutableActionCount() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteExecutionHookCompatibilityFallbackExecutableActionCount();
  }

  public int getMixedProductRouteExecutionHookTargetBatchCount() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteExecutionHookTargetBatchCount();
  }

  public int getMixedProductRouteExecutionHookCompatibilityFallbackWriterActionCount() {
    return getNoReparseDiagnosticSnapshot()
      .getMixedProductRouteExecutionHookCompatibilityFallbackWriterActionCount();
  }

  /**
   * AST-owned work-item counts, first item id, batch counts and batch signature describe the
   * AST-owned half of the mixed route.
   */
  public int getMixedProductRouteAstOwnedWorkItemCount() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteAstOwnedWorkItemCount();
  }

  public String getMixedProductRouteFirstAstOwnedWorkItemId() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteFirstAstOwnedWorkItemId();
  }

  public int getMixedProductRouteAstOwnedFamilyBatchCount() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteAstOwnedFamilyBatchCount();
  }

  public int getMixedProductRouteAstOwnedCapabilityBatchCount() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteAstOwnedCapabilityBatchCount();
  }

  public int getMixedProductRouteAstOwnedWorkKindBatchCount() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteAstOwnedWorkKindBatchCount();
  }

  public String getMixedProductRouteAstOwnedBatchSignature() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteAstOwnedBatchSignature();
  }

  /**
   * The same set of counts and signature for the compatibility-fallback half of the mixed route.
   */
  public int getMixedProductRouteCompatibilityFallbackWorkItemCount() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteCompatibilityFallbackWorkItemCount();
  }

  public String getMixedProductRouteFirstCompatibilityFallbackWorkItemId() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteFirstCompatibilityFallbackWorkItemId();
  }

  public int getMixedProductRouteCompatibilityFallbackFamilyBatchCount() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteCompatibilityFallbackFamilyBatchCount();
  }

  public int getMixedProductRouteCompatibilityFallbackCapabilityBatchCount() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteCompatibilityFallbackCapabilityBatchCount();
  }

  public int getMixedProductRouteCompatibilityFallbackWorkKindBatchCount() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteCompatibilityFallbackWorkKindBatchCount();
  }

  public String getMixedProductRouteCompatibilityFallbackBatchSignature() {
    return getNoReparseDiagnosticSnapshot()
        .getMixedProductRouteCompatibilityFallbackBatchSignature();
  }

  /**
   * Executable-now and requires-construction are separate snapshot answers about the transition to
   * the planned route.
   */
  public boolean productUnitRouteTransitionExecutableNow() {
    return getNoReparseDiagnosticSnapshot().productUnitRouteTransitionExecutableNow();
  }

  public boolean productUnitRouteTransitionRequiresConstruction() {
    return getNoReparseDiagnosticSnapshot().productUnitRouteTransitionRequiresConstruction();
  }

  /**
   * Also the fallback for productUnitRouteSelectionMatchesPlannedRoute when no selection snapshot
   * is present; the mismatch reason and id below serve the same fallback role.
   */
  public boolean productUnitRouteMatchesPlannedRoute() {
    return getNoReparseDiagnosticSnapshot().productUnitRouteMatchesPlannedRoute();
  }

  public String getProductUnitRouteMismatchReason() {
    return getNoReparseDiagnosticSnapshot().getProductUnitRouteMismatchReason();
  }

  public String getProductUnitRouteMismatchId() {
    return getNoReparseDiagnosticSnapshot().getProductUnitRouteMismatchId();
  }

  public XL16UAstOwnedBackendExecutionSchedule.CandidateProfile getBackendExecutionCandidateProfile() {
    return getNoReparseDiagnosticSnapshot().getBackendExecutionCandidateProfile();
  }

  public String getBackendExecutionCandidateProfileId() {
    return getNoReparseDiagnosticSnapshot().getBackendExecutionCandidateProfileId();
  }

  /**
   * Forwards to the snapshot method mixedAstOwnedAndCompatibilityFallbackCandidates, whose name
   * differs from this getter.
   */
  public boolean backendExecutionHasMixedCandidates() {
    return getNoReparseDiagnosticSnapshot().mixedAstOwnedAndCompatibilityFallbackCandidates();
  }

  public boolean backendExecutionCandidateProfileSwitchEligible() {
    return getNoReparseDiagnosticSnapshot().backendExecutionCandidateProfileSwitchEligible();
  }

  public String getBackendExecutionCandidateProfileSwitchBlockerReason() {
    return getNoReparseDiagnosticSnapshot().getBackendExecutionCandidateProfileSwitchBlockerReason();
  }

  public String getBackendExecutionCandidateProfileSwitchBlockerId() {
    return getNoReparseDiagnosticSnapshot().getBackendExecutionCandidateProfileSwitchBlockerId();
  }

  /**
   * The no-backend-work blocker, its id, reason and retirement target all come from the execution
   * plan.
   */
  public XL16UNoBackendWorkProductBlocker getNoBackendWorkProductBlocker() {
    return backendProductExecutionPlan.getNoBackendWorkProductBlocker();
  }

  public boolean backendProductBlockedByNoBackendWork() {
    return backendProductExecutionPlan.backendProductBlockedByNoBackendWork();
  }

  public String getNoBackendWorkProductBlockerId() {
    return backendProductExecutionPlan.getNoBackendWorkProductBlockerId();
  }

  public String getNoBackendWorkProductBlockerReason() {
    return backendProductExecutionPlan.getNoBackendWorkProductBlockerReason();
  }

  public String getNoBackendWorkRetirementTargetId() {
    return backendProductExecutionPlan.getNoBackendWorkRetirementTargetId();
  }

  public String getNoBackendWorkRetirementTargetReason() {
    return backendProductExecutionPlan.getNoBackendWorkRetirementTargetReason();
  }

  public boolean hasNoBackendWorkRetirementTarget() {
    return backendProductExecutionPlan.hasNoBackendWorkRetirementTarget();
  }

  /**
   * AST-owned readiness, no-reparse readiness, fallback requirement and blocked state are four
   * separate answers from the plan.
   */
  public boolean backendProductReadyForAstOwnedExecution() {
    return backendProductExecutionPlan.readyForAstOwnedProductExecution();
  }

  public boolean backendProductReadyForNoReparseExecution() {
    return backendProductExecutionPlan.readyForNoReparseProductExecution();
  }

  public boolean backendProductRequiresCompatibilityFallback() {
    return backendProductExecutionPlan.requiresCompatibilityFallback();
  }

  public boolean backendProductExecutionBlocked() {
    return backendProductExecutionPlan.blocksProductExecution();
  }

  public String getBackendProductExecutionBlockerReason() {
    return backendProductExecutionPlan.getBlockerReason();
  }

  /**
   * Pipeline state and coverage profile are forwarded from the plan; the coverage getters below
   * read the same plan.
   */
  public XL16UFinalAstOwnedCodegenPipeline.State getFinalAstOwnedCodegenPipelineState() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenPipelineState();
  }

  public XL16UFinalAstOwnedCodegenCoverageProfile getFinalAstOwnedCodegenCoverageProfile() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenCoverageProfile();
  }

  public XL16UFinalAstOwnedCodegenCoverageProfile.CoverageState getFinalAstOwnedCodegenCoverageState() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenCoverageState();
  }

  public boolean finalAstOwnedCodegenCoverageReadyForNoReparse() {
    return backendProductExecutionPlan.finalAstOwnedCodegenCoverageReadyForNoReparse();
  }

  public boolean finalAstOwnedCodegenCoverageRequiresCompatibilityFallback() {
    return backendProductExecutionPlan.finalAstOwnedCodegenCoverageRequiresCompatibilityFallback();
  }

  public boolean finalAstOwnedCodegenCoverageBlocked() {
    return backendProductExecutionPlan.finalAstOwnedCodegenCoverageBlocked();
  }

  public String getFinalAstOwnedCodegenCoverageBlockerReason() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenCoverageBlockerReason();
  }

  /**
   * Returns the plan's list as given; no copy is made here.
   */
  public List<XL16UFinalAstOwnedCodegenPipeline.RouteKind> getPresentFinalAstOwnedCodegenRouteKinds() {
    return backendProductExecutionPlan.getPresentFinalAstOwnedCodegenRouteKinds();
  }

  public int getPresentFinalAstOwnedCodegenRouteKindCount() {
    return backendProductExecutionPlan.getPresentFinalAstOwnedCodegenRouteKindCount();
  }

  /**
   * The route kind is passed to the plan unchanged; this method adds no check of its own.
   */
  public boolean hasPresentFinalAstOwnedCodegenRouteKind(
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return backendProductExecutionPlan.hasPresentFinalAstOwnedCodegenRouteKind(routeKind);
  }

  public boolean finalAstOwnedCodegenPipelineReady() {
    return backendProductExecutionPlan.finalAstOwnedCodegenPipelineReady();
  }

  public boolean finalAstOwnedCodegenPipelineRequiresCompatibilityFallback() {
    return backendProductExecutionPlan.finalAstOwnedCodegenPipelineRequiresCompatibilityFallback();
  }

  public boolean finalAstOwnedCodegenPipelineBlocked() {
    return backendProductExecutionPlan.finalAstOwnedCodegenPipelineBlocked();
  }

  public String getFinalAstOwnedCodegenPipelineBlockerReason() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenPipelineBlockerReason();
  }

  /**
   * Direct-execution totals and the ready, fallback and blocked counts come from the plan; they
   * are not checked against one another here.
   */
  public int getFinalAstOwnedCodegenDirectExecutionCount() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenDirectExecutionCount();
  }

  public int getFinalAstOwnedCodegenReadyDirectExecutionCount() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenReadyDirectExecutionCount();
  }

  public int getFinalAstOwnedCodegenCompatibilityFallbackDirectExecutionCount() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenCompatibilityFallbackDirectExecutionCount();
  }

  public int getFinalAstOwnedCodegenBlockedDirectExecutionCount() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenBlockedDirectExecutionCount();
  }

  public boolean finalAstOwnedCodegenDirectExecutionReady() {
    return backendProductExecutionPlan.finalAstOwnedCodegenDirectExecutionReady();
  }

  public boolean finalAstOwnedCodegenDirectExecutionRequiresCompatibilityFallback() {
    return backendProductExecutionPlan
        .finalAstOwnedCodegenDirectExecutionRequiresCompatibilityFallback();
  }

  public boolean finalAstOwnedCodegenDirectExecutionBlocked() {
    return backendProductExecutionPlan.finalAstOwnedCodegenDirectExecutionBlocked();
  }

  public String getFinalAstOwnedCodegenDirectExecutionBlockerReason() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenDirectExecutionBlockerReason();
  }

  /**
   * Retirement plan and the three closure results below are forwarded from the plan without
   * caching.
   */
  public XL16UFinalTypedBackendRetirementPlan getFinalTypedBackendRetirementPlan() {
    return backendProductExecutionPlan.getFinalTypedBackendRetirementPlan();
  }

  public XL16UFinalTypedRuntimeHookClosureResult getFinalTypedRuntimeHookClosureResult() {
    return backendProductExecutionPlan.getFinalTypedRuntimeHookClosureResult();
  }

  public String getFinalTypedRuntimeHookClosureStateId() {
    return backendProductExecutionPlan.getFinalTypedRuntimeHookClosureStateId();
  }

  public boolean finalTypedRuntimeHookClosureComplete() {
    return backendProductExecutionPlan.finalTypedRuntimeHookClosureComplete();
  }

  public XL16UFinalTypedSourceExpressionClosureResult getFinalTypedSourceExpressionClosureResult() {
    return backendProductExecutionPlan.getFinalTypedSourceExpressionClosureResult();
  }

  public String getFinalTypedSourceExpressionClosureStateId() {
    return backendProductExecutionPlan.getFinalTypedSourceExpressionClosureStateId();
  }

  public boolean finalTypedSourceExpressionClosureComplete() {
    return backendProductExecutionPlan.finalTypedSourceExpressionClosureComplete();
  }

  public XL16UFinalTypedForeignBoundaryClosureResult getFinalTypedForeignBoundaryClosureResult() {
    return backendProductExecutionPlan.getFinalTypedForeignBoundaryClosureResult();
  }

  public String getFinalTypedForeignBoundaryClosureStateId() {
    return backendProductExecutionPlan.getFinalTypedForeignBoundaryClosureStateId();
  }

  public boolean finalTypedForeignBoundaryClosureComplete() {
    return backendProductExecutionPlan.finalTypedForeignBoundaryClosureComplete();
  }

  /**
   * Retirement plan id, summary signature, open-family counts and first open family are all read
   * from the plan.
   */
  public String getFinalTypedBackendRetirementPlanId() {
    return backendProductExecutionPlan.getFinalTypedBackendRetirementPlanId();
  }

  public String getFinalTypedBackendRetirementSummarySignature() {
    return backendProductExecutionPlan.getFinalTypedBackendRetirementSummarySignature();
  }

  public int getFinalTypedBackendRetirementOpenFamilyCount() {
    return backendProductExecutionPlan.getFinalTypedBackendRetirementOpenFamilyCount();
  }

  public int getFinalTypedBackendRetirementFallbackRouteExecutionCount() {
    return backendProductExecutionPlan.getFinalTypedBackendRetirementFallbackRouteExecutionCount();
  }

  public String getFinalTypedBackendRetirementFirstOpenFamilyId() {
    return backendProductExecutionPlan.getFinalTypedBackendRetirementFirstOpenFamilyId();
  }

  public String getFinalTypedBackendRetirementFirstOpenFamilyReason() {
    return backendProductExecutionPlan.getFinalTypedBackendRetirementFirstOpenFamilyReason();
  }

  /**
   * Completion and the typed-consumer requirement are separate answers from the plan.
   */
  public boolean finalTypedBackendRetirementComplete() {
    return backendProductExecutionPlan.finalTypedBackendRetirementComplete();
  }

  public boolean finalTypedBackendRequiresTypedBackendConsumers() {
    return backendProductExecutionPlan.finalTypedBackendRequiresTypedBackendConsumers();
  }

  /**
   * The plan can return null here, which is why the getters below test for it.
   */
  public XL16UFinalAstOwnedCodegenWriterTypedInputPlan getFinalAstOwnedCodegenWriterTypedInputPlan() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenWriterTypedInputPlan();
  }

  public boolean hasFinalAstOwnedCodegenWriterTypedInputPlan() {
    return getFinalAstOwnedCodegenWriterTypedInputPlan() != null;
  }

  public int getFinalAstOwnedCodegenWriterTypedInputPlanCount() {
    XL16UFinalAstOwnedCodegenWriterTypedInputPlan plan =
        getFinalAstOwnedCodegenWriterTypedInputPlan();
    // An absent plan counts as zero inputs.
    return plan != null ? plan.getWriterTypedInputCount() : 0;
  }

  public String getFinalAstOwnedCodegenWriterTypedInputPlanStateId() {
    XL16UFinalAstOwnedCodegenWriterTypedInputPlan plan =
        getFinalAstOwnedCodegenWriterTypedInputPlan();
    // With no plan, a fixed ABSENT state id is returned instead of null, so callers always receive
    // a string.
    return plan != null
        ? plan.getPlanStateId()
        : "XL16U_FINAL_AST_OWNED_WRITER_TYPED_INPUT_PLAN:ABSENT";
  }

  public String getFinalAstOwnedCodegenWriterTypedInputPlanBlockerReason() {
    XL16UFinalAstOwnedCodegenWriterTypedInputPlan plan =
        getFinalAstOwnedCodegenWriterTypedInputPlan();
    // With no plan, a fixed reason text is returned instead of null.
    return plan != null
        ? plan.getBlockerReason()
        : "final AST-owned writer typed input plan is absent";
  }

  public XL16UFinalAstOwnedCodegenWriterTypedInputExecution
      getFinalAstOwnedCodegenWriterTypedInputExecution() {
    // The direct execution returned by the plan is dereferenced without a check; only the writer
    // execution it yields is treated as possibly null by the getters below.
    return backendProductExecutionPlan.getFinalAstOwnedCodegenDirectExecution()
        .getWriterTypedInputExecution();
  }

  public boolean hasFinalAstOwnedCodegenWriterTypedInputExecution() {
    return getFinalAstOwnedCodegenWriterTypedInputExecution() != null;
  }

  public boolean finalAstOwnedCodegenWriterTypedInputExecutionReady() {
    XL16UFinalAstOwnedCodegenWriterTypedInputExecution execution =
        getFinalAstOwnedCodegenWriterTypedInputExecution();
    // An absent execution counts as not ready.
    return execution != null && execution.readyForExecution();
  }

  public String getFinalAstOwnedCodegenWriterTypedInputExecutionStateId() {
    XL16UFinalAstOwnedCodegenWriterTypedInputExecution execution =
        getFinalAstOwnedCodegenWriterTypedInputExecution();
    // An absent execution yields a fixed ABSENT state id, matching the plan-side behaviour above.
    return execution != null
        ? execution.getExecutionStateId()
        : "XL16U_FINAL_AST_OWNED_WRITER_TYPED_INPUT_EXECUTION:ABSENT";
  }

  public String getFinalAstOwnedCodegenWriterTypedInputExecutionBlockerReason() {
    XL16UFinalAstOwnedCodegenWriterTypedInputExecution execution =
        getFinalAstOwnedCodegenWriterTypedInputExecution();
    return execution != null
        ? execution.getBlockerReason()
        : "final AST-owned writer typed input execution is absent";
  }

  public int getFinalAstOwnedCodegenWriterTypedInputExecutionCount() {
    XL16UFinalAstOwnedCodegenWriterTypedInputExecution execution =
        getFinalAstOwnedCodegenWriterTypedInputExecution();
    // An absent execution counts as zero executions.
    return execution != null ? execution.getExecutionCount() : 0;
  }

  /**
   * Per-writer typed input counts are forwarded from the plan as reported.
   */
  public int getFinalAstOwnedCodegenDeclarationStateWriterTypedInputCount() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenDeclarationStateWriterTypedInputCount();
  }

  public int getFinalAstOwnedCodegenStatementBytecodeWriterTypedInputCount() {
    return backendProductExecutionPlan.getFinalAstOwnedCodegenStatementBytecodeWriterTypedInputCount();
  }

  public int getFinalAstOwnedCodegenExpressionBytecodeWriterTypedInputCount() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenExpressionBytecodeWriterTypedInputCount();
  }

  public int getFinalAstOwnedCodegenSourceExpressionBodyWriterTypedInputCount() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenSourceExpressionBodyWriterTypedInputCount();
  }

  public int getFinalAstOwnedCodegenCallableRegistryWriterTypedInputCount() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenCallableRegistryWriterTypedInputCount();
  }

  public int getFinalAstOwnedCodegenMetadataModelWriterTypedInputCount() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenMetadataModelWriterTypedInputCount();
  }

  public int getFinalAstOwnedCodegenRuntimeHookBodyWriterTypedInputCount() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenRuntimeHookBodyWriterTypedInputCount();
  }

  /**
   * Declaration-statement count, readiness and blocker reason feed the declaration-statement proof
   * methods further down.
   */
  public int getFinalAstOwnedCodegenDeclarationStatementWriterTypedInputCount() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenDeclarationStatementWriterTypedInputCount();
  }

  public boolean finalAstOwnedCodegenDeclarationStatementWriterTypedInputsReady() {
    return backendProductExecutionPlan
        .finalAstOwnedCodegenDeclarationStatementWriterTypedInputsReady();
  }

  /**
   * Source-expression count and readiness feed the source-expression proof methods further down.
   */
  public int getFinalAstOwnedCodegenSourceExpressionWriterTypedInputCount() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenSourceExpressionWriterTypedInputCount();
  }

  public boolean finalAstOwnedCodegenSourceExpressionWriterTypedInputsReady() {
    return backendProductExecutionPlan
        .finalAstOwnedCodegenSourceExpressionWriterTypedInputsReady();
  }

  /**
   * Callable-metadata count and readiness feed the callable-metadata proof methods further down.
   */
  public int getFinalAstOwnedCodegenCallableMetadataWriterTypedInputCount() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenCallableMetadataWriterTypedInputCount();
  }

  public boolean finalAstOwnedCodegenCallableMetadataWriterTypedInputsReady() {
    return backendProductExecutionPlan
        .finalAstOwnedCodegenCallableMetadataWriterTypedInputsReady();
  }

  /**
   * Runtime-hook readiness feeds the runtime-hook proof methods further down; no separate
   * runtime-hook count getter uses it.
   */
  public boolean finalAstOwnedCodegenRuntimeHookWriterTypedInputsReady() {
    return backendProductExecutionPlan
        .finalAstOwnedCodegenRuntimeHookWriterTypedInputsReady();
  }

  public String getFinalAstOwnedCodegenDeclarationStatementWriterTypedInputBlockerReason() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenDeclarationStatementWriterTypedInputBlockerReason();
  }

  public String getFinalAstOwnedCodegenSourceExpressionWriterTypedInputBlockerReason() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenSourceExpressionWriterTypedInputBlockerReason();
  }

  public String getFinalAstOwnedCodegenCallableMetadataWriterTypedInputBlockerReason() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenCallableMetadataWriterTypedInputBlockerReason();
  }

  public String getFinalAstOwnedCodegenRuntimeHookWriterTypedInputBlockerReason() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenRuntimeHookWriterTypedInputBlockerReason();
  }

  /**
   * True only when the inputs are ready, the directive retires the bridge and the produced unit
   * has no compatibility source; without a directive the middle term is false, so a unit created
   * through of() never passes.
   */
  public boolean finalAstOwnedCodegenDeclarationStatementWriterTypedInputsRetireCompatibilitySourceBridge() {
    return finalAstOwnedCodegenDeclarationStatementWriterTypedInputsReady()
        && productUnitRouteDirectiveRetiresCompatibilitySourceBridge()
        && !producedCompilationUnitUsesCompatibilitySourceBridge();
  }

  /**
   * Gives the first failing condition of the matching boolean in the same order: readiness, then
   * directive retirement, then produced bridge; null means all three hold. Example: inputs ready,
   * directive present but not retiring, gives "product route does not retire compatibility-source
   * bridge".
   */
  public String getFinalAstOwnedCodegenDeclarationStatementWriterTypedInputProductProofReason() {
    if (!finalAstOwnedCodegenDeclarationStatementWriterTypedInputsReady()) {
      // Prefers the plan's own blocker reason and uses fixed text only when the plan gives none.
      String blocker =
          getFinalAstOwnedCodegenDeclarationStatementWriterTypedInputBlockerReason();
      return blocker != null
          ? blocker
          : "declaration/statement writer typed inputs are not ready";
    }
    if (!productUnitRouteDirectiveRetiresCompatibilitySourceBridge()) {
      return "product route does not retire compatibility-source bridge";
    }
    // Reached only when the first two checks pass; the produced unit's compatibility source is the
    // last condition checked.
    if (producedCompilationUnitUsesCompatibilitySourceBridge()) {
      return "produced compilation unit still carries compatibility-source bridge";
    }
    return null;
  }

  /**
   * Same three-term rule as the declaration-statement variant, with source-expression readiness as
   * the first term.
   */
  public boolean finalAstOwnedCodegenSourceExpressionWriterTypedInputsRetireCompatibilitySourceBridge() {
    return finalAstOwnedCodegenSourceExpressionWriterTypedInputsReady()
        && productUnitRouteDirectiveRetiresCompatibilitySourceBridge()
        && !producedCompilationUnitUsesCompatibilitySourceBridge();
  }

  /**
   * Returns null exactly when the boolean above is true, reporting the first failing condition
   * otherwise.
   */
  public String getFinalAstOwnedCodegenSourceExpressionWriterTypedInputProductProofReason() {
    if (!finalAstOwnedCodegenSourceExpressionWriterTypedInputsReady()) {
      String blocker =
          getFinalAstOwnedCodegenSourceExpressionWriterTypedInputBlockerReason();
      return blocker != null
          ? blocker
          : "source-expression writer typed inputs are not ready";
    }
    if (!productUnitRouteDirectiveRetiresCompatibilitySourceBridge()) {
      return "product route does not retire compatibility-source bridge";
    }
    if (producedCompilationUnitUsesCompatibilitySourceBridge()) {
      return "produced compilation unit still carries compatibility-source bridge";
    }
    return null;
  }

  /**
   * Same three-term rule, with callable-metadata readiness as the first term.
   */
  public boolean finalAstOwnedCodegenCallableMetadataWriterTypedInputsRetireCompatibilitySourceBridge() {
    return finalAstOwnedCodegenCallableMetadataWriterTypedInputsReady()
        && productUnitRouteDirectiveRetiresCompatibilitySourceBridge()
        && !producedCompilationUnitUsesCompatibilitySourceBridge();
  }

  /**
   * Reason order matches the boolean above; null means every condition holds.
   */
  public String getFinalAstOwnedCodegenCallableMetadataWriterTypedInputProductProofReason() {
    if (!finalAstOwnedCodegenCallableMetadataWriterTypedInputsReady()) {
      String blocker =
          getFinalAstOwnedCodegenCallableMetadataWriterTypedInputBlockerReason();
      return blocker != null
          ? blocker
          : "callable/metadata writer typed inputs are not ready";
    }
    if (!productUnitRouteDirectiveRetiresCompatibilitySourceBridge()) {
      return "product route does not retire compatibility-source bridge";
    }
    if (producedCompilationUnitUsesCompatibilitySourceBridge()) {
      return "produced compilation unit still carries compatibility-source bridge";
    }
    return null;
  }

  /**
   * Same three-term rule, with runtime-hook readiness as the first term.
   */
  public boolean finalAstOwnedCodegenRuntimeHookWriterTypedInputsRetireCompatibilitySourceBridge() {
    return finalAstOwnedCodegenRuntimeHookWriterTypedInputsReady()
        && productUnitRouteDirectiveRetiresCompatibilitySourceBridge()
        && !producedCompilationUnitUsesCompatibilitySourceBridge();
  }

  /**
   * Reason order matches the boolean above; null means every condition holds.
   */
  public String getFinalAstOwnedCodegenRuntimeHookWriterTypedInputProductProofReason() {
    if (!finalAstOwnedCodegenRuntimeHookWriterTypedInputsReady()) {
      String blocker =
          getFinalAstOwnedCodegenRuntimeHookWriterTypedInputBlockerReason();
      return blocker != null
          ? blocker
          : "runtime-hook writer typed inputs are not ready";
    }
    if (!productUnitRouteDirectiveRetiresCompatibilitySourceBridge()) {
      return "product route does not retire compatibility-source bridge";
    }
    if (producedCompilationUnitUsesCompatibilitySourceBridge()) {
      return "produced compilation unit still carries compatibility-source bridge";
    }
    return null;
  }

  public int getFinalAstOwnedCodegenForeignBoundaryRouteInputCount() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenForeignBoundaryRouteInputCount();
  }

  public int getFinalAstOwnedCodegenForeignBoundaryRoutePayloadCount() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenForeignBoundaryRoutePayloadCount();
  }

  public int getFinalAstOwnedCodegenReadyForeignBoundaryRouteInputCount() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenReadyForeignBoundaryRouteInputCount();
  }

  public int getFinalAstOwnedCodegenReadyForeignBoundaryRoutePayloadCount() {
    return backendProductExecutionPlan
        .getFinalAstOwnedCodegenReadyForeignBoundaryRoutePayloadCount();
  }

  /**
   * Usability of the ready foreign-boundary payload comes from the plan and serves as the first
   * term of the proof below.
   */
  public boolean finalAstOwnedCodegenReadyForeignBoundaryRoutePayloadUsable() {
    return backendProductExecutionPlan
        .finalAstOwnedCodegenReadyForeignBoundaryRoutePayloadUsable();
  }

  /**
   * Same three-term rule as the writer-input variants, with payload usability as the first term.
   */
  public boolean
      finalAstOwnedCodegenForeignBoundaryRoutePayloadRetiresCompatibilitySourceBridge() {
    return finalAstOwnedCodegenReadyForeignBoundaryRoutePayloadUsable()
        && productUnitRouteDirectiveRetiresCompatibilitySourceBridge()
        && !producedCompilationUnitUsesCompatibilitySourceBridge();
  }

  /**
   * Unlike the writer-input variants, a failed first check returns fixed text without asking the
   * plan for a blocker reason.
   */
  public String
      getFinalAstOwnedCodegenForeignBoundaryRoutePayloadProductProofReason() {
    if (!finalAstOwnedCodegenReadyForeignBoundaryRoutePayloadUsable()) {
      return "foreign-boundary route payload is not ready for use";
    }
    if (!productUnitRouteDirectiveRetiresCompatibilitySourceBridge()) {
      return "product route does not retire compatibility-source bridge";
    }
    if (producedCompilationUnitUsesCompatibilitySourceBridge()) {
      return "produced compilation unit still carries compatibility-source bridge";
    }
    return null;
  }

  public CompilationUnit getCompilationUnit() {
    return compilationUnit;
  }

  /**
   * Every bridge-source check in this class, including the deprecated aliases below, ends in this
   * single call on the produced unit.
   */
  public boolean producedCompilationUnitHasBridgeSource() {
    return compilationUnit.hasCompatibilitySource();
  }

  /**
   * Returns the same value as producedCompilationUnitHasBridgeSource.
   */
  @Deprecated
  public boolean producedCompilationUnitHasCompatibilitySource() {
    return producedCompilationUnitHasBridgeSource();
  }

  public boolean producedCompilationUnitUsesProductRouteBridge() {
    return producedCompilationUnitHasBridgeSource();
  }

  /**
   * Returns the same value as producedCompilationUnitUsesProductRouteBridge; the proof methods
   * above still call this name.
   */
  @Deprecated
  public boolean producedCompilationUnitUsesCompatibilitySourceBridge() {
    return producedCompilationUnitUsesProductRouteBridge();
  }

  /**
   * Comes from a freshly built no-reparse execution result, not from the directive or the
   * retirement status.
   */
  public boolean noReparseProductExecutionRetiresProductRouteBridge() {
    return noReparseExecutionDirectBridgeRetired();
  }

  @Deprecated
  public boolean noReparseProductExecutionRetiresCompatibilitySourceBridge() {
    return noReparseProductExecutionRetiresProductRouteBridge();
  }

  /**
   * Builds a new retirement status from this instance on every call; each retirement getter below
   * builds its own.
   */
  public XL16UProductCompatibilitySourceRetirementStatus getProductCompatibilitySourceRetirementStatus() {
    return XL16UProductCompatibilitySourceRetirementStatus.fromProcessedUnit(this);
  }

  public String getProductRouteBridgeRetirementStateId() {
    return getProductCompatibilitySourceRetirementStatus().getStateId();
  }

  @Deprecated
  public String getProductCompatibilitySourceRetirementStateId() {
    return getProductRouteBridgeRetirementStateId();
  }

  /**
   * Retired, required and blocked are three separate answers from the status object; this class
   * does not enforce that only one is true.
   */
  public boolean productRouteBridgeRetired() {
    return getProductCompatibilitySourceRetirementStatus().retiresCompatibilitySourceBridge();
  }

  @Deprecated
  public boolean productCompatibilitySourceBridgeRetired() {
    return productRouteBridgeRetired();
  }

  public boolean productRouteBridgeRequired() {
    return getProductCompatibilitySourceRetirementStatus().requiresCompatibilitySourceBridge();
  }

  @Deprecated
  public boolean productCompatibilitySourceBridgeRequired() {
    return productRouteBridgeRequired();
  }

  public boolean productRouteBridgeRetirementBlocked() {
    return getProductCompatibilitySourceRetirementStatus().blocked();
  }

  @Deprecated
  public boolean productCompatibilitySourceBridgeRetirementBlocked() {
    return productRouteBridgeRetirementBlocked();
  }

  /**
   * Blocker id and reason come from a status built on this call, so two calls can build two status
   * objects.
   */
  public String getProductRouteBridgeRetirementBlockerId() {
    return getProductCompatibilitySourceRetirementStatus().getBlockerId();
  }

  @Deprecated
  public String getProductCompatibilitySourceRetirementBlockerId() {
    return getProductRouteBridgeRetirementBlockerId();
  }

  public String getProductRouteBridgeRetirementBlockerReason() {
    return getProductCompatibilitySourceRetirementStatus().getBlockerReason();
  }

  @Deprecated
  public String getProductCompatibilitySourceRetirementBlockerReason() {
    return getProductRouteBridgeRetirementBlockerReason();
  }

  /**
   * Retirement target id, reason and presence each build their own status.
   */
  public String getProductRouteBridgeRetirementTargetId() {
    return getProductCompatibilitySourceRetirementStatus().getRetirementTargetId();
  }

  @Deprecated
  public String getProductCompatibilitySourceRetirementTargetId() {
    return getProductRouteBridgeRetirementTargetId();
  }

  public String getProductRouteBridgeRetirementTargetReason() {
    return getProductCompatibilitySourceRetirementStatus().getRetirementTargetReason();
  }

  @Deprecated
  public String getProductCompatibilitySourceRetirementTargetReason() {
    return getProductRouteBridgeRetirementTargetReason();
  }

  public boolean hasProductRouteBridgeRetirementTarget() {
    return getProductCompatibilitySourceRetirementStatus().hasRetirementTarget();
  }

  @Deprecated
  public boolean hasProductCompatibilitySourceRetirementTarget() {
    return hasProductRouteBridgeRetirementTarget();
  }

  /**
   * Unlike the retirement status, the bridge use is computed once in the constructor and returned
   * from the field.
   */
  public XL16UProductCompatibilityBridgeUse getProductCompatibilityBridgeUse() {
    return productCompatibilityBridgeUse;
  }

  public String getProductCompatibilityBridgeUseStateId() {
    return getProductCompatibilityBridgeUse().getStateId();
  }

  public String getProductCompatibilityBridgeUseReasonId() {
    return getProductCompatibilityBridgeUse().getReasonId();
  }

  public String getProductCompatibilityBridgeUseReason() {
    return getProductCompatibilityBridgeUse().getReason();
  }

  public String getProductCompatibilityBridgeRetirementTargetId() {
    return getProductCompatibilityBridgeUse().getRetirementTargetId();
  }

  public String getProductCompatibilityBridgeRetirementTargetReason() {
    return getProductCompatibilityBridgeUse().getRetirementTargetReason();
  }

  public boolean hasProductCompatibilityBridgeRetirementTarget() {
    return getProductCompatibilityBridgeUse().hasRetirementTarget();
  }

  /**
   * Answers from the cached bridge use, not from the produced unit's compatibility source
   * directly.
   */
  public boolean productUsesCompatibilityBridge() {
    return getProductCompatibilityBridgeUse().usesCompatibilityBridge();
  }

  /**
   * The audit is computed once from the handoff and cached, so these getters see the same object
   * on every call.
   */
  public XL16UBackendMigrationInputAudit getBackendMigrationInputAudit() {
    return backendMigrationInputAudit;
  }

  public String getBackendMigrationInputAuditId() {
    return backendMigrationInputAudit.getAuditId();
  }

  public boolean backendMigrationInputAuditHasRequiredWork() {
    return backendMigrationInputAudit.hasRequiredWork();
  }

  public int getBackendMigrationInputAuditPackageCount() {
    return backendMigrationInputAudit.getPackageCount();
  }

  public int getBackendMigrationInputAuditRequiredPackageCount() {
    return backendMigrationInputAudit.getRequiredPackageCount();
  }

  public int getBackendMigrationInputAuditTotalRequiredWorkCount() {
    return backendMigrationInputAudit.getTotalRequiredWorkCount();
  }

  /**
   * Next required package and slice, with their ids, are forwarded from the cached audit.
   */
  public XL16UBackendMigrationPackage getBackendMigrationInputAuditNextRequiredPackage() {
    return backendMigrationInputAudit.getNextRequiredPackage();
  }

  public String getBackendMigrationInputAuditNextRequiredPackageId() {
    return backendMigrationInputAudit.getNextRequiredPackageId();
  }

  public XL16UBackendMigrationSlice getBackendMigrationInputAuditNextRequiredSlice() {
    return backendMigrationInputAudit.getNextRequiredSlice();
  }

  public String getBackendMigrationInputAuditNextRequiredSliceId() {
    return backendMigrationInputAudit.getNextRequiredSliceId();
  }

  public String getBackendMigrationInputAuditBlockerId() {
    return backendMigrationInputAudit.getBlockerId();
  }

  public String getBackendMigrationInputAuditBlockerReason() {
    return backendMigrationInputAudit.getBlockerReason();
  }

  /**
   * Cached product status computed in the constructor; the getters below read that single object.
   */
  public XL16UBackendMigrationInputProductStatus getBackendMigrationInputProductStatus() {
    return backendMigrationInputProductStatus;
  }

  public String getBackendMigrationInputProductStatusId() {
    return backendMigrationInputProductStatus.getStatusId();
  }

  /**
   * Ready for route, cleared by direct route and blocking fallback retirement are separate answers
   * from the same status.
   */
  public boolean backendMigrationInputsReadyForProductRoute() {
    return backendMigrationInputProductStatus.readyForProductRoute();
  }

  public boolean backendMigrationInputsClearedByDirectProductRoute() {
    return backendMigrationInputProductStatus.directRouteClearsRequiredInputs();
  }

  public boolean backendMigrationInputsBlockFallbackRetirement() {
    return backendMigrationInputProductStatus.requiredInputsBlockFallbackRetirement();
  }

  public String getBackendMigrationInputProductBlockerId() {
    return backendMigrationInputProductStatus.getBlockerId();
  }

  public String getBackendMigrationInputProductReason() {
    return backendMigrationInputProductStatus.getReason();
  }

  /**
   * Cached activation readiness computed last in the constructor.
   */
  public XL16UProductRouteActivationReadiness getProductRouteActivationReadiness() {
    return productRouteActivationReadiness;
  }

  public String getProductRouteActivationReadinessId() {
    return productRouteActivationReadiness.getReadinessId();
  }

  public String getProductRouteActivationReadinessBlockerId() {
    return productRouteActivationReadiness.getBlockerId();
  }

  public String getProductRouteActivationReadinessReason() {
    return productRouteActivationReadiness.getReason();
  }

  public boolean productRouteActivationDirectNoReparseReady() {
    return productRouteActivationReadiness.directNoReparseReady();
  }

  /**
   * Forwards requiredInputsBlockFallbackRetirement from the activation readiness, which is a
   * separate object from the product status used by backendMigrationInputsBlockFallbackRetirement.
   */
  public boolean productRouteActivationBlockedByRequiredInputs() {
    return productRouteActivationReadiness.requiredInputsBlockFallbackRetirement();
  }

  public boolean productRouteActivationBackendBlocked() {
    return productRouteActivationReadiness.backendRouteBlocked();
  }

  public boolean productRouteActivationKeepsCompatibilityFallback() {
    return productRouteActivationReadiness.compatibilityFallbackRetained();
  }

  /**
   * The effective reparse-retirement decision and its id come from a retirement status built on
   * each call.
   */
  public XL16UCompatibilityReparseRetirementPlan.Decision
      getProductEffectiveCompatibilityReparseRetirementDecision() {
    return getProductCompatibilitySourceRetirementStatus()
        .getEffectiveCompatibilityReparseRetirementDecision();
  }

  public String getProductEffectiveCompatibilityReparseRetirementDecisionId() {
    return getProductCompatibilitySourceRetirementStatus()
        .getEffectiveCompatibilityReparseRetirementDecisionId();
  }

  /**
   * Reparse-free and reparse-required are read separately from the status; the deprecated names
   * that follow return the same values.
   */
  public boolean productEffectiveRouteRetirementIsReparseFree() {
    return getProductCompatibilitySourceRetirementStatus()
        .effectiveCompatibilityReparseRetirementIsReparseFree();
  }

  @Deprecated
  public boolean productEffectiveCompatibilityReparseRetirementIsReparseFree() {
    return productEffectiveRouteRetirementIsReparseFree();
  }

  public boolean productEffectiveRouteRetirementIsReparseRequired() {
    return getProductCompatibilitySourceRetirementStatus()
        .effectiveCompatibilityReparseRetirementIsReparseRequired();
  }

  @Deprecated
  public boolean productEffectiveCompatibilityReparseRetirementIsReparseRequired() {
    return productEffectiveRouteRetirementIsReparseRequired();
  }

  /**
   * Builds a new consistency check from this instance on every call; each getter below builds its
   * own.
   */
  public XL16UProductCompatibilityReparseRetirementDecisionConsistency
      getProductCompatibilityReparseRetirementDecisionConsistency() {
    return XL16UProductCompatibilityReparseRetirementDecisionConsistency.fromProcessedUnit(this);
  }

  /**
   * Consistent, id, mismatch id and mismatch reason each come from a separately built consistency
   * check.
   */
  public boolean productCompatibilityReparseRetirementDecisionConsistentWithHandoff() {
    return getProductCompatibilityReparseRetirementDecisionConsistency()
        .consistent();
  }

  public String getProductCompatibilityReparseRetirementDecisionConsistencyId() {
    return getProductCompatibilityReparseRetirementDecisionConsistency()
        .getConsistencyId();
  }

  public String getProductCompatibilityReparseRetirementDecisionMismatchId() {
    return getProductCompatibilityReparseRetirementDecisionConsistency()
        .getMismatchId();
  }

  public String getProductCompatibilityReparseRetirementDecisionMismatchReason() {
    return getProductCompatibilityReparseRetirementDecisionConsistency()
        .getMismatchReason();
  }
}
