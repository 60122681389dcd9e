/*
 * Runs every intrinsic-call plan of a planning result through the full per-call pipeline and
 * gathers one source-expression method-body binding per plan. For each plan it narrows the
 * planning result to that plan alone, then builds in turn a bytecode plan, an emission result, a
 * method-body template, a bytecode artifact and a loaded artifact, and binds them together.
 * Bindings that are not ready are collected separately. A three-way state derived from the binding
 * count and that subset drives the readiness flag, the fallback flag and the blocker reasons.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collected AST-owned intrinsic-call source-expression method-body artifacts for a whole
 * intrinsic-call planning result.
 *
 * <p>For each plan this class builds a singleton plan result, a bytecode plan, an emission result,
 * a method-body template, a bytecode artifact and a loaded artifact, and collects the resulting
 * source-expression method-body bindings.</p>
 */
final class XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult {

    /**
     * READY means every plan has a binding and all are ready; BINDING_COVERAGE_GAP means the
     * binding count differs from the plan count; UNSUPPORTED_BINDING means coverage is complete
     * but some binding is not ready.
     */
    enum SourceExpressionMethodBodyCollectionState {
        READY, BINDING_COVERAGE_GAP, UNSUPPORTED_BINDING;
    }

    private final XL16UAstOwnedBackendIntrinsicCallPlanResult planResult;
    private final List<XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult> bindings;
    private final List<XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult> unsupportedBindings;

    static XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult fromPlanResult(
            XL16UAstOwnedBackendIntrinsicCallPlanResult planResult) {
        return new XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult(planResult);
    }

    private XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult(
            XL16UAstOwnedBackendIntrinsicCallPlanResult planResult) {
        this.planResult = XL16UContracts.requireNotNull(planResult, "planResult");
        this.bindings = Collections.unmodifiableList(createBindings(planResult));
        this.unsupportedBindings = Collections.unmodifiableList(filterUnsupportedBindings(bindings));
    }

    private static List<XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult> createBindings(
            XL16UAstOwnedBackendIntrinsicCallPlanResult planResult) {
        ArrayList<XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult> bindings =
                new ArrayList<XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult>(
                        planResult.getPlanCount());
        for (XL16UAstOwnedBackendIntrinsicCallPlanResult.IntrinsicCallPlan plan : planResult.getPlans()) {
            // Narrowing to one plan keeps each pipeline to a single call; the method-body template
            // still blocks if its emission result holds more than one emission.
            XL16UAstOwnedBackendIntrinsicCallPlanResult singletonPlanResult =
                    planResult.singletonPlanResult(plan);
            // The stages must run in this order, because each factory takes the product of the
            // stage before it.
            XL16UAstOwnedBackendIntrinsicCallBytecodePlan bytecodePlan =
                    XL16UAstOwnedBackendIntrinsicCallBytecodePlan.fromPlanResult(singletonPlanResult);
            XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult emissionResult =
                    XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult.fromBytecodePlan(bytecodePlan);
            XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate =
                    XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate.fromEmissionResult(emissionResult);
            XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact artifact =
                    XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact.fromMethodBodyTemplate(methodBodyTemplate);
            XL16UAstOwnedBackendIntrinsicCallLoadedArtifact loadedArtifact =
                    artifact.createAstOwnedIntrinsicCallLoadedArtifact();
            // The binding holds the singleton plan result, the template, the artifact and the
            // loaded artifact together for later queries.
            bindings.add(XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult.fromLoadedArtifact(
                    singletonPlanResult, methodBodyTemplate, artifact, loadedArtifact));
        }
        return bindings;
    }

    private static List<XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult>
            filterUnsupportedBindings(
                    List<XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult> bindings) {
        ArrayList<XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult> unsupported =
                new ArrayList<XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult>();
        // Keeps bindings that are not ready, in plan order; the first-unsupported accessors and
        // reasons read from the front of this list.
        for (XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult binding : bindings) {
            if (!binding.readyForAstOwnedIntrinsicCallSourceExpressionMethodBody()) {
                unsupported.add(binding);
            }
        }
        return unsupported;
    }

