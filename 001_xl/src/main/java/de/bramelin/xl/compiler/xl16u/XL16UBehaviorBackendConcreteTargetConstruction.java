/*
 * Assembles the concrete backend targets for one behavior route in a single fixed pass and keeps
 * the result as five grouped handoffs. The factory pairs each route result taken from the route
 * handoff with the target result built just before it, so every target depends on the whole chain
 * behind it, starting from the emitter's call-site replacement result. Targets are gathered into
 * dispatch, state, commit, commit-runtime and commit-state-application-runtime handoffs. Each
 * group after the first starts from the last target read back out of the previous group's handoff.
 * The runtime route tail handoff contributes only the final guarded-mutation route.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Each of the five fields is final, is checked for non-null, and is set only by the private
 * constructor, which is reached only through fromRoutesAndEmitter.
 */
final class XL16UBehaviorBackendConcreteTargetConstruction {
    /**
     * First group, in chain order: the call-site, invocation, stage, completion and mutation
     * targets.
     */
    private final XL16UBehaviorBackendConcreteDispatchTargetHandoff dispatchTargetHandoff;
    /**
     * Second group: the node, retirement, payload, state and state-commit targets, seeded from the
     * first group's mutation target.
     */
    private final XL16UBehaviorBackendConcreteStateTargetHandoff stateTargetHandoff;
    /**
     * Third group: the commit application, delivery, invocation, stage, mutation and result
     * targets, seeded from the state-commit target.
     */
    private final XL16UBehaviorBackendConcreteCommitTargetHandoff commitTargetHandoff;
    /**
     * Fourth group: the six runtime commit targets, from application runtime through state
     * runtime, seeded from the commit result target.
     */
    private final XL16UBehaviorBackendConcreteCommitRuntimeTargetHandoff commitRuntimeTargetHandoff;
    /**
     * Fifth group: the seven commit-state-application runtime targets, ending with the level-2
     * guarded mutation target built from the tail handoff.
     */
    private final XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetHandoff
            commitStateApplicationRuntimeTargetHandoff;

