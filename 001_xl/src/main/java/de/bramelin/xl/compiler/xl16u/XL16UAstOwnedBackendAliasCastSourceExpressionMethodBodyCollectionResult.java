/*
 * Builds one source-expression method-body binding per alias-cast plan and reports whether the
 * whole set can be used. Each plan runs alone through a chain of stages: request result, prepared
 * work, bytecode plan, emission result, method-body template, bytecode artifact and loaded
 * artifact. The request result, template and both artifacts are bound into a method-body result.
 * Bindings that are not ready are kept in a second list in plan order. The collection state is
 * derived from the binding count against the plan count and from that list. The readiness,
 * fallback and blocker queries all read that state.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Method-body collection over the AST-owned alias-cast source-expression method bindings.
 */
final class XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult {

	/**
	 * BINDING_COVERAGE_GAP means the bindings do not match the plans one to one;
	 * UNSUPPORTED_BINDING means they match but at least one binding is not ready.
	 */
	enum SourceExpressionMethodBodyCollectionState {
		READY,
		BINDING_COVERAGE_GAP,
		UNSUPPORTED_BINDING
	}

	private final XL16UAstOwnedBackendAliasCastPlanResult planResult;
	private final List<XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult> bindings;
	private final List<XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult> unsupportedBindings;

	static XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult fromPlanResult(
			final XL16UAstOwnedBackendAliasCastPlanResult planResult) {
		return new XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult(planResult);
	}

	private XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult(
			final XL16UAstOwnedBackendAliasCastPlanResult planResult) {
		this.planResult = XL16UContracts.requireNotNull(planResult, "planResult");
		this.bindings = Collections.unmodifiableList(createBindings(planResult));
		// Must follow the previous line, because the filter reads the bindings field.
		this.unsupportedBindings = Collections.unmodifiableList(filterUnsupportedBindings(bindings));
	}

	private static List<XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult> createBindings(
			final XL16UAstOwnedBackendAliasCastPlanResult planResult) {
		final ArrayList<XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult> bindings = new ArrayList<
				XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult>(planResult.getPlanCount());
		for (XL16UAstOwnedBackendAliasCastPlanResult.AliasCastPlan plan : planResult.getPlans()) {
			// Each plan is processed through a plan result that holds only that plan, since a
			// binding marks itself unsupported unless its request result holds exactly one
			// request.
			final XL16UAstOwnedBackendAliasCastPlanResult singletonPlanResult = planResult.singletonPlanResult(plan);
			final XL16UAstOwnedBackendAliasCastBytecodeRequestResult requestResult = XL16UAstOwnedBackendAliasCastBytecodeRequestResult
					.fromPlanResult(singletonPlanResult);
			final XL16UAstOwnedBackendAliasCastPreparedWork preparedWork = XL16UAstOwnedBackendAliasCastPreparedWork
					.fromRequestResult(requestResult);
			final XL16UAstOwnedBackendAliasCastBytecodePlan bytecodePlan = XL16UAstOwnedBackendAliasCastBytecodePlan
					.fromPreparedWork(preparedWork);
			final XL16UAstOwnedBackendAliasCastBytecodeEmissionResult emissionResult = XL16UAstOwnedBackendAliasCastBytecodeEmissionResult
					.fromBytecodePlan(bytecodePlan);
			final XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate = XL16UAstOwnedBackendAliasCastMethodBodyTemplate
					.fromEmissionResult(emissionResult);
			final XL16UAstOwnedBackendAliasCastBytecodeArtifact artifact = XL16UAstOwnedBackendAliasCastBytecodeArtifact
					.fromMethodBodyTemplate(methodBodyTemplate);
			final XL16UAstOwnedBackendAliasCastLoadedArtifact loadedArtifact = artifact
					.createAstOwnedAliasCastLoadedArtifact();
			// Only the request result, template, bytecode artifact and loaded artifact are kept;
			// the prepared work, bytecode plan and emission result are dropped after this
			// iteration.
			bindings.add(XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult.fromLoadedArtifact(
					requestResult,
					methodBodyTemplate,
					artifact,
					loadedArtifact));
		}
		return bindings;
	}