    public XL16UAstOwnedBackendIntrinsicCallPlanResult getPlanResult() {
        return planResult;
    }

    public List<XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult> getBindings() {
        return bindings;
    }

    public List<XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult> getUnsupportedBindings() {
        return unsupportedBindings;
    }

    public XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult getFirstBinding() {
        return bindings.isEmpty() ? null : bindings.get(0);
    }

    public XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult getFirstUnsupportedBinding() {
        return unsupportedBindings.isEmpty() ? null : unsupportedBindings.get(0);
    }

    public int getBindingCount() {
        return bindings.size();
    }

    public int getUnsupportedBindingCount() {
        return unsupportedBindings.size();
    }

    /**
     * Ready bindings are those outside the unsupported subset, e.g. 5 bindings with 2 unsupported
     * give 3.
     */
    public int getReadyBindingCount() {
        return getBindingCount() - getUnsupportedBindingCount();
    }

    /**
     * Sums each binding's emitted instruction count whether or not that binding is ready.
     */
    public int getEmittedInstructionCount() {
        int count = 0;
        for (XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult binding : bindings) {
            count += binding.getEmittedInstructionCount();
        }
        return count;
    }

    public boolean hasBindings() {
        return !bindings.isEmpty();
    }

    public boolean hasUnsupportedBindings() {
        return !unsupportedBindings.isEmpty();
    }

    /**
     * Compares against the plan count of the planning result passed in, not against the IR's
     * instruction count.
     */
    public boolean boundEveryIntrinsicCallPlan() {
        return getBindingCount() == planResult.getPlanCount();
    }

    public boolean readyForAstOwnedIntrinsicCallSourceExpressionMethodBodyCollection() {
        return getSourceExpressionMethodBodyCollectionState()
                == SourceExpressionMethodBodyCollectionState.READY;
    }

    /**
     * Only UNSUPPORTED_BINDING asks for fallback; a coverage gap makes the collection not ready
     * without requesting fallback.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return getSourceExpressionMethodBodyCollectionState()
                == SourceExpressionMethodBodyCollectionState.UNSUPPORTED_BINDING;
    }

    public SourceExpressionMethodBodyCollectionState getSourceExpressionMethodBodyCollectionState() {
        // Coverage is checked first, so a gap is reported even when unsupported bindings also
        // exist.
        if (!boundEveryIntrinsicCallPlan()) {
            return SourceExpressionMethodBodyCollectionState.BINDING_COVERAGE_GAP;
        }
        return hasUnsupportedBindings()
                ? SourceExpressionMethodBodyCollectionState.UNSUPPORTED_BINDING
                : SourceExpressionMethodBodyCollectionState.READY;
    }

    public String getFirstUnsupportedReason() {
        XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult binding = getFirstUnsupportedBinding();
        return binding == null ? null : binding.getUnsupportedReason();
    }

    /**
     * Reports the method-body kind only when fallback is required, and null otherwise, including
     * in the coverage-gap state.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
        return requiresCompatibilitySourceFallback()
                ? XL16UAstOwnedSourceExpressionEmission.Kind.INTRINSIC_CALL_METHOD_BODY
                : null;
    }

    public String getFirstCompatibilityFallbackBlockerReason() {
        return requiresCompatibilitySourceFallback() ? getFirstUnsupportedReason() : null;
    }

    /**
     * In the unsupported state the reason is the first unsupported binding's own reason, which may
     * itself be null; the fixed text is used only for a coverage gap.
     */
    public String getSourceExpressionMethodBodyCollectionBlockerReason() {
        switch (getSourceExpressionMethodBodyCollectionState()) {
        case READY:
            return null;
        case BINDING_COVERAGE_GAP:
            return "Intrinsic-call source-expression method-body binding coverage is incomplete.";
        case UNSUPPORTED_BINDING:
            return getFirstUnsupportedReason();
        default:
            // Reached only if a state is added to the enum without a matching case here.
            throw new AssertionError(getSourceExpressionMethodBodyCollectionState());
        }
    }
}
