/*
 * Chooses between a required fallback builder and integration pair and an optional concrete pair,
 * then sends every primary query, bytecode emission and artifact creation to the chosen pair. The
 * choice is made once, in the constructor. The concrete pair wins only when both its parts are
 * non-null, its builder uses concrete prepared work and both parts report ready. The blocked flag
 * is also taken once, from the chosen pair. The execution state, blocker and scheduling getters
 * instead ask the primary integration result again on each call.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16URuntimeHookPrimaryMethodBodyRoute {

	private final XL16URuntimeHookGeneratedMethodBodyBuilder fallbackBuilder;
	private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult fallbackIntegrationResult;
	private final XL16URuntimeHookGeneratedMethodBodyBuilder concreteBuilder;
	private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult concreteIntegrationResult;
	/**
	 * Fixed at construction. When true, the concrete builder and concrete result are non-null,
	 * because concreteRouteReady checks both for null.
	 */
	private final boolean usesConcreteRoute;
	/**
	 * Set when the chosen builder blocks the method body or the chosen integration result blocks
	 * integration; the non-chosen pair never affects it.
	 */
	private final boolean primaryRouteBlocked;

	static XL16URuntimeHookPrimaryMethodBodyRoute of(
			XL16URuntimeHookGeneratedMethodBodyBuilder fallbackBuilder,
			XL16URuntimeHookGeneratedMethodBodyIntegrationResult fallbackIntegrationResult,
			XL16URuntimeHookGeneratedMethodBodyBuilder concreteBuilder,
			XL16URuntimeHookGeneratedMethodBodyIntegrationResult concreteIntegrationResult) {
		return new XL16URuntimeHookPrimaryMethodBodyRoute(
				fallbackBuilder,
				fallbackIntegrationResult,
				concreteBuilder,
				concreteIntegrationResult);
	}

	private XL16URuntimeHookPrimaryMethodBodyRoute(
			XL16URuntimeHookGeneratedMethodBodyBuilder fallbackBuilder,
			XL16URuntimeHookGeneratedMethodBodyIntegrationResult fallbackIntegrationResult,
			XL16URuntimeHookGeneratedMethodBodyBuilder concreteBuilder,
			XL16URuntimeHookGeneratedMethodBodyIntegrationResult concreteIntegrationResult) {
		this.fallbackBuilder = XL16UContracts.requireNotNull(
				fallbackBuilder,
				"fallbackBuilder");
		this.fallbackIntegrationResult = XL16UContracts.requireNotNull(
				fallbackIntegrationResult,
				"fallbackIntegrationResult");
		// Either concrete part may be null. Null is not rejected here because concreteRouteReady
		// treats it as "not ready" and the fallback pair is chosen instead.
		this.concreteBuilder = concreteBuilder;
		this.concreteIntegrationResult = concreteIntegrationResult;
		// The concrete route is taken only when it is fully ready; otherwise the fallback route is primary.
		this.usesConcreteRoute = concreteRouteReady(
				concreteBuilder,
				concreteIntegrationResult);
		// Must come after usesConcreteRoute is assigned, because getPrimaryBuilder and
		// getPrimaryIntegrationResult read that field. Before the assignment the field is still
		// false, so the fallback pair would always be checked.
		this.primaryRouteBlocked = getPrimaryBuilder()
				.blocksRuntimeHookGeneratedMethodBody()
				|| getPrimaryIntegrationResult()
						.blocksRuntimeHookGeneratedMethodBodyIntegration();
	}

	/**
	 * Example: a non-null concrete builder that is ready but does not use concrete prepared work
	 * returns false here, so the fallback pair becomes primary even if the concrete result is
	 * ready.
	 */
	private static boolean concreteRouteReady(
			XL16URuntimeHookGeneratedMethodBodyBuilder concreteBuilder,
			XL16URuntimeHookGeneratedMethodBodyIntegrationResult concreteIntegrationResult) {
		return concreteBuilder != null
				&& concreteBuilder.usesConcretePreparedWork()
				&& concreteBuilder.readyForRuntimeHookGeneratedMethodBody()
				&& concreteIntegrationResult != null
				&& concreteIntegrationResult
						.readyForRuntimeHookGeneratedMethodBodyIntegration();
	}

	public XL16URuntimeHookGeneratedMethodBodyBuilder getFallbackBuilder() {
		return this.fallbackBuilder;
	}

	/**
	 * Returns the same object as getFallbackBuilder; the fallback route and the verifier probe
	 * route are one route.
	 */
	public XL16URuntimeHookGeneratedMethodBodyBuilder getVerifierProbeBuilder() {
		return this.fallbackBuilder;
	}

	public XL16URuntimeHookGeneratedMethodBodyIntegrationResult getFallbackIntegrationResult() {
		return this.fallbackIntegrationResult;
	}

	public XL16URuntimeHookGeneratedMethodBodyIntegrationResult getVerifierProbeIntegrationResult() {
		return this.fallbackIntegrationResult;
	}

	public XL16URuntimeHookGeneratedMethodBodyBuilder getConcreteBuilder() {
		return this.concreteBuilder;
	}

	public XL16URuntimeHookGeneratedMethodBodyIntegrationResult getConcreteIntegrationResult() {
		return this.concreteIntegrationResult;
	}

	public boolean usesConcreteRoute() {
		return this.usesConcreteRoute;
	}

	/**
	 * Always the opposite of usesConcreteRoute, so exactly one of the two routes is reported.
	 */
	public boolean usesVerifierProbeRoute() {
		return !this.usesConcreteRoute;
	}

	/**
	 * Never null: the fallback builder is required, and the concrete builder is returned only
	 * after it passed the null check.
	 */
	public XL16URuntimeHookGeneratedMethodBodyBuilder getPrimaryBuilder() {
		return this.usesConcreteRoute
				? this.concreteBuilder
				: this.fallbackBuilder;
	}

	public XL16URuntimeHookGeneratedMethodBodyIntegrationResult getPrimaryIntegrationResult() {
		return this.usesConcreteRoute
				? this.concreteIntegrationResult
				: this.fallbackIntegrationResult;
	}

	public int getPrimaryPreparedWorkCount() {
		return getPrimaryBuilder().getPreparedWorkCount();
	}

	public XL16URuntimeHookMethodBodyTemplate getPrimaryMethodBodyTemplate() {
		return getPrimaryBuilder().getFirstMethodBodyTemplate();
	}

	/**
	 * Returns null when the primary builder has no first template. Callers cannot tell that case
	 * apart from a template whose descriptor is null.
	 */
	public String getPrimaryMethodDescriptor() {
		XL16URuntimeHookMethodBodyTemplate template =
				getPrimaryMethodBodyTemplate();

		return template == null
				? null
				: template.getMethodDescriptor();
	}

	/**
	 * Returns 0 both when there is no template and when a template has zero local slots. The same
	 * holds for the return opcode and emission count getters below.
	 */
	public int getPrimaryLocalSlotCount() {
		XL16URuntimeHookMethodBodyTemplate template =
				getPrimaryMethodBodyTemplate();

		return template == null
				? 0
				: template.getLocalSlotCount();
	}

	public int getPrimaryReturnOpcode() {
		XL16URuntimeHookMethodBodyTemplate template =
				getPrimaryMethodBodyTemplate();

		return template == null
				? 0
				: template.getReturnOpcode();
	}

	public int getPrimaryRuntimeHookEmissionCount() {
		XL16URuntimeHookMethodBodyTemplate template =
				getPrimaryMethodBodyTemplate();

		return template == null
				? 0
				: template.getRuntimeHookEmissionCount();
	}

	/**
	 * Returns the primary builder's int result as is; this class adds no checks before emitting.
	 */
	public int emitPrimaryMethodBodyTo(MethodVisitor methodVisitor) {
		return getPrimaryBuilder().emitRuntimeHookMethodBodyTo(methodVisitor);
	}

	public XL16URuntimeHookBytecodeArtifact createPrimaryRuntimeHookBytecodeArtifact(
			String artifactOwnerInternalName,
			String methodName) {
		return getPrimaryBuilder().createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName,
				methodName);
	}

	public boolean readyForPrimaryMethodBodyRoute() {
		return !this.primaryRouteBlocked;
	}

	public boolean blocksPrimaryMethodBodyRoute() {
		return this.primaryRouteBlocked;
	}

	/**
	 * Asked on each call rather than cached, unlike primaryRouteBlocked.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return getPrimaryIntegrationResult().getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return getPrimaryIntegrationResult().getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return getPrimaryIntegrationResult().getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return getPrimaryIntegrationResult()
				.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return getPrimaryIntegrationResult()
				.waitingForBackendExecutionReadiness();
	}

}