	private static List<XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult> filterUnsupportedBindings(
			final List<XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult> bindings) {
		final ArrayList<XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult> unsupported = new ArrayList<
				XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult>();
		for (XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult binding : bindings) {
			if (!binding.readyForAstOwnedAliasCastSourceExpressionMethodBody()) {
				unsupported.add(binding);
			}
		}
		return unsupported;
	}

	public XL16UAstOwnedBackendAliasCastPlanResult getPlanResult() {
		return planResult;
	}

	public List<XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult> getBindings() {
		return bindings;
	}

	public List<XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult> getUnsupportedBindings() {
		return unsupportedBindings;
	}

	public XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult getFirstBinding() {
		return bindings.isEmpty() ? null : bindings.get(0);
	}

	public XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult getFirstUnsupportedBinding() {
		return unsupportedBindings.isEmpty() ? null : unsupportedBindings.get(0);
	}

	public int getBindingCount() {
		return bindings.size();
	}

	public int getUnsupportedBindingCount() {
		return unsupportedBindings.size();
	}

	/**
	 * Counts bindings that are not unsupported: 5 bindings with 2 unsupported give 3.
	 */
	public int getReadyBindingCount() {
		return getBindingCount() - getUnsupportedBindingCount();
	}

	/**
	 * Sums over every binding, ready or not, each taking its count from its bytecode artifact.
	 */
	public int getEmittedInstructionCount() {
		int count = 0;
		for (XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult binding : bindings) {
			count += binding.getEmittedInstructionCount();
		}
		return count;
	}

	public boolean boundEveryAliasCastPlan() {
		return getBindingCount() == planResult.getPlanCount();
	}

	public boolean readyForAstOwnedAliasCastSourceExpressionMethodBodyCollection() {
		return getSourceExpressionMethodBodyCollectionState()
				== SourceExpressionMethodBodyCollectionState.READY;
	}

	/**
	 * Only UNSUPPORTED_BINDING asks for the fallback; a coverage gap does not.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return getSourceExpressionMethodBodyCollectionState()
				== SourceExpressionMethodBodyCollectionState.UNSUPPORTED_BINDING;
	}

	/**
	 * The coverage check comes first, so 3 plans with 2 bindings give BINDING_COVERAGE_GAP even
	 * when some bindings are also unsupported.
	 */
	public SourceExpressionMethodBodyCollectionState getSourceExpressionMethodBodyCollectionState() {
		if (!boundEveryAliasCastPlan()) {
			return SourceExpressionMethodBodyCollectionState.BINDING_COVERAGE_GAP;
		}
		return unsupportedBindings.isEmpty()
				? SourceExpressionMethodBodyCollectionState.READY
				: SourceExpressionMethodBodyCollectionState.UNSUPPORTED_BINDING;
	}

	/**
	 * Returns null when every binding is ready.
	 */
	public String getFirstUnsupportedReason() {
		final XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult binding = getFirstUnsupportedBinding();
		return binding == null ? null : binding.getUnsupportedReason();
	}

	/**
	 * The blocker kind is ALIAS_CAST_METHOD_BODY only while a fallback is needed, otherwise null.
	 */
	public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
		return requiresCompatibilitySourceFallback()
				? XL16UAstOwnedSourceExpressionEmission.Kind.ALIAS_CAST_METHOD_BODY
				: null;
	}

	public String getFirstCompatibilityFallbackBlockerReason() {
		return requiresCompatibilitySourceFallback() ? getFirstUnsupportedReason() : null;
	}

	/**
	 * READY gives null, a coverage gap gives a fixed message, and an unsupported binding gives the
	 * first binding's own reason.
	 */
	public String getSourceExpressionMethodBodyCollectionBlockerReason() {
		switch (getSourceExpressionMethodBodyCollectionState()) {
		case READY:
			return null;
		case BINDING_COVERAGE_GAP:
			return "Alias-cast source-expression method-body binding coverage is incomplete.";
		case UNSUPPORTED_BINDING:
			return getFirstUnsupportedReason();
		default:
			// Thrown only if the state enum gains a constant that has no case above.
			throw new AssertionError(getSourceExpressionMethodBodyCollectionState());
		}
	}
}
