package de.bramelin.xl.compiler.xl16u;

import java.util.List;

// Accessors that forward queries about source-expression backend artifacts, invocations,
// routes and ownership proofs to the retained source-expression backend handoff.
public final class XL16UBackendMigrationHandoff {

    /**
     * The state, ready flag, fallback flag and blocker reason come from four separate calls on the
     * same result object. This class does not enforce that the ready and fallback flags exclude
     * each other.
     */
    public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.ConcreteMethodBodyLoadedArtifactState getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactState() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult().getConcreteMethodBodyLoadedArtifactState();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactsReady() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult().readyForSourceExpressionConcreteMethodBodyLoadedArtifacts();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactsRequireCompatibilitySourceFallback() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult().requiresCompatibilitySourceFallbackForConcreteMethodBodyLoadedArtifacts();
    }

    /**
     * Read this reason together with the ready flag. This class does not tie the two together.
     */
    public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactBlockerReason() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult().getConcreteMethodBodyLoadedArtifactBlockerReason();
    }

    /**
     * The first fallback route kind and reason for loaded artifacts come from the handoff, not
     * from the loaded-artifact result.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactFirstCompatibilityFallbackRouteKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactFirstCompatibilityFallbackRouteKind();
    }

    public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactFirstCompatibilityFallbackRouteReason() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactFirstCompatibilityFallbackRouteReason();
    }

    /**
     * The index picks an entry in the loaded-artifact result, which also defines its valid range.
     * Java varargs rule: a lone Object[] argument becomes the whole argument array, not one
     * argument. Cast it to Object to pass an array as a single value.
     */
    public Object invokeAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifact(int index, Object... args) throws ReflectiveOperationException {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult().invoke(index, args);
    }

    /**
     * This handle variant declares Throwable, not ReflectiveOperationException, so callers must
     * handle the broader type. The same index and varargs rules apply as in the reflective variant
     * above.
     */
    public Object invokeAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactHandle(int index, Object... args) throws Throwable {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult().invokeHandle(index, args);
    }

    /**
     * The unfiltered list comes from the invocation result. The by-kind overload below asks the
     * handoff instead. A change to how one side filters or orders entries does not reach the
     * other.
     */
    public List<XL16USourceExpressionConcreteMethodBodyInvocationResult.ConcreteSourceExpressionMethodBodyInvocation> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocations() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getInvocations();
    }

    /**
     * Filtered by the handoff, not by the invocation result. Compare the first-by-kind lookup
     * further down, which the result answers.
     */
    public List<XL16USourceExpressionConcreteMethodBodyInvocationResult.ConcreteSourceExpressionMethodBodyInvocation> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocations(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocations(kind);
    }

    public XL16USourceExpressionConcreteMethodBodyInvocationResult.ConcreteSourceExpressionMethodBodyInvocation getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocation(int index) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getInvocation(index);
    }

    public XL16USourceExpressionConcreteMethodBodyInvocationResult.ConcreteSourceExpressionMethodBodyInvocation getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyInvocation() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getFirstInvocation();
    }

    /**
     * Unlike the by-kind list and count, this by-kind lookup goes through the invocation result.
     * The two paths can differ if the result and the handoff apply different kind filters.
     */
    public XL16USourceExpressionConcreteMethodBodyInvocationResult.ConcreteSourceExpressionMethodBodyInvocation getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyInvocation(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getFirstInvocation(kind);
    }

    /**
     * The total comes from the invocation result. The by-kind count below comes from the handoff,
     * so summing the per-kind counts is not shown to equal this value.
     */
    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getInvocationCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationCount(kind);
    }

    /**
     * The ids, execution ids, descriptors, texts and kinds are each separate handoff calls. This
     * class does not check that the lists have the same length or order.
     */
    public List<String> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationIds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationIds();
    }

    public List<String> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationExecutionIds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationExecutionIds();
    }

    public List<String> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationMethodDescriptors() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationMethodDescriptors();
    }

    public List<String> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationSourceExpressionTexts() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationSourceExpressionTexts();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationKinds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationKinds();
    }

    public XL16USourceExpressionConcreteMethodBodyInvocationResult.InvocationState getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationState() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getInvocationState();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationsReady() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().readyForSourceExpressionConcreteMethodBodyInvocations();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationsRequireCompatibilitySourceFallback() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().requiresCompatibilitySourceFallbackForConcreteMethodBodyInvocations();
    }

    public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationBlockerReason() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getInvocationBlockerReason();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationFirstCompatibilityFallbackRouteKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationFirstCompatibilityFallbackRouteKind();
    }

    public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationFirstCompatibilityFallbackRouteReason() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationFirstCompatibilityFallbackRouteReason();
    }

    /**
     * This index counts entries of the invocation result, not of the loaded-artifact result.
     * Nothing here maps an artifact index to an invocation index. The varargs rule from the
     * artifact invoke applies here too.
     */
    public Object invokeAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocation(int index, Object... args) throws ReflectiveOperationException {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().invoke(index, args);
    }

    /**
     * Handle variant of the invocation call. It declares Throwable, so callers must catch or
     * declare it.
     */
    public Object invokeAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationHandle(int index, Object... args) throws Throwable {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().invokeHandle(index, args);
    }

    /**
     * Route counts without a kind cover the whole handoff. Each overload taking a kind restricts
     * the count to that one kind.
     */
    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteEmissionCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteEmissionCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteEmissionCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteEmissionCount(kind);
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteGeneratedHelperEmissionCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteGeneratedHelperEmissionCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteGeneratedHelperEmissionCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteGeneratedHelperEmissionCount(kind);
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteAfterExistingStackValueEmissionCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteAfterExistingStackValueEmissionCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteAfterExistingStackValueEmissionCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteAfterExistingStackValueEmissionCount(kind);
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteArtifactCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteArtifactCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteArtifactCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteArtifactCount(kind);
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteLoadedArtifactCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteLoadedArtifactCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteLoadedArtifactCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteLoadedArtifactCount(kind);
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteInvocationCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteInvocationCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteInvocationCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteInvocationCount(kind);
    }

    /**
     * Emission, ready, owned and fallback route kinds are four independent lists from the handoff.
     * Each has its own count and first-kind accessor below.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteEmissionRouteKinds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteEmissionRouteKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteReadyRouteKinds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteReadyRouteKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedRouteKinds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteOwnedRouteKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteCompatibilityFallbackRouteKinds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteCompatibilityFallbackRouteKinds();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteFirstEmissionRouteKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteFirstEmissionRouteKind();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteFirstReadyRouteKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteFirstReadyRouteKind();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteFirstOwnedRouteKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteFirstOwnedRouteKind();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteFirstCompatibilityFallbackRouteKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteFirstCompatibilityFallbackRouteKind();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteEmissionRouteCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteEmissionRouteCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteReadyRouteCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteReadyRouteCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedRouteCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteOwnedRouteCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteCompatibilityFallbackRouteCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteCompatibilityFallbackRouteCount();
    }

    /**
     * The Has...RouteKind checks ask the handoff directly. They are not derived here from the kind
     * lists above.
     */
    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteHasEmissionRouteKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteHasEmissionRouteKind(kind);
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteHasReadyRouteKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteHasReadyRouteKind(kind);
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteHasOwnedRouteKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteHasOwnedRouteKind(kind);
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteHasCompatibilityFallbackRouteKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteHasCompatibilityFallbackRouteKind(kind);
    }

    /**
     * Answered by the handoff as a single flag, not computed here from the owned and emission
     * route counts.
     */
    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnsAllEmissionRoutes() {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteOwnsAllEmissionRoutes();
    }

    /**
     * The coverage gap list, count, first kind and membership check are separate handoff calls.
     * This class does not derive one from another.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedDemandCoverageGapKinds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteOwnedDemandCoverageGapKinds();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedDemandCoverageGapCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteOwnedDemandCoverageGapCount();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteFirstOwnedDemandCoverageGapKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteFirstOwnedDemandCoverageGapKind();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteHasOwnedDemandCoverageGapKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteHasOwnedDemandCoverageGapKind(kind);
    }

    /**
     * The overload without a kind asks about all owned demand. The kind overload below asks about
     * a single kind.
     */
    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedDemandCovered() {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteOwnedDemandCovered();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedDemandCovered(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteOwnedDemandCovered(kind);
    }

    /**
     * Readiness for owned scheduled demand, overall or for one kind. When readiness is false, the
     * matching blocker reason below is the place to look.
     */
    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteReadyForOwnedScheduledDemand() {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteReadyForOwnedScheduledDemand();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteReadyForOwnedScheduledDemand(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteReadyForOwnedScheduledDemand(kind);
    }

    /**
     * This blocker reason covers all owned scheduled demand. The kind overload below gives the
     * reason for one kind only.
     */
    public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedScheduledDemandBlockerReason() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteOwnedScheduledDemandBlockerReason();
    }

    public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedScheduledDemandBlockerReason(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteOwnedScheduledDemandBlockerReason(kind);
    }

    /**
     * The proof object, its state and the ready flag are fetched by separate calls on the handoff.
     * Use one proof instance when the values must agree.
     */
    public XL16USourceExpressionBackendHandoff.OwnershipProof getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProof() {
        return getRetainedSourceExpressionBackendHandoff().getOwnershipProof();
    }

    public XL16USourceExpressionBackendHandoff.OwnershipProofState getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProofState() {
        return getRetainedSourceExpressionBackendHandoff().getOwnershipProofState();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionOwnershipProofReady() {
        return getRetainedSourceExpressionBackendHandoff().ownershipProofReady();
    }

    /**
     * Whether reparse retirement is allowed is decided by the handoff, not computed here from the
     * proof state.
     */
    public boolean astOwnedBackendFinalCodegenSourceExpressionOwnershipProofAllowsReparseRetirement() {
        return getRetainedSourceExpressionBackendHandoff().ownershipProofAllowsReparseRetirement();
    }

    /**
     * These three reach the proof through the proof getter below and dereference it without a
     * check. If that getter returns null, they throw NullPointerException rather than returning
     * null. They do not consult the proof state or the ready flag first.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProofFirstCoverageGapKind() {
        return getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProof().getFirstCoverageGapKind();
    }

    /**
     * Unlike the route-level first fallback accessors above, this one reads from the ownership
     * proof object.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProofFirstCompatibilityFallbackRouteKind() {
        return getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProof().getFirstCompatibilityFallbackRouteKind();
    }

    public String getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProofFirstCompatibilityFallbackRouteReason() {
        return getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProof().getFirstCompatibilityFallbackRouteReason();
    }

}
