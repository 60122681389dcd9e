/*
 * Decides, once at construction, whether a backend migration handoff can go through AST-owned
 * direct code generation, and exposes the inputs and counts behind that decision. fromHandoff
 * wraps the handoff in an input set, and the constructor derives one State from the input set's
 * own state, its contract, its writer manifest and its three route objects, then builds the plan
 * from this pipeline. The pipeline stores only the input set, the state and the plan; every other
 * value is fetched from the input set on each call. Route-family helpers turn the stored state
 * into blocker reasons and fallback identifiers.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UFinalAstOwnedCodegenPipeline
{

	/**
	 * Outcome of determineState; only READY makes readyForFinalAstOwnedCodegen return true, and
	 * every other value counts as blocked.
	 */
	public enum State
	{
		READY,
		NO_DIRECT_CODEGEN_WORK,
		TYPED_INPUT_FALLBACK_REQUIRED,
		TYPED_INPUT_NOT_READY,
		CONTRACT_FALLBACK_REQUIRED,
		WRITER_FALLBACK_REQUIRED,
		RUNTIME_HOOK_ROUTE_BLOCKED,
		SOURCE_EXPRESSION_ROUTE_BLOCKED,
		FOREIGN_BOUNDARY_ARRAY_ROUTE_BLOCKED,
		WRITER_NOT_READY,
	}

	/**
	 * Route families a pipeline can carry; getPresentRouteKinds and the plan's work item list both
	 * report them in this declaration order.
	 */
	public enum RouteKind
	{
		FRONTEND_TYPED_AST,
		TYPED_INPUT_SET,
		FINAL_CODEGEN_CONTRACT,
		WRITER_MANIFEST,
		RUNTIME_HOOK_GENERATED_BODY,
		SOURCE_EXPRESSION_CONCRETE_BACKEND,
		FOREIGN_BOUNDARY_ARRAY_BACKEND,
	}

	private final XL16UFinalAstOwnedCodegenInputSet inputSet;
	/**
	 * Computed once in the constructor and never recomputed, while most accessors query the input
	 * set on every call.
	 */
	private final XL16UFinalAstOwnedCodegenPipeline.State state;
	private final XL16UFinalAstOwnedCodegenPlan plan;

	/**
	 * Rejects a null handoff before the input set is built from it, then runs the constructor's
	 * state and plan derivation.
	 */
	static XL16UFinalAstOwnedCodegenPipeline fromHandoff(XL16UBackendMigrationHandoff handoff)
	{
		return new XL16UFinalAstOwnedCodegenPipeline(
			XL16UFinalAstOwnedCodegenInputSet.fromHandoff(
				XL16UContracts.requireNotNull(handoff, "handoff")));
	}

	private XL16UFinalAstOwnedCodegenPipeline(XL16UFinalAstOwnedCodegenInputSet inputSet)
	{
		this.inputSet = XL16UContracts.requireNotNull(inputSet, "inputSet");
		// State must be assigned before the plan is built, because the plan reads getState()
		// during its construction; the plan field is still null at that point, so plan
		// construction cannot use getPlan().
		this.state = this.determineState();
		this.plan = XL16UFinalAstOwnedCodegenPlan.fromPipeline(this);
	}

	/**
	 * Checks run in a fixed priority and the first match wins, so a pipeline with several problems
	 * reports only the earliest. Input-set failures come first, then contract and writer
	 * fallbacks, then the three route blocks, then the empty-work check, and writer readiness
	 * last; a pipeline with no direct work and an unready writer manifest therefore reports
	 * NO_DIRECT_CODEGEN_WORK, never WRITER_NOT_READY.
	 */
	private XL16UFinalAstOwnedCodegenPipeline.State determineState()
	{
		// Any of the three input-set fallback states collapses into one pipeline state; the input
		// set's own state keeps the detail.
		if (this.inputSet.getState() == XL16UFinalAstOwnedCodegenInputSet.InputState.LOWERING_AST_FALLBACK_REQUIRED
			|| this.inputSet.getState() == XL16UFinalAstOwnedCodegenInputSet.InputState.FAMILY_OPERATIONS_FALLBACK_REQUIRED
			|| this.inputSet.getState() == XL16UFinalAstOwnedCodegenInputSet.InputState.FAMILY_EMISSIONS_FALLBACK_REQUIRED)
		{
			return XL16UFinalAstOwnedCodegenPipeline.State.TYPED_INPUT_FALLBACK_REQUIRED;
		}

		// Both the contract-not-ready and the frontend-not-ready input states map to
		// TYPED_INPUT_NOT_READY, and both are checked before any contract or manifest lookup
		// below.
		if (this.inputSet.getState() == XL16UFinalAstOwnedCodegenInputSet.InputState.FINAL_CODEGEN_CONTRACT_NOT_READY)
		{
			return XL16UFinalAstOwnedCodegenPipeline.State.TYPED_INPUT_NOT_READY;
		}

		if (this.inputSet.getState() == XL16UFinalAstOwnedCodegenInputSet.InputState.FRONTEND_TYPED_AST_NOT_READY)
		{
			return XL16UFinalAstOwnedCodegenPipeline.State.TYPED_INPUT_NOT_READY;
		}

		if (this.getFinalCodegenContract().requiresCompatibilitySourceFallback())
		{
			return XL16UFinalAstOwnedCodegenPipeline.State.CONTRACT_FALLBACK_REQUIRED;
		}

		if (this.getWriterManifest().getFirstCompatibilityFallbackRouteKindId() != null)
		{
			return XL16UFinalAstOwnedCodegenPipeline.State.WRITER_FALLBACK_REQUIRED;
		}

		// The blocking flag is consulted only when the route has method-body work, so a route
		// without work never produces RUNTIME_HOOK_ROUTE_BLOCKED.
		if (this.hasRuntimeHookRoute() && this.getRuntimeHookRoute().blocksGeneratedBodyRoute())
		{
			return XL16UFinalAstOwnedCodegenPipeline.State.RUNTIME_HOOK_ROUTE_BLOCKED;
		}

		// Same guard as above: the block check applies only when concrete source-expression work
		// exists.
		if (this.hasSourceExpressionRoute()
			&& this.getSourceExpressionRoute().blocksConcreteSourceExpressionBackendRoute())
		{
			return XL16UFinalAstOwnedCodegenPipeline.State.SOURCE_EXPRESSION_ROUTE_BLOCKED;
		}

		// Route presence draws on both the ready and the fallback call-site counts, and only when
		// the route is present is the schedule's fallback requirement consulted.
		if (this.hasForeignBoundaryArrayRoute()
			&& this.getForeignBoundaryCallSiteSchedule()
				.requiresCompatibilitySourceFallback())
		{
			return XL16UFinalAstOwnedCodegenPipeline.State.FOREIGN_BOUNDARY_ARRAY_ROUTE_BLOCKED;
		}

		// Reached only when nothing above blocks, so an empty pipeline is reported as having no
		// work before writer readiness is looked at.
		if (!this.hasDirectCodegenWork())
		{
			return XL16UFinalAstOwnedCodegenPipeline.State.NO_DIRECT_CODEGEN_WORK;
		}

		if (!this.getWriterManifest().readyForWriterCommit())
		{
			return XL16UFinalAstOwnedCodegenPipeline.State.WRITER_NOT_READY;
		}

		return XL16UFinalAstOwnedCodegenPipeline.State.READY;
	}

	public XL16UFinalAstOwnedCodegenInputSet getInputSet()
	{
		return this.inputSet;
	}

	public XL16UAstOwnedBackendFinalCodegenContract getFinalCodegenContract()
	{
		return this.inputSet.getFinalCodegenContract();
	}

	public XL16UAstOwnedBackendWriterManifest getWriterManifest()
	{
		return this.inputSet.getWriterManifest();
	}

	public XL16URuntimeHookGeneratedBodyRoute getRuntimeHookRoute()
	{
		return this.inputSet.getRuntimeHookRoute();
	}

	public XL16USourceExpressionConcreteBackendRoute getSourceExpressionRoute()
	{
		return this.inputSet.getSourceExpressionRoute();
	}

	public XL16UForeignBoundaryCallSiteSchedule getForeignBoundaryCallSiteSchedule()
	{
		return this.inputSet.getForeignBoundaryCallSiteSchedule();
	}

	public XL16UFinalAstOwnedCodegenPipeline.State getState()
	{
		return this.state;
	}

	public XL16UFinalAstOwnedCodegenPlan getPlan()
	{
		return this.plan;
	}

	/**
	 * Builds a new profile from this pipeline on every call rather than keeping one.
	 */
	public XL16UFinalAstOwnedCodegenCoverageProfile getCoverageProfile()
	{
		return XL16UFinalAstOwnedCodegenCoverageProfile.fromPipeline(this);
	}

	public int getExecutableDemandCount()
	{
		return this.inputSet.getExecutableDemandCount();
	}

	public int getExecutableSupplyCount()
	{
		return this.inputSet.getExecutableSupplyCount();
	}

	public int getWriterOutputCount()
	{
		return this.inputSet.getWriterOutputCount();
	}

	/**
	 * Each count comes from its route's own tally; these three route counts feed
	 * hasDirectCodegenWork.
	 */
	public int getRuntimeHookMethodBodyCount()
	{
		return this.getRuntimeHookRoute().getPreparedWorkCount();
	}

	public int getSourceExpressionMethodBodyCount()
	{
		return this.getSourceExpressionRoute().getEmissionCount();
	}

	public int getForeignBoundaryArrayCallSiteCount()
	{
		return this.getForeignBoundaryCallSiteSchedule().getCallSiteCount();
	}

	public int getReadyForeignBoundaryArrayCallSiteCount()
	{
		return this.getForeignBoundaryCallSiteSchedule().getReadyArrayCallSiteCount();
	}

	public int getTypedInputRecordCount()
	{
		return this.inputSet.getTypedInputRecordCount();
	}

	public XL16UFrontendTypedAstHandoff getFrontendTypedAstHandoff()
	{
		return this.inputSet.getFrontendTypedAstHandoff();
	}

	public int getFrontendTypedAstOwnerInputCount()
	{
		return this.inputSet.getFrontendTypedAstOwnerInputCount();
	}

	public int getFrontendTypedAstIntrinsicCallOwnerInputCount()
	{
		return this.inputSet.getFrontendTypedAstIntrinsicCallOwnerInputCount();
	}

	public int getFrontendTypedAstAggregateCallOwnerInputCount()
	{
		return this.inputSet.getFrontendTypedAstAggregateCallOwnerInputCount();
	}

	public int getFrontendTypedAstForeignBoundaryCallOwnerInputCount()
	{
		return this.inputSet.getFrontendTypedAstForeignBoundaryCallOwnerInputCount();
	}

	public int getFrontendTypedAstPlainCallOwnerInputCount()
	{
		return this.inputSet.getFrontendTypedAstPlainCallOwnerInputCount();
	}

	public int getFrontendTypedAstNormalizableQuantityOwnerInputCount()
	{
		return this.inputSet.getFrontendTypedAstNormalizableQuantityOwnerInputCount();
	}

	public int getFrontendTypedAstLiteralRangeOwnerInputCount()
	{
		return this.inputSet.getFrontendTypedAstLiteralRangeOwnerInputCount();
	}

	public int getFrontendTypedAstBranchedGraphOwnerInputCount()
	{
		return this.inputSet.getFrontendTypedAstBranchedGraphOwnerInputCount();
	}

	public int getFrontendTypedAstRewriteGraphElementPayloadInputCount()
	{
		return this.inputSet.getFrontendTypedAstRewriteGraphElementPayloadInputCount();
	}

	public boolean frontendTypedAstReadyForBackendHandoff()
	{
		return this.inputSet.frontendTypedAstReadyForBackendHandoff();
	}

	/**
	 * The deprecated single-body variants emit or build only the first prepared body of their
	 * route, while the emitAll methods cover every body; the returned int comes straight from the
	 * route.
	 */
	@Deprecated
	public int emitFirstRuntimeHookMethodBodyTo(MethodVisitor methodVisitor)
	{
		return this.getRuntimeHookRoute().emitFirstMethodBodyTo(methodVisitor);
	}

	@Deprecated
	public XL16URuntimeHookBytecodeArtifact createFirstRuntimeHookMethodBodyArtifact(
		final String artifactOwnerInternalName, final String methodName)
	{
		return this.getRuntimeHookRoute()
			.createFirstMethodBodyArtifact(artifactOwnerInternalName, methodName);
	}

	@Deprecated
	public int emitFirstSourceExpressionMethodBodyTo(MethodVisitor methodVisitor)
	{
		return this.getSourceExpressionRoute().emitFirstMethodBodyTo(methodVisitor);
	}

	@Deprecated
	public int emitFirstSourceExpressionMethodBodyTo(
		final XL16UAstOwnedSourceExpressionEmission.Kind kind, final MethodVisitor methodVisitor)
	{
		return this.getSourceExpressionRoute().emitFirstMethodBodyTo(kind, methodVisitor);
	}

	public int emitAllSourceExpressionMethodBodiesTo(MethodVisitor methodVisitor)
	{
		return this.getSourceExpressionRoute().emitAllMethodBodiesTo(methodVisitor);
	}

	public int emitAllSourceExpressionMethodBodiesTo(
		final XL16UAstOwnedSourceExpressionEmission.Kind kind, final MethodVisitor methodVisitor)
	{
		return this.getSourceExpressionRoute().emitAllMethodBodiesTo(kind, methodVisitor);
	}

	@Deprecated
	public Object invokeFirstSourceExpressionGeneratedHelper(final Object... arguments)
		throws ReflectiveOperationException
	{
		return this.getSourceExpressionRoute().invokeFirstGeneratedHelper(arguments);
	}

	@Deprecated
	public Object invokeFirstSourceExpressionGeneratedHelperHandle(final Object... arguments)
		throws Throwable
	{
		return this.getSourceExpressionRoute().invokeFirstGeneratedHelperHandle(arguments);
	}

	/**
	 * Passes the argument to the first ready array call site of the schedule; nothing here
	 * catches, so any Throwable from that call reaches the caller.
	 */
	public Object invokeFirstReadyForeignBoundaryArrayBackendHandoff(Object argument) throws Throwable
	{
		return this.getForeignBoundaryCallSiteSchedule().invokeFirstReadyArrayBackendHandoff(argument);
	}

	public boolean hasRuntimeHookRoute()
	{
		return this.getRuntimeHookRoute().hasMethodBodyWork();
	}

	public boolean hasSourceExpressionRoute()
	{
		return this.getSourceExpressionRoute().hasConcreteSourceExpressionWork();
	}

	/**
	 * Present when the route-family helper finds ready or fallback array call sites in the
	 * schedule, judged over those two counts.
	 */
	public boolean hasForeignBoundaryArrayRoute()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAnyOf(
			this.getForeignBoundaryCallSiteSchedule().getReadyArrayCallSiteCount(),
			this.getForeignBoundaryCallSiteSchedule().getFallbackCallSiteCount());
	}

	/**
	 * Direct work is judged on executable demand, writer outputs, runtime-hook bodies and
	 * source-expression bodies, plus the foreign-boundary route. Typed input records and frontend
	 * owner inputs are not part of it, so a pipeline carrying only those can reach
	 * NO_DIRECT_CODEGEN_WORK.
	 */
	public boolean hasDirectCodegenWork()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAnyOf(
			this.getExecutableDemandCount(),
			this.getWriterOutputCount(),
			this.getRuntimeHookMethodBodyCount(),
			this.getSourceExpressionMethodBodyCount())
			|| this.hasForeignBoundaryArrayRoute();
	}

	/**
	 * Rebuilds the list on every call, in RouteKind declaration order. The contract route is keyed
	 * on executable demand, not supply, and the three backend routes use the same has-route checks
	 * as determineState. The list is returned unmodifiable.
	 */
	public List<XL16UFinalAstOwnedCodegenPipeline.RouteKind> getPresentRouteKinds()
	{
		ArrayList<XL16UFinalAstOwnedCodegenPipeline.RouteKind> routes =
			new ArrayList<XL16UFinalAstOwnedCodegenPipeline.RouteKind>();
		if (XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(
			this.inputSet.getFrontendTypedAstOwnerInputCount()))
		{
			routes.add(XL16UFinalAstOwnedCodegenPipeline.RouteKind.FRONTEND_TYPED_AST);
		}
		if (XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(
			this.inputSet.getTypedInputRecordCount()))
		{
			routes.add(XL16UFinalAstOwnedCodegenPipeline.RouteKind.TYPED_INPUT_SET);
		}
		if (XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(this.getExecutableDemandCount()))
		{
			routes.add(XL16UFinalAstOwnedCodegenPipeline.RouteKind.FINAL_CODEGEN_CONTRACT);
		}
		if (XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(this.getWriterOutputCount()))
		{
			routes.add(XL16UFinalAstOwnedCodegenPipeline.RouteKind.WRITER_MANIFEST);
		}
		if (this.hasRuntimeHookRoute())
		{
			routes.add(XL16UFinalAstOwnedCodegenPipeline.RouteKind.RUNTIME_HOOK_GENERATED_BODY);
		}
		if (this.hasSourceExpressionRoute())
		{
			routes.add(XL16UFinalAstOwnedCodegenPipeline.RouteKind.SOURCE_EXPRESSION_CONCRETE_BACKEND);
		}
		if (this.hasForeignBoundaryArrayRoute())
		{
			routes.add(XL16UFinalAstOwnedCodegenPipeline.RouteKind.FOREIGN_BOUNDARY_ARRAY_BACKEND);
		}
		return Collections.unmodifiableList(routes);
	}

	/**
	 * Both this and hasPresentRouteKind rebuild the full route list on each call.
	 */
	public int getPresentRouteKindCount()
	{
		return this.getPresentRouteKinds().size();
	}

	public boolean hasPresentRouteKind(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		// A null route kind fails the contract check instead of returning false.
		return this.getPresentRouteKinds()
			.contains(XL16UContracts.requireNotNull(routeKind, "routeKind"));
	}

	public boolean readyForFinalAstOwnedCodegen()
	{
		return this.state == XL16UFinalAstOwnedCodegenPipeline.State.READY;
	}

	public boolean blockedForFinalAstOwnedCodegen()
	{
		// Exact complement of readyForFinalAstOwnedCodegen; any non-READY state,
		// NO_DIRECT_CODEGEN_WORK included, counts as blocked.
		return this.state != XL16UFinalAstOwnedCodegenPipeline.State.READY;
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// Decided from the stored state alone by the route-family helper, without querying the
		// routes again.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.pipelineRequiresCompatibilitySourceFallback(this.state);
	}

	public XL16UFinalAstOwnedCodegenPipeline.RouteKind getFirstBlockedRouteKind()
	{
		// The remaining diagnostics hand this whole pipeline to route-family helpers, and each
		// has-method only tests whether its helper returned a value.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlockedRouteKind(this);
	}

	public boolean hasFirstBlockedRouteKind()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(this.getFirstBlockedRouteKind());
	}

	public String getFirstCompatibilityFallbackRouteKindId()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallbackRouteKindId(this);
	}

	public boolean hasFirstCompatibilityFallbackRouteKindId()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
			this.getFirstCompatibilityFallbackRouteKindId());
	}

	public String getBlockerReason()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.pipelineBlockerReason(this);
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallbackRouteReason(this);
	}

	public boolean hasFirstCompatibilityFallbackRouteReason()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
			this.getFirstCompatibilityFallbackRouteReason());
	}
}
