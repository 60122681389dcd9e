/*
 * Assembles a behavior's backend route by nesting route-result objects, each built from the
 * previous route plus results pulled from earlier construction handoffs, and keeps the outcome as
 * a pair of non-null handoffs. fromBehaviorAndCommitApp unpacks the behavior and commit-app
 * constructions and threads one linear chain from a selected call-site link through node-object
 * delivery, state commit and commit application into a 29-entry core route handoff, then calls
 * fromCoreRouteAndTail. That method continues the chain across tail levels 2 to 5, four route
 * results per level, and packs those 16 into a tail handoff. Both paths end in of, and the core
 * handoff must exist before the tail can be built.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendRouteConstruction {

	/**
	 * Core route handoff holding every route result from the selected call-site link up to the
	 * commit-state-application-state-mutation step; never null once constructed.
	 */
	private final XL16UBehaviorBackendRouteHandoff routeHandoff;
	/**
	 * Tail handoff with the 16 level 2 to 5 route results; when built through
	 * fromCoreRouteAndTail, its first stage route was seeded from routeHandoff. Never null once
	 * constructed.
	 */
	private final XL16UBehaviorBackendRuntimeRouteTailHandoff runtimeRouteTailHandoff;

	/**
	 * Wraps two prebuilt handoffs as given; the private constructor rejects a null for either, and
	 * nothing here checks that the tail was derived from this route handoff.
	 */
	static XL16UBehaviorBackendRouteConstruction of(
		XL16UBehaviorBackendRouteHandoff routeHandoff,
		XL16UBehaviorBackendRuntimeRouteTailHandoff runtimeRouteTailHandoff)
	{
		return new XL16UBehaviorBackendRouteConstruction(routeHandoff, runtimeRouteTailHandoff);
	}

	/**
	 * Extends the core route across tail levels 2 to 5 and pairs the result with routeHandoff.
	 * Each level yields four nested results in a fixed order (stage, output, handoff, guarded
	 * mutation), and each one is an argument to the next, so the steps cannot be reordered. Level
	 * N's output, finalization, completion and guarded mutation results come from level N's
	 * handoff. Its stage route instead takes level N-1's stage result, so level 1 enters this
	 * method only through its stage result.
	 */
	static XL16UBehaviorBackendRouteConstruction fromCoreRouteAndTail(
		XL16UBehaviorBackendRouteHandoff routeHandoff,
		XL16UCommitAppStateTailComposition tailComposition)
	{
		// Both checks run before any getter is called on the arguments, so a null fails here, with
		// the argument name passed to the check, instead of partway through the chain.
		XL16UContracts.requireNotNull(routeHandoff, "routeHandoff");
		XL16UContracts.requireNotNull(tailComposition, "tailComposition");
		// each level's stage route takes the stage result of the previous level's handoff
		XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult level2StageRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult.of(
				routeHandoff.getCommitStateApplicationStateMutationRuntimeRouteResult(),
				tailComposition.getLevel1Handoff().getStageResult());
		// The level 2 output and finalization results both come from the same level 2 handoff and
		// are bundled onto the stage route.
		XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult level2OutputRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult.of(
				level2StageRoute,
				tailComposition.getLevel2Handoff().getOutputResult(),
				tailComposition.getLevel2Handoff().getFinalizationResult());
		XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult level2HandoffRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult.of(
				level2OutputRoute,
				tailComposition.getLevel2Handoff().getCompletionResult());
		// The guarded mutation route closes level 2 and is the only level 2 route passed on to
		// level 3.
		XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult level2GuardedMutationRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult.of(
				level2HandoffRoute,
				tailComposition.getLevel2Handoff().getGuardedMutationResult());
		// Example of the stagger: the level 3 stage route takes level2GuardedMutationRoute and the
		// level 2 handoff's stage result, not level 3's.
		XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult level3StageRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult.of(
				level2GuardedMutationRoute,
				tailComposition.getLevel2Handoff().getStageResult());
		XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult level3OutputRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult.of(
				level3StageRoute,
				tailComposition.getLevel3Handoff().getOutputResult(),
				tailComposition.getLevel3Handoff().getFinalizationResult());
		XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult level3HandoffRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult.of(
				level3OutputRoute,
				tailComposition.getLevel3Handoff().getCompletionResult());
		XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult level3GuardedMutationRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult.of(
				level3HandoffRoute,
				tailComposition.getLevel3Handoff().getGuardedMutationResult());
		// Level 4 repeats the pattern: level3GuardedMutationRoute plus the level 3 stage result,
		// then level 4's own output, finalization, completion and guarded mutation results.
		XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult level4StageRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult.of(
				level3GuardedMutationRoute,
				tailComposition.getLevel3Handoff().getStageResult());
		XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult level4OutputRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult.of(
				level4StageRoute,
				tailComposition.getLevel4Handoff().getOutputResult(),
				tailComposition.getLevel4Handoff().getFinalizationResult());
		XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult level4HandoffRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult.of(
				level4OutputRoute,
				tailComposition.getLevel4Handoff().getCompletionResult());
		XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult level4GuardedMutationRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult.of(
				level4HandoffRoute,
				tailComposition.getLevel4Handoff().getGuardedMutationResult());
		// Level 5 starts from level4GuardedMutationRoute and the level 4 stage result; the level 5
		// guarded mutation route built below is the end of the chain.
		XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult level5StageRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult.of(
				level4GuardedMutationRoute,
				tailComposition.getLevel4Handoff().getStageResult());
		XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult level5OutputRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult.of(
				level5StageRoute,
				tailComposition.getLevel5Handoff().getOutputResult(),
				tailComposition.getLevel5Handoff().getFinalizationResult());
		XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult level5HandoffRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult.of(
				level5OutputRoute,
				tailComposition.getLevel5Handoff().getCompletionResult());
		XL16UBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRouteResult level5GuardedMutationRoute =
			XL16UBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRouteResult.of(
				level5HandoffRoute,
				tailComposition.getLevel5Handoff().getGuardedMutationResult());
		// The 16 results are grouped by level, and within each level they follow build order
		// (stage, output, handoff, guarded mutation). Every argument has its own type, so a
		// misplaced argument is a compile error rather than a silent swap.
		XL16UBehaviorBackendRuntimeRouteTailHandoff tailHandoff =
			XL16UBehaviorBackendRuntimeRouteTailHandoff.of(
				level2StageRoute,
				level2OutputRoute,
				level2HandoffRoute,
				level2GuardedMutationRoute,
				level3StageRoute,
				level3OutputRoute,
				level3HandoffRoute,
				level3GuardedMutationRoute,
				level4StageRoute,
				level4OutputRoute,
				level4HandoffRoute,
				level4GuardedMutationRoute,
				level5StageRoute,
				level5OutputRoute,
				level5HandoffRoute,
				level5GuardedMutationRoute);
		// Goes through of, so the constructor null-checks both handoffs again.
		return of(routeHandoff, tailHandoff);
	}

	/**
	 * Builds the core route from scratch, then the tail, and returns the pair. It reads six
	 * handoffs from behaviorConstruction and six from commitAppConstruction, plus the level 1
	 * handoff of tailComposition and the call-site replacement result of astBridgeHandoff. These
	 * are nested into 29 route results, each built from the previous one and fresh pieces. All 29
	 * go into the route handoff, and the last one also seeds the tail. tailComposition is
	 * therefore read twice: level 1 here, and levels 1 to 5 in fromCoreRouteAndTail.
	 */
	static XL16UBehaviorBackendRouteConstruction fromBehaviorAndCommitApp(
		XL16USourceOwnedLegacyBehaviorConstruction behaviorConstruction,
		XL16UCommitAppMutationConstruction commitAppConstruction,
		XL16UCommitAppStateTailComposition tailComposition,
		XL16UBackendRuntimeAstBridgeHandoff astBridgeHandoff)
	{
		// All four arguments are checked up front, because each one is dereferenced below before
		// any route result exists.
		XL16UContracts.requireNotNull(behaviorConstruction, "behaviorConstruction");
		XL16UContracts.requireNotNull(commitAppConstruction, "commitAppConstruction");
		XL16UContracts.requireNotNull(tailComposition, "tailComposition");
		XL16UContracts.requireNotNull(astBridgeHandoff, "astBridgeHandoff");
		// These locals are only aliases. The behavior-side handoffs feed the chain up to
		// commitStageRoute, and the commit-app handoffs feed it from commitStageRoute onward.
		XL16USourceOwnedLegacyBehaviorCoreHandoff core = behaviorConstruction.getCoreHandoff();
		XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff backend =
			behaviorConstruction.getBackendDispatchHandoff();
		XL16USourceOwnedLegacyBehaviorAstNodeDeliveryHandoff delivery =
			behaviorConstruction.getAstNodeDeliveryHandoff();
		XL16USourceOwnedLegacyBehaviorAstNodeStateMutationHandoff stateMutation =
			behaviorConstruction.getAstNodeStateMutationHandoff();
		XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationHandoff commitApplication =
			behaviorConstruction.getAstNodeCommitApplicationHandoff();
		XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff commitDispatch =
			behaviorConstruction.getAstNodeCommitApplicationDispatchHandoff();
		XL16UCommitAppMutationHandoff mutation = commitAppConstruction.getMutationHandoff();
		XL16UCommitAppMutationApplicationHandoff application =
			commitAppConstruction.getApplicationHandoff();
		XL16UCommitAppMutationApplicationDispatchHandoff applicationDispatch =
			commitAppConstruction.getApplicationDispatchHandoff();
		XL16UCommitAppMutationApplicationStateHandoff state =
			commitAppConstruction.getApplicationStateHandoff();
		XL16UCommitAppMutationApplicationStateApplicationHandoff stateApplication =
			commitAppConstruction.getStateApplicationHandoff();
		XL16UCommitAppMutationApplicationStateApplicationDispatchHandoff stateApplicationDispatch =
			commitAppConstruction.getStateApplicationDispatchHandoff();
		// Root of the chain: pairs the core code generation result with the AST bridge call-site
		// replacement result. Every later route wraps this one, either directly or through its
		// predecessor.
		XL16UBehaviorCodegenSelectedCallSiteLinkResult selectedLink =
			XL16UBehaviorCodegenSelectedCallSiteLinkResult.of(
				core.getCodeGenerationResult(),
				astBridgeHandoff.getCallSiteReplacementResult());
		// The next five routes draw only on the backend dispatch handoff. In order they cover the
		// call site; the invocation with its binding and execution; the implementation and stage
		// output; finalization and completion; then guarded mutation, its stage and the node
		// update.
		XL16UBehaviorBackendCallSiteRouteResult callSiteRoute =
			XL16UBehaviorBackendCallSiteRouteResult.of(selectedLink, backend.getCallSiteResult());
		XL16UBehaviorBackendInvocationRouteResult invocationRoute =
			XL16UBehaviorBackendInvocationRouteResult.of(
				callSiteRoute,
				backend.getInvocationResult(),
				backend.getInvocationBindingResult(),
				backend.getInvocationBindingExecutionResult());
		XL16UBehaviorBackendStageRouteResult stageRoute =
			XL16UBehaviorBackendStageRouteResult.of(
				invocationRoute,
				backend.getBackendImplementationResult(),
				backend.getStageOutputResult());
		XL16UBehaviorBackendCompletionRouteResult completionRoute =
			XL16UBehaviorBackendCompletionRouteResult.of(
				stageRoute,
				backend.getBackendFinalizationResult(),
				backend.getCompletionResult());
		XL16UBehaviorBackendMutationRouteResult mutationRoute =
			XL16UBehaviorBackendMutationRouteResult.of(
				completionRoute,
				backend.getGuardedMutationResult(),
				backend.getGuardedMutationStageResult(),
				backend.getNodeUpdateResult());
		// The node-object, retirement and payload-delivery routes take their extra results from
		// the AST node delivery handoff, and each wraps the route before it.
		XL16UBehaviorBackendNodeObjectRouteResult nodeObjectRoute =
			XL16UBehaviorBackendNodeObjectRouteResult.of(
				mutationRoute,
				delivery.getNodeObjectUpdateResult(),
				delivery.getAstNodeObjectMutationResult(),
				delivery.getAstNodeObjectCommitResult());
		XL16UBehaviorBackendRetirementRouteResult retirementRoute =
			XL16UBehaviorBackendRetirementRouteResult.of(
				nodeObjectRoute,
				delivery.getAstNodeObjectRetirementGateResult(),
				delivery.getAstNodeObjectExecutionResult(),
				delivery.getAstNodeObjectMaterializationResult());
		XL16UBehaviorBackendPayloadDeliveryRouteResult payloadRoute =
			XL16UBehaviorBackendPayloadDeliveryRouteResult.of(
				retirementRoute,
				delivery.getAstNodeObjectPayloadIndex(),
				delivery.getAstNodeObjectDeliveryRoute(),
				delivery.getAstNodeObjectPreparedDeliveryWork(),
				delivery.getAstNodeObjectDeliveryResult());
		// The state mutation and state commit routes take their extra results from the AST node
		// state mutation handoff.
		XL16UBehaviorBackendStateMutationRouteResult stateMutationRoute =
			XL16UBehaviorBackendStateMutationRouteResult.of(
				payloadRoute,
				stateMutation.getBoundaryResult(),
				stateMutation.getStageResult(),
				stateMutation.getOutputResult(),
				stateMutation.getFinalizationResult());
		XL16UBehaviorBackendStateCommitRouteResult stateCommitRoute =
			XL16UBehaviorBackendStateCommitRouteResult.of(
				stateMutationRoute,
				stateMutation.getCommitIntentResult(),
				stateMutation.getCommitResult());
		// The commit application and commit delivery routes take their extra results from the AST
		// node commit application handoff. The two routes after them use the commit application
		// dispatch handoff.
		XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRoute =
			XL16UBehaviorBackendCommitApplicationRouteResult.of(
				stateCommitRoute,
				commitApplication.getGateResult(),
				commitApplication.getApplicationResult(),
				commitApplication.getOutputResult(),
				commitApplication.getFinalizationResult());
		XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRoute =
			XL16UBehaviorBackendCommitDeliveryRouteResult.of(
				commitApplicationRoute,
				commitApplication.getCompletionResult(),
				commitApplication.getDeliveryActivationResult());
		XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRoute =
			XL16UBehaviorBackendCommitInvocationRouteResult.of(
				commitDeliveryRoute,
				commitDispatch.getCallSiteResult(),
				commitDispatch.getInvocationResult(),
				commitDispatch.getInvocationBindingResult(),
				commitDispatch.getBackendInvocationExecutionResult());
		// Unlike its neighbours, this route takes its completion result from the commit-app
		// mutation handoff rather than from commitDispatch.
		XL16UBehaviorBackendCommitStageRouteResult commitStageRoute =
			XL16UBehaviorBackendCommitStageRouteResult.of(
				commitInvocationRoute,
				commitDispatch.getBackendImplementationResult(),
				commitDispatch.getStageOutputResult(),
				commitDispatch.getBackendFinalizationResult(),
				mutation.getCompletionResult());
		XL16UBehaviorBackendCommitMutationRouteResult commitMutationRoute =
			XL16UBehaviorBackendCommitMutationRouteResult.of(
				commitStageRoute,
				mutation.getGuardedMutationResult(),
				mutation.getMutationStageResult(),
				mutation.getMutationOutputResult(),
				mutation.getMutationFinalizationResult());
		XL16UBehaviorBackendCommitResultRouteResult commitResultRoute =
			XL16UBehaviorBackendCommitResultRouteResult.of(
				commitMutationRoute,
				mutation.getMutationCommitIntentResult(),
				mutation.getMutationCommitResult());
		// From here on, the runtime routes pull from the commit-app application, application
		// dispatch, state and state-application handoffs.
		XL16UBehaviorBackendCommitApplicationRuntimeRouteResult commitApplicationRuntimeRoute =
			XL16UBehaviorBackendCommitApplicationRuntimeRouteResult.of(
				commitResultRoute,
				application.getGateResult(),
				application.getApplicationResult(),
				application.getOutputResult(),
				application.getFinalizationResult());
		// applicationDispatch's completion result is passed here and again into
		// commitMutationRuntimeRoute, so both routes carry the same value.
		XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult commitDeliveryRuntimeRoute =
			XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult.of(
				commitApplicationRuntimeRoute,
				applicationDispatch.getCompletionResult(),
				application.getDeliveryActivationResult());
		XL16UBehaviorBackendCommitInvocationRuntimeRouteResult commitInvocationRuntimeRoute =
			XL16UBehaviorBackendCommitInvocationRuntimeRouteResult.of(
				commitDeliveryRuntimeRoute,
				applicationDispatch.getCallSiteResult(),
				applicationDispatch.getInvocationResult(),
				applicationDispatch.getInvocationBindingResult(),
				applicationDispatch.getBackendInvocationExecutionResult());
		XL16UBehaviorBackendCommitStageRuntimeRouteResult commitStageRuntimeRoute =
			XL16UBehaviorBackendCommitStageRuntimeRouteResult.of(
				commitInvocationRuntimeRoute,
				applicationDispatch.getBackendImplementationResult(),
				applicationDispatch.getStageOutputResult(),
				applicationDispatch.getStageFinalizationResult());
		// The output and finalization results of application appear here for the second time;
		// commitApplicationRuntimeRoute received them first.
		XL16UBehaviorBackendCommitMutationRuntimeRouteResult commitMutationRuntimeRoute =
			XL16UBehaviorBackendCommitMutationRuntimeRouteResult.of(
				commitStageRuntimeRoute,
				applicationDispatch.getCompletionResult(),
				applicationDispatch.getGuardedMutationResult(),
				applicationDispatch.getStageResult(),
				application.getOutputResult(),
				application.getFinalizationResult());
		XL16UBehaviorBackendCommitStateRuntimeRouteResult commitStateRuntimeRoute =
			XL16UBehaviorBackendCommitStateRuntimeRouteResult.of(
				commitMutationRuntimeRoute,
				state.getOutputResult(),
				state.getFinalizationResult(),
				state.getCommitIntentResult(),
				state.getCommitResult(),
				state.getGateResult());
		// stateApplicationDispatch's completion result enters here and again in
		// commitStateApplicationStageRuntimeRoute below.
		XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult
			commitStateApplicationRuntimeRoute =
					XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult.of(
						commitStateRuntimeRoute,
						stateApplication.getApplicationResult(),
						stateApplication.getOutputResult(),
						stateApplication.getFinalizationResult(),
						stateApplicationDispatch.getCompletionResult(),
						stateApplication.getDeliveryActivationResult(),
						stateApplicationDispatch.getCallSiteResult());
		XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult
			commitStateApplicationInvocationRuntimeRoute =
					XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult.of(
						commitStateApplicationRuntimeRoute,
						stateApplicationDispatch.getInvocationResult(),
						stateApplicationDispatch.getInvocationBindingResult(),
						stateApplicationDispatch.getBackendInvocationExecutionResult());
		XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult
			commitStateApplicationStageRuntimeRoute =
					XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult.of(
						commitStateApplicationInvocationRuntimeRoute,
						stateApplicationDispatch.getBackendImplementationResult(),
						stateApplicationDispatch.getStageOutputResult(),
						stateApplicationDispatch.getStageFinalizationResult(),
						stateApplicationDispatch.getCompletionResult());
		XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult
			commitStateApplicationMutationRuntimeRoute =
					XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult.of(
						commitStateApplicationStageRuntimeRoute,
						stateApplicationDispatch.getGuardedMutationResult(),
						stateApplicationDispatch.getStageResult());
		// The last two core routes take level 1 of the tail composition: output and finalization
		// here, then completion and guarded mutation next. Level 1's stage result is left for the
		// tail.
		XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult
			commitStateApplicationStateRuntimeRoute =
					XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult.of(
						commitStateApplicationMutationRuntimeRoute,
						tailComposition.getLevel1Handoff().getOutputResult(),
						tailComposition.getLevel1Handoff().getFinalizationResult());
		XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult
			commitStateApplicationStateMutationRuntimeRoute =
					XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult.of(
						commitStateApplicationStateRuntimeRoute,
						tailComposition.getLevel1Handoff().getCompletionResult(),
						tailComposition.getLevel1Handoff().getGuardedMutationResult());
		// Arguments follow build order, from selectedLink to the last core route; as in the tail,
		// each has a distinct type.
		XL16UBehaviorBackendRouteHandoff routeHandoff =
			XL16UBehaviorBackendRouteHandoff.of(
				selectedLink,
				callSiteRoute,
				invocationRoute,
				stageRoute,
				completionRoute,
				mutationRoute,
				nodeObjectRoute,
				retirementRoute,
				payloadRoute,
				stateMutationRoute,
				stateCommitRoute,
				commitApplicationRoute,
				commitDeliveryRoute,
				commitInvocationRoute,
				commitStageRoute,
				commitMutationRoute,
				commitResultRoute,
				commitApplicationRuntimeRoute,
				commitDeliveryRuntimeRoute,
				commitInvocationRuntimeRoute,
				commitStageRuntimeRoute,
				commitMutationRuntimeRoute,
				commitStateRuntimeRoute,
				commitStateApplicationRuntimeRoute,
				commitStateApplicationInvocationRuntimeRoute,
				commitStateApplicationStageRuntimeRoute,
				commitStateApplicationMutationRuntimeRoute,
				commitStateApplicationStateRuntimeRoute,
				commitStateApplicationStateMutationRuntimeRoute);
		// The tail is built last because its level 2 stage route needs the finished route handoff.
		return fromCoreRouteAndTail(routeHandoff, tailComposition);
	}

	/**
	 * Private, so instances come only from of, which both builders reach. The value returned by
	 * requireNotNull is what gets stored in each final field.
	 */
	private XL16UBehaviorBackendRouteConstruction(
		XL16UBehaviorBackendRouteHandoff routeHandoff,
		XL16UBehaviorBackendRuntimeRouteTailHandoff runtimeRouteTailHandoff)
	{
		this.routeHandoff = XL16UContracts.requireNotNull(routeHandoff, "routeHandoff");
		this.runtimeRouteTailHandoff = XL16UContracts.requireNotNull(
			runtimeRouteTailHandoff, "runtimeRouteTailHandoff");
	}

	/**
	 * Exposes the core handoff; fromCoreRouteAndTail reads its final route result to start the
	 * tail.
	 */
	public XL16UBehaviorBackendRouteHandoff getRouteHandoff() {
		return routeHandoff;
	}

	/**
	 * Exposes the tail handoff, whose results are ordered by level from 2 to 5.
	 */
	public XL16UBehaviorBackendRuntimeRouteTailHandoff getRuntimeRouteTailHandoff() {
		return runtimeRouteTailHandoff;
	}

}