    /**
     * Builds all twenty-nine target results in one pass. The statement order is the dependency
     * order, because each of call takes the previous target as its second argument. A step moved
     * ahead of its predecessor would refer to a variable not yet declared and would not compile.
     */
    static XL16UBehaviorBackendConcreteTargetConstruction fromRoutesAndEmitter(
            XL16UBehaviorBackendRouteHandoff routeHandoff, XL16UBehaviorBackendRuntimeRouteTailHandoff runtimeRouteTailHandoff,
            XL16UConcreteEmitterCallSiteReplacementResult concreteCallSiteReplacementResult) {
        // All three inputs are checked up front, so a null is caught before any target is built
        // rather than partway through the chain. The runtime route tail is checked here even
        // though it is only read at the very last step.
        XL16UContracts.requireNotNull(routeHandoff, "routeHandoff");
        XL16UContracts.requireNotNull(runtimeRouteTailHandoff, "runtimeRouteTailHandoff");
        XL16UContracts.requireNotNull(concreteCallSiteReplacementResult,
                "concreteCallSiteReplacementResult");
        // The chain starts here. The call-site target is the only one given the emitter's
        // replacement result directly; every later target receives only its own route result and
        // its predecessor.
        XL16UBehaviorBackendConcreteCallSiteTargetResult callSiteTargetResult =
                XL16UBehaviorBackendConcreteCallSiteTargetResult.of(
                        routeHandoff.getCallSiteRouteResult(), concreteCallSiteReplacementResult);
        XL16UBehaviorBackendConcreteInvocationTargetResult invocationTargetResult =
                XL16UBehaviorBackendConcreteInvocationTargetResult.of(
                        routeHandoff.getInvocationRouteResult(), callSiteTargetResult);
        XL16UBehaviorBackendConcreteStageTargetResult stageTargetResult =
                XL16UBehaviorBackendConcreteStageTargetResult.of(
                        routeHandoff.getStageRouteResult(), invocationTargetResult);
        XL16UBehaviorBackendConcreteCompletionTargetResult completionTargetResult =
                XL16UBehaviorBackendConcreteCompletionTargetResult.of(
                        routeHandoff.getCompletionRouteResult(), stageTargetResult);
        XL16UBehaviorBackendConcreteMutationTargetResult mutationTargetResult =
                XL16UBehaviorBackendConcreteMutationTargetResult.of(
                        routeHandoff.getMutationRouteResult(), completionTargetResult);
        // Closes the first group. The next group is seeded from this handoff's mutation target
        // rather than from the local variable, so the handoff is what links one group to the next.
        XL16UBehaviorBackendConcreteDispatchTargetHandoff dispatchHandoff =
                XL16UBehaviorBackendConcreteDispatchTargetHandoff.of(
                        callSiteTargetResult, invocationTargetResult, stageTargetResult,
                        completionTargetResult, mutationTargetResult);
        // Takes the mutation target as held by the dispatch handoff. The same hand-over through a
        // handoff getter repeats at the start of the commit, commit-runtime and
        // state-application-runtime groups.
        XL16UBehaviorBackendConcreteNodeTargetResult nodeTargetResult =
                XL16UBehaviorBackendConcreteNodeTargetResult.of(
                        routeHandoff.getNodeObjectRouteResult(), dispatchHandoff.getMutationTargetResult());
        XL16UBehaviorBackendConcreteRetirementTargetResult retirementTargetResult =
                XL16UBehaviorBackendConcreteRetirementTargetResult.of(
                        routeHandoff.getRetirementRouteResult(), nodeTargetResult);
        XL16UBehaviorBackendConcretePayloadTargetResult payloadTargetResult =
                XL16UBehaviorBackendConcretePayloadTargetResult.of(
                        routeHandoff.getPayloadDeliveryRouteResult(), retirementTargetResult);
        XL16UBehaviorBackendConcreteStateTargetResult stateTargetResult =
                XL16UBehaviorBackendConcreteStateTargetResult.of(
                        routeHandoff.getStateMutationRouteResult(), payloadTargetResult);
        XL16UBehaviorBackendConcreteStateCommitTargetResult stateCommitTargetResult =
                XL16UBehaviorBackendConcreteStateCommitTargetResult.of(
                        routeHandoff.getStateCommitRouteResult(), stateTargetResult);
        // Closes the second group; its state-commit target, read back through this handoff, seeds
        // the commit group.
        XL16UBehaviorBackendConcreteStateTargetHandoff stateHandoff =
                XL16UBehaviorBackendConcreteStateTargetHandoff.of(nodeTargetResult,
                        retirementTargetResult, payloadTargetResult, stateTargetResult,
                        stateCommitTargetResult);
        // Starts the commit group from the state handoff's state-commit target, following the
        // hand-over pattern.
        XL16UBehaviorBackendConcreteCommitAppTargetResult commitAppTargetResult =
                XL16UBehaviorBackendConcreteCommitAppTargetResult.of(
                        routeHandoff.getCommitApplicationRouteResult(), stateHandoff.getStateCommitTargetResult());
        XL16UBehaviorBackendConcreteCommitDeliveryTargetResult commitDeliveryTargetResult =
                XL16UBehaviorBackendConcreteCommitDeliveryTargetResult.of(
                        routeHandoff.getCommitDeliveryRouteResult(), commitAppTargetResult);
        XL16UBehaviorBackendConcreteCommitInvocationTargetResult commitInvocationTargetResult =
                XL16UBehaviorBackendConcreteCommitInvocationTargetResult.of(
                        routeHandoff.getCommitInvocationRouteResult(), commitDeliveryTargetResult);
        XL16UBehaviorBackendConcreteCommitStageTargetResult commitStageTargetResult =
                XL16UBehaviorBackendConcreteCommitStageTargetResult.of(
                        routeHandoff.getCommitStageRouteResult(), commitInvocationTargetResult);
        XL16UBehaviorBackendConcreteCommitMutationTargetResult commitMutationTargetResult =
                XL16UBehaviorBackendConcreteCommitMutationTargetResult.of(
                        routeHandoff.getCommitMutationRouteResult(), commitStageTargetResult);
        XL16UBehaviorBackendConcreteCommitResultTargetResult commitResultTargetResult =
                XL16UBehaviorBackendConcreteCommitResultTargetResult.of(
                        routeHandoff.getCommitResultRouteResult(), commitMutationTargetResult);
        // Closes the third group of six targets; its result target seeds the runtime group.
        XL16UBehaviorBackendConcreteCommitTargetHandoff commitHandoff =
                XL16UBehaviorBackendConcreteCommitTargetHandoff.of(commitAppTargetResult,
                        commitDeliveryTargetResult, commitInvocationTargetResult,
                        commitStageTargetResult, commitMutationTargetResult, commitResultTargetResult);
        // Starts the runtime group from the commit handoff's result target rather than from the
        // local variable.
        XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult commitApplicationRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult.of(
                        routeHandoff.getCommitApplicationRuntimeRouteResult(), commitHandoff.getCommitResultTargetResult());
        XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult commitDeliveryRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult.of(
                        routeHandoff.getCommitDeliveryRuntimeRouteResult(), commitApplicationRuntimeTargetResult);
        XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult commitInvocationRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult.of(
                        routeHandoff.getCommitInvocationRuntimeRouteResult(), commitDeliveryRuntimeTargetResult);
        XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult commitStageRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult.of(
                        routeHandoff.getCommitStageRuntimeRouteResult(), commitInvocationRuntimeTargetResult);
        XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult commitMutationRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult.of(
                        routeHandoff.getCommitMutationRuntimeRouteResult(), commitStageRuntimeTargetResult);
        XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult commitStateRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult.of(
                        routeHandoff.getCommitStateRuntimeRouteResult(), commitMutationRuntimeTargetResult);
        // Closes the fourth group; its state-runtime target feeds the state-application chain
        // below.
        XL16UBehaviorBackendConcreteCommitRuntimeTargetHandoff commitRuntimeHandoff =
                XL16UBehaviorBackendConcreteCommitRuntimeTargetHandoff.of(
                        commitApplicationRuntimeTargetResult, commitDeliveryRuntimeTargetResult,
                        commitInvocationRuntimeTargetResult, commitStageRuntimeTargetResult,
                        commitMutationRuntimeTargetResult, commitStateRuntimeTargetResult);
        // Starts the last group from the runtime handoff's state-runtime target.
        XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult commitStateApplicationRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult.of(
                        routeHandoff.getCommitStateApplicationRuntimeRouteResult(), commitRuntimeHandoff.getStateRuntimeTargetResult());
        XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult commitStateApplicationInvocationRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult.of(
                        routeHandoff.getCommitStateApplicationInvocationRuntimeRouteResult(), commitStateApplicationRuntimeTargetResult);
        XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult commitStateApplicationStageRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult.of(
                        routeHandoff.getCommitStateApplicationStageRuntimeRouteResult(), commitStateApplicationInvocationRuntimeTargetResult);
        XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult commitStateApplicationMutationRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult.of(
                        routeHandoff.getCommitStateApplicationMutationRuntimeRouteResult(), commitStateApplicationStageRuntimeTargetResult);
        XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult commitStateApplicationStateRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult.of(
                        routeHandoff.getCommitStateApplicationStateRuntimeRouteResult(), commitStateApplicationMutationRuntimeTargetResult);
        XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult commitStateApplicationStateMutationRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult.of(
                        routeHandoff.getCommitStateApplicationStateMutationRuntimeRouteResult(), commitStateApplicationStateRuntimeTargetResult);
        // The final step breaks the pattern: its route comes from the runtime route tail handoff's
        // level-2 guarded mutation route instead of from routeHandoff. This is the only place that
        // handoff is read.
        XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult guardedMutationRuntimeTargetResult =
                XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult.of(
                        runtimeRouteTailHandoff.getLevel2GuardedMutationRoute(),
                        commitStateApplicationStateMutationRuntimeTargetResult);
        // This handoff takes seven targets, one more than the commit groups, because it also
        // carries the guarded mutation target.
        XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetHandoff commitStateApplicationRuntimeHandoff =
                XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetHandoff.of(
                        commitStateApplicationRuntimeTargetResult,
                        commitStateApplicationInvocationRuntimeTargetResult,
                        commitStateApplicationStageRuntimeTargetResult,
                        commitStateApplicationMutationRuntimeTargetResult,
                        commitStateApplicationStateRuntimeTargetResult,
                        commitStateApplicationStateMutationRuntimeTargetResult,
                        guardedMutationRuntimeTargetResult);
        // Only the five group handoffs are stored; the individual targets remain available only
        // through them.
        return new XL16UBehaviorBackendConcreteTargetConstruction(dispatchHandoff, stateHandoff,
                commitHandoff, commitRuntimeHandoff, commitStateApplicationRuntimeHandoff);
    }

