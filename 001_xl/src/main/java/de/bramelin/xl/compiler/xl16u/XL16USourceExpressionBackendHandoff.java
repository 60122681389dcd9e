/*
 * Bundles twenty-four pipeline records for source-expression code emission behind one immutable
 * object built only through the static factory. The records run from emission planning, through
 * generated-body routing, prepared work, execution results and the body schedule, to final-body
 * artifacts and the concrete backend route. Nearly every public method forwards to one record, so
 * each answer reflects that record's state at call time and nothing is cached here. The class's
 * own logic is the ownership check: it compares the body schedule's demand route kinds with the
 * concrete backend route's owned kinds and combines that with the readiness of both. The result is
 * an OwnershipProofState, which can be frozen into an OwnershipProof snapshot. The checks run
 * schedule first, then route, then coverage, so the first stage that fails decides the state,
 * blocker reason and fallback details.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.objectweb.asm.MethodVisitor;

/// Factory-backed handoff object for AST-owned source-expression backend plans.
///
/// The handoff packages the existing emission planning records and exposes an
/// ownership proof that checks whether the concrete backend route owns all
/// scheduled demand.
final class XL16USourceExpressionBackendHandoff {
    /**
     * First of nine records, through helperInvocationResult, that the handoff only stores and
     * hands back through plain getters. No readiness, coverage or proof method in this class reads
     * them, so changing what they hold affects only callers of those getters.
     */
    private final XL16UAstOwnedSourceExpressionEmissionPlan emissionPlan;
    private final XL16UAstOwnedSourceExpressionPreparedEmissionWork preparedWork;
    private final XL16UAstOwnedSourceExpressionEmissionResult emissionResult;
    private final XL16UAstOwnedSourceExpressionMethodBodyBuilder methodBodyBuilder;
    private final XL16UAstOwnedSourceExpressionMethodBodyPlan methodBodyPlan;
    private final XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts helperBytecodeArtifacts;
    private final XL16UAstOwnedSourceExpressionLoadedHelperArtifacts loadedHelperArtifacts;
    private final XL16UAstOwnedSourceExpressionHelperInvocationDispatcher helperInvocationDispatcher;
    private final XL16UAstOwnedSourceExpressionHelperInvocationResult helperInvocationResult;
    /**
     * Backs every generatedBodyRoute query below: plan record counts, helper and
     * after-existing-stack-value record lists, descriptors, readiness, blocker details, helper
     * argument checks, helper invocation and bytecode emission by index. None of it feeds the
     * ownership proof.
     */
    private final XL16UAstOwnedSourceExpressionGeneratedBodyRoute generatedBodyRoute;
    /**
     * Backs the prepared-work counts and lists. The by-index and first-of-kind emit, accept and
     * invoke helpers also pick their work item from this record's lists rather than from
     * generatedBodyRoute, so positions refer to this record's ordering.
     */
    private final XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork generatedBodyPreparedWork;
    /**
     * Source of the execution counts, lists, ids and readiness answers. Its blocker-kind query
     * returns the same GeneratedBodyRouteBlockerKind type that the route and the prepared work
     * use.
     */
    private final XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult generatedBodyExecutionResult;
    /**
     * Demand side of the ownership proof. getDemandRouteKinds drives the gap list and its order,
     * getDemandCount drives the per-kind gap check, and its readiness is the first gate that
     * getOwnershipProofState tests. It also supplies the blocker reason and fallback details when
     * that gate fails.
     */
    private final XL16USourceExpressionBodySchedule bodySchedule;
    /**
     * First of the six final-body records, through finalMethodBodyBuilder. The handoff only
     * forwards counts, states, work lists, emission and invocation for these, and none of them is
     * consulted by the ownership proof.
     */
    private final XL16USourceExpressionFinalBodyArtifacts finalBodyArtifacts;
    private final XL16USourceExpressionFinalBodyLoadedArtifacts finalBodyLoadedArtifacts;
    private final XL16USourceExpressionFinalBodyInvocationResult finalBodyInvocationResult;
    private final XL16USourceExpressionFinalMethodBodyPlan finalMethodBodyPlan;
    private final XL16USourceExpressionFinalMethodBodyBuilder finalMethodBodyBuilder;
    /**
     * Forwarded for integration state, per-kind integrations, emission and helper invocation. It
     * plays no part in the ownership checks.
     */
    private final XL16USourceExpressionGeneratedMethodBodyIntegrationResult generatedMethodBodyIntegrationResult;
    /**
     * The four concrete method-body results, from emission through invocation, each report their
     * own ids, descriptors, source texts, kinds, per-kind counts and first compatibility-fallback
     * route kind and reason. The handoff reads those values per stage and never combines them.
     */
    private final XL16USourceExpressionConcreteMethodBodyEmissionResult concreteMethodBodyEmissionResult;
    private final XL16USourceExpressionConcreteMethodBodyArtifactResult concreteMethodBodyArtifactResult;
    private final XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
            concreteMethodBodyLoadedArtifactResult;
    private final XL16USourceExpressionConcreteMethodBodyInvocationResult
            concreteMethodBodyInvocationResult;
    /**
     * Owned side of the ownership proof. Its readiness is the second gate, hasOwnedRouteKind
     * decides each coverage gap, and requiresCompatibilitySourceFallback adds the extra condition
     * for reparse retirement. It also emits and invokes concrete method bodies.
     */
    private final XL16USourceExpressionConcreteBackendRoute concreteBackendRoute;

    /**
     * The only way to build a handoff, because the constructor is private. All twenty-four
     * parameters have distinct types, so passing them out of order fails to compile instead of
     * silently mixing up records. Null checking happens in the constructor, not here.
     */
    static XL16USourceExpressionBackendHandoff of(
            XL16UAstOwnedSourceExpressionEmissionPlan emissionPlan,
            XL16UAstOwnedSourceExpressionPreparedEmissionWork preparedWork,
            XL16UAstOwnedSourceExpressionEmissionResult emissionResult,
            XL16UAstOwnedSourceExpressionMethodBodyBuilder methodBodyBuilder,
            XL16UAstOwnedSourceExpressionMethodBodyPlan methodBodyPlan,
            XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts helperBytecodeArtifacts,
            XL16UAstOwnedSourceExpressionLoadedHelperArtifacts loadedHelperArtifacts,
            XL16UAstOwnedSourceExpressionHelperInvocationDispatcher helperInvocationDispatcher,
            XL16UAstOwnedSourceExpressionHelperInvocationResult helperInvocationResult,
            XL16UAstOwnedSourceExpressionGeneratedBodyRoute generatedBodyRoute,
            XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork generatedBodyPreparedWork,
            XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult generatedBodyExecutionResult,
            XL16USourceExpressionBodySchedule bodySchedule,
            XL16USourceExpressionFinalBodyArtifacts finalBodyArtifacts,
            XL16USourceExpressionFinalBodyLoadedArtifacts finalBodyLoadedArtifacts,
            XL16USourceExpressionFinalBodyInvocationResult finalBodyInvocationResult,
            XL16USourceExpressionFinalMethodBodyPlan finalMethodBodyPlan,
            XL16USourceExpressionFinalMethodBodyBuilder finalMethodBodyBuilder,
            XL16USourceExpressionGeneratedMethodBodyIntegrationResult
                    generatedMethodBodyIntegrationResult,
            XL16USourceExpressionConcreteMethodBodyEmissionResult
                    concreteMethodBodyEmissionResult,
            XL16USourceExpressionConcreteMethodBodyArtifactResult
                    concreteMethodBodyArtifactResult,
            XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
                    concreteMethodBodyLoadedArtifactResult,
            XL16USourceExpressionConcreteMethodBodyInvocationResult
                    concreteMethodBodyInvocationResult,
            XL16USourceExpressionConcreteBackendRoute concreteBackendRoute) {
        return new XL16USourceExpressionBackendHandoff(emissionPlan, preparedWork, emissionResult,
                methodBodyBuilder, methodBodyPlan, helperBytecodeArtifacts, loadedHelperArtifacts,
                helperInvocationDispatcher, helperInvocationResult, generatedBodyRoute,
                generatedBodyPreparedWork, generatedBodyExecutionResult, bodySchedule,
                finalBodyArtifacts, finalBodyLoadedArtifacts, finalBodyInvocationResult,
                finalMethodBodyPlan, finalMethodBodyBuilder, generatedMethodBodyIntegrationResult,
                concreteMethodBodyEmissionResult, concreteMethodBodyArtifactResult,
                concreteMethodBodyLoadedArtifactResult, concreteMethodBodyInvocationResult,
                concreteBackendRoute);
    }

    /**
     * Stores every record in a final field, so a handoff can never swap a record after
     * construction. The mutable state lives only inside the records it points at.
     */
    private XL16USourceExpressionBackendHandoff(
            XL16UAstOwnedSourceExpressionEmissionPlan emissionPlan,
            XL16UAstOwnedSourceExpressionPreparedEmissionWork preparedWork,
            XL16UAstOwnedSourceExpressionEmissionResult emissionResult,
            XL16UAstOwnedSourceExpressionMethodBodyBuilder methodBodyBuilder,
            XL16UAstOwnedSourceExpressionMethodBodyPlan methodBodyPlan,
            XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts helperBytecodeArtifacts,
            XL16UAstOwnedSourceExpressionLoadedHelperArtifacts loadedHelperArtifacts,
            XL16UAstOwnedSourceExpressionHelperInvocationDispatcher helperInvocationDispatcher,
            XL16UAstOwnedSourceExpressionHelperInvocationResult helperInvocationResult,
            XL16UAstOwnedSourceExpressionGeneratedBodyRoute generatedBodyRoute,
            XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork generatedBodyPreparedWork,
            XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult generatedBodyExecutionResult,
            XL16USourceExpressionBodySchedule bodySchedule,
            XL16USourceExpressionFinalBodyArtifacts finalBodyArtifacts,
            XL16USourceExpressionFinalBodyLoadedArtifacts finalBodyLoadedArtifacts,
            XL16USourceExpressionFinalBodyInvocationResult finalBodyInvocationResult,
            XL16USourceExpressionFinalMethodBodyPlan finalMethodBodyPlan,
            XL16USourceExpressionFinalMethodBodyBuilder finalMethodBodyBuilder,
            XL16USourceExpressionGeneratedMethodBodyIntegrationResult
                    generatedMethodBodyIntegrationResult,
            XL16USourceExpressionConcreteMethodBodyEmissionResult
                    concreteMethodBodyEmissionResult,
            XL16USourceExpressionConcreteMethodBodyArtifactResult
                    concreteMethodBodyArtifactResult,
            XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
                    concreteMethodBodyLoadedArtifactResult,
            XL16USourceExpressionConcreteMethodBodyInvocationResult
                    concreteMethodBodyInvocationResult,
            XL16USourceExpressionConcreteBackendRoute concreteBackendRoute) {
        // Each input passes through XL16UContracts.requireNotNull with its parameter name as the
        // label, so any message it produces names which of the twenty-four inputs was at fault.
        // The delegating methods below dereference these fields without further checks.
        this.emissionPlan = XL16UContracts.requireNotNull(emissionPlan, "emissionPlan");
        this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
        this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
        this.methodBodyBuilder = XL16UContracts.requireNotNull(methodBodyBuilder, "methodBodyBuilder");
        this.methodBodyPlan = XL16UContracts.requireNotNull(methodBodyPlan, "methodBodyPlan");
        this.helperBytecodeArtifacts = XL16UContracts.requireNotNull(helperBytecodeArtifacts,
                "helperBytecodeArtifacts");
        this.loadedHelperArtifacts = XL16UContracts.requireNotNull(loadedHelperArtifacts,
                "loadedHelperArtifacts");
        this.helperInvocationDispatcher = XL16UContracts.requireNotNull(helperInvocationDispatcher,
                "helperInvocationDispatcher");
        this.helperInvocationResult = XL16UContracts.requireNotNull(helperInvocationResult,
                "helperInvocationResult");
        this.generatedBodyRoute = XL16UContracts.requireNotNull(generatedBodyRoute,
                "generatedBodyRoute");
        this.generatedBodyPreparedWork = XL16UContracts.requireNotNull(
                generatedBodyPreparedWork, "generatedBodyPreparedWork");
        this.generatedBodyExecutionResult = XL16UContracts.requireNotNull(
                generatedBodyExecutionResult, "generatedBodyExecutionResult");
        this.bodySchedule = XL16UContracts.requireNotNull(bodySchedule, "bodySchedule");
        this.finalBodyArtifacts = XL16UContracts.requireNotNull(finalBodyArtifacts,
                "finalBodyArtifacts");
        this.finalBodyLoadedArtifacts = XL16UContracts.requireNotNull(finalBodyLoadedArtifacts,
                "finalBodyLoadedArtifacts");
        this.finalBodyInvocationResult = XL16UContracts.requireNotNull(finalBodyInvocationResult,
                "finalBodyInvocationResult");
        this.finalMethodBodyPlan = XL16UContracts.requireNotNull(finalMethodBodyPlan,
                "finalMethodBodyPlan");
        this.finalMethodBodyBuilder = XL16UContracts.requireNotNull(finalMethodBodyBuilder,
                "finalMethodBodyBuilder");
        this.generatedMethodBodyIntegrationResult = XL16UContracts.requireNotNull(
                generatedMethodBodyIntegrationResult, "generatedMethodBodyIntegrationResult");
        this.concreteMethodBodyEmissionResult = XL16UContracts.requireNotNull(
                concreteMethodBodyEmissionResult, "concreteMethodBodyEmissionResult");
        this.concreteMethodBodyArtifactResult = XL16UContracts.requireNotNull(
                concreteMethodBodyArtifactResult, "concreteMethodBodyArtifactResult");
        this.concreteMethodBodyLoadedArtifactResult = XL16UContracts.requireNotNull(
                concreteMethodBodyLoadedArtifactResult, "concreteMethodBodyLoadedArtifactResult");
        this.concreteMethodBodyInvocationResult = XL16UContracts.requireNotNull(
                concreteMethodBodyInvocationResult, "concreteMethodBodyInvocationResult");
        this.concreteBackendRoute = XL16UContracts.requireNotNull(concreteBackendRoute,
                "concreteBackendRoute");
    }

    /**
     * Plain accessors return the very instance given to the factory, not a copy. Anything a caller
     * does through a returned record is therefore seen by every later query on this handoff.
     */
    public XL16UAstOwnedSourceExpressionEmissionPlan getEmissionPlan() {
        return emissionPlan;
    }

    public XL16UAstOwnedSourceExpressionPreparedEmissionWork getPreparedWork() {
        return preparedWork;
    }

    public XL16UAstOwnedSourceExpressionEmissionResult getEmissionResult() {
        return emissionResult;
    }

    public XL16UAstOwnedSourceExpressionMethodBodyBuilder getMethodBodyBuilder() {
        return methodBodyBuilder;
    }

    public XL16UAstOwnedSourceExpressionMethodBodyPlan getMethodBodyPlan() {
        return methodBodyPlan;
    }

    public XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts getHelperBytecodeArtifacts() {
        return helperBytecodeArtifacts;
    }

    public XL16UAstOwnedSourceExpressionLoadedHelperArtifacts getLoadedHelperArtifacts() {
        return loadedHelperArtifacts;
    }

    public XL16UAstOwnedSourceExpressionHelperInvocationDispatcher getHelperInvocationDispatcher() {
        return helperInvocationDispatcher;
    }

    public XL16UAstOwnedSourceExpressionHelperInvocationResult getHelperInvocationResult() {
        return helperInvocationResult;
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyRoute getGeneratedBodyRoute() {
        return generatedBodyRoute;
    }

    /**
     * Counts are read from generatedBodyRoute on every call. A route that changes between calls
     * yields different answers, because the handoff keeps no copy.
     */
    public int getGeneratedBodyRoutePlanRecordCount() {
        return generatedBodyRoute.getPlanRecordCount();
    }

    public int getGeneratedBodyRouteReadyPlanRecordCount() {
        return generatedBodyRoute.getReadyPlanRecordCount();
    }

    public int getGeneratedHelperBodyRouteCount() {
        return generatedBodyRoute.getGeneratedHelperBodyCount();
    }

    public int getAfterExistingStackValueBodyRouteCount() {
        return generatedBodyRoute.getAfterExistingStackValueBodyCount();
    }

    /**
     * The returned list is whatever generatedBodyRoute hands out. Whether it can be modified, and
     * whether it is shared with the route, depends on that record, so callers should not assume
     * either.
     */
    public List<XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanRecord>
            getGeneratedHelperBodyRouteRecords() {
        return generatedBodyRoute.getGeneratedHelperBodyRecords();
    }

    public List<XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanRecord>
            getAfterExistingStackValueBodyRouteRecords() {
        return generatedBodyRoute.getAfterExistingStackValueBodyRecords();
    }

    public List<String> getGeneratedBodyRouteDescriptors() {
        return generatedBodyRoute.getGeneratedBodyDescriptors();
    }

    public List<String> getGeneratedHelperBodyRouteDescriptors() {
        return generatedBodyRoute.getGeneratedHelperBodyDescriptors();
    }

    public List<String> getAfterExistingStackValueBodyRouteDescriptors() {
        return generatedBodyRoute.getAfterExistingStackValueBodyDescriptors();
    }

    /**
     * The meaning and bounds of index belong to generatedBodyRoute. The handoff adds no range
     * check, so an out-of-range index fails or succeeds exactly as the route decides.
     */
    public XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanRecord
            getGeneratedHelperBodyRouteRecord(int index) {
        return generatedBodyRoute.getGeneratedHelperBodyRecord(index);
    }

    public XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanRecord
            getAfterExistingStackValueBodyRouteRecord(int index) {
        return generatedBodyRoute.getAfterExistingStackValueBodyRecord(index);
    }

    public boolean generatedBodyRouteHasHelperBodies() {
        return generatedBodyRoute.hasGeneratedHelperBodies();
    }

    public boolean generatedBodyRouteHasAfterExistingStackValueBodies() {
        return generatedBodyRoute.hasAfterExistingStackValueBodies();
    }

    /**
     * Ready and blocked are asked of the route separately (see the next method). Neither is
     * derived from the other here, so rewriting one as the negation of the other would need the
     * route's rules to be checked first.
     */
    public boolean readyForGeneratedBodyRoute() {
        return generatedBodyRoute.readyForSourceExpressionGeneratedBodyRoute();
    }

    public boolean generatedBodyRouteBlocked() {
        return generatedBodyRoute.blocksSourceExpressionGeneratedBodyRoute();
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyRoute.GeneratedBodyRouteState
            getGeneratedBodyRouteState() {
        return generatedBodyRoute.getGeneratedBodyRouteState();
    }

    public String getGeneratedBodyRouteBlockerReason() {
        return generatedBodyRoute.getGeneratedBodyRouteBlockerReason();
    }

    /**
     * Gives the first blocker that forces a compatibility fallback on the generated-body route,
     * paired with the reason that follows. Both values come from the route unchanged, including
     * any null it returns.
     */
    public XL16UAstOwnedSourceExpressionGeneratedBodyRoute.GeneratedBodyRouteBlockerKind
            getGeneratedBodyRouteFirstCompatibilityFallbackBlockerKind() {
        return generatedBodyRoute.getFirstCompatibilityFallbackBlockerKind();
    }

    public String getGeneratedBodyRouteFirstCompatibilityFallbackBlockerReason() {
        return generatedBodyRoute.getFirstCompatibilityFallbackBlockerReason();
    }

    public boolean generatedBodyRouteRequiresCompatibilitySourceFallback() {
        return generatedBodyRoute.requiresCompatibilitySourceFallback();
    }

    public boolean generatedBodyRouteHelperArtifactsCoverGeneratedHelperBodies() {
        return generatedBodyRoute.helperArtifactsCoverGeneratedHelperBodies();
    }

    public boolean generatedBodyRouteLoadedArtifactsCoverGeneratedHelperBodies() {
        return generatedBodyRoute.loadedHelperArtifactsCoverGeneratedHelperBodies();
    }

    public boolean generatedBodyRouteHelperInvocationsCoverGeneratedHelperBodies() {
        return generatedBodyRoute.helperInvocationsCoverGeneratedHelperBodies();
    }

    public boolean generatedBodyRouteSupportCountsMatch() {
        return generatedBodyRoute.generatedHelperBodySupportCountsMatch();
    }

    /**
     * The varargs array is passed to the route as is, so the same index and argument array given
     * to invokeGeneratedBodyRouteHelper are the ones this check judges.
     */
    public boolean acceptsGeneratedBodyRouteHelperArguments(int index, Object... arguments) {
        return generatedBodyRoute.acceptsHelperArguments(index, arguments);
    }

    /**
     * Everything the route's helper invocation throws propagates unchanged, which is why the
     * signature declares Throwable.
     */
    public Object invokeGeneratedBodyRouteHelper(int index, Object... arguments) throws Throwable {
        return generatedBodyRoute.invokeHelper(index, arguments);
    }

    /**
     * Writes the selected helper body into the caller's MethodVisitor and returns the route's int
     * result untouched. The visitor must be in a state where the route may append instructions.
     */
    public int emitGeneratedHelperBodyRouteTo(int index, MethodVisitor methodVisitor) {
        return generatedBodyRoute.emitGeneratedHelperBodyTo(index, methodVisitor);
    }

    public int emitAfterExistingStackValueBodyRouteTo(int index, MethodVisitor methodVisitor) {
        return generatedBodyRoute.emitAfterExistingStackValueBodyTo(index, methodVisitor);
    }

    /**
     * The prepared-work record that the index-based and first-of-kind helpers below draw their
     * work items from.
     */
    public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
            getGeneratedBodyPreparedWork() {
        return generatedBodyPreparedWork;
    }

    /**
     * Each count comes in two forms: with no argument it covers all prepared work, and with a Kind
     * it is asked of the record for that kind alone. The same pairing is used for the ready,
     * generated-helper and after-existing-stack-value counts that follow.
     */
    public int getPreparedBodyWorkCount() {
        return generatedBodyPreparedWork.getPreparedBodyWorkCount();
    }

    public int getPreparedBodyWorkCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.getPreparedBodyWorkCount(kind);
    }

    public int getReadyPreparedBodyWorkCount() {
        return generatedBodyPreparedWork.getReadyPreparedBodyWorkCount();
    }

    public int getReadyPreparedBodyWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.getReadyPreparedBodyWorkCount(kind);
    }

    public int getGeneratedHelperBodyWorkCount() {
        return generatedBodyPreparedWork.getGeneratedHelperBodyWorkCount();
    }

    public int getGeneratedHelperBodyWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.getGeneratedHelperBodyWorkCount(kind);
    }

    public int getReadyGeneratedHelperBodyWorkCount() {
        return generatedBodyPreparedWork.getReadyGeneratedHelperBodyWorkCount();
    }

    public int getReadyGeneratedHelperBodyWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.getReadyGeneratedHelperBodyWorkCount(kind);
    }

    public int getAfterExistingStackValueBodyWorkCount() {
        return generatedBodyPreparedWork.getAfterExistingStackValueBodyWorkCount();
    }

    public int getAfterExistingStackValueBodyWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.getAfterExistingStackValueBodyWorkCount(kind);
    }

    public int getReadyAfterExistingStackValueBodyWorkCount() {
        return generatedBodyPreparedWork.getReadyAfterExistingStackValueBodyWorkCount();
    }

    public int getReadyAfterExistingStackValueBodyWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.getReadyAfterExistingStackValueBodyWorkCount(kind);
    }

    /**
     * The kind overloads of these first-work lookups are treated below as possibly returning null.
     * The emit, accept and invoke helpers each guard for that before using the work.
     */
    public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.GeneratedHelperBodyWork
            getFirstGeneratedHelperBodyWork() {
        return generatedBodyPreparedWork.getFirstGeneratedHelperBodyWork();
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.GeneratedHelperBodyWork
            getFirstGeneratedHelperBodyWork(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.getFirstGeneratedHelperBodyWork(kind);
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.AfterExistingStackValueBodyWork
            getFirstAfterExistingStackValueBodyWork() {
        return generatedBodyPreparedWork.getFirstAfterExistingStackValueBodyWork();
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.AfterExistingStackValueBodyWork
            getFirstAfterExistingStackValueBodyWork(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.getFirstAfterExistingStackValueBodyWork(kind);
    }

    /**
     * Full and per-kind work lists come straight from the prepared-work record. The index-based
     * helpers further down always index the full list returned by the no-argument form.
     */
    public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.GeneratedHelperBodyWork>
            getGeneratedHelperBodyWork() {
        return generatedBodyPreparedWork.getGeneratedHelperBodyWork();
    }

    public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.GeneratedHelperBodyWork>
            getGeneratedHelperBodyWork(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.getGeneratedHelperBodyWork(kind);
    }

    public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.GeneratedHelperBodyWork>
            getReadyGeneratedHelperBodyWork(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.getReadyGeneratedHelperBodyWork(kind);
    }

    public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.AfterExistingStackValueBodyWork>
            getAfterExistingStackValueBodyWork() {
        return generatedBodyPreparedWork.getAfterExistingStackValueBodyWork();
    }

    public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.AfterExistingStackValueBodyWork>
            getAfterExistingStackValueBodyWork(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.getAfterExistingStackValueBodyWork(kind);
    }

    public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.AfterExistingStackValueBodyWork>
            getReadyAfterExistingStackValueBodyWork(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.getReadyAfterExistingStackValueBodyWork(kind);
    }

    /**
     * Descriptor, source-text and kind lists are forwarded as the record builds them. This class
     * does not check that they have equal length or matching positions.
     */
    public List<String> getPreparedBodyWorkDescriptors() {
        return generatedBodyPreparedWork.getPreparedBodyWorkDescriptors();
    }

    public List<String> getGeneratedHelperBodyWorkDescriptors() {
        return generatedBodyPreparedWork.getGeneratedHelperBodyWorkDescriptors();
    }

    public List<String> getAfterExistingStackValueBodyWorkDescriptors() {
        return generatedBodyPreparedWork.getAfterExistingStackValueBodyWorkDescriptors();
    }

    public List<String> getPreparedBodyWorkSourceTexts() {
        return generatedBodyPreparedWork.getPreparedBodyWorkSourceTexts();
    }

    public List<String> getGeneratedHelperBodyWorkSourceTexts() {
        return generatedBodyPreparedWork.getGeneratedHelperBodyWorkSourceTexts();
    }

    public List<String> getAfterExistingStackValueBodyWorkSourceTexts() {
        return generatedBodyPreparedWork.getAfterExistingStackValueBodyWorkSourceTexts();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getPreparedBodyWorkKinds() {
        return generatedBodyPreparedWork.getPreparedBodyWorkKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getGeneratedHelperBodyWorkKinds() {
        return generatedBodyPreparedWork.getGeneratedHelperBodyWorkKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getAfterExistingStackValueBodyWorkKinds() {
        return generatedBodyPreparedWork.getAfterExistingStackValueBodyWorkKinds();
    }

    /**
     * Indexes the full generated-helper work list, not a per-kind list. An index outside 0 to size
     * minus 1 makes List.get throw IndexOutOfBoundsException. The by-index emit, accept and invoke
     * helpers all resolve their work through this method, so the same rule applies to them.
     */
    public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.GeneratedHelperBodyWork
            getGeneratedHelperBodyWork(int index) {
        return generatedBodyPreparedWork.getGeneratedHelperBodyWork().get(index);
    }

    /**
     * Same rule for after-existing-stack-value work: a position in the full list. With three
     * items, index 3 throws IndexOutOfBoundsException before any visitor or argument is touched.
     */
    public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.AfterExistingStackValueBodyWork
            getAfterExistingStackValueBodyWork(int index) {
        return generatedBodyPreparedWork.getAfterExistingStackValueBodyWork().get(index);
    }

    /**
     * Reports the prepared-work record's own readiness. It is not one of the gates in
     * getOwnershipProofState.
     */
    public boolean readyForGeneratedBodyPreparedWork() {
        return generatedBodyPreparedWork.readyForSourceExpressionGeneratedBodyPreparedWork();
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.GeneratedBodyPreparedWorkState
            getGeneratedBodyPreparedWorkState() {
        return generatedBodyPreparedWork.getGeneratedBodyPreparedWorkState();
    }

    public String getGeneratedBodyPreparedWorkBlockerReason() {
        return generatedBodyPreparedWork.getGeneratedBodyPreparedWorkBlockerReason();
    }

    /**
     * The prepared work reports its blockers with the route's GeneratedBodyRouteBlockerKind enum,
     * so a kind seen here can be compared directly with the route's first blocker kind.
     */
    public XL16UAstOwnedSourceExpressionGeneratedBodyRoute.GeneratedBodyRouteBlockerKind
            getGeneratedBodyPreparedWorkFirstCompatibilityFallbackBlockerKind() {
        return generatedBodyPreparedWork.getFirstCompatibilityFallbackBlockerKind();
    }

    public String getGeneratedBodyPreparedWorkFirstCompatibilityFallbackBlockerReason() {
        return generatedBodyPreparedWork.getFirstCompatibilityFallbackBlockerReason();
    }

    public boolean hasPreparedBodyWork(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyPreparedWork.hasPreparedBodyWork(kind);
    }

    /**
     * Asks whether prepared work covers the generated-body route, as the prepared-work record
     * decides; the handoff does not recount the two sides.
     */
    public boolean generatedBodyPreparedWorkCoversRoute() {
        return generatedBodyPreparedWork.coversGeneratedBodyRoute();
    }

    public boolean generatedBodyPreparedWorkRequiresCompatibilitySourceFallback() {
        return generatedBodyPreparedWork.requiresCompatibilitySourceFallback();
    }

    /**
     * Resolves the work by index first, so a bad index throws before the visitor receives
     * anything. Otherwise the work's own emitter output count is returned as given.
     */
    public int emitGeneratedHelperBodyPreparedWorkTo(int index, MethodVisitor methodVisitor) {
        return getGeneratedHelperBodyWork(index).emitGeneratedHelperBodyTo(methodVisitor);
    }

    /**
     * Uses the first generated-helper work of the kind. When none exists it returns 0 without
     * touching the visitor; otherwise it returns whatever that work's emitter returns.
     */
    public int emitFirstGeneratedHelperBodyPreparedWorkTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.GeneratedHelperBodyWork work =
                getFirstGeneratedHelperBodyWork(kind);
        return work == null ? 0 : work.emitGeneratedHelperBodyTo(methodVisitor);
    }

    /**
     * Index-based counterpart for after-existing-stack-value work. It calls the work's
     * emitAfterExistingStackValueTo, so it appends only the instructions that follow a value
     * already on the stack, not a whole helper body.
     */
    public int emitAfterExistingStackValueBodyPreparedWorkTo(
            int index, MethodVisitor methodVisitor) {
        return getAfterExistingStackValueBodyWork(index)
                .emitAfterExistingStackValueTo(methodVisitor);
    }

    /**
     * Returns 0 and leaves the visitor untouched when the kind has no after-existing-stack-value
     * work.
     */
    public int emitFirstAfterExistingStackValueBodyPreparedWorkTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.AfterExistingStackValueBodyWork
                work = getFirstAfterExistingStackValueBodyWork(kind);
        return work == null ? 0 : work.emitAfterExistingStackValueTo(methodVisitor);
    }

    /**
     * An out-of-range index throws IndexOutOfBoundsException here rather than answering false.
     * Only the first-of-kind variant below turns absence into false.
     */
    public boolean acceptsGeneratedHelperBodyPreparedWorkArguments(
            int index, Object... arguments) {
        return getGeneratedHelperBodyWork(index).acceptsArguments(arguments);
    }

    /**
     * The short-circuit makes a missing work item answer false, so the arguments are never
     * examined when the kind has no generated-helper work.
     */
    public boolean acceptsFirstGeneratedHelperBodyPreparedWorkArguments(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, Object... arguments) {
        XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.GeneratedHelperBodyWork work =
                getFirstGeneratedHelperBodyWork(kind);
        return work != null && work.acceptsArguments(arguments);
    }

    /**
     * The index picks from the full generated-helper work list, and any Throwable from the work's
     * invoke propagates unchanged.
     */
    public Object invokeGeneratedHelperBodyPreparedWork(int index, Object... arguments)
            throws Throwable {
        return getGeneratedHelperBodyWork(index).invoke(arguments);
    }

    /**
     * Unlike the emit variant, which returns 0, and the accept variant, which returns false, a
     * missing work item here is an error. Invoking has no neutral result to fall back on.
     */
    public Object invokeFirstGeneratedHelperBodyPreparedWork(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, Object... arguments)
            throws Throwable {
        XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.GeneratedHelperBodyWork work =
                getFirstGeneratedHelperBodyWork(kind);
        if (work == null) {
            // The message ends with the kind's string form, so a missing first work for a kind K
            // reads as the fixed text followed by K.
            throw new IllegalStateException(
                    "No AST-owned source-expression generated-helper body prepared work is available for "
                            + kind);
        }
        return work.invoke(arguments);
    }

    /**
     * Execution results are forwarded with the same all-work and per-kind pairing as prepared
     * work, plus execution id lists.
     */
    public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
            getGeneratedBodyExecutionResult() {
        return generatedBodyExecutionResult;
    }

    /**
     * Counts run over all executions or, with a Kind, over that kind only. The ready counts are a
     * separate query on the record, not computed here from the lists.
     */
    public int getGeneratedBodyExecutionCount() {
        return generatedBodyExecutionResult.getGeneratedBodyExecutionCount();
    }

    public int getGeneratedBodyExecutionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult.getGeneratedBodyExecutionCount(kind);
    }

    public int getReadyGeneratedBodyExecutionCount() {
        return generatedBodyExecutionResult.getReadyGeneratedBodyExecutionCount();
    }

    public int getReadyGeneratedBodyExecutionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult.getReadyGeneratedBodyExecutionCount(kind);
    }

    public int getGeneratedHelperBodyExecutionCount() {
        return generatedBodyExecutionResult.getGeneratedHelperBodyExecutionCount();
    }

    public int getGeneratedHelperBodyExecutionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult.getGeneratedHelperBodyExecutionCount(kind);
    }

    public int getReadyGeneratedHelperBodyExecutionCount() {
        return generatedBodyExecutionResult.getReadyGeneratedHelperBodyExecutionCount();
    }

    public int getReadyGeneratedHelperBodyExecutionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult.getReadyGeneratedHelperBodyExecutionCount(kind);
    }

    public int getAfterExistingStackValueBodyExecutionCount() {
        return generatedBodyExecutionResult.getAfterExistingStackValueBodyExecutionCount();
    }

    public int getAfterExistingStackValueBodyExecutionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult.getAfterExistingStackValueBodyExecutionCount(kind);
    }

    public int getReadyAfterExistingStackValueBodyExecutionCount() {
        return generatedBodyExecutionResult.getReadyAfterExistingStackValueBodyExecutionCount();
    }

    public int getReadyAfterExistingStackValueBodyExecutionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult
                .getReadyAfterExistingStackValueBodyExecutionCount(kind);
    }

    /**
     * First-execution lookups come straight from the record. Unlike the prepared-work helpers,
     * nothing in this class acts on a null they might return.
     */
    public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution
            getFirstGeneratedHelperBodyExecution() {
        return generatedBodyExecutionResult.getFirstGeneratedHelperBodyExecution();
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution
            getFirstGeneratedHelperBodyExecution(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult.getFirstGeneratedHelperBodyExecution(kind);
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
            .AfterExistingStackValueBodyExecution getFirstAfterExistingStackValueBodyExecution() {
        return generatedBodyExecutionResult.getFirstAfterExistingStackValueBodyExecution();
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
            .AfterExistingStackValueBodyExecution getFirstAfterExistingStackValueBodyExecution(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult.getFirstAfterExistingStackValueBodyExecution(kind);
    }

    /**
     * Execution lists in full and per kind. The index-based getters below use the full lists.
     */
    public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
            .GeneratedHelperBodyExecution> getGeneratedHelperBodyExecutions() {
        return generatedBodyExecutionResult.getGeneratedHelperBodyExecutions();
    }

    public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
            .GeneratedHelperBodyExecution> getGeneratedHelperBodyExecutions(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult.getGeneratedHelperBodyExecutions(kind);
    }

    public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
            .GeneratedHelperBodyExecution> getReadyGeneratedHelperBodyExecutions(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult.getReadyGeneratedHelperBodyExecutions(kind);
    }

    public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
            .AfterExistingStackValueBodyExecution> getAfterExistingStackValueBodyExecutions() {
        return generatedBodyExecutionResult.getAfterExistingStackValueBodyExecutions();
    }

    public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
            .AfterExistingStackValueBodyExecution> getAfterExistingStackValueBodyExecutions(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult.getAfterExistingStackValueBodyExecutions(kind);
    }

    public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
            .AfterExistingStackValueBodyExecution> getReadyAfterExistingStackValueBodyExecutions(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult.getReadyAfterExistingStackValueBodyExecutions(kind);
    }

    public List<String> getGeneratedBodyExecutionDescriptors() {
        return generatedBodyExecutionResult.getGeneratedBodyExecutionDescriptors();
    }

    public List<String> getGeneratedHelperBodyExecutionDescriptors() {
        return generatedBodyExecutionResult.getGeneratedHelperBodyExecutionDescriptors();
    }

    public List<String> getAfterExistingStackValueBodyExecutionDescriptors() {
        return generatedBodyExecutionResult.getAfterExistingStackValueBodyExecutionDescriptors();
    }

    public List<String> getGeneratedBodyExecutionSourceTexts() {
        return generatedBodyExecutionResult.getGeneratedBodyExecutionSourceTexts();
    }

    public List<String> getGeneratedHelperBodyExecutionSourceTexts() {
        return generatedBodyExecutionResult.getGeneratedHelperBodyExecutionSourceTexts();
    }

    public List<String> getAfterExistingStackValueBodyExecutionSourceTexts() {
        return generatedBodyExecutionResult.getAfterExistingStackValueBodyExecutionSourceTexts();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getGeneratedBodyExecutionKinds() {
        return generatedBodyExecutionResult.getGeneratedBodyExecutionKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getGeneratedHelperBodyExecutionKinds() {
        return generatedBodyExecutionResult.getGeneratedHelperBodyExecutionKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getAfterExistingStackValueBodyExecutionKinds() {
        return generatedBodyExecutionResult.getAfterExistingStackValueBodyExecutionKinds();
    }

    /**
     * Ids are forwarded in the record's order. The handoff never matches them against the
     * concrete-stage id lists.
     */
    public List<String> getGeneratedBodyExecutionIds() {
        return generatedBodyExecutionResult.getGeneratedBodyExecutionIds();
    }

    public List<String> getGeneratedHelperBodyExecutionIds() {
        return generatedBodyExecutionResult.getGeneratedHelperBodyExecutionIds();
    }

    public List<String> getAfterExistingStackValueBodyExecutionIds() {
        return generatedBodyExecutionResult.getAfterExistingStackValueBodyExecutionIds();
    }

    /**
     * Index into the full generated-helper execution list. Out of range throws
     * IndexOutOfBoundsException through List.get.
     */
    public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution
            getGeneratedHelperBodyExecution(int index) {
        return generatedBodyExecutionResult.getGeneratedHelperBodyExecutions().get(index);
    }

    /**
     * Index into the full after-existing-stack-value execution list, with the same bounds rule as
     * the generated-helper getter above.
     */
    public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
            .AfterExistingStackValueBodyExecution getAfterExistingStackValueBodyExecution(
                    int index) {
        return generatedBodyExecutionResult.getAfterExistingStackValueBodyExecutions().get(
                index);
    }

    /**
     * Execution readiness is reported for inspection only. The ownership proof never reads it.
     */
    public boolean readyForGeneratedBodyExecution() {
        return generatedBodyExecutionResult.readyForSourceExpressionGeneratedBodyExecution();
    }

    public boolean hasGeneratedBodyExecutions(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedBodyExecutionResult.hasGeneratedBodyExecutions(kind);
    }

    /**
     * Coverage of prepared work by executions is decided inside the execution record. The handoff
     * adds nothing to that comparison.
     */
    public boolean generatedBodyExecutionCoversPreparedWork() {
        return generatedBodyExecutionResult.coversPreparedBodyWork();
    }

    public boolean generatedBodyExecutionRequiresCompatibilitySourceFallback() {
        return generatedBodyExecutionResult.requiresCompatibilitySourceFallback();
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedBodyExecutionState
            getGeneratedBodyExecutionState() {
        return generatedBodyExecutionResult.getGeneratedBodyExecutionState();
    }

    public String getGeneratedBodyExecutionBlockerReason() {
        return generatedBodyExecutionResult.getGeneratedBodyExecutionBlockerReason();
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyRoute.GeneratedBodyRouteBlockerKind
            getGeneratedBodyExecutionFirstCompatibilityFallbackBlockerKind() {
        return generatedBodyExecutionResult.getFirstCompatibilityFallbackBlockerKind();
    }

    public String getGeneratedBodyExecutionFirstCompatibilityFallbackBlockerReason() {
        return generatedBodyExecutionResult.getFirstCompatibilityFallbackBlockerReason();
    }

    /**
     * The schedule is returned as stored. OwnershipProof reads its demand route kinds through this
     * getter when it takes its snapshot.
     */
    public XL16USourceExpressionBodySchedule getBodySchedule() {
        return bodySchedule;
    }

    /**
     * Final-body artifacts, loaded artifacts, invocation results, the final method-body plan and
     * its builder are returned unchanged. Their derived queries appear further down.
     */
    public XL16USourceExpressionFinalBodyArtifacts getFinalBodyArtifacts() {
        return finalBodyArtifacts;
    }

    public XL16USourceExpressionFinalBodyLoadedArtifacts getFinalBodyLoadedArtifacts() {
        return finalBodyLoadedArtifacts;
    }

    public XL16USourceExpressionFinalBodyInvocationResult getFinalBodyInvocationResult() {
        return finalBodyInvocationResult;
    }

    public XL16USourceExpressionFinalMethodBodyPlan getFinalMethodBodyPlan() {
        return finalMethodBodyPlan;
    }

    public XL16USourceExpressionFinalMethodBodyBuilder getFinalMethodBodyBuilder() {
        return finalMethodBodyBuilder;
    }

    public XL16USourceExpressionGeneratedMethodBodyIntegrationResult
            getGeneratedMethodBodyIntegrationResult() {
        return generatedMethodBodyIntegrationResult;
    }

    public XL16USourceExpressionConcreteMethodBodyEmissionResult
            getConcreteMethodBodyEmissionResult() {
        return concreteMethodBodyEmissionResult;
    }

    /**
     * Each concrete stage, from emission and artifacts through loaded artifacts and invocation,
     * reports its own first compatibility-fallback route kind and reason. They can differ from
     * stage to stage and from the concrete backend route's own values.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind
            getConcreteMethodBodyEmissionFirstCompatibilityFallbackRouteKind() {
        return concreteMethodBodyEmissionResult.getFirstCompatibilityFallbackRouteKind();
    }

    public String getConcreteMethodBodyEmissionFirstCompatibilityFallbackRouteReason() {
        return concreteMethodBodyEmissionResult.getFirstCompatibilityFallbackRouteReason();
    }

    public XL16USourceExpressionConcreteMethodBodyArtifactResult
            getConcreteMethodBodyArtifactResult() {
        return concreteMethodBodyArtifactResult;
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind
            getConcreteMethodBodyArtifactFirstCompatibilityFallbackRouteKind() {
        return concreteMethodBodyArtifactResult.getFirstCompatibilityFallbackRouteKind();
    }

    public String getConcreteMethodBodyArtifactFirstCompatibilityFallbackRouteReason() {
        return concreteMethodBodyArtifactResult.getFirstCompatibilityFallbackRouteReason();
    }

    public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
            getConcreteMethodBodyLoadedArtifactResult() {
        return concreteMethodBodyLoadedArtifactResult;
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind
            getConcreteMethodBodyLoadedArtifactFirstCompatibilityFallbackRouteKind() {
        return concreteMethodBodyLoadedArtifactResult.getFirstCompatibilityFallbackRouteKind();
    }

    public String getConcreteMethodBodyLoadedArtifactFirstCompatibilityFallbackRouteReason() {
        return concreteMethodBodyLoadedArtifactResult.getFirstCompatibilityFallbackRouteReason();
    }

    public XL16USourceExpressionConcreteMethodBodyInvocationResult
            getConcreteMethodBodyInvocationResult() {
        return concreteMethodBodyInvocationResult;
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind
            getConcreteMethodBodyInvocationFirstCompatibilityFallbackRouteKind() {
        return concreteMethodBodyInvocationResult.getFirstCompatibilityFallbackRouteKind();
    }

    public String getConcreteMethodBodyInvocationFirstCompatibilityFallbackRouteReason() {
        return concreteMethodBodyInvocationResult.getFirstCompatibilityFallbackRouteReason();
    }

    public XL16USourceExpressionConcreteBackendRoute getConcreteBackendRoute() {
        return concreteBackendRoute;
    }

    /**
     * Emission ids, execution ids, descriptors, source texts and kinds are separate lists from the
     * emission result. This class does not check that they are parallel.
     */
    public List<String> getConcreteMethodBodyEmissionIds() {
        return concreteMethodBodyEmissionResult.getEmissionIds();
    }

    public List<String> getConcreteMethodBodyEmissionExecutionIds() {
        return concreteMethodBodyEmissionResult.getEmissionExecutionIds();
    }

    public List<String> getConcreteMethodBodyEmissionExecutionDescriptors() {
        return concreteMethodBodyEmissionResult.getEmissionExecutionDescriptors();
    }

    public List<String> getConcreteMethodBodyEmissionSourceExpressionTexts() {
        return concreteMethodBodyEmissionResult.getEmissionSourceExpressionTexts();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getConcreteMethodBodyEmissionKinds() {
        return concreteMethodBodyEmissionResult.getEmissionKinds();
    }

    /**
     * Per-kind emission lists come in three forms, all emissions, generated-helper emissions and
     * after-existing-stack-value emissions, each as the emission result filters them.
     */
    public List<XL16USourceExpressionConcreteMethodBodyEmissionResult
            .ConcreteSourceExpressionMethodBodyEmission> getConcreteMethodBodyEmissions(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteMethodBodyEmissionResult.getEmissions(kind);
    }

    public List<XL16USourceExpressionConcreteMethodBodyEmissionResult
            .ConcreteSourceExpressionMethodBodyEmission> getConcreteMethodBodyGeneratedHelperEmissions(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteMethodBodyEmissionResult.getGeneratedHelperEmissions(kind);
    }

    public List<XL16USourceExpressionConcreteMethodBodyEmissionResult
            .ConcreteSourceExpressionMethodBodyEmission>
            getConcreteMethodBodyAfterExistingStackValueEmissions(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteMethodBodyEmissionResult.getAfterExistingStackValueEmissions(kind);
    }

    /**
     * Per-kind counts exist only with a Kind argument for this stage. Totals across all kinds must
     * be taken from the emission result itself.
     */
    public int getConcreteMethodBodyEmissionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteMethodBodyEmissionResult.getEmissionCount(kind);
    }

    public int getConcreteMethodBodyGeneratedHelperEmissionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteMethodBodyEmissionResult.getGeneratedHelperEmissionCount(kind);
    }

    public int getConcreteMethodBodyAfterExistingStackValueEmissionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteMethodBodyEmissionResult.getAfterExistingStackValueEmissionCount(kind);
    }

    /**
     * Artifact ids, execution ids, method descriptors, source texts and kinds, in the artifact
     * result's order.
     */
    public List<String> getConcreteMethodBodyArtifactIds() {
        return concreteMethodBodyArtifactResult.getArtifactIds();
    }

    public List<String> getConcreteMethodBodyArtifactExecutionIds() {
        return concreteMethodBodyArtifactResult.getArtifactExecutionIds();
    }

    public List<String> getConcreteMethodBodyArtifactMethodDescriptors() {
        return concreteMethodBodyArtifactResult.getArtifactMethodDescriptors();
    }

    public List<String> getConcreteMethodBodyArtifactSourceExpressionTexts() {
        return concreteMethodBodyArtifactResult.getArtifactSourceExpressionTexts();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getConcreteMethodBodyArtifactKinds() {
        return concreteMethodBodyArtifactResult.getArtifactKinds();
    }

    public List<XL16USourceExpressionConcreteMethodBodyArtifactResult
            .ConcreteSourceExpressionMethodBodyArtifact>
            getConcreteMethodBodyArtifacts(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteMethodBodyArtifactResult.getArtifacts(kind);
    }

    public int getConcreteMethodBodyArtifactCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteMethodBodyArtifactResult.getArtifactCount(kind);
    }

    /**
     * Loaded-artifact lists and per-kind counts follow the same pattern as the artifact stage.
     */
    public List<String> getConcreteMethodBodyLoadedArtifactIds() {
        return concreteMethodBodyLoadedArtifactResult.getLoadedArtifactIds();
    }

    public List<String> getConcreteMethodBodyLoadedArtifactExecutionIds() {
        return concreteMethodBodyLoadedArtifactResult.getLoadedArtifactExecutionIds();
    }

    public List<String> getConcreteMethodBodyLoadedArtifactMethodDescriptors() {
        return concreteMethodBodyLoadedArtifactResult.getLoadedArtifactMethodDescriptors();
    }

    public List<String> getConcreteMethodBodyLoadedArtifactSourceExpressionTexts() {
        return concreteMethodBodyLoadedArtifactResult.getLoadedArtifactSourceExpressionTexts();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getConcreteMethodBodyLoadedArtifactKinds() {
        return concreteMethodBodyLoadedArtifactResult.getLoadedArtifactKinds();
    }

    public List<XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
            .LoadedConcreteSourceExpressionMethodBodyArtifact>
            getConcreteMethodBodyLoadedArtifacts(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteMethodBodyLoadedArtifactResult.getLoadedArtifacts(kind);
    }

    public int getConcreteMethodBodyLoadedArtifactCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteMethodBodyLoadedArtifactResult.getLoadedArtifactCount(kind);
    }

    /**
     * Invocation lists and per-kind counts, again read from the invocation result on each call.
     */
    public List<String> getConcreteMethodBodyInvocationIds() {
        return concreteMethodBodyInvocationResult.getInvocationIds();
    }

    public List<String> getConcreteMethodBodyInvocationExecutionIds() {
        return concreteMethodBodyInvocationResult.getInvocationExecutionIds();
    }

    public List<String> getConcreteMethodBodyInvocationMethodDescriptors() {
        return concreteMethodBodyInvocationResult.getInvocationMethodDescriptors();
    }

    public List<String> getConcreteMethodBodyInvocationSourceExpressionTexts() {
        return concreteMethodBodyInvocationResult.getInvocationSourceExpressionTexts();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getConcreteMethodBodyInvocationKinds() {
        return concreteMethodBodyInvocationResult.getInvocationKinds();
    }

    public List<XL16USourceExpressionConcreteMethodBodyInvocationResult
            .ConcreteSourceExpressionMethodBodyInvocation>
            getConcreteMethodBodyInvocations(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteMethodBodyInvocationResult.getInvocations(kind);
    }

    public int getConcreteMethodBodyInvocationCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteMethodBodyInvocationResult.getInvocationCount(kind);
    }

    /**
     * The concrete route's own totals and per-kind counts for emissions, generated-helper and
     * after-existing-stack-value emissions, artifacts, loaded artifacts and invocations. They can
     * differ from the per-stage results above if the route counts differently.
     */
    public int getConcreteBackendRouteEmissionCount() {
        return concreteBackendRoute.getEmissionCount();
    }

    public int getConcreteBackendRouteEmissionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteBackendRoute.getEmissionCount(kind);
    }

    public int getConcreteBackendRouteGeneratedHelperEmissionCount() {
        return concreteBackendRoute.getGeneratedHelperEmissionCount();
    }

    public int getConcreteBackendRouteGeneratedHelperEmissionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteBackendRoute.getGeneratedHelperEmissionCount(kind);
    }

    public int getConcreteBackendRouteAfterExistingStackValueEmissionCount() {
        return concreteBackendRoute.getAfterExistingStackValueEmissionCount();
    }

    public int getConcreteBackendRouteAfterExistingStackValueEmissionCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteBackendRoute.getAfterExistingStackValueEmissionCount(kind);
    }

    public int getConcreteBackendRouteArtifactCount() {
        return concreteBackendRoute.getArtifactCount();
    }

    public int getConcreteBackendRouteArtifactCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteBackendRoute.getArtifactCount(kind);
    }

    public int getConcreteBackendRouteLoadedArtifactCount() {
        return concreteBackendRoute.getLoadedArtifactCount();
    }

    public int getConcreteBackendRouteLoadedArtifactCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteBackendRoute.getLoadedArtifactCount(kind);
    }

    public int getConcreteBackendRouteInvocationCount() {
        return concreteBackendRoute.getInvocationCount();
    }

    public int getConcreteBackendRouteInvocationCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteBackendRoute.getInvocationCount(kind);
    }

    /**
     * The route sorts kinds into four lists: emission, ready, owned and compatibility-fallback.
     * Only the owned list matters to the ownership proof, which measures it against the body
     * schedule's demand.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getConcreteBackendRouteEmissionRouteKinds() {
        return concreteBackendRoute.getEmissionRouteKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getConcreteBackendRouteReadyRouteKinds() {
        return concreteBackendRoute.getReadyRouteKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getConcreteBackendRouteOwnedRouteKinds() {
        return concreteBackendRoute.getOwnedRouteKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getConcreteBackendRouteCompatibilityFallbackRouteKinds() {
        return concreteBackendRoute.getCompatibilityFallbackRouteKinds();
    }

    /**
     * First-of-list lookups for each of the four route-kind lists. Whether they return null on an
     * empty list is up to the route.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind
            getConcreteBackendRouteFirstEmissionRouteKind() {
        return concreteBackendRoute.getFirstEmissionRouteKind();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind
            getConcreteBackendRouteFirstReadyRouteKind() {
        return concreteBackendRoute.getFirstReadyRouteKind();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind
            getConcreteBackendRouteFirstOwnedRouteKind() {
        return concreteBackendRoute.getFirstOwnedRouteKind();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind
            getConcreteBackendRouteFirstCompatibilityFallbackRouteKind() {
        return concreteBackendRoute.getFirstCompatibilityFallbackRouteKind();
    }

    public int getConcreteBackendRouteEmissionRouteCount() {
        return concreteBackendRoute.getEmissionRouteCount();
    }

    public int getConcreteBackendRouteReadyRouteCount() {
        return concreteBackendRoute.getReadyRouteCount();
    }

    public int getConcreteBackendRouteOwnedRouteCount() {
        return concreteBackendRoute.getOwnedRouteCount();
    }

    public int getConcreteBackendRouteCompatibilityFallbackRouteCount() {
        return concreteBackendRoute.getCompatibilityFallbackRouteCount();
    }

    /**
     * Membership checks against each route-kind list. hasOwnedRouteKind is the same call the
     * coverage methods below use for every demanded kind.
     */
    public boolean concreteBackendRouteHasEmissionRouteKind(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteBackendRoute.hasEmissionRouteKind(kind);
    }

    public boolean concreteBackendRouteHasReadyRouteKind(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteBackendRoute.hasReadyRouteKind(kind);
    }

    public boolean concreteBackendRouteHasOwnedRouteKind(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteBackendRoute.hasOwnedRouteKind(kind);
    }

    public boolean concreteBackendRouteHasCompatibilityFallbackRouteKind(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return concreteBackendRoute.hasCompatibilityFallbackRouteKind(kind);
    }

    /**
     * Measures ownership against the route's own emission kinds. The coverage methods below
     * measure owned kinds against the body schedule's demand, so the two answers can disagree.
     */
    public boolean concreteBackendRouteOwnsAllEmissionRoutes() {
        return concreteBackendRoute.ownsAllEmissionRoutes();
    }

    /**
     * Walks the schedule's demand route kinds in order and keeps each one the route does not own.
     * Example: demand [A, B, C] with only B owned gives [A, C]. If the demand list repeats an
     * unowned kind, the gap list repeats it as well.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getConcreteBackendRouteOwnedDemandCoverageGapKinds() {
        // A fresh list is built on every call, so two callers never share gap state, and each call
        // costs one ownership check per demanded kind.
        ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind> gaps = new ArrayList<>();
        for (XL16UAstOwnedSourceExpressionEmission.Kind kind : bodySchedule.getDemandRouteKinds()) {
            if (!concreteBackendRoute.hasOwnedRouteKind(kind)) {
                gaps.add(kind);
            }
        }
        // The caller gets a read-only view. The only other reference to the backing list is the
        // local variable, so the gaps cannot change once returned.
        return Collections.unmodifiableList(gaps);
    }

    /**
     * Rebuilds the gap list to measure it. With demand [A, B, C] and only B owned, this returns 2.
     */
    public int getConcreteBackendRouteOwnedDemandCoverageGapCount() {
        return getConcreteBackendRouteOwnedDemandCoverageGapKinds().size();
    }

    /**
     * Returns null when every demanded kind is owned. Otherwise it returns the earliest gap in
     * demand order, A in the [A, C] example.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind
            getConcreteBackendRouteFirstOwnedDemandCoverageGapKind() {
        List<XL16UAstOwnedSourceExpressionEmission.Kind> gaps =
                getConcreteBackendRouteOwnedDemandCoverageGapKinds();
        return gaps.isEmpty() ? null : gaps.get(0);
    }

    /**
     * Decides the per-kind gap from the schedule's demand count instead of the demand route kind
     * list. A kind with zero demand is never a gap, even if the route does not own it.
     */
    public boolean concreteBackendRouteHasOwnedDemandCoverageGapKind(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        // The kind is checked before the schedule is queried, so a null kind never reaches
        // getDemandCount.
        XL16UContracts.requireNotNull(kind, "kind");
        // Example: demand count 2 for K and K not owned gives true. Demand count 0 gives false
        // whatever the route owns.
        return bodySchedule.getDemandCount(kind) > 0
                && !concreteBackendRoute.hasOwnedRouteKind(kind);
    }

    /**
     * True exactly when the rebuilt gap list is empty. An empty demand list is therefore always
     * covered.
     */
    public boolean concreteBackendRouteOwnedDemandCovered() {
        return getConcreteBackendRouteOwnedDemandCoverageGapCount() == 0;
    }

    /**
     * Negates the per-kind gap check, so a kind with no scheduled demand counts as covered.
     */
    public boolean concreteBackendRouteOwnedDemandCovered(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return !concreteBackendRouteHasOwnedDemandCoverageGapKind(kind);
    }

    /**
     * Same three conditions in the same order as getOwnershipProofState, so this is true exactly
     * when ownershipProofReady is true.
     */
    public boolean concreteBackendRouteReadyForOwnedScheduledDemand() {
        return readyForBodySchedule()
                && concreteBackendRoute.readyForConcreteSourceExpressionBackendRoute()
                && concreteBackendRouteOwnedDemandCovered();
    }

    /**
     * Takes a snapshot of the current state, lists, blocker reason and fallback details. Later
     * changes in the records do not alter the returned proof, except for allowsReparseRetirement.
     */
    public OwnershipProof getOwnershipProof() {
        return OwnershipProof.of(this);
    }

    /**
     * The order of checks decides which problem is reported. If the schedule is not ready and a
     * coverage gap also exists, the state is BODY_SCHEDULE_NOT_READY, and the gap shows only after
     * the schedule becomes ready.
     */
    public OwnershipProofState getOwnershipProofState() {
        if (!readyForBodySchedule()) {
            return OwnershipProofState.BODY_SCHEDULE_NOT_READY;
        }
        // Reached only when the schedule is ready. Route readiness is tested before coverage, so a
        // route that is not ready hides any coverage gap.
        if (!concreteBackendRoute.readyForConcreteSourceExpressionBackendRoute()) {
            return OwnershipProofState.CONCRETE_BACKEND_ROUTE_NOT_READY;
        }
        // Both stages are ready here, so the only remaining problem can be a demanded kind the
        // route does not own.
        if (!concreteBackendRouteOwnedDemandCovered()) {
            return OwnershipProofState.OWNED_DEMAND_COVERAGE_GAP;
        }
        return OwnershipProofState.READY;
    }

    /**
     * Recomputes the state on each call rather than keeping a cached proof.
     */
    public boolean ownershipProofReady() {
        return getOwnershipProofState() == OwnershipProofState.READY;
    }

    /**
     * Readiness alone is not enough: the concrete route must also need no compatibility source
     * fallback. A ready proof whose route still needs fallback returns false here.
     */
    public boolean ownershipProofAllowsReparseRetirement() {
        return ownershipProofReady() && !concreteBackendRoute.requiresCompatibilitySourceFallback();
    }

    /**
     * Per-kind version with the same order of gates. It uses the per-kind coverage rule, so a kind
     * with zero demand passes the coverage gate.
     */
    public boolean concreteBackendRouteReadyForOwnedScheduledDemand(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return readyForBodySchedule(kind)
                && concreteBackendRoute.readyForConcreteSourceExpressionBackendRoute(kind)
                && concreteBackendRouteOwnedDemandCovered(kind);
    }

    /**
     * Picks the reason from the stage that decided the state, so the text always matches
     * getOwnershipProofState. It is null only when the state is READY.
     */
    public String getConcreteBackendRouteOwnedScheduledDemandBlockerReason() {
        switch (getOwnershipProofState()) {
            case READY:
                return null;
            case BODY_SCHEDULE_NOT_READY:
                return bodySchedule.getBlockerReason();
            case CONCRETE_BACKEND_ROUTE_NOT_READY:
                return concreteBackendRoute.getConcreteBackendRouteBlockerReason();
            case OWNED_DEMAND_COVERAGE_GAP:
                // The coverage gap has no record of its own to ask, so a fixed message is
                // returned. The gap kinds themselves are available from
                // getConcreteBackendRouteOwnedDemandCoverageGapKinds.
                return "source-expression concrete backend route does not own all scheduled demand";
            // Reached only if OwnershipProofState gains a constant that no case covers. The state
            // is recomputed for the error message.
            default:
                throw new AssertionError(getOwnershipProofState());
        }
    }

    /**
     * Same three gates as the per-kind readiness check, in the same order, returning the reason
     * from the first one that fails or null when all pass.
     */
    public String getConcreteBackendRouteOwnedScheduledDemandBlockerReason(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        if (!readyForBodySchedule(kind)) {
            return bodySchedule.getBlockerReason(kind);
        }
        if (!concreteBackendRoute.readyForConcreteSourceExpressionBackendRoute(kind)) {
            // Even though readiness was asked per kind, the route-wide blocker reason is returned,
            // since the route is not queried for a per-kind reason here.
            return concreteBackendRoute.getConcreteBackendRouteBlockerReason();
        }
        if (!concreteBackendRouteOwnedDemandCovered(kind)) {
            // Example: for a kind K that has demand but is not owned, the message is the fixed
            // text followed by K's string form.
            return "source-expression concrete backend route does not own scheduled demand for "
                    + kind;
        }
        return null;
    }

    /**
     * Fallback details come only from the stage that is not ready. The schedule or the route
     * supplies its own first fallback kind, and the other two states report none.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind
            getOwnershipProofFirstCompatibilityFallbackRouteKind() {
        switch (getOwnershipProofState()) {
            case READY:
            // A coverage gap is a mismatch between schedule and route rather than a stage that is
            // not ready, so no compatibility-fallback route kind is reported for it.
            case OWNED_DEMAND_COVERAGE_GAP:
                return null;
            case BODY_SCHEDULE_NOT_READY:
                return bodySchedule.getFirstCompatibilityFallbackRouteKind();
            case CONCRETE_BACKEND_ROUTE_NOT_READY:
                return concreteBackendRoute.getFirstCompatibilityFallbackRouteKind();
            default:
                throw new AssertionError(getOwnershipProofState());
        }
    }

    /**
     * Reason counterpart of the fallback-kind switch above, with the same state-to-source mapping,
     * so kind and reason always come from the same stage.
     */
    public String getOwnershipProofFirstCompatibilityFallbackRouteReason() {
        switch (getOwnershipProofState()) {
            case READY:
            case OWNED_DEMAND_COVERAGE_GAP:
                return null;
            case BODY_SCHEDULE_NOT_READY:
                return bodySchedule.getFirstCompatibilityFallbackRouteReason();
            case CONCRETE_BACKEND_ROUTE_NOT_READY:
                return concreteBackendRoute.getFirstCompatibilityFallbackRouteReason();
            default:
                throw new AssertionError(getOwnershipProofState());
        }
    }

    /**
     * Constants in the order getOwnershipProofState tests them, after READY: schedule, then route,
     * then coverage. The three switches above must handle every constant.
     */
    enum OwnershipProofState {
        READY,
        BODY_SCHEDULE_NOT_READY,
        CONCRETE_BACKEND_ROUTE_NOT_READY,
        OWNED_DEMAND_COVERAGE_GAP
    }

    /**
     * Immutable snapshot of one ownership check, built only through the handoff's
     * getOwnershipProof. Equality and hashing use the captured values, so two proofs with the same
     * outcome compare equal even when they come from different handoffs.
     */
    public static final class OwnershipProof {
        /**
         * Kept only so allowsReparseRetirement can ask the concrete route about fallback at call
         * time. It is left out of equals and hashCode.
         */
        private final XL16USourceExpressionBackendHandoff handoff;
        private final OwnershipProofState state;
        /**
         * Demand and owned kinds are the lists the schedule and the route return, held without
         * copying. Whether they can change afterwards depends on those records.
         */
        private final List<XL16UAstOwnedSourceExpressionEmission.Kind> demandRouteKinds;
        private final List<XL16UAstOwnedSourceExpressionEmission.Kind> ownedRouteKinds;
        /**
         * Built by the handoff as a read-only view over a private list, so it stays fixed for the
         * life of the proof.
         */
        private final List<XL16UAstOwnedSourceExpressionEmission.Kind> coverageGapKinds;
        /**
         * Null exactly when the captured state is READY, because the blocker switch returns null
         * only in that case.
         */
        private final String blockerReason;
        private final XL16UAstOwnedSourceExpressionEmission.Kind firstCompatibilityFallbackRouteKind;
        private final String firstCompatibilityFallbackRouteReason;

        private static OwnershipProof of(XL16USourceExpressionBackendHandoff handoff) {
            return new OwnershipProof(handoff);
        }

        /**
         * Each field comes from a separate handoff call, and several of those calls recompute the
         * proof state. The fields agree with one another only if the records do not change while
         * the proof is being built.
         */
        private OwnershipProof(XL16USourceExpressionBackendHandoff handoff) {
            this.handoff = XL16UContracts.requireNotNull(handoff, "handoff");
            this.state = handoff.getOwnershipProofState();
            this.demandRouteKinds = handoff.getBodySchedule().getDemandRouteKinds();
            this.ownedRouteKinds = handoff.getConcreteBackendRouteOwnedRouteKinds();
            this.coverageGapKinds =
                    handoff.getConcreteBackendRouteOwnedDemandCoverageGapKinds();
            this.blockerReason =
                    handoff.getConcreteBackendRouteOwnedScheduledDemandBlockerReason();
            this.firstCompatibilityFallbackRouteKind =
                    handoff.getOwnershipProofFirstCompatibilityFallbackRouteKind();
            this.firstCompatibilityFallbackRouteReason =
                    handoff.getOwnershipProofFirstCompatibilityFallbackRouteReason();
        }

        public OwnershipProofState getState() {
            return state;
        }

        public boolean isReady() {
            return state == OwnershipProofState.READY;
        }

        /**
         * Readiness comes from the snapshot, but the fallback flag is read from the concrete route
         * at call time. This answer can therefore change after the proof was taken, while getState
         * cannot.
         */
        public boolean allowsReparseRetirement() {
            return isReady() && !handoff.getConcreteBackendRoute().requiresCompatibilitySourceFallback();
        }

        public List<XL16UAstOwnedSourceExpressionEmission.Kind> getDemandRouteKinds() {
            return demandRouteKinds;
        }

        public List<XL16UAstOwnedSourceExpressionEmission.Kind> getOwnedRouteKinds() {
            return ownedRouteKinds;
        }

        public List<XL16UAstOwnedSourceExpressionEmission.Kind> getCoverageGapKinds() {
            return coverageGapKinds;
        }

        /**
         * Returns null when the snapshot had no gaps; otherwise the earliest gap in demand order.
         */
        public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCoverageGapKind() {
            return coverageGapKinds.isEmpty() ? null : coverageGapKinds.get(0);
        }

        /**
         * The kind goes through XL16UContracts.requireNotNull, and the value it returns is the one
         * looked up in the captured demand list.
         */
        public boolean hasDemandRouteKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
            return demandRouteKinds.contains(XL16UContracts.requireNotNull(kind, "kind"));
        }

        public boolean hasOwnedRouteKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
            return ownedRouteKinds.contains(XL16UContracts.requireNotNull(kind, "kind"));
        }

        public boolean hasCoverageGapKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
            return coverageGapKinds.contains(XL16UContracts.requireNotNull(kind, "kind"));
        }

        /**
         * Sizes of the captured lists. A demand list that repeats a kind counts it once per
         * occurrence.
         */
        public int getDemandRouteCount() {
            return demandRouteKinds.size();
        }

        public int getOwnedRouteCount() {
            return ownedRouteKinds.size();
        }

        public int getCoverageGapCount() {
            return coverageGapKinds.size();
        }

        /**
         * Measures only coverage. A proof can report demand covered while its state is
         * BODY_SCHEDULE_NOT_READY or CONCRETE_BACKEND_ROUTE_NOT_READY.
         */
        public boolean demandCovered() {
            return coverageGapKinds.isEmpty();
        }

        /**
         * Uses the captured gap list, which is built from the demand route kind list. The
         * handoff's per-kind check instead uses demand counts, so the two can answer differently
         * for a kind whose count and list membership disagree.
         */
        public boolean demandCovered(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
            XL16UContracts.requireNotNull(kind, "kind");
            return !hasCoverageGapKind(kind);
        }

        public String getBlockerReason() {
            return blockerReason;
        }

        public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackRouteKind() {
            return firstCompatibilityFallbackRouteKind;
        }

        public String getFirstCompatibilityFallbackRouteReason() {
            return firstCompatibilityFallbackRouteReason;
        }

        /**
         * Compares every captured value except the handoff reference, using Objects.equals for the
         * three fields that may be null.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof OwnershipProof)) {
                return false;
            }
            OwnershipProof other = (OwnershipProof) object;
            return this.state == other.state
                    && this.demandRouteKinds.equals(other.demandRouteKinds)
                    && this.ownedRouteKinds.equals(other.ownedRouteKinds)
                    && this.coverageGapKinds.equals(other.coverageGapKinds)
                    && Objects.equals(this.blockerReason, other.blockerReason)
                    && Objects.equals(this.firstCompatibilityFallbackRouteKind,
                    other.firstCompatibilityFallbackRouteKind)
                    && Objects.equals(this.firstCompatibilityFallbackRouteReason,
                    other.firstCompatibilityFallbackRouteReason);
        }

        /**
         * Hashes the same seven fields that equals compares, which keeps hashCode consistent with
         * equals.
         */
        @Override
        public int hashCode() {
            return Objects.hash(state, demandRouteKinds, ownedRouteKinds, coverageGapKinds,
                    blockerReason, firstCompatibilityFallbackRouteKind,
                    firstCompatibilityFallbackRouteReason);
        }
    }

    /**
     * Emission through the concrete route, for its first method body or for all of them,
     * optionally restricted to one kind. The route's int result is returned unchanged.
     */
    public int emitFirstConcreteBackendRouteMethodBodyTo(MethodVisitor methodVisitor) {
        return concreteBackendRoute.emitFirstMethodBodyTo(methodVisitor);
    }

    public int emitFirstConcreteBackendRouteMethodBodyTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        return concreteBackendRoute.emitFirstMethodBodyTo(kind, methodVisitor);
    }

    public int emitConcreteBackendRouteMethodBodiesTo(MethodVisitor methodVisitor) {
        return concreteBackendRoute.emitAllMethodBodiesTo(methodVisitor);
    }

    public int emitConcreteBackendRouteMethodBodiesTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        return concreteBackendRoute.emitAllMethodBodiesTo(kind, methodVisitor);
    }

    /**
     * Two invocation paths for the first generated helper: this one declares
     * ReflectiveOperationException, while the handle variant below declares Throwable, so callers
     * must catch accordingly.
     */
    public Object invokeFirstConcreteBackendRouteGeneratedHelper(Object... arguments)
            throws ReflectiveOperationException {
        return concreteBackendRoute.invokeFirstGeneratedHelper(arguments);
    }

    public Object invokeFirstConcreteBackendRouteGeneratedHelperHandle(Object... arguments)
            throws Throwable {
        return concreteBackendRoute.invokeFirstGeneratedHelperHandle(arguments);
    }

    /**
     * Schedule state is available overall and per kind. The proof itself uses only the boolean
     * readiness checks below.
     */
    public XL16USourceExpressionBodySchedule.BodyScheduleState getBodyScheduleState() {
        return bodySchedule.getBodyScheduleState();
    }

    public XL16USourceExpressionBodySchedule.BodyScheduleState getBodyScheduleState(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return bodySchedule.getBodyScheduleState(kind);
    }

    /**
     * The first gate of getOwnershipProofState and of
     * concreteBackendRouteReadyForOwnedScheduledDemand.
     */
    public boolean readyForBodySchedule() {
        return bodySchedule.readyForSourceExpressionBodySchedule();
    }

    /**
     * The per-kind first gate used by the per-kind readiness and blocker-reason methods.
     */
    public boolean readyForBodySchedule(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return bodySchedule.readyForSourceExpressionBodySchedule(kind);
    }

    public boolean bodyScheduleRequiresCompatibilitySourceFallback() {
        return bodySchedule.requiresCompatibilitySourceFallback();
    }

    public boolean bodyScheduleRequiresCompatibilitySourceFallback(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return bodySchedule.requiresCompatibilitySourceFallback(kind);
    }

    /**
     * The same list the coverage-gap computation walks, so its order fixes the order of reported
     * gaps.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getBodyScheduleDemandRouteKinds() {
        return bodySchedule.getDemandRouteKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getBodyScheduleReadyRouteKinds() {
        return bodySchedule.getReadyRouteKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind>
            getBodyScheduleCompatibilityFallbackRouteKinds() {
        return bodySchedule.getCompatibilityFallbackRouteKinds();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getBodyScheduleFirstDemandRouteKind() {
        return bodySchedule.getFirstDemandRouteKind();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getBodyScheduleFirstReadyRouteKind() {
        return bodySchedule.getFirstReadyRouteKind();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind
            getBodyScheduleFirstCompatibilityFallbackRouteKind() {
        return bodySchedule.getFirstCompatibilityFallbackRouteKind();
    }

    public int getBodyScheduleDemandRouteCount() {
        return bodySchedule.getDemandRouteCount();
    }

    public int getBodyScheduleReadyRouteCount() {
        return bodySchedule.getReadyRouteCount();
    }

    public int getBodyScheduleCompatibilityFallbackRouteCount() {
        return bodySchedule.getCompatibilityFallbackRouteCount();
    }

    public String getBodyScheduleBlockerReason() {
        return bodySchedule.getBlockerReason();
    }

    public String getBodyScheduleBlockerReason(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return bodySchedule.getBlockerReason(kind);
    }

    public String getBodyScheduleFirstCompatibilityFallbackRouteReason() {
        return bodySchedule.getFirstCompatibilityFallbackRouteReason();
    }

    /**
     * Final-body artifact counts, readiness, fallback need and blocker reason are reported for
     * inspection only. The ownership proof does not consult them.
     */
    public int getFinalBodyArtifactCount() {
        return finalBodyArtifacts.getArtifactCount();
    }

    public int getExpectedGeneratedHelperBodyArtifactCount() {
        return finalBodyArtifacts.getExpectedGeneratedHelperBodyArtifactCount();
    }

    public int getAfterExistingStackValueBodyCount() {
        return finalBodyArtifacts.getAfterExistingStackValueBodyCount();
    }

    public boolean readyForFinalBodyArtifacts() {
        return finalBodyArtifacts.readyForSourceExpressionFinalBodyArtifacts();
    }

    public boolean finalBodyArtifactsRequireCompatibilitySourceFallback() {
        return finalBodyArtifacts.requiresCompatibilitySourceFallback();
    }

    public XL16USourceExpressionFinalBodyArtifacts.FinalBodyArtifactsState
            getFinalBodyArtifactsState() {
        return finalBodyArtifacts.getFinalBodyArtifactsState();
    }

    public String getFinalBodyArtifactsBlockerReason() {
        return finalBodyArtifacts.getFinalBodyArtifactsBlockerReason();
    }

    /**
     * Loaded final-body artifact queries. These too are read from the record on each call.
     */
    public int getFinalBodyLoadedArtifactCount() {
        return finalBodyLoadedArtifacts.getLoadedArtifactCount();
    }

    public boolean readyForFinalBodyLoadedArtifacts() {
        return finalBodyLoadedArtifacts.readyForSourceExpressionFinalBodyLoadedArtifacts();
    }

    public boolean finalBodyLoadedArtifactsRequireCompatibilitySourceFallback() {
        return finalBodyLoadedArtifacts.requiresCompatibilitySourceFallback();
    }

    public XL16USourceExpressionFinalBodyLoadedArtifacts.FinalBodyLoadedArtifactsState
            getFinalBodyLoadedArtifactsState() {
        return finalBodyLoadedArtifacts.getFinalBodyLoadedArtifactsState();
    }

    public String getFinalBodyLoadedArtifactsBlockerReason() {
        return finalBodyLoadedArtifacts.getFinalBodyLoadedArtifactsBlockerReason();
    }

    /**
     * Final-body invocation count, state, readiness and blocker reason, all taken straight from
     * the invocation result.
     */
    public int getFinalBodyInvocationCount() {
        return finalBodyInvocationResult.getInvocationCount();
    }

    public XL16USourceExpressionFinalBodyInvocationResult.InvocationState
            getFinalBodyInvocationState() {
        return finalBodyInvocationResult.getInvocationState();
    }

    public boolean readyForFinalBodyInvocations() {
        return finalBodyInvocationResult.readyForSourceExpressionFinalBodyInvocations();
    }

    public boolean finalBodyInvocationsRequireCompatibilitySourceFallback() {
        return finalBodyInvocationResult.requiresCompatibilitySourceFallback();
    }

    public String getFinalBodyInvocationBlockerReason() {
        return finalBodyInvocationResult.getInvocationBlockerReason();
    }

    /**
     * Work counts in the final method-body plan, overall or per kind, split into generated-helper,
     * after-existing-stack-value, ready, owned and compatibility-fallback work.
     */
    public int getFinalMethodBodyWorkCount() {
        return finalMethodBodyPlan.getWorkCount();
    }

    public int getFinalMethodBodyWorkCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyPlan.getWorkCount(kind);
    }

    public int getFinalMethodBodyGeneratedHelperWorkCount() {
        return finalMethodBodyPlan.getGeneratedHelperWorkCount();
    }

    public int getFinalMethodBodyGeneratedHelperWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyPlan.getGeneratedHelperWorkCount(kind);
    }

    public int getFinalMethodBodyAfterExistingStackValueWorkCount() {
        return finalMethodBodyPlan.getAfterExistingStackValueWorkCount();
    }

    public int getFinalMethodBodyAfterExistingStackValueWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyPlan.getAfterExistingStackValueWorkCount(kind);
    }

    public int getFinalMethodBodyReadyWorkCount() {
        return finalMethodBodyPlan.getReadyWorkCount();
    }

    public int getFinalMethodBodyReadyWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyPlan.getReadyWorkCount(kind);
    }

    public int getFinalMethodBodyOwnedWorkCount() {
        return finalMethodBodyPlan.getOwnedWorkCount();
    }

    public int getFinalMethodBodyOwnedWorkCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyPlan.getOwnedWorkCount(kind);
    }

    public int getFinalMethodBodyCompatibilityFallbackWorkCount() {
        return finalMethodBodyPlan.getCompatibilityFallbackWorkCount();
    }

    public int getFinalMethodBodyCompatibilityFallbackWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyPlan.getCompatibilityFallbackWorkCount(kind);
    }

    /**
     * Work lists for the final method-body plan. The per-kind getters and the owned-work getter
     * come straight from the plan.
     */
    public List<XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork>
            getFinalMethodBodyWork(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyPlan.getWork(kind);
    }

    public List<XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork>
            getFinalMethodBodyOwnedWork() {
        return finalMethodBodyPlan.getOwnedWork();
    }

    public List<XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork>
            getFinalMethodBodyOwnedWork(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyPlan.getOwnedWork(kind);
    }

    public List<XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork>
            getFinalMethodBodyGeneratedHelperWork(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyPlan.getGeneratedHelperWork(kind);
    }

    public List<XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork>
            getFinalMethodBodyAfterExistingStackValueWork(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyPlan.getAfterExistingStackValueWork(kind);
    }

    public XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork getFirstFinalMethodBodyWork(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyPlan.getFirstWork(kind);
    }

    /**
     * Plan ids, execution ids, descriptors, source texts and kinds for all work, followed by the
     * same five lists for owned work only.
     */
    public List<String> getFinalMethodBodyWorkPlanIds() {
        return finalMethodBodyPlan.getWorkPlanIds();
    }

    public List<String> getFinalMethodBodyWorkExecutionIds() {
        return finalMethodBodyPlan.getWorkExecutionIds();
    }

    public List<String> getFinalMethodBodyWorkExecutionDescriptors() {
        return finalMethodBodyPlan.getWorkExecutionDescriptors();
    }

    public List<String> getFinalMethodBodyWorkSourceExpressionTexts() {
        return finalMethodBodyPlan.getWorkSourceExpressionTexts();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getFinalMethodBodyWorkKinds() {
        return finalMethodBodyPlan.getWorkKinds();
    }

    public List<String> getFinalMethodBodyOwnedWorkPlanIds() {
        return finalMethodBodyPlan.getOwnedWorkPlanIds();
    }

    public List<String> getFinalMethodBodyOwnedWorkExecutionIds() {
        return finalMethodBodyPlan.getOwnedWorkExecutionIds();
    }

    public List<String> getFinalMethodBodyOwnedWorkExecutionDescriptors() {
        return finalMethodBodyPlan.getOwnedWorkExecutionDescriptors();
    }

    public List<String> getFinalMethodBodyOwnedWorkSourceExpressionTexts() {
        return finalMethodBodyPlan.getOwnedWorkSourceExpressionTexts();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getFinalMethodBodyOwnedWorkKinds() {
        return finalMethodBodyPlan.getOwnedWorkKinds();
    }

    /**
     * The plan's own check that it owns all scheduled work. It is separate from the handoff's
     * owned-demand coverage, which compares the concrete route against the body schedule.
     */
    public boolean finalMethodBodyOwnsAllScheduledWork() {
        return finalMethodBodyPlan.ownsAllScheduledWork();
    }

    public boolean finalMethodBodyOwnsAllScheduledWork(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyPlan.ownsAllScheduledWork(kind);
    }

    public XL16USourceExpressionFinalMethodBodyPlan.MethodBodyPlanState getFinalMethodBodyPlanState() {
        return finalMethodBodyPlan.getMethodBodyPlanState();
    }

    public boolean readyForFinalMethodBodyPlan() {
        return finalMethodBodyPlan.readyForSourceExpressionFinalMethodBodyPlan();
    }

    public boolean finalMethodBodyPlanRequiresCompatibilitySourceFallback() {
        return finalMethodBodyPlan.requiresCompatibilitySourceFallback();
    }

    /**
     * The builder reports its state with the plan's MethodBodyPlanState type, so builder and plan
     * states can be compared directly.
     */
    public boolean readyForFinalMethodBodyBuilder() {
        return finalMethodBodyBuilder.readyForSourceExpressionFinalMethodBodyBuilder();
    }

    public boolean finalMethodBodyBuilderBlocked() {
        return finalMethodBodyBuilder.blocksSourceExpressionFinalMethodBodyBuilder();
    }

    public XL16USourceExpressionFinalMethodBodyPlan.MethodBodyPlanState
            getFinalMethodBodyBuilderState() {
        return finalMethodBodyBuilder.getSourceExpressionFinalMethodBodyBuilderState();
    }

    public String getFinalMethodBodyBuilderBlockerReason() {
        return finalMethodBodyBuilder.getSourceExpressionFinalMethodBodyBuilderBlockerReason();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind
            getFinalMethodBodyBuilderFirstCompatibilityFallbackRouteKind() {
        return finalMethodBodyBuilder.getFirstCompatibilityFallbackRouteKind();
    }

    public String getFinalMethodBodyBuilderFirstCompatibilityFallbackRouteReason() {
        return finalMethodBodyBuilder.getFirstCompatibilityFallbackRouteReason();
    }

    public int getFinalMethodBodyBuilderWorkCount() {
        return finalMethodBodyBuilder.getMethodBodyWorkCount();
    }

    public int getFinalMethodBodyBuilderWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return finalMethodBodyBuilder.getMethodBodyWorkCount(kind);
    }

    /**
     * Emits the first or all builder method bodies for the kind into the visitor. The builder's
     * int result is returned as given.
     */
    public int emitFirstFinalMethodBodyBuilderWorkTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        return finalMethodBodyBuilder.emitFirstMethodBodyTo(kind, methodVisitor);
    }

    public int emitFinalMethodBodyBuilderWorkTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        return finalMethodBodyBuilder.emitMethodBodiesTo(kind, methodVisitor);
    }

    /**
     * Reflective invocation declares ReflectiveOperationException, while the handle variant that
     * follows declares Throwable.
     */
    public Object invokeFirstFinalMethodBodyBuilderGeneratedHelper(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, Object... arguments)
            throws ReflectiveOperationException {
        return finalMethodBodyBuilder.invokeFirstGeneratedHelper(kind, arguments);
    }

    public Object invokeFirstFinalMethodBodyBuilderGeneratedHelperHandle(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, Object... arguments)
            throws Throwable {
        return finalMethodBodyBuilder.invokeFirstGeneratedHelperHandle(kind, arguments);
    }

    /**
     * Integration state, readiness, blocker details and fallback details come from the integration
     * result; ready and blocked are asked separately rather than derived from each other.
     */
    public XL16USourceExpressionGeneratedMethodBodyIntegrationResult
            .GeneratedMethodBodyIntegrationState getGeneratedMethodBodyIntegrationState() {
        return generatedMethodBodyIntegrationResult.getGeneratedMethodBodyIntegrationState();
    }

    public boolean readyForGeneratedMethodBodyIntegration() {
        return generatedMethodBodyIntegrationResult
                .readyForSourceExpressionGeneratedMethodBodyIntegration();
    }

    public boolean generatedMethodBodyIntegrationBlocked() {
        return generatedMethodBodyIntegrationResult
                .blocksSourceExpressionGeneratedMethodBodyIntegration();
    }

    public String getGeneratedMethodBodyIntegrationBlockerReason() {
        return generatedMethodBodyIntegrationResult.getGeneratedMethodBodyIntegrationBlockerReason();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind
            getGeneratedMethodBodyIntegrationFirstCompatibilityFallbackRouteKind() {
        return generatedMethodBodyIntegrationResult.getFirstCompatibilityFallbackRouteKind();
    }

    public String getGeneratedMethodBodyIntegrationFirstCompatibilityFallbackRouteReason() {
        return generatedMethodBodyIntegrationResult
                .getFirstCompatibilityFallbackRouteReason();
    }

    public List<String> getGeneratedMethodBodyIntegrationIds() {
        return generatedMethodBodyIntegrationResult.getIntegrationIds();
    }

    public List<XL16USourceExpressionGeneratedMethodBodyIntegrationResult
            .GeneratedMethodBodyIntegration> getGeneratedMethodBodyIntegrations(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedMethodBodyIntegrationResult.getIntegrations(kind);
    }

    public XL16USourceExpressionGeneratedMethodBodyIntegrationResult
            .GeneratedMethodBodyIntegration getFirstGeneratedMethodBodyIntegration(
                    XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedMethodBodyIntegrationResult.getFirstIntegration(kind);
    }

    public int getGeneratedMethodBodyIntegrationCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedMethodBodyIntegrationResult.getIntegrationCount(kind);
    }

    public int getGeneratedMethodBodyGeneratedHelperIntegrationCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedMethodBodyIntegrationResult.getGeneratedHelperIntegrationCount(kind);
    }

    public int getGeneratedMethodBodyAfterExistingStackValueIntegrationCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedMethodBodyIntegrationResult
                .getAfterExistingStackValueIntegrationCount(kind);
    }

    /**
     * Emission and helper invocation for integrations follow the same first-or-all,
     * reflective-or-handle pattern as the final method-body builder.
     */
    public int emitFirstGeneratedMethodBodyIntegrationTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        return generatedMethodBodyIntegrationResult.emitFirstIntegrationTo(kind, methodVisitor);
    }

    public int emitGeneratedMethodBodyIntegrationsTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
        return generatedMethodBodyIntegrationResult.emitIntegrationsTo(kind, methodVisitor);
    }

    public Object invokeFirstGeneratedMethodBodyIntegrationGeneratedHelper(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, Object... arguments)
            throws ReflectiveOperationException {
        return generatedMethodBodyIntegrationResult.invokeFirstGeneratedHelper(kind, arguments);
    }

    public Object invokeFirstGeneratedMethodBodyIntegrationGeneratedHelperHandle(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, Object... arguments)
            throws Throwable {
        return generatedMethodBodyIntegrationResult.invokeFirstGeneratedHelperHandle(kind, arguments);
    }

    public List<String> getGeneratedMethodBodyIntegrationExecutionIds() {
        return generatedMethodBodyIntegrationResult.getIntegrationExecutionIds();
    }

    public List<String> getGeneratedMethodBodyIntegrationExecutionDescriptors() {
        return generatedMethodBodyIntegrationResult.getIntegrationExecutionDescriptors();
    }

    public List<String> getGeneratedMethodBodyIntegrationSourceExpressionTexts() {
        return generatedMethodBodyIntegrationResult.getIntegrationSourceExpressionTexts();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getGeneratedMethodBodyIntegrationKinds() {
        return generatedMethodBodyIntegrationResult.getIntegrationKinds();
    }

    /**
     * Whole-route state and readiness. readyForConcreteBackendRoute asks the same route method
     * that getOwnershipProofState uses as its second gate.
     */
    public XL16USourceExpressionConcreteBackendRoute.ConcreteBackendRouteState
            getConcreteBackendRouteState() {
        return concreteBackendRoute.getConcreteBackendRouteState();
    }

    public boolean readyForConcreteBackendRoute() {
        return concreteBackendRoute.readyForConcreteSourceExpressionBackendRoute();
    }

    public boolean concreteBackendRouteBlocked() {
        return concreteBackendRoute.blocksConcreteSourceExpressionBackendRoute();
    }

    /**
     * The same route flag that decides, together with a ready proof, whether reparse retirement is
     * allowed.
     */
    public boolean concreteBackendRouteRequiresCompatibilitySourceFallback() {
        return concreteBackendRoute.requiresCompatibilitySourceFallback();
    }

    public String getConcreteBackendRouteBlockerReason() {
        return concreteBackendRoute.getConcreteBackendRouteBlockerReason();
    }

    public String getConcreteBackendRouteFirstCompatibilityFallbackRouteReason() {
        return concreteBackendRoute.getFirstCompatibilityFallbackRouteReason();
    }
}
