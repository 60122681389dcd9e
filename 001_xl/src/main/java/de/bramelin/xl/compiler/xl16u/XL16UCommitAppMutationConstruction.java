/*
 * Turns one AST-node commit application dispatch handoff into a fixed, immutable bundle of six
 * handoff objects by driving a single chain of forty-three result conversions. A static factory
 * does all the work. It seeds the chain from the backend finalization result and converts each
 * result into the next with the receiving type's static from method. After each run of steps it
 * packs that run's results into a handoff through that handoff's of method. The private
 * constructor only checks and stores the six handoffs, and six getters hand them back unchanged;
 * nothing is mutated after construction, so the getters can be called in any order.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Runs the commit application dispatch results of the behavior pipeline through the commit-app
 * mutation stages and keeps them as six handoffs in pipeline order: mutation, application,
 * application dispatch, application state, state application and state application dispatch.
 */
final class XL16UCommitAppMutationConstruction {

    /**
     * First group, holding seven results from the completion result through the mutation commit
     * result; its commit result seeds the application group.
     */
    private final XL16UCommitAppMutationHandoff mutationHandoff;
    /**
     * Six results from the gate result to the delivery activation result; the delivery activation
     * result seeds the dispatch group.
     */
    private final XL16UCommitAppMutationApplicationHandoff applicationHandoff;
    /**
     * Ten results from call site to stage result, kept in the order they were built; its stage
     * result seeds the application state group.
     */
    private final XL16UCommitAppMutationApplicationDispatchHandoff applicationDispatchHandoff;
    /**
     * Five results from state output to state gate; its gate result seeds the state application
     * group.
     */
    private final XL16UCommitAppMutationApplicationStateHandoff applicationStateHandoff;
    /**
     * Five results from state application to state application delivery activation, following the
     * application group's steps without its gate step.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationHandoff stateApplicationHandoff;
    /**
     * Last group: ten results with the same call-site-to-stage steps as the dispatch group;
     * nothing in this class reads from it again, it is only stored and returned.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationDispatchHandoff stateApplicationDispatchHandoff;

    /**
     * The chain is strictly linear: each result is built from the one before it, and each group
     * starts from the last result read back out of the handoff of the group before.
     */
    static XL16UCommitAppMutationConstruction fromAstNodeCommitApplicationDispatch(
            final XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff dispatchHandoff) {
        // The contract check runs before the first read of the argument. The backend finalization
        // result read on the next line is the only value this method takes from it, and every
        // later result derives from that one value.
        XL16UContracts.requireNotNull(dispatchHandoff, "dispatchHandoff");
        // Step one of the mutation group. Each following statement feeds the previous local into
        // the next type's from method, so moving a statement above the one that declares its input
        // would not compile.
        final XL16UCommitAppCompletionResult completionResult =
                XL16UCommitAppCompletionResult.fromBackendFinalizationResult(
                        dispatchHandoff.getBackendFinalizationResult());
        final XL16UCommitAppGuardedMutationResult guardedMutationResult =
                XL16UCommitAppGuardedMutationResult.fromCompletionResult(completionResult);
        final XL16UCommitAppMutationStageResult mutationStageResult =
                XL16UCommitAppMutationStageResult.fromGuardedMutationResult(guardedMutationResult);
        final XL16UCommitAppMutationOutputResult mutationOutputResult =
                XL16UCommitAppMutationOutputResult.fromStageResult(mutationStageResult);
        final XL16UCommitAppMutationFinalizationResult mutationFinalizationResult =
                XL16UCommitAppMutationFinalizationResult.fromOutputResult(mutationOutputResult);
        final XL16UCommitAppMutationCommitIntentResult mutationCommitIntentResult =
                XL16UCommitAppMutationCommitIntentResult.fromFinalizationResult(
                        mutationFinalizationResult);
        final XL16UCommitAppMutationCommitResult mutationCommitResult =
                XL16UCommitAppMutationCommitResult.fromCommitIntentResult(mutationCommitIntentResult);
        // The seven results are passed in the order they were built. Because every result in the
        // chain has its own distinct type, swapping two arguments here or in any later of call is
        // caught by the compiler.
        final XL16UCommitAppMutationHandoff mutationHandoff =
                XL16UCommitAppMutationHandoff.of(
                        completionResult,
                        guardedMutationResult,
                        mutationStageResult,
                        mutationOutputResult,
                        mutationFinalizationResult,
                        mutationCommitIntentResult,
                        mutationCommitResult);
        // The application group starts from the commit result as returned by the mutation handoff,
        // not from the local mutationCommitResult. Whatever the handoff exposes through that
        // getter is therefore what flows on, and the same link through a handoff getter joins
        // every later group.
        final XL16UCommitAppMutationApplicationGateResult gateResult =
                XL16UCommitAppMutationApplicationGateResult.fromCommitResult(
                        mutationHandoff.getMutationCommitResult());
        final XL16UCommitAppMutationApplicationResult applicationResult =
                XL16UCommitAppMutationApplicationResult.fromApplicationGateResult(gateResult);
        final XL16UCommitAppMutationApplicationOutputResult outputResult =
                XL16UCommitAppMutationApplicationOutputResult.fromApplicationResult(applicationResult);
        final XL16UCommitAppMutationApplicationFinalizationResult finalizationResult =
                XL16UCommitAppMutationApplicationFinalizationResult.fromOutputResult(outputResult);
        final XL16UCommitAppMutationApplicationCompletionResult applicationCompletionResult =
                XL16UCommitAppMutationApplicationCompletionResult.fromFinalizationResult(finalizationResult);
        final XL16UCommitAppMutationApplicationDeliveryActivationResult deliveryActivationResult =
                XL16UCommitAppMutationApplicationDeliveryActivationResult.fromCompletionResult(
                        applicationCompletionResult);
        // Six arguments, gate first, matching the order of the statements above.
        final XL16UCommitAppMutationApplicationHandoff applicationHandoff =
                XL16UCommitAppMutationApplicationHandoff.of(
                        gateResult,
                        applicationResult,
                        outputResult,
                        finalizationResult,
                        applicationCompletionResult,
                        deliveryActivationResult);
        // Dispatch group: a ten-step run from call site to stage result, seeded from the delivery
        // activation result that the application handoff returns.
        final XL16UCommitAppMutationApplicationCallSiteResult callSiteResult =
                XL16UCommitAppMutationApplicationCallSiteResult.fromDeliveryActivationResult(
                        applicationHandoff.getDeliveryActivationResult());
        final XL16UCommitAppMutationApplicationInvocationResult invocationResult =
                XL16UCommitAppMutationApplicationInvocationResult.fromCallSiteResult(callSiteResult);
        final XL16UCommitAppMutationApplicationInvocationBindingResult invocationBindingResult =
                XL16UCommitAppMutationApplicationInvocationBindingResult.fromInvocationResult(invocationResult);
        final XL16UCommitAppMutationApplicationBackendInvocationExecutionResult invocationExecutionResult =
                XL16UCommitAppMutationApplicationBackendInvocationExecutionResult.fromInvocationBindingResult(
                        invocationBindingResult);
        final XL16UCommitAppMutationApplicationBackendImplementationResult backendImplementationResult =
                XL16UCommitAppMutationApplicationBackendImplementationResult.fromBackendInvocationExecutionResult(
                        invocationExecutionResult);
        // The local named stageOutputResult holds a backend snapshot result, and the next one,
        // named stageFinalizationResult, holds a stage completion result. Go by the types when
        // tracing: the handoff receives them in its sixth and seventh positions.
        final XL16UCommitAppMutationApplicationBackendSnapshotResult stageOutputResult =
                XL16UCommitAppMutationApplicationBackendSnapshotResult.fromBackendImplementationResult(
                        backendImplementationResult);
        final XL16UCommitAppMutationApplicationStageCompletionResult stageFinalizationResult =
                XL16UCommitAppMutationApplicationStageCompletionResult.fromStageOutputResult(stageOutputResult);
        final XL16UCommitAppMutationApplicationDispatchCompletionResult dispatchCompletionResult =
                XL16UCommitAppMutationApplicationDispatchCompletionResult.fromFinalizationResult(
                        stageFinalizationResult);
        final XL16UCommitAppMutationApplicationGuardedMutationResult applicationGuardedMutationResult =
                XL16UCommitAppMutationApplicationGuardedMutationResult.fromCompletionResult(
                        dispatchCompletionResult);
        // The local named stageResult is a backend result built from the guarded mutation result.
        // It closes the dispatch group and, read back through the handoff's getStageResult, opens
        // the state group.
        final XL16UCommitAppMutationApplicationBackendResult stageResult =
                XL16UCommitAppMutationApplicationBackendResult.fromGuardedMutationResult(
                        applicationGuardedMutationResult);
        final XL16UCommitAppMutationApplicationDispatchHandoff applicationDispatchHandoff =
                XL16UCommitAppMutationApplicationDispatchHandoff.of(
                        callSiteResult,
                        invocationResult,
                        invocationBindingResult,
                        invocationExecutionResult,
                        backendImplementationResult,
                        stageOutputResult,
                        stageFinalizationResult,
                        dispatchCompletionResult,
                        applicationGuardedMutationResult,
                        stageResult);
        // State group. The mutation group runs stage, output, finalization, commit intent and
        // commit; this group instead begins at output and adds a gate result after the commit
        // result.
        final XL16UCommitAppMutationApplicationStateOutputResult stateOutputResult =
                XL16UCommitAppMutationApplicationStateOutputResult.fromStageResult(
                        applicationDispatchHandoff.getStageResult());
        final XL16UCommitAppMutationApplicationStateFinalizationResult stateFinalizationResult =
                XL16UCommitAppMutationApplicationStateFinalizationResult.fromOutputResult(stateOutputResult);
        final XL16UCommitAppMutationApplicationStateCommitIntentResult stateCommitIntentResult =
                XL16UCommitAppMutationApplicationStateCommitIntentResult.fromFinalizationResult(
                        stateFinalizationResult);
        final XL16UCommitAppMutationApplicationStateCommitResult stateCommitResult =
                XL16UCommitAppMutationApplicationStateCommitResult.fromCommitIntentResult(stateCommitIntentResult);
        // The gate result ends the state group and is the value the state application group starts
        // from.
        final XL16UCommitAppMutationApplicationStateGateResult stateGateResult =
                XL16UCommitAppMutationApplicationStateGateResult.fromCommitResult(stateCommitResult);
        final XL16UCommitAppMutationApplicationStateHandoff applicationStateHandoff =
                XL16UCommitAppMutationApplicationStateHandoff.of(
                        stateOutputResult,
                        stateFinalizationResult,
                        stateCommitIntentResult,
                        stateCommitResult,
                        stateGateResult);
        // The state application group repeats the application group's steps minus its gate step,
        // since the gate result was already built as the last step of the state group.
        final XL16UCommitAppMutationApplicationStateApplicationResult stateApplicationResult =
                XL16UCommitAppMutationApplicationStateApplicationResult.fromApplicationGateResult(
                        applicationStateHandoff.getGateResult());
        final XL16UCommitAppMutationApplicationStateApplicationOutputResult stateApplicationOutputResult =
                XL16UCommitAppMutationApplicationStateApplicationOutputResult.fromApplicationResult(
                        stateApplicationResult);
        final XL16UCommitAppMutationApplicationStateApplicationFinalizationResult stateApplicationFinalizationResult =
                XL16UCommitAppMutationApplicationStateApplicationFinalizationResult.fromOutputResult(
                        stateApplicationOutputResult);
        final XL16UCommitAppMutationApplicationStateApplicationCompletionResult stateApplicationCompletionResult =
                XL16UCommitAppMutationApplicationStateApplicationCompletionResult.fromFinalizationResult(
                        stateApplicationFinalizationResult);
        final XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult stateApplicationDeliveryActivationResult =
                XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult.fromCompletionResult(
                        stateApplicationCompletionResult);
        // Five arguments in build order, ending with the delivery activation result that the next
        // group reads back.
        final XL16UCommitAppMutationApplicationStateApplicationHandoff stateApplicationHandoff =
                XL16UCommitAppMutationApplicationStateApplicationHandoff.of(
                        stateApplicationResult,
                        stateApplicationOutputResult,
                        stateApplicationFinalizationResult,
                        stateApplicationCompletionResult,
                        stateApplicationDeliveryActivationResult);
        // Final group: the same ten kinds of step as the dispatch group, in the same order, each
        // with its state application type.
        final XL16UCommitAppMutationApplicationStateApplicationCallSiteResult stateApplicationCallSiteResult =
                XL16UCommitAppMutationApplicationStateApplicationCallSiteResult.fromDeliveryActivationResult(
                        stateApplicationHandoff.getDeliveryActivationResult());
        final XL16UCommitAppMutationApplicationStateApplicationInvocationResult stateApplicationInvocationResult =
                XL16UCommitAppMutationApplicationStateApplicationInvocationResult.fromCallSiteResult(
                        stateApplicationCallSiteResult);
        final XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult stateApplicationInvocationBindingResult =
                XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult.fromInvocationResult(
                        stateApplicationInvocationResult);
        final XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult stateApplicationInvocationExecutionResult =
                XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult.fromInvocationBindingResult(
                        stateApplicationInvocationBindingResult);
        final XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult stateApplicationImplementationResult =
                XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult.fromBackendInvocationExecutionResult(
                        stateApplicationInvocationExecutionResult);
        final XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult stateApplicationStageOutputResult =
                XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult.fromBackendImplementationResult(
                        stateApplicationImplementationResult);
        final XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult stateApplicationStageFinalizationResult =
                XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult.fromStageOutputResult(
                        stateApplicationStageOutputResult);
        final XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult stateApplicationDispatchCompletionResult =
                XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult.fromFinalizationResult(
                        stateApplicationStageFinalizationResult);
        final XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult stateApplicationGuardedMutationResult =
                XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult.fromCompletionResult(
                        stateApplicationDispatchCompletionResult);
        // Last conversion of the whole chain; by this point one input has gone through forty-three
        // from calls, and the next statement makes the sixth and last of call.
        final XL16UCommitAppMutationApplicationStateApplicationStageResult stateApplicationStageResult =
                XL16UCommitAppMutationApplicationStateApplicationStageResult.fromGuardedMutationResult(
                        stateApplicationGuardedMutationResult);
        // Ten arguments in build order. As in the dispatch handoff, the locals named for stage
        // output and stage finalization hold the backend snapshot and stage completion results.
        final XL16UCommitAppMutationApplicationStateApplicationDispatchHandoff stateApplicationDispatchHandoff =
                XL16UCommitAppMutationApplicationStateApplicationDispatchHandoff.of(
                        stateApplicationCallSiteResult,
                        stateApplicationInvocationResult,
                        stateApplicationInvocationBindingResult,
                        stateApplicationInvocationExecutionResult,
                        stateApplicationImplementationResult,
                        stateApplicationStageOutputResult,
                        stateApplicationStageFinalizationResult,
                        stateApplicationDispatchCompletionResult,
                        stateApplicationGuardedMutationResult,
                        stateApplicationStageResult);
        // The object is created only after the whole chain has run; if any from or of call above
        // throws, the exception leaves the factory and no partly built construction exists.
        return new XL16UCommitAppMutationConstruction(
                mutationHandoff,
                applicationHandoff,
                applicationDispatchHandoff,
                applicationStateHandoff,
                stateApplicationHandoff,
                stateApplicationDispatchHandoff);
    }