    /**
     * Private so that instances come only from fromRoutesAndEmitter. It repeats a non-null check
     * for each handoff, so a handoff factory that returned null is caught here.
     */
    private XL16UBehaviorBackendConcreteTargetConstruction(
            XL16UBehaviorBackendConcreteDispatchTargetHandoff dispatchTargetHandoff,
            XL16UBehaviorBackendConcreteStateTargetHandoff stateTargetHandoff,
            XL16UBehaviorBackendConcreteCommitTargetHandoff commitTargetHandoff,
            XL16UBehaviorBackendConcreteCommitRuntimeTargetHandoff commitRuntimeTargetHandoff,
            XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetHandoff commitStateApplicationRuntimeTargetHandoff) {
        this.dispatchTargetHandoff = XL16UContracts.requireNotNull(dispatchTargetHandoff,
                "dispatchTargetHandoff");
        this.stateTargetHandoff = XL16UContracts.requireNotNull(stateTargetHandoff, "stateTargetHandoff");
        this.commitTargetHandoff = XL16UContracts.requireNotNull(commitTargetHandoff, "commitTargetHandoff");
        this.commitRuntimeTargetHandoff = XL16UContracts.requireNotNull(commitRuntimeTargetHandoff,
                "commitRuntimeTargetHandoff");
        this.commitStateApplicationRuntimeTargetHandoff = XL16UContracts.requireNotNull(
                commitStateApplicationRuntimeTargetHandoff,
                "commitStateApplicationRuntimeTargetHandoff");
    }

    /**
     * Returns the stored dispatch handoff reference itself, not a copy; the other getters do the
     * same for their groups.
     */
    public XL16UBehaviorBackendConcreteDispatchTargetHandoff getDispatchTargetHandoff() {
        return dispatchTargetHandoff;
    }

    public XL16UBehaviorBackendConcreteStateTargetHandoff getStateTargetHandoff() {
        return stateTargetHandoff;
    }

    public XL16UBehaviorBackendConcreteCommitTargetHandoff getCommitTargetHandoff() {
        return commitTargetHandoff;
    }

    public XL16UBehaviorBackendConcreteCommitRuntimeTargetHandoff getCommitRuntimeTargetHandoff() {
        return commitRuntimeTargetHandoff;
    }

    /**
     * Gives the group that holds the guarded mutation target, which is the end of the whole chain.
     */
    public XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetHandoff
            getCommitStateApplicationRuntimeTargetHandoff() {
        return commitStateApplicationRuntimeTargetHandoff;
    }
}