    /**
     * Private, so the static factory above is the only way to build an instance, and every
     * instance holds six handoffs derived from a single dispatch handoff.
     */
    private XL16UCommitAppMutationConstruction(
            final XL16UCommitAppMutationHandoff mutationHandoff,
            final XL16UCommitAppMutationApplicationHandoff applicationHandoff,
            final XL16UCommitAppMutationApplicationDispatchHandoff applicationDispatchHandoff,
            final XL16UCommitAppMutationApplicationStateHandoff applicationStateHandoff,
            final XL16UCommitAppMutationApplicationStateApplicationHandoff stateApplicationHandoff,
            final XL16UCommitAppMutationApplicationStateApplicationDispatchHandoff stateApplicationDispatchHandoff) {
        // Each handoff is stored as the value the contract check returns, one check per field, run
        // in declaration order.
        this.mutationHandoff = XL16UContracts.requireNotNull(mutationHandoff, "mutationHandoff");
        this.applicationHandoff = XL16UContracts.requireNotNull(applicationHandoff, "applicationHandoff");
        this.applicationDispatchHandoff = XL16UContracts.requireNotNull(applicationDispatchHandoff, "applicationDispatchHandoff");
        this.applicationStateHandoff = XL16UContracts.requireNotNull(applicationStateHandoff, "applicationStateHandoff");
        this.stateApplicationHandoff = XL16UContracts.requireNotNull(stateApplicationHandoff, "stateApplicationHandoff");
        this.stateApplicationDispatchHandoff = XL16UContracts.requireNotNull(stateApplicationDispatchHandoff, "stateApplicationDispatchHandoff");
    }

    /**
     * Each getter returns the stored reference itself, so repeated calls give the same object and
     * no getter rebuilds or copies a handoff.
     */
    public XL16UCommitAppMutationHandoff getMutationHandoff() {
        return mutationHandoff;
    }

    public XL16UCommitAppMutationApplicationHandoff getApplicationHandoff() {
        return applicationHandoff;
    }

    /**
     * Returns the ten-result dispatch group, whose stage result the state group was built from.
     */
    public XL16UCommitAppMutationApplicationDispatchHandoff getApplicationDispatchHandoff() {
        return applicationDispatchHandoff;
    }

    public XL16UCommitAppMutationApplicationStateHandoff getApplicationStateHandoff() {
        return applicationStateHandoff;
    }

    /**
     * Returns the state application group, whose delivery activation result seeded the final
     * group.
     */
    public XL16UCommitAppMutationApplicationStateApplicationHandoff getStateApplicationHandoff() {
        return stateApplicationHandoff;
    }

    /**
     * The factory reads nothing back from this handoff, so within this class its results go
     * nowhere but out through this getter.
     */
    public XL16UCommitAppMutationApplicationStateApplicationDispatchHandoff getStateApplicationDispatchHandoff() {
        return stateApplicationDispatchHandoff;
    }
}
